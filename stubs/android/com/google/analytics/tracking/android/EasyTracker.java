// Stand-in for Google Analytics v3's EasyTracker, for running the app without Analytics: keeps the hits it was sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {
	private static EasyTracker instance;

	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	// Screen tracking is not recorded.
	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}

	public synchronized void send(Map<String, String> hit) {
		hits.add(new HashMap<String, String>(hit));
	}

	// Read-back for tests.
	public synchronized List<Map<String, String>> getHits() {
		return new ArrayList<Map<String, String>>(hits);
	}

	// The tracker is a static singleton that outlives a test; tests call this to start clean.
	public synchronized void clearHits() {
		hits.clear();
	}
}
