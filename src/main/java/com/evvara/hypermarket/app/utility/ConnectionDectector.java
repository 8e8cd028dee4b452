/*
 * Reports whether any network known to the system is in the CONNECTED state, using the Context
 * given at construction.
 */
package com.evvara.hypermarket.app.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDectector {
	Context context;

	public ConnectionDectector(Context context) {
		this.context = context;

	}

	/**
	 * Returns true on the first CONNECTED network found; it returns false when the service or its
	 * list is null.
	 */
	public boolean isInternetConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
		}
		return false;
	}

}
