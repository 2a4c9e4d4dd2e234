// Replacement for the analytics SDK's Tracker, with no network: send() builds the hit from the
// tracking id, the screen name and the builder's fields, and logs it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
	private final String trackingId;
	private String screenName;
	private boolean advertisingIdCollection;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		advertisingIdCollection = enabled;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new TreeMap<String, String>(params);
		hit.put("&tid", trackingId);
		hit.put("&cd", screenName);
		hit.put("&ate", advertisingIdCollection ? "1" : "0");
		// The hit is only logged here, whereas the SDK sends it over the network.
		Log.i("Tracker", "hit " + hit);
	}
}
