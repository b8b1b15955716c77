/*
 * Offers two tabs, one to request a driver and one listing delivery requests, and swaps the
 * matching fragment into a single container when a tab is selected. The selected tab's label is
 * set in a bold asset font and the previous one in the normal font. When started with the
 * isFromNotification extra, the list is forced regardless of tag until loadFragment clears the
 * flag, and after that tab changes follow their tags. Back closes the screen directly.
 */
package com.elvania.pos.client.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.imenu4u.iserve4u.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener;
import com.google.android.material.tabs.TabLayout.Tab;

public class RequestDeliveryActivity extends CommonActionBarActivity {	

	/**
	 * Used as both tab tags and fragment tags; loadFragment only compares against
	 * TAG_REQUEST_DELIVERY, so any other tag loads the list.
	 */
	static final String TAG_REQUEST_DELIVERY = "RD";
	static final String TAG_DELIVERYREQ_LIST = "DL";
	
	Fragment currentSelectedFragment ;
	
	/**
	 * Remembered so its font can be reset to normal when another tab becomes selected.
	 */
	TextView lastSelectedTabTextView;
	
	/*
	 *This variable helps us to know whether this activity has been invoked from a notification
	 * or not. 
	 * 
	 */
	boolean isFromNotification = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_request_delivery);
		setCustomToolbar("Delivery Request");
		
		isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);
		
		findViewById(R.id.layoutFragContainer).setVisibility(View.VISIBLE);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayoutDelReq);
		Tab rdTab = tabLayout.newTab().setText(R.string.lblRequestADriver).setCustomView(R.layout.tab_indicator_reqdel);		
		Tab listTab = tabLayout.newTab().setText(R.string.lblRequestDeliveryList).setCustomView(R.layout.tab_indicator_reqdel);
		rdTab.setTag(TAG_REQUEST_DELIVERY);
		listTab.setTag(TAG_DELIVERYREQ_LIST);
		
		// Registered before the tabs are added so that their first selection already reaches
		// onTabSelected and loads a fragment.
		tabLayout.addOnTabSelectedListener(new OnTabSelectedListener() {
			
			@Override
			public void onTabUnselected(Tab tab) {
				// Only the text is reapplied here; the unselected label's font is reset in
				// onTabSelected through lastSelectedTabTextView.
				tab.setText(tab.getText().toString());				
			}
			
			@Override
			public void onTabSelected(Tab tab) {
	
				try{
					TextView tv = (TextView)tab.getCustomView();
					// Fonts are read from assets on each selection; any failure is only logged, so
					// the fragment below still loads.
					Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "clanpromedium.ttf");
					tv.setTypeface(boldTypeface);
					if(lastSelectedTabTextView != null){
						Typeface normalTypeface = Typeface.createFromAsset(getAssets(), "clanpro.ttf");
						lastSelectedTabTextView.setTypeface(normalTypeface);							
					}
					lastSelectedTabTextView = tv;
				}catch(Throwable ex){
					AppLoggingUtility.logError(getApplicationContext(), ex,"Set Tab text bold: ");
				}
				
				loadFragment(tab.getTag().toString());
			}	
			
			@Override
			public void onTabReselected(Tab tab) {
				
			}
		});		
		
		// Adding the first tab to an empty TabLayout selects it, so this call already loads a
		// fragment before the explicit select below.
		tabLayout.addTab(rdTab);
		tabLayout.addTab(listTab);
		
		if(!isFromNotification){
			rdTab.select();
		}else{
			listTab.select();
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.action_home);
		item.setVisible(false);
		
		return super.onPrepareOptionsMenu(menu);
	}	
	
	public void loadFragment(String tag){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
		
		CommonFragment currentFragment = null;
		
		// On a notification start this is the second call: the list is already shown from the
		// first call, so the same instance is placed again and the flag is cleared.
		if(currentSelectedFragment instanceof DeliveryRequestListFragment && isFromNotification){
			fragTransaction.replace(R.id.layoutFragContainer, currentSelectedFragment, tag).commit();
			
			//Now after we have loaded appropriate tab, we must set this variable to false.
			isFromNotification = false;
			
		}else{
			// On a notification start, the first call arrives with the request tab's tag, which is
			// overridden so the list loads instead.
			if(isFromNotification){
				currentFragment = DeliveryRequestListFragment.getInstance();
				tag = TAG_DELIVERYREQ_LIST;
				fragTransaction.replace(R.id.layoutFragContainer, currentFragment, tag).commit();
			}else{
				if(TAG_REQUEST_DELIVERY.equalsIgnoreCase(tag)){
					currentFragment = RequestDeliveryFragment.getInstance();
				}else{
					currentFragment = DeliveryRequestListFragment.getInstance();
				}
					// The very first fragment is added to an empty manager, and later ones replace
					// whatever the container holds.
					if (fragmentManager.getFragments().size() > 0) {
						fragTransaction.replace(R.id.layoutFragContainer, currentFragment, tag).commit();
					} else {
						fragTransaction.add(R.id.layoutFragContainer, currentFragment, tag).commit();
					}
			}
		}
		currentSelectedFragment = currentFragment;
		
	}

	@Override
	protected void onResume() {		
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();		
	}

	@Override
	public void onBackPressed() {
		// Closes the screen, since none of the transactions here go onto the back stack.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
	}	
}
