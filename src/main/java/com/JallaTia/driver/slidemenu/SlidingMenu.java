/*
 * Builds a two-layer frame with the menu layout behind and the activity's content above, which
 * attachToActivity moves into the top layer. toggle flips the shown state: it reveals the behind
 * layer and shifts the content right by the view width minus the behind offset. onSizeChanged and
 * setBehindOffset keep that shift up to date while the menu is open. Both touch callbacks share
 * handleTouch, where a rightward drag from the left edge opens the menu and a tap on the shifted
 * content closes it.
 */
package com.JallaTia.driver.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A left slide-out menu: the activity's content lies above, the menu layout behind it. The menu
 * opens and closes at once, so fade and shadow have nothing to draw.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final int mTouchSlop;
	private final int mEdgeSize;
	/**
	 * Only compared against TOUCHMODE_NONE, so any other value enables the edge swipe.
	 */
	private int mTouchMode = TOUCHMODE_NONE;
	private int mBehindOffset;
	private boolean mShowing;
	private boolean mCloseOnUp, mEdgeSwipe;
	private float mDownX;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.GONE);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Converts 20 dp to pixels; at density 2 the strip where a down can start an opening swipe
		// is 40 px wide.
		mEdgeSize = (int) (20 * getResources().getDisplayMetrics().density);
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchMode = touchMode;
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
		// Narrows the menu by the offset, so it ends where the visible strip of content begins.
		params.rightMargin = offset;
		mBehind.setLayoutParams(params);
		if (mShowing) {
			// With width 1080 and offset 200, the content moves 880 px and leaves a 200 px strip
			// on screen.
			mAbove.setTranslationX(getWidth() - mBehindOffset);
		}
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		// The content must leave its old parent before mAbove can take it, because a view has only
		// one parent.
		contentParent.removeView(content);
		mAbove.addView(content);
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mBehind, true);
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	public void toggle() {
		mShowing = !mShowing;
		mBehind.setVisibility(mShowing ? View.VISIBLE : View.GONE);
		mAbove.setTranslationX(mShowing ? getWidth() - mBehindOffset : 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mShowing) {
			mAbove.setTranslationX(w - mBehindOffset);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleTouch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Claiming the event while an edge swipe is armed keeps the move events of that gesture
		// coming here.
		return handleTouch(ev) || mEdgeSwipe;
	}

	private boolean handleTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				// A down at or right of the content's translation lands on the visible strip, so
				// releasing closes the menu.
				mCloseOnUp = mShowing && mDownX >= mAbove.getTranslationX();
				mEdgeSwipe = !mShowing && mTouchMode != TOUCHMODE_NONE && mDownX < mEdgeSize;
				break;
			case MotionEvent.ACTION_MOVE:
				// Opens once the finger passes the slop; with slop 16 and a down at x 10, it opens
				// past x 26.
				if (mEdgeSwipe && ev.getX() - mDownX > mTouchSlop) {
					mEdgeSwipe = false;
					toggle();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mCloseOnUp) {
					mCloseOnUp = false;
					toggle();
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mCloseOnUp = false;
				mEdgeSwipe = false;
				break;
		}
		// When a close is armed, intercept returns true at the down, so children never get the
		// tap.
		return mCloseOnUp;
	}
}
