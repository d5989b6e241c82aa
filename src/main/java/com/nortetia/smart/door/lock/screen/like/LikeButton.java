package com.nortetia.smart.door.lock.screen.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * The gift button of the settings screen. myAnimation plays a short pulse on the button last
 * created, while it is showing.
 */
public class LikeButton extends ImageView {
	private static LikeButton button;

	public LikeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		button = this;
	}

	public static void myAnimation() {
		if (button != null && button.getVisibility() == View.VISIBLE) {
			ScaleAnimation pulse = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			pulse.setDuration(300);
			pulse.setRepeatCount(1);
			pulse.setRepeatMode(Animation.REVERSE);
			button.startAnimation(pulse);
		}
	}
}
