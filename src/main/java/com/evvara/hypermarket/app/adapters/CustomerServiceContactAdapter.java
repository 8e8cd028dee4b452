/*
 * Builds one contact row per entry of AlertUtility's name map. Each field is read from its own
 * static map under a key made of the field name and the row position.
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

public class CustomerServiceContactAdapter extends BaseAdapter {
 Context context;
 /**
  * These views are reassigned on every getView call, so they only point at the most recently built
  * row.
  */
 TextView name,address,phone_number,email,fax;
	
	public CustomerServiceContactAdapter(Context context){
		this.context=context;
	}

	@Override
	public int getCount() {
		// The count is taken from the name map alone, but getView looks up the same positions in
		// the address, phone, email and fax maps.
		return AlertUtility.hashmap_name.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position,View convertview,ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, and the recycled convertview passed in is replaced.
		convertview=inflater.inflate(R.layout.contacts_list_data, null);
		
		name=(TextView)convertview.findViewById(R.id.mall_name);
		address=(TextView)convertview.findViewById(R.id.mall_address);
		phone_number=(TextView)convertview.findViewById(R.id.mall_phone_number);
		email=(TextView)convertview.findViewById(R.id.mall_email);
		fax=(TextView)convertview.findViewById(R.id.mall_fax);
		 
		// For position 3 the keys are "name3", "address3", "phone_number3", "email3" and "fax3". A
		// key that is absent from its map yields null.
		name.setText(AlertUtility.hashmap_name.get("name"+position));
		address.setText(AlertUtility.hashmap_address.get("address"+position));
		phone_number.setText(AlertUtility.hashmap_phone_number.get("phone_number"+position));
		email.setText(AlertUtility.hashmap_email.get("email"+position));
		fax.setText(AlertUtility.hashmap_fax.get("fax"+position));
		
		return convertview;
	}
}
