/*
 * Launches Cat1 from the package's launcher intent, as a device would. It then prints the activity
 * title, each image path the grid shows and whether the banner layout holds a child, so the start
 * screen can be read from a test run.
 */
package com.miritro.fitness;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The app's start: launches Cat1 as a device's launcher does and prints what the screen holds. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.miritro.fitness");
		// Running the test with -Dalbum=name adds that name as the albumname extra; without it the
		// launcher intent goes unchanged.
		String album = System.getProperty("album");
		if (album != null) {
			intent.putExtra("albumname", album);
		}
		Cat1 activity = Robolectric.buildActivity(Cat1.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("title: " + activity.getTitle());
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		List<String> paths = ReflectionHelpers.getStaticField(Cat1.class, "wallpaperPaths");
		// Prints only as many paths as the adapter counts, so the list is read no further than the
		// grid shows.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			System.out.println("image: " + paths.get(i));
		}
		LinearLayout banner = (LinearLayout) activity.findViewById(R.id.bannarlayout);
		System.out.println("banner in bannarlayout: " + (banner.getChildCount() > 0));
	}
}
