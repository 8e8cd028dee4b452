/*
 * Drives InStoreOffers through the app's own flow. Each test launches to the home screen and taps
 * Instore Offers. It then follows the started activities, picks stores from the expandable list,
 * and waits on adapters, images and dialogs. setUp resets static fields of MainActivity and
 * AlertUtility so each test starts with no store chosen and no first-run flag. selectStore and
 * click are package-visible, and LocateStoreTest and MainActivityTest reuse them.
 */
package com.evvara.hypermarket.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evvara.hypermarket.app.utility.AlertUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InStoreOffersTest {

	@Before
	public void setUp() throws Exception {
		Device.start(25.2425, 55.3035);
		Device.register();
		MainActivity.first = false;
		AlertUtility.isFirstTime = false;
		AlertUtility.selectedStoreFromList = null;
		AlertUtility.mall_name_instore = null;
	}

	/** The home screen's Instore Offers button: InStoreOffers on top, LocateStore beneath it. */
	private InStoreOffers openFromHome() throws Exception {
		final Activity main = Device.launch();
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the home screen shows a nearest-store name, so the button is tapped
				// only after the home screen has found a store.
				return ((TextView) main.findViewById(R.id.main_nearest_store_mall_name)).getText().length() > 0;
			}
		});
		main.findViewById(R.id.main_instore_offers).performClick();
		// The tap starts two activities, taken in start order. The first follow builds
		// InStoreOffers. The second builds and resumes LocateStore, which is not returned.
		InStoreOffers offers = Device.follow(main);
		Device.follow(main);
		return offers;
	}

	/** Waits for the page's offers and Volley's first image. */
	private static void waitForImages(final InStoreOffers offers, final int count) throws Exception {
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done when the adapter holds exactly count offers and the first row's
				// NetworkImageView has a drawable, meaning Volley has delivered at least one
				// image. The adapter is null-checked before its count is read.
				View first = offers.promotion_image_list.getChildAt(0);
				return offers.promotion_adapter != null && offers.promotion_adapter.getCount() == count && first != null
						&& ((NetworkImageView) first.findViewById(R.id.instoreoffer_image)).getDrawable() != null;
			}
		});
	}

	/**
	 * Clicks the first group of the store list to expand it and settles. It then clicks the first
	 * view showing name and returns the activity that click starts, built and resumed, as an
	 * InStoreOffers.
	 */
	static InStoreOffers selectStore(InStoreOffers offers, String name) throws Exception {
		((ExpandableListView) offers.findViewById(R.id.loacte_store_list_items_instore)).performItemClick(null, 0, 0);
		Device.settle();
		click(offers, name);
		return Device.follow(offers);
	}

	/**
	 * findViewsWithText with FIND_VIEWS_WITH_TEXT matches text case-insensitively on containment,
	 * and only the first match is clicked. When nothing matches, get(0) throws, so a missing name
	 * fails the test.
	 */
	static void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@Test
	public void homeOpensNearestStoreOffersAndAnotherStoreWithNone() throws Exception {
		final InStoreOffers offers = openFromHome();
		// The nearest store's first page holds five offers.
		waitForImages(offers, 5);
		assertTrue(Device.visibleTexts(offers).containsAll(Arrays.asList("Your Nearest store:", "Example Hypermarket, Al Karama")));

		// The second store has no offers, so the test waits for the noofferinstore view instead of
		// images.
		final InStoreOffers other = selectStore(offers, "Example Hypermarket, Al Wahda");
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return other.noofferinstore.getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(Device.visibleTexts(other).containsAll(
				Arrays.asList("Your Selected store:", "Example Hypermarket, Al Wahda", "No offers available..")));
	}

	@Test
	public void loadMoreAddsFiveUntilTheLastPageAndIsNotShownForOnePage() throws Exception {
		InStoreOffers offers = openFromHome();
		waitForImages(offers, 5);
		// Paging traced: the first page has 5 offers. One click adds 5 for 10, with the footer
		// still attached. A second click adds the remaining 2 for 12, and the footer is removed.
		assertEquals(View.VISIBLE, offers.footerView.getVisibility());
		offers.footerView.performClick();
		waitForImages(offers, 10);
		assertEquals(1, offers.promotion_image_list.getFooterViewsCount());
		offers.footerView.performClick();
		waitForImages(offers, 12);
		assertEquals(0, offers.promotion_image_list.getFooterViewsCount());

		// A store with four offers fits on one page. There the footer is hidden (GONE), and settle
		// lets late view updates land before the check.
		InStoreOffers four = selectStore(offers, "Example Hypermarket, Al Barsha");
		waitForImages(four, 4);
		Device.settle();
		assertEquals(View.GONE, four.footerView.getVisibility());
	}

	@Test
	public void withoutLocationGoesBackHomeAndWithoutNetworkWarns() throws Exception {
		// With no fix, opening offers shows a location alert. Confirming it finishes InStoreOffers
		// and starts MainActivity, which then shows a Location Service dialog.
		Device.location(null, null);
		InStoreOffers offers = openFromHome();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("The current location is not available.", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// AlertDialog buttons deliver their listener through a Handler, so the main looper is
		// idled before checking that the activity is finishing.
		ShadowLooper.idleMainLooper();
		assertTrue(offers.isFinishing());
		Activity home = Device.follow(offers);
		assertTrue(home instanceof MainActivity);
		assertEquals("Location Service", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

		// With the network off, the button still starts an activity. Following it lets that screen
		// raise the No Internet Connection dialog.
		Device.network(false);
		home.findViewById(R.id.main_instore_offers).performClick();
		Device.follow(home);
		assertEquals("No Internet Connection", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}
}
