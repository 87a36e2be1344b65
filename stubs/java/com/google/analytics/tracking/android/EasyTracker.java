// Stand-in for the analytics SDK's automatic screen tracking (not rebuilt): activityStart sends a
// screen hit named after the activity's class; activityStop sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
	private static EasyTracker instance;
	private final Tracker tracker;

	private EasyTracker(Context context) {
		tracker = GoogleAnalytics.getInstance(context).getTracker("easy");
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker(context);
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		tracker.set("&cd", activity.getClass().getName());
		tracker.send(MapBuilder.createAppView().build());
	}

	public void activityStop(Activity activity) {
	}
}
