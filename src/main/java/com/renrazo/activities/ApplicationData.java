/*
 * Registers the running Application in a static field for app-wide access.
 */
package com.renrazo.activities;

import android.app.Application;

public class ApplicationData extends Application {

	public static ApplicationData globalContext;

	@Override
	public void onCreate() {
		super.onCreate();
		globalContext = this;
	}
}
