// Stand-in for Google Play services' MarkerOptions (old maps API), for running the app without Play services: where a marker goes and whether it can be dragged.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	private LatLng position;
	private boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public boolean isDraggable() {
		return draggable;
	}
}
