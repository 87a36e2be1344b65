/*
 * Robolectric tests for TPOActivity, the topic grid. The grid loads its topics from the course
 * server, stores them in DBHelperTPO and sorts them as text, and the next start shows that stored
 * list at once. Without network or cache, a banner and a toast appear, and tapping the banner
 * retries. Usage statistics go to the server once per app version, and the version is only stored
 * when the server answers. The menu popup opens Collection or MoreActivity. The course server's
 * record of received posts is shared by every test in the class.
 */
package com.renrazo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnevo.more.activities.MoreActivity;
import com.jalrodex.tpocourse.aa.R;
import com.renrazo.database.DBHelperTPO;
import com.renrazo.utils.StaticData;
import com.renrazo.utils.ToolsPreferences;

import courseserver.CourseServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The topic grid, the usage statistics and the menu. */
@RunWith(RobolectricTestRunner.class)
public class TPOActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// The server starts once for the class. statisticsWithoutAnswerKeepNoVersion stops it and
		// restarts it again in its finally block.
		CourseServer.start();
	}

	/**
	 * Each cell is built through the adapter and its number text is read. For example, topic
	 * "TPO10" shows "10".
	 */
	static List<String> numbersShown(GridView grid) {
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			numbers.add(((TextView) cell.findViewById(R.id.top_grid_layout_tv_num)).getText().toString());
		}
		return numbers;
	}

	/**
	 * The result may be null or have no adapter while a retry is pending, which is why the retry
	 * test checks both.
	 */
	static GridView grid(TPOActivity activity) {
		return (GridView) activity.findViewById(R.id.tpo_act_grid);
	}

	@Test
	public void gridShowsServerTopicsSortedKeepsThemAndOpensSections() throws Exception {
		TPOActivity first = Robolectric.buildActivity(TPOActivity.class).setup().get();
		// The grid fills in after the server answers, so the test polls until five cells are
		// present.
		Screens.waitFor(() -> grid(first).getCount() == 5);
		// The server lists TPO3, TPO10, TPO1, TPO25, TPO2; the grid sorts them as text.
		assertEquals(List.of("1", "10", "2", "25", "3"), numbersShown(grid(first)));

		// A second start shows the cached grid before any answer, and keeps one row per topic; the
		// NEW icon stands on the last cell while its flag is set.
		ToolsPreferences.setPreferences("new_gridview_icon", true);
		// This start reads the cached topics, so the grid is checked at once, before any waiting.
		TPOActivity second = Robolectric.buildActivity(TPOActivity.class).setup().get();
		assertEquals(List.of("1", "10", "2", "25", "3"), numbersShown(grid(second)));
		// The fourth cell keeps its own background however often the grid asks for it.
		assertEquals(R.drawable.tpo_grid_item_four_normal, shadowOf(grid(second).getAdapter().getView(3, null, grid(second))
				.findViewById(R.id.tpo_gridview_layout_ll).getBackground()).getCreatedFromResId());
		// The no-network banner stays hidden because cached topics exist.
		assertEquals(View.GONE, second.findViewById(R.id.tpo_act_wifi).getVisibility());
		assertEquals(View.VISIBLE, grid(second).getAdapter().getView(4, null, grid(second)).findViewById(R.id.top_grid_layout_iv_new).getVisibility());
		assertEquals(View.GONE, grid(second).getAdapter().getView(3, null, grid(second)).findViewById(R.id.top_grid_layout_iv_new).getVisibility());
		// Waiting here lets the background refresh finish. The table must then still hold exactly
		// five rows, with no duplicates from the repeated load.
		Screens.settle();
		Cursor rows = new DBHelperTPO(second).query_tpo();
		assertEquals(5, rows.getCount());
		assertEquals(0, new DBHelperTPO(second).query_search().getCount());

		// Cell 1 is "10", so the intent carries "TPO10" and the title becomes "TPO10-".
		Screens.tapItem(grid(second), 1);
		Intent sections = Screens.started(second, ReadAndListenActivity.class);
		assertEquals("TPO10", sections.getStringExtra(StaticData.tpoicIndex));
		assertEquals("TPO10-", StaticData.title);
		assertTrue(second.isFinishing());
	}

	@Test
	public void withoutNetworkOrCacheBannerShowsAndRetries() throws Exception {
		// The current network is kept so it can be restored later. Setting a null active network
		// makes the app see no connection.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		TPOActivity activity = Robolectric.buildActivity(TPOActivity.class).setup().get();
		Screens.settle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tpo_act_wifi).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tpo_act_tv_wifi).getVisibility());
		assertEquals("亲，请检查你的网络", ShadowToast.getTextOfLatestToast());

		// The network is restored first, so tapping the banner retries and can succeed. The banner
		// hides once five topics show.
		shadowOf(cm).setActiveNetworkInfo(network);
		activity.findViewById(R.id.tpo_act_wifi).performClick();
		Screens.waitFor(() -> grid(activity) != null && grid(activity).getAdapter() != null && grid(activity).getCount() == 5);
		assertEquals(View.GONE, activity.findViewById(R.id.tpo_act_wifi).getVisibility());
	}

	@Test
	public void statisticsArePostedOncePerVersion() throws Exception {
		// Earlier tests in the class may already have posted, so only the growth in the count is
		// checked.
		int before = CourseServer.received("https:/api/v1/analyses/create").size();
		Robolectric.buildActivity(TPOActivity.class).setup();
		// The version "1.0" is saved once the post is answered, and that makes a good signal to
		// wait for.
		Screens.waitFor(() -> "1.0".equals(ToolsPreferences.getPreferences("version", "")));
		List<Map<String, String>> posts = CourseServer.received("https:/api/v1/analyses/create");
		assertEquals(before + 1, posts.size());
		Map<String, String> post = posts.get(posts.size() - 1);
		assertEquals("courseapp", post.get("app_name"));
		assertEquals("1.0", post.get("app_version"));
		assertEquals("2", post.get("platform"));
		assertEquals(android.os.Build.MODEL, post.get("model"));
		assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), post.get("system_version"));
		assertTrue(post.containsKey("imei"));

		// With the version already stored, a second start sends no post, so the count stays at
		// before + 1.
		Robolectric.buildActivity(TPOActivity.class).setup();
		Screens.settle();
		assertEquals(before + 1, CourseServer.received("https:/api/v1/analyses/create").size());
	}

	@Test
	public void statisticsWithoutAnswerKeepNoVersion() throws Exception {
		// With the server stopped the post gets no answer, and the version preference stays empty.
		// The finally block restarts the server for the tests that follow.
		CourseServer.stop();
		try {
			Robolectric.buildActivity(TPOActivity.class).setup();
			Screens.settle();
			assertEquals("", ToolsPreferences.getPreferences("version", ""));
		} finally {
			CourseServer.start();
		}
	}

	@Test
	public void menuOpensCollectionAndMore() throws Exception {
		TPOActivity activity = Robolectric.buildActivity(TPOActivity.class).setup().get();
		// The menu button shows a popup. Choosing the collection item starts Collection and
		// dismisses the popup.
		activity.findViewById(R.id.tpo_popuwindow).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.window_collection).performClick();
		Screens.started(activity, Collection.class);
		assertTrue(!pop.isShowing());

		// A fresh activity is used to check the second menu item.
		TPOActivity again = Robolectric.buildActivity(TPOActivity.class).setup().get();
		again.findViewById(R.id.tpo_popuwindow).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.window_more).performClick();
		Screens.started(again, MoreActivity.class);
	}
}
