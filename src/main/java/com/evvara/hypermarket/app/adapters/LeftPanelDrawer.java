/*
 * Supplies the rows of the left navigation panel, one for each entry of
 * AlertUtility.left_panel_string. Each row shows the string at its position and the icon at the
 * same index of AlertUtility.left_panel_icons, so the icon array needs at least as many entries as
 * the string array.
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
import com.evvara.hypermarket.app.utility.AlertUtility;

public class LeftPanelDrawer extends BaseAdapter {
	Context context;

	public LeftPanelDrawer(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return AlertUtility.left_panel_string.length;
	}

	@Override
	public Object getItem(int arg0) {
		// No item object is exposed; callers go by position and the id equal to it.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View container, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The recycled view is ignored, and each call inflates a new row and reloads the font.
		View view = inflater.inflate(R.layout.left_panel_list_item, null);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Light.ttf");
		ImageView left_panel_image = (ImageView) view
				.findViewById(R.id.left_panel_list_item_image);
		TextView left_panel_text = (TextView) view
				.findViewById(R.id.left_panel_list_item_text);
		left_panel_image.setBackgroundResource(AlertUtility.left_panel_icons[position]);
		left_panel_text.setTypeface(typeface);
		left_panel_text.setText(AlertUtility.left_panel_string[position]);

		return view;
	}

}
