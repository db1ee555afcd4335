package com.calbedor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Custom ScrollView that also passes its touch events to a gesture detector
 */
public class MyScrollView extends ScrollView {
	/**
	 * Null means no detector, and events go only to ScrollView.
	 */
	private GestureDetector mGestureDetector;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the gesture detector that receives this view's touch events
	 * 
	 * @param mGestureDetector the detector, or null for none
	 */
	public final void setGestureDetector(GestureDetector mGestureDetector) {
		this.mGestureDetector = mGestureDetector;
	}

	/**
	 * The detector sees every event, but its result is ignored. ScrollView's own handling still
	 * decides the return value.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mGestureDetector != null)
			mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

}
