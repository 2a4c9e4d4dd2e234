package com.miritro.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class Cat1Test {
	private Cat1 activity;

	@Before
	public void resetImageList() {
		ReflectionHelpers.setStaticField(Cat1.class, "wallpaperThumbIntegers", new ArrayList<String>());
		ReflectionHelpers.setStaticField(Cat1.class, "maxcountimage", 0);
	}

	private GridView launch(Intent intent) {
		activity = Robolectric.buildActivity(Cat1.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return (GridView) activity.findViewById(R.id.gridView1);
	}

	@Test
	public void launchShowsGalleryBannerInterstitialAndScreenView() {
		GridView grid = launch(null);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("wallpapers/image3.jpg",
				ReflectionHelpers.<ArrayList<String>>getStaticField(Cat1.class, "wallpaperThumbIntegers").get(2));
		LinearLayout banner = (LinearLayout) activity.findViewById(R.id.bannarlayout);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertTrue(banner.getChildAt(0).getBackground() instanceof ColorDrawable);
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		String hit = ShadowLog.getLogsForTag("Tracker").get(0).msg;
		assertTrue(hit, hit.contains("&cd=Fitness Gallery") && hit.contains("&tid=UA-00000000-1"));
	}

	@Test
	public void launchWithMissingAlbumShowsEmptyGrid() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Cat1.class).putExtra("albumname", "nothere");
		assertEquals(0, launch(intent).getAdapter().getCount());
	}
}
