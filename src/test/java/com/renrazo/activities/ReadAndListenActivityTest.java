/*
 * Tests for ReadAndListenActivity, a topic's section menu. Each of its nine section buttons starts
 * TPODetailActivity with the topic, a reading-or-listening flag of 1 or 2, and the section name.
 * Each one also appends that name to StaticData.title and finishes the menu. The back button and
 * the hardware back key both lead to TPOActivity.
 */
package com.renrazo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jalrodex.tpocourse.aa.R;
import com.renrazo.utils.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The reading and listening sections of a topic. */
@RunWith(RobolectricTestRunner.class)
public class ReadAndListenActivityTest {

	/**
	 * The title is preset to "topic-", the form the topic grid leaves it in. A fresh open is
	 * needed every round because the screen appends to this shared title.
	 */
	private static ReadAndListenActivity open(String topic) {
		StaticData.title = topic + "-";
		Intent intent = new Intent().putExtra(StaticData.tpoicIndex, topic);
		return Robolectric.buildActivity(ReadAndListenActivity.class, intent).setup().get();
	}

	@Test
	public void eachSectionOpensQuestionGridAndBackReturnsToTopics() {
		// ids and items pair by index, so listen_item_fourth maps to Conversation2. The first
		// three entries are reading sections.
		int[] ids = {R.id.read_item_first, R.id.read_item_second, R.id.read_item_third, R.id.listen_item_first,
				R.id.listen_item_second, R.id.listen_item_third, R.id.listen_item_fourth, R.id.listen_item_fifth,
				R.id.listen_item_six};
		String[] items = {"Passage1", "Passage2", "Passage3", "Conversation1", "Lecture1", "Lecture2",
				"Conversation2", "Lecture3", "Lecture4"};
		for (int i = 0; i < ids.length; i++) {
			// Each click finishes the activity, so every round builds a new one.
			ReadAndListenActivity activity = open("TPO25");
			assertEquals("TPO25", ((TextView) activity.findViewById(R.id.read_listen_title)).getText().toString());
			activity.findViewById(ids[i]).performClick();
			Intent detail = Screens.started(activity, TPODetailActivity.class);
			assertEquals("TPO25", detail.getStringExtra(StaticData.tpoicIndex));
			boolean reading = i < 3;
			assertEquals(reading ? 1 : 2, detail.getIntExtra(StaticData.readOrListen, 0));
			assertEquals(items[i], detail.getStringExtra(reading ? StaticData.readItem : StaticData.listenItem));
			// For example, i = 3 gives "TPO25-Conversation1-".
			assertEquals("TPO25-" + items[i] + "-", StaticData.title);
			assertTrue(activity.isFinishing());
		}

		ReadAndListenActivity activity = open("TPO3");
		activity.findViewById(R.id.read_back).performClick();
		Screens.started(activity, TPOActivity.class);
		assertTrue(activity.isFinishing());

		ReadAndListenActivity other = open("TPO3");
		// The hardware back key, sent through onKeyDown, must act like the on-screen back button.
		other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screens.started(other, TPOActivity.class);
		assertTrue(other.isFinishing());
	}
}
