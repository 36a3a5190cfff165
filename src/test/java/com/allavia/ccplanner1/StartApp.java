/*
 * A single test that finds the launcher activity at run time, builds it through its start-up
 * lifecycle and rasterises its decor view into a PNG. It asserts nothing, so it passes whenever
 * start-up, drawing and the file write do not throw.
 */
package com.allavia.ccplanner1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: Robolectric creates CCPlanner and the manifest's launcher activity,
 * as a device does, and the first screen is saved to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the manifest's launcher class is not an
		// Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		View screen = activity.getWindow().getDecorView();
		// The size comes from the laid-out decor view; a zero width or height would make
		// createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and FileOutputStream throws
		// FileNotFoundException if the target folder does not exist.
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so Android ignores the quality value of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Start screen saved to " + file.getAbsolutePath());
	}
}
