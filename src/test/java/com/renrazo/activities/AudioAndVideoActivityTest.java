/*
 * Robolectric tests for the course screen. The screen hosts audio, courseware and video as child
 * activities of one local activity manager and shows one of them at a time in a content frame.
 * Each test opens a course the way a user does, from its question's course list, and waits until
 * StaticData.contentid holds the expected id. freshProcess first resets the shared audio player
 * and statics and registers the audio files' durations. Helpers fetch a tab by its class name and
 * find which tab's window is shown. The tests cover tab switching, playback and seeking, offline
 * use, previous and next, favourites, landscape Back and teardown.
 */
package com.renrazo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dreamwin.player.CCPlayer;
import com.jalrodex.tpocourse.aa.R;
import com.renrazo.database.DBHelper;
import com.renrazo.utils.PlayingWork;
import com.renrazo.utils.StaticData;

import courseserver.CourseServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The course screen's tabs, audio and essay, courseware and video, favourite. */
@RunWith(RobolectricTestRunner.class)
public class AudioAndVideoActivityTest {
	/**
	 * Kept from openCourse so tests can drive configuration changes and the lifecycle of the
	 * current screen.
	 */
	private ActivityController<AudioAndVideoActivity> controller;

	@BeforeClass
	public static void startServer() throws Exception {
		CourseServer.start();
	}

