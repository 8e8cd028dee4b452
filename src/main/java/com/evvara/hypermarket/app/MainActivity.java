/*
 * Runs the home screen, which shows the saved country and the store chosen or nearest to the
 * device, with that store's in-store offer count. Each onResume reloads the country from the
 * "MyPref" preferences and handles the flags other screens leave in the static fields. It may then
 * hand off to LocateStore; otherwise it reads the last known position, runs the nearest-store
 * search and, when that finishes, calls showNearestStore, which reads the result from AlertUtility
 * and starts GetOffersCount. The menu and globe buttons put LeftPanel or RightPanel into
 * main_menupanel and slide the content aside by 75% of the width. They also publish the container
 * and width in AlertUtility so the panels can slide it back.
 */
package com.evvara.hypermarket.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.model.LatLng;
import com.evvara.hypermarket.app.animation.CollapseAnimation;
import com.evvara.hypermarket.app.animation.ExpandAnimation;
import com.evvara.hypermarket.app.fragments.LeftPanel;
import com.evvara.hypermarket.app.fragments.RightPanel;
import com.evvara.hypermarket.app.serverapicall.ServiceCall;
import com.evvara.hypermarket.app.utility.AlertUtility;
import com.evvara.hypermarket.app.utility.ConnectionDectector;
import com.evvara.hypermarket.app.utility.GPSTracker;
import com.evvara.hypermarket.app.utility.GetNearestLULUMall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen: the country, the nearest store with its in-store offer count, the entries to
 * the other screens and the two side panels.
 */
public class MainActivity extends Activity {

	/**
	 * onResume reads this from preferences with its own value as the default, so it keeps its
	 * in-memory value (null on a first run) until a country is saved.
	 */
	public static String CountryName;
	/**
	 * Built once in locateUser and reused, and only moved when a fix is found, so it can hold an
	 * older position.
	 */
	public static Location presentLocation;
	public static LatLng source_latlong;
	public static boolean isLocationAvaliable = false;
	// Set by LeftPanel and RightPanel: LocateStore is built once to load the country's stores,
	// then finishes itself and clears the flag.
	public static boolean first = false;
	// Set by InStoreOffers when it sends the user back for lack of a location.
	public static boolean location_off_main_activity = false;
	/**
	 * Set before InStoreOffers is opened from here; nothing in this class clears it.
	 */
	public static boolean comeFromMain = false;
	// Set by LeftPanel's "Locate Store" row, which finishes the screen above this one.
	public static boolean locate_store = false;
	/**
	 * Static so the offer count can be written through it; GetOffersCount updates it when a count
	 * arrives.
	 */
	public static TextView instore_count;

