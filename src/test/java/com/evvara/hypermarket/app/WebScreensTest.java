/*
 * Robolectric tests of the app's web and social screens, each reached from the left panel menu or
 * the home screen of a launched, registered MainActivity. The browses helper checks that the
 * screen loaded the expected URL and hid the progress bar when loading ended. It also checks that
 * the WebView's client keeps followed links inside the view. backWalksHistory then checks that
 * Back goes to the previous page instead of closing the screen. The last test turns the network
 * off and expects a "No Internet Connection" dialog from each web screen.
 */
package com.evvara.hypermarket.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evvara.hypermarket.app.fragments.LeftPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	/**
	 * Set fresh for each test by setUp, and the helpers open every other screen from it.
	 */
	MainActivity home;

	@Before
	public void setUp() throws Exception {
		Device.start(25.2048, 55.2708);
		Device.register();
		home = (MainActivity) Device.launch();
	}

	/**
	 * The row number is passed as both position and id to the static list. Device.follow(home)
	 * returns the activity that home started.
	 */
	private Activity fromLeftPanel(int row) throws Exception {
		home.findViewById(R.id.main_top_action_bar_menu).performClick();
		Device.settle();
		LeftPanel.left_panel_list.performItemClick(null, row, row);
		return Device.follow(home);
	}

	/** The page loads in the WebView with the progress bar and links stay inside. */
	private WebView browses(Activity screen, int page_id, int progress_id, String url) {
		WebView page = (WebView) screen.findViewById(page_id);
		ProgressBar progress = (ProgressBar) screen.findViewById(progress_id);
		// The screen must have loaded the URL while being created, before any callback is faked.
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onPageStarted(page, url, null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		client.onPageFinished(page, url);
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(View.VISIBLE, page.getVisibility());
		// True means the client took the link. The last loaded URL then shows the link was opened
		// in this same WebView.
		assertTrue(client.shouldOverrideUrlLoading(page, url + "offers"));
		assertEquals(url + "offers", shadowOf(page).getLastLoadedUrl());
		return page;
	}

	/** Back walks the page history instead of closing the screen. */
	private void backWalksHistory(Activity screen, WebView page) {
		// With history forced to exist, Back should call goBack exactly once and leave the
		// activity open.
		shadowOf(page).setCanGoBack(true);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void webStoreOffersFromTheLeftPanel() throws Exception {
		// Row 2 is the web store offers screen, row 3 the social screen and row 4 the GoodLife
		// screen.
		Activity screen = fromLeftPanel(2);
		backWalksHistory(screen, browses(screen, R.id.weboffers_webview, R.id.webstore_progress_progressBar,
				"http://www.shop.example/"));
	}

	@Test
	public void goodLifeFromTheLeftPanel() throws Exception {
		Activity screen = fromLeftPanel(4);
		backWalksHistory(screen, browses(screen, R.id.activezone_webview, R.id.activezone_progressBar,
				"http://www.store.example/GoodLife/#.VObIGFuUf_g"));
	}

	@Test
	public void webStoreFromTheHomeScreen() throws Exception {
		home.findViewById(R.id.main_webstore).performClick();
		browses(Device.follow(home), R.id.webstore_url_webview, R.id.webstore_progress_progressBar_url,
				"http://www.shop.example/");
	}

	@Test
	public void martSocialOpensTheSocialLinks() throws Exception {
		Activity social = fromLeftPanel(3);
		// buttons and links are parallel arrays, so index i pairs a button with the link it must
		// open.
		int[] buttons = { R.id.imageview_facebook, R.id.imageview_twitter, R.id.imageview_youtube, R.id.imageview_instagram };
		String[] links = { "https://www.facebook.com/examplestore", "https://twitter.com/examplestore",
				"https://www.youtube.com/user/examplestore", "https://instagram.com/examplestore/" };
		for (int i = 0; i < buttons.length; i++) {
			social.findViewById(buttons[i]).performClick();
			// Each click should start one ACTION_VIEW intent, and taking it off the queue keeps
			// the next click's check separate.
			Intent opened = shadowOf(social).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals(links[i], opened.getDataString());
		}
	}

	@Test
	public void everyWebScreenWarnsWithoutNetwork() throws Exception {
		Device.network(false);
		Class<?>[] screens = { WebStoreOffers.class, WebStoreWebView.class, ActiveZone.class, DiscountCoupons.class };
		for (Class<?> screen : screens) {
			// Resetting first means the latest dialog can only come from the screen just built.
			// The screen name is passed as the failure message.
			ShadowAlertDialog.reset();
			Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup();
			assertEquals(screen.getSimpleName(), "No Internet Connection",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		}
	}
}
