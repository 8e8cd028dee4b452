/*
 * Serves an expandable list whose group rows come from the given string list and whose children,
 * under every group, are the mall names in the shared AlertUtility.array_lulumall_name_in_country.
 * Each child view is built fresh with one tappable mall row. A tap stores that mall's name and the
 * id at the same index of AlertUtility.mallids into AlertUtility statics, then opens InStoreOffers
 * and logs an analytics event. The name list and mallids must therefore stay index-aligned.
 */
package com.evvara.hypermarket.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.evvara.hypermarket.app.InStoreOffers;
import com.evvara.hypermarket.app.MainActivity;
import com.evvara.hypermarket.app.R;
import com.evvara.hypermarket.app.fragments.LeftPanel;
import com.evvara.hypermarket.app.utility.AlertUtility;

import java.util.ArrayList;

public class InstoreExapandableListAdapter extends BaseExpandableListAdapter{
		Context context;
		ArrayList<String> instore_offers;
		String lulu_mall_name;
		Typeface typeface;
		LocateStoreExpandableListAdapter.SelectedLuLuMall selectetdLuLuMall;
		AlertUtility utility;
		public InstoreExapandableListAdapter(Context context, ArrayList<String> instore_offers) {
			this.context = context;
			this.instore_offers = instore_offers;
		}

		@Override
		public int getGroupCount() {
			return instore_offers.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every group reports the same child count, the size of the shared name list, so an
			// empty list leaves each group with no children.
			return AlertUtility.array_lulumall_name_in_country.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return instore_offers.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return AlertUtility.array_lulumall_name_in_country;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int group_position, boolean isExand, View viewGroup,
				ViewGroup parent) {
			// The font is loaded from the assets on every call, not cached between rows.
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
			// The header text always comes from the first entry, whatever group_position is.
			String headerTitle = (String) getGroup(0);
			if (viewGroup == null) {
				LayoutInflater inflater_group = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				viewGroup = inflater_group.inflate(
						R.layout.instore_customer_service_group_item, null);
			}
			// Only position 0 gets its icon, title and arrow set; any other position returns the
			// layout as inflated or recycled.
			switch (group_position) {
			case 0:
				ImageView icon = (ImageView) viewGroup
						.findViewById(R.id.list_image);
				icon.setPadding(6, 0, 0, 0);
				icon.setBackgroundResource(R.drawable.select_another);
				TextView Header = (TextView) viewGroup
						.findViewById(R.id.list_text);
				Header.setTypeface(typeface);
				Header.setPadding(0, 0, 0, 0);
				Header.setText(headerTitle);
				ImageView arrow_icon = (ImageView) viewGroup
						.findViewById(R.id.list_arrow_image);
				if (isExand)
				arrow_icon.setBackgroundResource(R.drawable.arrow_btn);
				else
					arrow_icon.setBackgroundResource(R.drawable.right_arrow);
				
				break;
			}

			return viewGroup;
		}

		@Override
		public View getChildView(final int group_position, final int childPosition,
				boolean isLastChild, View viewgroup, ViewGroup parent) {
			// The recycled view is not reused; each call inflates a new child layout that holds
			// exactly one mall row.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
				View view = inflater.inflate(
						R.layout.instore_customer_service_contact_child_view,
						null);
				LinearLayout customlayout = (LinearLayout) view
						.findViewById(R.id.customlinearlayoutfor_contacts);
				LayoutInflater inflater1 = LayoutInflater.from(context);
				
					View view1 = inflater1.inflate(
							R.layout.instore_locate_lulu_mall_single, customlayout,
							false);
					
					final TextView lulumall = (TextView) view1
							.findViewById(R.id.customtextview_single_lulu_mall);
				 // The first row gets top padding and the last row gets bottom padding. With a
				 // one-name list, childPosition 0 is both, so the later call at the last-row check
				 // replaces (0,15,0,0) with (0,0,0,15).
				 if(childPosition==0){
					 
					 view1.setPadding(0, 15, 0, 0);
				 }
					lulumall.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							
							try {
								AlertUtility.available_discount_array.clear();
								// The same childPosition indexes both the name list and mallids,
								// so the id matches the name only while the two lists share an
								// order.
								AlertUtility.selectedStoreFromList=	AlertUtility.array_lulumall_name_in_country.get(childPosition);
								
								MainActivity.comeFromMain = false;
								LeftPanel.comeFromleftpanel = false;
								AlertUtility.mall_id_instore = AlertUtility.mallids.get(childPosition);
								Intent mIntent = new Intent(context,InStoreOffers.class);
								// NEW_TASK lets startActivity run from a context that may not be
								// an Activity, and CLEAR_TOP drops activities stacked above an
								// existing InStoreOffers.
								mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(mIntent);
								
								EasyTracker easyTracker=EasyTracker.getInstance(context);
								// The event label uses the unescaped name, the same text the row
								// shows.
								easyTracker.send(MapBuilder.createEvent("Select_another_store", "on_clicked",AlertUtility.array_lulumall_name_in_country.get(childPosition).replace("&amp;", "&"), null).build());
							} catch (Exception e) {
							}
						}
					});
					
					if(childPosition==AlertUtility.array_lulumall_name_in_country.size()-1)
					{
						System.out.println("inside if_spacing ");
						view1.setPadding(0, 0, 0, 15);
					}
					
					// Names are stored HTML-escaped, so "&amp;" is shown as "&".
					lulumall.setText(AlertUtility.array_lulumall_name_in_country.get(childPosition).replace("&amp;", "&"));
					
					customlayout.addView(view1);

			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable through the list; taps reach only the TextView's own
			// listener.
			return false;
		}
}
