// Stand-in for Google Analytics v3's MapBuilder, for running the app without Analytics: builds an event hit as a map.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> fields = new HashMap<String, String>();

	private MapBuilder() {
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder b = new MapBuilder();
		b.put("&t", "event");
		b.put("&ec", category);
		b.put("&ea", action);
		b.put("&el", label);
		b.put("&ev", value == null ? null : String.valueOf(value));
		return b;
	}

	private void put(String key, String value) {
		if (value != null) {
			fields.put(key, value);
		}
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(fields);
	}
}
