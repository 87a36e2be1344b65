/*
 * Robolectric tests for the Collection favourites screen. The first test writes two favourites
 * through DBHelper and checks the rows and their pictures. It then checks that a tap opens
 * AudioAndVideoActivity with the chosen id, and that a long press asks before deleting without
 * opening anything. Finally the back button returns to TPOActivity. The second test checks that an
 * empty list shows a toast. State passes between the screens through StaticData's static fields
 * and the shared database.
 */
package com.renrazo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpocourse.aa.R;
import com.renrazo.database.DBHelper;
import com.renrazo.utils.StaticData;

import courseserver.CourseServer;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The favourites list. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// The course server is started once, before either test in the class runs, and nothing
		// here stops it.
		CourseServer.start();
	}

	@Test
	public void listsFavouritesOpensDeletesAndGoesBack() throws Exception {
		// StaticData keeps static state that later asserts read, such as position and contentid,
		// so it is reset before the activity is built.
		StaticData.resetData();
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		db.insert_tpo("TPO1");
		// This is a precondition: one TPO row must exist before any favourites are added.
		assertEquals(1, db.query_tpo().getCount());
		// Rows keep insertion order, so 102 is row 0 and 104 is row 1. The first image URL is
		// expected to load and the second to leave no picture.
		db.insert_collection(102, "TPO1 Passage1 第1题 音频", "2014-03-02", "李老师", "http://appbg.example/images/teacher2.png", "08:15", "雅思");
		db.insert_collection(104, "TPO1 Passage1 第2题", "2014-03-04", "王老师", "http://appbg.example/images/missing.png", "10:00", "雅思");
		Collection collection = Robolectric.buildActivity(Collection.class).setup().get();
		ListView list = (ListView) collection.findViewById(R.id.collection1);
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The adapter puts the "讲师：" prefix in front of the stored teacher name.
		assertEquals("讲师：李老师", ((TextView) row.findViewById(R.id.teacher)).getText().toString());
		assertEquals("2014-03-02", ((TextView) row.findViewById(R.id.time)).getText().toString());
		assertEquals("08:15", ((TextView) row.findViewById(R.id.duration)).getText().toString());
		ImageView picture = (ImageView) row.findViewById(R.id.itemimage);
		// The picture arrives from a worker thread. waitFor polls up to 200 times at 25 ms each,
		// idling the main looper between polls, and fails with "timed out".
		Screens.waitFor(() -> picture.getDrawable() != null);
		ImageView missing = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.itemimage);
		// settle idles about 500 ms (20 × 25 ms), so a late load would have shown by now. Only the
		// placeholder background may remain.
		Screens.settle();
		assertEquals(null, missing.getDrawable());
		assertEquals(R.drawable.bg_detail_iv, shadowOf(missing.getBackground()).getCreatedFromResId());

		// tapItem passes the row view at position 1 to performItemClick. The intent must therefore
		// carry id 104, and StaticData.position becomes 1.
		Screens.tapItem(list, 1);
		Intent course = Screens.started(collection, AudioAndVideoActivity.class);
		assertEquals(104, course.getIntExtra(StaticData.tpoItemId, 0));
		assertEquals(1, StaticData.position);
		AudioAndVideoActivity group = Robolectric.buildActivity(AudioAndVideoActivity.class, course).setup().get();
		assertEquals("TPO1 Passage1 第2题", ((TextView) group.findViewById(R.id.contenttitle)).getText().toString());
		// contentid reaches 104 only after asynchronous work on the course screen, so it is
		// polled.
		Screens.waitFor(() -> StaticData.contentid == 104);

		// A long press asks, and opens nothing behind the question.
		View first = list.getChildAt(0);
		// A long press is simulated by pressing 5 px below the first row's top and holding for 1 s
		// of looper time, past the long-press delay, before releasing at the same spot.
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, first.getTop() + 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, first.getTop() + 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Releasing after the long press must not also count as a tap.
		assertNull(shadowOf(collection).getNextStartedActivity());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要删除该条数据吗？", shadowOf(ask).getMessage().toString());
		// Confirming removes row 102 from both the database and the adapter, which leaves 104 at
		// index 0.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, db.query_collection().getCount());
		assertEquals(1, list.getCount());
		assertEquals(104, ((com.renrazo.model.TpoItemInfo) list.getAdapter().getItem(0)).getId());

		// The back button both starts TPOActivity and finishes this screen.
		collection.findViewById(R.id.collectionback).performClick();
		Screens.started(collection, TPOActivity.class);
		assertTrue(collection.isFinishing());
	}

	@Test
	public void emptyListToasts() {
		// This test inserts no favourites, so the list is empty and a toast reports it.
		Robolectric.buildActivity(Collection.class).setup();
		assertEquals("没有已收藏的数据", ShadowToast.getTextOfLatestToast());
	}
}
