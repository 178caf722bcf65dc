/*
 * Connects the fragment's seventeen view fields to views in an inflated hierarchy and later
 * releases them. bind looks up each id in source through Butter Knife's Finder, casts the view to
 * the field's declared type and stores it on the target, and unbind sets the same seventeen fields
 * back to null. The fragment needs bind to have run before it touches any of these fields, and it
 * calls ButterKnife.unbind from onDestroyView to reach unbind once its view is torn down.
 */
package com.jd.jalvadex.ui.personalprofile;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import com.jd.jalvadex.R;

public class ProfileNoDataTopicFragment$$ViewBinder<T extends ProfileNoDataTopicFragment> implements ViewBinder<T> {
	@Override
	public void bind(final Finder finder, final T target, Object source) {
		// view is a scratch slot that each lookup overwrites before its cast, so this one local
		// serves all seventeen bindings.
		View view;
		// findRequiredView fails with an error naming the quoted field when the id is absent from
		// source, so a layout missing any of these ids stops binding at that view instead of
		// leaving the field null.
		view = finder.findRequiredView(source, R.id.topic_like_linear, "field 'topic_like_linear'");
		// castView converts the found view to the field's declared type, for example LinearLayout
		// here and RoundedImageView for group_image1, and fails if the layout holds a view of
		// another class under that id.
		target.topic_like_linear = finder.castView(view, R.id.topic_like_linear, "field 'topic_like_linear'");
		view = finder.findRequiredView(source, R.id.one_linear, "field 'one_linear'");
		target.one_linear = finder.castView(view, R.id.one_linear, "field 'one_linear'");
		view = finder.findRequiredView(source, R.id.group_image1, "field 'group_image1'");
		target.group_image1 = finder.castView(view, R.id.group_image1, "field 'group_image1'");
		view = finder.findRequiredView(source, R.id.new_hot_tv1, "field 'new_hot_tv1'");
		target.new_hot_tv1 = finder.castView(view, R.id.new_hot_tv1, "field 'new_hot_tv1'");
		view = finder.findRequiredView(source, R.id.group_title1, "field 'group_title1'");
		target.group_title1 = finder.castView(view, R.id.group_title1, "field 'group_title1'");
		view = finder.findRequiredView(source, R.id.group_num1, "field 'group_num1'");
		target.group_num1 = finder.castView(view, R.id.group_num1, "field 'group_num1'");
		view = finder.findRequiredView(source, R.id.two_linear, "field 'two_linear'");
		target.two_linear = finder.castView(view, R.id.two_linear, "field 'two_linear'");
		view = finder.findRequiredView(source, R.id.group_image2, "field 'group_image2'");
		target.group_image2 = finder.castView(view, R.id.group_image2, "field 'group_image2'");
		view = finder.findRequiredView(source, R.id.new_hot_tv2, "field 'new_hot_tv2'");
		target.new_hot_tv2 = finder.castView(view, R.id.new_hot_tv2, "field 'new_hot_tv2'");
		view = finder.findRequiredView(source, R.id.group_title2, "field 'group_title2'");
		target.group_title2 = finder.castView(view, R.id.group_title2, "field 'group_title2'");
		view = finder.findRequiredView(source, R.id.group_num2, "field 'group_num2'");
		target.group_num2 = finder.castView(view, R.id.group_num2, "field 'group_num2'");
		view = finder.findRequiredView(source, R.id.three_linear, "field 'three_linear'");
		target.three_linear = finder.castView(view, R.id.three_linear, "field 'three_linear'");
		// container is bound between three_linear and the third row's views; the order only
		// matters in that the first missing id ends binding at that point.
		view = finder.findRequiredView(source, R.id.container, "field 'container'");
		target.container = finder.castView(view, R.id.container, "field 'container'");
		view = finder.findRequiredView(source, R.id.group_image3, "field 'group_image3'");
		target.group_image3 = finder.castView(view, R.id.group_image3, "field 'group_image3'");
		view = finder.findRequiredView(source, R.id.new_hot_tv3, "field 'new_hot_tv3'");
		target.new_hot_tv3 = finder.castView(view, R.id.new_hot_tv3, "field 'new_hot_tv3'");
		view = finder.findRequiredView(source, R.id.group_title3, "field 'group_title3'");
		target.group_title3 = finder.castView(view, R.id.group_title3, "field 'group_title3'");
		view = finder.findRequiredView(source, R.id.group_num3, "field 'group_num3'");
		target.group_num3 = finder.castView(view, R.id.group_num3, "field 'group_num3'");
	}

	@Override
	public void unbind(T target) {
		// Nulling every field drops the references to the destroyed view tree so the fragment does
		// not keep it alive; any field read afterwards is null until bind runs again.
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
