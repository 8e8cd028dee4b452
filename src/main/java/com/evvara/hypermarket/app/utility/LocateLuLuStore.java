/*
 * Background task that loads the mall list from the server, either every mall by GET when no
 * location name is given or a filtered list by POST with that name. It records each mall's
 * coordinates and id in AlertUtility's shared maps and measures its distance in kilometres from
 * MainActivity.presentLocation. On the UI thread it then picks the closest mall and sets the mall
 * id and current country from it. It may narrow the country's mall list, then hands the distances
 * and nearest entry to the LocateStore activity. The constructor resets the shared collections, so
 * each run rebuilds them from scratch.
 */
package com.evvara.hypermarket.app.utility;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.evvara.hypermarket.app.LocateStore;
import com.evvara.hypermarket.app.MainActivity;
import com.evvara.hypermarket.app.serverapicall.ServiceCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocateLuLuStore extends AsyncTask<Void, Void, ArrayList<HashMap<String, Double>>> {

	double latitude, longitude;
	String lulu_mall_name, country, mallid, key;
	LatLng latlong = null;
	HashMap<String, String> mall_list = new LinkedHashMap<String, String>(); // mall name -> country
	ArrayList<HashMap<String, Double>> menuItems = new ArrayList<HashMap<String, Double>>();
	Activity context;
	HashMap<String, Double> place, distance_of_mall;
	Location nearestLocation;
	boolean islocationnull = false;
	String location_name;

	public LocateLuLuStore(Activity context, String location_name) {
		this.context = context;
		this.location_name = location_name;
		nearestLocation = new Location("nearestLocation");
		distance_of_mall = new HashMap<String, Double>();

		// mall_city and mall_country are replaced with new maps rather than cleared, so any other
		// reference to the old maps keeps the stale data.
		AlertUtility.mall_city = new HashMap<String, String>();
		AlertUtility.mall_country = new HashMap<String, String>();
		AlertUtility.lulu_mall_names.clear();
		AlertUtility.lulu_mall_in_country.clear();
		AlertUtility.selected_lulu_mall.clear();
		AlertUtility.mall_city.clear();
		AlertUtility.array_lulumall_name_in_country.clear();
		AlertUtility.mallids.clear();
		distance_of_mall.clear();
	}

	@Override
	protected ArrayList<HashMap<String, Double>> doInBackground(Void... arg0) {
		ServiceCall service_call = new ServiceCall();
		// The GET branch is the only one that fills mall_country, mall_list, lulu_mall_names and
		// hash_array; onPostExecute needs mall_country and mall_list to find the country.
		if (location_name == null) {
			islocationnull = true;
			String response = service_call.getLocateData(AlertUtility.url_head + "api/views/mallservice", AlertUtility.GET, null);

			AlertUtility.array_lulumall_name_in_country.clear();
			AlertUtility.mallids.clear();

			if (response != null) {
				try {
					JSONArray jsonArray = new JSONArray(response);
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonobject = jsonArray.getJSONObject(i);
							longitude = jsonobject.getDouble("long");
							latitude = jsonobject.getDouble("lat");
							lulu_mall_name = jsonobject.getString("node_title");
							mallid = jsonobject.getString("mall_id");
							country = jsonobject.getString("country");
							AlertUtility.mall_country.put(lulu_mall_name, country);
							AlertUtility.mall_city.put(lulu_mall_name, mallid);
							nearestLocation.setLatitude(latitude);
							nearestLocation.setLongitude(longitude);
							// distanceTo returns metres, so dividing by 1000 gives kilometres; for
							// example, 2500 m becomes 2.5.
							distance_of_mall.put(lulu_mall_name, (double) (MainActivity.presentLocation.distanceTo(nearestLocation) / 1000));
							mall_list.put(lulu_mall_name, country);
							latlong = new LatLng(latitude, longitude);
							AlertUtility.selected_lulu_mall.put(lulu_mall_name, latlong);
							place = new HashMap<String, Double>();
							place.put("mall_latitude" + i, latitude);
							place.put("mall_longitude" + i, longitude);
							AlertUtility.lulu_mall_in_country.put("lulu_mall" + i, lulu_mall_name);
							AlertUtility.array_lulumall_name_in_country.add(lulu_mall_name);
							AlertUtility.mallids.add(mallid);
							AlertUtility.lulu_mall_names.add(lulu_mall_name);
							menuItems.add(place);
						}
					}
					AlertUtility.hash_array.put("lulu", AlertUtility.array_lulumall_name_in_country);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			AlertUtility.array_lulumall_name_in_country.clear();
			String response = service_call.getLocateData(AlertUtility.url_head + "api/views/mallservice", AlertUtility.POST,
					location_name);
			AlertUtility.mallids.clear();
			if (response != null) {
				try {
					JSONArray jsonArray = new JSONArray(response);
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonobject = jsonArray.getJSONObject(i);
							longitude = jsonobject.getDouble("long");
							latitude = jsonobject.getDouble("lat");
							lulu_mall_name = jsonobject.getString("node_title");
							mallid = jsonobject.getString("mall_id");
							AlertUtility.mall_id_count = mallid;
							AlertUtility.mall_city.put(lulu_mall_name, mallid);
							// Here a failed distance lookup is swallowed, so that mall is simply
							// left out of distance_of_mall and cannot be chosen as nearest.
							try {
								nearestLocation.setLatitude(latitude);
								nearestLocation.setLongitude(longitude);
								distance_of_mall.put(lulu_mall_name, (double) (MainActivity.presentLocation.distanceTo(nearestLocation) / 1000));
							} catch (Exception e) {
							}
							latlong = new LatLng(latitude, longitude);
							AlertUtility.selected_lulu_mall.put(lulu_mall_name, latlong);
							place = new HashMap<String, Double>();
							place.put("mall_latitude" + i, latitude);
							place.put("mall_longitude" + i, longitude);

							AlertUtility.lulu_mall_in_country.put("lulu_mall" + i, lulu_mall_name);
							AlertUtility.array_lulumall_name_in_country.add(lulu_mall_name);
							AlertUtility.mallids.add(mallid);
							menuItems.add(place);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
		}

		return menuItems;
	}

	@Override
	protected void onPostExecute(ArrayList<HashMap<String, Double>> result) {
		super.onPostExecute(result);
		Map.Entry<String, Double> nearestplace = null;

		try {
			for (Map.Entry<String, Double> entry : distance_of_mall.entrySet()) {
				// Keeps the smallest distance; on a tie the entry seen first in HashMap order
				// wins. With no entries, nearestplace stays null, the getKey call below throws,
				// and the outer catch skips the rest, including the call to getMapViewOfCountry.
				if (nearestplace == null || nearestplace.getValue() > entry.getValue()) {
					nearestplace = entry;
				}
			}
		} catch (Exception e) {
		}
		try {
			for (Map.Entry<String, String> entry : AlertUtility.mall_city.entrySet()) {
				if (nearestplace.getKey().equalsIgnoreCase(entry.getKey())) {
					AlertUtility.mall_id = null;
					AlertUtility.mall_id = entry.getValue();
				}
			}
			String countryname = null;
			try {
				// After the POST branch mall_country is empty, so countryname stays null, the loop
				// below adds nothing, and lulu_mall_in_country keeps the entries filled in
				// doInBackground.
				for (Map.Entry<String, String> entry : AlertUtility.mall_country.entrySet()) {
					if (nearestplace.getKey().equalsIgnoreCase(entry.getKey())) {
						MainActivity.CountryName = entry.getValue();
						AlertUtility.currentLocationCountry = entry.getValue();
						AlertUtility.selectedLocationCountry = entry.getValue();
						countryname = entry.getValue();
						AlertUtility.lulu_mall_in_country.clear();
						break;
					} else {
						islocationnull = false;
					}
				}
				int i = 0;
				// mall_list is a LinkedHashMap, so the renumbered keys lulu_mall0, lulu_mall1 and
				// so on follow server order for the malls in the chosen country.
				for (Map.Entry<String, String> entry : mall_list.entrySet()) {
					if (entry.getValue().equalsIgnoreCase(countryname)) {
						AlertUtility.lulu_mall_in_country.put("lulu_mall" + i, entry.getKey());
						i++;
					}
				}
			} catch (Exception e) {
			}
			((LocateStore) context).getMapViewOfCountry(distance_of_mall, nearestplace);
		} catch (Exception e) {
		}
	}
}
