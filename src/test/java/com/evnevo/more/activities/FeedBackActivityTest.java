/*
 * Robolectric tests for the feedback screen, opened from the more screen and posting to the local
 * CourseServer's /feedbacks endpoint. The first test checks that blank content and a malformed
 * email set field errors without posting, then that a valid form posts exactly three fields,
 * toasts, finishes and logs an analytics event. The second stops the server after opening, to
 * check that a failed post toasts and keeps the screen open.
 */
package com.evnevo.more.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.jalrodex.tpocourse.aa.R;
import com.renrazo.activities.Screens;

import courseserver.CourseServer;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback, with the analytics event it sends. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		CourseServer.start();
	}

	static FeedBackActivity openFeedback() {
		MoreActivity more = MoreActivityTest.openMore();
		more.findViewById(R.id.xm_rl_common_feedback).performClick();
		return Robolectric.buildActivity(FeedBackActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
	}

	/**
	 * Fills both fields and then taps send, as a user does.
	 */
	private static void send(FeedBackActivity feedback, String content, String email) {
		((EditText) feedback.findViewById(R.id.xm_rl_et_content)).setText(content);
		((EditText) feedback.findViewById(R.id.xm_rl_et_email)).setText(email);
		feedback.findViewById(R.id.xm_iv_feed_feedback).performClick();
	}

	@Test
	public void refusesBadInputAndPostsGoodFeedback() throws Exception {
		// The server keeps posts across tests, so counts are compared with this baseline.
		int before = CourseServer.received("/feedbacks").size();
		FeedBackActivity feedback = openFeedback();
		EditText content = (EditText) feedback.findViewById(R.id.xm_rl_et_content);
		EditText email = (EditText) feedback.findViewById(R.id.xm_rl_et_email);

		// Content of spaces only counts as empty.
		send(feedback, "   ", "");
		assertNotNull(content.getError());
		// name@mail has no dot part after the domain, so the email field gets the error.
		send(feedback, "听力课程很好", "name@mail");
		assertNotNull(email.getError());
		// Lets background work finish before checking that nothing was posted.
		Screens.settle();
		assertEquals(before, CourseServer.received("/feedbacks").size());

		send(feedback, "听力课程很好", "student@mail.example.com");
		Screens.waitFor(feedback::isFinishing);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> posts = CourseServer.received("/feedbacks");
		assertEquals(before + 1, posts.size());
		// The post carries exactly these three form fields.
		assertEquals(Map.of("content", "听力课程很好", "contact", "student@mail.example.com", "app_number", "and001"), posts.get(posts.size() - 1));
		assertTrue(Screens.hit("&el", "反馈信息：听力课程很好"));
	}

	@Test
	public void withoutAnswerItToastsAndStays() throws Exception {
		FeedBackActivity feedback = openFeedback();
		// Stopped after opening, so only the send itself meets the dead server.
		CourseServer.stop();
		try {
			// An empty contact is accepted, so this send reaches the network and fails there.
			send(feedback, "课程加载很慢", "");
			Screens.waitFor(() -> "网络不好，提交失败，请重新提交".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(feedback.isFinishing());
		} finally {
			CourseServer.start();
		}
	}
}
