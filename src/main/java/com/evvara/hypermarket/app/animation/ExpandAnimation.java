package com.evvara.hypermarket.app.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Slides a screen's container aside to show a side panel. It starts itself on the layout; when it
 * ends, the container stays shifted by panelWidth (positive for the left panel, negative for the
 * right one).
 */
public class ExpandAnimation extends TranslateAnimation implements Animation.AnimationListener {

	LinearLayout slidingLayout;
	int panelWidth;

	public ExpandAnimation(LinearLayout layout, int width, int fromXType, float fromXValue,
			int toXType, float toXValue, int fromYType, float fromYValue, int toYType,
			float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		slidingLayout = layout;
		panelWidth = width;
		setDuration(400);
		setFillAfter(false);
		setAnimationListener(this);
		slidingLayout.startAnimation(this);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slidingLayout.getLayoutParams();
		params.leftMargin = panelWidth;
		params.rightMargin = -panelWidth;
		slidingLayout.clearAnimation();
		slidingLayout.setLayoutParams(params);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
