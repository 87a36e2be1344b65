/*
 * Drives TPODetailActivity in Robolectric against the local CourseServer, which start() launches
 * once per class. open() sets StaticData.title and the intent extras the activity reads, then the
 * tests wait with Screens.waitFor until the grid adapter, the retry icon or the course dialog
 * appears. The activity and the tests share StaticData: title, position and allinfo are written
 * while the screens are used and checked afterwards. The course-list tests need the order
 * openCourseList() then courseList(), because courseList() reads the latest dialog.
 */
package com.renrazo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpocourse.aa.R;
import com.renrazo.utils.StaticData;

import courseserver.CourseServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The question grid of a section and the course list of a question. */
@RunWith(RobolectricTestRunner.class)
public class TPODetailActivityTest {

	/**
	 * start() returns at once when a server is already registered in the system properties, so
	 * each test class can call it.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		CourseServer.start();
	}

	/**
	 * A type of 1 puts the item under StaticData.readItem and any other type under
	 * StaticData.listenItem. For example, open("TPO1", 1, "Passage1") sets the title to
	 * "TPO1-Passage1-", and after question 1 is tapped the test below expects "TPO1-Passage1-1".
	 */
	static TPODetailActivity open(String topic, int type, String item) {
		StaticData.title = topic + "-" + item + "-";
		Intent intent = new Intent().putExtra(StaticData.tpoicIndex, topic).putExtra(StaticData.readOrListen, type)
				.putExtra(type == 1 ? StaticData.readItem : StaticData.listenItem, item);
		// setup() takes the activity through create, start and resume, so it has already begun
		// loading when it is returned.
		return Robolectric.buildActivity(TPODetailActivity.class, intent).setup().get();
	}

	static GridView grid(TPODetailActivity activity) {
		return (GridView) activity.findViewById(R.id.tpo_detail_grid);
	}

	/** Opens the course list of a question of TPO1, reading, Passage1, as a user gets there. */
	static TPODetailActivity openCourseList(int question) throws Exception {
		TPODetailActivity activity = open("TPO1", 1, "Passage1");
		// The tap can only land once the grid has an adapter, and that happens after the load
		// completes.
		Screens.waitFor(() -> grid(activity).getAdapter() != null);
		// Grid positions start at zero, so question 1 is position 0.
		Screens.tapItem(grid(activity), question - 1);
		// Waiting for the list view as well as the dialog means courseList() never reads the view
		// before it exists.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_detail_listview) != null);
		return activity;
	}

	/**
	 * This is only valid after openCourseList(), because it reads whichever dialog was shown last.
	 */
	static ListView courseList() {
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_detail_listview);
	}

	@Test
	public void countGivesNumberedCells() throws Exception {
		TPODetailActivity activity = open("TPO1", 1, "Passage1");
		assertEquals("TPO1-Passage1", ((TextView) activity.findViewById(R.id.tpo_detail_layout_tv_title)).getText().toString());
		Screens.waitFor(() -> grid(activity).getAdapter() != null);
		List<String> cells = new ArrayList<String>();
		// Each cell is built with a null convertView, so every call inflates a fresh view and no
		// recycled view is reused.
		for (int i = 0; i < grid(activity).getCount(); i++) {
			View cell = grid(activity).getAdapter().getView(i, null, grid(activity));
			cells.add(((TextView) cell.findViewById(R.id.tpo_detail_grid_layout_tv)).getText().toString());
		}
		assertEquals(List.of("1题", "2题", "3题"), cells);
		// After a successful load the retry icon stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.tpo_detail_wifi).getVisibility());

		// The fourth cell keeps its own background however often the grid asks for it.
		TPODetailActivity four = open("TPO2", 1, "Passage1");
		Screens.waitFor(() -> grid(four).getAdapter() != null);
		for (int i = 0; i < 4; i++) {
			grid(four).getAdapter().getView(i, null, grid(four));
		}
		// This fifth request reaches position 3 after the first four cells were created, so the
		// check covers repeated requests for the same cell.
		View fourth = grid(four).getAdapter().getView(3, null, grid(four));
		// getCreatedFromResId gives the resource the background drawable was inflated from.
		assertEquals(R.drawable.selector_tpo_grid_detail_four, shadowOf(fourth.getBackground()).getCreatedFromResId());
	}

	@Test
	public void sectionWithoutQuestionsToastsAndShowsRetry() throws Exception {
		// Type 2 selects the listening key, and this section has no questions.
		TPODetailActivity activity = open("TPO1", 2, "Lecture4");
		Screens.waitFor(() -> activity.findViewById(R.id.tpo_detail_wifi).getVisibility() == View.VISIBLE);
		assertEquals("亲，暂无发布符合该条件的课程哦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noAnswerToastsAndRetryIconLoadsAgain() throws Exception {
		// The server is stopped before the activity opens, so the first request gets no answer.
		CourseServer.stop();
		TPODetailActivity activity;
		try {
			activity = open("TPO1", 2, "Conversation1");
			Screens.waitFor(() -> activity.findViewById(R.id.tpo_detail_wifi).getVisibility() == View.VISIBLE);
			assertEquals("请检查你的网络，或网速太慢请求不到数据", ShadowToast.getTextOfLatestToast());
		} finally {
			CourseServer.start();
		}
		// Clicking the retry icon loads the section again from the restarted server, which gives
		// two questions.
		activity.findViewById(R.id.tpo_detail_wifi).performClick();
		Screens.waitFor(() -> grid(activity).getAdapter() != null && grid(activity).getCount() == 2);
		assertEquals(View.GONE, activity.findViewById(R.id.tpo_detail_wifi).getVisibility());
	}

	@Test
	public void questionShowsItsCoursesAndOpensTheChosenOne() throws Exception {
		TPODetailActivity activity = openCourseList(1);
		ListView list = courseList();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("第1题", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("TPO1-Passage1-1", StaticData.title);
		List<String> teachers = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			teachers.add(((TextView) row.findViewById(R.id.detail_list_tv_teacher)).getText().toString());
			ImageView picture = (ImageView) row.findViewById(R.id.detail_list_iv_title);
			// Each row's picture loads asynchronously, so the test waits until every row shows a
			// drawable.
			Screens.waitFor(() -> picture.getDrawable() != null);
		}
		assertEquals(List.of("王老师", "李老师", "张老师"), teachers);

		// Tapping the second row dismisses the dialog and records position 1. The course at index
		// 1 of StaticData.allinfo has id 102, and that id travels in the intent to
		// AudioAndVideoActivity.
		Screens.tapItem(list, 1);
		assertTrue(!dialog.isShowing());
		assertEquals(1, StaticData.position);
		assertEquals(102, StaticData.allinfo.get(1).getId());
		Intent course = Screens.started(activity, AudioAndVideoActivity.class);
		assertEquals(102, course.getIntExtra(StaticData.tpoItemId, 0));
	}
}
