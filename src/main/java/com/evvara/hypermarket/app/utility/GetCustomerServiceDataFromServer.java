/*
 * Background task that fetches customer-service content in four sequential requests (contacts,
 * FAQ, terms of use, privacy policy) and stores the parsed results in AlertUtility's static maps.
 * Terms text is also kept in two static fields here, one for Arabic and one for other languages.
 * Each response is parsed on its own, so one failed or malformed response does not stop the
 * others. When the task finishes, onPostExecute hides the progress bar passed in, whether or not
 * any data arrived.
 */
package com.evvara.hypermarket.app.utility;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.evvara.hypermarket.app.MainActivity;
import com.evvara.hypermarket.app.serverapicall.ServiceCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerServiceDataFromServer extends AsyncTask<Void, Void, Void> {
	
	SharedPreferences mpreference;
	ProgressBar serviceprogress;
	public static String termsDataEnglish;
	public static String termsdataarabic;
	
	public GetCustomerServiceDataFromServer(ProgressBar serviceprogress) {
		this.serviceprogress = serviceprogress;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Runs off the UI thread. The maps are written here without synchronization, so readers should
	 * wait for onPostExecute.
	 */
	@Override
	protected Void doInBackground(Void... params) {		
		
		ServiceCall servicecCall = new ServiceCall();
		// This rewrites the shared MainActivity.CountryName itself, not a local copy, so every
		// later reader sees the underscored form.
		if ("Saudi Arabia".equalsIgnoreCase(MainActivity.CountryName)) {
			MainActivity.CountryName = "Saudi_Arabia";
		}
		String response_contacts = servicecCall.getCustomerServiceinformationforContacts(AlertUtility.url_head+"api/views/contact_us" + "&country="+MainActivity.CountryName, AlertUtility.GET, null);
		if (response_contacts != null) {
			try {
				JSONArray jsonarray = new JSONArray(response_contacts);
				if (jsonarray != null) {
					// getString throws JSONException when a key is missing; the catch then
					// abandons the remaining entries, while those already stored stay in the maps.
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobject = jsonarray.getJSONObject(i);
						String name = jsonobject.getString("name").toString();
						String address = jsonobject.getString("address")
								.toString();
						String phone_number = jsonobject.getString("phone")
								.toString();
						String email_id = jsonobject.getString("email")
								.toString();
						String fax = jsonobject.getString("fax").toString();
						// Keys reuse the index, so a later run overwrites the same slots; entries
						// at higher indices from an earlier, longer response remain.
						AlertUtility.hashmap_name.put("name" + i, name);
						AlertUtility.hashmap_address.put("address" + i, address);
						AlertUtility.hashmap_phone_number.put("phone_number" + i, phone_number);
						AlertUtility.hashmap_email.put("email" + i, email_id);
						AlertUtility.hashmap_fax.put("fax" + i, fax);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String response_FAQ = servicecCall.getCustomerServiceinformation(AlertUtility.url_head+"api/views/service_faq");
		if (response_FAQ != null) {
			try {
				JSONArray jsonarray = new JSONArray(response_FAQ);
				if (jsonarray != null) {
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobject = jsonarray.getJSONObject(i);
						String language = jsonobject.getString("language").toString();
						String body = jsonobject.getString("body").toString();
						AlertUtility.hashmap_faq.put("language" + i, body);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String response_terms = servicecCall.getCustomerServiceinformation(AlertUtility.url_head+"api/views/terms_of_use_android");
		if (response_terms != null) {
			try {
				JSONArray jsonarray = new JSONArray(response_terms);
				if (jsonarray != null) {
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobject = jsonarray.getJSONObject(i);
						String language = jsonobject.getString("language").toString();
						String body = jsonobject.getString("body").toString();
						System.out.println("terms:++++" + body);
						// Only an exact case-insensitive "Arabic" goes to termsdataarabic; every
						// other language goes to termsDataEnglish, and if a language appears
						// twice, the later entry wins.
						if (language.equalsIgnoreCase("Arabic"))
							termsdataarabic = body;
						else
							termsDataEnglish = body;
						AlertUtility.hashmap_terms_of_use.put("language" + i,body);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String response_policy = servicecCall.getCustomerServiceinformation(AlertUtility.url_head+"api/views/privacy_policy_android");
		if (response_policy != null) {
			try {
				JSONArray jsonarray = new JSONArray(response_policy);
				if (jsonarray != null) {
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobject = jsonarray.getJSONObject(i);
						String language = jsonobject.getString("language").toString();
						String body = jsonobject.getString("body").toString();
						AlertUtility.hashmap_privacy_policy.put("language" + i,body);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Runs on the UI thread after doInBackground, so it is the safe point to touch the view.
		serviceprogress.setVisibility(View.INVISIBLE);
	}

}
