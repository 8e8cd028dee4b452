package com.evvara.hypermarket.app.creategeofence;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.android.gms.location.Geofence;
import com.evvara.hypermarket.app.serverapicall.ServiceCall;
import com.evvara.hypermarket.app.utility.AlertUtility;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceServiceForLulu extends Service 
{
	
	
    GeofenceRequestForLulu geofenceRequest;
	GeofenceRequestForLulu.REQUEST_TYPE requesttype;
	ArrayList<Geofence>geofence1;
	/**
	 * Radius in metres, as setCircularRegion expects.
	 */
	float radius = 1000;
	/**
	 * Request ids are decimal strings counting up from "1". Each start counts again from "1", so a
	 * second start replaces the same malls' geofences instead of adding them again.
	 */
	String request_id = "1";
	IntentFilter intentfilter ;
	ArrayList<String>latlong = new ArrayList<String>();

	@Override
	public void onCreate() 
	{
	//Sets the request Type as ADD
     this.requesttype= GeofenceRequestForLulu.REQUEST_TYPE.ADD;
	//get the geofence data
   this.geofence1= new ArrayList<Geofence>();
//instantiate the Geofence Request
     this.geofenceRequest= new GeofenceRequestForLulu(getApplicationContext());
    
    intentfilter = new IntentFilter();
    intentfilter.addAction(GeofenceRequestForLulu.ADDED);
    intentfilter.addAction(GeofenceRequestForLulu.REMOVED);
    intentfilter.addAction(GeofenceRequestForLulu.ERROR);
    intentfilter.addAction(GeofenceRequestForLulu.BROADCASTERROR);
    
	super.onCreate();
	
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		super.onStartCommand(intent, flags, startId);
		 new GetLatLongForGeofence().execute();
		 // The service is not recreated after being killed until something starts it again.
		 return START_NOT_STICKY;
	}

    @Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

    
    
    
    
    class GetLatLongForGeofence extends AsyncTask<Void, Void, Void>
	{
    	@Override
		protected Void doInBackground(Void... params) 
		{
			ServiceCall serviceCall = new ServiceCall();
			String response = serviceCall.getLocateData((AlertUtility.url_head+"api/views/mallservice"),AlertUtility.GET,null);
			 System.out.println("response_mallservice"+response);
			    try 
				    {
						if(response!=null)
						 {
							 JSONArray jsonarray = new JSONArray(response);	
							 if(jsonarray!=null)
							 {
			 					for (int i=0;i<jsonarray.length();i++)
			 					{
				
									JSONObject jsonobject = jsonarray.getJSONObject(i) ;
									double longitude = jsonobject.getDouble("long");
									double latitude = jsonobject.getDouble("lat");
									
									// The map is keyed by latitude, so two malls at the same
									// latitude keep only the later longitude. This task never
									// clears the shared map.
									AlertUtility.latlon_for_geofence.put(latitude, longitude);
									
			 					}
			 					return null;
	        					                        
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
    	protected void onPostExecute(Void result) {
    		super.onPostExecute(result);
    		
    		// Runs on the main thread after the fetch and builds one enter-only, never-expiring
    		// geofence per stored point, replacing what an earlier start built.
    		geofence1.clear();
    		request_id = "1";
    		for (Map.Entry<Double, Double> entry : AlertUtility.latlon_for_geofence.entrySet())
    		 {
    			 Geofence g = new Geofence.Builder()
    			 .setRequestId(request_id)
    			 .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
    			 .setCircularRegion(entry.getKey(), entry.getValue(), radius)
    			 .setExpirationDuration(Geofence.NEVER_EXPIRE)
    			 .build();
    			 geofence1.add(g);
    			 int integer_i = Integer.parseInt(request_id);
    			 integer_i = integer_i+1;
    			 request_id  = String.valueOf(integer_i);
    		 }
    		 geofenceRequest.addgeofence(geofence1);
    		
    	}
	}
    
}
