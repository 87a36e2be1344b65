/*
 * Starts WelcomeActivity, advances the main looper past the logo animation and follows the
 * resulting launch to TPOActivity. It then checks that the welcome screen finished with the
 * back_in/back_out transition, waits for the five topics, prints the screen's name and saves a
 * picture of it.
 */
package com.renrazo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.jalrodex.tpocourse.aa.R;

import courseserver.CourseServer;

import java.io.File;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher's logo animation ends in the topic grid. It is also README's
 * start command, which prints the screen it reached and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		CourseServer.start();
	}

	@Test
	public void logoAnimationOpensTopicGrid() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advancing the main looper clock by three seconds runs the animation's delayed steps,
		// which launch the grid.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		TPOActivity grid = Screens.follow(welcome, TPOActivity.class);
		assertTrue(welcome.isFinishing());
		assertEquals(R.anim.back_in, shadowOf(welcome).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.back_out, shadowOf(welcome).getPendingTransitionExitAnimationResourceId());
		// The grid shows one cell for each topic the server lists, five in all.
		Screens.waitFor(() -> ((GridView) grid.findViewById(R.id.tpo_act_grid)).getCount() == 5);
		System.out.println("Screen reached: " + grid.getClass().getSimpleName());
		Screens.save(grid, new File("target/start.png"));
	}
}
