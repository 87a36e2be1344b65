/*
 * Plays a course video in a CCPlayer view that lives inside a parent AudioAndVideoActivity, sizing
 * it to a 400:710 height-to-width shape in portrait or landscape and running its own overlay
 * controls. onCreate wires the views, a phone-call listener and the description text.
 * executeCourseware arms the play button so a tap calls play, which loads StaticData.ppt and posts
 * message 2 to mHandler; that handler starts playback and binds the player, seek bar and button
 * listeners. myHandler runs a one-second PROGRESS_CHANGED loop that refreshes the seek bar and
 * elapsed time, and FADE_OUT messages that hide the overlay. onPause, onResume and the call
 * listener pause playback and use play_state and currentPosition to bring it back.
 */
package com.renrazo.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dreamwin.player.CCPlayer;
import com.renrazo.database.DBHelper;
import com.renrazo.dialog.CustomProgressdialog;
import com.renrazo.utils.SendAction;
import com.renrazo.utils.StaticData;
import com.renrazo.utils.Tools;
import com.renrazo.utils.Traverse;
import com.jalrodex.tpocourse.aa.R;

@SuppressLint("InlinedApi")
public class CCMePlayerActivity extends Activity implements OnClickListener {
	/**
	 * Static so getCCPlayer can hand the same view to other classes; onCreate's findViews replaces
	 * it with each new instance.
	 */
	private static CCPlayer videoPlayer;
	private ImageView xm_rl_vv_iv_play;
	private FrameLayout xm_rl_rl_center;
	private RelativeLayout xm_rl_moddle_vv;
	private TextView hasplayedTv; 
	private TextView durationTv; 
	private SeekBar seekBar;
	/**
	 * Video length in milliseconds, taken in onPrepared; it is the divisor in setProgress and
	 * scales the 0 to 1000 seek bar into a time.
	 */
	private int duration; 
	
	/**
	 * True when onPause or a ringing or off-hook call paused a playing video; onResume restarts
	 * playback only when it is true.
	 */
	private boolean play_state = false;
	private boolean isPaused = false;
	private static final int PROGRESS_CHANGED = 0;
	/**
	 * True while the user drags the seek bar, so the progress loop does not move the thumb under
	 * their finger.
	 */
	private boolean mDragging;
	/**
	 * Seek target in milliseconds, computed while dragging and used by onStopTrackingTouch and the
	 * play button.
	 */
	private long newposition;
	private boolean mShowing = true;
	/**
	 * Stays false until onPrepared runs, so the progress loop never divides by a duration that has
	 * not been read yet.
	 */
	private boolean isPrepared = false;
	private static final int FADE_OUT = 1;
	/**
	 * Last known position, saved by onPause, by a call and on each play-button tap; onRestart
	 * seeks back to it.
	 */
	private int currentPosition;

	private int tpoItemId;
	private CustomProgressdialog pd;
	private LinearLayout right_bottom;
	private ImageView video_noticonexist;
	private TelephonyManager mTelephonyMgr;// 电话管理器
	private TeleListener teleListener;
	/**
	 * Set in onCreate and returned by getInstance; onKeyDown finishes the activity through it.
	 */
	private static CCMePlayerActivity instantce;
	private RelativeLayout bottomWidgetLayout;

	private TextView teacher;
	private TextView introduce;
	private TextView upload;
	private TextView label;
	private TextView categroy;
	private DBHelper db;
	private Cursor cursor;
	/**
	 * Replaced by StaticData.ppt once executeCourseware runs.
	 */
	private String mId = "9F67E215FA4CA88C9C33DC5901307461";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout has to be inflated before findViews looks up its widgets.
		setContentView(R.layout.ccplayer);
		instantce = this;
		currentPosition = 0;
		db=new DBHelper(getApplicationContext());
		findViews();
		// Reads tpoItemId from the intent, defaulting to 0, before Traverse.changeCollection uses
		// it below.
		receiveMessage();
		mTelephonyMgr = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		teleListener = new TeleListener();
		// Call-state events pause and resume playback; onDestroy removes this registration.
		mTelephonyMgr.listen(teleListener, PhoneStateListener.LISTEN_CALL_STATE);
		// Reads the StaticData.allinfo entry at StaticData.position, so the shared list must
		// already be filled.
		getVideoContent();
		db=new DBHelper(CCMePlayerActivity.this);
		Traverse.changeCollection(AudioAndVideoActivity.getInstantce().getAudioCollection(), CCMePlayerActivity.this, false, cursor, db, tpoItemId);
		SendAction.message1(getApplicationContext(),"看课件");
		if(StaticData.chooselable == 1){
		AudioAndVideoActivity.getInstantce().getAudioTab().setText("看范文");
		}
		
