/*
 * Tests MainActivity, the home screen. It covers the nearest store and its offer count from the
 * current fix, the sliding left menu and what each row opens, the messages shown without location
 * or network, and the country picker in the right panel. Static fields of MainActivity,
 * AlertUtility, LeftPanel and RightPanel are read directly as screen state, and setUp clears the
 * flags that steer navigation. Started intents are taken from the shadow queue and built by hand,
 * so what is started is checked apart from what then runs.
 */
package com.evvara.hypermarket.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvara.hypermarket.app.fragments.LeftPanel;
import com.evvara.hypermarket.app.fragments.RightPanel;
import com.evvara.hypermarket.app.utility.AlertUtility;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		Device.start(25.2430, 55.3040);
		Device.register();
		MainActivity.first = false;
		MainActivity.locate_store = false;
		MainActivity.comeFromMain = false;
		AlertUtility.mall_name_instore = null;
	}

	@Test
	public void homeShowsNearestStoreAndItsOffersAndSlidesTheMenu() throws Exception {
		Activity home = Device.launch();
		// The count text fills in after the offers request completes, so the screen's texts are
		// read only then.
		waitForCount();
		List<String> texts = Device.visibleTexts(home);
		assertTrue(texts.toString(), texts.contains("UAE") && texts.contains("Example Hypermarket, Al Karama")
				&& texts.contains("12 Instore Offers"));
		assertTrue(MainActivity.isLocationAvaliable);
		assertEquals(25.2430, MainActivity.presentLocation.getLatitude(), 1e-6);
		assertEquals(55.3040, MainActivity.source_latlong.longitude, 1e-6);
		// The nearest store's id is saved under MALL_ID_NOTIFY in MyPref.
		assertEquals("101", home.getSharedPreferences("MyPref", 0).getString("MALL_ID_NOTIFY", null));

		View menu = home.findViewById(R.id.main_top_action_bar_menu);
		FrameLayout.LayoutParams container = (FrameLayout.LayoutParams) home.findViewById(R.id.main_container).getLayoutParams();
		menu.performClick();
		// Opening slides the content right by three quarters of the screen width. Idling 500 ms
		// lets the slide finish: a 480-pixel-wide display, for example, gives a leftMargin of 360.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals((int) (home.getResources().getDisplayMetrics().widthPixels * 0.75), container.leftMargin);
		assertTrue(Device.visibleTexts(home).contains("Mart Good Life"));
		menu.performClick();
		// Closing resets the margin without any looper idle and hides the menu panel.
		assertEquals(0, container.leftMargin);
		assertEquals(View.GONE, home.findViewById(R.id.main_menupanel).getVisibility());

		// The home screen's Instore Offers: LocateStore loads the country's stores under InStoreOffers.
		home.findViewById(R.id.main_instore_offers).performClick();
		// Taken in start order: first InStoreOffers, and then follow picks up the LocateStore that
		// MainActivity also starts.
		Intent offers = shadowOf(home).getNextStartedActivity();
		assertEquals(InStoreOffers.class.getName(), offers.getComponent().getClassName());
		assertTrue(MainActivity.first && MainActivity.comeFromMain);
		assertTrue(Device.follow(home) instanceof LocateStore);

		// Another store chosen there is the store that the home screen names and counts, back through the menu.
		Activity other = InStoreOffersTest.selectStore(Robolectric.buildActivity(InStoreOffers.class, offers).setup().get(),
				"Example Hypermarket, Al Barsha");
		// Row 0 of the other screen's left panel returns home. The home screen then names the
		// store chosen there and its 4 offers, not the nearest store.
		shadowOf(openLeftPanel(other, R.id.promotions_in_store_top_action_bar_menu)).performItemClick(0);
		Activity back = Device.follow(other);
		waitForCount();
		texts = Device.visibleTexts(back);
		assertTrue(texts.toString(), texts.contains("Example Hypermarket, Al Barsha") && texts.contains("4 Instore Offers"));
	}

	@Test
	public void homeWithoutLocationOrNetworkSaysSo() throws Exception {
		Device.location(null, null);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no fix, the message is shown in the layout itself, not in a dialog.
		assertTrue(Device.visibleTexts(home).contains("The current location is not available."));
		assertFalse(MainActivity.isLocationAvaliable);

		Device.network(false);
		// With the network off as well, the screen raises a No Internet Connection alert.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void leftPanelRowsOpenTheirScreens() throws Exception {
		// Left-panel rows 0 to 5 in order. Each row starts its screen and finishes the home
		// screen.
		Class<?>[] screens = { MainActivity.class, InStoreOffers.class, WebStoreOffers.class, DiscountCoupons.class,
				ActiveZone.class, CustomerService.class };
		for (int row = 0; row < screens.length; row++) {
			MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			ListView list = openLeftPanel(home, R.id.main_top_action_bar_menu);
			shadowOf(list).performItemClick(row);
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[row].getName(), started.getComponent().getClassName());
			assertTrue(home.isFinishing());
			if (row == 0) {
				// Row 0 reopens MainActivity with exactly FLAG_ACTIVITY_CLEAR_TOP and no other
				// flag.
				assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
			}
			if (row == 1) {
				// Row 1 also starts LocateStore after InStoreOffers and raises MainActivity.first
				// and LeftPanel.comeFromleftpanel. first is cleared so the next pass starts clean.
				assertEquals(LocateStore.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
				assertTrue(MainActivity.first && LeftPanel.comeFromleftpanel);
				MainActivity.first = false;
			}
		}

		// Locate Store opens LocateStore on the home screen, and finishes a screen above it, which the home screen
		// then opens LocateStore for.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Row 6 on the home screen keeps it open and starts LocateStore directly.
		shadowOf(openLeftPanel(main, R.id.main_top_action_bar_menu)).performItemClick(6);
		assertFalse(main.isFinishing());
		assertEquals(LocateStore.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		home.get().findViewById(R.id.main_mart_social).performClick();
		// Home is paused while the other screen is in front, so the later resume runs its resume
		// path.
		home.pause();
		Activity social = Device.follow(home.get());
		ListView list = openLeftPanel(social, R.id.discount_top_action_bar_menu);
		shadowOf(list).performItemClick(6);
		assertTrue(social.isFinishing());
		// Row 6 here finishes the screen without starting anything. After home resumes,
		// locate_store is false and home has started LocateStore.
		assertNull(shadowOf(social).getNextStartedActivity());
		home.resume();
		assertFalse(MainActivity.locate_store);
		assertEquals(LocateStore.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void countryPickerReopensHomeForThePickedCountry() throws Exception {
		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForCount();
		// Seeds a contact entry, to show that picking a country clears hashmap_name.
		AlertUtility.hashmap_name.put("name0", "UAE contact");
		home.findViewById(R.id.main_top_action_bar_globe_image).performClick();
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return RightPanel.right_panel_list.getAdapter() != null;
			}
		});
		final ListView list = RightPanel.right_panel_list;
		// The right panel offers six countries. Kuwait's row is found by its item, not by a fixed
		// index.
		assertEquals(6, list.getAdapter().getCount());
		int kuwait = 0;
		while (!"Kuwait".equals(list.getAdapter().getItem(kuwait))) {
			kuwait++;
		}
		final View row = list.getChildAt(kuwait);
		// Waits for the row's flag image before clicking the row.
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) row.findViewById(R.id.right_panel_list_item_image)).getDrawable() != null;
			}
		});
		shadowOf(list).performItemClick(kuwait);
		assertEquals("Kuwait", ((TextView) home.findViewById(R.id.main_top_action_bar_uae_text)).getText().toString());
		assertEquals("Kuwait", home.getSharedPreferences("MyPref", 0).getString("CURRENTCOUNTRYNAME", null));
		// Picking a country clears the store maps and the offer count and finishes this home
		// screen, which starts a new one.
		assertTrue(AlertUtility.hashmap_name.isEmpty() && AlertUtility.lulu_mall_in_country.isEmpty());
		assertEquals("", MainActivity.instore_count.getText().toString());
		assertTrue(home.isFinishing());

		ActivityController<MainActivity> kuwaitHome = next(home);
		// The new home screen starts one more activity, which finishes at once. The Kuwait store
		// name then arrives in AlertUtility.mall_name_instore.
		assertTrue(next(kuwaitHome.get()).get().isFinishing());
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AlertUtility.mall_name_instore.length() > 0;
			}
		});
		// Pause and resume redraw from the now-known store. The check below shows nothing new is
		// started.
		kuwaitHome.pause().resume();
		waitForCount();
		assertNull(shadowOf(kuwaitHome.get()).getNextStartedActivity());
		List<String> texts = Device.visibleTexts(kuwaitHome.get());
		assertTrue(texts.toString(), texts.contains("Kuwait") && texts.contains("Example Hypermarket, Fahaheel")
				&& texts.contains("2 Instore Offers"));
	}

	/**
	 * Clicks the given menu button and idles so the panel's list is laid out. It then checks each
	 * row's text against AlertUtility.left_panel_string in order and returns the static list.
	 */
	private ListView openLeftPanel(Activity screen, int menu) {
		screen.findViewById(menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = LeftPanel.left_panel_list;
		for (int row = 0; row < AlertUtility.left_panel_string.length; row++) {
			assertEquals(AlertUtility.left_panel_string[row], ((TextView) list.getChildAt(row)
					.findViewById(R.id.left_panel_list_item_text)).getText().toString());
		}
		return list;
	}

	/** The activity that the given one started last, created and resumed, with its controller. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> next(Activity from) throws Exception {
		// Unlike Device.follow, this returns the controller so the test can pause and resume the
		// activity. assertNotNull fails if nothing was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
	}

	/**
	 * Done when the static instore_count view shows any text, such as "12 Instore Offers".
	 */
	private void waitForCount() throws Exception {
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.instore_count.getText().length() > 0;
			}
		});
	}
}
