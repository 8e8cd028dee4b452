/*
 * Mirrors ArabicDataLoading but reads key "language1" from the cached terms-of-use map (group
 * position 2) or privacy-policy map (group position 3) and hands it to AlertUtility.setDataToChild
 * with true. A null entry, meaning nothing is cached under that key, shows a short toast.
 */
package com.evvara.hypermarket.app.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evvara.hypermarket.app.R;
import com.evvara.hypermarket.app.utility.AlertUtility;

public class EnglishDataLoading extends Fragment {

	int group_position;
	int panelheight;
	AlertUtility utility = new AlertUtility();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.customenglishdata_view, null);
		LinearLayout customlayout = (LinearLayout) view
				.findViewById(R.id.customlinearlayout);
		// The group position is a static value that must be set before this fragment is created;
		// values other than 2 or 3 return the inflated view with no content.
		switch (AlertUtility.onclick_groupposition) {

		case 2: {
			String englishDataTerms = AlertUtility.hashmap_terms_of_use
					.get("language1");
			if (englishDataTerms != null) {
				utility.setDataToChild(englishDataTerms, true, customlayout,
						getActivity());
			} else {
				Toast.makeText(getActivity(),
						"Currently there is no Data Avaliable",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case 3: {
			String englishDataPolicy = AlertUtility.hashmap_privacy_policy
					.get("language1");
			if (englishDataPolicy != null) {
				utility.setDataToChild(englishDataPolicy, true, customlayout,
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