	TextView main_uaetext, main_text, nearest_store_text, nearest_store_mall_name;
	Button main_menubutton, main_globeimage;
	ProgressBar main_progressbar;
	Typeface typeface;
	GPSTracker gps_tracker;
	FrameLayout fLayout;
	LinearLayout slidingpanel;
	FrameLayout.LayoutParams slidingpanelparameters;
	DisplayMetrics matrics;
	/**
	 * Opposite signs for the two panels: on a 1080 px wide screen, (int)(1080 * -0.75) gives -810
	 * and (int)(1080 * 0.75) gives 810.
	 */
	int panelwidthleft, panelwidthright;
	/**
	 * Kept per instance, unlike the left menu's flag, which lives in AlertUtility and is shared
	 * with other screens.
	 */
	boolean main_rightPanelisExpand = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.second_screen);
		// The menu flag is static, so it is cleared here and a new home screen starts with the
		// menu closed.
		AlertUtility.leftPanelisExpand = false;

		typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		main_uaetext = (TextView) findViewById(R.id.main_top_action_bar_uae_text);
		main_uaetext.setTypeface(typeface);
		main_text = (TextView) findViewById(R.id.main_top_action_bar_registor_text);
		main_text.setTypeface(typeface);
		nearest_store_text = (TextView) findViewById(R.id.main_nearest_store_text);
		nearest_store_text.setTypeface(typeface);
		nearest_store_mall_name = (TextView) findViewById(R.id.main_nearest_store_mall_name);
		nearest_store_mall_name.setTypeface(typeface);
		instore_count = (TextView) findViewById(R.id.main_instore_count);
		instore_count.setTypeface(typeface);
		main_progressbar = (ProgressBar) findViewById(R.id.main_progressBar);

		// Side panels take 75% of the width: the left menu moves the content right, the right
		// panel moves it left.
		matrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(matrics);
		panelwidthleft = (int) ((matrics.widthPixels) * -0.75);
		panelwidthright = (int) ((matrics.widthPixels) * 0.75);
		slidingpanel = (LinearLayout) findViewById(R.id.main_container);
		slidingpanelparameters = (FrameLayout.LayoutParams) slidingpanel.getLayoutParams();
		// Pins the container to the screen width, so the margins the animations set move it
		// instead of resizing it.
		slidingpanelparameters.width = matrics.widthPixels;
		slidingpanel.setLayoutParams(slidingpanelparameters);
		fLayout = (FrameLayout) findViewById(R.id.main_menupanel);

		main_menubutton = (Button) findViewById(R.id.main_top_action_bar_menu);
		main_menubutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AlertUtility.leftPanelisExpand) {
					AlertUtility.leftPanelisExpand = true;
					FragmentTransaction fragmenttransaction = getFragmentManager().beginTransaction();
					fragmenttransaction.replace(R.id.main_menupanel, new LeftPanel());
					fragmenttransaction.commit();
					fLayout.setVisibility(View.VISIBLE);
					AlertUtility.layout_left = slidingpanel;
					// The left menu uses the positive width because the content moves right to
					// uncover it.
					AlertUtility.width_left = panelwidthright;
					// ExpandAnimation starts itself in its constructor, so the object is not kept;
					// when it ends, the margins hold the 810 px shift.
					new ExpandAnimation(slidingpanel, panelwidthright, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.75f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
				} else {
					AlertUtility.leftPanelisExpand = false;
					new CollapseAnimation(getApplicationContext(), slidingpanel, panelwidthright,
							Animation.RELATIVE_TO_SELF, 0.75f, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
					// The panel frame is hidden right away, while the collapse animation is still
					// sliding the content back.
					fLayout.setVisibility(View.GONE);
				}
			}
		});

		main_globeimage = (Button) findViewById(R.id.main_top_action_bar_globe_image);
		main_globeimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening moves the content left by the negative width; the panel gets the country
				// label through AlertUtility.located_place.
				if (!main_rightPanelisExpand) {
					main_rightPanelisExpand = true;
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.main_menupanel, new RightPanel());
					fragmentTransaction.commit();
					fLayout.setVisibility(View.VISIBLE);
					AlertUtility.layout_right = slidingpanel;
					AlertUtility.width_right = panelwidthleft;
					AlertUtility.located_place = main_uaetext;
					new ExpandAnimation(slidingpanel, panelwidthleft, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, -0.75f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
				} else {
					main_rightPanelisExpand = false;
					// CollapseAnimation resets both margins to 0 before sliding, so the content
					// ends where it started.
					new CollapseAnimation(MainActivity.this, slidingpanel, panelwidthleft,
							Animation.RELATIVE_TO_SELF, -0.75f, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
					fLayout.setVisibility(View.GONE);
				}
			}
		});

		findViewById(R.id.main_instore_offers).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// As LeftPanel does: LocateStore loads the country's stores under InStoreOffers.
				first = true;
				comeFromMain = true;
				// Started before InStoreOffers, so InStoreOffers ends up on top and LocateStore
				// runs beneath it.
				startActivity(new Intent(MainActivity.this, LocateStore.class));
				startActivity(new Intent(MainActivity.this, InStoreOffers.class));
			}
		});
		openOnClick(R.id.main_webstore, WebStoreWebView.class);
		openOnClick(R.id.main_mart_social, DiscountCoupons.class);
		openOnClick(R.id.main_good_life, ActiveZone.class);
		openOnClick(R.id.main_customer_service, CustomerService.class);
		openOnClick(R.id.main_locate_store, LocateStore.class);
	}

	/**
	 * Wires a tile to open a screen with a slide transition; overriding right after startActivity
	 * applies it to that launch.
	 */
	private void openOnClick(int button_id, final Class<? extends Activity> screen) {
		findViewById(button_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, screen));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences mPreferences = getSharedPreferences("MyPref", 0);
		// An unsaved key falls back to the current static value rather than to null.
		CountryName = mPreferences.getString("CURRENTCOUNTRYNAME", CountryName);
		main_uaetext.setText(CountryName);

		// Only warns; the rest of onResume still runs without a connection.
		if (!new ConnectionDectector(this).isInternetConnected()) {
			new AlertUtility().showAlertDialog(this, "No Internet Connection",
					"Please check your internet connection.", false);
		}
		// Cleared before the dialog is shown, so each request brings up the dialog once.
		if (location_off_main_activity) {
			location_off_main_activity = false;
			new AlertDialog.Builder(this)
			.setTitle("Location Service")
			.setMessage("You need to activate location service to use this feature. Please turn on network or GPS mode in location settings")
			.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			})
			.setNegativeButton("Cancel", null)
			.setIcon(android.R.drawable.ic_dialog_alert).show();
		}
		// Cleared first so coming back does not redirect again; the return skips locateUser.
		if (locate_store) {
			locate_store = false;
			startActivity(new Intent(this, LocateStore.class));
			return;
		}
		// A country was picked on the right panel: LocateStore finds its nearest store first, and
		// this screen shows it when it comes back.
		if (first) {
			// first is not cleared here, so every resume redirects until LocateStore clears it.
			startActivity(new Intent(this, LocateStore.class));
			return;
		}
		locateUser();
	}

	private void locateUser() {
		gps_tracker = new GPSTracker(this);
		if (presentLocation == null) {
			presentLocation = new Location("presentLocation");
		}
		// GPSTracker leaves latitude at 0.0 when no provider has a last known fix, so an enabled
		// provider with no fix still takes the else branch.
		if (gps_tracker.canGetLocation() && gps_tracker.getLatitude() != 0) {
			presentLocation.setLatitude(gps_tracker.getLatitude());
			presentLocation.setLongitude(gps_tracker.getLongitude());
			source_latlong = new LatLng(gps_tracker.getLatitude(), gps_tracker.getLongitude());
			isLocationAvaliable = true;
			main_progressbar.setVisibility(View.VISIBLE);
			// The subclass hooks onPostExecute so showNearestStore runs on the UI thread after the
			// search ends.
			new GetNearestLULUMall(this, gps_tracker.getLatitude(), gps_tracker.getLongitude()) {
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					showNearestStore();
				}
			}.execute();
		} else {
			isLocationAvaliable = false;
			// The progress bar is not shown on this path, so nothing else changes on screen.
			nearest_store_mall_name.setText("The current location is not available.");
		}
	}

	/**
	 * Shows the store chosen for the picked country, or else the nearest store with its country.
	 */
	private void showNearestStore() {
		main_progressbar.setVisibility(View.GONE);
		SharedPreferences mPreferences = getSharedPreferences("MyPref", 0);
		// A store already chosen wins; the nearest store fills the choice only when it is null or
		// empty. If the nearest-store map is also empty, the method returns with the bar hidden
		// and no count fetched.
		if (AlertUtility.mall_name_instore == null || AlertUtility.mall_name_instore.length() == 0) {
			if (AlertUtility.nearest_lulu_mall.size() == 0) {
				return;
			}
			AlertUtility.mall_name_instore = AlertUtility.nearest_lulu_mall.get("mallname");
			AlertUtility.mall_id_instore = AlertUtility.nearest_lulu_mall.get("mall_id");
			SharedPreferences.Editor editor = mPreferences.edit();
			// Saves the country name held at this point, which is what onResume read from
			// preferences.
			editor.putString("CURRENTCOUNTRYNAME", CountryName);
			editor.commit();
		} else {
			CountryName = mPreferences.getString("CURRENTCOUNTRYNAME", CountryName);
		}
		main_uaetext.setText(CountryName);
		// The count is mall_id_instore's, so a store chosen on InStoreOffers is named as it names it.
		String mall_name = AlertUtility.selectedStoreFromList == null ? AlertUtility.mall_name_instore
				: AlertUtility.selectedStoreFromList;
		// Turns an HTML-escaped ampersand into a plain one: "A &amp; B" is shown as "A & B".
		nearest_store_mall_name.setText(mall_name.replace("&amp;", "&"));
		new GetOffersCount().execute();
	}

	/**
	 * Fetches the count for AlertUtility.mall_id_instore, passing the session id and name saved in
	 * the "SESSION" preferences. doInBackground returns the reply's "count" string, or null when
	 * there is no reply or the JSON does not parse. For a reply of {"count":"12"}, the label reads
	 * "12 Instore Offers".
	 */
	class GetOffersCount extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			SharedPreferences mprefernce = getSharedPreferences("SESSION", 0);
			String response = new ServiceCall().getOffersCount(AlertUtility.url_head
					+ "api/lulu/get_instore_offers_count&token=" + AlertUtility.mall_id_instore,
					mprefernce.getString("SESSIONID", null), mprefernce.getString("SESSIONNAME", null));
			try {
				if (response != null) {
					// getString throws when "count" is missing, which lands in the catch and
					// yields null.
					return new JSONObject(response).getString("count");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String count) {
			super.onPostExecute(count);
			// On null, the label keeps its previous text.
			if (count != null) {
				instore_count.setText(count + " Instore Offers");
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics sees each visible period of the screen.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
