package com.fenbevel.palals_js;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;

/**
 * The app's start, with Robolectric as its host (not part of the default test run):
 * mvn test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		startApp();
		System.out.println("page: " + shadowOf(page).getLastLoadedUrl());
		System.out.println("device token: "
				+ activity.getSharedPreferences("DeviceToken", Context.MODE_PRIVATE).getString("DeviceToken", ""));
	}
}
