// Stand-in for the cloud video service's player view (not rebuilt): a plain VideoView that is
// handed the video by its id, that reports the end of each seek to its seek listener.
package com.dreamwin.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CCPlayer extends VideoView {
	private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

	public CCPlayer(Context context) {
		super(context);
	}

	public CCPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCCVideoPath(String userId, String videoId) {
		setVideoPath("cc://" + userId + "/" + videoId);
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		onSeekCompleteListener = listener;
	}

	@Override
	public void seekTo(int msec) {
		super.seekTo(msec);
		if (onSeekCompleteListener != null) {
			onSeekCompleteListener.onSeekComplete(null);
		}
	}
}
