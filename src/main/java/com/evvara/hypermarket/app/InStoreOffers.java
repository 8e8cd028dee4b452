/*
 * Shows a paged list of in-store offer images for the nearest or chosen store, inside a screen
 * with a sliding left menu and a sliding right panel. onCreate checks network and location, then
 * starts three background tasks: one reads the total offer count into getcount_no, one fetches the
 * first page of five image URLs, and one calls a reset-count endpoint and then may show the
 * load-more footer. Each page is appended on the main thread to the shared
 * AlertUtility.available_discount_array, and the adapter is refreshed. Clicking the footer raises
 * offset_value by five and fetches the next page. Many fields are static, so other classes can
 * reach them.
 */
package com.evvara.hypermarket.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.evvara.hypermarket.app.adapters.InStoreDiscountImageSettingAdapter;
import com.evvara.hypermarket.app.adapters.InstoreExapandableListAdapter;
import com.evvara.hypermarket.app.adapters.LocateStoreExpandableListAdapter;
import com.evvara.hypermarket.app.animation.CollapseAnimation;
import com.evvara.hypermarket.app.animation.ExpandAnimation;
import com.evvara.hypermarket.app.fragments.LeftPanel;
import com.evvara.hypermarket.app.fragments.RightPanel;
import com.evvara.hypermarket.app.serverapicall.ServiceCall;
import com.evvara.hypermarket.app.utility.AlertUtility;
import com.evvara.hypermarket.app.utility.GPSTracker;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the store list's group expand and collapse events, and has an onGroupClick handler. The
 * mall and country selection callbacks, setSelectedMall and selectedCountry, have empty bodies.
 */
