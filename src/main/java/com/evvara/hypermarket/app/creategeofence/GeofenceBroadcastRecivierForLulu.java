/*
 * Reacts to geofence transition intents delivered through LocationClient, acting only on entries
 * into a geofence. On entry it reads saved user data, starts a GPS-based nearest-mall lookup and,
 * unless geo messages are switched off in the "MyPref" preferences, posts a generic offer
 * notification and starts CheckGeoLocation. That task fetches the mall's geo message on a
 * background thread, keeps it in static AlertUtility fields, then posts a second notification
 * naming the mall. The last triggering geofence id and an entry flag are saved to "MyPref" on each
 * entry.
 */
package com.evvara.hypermarket.app.creategeofence;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.evvara.hypermarket.app.MainActivity;
import com.evvara.hypermarket.app.R;
import com.evvara.hypermarket.app.serverapicall.ServiceCall;
import com.evvara.hypermarket.app.utility.AlertUtility;
import com.evvara.hypermarket.app.utility.GPSTracker;
import com.evvara.hypermarket.app.utility.GetNearestLULUMall;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceBroadcastRecivierForLulu extends BroadcastReceiver
{
	Intent broadcastrecivie = new Intent();
	MainActivity ctz;
	Context context;
	SharedPreferences mPreferences;
	String geofence_id_received,mall_id_notify,task_removed,check_userId;
	Boolean check_login_geomessage;
	GPSTracker gps_tracker_geo;

	private final static Intent NOTIFICATION_CLICKED_ACTION = null;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Kept in a field because the helpers and CheckGeoLocation, whose callbacks run after
		// onReceive returns, all use this context.
		this.context=context;
		System.out.println("mallid_notify"+mall_id_notify);
		if (LocationClient.hasError(intent))
		{
			handleError(intent);
		}
		else
		{
			handleEntryExitUpadtes(intent);
		}
	
	}
	@SuppressWarnings("deprecation")
	private void handleEntryExitUpadtes(Intent intent) 
	{
		int geofencetransition = LocationClient.getGeofenceTransition(intent);
		// Only entry transitions are handled; any other transition leaves notifications and
		// preferences untouched.
		if(geofencetransition==Geofence.GEOFENCE_TRANSITION_ENTER)
		{
			try
			{
			SharedPreferences mPreferences = context.getApplicationContext().getSharedPreferences("MyPref", 0); 
			check_userId = mPreferences.getString("userId",null);
			task_removed  = mPreferences.getString("task_removed_geo",null);
			}
			catch(Exception e){}
		    
			// Runs before the check_geomessage test, so the nearest-mall lookup starts even when
			// geo messages are switched off.
			getTheNearestLuluOffersGeoMessage();
			
			List<Geofence>triggeringgeofence = LocationClient.getTriggeringGeofences(intent);
			String[] geofenceids = new String[triggeringgeofence.size()];
			
			// Each pass overwrites geofence_id_received, so with triggering ids "3" and "7" the
			// joined string is "3,7" and the saved id is "7".
			for(int i=0; i<triggeringgeofence.size();i++)
			{
			   geofenceids[i]=triggeringgeofence.get(i).getRequestId();
			   geofence_id_received = geofenceids[i];
			}
			
			System.out.println("list of geofence ids"+geofenceids+"  size"+triggeringgeofence.size());
			String ids = TextUtils.join(",",geofenceids);
			
			System.out.println("string ids of geofence"+ids);
			
			SharedPreferences prefs  = context.getSharedPreferences("MyPref", 0);
			prefs.getString("geo_fence_id", null);
			// A missing key reads as true, so geo messages stay on until the preference is set to
			// false.
			check_login_geomessage = prefs.getBoolean("check_geomessage",true);
			
			         // The generic notification (id 0) is posted before the server message is
			         // fetched. The mall message later uses id 1, so both can be shown at once.
			         // Neither is posted while geo messages are turned off.
			         if (check_login_geomessage) {
			         sendNotification();
					 new CheckGeoLocation().execute();
			         }
					 // Saved whether or not a notification was posted, and commit writes before
					 // onReceive returns; with an empty trigger list the saved id is whatever the
					 // field held before.
					 mPreferences = context.getApplicationContext().getSharedPreferences("MyPref", 0);
					 SharedPreferences.Editor editor = mPreferences.edit();
					 editor.putString("geo_fence_id", geofence_id_received);
					 editor.putBoolean("check_geofence_entry", true);
					 editor.commit();
			
			
		}
	}
	
	private void getTheNearestLuluOffersGeoMessage() 
	{
		 gps_tracker_geo = new GPSTracker(context);		
	  // check if GPS enabled		
	   if(gps_tracker_geo.canGetLocation())
	   {				
		double latitude = gps_tracker_geo.getLatitude();			
		double longitude = gps_tracker_geo.getLongitude();		
		        // call the asyntask for getting nearest lulu mall in geofence entry			 
		        new GetNearestLULUMall(context,latitude,longitude).execute();				
		}
	}

	class CheckGeoLocation extends AsyncTask<Void, Void, Void>
	{
		String get_geoMessage,country_name,get_geomessage_mallname;
		SharedPreferences mprefernce;
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			// Clearing the shared message first means onPostExecute posts only what this fetch
			// sets, so an earlier entry's message is not reused.
			AlertUtility.geo_message = null;
			AlertUtility.geo_message_mall_name = null;
			mprefernce = context.getSharedPreferences("SESSION", 0);	
			SharedPreferences prefernce_current_country = 
					context.getApplicationContext().getSharedPreferences("MyPref", 0);
			MainActivity.CountryName =
				prefernce_current_country.getString("CURRENTCOUNTRYNAME",null);
		}
		@Override
		protected Void doInBackground(Void... params) 
		{
			mPreferences = context.getSharedPreferences("MyPref",0);
			    mall_id_notify = mPreferences.getString("MALL_ID_NOTIFY", null);
				ServiceCall serviceCall = new ServiceCall();
				
					   			
					// The session id and name from the "SESSION" preferences go with the request;
					// a null mall id is concatenated as the text "null", giving
					// "...geo_message&nid=null".
					String response = serviceCall.getGeoMessage((AlertUtility.url_head+"api/views/geo_message&nid="+mall_id_notify),
					
					mprefernce.getString("SESSIONID", null),mprefernce.getString("SESSIONNAME",null));
					
					System.out.println("after service geo message_response"+AlertUtility.nearest_lulu_mall.get("mall_id")+response);
				 	 
					try 
					{
						// A null response or unparseable JSON leaves AlertUtility.geo_message
						// null, so no mall notification follows.
						if(response!=null)
						 {
							 JSONArray jsonarray = new JSONArray(response);	
							 if(jsonarray!=null)
							 {
							 
			 					for (int i=0;i<jsonarray.length();i++)
			 					{
				
									JSONObject jsonobject = jsonarray.getJSONObject(i) ;
									
									// Every element overwrites the shared pair, so with two
									// elements the second one's geomessage and node_title are
									// shown; a missing key throws and ends the loop, keeping
									// values from earlier elements.
									get_geoMessage = jsonobject.getString("geomessage").toString();
									get_geomessage_mallname = jsonobject.getString("node_title").toString();
									
										AlertUtility.geo_message = get_geoMessage;
										AlertUtility.geo_message_mall_name = get_geomessage_mallname;
										System.out.println("print geo message"+get_geoMessage+"after adding to string"+AlertUtility.geo_message+get_geoMessage);
			 					}
			 					 
	        					
							  }
							 }
						  }
		     		 	 catch (JSONException e1) 
	       		 		  {
	        					e1.printStackTrace();
	       	             } 
					return null;
			}
					
			@Override
			protected void onPostExecute(Void result) 
			{
				super.onPostExecute(result);
				// Posts only for a non-empty message; the text joins message and mall name, so
				// "Sale" at mall "Central" reads "Sale at Central".
				if(AlertUtility.geo_message!=null && !AlertUtility.geo_message.equalsIgnoreCase(""))
				{
					Intent notificationintent = new Intent(context,MainActivity.class);
					notificationintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent pintent = PendingIntent.getActivity(context, 0, notificationintent, 0); 
					Notification n = new Notification.Builder(context)
		           .setSmallIcon(R.drawable.app_icon)
		           .setContentTitle("LuLu Hypermarket")
		           .setContentText(AlertUtility.geo_message.toString()+" "+"at"+" "+AlertUtility.geo_message_mall_name.toString())
		           .setDefaults(Notification.DEFAULT_SOUND)		         
		           .setAutoCancel(true)
		           .setContentIntent(pintent)	            
		           .build();
						 NotificationManager notifymanager1 = 
								 (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
								 n.flags|=Notification.FLAG_ONLY_ALERT_ONCE;
								 n.flags|=Notification.FLAG_AUTO_CANCEL;
								// FLAG_ONLY_ALERT_ONCE keeps a repeat post under id 1 from
								// sounding again while the earlier one is still shown.
								notifymanager1.notify(1, n); 
				}
			}
     }
	@SuppressLint("NewApi")
	private void sendNotification() 
	{
		// NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP closes
		// activities above an existing MainActivity instead of stacking another.
		Intent notificationintent = new Intent(context,MainActivity.class);
		notificationintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pintent = PendingIntent.getActivity(context, 0, notificationintent, PendingIntent.FLAG_ONE_SHOT); 
		Notification n = new Notification.Builder(context)
           .setSmallIcon(R.drawable.app_icon)
           .setContentTitle("LuLu Hypermarket")
           .setContentText("Check out the offers @ your nearest lulu hypermarket")
           .setDefaults(Notification.DEFAULT_SOUND)		         
           .setAutoCancel(true)
           .setContentIntent(pintent)	            
           .build();
	
      NotificationManager notifymanager = 
		 (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        n.flags|=Notification.FLAG_ONLY_ALERT_ONCE;
       n.flags|=Notification.FLAG_AUTO_CANCEL;
      // Id 0 means each entry replaces the previous generic notification rather than adding
      // another.
      notifymanager.notify(0, n);
	}
	private void handleError(Intent intent) {
		
	}
}
