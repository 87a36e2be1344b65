/*
 * Sends Google Analytics hits through the tracker for a fixed property id, first setting the
 * screen name on the tracker.
 */
package com.renrazo.utils;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class SendAction {

	public static void message(Context context,String main,String child,String operaion,String data){
		// main is set as the screen name; child, operaion and data become the event's category,
		// action and label, with no value.
		Tracker tracker = GoogleAnalytics.getInstance(context).getTracker("UA-00000000-0");
		
		tracker.set("&cd", main);
		tracker.send(MapBuilder.createEvent(child, operaion, data, null).build());
	}
	
	public static void message1(Context context,String main){
		Tracker tracker = GoogleAnalytics.getInstance(context).getTracker("UA-00000000-0");
		tracker.set("&cd", main);
		// Sends a screen view hit with the screen name just set in place of an event.
		tracker.send(MapBuilder.createAppView().build());
	}
	
}
