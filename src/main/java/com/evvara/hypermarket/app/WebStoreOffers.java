/*
 * Full-screen activity that loads the web store in a WebView and hosts a sliding menu. The content
 * container slidingpanel is shifted sideways by three quarters of the screen width to reveal a
 * LeftPanel or RightPanel fragment in the menu frame. webstoreOffers binds the views, sizes the
 * panel and loads the page, and it runs from onCreate and again on every onResume. Panel state is
 * kept in static flags here and in AlertUtility, and the open panel's layout and width are
 * published through AlertUtility statics. Back steps through the WebView's history before it
 * leaves the activity.
 */
package com.evvara.hypermarket.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.evvara.hypermarket.app.animation.CollapseAnimation;
import com.evvara.hypermarket.app.animation.ExpandAnimation;
import com.evvara.hypermarket.app.fragments.LeftPanel;
import com.evvara.hypermarket.app.fragments.RightPanel;
import com.evvara.hypermarket.app.utility.AlertUtility;

public class WebStoreOffers extends Activity {
	
	ProgressBar webstore_progressbar;
	TextView webstore_uaetext;
	TextView webstore_text;
	WebView webstore_webview;
	Typeface typeface;
	AlertUtility alertutilities;
	String webstore_promotion_response;
	/**
	 * Static counter, reset to 0 both in onCreate and at every webstoreOffers call.
	 */
	public static int count_of_webstoreoffers = 0;
	static LinearLayout slidingpanel;
	/**
	 * Static marker set to 1 on every resume.
	 */
	public static int webstore_no=0;
	
	FrameLayout.LayoutParams slidingpanelparameters;
	
	/**
	 * Signed slide distances: negative for the right panel, positive for the left panel.
	 */
	static int panelwidthleft, panelwidthright;
	/**
	 * Static, so these flags are shared by every instance and outlive the activity.
	 */
	public static boolean webstore_rightPanelisExpand = false;
	public static boolean webstore_isExpand = false;
	public static boolean webstore_expand = false;
	public static boolean leftPanelisExpand = false;
	
	ListView webstorepromotion_image_list;
	FrameLayout fLayout;
	Button webstore_menubutton;
	Button webstore_globeimage;
	
	DisplayMetrics matrics;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags
			(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN
			);
		

			setContentView(R.layout.webstore_offers);
			count_of_webstoreoffers = 0;
			webstoreOffers();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Each resume finds the views again, re-attaches the listeners and reloads the page.
		webstoreOffers();
		webstore_no = 1;
		
