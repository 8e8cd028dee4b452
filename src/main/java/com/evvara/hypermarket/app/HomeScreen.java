package com.evvara.hypermarket.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.evvara.hypermarket.app.utility.AlertUtility;

import java.io.IOException;

/**
 * The launcher. Obtains the push registration id, then opens the registration form on a first run
 * or the home screen once a registration has logged in.
 */
public class HomeScreen extends Activity {

	// Push sender id of the store's messaging project.
	static final String SENDER_ID = "hypermarket-push";
	public static String regid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new RegisterPushTask().execute();
	}

	class RegisterPushTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				regid = GoogleCloudMessaging.getInstance(getApplicationContext()).register(SENDER_ID);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			SharedPreferences shared_prefernce = getSharedPreferences(AlertUtility.LOGIN_CREDENTIAL, 0);
			if (shared_prefernce.getBoolean(AlertUtility.LOGIN_SUCCESS, false)) {
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
			} else {
				startActivity(new Intent(getApplicationContext(), CustomerRegistration.class));
			}
			finish();
		}
	}
}
