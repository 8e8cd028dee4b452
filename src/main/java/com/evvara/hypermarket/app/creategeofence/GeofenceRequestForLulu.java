package com.evvara.hypermarket.app.creategeofence;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationStatusCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers a geofence list with Play services: it connects, adds the geofences in onConnected,
 * reports the outcome as a local broadcast, then disconnects.
 */
public class GeofenceRequestForLulu implements GooglePlayServicesClient.ConnectionCallbacks,GooglePlayServicesClient.OnConnectionFailedListener,LocationClient.OnAddGeofencesResultListener
{
 public static final String ADDED="added";
 public static final String REMOVED="REMOVED";
 public static final String ERROR="error";
 
 public static final String BROADCASTERROR="broadcasterror";
	
 //Sets the Activity context
 Context mactivity;
 //Stores the declared GeoFence
 ArrayList<Geofence>geofences;
 //Declare Client object
 LocationClient mlocationclient;
 //PendingIntent which will be issued after the defined GeoFence boundery crossed
 PendingIntent mpendingintent;
 //Integer Constant which will be need for conncetion faulire Resolution request
 public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST=9000;
 Boolean inProgress;
 
 //ENUM declaration for REquest
 public static enum REQUEST_TYPE{ADD,REMOVE};
 
 ///Caonstructor of the Geofence Request class 
 public GeofenceRequestForLulu(Context c)
 {
	 this.mactivity= c;
	 this.mlocationclient=null;
	 this.mpendingintent=null;
 }
 

 public PendingIntent getPendingIntent()
 {
	 return createPendingIntent();
 }
 
 //Handels the method to add the GeoFence
 @SuppressWarnings("unchecked")
public void addgeofence(List<Geofence> addgeofencedata)throws UnsupportedOperationException
{
 // The cast requires an ArrayList; any other List implementation throws ClassCastException here.
 geofences= (ArrayList<Geofence>) addgeofencedata;
 
 requestconnection();
}
 
 private void requestconnection() 
{  
 // connect() returns at once; the geofences are added later in onConnected.
 addgeofencelocation().connect();

}

 //Returns the location client if any other client didnt initialize
private GooglePlayServicesClient addgeofencelocation()
   {
	 // The client is reused until onDisconnected clears it.
	 if(mlocationclient ==null)
	  {
		mlocationclient = new LocationClient(mactivity,this,this);
	  }
	   
	 return mlocationclient;
   }


@Override
public void onConnectionFailed(ConnectionResult connectionresult) 
{
	 if(connectionresult.hasResolution() && mactivity instanceof Activity)
	 {
		try 
		  {
			// Only an Activity can show the resolution; any other context gets the ERROR broadcast.
			connectionresult.startResolutionForResult((Activity) mactivity, CONNECTION_FAILURE_RESOLUTION_REQUEST);
		  }
		catch (IntentSender.SendIntentException e)
		  {
			e.printStackTrace();
		  }
	 }
	 else
	 {
		 // When no resolution can be shown, the failure is reported as an ERROR local broadcast.
		 Intent errorintent = new Intent(ERROR);
		 LocalBroadcastManager.getInstance(mactivity).sendBroadcast(errorintent);
	 }
}




@Override
public void onConnected(Bundle connectionHint) 
{
	  try
	  {
			conntinueAddGeofence();
	  }
	  catch(Exception e)
	  {
		  
	  }
	 
}


private void conntinueAddGeofence() 
{
	try
	{
		mpendingintent = createPendingIntent();
		mlocationclient.addGeofences(geofences, mpendingintent,this);
	}
	catch(Exception e)
	{
		LocalBroadcastManager.getInstance(mactivity).sendBroadcast(new Intent(BROADCASTERROR));
		requestDissconnection();
	}
	
}


private PendingIntent createPendingIntent() 
{
	// The PendingIntent is created once, so later adds share the same broadcast target.
	if(mpendingintent!=null)
    {
	   return mpendingintent;
	  
    }
	else 
	{
		// This action string must match the intent filter of the receiver that handles
		// transitions. FLAG_UPDATE_CURRENT keeps a single pending intent for it.
		Intent intent = new Intent("com.evvara.hypermarket.app.creategeofence.ACTION_RECIVIE_SIGNAL");
		mpendingintent = PendingIntent.getBroadcast(mactivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
	  
	}
	
	return mpendingintent;
	
}

@Override
public void onDisconnected() 
{
	mlocationclient=null;
	
}


@Override
public void onAddGeofencesResult(int statuscode, String[] geofenceids) 
{
	Intent broadcastintent = new Intent();
	
	// SUCCESS broadcasts ADDED; any other status broadcasts BROADCASTERROR.
	if(LocationStatusCodes.SUCCESS == statuscode)
      {
		broadcastintent.setAction(ADDED);
      }
	else
	{
		broadcastintent.setAction(BROADCASTERROR);
	}
	LocalBroadcastManager.getInstance(mactivity).sendBroadcast(broadcastintent);
	     
	
	// The client disconnects after every result. The same client object is used again on the next
	// add unless onDisconnected has cleared it.
	requestDissconnection();
}

//Disconnects the request
private void requestDissconnection() 
{
  addgeofencelocation().disconnect();
}
}
