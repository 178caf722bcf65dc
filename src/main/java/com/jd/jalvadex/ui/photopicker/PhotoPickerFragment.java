/*
 * Lets the user pick up to maxCount photos, browsing all photos or one album chosen from a fading
 * popup list, and returns the picks to the launching activity. initViews reads the limit and flags
 * from the launch intent. It wires the grid to a PhotoAdapter that reports check changes back
 * through onPhotoCheckChanged, and it starts two loads whose results go to listener objects
 * holding this fragment. selectedPhotos is the shared state: check callbacks, the gallery result
 * and album switching all touch it, and finishWithResult packs it into the result intent and
 * closes the activity.
 */
package com.jd.jalvadex.ui.photopicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.common.BaseFragment;
import com.jd.jalvadex.ui.photopicker.core.AlbumAdapter;
import com.jd.jalvadex.ui.photopicker.core.AnimatedPopup;
import com.jd.jalvadex.ui.photopicker.core.OnPhotoCheckListener;
import com.jd.jalvadex.ui.photopicker.core.OnSelectedCountListener;
import com.jd.jalvadex.ui.photopicker.core.PhotoAdapter;
import com.jd.jalvadex.ui.photopicker.core.PickerUtils;
import com.jd.jalvadex.ui.photopicker.core.data.AlbumLoader;
import com.jd.jalvadex.ui.photopicker.core.model.AlbumItem;
import com.jd.jalvadex.ui.photopicker.core.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PhotoPickerFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnPhotoCheckListener, OnSelectedCountListener {

    @Bind(R.id.photo_selector_gridView)
    GridView photo_selector_gridView;
    GridView gridView;
    /**
     * Created in code and placed in the action bar. It stays hidden until a selection exists while
     * maxCount is above 1, and a click ends the picker with the current selection.
     */
    Button confirmButton;

    @Bind(R.id.galary_button)
    Button galary_button;
    @Bind(R.id.photo_preview_button)
    Button photo_preview_button;
    private TextView albumButton;
    private TextView previewButton;
    public RelativeLayout albumLayout;

    private ListView albumListView;

    /**
     * Chosen photos in selection order, sent back under "photos" and to the preview screen. The
     * multi-select paths skip items already contained, which relies on PhotoItem's equals.
     */
    ArrayList<PhotoItem> selectedPhotos;
    /**
     * Defaults to 10 when the launch intent lacks "key_max", with or without extras.
     */
    private int maxCount;

    PhotoAdapter photoAdapter;
    AlbumAdapter albumAdapter;
    private AlbumLoader albumLoader;
    /**
     * Check boxes of the selected photos in the order they were checked. They are tracked only
     * when haveMain is set, so that updateSelectedBackgrounds can mark the first one differently.
     */
    private List<View> selectedViews = new ArrayList<>();
    /**
     * Read from the "have_main" extra. While it is false, selectedViews stays empty and no
     * backgrounds are changed.
     */
    private boolean haveMain = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_picker;
    }

    @Override
    protected CharSequence getTitleText() {
        return "图片选择";
    }

    @Override
    protected void initViews() {
        showActionBarMenu(false);
        confirmButton = new Button(activity);
        confirmButton.setBackgroundColor(getResources().getColor(R.color.title_bg_blue));
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
        setActionBarCustomView(confirmButton);
        confirmButton.setVisibility(View.GONE);
        maxCount = activity.getIntent().getIntExtra("key_max", 10);
        if (activity.getIntent().getExtras() != null) {
            haveMain = activity.getIntent().getBooleanExtra("have_main", false);
        }

        albumLoader = new AlbumLoader(activity);
        selectedPhotos = new ArrayList<>();

        // Later code uses these aliases instead of the bound fields, so both names must refer to
        // the same views.
        gridView = photo_selector_gridView;
        albumListView = (ListView) activity.findViewById(R.id.album_listView);
        albumButton = galary_button;
        previewButton = photo_preview_button;
        // These two views are looked up on the activity, not through the binder. They must already
        // be in the activity's view tree when initViews runs.
        albumLayout = (RelativeLayout) activity.findViewById(R.id.album_select_list);

        // The adapter starts with an empty list and is filled once the photo load reports back.
        // This fragment is passed twice, as the check listener and as the count listener.
        photoAdapter = new PhotoAdapter(activity, new ArrayList<PhotoItem>(), PickerUtils.getScreenWidth(activity), this, this);
        gridView.setAdapter(photoAdapter);
        photoAdapter.setMaxCount(maxCount);

        albumAdapter = new AlbumAdapter(activity, new ArrayList<AlbumItem>());
        albumListView.setAdapter(albumAdapter);
        albumListView.setOnItemClickListener(this);

        // Field initialisers run before any method, so both callback objects already exist when
        // these loads start.
        albumLoader.loadAllPhotos(allPhotosResultCallback);
        albumLoader.loadAlbums(albumItemResultCallback);
    }

    @Override
    protected View createExtraView() {
        return null;
    }

    @OnClick(R.id.galary_button)
    void perform_galary_button() {
        togglePopup();
    }

    @OnClick(R.id.photo_preview_button)
    void perform_photo_preview_button() {
        openPreview();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled here. The returned URI is converted to a
        // path and wrapped in a new PhotoItem.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            PhotoItem photoItem = new PhotoItem(PickerUtils.getPathFromUri(activity, data.getData()));
            // At the limit the new item is not added, but the picker still finishes with the
            // existing selection. For example, with maxCount 3 and three picks already made, the
            // result holds those three.
            if (selectedPhotos.size() >= maxCount) {
                Toast.makeText(activity, "已超出最大数量", Toast.LENGTH_SHORT).show();
                photoItem.setChecked(false);
                photoAdapter.notifyDataSetChanged();
            } else{
                if (!selectedPhotos.contains(photoItem)) {
                    selectedPhotos.add(photoItem);
                }
            }
            // Runs in both branches, so any successful result for this request closes the picker.
            finishWithResult();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty selection gives RESULT_CANCELED with no data. Otherwise the list goes under
     * "photos", and the launch intent's "change_main_photo" flag is echoed back, defaulting to
     * false.
     */
    final void finishWithResult() {
        if (selectedPhotos.isEmpty()) {
            activity.setResult(Activity.RESULT_CANCELED);
        } else {
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putSerializable("photos", selectedPhotos);
            i.putExtras(b);
            i.putExtra("change_main_photo", activity.getIntent().getBooleanExtra("change_main_photo", false));
            activity.setResult(Activity.RESULT_OK, i);
        }
        activity.finish();
    }

    /**
     * Only "photos" is sent, with no "position", so the preview starts on the first photo.
     */
    private void openPreview() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", selectedPhotos);
        PickerUtils.launchActivity(activity, PhotoPreviewActivity.class, bundle);
    }

    /**
     * The visibility of albumLayout is the only toggle state: GONE shows the list, and any other
     * value hides it.
     */
    private void togglePopup() {
        if (albumLayout.getVisibility() == View.GONE) {
            showPopup();
        } else {
            hidePopup();
        }
    }

    private void showPopup() {
        albumLayout.setVisibility(View.VISIBLE);
        new AnimatedPopup(activity, R.anim.fade_in_short).build().start(albumLayout);
    }

    /**
     * Also called after an album is chosen, so the list closes on each selection.
     */
    public void hidePopup() {
        new AnimatedPopup(activity, R.anim.fade_out_short).build().start(albumLayout);
        albumLayout.setVisibility(View.GONE);
    }

    /**
     * Count reports are ignored. The confirm label is updated in onPhotoCheckChanged instead.
     */
    @Override
    public void onSelectedCount(int count) {
    }

    @SuppressLint("NewApi")
	@Override
    public boolean onPhotoCheckChanged(PhotoItem photoItem, CompoundButton v, boolean isChecked) {
        if (isChecked) {
            // With a limit of one, the first check ends the picker immediately and skips all the
            // button updates below.
            if (maxCount == 1) {
                selectedPhotos.add(photoItem);
                finishWithResult();
                return true;
            } else if (selectedPhotos.size() == maxCount) {
                Toast.makeText(activity, "您最多只可以选取" + maxCount + "张照片", Toast.LENGTH_SHORT).show();
                v.setChecked(false);
                return false;
            } else {
                if (!selectedPhotos.contains(photoItem)) {
                    selectedPhotos.add(photoItem);
                }
            }
            previewButton.setVisibility(View.VISIBLE);
            previewButton.setEnabled(true);
            if (haveMain) {
                selectedViews.add(v);
                updateSelectedBackgrounds();
            }
        } else {
            selectedPhotos.remove(photoItem);
            if (haveMain) {
                selectedViews.remove(v);
                v.setBackground(null);
                updateSelectedBackgrounds();
            }

        }

        // Applied after every accepted change. An empty list hides confirm and preview and resets
        // the preview label. Otherwise the confirm label shows the count, so 4 picks out of 9 ends
        // with "( 4/9 )".
        if (selectedPhotos.isEmpty()) {
            confirmButton.setVisibility(View.GONE);
            previewButton.setEnabled(false);
            previewButton.setVisibility(View.GONE);
            previewButton.setText("预览");
        } else if(maxCount > 1){
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText("确定( " + selectedPhotos.size() + "/" + maxCount + " )");
        }
        return isChecked;
    }

    // The first selected view gets a distinct background from the others.
    private void updateSelectedBackgrounds(){
        for (int i = 0; i < selectedViews.size(); i++){
            if (i == 0) {
                // Every listed view is repainted on each change, so unchecking the first view
                // gives its distinct background to the next one.
                selectedViews.get(i).setBackground(activity.getResources().getDrawable(R.drawable.pictures_selected_icon));
            } else {
                selectedViews.get(i).setBackground(activity.getResources().getDrawable(R.drawable.pictures_no_selected));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks only the tapped album as checked and closes the list. It then labels the album
        // button with the album's name and reloads the grid through the same photo callback.
        AlbumItem photoAlbum = (AlbumItem) parent.getItemAtPosition(position);
        for (int i = 0; i < parent.getCount(); i++) {
            AlbumItem album = (AlbumItem) parent.getItemAtPosition(i);
            if (i == position) {
                album.setChecked(true);
            } else {
                album.setChecked(false);
            }
        }
        albumAdapter.notifyDataSetChanged();
        hidePopup();
        albumButton.setText(photoAlbum.getName());
        // The "recent photos" entry loads all photos instead of a single album.
        if (photoAlbum.getName().equals("最近照片")) {
            albumLoader.loadAllPhotos(allPhotosResultCallback);
        } else {
            albumLoader.loadAlbumPhotos(photoAlbum.getName(), allPhotosResultCallback);
        }
    }

    /**
     * Both listeners are built with this fragment during construction, before initViews starts the
     * loads that report to them.
     */
    private OnAlbumsLoadedListener albumItemResultCallback = new PickerAlbumsListener(this);
    private OnPhotosLoadedListener allPhotosResultCallback = new PickerPhotosListener(this);
}
