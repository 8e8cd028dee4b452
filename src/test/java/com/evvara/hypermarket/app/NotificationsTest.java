/*
 * Robolectric tests of the app's notifications: store geofences registered after boot, a geofence
 * entry that posts a generic notice and a store's own message, and push messages handled by
 * GcmIntentService. Each test calls Device.start with coordinates and Device.register, then
 * empties the static geofence registry of the LocationClient stub. Entries are faked by sending a
 * geofence PendingIntent with the extras a location service would add. The app's work finishes
 * later, so the tests poll with Device.waitFor or call Device.settle before asserting.
 */
package com.evvara.hypermarket.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.evvara.hypermarket.app.creategeofence.GeofenceRequestForLulu;
import com.evvara.hypermarket.app.creategeofence.GeofenceServiceForLulu;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	@Before
	public void setUp() throws Exception {
		Device.start(25.2425, 55.3035);
		Device.register();
		// Without this, fences added by an earlier test would stay registered and break the count
		// of 14 asserted below.
		LocationClient.clearRegisteredGeofences();
	}

	static String pref(String key) {
		// Mode 0 is MODE_PRIVATE. A missing key gives null, and the wait in the second test treats
		// null as not saved yet.
		return Device.app().getSharedPreferences("MyPref", 0).getString(key, null);
	}

	static ShadowNotificationManager posted() {
		return shadowOf((NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	static String text(int id) {
		Notification n = posted().getNotification(id);
		// Gives null while no notification with this id is posted, which is what the waitFor
		// callbacks poll for.
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	static void opensMain(Notification n) throws Exception {
		// Sending the content intent acts like a tap. The next started activity is taken off the
		// shadow's queue, so each call checks only the newest start.
		n.contentIntent.send();
		assertEquals(MainActivity.class.getName(),
				shadowOf(Device.app()).getNextStartedActivity().getComponent().getClassName());
	}

	/** What the location service sends on entry. */
	static void enter(PendingIntent pendingIntent, String id) throws Exception {
		// PendingIntent.send fills these extras into the PendingIntent's own intent, so the
		// receiving code reads the transition and the single id the same way as a real location
		// event.
		pendingIntent.send(Device.app(), 0, new Intent()
				.putExtra(LocationClient.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
				.putExtra(LocationClient.EXTRA_GEOFENCE_IDS, new String[] {id}));
	}

	static Intent nextService(Class<?> expected) throws Exception {
		// The service is started by a receiver or by earlier queued work, so pending tasks must
		// run before the started-service queue is read.
		Device.settle();
		Intent started = shadowOf(Device.app()).getNextStartedService();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void bootRegistersStoreGeofencesAndAnEntryPostsTheNearestStoresMessage() throws Exception {
		final List<String> local = new ArrayList<String>();
		// The service broadcasts ADDED locally once its geofences are added, and that broadcast is
		// the only sign of completion the test can wait on.
		LocalBroadcastManager.getInstance(Device.app()).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				local.add(intent.getAction());
			}
		}, new IntentFilter(GeofenceRequestForLulu.ADDED));
		Device.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The service is built from the very intent the boot receiver started, then created and
		// started with flags 0 and start id 1.
		ServiceController<GeofenceServiceForLulu> service = Robolectric.buildService(GeofenceServiceForLulu.class,
				nextService(GeofenceServiceForLulu.class)).create().startCommand(0, 1);
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return local.contains(GeofenceRequestForLulu.ADDED);
			}
		});
		// Started again while alive, it registers the same stores once.
		local.clear();
		// The list was just cleared, so the next wait passes only on a fresh ADDED from this
		// second start, with start id 2.
		service.startCommand(0, 2);
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return local.contains(GeofenceRequestForLulu.ADDED);
			}
		});
		List<Geofence> fences = LocationClient.getRegisteredGeofences();
		assertEquals(14, fences.size());
		for (Geofence g : fences) {
			// Exact equality with ENTER (1) also rules out ENTER|EXIT (3).
			assertTrue(g.getRadius() == 1000 && g.getTransitionTypes() == Geofence.GEOFENCE_TRANSITION_ENTER);
		}
		// The registry is a LinkedHashMap, so index 1 is the second fence added, and its own
		// PendingIntent is the one sent.
		String id = fences.get(1).getRequestId();
		enter(LocationClient.getRegisteredPendingIntent(id), id);
		// The store's message is posted under id 1 and the generic one under id 0, so waiting for
		// id 1 covers both.
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(1) != null;
			}
		});
		assertEquals("Check out the offers @ your nearest lulu hypermarket", text(0));
		assertEquals("You are near Example Hypermarket, Al Karama. New offers are waiting for you in store today."
				+ " at Example Hypermarket, Al Karama", text(1));
		assertEquals(id, pref("geo_fence_id"));
		assertEquals("101", pref("MALL_ID_NOTIFY"));
		opensMain(posted().getNotification(0));
		opensMain(posted().getNotification(1));
	}

	@Test
	public void aStoreWithoutGeoMessageGetsOnlyTheGenericNotification() throws Exception {
		// No fence is registered in this test, so the stub hands back a geofence that carries only
		// the id "1". The saved mall id 103 shows which store the code picked.
		Device.location(25.3310, 55.3905);
		enter(new GeofenceRequestForLulu(Device.app()).getPendingIntent(), "1");
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "103".equals(pref("MALL_ID_NOTIFY"));
			}
		});
		// Running the leftover tasks first means a late second notification would be counted by
		// the size check below.
		Device.settle();
		assertEquals("Check out the offers @ your nearest lulu hypermarket", text(0));
		assertEquals(1, posted().size());
	}

	@Test
	public void pushMessageBecomesANotificationAndAnEmptyOnePostsNothing() throws Exception {
		// The stub GoogleCloudMessaging maps this action to MESSAGE_TYPE_MESSAGE. Each send copies
		// push, so the two messages carry separate extras.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(Device.app().getPackageName());
		Device.app().sendBroadcast(new Intent(push).putExtra("message", "Weekend sale"));
		Intent started = nextService(GcmIntentService.class);
		Robolectric.buildIntentService(GcmIntentService.class, started).create().startCommand(0, 1);
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return posted().size() == 1;
			}
		});
		Notification n = posted().getAllNotifications().get(0);
		assertEquals("Example Store", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Weekend sale", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The wake lock must be released once the service has handled the message.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		opensMain(n);

		// An empty message posts nothing, so the count stays at 1, and the wake lock must still be
		// released.
		Device.app().sendBroadcast(new Intent(push).putExtra("message", ""));
		Robolectric.buildIntentService(GcmIntentService.class, nextService(GcmIntentService.class)).create().startCommand(0, 1);
		Device.settle();
		assertEquals(1, posted().size());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// A store's message posted later leaves the push's tap working.
		enter(new GeofenceRequestForLulu(Device.app()).getPendingIntent(), "1");
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(1) != null;
			}
		});
		opensMain(n);
	}
}
