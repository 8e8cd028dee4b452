/*
 * Collects a customer's name, email and phone number, checks them in a fixed order, and registers
 * the user with the server before opening the main screen. A button click checks location and
 * network state, validates the input, then starts RegistrationTask. That task calls the register
 * endpoint with a generated password, logs in with the same number and password, and stores the
 * session. On success it opens MainActivity, starts the geofence service and runs AttemptLogin to
 * post the push device id. Preference files "MyPref", "REGISTERCOUNTRY", "SESSION" and the
 * login-credential file carry state between these steps and to other screens, while static flags
 * hold checkbox state and the back-press kill request.
 */
package com.evvara.hypermarket.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.evvara.hypermarket.app.creategeofence.GeofenceServiceForLulu;
import com.evvara.hypermarket.app.serverapicall.HttpDeviceIdSender;
import com.evvara.hypermarket.app.serverapicall.ServiceCall;
import com.evvara.hypermarket.app.utility.AlertUtility;
import com.evvara.hypermarket.app.utility.ConnectionDectector;
import com.evvara.hypermarket.app.utility.GPSTracker;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerRegistration extends Activity  {
	TextView terms_condition, terms_condition2;
	TextView promotions;
	CheckBox promotion_check;
	CheckBox terms_check;
	EditText user_country;
	EditText user_country_code, user_mailid, user_phonenumber;
	String imei_number;
	EditText user_name;
	public static String user_id_home;
	GPSTracker gps_tracker;
	List<String> mlist_of_country_code;
	List<String> mlist_of_country_name;
	HashMap<String, String> list_of_country;
	ArrayList<HashMap<String, String>> country_list;
	InputMethodManager im;
	Button registor_new_user;
	/**
	 * Mirrors the terms checkbox and is what the register click checks. Being static, it keeps its
	 * value in a new instance of this screen within the same process.
	 */
	public static boolean term_selected = false;
	public static boolean promotions_selected = false;
	/**
	 * Set by onBackPressed; onResume kills the process when it finds this true.
	 */
	static boolean isKill = false;
	Spinner customer_country;
	private LayoutInflater mInflator;
	Typeface typeface;
	/**
	 * Last country name the spinner adapter applied. It is compared with row names so the code
	 * field is only rewritten when the name differs.
	 */
	private static String valueString;
	boolean isSpinnerClick = false;
	
	AlertUtility alertutilities;
	SharedPreferences shared_prefernce;
	SharedPreferences.Editor shared_prefernce_editor;
	ProgressBar registration_progressbar;
	
	public static Boolean first_login;
	SharedPreferences mPreferences;
    TelephonyManager telephonyManager;
    /**
     * False after onCreate; onResume and a spinner touch set it true, and only then does the
     * adapter's getView update the country code.
     */
    boolean selected;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.thrid_screen);
		selected = false;
		
		// mPreferences is reassigned to other preference files inside the click handler, so which
		// file it points at depends on the last step that ran.
		mPreferences = getSharedPreferences("prefs", 0);
		customerRegistration();
		
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Read once here and sent later by AttemptLogin together with the push registration id.
        imei_number = telephonyManager.getDeviceId();
	}
	 /**
	  * Walks every network the ConnectivityManager reports and returns true if any WIFI or MOBILE
	  * entry is connected.
	  */
	 private boolean haveNetworkConnection() {
	        boolean haveConnectedWifi = false;
	        boolean haveConnectedMobile = false;

	        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	        for (NetworkInfo ni : netInfo) {
	            // Type names are compared case-insensitively; networks of any other type do not
	            // count.
	            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	                if (ni.isConnected())
	                    haveConnectedWifi = true;
	            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	                if (ni.isConnected())
	                    haveConnectedMobile = true;
	        }
	        return haveConnectedWifi || haveConnectedMobile;
	    }
	 @Override
	    protected void onResume() {
	        super.onResume();
	        
	        // Back press sets isKill, so returning to this screen in the same process ends the
	        // process instead of showing the form.
	        if (isKill) {
 				android.os.Process.killProcess(android.os.Process.myPid());
 				finish();
 			}
	        
	        selected = true;
	    	// Shown on every resume without a connection; Ok only dismisses it and the form stays
	    	// usable.
	    	if (!haveNetworkConnection()) {
	    		new AlertDialog.Builder(this)
	    		.setTitle("No Internet Connection")
	    		.setMessage("Please check your internet connection.")
	    		.setPositiveButton("Ok",
	    				new DialogInterface.OnClickListener() {
	    					public void onClick(DialogInterface dialog,
	    							int id) {
	    					}
	    				})
	    				.setIcon(android.R.drawable.ic_dialog_alert).show();
	    	}  

	    }
	public void customerRegistration() {
		
		// One asset font shared by the labels, input fields and spinner rows.
		typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		
		registration_progressbar = (ProgressBar) findViewById(R.id.registration_progressbar);
		alertutilities = new AlertUtility();
		
		terms_condition = (TextView) findViewById(R.id.terms_condition_text);
		terms_condition.setTypeface(typeface);
		
		terms_condition2 = (TextView) findViewById(R.id.terms_condition_texts);
		terms_condition2.setTypeface(typeface);
		
		terms_condition2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// The terms page is opened only with a connection; otherwise an alert is shown and
				// nothing is started.
				if(haveNetworkConnection()) {
					 Intent mIntent = new Intent(getApplicationContext(),  TermsAndConditions.class);
					 startActivity(mIntent);
				 }else {
					 alertutilities.showAlertDialog(CustomerRegistration.this, "No Internet Connection",
							 "Please check your internet connection.", false);
				 }
			}

		});
		
		promotions = (TextView) findViewById(R.id.promotion_text);
		promotions.setTypeface(typeface);
		
		// Only a display exactly 960 pixels tall gets the smaller 13sp text; every other height
		// keeps the layout sizes.
		if (getResources().getDisplayMetrics().heightPixels == 960) {
			terms_condition.setTextSize(13);
			terms_condition2.setTextSize(13);
			promotions.setTextSize(13);
		}
		
		user_name = (EditText) findViewById(R.id.name_text);
		user_name.setTypeface(typeface);
		
		user_mailid = (EditText) findViewById(R.id.email_text);
		user_mailid.setTypeface(typeface);
		
		user_phonenumber = (EditText) findViewById(R.id.mobile_number);
		user_phonenumber.setTypeface(typeface);
		
		terms_check = (CheckBox) findViewById(R.id.terms_conditions_check);
		terms_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Reads the button's own checked state, which equals isChecked, and copies
						// it into the static flag.
						if (buttonView.isChecked()) {
							term_selected = true;
						} else {
							term_selected = false;
						}
					}
				});

		promotion_check = (CheckBox) findViewById(R.id.promotions_check);
		promotion_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (buttonView.isChecked()) {
							promotions_selected = true;
						} else {
							promotions_selected = false;
						}
					}
				});
		
		user_country_code = (EditText) findViewById(R.id.country_code);
		user_country_code.setTypeface(typeface);
		// Not focusable, so the user cannot type a code; the spinner adapter fills it from the
		// country table.
		user_country_code.setFocusable(false);

		mlist_of_country_code = new ArrayList<String>();
		mlist_of_country_name = new ArrayList<String>();
		mlist_of_country_code.add("965");
		mlist_of_country_code.add("971");
		mlist_of_country_code.add("966");
		mlist_of_country_code.add("968");
		mlist_of_country_code.add("973");
		mlist_of_country_code.add("974");
		// The names list has the "Select Country" placeholder at index 0, so name index i matches
		// code index i-1, for example name 2 "UAE" and code 1 "971".
		mlist_of_country_name.add("Select Country");
		mlist_of_country_name.add("Kuwait");
		mlist_of_country_name.add("UAE");
		mlist_of_country_name.add("Saudi Arabia");
		mlist_of_country_name.add("Oman");
		mlist_of_country_name.add("Bahrain");
		mlist_of_country_name.add("Qatar");

		// Gives the dialling code for a country name; the placeholder maps to an empty string.
		list_of_country = new HashMap<String, String>();
		list_of_country.put("Select Country", "");
		list_of_country.put("Kuwait", "965");
		list_of_country.put("UAE", "971");
		list_of_country.put("Saudi Arabia", "966");
		list_of_country.put("Oman", "968");
		list_of_country.put("Bahrain", "973");
		list_of_country.put("Qatar", "974");

		mInflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Fetches the same checkboxes again only to swap their drawable; the listeners set above
		// stay attached.
		terms_check = (CheckBox) findViewById(R.id.terms_conditions_check);
		terms_check.setButtonDrawable(R.drawable.check_box_selector);
		promotion_check = (CheckBox) findViewById(R.id.promotions_check);
		promotion_check.setButtonDrawable(R.drawable.check_box_selector);
		registor_new_user = (Button) findViewById(R.id.registor_customer);
		registor_new_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		          gps_tracker = new GPSTracker(getApplicationContext());

		          // The location dialog appears only when a network is up and GPS is off. It
		          // cannot be cancelled, Ok opens location settings, and this click registers
		          // nothing. With no network the click goes on to validation, where the later
		          // connectivity check reports it.
		          if (haveNetworkConnection() && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
		          				new AlertDialog.Builder(CustomerRegistration.this)
	    						.setTitle("Location Service")
	    						.setMessage("Please turn on the location settings")
	    						.setPositiveButton("Ok",
	    								new DialogInterface.OnClickListener() {
	    									public void onClick(DialogInterface dialog,
	    											int id) {
	    										Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    										startActivity(intent);
	    									}
	    								})
	    						.setIcon(android.R.drawable.ic_dialog_alert)
	    						.setCancelable(false)
	    						.show();  
		          			}
		          	else              
		              {
		          		String name = user_name.getText().toString();
		          		
		        		String email = user_mailid.getText().toString();
		        			// Country is set to "UAE" here, and that value is the one stored and
		        			// sent to the server.
		        			String country = "UAE";
		        			mPreferences = getApplicationContext()
		  					.getSharedPreferences("MyPref", 0);
		  			// These two keys are committed before any validation, so they are written on
		  			// every click that passes the location check, even when the input is then
		  			// rejected.
		  			SharedPreferences.Editor editor = mPreferences.edit();
		  			editor.putBoolean("TnC_FLAG", true);
		  			editor.putString("CURRENTCOUNTRYNAME", country);
		  			editor.commit();
		        			String country_code = user_country_code
		        					.getText().toString();
		        			String phone_number = user_phonenumber
		        					.getText().toString();

		        			// Checks run in order and the first failure shows its own toast and
		        			// stops. For example, an empty email gives the all-fields message even
		        			// if terms are unchecked.
		        			if (name.length() != 0 && email.length() != 0
		        					&& phone_number.length() != 0) {
		        				if (AlertUtility.isEmailValid(email)) {
		        					// Only length is checked: "12345" is rejected and "123456"
		        					// accepted.
		        					if (phone_number.length() > 5) {
		        					if (term_selected) {
		        						if (!country.equals("Select Country")) {
		        							// A second connectivity check, made right before the
		        							// network call.
		        							ConnectionDectector connection_detector = new ConnectionDectector(
		        									getApplicationContext());
		        							Boolean connection_result = connection_detector
		        									.isInternetConnected();
		        							if (connection_result) {
		        								// Fields stay disabled while the task runs; only the
		        								// failure branch of RegistrationTask.onPostExecute
		        								// enables them again.
		        								user_name.setEnabled(false);
		        								user_mailid.setEnabled(false);
		        								user_country_code.setEnabled(false);
		        								user_phonenumber.setEnabled(false);
		        								
												// The country goes into two preference files under
												// COUNTRY before the rename below, so the stored
												// value keeps its original spelling.
												mPreferences = getSharedPreferences(
														"REGISTERCOUNTRY", 0);
												SharedPreferences.Editor editor1 = mPreferences
														.edit();
												editor1.putString("COUNTRY",
														country);
												editor1.commit();
												
												mPreferences = getSharedPreferences(
														"MyPref", 0);
												SharedPreferences.Editor editor2 = mPreferences
														.edit();
												editor2.putString("COUNTRY",
														country);
												editor2.commit();
		        								// The server receives "Saudi_Arabia" with an
		        								// underscore in place of the space.
		        								if (country.equalsIgnoreCase("Saudi Arabia")) {
													country = "Saudi_Arabia";
												}
		        								new RegistrationTask(
		        										getApplicationContext(),
		        										name, email, country,
		        										country_code, phone_number)
		        										.execute();

		        							} else {
		        								alertutilities
		        										.showAlertDialog(
		        												CustomerRegistration.this,
		        												"No Internet Connection",
		        												"Please check your internet connection.",
		        												false);
		        							}
		        						} else {
		        							Toast.makeText(
		        									getApplicationContext(),
		        									"Please Select country",
		        									Toast.LENGTH_SHORT).show();
		        						}
		        					} else {
		        						Toast.makeText(
		        								getApplicationContext(),
		        								"Please accept the Terms and Conditions",
		        								Toast.LENGTH_SHORT).show();
		        					}
		        					} else {
		        						Toast.makeText(
		        								getApplicationContext(),
		        								"Please enter a valid phone number",
		        								Toast.LENGTH_SHORT).show();
		        					}
		        				} else {
		        					Toast.makeText(getApplicationContext(),
		        							"Please enter a valid email ID",
		        							Toast.LENGTH_SHORT).show();
		        				}
		        			} else {
		        				Toast.makeText(getApplicationContext(),
		        						"Please enter values in all fields",
		        						Toast.LENGTH_SHORT).show();
		        			}
		              }
			}
		});

	}
	@Override
	public void onBackPressed() {
		// Ends the whole process rather than only this activity; isKill is set too, so onResume in
		// this process ends it as well.
		super.onBackPressed();
	 
		isKill = true;
		android.os.Process.killProcess(android.os.Process.myPid());
		overridePendingTransition(R.anim.slide_to_right,
				R.anim.slide_from_left);
	}


	/**
	 * Looks up a country name in list_of_country: "Oman" gives "968", the placeholder gives "",
	 * and a name not in the map gives null.
	 */
	private String GetClassCode(String classCode) {
		String returnedCode = "";
		returnedCode = list_of_country.get(classCode);
		return returnedCode;
	} 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls finish again after destruction has begun.
		finish();
	}
	@Override
	protected void onStart() { 
		super.onStart();
		// Paired with activityStop in onStop, so analytics sees this screen's visible span.
		EasyTracker.getInstance(this).activityStart(this); 
	}
	 @Override
	   protected void onStop() {
	       super.onStop();
	       EasyTracker.getInstance(this).activityStop(this);
	   }
	
	 /**
	  * Adapter over the seven country names, placeholder included; getItem returns the name and
	  * the item id equals the position.
	  */
	 private SpinnerAdapter typeSpinnerAdapter = new BaseAdapter() { 
		 private TextView text;
		 
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {

		 // The text view reference is only assigned when a row is inflated, so a recycled
		 // convertView keeps using the last one stored.
		 if (convertView == null)  {
			 		convertView = mInflator.inflate(R.layout.row_spinner, null);
			 		text = (TextView) convertView.findViewById(R.id.spinnerTarget);
		 		}
		 
		 if (selected) {
				// Runs when no name is recorded yet or this row's name differs from it. It reads
				// the spinner's current selection, fills the code through GetClassCode (for
				// example "Qatar" gives "974"), and records the name in valueString and
				// AlertUtility.register_country_name.
				if (valueString == null || !mlist_of_country_name.get(position).equalsIgnoreCase(valueString)) {
					text.setTypeface(typeface);
					String Text = customer_country.getSelectedItem().toString();
					String value = GetClassCode(Text);
					user_country_code.setText(value); 
					// TYPE_NULL keeps the soft keyboard from opening for the code field.
					user_country_code.setInputType(InputType.TYPE_NULL);
					valueString = Text.toString();
					AlertUtility.register_country_name = valueString;
					isSpinnerClick = true;
				}
			}
		 return convertView;
	 	}
		 
		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public Object getItem(int item) {
			return mlist_of_country_name.get(item);
		}

		@Override
		public int getCount() {
			return mlist_of_country_name.size() ;
		}
	};

	 /**
	  * Marks that the user touched the spinner; returning false lets the spinner handle the touch
	  * normally.
	  */
	 private View.OnTouchListener typeSpinnerTouchListener = new View.OnTouchListener() {
		 @Override
		 public boolean onTouch(View v, MotionEvent event) {
			 selected = true;
			 return false;
		 }
	 };
	
	/**
	 * Registers, then logs in, on a background thread, and updates the screen and preferences on
	 * the main thread.
	 */
	class RegistrationTask extends AsyncTask<Void, Void, Boolean> {

		String name;
		String email;
		String country;
		String country_code;
		String phone_number;
		String user_id;
		private Context context;
		private String registration_response;
		String Cell_number;
		ProgressDialog progressDialog;
		String smsToken;
		String password;
		/**
		 * success becomes true only after login parsing; reactivate_user means registration
		 * returned a uid; network_error selects the failure message.
		 */
		boolean success = false;
		boolean reactivate_user = false;
		boolean network_error = false;
		String sessionid;
		String sessionname;
		public RegistrationTask(Context contex, String name_of_user,
				String _email, String _country, String code, String mobile_number) {
			this.context = contex;
			this.name = name_of_user;
			this.email = _email;
			this.country = _country;
			this.country_code = code;
			this.phone_number = mobile_number;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the main thread before the background work starts; onPostExecute hides it
			// on both outcomes.
			registration_progressbar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			ServiceCall service_call = new ServiceCall();

			// Six random characters used as the SMS token
			char[] chars = "abcdefghijkmnopqrstuvwxyz23456789ASDFGHJKLQWERTYUIPZXCVBNM"
					.toCharArray();
			StringBuilder sb = new StringBuilder();
			Random random = new SecureRandom();
			for (int i = 0; i < 6; i++) {
				// Each of the six characters is picked uniformly from the alphabet using
				// SecureRandom.
				char c = chars[random.nextInt(chars.length)];
				sb.append(c);
			}
			smsToken = sb.toString();
			// Each account gets its own random password, used for the login below.
			password = new BigInteger(130, random).toString(32);
			// Code and number are joined with no separator, for example "971" and "501234567" give
			// "971501234567".
			Cell_number = country_code + phone_number;
			try {
				registration_response = service_call.getRegisterResponse(
						AlertUtility.url_head + "api/user/register&",
						AlertUtility.POST, Cell_number, email, country, name,
						password);
				if (registration_response != null) {
					JSONObject jsonobject = new JSONObject(
							registration_response);
					if (jsonobject != null) {
						// Set before the uid is read; if "uid" is missing, getString throws and
						// the catch clears the flag, so no login is tried.
						reactivate_user = true;
						user_id = jsonobject.getString("uid");

					}
				}

			} catch (IOException e) {
				e.printStackTrace();
				// An I/O failure leaves success false and makes onPostExecute show the connection
				// message.
				network_error = true;
			} catch (JSONException e) {
				reactivate_user = false;
				success = false;
			}
			// Logs in with the same number and password just sent to the register endpoint.
			if (reactivate_user) {
				try {
					String login_response = service_call.getLoginResponse(AlertUtility.url_head + "api/user/login/",
							AlertUtility.POST, Cell_number , password);
					
							if (login_response != null) {
							JSONObject jsonobject = new JSONObject(login_response);
							if (jsonobject != null) {		
							// Both keys must be present; if either is missing a JSONException is
							// thrown and success stays false.
							sessionid = jsonobject.getString("sessid");
							sessionname=	jsonobject.getString("session_name");
							
							success = true;
								}
							}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					network_error = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			// Written on both outcomes; after a failure the stored id and name may be null.
			SharedPreferences mPreferences = getSharedPreferences("SESSION", 0);
	        SharedPreferences.Editor editor = mPreferences.edit();
	        editor.putString("SESSIONID", sessionid);
	        editor.putString("SESSIONNAME", sessionname);			
			editor.commit();
			
			registration_progressbar.setVisibility(View.INVISIBLE);
			if (result) {
				Intent mainactivity_intent = new Intent(
						getApplicationContext(), MainActivity.class);
				// The user id, full number and SMS token go to MainActivity as extras.
				mainactivity_intent.putExtra("USER_ID", user_id);
				mainactivity_intent.putExtra("CELL_NUMBER", Cell_number);
				mainactivity_intent.putExtra("SMS_TOKEN", smsToken);
	            SharedPreferences mPreferences1 = getApplicationContext()
						.getSharedPreferences("MyPref", 0);

	            promotion_check.isChecked();
	            SharedPreferences.Editor editor1 = mPreferences1.edit();

	            editor1.putString("userId", user_id);
	            // userIdSent starts false and only AttemptLogin sets it true. userId is committed
	            // here before AttemptLogin starts, because that task reads it back from "MyPref".
	            editor1.putBoolean("userIdSent", false);
	            editor1.commit();
	            
	            shared_prefernce = getApplicationContext().getSharedPreferences(AlertUtility.LOGIN_CREDENTIAL, 0);
	    		shared_prefernce_editor = shared_prefernce.edit();
	    		// Marks that a login succeeded in the login-credential preferences.
	    		shared_prefernce_editor.putBoolean(AlertUtility.LOGIN_SUCCESS, true);
	    		shared_prefernce_editor.commit();
				startActivity(mainactivity_intent);
				overridePendingTransition(R.anim.slide_to_right,
						R.anim.slide_from_left);
				// finish only asks for the activity to close, so the service start and device-id
				// task below still run.
				finish();
				startService(new Intent(getApplicationContext(), GeofenceServiceForLulu.class));
				new AttemptLogin().execute();
			} else {
				// Re-enables the fields that were disabled before the task started, so the user
				// can correct them and try again.
				user_name.setEnabled(true);
				user_mailid.setEnabled(true);
				user_country_code.setEnabled(true);
				user_phonenumber.setEnabled(true);
				// A network error gives the connection message; any other failure is reported as
				// an already registered email or number.
				Toast.makeText(getApplicationContext(), network_error ? "Please check your internet connection."
						: "This Email-id or Phonenumber is already registred",
						Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Posts the push registration id, the device id and the stored user id, then records whether
	 * the server accepted them.
	 */
	class AttemptLogin extends AsyncTask<String, String, String> {

		boolean failure = false;

		ArrayList<String> userid = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			String out = null;
			SharedPreferences mPreferences = getApplicationContext().getSharedPreferences("MyPref", 0);
			String deviceid = HomeScreen.regid;
			String imei_device_number = imei_number;
			// userId was written to "MyPref" by RegistrationTask.onPostExecute before this task
			// started.
			String uid = mPreferences.getString("userId", null);
			try {
				String url = AlertUtility.url_head
						+ "api/push_notifications";
				String homeResponse = HttpDeviceIdSender.sendDeviceId(url,
						deviceid, uid, imei_device_number);
				try {
					JSONObject json = new JSONObject(homeResponse);
					// The result is the response's "success" field, or null after an I/O or JSON
					// error.
					out = json.getString("success");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return out;
		}

		@Override
		protected void onPostExecute(String file_url) {
			// A null result makes equalsIgnoreCase throw, and the catch absorbs it, leaving
			// userIdSent false.
			try {
				// Only a "1" (compared case-insensitively) marks the user id as sent.
				if (file_url.equalsIgnoreCase("1")) {
					SharedPreferences mPreferences = getApplicationContext().getSharedPreferences("MyPref", 0);
		            SharedPreferences.Editor editor = mPreferences.edit();
					editor.putBoolean("userIdSent", true);
					editor.commit();
				}

			} catch (Exception e) {
			}
		}
	}
}
