// Stand-in for Google Play services' LocationClient (old location API), for running the app without Play services:
// connects at once, keeps added geofences in a static registry, and reads transition intents.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {
	// Extras of the intent sent to a geofence PendingIntent when a transition happens.
	public static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
	public static final String EXTRA_GEOFENCE_IDS = "com.google.android.location.intent.extra.geofence_ids";
	public static final String EXTRA_ERROR_CODE = "com.google.android.location.intent.extra.error_code";

	// Registered geofences by request id; adding an id again replaces it.
	private static final Map<String, Geofence> geofences = new LinkedHashMap<String, Geofence>();
	private static final Map<String, PendingIntent> intents = new LinkedHashMap<String, PendingIntent>();

	private final ConnectionCallbacks callbacks;
	private boolean connecting;
	private boolean connected;

	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.callbacks = callbacks;
	}

	public interface OnAddGeofencesResultListener {
		void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
	}

	// Like the real client, reports the connection later, on the main thread.
	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!connecting) {
					return;
				}
				connecting = false;
				connected = true;
				callbacks.onConnected(null);
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public void addGeofences(List<Geofence> list, PendingIntent pendingIntent, OnAddGeofencesResultListener listener) {
		if (!connected) {
			throw new IllegalStateException("Not connected. Call connect() and wait for onConnected().");
		}
		String[] ids = new String[list.size()];
		synchronized (geofences) {
			for (int i = 0; i < ids.length; i++) {
				Geofence g = list.get(i);
				ids[i] = g.getRequestId();
				geofences.put(ids[i], g);
				intents.put(ids[i], pendingIntent);
			}
		}
		listener.onAddGeofencesResult(LocationStatusCodes.SUCCESS, ids);
	}

	public static boolean hasError(Intent intent) {
		return intent.hasExtra(EXTRA_ERROR_CODE);
	}

	public static int getGeofenceTransition(Intent intent) {
		return intent.getIntExtra(EXTRA_TRANSITION, -1);
	}

	// The registered geofences with the ids in the intent (or new ones with just the id); null without ids.
	public static List<Geofence> getTriggeringGeofences(Intent intent) {
		String[] ids = intent.getStringArrayExtra(EXTRA_GEOFENCE_IDS);
		if (ids == null) {
			return null;
		}
		List<Geofence> result = new ArrayList<Geofence>();
		synchronized (geofences) {
			for (String id : ids) {
				Geofence g = geofences.get(id);
				result.add(g != null ? g : new Geofence.Builder().setRequestId(id).build());
			}
		}
		return result;
	}

	// Read-back for tests.
	public static List<Geofence> getRegisteredGeofences() {
		synchronized (geofences) {
			return new ArrayList<Geofence>(geofences.values());
		}
	}

	public static PendingIntent getRegisteredPendingIntent(String requestId) {
		synchronized (geofences) {
			return intents.get(requestId);
		}
	}

	// The registry is static and outlives a test; tests call this to start clean.
	public static void clearRegisteredGeofences() {
		synchronized (geofences) {
			geofences.clear();
			intents.clear();
		}
	}
}
