/*
 * Drives a two-group expandable list on the LocateStore screen. Group 0 shows promotion images for
 * AlertUtility.mall_id, fetched five at a time with a load-more control. Group 1 lists malls from
 * AlertUtility.lulu_mall_in_country and passes a tapped name back to the hosting activity through
 * SelectedLuLuMall. getOfferCountLocateStore writes the total offer count into the static
 * getcount_no_locate. PromotionBackgroundCall fetches one page at offset_value and then rebuilds
 * the group 0 layout. Load-more visibility depends on whatever count has been stored at that
 * moment.
 */
package com.evvara.hypermarket.app.adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.evvara.hypermarket.app.LocateStore;
import com.evvara.hypermarket.app.R;
import com.evvara.hypermarket.app.serverapicall.ServiceCall;
import com.evvara.hypermarket.app.utility.AlertUtility;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocateStoreExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Holds the context cast to LocateStore; setLuLuMall reports chosen malls to it.
	 */
	SelectedLuLuMall selectetdLuLuMall;
	ProgressDialog mProgressDialog;
	Context context;
	List<String> customer_service_group;
	String lulu_mall_name;
	/**
	 * The load-more view of the latest page; every PromotionBackgroundCall result replaces it.
	 */
	View btnLoadMore;
	Typeface typeface;
	AlertUtility utility;
	
	View footerView;
	
	boolean   firstTime=true;
	
	/**
	 * Static and shared, it is reset to 0 before each count fetch and keeps 0 if the response is
	 * null or fails JSON parsing.
	 */
	public static int  getcount_no_locate = 0;
	
	/**
	 * Start index of the next page request; load more adds 5 and rebuilding either child resets it
	 * to 0.
	 */
	int offset_value;
	/** Set once the open offers group has its view; a new expand clears it. */
	boolean offers_built;
	
	public LocateStoreExpandableListAdapter(Context context, List<String> customer_service_group) {
		// The shared mall map is cleared here, so group 1 shows only entries added to it
		// afterwards.
		AlertUtility.lulu_mall_in_country.clear();
		this.context = context;
		this.customer_service_group = customer_service_group;
		utility=new AlertUtility();
		// A context that is not a LocateStore throws ClassCastException here.
		selectetdLuLuMall = (LocateStore) context;
		getcount_no_locate = 0;
		new  getOfferCountLocateStore().execute();
	}

	@Override
	public Object getChild(int group_position, int child_position) {
		return null;
	}

	@Override
	public long getChildId(final int group_position, final int child_position) {
		return child_position;
	}

	@Override
	public View getChildView(int group_position, final int childPosition,
			boolean isLastChild, View viewgroup, ViewGroup parent) {
		// Each expand rebuilds the child and resets offset_value to 0, so re-expanding starts from
		// the first page. It also starts a new count fetch and promotion fetch. A redraw of the
		// open group gets back the view already built, with no new fetch.
		if (group_position == 0) {
			// The id check makes sure the recycled view is the offers layout and not group 1's
			// contacts layout before it is returned as is.
			if (offers_built && viewgroup != null
					&& viewgroup.findViewById(R.id.customlayout_for_promotion_in_locatestore) != null)
				return viewgroup;
			offers_built = true;
			offset_value  = 0;
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewgroup = inflater.inflate(R.layout.locate_store_offers, null);
			// The image list is cleared only on a rebuild, not on load more, so later pages add to
			// it.
			AlertUtility.available_discount_array_locate.clear();
			LinearLayout customlayout = (LinearLayout) viewgroup.findViewById(R.id.customlayout_for_promotion_in_locatestore);
			LayoutInflater inflater1 = LayoutInflater.from(context);
			
			// Refreshes the count so load-more visibility uses the current mall's total.
			new LocateStoreExpandableListAdapter.getOfferCountLocateStore().execute();

			PromotionBackgroundCall promotionBackgroundCall = new PromotionBackgroundCall(context, inflater1, customlayout);
			promotionBackgroundCall.execute();
		} 
		
			else if (group_position == 1) {
			
			offset_value  = 0;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewgroup = inflater.inflate(R.layout.customer_service_contact_child_view, null);
			LinearLayout customlayout = (LinearLayout) viewgroup.findViewById(R.id.customlinearlayoutfor_contacts);
			LayoutInflater inflater1 = LayoutInflater.from(context);
			// The map must hold the keys lulu_mall0 up to lulu_mall(size-1), since rows are looked
			// up by those built keys.
			for (int i =0;i<AlertUtility.lulu_mall_in_country.size();i++) {
				System.out.println("AlertUtility.lulu_mall_in_country locate store"+AlertUtility.lulu_mall_in_country); 
				
				final View view1 = inflater1.inflate(R.layout.locate_lulu_mall_single,
						customlayout, false);
				
				final TextView lulumall = (TextView) view1
						.findViewById(R.id.customtextview_single_lulu_mall);
				
				
				lulumall.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Zeroes the count and refetches it for the mall now in
						// AlertUtility.mall_id.
						getcount_no_locate = 0;
						new  getOfferCountLocateStore().execute();
						String add_amphasent = lulumall.getText().toString();
						// This reverses the unescaping done for display; "A & B" becomes "A &amp;
						// B" before it is passed on.
						lulu_mall_name = add_amphasent.replace("&","&amp;");
						// The escaped name goes to the activity through SelectedLuLuMall.
						setLuLuMall();
					
						EasyTracker easyTracker=EasyTracker.getInstance(context);
						easyTracker.send(MapBuilder.createEvent("Select_another_store", "on_clicked",lulu_mall_name, null).build());
					}
				});
				
				String remove_amphasent = AlertUtility.lulu_mall_in_country.get("lulu_mall"+i).replace("&amp;","&");
				
				lulumall.setText(remove_amphasent);
				
				customlayout.addView(view1);
			}
		} 

		return viewgroup;
	}
	public interface SelectedLuLuMall{
		public void setSelectedMall(String mallName);
	}
	protected void setLuLuMall() {
		selectetdLuLuMall.setSelectedMall(lulu_mall_name);
	}

	@Override
	public void onGroupExpanded(int group_position) {
		super.onGroupExpanded(group_position);
		// Clearing the flag makes the next getChildView for group 0 rebuild the layout and
		// refetch.
		if (group_position == 0)
			offers_built = false;
	}
	

	@Override
	public int getChildrenCount(int group_position) {
		
		// Each group has one child view, which holds all of its rows or images inside a
		// LinearLayout.
		return 1;
	}

	@Override
	public Object getGroup(int group_position) {
		return customer_service_group.get(group_position);
	}

	@Override
	public int getGroupCount() {
		return customer_service_group.size();
	}

	@Override
	public long getGroupId(int group_position) {
		return group_position;
	}
	

	@Override
	public View getGroupView(int group_position, boolean isExand, View viewGroup,
			ViewGroup parent) {
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
		String headerTitle = (String) getGroup(group_position);
		if (viewGroup == null) {
			LayoutInflater inflater_group = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewGroup = inflater_group.inflate(
					R.layout.customer_service_group_item, null);
		}
		// Only positions 0 and 1 get icons, titles and arrows; the arrow image follows isExand.
		switch (group_position) {
		case 0:
			ImageView icon = (ImageView) viewGroup
					.findViewById(R.id.list_image);
			icon.setPadding(10, 0, 0, 0);
			icon.setBackgroundResource(R.drawable.promotion_icon);
			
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
		case 1:
			ImageView icon_img = (ImageView) viewGroup
					.findViewById(R.id.list_image);
			icon_img.setPadding(10, 0, 0, 0);
			icon_img.setBackgroundResource(R.drawable.select_another);
			TextView Header_txt = (TextView) viewGroup
					.findViewById(R.id.list_text);
			Header_txt.setPadding(0, 0, 0, 0);
			Header_txt.setTypeface(typeface);
			Header_txt.setText(headerTitle);
			ImageView arrow_icon_store = (ImageView) viewGroup
					.findViewById(R.id.list_arrow_image);
			if (isExand)
				arrow_icon_store.setBackgroundResource(R.drawable.arrow_btn);
				else
					arrow_icon_store.setBackgroundResource(R.drawable.right_arrow);
			
			break;
		}

		return viewGroup;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int group_position, int childPosition) {

		return true;
	}

	/**
	 * Reads the session preferences on the UI thread, then requests the offer count for
	 * AlertUtility.mall_id with the stored session id and name.
	 */
	public class getOfferCountLocateStore extends AsyncTask<Void, Void, Void> {
		String country_name;
		SharedPreferences mprefernce;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mprefernce = context.getSharedPreferences("SESSION",
					Context.MODE_MULTI_PROCESS);

		}

		@Override
		protected Void doInBackground(Void... params) {
			ServiceCall serviceCall = new ServiceCall();
			String url = AlertUtility.url_head
					+ "api/lulu/get_instore_offers_count&token="
					+ AlertUtility.mall_id;
			String response = serviceCall.getOffersCountInstore(url,mprefernce.getString("SESSIONID", null),mprefernce.getString("SESSIONNAME", null));
			
			
			System.out.println("mallid & getOffersCount_locate_instore"+AlertUtility.mall_id+response);
			
			
			if (response != null) {
				try {
					JSONObject jsonobject_count = new JSONObject(response);
					// The count arrives as a string field named "count" and is parsed to an int.
					getcount_no_locate = Integer.parseInt(jsonobject_count.getString("count"));
										System.out.println("count value locate"+getcount_no_locate);
				
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			System.out.println("get total count locatestore"+getcount_no_locate);
		}
	}
	
	public class LocatesStoreGetOfferView extends AsyncTask<Void, Void, Void> {
		String country_name;
		SharedPreferences mprefernce;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			System.out.println("pre-execute of LocatesStoreGetOfferView");
		}

		@Override
		protected Void doInBackground(Void... params) {
			System.out.println("doInBackground of LocatesStoreGetOfferView");
						return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			System.out.println("AlertUtility.locate_count_getview"+AlertUtility.locate_count_getview);
			System.out.println("post execute of LocatesStoreGetOfferView");
		}
	}
	
	
	

	/**
	 * Loads one page of promotion images into the group 0 layout. onPreExecute disables the list,
	 * shows a non-cancelable full-screen dialog and adds a placeholder row. doInBackground fetches
	 * the page, and onPostExecute replaces the layout's contents and re-enables the list.
	 */
	class PromotionBackgroundCall extends AsyncTask<Void, Void, Void> {
		Dialog progressDialog;    
		String promotion_image_url;
		LinearLayout customlayout;
		LayoutInflater inflater1;
		Context context;
		SharedPreferences mpreference;
		ProgressBar progress;
		
		public PromotionBackgroundCall(Context context,LayoutInflater inflater1,LinearLayout customlayout)
		{
			this.context = context;
			this.inflater1 = inflater1;
			this.customlayout = customlayout;
		}
				
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LocateStore.loacte_store_expandable_list.setEnabled(false);
			progressDialog = new Dialog(context, android.R.style.Theme_Translucent);
			progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCancelable(false);
			progressDialog.setContentView(R.layout.custom_progress_dialog);
			progressDialog.show();
			 final View view1 = inflater1.inflate(R.layout.offers_imageview,
					 customlayout, false);
			 
			 mpreference = context.getSharedPreferences("SESSION",
						0);
			 // The placeholder stays only until onPostExecute calls removeAllViews.
			 customlayout.addView(view1);
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
		String promotion_response;
		ServiceCall servicecCall = new ServiceCall();
		// This clears avaliable_promotion_locate, a different list from
		// available_discount_array_locate, which is filled below.
		AlertUtility.avaliable_promotion_locate.clear();
		try{
			 // limit=5 with the current offset_value asks for at most five offers per call.
			 promotion_response = servicecCall
					.getCustomerServiceData(AlertUtility.url_head + "api/views/instore_offers&token="
							+ AlertUtility.mall_id+"&offset="+offset_value+"&limit=5",
							mpreference.getString("SESSIONID", null),mpreference.getString("SESSIONNAME", null));
			 
			 
			 if (promotion_response != null) {
					try {

						JSONArray jsonarray = new JSONArray(promotion_response);

						if (jsonarray != null) {
							for (int i = 0; i < jsonarray.length(); i++) {
								
								JSONObject jsonobject = jsonarray
										.getJSONObject(i);
								promotion_image_url = jsonobject.getString("discountimage")
										.toString();
								
								// Each page's "discountimage" URLs are appended. With a count of
								// 12, the first page holds 5 entries and, after one load more, 10.
								AlertUtility.available_discount_array_locate.add(promotion_image_url);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				 
				}
				else{
					
					System.out.println("response is null"+promotion_response);
				}
		}
		catch(Exception e)
		{
			
		}
		return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			progressDialog.dismiss();
			// Earlier views are removed and every accumulated URL is re-added, so the layout shows
			// all pages loaded so far, not only the newest.
			customlayout.removeAllViews();
			// Counts the images added in this pass.
			AlertUtility.locate_count_getview = 0;
			
			if(AlertUtility.available_discount_array_locate.size()!=0){
				for (int i = 0; i < AlertUtility.available_discount_array_locate.size(); i++) {
					
					AlertUtility.locate_count_getview++;
					
					final View view1 = inflater1.inflate(
							R.layout.offers_imageview, customlayout, false);
					ImageView dynamic_image = (ImageView) view1.findViewById(R.id.offer_image);
					
						int height = context.getResources().getDisplayMetrics().heightPixels;
						System.out.println("height of motoe2:"+height);
						// Only screens exactly 800 pixels high get the negative vertical padding.
						if(height==800)
						{
							dynamic_image.setPadding(0, -50, 0, -50);
						}
						
					
					// Picasso loads each image asynchronously into its view after the row is
					// added.
					Picasso.with(context).load(AlertUtility.available_discount_array_locate.get(i)).into(dynamic_image);	
				
					customlayout.addView(view1);
				}
	
				    	 btnLoadMore = new View(context);
				    	 btnLoadMore.setBackgroundResource(R.drawable.load_more_white);
				    	 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				                 LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17.0f);
				    	 layoutParams.setMargins(0, 20, 0, 0);
				         btnLoadMore.setLayoutParams(layoutParams);
				         
				         customlayout.addView(btnLoadMore);
				         
				         btnLoadMore.setVisibility(View.GONE);
					     // For a count of 12 on the first page, offset 0 keeps the button hidden
					     // and the delayed thread below shows it. At offset 5, 5+5 < 12 leaves it
					     // visible. At offset 10, 15 >= 12 hides it. A count of 5 or less always
					     // hides it.
					     if(getcount_no_locate>5 && getcount_no_locate!=0){
				        	 if(offset_value==0 ){
						    	btnLoadMore.setVisibility(View.GONE);
				        	}
						     else{
							    btnLoadMore.setVisibility(View.VISIBLE);
						     }
				         }
				         else{
					     btnLoadMore.setVisibility(View.GONE);
					     }
				         
				         if((offset_value+5)>= getcount_no_locate){
			        	btnLoadMore.setVisibility(View.GONE);
				         }
					
				         // A tap advances the offset by 5, updates this button's visibility, and
				         // starts the next page only while the new offset is below the count.
				         btnLoadMore.setOnClickListener(new View.OnClickListener() {
				    
				            @Override
				             public void onClick(View arg0) {
				            	 offset_value+=5;
				            	
				            	 if((offset_value+5)>= getcount_no_locate){
				        		   	btnLoadMore.setVisibility(View.GONE);
					        		}
				            	 else{
					        		btnLoadMore.setVisibility(View.VISIBLE);
				            	 }
				            	 if(offset_value < getcount_no_locate){
				            		
				            		 System.out.println("on click of load more offers ");
				            	 PromotionBackgroundCall promotionBackgroundCall = new PromotionBackgroundCall(context, inflater1, customlayout);
				     			 promotionBackgroundCall.execute();
				            	 }
				            	 
				             }
				          });
			     	}
			     else {
					
					// With no URLs, the nooffers text shows instead, 65.6% of
					// LocateStore.panelheight tall, truncated to int; a panel height of 1000 gives
					// 656.
					View view1 = inflater1.inflate(
							R.layout.offers_imageview, customlayout, false);
					
					TextView dynamic_text = (TextView) view1
							.findViewById(R.id.nooffers);
					
					FrameLayout.LayoutParams paramas=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (LocateStore.panelheight*.656));
					paramas.setMargins(0, 0, 0, -20);
					dynamic_text.setLayoutParams(paramas);
					
					dynamic_text.setVisibility(View.VISIBLE);
					customlayout.addView(view1);
				}
			
			
		 // Re-enabling here undoes the disable done in onPreExecute.
		 LocateStore.loacte_store_expandable_list.setEnabled(true);
			
			System.out.println("print the images loaded"+AlertUtility.locate_count_getview);
			
			// The helper thread sleeps twice for a second, then posts the button's showing to the
			// UI thread, which stays free meanwhile.
			if(offset_value == 0 && getcount_no_locate>5 ){
				// waits about two seconds before showing the load more button
				final View loadMore = btnLoadMore;
				Thread showLoadMore = new Thread(new Runnable() {
					  public void run() {
					    for (int i = 0; i < 2; i++) {
					      try {
					        Thread.sleep(1000);
					      } catch (Exception e) {
					        e.getLocalizedMessage();
					      }
					      System.out.println("thread for count" + i);

					    }
					    // View.post runs the visibility change on the UI thread, as view updates
					    // require.
					    loadMore.post(new Runnable() {
					      public void run() {
					        loadMore.setVisibility(View.VISIBLE);
					      }
					    });
					  }
					});
					showLoadMore.start();
					System.out.println("after the thread ");
			 }
		}  
		/**
		 * Sleeps one second six times, i from 0 to 5, logging each value.
		 */
		class Task implements Runnable {
			  

  			  public void run() {
  			    for (int i = 0; i <= 5; i++) {
  			      int value = i;
  			      try {
  			        Thread.sleep(1000);
  			      } catch (InterruptedException e) {
  			        e.printStackTrace();
  			      }
  			      System.out.println("value of thread in locate" + value);
  			    }
			  }
  		  }

	}
}
