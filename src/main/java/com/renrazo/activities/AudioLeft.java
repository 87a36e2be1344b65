/*
 * Shows one course's audio player or its essay inside a tabbed parent activity. onCreate wires the
 * views, reads the course id from the intent and calls executeMediaPlayer. That method fetches and
 * parses the course on a worker thread, copies its fields into StaticData and posts a message code
 * to the handler, which then picks the UI to show. The static PlayingWork.mp player is shared by
 * the play button, the seek bar, next and previous, a call-state listener and the lifecycle
 * methods. Next and previous move StaticData.position through StaticData.allinfo and reload
 * through loadCourse.
 */
package com.renrazo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrazo.database.DBHelper;
import com.renrazo.dialog.CustomProgressdialog;
import com.renrazo.model.ContentInfo;
import com.renrazo.net.RequestJsonParser;
import com.renrazo.utils.HideWidget;
import com.renrazo.utils.Network;
import com.renrazo.utils.PlayingWork;
import com.renrazo.utils.SendAction;
import com.renrazo.utils.StaticData;
import com.renrazo.utils.ToolsPreferences;
import com.renrazo.utils.Traverse;
import com.jalrodex.tpocourse.aa.R;

import java.io.IOException;

/**
 * Acts as the click listener for back, next and previous, and as the seek bar listener; the play
 * button has its own listener set in onCreate.
 */
public class AudioLeft extends Activity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{

	PlayingWork pw;
	/**
	 * Stays 0 until a fetch finishes, then becomes 1 for a course with an essay or 2 for an
	 * audio-only course; handler case 3 reads it to decide which controls to show again.
	 */
	private int chooseLabel;
	private static SeekBar seekBar;
	private static TextView startTime;
	private static TextView stopTime;
	private static TextView title;
	private static TextView essay;
	private ImageView play;
	private ImageButton next;
	private ImageButton previous;
	private ImageButton back;
	private ImageView changeIcon;
	/**
	 * Set in onCreate and returned by getInstance; onKeyDown finishes the activity through it.
	 */
	private static AudioLeft instantce;
	private ContentInfo ce;
	private LinearLayout pLayout;
	CustomProgressdialog pd;
	private ScrollView sl;
	private LinearLayout fl;
	private LinearLayout ll;
    private int state;
    private DBHelper db;
	private Cursor cursor;
	private int tpoItemId;
	private TelephonyManager mTelephonyMgr;
	private TeleListener teleListener;
	
	/**
	 * True only while a phone call has paused playback; TeleListener clears it when the call ends,
	 * and onRestart resumes the player while it is still true.
	 */
	private boolean play_state=false;
	private String ccplayerJump="";
	/** Set by next and previous, so that the course they reach plays as soon as its audio is found. */
	private boolean playAfterMove;
	
	/**
	 * Built as a field initializer of the activity, so handleMessage runs on the UI thread; the
	 * fetch thread changes views only by posting these codes.
	 */
	public Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://音频正在缓冲中
				Toast.makeText(AudioLeft.this, "音频正在缓冲，请稍等", Toast.LENGTH_SHORT).show();
				break;
			case 2://已获取到音频地址
				sl.setVisibility(View.GONE);
				
				pd.dismiss();
				play.setBackgroundResource(R.drawable.pause_play_button);
				// Only loads started by loadCourse set playAfterMove, so a first open leaves
				// playback to the user's tap.
				if (playAfterMove) {
					// Plays through the play button's first-tap path, which loadCourse opened.
					playAfterMove = false;
					// loadCourse set StaticData.ccPlayerDemo to "ccplayerJump", so this click
					// takes the listener's else branch: it calls pw.play with the new audio and
					// clears the jump marker; message 7 then updates the title, the favourite icon
					// and the play icon.
					play.performClick();
					handler.sendEmptyMessage(7);
				}
				break;
			case 3://显示播放页面的控件
				// For an essay (1) only the top bar widgets come back; for audio (2) the play
				// controls and seek bar also return, and the play icon follows whether the player
				// is running.
				if(chooseLabel==1){
					HideWidget.showWidget(back, title,AudioAndVideoActivity.getInstantce().getAudioTab(),AudioAndVideoActivity.getInstantce().getCoursewareTab(),AudioAndVideoActivity.getInstantce().getVideoTab(),AudioAndVideoActivity.getInstantce().getAudioCollection());				
					}
				else if(chooseLabel==2){
					HideWidget.changePlayButton(PlayingWork.mp.isPlaying(), play);
					HideWidget.showWidget(back, title,AudioAndVideoActivity.getInstantce().getAudioTab(),AudioAndVideoActivity.getInstantce().getCoursewareTab(),AudioAndVideoActivity.getInstantce().getVideoTab(),AudioAndVideoActivity.getInstantce().getAudioCollection());
					HideWidget.showButton(play, next, previous);
					HideWidget.showSeekBar(seekBar, startTime, stopTime, pLayout);
					sl.setVisibility(View.GONE);
				}
				break;
				
