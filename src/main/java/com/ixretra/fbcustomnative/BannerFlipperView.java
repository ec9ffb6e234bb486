/*
 * A ViewFlipper that moves to its next child on a timer and also responds to horizontal swipes. A
 * CountDownTimer started at construction calls SwipeLeft every AD_SPIN_INTERVAL ms, using the
 * forward animations. onTouchEvent compares the X of the down and up events to step forward or
 * back.
 */
package com.ixretra.fbcustomnative;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

public class BannerFlipperView extends ViewFlipper {

	/**
	 * Static and shared by every instance. It is read only when a timer is created, so a change
	 * affects only views built afterwards.
	 */
	public static long AD_SPIN_INTERVAL = 3500;
	float initialX;
	Animation animFlipInForeward;

	public BannerFlipperView(Context context) {
		super(context);
		init(context);
	}

	public BannerFlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	Animation animFlipOutForeward;
	Animation animFlipInBackward;
	Animation animFlipOutBackward;

	void init(Context context) {
		animFlipInForeward = AnimationUtils.loadAnimation(context, R.anim.flipin);
		animFlipOutForeward = AnimationUtils.loadAnimation(context, R.anim.flipout);
		animFlipInBackward = AnimationUtils.loadAnimation(context, R.anim.flipin_reverse);
		animFlipOutBackward = AnimationUtils.loadAnimation(context, R.anim.flipout_reverse);

		// 1200000 ms is 20 minutes; at 3500 ms per tick that is about 342 automatic flips. The
		// timer runs from construction, whether or not the view is attached.
		CountDownTimer ct = new CountDownTimer(1200000, AD_SPIN_INTERVAL) {
			@Override
			public void onTick(long millisUntilFinished) {
				SwipeLeft();
			}

			@Override
			public void onFinish() {
			}
		};
		ct.start();
	}

	private void SwipeRight() {
		this.setInAnimation(animFlipInBackward);
		this.setOutAnimation(animFlipOutBackward);
		showPrevious();
	}

	private void SwipeLeft() {
		this.setInAnimation(animFlipInForeward);
		this.setOutAnimation(animFlipOutForeward);
		showNext();
	}

	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		switch (touchevent.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			initialX = touchevent.getX();
			break;
		}
		case MotionEvent.ACTION_UP: {
			float finalX = touchevent.getX();
			// A leftward drag (down X greater than up X) shows the next child unless child 1 is
			// displayed. A rightward drag shows the previous one unless child 0 is displayed.
			// Touch flips reuse whichever animations were set last.
			if (initialX > finalX) {
				if (getDisplayedChild() == 1)
					break;
				showNext();
			} else {
				if (getDisplayedChild() == 0)
					break;
				showPrevious();
			}
			break;
		}
		}
		return true; // claims the gesture at the down event, so the up event reaches it too
	}

}
