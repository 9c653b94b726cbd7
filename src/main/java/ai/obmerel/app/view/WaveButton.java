package ai.obmerel.app.view;

import ai.obmerel.app.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/** The say button: big and centred at the bottom, or small in the bottom right corner beside the list. */
public class WaveButton extends FrameLayout {

	private static final float SMALL_SCALE = 0.5f;
	/** Extra scale of the volume circle at the loudest volume (30). */
	private static final float VOICE_SCALE = 0.5f;

	public boolean isSmall = false;
	private View ll_bottom;
	private View iv_voice;
	private View iv_say;
	private View btn_line;
	private AnimatorSet animSet;
	private OnWaveSizeChangeListener sizeListener;

	public interface OnWaveSizeChangeListener {
		void onStartBecomeSmall();

		void onStartBecomeBig();
	}

	public interface OnWaveTouchListener {
		void onActionDown(MotionEvent event);

		void onActionUp(MotionEvent event);

		void onActionCancel(MotionEvent event);
	}

	/** The same three callbacks, for the line button. */
	public interface OnLineButtonTouchListener extends OnWaveTouchListener {
	}

	public WaveButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_wave_button, this);
		ll_bottom = findViewById(R.id.ll_bottom);
		iv_voice = findViewById(R.id.iv_voice);
		iv_say = findViewById(R.id.iv_say);
		btn_line = findViewById(R.id.btn_line);
	}

	public void setOnWaveSizeChangeListener(OnWaveSizeChangeListener listener) {
		sizeListener = listener;
	}

	public void setOnWaveTouchListener(OnWaveTouchListener listener) {
		iv_say.setOnTouchListener(new TouchForwarder(listener));
	}

	public void setOnLineButtonTouchListener(OnLineButtonTouchListener listener) {
		btn_line.setOnTouchListener(new TouchForwarder(listener));
	}

	/** Shrinks the say button to half size into the bottom right corner. */
	public void becomeSmall() {
		if (isSmall)
			return;
		isSmall = true;
		if (sizeListener != null)
			sizeListener.onStartBecomeSmall();
		float margin = 8 * getResources().getDisplayMetrics().density;
		animateTo(SMALL_SCALE, getWidth() / 2f - margin - ll_bottom.getWidth() * SMALL_SCALE / 2,
				ll_bottom.getHeight() * (1 - SMALL_SCALE) / 2);
	}

	/** Brings the say button back to its full size in the bottom centre. */
	public void becomeBig() {
		if (!isSmall)
			return;
		isSmall = false;
		if (sizeListener != null)
			sizeListener.onStartBecomeBig();
		animateTo(1f, 0f, 0f);
	}

	private void animateTo(float scale, float dx, float dy) {
		if (animSet != null)
			animSet.cancel();
		animSet = new AnimatorSet();
		animSet.playTogether(ObjectAnimator.ofFloat(ll_bottom, "scaleX", scale),
				ObjectAnimator.ofFloat(ll_bottom, "scaleY", scale),
				ObjectAnimator.ofFloat(ll_bottom, "translationX", dx),
				ObjectAnimator.ofFloat(ll_bottom, "translationY", dy));
		animSet.setDuration(300);
		animSet.start();
	}

	/** Grows the circle behind the say button with the volume (0-30). */
	public void setVoiceBtnSize(int volume) {
		float scale = 1f + VOICE_SCALE * volume / 30f;
		ViewHelper.setScaleX(iv_voice, scale);
		ViewHelper.setScaleY(iv_voice, scale);
	}

	public void resetVoiceBtn() {
		setVoiceBtnSize(0);
	}

	private static class TouchForwarder implements OnTouchListener {
		private final OnWaveTouchListener listener;

		TouchForwarder(OnWaveTouchListener listener) {
			this.listener = listener;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				listener.onActionDown(event);
				break;
			case MotionEvent.ACTION_UP:
				listener.onActionUp(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				listener.onActionCancel(event);
				break;
			}
			return true;
		}
	}
}