		// The dialog only informs the user; its OK button just closes it, and the page load above
		// has already been attempted.
		if(!haveNetworkConnection())
		{
			new AlertDialog.Builder(this) 
			.setTitle("No Internet Connection") 
			.setMessage("Please check your internet connection.") 
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int id) 
				{

				} 
			 }) 
			.setIcon(android.R.drawable.ic_dialog_alert) 
			.show();  
		}
	}
	
	/**
	 * Scans every network the ConnectivityManager reports and returns true if any Wi-Fi or mobile
	 * one is connected; other network types are ignored.
	 */
	private boolean haveNetworkConnection() 
	{
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo [] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) 
		{
			// Without braces each inner if belongs to the if above it, so the MOBILE test is a
			// separate check on every network, not part of the WIFI branch.
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
				if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
					if (ni.isConnected())
						haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	
	public void webstoreOffers()
	{
		count_of_webstoreoffers = 0;
		
		typeface = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
		
		webstore_uaetext  = (TextView) findViewById(R.id.webstore_offer_top_action_bar_uae_text);
		webstore_uaetext.setTypeface(typeface);
		// Reads the country name saved under CURRENTCOUNTRYNAME in the private "MyPref"
		// preferences.
		SharedPreferences mPreferences = this.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		webstore_uaetext.setText(mPreferences.getString("CURRENTCOUNTRYNAME",null));
		
		webstore_text = (TextView) findViewById(R.id.webstore_offer_top_action_bar_registor_text);
		webstore_text.setTypeface(typeface);
		
		matrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(matrics);
		
		// On a 1080-pixel-wide screen this gives -810 and 810; the cast truncates toward zero, so
		// 1081 pixels also gives -810 and 810.
		panelwidthleft = (int)((matrics.widthPixels) * -0.75);
		panelwidthright = (int)((matrics.widthPixels) * 0.75);
		
		
		slidingpanel = (LinearLayout) findViewById(R.id.webstore_container);
		
		slidingpanelparameters = (FrameLayout.LayoutParams) slidingpanel
				.getLayoutParams();
		// The container is pinned to the full screen width in pixels.
		slidingpanelparameters.width = (matrics.widthPixels);

		slidingpanel.setLayoutParams(slidingpanelparameters);
		
		webstore_webview=(WebView) findViewById(R.id.weboffers_webview);
		webstore_progressbar=(ProgressBar) findViewById(R.id.webstore_progress_progressBar);
		
		
		fLayout = (FrameLayout) findViewById(R.id.webstore_menupanel);

		webstore_menubutton = (Button) findViewById(R.id.webstore_offer_top_action_bar_menu);
		webstore_menubutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The open/closed state of the left panel lives in a static AlertUtility flag, so
				// each tap toggles between the expand and collapse branches.
				if (!AlertUtility.webstore_leftpanel_expand) {
					AlertUtility.webstore_leftpanel_expand = true;

					FragmentManager fragmentmanger = getFragmentManager();

					FragmentTransaction fragmenttransaction = fragmentmanger
							.beginTransaction();

					fragmenttransaction.replace(R.id.webstore_menupanel,
							new LeftPanel());

					fragmenttransaction.commit();

					fLayout.setVisibility(View.VISIBLE);

					// The container and its slide distance are published in AlertUtility before
					// the animation object is built.
					AlertUtility.layout_left = slidingpanel;

					AlertUtility.width_left = panelwidthright;

					// The animation object is not kept, so any effect it has comes from its
					// constructor; here the shift runs from 0 to 0.75 of the container's width, in
					// the positive direction.
					new ExpandAnimation(
							slidingpanel, panelwidthright, Animation.RELATIVE_TO_SELF,
							0.0f, Animation.RELATIVE_TO_SELF,
							0.75f, Animation.ABSOLUTE,
							0f, Animation.ABSOLUTE, 0f);

				}

				else {
					AlertUtility.webstore_leftpanel_expand = false;
					LeftPanel.onClickCollapse = true;
					
					// The collapse runs from 0.75 back to 0 of the container width, the reverse of
					// the expand.
					new CollapseAnimation(
							getApplicationContext(), slidingpanel,
							panelwidthright, Animation.RELATIVE_TO_SELF,
							0.75f, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
					
					fLayout.setVisibility(View.GONE);

				}

			}
		});

		webstore_globeimage = (Button) findViewById(R.id.webstore_offer_top_action_bar_globe_image);
		// Clearing the listener means taps on the globe button run no handler here.
		webstore_globeimage.setOnClickListener(null);
		
		webstore_webview.setWebViewClient(new CustomWebStoreWebview());
		// JavaScript is enabled before loadUrl, so scripts run on the first page too.
		webstore_webview.getSettings().setJavaScriptEnabled(true);
		webstore_webview.loadUrl("http://www.shop.example/");
	}
	
	/**
	 * Static, so the right-panel flag can be set without an instance; webstore_RightPanelItemClick
	 * reads it.
	 */
	public static void webstore_setisExpand(boolean clickexpand) {
		webstore_rightPanelisExpand = clickexpand;
	}

	public boolean webstore_getisExpand() {
		return webstore_rightPanelisExpand;
	}
	
	/**
	 * With the flag set to true (through webstore_setisExpand), webstore_isExpand becomes true, so
	 * clickAnimationRight takes its collapse branch and closes the right panel; otherwise nothing
	 * moves.
	 */
	public void webstore_RightPanelItemClick() 
	{
		
			if (webstore_getisExpand()) 
			{
				webstore_isExpand = webstore_rightPanelisExpand;
				clickAnimationRight();
			} 
			
			else 
			{
				webstore_rightPanelisExpand = false;
			}
		
	}
	
	public void clickAnimationRight() 
	 {
			// Toggles the right panel, mirroring the left-panel code with a negative width and a 0
			// to -0.75 shift.
			if (!webstore_isExpand) {
				webstore_isExpand = true;
					FragmentManager fragmentManager = getFragmentManager();
					
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();

					fragmentTransaction.replace(R.id.webstore_menupanel,
							new RightPanel());
					fragmentTransaction.commit();
					fLayout.setVisibility(View.VISIBLE);
					
						AlertUtility.layout_right = slidingpanel;
					
					AlertUtility.width_right = panelwidthleft;
					// The header's country text view is also published so other code can reach it
					// while the right panel is open.
					AlertUtility.located_place = webstore_uaetext;
					
					

						new ExpandAnimation(
								slidingpanel, panelwidthleft, Animation.RELATIVE_TO_SELF,
								0.0f, Animation.RELATIVE_TO_SELF,
								-0.75f, Animation.ABSOLUTE,
								0f, Animation.ABSOLUTE, 0f);

					
			}  
			
			else 
			{
				
					webstore_isExpand = false;

					new CollapseAnimation(
							this, slidingpanel, panelwidthleft,
							Animation.RELATIVE_TO_SELF, -0.75f,
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,
							0.0f, Animation.ABSOLUTE, 0.0f);
					
					
					fLayout.setVisibility(View.GONE);
			}

	}

	

	
	@Override
	public void onBackPressed() 
	{
		 super.onBackPressed();
		 // Called after super.onBackPressed so the slide animations replace the default transition
		 // for this exit.
		 overridePendingTransition(R.anim.slide_to_right, R.anim.slide_from_left);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first navigates the WebView's history; only when there is none does the default key
		// handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webstore_webview.canGoBack()) {
			webstore_webview.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onStart() 
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this); 
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); 
		
	}
	/**
	 * Keeps navigation inside the WebView and shows the progress bar while each page loads.
	 */
	class CustomWebStoreWebview extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			webstore_progressbar.setVisibility(View.VISIBLE);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning true after loading the URL here keeps links inside this view instead of
			// handing them to another app.
			view.loadUrl(url);
			return true;

		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			webstore_progressbar.setVisibility(View.GONE);
			// The WebView is made visible once the first page has finished.
			webstore_webview.setVisibility(View.VISIBLE);
		}
		
	}

	
}
