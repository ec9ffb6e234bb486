/*
 * Draws three concentric quarter arcs centred on the bottom middle of the view. A runnable that
 * reposts itself advances how many arcs are coloured every 400 ms, and it runs only while the view
 * is attached.
 */
package com.at.software.datacable.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** Wi-Fi arcs that light up one after another while the view is shown. */
public class WifiAnimation extends View {

	private static final int ARCS = 3;
	private static final long FRAME_MILLIS = 400;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int lit;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			// lit cycles 0, 1, 2, 3, 0. At zero every arc is grey; at three all are green.
			lit = (lit + 1) % (ARCS + 1);
			invalidate();
			postDelayed(this, FRAME_MILLIS);
		}
	};

	public WifiAnimation(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postDelayed(step, FRAME_MILLIS);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(step);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float bottom = getHeight();
		// A height of 200 gives a gap of 50 and radii of 50, 100 and 150, so the outer arc stays
		// one gap below the top.
		float gap = bottom / (ARCS + 1);
		for (int i = 1; i <= ARCS; i++) {
			float r = gap * i;
			oval.set(cx - r, bottom - r, cx + r, bottom + r);
			paint.setColor(i <= lit ? Color.rgb(33, 177, 30) : Color.LTGRAY);
			// Canvas angles run clockwise from three o'clock, so the sweep from 225 to 315 degrees
			// is the quarter facing up.
			canvas.drawArc(oval, 225, 90, false, paint);
		}
	}
}
