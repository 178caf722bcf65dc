package com.jd.jalvadex.ui.personalprofile;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class ProfileNoDataTopicFragment$$ViewBinder<T extends ProfileNoDataTopicFragment> implements ViewBinder<T> {
	@Override
	public void bind(final Finder finder, final T target, Object source) {
		View view;
		// findRequiredView throws if the id is absent from the source, so every one of these views
		// must exist in the inflated layout. The quoted field name is used only in that error
		// message.
		view = finder.findRequiredView(source, 2131493419, "field 'topic_like_linear'");
		// castView casts to the field's declared type. It fails if the view found under this id is
		// of another type.
		target.topic_like_linear = finder.castView(view, 2131493419, "field 'topic_like_linear'");
		view = finder.findRequiredView(source, 2131493367, "field 'one_linear'");
		target.one_linear = finder.castView(view, 2131493367, "field 'one_linear'");
		view = finder.findRequiredView(source, 2131493368, "field 'group_image1'");
		target.group_image1 = finder.castView(view, 2131493368, "field 'group_image1'");
		view = finder.findRequiredView(source, 2131493369, "field 'new_hot_tv1'");
		target.new_hot_tv1 = finder.castView(view, 2131493369, "field 'new_hot_tv1'");
		view = finder.findRequiredView(source, 2131493370, "field 'group_title1'");
		target.group_title1 = finder.castView(view, 2131493370, "field 'group_title1'");
		view = finder.findRequiredView(source, 2131493371, "field 'group_num1'");
		target.group_num1 = finder.castView(view, 2131493371, "field 'group_num1'");
		view = finder.findRequiredView(source, 2131493420, "field 'two_linear'");
		target.two_linear = finder.castView(view, 2131493420, "field 'two_linear'");
		view = finder.findRequiredView(source, 2131493421, "field 'group_image2'");
		target.group_image2 = finder.castView(view, 2131493421, "field 'group_image2'");
		view = finder.findRequiredView(source, 2131493422, "field 'new_hot_tv2'");
		target.new_hot_tv2 = finder.castView(view, 2131493422, "field 'new_hot_tv2'");
		view = finder.findRequiredView(source, 2131493423, "field 'group_title2'");
		target.group_title2 = finder.castView(view, 2131493423, "field 'group_title2'");
		view = finder.findRequiredView(source, 2131493424, "field 'group_num2'");
		target.group_num2 = finder.castView(view, 2131493424, "field 'group_num2'");
		view = finder.findRequiredView(source, 2131493425, "field 'three_linear'");
		target.three_linear = finder.castView(view, 2131493425, "field 'three_linear'");
		view = finder.findRequiredView(source, 2131493418, "field 'container'");
		target.container = finder.castView(view, 2131493418, "field 'container'");
		view = finder.findRequiredView(source, 2131493426, "field 'group_image3'");
		target.group_image3 = finder.castView(view, 2131493426, "field 'group_image3'");
		view = finder.findRequiredView(source, 2131493427, "field 'new_hot_tv3'");
		target.new_hot_tv3 = finder.castView(view, 2131493427, "field 'new_hot_tv3'");
		view = finder.findRequiredView(source, 2131493428, "field 'group_title3'");
		target.group_title3 = finder.castView(view, 2131493428, "field 'group_title3'");
		view = finder.findRequiredView(source, 2131493429, "field 'group_num3'");
		target.group_num3 = finder.castView(view, 2131493429, "field 'group_num3'");
	}

	@Override
	public void unbind(T target) {
		// Clears every field set in bind, so the fragment holds no views after its view is
		// destroyed. A field added to bind must also be cleared here.
		target.topic_like_linear = null;
		target.one_linear = null;
		target.group_image1 = null;
		target.new_hot_tv1 = null;
		target.group_title1 = null;
		target.group_num1 = null;
		target.two_linear = null;
		target.group_image2 = null;
		target.new_hot_tv2 = null;
		target.group_title2 = null;
		target.group_num2 = null;
		target.three_linear = null;
		target.container = null;
		target.group_image3 = null;
		target.new_hot_tv3 = null;
		target.group_title3 = null;
		target.group_num3 = null;
	}
}