@SuppressLint("InflateParams")
public class InStoreOffers extends Activity implements ExpandableListView.OnGroupExpandListener,ExpandableListView.OnGroupCollapseListener,ExpandableListView.OnGroupClickListener, RightPanel.ListClick,LocateStoreExpandableListAdapter.SelectedLuLuMall{
	GPSTracker gps_instore;
	ExpandableListView loacte_store_list_items_instore;
	Typeface typeface;
	public static TextView promotions_text;
	static TextView noofferinstore;
	public static  TextView promotioninstore_uaetext;
	static LinearLayout slidingpanel;
	Button promotioninstore_menubutton,promotioninstore_globeimage,select_store;
	public static ArrayList<String> Instore_store_list_data;
	InstoreExapandableListAdapter insotre_adpter;
	/**
	 * instore_no is set to 1 on every onResume.
	 */
	public static int p=0,instore_no=0;
	public static String instore_discount_response;
	/**
	 * Set to 1 when a fetch finishes and the shared offer array is still empty.
	 */
	public static int k=0; 
	ListView promotion_image_list;
	public static ProgressBar instore_progress;
	LinearLayout visible1;
	FrameLayout visible2;
	/**
	 * Both are 75% of the screen width, with the left value negative. On a 1080 px wide screen
	 * they are -810 and 810.
	 */
	static int panelwidthleft,panelwidthright;
	/**
	 * promotions_isExpand records whether the right panel is open. promotions_rightPanelisExpand
	 * is written from outside through promotions_setisExpand and read in
	 * promotions_RightPanelItemClick.
	 */
	public static boolean promotions_isExpand=false,promotions_rightPanelisExpand=false;
	DisplayMetrics matrics;
	FrameLayout.LayoutParams slidingpanelparameters;
	FrameLayout fLayout;
	ArrayList<String> store_names;
	String select_another_store,url_country,lulu_mall_name_instore;
	public static TextView offers_nearest_store_instore,offers_nearest_store_mall_name;
	/**
	 * Written by the count task on its worker thread, and set back to 0 at the end of each
	 * successful onCreate setup.
	 */
	public static int count_of_instoreoffers =0;
	/**
	 * The no-network dialog's buttons dismiss through this shared reference, so it must be
	 * assigned before the dialog can be clicked.
	 */
	public static AlertDialog alertdialog;
	InStoreDiscountImageSettingAdapter promotion_adapter;
	AlertUtility alertutilities;
	public  boolean same;
	LinearLayout  expandablelist_layout;
	/**
	 * Total number of offers reported by the server. The load-more logic compares it with
	 * offset_value.
	 */
	int getcount_no;
	boolean hm=false;
	/**
	 * Index of the first offer in the next page, in steps of 5. It is sent as the offset query
	 * parameter.
	 */
	int offset_value=0;
	View footerView;
	/**
	 * Stays true until the footer is first clicked. While it is true, a non-empty fetch builds a
	 * new adapter and attaches the footer.
	 */
	public  boolean first=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The dialog is only advisory; onCreate keeps going and still builds the screen without a
		// connection.
		if (haveNetworkConnection()==false) {
			AlertDialog.Builder builder = new AlertDialog.Builder(InStoreOffers.this);
			builder.setMessage("You need an internet connection to use this feature. Please turn on mobile data or Wi-Fi in settings")
			.setTitle("No Internet Connection")
			.setCancelable(false)
			.setPositiveButton("Settings",

					new DialogInterface.OnClickListener() {

				public void onClick(

						final DialogInterface dialog,

						final int id) {
					alertdialog.dismiss();
					// Opens the system wireless settings so the user can switch on Wi-Fi or mobile
					// data.
					final Intent intent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
					alertdialog.dismiss();
				}
			})
			.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int id) {
							alertdialog.dismiss();
						}
					});

			alertdialog = builder.create();
			alertdialog.show();
		} 
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		setContentView(R.layout.promotions_in_store);
		// Clears pages left from an earlier visit. Every fetch appends to this array, and nothing
		// else here empties it.
		AlertUtility.available_discount_array.clear();	
		gps_instore=new GPSTracker(getApplicationContext());
		System.out.println("latitude_resume_instore"+gps_instore.getLatitude());
		// The location counts as missing only when the tracker reports that it cannot get a
		// location and the latitude is exactly 0.0. In that case the rest of setup is skipped, and
		// OK goes back to MainActivity with location_off_main_activity set and the back stack
		// above it cleared.
		if (!gps_instore.canGetLocation()&&gps_instore.getLatitude()==0.0) {
			
			new AlertDialog.Builder(InStoreOffers.this)
					.setTitle("LuLu Hypermarket")
					.setMessage(
							"The current location is not available.")
					.setPositiveButton(
							"Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int id) {
									Intent intent = new Intent(getApplicationContext(),MainActivity.class);
									MainActivity.location_off_main_activity=true;
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									InStoreOffers.this.finish();
									startActivity(intent);


								}
							}).setCancelable(false)
					.setIcon(android.R.drawable.ic_dialog_alert).show();
	
	}
		else{
		visible1=(LinearLayout)findViewById(R.id.visible1);
		visible2=(FrameLayout)findViewById(R.id.visible2);
		expandablelist_layout=(LinearLayout)findViewById(R.id.layout_expandablelist_instore);
		// The footer is inflated without a parent because ListView.addFooterView attaches it
		// later.
		footerView = getLayoutInflater().inflate(R.layout.load_more, null);
		footerView.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Worked example with getcount_no = 12. The first click moves the offset to 5 and
				// fetches offers 5 to 9; since 10 is less than 12, the footer stays. The second
				// click moves it to 10 and fetches offers 10 and 11; since 15 is at least 12, the
				// footer is removed.
				first=false;
				offset_value = offset_value+5 ;
				// Once the offset passes the total, no request is made and the footer is only
				// hidden.
				if(offset_value <= getcount_no){
				hm=true;
				new InstoreDiscountBackgroundCall().execute();
				// if last page reached the disable footer
					if (offset_value+5>= getcount_no) {
						footerView.setVisibility(View.GONE);
						// Removing the footer from the list, not just hiding it, means the list no
						// longer holds a row for it.
						promotion_image_list.removeFooterView(footerView);

					}else{
						footerView.setVisibility(View.VISIBLE);

					}


				}else{
					footerView.setVisibility(View.GONE);
				}


			}
		});

		// Country name stored under CURRENTCOUNTRYNAME in "MyPref". It is null if it was never
		// saved.
		url_country=getApplicationContext()
				.getSharedPreferences("MyPref", 0).getString("CURRENTCOUNTRYNAME",
						null);

		noofferinstore=(TextView)findViewById(R.id.instoreoffer_nooffers);
		offers_nearest_store_instore=(TextView)findViewById(R.id.offers_nearest_store_instore);
		offers_nearest_store_mall_name=(TextView)findViewById(R.id.offers_nearest_store_mall_name);
		// execute() returns at once, so the check below reads count_of_instoreoffers before this
		// task sets it. The end of this setup resets the value to 0.
		getOfferCountInstore offerCountInStore =new getOfferCountInstore();
		offerCountInStore.execute();
		if (count_of_instoreoffers==0) {
			noofferinstore.setText("No offers available..");
			footerView.setVisibility(View.GONE);
		}
		// The single-entry list must exist before the adapter below is built from it.
		createCollections();
		loacte_store_list_items_instore = (ExpandableListView) findViewById(R.id.loacte_store_list_items_instore);
		insotre_adpter=new InstoreExapandableListAdapter(getApplicationContext(),Instore_store_list_data);
		loacte_store_list_items_instore.setAdapter(insotre_adpter);
		// Binds the header, list, sliding panel and globe button. The discount task's onPreExecute
		// runs inside execute() on this thread and disables the globe button, so this call has to
		// come first.
		promotionsInStore();	
		// First page, fetched with offset_value still 0.
		new InstoreDiscountBackgroundCall().execute();
		ResetCountOffer offerfromcount = new ResetCountOffer();
		offerfromcount.execute();
		loacte_store_list_items_instore.isClickable();
		// This activity handles expand and collapse itself, moving the store list to the top or
		// bottom of the screen.
		loacte_store_list_items_instore.setOnGroupExpandListener(this);
		loacte_store_list_items_instore.setOnGroupCollapseListener(this);			
		count_of_instoreoffers=0;

		}
	} 
	/**
	 * Shows the footer only while the first page is shown and the server reports more than five
	 * offers. For example, a count of 7 at offset 0 shows it; a count of 5 does nothing. It also
	 * resets AlertUtility.count_getview.
	 */
	private void getpromotionOfferCount() {
		if (getcount_no > 5 && offset_value == 0){
			
			footerView.setVisibility(View.VISIBLE);
			footerView.bringToFront();
			AlertUtility.count_getview=0;
			


		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// The progress bar is looked up here on every resume, not in onCreate.
		instore_progress=(ProgressBar)findViewById(R.id.instore_progress_progressBar);
		instore_no=1;

		if(haveNetworkConnection()==false){
			new AlertDialog.Builder(this)
			.setTitle("No Internet Connection")
			.setMessage("Please check your internet connection.")
			.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(
						DialogInterface dialog,
						int id) {

				}
			})
			.setIcon(android.R.drawable.ic_dialog_alert).show();
		}
	}
	/**
	 * Checks every network the system reports, matched by type name. It returns true if any
	 * network named WIFI or MOBILE is connected; other network types are ignored.
	 */
	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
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
	private void promotionsInStore() {
		typeface = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
		promotioninstore_uaetext=(TextView) findViewById(R.id.promotions_in_store_top_action_bar_uae_text);
		promotioninstore_uaetext.setTypeface(typeface);
		// This text is overwritten two lines later by the country name saved in preferences.
		promotioninstore_uaetext.setText(MainActivity.CountryName);
		SharedPreferences mPreferences = getApplicationContext()
				.getSharedPreferences("MyPref", 0);
		promotioninstore_uaetext.setText(mPreferences.getString("CURRENTCOUNTRYNAME", null));
		url_country=mPreferences.getString("CURRENTCOUNTRYNAME", null);
		// same becomes true when the saved country matches the one AlertUtility last held.
		// Otherwise AlertUtility is updated to the new country.
		if (AlertUtility.currentCountry.equals(url_country)) {
			same = true;
		} else {
			AlertUtility.currentCountry =url_country; 
			same = false;
		}
		promotions_text=(TextView)findViewById(R.id.promotions_in_store_top_action_bar_registor_text);
		promotions_text.setTypeface(typeface);
		noofferinstore.setTypeface(typeface);
		noofferinstore.setVisibility(View.INVISIBLE);	
		matrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(matrics) ;
		// Example: widthPixels 720 gives -540 and 540. The cast truncates any fraction.
		panelwidthleft = (int) ((matrics.widthPixels)*-0.75);
		panelwidthright = (int) ((matrics.widthPixels)*0.75);
		slidingpanel=(LinearLayout)findViewById(R.id.promotion_in_store_container);
		slidingpanelparameters=(FrameLayout.LayoutParams)slidingpanel.getLayoutParams();
		// The container is given the exact screen width in pixels.
		slidingpanelparameters.width = matrics.widthPixels;
		slidingpanel.setLayoutParams(slidingpanelparameters);
		promotion_image_list=(ListView)findViewById(R.id.promotion_image_list);
		// The transparent selector hides the highlight on pressed rows.
		promotion_image_list.setScrollingCacheEnabled(false);
		promotion_image_list.setSelector(getResources().getDrawable(android.R.color.transparent));
		fLayout = (FrameLayout)findViewById(R.id.promotion_in_store_menupanel);
		promotioninstore_menubutton=(Button) findViewById(R.id.promotions_in_store_top_action_bar_menu);
		promotioninstore_menubutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The open or closed state of the left menu lives in the shared
				// AlertUtility.promotions_leftpanel_expand flag. Opening it puts a new LeftPanel
				// fragment into the menu frame, stores the container and width in AlertUtility,
				// and runs ExpandAnimation with relative x values from 0 to 0.75.
				if(AlertUtility.promotions_leftpanel_expand==false){
					AlertUtility.promotions_leftpanel_expand=true;
					FragmentManager fragmentmanger=getFragmentManager();				
					FragmentTransaction fragmenttransaction=fragmentmanger.beginTransaction();
					fragmenttransaction.replace(R.id.promotion_in_store_menupanel, new LeftPanel());
					fragmenttransaction.commit();
					fLayout.setVisibility(View.VISIBLE);
					AlertUtility.layout_left = slidingpanel;
					AlertUtility.width_left=panelwidthright;
					new ExpandAnimation(slidingpanel, panelwidthright, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.75f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
				}
				else
				{
					AlertUtility.promotions_leftpanel_expand=false;
					new CollapseAnimation(getApplicationContext(), slidingpanel, panelwidthright, Animation.RELATIVE_TO_SELF, .75f, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
					fLayout.setVisibility(View.GONE);
				}
			}
		});
		promotioninstore_globeimage=(Button) findViewById(R.id.promotions_in_store_top_action_bar_globe_image);
		// The globe button has no click action here. It is only disabled and re-enabled around
		// each fetch.
		promotioninstore_globeimage.setOnClickListener(null);
	}
	public static void promotions_setisExpand(boolean clickexpand) {
		promotions_rightPanelisExpand = clickexpand;
	}
	public boolean promotions_getisExpand() {
		return promotions_rightPanelisExpand;
	}
	/**
	 * When the outside flag is true, it is copied into promotions_isExpand, so
	 * promotions_clickAnimation takes its collapse branch. A right-panel item click therefore
	 * closes the panel and then warns if there is no network.
	 */
	public void promotions_RightPanelItemClick() {
		if (promotions_getisExpand() == true) {
			promotions_isExpand = promotions_rightPanelisExpand;
			promotions_clickAnimation();
			if(haveNetworkConnection()==false){
				new AlertDialog.Builder(this)
				.setTitle("LuLu Hypermarket")
				.setMessage("Internet is not available. Please check your connection.")
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
							}
						})
						.setIcon(android.R.drawable.ic_dialog_alert).show();
			}

		}else{
			promotions_rightPanelisExpand = false;
		} 
	}
	
	
	/**
	 * Toggles the right panel. Opening it puts a RightPanel fragment into the menu frame, stores
	 * the container, width and country label in AlertUtility, and uses relative x values from 0 to
	 * -0.75. Closing it reverses those values and hides the frame.
	 */
	public void promotions_clickAnimation(){
		if (promotions_isExpand == false){
			promotions_isExpand = true;
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.promotion_in_store_menupanel, new RightPanel());
			fragmentTransaction.commit();
			fLayout.setVisibility(View.VISIBLE);
			AlertUtility.layout_right = slidingpanel;
			AlertUtility.width_right=panelwidthleft;
			AlertUtility.located_place=promotioninstore_uaetext;
			new ExpandAnimation(slidingpanel, panelwidthleft, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.75f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
		}
		else 
		{
			promotions_isExpand = false;
			new CollapseAnimation(this, slidingpanel, panelwidthleft, Animation.RELATIVE_TO_SELF, -0.75f, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
			fLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Sets the exit transition after the back press and finishes the activity.
		InStoreOffers.this.overridePendingTransition(R.anim.slide_to_right, R.anim.slide_from_left);
		InStoreOffers.this.finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * The expandable store list has exactly one group label, "Select Another Store".
	 */
	private void createCollections() {
		Instore_store_list_data=new ArrayList<String>();
		Instore_store_list_data.add("Select Another Store");
	}
	@Override
	public void setSelectedMall(String lulu_place) {
	}
	@Override
	public void selectedCountry(String country_name) {
	}
	/**
	 * Fetches one page of up to five offer image URLs for AlertUtility.mall_id_instore, starting
	 * at offset_value. It then updates the store label, the no-offers text and the list.
	 */
	class InstoreDiscountBackgroundCall extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;
		String instore_discount_image_url,mall_name_offer,offertext_heading,city_name;
		SharedPreferences mpreference;
		// The page is handed to the list on the main thread: the ListView reads that list.
		ArrayList<String> page = new ArrayList<String>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The store list and globe button are disabled for the whole request. onPostExecute
			// enables them again, and the menu button too.
			loacte_store_list_items_instore.setEnabled(false);
			promotioninstore_globeimage.setEnabled(false);
			// Session id and name are read from the "SESSION" preferences and sent with the
			// request. They are null if absent.
			mpreference = getSharedPreferences("SESSION",
					MODE_MULTI_PROCESS);
			
			try {
				footerView.setVisibility(View.GONE);
				instore_progress.setVisibility(View.VISIBLE);
				instore_progress.bringToFront();
			} 
			catch (Exception e) {
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
				
			ServiceCall servicecCall = new ServiceCall();

			try{
				if (url_country != null && URLEncoder.encode(url_country).equalsIgnoreCase("Saudi Arabia")) {	

				}

				try {
					// Example URL tail for the third page: "api/views/instore_offers&token=<mall
					// id>&offset=10&limit=5". The response goes into the static
					// instore_discount_response.
					instore_discount_response = servicecCall.getCustomerServiceData(
							AlertUtility.url_head
							+ "api/views/instore_offers"
							+ "&token="
							+ AlertUtility.mall_id_instore+"&offset="+offset_value+"&limit=5",
							mpreference.getString("SESSIONID", null),
							mpreference.getString("SESSIONNAME", null));		
				} catch (Exception e) {
					alertutilities.showAlertDialog(
							getApplicationContext(),
							"No Internet Connection",
							"Please check your internet connection.", false);
				}

				if (instore_discount_response != null) {
					JSONArray jsonarray;

					try {

						// The response must be a JSON array of objects, each with a
						// "discountimage" string, and the values are added to page in order. If a
						// later object lacks the key, a JSONException is thrown, but the URLs
						// already added stay in page.
						jsonarray = new JSONArray(instore_discount_response);					
						if (jsonarray != null) {
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject jobj = jsonarray.getJSONObject(i);
								instore_discount_image_url = jobj.getString("discountimage").toString();
								page.add(instore_discount_image_url);
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						instore_progress.setVisibility(View.GONE);
						noofferinstore.setText("No offers available..");
					}				
				} else {
					if (haveNetworkConnection()==false) {
						instore_progress.setVisibility(View.GONE);
						new AlertDialog.Builder(InStoreOffers.this)
						.setTitle("LuLu Hypermarket")
						.setMessage("Internet is not available. Please check your connection.")
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
									}
								})
								.setIcon(android.R.drawable.ic_dialog_alert).show();
					}
					else{
						instore_progress.setVisibility(View.GONE);
						noofferinstore.setText("No offers available..");
					}
				}

			}catch(Exception e){
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Pages build up across load-more calls because the array is cleared only in onCreate.
			AlertUtility.available_discount_array.addAll(page);
			instore_progress.setVisibility(View.GONE);

			try{
				// No store has been chosen from the list, so the nearest mall is shown and an
				// analytics event is sent with its name. &amp; entities from the server are turned
				// back into &.
				if(AlertUtility.selectedStoreFromList==null){
					System.out.println("offers_nearest_store_mall_name.getText_value"+offers_nearest_store_mall_name.getText());
					offers_nearest_store_instore.setText("Your Nearest store:");
					System.out.println("nearest_lulu_mall_name changed as for counry"+AlertUtility.mall_name_instore);
					offers_nearest_store_mall_name.setText(AlertUtility.mall_name_instore.replace("&amp;", "&"));
					EasyTracker easyTracker = EasyTracker.getInstance(InStoreOffers.this);
					easyTracker.send(MapBuilder
							.createEvent("Select_another_store",     // Event category (required)
									"on_clicked",  // Event action (required)
									AlertUtility.mall_name_instore.replace("&amp;", "&"),   // Event label
									null)            // Event value
									.build()
							);
				}
				else{
					// Arriving from the main screen or the left panel labels the store as nearest.
					// Both flags are then cleared, so the next fetch labels the same store as
					// selected.
					if (MainActivity.comeFromMain||LeftPanel.comeFromleftpanel) {
					offers_nearest_store_instore.setText("Your Nearest store:");
					MainActivity.comeFromMain=false;
					LeftPanel.comeFromleftpanel=false;
				}else {
					offers_nearest_store_instore.setText("Your Selected store:");
				}
					offers_nearest_store_mall_name.setText(AlertUtility.selectedStoreFromList.replace("&amp;", "&"));
				}
				// An empty result shows the no-offers text, sets k to 1 and refreshes whatever
				// adapter the list already has.
				if (AlertUtility.available_discount_array.size()==0) {
					instore_progress.setVisibility(View.GONE);
					noofferinstore.setVisibility(View.VISIBLE);
					promotion_image_list.setSelector(getResources().getDrawable(android.R.color.transparent));
					promotion_image_list.setAdapter(promotion_adapter);

					k=1;
					instore_progress.setVisibility(View.GONE);
					promotion_adapter.notifyDataSetChanged();
					promotion_image_list.invalidateViews();
				}else {
					noofferinstore.setVisibility(View.GONE);
					// On the first page a new adapter is made and the footer is added once.
					// addFooterView comes before setAdapter, which older Android versions require.
					// Later pages reuse the adapter and only notify it.
					if (first){
						promotion_adapter = new  InStoreDiscountImageSettingAdapter(getApplicationContext());
						promotion_image_list.addFooterView(footerView,null,false);
						promotion_image_list.setAdapter(promotion_adapter);
						}
				
					promotion_adapter.notifyDataSetChanged();
					promotion_image_list.invalidateViews();
					instore_progress.setVisibility(View.GONE);
				}

			}catch (Exception e) {
				// If any step above throws while the mall-name label is still empty, for example
				// because AlertUtility.mall_name_instore is null and replace fails, OK in the
				// dialog returns to MainActivity with the back stack above it cleared.
				if (offers_nearest_store_mall_name.getText().length()==0) {
					new AlertDialog.Builder(InStoreOffers.this)
					.setTitle("LuLu Hypermarket")
					.setCancelable(false)
					.setMessage(
							"The current location is not available.")
							.setPositiveButton(
									"Ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int id) {
											Intent intent = new Intent(getApplicationContext(),MainActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											InStoreOffers.this.finish();
											startActivity(intent);


										}
									})
									.setIcon(android.R.drawable.ic_dialog_alert).show();
				}

			}

			// Runs whether the block above succeeded or threw, so the controls are never left
			// disabled.
			loacte_store_list_items_instore.setEnabled(true);
			promotioninstore_globeimage.setEnabled(true);
			promotioninstore_menubutton.setEnabled(true);

		}

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Starts and stops analytics activity tracking in step with the activity's visible
		// lifetime.
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	/**
	 * Calls the updateInstoreOffer endpoint for the current mall. The response is only parsed as a
	 * JSON object and is then discarded. Under AsyncTask's default serial executor it runs after
	 * the count and first-page tasks started before it, so getcount_no is normally set when
	 * onPostExecute calls getpromotionOfferCount.
	 */
	public class ResetCountOffer extends AsyncTask<Void, Void, Void>{

		SharedPreferences mprefernce;
		String country_name;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mprefernce = getSharedPreferences("SESSION",
					MODE_MULTI_PROCESS);
		}

		@Override
		protected Void doInBackground(Void... params) {
			ServiceCall serviceCall = new ServiceCall();
			String response = serviceCall.getResetOffersCountInstore(AlertUtility.url_head
					+ "api/lulu/updateInstoreOffer"
					+ "&token="
					+ AlertUtility.mall_id_instore,
					mprefernce.getString("SESSIONID", null),
					mprefernce.getString("SESSIONNAME", null));
			if (response != null) {
				try {					
					System.out.println("response_reset_count"+response);
					new JSONObject(response);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			getpromotionOfferCount();
		}
	}
	/**
	 * On collapse, the two sections hidden by onGroupExpand are shown again and the store list
	 * layout is pinned to the bottom of its RelativeLayout parent.
	 */
	@Override
	public void onGroupCollapse(int groupPosition) {
		visible1.setVisibility(View.VISIBLE);
		visible2.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams parms;
		parms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		parms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		try{
			expandablelist_layout.setLayoutParams(parms);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * On expand, the offer sections are hidden and the store list is pinned to the top, leaving
	 * the screen to the opened list.
	 */
	@Override
	public void onGroupExpand(int groupPosition) {
		visible1.setVisibility(View.GONE);
		visible2.setVisibility(View.GONE);
		RelativeLayout.LayoutParams parms;
		parms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		parms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		try{
			expandablelist_layout.setLayoutParams(parms);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returning false lets the list expand the group normally; this happens when AlertUtility
	 * holds at least one mall for the country. Otherwise the click is consumed, the group stays
	 * closed, and a warning is shown if there is no network.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
			long id) {
		boolean retval;
		if (AlertUtility.lulu_mall_in_country.size()!=0) {					
			retval = false;
		}else{
			retval = true;
			if (haveNetworkConnection()==false) {
				new AlertDialog.Builder(this)
				.setTitle("LuLu Hypermarket")
				.setMessage("Internet is not available. Please check your connection.")
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
							}
						})
						.setIcon(android.R.drawable.ic_dialog_alert).show();
			}
		}		
		return retval;
	}
	public void loadMoreOffersMethod() {
			
	}

	/**
	 * Reads the total offer count for the current mall from the "count" field, parsed as an
	 * integer, and sets the footer's visibility. For example, "12" shows the footer and "5" or "0"
	 * hides it.
	 */
	public class getOfferCountInstore extends AsyncTask<Void, Void, Void>{

		SharedPreferences mprefernce;
		String country_name;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mprefernce = getSharedPreferences("SESSION",
					MODE_MULTI_PROCESS);
		}

		@Override
		protected Void doInBackground(Void... params) {
			ServiceCall serviceCall = new ServiceCall();
			String response = serviceCall.getOffersCountInstore(AlertUtility.url_head
					+ "api/lulu/get_instore_offers_count"
					+ "&token="
					+ AlertUtility.mall_id_instore,
					mprefernce.getString("SESSIONID", null),
					mprefernce.getString("SESSIONNAME", null));
			try {
			if (response != null) {

					JSONObject obj = new JSONObject(response);

					// Stored in two places: getcount_no drives the load-more logic, and the static
					// count_of_instoreoffers is visible to other classes.
					getcount_no = Integer.parseInt((obj.getString("count")));
					
					count_of_instoreoffers=getcount_no;
					if (getcount_no<=5) {
						footerView.setVisibility(View.GONE);
					}else{
						footerView.setVisibility(View.VISIBLE);
					}
					if (getcount_no == 0) {
						footerView.setVisibility(View.GONE);
					}
					
				}} catch (JSONException e1) {
					e1.printStackTrace();
				}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Logs the count once the task has finished.
			System.out.println("get total count instore"+getcount_no);
		}
	}}
