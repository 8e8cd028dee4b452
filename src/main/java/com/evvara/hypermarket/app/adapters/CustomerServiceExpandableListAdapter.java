/*
 * Drives a customer-service expandable list in which every group has exactly one child and takes
 * its title from the list passed to the constructor. The child of group 0 lists contact entries
 * read from AlertUtility's static maps. Every later group's child is a two-tab English/Arabic view
 * whose content comes from EnglishDataLoading and ArabicDataLoading fragments, kept in the
 * activity's FragmentManager under the tags "ENGLISH" and "ARABIC". Because those tags are shared,
 * the tabbed children of different groups find the same fragment instances. Group headers get an
 * icon, the title and an expand arrow chosen by position.
 */
package com.evvara.hypermarket.app.adapters;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.evvara.hypermarket.app.R;
import com.evvara.hypermarket.app.fragments.ArabicDataLoading;
import com.evvara.hypermarket.app.fragments.EnglishDataLoading;
import com.evvara.hypermarket.app.utility.AlertUtility;

import java.util.List;

public class CustomerServiceExpandableListAdapter extends BaseExpandableListAdapter{
	
	ProgressBar serviceprogress;
	/**
	 * This is an Activity rather than a plain Context because the tabbed children need its
	 * FragmentManager; it also supplies the assets and the inflater service.
	 */
	Activity context;
	List<String> customer_service_group;
	ListView contact_list;
	LinearLayout linear_layout_contact_details;
	 /**
	  * This field is reloaded from the asset font on each group and child build, and both kinds of
	  * view use it.
	  */
	 Typeface typeface;
	
	/**
	 * The size of the group title list sets the group count, and each entry heads the group at its
	 * index.
	 */
	public CustomerServiceExpandableListAdapter(Activity context,List<String> customer_service_group,ProgressBar serviceprogress){
		this.context=context;
		this.customer_service_group=customer_service_group;
		this.serviceprogress=serviceprogress;
		
	}
	
	@Override
	public Object getChild(int group_position, int child_position) {
		return null;
	}

	@Override
	public long getChildId(int group_position, int child_position) {
		// The child id is the child index, which is always 0 here because each group has one
		// child.
		return child_position;
	}
	

	@Override
	public View getChildView(int group_position, int child_position,boolean isLastChild, View viewgroup, ViewGroup parent) {
		
		typeface = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Light.ttf");
		
		View Mv;
		// Group 0 builds the contact panel, while group 1 and every later group build the tabbed
		// view.
		if(group_position==0){		
		    LayoutInflater contact_layout_inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    // A fresh child view is inflated on each call and the passed-in view is not reused, so
		    // the contact rows added below start from an empty layout every time.
		    Mv=contact_layout_inflate.inflate(R.layout.customer_service_contact_details, null);
		
		  LinearLayout customlayout = (LinearLayout)Mv.findViewById(R.id.customlinearlayoutfor_contacts);
		  TextView  name,address,phone_number,email,fax;
		  LayoutInflater inflater1 = LayoutInflater.from(context);
		   
		  // With no entries, only a toast is shown and the contact layout is returned empty.
		  if(AlertUtility.hashmap_name.size() == 0){
			  Toast.makeText(context, "Currently there is no Data Avaliable", Toast.LENGTH_SHORT).show();
		  }
		  else{
		  // One contacts_list_data row is added per entry, keyed by index: entry 2 reads "name2",
		  // "address2" and "email2". Inflating against customlayout without attaching gives each
		  // row that parent's layout params before addView adds it.
		  for(int i=0;i<AlertUtility.hashmap_name.size();i++){
		    View newview = inflater1.inflate(R.layout.contacts_list_data,customlayout,false);
		    
		    name=(TextView)newview.findViewById(R.id.mall_name);
		    address=(TextView)newview.findViewById(R.id.mall_address);
		    phone_number=(TextView)newview.findViewById(R.id.mall_phone_number);
		    email=(TextView)newview.findViewById(R.id.mall_email);
		    fax=(TextView)newview.findViewById(R.id.mall_fax);
		    
		    // Names arrive with "&amp;", which is turned back into "&". Other entities are shown
		    // as they are.
		    name.setText(AlertUtility.hashmap_name.get("name"+i).replace("&amp;", "&"));
		    name.setTypeface(typeface);
		    
		    address.setText(AlertUtility.hashmap_address.get("address"+i));
		    address.setTypeface(typeface);
		    
		    // The phone and fax views exist in the shared row layout but are hidden here, whereas
		    // CustomerServiceContactAdapter fills them.
		    phone_number.setVisibility(View.GONE);
		    fax.setVisibility(View.GONE);
		    
		    // The label is joined to the stored value with string concatenation, so an absent key
		    // shows "Email Id : null".
		    email.setText("Email Id : "+AlertUtility.hashmap_email.get("email"+i));
		    email.setTypeface(typeface);
		    
		    customlayout.addView(newview);
		  }
		 }
		 
		}
		
		else if(group_position == 1){
			// Group 1 stores 2 in this shared static, and every group from index 2 up stores 3 in
			// the branch below.
			AlertUtility.onclick_groupposition = 2;
		
			
			LayoutInflater faq_layout_inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Mv=faq_layout_inflate.inflate(R.layout.customer_service_faq_child_view, null);
			
			TabHost tabhost = (TabHost) Mv.findViewById(android.R.id.tabhost);
			 // setup() must run before tabs are added because this TabHost comes from an inflated
			 // layout found by id.
			 tabhost.setup();
			 
			 TabSpec english_tabspec = tabhost.newTabSpec("ENGLISH");
			 english_tabspec.setIndicator("ENGLISH");
			 // The content id names the view shown for the tab, while the fragments are placed
			 // separately into android.R.id.tabcontent.
			 english_tabspec.setContent(R.id.include1);
		     tabhost.addTab(english_tabspec);
		    
		      // create tabspec for Arabic tab's view
		     TabSpec arabic_tabspec = tabhost.newTabSpec("ARABIC");
			 arabic_tabspec.setIndicator("ARABIC");
			 arabic_tabspec.setContent(R.id.include2);
		     tabhost.addTab(arabic_tabspec);
		     
		     
		     
			 // The initial backgrounds show the English tab as selected and the Arabic tab as
			 // unselected, until the listener swaps them to selector drawables.
			 tabhost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.selected);
			 tabhost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.unselected_rightt);
			 
