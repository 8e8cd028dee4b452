/*
 * Fills the shared custom data layout with one text from the cached per-language maps in
 * AlertUtility. It uses the terms-of-use map when AlertUtility.onclick_groupposition is 2 and the
 * privacy-policy map when it is 3, always under key "language0". A missing entry shows a short
 * toast instead.
 */
package com.evvara.hypermarket.app.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvara.hypermarket.app.R;
import com.evvara.hypermarket.app.utility.AlertUtility;

public class ArabicDataLoading extends Fragment {
	int group_position;
	int panelheight;
	TextView arabic_data;
	AlertUtility utility = new AlertUtility();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.customenglishdata_view,
				null);
		LinearLayout customlayout = (LinearLayout) view
				.findViewById(R.id.customlinearlayout);
		// Any other group position leaves the layout empty, and the inflated view is still
		// returned.
		switch (AlertUtility.onclick_groupposition) {

		case 2: {
			String arabicdataterms = AlertUtility.hashmap_terms_of_use
					.get("language0");
			if (arabicdataterms != null) {
				// Passes false here, where EnglishDataLoading passes true with key "language1".
				utility.setDataToChild(arabicdataterms, false, customlayout,
						getActivity());
			} else {
				Toast.makeText(getActivity(),
						"Currently there is no Data Avaliable",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case 3: {
			String arabicdataPolicy = AlertUtility.hashmap_privacy_policy
					.get("language0");
			if (arabicdataPolicy != null) {
				utility.setDataToChild(arabicdataPolicy, false, customlayout,
						getActivity());
			} else {
				Toast.makeText(getActivity(),
						"Currently there is no Data Avaliable",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
		return view;
	}
}
