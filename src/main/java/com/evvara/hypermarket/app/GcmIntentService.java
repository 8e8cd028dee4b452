/*
 * Receives push messages handed over by a wakeful broadcast receiver and turns them into
 * status-bar notifications. onHandleIntent runs on the IntentService worker thread, reads the
 * "message" extra, asks GoogleCloudMessaging for the message type and passes text for send errors,
 * server-side deletions or ordinary messages to sendNotification. The receiver's wake lock is
 * released through completeWakefulIntent as the last step. Every notification one service instance
 * posts reuses NOTIFICATION_ID, so a later one replaces an earlier one.
 */
package com.evvara.hypermarket.app;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
	public static final String TAG = "GCM Demo";
	
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	
	/**
	 * The (int) cast keeps only the low 32 bits of the millisecond clock, so the value may be
	 * negative; it is fixed once per service instance, not per message.
	 */
	int id = (int) System.currentTimeMillis(); // this will generate an id based on the current time

	int NOTIFICATION_ID = id;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		
		String extra_msg_gcmintentservice = extras.getString("message");
		System.out.println("extra_msg_gcmintentservice"+extra_msg_gcmintentservice);
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		try {
			// Empty extras post nothing, but the wake lock below is still released.
			if (!extras.isEmpty()) {

				if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
						.equals(messageType)) {
					sendNotification("Send error: " + extras.toString());
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
						.equals(messageType)) {
					sendNotification("Deleted messages on server: "
							+ extras.toString());
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
						.equals(messageType) && !extra_msg_gcmintentservice.isEmpty()) {
					// Post notification of received message.
					sendNotification(extra_msg_gcmintentservice.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.

		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent nIntent = new Intent(this, MainActivity.class);
		// CLEAR_TOP makes a tap return to an existing MainActivity by closing the activities
		// stacked above it.
		nIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, nIntent, 0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.app_icon)
				.setContentTitle("Example Store")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg);
		mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		mBuilder.setAutoCancel(true);
		mBuilder.setContentIntent(contentIntent);
		Notification notification = mBuilder.build();
		// ONLY_ALERT_ONCE stops the sound from replaying when the same ID is re-posted;
		// AUTO_CANCEL removes the notification once tapped.
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}
}
