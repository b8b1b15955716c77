/*
 * Shows the main dashboard tiles and wires each to an action: open real-time orders, start a
 * waiter order, an administration tile that only says it is coming, and a tile that opens the left
 * drawer. onCreateView inflates rootView, and onActivityCreated calls renderLayout, which sets the
 * click listeners and a banner indicator that follows a ViewFlipper's slides. Every tile click
 * first stops the notification ringer and plays a click animation. The drawer reference is kept in
 * a static field set by getInstance and cleared in onDestroy, and the listener callbacks at the
 * end do nothing.
 */
package com.elvania.pos.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.FeatureUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.SyncService;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.vo.DelAddressData;

public class DashboardFragment extends Fragment implements RestoCustomListener {

	/**
	 * Static, so it is shared by all instances and is still set for a fragment the system
	 * recreates without calling getInstance.
	 */
	static DrawerLayout drawerLayout; 
	
	View rootView;
	
	public static DashboardFragment getInstance(DrawerLayout drawerLayout) {
		DashboardFragment fragment = new DashboardFragment();
		DashboardFragment.drawerLayout = drawerLayout;
		
		return fragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		// Clears the static reference only when it belongs to this fragment's activity, so a
		// drawer set for a newer activity is left in place while the hold on the finishing
		// activity's views is dropped.
		if (drawerLayout != null && drawerLayout.getContext() == getActivity()) {
			drawerLayout = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Walks up from rootView to the nearest DrawerLayout ancestor; when none is found, falls back
	 * to the static reference, which may be null.
	 */
	private DrawerLayout findDrawerLayout() {
		ViewParent parent = rootView.getParent();
		while (parent != null) {
			if (parent instanceof DrawerLayout) {
				return (DrawerLayout) parent;
			}
			parent = parent.getParent();
		}
		return drawerLayout;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		renderLayout();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_dashboard_new, container, false);
		
		return  rootView;
	}

	private void renderLayout(){
		  
		  rootView.findViewById(R.id.layout_order_notification).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AndroidAppUtil.removeNotificationAndStopRinger(getActivity());
				
				v.startAnimation(AndroidAppUtil.getClickAnimation());
				
				Intent intent = new Intent(getActivity(), RealTimeOrderActivity.class);
				startActivity(intent);
			}
		});

		  
		  rootView.findViewById(R.id.layout_waiter_createorder).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AndroidAppUtil.removeNotificationAndStopRinger(getActivity());
				
				v.startAnimation(AndroidAppUtil.getClickAnimation());
				
				// Waiter ordering needs the feature flag; when it is off, an alert is shown and
				// nothing opens.
				boolean isWaiterEnabled = FeatureUtil.isWaiterFeatureEnabled(getActivity().getApplicationContext());
				if(!isWaiterEnabled){
					CommonAlertDialog alert = new CommonAlertDialog(DashboardFragment.this);
					alert.showDialog(getActivity(), "This feature is not available to this Restaurant." , "Ok", null);
					return;
				}
				
				// While the menu-item change flag is set, navigation is refused with a toast, so
				// no order is started while restaurant data is still updating.
				boolean hasMenuItemChange = new SyncService(getActivity().getApplicationContext()).getChangeFlag("hasChangesForMenuItem");
				if(hasMenuItemChange){
					Toast.makeText(getActivity(), "Please wait. Restaurant data update is in progress.", Toast.LENGTH_LONG).show();
				}else{
					NavigationUtil.navigate2RealTimeActivity(getActivity(), true);
				}
			}
		});    

		  rootView.findViewById(R.id.layout_administration).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AndroidAppUtil.removeNotificationAndStopRinger(getActivity());
				
				v.startAnimation(AndroidAppUtil.getClickAnimation());
				Toast.makeText(getActivity(), "Coming Soon...", Toast.LENGTH_SHORT).show();
			}
		}); 
		  
		  rootView.findViewById(R.id.layout_more).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AndroidAppUtil.removeNotificationAndStopRinger(getActivity());
				
				v.startAnimation(AndroidAppUtil.getClickAnimation());
				DrawerLayout drawer = findDrawerLayout();
				// Null when the fragment sits in no DrawerLayout and none was passed to
				// getInstance; the tap then only animates.
				if (drawer != null) {
					drawer.openDrawer(Gravity.LEFT);
				}
			}
		}); 
		  
		  
		  ViewFlipper viewFlipper = (ViewFlipper) rootView.findViewById(R.id.viewFlipper);
			// Hooks the flipper's in animation, which starts once per slide change, to highlight
			// the matching indicator dot.
			viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
				// Cycles 1, 2, 0: starting at 1, the first slide change highlights the second dot,
				// the next the third, which resets the count to 0 so the change after that
				// highlights the first.
				int indicatorCount = 1;
				ImageView imgViewIndicator1 = (ImageView) rootView.findViewById(R.id.imgViewIndicator1);
				ImageView imgViewIndicator2 = (ImageView) rootView.findViewById(R.id.imgViewIndicator2);
				ImageView imgViewIndicator3 = (ImageView) rootView.findViewById(R.id.imgViewIndicator3);
				
				public void onAnimationStart(Animation animation) {
					if (indicatorCount == 0) {
						imgViewIndicator1.setImageResource(R.drawable.baner1_selected_ic);
						imgViewIndicator2.setImageResource(R.drawable.baner2_ic);
						imgViewIndicator3.setImageResource(R.drawable.baner3_ic);
						indicatorCount++;
					} else if (indicatorCount == 1) {

						imgViewIndicator2.setImageResource(R.drawable.baner2_selected_ic);
						imgViewIndicator1.setImageResource(R.drawable.baner1_ic);
						imgViewIndicator3.setImageResource(R.drawable.baner3_ic);
						indicatorCount++;
					} else if (indicatorCount == 2) {
						
						imgViewIndicator1.setImageResource(R.drawable.baner1_ic);
						imgViewIndicator2.setImageResource(R.drawable.baner2_ic);
						imgViewIndicator3.setImageResource(R.drawable.baner3_selected_ic);
						indicatorCount = 0;
					}
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
				}
			});
	  } 
	  
	  /**
	   * These RestoCustomListener callbacks are required by the interface, and this screen ignores
	   * all of them.
	   */
	  @Override
	public void onDateTimeSelected(long millisVal) {

	}

	@Override
	public void onItemSelected(int type, int itemPosition, int qty) {
		
	}

	@Override
	public void onDialogButtonClicked(boolean isYesButtonCicked) {

	}
	
	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {

	}
	@Override
	public void onApplyAdhocDiscount(float discAmt, String discNote) {

	}
	
	@Override
	public void onPaymentTokenCreated(String token, String last4Digit) {

	}

	

}
