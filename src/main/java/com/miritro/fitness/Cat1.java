/*
 * Shows a grid of images listed from an asset folder and opens a swipeable dialog for any tapped
 * image, from which that image can be shared. onCreate takes the folder name from the launching
 * intent's "albumname" extra or from a string resource, fills the static path list while it is
 * empty, starts loading an interstitial ad, and adds the fragment that binds the grid to the
 * adapter. The activity, adapter, path list, ad views and swipe indices are static fields, so the
 * dialog code and the fragment reach them without an instance and they last as long as the
 * process. checkLastSessionTime keeps a timestamp in shared preferences and rearms the
 * interstitial listener once a configured number of minutes has passed.
 */
package com.miritro.fitness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ShareActionProvider;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Cat1 extends ActionBarActivity {
	/**
	 * Asset folder name for the album; it is also the prefix of every entry in wallpaperPaths.
	 */
	private static String cardtypename = "";
	public static int show = 1;
	/**
	 * newpicnum is the index shown in the dialog; previmage and nextimage are the indices a right
	 * or left swipe moves to, and every update keeps them within 0 to maxcountimage-1.
	 */
	private static int newpicnum = 1;
	private static int previmage = -1;
	private static int nextimage = 0;
	public static final String PREFS_NAME = "MyPrefsFile";
	private static Activity activity;
	private static ImageAdapter gridViewAdapter;
	/**
	 * Asset-relative paths of the form folder/name; entries are only ever appended, and the
	 * adapter and dialog index into this same list.
	 */
	private static ArrayList<String> wallpaperPaths = new ArrayList<String>();
	/**
	 * Set from the list size after listing; while it is 0, onCreate lists the folder again.
	 */
	private static int maxcountimage = 0;

	private static AdView adView;
	private static InterstitialAd interstitial;

	ShareActionProvider mShareActionProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myg);
		activity = this;
		gridViewAdapter = new ImageAdapter(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			cardtypename = extras.getString("albumname");
		} else {
			cardtypename = getResources().getString(R.string.cardtypename);
		}
		// The list is filled only while it is empty, so once it is filled later launches in the
		// same process reuse it as is.
		if (maxcountimage < 1) {
			defineimagelistfromfolder(cardtypename);
		}
		// adbox must run before interstitial_listeners, because the listener is attached only when
		// interstitial is non-null.
		adbox();
		interstitial_listeners();
		// On recreation the fragment manager restores the existing fragment, so adding one only on
		// a fresh start avoids a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// adView is created in the fragment's onCreateView, so it can still be null when this
		// runs.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mygallary, menu);
		return true;
	}

	private void setShareIntent(Intent shareIntent) {
		if (mShareActionProvider != null) {
			mShareActionProvider.setShareIntent(shareIntent);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds and shows the dialog for grid position picnum. With 5 images and picnum 4, previmage
	 * becomes 3 and nextimage stays 4, so a left swipe reloads the last image. The image is
	 * decoded straight from the asset stream, and an IOException leaves the view empty.
	 */
	public static void alertbox(int picnum) {
		newpicnum = picnum;
		if (newpicnum > 0) {
			previmage = newpicnum - 1;
		} else {
			previmage = 0;
		}
		// Keep the next index inside the list so swiping past the last image stays on it
		if (newpicnum < maxcountimage - 1) {
			nextimage = newpicnum + 1;
		} else {
			nextimage = maxcountimage - 1;
		}
		AlertDialog.Builder alertadd = new AlertDialog.Builder(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.alertbox, null);

		final ImageView imageView = (ImageView) view.findViewById(R.id.imageViewTemp);

		try (InputStream in = activity.getAssets()
					.open(wallpaperPaths
							.get(picnum))) {
			Drawable d = Drawable.createFromStream(in, null);
			imageView.setImageDrawable(d);

		} catch (IOException ex) {
		}
		// onTouch hands each event to the gestureDetector field inherited from
		// OnSwipeTouchListener; the top and bottom swipe callbacks do nothing.
		imageView.setOnTouchListener(new OnSwipeTouchListener(activity) {
			public void onSwipeTop() {
			}

			// Shows nextimage, then recomputes both neighbours from the new index with the same
			// clamping that alertbox uses.
			public void onSwipeLeft() {
				try (InputStream in = activity.getAssets()
							.open(wallpaperPaths.get(nextimage))) {
					Drawable d = Drawable.createFromStream(in, null);
					imageView.setImageDrawable(d);
				} catch (IOException ex) {
				}
				newpicnum = nextimage;
				if (newpicnum > 0) {
					previmage = newpicnum - 1;
				} else {
					previmage = 0;
				}
				if (newpicnum < maxcountimage - 1) {
					nextimage = newpicnum + 1;
				} else {
					nextimage = maxcountimage - 1;
				}

			}

			// Mirrors onSwipeLeft using previmage; at index 0 previmage stays 0, so the first
			// image is reloaded.
			public void onSwipeRight() {
				try (InputStream in = activity.getAssets()
							.open(wallpaperPaths.get(previmage))) {
					Drawable d = Drawable.createFromStream(in, null);

					imageView.setImageDrawable(d);
				} catch (IOException ex) {
				}
				newpicnum = previmage;
				if (newpicnum > 0) {
					previmage = newpicnum - 1;
				} else {
					previmage = 0;
				}
				if (newpicnum < maxcountimage - 1) {
					nextimage = newpicnum + 1;
				} else {
					nextimage = maxcountimage - 1;
				}
			}

			public void onSwipeBottom() {
			}

			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		alertadd.setView(view);

		// Share copies the current asset to share.jpg in external storage and sends that file's
		// URI through a chooser.
		alertadd.setPositiveButton(R.string.alertshare,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int which) {

						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND);
						shareIntent.setType("image/*");

						// Used only if copying the asset to external storage fails; otherwise the
						// file URI below replaces it.
						Uri uri = Uri.parse("android.resource://"
								+ wallpaperPaths.get(newpicnum));
						File outFile = null;

						try (InputStream in = activity.getAssets().open(
									wallpaperPaths.get(newpicnum))) {

							// The file name is the same on every share, so each share overwrites
							// the previous copy.
							outFile = new File(Environment
									.getExternalStorageDirectory(), "share.jpg");
							// The inner try closes the output file before the outer try closes the
							// asset stream.
							try (OutputStream out = new FileOutputStream(outFile)) {
								copyFile(in, out);
								out.flush();
							}
							Toast.makeText(activity,
									"Image Has been Shared Successfully",
									Toast.LENGTH_SHORT).show();

						} catch (IOException e) {
							e.printStackTrace();
							outFile = null;
						}
						// A failed copy resets outFile to null, which leaves the android.resource
						// URI as the stream extra.
						if (outFile != null) {
							uri = Uri.fromFile(outFile);
						}
						shareIntent.putExtra(Intent.EXTRA_TITLE,"Welcome To My App\r\nwww.sampleapps.example");
						shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
						activity.startActivity(Intent.createChooser(shareIntent, "Share Via"));
					}
				});
		alertadd.setNeutralButton(R.string.alertback,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int which) {
					}
				});
		alertadd.show();
	}

	/**
	 * Appends folder/name for each entry returned by AssetManager.list, in the order it returns
	 * them. An IOException leaves the list unchanged. maxcountimage is updated from the list size
	 * either way, and the method returns true in every case.
	 */
	private boolean defineimagelistfromfolder(String pathvalue) {
		try {
			String[] assetImages = getAssets().list(pathvalue);
			if (assetImages.length > 0) {
				for (String tempimageName : assetImages) {

					wallpaperPaths.add(pathvalue + "/" + tempimageName);

				}
			}
		} catch (IOException e) {
		}
		maxcountimage = wallpaperPaths.size();
		return true;
	}

	/**
	 * getCount reads the shared path list directly, so it follows any change to it. getItem and
	 * getItemId return fixed values; the click handler works from the position alone.
	 */
	protected class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return wallpaperPaths.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses convertView when the grid recycles a cell. Each call decodes the asset again and
		 * stretches it with FIT_XY into a cell that is the full column width and 300 pixels tall.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView
						.setLayoutParams(new GridView.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT, 300));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setPadding(5, 5, 5, 5);
			} else {
				imageView = (ImageView) convertView;
			}

			try (InputStream in = getAssets().open(
						wallpaperPaths.get(position))) {
				Drawable d = Drawable.createFromStream(in, null);
				imageView.setImageDrawable(d);
			} catch (IOException ex) {
				return imageView;
			}

			return imageView;
		}
	}

	/**
	 * Reads 1024-byte chunks until read returns -1 and writes only the count actually read, so a
	 * short final chunk is not padded.
	 */
	private static void copyFile(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * The yyyyMMdd_HHmmss pattern with a fixed English locale makes the stored text parse back the
	 * same way each time. No stored value means first use: the time is saved and the listener
	 * armed at once.
	 */
	public static void checkLastSessionTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss",
				new Locale("en"));
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String oldDateandTime = settings.getString("sessionTime", null);
		if (oldDateandTime != null) {
			String currentDateandTime = sdf.format(new Date());
			long timeDiff = 0;
			try {
				Date date1 = sdf.parse(oldDateandTime);
				Date date2 = sdf.parse(currentDateandTime);
				// If either parse fails, timeDiff stays 0 and counts as no time passed; Math.abs
				// keeps the difference non-negative.
				timeDiff = Math.abs(date1.getTime() - date2.getTime()) / 1000;
			} catch (ParseException ex) {
			}
			// Whole minutes, truncated: 179 seconds gives 2.
			long minutesPassed=timeDiff/60;			
			// The comparison is strict: with a resource value of 30, 30 minutes passed changes
			// nothing and 31 renews the stamp and rearms the listener. A non-numeric resource
			// makes parseLong throw.
			if (minutesPassed > Long.parseLong(activity.getResources().getString(R.string.advinttimeMinute))|| minutesPassed < 0) {
				editor.putString("sessionTime",sdf.format(new Date()));
				editor.commit();
				interstitial_listeners();
			}
		} else {
			editor.putString("sessionTime",sdf.format(new Date()));
			editor.commit();
			interstitial_listeners();
		}
	}

	/**
	 * The listener shows the ad as soon as it has loaded; nothing happens if adbox has not yet
	 * created the interstitial.
	 */
	public static void interstitial_listeners() {
		if (interstitial != null) {
			interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {
					if (interstitial.isLoaded()) {
						interstitial.show();
					}
				}

			});
		}
	}

	/**
	 * Creates a new interstitial bound to the current activity, using the ad unit ID from
	 * resources, and starts loading it; interstitial_listeners must follow so that the ad is shown
	 * once loaded.
	 */
	public static void adbox() {
		// Create the interstitial
		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(activity.getResources().getString(
				R.string.adomobid));
		AdRequest adRequestinterstitial = new AdRequest.Builder().build();
		interstitial.loadAd(adRequestinterstitial);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Sends a screen-view hit with advertising ID collection on, binds the grid to the
			// shared adapter, and adds a banner below it.
			View rootView = inflater.inflate(R.layout.fragment_mygallary,
					container, false);
			GridView gridView = (GridView) rootView.findViewById(R.id.gridView1);
			// Get tracker.
			Tracker t = ((Analytic) getActivity().getApplication()).getTracker(Analytic.TrackerName.APP_TRACKER);
			t.enableAdvertisingIdCollection(true);
			// Set screen name.
			t.setScreenName(getString(R.string.app_name));
			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());
			gridView.setAdapter(gridViewAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
					// The position is a direct index into wallpaperPaths, because the adapter
					// draws its cells from that same list.
					Cat1.alertbox(position);
				}
			});

			// Create the adView
			adView = new AdView(activity);
			adView.setAdUnitId(getResources().getString(R.string.adomobidbannar));
			adView.setAdSize(AdSize.BANNER);

			// Add the AdView to the view hierarchy.
			LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.bannarlayout);
			layout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			// Start loading the ad.
			adView.loadAd(adRequest);
			return rootView;
		}

	}

	/**
	 * Bitmap helpers that use only their arguments and touch no activity state.
	 */
	public static class BitmapHelper {
		public static Bitmap overlayIntoCentre(Bitmap background,
				Bitmap foreground) {
			Bitmap mResultImg = Bitmap.createBitmap(background.getWidth(),
					background.getHeight(), background.getConfig());
			Canvas cvs = new Canvas(mResultImg);
			Matrix m = new Matrix();
			cvs.drawBitmap(background, m, null);
			// The foreground is centred horizontally and aligned to the top edge: a 1080-wide
			// background and a 400-wide foreground give a left offset of 340. The result keeps the
			// background's size and config, so anything outside it is clipped.
			cvs.drawBitmap(foreground,
					background.getWidth() / 2 - foreground.getWidth() / 2,
					0.0f, null);
			return mResultImg;
		}

		/**
		 * ARGB_8888 takes 4 bytes per pixel, so 100 by 100 needs 40000 bytes.
		 */
		public static Bitmap createNewBitmap(int width, int height) {
			return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
	}

}