			case 6://网络访问出错
				Toast.makeText(AudioLeft.this, "请检查你的网络，或网速太慢请求不到数据",
						Toast.LENGTH_SHORT).show();
				// After a failed fetch the play button stays disabled; no branch in this class
				// turns it back on.
				play.setEnabled(false);

				if (pd.isShowing()) {
					pd.dismiss();
				}
				break;
				
			case 7://更改收藏按钮状态
				AudioAndVideoActivity.getInstantce().setTitle(ce.getTitle());
				Traverse.changeCollection(AudioAndVideoActivity.getInstantce().getAudioCollection(),AudioLeft.this,false, cursor, db, tpoItemId);
				play.setBackgroundResource(R.drawable.pause_button);
				break;
				
			case 8://上一个：前面已经没有了
				Toast.makeText(AudioLeft.this,"已经播到第一首了，没有上一首", Toast.LENGTH_SHORT).show();
				if (pd.isShowing()) {
					pd.dismiss();
				}
				break;
			case 9://下一个：音频后面已经没有了
				Toast.makeText(AudioLeft.this,"已经播到最后一首了，没有下一首", Toast.LENGTH_SHORT).show();
				if (pd.isShowing()) {
					pd.dismiss();
				}
				
				break;
			case 10://音频尚未发布
				// Uses the id of the list entry at StaticData.position rather than tpoItemId;
				// loadCourse keeps the two equal.
				Traverse.changeCollection(AudioAndVideoActivity.getInstantce().getAudioCollection(),AudioLeft.this,false, cursor, db, StaticData.allinfo.get(StaticData.position).getId());
				Toast.makeText(AudioLeft.this, "该音频尚未发布", Toast.LENGTH_SHORT).show();
				sl.setVisibility(View.GONE);
				// fl is the panel for a course that has no published audio; loadCourse hides it
				// again before the next load.
				fl.setVisibility(View.VISIBLE);
				if (pd.isShowing()) {
					pd.dismiss();
				}
				break;
				
			case 11://显示范文页面
				AudioAndVideoActivity.getInstantce().getAudioTab().setText("看范文");
				HideWidget.hideButton(play, next, previous);			
				HideWidget.hideSeekBar(seekBar, startTime, stopTime, pLayout);
				
				changeIcon.setVisibility(View.GONE);

				if (pd.isShowing()) {
					pd.dismiss();
				}
				essay.setVisibility(View.VISIBLE);
				// The essay text comes from ce, which the fetch thread filled before posting 11.
				essay.setText(ce.getEssay());
				sl.setVisibility(View.VISIBLE);
				ll.setVisibility(View.GONE);
				Traverse.changeCollection(AudioAndVideoActivity.getInstantce().getAudioCollection(), AudioLeft.this, false, cursor, db,tpoItemId);

				break;
				
			case 12:	//收藏，但数据还没有获取到
				Toast.makeText(getApplicationContext(), "数据尚未获取到，不能收藏",Toast.LENGTH_SHORT).show();
				break;
				
