/*
 * Shows a web page full screen under a custom top bar whose menu button slides the content
 * container sideways to reveal a panel fragment. offersInStore looks up the views, sizes the
 * sliding container, wires the buttons and starts loading the page. It runs from both onCreate and
 * onResume, so on first launch it runs twice, and every resume rebuilds the listeners and reloads
 * the page. Panel open or closed state lives in static flags here and in AlertUtility, so it
 * outlives any single instance. The back key first steps back through the web history before
 * leaving the activity.
 */
package com.evvara.hypermarket.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.evvara.hypermarket.app.animation.CollapseAnimation;
import com.evvara.hypermarket.app.animation.ExpandAnimation;
import com.evvara.hypermarket.app.fragments.LeftPanel;
import com.evvara.hypermarket.app.fragments.RightPanel;
import com.evvara.hypermarket.app.utility.AlertUtility;

public class ActiveZone extends Activity
{
    /**
     * Static so offersinstore_setisExpand can change it without an instance;
     * offersinstore_RightPanelItemClick reads it to decide whether to close the right panel.
     */
    public static boolean offersinstore_rightPanelisExpand = false;
    /**
     * Whether the right panel is currently open; offersinstore_clickAnimation flips it on each
     * call.
     */
    public static boolean offersinstore_isExpand = false;

