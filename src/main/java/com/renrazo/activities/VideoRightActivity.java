/*
 * Plays one course video inside the host AudioAndVideoActivity, reached through that activity's
 * static getInstantce, and shows the selected item's details from StaticData. A caller runs
 * executeVideoRight to arm the play icon; a tap calls play, which opens a progress dialog, sets
 * the player path and posts to mHandler, whose message 2 starts playback and installs the player,
 * seek bar and play-pause listeners. myHandler drives two loops: PROGRESS_CHANGED refreshes the
 * seek bar and elapsed time every second, and FADE_OUT hides the controls. Orientation changes
 * switch between an inline player sized to 710x400 proportions and a full-screen one, while
 * lifecycle callbacks and a phone-state listener pause, remember and resume the position.
 */
package com.renrazo.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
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
import android.os.Build;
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

/**
 * The activity is also the click listener for rg1, which swaps to the audio screen; the play icon
 * starts with this listener too, and since onClick has no case for its id, taps on it do nothing
 * until executeVideoRight replaces the listener.
 */
@SuppressLint("HandlerLeak")
public class VideoRightActivity extends Activity implements OnClickListener {

	/**
	 * True when onResume should start playback; onPause sets it from the player's state, and
	 * TeleListener sets it true on ring or off-hook and false on idle.
	 */
	private boolean play_state = false;
	/**
	 * Holds whether the last play-pause tap left the player paused; onSeekComplete reads it to
	 * decide whether to restart after a drag.
	 */
	private boolean isPaused = false;
	private TelephonyManager mTelephonyMgr;
	private TeleListener teleListener;
	private DBHelper db;
	private Cursor cursor;
	/**
	 * Static so other classes can reach the player through getVideoPlayer; each new instance
	 * overwrites it in initViews.
	 */
	private static CCPlayer videoPlayer;
	private ImageView xm_rl_vv_iv_play;
	private SeekBar seekBar;
	private ImageView video_noticonexist;
	
	private TextView hasplayedTv;
	private TextView durationTv;
	private RelativeLayout bottomWidgetLayout;

	/**
	 * Created by waitFor on every play call and null before the first one.
	 */
	private CustomProgressdialog pd;

	/**
	 * Playback position in milliseconds, saved on pause, on a play-pause tap and on an incoming
	 * call, and sought back to in onRestart.
	 */
	private int currentPosition;
	/**
	 * True while the seek bar thumb is held; the progress loop stops while it is set so it does
	 * not move the thumb under the finger.
	 */
	private boolean mDragging;
	/**
	 * Total length in milliseconds, known only after onPrepared; the seek bar maps its 0 to 1000
	 * range onto it.
	 */
	private int duration;
	/**
	 * Whether the centre and bottom controls are visible; the touch listener toggles it through
	 * hide and show.
	 */
	private boolean mShowing = true;

	/**
	 * Message codes for myHandler only; mHandler is a separate handler using literal 1 and 2, so
	 * removeMessages on one never touches the other.
	 */
	private static final int FADE_OUT = 1;
	private static final int PROGRESS_CHANGED = 0;

