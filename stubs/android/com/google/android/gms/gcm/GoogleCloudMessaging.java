// Stand-in for Google Play services' GoogleCloudMessaging (old GCM API), for running the app without Play services:
// reads message types and makes a stable registration id locally.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging instance;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new GoogleCloudMessaging(app != null ? app : context);
		}
		return instance;
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		if (type != null) {
			return type;
		}
		if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			return MESSAGE_TYPE_MESSAGE;
		}
		return null;
	}

	// The same app, sender ids and device always get the same id.
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		StringBuilder key = new StringBuilder(context.getPackageName());
		for (String id : senderIds) {
			key.append('|').append(id);
		}
		key.append('|').append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		return UUID.nameUUIDFromBytes(key.toString().getBytes(Charset.forName("UTF-8"))).toString();
	}
}
