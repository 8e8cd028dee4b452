/*
 * Starts GeofenceServiceForLulu on any broadcast this receiver gets, whatever the intent's action,
 * so the mall geofences can be registered again.
 */
package com.evvara.hypermarket.app.creategeofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootupBoardCastReciciver extends BroadcastReceiver
{
	Intent intent;
	public BootupBoardCastReciciver()
	{
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Intent startServiceIntent = new Intent(context, GeofenceServiceForLulu.class);
	    context.startService(startServiceIntent);		
	}

}
