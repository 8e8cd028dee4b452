// Stand-in for Google Play services' GoogleMap (old API), for running the app without Play services: keeps what it was asked to draw.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private CameraPosition cameraPosition;
	private boolean myLocationEnabled;

	GoogleMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	/**
	 * addMarker and addPolyline return nothing here, while the Play services methods return the
	 * Marker or Polyline they add.
	 */
	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public List<MarkerOptions> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	public List<PolylineOptions> getPolylines() {
		return Collections.unmodifiableList(polylines);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}
}
