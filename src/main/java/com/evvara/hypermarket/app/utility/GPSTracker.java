package com.evvara.hypermarket.app.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known position from the network or GPS provider, whichever is enabled.
 * The latitude and longitude stay 0.0 when no provider is enabled or none has a fix.
 */
public class GPSTracker {

	Context context;
	boolean canGetLocation = false;
	double latitude;
	double longitude;

	public GPSTracker(Context context) {
		this.context = context;
		getLocation();
	}

	private void getLocation() {
		LocationManager location_manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = location_manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = location_manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		canGetLocation = isGPSEnabled || isNetworkEnabled;
		Location location = null;
		try {
			if (isNetworkEnabled) {
				location = location_manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (isGPSEnabled && location == null) {
				location = location_manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
