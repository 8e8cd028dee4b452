/*
 * Shows a full-screen map screen that finds a store for the saved country, draws a driving route
 * from the current position to it, and lets the user pick another store or open the side menus.
 * onResume calls locateStore, which does several things in turn: it reads a GPS fix into
 * MainActivity's shared location, sizes the map and side panel from the display metrics, fills a
 * two-group expandable list and starts a LocateLuLuStore lookup. Store data is shared through
 * static maps on AlertUtility and is read by showMapForNearestLuLu, getMapViewOfCountry,
 * selectedCountry and setSelectedMall. Each of the three that shows a store starts a GetRouteTask,
 * which draws the route and centers the camera. Many fields are public static so that other
 * classes can read or toggle the panel state, the progress bar and the open dialog.
 */
package com.evvara.hypermarket.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.evvara.hypermarket.app.adapters.LocateStoreExpandableListAdapter;
import com.evvara.hypermarket.app.animation.CollapseAnimation;
import com.evvara.hypermarket.app.animation.ExpandAnimation;
import com.evvara.hypermarket.app.fragments.LeftPanel;
import com.evvara.hypermarket.app.fragments.RightPanel;
import com.evvara.hypermarket.app.utility.AlertUtility;
import com.evvara.hypermarket.app.utility.GPSTracker;
import com.evvara.hypermarket.app.utility.GetRouteBetweenTwoMall;
import com.evvara.hypermarket.app.utility.LocateLuLuStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Implements the group expand, collapse and click listeners itself, plus the right panel and
 * adapter callbacks, so every list and panel event lands on this one activity instance.
 */
