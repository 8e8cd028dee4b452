/*
 * Builds the left navigation drawer: it sizes a ListView to three quarters of the screen width,
 * fills it from LeftPanelDrawer, and turns each tap into a switch to another screen. Its view and
 * size fields are static, so other classes can reach the list and width once the fragment has been
 * created. Before each navigation, setExpandFalse clears the six expand flags kept in
 * AlertUtility. Most entries then start the target activity and finish the current one with a
 * slide animation.
 */
package com.evvara.hypermarket.app.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvara.hypermarket.app.ActiveZone;
import com.evvara.hypermarket.app.CustomerService;
import com.evvara.hypermarket.app.DiscountCoupons;
import com.evvara.hypermarket.app.InStoreOffers;
import com.evvara.hypermarket.app.LocateStore;
import com.evvara.hypermarket.app.MainActivity;
import com.evvara.hypermarket.app.R;
import com.evvara.hypermarket.app.WebStoreOffers;
import com.evvara.hypermarket.app.adapters.LeftPanelDrawer;
import com.evvara.hypermarket.app.utility.AlertUtility;
import com.evvara.hypermarket.app.utility.GPSTracker;

public class LeftPanel extends Fragment {
	public static LinearLayout layout;
	public static ListView left_panel_list;
	public static DisplayMetrics metrics;
	public static int panelWidth;
	public static boolean onClickCollapse = false;
	public static boolean onClickLeft = false;
	public static Boolean comeFromleftpanel;
	static AlertDialog alert;
	GPSTracker gps_tracker;

	public LeftPanel() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.leftpanel, null);
		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		// Truncates to int; for a 1080 px wide screen this gives 810 px, and RightPanel computes
		// the same width for its list.
		panelWidth = (int) ((metrics.widthPixels) * 0.75);
		layout = (LinearLayout) view.findViewById(R.id.leftpanel_layout);

		// The list is created in code rather than inflated, so its width, gravity, colour and
		// divider are all set here before it is added to the layout.
		left_panel_list = new ListView(getActivity());

		LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(panelWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		parameters.gravity = Gravity.START;
		left_panel_list.setLayoutParams(parameters);
		left_panel_list.setBackgroundColor(getResources().getColor(
				R.color.listColor));
		left_panel_list.setDivider(getResources().getDrawable(
				R.drawable.div_line));
		left_panel_list.setDividerHeight(2);
		layout.addView(left_panel_list);
		LeftPanelDrawer left_panel_drawer_adapter = new LeftPanelDrawer(
				getActivity());
		left_panel_list.setAdapter(left_panel_drawer_adapter);

		left_panel_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positon, long id) {
				Intent intent_locatestore;
				Intent intent_offers;
				Intent intent_promotions;
				Intent intent_discount;
				Intent intent_webstore;
				Intent intent_mainactivity;
				// Positions are matched against the rows of LeftPanelDrawer; a position outside 0
				// to 6 falls through with no action.
				switch (positon) {
				case 0:
					setExpandFalse();
					intent_mainactivity = new Intent(getActivity(),
							MainActivity.class);
					// setFlags replaces any flags already on the intent, unlike the addFlags call
					// in case 1. CLEAR_TOP finishes the activities above an existing MainActivity
					// so that MainActivity comes to the top.
					intent_mainactivity
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(intent_mainactivity);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
					// Finishing the host after starting the target removes it from the back stack,
					// so pressing back from the new screen does not return to it.
					getActivity().finish();
					break;

				case 1:
					setExpandFalse();
					MainActivity.first = true;
					intent_locatestore = new Intent(getActivity(),
							LocateStore.class);
					intent_locatestore
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent_locatestore);
					// Two activities are started in order: LocateStore with CLEAR_TOP, then
					// InStoreOffers on top of it, so pressing back from the offers screen lands on
					// LocateStore.
					Intent intent2 = new Intent(getActivity(),
							InStoreOffers.class);
					startActivity(intent2);
					// comeFromleftpanel is a static Boolean with no initial value, so it stays
					// null until this case sets it true.
					comeFromleftpanel = true;
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
					getActivity().finish();
					break;
				case 2:
					setExpandFalse();
					intent_offers = new Intent(getActivity(),
							WebStoreOffers.class);
					startActivity(intent_offers);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
					getActivity().finish();
					break;
				case 3:
					setExpandFalse();
					intent_promotions = new Intent(getActivity(),
							DiscountCoupons.class);
					startActivity(intent_promotions);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
					getActivity().finish();
					break;
				case 4:
					setExpandFalse();
					intent_webstore = new Intent(getActivity(),
							ActiveZone.class);
					startActivity(intent_webstore);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
					getActivity().finish();
					break;

				case 5:
					setExpandFalse();
					intent_discount = new Intent(getActivity(),
							CustomerService.class);
					startActivity(intent_discount);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
					getActivity().finish();
					break;

				// Position 6 sets MainActivity.locate_store and finishes, so the home screen beneath
				// resumes and opens LocateStore; on the home screen itself it opens LocateStore.
				case 6:
					setExpandFalse();
					if (getActivity() instanceof MainActivity) {
						startActivity(new Intent(getActivity(), LocateStore.class));
						break;
					}
					MainActivity.locate_store = true;
					getActivity().finish();
					break;
				}
			}
		});

		return view;
	}

	/**
	 * Static so it can be called without a LeftPanel instance; it only clears flags and does not
	 * close the drawer itself.
	 */
	public static void setExpandFalse() {
		AlertUtility.locatestore_leftpanel_expand = false;
		AlertUtility.offers_leftpanel_expand = false;
		AlertUtility.promotions_leftpanel_expand = false;
		AlertUtility.webstore_leftpanel_expand = false;
		AlertUtility.discount_leftpanel_expand = false;
		AlertUtility.service_leftpanel_expand = false;

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
