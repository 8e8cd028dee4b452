package com.evvara.hypermarket.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.evvara.hypermarket.app.animation.CollapseAnimation;
import com.evvara.hypermarket.app.animation.ExpandAnimation;
import com.evvara.hypermarket.app.fragments.LeftPanel;
import com.evvara.hypermarket.app.fragments.RightPanel;
import com.evvara.hypermarket.app.utility.AlertUtility;

/**
 * Lint's NewApi check is silenced for the whole class, so calls above the minimum SDK level are
 * not flagged here.
 */
@SuppressLint("NewApi")
public class DiscountCoupons extends Activity 
{

	// Variable declaration for the discount and coupons
	TextView discount_text,discount_uaetext;

	Typeface typeface;
	Button  discount_menubutton,discount_globeimage;

	/**
	 * Static counter, reset to 0 on every create and on every resume.
	 */
	public static int count_discount;

	AlertUtility alertutilities;

	// Variable declartion for the discount_coupons webview
	WebView discount_webview;
	String discount_response;

	// Declaration for the common layout layout and its parameters
	FrameLayout fLayout;
	/**
	 * Static, so the most recently set-up instance overwrites the container and the offsets.
	 */
	static LinearLayout slidingpanel;
	FrameLayout.LayoutParams slidingpanelparameters;
	/**
	 * panelwidthleft holds the negative offset, which the right panel uses. panelwidthright holds
	 * the positive one, which the left menu uses.
	 */
	static int panelwidthleft,panelwidthright;

	DisplayMetrics matrics;

	// Declaration for the left and right slidng menu
	public static boolean discount_rightPanelisExpand = false;
	/**
	 * These static flags keep the right panel state for as long as the process lives.
	 */
	public static boolean discount_isExpand = false;

	//Declaration for the no offer message
	ListView discount_image_list;                                        
	static TextView nooffer_discount,discount_no_offer;

