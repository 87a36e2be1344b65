/*
 * Robolectric tests for the other-apps screen, run against a local CourseServer started once per
 * class. openApps reaches the screen the way a user does, through the more screen's item, so the
 * activity starts with the Intent that click really produced. rows unwraps PullListView's header
 * and footer adapter to reach the data rows only. The first test checks row text and icons, then a
 * pull refresh and a footer load, then the store handoff. The second stops the server to check the
 * failure toast and the retry button.
 */
package com.evnevo.more.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evnevo.more.mylistview.PullListView;
import com.jalrodex.tpocourse.aa.R;
import com.renrazo.activities.Screens;

import courseserver.CourseServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Other apps, with its pull to refresh and load more. */
@RunWith(RobolectricTestRunner.class)
public class AppsActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		CourseServer.start();
	}

	static AppsActivity openApps() {
		MoreActivity more = MoreActivityTest.openMore();
		more.findViewById(R.id.xm_rl_common_xlyy).performClick();
		// setup runs create, start and resume, so the first load has begun on return.
		return Robolectric.buildActivity(AppsActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
	}

	private static ListAdapter rows(PullListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The result stays null until the activity sets an adapter, which is what the waits poll
		// for.
		return adapter == null ? null : adapter.getWrappedAdapter();
	}

	private static void pullDown(PullListView list, float distance) {
		long now = SystemClock.uptimeMillis();
		// The three events share a timestamp; only the y coordinate moves.
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The finger moves down by distance, which feeds PullListView's travel.
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
		// Releasing past the threshold starts the refresh.
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
	}

	@Test
	public void listsOtherAppsReloadsAndOpensTheStore() throws Exception {
		AppsActivity apps = openApps();
		PullListView list = (PullListView) apps.findViewById(R.id.xm_common_lv);
		Screens.waitFor(() -> rows(list) != null);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			View row = rows(list).getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.xm_common_more_list_item_name)).getText().toString());
			ImageView icon = (ImageView) row.findViewById(R.id.xm_common_more_list_item_iv);
			// Waits until the row's icon has been replaced by a decoded bitmap 48 px wide.
			Screens.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 48);
		}
		assertEquals(List.of("雅思词汇", "GRE阅读"), names);
		View first = rows(list).getView(0, null, list);
		assertEquals("雅思核心词汇", ((TextView) first.findViewById(R.id.xm_common_more_list_item_des)).getText().toString());
		assertEquals("2014-06-02", ((TextView) first.findViewById(R.id.xm_common_more_list_item_time)).getText().toString());

		// Identity is kept, because a finished refresh or load installs a new adapter.
		ListAdapter loaded = rows(list);
		// 400 px of travel grows the header by 222 px, past the refresh threshold.
		pullDown(list, 400);
		Screens.waitFor(() -> rows(list) != loaded);
		ListAdapter refreshed = rows(list);
		// Clicks the footer as a user does, which asks the listener for more rows.
		list.findViewById(R.id.listview_footer_content).performClick();
		Screens.waitFor(() -> rows(list) != refreshed);
		assertNotSame(loaded, rows(list));
		// The row count stays at 2 after the load.
		assertEquals(2, rows(list).getCount());

		// Position 0 is the header, so position 1 is the first app.
		list.performItemClick(null, 1, 0);
		// Without the store package installed, the tap only toasts.
		assertEquals("请下载360手机助手", ShadowToast.getTextOfLatestToast());
		MoreActivityTest.installStore();
		list.performItemClick(null, 1, 0);
		Intent store = shadowOf(apps).getNextStartedActivity();
		assertEquals(MoreActivityTest.STORE, store.getComponent().getPackageName());
		// The Intent goes to the store with a market URI naming the app's package.
		assertEquals("market://details?id=com.example.ielts", store.getDataString());
		assertTrue(Screens.hit("&el", "下载的应用名称是：雅思词汇"));
	}

	@Test
	public void failureToastsAndRetryReloads() throws Exception {
		// Stopped before opening, so the very first load fails.
		CourseServer.stop();
		AppsActivity apps;
		try {
			apps = openApps();
			Screens.waitFor(() -> apps.findViewById(R.id.xm_common_addrefresh).getVisibility() == View.VISIBLE);
			assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
		} finally {
			// Restarted in finally so later tests have a server even after a failed assertion.
			CourseServer.start();
		}
		PullListView list = (PullListView) apps.findViewById(R.id.xm_common_lv);
		// The retry button reloads once the server is back, and then hides.
		apps.findViewById(R.id.xm_common_addrefresh).performClick();
		Screens.waitFor(() -> rows(list) != null && rows(list).getCount() == 2);
		assertEquals(View.GONE, apps.findViewById(R.id.xm_common_addrefresh).getVisibility());
	}
}