			 // The English fragment is added at once so the first tab has content before any tab
			 // change. One added for an earlier build of this child is removed first.
			 FragmentTransaction fragmentTransaction = context.getFragmentManager().beginTransaction();
			 Fragment old_english = context.getFragmentManager().findFragmentByTag("ENGLISH");
			 if (old_english != null)
				 fragmentTransaction.remove(old_english);
			 View tabId = tabhost.getTabWidget().getChildAt(0);
			    if (tabId.equals(tabhost.getTabWidget().getChildAt(0))) {
			        fragmentTransaction.add(android.R.id.tabcontent, new EnglishDataLoading(), "ENGLISH");
			        // commit is asynchronous, so the removal and the new English fragment are
			        // applied together once the transaction runs.
			        fragmentTransaction.commit();
			    }
			 
			 
			 
			    // The listener keeps at most one fragment attached in tabcontent. It detaches
			    // whichever of the two exist, then attaches or first creates the one whose tag
			    // matches the chosen tab id; the tab ids are the spec tags "ENGLISH" and "ARABIC".
			    OnTabChangeListener tabchange = new OnTabChangeListener() {
					
					@Override
					public void onTabChanged(String tabId) {
						int i = tabhost.getCurrentTab();
						// Each tab change puts the first tab on its selector drawable. The second
						// tab gets its selector only when Arabic is chosen while the current tab
						// is index 1, and otherwise keeps the drawable it had.
						tabhost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_selector);
						
						if(tabId.equals("ARABIC")){
							if(i == 1)
							tabhost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_selector_right);
						}
						
						FragmentManager fragmentManager = context.getFragmentManager();
						EnglishDataLoading englishdata = (EnglishDataLoading)fragmentManager.findFragmentByTag("ENGLISH");
						ArabicDataLoading arabicdata = (ArabicDataLoading)fragmentManager.findFragmentByTag("ARABIC");
						// Detach keeps the fragment in the manager under its tag but tears down
						// its view, so a later attach rebuilds the view from the same instance.
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						if (englishdata != null)
							fragmentTransaction.detach(englishdata);
						if (arabicdata != null)
							fragmentTransaction.detach(arabicdata);

