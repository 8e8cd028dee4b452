/*
 * Builds the right-hand country picker: a ListView three quarters of the screen wide, backed by
 * the static AlertUtility.array_country list. When that list is empty, RightPanelTask downloads
 * country names and flags, appends one map per country and then sets the adapter; otherwise the
 * cached list is shown at once. A tap stores the chosen country in static fields and in the
 * "MyPref" preferences, clears cached per-country data, and restarts MainActivity. The "TnC_FLAG"
 * preference is written false each time the view is built and true once a country is picked.
 */
package com.evvara.hypermarket.app.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evvara.hypermarket.app.LocateStore;
import com.evvara.hypermarket.app.MainActivity;
import com.evvara.hypermarket.app.R;
import com.evvara.hypermarket.app.adapters.RightPanelDrawer;
import com.evvara.hypermarket.app.serverapicall.ServiceCall;
import com.evvara.hypermarket.app.utility.AlertUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RightPanel extends Fragment implements AdapterView.OnItemClickListener {

	public static LinearLayout layout;
	public static DisplayMetrics metrics;
	public static int panelWidth;
	public static boolean onClickCollapse = false;
	ProgressDialog progressDialog;
	public static boolean clickexpand = false;
	SharedPreferences mPreferences;
	ProgressBar rightpanel_progress;
	RightPanelDrawer right_panel_adapter;
	ListClick listclick;
	public static ListView right_panel_list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a LocateStore host is cast to ListClick; on any other activity listclick stays
		// null.
		if (getActivity() instanceof LocateStore) {
			listclick = (LocateStore) getActivity();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.rightpanel, null);
		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		panelWidth = (int) ((metrics.widthPixels) * 0.75);

		mPreferences = getActivity().getSharedPreferences("MyPref",
				Context.MODE_PRIVATE);
		// commit writes synchronously on the UI thread, so the false flag is stored before the
		// list is built.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean("TnC_FLAG", false);
		editor.commit();
		layout = (LinearLayout) view.findViewById(R.id.rightpanel_layout);
		right_panel_list = new ListView(getActivity());
		LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(panelWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		parameters.gravity = Gravity.END;
		right_panel_list.setLayoutParams(parameters);
		right_panel_list.setBackgroundColor(getResources().getColor(
				R.color.listColor));
		right_panel_list.setDivider(getResources().getDrawable(
				R.drawable.div_line));
		right_panel_list.setDividerHeight(2);
		layout.addView(right_panel_list);
		Log.d("arraysize", "arraysize" + AlertUtility.array_country.size());
		// The country list is static and filled here only by RightPanelTask, so after one
		// successful fetch later panels reuse it without a network call.
		if (AlertUtility.array_country.size() == 0) {
			new RightPanelTask().execute();
		} else {
			right_panel_adapter = new RightPanelDrawer(getActivity(),
					AlertUtility.array_country);
			right_panel_list.setAdapter(right_panel_adapter);
		}

		right_panel_list.setOnItemClickListener(this);
		return view;
	}

	public interface ListClick {
		public void selectedCountry(String countryName);

	}

	class RightPanelTask extends AsyncTask<Void, Void, Void> {
		Context context;
		HashMap<String, String> country;
		ProgressDialog progressDialog;
		String country_flag;
		String country_name;

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(getActivity(), "Wait",
					"Loading...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Calling server side script

			ServiceCall service_call = new ServiceCall();
			// Runs off the UI thread. A null response skips parsing, and onPostExecute then shows
			// whatever the list already holds.
			String rightpanel_data = service_call.getCustomerServiceinformation(AlertUtility.url_head+"api/views/country_flags");

			try {
				if (rightpanel_data != null) {
					JSONArray jsonArray = new JSONArray(rightpanel_data);

					Log.d("array", "array" + jsonArray);
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonobject = jsonArray.getJSONObject(i);
							country_name = jsonobject.getString("country");
							country_flag = jsonobject.getString("flag");
							country = new HashMap<String, String>();
							// Each map holds a single entry whose key carries the item's index,
							// for example "country_name2" for the third country. onItemClick
							// rebuilds the same key from the list position, which matches only
							// because entries are appended to a list that started empty.
							country.put("country_name" + i, country_name);
							country.put("country_flag" + i, country_flag);
							AlertUtility.array_country.add(country);
							Log.d("array_country", "array_country"
									+ AlertUtility.array_country);
						}
					}

				}
			} catch (JSONException e) {
				// A bad element stops the loop, and any countries added before it stay in the
				// list.
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the download, so it may touch the ListView; the adapter
			// is built even if no countries were added.
			right_panel_adapter = new RightPanelDrawer(getActivity(),
					AlertUtility.array_country);
			right_panel_list.setAdapter(right_panel_adapter);
			progressDialog.dismiss();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		clickexpand = true;
		onClickCollapse = true;

		// Indexes array_country by the tapped position, so the list must still hold the entries
		// the adapter showed. The same name is copied to the location label,
		// MainActivity.CountryName and selectedLocationCountry.
		AlertUtility.located_place.setText(AlertUtility.array_country.get(
				position).get("country_name" + position));
		MainActivity.CountryName = AlertUtility.array_country.get(position)
				.get("country_name" + position);
		AlertUtility.selectedLocationCountry = AlertUtility.array_country.get(
				position).get("country_name" + position);

		Log.d("countryname", "countryname"
				+ AlertUtility.array_country.get(position).get(
						"country_name" + position));

		if (getActivity() instanceof LocateStore) {

		} else {

		}
		SharedPreferences mPreferences = getActivity().getSharedPreferences(
				"MyPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean("TnC_FLAG", true);
		editor.putString("CURRENTCOUNTRYNAME", AlertUtility.array_country.get(
				position).get("country_name" + position));
		editor.commit();

		MainActivity.CountryName = AlertUtility.array_country.get(position)
				.get("country_name" + position);
		// Empties the static mall, privacy-policy and contact caches before the home screen is
		// restarted.
		AlertUtility.lulu_mall_in_country.clear();
		AlertUtility.array_lulumall_name_in_country.clear();
		MainActivity.first = true;
		AlertUtility.lulu_mall_in_country.clear();
		AlertUtility.hashmap_privacy_policy.clear();
		AlertUtility.hashmap_name.clear();
		AlertUtility.hashmap_address.clear();
		AlertUtility.hashmap_phone_number.clear();
		AlertUtility.hashmap_email.clear();
		AlertUtility.hashmap_fax.clear();

		MainActivity.instore_count.setText("");
		AlertUtility.mall_name_instore = "";

		// CLEAR_TOP finishes any activities above an existing MainActivity, and finishing this
		// host as well leaves MainActivity to start with the new country.
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().finish();
	}

}
