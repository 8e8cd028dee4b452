// Stand-in for Google Play services' Geofence (old location API), for running the app without Play services: a circular region with an id.
package com.google.android.gms.location;

public interface Geofence {
	int GEOFENCE_TRANSITION_ENTER = 1;
	int GEOFENCE_TRANSITION_EXIT = 2;
	long NEVER_EXPIRE = -1L;

	String getRequestId();

	// Read-back getters, so a test can see what was built.
	double getLatitude();

	double getLongitude();

	float getRadius();

	int getTransitionTypes();

	long getExpirationDuration();

	public static final class Builder {
		private String requestId;
		private int transitionTypes;
		private double latitude;
		private double longitude;
		private float radius;
		private long expirationDuration = NEVER_EXPIRE;

		public Builder setRequestId(String requestId) {
			this.requestId = requestId;
			return this;
		}

		public Builder setTransitionTypes(int transitionTypes) {
			this.transitionTypes = transitionTypes;
			return this;
		}

		public Builder setCircularRegion(double latitude, double longitude, float radius) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.radius = radius;
			return this;
		}

		public Builder setExpirationDuration(long expirationDuration) {
			this.expirationDuration = expirationDuration;
			return this;
		}

		/**
		 * build() checks nothing in this stub, so a fence with no region or transition types still
		 * builds. The Play services builder throws IllegalArgumentException when the request id,
		 * region or transition types are not set.
		 */
		public Geofence build() {
			return new Circle(this);
		}

		private static final class Circle implements Geofence {
			private final String requestId;
			private final int transitionTypes;
			private final double latitude;
			private final double longitude;
			private final float radius;
			private final long expirationDuration;

			Circle(Builder b) {
				requestId = b.requestId;
				transitionTypes = b.transitionTypes;
				latitude = b.latitude;
				longitude = b.longitude;
				radius = b.radius;
				expirationDuration = b.expirationDuration;
			}

			public String getRequestId() {
				return requestId;
			}

			public double getLatitude() {
				return latitude;
			}

			public double getLongitude() {
				return longitude;
			}

			public float getRadius() {
				return radius;
			}

			public int getTransitionTypes() {
				return transitionTypes;
			}

			public long getExpirationDuration() {
				return expirationDuration;
			}

			@Override
			public String toString() {
				return "Geofence{" + requestId + " at " + latitude + "," + longitude + " r=" + radius + "}";
			}
		}
	}
}
