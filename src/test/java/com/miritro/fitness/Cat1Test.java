/*
 * Robolectric tests for the Cat1 gallery activity, asserting on its views, logs, toasts, started
 * intents and the files it writes. Each test launches Cat1 and idles the main looper, then drives
 * the grid, the image dialog, the share button or the session-time check. Static fields of Cat1
 * are read and reset by reflection. The helpers chain: openImage launches and taps a cell, then
 * share, swipe and shownColour act on the dialog it returns. An image is identified by comparing
 * one pixel with the same pixel of its decoded asset.
 */
package com.miritro.fitness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class Cat1Test {
	private Cat1 activity;

	/**
	 * Clears the static path list and image count before every test, so each launch starts from an
	 * empty list rather than one left by an earlier test.
	 */
	@Before
	public void resetImageList() {
		ReflectionHelpers.setStaticField(Cat1.class, "wallpaperPaths", new ArrayList<String>());
		ReflectionHelpers.setStaticField(Cat1.class, "maxcountimage", 0);
	}

	/**
	 * Pass null for the launcher case; an intent carries extras such as albumname.
	 */
	private GridView launch(Intent intent) {
		activity = Robolectric.buildActivity(Cat1.class, intent).setup().get();
		// Runs work posted to the main looper during setup, such as the interstitial's load,
		// before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
		return (GridView) activity.findViewById(R.id.gridView1);
	}

	@Test
	public void launchShowsGalleryBannerInterstitialAndScreenView() {
		// The default launch finds three assets, and the third path ends in image3.jpg.
		GridView grid = launch(null);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("wallpapers/image3.jpg",
				ReflectionHelpers.<ArrayList<String>>getStaticField(Cat1.class, "wallpaperPaths").get(2));
		LinearLayout banner = (LinearLayout) activity.findViewById(R.id.bannarlayout);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		// AdView.loadAd sets a solid background, so a ColorDrawable shows the banner was both
		// added and loaded.
		assertTrue(banner.getChildAt(0).getBackground() instanceof ColorDrawable);
		// One log line under this tag means the interstitial was loaded and then shown once.
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		String hit = ShadowLog.getLogsForTag("Tracker").get(0).msg;
		// The logged hit carries the screen name and the tracking id; passing the hit as the
		// message prints it if the check fails.
		assertTrue(hit, hit.contains("&cd=Fitness Gallery") && hit.contains("&tid=UA-00000000-1"));
	}

	@Test
	public void launchWithMissingAlbumShowsEmptyGrid() {
		// An album name with no matching assets must give an empty adapter rather than an error.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Cat1.class).putExtra("albumname", "nothere");
		assertEquals(0, launch(intent).getAdapter().getCount());
	}

	private AlertDialog openImage(int position) {
		shadowOf(launch(null)).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private int shownColour(AlertDialog dialog) {
		ImageView image = (ImageView) dialog.findViewById(R.id.imageViewTemp);
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5);
	}

	/**
	 * Positions are zero-based but asset names start at 1, so position 1 reads
	 * wallpapers/image2.jpg.
	 */
	private byte[] asset(int position) throws Exception {
		return activity.getAssets().open("wallpapers/image" + (position + 1) + ".jpg").readAllBytes();
	}

	private int assetColour(int position) throws Exception {
		byte[] bytes = asset(position);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(5, 5);
	}

	private byte[] share(AlertDialog dialog) throws Exception {
		// Creates the external storage directory first, since the share click writes share.jpg
		// there.
		Environment.getExternalStorageDirectory().mkdirs();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "share.jpg").toPath());
	}

	// Dispatched through the dialog's window, as a finger's events reach imageViewTemp.
	private void swipe(AlertDialog dialog, int direction) {
		int[] at = new int[2];
		View image = dialog.findViewById(R.id.imageViewTemp);
		image.getLocationInWindow(at);
		// The three events step 60 px apart, starting 60 px behind the centre in the swipe's
		// direction. With direction 1 the x values are centre−60, centre and centre+60, a
		// rightward swipe over 20 ms; with −1 they run leftwards.
		float x = at[0] + image.getWidth() / 2 - 60 * direction;
		long time = 0;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			dialog.getWindow().getDecorView().dispatchTouchEvent(
					MotionEvent.obtain(0, time, action, x, at[1] + image.getHeight() / 2, 0));
			x += 60 * direction;
			time += 10;
		}
	}

	/**
	 * The fields have fixed widths, so comparing two of these strings as text orders them by time.
	 */
	private static String now() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}

	/**
	 * The listener object's identity shows whether checkLastSessionTime installed a new one on the
	 * interstitial.
	 */
	private Object interstitialListener() {
		return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(Cat1.class, "interstitial"), "adListener");
	}

	@Test
	public void tappingACellOpensItsImageWithShareAndBack() throws Exception {
		AlertDialog dialog = openImage(1);
		assertTrue(dialog.isShowing());
		assertEquals(assetColour(1), shownColour(dialog));
		assertEquals("Share", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Back", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
	}

	@Test
	public void swipingMovesThroughTheImagesAndStopsAtEitherEnd() throws Exception {
		AlertDialog dialog = openImage(0);
		swipe(dialog, 1);
		assertEquals(assetColour(0), shownColour(dialog));
		swipe(dialog, -1);
		assertEquals(assetColour(1), shownColour(dialog));
		swipe(dialog, -1);
		swipe(dialog, -1);
		assertEquals(assetColour(2), shownColour(dialog));
		swipe(dialog, 1);
		assertArrayEquals(asset(1), share(dialog));
	}

	@Test
	public void shareWritesTheImageAndOffersIt() throws Exception {
		byte[] shared = share(openImage(2));
		assertArrayEquals(asset(2), shared);
		assertEquals("Image Has been Shared Successfully", ShadowToast.getTextOfLatestToast());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "share.jpg")),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void backClosesTheDialog() {
		AlertDialog dialog = openImage(0);
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void firstOrStaleSessionTimeIsStoredAndRearmsTheInterstitial() {
		launch(null);
		SharedPreferences prefs = activity.getSharedPreferences(Cat1.PREFS_NAME, Context.MODE_PRIVATE);
		// A missing time and one from 2000 both count as stale, so a fresh time is stored and the
		// interstitial gets a new listener.
		for (String stored : new String[] { null, "20000101_000000" }) {
			prefs.edit().putString("sessionTime", stored).commit();
			Object listener = interstitialListener();
			String before = now();
			Cat1.checkLastSessionTime();
			// The stored time must not be earlier than the time taken just before the call.
			assertTrue(prefs.getString("sessionTime", "").compareTo(before) >= 0);
			assertNotSame(listener, interstitialListener());
		}
	}

	@Test
	public void recentOrUnparsableSessionTimeStays() {
		launch(null);
		SharedPreferences prefs = activity.getSharedPreferences(Cat1.PREFS_NAME, Context.MODE_PRIVATE);
		// A time from now is recent, and text that does not parse is left in place too; both keep
		// the same listener.
		for (String stored : new String[] { now(), "not a time" }) {
			prefs.edit().putString("sessionTime", stored).commit();
			Object listener = interstitialListener();
			Cat1.checkLastSessionTime();
			assertEquals(stored, prefs.getString("sessionTime", null));
			assertSame(listener, interstitialListener());
		}
	}

	@Test
	public void bitmapHelperMakesAndCentresBitmaps() {
		Bitmap background = Cat1.BitmapHelper.createNewBitmap(400, 200);
		assertEquals(Bitmap.Config.ARGB_8888, background.getConfig());
		Bitmap foreground = Cat1.BitmapHelper.createNewBitmap(100, 50);
		foreground.eraseColor(Color.RED);
		// Corners pin the 100×50 overlay inside the 400×200 result: red at columns 150 to 249 and
		// rows 0 to 49, transparent just outside at column 149 and at (250, 50).
		Bitmap result = Cat1.BitmapHelper.overlayIntoCentre(background, foreground);
		assertEquals(400, result.getWidth());
		assertEquals(200, result.getHeight());
		assertEquals(Color.RED, result.getPixel(150, 0));
		assertEquals(Color.RED, result.getPixel(249, 49));
		assertEquals(0, result.getPixel(149, 0));
		assertEquals(0, result.getPixel(250, 50));
	}
}
