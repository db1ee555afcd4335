/*
 * Pull-to-refresh container: a header row above a CMyListView, driven by the list's touch events.
 * State 0 hides the header, 1 means pulled less than RELEASE_DISTANCE, 2 means pulled far enough
 * to refresh on release, and 3 means refreshing. Every change goes through setState, which shows
 * or hides the header and lets the listener redraw it. The owner must call onRefreshComplete when
 * loading ends to leave state 3.
 */
package com.calbedor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.scga.R;

/**
 * 下拉刷新列表：头部（pull_to_refresh_text/image/progress）加一个CMyListView
 */
public class CMyRefreshListView extends LinearLayout implements View.OnTouchListener {
	/**
	 * Pull distance, in touch coordinate units, needed to reach state 2.
	 */
	private static final int RELEASE_DISTANCE = 60;

	/**
	 * Arrow flip animations that listeners can use; fillAfter keeps the final angle after they
	 * end.
	 */
	public final Animation flipAnimation;
	public final Animation reverseFlipAnimation;
	private final LinearLayout header;
	private final CMyListView listView;
	private OnRefreshListener listener;
	private int state;
	private float downY = -1;

	public CMyRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		flipAnimation = rotation(0, -180);
		reverseFlipAnimation = rotation(-180, 0);
		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		ImageView image = new ImageView(context);
		image.setId(R.id.pull_to_refresh_image);
		header.addView(image);
		ProgressBar progress = new ProgressBar(context);
		progress.setId(R.id.pull_to_refresh_progress);
		header.addView(progress);
		TextView text = new TextView(context);
		text.setId(R.id.pull_to_refresh_text);
		header.addView(text);
		addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		listView = new CMyListView(context);
		listView.setOnTouchListener(this);
		addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	private static Animation rotation(float from, float to) {
		Animation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		return animation;
	}

	public CMyListView getListView() {
		return listView;
	}

	/**
	 * The key is stored as this view's tag.
	 */
	public void setOnRefreshListener(String key, OnRefreshListener listener) {
		setTag(key);
		this.listener = listener;
	}

	private void setState(int newState) {
		int last = state;
		state = newState;
		// The header is visible in every state except 0.
		header.setVisibility(newState == 0 ? GONE : VISIBLE);
		if (listener != null) {
			listener.updatePullHeader(header, last, newState);
		}
	}

	/** 回到初始状态，隐藏头部 */
	public void onRefreshComplete() {
		downY = -1;
		setState(0);
	}

	/** 清除下拉的中间状态 */
	public void reset() {
		downY = -1;
		// Changes state without going through setState, so header visibility and the listener are
		// left as they were.
		state = 0;
	}

	/** 头部显示为刷新中 */
	public void prepareForRefresh() {
		setState(3);
	}

	private boolean atTop() {
		// The list is at the top when position 0 is first and its view is not scrolled above the
		// top edge; an empty list also counts as at the top.
		return listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
	}

	public boolean onTouch(View v, MotionEvent event) {
		// While refreshing, or when there is no listener, touches pass straight to the list.
		if (state == 3 || listener == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = atTop() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that starts mid-list begins measuring once it reaches the top.
			if (downY < 0 && atTop()) {
				downY = event.getY();
			}
			float distance = downY < 0 ? 0 : event.getY() - downY;
			// Example with downY at 100: y 130 gives 30, which is state 1; y 170 gives 70, which
			// is state 2; moving back above 100 gives state 0.
			int next = distance <= 0 ? 0 : distance < RELEASE_DISTANCE ? 1 : 2;
			if (next != state) {
				setState(next);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			// Releasing at state 2 refreshes only when checkNetwork passes; otherwise, or when
			// released at state 1, the header collapses.
			if (state == 2 && listener != null && listener.checkNetwork()) {
				setState(3);
				listener.onRefresh();
			} else if (state != 0) {
				onRefreshComplete();
			}
			break;
		default:
			break;
		}
		// Always returns false, so the ListView still scrolls normally.
		return false;
	}
}
