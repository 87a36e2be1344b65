/*
 * Robolectric tests for the more screen, run against a local CourseServer started once per class.
 * openMore reaches the screen as a user does, through the topic grid's popup menu. installStore
 * registers the store package, which switches store-dependent actions from a toast to an Intent.
 * The first test covers the cache size, clearing the cache, rating and the screen's navigation.
 * The other two drive the version check through MyDialog.dlg, which checkVersion clears first so
 * each wait only sees a dialog shown by that check.
 */
package com.evnevo.more.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.widget.TextView;

import com.evnevo.more.util.MyDialog;
import com.jalrodex.tpocourse.aa.R;
import com.renrazo.activities.Screens;
import com.renrazo.activities.TPOActivity;

import courseserver.CourseServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The more screen, the update check and their analytics hits. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	/**
	 * The package that store Intents go to; it is absent until installStore runs.
	 */
	static final String STORE = "com.qihoo.appstore";

	@BeforeClass
	public static void startServer() throws Exception {
		CourseServer.start();
	}

	/** Opens the more screen from the topic grid's menu, as a user does. */
	static MoreActivity openMore() {
		TPOActivity grid = Robolectric.buildActivity(TPOActivity.class).setup().get();
		// Opens the popup, whose more item then starts MoreActivity.
		grid.findViewById(R.id.tpo_popuwindow).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.window_more).performClick();
		// Builds the activity from the Intent the grid actually started, so its extras match a
		// real launch.
		return Robolectric.buildActivity(MoreActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
	}

	static void installStore() {
		PackageInfo store = new PackageInfo();
		store.packageName = STORE;
		// A bare PackageInfo is enough for a getPackageInfo lookup by name to succeed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
	}

	static Intent started(Activity from) {
		// Each call consumes the next started Intent, so calls must follow the order of the
		// clicks.
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void showsCacheClearsItRatesAndOpensOtherScreens() throws Exception {
		PackageInfo self = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
		PackageStats stats = new PackageStats(self.packageName);
		// The expected label implies units of 1000: 2048 / 1000 = 2.048, shown as "2.05 kB".
		stats.cacheSize = 2048;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(self, stats);
		MoreActivity more = openMore();
		// Runs the posted package-size callback before the label is read.
		shadowOf(Looper.getMainLooper()).idle();
		TextView cache = (TextView) more.findViewById(R.id.xm_tv_common_cache);
		assertEquals("2.05 kB", cache.getText().toString());
		assertTrue(Screens.hit("&cd", MoreActivity.class.getName()));

		// One file goes in the cache folder and one in the files folder; clearing must remove the
		// first and keep the second.
		File cached = new File(more.getCacheDir(), "picture.png");
		new FileOutputStream(cached).close();
		File kept = new File(more.getFilesDir(), "notes.txt");
		new FileOutputStream(kept).close();
		more.findViewById(R.id.xm_rl_common_remove).performClick();
		assertFalse(cached.exists());
		assertTrue(kept.exists());
		assertEquals("0KB", cache.getText().toString());
		assertTrue(Screens.hit("&ea", "清除缓存"));

		more.findViewById(R.id.xm_rl_common_score).performClick();
		// Without the store package, rating only toasts.
		assertEquals("请下载360手机助手", ShadowToast.getTextOfLatestToast());
		installStore();
		more.findViewById(R.id.xm_rl_common_score).performClick();
		Intent rate = started(more);
		assertEquals(STORE, rate.getComponent().getPackageName());
		// The rating Intent goes to the store package with a market URI naming this app.
		assertEquals("market://details?id=" + more.getPackageName(), rate.getDataString());

		more.findViewById(R.id.xm_rl_common_xlyy).performClick();
		assertEquals(AppsActivity.class.getName(), started(more).getComponent().getClassName());
		more.findViewById(R.id.xm_rl_common_feedback).performClick();
		assertEquals(FeedBackActivity.class.getName(), started(more).getComponent().getClassName());
		// Back starts the grid and finishes this screen.
		more.findViewById(R.id.xm_z_common_xlyy_back).performClick();
		assertEquals(TPOActivity.class.getName(), started(more).getComponent().getClassName());
		assertTrue(more.isFinishing());
	}

	private static void checkVersion(MoreActivity more) {
		// Cleared so that the wait below only passes for a dialog shown by this click.
		MyDialog.dlg = null;
		more.findViewById(R.id.xm_rl_common_update).performClick();
	}

	@Test
	public void newerVersionOffersTheStore() throws Exception {
		MoreActivity more = openMore();
		checkVersion(more);
		Screens.waitFor(() -> MyDialog.dlg != null && MyDialog.dlg.isShowing());
		Dialog dialog = MyDialog.dlg;
		dialog.findViewById(R.id.test_yes).performClick();
		assertEquals("请下载360手机助手", ShadowToast.getTextOfLatestToast());
		// Confirming dismisses the dialog even when the store is missing.
		assertFalse(dialog.isShowing());
		assertTrue(Screens.hit("&ea", "检测新版本"));

		installStore();
		checkVersion(more);
		Screens.waitFor(() -> MyDialog.dlg != null && MyDialog.dlg.isShowing());
		MyDialog.dlg.findViewById(R.id.test_yes).performClick();
		assertEquals(STORE, started(more).getComponent().getPackageName());

		checkVersion(more);
		Screens.waitFor(() -> MyDialog.dlg != null && MyDialog.dlg.isShowing());
		MyDialog.dlg.findViewById(R.id.test_no).performClick();
		// Declining closes the dialog without starting anything.
		assertFalse(MyDialog.dlg.isShowing());

		// The network dialog is kept where its listeners can dismiss it.
		MyDialog.dlg = null;
		new MyDialog(more).showNetDg(null, v -> MyDialog.dlg.dismiss(), null);
		Dialog network = ShadowDialog.getLatestDialog();
		network.findViewById(R.id.test_no).performClick();
		assertFalse(network.isShowing());
	}

	@Test
	public void sameVersionIsLatestAndNoAnswerAsksForNetwork() throws Exception {
		MoreActivity more = openMore();
		// The installed versionCode is raised to 2, after which the check reports the app as
		// current and shows no dialog.
		shadowOf(more.getPackageManager()).getInternalMutablePackageInfo(more.getPackageName()).versionCode = 2;
		checkVersion(more);
		Screens.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, MyDialog.dlg);

		// With the server down, the check toasts a network message instead.
		CourseServer.stop();
		try {
			checkVersion(more);
			Screens.waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restarted in finally so the following tests have a server even after a failed
			// assertion.
			CourseServer.start();
		}
	}
}