		//如果是以横屏的方式进入的
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			isHeng = true;
			AudioAndVideoActivity.getInstantce().getTopall().setVisibility(View.GONE);
			right_bottom.setVisibility(View.GONE);
			xm_rl_moddle_vv.setBackgroundResource(0);
			xm_rl_moddle_vv.setBackgroundColor(Color.BLACK);
			levelVideo();
			show();
		}	 
	}

	

	//接受视频id
	private void receiveMessage() {
		Intent intent = getIntent();
		tpoItemId = intent.getIntExtra(StaticData.tpoItemId, 0);
	}
	

	public static CCMePlayerActivity getInstance() {
		return instantce;
	}

	public static CCPlayer getCCPlayer() {
		return videoPlayer;

	}
	/**
	 * 竖屏视频界面布局
	 */
	private void verticalVideo() {
		Display disp = getWindowManager().getDefaultDisplay();
		int m1_width = disp.getWidth();
		// Height follows the 400:710 shape from the width; with a 1080 px width, 1080*400/710f is
		// 608.45, which truncates to 608.
		int m1_height = (int) (disp.getWidth() * 400 / 710f);
		Log.i("whh", m1_width + "        " + m1_height);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
		linearParams.height = m1_height;
		linearParams.width = m1_width;
		videoPlayer.setLayoutParams(linearParams);
		RelativeLayout.LayoutParams linearParam = (RelativeLayout.LayoutParams) xm_rl_moddle_vv.getLayoutParams();
		linearParam.height = m1_height;
		linearParam.width = m1_width;
		// Leaves 80 dp above the video, converted to pixels by Tools.dip2px.
		linearParam.topMargin = Tools.dip2px(this, 80);
		xm_rl_moddle_vv.setLayoutParams(linearParam);
		xm_rl_moddle_vv.setBackgroundResource(0);
		xm_rl_moddle_vv.setBackgroundColor(Color.WHITE);
		// The no-video icon takes the same size object as the player, so it fills the same area.
		video_noticonexist.setLayoutParams(linearParams);
	}

	@SuppressLint("InlinedApi")
	private void levelVideo() {
		// H ： W =400：710
		// 横屏视频界面布局
		Display disp1 = getWindowManager().getDefaultDisplay();
		// Compares the screen's height-to-width with the video's 400/710 (about 0.5634) to pick
		// which side fills the screen. At 1920x1080 the ratio is 0.5625, which is lower, so the
		// height fills and the width becomes 1080*710/400 = 1917. At 1600x1200 the ratio is 0.75,
		// so the width fills and the height becomes 1600*400/710, truncated to 901.
		float ratio = (float) disp1.getHeight() / disp1.getWidth();
		float threshold = 400 / 710f;
		if (ratio < threshold) {
			// 发现布局中控件没有适应手机的分辨率，要指定控件的高度和宽度
			RelativeLayout.LayoutParams LP_WW = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			xm_rl_moddle_vv.setLayoutParams(LP_WW);
			xm_rl_moddle_vv.setGravity(Gravity.CENTER);
			int m_height = disp1.getHeight();
			int m_width = (int) (disp1.getHeight() * 710 / 400f);
			RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
			linearParams1.height = m_height;
			linearParams1.width = m_width;
			Log.i("whh", m_height + "    3    " + m_width);
			videoPlayer.setLayoutParams(linearParams1);
			video_noticonexist.setLayoutParams(linearParams1);
		} else {
			RelativeLayout.LayoutParams LP_WW = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) xm_rl_moddle_vv.getLayoutParams();
			linearParams2.height = disp1.getHeight();
			linearParams2.width = disp1.getWidth();
			Log.i("whh", linearParams2.width + "  2      " + linearParams2.height);
			xm_rl_moddle_vv.setLayoutParams(LP_WW);
			xm_rl_moddle_vv.setGravity(Gravity.CENTER);
			int m_width = disp1.getWidth();
			int m_height = (int) (disp1.getWidth() * 400 / 710f);
			RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
			linearParams1.height = m_height;
			linearParams1.width = m_width;
			Log.i("whh", m_height + "  2      " + m_width);
			videoPlayer.setLayoutParams(linearParams1);
			video_noticonexist.setLayoutParams(linearParams1);
		}
	}

	/**
	 *系统回调函数 说明屏幕方向是否发生改变
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Each branch calls show() first, so the overlay is visible and a fresh FADE_OUT is queued
		// after the resize.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			show();
			isHeng = true;
			AudioAndVideoActivity.getInstantce().getTopall().setVisibility(View.GONE);
			xm_rl_moddle_vv.setBackgroundResource(0);
			xm_rl_moddle_vv.setBackgroundColor(Color.BLACK);
			right_bottom.setVisibility(View.GONE);
			levelVideo();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			show();
			isHeng = false;
			right_bottom.setVisibility(View.VISIBLE);
			AudioAndVideoActivity.getInstantce().getTopall().setVisibility(View.VISIBLE);
			verticalVideo();
		}
		super.onConfigurationChanged(newConfig);
	}
	public void waitFor(){
		// Builds a new loading dialog on every call; onPrepared, the error listener or play's
		// empty-id branch dismisses it.
		pd=new CustomProgressdialog(CCMePlayerActivity.this,"正在加载...",true,true);
	}
	private void findViews() {
		
		video_noticonexist = (ImageView) findViewById(R.id.noticonexist);
		right_bottom = (LinearLayout) findViewById(R.id.cc_play_bottom);
		xm_rl_vv_iv_play = (ImageView) findViewById(R.id.xm_rl_vv_iv_play);
		xm_rl_vv_iv_play.setOnClickListener(this);
		videoPlayer = (CCPlayer) findViewById(R.id.xm_vv_sp);
		xm_rl_moddle_vv = (RelativeLayout) findViewById(R.id.xm_rl_moddle_vv);
		xm_rl_rl_center=(FrameLayout)findViewById(R.id.xm_rl_rl_center);

		hasplayedTv = (TextView) findViewById(R.id.video_hasplayed_time);
		durationTv = (TextView) findViewById(R.id.video_duration);
		seekBar = (SeekBar) findViewById(R.id.video_pb_seekbar);
		bottomWidgetLayout=(RelativeLayout)findViewById(R.id.video_widget_bottom);
	    
	    //视频内容内容展示
	    teacher=(TextView)findViewById(R.id.teachername);
	    introduce=(TextView)findViewById(R.id.introduce);
	    upload=(TextView)findViewById(R.id.uploadright);
	    label=(TextView)findViewById(R.id.labelright);
	    categroy=(TextView)findViewById(R.id.categroyright);
	    if(pd != null){
    	pd.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
					if(pd.isShowing()){
						pd.dismiss();
					}
				}
				return false;
			}
		});}
		// Progress is kept in thousandths of the duration; setProgress and onProgressChanged both
		// rely on this 1000 scale.
		seekBar.setMax(1000);
		seekBar.setProgress(0);
		videoPlayer.setOnTouchListener(mTouchListener);
	}
	
	@Override
	public void onBackPressed() {
		// In landscape, Back only turns the screen to portrait; touching the video sets the
		// orientation back to sensor mode.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			super.onBackPressed();
		}
		
	}
	public void exectuVideoFav() {
		db=new DBHelper(CCMePlayerActivity.this);
		// Passes fields of the current StaticData.allinfo entry, at StaticData.position, to
		// Traverse.traverseBook along with the parent's collection view.
		Traverse.traverseBook(AudioAndVideoActivity.getInstantce().getAudioCollection(), CCMePlayerActivity.this, false, cursor, db,StaticData.allinfo.get(StaticData.position).getTeacherName(),StaticData.allinfo.get(StaticData.position).getId(),StaticData.allinfo.get(StaticData.position).getTeacherName(),StaticData.allinfo.get(StaticData.position).getUpload(),StaticData.allinfo.get(StaticData.position).getDuration(),StaticData.allinfo.get(StaticData.position).getPicture());
	}

	public void executeCourseware() {
		 if(StaticData.chooselable == 1){
		AudioAndVideoActivity.getInstantce().getAudioTab().setText("看范文");
		 }
		SendAction.message1(getApplicationContext(),"看课件");
		// Stops the progress loop and shows the play icon, so the button waits for a tap before
		// anything loads.
		myHandler.removeMessages(PROGRESS_CHANGED);
		xm_rl_vv_iv_play.setImageResource(R.drawable.pause_play_button);
		mId = StaticData.ppt;
		xm_rl_vv_iv_play.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id is read again on every tap, so a later change to StaticData.ppt takes
				// effect without calling this method again.
				mId = StaticData.ppt;
				Log.d("mine", "mId="+mId);
				if (mId != null && mId.length() != 0)
					play(mId);
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only rg1 is handled: it opens AudioLeft with the "ccplayerJump" extra and closes this
		// screen.
		switch (v.getId()) {
		 case R.id.rg1: 
			 SendAction.message1(getApplicationContext(),"听音频");
			 Intent intent = new Intent(getApplicationContext(), AudioLeft.class);
			 intent.putExtra("ccplayerDemo", "ccplayerJump");
			 startActivity(intent);
			 finish();
			 break;
		}
		
	}
	private void showIcon(){//没有视频时显示的图标
		video_noticonexist.setVisibility(View.VISIBLE);
		xm_rl_vv_iv_play.setVisibility(View.GONE);
		videoPlayer.setVisibility(View.GONE);
		xm_rl_rl_center.setVisibility(View.GONE);
		hasplayedTv.setVisibility(View.GONE);
		durationTv.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
	}
	private void hiteIcon(){//隐藏没有视频时显示的图标
		video_noticonexist.setVisibility(View.GONE);
		xm_rl_vv_iv_play.setVisibility(View.VISIBLE);
		videoPlayer.setVisibility(View.VISIBLE);
		xm_rl_rl_center.setVisibility(View.VISIBLE);
		hasplayedTv.setVisibility(View.VISIBLE);
		durationTv.setVisibility(View.VISIBLE);
		seekBar.setVisibility(View.VISIBLE);
	}
	private void play(String id) {
		Log.d("mine", "id="+id);
		// The loading dialog is shown before the id is checked, and both branches below account
		// for it.
		waitFor();
		currentPosition = 0;
		// The id is refused when it is null, empty or any ending of the text "null", including
		// "null" itself; a refused id shows the no-video icon.
		if (id != null && id.length() != 0 && !"null".endsWith(id)) {
			hiteIcon();
			videoPlayer.setCCVideoPath("YOUR_CC_USER_ID",id);
			// Message 2 makes mHandler start playback and attach the player listeners.
			mHandler.sendEmptyMessage(2);//开始播放视频
		} else {
			showIcon();
			Toast.makeText(getApplicationContext(), "尚未发布课件", Toast.LENGTH_LONG).show();
			if(pd.isShowing()){
				pd.cancel();
				pd.dismiss();
			}
		}
	}

	private void bindVideoListener() {
		// Replaces any earlier click listener on the play button, including the one set in
		// executeCourseware().
		PlayControlListener listener = new PlayControlListener();
		xm_rl_vv_iv_play.setOnClickListener(listener);
		// On a playback error the dialog goes away, playback stops and an alert that cannot be
		// cancelled asks the user to try later.
		videoPlayer.setOnErrorListener(new OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				pd.dismiss();
				videoPlayer.stopPlayback();
				new AlertDialog.Builder(CCMePlayerActivity.this).setTitle("对不起").setMessage("视频播放失败，请稍候重试").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						videoPlayer.stopPlayback();
					}
				}).setCancelable(false).show();
				return false;
			}
		});
		videoPlayer.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// The duration is read here because it only becomes available once the media is
				// prepared.
				duration = mp.getDuration();
				setFormatTime(durationTv, duration);
				xm_rl_vv_iv_play.setImageResource(R.drawable.pause_button);
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);// 发起延时
				Message msg = myHandler.obtainMessage(FADE_OUT);
				myHandler.removeMessages(FADE_OUT);
				// The overlay hides itself one second after the video is ready.
				myHandler.sendMessageDelayed(msg, 1000);// 发起延时
				isPrepared = true;
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
		});

		videoPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// When the video finishes, the screen closes.
				CCMePlayerActivity.this.finish();
			}
		});

		videoPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {

			public void onSeekComplete(MediaPlayer mp) {
				// A seek pauses the player first, so playback restarts here unless the user had
				// paused with the play button.
				if (!isPaused)
					videoPlayer.start();
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);// 发起延时
			}
		});
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
				if (fromUser) {
					// Only user drags change the target; with a 300000 ms video and progress 250
					// it is 75000 ms. The long cast keeps duration*1000 from overflowing int once
					// videos pass about 2147483 ms.
					newposition = ((long) duration * progress) / 1000;
				}
			}
			// Stopping both loops while dragging keeps the thumb where the user put it and stops
			// the overlay from fading mid-drag.
			public void onStartTrackingTouch(SeekBar seekbar) {
				mDragging = true;
				myHandler.removeMessages(PROGRESS_CHANGED);
				myHandler.removeMessages(FADE_OUT);
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
				mDragging = false;
				// Pausing before seekTo means onSeekComplete decides whether to resume; it also
				// restarts the progress loop.
				videoPlayer.pause();//首先暂停 
				videoPlayer.seekTo((int) newposition);//跳转
				Message msg = myHandler.obtainMessage(FADE_OUT);
				myHandler.removeMessages(FADE_OUT);
				myHandler.sendMessageDelayed(msg, 1000);
			}
		});
	}
	private void setFormatTime(TextView textView, int time) {// 获取格式化后的时间
		// Turns milliseconds into hh:mm:ss; 3725400 ms gives 3725 s, so 5 s, 62 min, 1 h and 2
		// min, shown as "01:02:05".
		int ms = time / 1000;
		int second = ms % 60;
		int minute = ms / 60;
		int hour = minute / 60;
		minute = minute % 60;
		String sTime = String.format("%02d:%02d:%02d", hour, minute, second);
		textView.setText(sTime);

	}
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:// 发起的延时
				// The loop re-posts itself every second only while prepared and not dragging;
				// hide() removes the pending message, which ends it.
				if (!mDragging && isPrepared) {
					setProgress();
					sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
				}
				break;

			case FADE_OUT:
				hide();
				break;
			}
			super.handleMessage(msg);
		}
	};
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 设置播放器
				// Back on the loading dialog dismisses it and closes the screen, then the message
				// falls through to start playback.
				pd.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){//在主界面如果按了回退按钮，则取消对话框
							if(pd.isShowing()){
								pd.dismiss();
							}
							finish();
						}
						return false;
					}
				});
				mHandler.sendEmptyMessage(2);
				break;
			case 2:
				// Playback starts, the listeners are attached and the overlay is hidden only while
				// isConPlayVideo is true.
				if (isConPlayVideo) {
					videoPlayer.requestFocus();
					videoPlayer.start();
					bindVideoListener();// 为播放器设置监听器
					hide();
				}

				break;

			default:
				break;
			}
		};
	};

	public void hide() {// 隐藏
		xm_rl_rl_center.setVisibility(View.INVISIBLE);
		bottomWidgetLayout.setVisibility(View.INVISIBLE);
		// Hiding also stops the progress loop, because nothing shows the progress while the
		// overlay is gone.
		myHandler.removeMessages(PROGRESS_CHANGED);
		mShowing = false;
	}

	private void show() {// 显示
		if (videoPlayer.isPlaying()) {
			if (videoPlayer.isPlaying()) {
				xm_rl_vv_iv_play.setImageResource(R.drawable.pause_button);
			} else {
				xm_rl_vv_iv_play.setImageResource(R.drawable.pause_play_button);
			}

		}
		xm_rl_rl_center.setVisibility(View.VISIBLE);
		bottomWidgetLayout.setVisibility(View.VISIBLE);
		// Showing restarts the progress loop and hides the overlay again after 1.8 s unless
		// something queues a new fade.
		myHandler.sendEmptyMessage(PROGRESS_CHANGED);
		mShowing = true;
		Message msg = myHandler.obtainMessage(FADE_OUT);
		myHandler.removeMessages(FADE_OUT);
		myHandler.sendMessageDelayed(msg, 1800);
	}

	private void setProgress() {
		int i = videoPlayer.getCurrentPosition();
		// Maps the position onto the 1000 scale; 75000 ms of a 300000 ms video gives 250.
		long pos = 1000L * i / duration;
		seekBar.setProgress((int) pos);
		Log.i("QQQ", pos + "");
		videoPlayer.getBufferPercentage();
		setFormatTime(hasplayedTv, i);
	}
	private boolean isHeng=false;
	private OnTouchListener mTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Touching the video lets the sensor pick the orientation again, undoing the
				// portrait lock set by onBackPressed.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				if (mShowing) {
					hide();
				} else {
					show();
				}

			}
			// Returning false leaves the touch for the player view's own handling.
			return false;
		}
	};
	private class PlayControlListener implements OnClickListener {
		public void onClick(View view) {
			// Each tap saves the position and moves the overlay fade to one second later.
			currentPosition = videoPlayer.getCurrentPosition();// 获取视频暂停的位置
			Message msg = myHandler.obtainMessage(FADE_OUT);
			myHandler.removeMessages(FADE_OUT);
			myHandler.sendMessageDelayed(msg, 1000);
			switch (view.getId()) {
			case R.id.xm_rl_vv_iv_play:
				// 当前是否正在播放
				if (videoPlayer.isPlaying()) {
					videoPlayer.pause();
					xm_rl_vv_iv_play.setImageResource(R.drawable.pause_play_button);
					myHandler.removeMessages(PROGRESS_CHANGED);
				} else {
					// Dragging to the end gives duration*1000/1000 = duration, so starting from
					// there first seeks back to 0.
					if (newposition == duration) {
						newposition = 0;
						videoPlayer.seekTo(0);
					}
					videoPlayer.start();
					myHandler.sendEmptyMessage(PROGRESS_CHANGED);
					xm_rl_vv_iv_play.setImageResource(R.drawable.pause_button);
				}
				// Follows the player after each tap; onSeekComplete reads it to decide whether to resume.
				isPaused = !videoPlayer.isPlaying();
				break;
			}
		}
	}

	protected void onPause() {
		myHandler.removeMessages(PROGRESS_CHANGED);
		// The position and whether the video was playing are saved so onRestart and onResume can
		// restore them.
		currentPosition = videoPlayer.getCurrentPosition();
		if (videoPlayer.isPlaying()) {
			videoPlayer.pause();
			play_state = true;
		} else {
			play_state = false;
		}
		xm_rl_vv_iv_play.setImageResource(R.drawable.pause_play_button);
		super.onPause();
	}

	protected void onResume() {

		// Playback that onPause stopped starts again, with its icon and the progress loop.
		if (play_state) {
			videoPlayer.start();
			myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			xm_rl_vv_iv_play.setImageResource(R.drawable.pause_button);
		} else {
			xm_rl_vv_iv_play.setImageResource(R.drawable.pause_play_button);
		}
		super.onResume();
	}
	protected void onRestart() {
		// Seeks back to the position saved by onPause before the activity is shown again.
		videoPlayer.seekTo(currentPosition);
		super.onRestart();
	}
	protected void onDestroy() {
		// Stops call-state events so the listener no longer touches the player after the activity
		// is destroyed.
		mTelephonyMgr.listen(teleListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
	/**
	 * Read by mHandler's message 2 before playback starts.
	 */
	private Boolean isConPlayVideo=true;
	class TeleListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			// When a call ends, only the icon and progress loop are matched to the player's state;
			// play_state is cleared so onResume does not restart the video.
			case TelephonyManager.CALL_STATE_IDLE:// 电话离开 可以播放
				System.out.println("电话挂了");
				if (videoPlayer.isPlaying()) {
					myHandler.sendEmptyMessage(PROGRESS_CHANGED);
					xm_rl_vv_iv_play.setImageResource(R.drawable.pause_button);
				} else {
					xm_rl_vv_iv_play.setImageResource(R.drawable.pause_play_button);
				}
				play_state = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 摘机
			// Ringing and off-hook both pause the video and save the position, and set play_state
			// so that onResume restarts playback.
			case TelephonyManager.CALL_STATE_RINGING:// 响铃
				myHandler.removeMessages(PROGRESS_CHANGED);
				currentPosition = videoPlayer.getCurrentPosition();// 获取视频暂停的位置
				videoPlayer.pause();
				play_state = true;
				xm_rl_vv_iv_play.setImageResource(R.drawable.pause_play_button);
				break;
			default:
				break;
			}
		}
	}
	
	private void getVideoContent(){
		// Only the teacher line stays visible; the other fields get their text from StaticData and
		// are then hidden.
		teacher.setText("讲师:"+StaticData.allinfo.get(StaticData.position).getTeacherName());
		label.setText("标签:"+StaticData.label);
		label.setVisibility(View.GONE);
		categroy.setText("类别:"+StaticData.category);
		categroy.setVisibility(View.GONE);
		upload.setText("上传时间:"+StaticData.upload);
		upload.setVisibility(View.GONE);
		introduce.setText("简介:"+StaticData.introduce);
		introduce.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("mine", "onkeydown11");
		if (keyCode == KeyEvent.KEYCODE_BACK && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			Log.d("mine", "onkeydown22");
			// Back in portrait clears shared StaticData and closes both this screen and its parent
			// AudioAndVideoActivity; in landscape it is left to onBackPressed.
			StaticData.resetData();
			getInstance().finish();
			AudioAndVideoActivity.getInstantce().finish();
		}
		// The key still goes to the superclass, so in landscape onBackPressed turns the screen to
		// portrait.
		return super.onKeyDown(keyCode, event);
	}
	
}
