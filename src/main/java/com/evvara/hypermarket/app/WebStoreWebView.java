/*
 * Full-screen activity that shows the web store page in a WebView with a progress bar and no
 * sliding panels. onCreate first runs webstoreOffers, which styles the header text, creates the
 * AlertUtility instance and makes the menu button close the activity; it then sets up the WebView
 * and loads the page. onResume relies on that order: it uses the AlertUtility instance to warn
 * when no Wi-Fi or mobile network is connected, then runs webstoreOffers again. Back leaves the
 * activity rather than stepping through the page history.
 */
package com.evvara.hypermarket.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvara.hypermarket.app.utility.AlertUtility;

public class WebStoreWebView extends Activity{
	
	TextView webstore_uaetext;
	TextView webstore_text;
	WebView webstore_view;
	ProgressBar webstore_progressbar;
	FrameLayout fLayout;
	Typeface typeface;

	String webstore_promotion_response;
	
	Button webstore_menubutton;
	public static boolean webstore_rightPanelisExpand = false;
	public static boolean webstore_isExpand = false;
	public static boolean webstore_expand = false;
	public static boolean leftPanelisExpand = false;
	
	Button webstore_globeimage;
	AlertUtility alertutilities;
	String url="http://www.shop.example/";
	/**
	 * The bar that the WebViewClient below toggles, separate from webstore_progressbar.
	 */
	ProgressBar webstore_webview_progressbar;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags
		 (
				 WindowManager.LayoutParams.FLAG_FULLSCREEN,
				 WindowManager.LayoutParams.FLAG_FULLSCREEN
			 );
		 
		setContentView(R.layout.webstore_url_view);
		
		// Must run before onResume, which needs the alertutilities instance it creates.
		webstoreOffers();
		
		webstore_webview_progressbar=(ProgressBar)findViewById(R.id.webstore_progress_progressBar_url);
		webstore_view=(WebView) findViewById(R.id.webstore_url_webview);
		webstore_view.setWebViewClient(new CustomWebStoreWebview());
		webstore_view.getSettings().setJavaScriptEnabled(true);
		webstore_view.loadUrl("http://www.shop.example/");
	}
	
	private void webstoreOffers()
	{
		alertutilities = new AlertUtility();
		typeface = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
		
		webstore_text = (TextView) findViewById(R.id.webstore_offer_top_action_bar_registor_text);
		webstore_text.setTypeface(typeface);
		
		webstore_progressbar=(ProgressBar) findViewById(R.id.webstore_progress_progressBar);
		
		fLayout = (FrameLayout) findViewById(R.id.locatestoremenuPanel);

		webstore_menubutton = (Button) findViewById(R.id.webstore_offer_top_action_bar_menu);
		webstore_menubutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				// The menu button here closes the activity instead of opening a panel.
				finish();
			}
		});
		
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();

		// The warning is shown with the alertutilities instance from the previous webstoreOffers
		// call, before a new one is created.
		if(!haveNetworkConnection())
		{
			alertutilities.showAlertDialog(WebStoreWebView.this, "No Internet Connection",
                    "Please check your internet connection.", false);
		}
		
		webstoreOffers();

	}

	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			// The MOBILE test is a separate statement in the loop, not nested under the WIFI
			// check, so a connected network of either type makes the result true.
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
					if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
						if (ni.isConnected())
							haveConnectedMobile = true;
			}
				return haveConnectedWifi || haveConnectedMobile;
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}
	class CustomWebStoreWebview extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			WebStoreWebView.this.webstore_webview_progressbar.setVisibility(View.VISIBLE);
			// Brought to the front so the bar is drawn above the WebView while a page loads.
			webstore_webview_progressbar.bringToFront();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning true after loading the URL here keeps link navigation inside this view.
			view.loadUrl(url);
			return true;

		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			webstore_view.setVisibility(View.VISIBLE);
			webstore_webview_progressbar.setVisibility(View.GONE);
			
		}
		
	}

}
