/*
 * Drives the customer service screen under Robolectric after a registered start. Its expandable
 * list has contacts in group 0, terms in group 1 and privacy policy in group 2, the last two with
 * English and Arabic tabs. open and tab tap like a user and then let the main looper run. The
 * first test opens the screen from the home screen while loading is held back, then checks the
 * texts, that only one group is expanded at a time, and the social buttons. The second covers the
 * no-network alert, the toast for missing texts, and loading with no country saved.
 */
package com.evvara.hypermarket.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import com.evvara.hypermarket.app.utility.AlertUtility;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Both real classes replace Robolectric's shadows for this class's tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomerServiceTest.RealTabHost.class, CustomerServiceTest.RealTabSpec.class})
public class CustomerServiceTest {

	/** The framework's TabHost and TabSpec, as on a device: Robolectric's stand-ins make no tab views. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Before
	public void setUp() throws Exception {
		Device.start(25.2425, 55.3035);
		Device.register();
		// The text maps are static, so they are cleared to make each test load its own data.
		AlertUtility.hashmap_name.clear();
		AlertUtility.hashmap_terms_of_use.clear();
		AlertUtility.hashmap_privacy_policy.clear();
	}

	private static void frames() {
		// Moves the paused main looper 200 ms ahead, running posted work and animation frames due
		// in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Taps the group's header as a user would. */
	private static void open(ExpandableListView list, int group) {
		frames();
		// The flat position counts the child rows of expanded groups above: with group 0 open on 4
		// children, group 1 is at 5.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		// getChildAt indexes only visible rows, so the first visible position is subtracted: flat
		// 3 with first visible 1 is child 2.
		list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, group);
		frames();
	}

	private static void tab(Activity activity, int index) {
		((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
		frames();
	}

	// Counts the attached fragments with the given tag.
	private static int fragments(Activity activity, String tag) {
		int count = 0;
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			count += tag.equals(fragment.getTag()) ? 1 : 0;
		}
		return count;
	}

	private static String screen(Activity activity) {
		return Device.visibleTexts(activity).toString();
	}

	private static void loaded(final Activity activity) throws Exception {
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A hidden progress bar marks the end of loading.
				return activity.findViewById(R.id.customerservice_progress).getVisibility() != View.VISIBLE;
			}
		});
	}

	@Test
	public void showsTheCountrysContactsTermsAndPrivacyTabsAndSocialLinks() throws Exception {
		final Activity main = Device.launch();
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.getSharedPreferences("MyPref", 0).getString("CURRENTCOUNTRYNAME", null) != null;
			}
		});
		List<Runnable> held = Device.hold();
		main.findViewById(R.id.main_customer_service).performClick();
		CustomerService cs = Device.follow(main);
		ExpandableListView list = (ExpandableListView) cs.findViewById(R.id.customer_service_list_items);
		open(list, 1);
		// The tap must have queued work into held instead of running it, and the group cannot open
		// before the data loads.
		assertFalse(held.isEmpty());
		assertFalse(list.isGroupExpanded(1));
		Device.release();
		// The queued tasks run by hand once Device.release has been called.
		for (Runnable task : held) {
			task.run();
		}
		loaded(cs);

		open(list, 0);
		assertTrue(screen(cs).contains("UAE, Country, Contacts, Customer Care UAE, P.O. Box 4140, Al Karama, Dubai, UAE, "
				+ "Email Id : care.ae@store.example, Customer Care Abu Dhabi"));
		open(list, 1);
		assertFalse(list.isGroupExpanded(0));
		assertTrue(screen(cs).contains("Terms of use\n"));
		tab(cs, 1);
		assertTrue(screen(cs).contains("شروط الاستخدام\n"));
		assertFalse(screen(cs).contains("Terms of use\n"));
		tab(cs, 0);
		assertTrue(screen(cs).contains("Terms of use\n"));
		open(list, 1);
		// The second tap re-expands group 1; the next check shows re-expanding adds no second
		// ENGLISH fragment.
		open(list, 1);
		assertEquals(1, fragments(cs, "ENGLISH"));
		open(list, 2);
		assertFalse(list.isGroupExpanded(1));
		assertTrue(screen(cs).contains("Privacy policy\n"));
		tab(cs, 1);
		assertTrue(screen(cs).contains("سياسة الخصوصية\n"));

		int[] buttons = {R.id.facebook_button, R.id.tweeter_button, R.id.youtube_button, R.id.instagram_button};
		String[] sites = {"facebook.com/", "twitter.com/", "youtube.com/", "instagram.com/"};
		for (int i = 0; i < buttons.length; i++) {
			cs.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes each intent off the queue, so every pass checks only
			// its own button's launch.
			assertTrue(shadowOf(cs).getNextStartedActivity().getDataString().contains(sites[i]));
		}
	}

	@Test
	public void warnsWithoutNetworkAndSaysWhenATextIsMissing() throws Exception {
		MainActivity.CountryName = "UAE";
		Device.app().getSharedPreferences("MyPref", 0).edit().putString("CURRENTCOUNTRYNAME", "UAE").commit();
		Device.network(false);
		// Built directly, without the home screen, to check the alert shown with the network off.
		loaded(Robolectric.buildActivity(CustomerService.class).setup().get());
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// No contacts and no Arabic terms from the server.
		Device.network(true);
		AlertUtility.hashmap_name.clear();
		// Removing the "language0" entry leaves tab 1 of the terms with nothing to show.
		AlertUtility.hashmap_terms_of_use.remove("language0");
		CustomerService cs = Robolectric.buildActivity(CustomerService.class).setup().get();
		ExpandableListView list = (ExpandableListView) cs.findViewById(R.id.customer_service_list_items);
		open(list, 0);
		assertEquals("Currently there is no Data Avaliable", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		open(list, 1);
		tab(cs, 1);
		assertEquals("Currently there is no Data Avaliable", ShadowToast.getTextOfLatestToast());

		// No store found and no country saved: the texts still load.
		MainActivity.CountryName = null;
		Device.app().getSharedPreferences("MyPref", 0).edit().remove("CURRENTCOUNTRYNAME").commit();
		AlertUtility.hashmap_privacy_policy.clear();
		loaded(Robolectric.buildActivity(CustomerService.class).setup().get());
		// Two privacy policy entries must load even with no country name in memory or in
		// preferences.
		assertEquals(2, AlertUtility.hashmap_privacy_policy.size());
	}
}
