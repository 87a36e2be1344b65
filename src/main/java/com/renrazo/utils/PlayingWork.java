/*
 * Plays one audio source through a MediaPlayer held in a static field, so every instance shares
 * one player. Progress reaches the UI by two paths: a worker thread started by play() posts
 * position and duration each second to seekBarHandler, and a Timer started in the constructor
 * ticks every 500 ms and asks handleProgress to redraw while playing and the bar is not pressed.
 * Both handlers write the time labels and seek bar; seekBarHandler also sets the bar's maximum to
 * the duration, so progress is in milliseconds. play_state records 2 after a start and 1 after
 * completion. cancelTimer must be called when done, or the Timer keeps running.
 */
package com.renrazo.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrodex.tpocourse.aa.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PlayingWork implements SeekBar.OnSeekBarChangeListener,Runnable ,MediaPlayer.OnErrorListener,MediaPlayer.OnCompletionListener {
	
	/**
	 * Static and created only once, so a new PlayingWork reuses and resets the player a previous
	 * one used.
	 */
	public static MediaPlayer mp;
	private SeekBar seekBar;
	private int state;
	private TextView start,stop;
	private ImageView btn_play;
	/**
	 * Last known position in milliseconds, written by seekBarHandler and by a drag on the seek
	 * bar.
	 */
	int t;
	private Context context;
	/**
	 * Shared by all instances: 0 before any play, 2 once play() has started a track, 1 after
	 * onCompletion.
	 */
	public static int play_state = 0;
	Thread thread;
	
	private Timer mTimer = new Timer();

	/**
	 * Handlers are created with their fields, before this body runs, so they post to the looper of
	 * the thread building this object, normally the UI thread.
	 */
	public PlayingWork(Context context,int state,ImageView btn_play, SeekBar seekBar,TextView start,TextView stop){
		
		this.state = state;
		this.context = context;
		this.start = start;
		this.stop = stop;
		this.seekBar = seekBar;
		this.btn_play = btn_play;
		
		if(mp==null){
			mp = new MediaPlayer();
		}
			// mTimerTask is already set here because field initializers run before the constructor
			// body; a TimerTask cannot be scheduled again, so this instance's timer is used only
			// once.
			mTimer.schedule(mTimerTask, 0, 500);
	}
	
	public void play(String path){

		try {
			// reset() returns the player to idle from any state, including after the stop() in
			// onCompletion, so the same player can take a new source.
			mp.reset();
			mp.setDataSource(path);
			// Listeners point at this instance, so the latest PlayingWork to call play() receives
			// completion and error callbacks.
			mp.setOnErrorListener(this);
			mp.setOnCompletionListener(this);
			mp.prepare();
			mp.start();
			// Reports position and duration to seekBarHandler every second while playing.
			thread = new Thread(this);
			thread.start();
			// Set only when prepare and start succeed; on an exception the error is printed and
			// play_state keeps its old value.
			play_state = 2;
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Stops the progress timer; the screen that built this calls it when it goes away.
	 */
	public void cancelTimer() {
		mTimer.cancel();
	}

	public void progress() {
		new Thread() {
			@Override
			public void run() {
			}
		}.start();
	}

	/**
	 * 格式化时间字符串
	 * @param durctions 毫秒数
	 * @return mm:ss 格式的字符串
	 */
	public static String forMateTime(int durctions) {
		// Example: 125000 ms gives ds 125, minutes 2, seconds (125000 - 120000) / 1000 = 5, so
		// "02:05".
		int ds = durctions / 1000;
		int mintue = ds / 60;
		// Minutes are not capped at 59, so 3725000 ms prints as "62:05".
		int second = (durctions - mintue * 1000 * 60) / 1000;
		return String.format("%02d:%02d", mintue, second);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Seekbar进度条停止拖动时跳转到拖到的位置
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		// Seeks to where the thumb was let go; t keeps it like a position from seekBarHandler.
		t = seekBar.getProgress();
		// The progress is used as milliseconds, which holds once seekBarHandler has set the bar's
		// maximum to the duration.
		mp.seekTo(t);
		seekBar.setProgress(t);
	}

	/**
	 * 线程开启，使得播放时seekbar上的按钮能随播放进度实时改变
	 */
	@Override
	public void run() {
		 	// getDuration returns -1 when the length is unknown, and then the loop below runs no
		 	// passes.
		 	int total_time = mp.getDuration();
		 	Log.i("wyy", "total_____________:"+total_time);
			// One pass a second, for as many seconds as the track lasts.
			for(int i1 = 0; i1 <= total_time; i1 += 1000) {
				// A 125000 ms track gives passes at 0, 1000, up to 125000, so 126 passes, each
				// reading the current position.
				int play_time = mp.getCurrentPosition();
				if(mp.isPlaying()){
					// Sent only while playing, so a paused or stopped player leaves the UI as it
					// is but the loop keeps counting down.
					seekBarHandler.sendMessage(seekBarHandler.obtainMessage(2, play_time, total_time));
					Log.i("wyy", "play_time:"+play_time+"total_time:"+total_time);
				}
				try { 
					Thread.sleep(1000);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		
	}
	


	/**
	 * Handler负责seekBar进度条上的内容布局
	 */
	Handler seekBarHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				
				// arg1 is the position and arg2 the duration, both in milliseconds.
				start.setText(forMateTime(msg.arg1));
				stop.setText(forMateTime(msg.arg2));	                
				seekBar.setProgress(msg.arg1);
				// The maximum is set to the duration, so later progress values map one to one onto
				// milliseconds.
				seekBar.setMax(msg.arg2);
				t = msg.arg1;	
				break;
				
			case 3:
				stop.setText(forMateTime(Integer(msg.obj)));
				seekBar.setMax(Integer(msg.obj));
	            Log.i("wyy",  "Integer(msg.obj):"+Integer(msg.obj));
	            break;
			}

		};

		// 始终返回0，不对obj做转换
		private int Integer(Object obj) {
			return 0;
		}

	};

	/**
	 * Returning false tells MediaPlayer the error was not handled, so it then calls onCompletion,
	 * which resets the UI.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	/**
	 * 播放完毕后自动停止
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Resets the bar and start label, stops the player, marks state 1 and shows the play
		// drawable again.
		seekBar.setProgress(0);
		start.setText("00:00");
		// After stop() the player cannot start again without a new prepare, which play() does
		// through reset.
		mp.stop();
		play_state = 1;
		btn_play.setImageResource(R.drawable.pause_play_button);
	}
	
	
	
    /**
     * Runs on the Timer's own thread, so it only checks state and posts; the views are changed in
     * handleProgress.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
        	if(mp==null)
                return;
            // Skips ticks while the user holds the seek bar, so the redraw does not pull the thumb
            // away mid-drag.
            if (mp.isPlaying() && seekBar.isPressed() == false ) {
            	handleProgress.sendEmptyMessage(0);
                }
            }  
    };
    
    Handler handleProgress = new Handler() {
    	
        public void handleMessage(Message msg) {
        	// Called only while playing, so each tick keeps the pause drawable on the button.
        	btn_play.setBackgroundResource(R.drawable.pause_button);
			int position = mp.getCurrentPosition();
			int duration = mp.getDuration();

			
        	if(duration>0){
    	       
    	        // Scales position to the bar's maximum in long to avoid int overflow; with max
    	        // 100, position 30000 and duration 120000 this gives 25, and once the maximum
    	        // equals the duration it gives the position itself.
    	        long pos = (long) seekBar.getMax() *position/duration;
    	        seekBar.setProgress((int)pos);
    			start.setText(forMateTime(position));
    			stop.setText(forMateTime(duration));
        	}  
        }
    };
	
}
