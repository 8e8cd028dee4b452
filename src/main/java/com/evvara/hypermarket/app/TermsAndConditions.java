/*
 * Shows the terms of use in English or Arabic in a full-screen view. onCreate wires the close and
 * language buttons and starts GetTermsFromServer. Its background step fetches a JSON array, sorts
 * each entry's body into termsDataEnglish or termsdataarabic by its language and copies every body
 * into AlertUtility.hashmap_terms_of_use. onPostExecute then shows the English text and hides the
 * spinner. The language buttons only read the two fields, so what they show depends on the fetch
 * having finished.
 */
package com.evvara.hypermarket.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.evvara.hypermarket.app.serverapicall.ServiceCall;
import com.evvara.hypermarket.app.utility.AlertUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermsAndConditions extends Activity {
	Button button_english,button_arabic,close_button;
	TextView terms_conditions;
	String terms;
	public String termsDataEnglish;
	ServiceCall servicecCall=new ServiceCall();
	ProgressBar serviceprogress;
	String language;
	RelativeLayout relative_view;

	public String termsdataarabic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.termsandconditions);

		close_button = (Button) findViewById(R.id.close_button_terms);
		close_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button_english=(Button) findViewById(R.id.button_english);
		button_arabic=(Button)findViewById(R.id.button_arabic);
		terms_conditions=(TextView)findViewById(R.id.terms_and_conditions);
		serviceprogress = (ProgressBar) findViewById(R.id.progressbar_terms);
		
		
		// Runs after serviceprogress is found, because execute calls onPreExecute on this thread
		// right away and it shows that bar.
		new GetTermsFromServer().execute();

		button_arabic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Arabic is right-aligned and English left-aligned; the two buttons swap selected
				// and unselected backgrounds.
				terms_conditions.setText(termsdataarabic);
				terms_conditions.setGravity(Gravity.RIGHT);
				button_arabic.setBackground(getResources().getDrawable(R.drawable.selected_rightt));
				button_english.setBackground(getResources().getDrawable(R.drawable.unselected_rightt));

			}
		});
		button_english.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				terms_conditions.setText(termsDataEnglish);
				terms_conditions.setGravity(Gravity.LEFT);
				button_english.setBackground(getResources().getDrawable(R.drawable.selected));
				button_arabic.setBackground(getResources().getDrawable(R.drawable.unselected_rightt));

			}
		});
	}
	public class GetTermsFromServer extends AsyncTask<Void, Void, Void> {

		 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			serviceprogress.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			
			ServiceCall servicecCall=new ServiceCall();
			String response_terms=servicecCall.getCustomerServiceinformation(AlertUtility.url_head +
					"api/views/terms_of_use_android");
			
			
			try {
				if(response_terms!=null)
				{
					JSONArray jsonarray = null;
					jsonarray = new JSONArray(response_terms);
					if(jsonarray!=null)
					{
						for (int i = 0; i < jsonarray.length(); i++) 
						{
							JSONObject jsonobject = jsonarray.getJSONObject(i);
						    // Any language other than "Arabic" (case ignored) counts as English;
						    // when several entries share a language, the last one wins.
						    language = jsonobject.getString("language").toString();
							String body=jsonobject.getString("body").toString();
							System.out.println("terms:++++"+body);
							if (language.equalsIgnoreCase("Arabic"))
								termsdataarabic = body;
							else
								termsDataEnglish = body;
							// Keys follow array position, not language: "language0", "language1"
							// and so on, each holding that entry's body.
							AlertUtility.hashmap_terms_of_use.put("language"+i,body);
									
						}
					}	
				}	
			} catch (JSONException e) {

				e.printStackTrace();

			}

		
			return null;
		}
		
		
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);

			// English is the default text once loading ends.
			terms_conditions.setText(termsDataEnglish);
			
			serviceprogress.setVisibility(View.GONE);
			
			// Replaces the Arabic listener set in onCreate with one that clears the text before
			// setting it.
			button_arabic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					terms_conditions.setText("");
					terms_conditions.setText(termsdataarabic);
					terms_conditions.setGravity(Gravity.RIGHT);
					button_arabic.setBackground(getResources().getDrawable(R.drawable.selected_rightt));
					button_english.setBackground(getResources().getDrawable(R.drawable.unselected_rightt));
				}
			});
		}
		
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Analytics tracking is paired with onStop so each visible session is reported.
		EasyTracker.getInstance(this).activityStart(this); 
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); 
		
	}
}
