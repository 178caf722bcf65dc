/*
 * Shows a list of Group items in a grid. newInstance packs the groups into the argument Bundle.
 * onViewCreated reads them back, attaches a GroupAdapter to group_list and hands it the items, and
 * the Bundle survives when the fragment is recreated.
 */
package com.jd.jalvadex.ui.choice;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.GridView;

import butterknife.Bind;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.choice.model.Group;
import com.jd.jalvadex.ui.choice.adapter.GroupAdapter;
import com.jd.jalvadex.ui.home.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupPagerFragment extends BaseFragment {
	private final static String CLASS_NAME = GroupPagerFragment.class.getCanonicalName();
	private final static String P_GROUP_LIST = "P_GROUP_LIST";

	public static GroupPagerFragment newInstance(List<Group> groups) {
		GroupPagerFragment fragment = new GroupPagerFragment();
		Bundle arg = new Bundle();
		// The groups are copied into an ArrayList of Parcelable because that is the type the
		// Bundle call accepts; a null groups list throws here in the copy constructor.
		arg.putParcelableArrayList(P_GROUP_LIST, new ArrayList<Parcelable>(groups));
		fragment.setArguments(arg);
		return fragment;
	}

    @Bind(R.id.group_list)
    GridView group_list;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_group_pager;
	}

    @Override
    protected void initViews() {

    }

	@Override
	public void onViewCreated(View parentView, Bundle savedInstanceState) {
		super.onViewCreated(parentView, savedInstanceState);

		// Reads back the list stored by newInstance; a fragment created some other way has null
		// arguments, and this call fails.
		ArrayList<Parcelable> groups = getArguments().getParcelableArrayList(P_GROUP_LIST);

		GroupAdapter adapter = new GroupAdapter(getActivity());
		group_list.setAdapter(adapter);
		adapter.setItems(groups);
	}

}
