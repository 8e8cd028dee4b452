// Stand-in for Google Play services' LocationStatusCodes (old location API), for running the app without Play services: result codes.
package com.google.android.gms.location;

public final class LocationStatusCodes {
	public static final int SUCCESS = 0;
	public static final int ERROR = 1;

	private LocationStatusCodes() {
	}
}