    TextView offerinstore_uaetext;
    TextView offer_text;
    Button offerinstore_menubutton;
    Button offerinstore_globeimage;
    FrameLayout.LayoutParams slidingpanelparameters;
    DisplayMetrics matrics;
    /**
     * Holds a negative offset, the distance the content moves left to reveal the right panel;
     * panelwidthright holds the matching positive offset.
     */
    static int panelwidthleft;
    static int panelwidthright;
    static LinearLayout slidingpanel;
    FrameLayout fLayout;
    WebView activezone_webview;
    Typeface typeface;
    ProgressDialog pd;
    AlertUtility alertutilities;
    ProgressBar activezoneProgressbar;
    private String URl = "http://www.store.example/GoodLife/#.VObIGFuUf_g";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.offer_in_store);

        offersInStore();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Repeats the view setup already done in onCreate, which also restarts the page load.
        offersInStore();
        // The load has already been started, so with no network the user only gets an alert;
        // nothing is blocked.
        if (!haveNetworkConnection())
        {
            alertutilities.showAlertDialog(ActiveZone.this, "No Internet Connection", "Please check your internet connection.", false);

        }
    }

    // True when either a Wi-Fi or a mobile network is connected.
    private boolean haveNetworkConnection()
    {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each entry is matched by its type name, ignoring case, so a single connected Wi-Fi or
        // mobile network is enough.
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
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

    public void offersInStore()
    {
        alertutilities = new AlertUtility();
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        offerinstore_uaetext = (TextView) findViewById(R.id.offer_in_store_top_action_bar_uae_text);
        offerinstore_uaetext.setTypeface(typeface);
        offerinstore_uaetext.setText(MainActivity.CountryName);
        fLayout = (FrameLayout) findViewById(R.id.offer_store_menupanel);

        // Mode 0 is MODE_PRIVATE.
        SharedPreferences mPreferences = this.getApplicationContext().getSharedPreferences("MyPref", 0);
        // Replaces the text just set from MainActivity.CountryName; when the key is missing, the
        // default null leaves the label empty.
        offerinstore_uaetext.setText(mPreferences.getString("CURRENTCOUNTRYNAME",null));

        offer_text = (TextView) findViewById(R.id.offer_in_store_top_action_bar_registor_text);
        offer_text.setTypeface(typeface);

        activezoneProgressbar = (ProgressBar) findViewById(R.id.activezone_progressBar);

        // Side panels slide over three quarters of the screen width
        matrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(matrics);
        // The cast truncates toward zero, so on a screen 1080 pixels wide the offsets are -810 and
        // 810.
        panelwidthleft = (int) (matrics.widthPixels * -0.75);
        panelwidthright = (int) (matrics.widthPixels * 0.75);

        slidingpanel = (LinearLayout) findViewById(R.id.offer_store_container);
        slidingpanelparameters = (FrameLayout.LayoutParams) slidingpanel.getLayoutParams();
        // The container keeps the full screen width, so the animation shifts it sideways instead
        // of squeezing it.
        slidingpanelparameters.width = matrics.widthPixels;
        slidingpanel.setLayoutParams(slidingpanelparameters);
        offerinstore_menubutton = (Button) findViewById(R.id.offer_in_store_top_action_bar_menu);
        offerinstore_menubutton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The open or closed state is kept in a static AlertUtility field, not in this
                // instance, so it survives the views being rebuilt on resume.
                if (AlertUtility.offers_leftpanel_expand == false)
                {
                    AlertUtility.offers_leftpanel_expand = true;
                    FragmentManager fragmentmanger = getFragmentManager();
                    FragmentTransaction fragmenttransaction = fragmentmanger.beginTransaction();
                    // The left panel fragment goes into the menu frame, and the frame is shown
                    // before the content slides away to reveal it.
                    fragmenttransaction.replace(R.id.offer_store_menupanel, new LeftPanel());
                    fragmenttransaction.commit();
                    fLayout.setVisibility(View.VISIBLE);
                    AlertUtility.layout_left = slidingpanel;
                    // The sliding layout and its positive offset are stored in AlertUtility; the
                    // right panel path stores the negative offset instead.
                    AlertUtility.width_left = panelwidthright;
                    // X runs from 0 to 0.75 of the container's own width, so the content moves
                    // right and uncovers the left panel; Y stays at 0.
                    new ExpandAnimation(slidingpanel, panelwidthright, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.75f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
                }
                else
                {
                    AlertUtility.offers_leftpanel_expand = false;
                    // Runs the opening slide backwards, from 0.75 to 0, and hides the menu frame
                    // straight away.
                    new CollapseAnimation(getApplicationContext(), slidingpanel, panelwidthright, Animation.RELATIVE_TO_SELF, 0.75f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
                    fLayout.setVisibility(View.GONE);
                }
            }
        });

        offerinstore_globeimage = (Button) findViewById(R.id.offer_in_store_top_action_bar_globe_image);
        // Clears any click listener, so the globe button does nothing here.
        offerinstore_globeimage.setOnClickListener(null);

        activezone_webview = (WebView) findViewById(R.id.activezone_webview);
        activezone_webview.setWebViewClient(new CustomActiveZoneWebview());
        activezone_webview.getSettings().setJavaScriptEnabled(true);
        activezone_webview.loadUrl(URl);
    }

    public static void offersinstore_setisExpand(boolean clickexpand)
    {
        offersinstore_rightPanelisExpand = clickexpand;
    }

    public boolean offersinstore_getisExpand()
    {
        return offersinstore_rightPanelisExpand;
    }

    /**
     * Only ever closes the right panel. When the flag is true it is copied into
     * offersinstore_isExpand, so offersinstore_clickAnimation takes its collapse branch and resets
     * offersinstore_isExpand to false. When the flag is false it stays false and nothing moves.
     */
    public void offersinstore_RightPanelItemClick()
    {
        if (offersinstore_getisExpand())
        {
            offersinstore_isExpand = offersinstore_rightPanelisExpand;
            offersinstore_clickAnimation();
        }
        else
        {
            offersinstore_rightPanelisExpand = false;
        }

    }

    /**
     * Toggles the right panel. Opening moves the content from 0 to -0.75 of its width, to the
     * left; closing reverses that and hides the menu frame.
     */
    public void offersinstore_clickAnimation()
    {
        if (offersinstore_isExpand == false)
        {
            offersinstore_isExpand = true;
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.offer_store_menupanel, new RightPanel());
            fragmentTransaction.commit();
            fLayout.setVisibility(View.VISIBLE);
            AlertUtility.layout_right = slidingpanel;
            AlertUtility.width_right = panelwidthleft;
            // The country label is handed to AlertUtility as well, together with the layout and
            // its offset.
            AlertUtility.located_place = offerinstore_uaetext;
            new ExpandAnimation(slidingpanel, panelwidthleft, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.75f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
        }
        else
        {
            offersinstore_isExpand = false;
            new CollapseAnimation(ActiveZone.this, slidingpanel, panelwidthleft, Animation.RELATIVE_TO_SELF, -0.75f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
            fLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed already finishes the activity; the custom slide transition is
        // applied afterwards.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_to_right, R.anim.slide_from_left);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key walks back through the WebView history first; only when there is no earlier
        // page does it fall through to onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && activezone_webview.canGoBack())
        {
            activezone_webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps link navigation inside this WebView and shows the progress bar while each page loads.
     */
    class CustomActiveZoneWebview extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            activezoneProgressbar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading the URL here and returning true keeps links in this view rather than handing
            // them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            activezoneProgressbar.setVisibility(View.GONE);
            // Makes the WebView visible once the first page has finished loading.
            activezone_webview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Starts analytics tracking for this activity; onStop ends it, so the two calls always
        // come as a pair.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

}
