package ai.obmerel.app.utils;

import android.content.Context;
import android.media.MediaPlayer;

/** Plays a raw sound resource once per play(). */
public class Mp3Helper {

	private Context context;
	private int resId;
	// Held so the player is not collected while it plays.
	private MediaPlayer player;

	public Mp3Helper(Context context, int resId) {
		this.context = context;
		this.resId = resId;
	}

	public void play() {
		player = MediaPlayer.create(context, resId);
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
