package com.evvara.hypermarket.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvara.hypermarket.app.utility.AlertUtility;
import com.evvara.hypermarket.app.utility.GetRouteBetweenTwoMall;
import com.evvara.hypermarket.server.StoreServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the device's part for the tests and the start: the store server stand-in, the network,
 * a location fix, the permissions an install below SDK 23 grants, and waiting for background work.
 */
public class Device {

	static StoreServer server;

	/** Starts the store server stand-in once and points the app at it. */
	public static StoreServer server() throws IOException {
		if (server == null) {
			server = StoreServer.start();
		}
		AlertUtility.url_head = server.storeUrl();
		GetRouteBetweenTwoMall.url_head = server.routeUrl();
		return server;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void grantInstallPermissions() {
		shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("356938035643809");
	}

	/** GPS on with a fix at the given point, or off with no fix (lat and lng null). */
	public static void location(Double lat, Double lng) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		boolean on = lat != null;
		shadowOf(lm).setLocationEnabled(on);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Location fix = null;
		if (on) {
			fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(lat);
			fix.setLongitude(lng);
		}
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Wi-Fi connected and mobile data off, or both off; named as a device names them. */
	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = networkInfo(ConnectivityManager.TYPE_WIFI, "WIFI", on);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				networkInfo(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
		shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
	}

	private static NetworkInfo networkInfo(int type, String name, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	/** The store server, network on, the install permissions and a location fix (or none). */
	public static void start(Double lat, Double lng) throws IOException {
		server();
		network(true);
		grantInstallPermissions();
		location(lat, lng);
	}

	/** Runs the main looper, with background tasks and real time, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Keeps the background tasks started from now on, unrun, in the list returned, until release(). */
	public static List<Runnable> hold() {
		final List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				held.add(task);
			}
		});
		return held;
	}

	/** Background tasks run again as they are started. */
	public static void release() {
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	/** Lets running background work finish and its results reach the main thread. */
	public static void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	/** The activity that the given one started last, created and resumed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		try {
			Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Launches the app as the launcher intent does and returns the screen HomeScreen opens. */
	public static Activity launch() throws Exception {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		final HomeScreen home = Robolectric.buildActivity(HomeScreen.class, launcher).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.isFinishing();
			}
		});
		return follow(home);
	}

	public static void register() {
		app().getSharedPreferences(AlertUtility.LOGIN_CREDENTIAL, 0).edit()
				.putBoolean(AlertUtility.LOGIN_SUCCESS, true).commit();
	}

	/** The texts a user sees on the activity's screen. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
