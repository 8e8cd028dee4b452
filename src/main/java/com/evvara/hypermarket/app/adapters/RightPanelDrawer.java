/*
 * Adapts a list of per-country maps to right-panel rows, each showing a flag image and a name.
 * Each map's keys carry its own index, so row 2 reads "country_name2" and "country_flag2". The
 * caller must build the list that way.
 */
package com.evvara.hypermarket.app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvara.hypermarket.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per country of the right panel: its flag and its name. Entry i holds its values under
 * "country_name"+i and "country_flag"+i.
 */
public class RightPanelDrawer extends BaseAdapter {
	Context context;
	ArrayList<HashMap<String, String>> countries;

	public RightPanelDrawer(Context context, ArrayList<HashMap<String, String>> countries) {
		this.context = context;
		this.countries = countries;
	}

	@Override
	public int getCount() {
		return countries.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's name string; a map without the key for its own position gives null.
		return countries.get(position).get("country_name" + position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View container, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated and the typeface loaded on every call; the recycled container is
		// not used.
		View view = inflater.inflate(R.layout.right_panel_list_item, null);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Light.ttf");
		ImageView right_panel_image = (ImageView) view
				.findViewById(R.id.right_panel_list_item_image);
		TextView right_panel_text = (TextView) view
				.findViewById(R.id.right_panel_list_item_text);
		// Picasso loads the flag URL in the background and sets it into the image when it arrives.
		Picasso.with(context).load(countries.get(position).get("country_flag" + position))
				.into(right_panel_image);
		right_panel_text.setTypeface(typeface);
		right_panel_text.setText(countries.get(position).get("country_name" + position));
		return view;
	}
}
