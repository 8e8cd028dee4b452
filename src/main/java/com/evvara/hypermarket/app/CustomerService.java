package com.evvara.hypermarket.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.evvara.hypermarket.app.adapters.CustomerServiceExpandableListAdapter;
import com.evvara.hypermarket.app.animation.CollapseAnimation;
import com.evvara.hypermarket.app.animation.ExpandAnimation;
import com.evvara.hypermarket.app.fragments.LeftPanel;
import com.evvara.hypermarket.app.fragments.RightPanel;
import com.evvara.hypermarket.app.utility.AlertUtility;
import com.evvara.hypermarket.app.utility.GetCustomerServiceDataFromServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Page with three expandable sections and a sliding menu on each side. The activity is its own
 * listener for both group clicks and group expansion.
 */
public class CustomerService extends Activity implements ExpandableListView.OnGroupClickListener,ExpandableListView.OnGroupExpandListener
{

	// Variable declaration for the Layout files 
	public static LinearLayout slidingPanel;
	FrameLayout.LayoutParams slidingPanelParameters;
	LinearLayout.LayoutParams headerPanelParameters;
	LinearLayout.LayoutParams listViewParameters;
	FrameLayout.LayoutParams menuPanelParameters;
	FrameLayout fLayout;


	Typeface typeface;

	/**
	 * The screen metrics, the container and the panel offsets are static. Each setup pass
	 * overwrites them, so the last instance set up wins.
	 */
	public static DisplayMetrics metrics;

	// Constant panel width variable
	public static int  panelWidth,panelWidth1;

	//Variable declaration for common button in the customer services page
	Button customer_service_menu,customer_service_globe_image;
	TextView customer_service_text,customer_service_uae_text;
	ProgressBar serviceprogress;

	//Variable declaration for the social media integration
	ImageButton facebook_integration,twitter_integration,youtube_integration,instagram_integration;

	// Variable declaration for expandable listview
	List<String> customer_service_group;
	ExpandableListView expandlablelistview;
	CustomerServiceExpandableListAdapter expandablelistadapter;
	/**
	 * Position of the last expanded group. -1 means no group has been expanded yet.
	 */
	int lastgroupposition=-1;

	//Variable declaration for the right panel and left panel
	public static boolean customerservice_rightPanelisExpand = false;
	/**
	 * These static flags keep the right panel state for as long as the process lives, not per
	 * activity instance.
	 */
	public static boolean customerservice_isExpand = false;

