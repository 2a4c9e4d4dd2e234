package com.miritro.fitness;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {
	protected final GestureDetector gestureDetector;

	public OnSwipeTouchListener(Context context) {
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		// Returning true here lets the rest of the gesture reach the detector.
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		// A fling is a swipe in its main direction: a finger moving leftwards is a left swipe.
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float diffX = e2.getX() - e1.getX();
			float diffY = e2.getY() - e1.getY();
			// Equal horizontal and vertical travel counts as vertical, so a fling with no movement
			// at all lands in onSwipeTop.
			if (Math.abs(diffX) > Math.abs(diffY)) {
				if (diffX > 0) {
					onSwipeRight();
				} else {
					onSwipeLeft();
				}
			} else if (diffY > 0) {
				onSwipeBottom();
			} else {
				onSwipeTop();
			}
			// Every fling is consumed, even when the matching hook is left empty.
			return true;
		}
	}

	/**
	 * No-op hooks: subclasses override the directions they react to.
	 */
	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeTop() {
	}

	public void onSwipeBottom() {
	}
}
