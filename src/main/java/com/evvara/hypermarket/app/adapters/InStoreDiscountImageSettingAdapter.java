/*
 * Shows one network image per entry of AlertUtility.available_discount_array, each entry being a
 * URL passed to the Volley ImageLoader held by AppController. Rows are recycled through a
 * ViewHolder, and every getView call points the row's NetworkImageView at its current position's
 * URL.
 */
package com.evvara.hypermarket.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.evvara.hypermarket.app.AppController;
import com.evvara.hypermarket.app.R;
import com.evvara.hypermarket.app.utility.AlertUtility;

import java.io.UnsupportedEncodingException;

public class InStoreDiscountImageSettingAdapter extends BaseAdapter{

	Context context;
	LayoutInflater inflater;
	ImageLoader imageLoader ;
	
	public InStoreDiscountImageSettingAdapter(Context context){

		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return AlertUtility.available_discount_array.size();
	}

	@Override
	public Object getItem(int position) {
		return AlertUtility.available_discount_array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		ViewHolder holder ;
		View view = convertView;
		// Only a newly inflated row increments AlertUtility.count_getview, so the printed count
		// tracks rows created, not rows bound.
		if (view == null) {
			AlertUtility.count_getview = AlertUtility.count_getview+1;
			System.out.println("getview_count"+AlertUtility.count_getview);
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			// The row is inflated with the parent for its layout params but not attached, because
			// the list adds the returned view itself.
			view = vi.inflate(R.layout.instore_offer_imageview,parent, false);
			holder.dynamic_image = (NetworkImageView)view.findViewById(R.id.instoreoffer_image);
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
		}
		
		// This also runs for recycled rows, so a reused NetworkImageView switches to the URL at
		// its new position.
		makeImageRequest(position,holder.dynamic_image);
		return view;
	}

	private class ViewHolder {	
		NetworkImageView dynamic_image;
	}
	
	private void makeImageRequest(int position,NetworkImageView imgNetWorkView) {
	
		// The loader is fetched from the AppController singleton on every call and kept in the
		// field.
		imageLoader = AppController.getInstance().getImageLoader();
		
		// Any failure from setImageUrl is printed and ignored, leaving the row as it was.
		try {
			imgNetWorkView.setImageUrl(AlertUtility.available_discount_array.get(position), imageLoader);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Cache cache = AppController.getInstance().getRequestQueue().getCache();
		Cache.Entry entry = cache.get(AlertUtility.available_discount_array.get(position));
		if (entry != null) 
		{
		    try {
				String data = new String(entry.data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
