/*
 * Runs the app once, then prints each screen's view tree in start order and saves a picture of the
 * last screen, so that what a launch shows can be inspected by hand.
 */
package com.nordavex.activity;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * Starts the app (README: mvn -q test -Dtest=StartApp), prints what each screen shows and saves a
 * picture of the last one as target/start.png. Surefire's default pattern does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w384dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		AppStart app = new AppStart().start();
		for (ActivityController<? extends Activity> screen : app.screens) {
			Activity activity = screen.get();
			// A finished marker shows which screens had already handed on, such as the welcome
			// screen.
			System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
			System.out.print(AppStart.describe(activity.getWindow().getDecorView()));
		}
		// The relative path resolves against the working folder, which for a Maven run is the
		// project folder.
		File picture = new File("target/start.png");
		AppStart.savePicture(app.last(), picture);
		System.out.println("== picture of the last screen: " + picture.getAbsolutePath());
	}
}
