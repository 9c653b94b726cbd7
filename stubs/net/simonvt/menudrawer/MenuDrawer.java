// Stand-in for the drawer library (the app's own fork), written from its callers here: the drawer's offset,
// its content and menu containers, and the setters; OverlayDrawer lays it out and drags it.
package net.simonvt.menudrawer;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public abstract class MenuDrawer extends ViewGroup {

	public enum Type {
		OVERLAY
	}

	public interface OnDrawerStateChangeListener {

		void onDrawerStateChange(int oldState, int newState);

		/** openRatio is -offsetPixels / menuSize: 0 closed, 1 fully open. */
		void onDrawerSlide(float openRatio, int offsetPixels);
	}

	/** No drags. */
	public static final int TOUCH_MODE_NONE = 0;
	/** Drags that start near the bottom edge or on the visible menu. */
	public static final int TOUCH_MODE_BEZEL = 1;
	public static final int TOUCH_MODE_FULLSCREEN = 2;

	private static final int ANIMATION_DURATION = 300;

	protected final FrameLayout mContentContainer;
	protected final FrameLayout mMenuContainer;
	private View mMenuView;
	protected int mMenuSize;
	protected int mTouchMode = TOUCH_MODE_BEZEL;
	/** 0 closed, down to -mMenuSize fully open. */
	protected int mOffsetPixels;
	protected boolean mDrawOverlay = true;
	private OnDrawerStateChangeListener mListener;
	private ValueAnimator mAnimator;

	MenuDrawer(Context context) {
		super(context);
		mContentContainer = new FrameLayout(context);
		mMenuContainer = new FrameLayout(context);
		addView(mContentContainer);
		addView(mMenuContainer);
	}

	/** Makes a new drawer the activity's content view. */
	public static MenuDrawer attach(Activity activity, Type type, Position position) {
		MenuDrawer drawer = new OverlayDrawer(activity);
		activity.setContentView(drawer);
		return drawer;
	}

	public void setContentView(View view) {
		mContentContainer.removeAllViews();
		mContentContainer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setMenuView(int layoutResId) {
		mMenuContainer.removeAllViews();
		mMenuView = LayoutInflater.from(getContext()).inflate(layoutResId, mMenuContainer, false);
		mMenuContainer.addView(mMenuView);
	}

	public View getMenuView() {
		return mMenuView;
	}

	public void setMenuSize(int size) {
		mMenuSize = size;
		requestLayout();
	}

	public void setTouchMode(int mode) {
		mTouchMode = mode;
	}

	/** Dims the content outside the menu in proportion to the open ratio. */
	public void setDrawOverlay(boolean drawOverlay) {
		mDrawOverlay = drawOverlay;
		invalidate();
	}

	/** This drawer draws no drop shadow. */
	public void setDropShadowEnabled(boolean enabled) {
	}

	public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
		mListener = listener;
	}

	/** Moves the menu at once. */
	public void setOffsetPixels(int offsetPixels) {
		if (offsetPixels == mOffsetPixels)
			return;
		mOffsetPixels = offsetPixels;
		onOffsetPixelsChanged(offsetPixels);
		if (mListener != null)
			mListener.onDrawerSlide(getOpenRatio(), offsetPixels);
	}

	protected abstract void onOffsetPixelsChanged(int offsetPixels);

	protected float getOpenRatio() {
		return (float) -mOffsetPixels / mMenuSize;
	}

	public void closeMenu() {
		animateOffsetTo(0);
	}

	/** Animates to 0 (closed) or -mMenuSize (open). */
	protected void animateOffsetTo(int target) {
		stopAnimation();
		if (mOffsetPixels == target)
			return;
		mAnimator = ValueAnimator.ofInt(mOffsetPixels, target);
		mAnimator.setDuration(ANIMATION_DURATION);
		mAnimator.setInterpolator(new DecelerateInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffsetPixels((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	protected void stopAnimation() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}
}
