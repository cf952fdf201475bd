/*
 * Stand-in for Vitamio's MediaPlayer (a native video renderer, not available here).
 * Decodes nothing; it only keeps the values set on it. VideoView hands it to its listeners.
 */
package io.vov.vitamio;

public class MediaPlayer {

	private long mBufferSize;
	private float mSpeed = 1.0f;
	private long mPosition;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public void setBufferSize(long bufSize) {
		mBufferSize = bufSize;
	}

	public void setPlaybackSpeed(float speed) {
		mSpeed = speed;
	}

	public void seekTo(long msec) {
		mPosition = msec;
	}
}