			case 13:	//关闭进度条
				if(pd.isShowing() == true)
					pd.dismiss();
				break;
			default:
				break;
			}
		}

	};

	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audioleft);
		Log.d("mine","AudioLeft+onCreate()");
		instantce = AudioLeft.this;
		// Order matters: init assigns the views that doClick registers listeners on, and waitFor
		// creates pd before the no-network branch below calls pd.isShowing.
		init();
		doClick();
		waitFor();
		
		// Sets tpoItemId, which the favourite refresh and executeMediaPlayer below need.
		receiveMessage();
		//监听来电状态
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Lets TeleListener pause playback for a call and resume it afterwards, until onDestroy.
		teleListener = new TeleListener();
		mTelephonyMgr.listen(teleListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		changeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.audio_icon));
		
		startTime.setTextColor(Color.BLACK);
		stopTime.setTextColor(Color.BLACK);
		
		//收藏
		db = new DBHelper(this);
		Traverse.changeCollection(AudioAndVideoActivity.getInstantce().getAudioCollection(), AudioLeft.this, false, cursor, db, tpoItemId);
		
		// state is never assigned in this class, so PlayingWork receives its default 0.
		pw = new PlayingWork(AudioLeft.this, state,
				play, seekBar, startTime, stopTime);
		// With no network the fetch is skipped: the play button is disabled and only the favourite
		// icon is refreshed.
		if (!Network.netIsAvailable(AudioLeft.this)) {
			Toast.makeText(AudioLeft.this, "亲，请检查你的网络", Toast.LENGTH_SHORT).show();
			
			play.setEnabled(false);
			if (pd.isShowing())
				pd.dismiss();
			Traverse.changeCollection(AudioAndVideoActivity.getInstantce().getAudioCollection(), AudioLeft.this, false, cursor, db, tpoItemId);
			
		} else {
			executeMediaPlayer();
		}
	
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the first successful tap sets first_click_arg1, and while no next/previous
				// jump is pending, a tap just toggles pause and resume. When
				// PlayingWork.play_state is 1, the player is prepared again before it starts.
				if(ToolsPreferences.getPreferences("first_click_arg1", false) && !StaticData.ccPlayerDemo.equals("ccplayerJump"))
				{
					if (PlayingWork.mp.isPlaying()) {
						PlayingWork.mp.pause();
						play.setBackgroundResource(R.drawable.pause_play_button);
						SendAction.message(AudioLeft.this, "听音频", "听音频", "播放/暂停_按钮", StaticData.title);
					} else {
					    if (PlayingWork.play_state == 1) {
						    try {
							    PlayingWork.mp.prepare();
							    PlayingWork.mp.start();
							    play.setBackgroundResource(R.drawable.pause_button);
						    } catch (IllegalStateException e) {
							    e.printStackTrace();
						    } catch (IOException e) {
							    e.printStackTrace();
						    }
					    } else {
						    PlayingWork.mp.start();
						    play.setBackgroundResource(R.drawable.pause_button);
					    }
					    SendAction.message(AudioLeft.this, "听音频", "听音频", "播放/暂停_按钮", StaticData.title);
					}
				}
				else
				{
					Log.d("mine","StaticData.audio="+StaticData.audio);
					/*
					 * 音频路径为空，则执行executeMediaPlayer()重新加载音频，
					 * 不然，直接播放该音频路径
					 */
					if(StaticData.audio != null && StaticData.audio.replaceAll(" ","").length() != 0)
						pw.play(StaticData.audio);
					else
						executeMediaPlayer();
					// Once set, the preference sends every later tap to the toggle branch above.
					if(!ToolsPreferences.getPreferences("first_click_arg1", false))
						ToolsPreferences.setPreferences("first_click_arg1", true);
					
					// Clearing the jump marker makes the next tap a plain toggle again.
					StaticData.ccPlayerDemo = "";
				}		
				
			}
		});
		
	}
	
	
	@Override
	protected void onResume() {		
		Log.d("mine","AudioLeft+onResume()");
		super.onResume();
	}

	public static AudioLeft getInstance() {
		return instantce;
	}

	/*
	 * 获取传入的内容id
	 */
	 private void receiveMessage() {
			Intent intent = getIntent();
			// If the extra is missing the id is 0.
			tpoItemId = intent.getIntExtra(StaticData.tpoItemId, 0);		
		}
	private void executeMediaPlayer() {

		// Runs the network request off the UI thread, because Android does not allow network
		// access on the main thread.
		new Thread() {

			@Override
			public void run() {
				/*
				 *  获取某一item的内容id对应的音频、PPT等等信息
				 */
				String a = Network.getContentFromUrl("http://appbg.example/courses/show.json?id="+ tpoItemId);
				Log.d("mine","a="+a);
				// A null response means the request failed, which message 6 reports.
				if (a == null) {
					handler.sendEmptyMessage(6);
				} else {
					/*
					 * 解析该item的录音内容：
					 * 1.有范文
					 * 2.有音频
					 * 3.什么也没有
					 */
					ce = RequestJsonParser.getContent(a, ce);
					/*
					 * 把内容信息保存到StaticData
					 */
					getStaticInfo();
					
					// An essay that is null, blank or the literal text "null" counts as absent;
					// for example "   " trims to length 0, so the audio branch runs.
					if (ce.getEssay() == null
							|| ce.getEssay().trim().length() == 0
							|| "null".equals(ce.getEssay().toString())) {
						
						chooseLabel = 2;	//显示音频操作相关ui
						StaticData.chooselable = 2;
						
						// An audio course with no audio path shows the unpublished panel (10);
						// otherwise message 2 readies the play button.
						if (ce.getAudioPath() == null || ce.getAudioPath().trim().length() == 0) {					
							handler.sendEmptyMessage(10);
						} else
							handler.sendEmptyMessage(2);
					
					} else{		
						Traverse.changeCollection(AudioAndVideoActivity.getInstantce().getAudioCollection(), AudioLeft.this, false, cursor, db,tpoItemId);
						handler.sendEmptyMessage(11);//显示范文view
								
						chooseLabel = 1;	//显示范文相关ui
						StaticData.chooselable = 1;						
					}						
				}
			}
		}.start();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resumes only if a call paused playback and the call has not yet ended.
		if (play_state && PlayingWork.mp != null) {
			PlayingWork.mp.start();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Resetting the shared static player stops this screen's audio. Listening is switched off
		// with LISTEN_NONE so the listener gets no calls after destroy, and pw's timer is
		// cancelled.
		if(PlayingWork.mp != null)
			PlayingWork.mp.reset();
		mTelephonyMgr.listen(teleListener, PhoneStateListener.LISTEN_NONE);
		pw.cancelTimer();
		super.onDestroy();
	}
    private void init(){
    	// The view is cast to ImageButton, while the field is typed as ImageView.
    	play = (ImageButton) findViewById(R.id.audio_play);
    	play.setBackgroundResource(R.drawable.pause_play_button);
    	next = (ImageButton) findViewById(R.id.next);
    	previous = (ImageButton) findViewById(R.id.previous);
    	changeIcon = (ImageView) findViewById(R.id.changeIcon1);
    	startTime = (TextView) findViewById(R.id.starttime);
    	seekBar = (SeekBar) findViewById(R.id.pb);
    	stopTime = (TextView) findViewById(R.id.stoptime);
    	// The back button belongs to the parent AudioAndVideoActivity, so that activity's instance
    	// must exist before this one is created.
    	back = AudioAndVideoActivity.getInstantce().getContentBack();
    	pLayout = (LinearLayout) findViewById(R.id.lil);
    	essay = (TextView) findViewById(R.id.essay1);
    	sl = (ScrollView) findViewById(R.id.sl);
    	fl = (LinearLayout) findViewById(R.id.fl);
    	ll = (LinearLayout) findViewById(R.id.audio_left_ll);
    
    	AudioAndVideoActivity.getInstantce().getAudioTab().setBackgroundResource(R.drawable.listen_audio_normal);		
    }
    
    private void doClick(){
    	next.setOnClickListener(this);
    	back.setOnClickListener(this);
    	previous.setOnClickListener(this);
    	seekBar.setOnSeekBarChangeListener(this);
    	AudioAndVideoActivity.getInstantce().getAudioCollection().setOnClickListener(this);
    }
   
    /**
     * Saves the current list entry's name, id, teacher, upload, duration and picture as a
     * favourite through Traverse.traverseBook, using a new DBHelper.
     */
    public void exeuteFav(){
    	SendAction.message(getApplicationContext(), "听音频", "听音频", "点击收藏按钮", "收藏：" + StaticData.title);
		db = new DBHelper(this);
		Traverse.traverseBook(AudioAndVideoActivity.getInstantce().getAudioCollection(), this,false, cursor, db, StaticData.allinfo.get(StaticData.position).getClassName(), StaticData.allinfo.get(StaticData.position).getId(), StaticData.allinfo.get(StaticData.position).getTeacherName(), StaticData.allinfo.get(StaticData.position).getUpload(), StaticData.allinfo.get(StaticData.position).getDuration(), StaticData.allinfo.get(StaticData.position).getPicture());
    }
	@Override
	public void onClick(View v) {
		if (v == back) {
			StaticData.chooselable = 0;
			finish();
	    } else if (v == previous) {
			// Bounds are checked against the course list. Position 0 has no previous course and
			// sends 8; with 5 entries, position 4 has no next course and sends 9.
			if (StaticData.position <= 0)
				handler.sendEmptyMessage(8);
			else
				loadCourse(StaticData.position - 1);
		} else if (v == next) {
			if (StaticData.position >= StaticData.allinfo.size() - 1)
				handler.sendEmptyMessage(9);
			else
				loadCourse(StaticData.position + 1);
		}
	}

	/**
	 * Stops what the course left behind was playing and loads the course at that place of the
	 * course list; its audio, if it has one, plays at once.
	 */
	private void loadCourse(int position) {
		// Stops the old course's audio before loading the new one. playAfterMove makes handler
		// case 2 start playback, the jump marker sends that click down the load path, and waitFor
		// creates a new dialog for this load.
		PlayingWork.mp.reset();
		playAfterMove = true;
		StaticData.position = position;
		tpoItemId = StaticData.allinfo.get(position).getId();
		StaticData.ccPlayerDemo = "ccplayerJump";
		fl.setVisibility(View.GONE);
		waitFor();
		executeMediaPlayer();
	}
	

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Shows each progress change, whether from the player or from a drag, as formatted time.
		startTime.setText(PlayingWork.forMateTime(progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeking happens only while the player is running, so a drag during pause moves the bar
		// but not the playback position.
		int progress = seekBar.getProgress();
		seekBar.setProgress(progress);
		if(PlayingWork.mp.isPlaying()){
			PlayingWork.mp.seekTo(seekBar.getProgress());
		}	
	}
	
	public void waitFor(){
		pd = new CustomProgressdialog(this, "正在加载...",true,true);
	}
	
	/**
	 * Runs on the fetch thread and copies the parsed course into static StaticData fields, where
	 * the play button and other screens read it.
	 */
	void getStaticInfo(){
		StaticData.audio = ce.getAudioPath();
		StaticData.ppt = ce.getPpt();
		StaticData.video = ce.getVideo();
		StaticData.teachername = ce.getTeachername();
		StaticData.category = ce.getCategory();
		StaticData.label = ce.getLabel();
		StaticData.introduce = ce.getIntroduce();
		StaticData.upload = ce.getUpload();
		StaticData.essay=ce.getEssay();
		StaticData.contentid = ce.getId();
		StaticData.title = ce.getTitle();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Resets the shared label to 0, as the back button does.
		StaticData.chooselable = 0;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("mine", "onkeydown11");
		// The back key clears StaticData and finishes both this activity and its parent before the
		// normal key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("mine", "onkeydown22");
			StaticData.resetData();
			getInstance().finish();
			AudioAndVideoActivity.getInstantce().finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Ringing or off-hook pauses the player only if it is playing and sets play_state; idle
	 * resumes it only when play_state is set, then clears the flag so the next idle does nothing.
	 */
	class TeleListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				System.out.println("电话挂了");
				if (PlayingWork.mp != null && play_state) {
					PlayingWork.mp.start();
					play_state = false;
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:
				System.out.println("电话来了");
				if (PlayingWork.mp != null && PlayingWork.mp.isPlaying()) {
					PlayingWork.mp.pause();
					play_state = true;
				}
				break;
			default:
				break;
			}
		}
	}
	
}