public class LocateStore extends Activity implements
		ExpandableListView.OnGroupExpandListener,
		ExpandableListView.OnGroupCollapseListener,
		ExpandableListView.OnGroupClickListener, RightPanel.ListClick,
		LocateStoreExpandableListAdapter.SelectedLuLuMall {

	private MapFragment mMapFragment;
	FrameLayout fLayout;
	/**
	 * Fetched from the map fragment in locateStore; every route, marker and camera change goes
	 * through it, so it must be set before any GetRouteTask reaches onPostExecute.
	 */
	private GoogleMap map_to_locate_lulu;

	/**
	 * Widened to the full screen width in locateStore and handed to AlertUtility, so that both
	 * side panels animate this same layout.
	 */
	public static LinearLayout slidingPanel;

	TextView locate_store, locate_store_near, locate_store_near_dynamic,
			distance, distance_km;
	LinearLayout layout,layout_distance_layout;
	Typeface typeface;
	Button locate_store_top_action_bar_button,
			locate_store_top_action_bar_globe_image;

	/**
	 * Shown while a store lookup or route download runs; onPostExecute and the no-network and
	 * no-location paths hide it again.
	 */
	public static ProgressBar locatestore_progressbar;
	public static DisplayMetrics metrics;
	/**
	 * panelWidth is minus three quarters of the screen width and is used by the right panel;
	 * panelWidth1 is the positive value and is used by the left panel. A 1080 px wide screen gives
	 * -810 and 810.
	 */
	public static int panelWidth, panelWidth1, panelheight;
	/**
	 * -1 means no group has been expanded yet; onGroupExpand reads it to collapse whichever group
	 * was open before.
	 */
	private int lastExpandedPosition = -1;

	public static ExpandableListView loacte_store_expandable_list;
	public static TextView locate_store_top_action_bar_text;

	public LatLng destination_latlong;
	Activity activity;
	/**
	 * Requested right panel state, set through the static setter; locatestore_isExpand below
	 * tracks whether that panel is actually open and is flipped by locatestore_clickAnimation.
	 */
	public static boolean locatestore_rightPanelisExpand = false;
	public static boolean locatestore_isExpand = false;

	boolean get_country = false;

	Location selected_location;
	/**
	 * Static, so it survives across instances of the activity: the first check that finds it false
	 * only sets it, and every later check, in onCreate or in locateStore, calls handleGroupClick.
	 */
	public static boolean isclick = false;
	/**
	 * status1 and status2 track whether group 0 and group 1 are expanded; the hidden layout is
	 * shown again only when both are false.
	 */
	public static boolean status1;
	public static boolean status2;

	/**
	 * String form of the GPS latitude, compared against "0.0" to detect a missing fix.
	 */
	public static String lati;
	public static String tr;

	/**
	 * Single shared dialog reference: each location prompt overwrites it, and the button handlers
	 * dismiss whatever it points to when they run.
	 */
	public static AlertDialog alertdialog;

	public static boolean isdialogopen = false;
	/**
	 * Set when the user is sent to the location settings; the next onResume clears it and restarts
	 * this screen with CLEAR_TOP so the lookup runs again.
	 */
	public static boolean location_off = false;

	public static String currentCityName;

	List<String> locate_store_list_data;
	LocateStoreExpandableListAdapter locate_store_adapter;
	GPSTracker gps_tracker;
	FrameLayout.LayoutParams slidingPanelParameters;
	/**
	 * Set to true in onResume before locateStore runs; locateStore unboxes it, so it must be
	 * non-null by then.
	 */
	Boolean locateStoreonResume;
	AlertUtility alertutilities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.locate_store);
		
		fLayout = (FrameLayout) findViewById(R.id.locatestoremenuPanel);
		// Publishes this instance so that AlertUtility and the classes using it can call back into
		// the activity.
		AlertUtility.locationStore = this;
		SharedPreferences preferences = getApplicationContext()
				.getSharedPreferences("MyPref", 0);
		// Reads the saved country from the "MyPref" store; it is null when nothing was saved yet.
		MainActivity.CountryName = preferences.getString("CURRENTCOUNTRYNAME",
				null);
		

		if (!isclick) {
			isclick = true;
		} else {
			handleGroupClick();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (location_off) {
			location_off = false;
			// Relaunching clears the activities above this one and reruns creation, so the
			// location check repeats after the settings screen.
			startActivity(new Intent(getApplicationContext(), LocateStore.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}

		// MainActivity.presentLocation must already be non-null here, or toString throws before
		// locateStore runs.
		tr = MainActivity.presentLocation.toString();
		System.out.println("latitude_resume" + tr);
		locateStoreonResume = true;
		// Runs on every resume, so the views, the list adapter, the listeners and the store lookup
		// are all rebuilt each time the screen comes back.
		locateStore();

		

		// One-shot flag owned by MainActivity: when it is set, the flag is consumed and this
		// screen finishes right after starting its lookup.
		if (MainActivity.first) {
			MainActivity.first = false;
			finish();
		}
		SharedPreferences mPreference = getApplicationContext()
				.getSharedPreferences("MyPref", 0);

		// Without a connection it shows an OK-only dialog and hides the progress bar, so no
		// spinner is left running.
		if (!haveNetworkConnection()) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(
					"No Internet Connection")
					.setMessage("Please check your internet connection.")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
							
								}
							}).setIcon(android.R.drawable.ic_dialog_alert)
					.show();
			LocateStore.locatestore_progressbar.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true when any network reported as WIFI or MOBILE (compared without case) is
	 * connected; devices whose only connection has another type name get false.
	 */
	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;

		}

		return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * Builds the whole screen state in one pass, and because onResume calls it, every step below
	 * repeats on each resume.
	 */
	@SuppressLint("NewApi")
	public void locateStore() {

		activity = LocateStore.this;		
		
		locateStoreonResume.booleanValue();

		final LocationManager manager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isgpsenabled = manager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// The GPS fix is refreshed only when the GPS provider is on; otherwise gps_tracker keeps
		// its previous value, which is null on a first run.
		if (isgpsenabled) {
			// Any exception from GPSTracker is swallowed, so the screen still builds without a
			// fresh fix and presentLocation keeps its old value.
			try {
				gps_tracker = new GPSTracker(LocateStore.this);
				// A latitude of exactly 0 counts as no fix, and the whole update is skipped.
				if (gps_tracker.canGetLocation()
						&& gps_tracker.getLatitude() != 0) {

					MainActivity.presentLocation = new Location(
							"presentLocation");

					lati = String.valueOf(gps_tracker.getLatitude());
					if (lati.equalsIgnoreCase("0.0")) {
						distance_km.setText("");
						AlertDialog.Builder builder = new AlertDialog.Builder(
								LocateStore.this);
						builder.setMessage(
										"You need to activate location service to use this feature. Please turn on network or GPS mode in location settings")
								.setTitle("Location Service")
								.setCancelable(false)
								.setPositiveButton(
										"Settings",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												Intent intent = new Intent(
														Settings.ACTION_LOCATION_SOURCE_SETTINGS);
												activity.startActivity(intent);
												alertdialog.dismiss();
												location_off = true;
											}
										})
								.setNegativeButton(
										"Cancel",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												alertdialog.dismiss();
											}
										});
						alertdialog = builder.create();
						alertdialog.show();
					} else {
						// A usable fix sets presentLocation, the route origin source_latlong read
						// by GetRouteTask, and isLocationAvaliable, which later decides whether
						// the settings prompt appears.
						MainActivity.presentLocation
								.setLatitude(gps_tracker.getLatitude());
						MainActivity.presentLocation
								.setLongitude(gps_tracker.getLongitude());
						MainActivity.source_latlong = new LatLng(
								gps_tracker.getLatitude(),
								gps_tracker.getLongitude());
						MainActivity.isLocationAvaliable = true;
					}
				}
			} catch (Exception e) {
			}
		}

		locatestore_progressbar = (ProgressBar) findViewById(R.id.progressBar_locatestore);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// For a 1080 px wide screen this gives (int)(-810.0) = -810 for the right panel and 810
		// for the left panel.
		panelWidth = (int) ((metrics.widthPixels) * -0.75);
		panelWidth1 = (int) ((metrics.widthPixels) * 0.75);

		slidingPanel = (LinearLayout) findViewById(R.id.container_navigation_drawer);
		slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel
				.getLayoutParams();
		// The panel takes the full screen width, and the animations shift it by three quarters of
		// that.
		slidingPanelParameters.width = metrics.widthPixels;
		slidingPanel.setLayoutParams(slidingPanelParameters);

		panelheight = metrics.heightPixels;

		activity = LocateStore.this;
		// With a hardware back key, the map is 46.5% of the screen height; otherwise it is 51.8%
		// minus 100 px. On a 1920 px tall screen that is 892 px or 894 px.
		if (KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)) {
			int map_hieght = (int) (panelheight * 0.465);
			mMapFragment = (MapFragment) getFragmentManager()
					.findFragmentById(R.id.map_to_locate_lulu);
			ViewGroup.LayoutParams params = mMapFragment.getView()
					.getLayoutParams();
			params.height = map_hieght;
			mMapFragment.getView().setLayoutParams(params);
			map_to_locate_lulu = mMapFragment.getMap();
		} else {
			int real_map_height = (int) ((panelheight * 0.518) - 100);
			mMapFragment = (MapFragment) getFragmentManager()
					.findFragmentById(R.id.map_to_locate_lulu);
			ViewGroup.LayoutParams params = mMapFragment.getView()
					.getLayoutParams();
			params.height = real_map_height;
			mMapFragment.getView().setLayoutParams(params);
			map_to_locate_lulu = mMapFragment.getMap();
		}

		map_to_locate_lulu = ((MapFragment) getFragmentManager()
				.findFragmentById(R.id.map_to_locate_lulu)).getMap();

		// setMyLocationEnabled throws a SecurityException when location permission is missing; the
		// catch only logs the exception and the screen carries on.
		try {
			map_to_locate_lulu.setMyLocationEnabled(true);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		layout = (LinearLayout) findViewById(R.id.hide_layout_on_click_of_list);

		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light.ttf");
		locate_store = (TextView) findViewById(R.id.locate_store_top_action_bar_registor_text);
		locate_store.setTypeface(typeface);

		locate_store_near = (TextView) findViewById(R.id.locate_store_lulu_locate_place);
		locate_store_near.setTypeface(typeface);

		locate_store_near_dynamic = (TextView) findViewById(R.id.locate_store_lulu_locate_place_dynamic_text);
		locate_store_near_dynamic.setTypeface(typeface);

		distance = (TextView) findViewById(R.id.lulu_distance_text_here);
		distance.setTypeface(typeface);
		
		layout_distance_layout = (LinearLayout) findViewById(R.id.lulu_distance_layout);

		distance_km = (TextView) findViewById(R.id.lulu_distance_in_kms);
		distance_km.setTypeface(typeface);

		loacte_store_expandable_list = (ExpandableListView) findViewById(R.id.loacte_store_list_items);
		// The adapter below is built from locate_store_list_data, so createCollections must run
		// first.
		createCollections();
		
		// The tighter padding and 16sp distance text apply only when the screen height is exactly
		// 888 px; every other height keeps the layout defaults.
		int screen_height = getResources().getDisplayMetrics().heightPixels;
		if(screen_height == 888){
			
			layout_distance_layout.setPaddingRelative(0, 0, 0, 20);
			loacte_store_expandable_list.setPaddingRelative(0, 0, 0, 0);
			
			
				distance_km.setTextSize(16);
				
				
			
		}

		locate_store_adapter = new LocateStoreExpandableListAdapter(this,
				locate_store_list_data);

		loacte_store_expandable_list.setAdapter(locate_store_adapter);
		// On the first launch onCreate has already set isclick, so this call attaches the list
		// listeners.
		if (!isclick) {
			isclick = true;
		} else {
			try {
				handleGroupClick();
			} catch (Exception e) {
			}
		}

		locate_store_top_action_bar_text = (TextView) findViewById(R.id.locate_store_top_action_bar_uae_text);
		locate_store_top_action_bar_text.setTypeface(typeface);
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences("MyPref", 0);
		// Shows the saved country in the top bar; a missing preference gives null, which leaves
		// the text empty.
		locate_store_top_action_bar_text.setText(sharedPreferences
				.getString("CURRENTCOUNTRYNAME", null));

		// Toggles the left menu using the flag on AlertUtility. Opening swaps LeftPanel into the
		// menu frame, publishes the panel and its width, shows the frame and slides the panel by 0
		// to 0.75 of its width. A second press slides it back and hides the frame.
		locate_store_top_action_bar_button = (Button) findViewById(R.id.locate_store_top_action_bar_menu);
		locate_store_top_action_bar_button
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();

						if (!AlertUtility.locatestore_leftpanel_expand) {
							AlertUtility.locatestore_leftpanel_expand = true;
							fragmentTransaction
							.replace(R.id.locatestoremenuPanel,
									new LeftPanel());
							fragmentTransaction.commit();

							AlertUtility.layout_left = slidingPanel;
							AlertUtility.width_left = panelWidth1;

							fLayout.setVisibility(View.VISIBLE);

							new ExpandAnimation(
									slidingPanel,
									panelWidth1,
									Animation.RELATIVE_TO_SELF,
									0.0f,
									Animation.RELATIVE_TO_SELF,
									0.75f,
									Animation.ABSOLUTE,
									0.0f,
									Animation.ABSOLUTE, 0.0f);
						} else {
							AlertUtility.locatestore_leftpanel_expand = false;
							new CollapseAnimation(
									getApplicationContext(),
									slidingPanel,
									panelWidth1,
									Animation.RELATIVE_TO_SELF,
									0.75f,
									Animation.RELATIVE_TO_SELF,
									0.0f,
									Animation.ABSOLUTE,
									0.0f,
									Animation.ABSOLUTE, 0.0f);

							fLayout.setVisibility(View.GONE);
							}
					}
				});
		

		locate_store_top_action_bar_globe_image = (Button) findViewById(R.id.locate_store_top_action_bar_globe_image);
		// Clearing the listener leaves the globe button with no action on this screen.
		locate_store_top_action_bar_globe_image.setOnClickListener(null);
		
		SharedPreferences mPreferences = getSharedPreferences(
				"MyPref", 0);
		// The first branch runs only while TnC_FLAG is unset and AlertUtility.isFirstTime is true.
		// The else branch sets isFirstTime, so when TnC_FLAG is still unset the next pass takes
		// the first branch.
		if (!mPreferences.getBoolean("TnC_FLAG", false) && AlertUtility.isFirstTime == true) {

			if (MainActivity.isLocationAvaliable) {

				// LocateLuLuStore runs asynchronously, so showMapForNearestLuLu reads
				// nearest_lulu_mall as it is at call time, not the task's result.
				if (AlertUtility.nearest_lulu_mall.size() == 0) {
					// No lookup starts from this branch when the nearest-store map is empty.
					locatestore_progressbar.setVisibility(View.VISIBLE);
				} else {
					new LocateLuLuStore(this, MainActivity.CountryName)
							.execute();
					showMapForNearestLuLu();
				}

			} else {

				// Without location the lookup still starts for the saved country, and the settings
				// prompt is then shown over it.
				new LocateLuLuStore(LocateStore.this,
						MainActivity.CountryName)
						.execute();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LocateStore.this);
				builder.setMessage(
								"You need to activate location service to use this feature. Please turn on network or GPS mode in location settings")
						.setTitle("Location Service")
						.setCancelable(false)
						.setPositiveButton(
								"Settings",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										Intent intent = new Intent(
												Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										activity.startActivity(intent);
										alertdialog.dismiss();
										location_off = true;
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int id) {
										alertdialog.dismiss();
									}
								});
				alertdialog = builder.create();
				alertdialog.show();

			}
			locatestore_progressbar.setVisibility(View.GONE);
			
		} else {
			AlertUtility.isFirstTime = true;
			SharedPreferences sPreferences = getApplicationContext()
					.getSharedPreferences("MyPref", 0);
			String mCurrentCountry = sPreferences.getString(
					"CURRENTCOUNTRYNAME", null);
			try {
				// The lookup expects "Saudi_Arabia" with an underscore. A null country throws
				// here; the exception is swallowed and null is passed on to LocateLuLuStore.
				if (mCurrentCountry.equalsIgnoreCase("Saudi Arabia"))
					mCurrentCountry = "Saudi_Arabia";
			} catch (Exception e) {
			}
			// Both branches start the same lookup; they differ only in the location prompt.
			if (MainActivity.isLocationAvaliable) {
				new LocateLuLuStore(this, mCurrentCountry).execute();
			} else {
				new LocateLuLuStore(this, mCurrentCountry).execute();

				AlertDialog.Builder builder = new AlertDialog.Builder(
						LocateStore.this);
				builder.setMessage(
								"You need to activate location service to use this feature. Please turn on network or GPS mode in location settings")
						.setTitle("Location Service")
						.setCancelable(false)
						.setPositiveButton(
								"Settings",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										Intent intent = new Intent(
												Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										activity.startActivity(intent);
										alertdialog.dismiss();
										location_off = true;
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int id) {
										alertdialog.dismiss();
									}
								});
				alertdialog = builder.create();
				alertdialog.show();

				locatestore_progressbar.setVisibility(View.GONE);

			}
		}
	}

	/**
	 * Reads the country, mallname, distance, latitude and longitude keys of
	 * AlertUtility.nearest_lulu_mall. A missing key or an unparsable number throws, and the catch
	 * drops every later step, including the route. For example, a distance of "3.14159" is shown
	 * as "3.14Km".
	 */
	private void showMapForNearestLuLu() {
		try {
			
			locate_store_top_action_bar_text
					.setText(AlertUtility.nearest_lulu_mall.get("country"));
			map_to_locate_lulu.setMyLocationEnabled(true);
			locate_store_near_dynamic.setText(AlertUtility.nearest_lulu_mall
					.get("mallname").replace("&amp;", "&"));
			
			EasyTracker easyTracker = EasyTracker.getInstance(this);

			 easyTracker.send(MapBuilder
				        .createEvent("Select_another_store",     // Event category (required)
				                     "on_clicked",  // Event action (required)
				                     AlertUtility.nearest_lulu_mall
				     					.get("mallname").replace("&amp;", "&"),    // Event label
				                     null)            // Event value
				        .build());

			distance_km.setText(String.format("%.2f", Double
					.parseDouble(AlertUtility.nearest_lulu_mall
							.get("distance")))
					+ "Km");

			// A mall name with no comma makes index 1 throw, which ends the method in the catch
			// before the route is requested.
			String[] city_sub = AlertUtility.nearest_lulu_mall.get("mallname")
					.split(",");
			String city = city_sub[1];
			distance.setText(AlertUtility.nearest_lulu_mall.get("mallname")
					.replace("&amp;", "&"));

			destination_latlong = new LatLng(Double
					.parseDouble(AlertUtility.nearest_lulu_mall.get("latitude")),
					Double.parseDouble(AlertUtility.nearest_lulu_mall
							.get("longitude")));
			new GetRouteTask(destination_latlong).execute();
		} catch (Exception e) {
		}
	}

	/**
	 * Static, so other classes can set the requested state without holding this instance.
	 */
	public static void locatestore_setisExpand(boolean clickexpand) {
		locatestore_rightPanelisExpand = clickexpand;
	}

	public boolean locatestore_getisExpand() {
		return locatestore_rightPanelisExpand;
	}

	/**
	 * When the requested state is true it copies true into locatestore_isExpand, so
	 * locatestore_clickAnimation takes its collapse branch; otherwise it only resets the requested
	 * flag.
	 */
	public void locatestore_RightPanelItemClick() {
		if (locatestore_getisExpand()) {
			locatestore_isExpand = locatestore_rightPanelisExpand;
			locatestore_clickAnimation();
		} else
			locatestore_rightPanelisExpand = false;
	}

	/**
	 * Opening swaps RightPanel into the menu frame and publishes the panel, its negative width and
	 * the title view to AlertUtility. It then slides the panel from 0 to -0.75 of its width,
	 * toward the left. Closing slides it back, but unlike the left menu it leaves the frame
	 * visible.
	 */
	public void locatestore_clickAnimation() {
		if (!locatestore_isExpand) {
			locatestore_isExpand = true;
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.locatestoremenuPanel,
					new RightPanel());
			fragmentTransaction.commit();

			AlertUtility.layout_right = slidingPanel;
			AlertUtility.width_right = panelWidth;

			AlertUtility.located_place = locate_store_top_action_bar_text;
			fLayout.setVisibility(View.VISIBLE);
			new ExpandAnimation(slidingPanel,
					panelWidth, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -0.75f, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f);

		} else {
			
			locatestore_isExpand = false;
			new CollapseAnimation(this,
					slidingPanel, panelWidth,
					Animation.RELATIVE_TO_SELF, -0.75f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
		}
	}

	/**
	 * The list order matters: the expand and collapse handlers treat position 0 as the offers
	 * group and position 1 as the store picker.
	 */
	private void createCollections() {
		locate_store_list_data = new ArrayList<String>();
		locate_store_list_data.add("Instore Offers");
		locate_store_list_data.add("Select Another Store");

		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies the slide animations to the transition back to the previous screen.
		overridePendingTransition(R.anim.slide_to_right, R.anim.slide_from_left);
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		switch (groupPosition) {
		case 0:
			status1 = false;
			break;
		case 1:
			status2 = false;
			break;

		default:
			break;
		}
		// The layout shown while a group is expanded is hidden; it reappears only once neither
		// group is open.
		if ((status1 == false) && (status2 == false)) {
			layout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Keeps at most one group open. The status flag is set before the other group is collapsed, so
	 * the resulting onGroupCollapse call sees it as true and does not show the layout again. For
	 * example, with group 1 open, expanding group 0 collapses group 1, status2 becomes false and
	 * the layout stays hidden.
	 */
	@Override
	public void onGroupExpand(int groupPosition) {
		switch (groupPosition) {
		case 0:
			layout.setVisibility(View.GONE);
			status1 = true;
			if ((lastExpandedPosition == 1) || (lastExpandedPosition == 2)) {
				loacte_store_expandable_list.collapseGroup(lastExpandedPosition);
			}
			lastExpandedPosition = groupPosition;
			break;
		case 1:
			layout.setVisibility(View.GONE);
			status2 = true;
			if ((lastExpandedPosition == 0) || (lastExpandedPosition == 2)) {
				loacte_store_expandable_list.collapseGroup(lastExpandedPosition);
			}
			lastExpandedPosition = groupPosition;
			break;
		default:
			break;
		}
	}

	/**
	 * Collapses both groups, maps "Saudi Arabia" to its underscore form, relabels the header as
	 * the nearest store and starts a lookup for the chosen country. Without location it also
	 * clears the distance and shows the settings prompt.
	 */
	@Override
	public void selectedCountry(String country_name) {
		loacte_store_expandable_list.collapseGroup(0);
		loacte_store_expandable_list.setSelector(getResources().getDrawable(
				android.R.color.transparent));
		loacte_store_expandable_list.collapseGroup(1);
		loacte_store_expandable_list.setSelector(getResources().getDrawable(
				android.R.color.transparent));
		if (country_name.equalsIgnoreCase("Saudi Arabia"))
			country_name = "Saudi_Arabia";
		locate_store_near.setText("Your Nearest store:");
		locatestore_progressbar.setVisibility(View.VISIBLE);

		if (MainActivity.isLocationAvaliable) {
			new LocateLuLuStore(activity, country_name).execute();
		} else {
			new LocateLuLuStore(activity, country_name).execute();
			distance_km.setText("");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
							"You need to activate location service to use this feature. Please turn on network or GPS mode in location settings")
					.setTitle("Location Service")
					.setCancelable(false)
					.setPositiveButton("Settings",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									alertdialog.dismiss();
									Intent intent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									activity.startActivity(intent);
									alertdialog.dismiss();
									location_off = true;
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									alertdialog.dismiss();
								}
							});
			alertdialog = builder.create();
			alertdialog.show();

			locatestore_progressbar.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the chosen store's coordinates in AlertUtility.selected_lulu_mall. An unknown name
	 * leaves latlong null, so its toString below throws after the header label has changed, and
	 * the catch skips the rest.
	 */
	@Override
	public void setSelectedMall(String lulu_place) {
		
		
		this.loacte_store_expandable_list.collapseGroup(0);
		this.loacte_store_expandable_list.collapseGroup(1);
		try {
		LatLng latlong = AlertUtility.selected_lulu_mall.get(lulu_place);

		// Case-insensitive match; if several keys match, the last one visited sets mall_id.
		for (Map.Entry<String, String> entry : AlertUtility.mall_city.entrySet()) {
			if (lulu_place.equalsIgnoreCase(entry.getKey())) {
				AlertUtility.mall_id = entry.getValue();
			}
		}

		locate_store_near.setText("Your Selected store:");
		// Parses the LatLng text form, for example "lat/lng: (25.2,55.3)", into the numbers 25.2
		// and 55.3.
		String gps_location = latlong.toString().replace("lat/lng: ", "")
				.replace("(", "").replace(")", "");
		String[] coordinates = gps_location.split(",");
		String coordinate_1 = coordinates[0].trim();
		String coordinate_2 = coordinates[1].trim();

		double latitude = Double.parseDouble(coordinate_1);
		double longitude = Double.parseDouble(coordinate_2);

		locate_store_near_dynamic.setText(lulu_place.replace("&amp;", "&").toUpperCase());
		
		
		 EasyTracker easyTracker = EasyTracker.getInstance(this);

		 easyTracker.send(MapBuilder
			        .createEvent("Select_another_store",     // Event category (required)
			                     "on_clicked",  // Event action (required)
			                     lulu_place.replace("&amp;", "&"),    // Event label
			                     null)            // Event value
			        .build());

		distance.setText(lulu_place.replace("&amp;", "&"));

		currentCityName = lulu_place;

		selected_location = new Location("selected_location");

		selected_location.setLatitude(latitude);
		selected_location.setLongitude(longitude);

		// distanceTo returns metres, so 12345.6 m becomes 12.3456 and is shown as "12.35Km";
		// presentLocation must be non-null.
		distance_km.setText(String.format("%.2f", MainActivity.presentLocation
				.distanceTo(selected_location) / 1000)
				+ "Km");

		destination_latlong = latlong;

		// Clearing first removes the previous route line and marker before the new route is drawn.
		map_to_locate_lulu.clear();
		map_to_locate_lulu.setMyLocationEnabled(true);

		new GetRouteTask(destination_latlong).execute();
		} catch (Exception e) {
		}
	}

	/**
	 * Registers this activity as the group click listener, and as the expand and collapse listener
	 * in either branch. If lulu_mall_in_country is null, the size check throws, the exception is
	 * swallowed and only the click listener is set.
	 */
	private void handleGroupClick() {
		try {

			loacte_store_expandable_list.setOnGroupClickListener(this);

			if (AlertUtility.lulu_mall_in_country.size() != 0) {
				loacte_store_expandable_list.isClickable();
				loacte_store_expandable_list.setOnGroupExpandListener(this);
				loacte_store_expandable_list.setOnGroupCollapseListener(this);
			} else {
				loacte_store_expandable_list.setOnGroupExpandListener(this);
				loacte_store_expandable_list.setOnGroupCollapseListener(this);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Returning false lets the list expand the group as usual. Returning true consumes the click,
	 * so groups stay closed until stores are loaded; when the device is also offline, a dialog
	 * explains why.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		
		if (AlertUtility.lulu_mall_in_country.size() != 0) {
			return false;
		} else if (!haveNetworkConnection()) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(
					"No Internet Connection")
					.setMessage("Please check your internet connection.")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								
								}
							}).setIcon(android.R.drawable.ic_dialog_alert)
					.show();

		}
		
		return true;
	}
	
	

	/**
	 * Downloads driving directions off the UI thread and then draws the route, a marker and the
	 * camera position on the UI thread. doInBackground routes to the activity's current
	 * destination_latlong, while the error path centers on the latlong captured at construction.
	 */
	private class GetRouteTask extends AsyncTask<String, Void, String> {

		String response = "";
		LatLng latlong;
		int distance;
		Document document;
		GetRouteBetweenTwoMall rt = new GetRouteBetweenTwoMall();

		public GetRouteTask(LatLng latlong) {
			this.latlong = latlong;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			locatestore_progressbar.setVisibility(View.VISIBLE);
			// The list stays disabled while the route loads, so no second store can be picked
			// until onPostExecute re-enables it.
			LocateStore.this.loacte_store_expandable_list.setEnabled(false);
		}

		@SuppressWarnings("static-access")
		@Override
		protected String doInBackground(String... urls) {
			try {
				document = rt.getDocument(MainActivity.source_latlong,
						destination_latlong, "driving");

			} catch (Exception e) {
			}
			// response is set to "Success" whether or not getDocument threw, so the check in
			// onPostExecute passes either way; the fallback runs only if processing the document
			// throws there.
			response = "Success";
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			
			try {
				MarkerOptions markerOptions = new MarkerOptions();
				distance = rt.getDistanceValue(document);
				if (response.equalsIgnoreCase("Success")) {

					ArrayList<LatLng> directionPoint = rt.getDirection(document);
					// The route is drawn as a 5 px line in the given hex color, one vertex per
					// direction point in order.
					PolylineOptions rectLine = new PolylineOptions()
							.width(5).color(Color.parseColor("#58ACFA"));

					for (int i = 0; i < directionPoint.size(); i++) {
						rectLine.add(directionPoint.get(i));
					}

					map_to_locate_lulu.addPolyline(rectLine);

					markerOptions.position(destination_latlong);
					markerOptions.draggable(true);
					map_to_locate_lulu.addMarker(markerOptions);

					// The camera centers on the store at zoom 15 rather than fitting the whole
					// route.
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(destination_latlong).zoom(15).build();

					CameraUpdate cameraUpdate = CameraUpdateFactory
							.newCameraPosition(cameraPosition);

					map_to_locate_lulu.moveCamera(cameraUpdate);
					locatestore_progressbar.setVisibility(View.GONE);

				}
			}

			 catch (Exception e) {
				 
				 // Fallback: a marker and the camera go to the constructor's latlong, and a dialog
				 // then says directions can't be shown.
				 MarkerOptions marker = new MarkerOptions().position(latlong);
					map_to_locate_lulu.addMarker(marker);

					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(latlong).zoom(15).build();

					CameraUpdate cameraUpdate = CameraUpdateFactory
							.newCameraPosition(cameraPosition);

					map_to_locate_lulu.moveCamera(cameraUpdate);
				
				 // Failures while building or showing the dialog are swallowed, and in that case
				 // the progress bar stays as it was.
				 try{
				 
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage("Directions can't be shown...")
						.setTitle("Location Service")
						.setCancelable(false)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										alertdialog.dismiss();
									}
								});
								
				
				alertdialog = builder.create();
				alertdialog.show();
				locatestore_progressbar.setVisibility(View.GONE);
				 } catch (Exception e1) {
			           
			        }
				
		}
            
			// Runs after the try and catch, so the list is re-enabled on both the route path and
			// the fallback path.
			loacte_store_expandable_list.setEnabled(true);

		}
	}
	
	
	@Override
	protected void onStart() {
	  super.onStart();
	  // activityStart here and activityStop in onStop bracket the visible period for analytics
	  // screen tracking.
	  EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	  
	}

	/**
	 * Shows the store named by min's key, whose value is printed as a distance in km. Every
	 * selected_lulu_mall entry is scanned until the first case-insensitive match; only that match
	 * starts a route and the loop then breaks. If nothing matches, no route starts and the map
	 * stays cleared.
	 */
	public void getMapViewOfCountry(HashMap<String, Double> distance_of_mall,
			 Map.Entry<String, Double> min) {
		
		locate_store_top_action_bar_text.setText(MainActivity.CountryName);
		map_to_locate_lulu.clear();
		map_to_locate_lulu.setMyLocationEnabled(true);


		String mall_city = min.getKey();
		
		// For every case-insensitive match, mall_id and the instore id and name are copied from
		// mall_city; when several keys match, the last one wins.
		for (Map.Entry<String, String> entry : AlertUtility.mall_city.entrySet()) {
			if (mall_city.equalsIgnoreCase(entry.getKey())) {
				System.out.println("entry key value" + entry.getKey());
				AlertUtility.mall_id = entry.getValue();
				AlertUtility.mall_id_instore = AlertUtility.mall_id;
				AlertUtility.mall_name_instore = entry.getKey();
			}
		}

		for (Map.Entry<String, LatLng> temp : AlertUtility.selected_lulu_mall
				.entrySet()) {

			// gps_tracker is assigned only in locateStore when the GPS provider was enabled, and
			// this method needs it non-null. The dialog is shown once, not once per mall.
			if (gps_tracker.getLatitude() == 0 && (alertdialog == null || !alertdialog.isShowing())) {
				distance_km.setText("");
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LocateStore.this);
				builder.setMessage(
								"You need to activate location service to use this feature. Please turn on network or GPS mode in location settings")
						.setTitle("Location Service")
						.setCancelable(false)
						.setPositiveButton("Settings",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {

										Intent intent = new Intent(
												Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										activity.startActivity(intent);
										alertdialog.dismiss();
										location_off = true;
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										alertdialog.dismiss();
									}
								});
				alertdialog = builder.create();
				alertdialog.show();

			}

			// Hidden on each pass of the loop, so the spinner is gone even when no mall matches.
			locatestore_progressbar.setVisibility(View.GONE);

			if (mall_city.equalsIgnoreCase(temp.getKey())) {

				locate_store_near_dynamic.setText(mall_city.replace("&amp;", "&")
						.toUpperCase());
				
				EasyTracker easyTracker = EasyTracker.getInstance(this);

				 easyTracker.send(MapBuilder
					        .createEvent("Select_another_store",     // Event category (required)
					                     "on_clicked",  // Event action (required)
					                     mall_city.replace("&amp;", "&"),    // Event label
					                     null)            // Event value
					        .build());


				AlertUtility.mall_name_instore = mall_city;
				AlertUtility.selectedStoreFromList = null;
				// Stores the name in upper case, so later readers of nearest_lulu_mall see
				// "mallname" uppercased.
				AlertUtility.nearest_lulu_mall.put("mallname", mall_city.toUpperCase());
				distance_km.invalidate();
				// Two decimals are used, so a distance of 4.5 is shown as "4.50Km".
				distance_km.setText(String.format("%.2f", min.getValue()) + "Km");

				distance.setText(min.getKey().replace("&amp;", "&"));

				destination_latlong = temp.getValue();

				new GetRouteTask(destination_latlong).execute();
				// Stopping at the first match keeps to a single GetRouteTask per call.
				break;
			}

		}

	}
}