	@Before
	public void freshProcess() {
		// A new process starts with no audio playing and these statics unset; Robolectric keeps
		// them between tests.
		if (PlayingWork.mp != null) {
			// Reset returns the shared player to its idle state, so a track from the previous test
			// can't still be playing.
			PlayingWork.mp.reset();
		}
		StaticData.ccPlayerDemo = null;
		StaticData.contentid = 0;
		for (String audio : new String[] {"102", "104", "105"}) {
			// ShadowMediaPlayer only plays sources it has been told about; each of these tracks
			// lasts 120 000 ms and prepares with no delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://appbg.example/audio/" + audio + ".mp3"),
					new ShadowMediaPlayer.MediaInfo(120000, 0));
		}
	}

	/** Opens a course from its question's course list, as a user does, and waits for it to load. */
	private AudioAndVideoActivity openCourse(int question, int row, int id) throws Exception {
		// Goes through the question's course list so the course screen gets the same Intent and
		// list position as a real tap.
		TPODetailActivity detail = TPODetailActivityTest.openCourseList(question);
		Screens.tapItem(TPODetailActivityTest.courseList(), row);
		controller = Robolectric.buildActivity(AudioAndVideoActivity.class, Screens.started(detail, AudioAndVideoActivity.class)).setup();
		// The content id is set only once the course has loaded, so tests must not read course
		// data before this.
		Screens.waitFor(() -> StaticData.contentid == id);
		return controller.get();
	}

	private static AudioLeft audio(AudioAndVideoActivity group) {
		// Tabs are child activities registered under their class names, so they can be fetched
		// without touching the screen.
		return (AudioLeft) group.getLocalActivityManager().getActivity(AudioLeft.class.getName());
	}

	private static CCMePlayerActivity courseware(AudioAndVideoActivity group) {
		return (CCMePlayerActivity) group.getLocalActivityManager().getActivity(CCMePlayerActivity.class.getName());
	}

	private static VideoRightActivity video(AudioAndVideoActivity group) {
		return (VideoRightActivity) group.getLocalActivityManager().getActivity(VideoRightActivity.class.getName());
	}

	private static View shown(AudioAndVideoActivity group) {
		// The first child of the content frame is the decor view of whichever tab is shown.
		return ((ViewGroup) group.findViewById(R.id.td_audio_video_fl_content)).getChildAt(0);
	}

	private static void pressBack(Activity activity) {
		// A key down and a key up together make one Back press, as the hardware sends it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static int background(View view) {
		// The drawable resource the view's background was created from, used to read highlight and
		// star states.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void tabsSwitchPauseWhatIsLeftAndBackCloses() throws Exception {
		// On question 1, row 1 is course 102, which has audio and courseware.
		AudioAndVideoActivity group = openCourse(1, 1, 102);
		assertEquals("TPO1-Passage1-1", ((TextView) group.findViewById(R.id.contenttitle)).getText().toString());
		// The courseware tab is the one shown on opening.
		assertEquals(courseware(group).getWindow().getDecorView(), shown(group));
		assertTrue(Screens.hit("&cd", "看课件"));

		group.findViewById(R.id.rg1).performClick();
		assertEquals(audio(group).getWindow().getDecorView(), shown(group));
		assertEquals(R.drawable.listen_audio_highlighted, background(group.findViewById(R.id.rg1)));
		audio(group).findViewById(R.id.audio_play).performClick();
		assertTrue(PlayingWork.mp.isPlaying());

		group.findViewById(R.id.rg2).performClick();
		// Switching to the courseware tab pauses the audio.
		assertFalse(PlayingWork.mp.isPlaying());
		assertEquals(courseware(group).getWindow().getDecorView(), shown(group));
		assertEquals(R.drawable.look_courseware_highlighted, background(group.findViewById(R.id.rg2)));
		courseware(group).findViewById(R.id.xm_rl_vv_iv_play).performClick();
		// The player starts from a posted task, so the main looper must run before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		CCPlayer player = (CCPlayer) courseware(group).findViewById(R.id.xm_vv_sp);
		assertTrue(player.isPlaying());

		group.findViewById(R.id.rg3).performClick();
		// Switching to the video tab pauses the courseware player.
		assertFalse(player.isPlaying());
		assertEquals(video(group).getWindow().getDecorView(), shown(group));

		group.findViewById(R.id.contentback).performClick();
		assertTrue(group.isFinishing());
		// Closing clears the shared title.
		assertEquals("", StaticData.title);
	}

	@Test
	public void essayCourseShowsItsText() throws Exception {
		// Row 0 is course 101, an essay course.
		AudioAndVideoActivity group = openCourse(1, 0, 101);
		group.findViewById(R.id.rg1).performClick();
		AudioLeft audio = audio(group);
		Screens.waitFor(() -> audio.findViewById(R.id.sl).getVisibility() == View.VISIBLE);
		assertEquals("The passage explains how glaciers shape valleys over thousands of years.",
				((TextView) audio.findViewById(R.id.essay1)).getText().toString());
		// For an essay the audio tab is relabelled and its play button hidden.
		assertEquals("看范文", ((TextView) group.findViewById(R.id.rg1)).getText().toString());
		assertEquals(View.GONE, audio.findViewById(R.id.audio_play).getVisibility());
	}

	@Test
	public void audioPlaysPausesResumesShowsProgressAndSeeks() throws Exception {
		AudioAndVideoActivity group = openCourse(1, 1, 102);
		group.findViewById(R.id.rg1).performClick();
		AudioLeft audio = audio(group);
		View play = audio.findViewById(R.id.audio_play);
		play.performClick();
		assertTrue(PlayingWork.mp.isPlaying());

		// Advancing the clock 5 s lets the progress timer move the start label to 00:05; the 120
		// 000 ms track shows 02:00.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		TextView start = (TextView) audio.findViewById(R.id.starttime);
		TextView stop = (TextView) audio.findViewById(R.id.stoptime);
		Screens.waitFor(() -> start.getText().toString().equals("00:05") && stop.getText().toString().equals("02:00"));

		SeekBar bar = (SeekBar) audio.findViewById(R.id.pb);
		// The bar's maximum is the track length in milliseconds.
		Screens.waitFor(() -> bar.getMax() == 120000);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		// A frame drawn meanwhile (the progress timer redraws the play button) would move the clock
		// that the player's position follows, so frames take no time while the seek is read.
		Duration frame = ShadowChoreographer.getFrameDelay();
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		drag.onStartTrackingTouch(bar);
		// 60 000 ms is half of the 120 000 ms track.
		bar.setProgress(60000);
		drag.onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(60000, PlayingWork.mp.getCurrentPosition());
		// Restoring the frame delay keeps this change from reaching later tests.
		ShadowChoreographer.setFrameDelay(frame);

		play.performClick();
		assertFalse(PlayingWork.mp.isPlaying());
		play.performClick();
		assertTrue(PlayingWork.mp.isPlaying());
		// At or past 60 000 ms, because the clock may move between resuming and reading.
		assertTrue(PlayingWork.mp.getCurrentPosition() >= 60000);
	}

	@Test
	public void courseWithNeitherShowsNotPublished() throws Exception {
		// Row 2 is course 103, which has neither audio nor an essay.
		AudioAndVideoActivity group = openCourse(1, 2, 103);
		group.findViewById(R.id.rg1).performClick();
		Screens.waitFor(() -> audio(group).findViewById(R.id.fl).getVisibility() == View.VISIBLE);
		assertEquals("该音频尚未发布", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutNetworkPlayIsDisabled() throws Exception {
		TPODetailActivity detail = TPODetailActivityTest.openCourseList(1);
		Screens.tapItem(TPODetailActivityTest.courseList(), 1);
		Intent intent = Screens.started(detail, AudioAndVideoActivity.class);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is removed before the screen is built, so its first check sees none.
		shadowOf(cm).setActiveNetworkInfo(null);
		AudioAndVideoActivity group = Robolectric.buildActivity(AudioAndVideoActivity.class, intent).setup().get();
		assertEquals("亲，请检查你的网络", ShadowToast.getTextOfLatestToast());
		assertFalse(audio(group).findViewById(R.id.audio_play).isEnabled());
	}

	@Test
	public void nextAndPreviousMoveThroughTheCourseList() throws Exception {
		AudioAndVideoActivity group = openCourse(1, 1, 102);
		// Course 101 is stored as a favourite, so the star must change as the course changes.
		new DBHelper(group).insert_collection(101, "TPO1 Passage1 第1题 范文", "2014-03-01", "王老师", "http://appbg.example/images/teacher1.png", "12:30", "阅读");
		group.findViewById(R.id.rg1).performClick();
		AudioLeft audio = audio(group);
		View star = group.findViewById(R.id.audiocollection);
		audio.findViewById(R.id.audio_play).performClick();
		assertTrue(PlayingWork.mp.isPlaying());
		// Going back from 102 to 101 stops the playing track.
		audio.findViewById(R.id.previous).performClick();
		Screens.waitFor(() -> StaticData.contentid == 101 && audio.findViewById(R.id.sl).getVisibility() == View.VISIBLE);
		assertFalse(PlayingWork.mp.isPlaying());
		assertEquals(R.drawable.soucang_queren, background(star));

		audio.findViewById(R.id.next).performClick();
		// Next from 101 to 102 loads the course and starts its audio.
		Screens.waitFor(() -> StaticData.contentid == 102 && PlayingWork.mp.isPlaying());
		assertEquals("TPO1 Passage1 第1题 音频", ((TextView) group.findViewById(R.id.contenttitle)).getText().toString());
		assertEquals(R.drawable.soucang_moren, background(star));
		assertEquals(R.drawable.pause_button, background(audio.findViewById(R.id.audio_play)));
		audio.findViewById(R.id.audio_play).performClick();
		assertFalse(PlayingWork.mp.isPlaying());

		audio.findViewById(R.id.next).performClick();
		Screens.waitFor(() -> StaticData.contentid == 103 && audio.findViewById(R.id.fl).getVisibility() == View.VISIBLE);
		// Course 103 sits at index 2 of the list, its last row.
		assertEquals(2, StaticData.position);
		// Next on the last course only toasts.
		audio.findViewById(R.id.next).performClick();
		Screens.settle();
		assertEquals("已经播到最后一首了，没有下一首", ShadowToast.getTextOfLatestToast());

		// Question 2 has the single course 104, so previous has nowhere to go.
		AudioAndVideoActivity single = openCourse(2, 0, 104);
		single.findViewById(R.id.rg1).performClick();
		audio(single).findViewById(R.id.previous).performClick();
		Screens.settle();
		assertEquals("已经播到第一首了，没有上一首", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void coursewareAndVideoPlayWithControlsSeekAndRotation() throws Exception {
		AudioAndVideoActivity group = openCourse(1, 1, 102);
		CCMePlayerActivity courseware = courseware(group);
		courseware.findViewById(R.id.xm_rl_vv_iv_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		CCPlayer player = (CCPlayer) courseware.findViewById(R.id.xm_vv_sp);
		ShadowVideoView shadowPlayer = shadowOf(player);
		assertEquals("cc://YOUR_CC_USER_ID/PPT102", shadowPlayer.getVideoPath());
		assertTrue(player.isPlaying());
		View controls = courseware.findViewById(R.id.video_widget_bottom);
		// The controls start hidden.
		assertEquals(View.INVISIBLE, controls.getVisibility());

		MediaPlayer media = new MediaPlayer();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("PPT102"), new ShadowMediaPlayer.MediaInfo(600000, 0));
		media.setDataSource("PPT102");
		media.prepare();
		// A 600 000 ms media is prepared by hand and handed to the player's prepared listener, and
		// the duration label reads 00:10:00.
		shadowPlayer.getOnPreparedListener().onPrepared(media);
		assertEquals("00:10:00", ((TextView) courseware.findViewById(R.id.video_duration)).getText().toString());

		long now = SystemClock.uptimeMillis();
		player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A touch shows the controls, and after 2 s they hide again.
		assertEquals(View.VISIBLE, controls.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.INVISIBLE, controls.getVisibility());

		SeekBar bar = (SeekBar) courseware.findViewById(R.id.video_pb_seekbar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		// The seek bar's steps are thousandths of the duration here: 500 gives 300 000 of 600 000
		// ms, and 250 gives 150 000.
		bar.setProgress(500);
		// Reported with fromUser true, as a real drag reports it.
		drag.onProgressChanged(bar, 500, true);
		drag.onStopTrackingTouch(bar);
		assertEquals(300000, player.getCurrentPosition());
		assertTrue(player.isPlaying());

		// A call pauses the video; played again, it keeps playing through the next drag.
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) courseware.getSystemService(Context.TELEPHONY_SERVICE));
		// A ringing call pauses the video.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(player.isPlaying());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		courseware.findViewById(R.id.xm_rl_vv_iv_play).performClick();
		assertTrue(player.isPlaying());
		drag.onStartTrackingTouch(bar);
		drag.onProgressChanged(bar, 250, true);
		drag.onStopTrackingTouch(bar);
		assertEquals(150000, player.getCurrentPosition());
		assertTrue(player.isPlaying());

		// In landscape, Back on either player only asks for portrait and closes nothing.
		RuntimeEnvironment.setQualifiers("+land");
		// Passing the new configuration runs the screen's configuration-change handling; in
		// landscape the top bar and the courseware controls are hidden.
		controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
		assertEquals(View.GONE, group.findViewById(R.id.topall).getVisibility());
		assertEquals(View.GONE, courseware.findViewById(R.id.cc_play_bottom).getVisibility());
		pressBack(courseware);
		group.findViewById(R.id.rg3).performClick();
		pressBack(video(group));
		assertFalse(group.isFinishing());
		// Back in landscape only requests portrait on either player.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, courseware.getRequestedOrientation());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video(group).getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
		assertEquals(View.VISIBLE, group.findViewById(R.id.topall).getVisibility());

		video(group).findViewById(R.id.right_xm_rl_vv_iv_play).performClick();
		assertEquals("cc://YOUR_CC_USER_ID/VIDEO102", shadowOf((CCPlayer) video(group).findViewById(R.id.right_xm_vv_sp)).getVideoPath());
	}

	@Test
	public void unpublishedCoursewareShowsIconAndToast() throws Exception {
		AudioAndVideoActivity group = openCourse(1, 2, 103);
		courseware(group).findViewById(R.id.xm_rl_vv_iv_play).performClick();
		assertEquals(View.VISIBLE, courseware(group).findViewById(R.id.noticonexist).getVisibility());
		assertEquals("尚未发布课件", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void starTogglesFavouriteAndEveryTabShowsIt() throws Exception {
		AudioAndVideoActivity group = openCourse(1, 1, 102);
		View star = group.findViewById(R.id.audiocollection);
		star.performClick();
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.hit("&ea", "收藏"));
		Cursor rows = new DBHelper(group).query_collection();
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		// The stored row carries the course id in its webid column.
		assertEquals(102, rows.getInt(rows.getColumnIndex("webid")));
		assertEquals(R.drawable.soucang_queren, background(star));
		// Destroying the screen makes the next open read the star state from the database.
		controller.pause().stop().destroy();

		AudioAndVideoActivity again = openCourse(1, 1, 102);
		View starAgain = again.findViewById(R.id.audiocollection);
		assertEquals(R.drawable.soucang_queren, background(starAgain));
		again.findViewById(R.id.rg1).performClick();
		starAgain.performClick();
		// A second press removes the favourite again.
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new DBHelper(again).query_collection().getCount());
		assertEquals(R.drawable.soucang_moren, background(starAgain));
	}

	private static long timerThreads() {
		// Counts live threads with java.util.Timer's default name prefix.
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
	}

	@Test
	public void progressEndsWithTheTrackAndTheClosedScreenLeavesNothingRunning() throws Exception {
		// The baseline count is taken before this test starts any timer.
		long timers = timerThreads();
		// A 1000 ms track ends quickly, so the progress thread should finish with it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://appbg.example/audio/102.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		AudioAndVideoActivity group = openCourse(1, 1, 102);
		group.findViewById(R.id.rg1).performClick();
		audio(group).findViewById(R.id.audio_play).performClick();
		// The progress thread is read by reflection and given 5 s to end.
		Thread progress = ReflectionHelpers.getField(audio(group).pw, "thread");
		progress.join(5000);
		assertFalse(progress.isAlive());

		// The tabs are captured before destroy, while the manager still returns them.
		Activity[] tabs = {audio(group), courseware(group), video(group)};
		controller.pause().stop().destroy();
		// The closed screen's tabs no longer listen to calls, and its progress timer stops.
		for (Activity tab : tabs) {
			// Asks each tab's telephony shadow for listeners registered for call-state changes.
			Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(shadowOf((TelephonyManager) tab.getSystemService(Context.TELEPHONY_SERVICE)),
					"getListenersForFlags", ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
			assertFalse(listeners.iterator().hasNext());
		}
		// Waits until the number of timer threads falls back to the baseline.
		Screens.waitFor(() -> timerThreads() == timers);
	}

	@Test
	public void timesAreShownAsMinutesAndSeconds() {
		// 125 000 ms is 2 min 5 s, shown as "02:05"; 9000 ms is shown as "00:09".
		assertEquals("02:05", PlayingWork.forMateTime(125000));
		assertEquals("00:09", PlayingWork.forMateTime(9000));
	}
}