	/**
	 * Gates the progress loop so setProgress never runs before duration has been read in
	 * onPrepared.
	 */
	private boolean isPrepared = false;
	/**
	 * Replaced with StaticData.video in executeVideoRight and again at each tap before play is
	 * called.
	 */
	private String mId = "9F67E215FA4CA88C9C33DC5901307461";
	/**
	 * Not reassigned in this class, so message 2 always starts playback.
	 */
	private Boolean isConPlayVideo = true;
	private RelativeLayout xm_rl_moddle_vv;
	private FrameLayout xm_rl_rl_center;
	private LinearLayout right_bottom;
	private TextView teacher;
	private TextView introduce;
	private TextView upload;
	private TextView label;
	private TextView categroy;
	/**
	 * Item id from the launching intent, 0 when absent, passed to Traverse.changeCollection.
	 */
	private int tpoItemId;
	/**
	 * Two-step start: message 1 rebinds the dialog key listener so back dismisses the dialog and
	 * finishes the activity, then posts message 2, which starts the player and binds its
	 * listeners.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				pd.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
							if (pd.isShowing()) {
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
				if (isConPlayVideo) {
					videoPlayer.requestFocus();
					videoPlayer.start();
					// Listeners are bound after start, and hide stops any progress loop until
					// onPrepared restarts it.
					bindVideoListener();
					hide();
				}
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.right_cc_player);
		// Static reference used by onKeyDown; the most recently created instance replaces any
		// earlier one.
		instantce = this;
		receiveMessage();
		initViews();
		// Runs after initViews because it writes into the text views that initViews looks up, and
		// changeCollection then receives the db created there.
		getVideoContent();
		Traverse.changeCollection(AudioAndVideoActivity.getInstantce()
				.getAudioCollection(), this, false, cursor, db, tpoItemId);
		SendAction.message1(getApplicationContext(), "看视频");
		if (StaticData.chooselable == 1) {
			AudioAndVideoActivity.getInstantce().getAudioTab().setText("看范文");
		}

		// Starting in landscape goes straight to full screen with a black background and visible
		// controls.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isHeng = true;
			AudioAndVideoActivity.getInstantce().getTopall()
					.setVisibility(View.GONE);
			right_bottom.setVisibility(View.GONE);
			xm_rl_moddle_vv.setBackgroundResource(0);
			xm_rl_moddle_vv.setBackgroundColor(Color.BLACK);
			levelVideo();
			show();
		}
	}

	private static VideoRightActivity instantce;

	public static VideoRightActivity getInstance() {
		return instantce;
	}

	public static CCPlayer getVideoPlayer() {
		return videoPlayer;
	}

	private void receiveMessage() {
		Intent intent = getIntent();
		tpoItemId = intent.getIntExtra(StaticData.tpoItemId, 0);
	}

	private void verticalVideo() {
		Display disp = getWindowManager().getDefaultDisplay();
		int m1_width = disp.getWidth();
		// Keeps the 710x400 proportion: a 1080 px wide display gives 1080 * 400 / 710 = 608 px of
		// height.
		int m1_height = (int) (disp.getWidth()* 400 / 710f);
		android.widget.RelativeLayout.LayoutParams linearParams = (android.widget.RelativeLayout.LayoutParams) videoPlayer
				.getLayoutParams();
		linearParams.height = m1_height;
		linearParams.width = m1_width;
		videoPlayer.setLayoutParams(linearParams);
		// 最外层父容器
		android.widget.RelativeLayout.LayoutParams linearParam = (android.widget.RelativeLayout.LayoutParams) xm_rl_moddle_vv
				.getLayoutParams();
		linearParam.height = m1_height;
		linearParam.width = m1_width;
		// The outer container matches the player's size and sits 80 dp below the top of its
		// parent, with a white background for portrait.
		linearParam.topMargin = Tools.dip2px(this, 80);
		xm_rl_moddle_vv.setLayoutParams(linearParam);
		xm_rl_moddle_vv.setBackgroundResource(0);
		xm_rl_moddle_vv.setBackgroundColor(Color.WHITE);
		// The placeholder image is given the player's own LayoutParams object, so it occupies the
		// same box.
		video_noticonexist.setLayoutParams(linearParams);
		
	}

	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void levelVideo() {

		Display disp1 = getWindowManager().getDefaultDisplay();
		int m_height = 0;
		int m_width = 0;
		// Height over width of the current display, compared with 400/710 (about 0.563) to choose
		// which dimension the video fills.
		float ratio = (float) disp1.getHeight() / disp1.getWidth();
		// 屏幕比视频(710x400)更宽时按高度铺满，否则按宽度铺满
		if (ratio < (400 / 710f)) {

			android.widget.RelativeLayout.LayoutParams LP_WW = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
			xm_rl_moddle_vv.setLayoutParams(LP_WW);
			xm_rl_moddle_vv.setGravity(Gravity.CENTER);
			// A 1920x1080 display gives ratio 0.5625, just under 0.563, so height stays 1080 and
			// width becomes 1080 * 710 / 400 = 1917, which fits inside 1920.
			m_height = disp1.getHeight();
			m_width = (int) (disp1.getHeight() * 710 / 400f);
			android.widget.RelativeLayout.LayoutParams linearParams1 = (android.widget.RelativeLayout.LayoutParams) videoPlayer
					.getLayoutParams();
			linearParams1.height = m_height;
			linearParams1.width = m_width;
			Log.i("whh", m_height + "    3    " + m_width);
			videoPlayer.setLayoutParams(linearParams1);
			video_noticonexist.setLayoutParams(linearParams1);
		} else {
			android.widget.RelativeLayout.LayoutParams LP_WW = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);

			// 最外层父容器
			android.widget.RelativeLayout.LayoutParams linearParams2 = (android.widget.RelativeLayout.LayoutParams) xm_rl_moddle_vv
					.getLayoutParams();
			linearParams2.height = disp1.getHeight();
			linearParams2.width = disp1.getWidth();
			xm_rl_moddle_vv.setLayoutParams(LP_WW);
			xm_rl_moddle_vv.setGravity(Gravity.CENTER);

			// A 1280x800 display gives ratio 0.625, so width stays 1280 and height becomes 1280 *
			// 400 / 710 = 721.
			m_width = disp1.getWidth();
			m_height = (int) (disp1.getWidth() * 400 / 710f);
			android.widget.RelativeLayout.LayoutParams linearParams1 = (android.widget.RelativeLayout.LayoutParams) videoPlayer
					.getLayoutParams();
			linearParams1.height = m_height;
			linearParams1.width = m_width;
			videoPlayer.setLayoutParams(linearParams1);
			video_noticonexist.setLayoutParams(linearParams1);
		}
	}

	// false为竖屏
	private boolean isHeng = false;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Orientation is read from the resources rather than newConfig; show runs first so the
		// controls appear and the hide timer restarts before the layout is rebuilt.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			show();
			isHeng = true;
			// 全屏
			AudioAndVideoActivity.getInstantce().getTopall()
					.setVisibility(View.GONE);
			xm_rl_moddle_vv.setBackgroundResource(0);
			xm_rl_moddle_vv.setBackgroundColor(Color.BLACK);
			right_bottom.setVisibility(View.GONE);
			levelVideo();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			show();
			isHeng = false;
			right_bottom.setVisibility(View.VISIBLE);
			// 非全屏
			AudioAndVideoActivity.getInstantce().getTopall()
					.setVisibility(View.VISIBLE);
			verticalVideo();
		}
		super.onConfigurationChanged(newConfig);
	}

	private void initViews() {
		currentPosition = 0;
		db = new DBHelper(this);
		video_noticonexist = (ImageView) findViewById(R.id.right_noticonexist);
		right_bottom = (LinearLayout) findViewById(R.id.right_right_bottom);
		xm_rl_vv_iv_play = (ImageView) findViewById(R.id.right_xm_rl_vv_iv_play);
		xm_rl_vv_iv_play.setOnClickListener(this);

		videoPlayer = (CCPlayer) findViewById(R.id.right_xm_vv_sp);

		xm_rl_moddle_vv = (RelativeLayout) findViewById(R.id.right_xm_rl_moddle_vv);
		xm_rl_rl_center = (FrameLayout) findViewById(R.id.right_xm_rl_rl_center);
		hasplayedTv = (TextView) findViewById(R.id.right_video_hasplayed_time);
		durationTv = (TextView) findViewById(R.id.right_video_duration);

		seekBar = (SeekBar) findViewById(R.id.right_video_pb_seekbar);

		bottomWidgetLayout = (RelativeLayout) findViewById(R.id.right_video_widget_bottom);
		
		teacher = (TextView) findViewById(R.id.right_teachername);
		introduce = (TextView) findViewById(R.id.right_introduce);
		upload = (TextView) findViewById(R.id.right_uploadright);
		label = (TextView) findViewById(R.id.right_labelright);
		categroy = (TextView) findViewById(R.id.right_categroyright);

		// With a dialog present, any key on it posts message 1 after dismissing on back; message 1
		// then replaces this listener with one that also finishes the activity.
		if (pd != null) {
			pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						if (pd.isShowing()) {
							pd.dismiss();
						}
					}
					mHandler.sendEmptyMessage(1);
					return false;
				}
			});
		}

		// A fixed 1000-step range lets positions be computed as duration * progress / 1000
		// whatever the clip length.
		seekBar.setMax(1000);
		seekBar.setProgress(0);
		videoPlayer.setOnTouchListener(mTouchListener);
		mTelephonyMgr = (TelephonyManager) this
				.getSystemService(Service.TELEPHONY_SERVICE);
		teleListener = new TeleListener();
		// Listens for call state so playback pauses on a ring; onDestroy unregisters it.
		mTelephonyMgr.listen(teleListener,
				PhoneStateListener.LISTEN_CALL_STATE);

	}

	@Override
	public void onBackPressed() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape, back first forces portrait instead of leaving.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Public entry point that refreshes the host tab text and play icon and arms the icon to read
	 * StaticData.video at tap time, so the value current at the tap is the one played.
	 */
	public void executeVideoRight() {
		if (StaticData.chooselable == 1) {
			AudioAndVideoActivity.getInstantce().getAudioTab().setText("看范文");
		}
		SendAction.message1(getApplicationContext(), "看视频");
		xm_rl_vv_iv_play.setImageResource(R.drawable.pause_play_button);
		mId = StaticData.video;
		xm_rl_vv_iv_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mId = StaticData.video;
				if (mId != null && mId.length() != 0) {
					play(mId);
				}
			}
		});
	}

	/**
	 * Creates a fresh dialog on each call; play relies on pd being non-null afterwards.
	 */
	public void waitFor() {
		pd = new CustomProgressdialog(VideoRightActivity.this, "正在加载...",
				true, true);
	}

	/**
	 * Looks up the selected item at StaticData.position, so that index must be valid in allinfo; a
	 * new DBHelper replaces the one made in initViews.
	 */
	public void execFav() {
		db = new DBHelper(this);
		Traverse.traverseBook(AudioAndVideoActivity.getInstantce()
				.getAudioCollection(), this, false, cursor, db,
				StaticData.allinfo.get(StaticData.position).getTeacherName(),
				StaticData.allinfo.get(StaticData.position).getId(),
				StaticData.teachername,
				StaticData.allinfo.get(StaticData.position).getUpload(),
				StaticData.allinfo.get(StaticData.position).getDuration(),
				StaticData.allinfo.get(StaticData.position).getPicture());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rg1:
			SendAction.message1(getApplicationContext(), "听音频");
			Intent intent = new Intent(getApplicationContext(), AudioLeft.class);
			intent.putExtra("ccplayerDemo", "ccplayerJump");
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Swaps the player and its controls for the placeholder image when there is nothing to play;
	 * hiteIcon reverses each of these visibilities.
	 */
	private void showIcon() {
		video_noticonexist.setVisibility(View.VISIBLE);
		xm_rl_vv_iv_play.setVisibility(View.GONE);
		videoPlayer.setVisibility(View.GONE);
		xm_rl_rl_center.setVisibility(View.GONE);
		hasplayedTv.setVisibility(View.GONE);
		durationTv.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
	}

	private void hiteIcon() {
		video_noticonexist.setVisibility(View.GONE);
		xm_rl_vv_iv_play.setVisibility(View.VISIBLE);
		videoPlayer.setVisibility(View.VISIBLE);
		xm_rl_rl_center.setVisibility(View.VISIBLE);
		hasplayedTv.setVisibility(View.VISIBLE);
		durationTv.setVisibility(View.VISIBLE);
		seekBar.setVisibility(View.VISIBLE);
	}

	private void play(String id) {
		waitFor();
		currentPosition = 0;
		// Rejects null, empty and any id that the literal "null" ends with, which includes "null"
		// itself; the path is set before message 2 starts the player.
		if (id != null && id.length() != 0 && !"null".endsWith(id)) {
			hiteIcon();
			videoPlayer.setCCVideoPath("YOUR_CC_USER_ID", id);
			mHandler.sendEmptyMessage(2);
		} else {
			showIcon();
			// The dialog from waitFor is closed here because no prepare callback will come to
			// dismiss it.
			Toast.makeText(getApplicationContext(), "尚未发布课件", Toast.LENGTH_LONG).show();

			if (pd.isShowing()) {
				pd.cancel();
				pd.dismiss();
			}
		}
	}

	/**
	 * Runs from message 2 on each play, replacing the previous listeners; the play icon switches
	 * from start-on-tap to play-pause toggling.
	 */
	private void bindVideoListener() {
		PlayControlListener listener = new PlayControlListener();
		xm_rl_vv_iv_play.setOnClickListener(listener);

		videoPlayer.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Dismisses the loading dialog and stops the player before telling the user to
				// retry; the alert cannot be cancelled, only acknowledged.
				pd.dismiss();
				videoPlayer.stopPlayback();
				new AlertDialog.Builder(VideoRightActivity.this)
						.setTitle("对不起").setMessage("视频播放失败，请稍候重试")
						.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										videoPlayer.stopPlayback();
									}
								}).setCancelable(false).show();
				return false;
			}
		});

		videoPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Duration is read here first; setProgress divides by it, which is why the
				// progress loop waits for isPrepared.
				duration = mp.getDuration();
				setFormatTime(durationTv, duration);
				xm_rl_vv_iv_play.setImageResource(R.drawable.pause_button);

				// Starts the one-second progress loop and schedules the controls to hide after one
				// second; removing FADE_OUT first leaves a single pending hide.
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
				Message msg = myHandler.obtainMessage(FADE_OUT);
				myHandler.removeMessages(FADE_OUT);
				myHandler.sendMessageDelayed(msg, 1000);

				isPrepared = true;
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
		});

		videoPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Reaching the end closes the activity instead of rewinding.
				finish();
			}
		});

		videoPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				// A drag pauses the player in onStopTrackingTouch; this restarts it unless the
				// user had paused with the play icon, and restarts the progress loop that
				// onStartTrackingTouch stopped.
				if (!isPaused) {
					videoPlayer.start();
				}
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}
		});

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				if (fromUser) {
					// Cast to long because duration times progress can pass the int limit: a
					// one-hour clip gives 3,600,000 * 1000. For a 200,000 ms clip, progress 250
					// gives 50,000 ms. Only user moves update it, so a touch without a drag seeks
					// to the last stored value.
					newposition = ((long) duration * progress) / 1000;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				mDragging = true;
				myHandler.removeMessages(PROGRESS_CHANGED);
				myHandler.removeMessages(FADE_OUT);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mDragging = false;
				videoPlayer.pause();
				videoPlayer.seekTo((int) newposition);

				Message msg = myHandler.obtainMessage(FADE_OUT);
				myHandler.removeMessages(FADE_OUT);
				myHandler.sendMessageDelayed(msg, 1000);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.d("mine", "onkeydown11");
		if (keyCode == KeyEvent.KEYCODE_BACK && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			Log.d("mine", "onkeydown22");
			// Back in portrait clears the shared StaticData and finishes both this activity and
			// the host AudioAndVideoActivity; in landscape it is left to onBackPressed.
			StaticData.resetData();
			// getInstance returns the most recently created instance of this activity.
			getInstance().finish();
			AudioAndVideoActivity.getInstantce().finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private class PlayControlListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// Every tap saves the position and restarts the one-second hide timer, so the controls
			// stay up briefly after each tap.
			currentPosition = videoPlayer.getCurrentPosition();
			Message msg = myHandler.obtainMessage(FADE_OUT);
			myHandler.removeMessages(FADE_OUT);
			myHandler.sendMessageDelayed(msg, 1000);
			switch (view.getId()) {
			case R.id.right_xm_rl_vv_iv_play:
				if (videoPlayer.isPlaying()) {
					videoPlayer.pause();
					// 暂停
					xm_rl_vv_iv_play.setImageResource(R.drawable.pause_play_button);
					myHandler.removeMessages(PROGRESS_CHANGED);
				} else {
					// Dragging to the very end (progress 1000) makes newposition equal duration,
					// so the next play tap rewinds to 0 first.
					if (newposition == duration) {
						newposition = 0;
						videoPlayer.seekTo((int) newposition);
					}
					videoPlayer.start();
					myHandler.sendEmptyMessage(PROGRESS_CHANGED);
					xm_rl_vv_iv_play.setImageResource(R.drawable.pause_button);
				}
				// isPaused follows the player after each tap, whatever paused it before.
				isPaused = !videoPlayer.isPlaying();

				break;
			}
		}
	}

	private void setFormatTime(TextView textView, int time) {
		// Milliseconds to HH:MM:SS: 3,725,000 ms gives tmp 3725, h 1, m 2, s 5, shown as 01:02:05;
		// hours are not wrapped, so 100 hours prints 100.
		int tmp = time / 1000;
		int s = tmp % 60;
		int m = tmp / 60 % 60;
		int h = tmp / 3600;
		String timeStr = String.format("%02d:%02d:%02d", h, m, s);
		textView.setText(timeStr);
	}

	/**
	 * Seek target in milliseconds, set by the seek bar and read by onStopTrackingTouch and the
	 * play-pause tap.
	 */
	private long newposition;

	/**
	 * INVISIBLE keeps the controls' space in the layout; removing PROGRESS_CHANGED ends the
	 * refresh loop until show or a play tap restarts it.
	 */
	public void hide() {
		xm_rl_rl_center.setVisibility(View.INVISIBLE);
		bottomWidgetLayout.setVisibility(View.INVISIBLE);
		myHandler.removeMessages(PROGRESS_CHANGED);
		mShowing = false;
	}

	private void show() {

		if (videoPlayer.isPlaying()) {
			if (videoPlayer.isPlaying()) {
				xm_rl_vv_iv_play.setImageResource(R.drawable.pause_button);
			} else {
				xm_rl_vv_iv_play.setImageResource(R.drawable.pause_play_button);
			}
		}

		// Makes the controls visible, restarts the progress loop and schedules a hide after 1.8
		// seconds, replacing any pending one.
		xm_rl_rl_center.setVisibility(View.VISIBLE);
		bottomWidgetLayout.setVisibility(View.VISIBLE);
		myHandler.sendEmptyMessage(PROGRESS_CHANGED);
		mShowing = true;
		Message msg = myHandler.obtainMessage(FADE_OUT);
		myHandler.removeMessages(FADE_OUT);
		myHandler.sendMessageDelayed(msg, 1800);
	}

	private OnTouchListener mTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the press toggles the controls; it also hands orientation back to the sensor,
			// releasing the portrait lock set by onBackPressed. Returning false leaves the event
			// to the player.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				if (mShowing) {
					hide();
				} else {
					show();
				}
			}
			return false;
		}
	};

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				// Each pass reschedules itself one second later, so the loop stops by itself while
				// dragging or before prepare and needs a new PROGRESS_CHANGED to restart.
				if (!mDragging && isPrepared) {
					setProgress();
					msg = obtainMessage(PROGRESS_CHANGED);
					sendMessageDelayed(msg, 1000);
				}
				break;
			case FADE_OUT:
				hide();
				break;

			}
			super.handleMessage(msg);
		}
	};

	private void setProgress() {
		int position = videoPlayer.getCurrentPosition();
		// Long math keeps 1000 * position from overflowing; 90,000 ms into a 360,000 ms clip gives
		// 250 of 1000.
		long pos = 1000L * position / duration;
		seekBar.setProgress((int) pos);
		setFormatTime(hasplayedTv, position);
	}

	class TeleListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			// On hang-up the icon follows the player's state and play_state is cleared, so a later
			// onResume does not restart playback.
			case TelephonyManager.CALL_STATE_IDLE:
				System.out.println("电话挂了");
				if (videoPlayer.isPlaying()) {
					myHandler.sendEmptyMessage(PROGRESS_CHANGED);
					xm_rl_vv_iv_play.setImageResource(R.drawable.pause_button);
				} else {
					xm_rl_vv_iv_play
							.setImageResource(R.drawable.pause_play_button);
				}
				// 电话挂断时，设置play_state状态为false
				play_state = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				// Stops the refresh loop, saves the position, then pauses and stops the player;
				// play_state is set so onResume would start it again.
				myHandler.removeMessages(PROGRESS_CHANGED);
				currentPosition = videoPlayer.getCurrentPosition();
				videoPlayer.pause();
				videoPlayer.stopPlayback();

				play_state = true;
				xm_rl_vv_iv_play.setImageResource(R.drawable.pause_play_button);
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		myHandler.removeMessages(PROGRESS_CHANGED);
		// Saves the position for onRestart and records whether playback was running so onResume
		// can restart it.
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

	@Override
	protected void onResume() {
		// Restarts only what onPause or TeleListener marked as playing.
		if (play_state) {
			videoPlayer.start();
			// Restarts the progress loop.
			myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			xm_rl_vv_iv_play.setImageResource(R.drawable.pause_button);
		} else {
			xm_rl_vv_iv_play.setImageResource(R.drawable.pause_play_button);
		}
		super.onResume();
	}

	@Override
	protected void onRestart() {
		// onRestart runs before onStart and onResume, so the seek lands before onResume restarts
		// the player.
		videoPlayer.seekTo(currentPosition);
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the call-state listener so TelephonyManager stops calling into this activity
		// after it is destroyed.
		mTelephonyMgr.listen(teleListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
	
	/**
	 * Reads the selected item from StaticData.allinfo at StaticData.position, so that index must
	 * be valid; only the teacher line stays visible, while the other four are filled but hidden.
	 */
	private void getVideoContent(){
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
}
