/*
 * Calls RequestJsonParser directly with handwritten JSON and checks what it returns on incomplete
 * or unreadable input, including the StaticData.allinfo it leaves behind.
 */
package com.renrazo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.renrazo.model.ContentInfo;
import com.renrazo.model.TopicNumber;
import com.renrazo.model.TpoItemData;
import com.renrazo.utils.StaticData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The error paths of the parsers the question grid, course list and statistics rest on. */
@RunWith(RobolectricTestRunner.class)
public class RequestJsonParserTest {

	@Test
	public void courseListWithABadEntryKeepsNoPartialList() {
		// The second entry has only class_name, so parsing that entry fails. The count "2" is
		// kept, but neither the list nor StaticData.allinfo gets the one good entry.
		String json = "{\"count\":\"2\",\"data\":[{\"class_name\":\"a\",\"duration\":\"1\",\"id\":1,\"picture\":\"p\","
				+ "\"teacher_name\":\"t\",\"upload\":\"u\"},{\"class_name\":\"b\"}]}";
		TpoItemData data = RequestJsonParser.getTPOItemData(json);
		assertEquals("2", data.getCount());
		assertNull(data.getList());
		assertNull(StaticData.allinfo);
	}

	@Test
	public void topicsAreListed() {
		List<TopicNumber> topics = RequestJsonParser.getTpoData("{\"data\":[{\"topic_number\":\"TPO3\"},{\"topic_number\":\"TPO1\"}]}");
		assertEquals(2, topics.size());
		// Topics keep the server's order; no sorting happens, so TPO1 stays second.
		assertEquals("TPO1", topics.get(1).getTopic_number());
	}

	@Test
	public void unreadableAnswersGiveEmptyValues() {
		assertEquals("", RequestJsonParser.getTpoNum("not json").getTpoNum());
		assertEquals("", RequestJsonParser.jsonString(null));
		assertEquals("", RequestJsonParser.jsonString("{\"other\":1}"));
		ContentInfo before = new ContentInfo();
		// When the input cannot be parsed, the parser returns the same ContentInfo it was given
		// rather than a new one.
		assertSame(before, RequestJsonParser.getContent("<html>", before));
	}
}