	AlertUtility alertutilities;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fourth_screen);

		serviceprogress = (ProgressBar) findViewById(R.id.customerservice_progress);

		customerService();

		// Load the customer service data only if it has not been loaded yet
		if(AlertUtility.hashmap_privacy_policy.size() == 0)
		{
			// The fetch runs only while the cached privacy policy map is empty. Later creations
			// reuse what is already held.
			new GetCustomerServiceDataFromServer(serviceprogress).execute();
			
		}
		else
		{
			// The data is already present, so the spinner is hidden straight away.
			serviceprogress.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The full page setup reruns on every resume. onCreate has already run it once, so the
		// first launch sets everything up twice, and anything added to customerService must
		// tolerate repeated calls.
		customerService();
		
		// The warning does not stop the page; the views stay as set up above.
		if(!haveNetworkConnection())
		{
			new AlertDialog.Builder(this)
			.setTitle("No Internet Connection")
			.setMessage("Please check your internet connection.")

			.setPositiveButton("Ok", new DialogInterface.OnClickListener()
			{

				// Left empty because an AlertDialog button dismisses the dialog by itself.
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




	// This method is used to load all the elements of the customer service page and show the current country name


	public void customerService()
	{
		typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		customer_service_uae_text = (TextView) findViewById(R.id.top_action_bar_customer_service_uae_text);
		customer_service_uae_text.setTypeface(typeface);
		// Get the current country names
		customer_service_uae_text.setText(MainActivity.CountryName);

		SharedPreferences mPreferences = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
		// Replaces the text set just above with the stored country name. If no name has been
		// stored, the label is left without text.
		customer_service_uae_text.setText(mPreferences.getString("CURRENTCOUNTRYNAME", null));
		System.out.println("country names"+MainActivity.CountryName+ mPreferences.getString("CURRENTCOUNTRYNAME", null));


		fLayout=(FrameLayout) findViewById(R.id.customer_service_menuPanel);
		customer_service_text =(TextView) findViewById(R.id.top_action_bar_customer_service_registor_text);
		customer_service_text.setTypeface(typeface);
		// Getting the width and height of the screen
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Each offset is 75% of the screen width, truncated toward zero. For example, 1080 px
		// gives -810 for the right panel and 810 for the left one.
		panelWidth =(int) (metrics.widthPixels*-0.75);
		panelWidth1 =(int) (metrics.widthPixels*0.75);
		slidingPanel=(LinearLayout) findViewById(R.id.customer_service_container);
		slidingPanelParameters=(FrameLayout.LayoutParams) slidingPanel.getLayoutParams();
		// Pins the container to the exact pixel width that the offsets above are computed from.
		slidingPanelParameters.width = metrics.widthPixels;
		slidingPanel.setLayoutParams(slidingPanelParameters);

		// Handle the click event of the left panel menu button
		customer_service_menu = (Button) findViewById(R.id.top_action_bar_customer_service_menu);
		customer_service_menu.setOnClickListener(

				// If user click the menu button change the customer service page into sliding panel and load left content fragment into menu container
				new View.OnClickListener() 
				{
					public void onClick(View view)
					{


						if (!AlertUtility.service_leftpanel_expand)
						{
							// The open state lives in a static AlertUtility flag, so every
							// instance of this page shares it.
							AlertUtility.service_leftpanel_expand=true;
							FragmentManager fragmentManager=getFragmentManager();
							FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
							// The left and right menus share customer_service_menuPanel, so
							// replace swaps out whichever panel fragment is currently there.
							fragmentTransaction.replace(R.id.customer_service_menuPanel, new LeftPanel());
							fragmentTransaction.commit();
							fLayout.setVisibility(View.VISIBLE);
							AlertUtility.layout_left=slidingPanel;
							AlertUtility.width_left=panelWidth1;
							new ExpandAnimation(slidingPanel,panelWidth1, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.75f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
						}
						// if user click menu button again change the sliding panel into customer service page
						else 
						{
							AlertUtility.service_leftpanel_expand=false;
							new CollapseAnimation(getApplicationContext(), slidingPanel, panelWidth1, Animation.RELATIVE_TO_SELF, 0.75f, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
							fLayout.setVisibility(View.GONE);
						}
					}
				});


		// The globe button has no click action on this page
		customer_service_globe_image =(Button) findViewById(R.id.top_action_bar_customer_service_globe_image);
		customer_service_globe_image.setOnClickListener(null);

		// Set up the expandable list view and its collection
		expandlablelistview=(ExpandableListView) findViewById(R.id.customer_service_list_items);
		handleGroupClick();
		createCollections();

		expandablelistadapter = new CustomerServiceExpandableListAdapter(this,customer_service_group,serviceprogress);
		expandlablelistview.setAdapter(expandablelistadapter);

		// Handling the click event of facebook button
		facebook_integration = (ImageButton) findViewById(R.id.facebook_button);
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

		twitter_integration = (ImageButton) findViewById(R.id.tweeter_button);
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

		youtube_integration = (ImageButton) findViewById(R.id.youtube_button);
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

		instagram_integration = (ImageButton) findViewById(R.id.instagram_button);
		instagram_integration.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						Intent internetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/examplestore/"));
						startActivity(internetIntent);
					}
				});


	}


	// This method is used for the toggle collapse and expandable listview 

	private void handleGroupClick() 
	{
		// Any exception here is swallowed, so a failure leaves the list without some or all of its
		// listeners.
		try
		{

			expandlablelistview.setOnGroupClickListener(this);

			if (AlertUtility.lulu_mall_in_country.size() != 0)
			{
				expandlablelistview.isClickable();
				expandlablelistview.setOnGroupExpandListener(this);
			}

			else
			{
				expandlablelistview.setOnGroupExpandListener(this);
			}

		}

		catch(Exception e)
		{

		}

	}

	// Keep only one group expanded at a time
	public void onGroupExpand(int groupPosition)
	{
		// Collapses the previously opened group so only one stays open. With group 0 open, opening
		// group 2 collapses 0 and records 2.
		if(lastgroupposition != -1 && groupPosition != lastgroupposition)
		{
			expandlablelistview.collapseGroup(lastgroupposition);
		}
		lastgroupposition = groupPosition;
	}

	// Block group clicks until the data has been loaded
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
	{
		// Returning true consumes the click, so groups cannot open while the privacy policy map is
		// empty. Once the map has entries, the list expands and collapses groups itself.
		return AlertUtility.hashmap_privacy_policy.size()==0;
	}


	// This method is used to create the collection for the elements in the expandable listview 

	private void createCollections()
	{


		// Group positions follow this order: 0 Contacts, 1 Terms of Use, 2 Privacy Policy.
		customer_service_group  = new ArrayList<String>();
		customer_service_group.add("Contacts");        
		customer_service_group.add("Terms of Use");
		customer_service_group.add("Privacy Policy");
	}




	// This method is used to find whether the right panel is to be expanded or not

	public static void setisExpand(boolean clickexpand)
	{
		customerservice_rightPanelisExpand=clickexpand;
	}

	public boolean getisExpand()
	{

		return customerservice_rightPanelisExpand;
	}


	public void RightPanelItemClick()
	{
		// This method only ever closes the right panel. A true flag is copied into
		// customerservice_isExpand, so clickAnimation takes its collapse branch; a false flag
		// changes nothing.
		if(getisExpand())
		{
			customerservice_isExpand=customerservice_rightPanelisExpand;
			clickAnimation();
		}
		else
		{
			customerservice_rightPanelisExpand=false;
		}
	}

	// This method is used to change the current page into sliding panel by click right panel and again click on right panel to change the sliding panel to current page.

	public void clickAnimation()
	{
		// Toggles the right panel, sliding the container left by the negative offset.
		if(!customerservice_isExpand)
		{
			customerservice_isExpand=true;
			FragmentManager fragmentManager=getFragmentManager();
			FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.customer_service_menuPanel, new RightPanel());
			fragmentTransaction.commit();
			// The container, its offset and the country label are published through AlertUtility
			// before the animation starts.
			AlertUtility.layout_right=slidingPanel;
			AlertUtility.width_right=panelWidth;
			AlertUtility.located_place=customer_service_uae_text;
			fLayout.setVisibility(View.VISIBLE);
			new ExpandAnimation(slidingPanel ,panelWidth, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.75f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		}
		else
		{
			customerservice_isExpand=false;
			new CollapseAnimation(this,slidingPanel ,panelWidth, Animation.RELATIVE_TO_SELF, -0.75f, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
			fLayout.setVisibility(View.GONE);
		}




	}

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

		// activityStart and activityStop must stay paired in onStart and onStop for screen
		// tracking.
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
