// Stand-in for the drawer library (the app's own fork), written from its callers here: a bottom drawer
// whose menu lies below the bottom edge and slides up over the content.
package net.simonvt.menudrawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class OverlayDrawer extends MenuDrawer {

	/** Hears every touch event that reaches the drawer. */
	public interface XhwOnTouchEventListener {

		void onTouchEvent(MotionEvent event);
	}

	private static final int MAX_OVERLAY_ALPHA = 185;

	private final Paint mOverlayPaint = new Paint();
	private final int mTouchSlop;
	private final int mBezelSize;
	private XhwOnTouchEventListener mXhwListener;
	private float mDownX;
	private float mDownY;
	private boolean mIsDragging;
	private int mDragStartOffset;

	public OverlayDrawer(Context context) {
		super(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mBezelSize = (int) (24 * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setXhwOnTouchEventListener(XhwOnTouchEventListener listener) {
		mXhwListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		mContentContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		mMenuContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mMenuSize, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	/** The menu is laid out just below the bottom edge; the offset moves it up by translation. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mContentContainer.layout(0, 0, width, height);
		mMenuContainer.layout(0, height, width, height + mMenuSize);
	}

	@Override
	protected void onOffsetPixelsChanged(int offsetPixels) {
		mMenuContainer.setTranslationY(offsetPixels);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDrawOverlay && mOffsetPixels != 0) {
			mOverlayPaint.setColor(Color.argb((int) (MAX_OVERLAY_ALPHA * getOpenRatio()), 0, 0, 0));
			canvas.drawRect(0, 0, getWidth(), getHeight() + mOffsetPixels, mOverlayPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mXhwListener != null)
			mXhwListener.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mIsDragging = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Whether the gesture that went down at mDownY may drag, in the touch mode now set. */
	private boolean canDrag() {
		if (mTouchMode == TOUCH_MODE_FULLSCREEN)
			return true;
		int height = getHeight();
		return mTouchMode == TOUCH_MODE_BEZEL
				&& mDownY >= Math.min(height - mBezelSize, height + mOffsetPixels);
	}

	/** Starts a drag once the finger has moved vertically past the touch slop; the menu then follows it. */
	private boolean checkStartDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (!mIsDragging && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx) && canDrag()) {
			stopAnimation();
			mIsDragging = true;
			mDragStartOffset = mOffsetPixels;
		}
		if (mIsDragging)
			follow(ev);
		return mIsDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkStartDrag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return canDrag();
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsDragging) {
				if (ev.getActionMasked() == MotionEvent.ACTION_UP)
					follow(ev);
				mIsDragging = false;
				animateOffsetTo(-mOffsetPixels * 2 > mMenuSize ? -mMenuSize : 0);
			}
			break;
		}
		return true;
	}

	/** Moves the menu with the finger. */
	private void follow(MotionEvent ev) {
		int offset = mDragStartOffset + (int) (ev.getY() - mDownY);
		setOffsetPixels(Math.max(-mMenuSize, Math.min(0, offset)));
	}
}
