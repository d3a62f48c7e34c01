package com.mobvista.msdk.appwall.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/**
 * A call-to-action text that can pulse.
 */
public class WallTextView extends TextView {
	public WallTextView(Context context) {
		super(context);
	}

	/**
	 * With zoom the view grows and shrinks again, without end.
	 */
	public void setZoom(boolean zoom) {
		if (zoom) {
			ScaleAnimation pulse = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			pulse.setDuration(600);
			pulse.setRepeatCount(Animation.INFINITE);
			pulse.setRepeatMode(Animation.REVERSE);
			startAnimation(pulse);
		} else {
			clearAnimation();
		}
	}
}
