/*
 * Shows one inflated text row for each position, with the text taken from the list passed to the
 * constructor and every even row tinted orange.
 */
package com.evvara.hypermarket.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvara.hypermarket.app.R;
import com.evvara.hypermarket.app.utility.AlertUtility;

import java.util.List;

public class CustomerServiceArabicAdapter extends BaseAdapter {

	Context context;
	List<String> arraylist;
	List<String> arraylist_answer;

	
	public CustomerServiceArabicAdapter(Context context,List<String> arraylist){
		this.context=context;
		this.arraylist=arraylist;
		
	}
	
	@Override
	public int getCount() {
		// The row count comes from the length of AlertUtility.left_panel_string, not from
		// arraylist. getView reads arraylist at each position below that count, so the list needs
		// at least that many entries.
		return AlertUtility.left_panel_string.length;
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
		 TextView  text=(TextView)rowView.findViewById(R.id.answerquestion_for_arabic_information);
		 // Positions 0, 2 and 4 get the holo orange text colour, while 1, 3 and 5 keep the colour
		 // set in the layout.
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
