/*
 * Backs a list whose row count follows the size of the shared AlertUtility.lulu_mall_in_country
 * collection, giving every row the same inflated R.layout.list view.
 */
package com.evvara.hypermarket.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvara.hypermarket.app.R;
import com.evvara.hypermarket.app.utility.AlertUtility;

public class LuLuMallListAdapter extends BaseAdapter{
	
	Context context;
	public LuLuMallListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return AlertUtility.lulu_mall_in_country.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new view is inflated on each call; the recycled view and position are not used, so
		// rows carry no per-mall data.
		View vi=inflater.inflate(R.layout.list, null);
		
		return vi;
	}

}
