package com.evvara.hypermarket.app.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Slides a screen's container back over its side panel. It starts itself on the layout; when it
 * ends, the container is back in place.
 */
public class CollapseAnimation extends TranslateAnimation implements Animation.AnimationListener {

	LinearLayout slidingLayout;

	public CollapseAnimation(Context context, LinearLayout layout, int width, int fromXType,
			float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue,
			int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		slidingLayout = layout;
		// The container sits shifted by the panel's width, so it slides back from there.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slidingLayout.getLayoutParams();
		params.leftMargin = 0;
		params.rightMargin = 0;
		slidingLayout.setLayoutParams(params);
		setDuration(400);
		setAnimationListener(this);
		slidingLayout.startAnimation(this);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		slidingLayout.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