	// Declaration for the social media integration
	ImageView  facebook_integration,twitter_integration,youtube_integration,instagram_integration;
	RelativeLayout relative_facebook;
	ProgressBar discountProgressbar;
	ProgressDialog pd;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.discount_coupons);
		count_discount = 0;
        
		promotionsInStore();

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The whole setup reruns on every resume, and onCreate has already run it once, so it must
		// tolerate repeated calls.
		promotionsInStore();


		// Warns only; the page stays as set up above.
		if(!haveNetworkConnection())
		{
			new AlertDialog.Builder(this)
			.setTitle("No Internet Connection")
			.setMessage("Please check your internet connection.")

			.setPositiveButton("Ok", new DialogInterface.OnClickListener()
			{

				// Empty because an AlertDialog button dismisses the dialog by itself.
				public void onClick(DialogInterface dialog, int id)
				{

				}
			})

			.setIcon(android.R.drawable.ic_dialog_alert)
			.show();
		}
	}

	// This method is used to verify the network connection of this application

	private boolean haveNetworkConnection() 
	{
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		// Returns true if any Wi-Fi or mobile network reports connected. Type names are matched
		// ignoring case, and other network types never count.
		for (NetworkInfo ni : netInfo)
		{
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}


	// This method is used to load all the elements of the discount and coupons page

	private void promotionsInStore()
	{

		count_discount = 0;
		typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		discount_uaetext = (TextView) findViewById(R.id.discount_top_action_bar_uae_text);
		discount_uaetext.setTypeface(typeface);
		// Get the current country names
		discount_uaetext.setText(MainActivity.CountryName);

		SharedPreferences mPreferences = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
		// Overrides the text set just above with the stored country name. With nothing stored, the
		// label is left without text.
		discount_uaetext.setText(mPreferences.getString("CURRENTCOUNTRYNAME", null));

		discount_text = (TextView) findViewById(R.id.discount_top_action_bar_registor_text);
		discount_text.setTypeface(typeface);

		discountProgressbar = (ProgressBar) findViewById(R.id.discount_progressBar);
		
		// Code to Slide Panel using animation
		fLayout=(FrameLayout) findViewById(R.id.discount_menupanel);
		matrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(matrics);
		// Each offset is 75% of the screen width, truncated toward zero. For example, 720 px gives
		// -540 and 540.
		panelwidthleft =(int) (matrics.widthPixels*-0.75);
		panelwidthright=(int) (matrics.widthPixels*0.75);
		slidingpanel=(LinearLayout) findViewById(R.id.discount_container);
		slidingpanelparameters=(FrameLayout.LayoutParams) slidingpanel.getLayoutParams();
		// Pins the container to the pixel width that the offsets are computed from.
		slidingpanelparameters.width = matrics.widthPixels;
		slidingpanel.setLayoutParams(slidingpanelparameters);
		
		// Handling the click event of facebook button

		facebook_integration = (ImageView) findViewById(R.id.imageview_facebook);
		facebook_integration.setOnClickListener(
				new View.OnClickListener() 
				{

					public void onClick(View view)
					{
						Intent internetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplestore"));
						startActivity(internetIntent);
					}
				}
				);
		
		// Handling the click event of twitter button

		twitter_integration = (ImageView) findViewById(R.id.imageview_twitter);
		twitter_integration.setOnClickListener(
				new View.OnClickListener() 
				{

					public void onClick(View view)
					{
						Intent internetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplestore"));
						startActivity(internetIntent);
					}
				}
				);
		
		
		// Handling the click event of youtube button

		youtube_integration = (ImageView) findViewById(R.id.imageview_youtube);
		youtube_integration.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						Intent internetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/examplestore"));
						startActivity(internetIntent);
					}
				});
		// Handling the click event of instagram button

		instagram_integration = (ImageView) findViewById(R.id.imageview_instagram);
		instagram_integration.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						Intent internetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/examplestore/"));
						startActivity(internetIntent);
					}
				});
		
		
		discount_menubutton=(Button) findViewById(R.id.discount_top_action_bar_menu);
		discount_menubutton.setOnClickListener(

				// If user click the menu button change the discount page into sliding panel and load left content fragment into menu container

				new View.OnClickListener()
				{

					public void onClick(View view)
					{


						if(!AlertUtility.discount_leftpanel_expand)
						{
							// The open state lives in a static AlertUtility flag, separate from
							// the flag used by the customer service page.
							AlertUtility.discount_leftpanel_expand=true;
							FragmentManager fragmentmanger=getFragmentManager();
							FragmentTransaction fragmenttransaction = fragmentmanger.beginTransaction();
							// The left and right menus share discount_menupanel, so replace swaps
							// out whichever panel fragment is currently there.
							fragmenttransaction.replace(R.id.discount_menupanel, new LeftPanel());
							fragmenttransaction.commit();
							fLayout.setVisibility(View.VISIBLE);
							AlertUtility.layout_left=slidingpanel;
							AlertUtility.width_left=panelwidthright;
							new ExpandAnimation(slidingpanel,panelwidthright, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.75f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
						}

						// if user click menu button again change the sliding panel into discount page
						else 
						{
							AlertUtility.discount_leftpanel_expand=false;
							new CollapseAnimation(getApplicationContext(),slidingpanel,panelwidthright, Animation.RELATIVE_TO_SELF, 0.75f, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
							fLayout.setVisibility(View.GONE);
						}
					}
				});

		// The globe button has no click action on this page

		discount_globeimage = (Button) findViewById(R.id.discount_top_action_bar_globe_image);
		discount_globeimage.setOnClickListener(null);
	}

	// This method is used to find whether the right panel is to be expanded or not

	public static void discount_setisExpand(boolean clickexpand) 
	{
		discount_rightPanelisExpand=clickexpand;
	}

	public boolean discount_getisExpand() 
	{

		return discount_rightPanelisExpand;
	}


	public void discount_RightPanelItemClick() 
	{
		// This method only ever closes the right panel. A true flag is copied into
		// discount_isExpand, so discount_clickAnimation collapses; a false flag changes nothing.
		if(discount_getisExpand()) 
		{
			discount_isExpand=discount_rightPanelisExpand;
			discount_clickAnimation();
		}
		else 
		{
			discount_rightPanelisExpand=false;
		}
	}


	// This method is used to change the current page into sliding panel by click right panel and again click on right panel to change the sliding panel to current page.

	public void discount_clickAnimation() 
	{
		// Toggles the right panel, sliding the container left by the negative offset.
		if(!discount_isExpand) 
		{
			discount_isExpand=true;
			FragmentManager fragmentManager=getFragmentManager();
			FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.discount_menupanel, new RightPanel());
			fragmentTransaction.commit();
			fLayout.setVisibility(View.VISIBLE);
			// The container, its offset and the country label are published through AlertUtility
			// before the animation starts.
			AlertUtility.layout_right=slidingpanel;
			AlertUtility.width_right=panelwidthleft;
			AlertUtility.located_place=discount_uaetext;
			new ExpandAnimation(slidingpanel ,panelwidthleft, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.75f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		}
		else 
		{
			discount_isExpand=false;
			new CollapseAnimation(this,slidingpanel ,panelwidthleft, Animation.RELATIVE_TO_SELF, -0.75f, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
			fLayout.setVisibility(View.GONE);
		}
	}
	
	// Go back with a slide transition

	public void onBackPressed() 
	{
		super.onBackPressed();
		// Must come right after super.onBackPressed, which finishes the activity, so that the
		// slide replaces the default exit transition.
		overridePendingTransition(R.anim.slide_to_right, R.anim.slide_from_left);
	}


	// Code to Track Application for GA
	@Override
	protected void onStart() {
		super.onStart();

		// activityStart and activityStop must stay paired across onStart and onStop for screen
		// tracking.
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
