/*
 * Exercises LocateStore from the home screen against the server that Device configures. It covers
 * distance and route to the nearest or chosen store, the offers group with load-more paging, the
 * country's store list, and what the user is told without route data, location or network. Most
 * tests open the screen through openFromHome. They then work the expandable list, whose group 0
 * holds offers and group 1 holds stores. The last test feeds GetRouteBetweenTwoMall a hand-built
 * XML document directly.
 */
package com.evvara.hypermarket.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvara.hypermarket.app.utility.AlertUtility;
import com.evvara.hypermarket.app.utility.GetRouteBetweenTwoMall;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class LocateStoreTest {

	/**
	 * The device's fix in every test but nearestIsTheClosestStoreOfTheCountry, and the expected
	 * first point of each route polyline.
	 */
	static final LatLng HERE = new LatLng(25.2048, 55.2708);

	@Before
	public void setUp() throws Exception {
		Device.start(HERE.latitude, HERE.longitude);
		Device.register();
		MainActivity.first = false;
		AlertUtility.isFirstTime = false;
		AlertUtility.mall_name_instore = null;
	}

	private LocateStore openFromHome() throws Exception {
		Activity main = Device.launch();
		Device.settle();
		main.findViewById(R.id.main_locate_store).performClick();
		final LocateStore locate = Device.follow(main);
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the distance text and LocateStore's static progress bar to be
				// GONE, so map, route and texts are checked after loading rather than midway.
				return locate.distance.getText().length() > 0 && LocateStore.locatestore_progressbar.getVisibility() == View.GONE;
			}
		});
		return locate;
	}

	private static GoogleMap map(Activity activity) {
		return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map_to_locate_lulu)).getMap();
	}

	/**
	 * Checks only the endpoints: the first polyline runs from HERE to the store, and the first
	 * marker and the camera target both sit on the store.
	 */
	private static void assertRouteTo(LocateStore locate, LatLng store) {
		GoogleMap map = map(locate);
		List<LatLng> points = map.getPolylines().get(0).getPoints();
		assertEquals(HERE, points.get(0));
		assertEquals(store, points.get(points.size() - 1));
		assertEquals(store, map.getMarkers().get(0).getPosition());
		assertEquals(store, map.getCameraPosition().target);
	}

	private static void openGroup(LocateStore locate, int group) throws Exception {
		ExpandableListView list = locate.loacte_store_expandable_list;
		// performItemClick needs the group header's flat position, which shifts when groups above
		// it are expanded, so it is computed from the packed position each time. The group index
		// also serves as the id.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
		Device.settle();
	}

	private static void selectStore(LocateStore locate, String name) throws Exception {
		openGroup(locate, 1);
		// The names in the list are mixed case, while the header shows them upper-case. click's
		// case-insensitive match finds the list row.
		InStoreOffersTest.click(locate, name);
		Device.settle();
	}

	/** Waits for Picasso's images in the open "Instore Offers" group; gives the load-more button. */
	private static View loadMore(LocateStore locate, final int images) throws Exception {
		// Counts rows whose offer_image has a drawable and waits until exactly images have loaded.
		final LinearLayout layout = (LinearLayout) locate.findViewById(R.id.customlayout_for_promotion_in_locatestore);
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				int loaded = 0;
				for (int i = 0; i < layout.getChildCount(); i++) {
					ImageView image = (ImageView) layout.getChildAt(i).findViewById(R.id.offer_image);
					loaded += image != null && image.getDrawable() != null ? 1 : 0;
				}
				return loaded == images;
			}
		});
		// The load-more row follows the last offer row. With 5 images loaded, for example, it is
		// child 5.
		return layout.getChildAt(images);
	}

	@Test
	public void nearestStoreWithDistanceAndRouteThenAnotherStoreWithoutOffers() throws Exception {
		LocateStore locate = openFromHome();
		assertTrue(Device.visibleTexts(locate).containsAll(
				Arrays.asList("Your Nearest store:", "EXAMPLE HYPERMARKET, AL KARAMA", "5.32Km")));
		assertRouteTo(locate, new LatLng(25.2425, 55.3035));

		selectStore(locate, "Example Hypermarket, Al Wahda");
		assertTrue(Device.visibleTexts(locate).containsAll(
				Arrays.asList("Your Selected store:", "EXAMPLE HYPERMARKET, AL WAHDA", "121.83Km")));
		assertRouteTo(locate, new LatLng(24.4705, 54.3735));
		openGroup(locate, 0);
		assertTrue(Device.visibleTexts(locate).contains("No offers available.."));
	}

	@Test
	public void laterVisitAfterTheCountryPanelClosedWithoutAPickShowsTheNearestStore() throws Exception {
		// What an earlier visit and opening the country panel without picking leave behind.
		AlertUtility.isFirstTime = true;
		// Even in this leftover state, the screen must resolve the nearest store and draw its
		// route.
		Device.app().getSharedPreferences("MyPref", 0).edit().putBoolean("TnC_FLAG", false).commit();
		LocateStore locate = openFromHome();
		assertTrue(Device.visibleTexts(locate).containsAll(
				Arrays.asList("Your Nearest store:", "EXAMPLE HYPERMARKET, AL KARAMA", "5.32Km")));
		assertRouteTo(locate, new LatLng(25.2425, 55.3035));
	}

	@Test
	public void offersGroupLoadsFiveMoreUntilTheLastPage() throws Exception {
		final LocateStore locate = openFromHome();
		ExpandableListView list = locate.loacte_store_expandable_list;
		// Expands group 0 directly, skipping openGroup's settle, so the load-more row can still be
		// seen GONE before its delay passes.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
		// The first page leaves the screen free; "load more" shows about two seconds later.
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				LinearLayout layout = (LinearLayout) locate.findViewById(R.id.customlayout_for_promotion_in_locatestore);
				// Six children: five offer rows plus the load-more row.
				return layout != null && layout.getChildCount() == 6;
			}
		});
		final LinearLayout layout = (LinearLayout) locate.findViewById(R.id.customlayout_for_promotion_in_locatestore);
		assertEquals(View.GONE, layout.getChildAt(5).getVisibility());
		final View more0 = loadMore(locate, 5);
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return more0.getVisibility() == View.VISIBLE;
			}
		});
		// A redraw of the open group keeps its page and fetches nothing.
		List<Runnable> held = Device.hold();
		// While the executor is held, any AsyncTask the redraw starts lands in held unrun. An
		// empty list shows nothing was fetched, and the same layout instance shows the group view
		// was kept.
		list.invalidateViews();
		Device.settle();
		// Released before the asserts, so later tasks run even if an assert fails.
		Device.release();
		assertTrue(held.isEmpty());
		assertSame(layout, locate.findViewById(R.id.customlayout_for_promotion_in_locatestore));
		View more = loadMore(locate, 5);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		more = loadMore(locate, 10);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// 12 offers in all: the third page adds two and hides the button.
		assertEquals(View.GONE, loadMore(locate, 12).getVisibility());
	}

	@Test
	public void withoutASavedCountryTheNearestStoreAndItsCountrysStoresShow() throws Exception {
		Activity main = Device.launch();
		Device.settle();
		// Removed after launch, so LocateStore opens with no saved country. It must still show the
		// nearest store's country and list that country's four stores in group 1.
		Device.app().getSharedPreferences("MyPref", 0).edit().remove("CURRENTCOUNTRYNAME").commit();
		main.findViewById(R.id.main_locate_store).performClick();
		final LocateStore locate = Device.follow(main);
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return locate.distance.getText().length() > 0;
			}
		});
		assertTrue(Device.visibleTexts(locate).containsAll(Arrays.asList("UAE", "EXAMPLE HYPERMARKET, AL KARAMA", "5.32Km")));
		openGroup(locate, 1);
		LinearLayout stores = (LinearLayout) locate.findViewById(R.id.customlinearlayoutfor_contacts);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < stores.getChildCount(); i++) {
			names.add(((TextView) stores.getChildAt(i).findViewById(R.id.customtextview_single_lulu_mall)).getText().toString());
		}
		assertEquals(Arrays.asList("Example Hypermarket, Al Karama", "Example Hypermarket, Al Wahda",
				"Example Hypermarket, Sharjah Mall & Souq", "Example Hypermarket, Al Barsha"), names);
	}

	@Test
	public void nearestIsTheClosestStoreOfTheCountry() throws Exception {
		// A fix nearer another store makes it the nearest, and mall_id_instore then holds that
		// store's id.
		Device.location(25.3300, 55.3880);
		LocateStore locate = openFromHome();
		assertTrue(Device.visibleTexts(locate).contains("EXAMPLE HYPERMARKET, SHARJAH MALL & SOUQ"));
		assertEquals("103", AlertUtility.mall_id_instore);
	}

	@Test
	public void withoutRouteLocationOrNetworkTheUserIsTold() throws Exception {
		// Rewrites the route URL so no directions come back. No polyline is drawn, the store
		// marker is still placed, and a dialog explains it.
		GetRouteBetweenTwoMall.url_head = Device.server().routeUrl().replace("directions", "none");
		LocateStore locate = openFromHome();
		assertEquals(0, map(locate).getPolylines().size());
		assertEquals(new LatLng(25.2425, 55.3035), map(locate).getMarkers().get(0).getPosition());
		assertTrue(messages().contains("Directions can't be shown..."));

		Device.location(null, null);
		Device.network(false);
		// Clears the recorded dialogs so that messages() sees only those from the second launch.
		ShadowDialog.reset();
		Activity home = Device.launch();
		home.findViewById(R.id.main_locate_store).performClick();
		Device.follow(home);
		Device.settle();
		assertTrue(messages().contains("You need to activate location service"));
		assertTrue(messages().contains("Please check your internet connection."));
	}

	/**
	 * Joins the message of every shown dialog, one per line, so tests can look for several
	 * messages in any order. Each dialog must be an AlertDialog, or the cast fails.
	 */
	private static String messages() {
		String messages = "";
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			messages += shadowOf((AlertDialog) dialog).getMessage() + "\n";
		}
		return messages;
	}

	@Test
	public void routeDocumentGivesStepPointsAndTheLegDistance() throws Exception {
		// Each step gets integer start and end coordinates and a distance. Two steps, of 100 and
		// 200, are followed by a leg distance of 300.
		String step = "<step><start_location><lat>%d</lat><lng>%d</lng></start_location><end_location><lat>%d</lat>"
				+ "<lng>%d</lng></end_location><distance><value>%d</value></distance></step>";
		String xml = "<r><leg>" + String.format(step, 1, 2, 3, 4, 100) + String.format(step, 3, 4, 5, 6, 200)
				+ "<distance><value>300</value></distance></leg></r>";
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		GetRouteBetweenTwoMall route = new GetRouteBetweenTwoMall();
		// Expects 300, the leg's value, and the three points (1,2), (3,4), (5,6), with the shared
		// point 3,4 appearing once.
		assertEquals(300, route.getDistanceValue(document));
		assertEquals(Arrays.asList(new LatLng(1, 2), new LatLng(3, 4), new LatLng(5, 6)), route.getDirection(document));
	}
}