						if(tabId.equalsIgnoreCase("ENGLISH"))
						{
							// The first switch to a language creates its fragment, and later
							// switches reattach it. Only the English fragment is removed when a
							// child is rebuilt, so an Arabic one created for another group is
							// attached again here.
							if (englishdata == null) {
								fragmentTransaction.add(android.R.id.tabcontent, new EnglishDataLoading(), "ENGLISH");
							}
							else
							{
								fragmentTransaction.attach(englishdata);
							}
						}
						if(tabId.equalsIgnoreCase("ARABIC"))
						{
							if (arabicdata == null) {
								
								fragmentTransaction.add(android.R.id.tabcontent, new ArabicDataLoading(), "ARABIC");
							}
							else
							{
								fragmentTransaction.attach(arabicdata);
							}
						}

						
						// All detach, attach and add steps chosen above take effect in this single
						// commit.
						fragmentTransaction.commit();
						
					}
				};

				// The listener is set after both tabs are added and the first tab is current, so
				// building the view does not trigger it.
				tabhost.setOnTabChangedListener(tabchange);
			 
			 
		}
		
		else{
			// Every group from index 2 up records 3 and builds the same tabbed view as group 1,
			// with the same fragment tags.
			AlertUtility.onclick_groupposition = 3;
			 LayoutInflater faq_layout_inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				Mv= faq_layout_inflate.inflate(R.layout.customer_service_faq_child_view, null);
				TabHost tabhost = (TabHost) Mv.findViewById(android.R.id.tabhost);
				 tabhost.setup();
				 
				 TabSpec english_tabspec = tabhost.newTabSpec("ENGLISH");
				 english_tabspec.setIndicator("ENGLISH");
				 english_tabspec.setContent(R.id.include1);
			     tabhost.addTab(english_tabspec);
			    
			      // create tabspec for Arabic tab's view
			     TabSpec arabic_tabspec = tabhost.newTabSpec("ARABIC");
				 arabic_tabspec.setIndicator("ARABIC");
				 arabic_tabspec.setContent(R.id.include2);
			     tabhost.addTab(arabic_tabspec);
			     
			     
			     
				 tabhost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.selected);
				 tabhost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.unselected_rightt);
				 
				 // As in group 1, any English fragment left by an earlier build is removed and a
				 // new one is added before any tab change.
				 FragmentTransaction fragmentTransaction = context.getFragmentManager().beginTransaction();
				 Fragment old_english = context.getFragmentManager().findFragmentByTag("ENGLISH");
				 if (old_english != null)
					 fragmentTransaction.remove(old_english);
				 View tabId = tabhost.getTabWidget().getChildAt(0);
				    if (tabId.equals(tabhost.getTabWidget().getChildAt(0))) {
				        fragmentTransaction.add(android.R.id.tabcontent, new EnglishDataLoading(), "ENGLISH");
				        fragmentTransaction.commit();
				    }
				 
				 
				 
				    // The tab switching here works as in group 1, and it shares that group's
				    // fragments through the same tags.
				    OnTabChangeListener tabchange = new OnTabChangeListener() {
						
						@Override
						public void onTabChanged(String tabId) {
							int i = tabhost.getCurrentTab();
							tabhost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_selector);
							
							if(tabId.equals("ARABIC")){
								if(i == 1)
								tabhost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_selector_right);
							}
							
							FragmentManager fragmentManager = context.getFragmentManager();
							EnglishDataLoading englishdata = (EnglishDataLoading)fragmentManager.findFragmentByTag("ENGLISH");
							ArabicDataLoading arabicdata = (ArabicDataLoading)fragmentManager.findFragmentByTag("ARABIC");
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							if (englishdata != null)
								fragmentTransaction.detach(englishdata);
							if (arabicdata != null)
								fragmentTransaction.detach(arabicdata);

							if(tabId.equalsIgnoreCase("ENGLISH"))
							{
								if (englishdata == null) {
									fragmentTransaction.add(android.R.id.tabcontent, new EnglishDataLoading(), "ENGLISH");
								}
								else
								{
									fragmentTransaction.attach(englishdata);
								}
							}
							if(tabId.equalsIgnoreCase("ARABIC"))
							{
								if (arabicdata == null) {
									
									fragmentTransaction.add(android.R.id.tabcontent, new ArabicDataLoading(), "ARABIC");
								}
								else
								{
									fragmentTransaction.attach(arabicdata);
								}
							}

							
							fragmentTransaction.commit();
							
						}
					};

					tabhost.setOnTabChangedListener(tabchange);
		}
		// Mv is assigned in every branch, so a view is always returned.
		return Mv;
	}

	@Override
	public int getChildrenCount(int group_position) {
		// Every group has exactly one child, which is the panel built by getChildView.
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
	public View getGroupView(int group_position,
			boolean isExand, View viewGroup, ViewGroup parent) {
		
		typeface = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Light.ttf");
		
    String headerTitle = (String) getGroup(group_position);
		 
	       // A recycled header is reused, and only a missing one is inflated from
	       // customer_service_group_item.
	       if (viewGroup == null) {
	           LayoutInflater inflater = (LayoutInflater) this.context
	               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	           viewGroup = inflater.inflate(R.layout.customer_service_group_item, null);
	       }
	       // Positions 0 to 3 get the contact, FAQ, terms and privacy icons. Any later position
	       // matches no case and keeps whatever the layout or a recycled header already shows.
	       switch(group_position){
	        case 0:
	        	
	     		ImageView icon = (ImageView) viewGroup
	                 .findViewById(R.id.list_image);
	     		// setPadding takes pixels, so the icon gets a 10-pixel left inset and no other
	     		// padding.
	     		icon.setPadding(10,0, 0, 0);
	     		icon.setBackgroundResource(R.drawable.contact_icon);
	     		
	     		TextView Header = (TextView) viewGroup
	                 .findViewById(R.id.list_text);
	     		Header.setPadding(0, 0, 0, 0);
	     		Header.setText(headerTitle);
	     		Header.setTypeface(typeface);
	     		
	     	   ImageView arrow_icon = (ImageView) viewGroup
	                 .findViewById(R.id.list_arrow_image);
	     	  // The arrow shows arrow_btn while the group is expanded and right_arrow while it is
	     	  // collapsed, and each case repeats this rule.
	     	  if(isExand){
	     		  arrow_icon.setBackgroundResource(R.drawable.arrow_btn);	
	           }
	     	  else{
	     		  arrow_icon.setBackgroundResource(R.drawable.right_arrow);	
	     	  }
	     		
	             break;
	        case 1:
	              ImageView icon_one = (ImageView) viewGroup
	                 .findViewById(R.id.list_image);
	              icon_one.setPadding(10,0,0,0);
	              icon_one.setBackgroundResource(R.drawable.faq_icon);
		     		
		     	  TextView Header_one = (TextView) viewGroup
		                 .findViewById(R.id.list_text);
		     	  Header_one.setPadding(0, 0, 0, 0);
		     	  Header_one.setText(headerTitle);
		     	  Header_one.setTypeface(typeface);
		     		
		    ImageView arrow_icon_one = (ImageView) viewGroup
		                 .findViewById(R.id.list_arrow_image);
		          
		      if(isExand){
		                  arrow_icon_one.setBackgroundResource(R.drawable.arrow_btn);	
		           }
		      else{
		    	  arrow_icon_one.setBackgroundResource(R.drawable.right_arrow);	
		      }
			   
	             
	         break;
	         
	        case 2 :
                
	        	     ImageView icon_two = (ImageView) viewGroup
	                 .findViewById(R.id.list_image);
	        	     icon_two.setPadding(10,0, 0, 0);
	        	     icon_two.setBackgroundResource(R.drawable.terms_icon);
		     		
		     	  TextView Header_two = (TextView) viewGroup
		                 .findViewById(R.id.list_text);
		     	  Header_two.setPadding(0, 0, 0, 0);
		     	  Header_two.setText(headerTitle);
		     	  Header_two.setTypeface(typeface);
		     		
		     	  ImageView arrow_icon_two = (ImageView) viewGroup
		                 .findViewById(R.id.list_arrow_image);
			          
		    if(isExand){
		                     arrow_icon_two.setBackgroundResource(R.drawable.arrow_btn);	
		    }
		    else{
		         arrow_icon_two.setBackgroundResource(R.drawable.right_arrow);	
		    }
		    
		             break;
		             
	        case 3 : 
	        	
	        	     ImageView icon_three = (ImageView) viewGroup
		                 .findViewById(R.id.list_image);
	        	     icon_three.setPadding(10,0, 0, 0);
	        	     icon_three.setBackgroundResource(R.drawable.privacy_icon);
			     		
			     	  TextView Header_three = (TextView) viewGroup
			                 .findViewById(R.id.list_text);
	        	     Header_three.setPadding(0, 0, 0, 0);
			     	  Header_three.setText(headerTitle);
			     	  Header_three.setTypeface(typeface);
			     		
			     	  ImageView arrow_icon_three = (ImageView) viewGroup
			                 .findViewById(R.id.list_arrow_image);
				     
	        	 if(isExand){
	        		 arrow_icon_three.setBackgroundResource(R.drawable.arrow_btn);	
	        	       }
	        	 else{
	        		 arrow_icon_three.setBackgroundResource(R.drawable.right_arrow);	
	        	 }
	       		 
	             break;
	  }

	      return viewGroup;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are the positions themselves but are not declared stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int group_position, int child_position) {
		// No child panel reports itself as selectable.
		return false;
	}

}
