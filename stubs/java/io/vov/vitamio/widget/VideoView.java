/*
 * Stand-in for Vitamio's VideoView (a native video renderer, not available here).
 * Nothing is decoded: setVideoPath keeps the path, then the listeners get onPrepared and
 * afterwards onCompletion on the main thread, with a stand-in MediaPlayer.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {

	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_ZOOM = 3;

	private String mPath;
	private int mVideoLayout = VIDEO_LAYOUT_SCALE;
	private float mAspectRatio;
	private MediaController mMediaController;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVideoPath(String path) {
		mPath = path;
		final MediaPlayer mp = new MediaPlayer();
		final Handler handler = new Handler(Looper.getMainLooper());
		// 准备好之后再报播放完成
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mOnPreparedListener != null)
					mOnPreparedListener.onPrepared(mp);
				// onCompletion follows onPrepared on the very next main-loop turn with no playback
				// in between, unlike Vitamio, which reports completion only when the video reaches
				// its end.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mOnCompletionListener != null)
							mOnCompletionListener.onCompletion(mp);
					}
				});
			}
		});
	}

	public void setMediaController(MediaController controller) {
		mMediaController = controller;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setVideoLayout(int layout, float aspectRatio) {
		mVideoLayout = layout;
		mAspectRatio = aspectRatio;
	}
}
