/*
 * Holds process-wide static state shared by the app's screens and background tasks, plus a few
 * small UI helpers. Tasks such as GetCustomerServiceDataFromServer, GetNearestLULUMall and
 * LocateLuLuStore write server results into the static maps and lists here. Later steps read those
 * values back, so they only hold data once those tasks have run. The collections are plain
 * HashMaps and ArrayLists with no synchronization. The instance methods split server text, inflate
 * an English or Arabic text row and show a one-button dialog, while isEmailValid is a static
 * format check.
 */
package com.evvara.hypermarket.app.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.evvara.hypermarket.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class AlertUtility {

	/**
	 * Request-method codes passed as the method argument to ServiceCall; LocateLuLuStore sends GET
	 * when it has no location name and POST with the name otherwise.
	 */
	public static int POST=0;
	public static int GET=1;
	public static int count_getview;
	public static int locate_count_getview;
	public static boolean locatestore_leftpanel_expand = false;
	public static boolean offers_leftpanel_expand = false;
	public static boolean promotions_leftpanel_expand = false;
	public static boolean webstore_leftpanel_expand = false;
	public static boolean discount_leftpanel_expand = false;
	public static boolean service_leftpanel_expand = false;
	public static boolean login_leftpanel_expand = false;
	public static boolean leftPanelisExpand = false;

 	public static String LOGIN_CREDENTIAL = "Login_credential";
	public static String LOGIN_SUCCESS = "Login_success";
	public static Activity locationStore;
	public static String geo_message,geo_message_mall_name;
	
	/**
	 * Base address ending in a query parameter; each endpoint path such as "api/views/mallservice"
	 * is appended directly after it, so the prefix must keep that trailing parameter.
	 */
	public static String url_head = "http://app.store.example/?q=";
	
	public static ArrayList<String> mallids=new ArrayList<String>();
	public static ArrayList<HashMap<String , String>> array_country = new ArrayList<HashMap<String,String>>();
	/**
	 * GetCustomerServiceDataFromServer fills the five contact maps with the same array index in
	 * each key, so the third contact's name is under "name2" and its email under "email2"; nothing
	 * here clears them between runs.
	 */
	public static HashMap<String , String> hashmap_name = new HashMap<String, String>();
	public static HashMap<String , String> hashmap_address = new HashMap<String, String>();
	public static HashMap<String , String> hashmap_phone_number = new HashMap<String, String>();
	public static HashMap<String , String> hashmap_email = new HashMap<String, String>();
	public static HashMap<String , String> hashmap_fax = new HashMap<String, String>();
	/**
	 * The FAQ, privacy and terms maps hold the body text under "language" plus the index, not the
	 * language value itself.
	 */
	public static HashMap<String , String> hashmap_faq = new HashMap<String, String>();
	public static HashMap<String , String> hashmap_privacy_policy = new HashMap<String, String>();
	public static HashMap<String , String> hashmap_terms_of_use = new HashMap<String, String>();
	public static HashMap<String, String> avaliable_promotion = new HashMap<String, String>();
	public static HashMap<String, String> avaliable_promotion_locate = new HashMap<String, String>();	
	public static HashMap<String, String> avaliable_discounts = new HashMap<String, String>();
	public static ArrayList<String> available_discount_array = new ArrayList<String>();
	public static ArrayList<String> available_discount_array_locate = new ArrayList<String>();
	public static HashMap<String , String> load_more_offers = new HashMap<String, String>();
	public static String currentCountry = "";
	public static String in_store_offers = null;
	public static String select_country_value = null;
	public static String mall_name_instore;
	public static String mall_id1;
	public static String mall_id;
	public static String mall_id_instore;
	public static String currentLocationCountry;
	public static String selectedLocationCountry;
	public static String mall_id_count;
	public static String class_name;
	public static HashMap<String , String> discounts_available = new HashMap<String, String>();
	/**
	 * Mall name to coordinates, cleared and rebuilt by each LocateLuLuStore.
	 */
	public static HashMap<String, LatLng> selected_lulu_mall =new HashMap<String,LatLng>();
	/**
	 * Single nearest-mall record written by GetNearestLULUMall under the fixed keys mallname,
	 * country, latitude, longitude, mall_id and distance.
	 */
	public static HashMap<String , String> nearest_lulu_mall = new HashMap<String, String>();
	public static HashMap<Double , Double> latlon_for_geofence = new HashMap<Double, Double>();
	public static HashMap<String , String> static_contacts = new HashMap<String, String>();
	public static HashMap<String , String> static_Faq = new HashMap<String, String>();
	public static HashMap<String , String> static_terms = new HashMap<String, String>();
	public static HashMap<String , String> static_policy = new HashMap<String, String>();
	/**
	 * Keys are "lulu_mall" followed by a running index; LocateLuLuStore may rebuild it so it only
	 * lists the malls in the nearest mall's country.
	 */
	public static HashMap<String, String> lulu_mall_in_country = new HashMap<String, String>();
	public static ArrayList<String> array_lulumall_name_in_country = new ArrayList<String>();
	public static int onclick_groupposition;
	public static HashMap<String,ArrayList<String>> hash_array = new HashMap<String,ArrayList<String>>();
	public static TextView located_place;
	public static ArrayList<String> lulu_mall_names = new ArrayList<String>();
	Context context;
	public static boolean isFirstTime = false;
	public static String selectedStoreFromList;
	public static String register_country_name;
	public static LinearLayout layout_left;
	public static LinearLayout layout_right;
	public static int width_left;
	public static int width_right;
	/**
	 * Both stay null until a LocateLuLuStore is constructed and allocates them; mall_city is
	 * filled with mall name to mall_id, and mall_country with mall name to country.
	 */
	public static HashMap<String,String> mall_city;
	public static HashMap<String,String> mall_country;
	public static HashMap<String, String> lulu_selected_another_store=new HashMap<String, String>();
	// Http Connection Declartion
	public static HttpClient client = new DefaultHttpClient();
	
	/**
	 * Parallel to left_panel_string: index i gives the icon for the i-th label, so both arrays
	 * must keep their seven entries in the same order.
	 */
	public static final int[] left_panel_icons = new int[] { R.drawable.home_icon,
		R.drawable.offers, R.drawable.webstore,R.drawable.social_icon,
		R.drawable.goodlife_icon,R.drawable.customer,R.drawable.location};

	public static final String[] left_panel_string = new String[] { "Home",
		"Instore Offers", "WebStore Offers","Mart Social","Mart Good Life","Customer Service","Locate Store" };

	public static boolean isEmailValid(String Email) {
		boolean matches;
		String EmaillocalalPattern = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		Pattern valid_address = Pattern.compile(EmaillocalalPattern, Pattern.CASE_INSENSITIVE);
		Matcher match = valid_address.matcher(Email);
		if (match.matches()) {
			matches = true;
		}
		else {
			matches = false;
		}
		return matches;
	}	
	
	/**
	 * Splits on runs of newlines together with their surrounding spaces, tabs and carriage
	 * returns, then keeps only indices 0, 2, 3, 5, 6, 8, 9 and 11. For example, "a\nb\nc\nd" keeps
	 * a, c and d, and any piece from index 12 on is dropped.
	 */
	public List<String> getSplitData(String data) {
		List<String>arraylist=new ArrayList<String>();
		 String regex="([ \\t\\r]*\\n[ \\t\\r]*)+";
		
		String[] split=data.split(regex);
		for (int i = 0; i < split.length; i++) {
			if (i==0||i==3||i==6||i==9) {
				arraylist.add(split[i]);
			}
			
			else if (i==2||i==5||i==8||i==11) {
				arraylist.add(split[i]);
			}
		}
		return arraylist;
	}
	
	/**
	 * When b is true, inflates the English row layout, otherwise the Arabic one. In both cases the
	 * whole unsplit data string goes into its TextView, and the row is appended to customlayout;
	 * inflating with attachToRoot false and then calling addView attaches it exactly once.
	 */
	public void setDataToChild(String data, boolean b, LinearLayout customlayout,Activity activity) {
		List<String>list=new ArrayList<String>();
		list=getSplitData(data);
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		if (b==true) {
			View itemView = layoutInflater.inflate(R.layout.list,customlayout, false);
			TextView responsdata=(TextView)itemView.findViewById(R.id.answerquestion_for_english_information);
			responsdata.setText(data);
			customlayout.addView(itemView);
		}
		else {
			View itemView = layoutInflater.inflate(R.layout.list_data_for_arabic,customlayout, false);
			TextView responsdata=(TextView)itemView.findViewById(R.id.answerquestion_for_arabic_information);
			responsdata.setText(data);
			customlayout.addView(itemView);
		}
		
	}
	
	/**
	 * The empty listener leaves the dialog's default dismissal on OK as the button's only effect;
	 * the status argument does not change the dialog.
	 */
	public void showAlertDialog(Context context, String title, String message,
			boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
 		// Setting Dialog Title
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Showing Alert Message
		alertDialog.show();
	}
	
}
