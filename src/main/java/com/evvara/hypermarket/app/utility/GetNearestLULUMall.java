/*
 * Background task that asks the server for the mall nearest to a given latitude and longitude,
 * sending the session id and name saved in the "SESSION" preferences. It stores only the first
 * result in AlertUtility.nearest_lulu_mall and saves that mall's id under MALL_ID_NOTIFY in
 * "MyPref". Afterwards it sets MainActivity.CountryName from that record. If the record is empty
 * and the context is MainActivity, it uses the registered country instead.
 */
package com.evvara.hypermarket.app.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.evvara.hypermarket.app.MainActivity;
import com.evvara.hypermarket.app.serverapicall.ServiceCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNearestLULUMall extends AsyncTask<Void, Void, Void> {

	Context context;
	double latitude, longitude;
	SharedPreferences mprefernce;

	public GetNearestLULUMall(Context context, double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.context = context;
		mprefernce = context.getSharedPreferences("SESSION", 0);
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		ServiceCall servicecall = new ServiceCall();
		String response = servicecall.getNearLULUMall(latitude, longitude,
				mprefernce.getString("SESSIONID", null), 
				mprefernce.getString("SESSIONNAME", null));
		if (response != null) {
			try {
				JSONArray jsonarray = new JSONArray(response);
				if (jsonarray != null) {
					// Only element 0 is read; an empty array makes getJSONObject throw
					// JSONException, which is caught and leaves the map unchanged.
					JSONObject jsonobject = jsonarray.getJSONObject(0);
					String mall_name = jsonobject.getString("name");
					String country = jsonobject.getString("country");
					String latitude = jsonobject.getString("lat");
					String longitude = jsonobject.getString("long");
					String malldid = jsonobject.getString("mall_id");
					String distance = jsonobject.getString("distance");
					AlertUtility.nearest_lulu_mall.put("mallname",mall_name);
					AlertUtility.nearest_lulu_mall.put("country", country);
					AlertUtility.nearest_lulu_mall.put("latitude", latitude);
					AlertUtility.nearest_lulu_mall.put("longitude", longitude);
					AlertUtility.nearest_lulu_mall.put("mall_id",malldid);
					AlertUtility.nearest_lulu_mall.put("distance", distance);
					
					SharedPreferences shared_prefernce12 = context.getSharedPreferences("MyPref", 0);
					SharedPreferences.Editor editor = shared_prefernce12.edit();
					editor.putString("MALL_ID_NOTIFY", AlertUtility.nearest_lulu_mall.get("mall_id"));
					// commit writes synchronously, which is acceptable here because this runs on
					// the background thread.
					editor.commit();
					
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
		
		// The map is never cleared, so a record left by an earlier run also counts as non-empty
		// here.
		if (AlertUtility.nearest_lulu_mall.size() != 0) {
			MainActivity.CountryName = AlertUtility.nearest_lulu_mall.get("country");
		}
		else {
			if (context instanceof MainActivity) {
				SharedPreferences shared_prefernce12 = context.getSharedPreferences("REGISTERCOUNTRY", 0);
				// Falls back to null when no registered country was saved.
				MainActivity.CountryName = shared_prefernce12.getString("COUNTRY", null);
			}
		}
	}
}
