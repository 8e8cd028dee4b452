/*
 * Shows each string of the list passed to the constructor as one freshly inflated row and tints
 * the even rows orange. The row count is the list's size.
 */
package com.evvara.hypermarket.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvara.hypermarket.app.R;

import java.util.List;

public class CustomerServiceEnglishAdapter extends BaseAdapter {

	Context context;
	List<String> arraylist;
	List<String> arraylist_answer;

	
	public CustomerServiceEnglishAdapter(Context context,List<String> arraylist){
		this.context=context;
		this.arraylist=arraylist;
		
	}
	
	@Override
	public int getCount() {
		return arraylist.size();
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
	public View getView(int position, View convertview, ViewGroup parent) {
		
		 LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View rowView =inflater.inflate(R.layout.list, null);
		 // The text view is looked up by its English id in the same list layout that the Arabic
		 // adapter inflates.
		 TextView  text=(TextView)rowView.findViewById(R.id.answerquestion_for_english_information);
		 // Rows 0, 2 and 4 get the holo orange text colour, while odd rows keep the colour from
		 // the layout.
		 if (position % 2 == 0){
			  
			 text.setTextColor(context.getResources().getColor(
						android.R.color.holo_orange_light));
			 text.setText(arraylist.get(position));
		 }
		 else{
			 text.setText(arraylist.get(position));
		 }
		 
		
		return rowView;
	}

}
