/*
 * Shows the current delivery requests for the cached restaurant and facility in a RecyclerView,
 * and reloads them each time the fragment resumes. onCreateView inflates the layout into rootView,
 * and onActivityCreated finds the list. onResume then starts GetRequestedDeliveryListTask, which
 * fetches and orders the requests in the background. Its onPostExecute step either hands them to
 * RequestListAdapter or shows the empty-state layout. Each row colours itself by delivery status
 * and builds a status line with the static dasher label map. Its two buttons open the tracking URL
 * in a browser or open DeliveryRequestDetailsActivity for that request.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DeliveryRequestData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class DeliveryRequestListFragment extends CommonFragment {

	RecyclerView rvDelReqList;
	/**
	 * Turns raw dasher status codes into the labels appended to each row's status line in
	 * onBindViewHolder.
	 */
	static HashMap<String, String> dasherStatusMap = new HashMap<String, String>();

    static {
        // Initialize the map with key-value pairs
        dasherStatusMap.put("unassigned", "Unassigned");
        dasherStatusMap.put("accepted", "Accepted");
        dasherStatusMap.put("arrived_at_store", "Arrived at store");
        dasherStatusMap.put("picked_up", "Picked_up");
        dasherStatusMap.put("arrived_at_consumer", "Arrived at consumer");
        dasherStatusMap.put("dropped_off", "Dropped off");
    }
	/**
	 * @return A new instance of fragment DeliveryRequestListFragment.
	 */
	public static DeliveryRequestListFragment getInstance() {
		// An empty arguments Bundle is attached, so getArguments() on the new fragment returns a
		// bundle rather than null.
		DeliveryRequestListFragment fragment = new DeliveryRequestListFragment();
		Bundle args = new Bundle();		
		fragment.setArguments(args);
		return fragment;
	}

	public DeliveryRequestListFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is kept in rootView because onActivityCreated and the task's
		// onPostExecute both look up child views through it.
		rootView = inflater.inflate(R.layout.fragment_delivery_request_list, container, false);
		return rootView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Only the reference is taken here; the layout manager and adapter are set later, once the
		// task has data.
		rvDelReqList = (RecyclerView)rootView.findViewById(R.id.rvDelReqList);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh task runs on every resume, so the list is reloaded after returning from the
		// details screen or the browser.
		new GetRequestedDeliveryListTask(getActivity()).execute();
	}

	/**
	 * Picks a column count by device class: 3 on an 18-inch tablet, 2 on a tablet in landscape,
	 * and 1 on other tablets and on phones. The branches that test for rvDelReqList give the same
	 * values as those that don't. For example, a landscape tablet that is not 18-inch gets 2 and a
	 * two-column GridLayoutManager. The chosen count is returned.
	 */
	protected int setLayoutManager4RecyclerView(RecyclerView recyclerView){
		int recyclerViewCols = 3;
		if(AndroidAppUtil.is18InchTablet(getActivity()) && (recyclerView.getId() == R.id.rvDelReqList)) {
			recyclerViewCols = 3;
		}else if(AndroidAppUtil.is18InchTablet(getActivity())) {
			recyclerViewCols = 3;
		}else if(AndroidAppUtil.isTabletWithLandscapeMode(getActivity())) {
			recyclerViewCols = 2;
		}else if(AndroidAppUtil.isTablet(getActivity())){
			if(recyclerView.getId() == R.id.rvDelReqList){
				recyclerViewCols = 1;
			}else{
				recyclerViewCols = 1;			
			}
		}else{
			recyclerViewCols = 1;
		}

		// A grid is used only for more than one column; a single column gets a vertical
		// LinearLayoutManager instead.
		if(recyclerViewCols > 1) {
			recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), recyclerViewCols));
		}else {
			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		}		
		return recyclerViewCols;
	}

	/**
	 * The task's fields carry results from doInBackground to onPostExecute: the fetched list and
	 * the delivered and cancelled subsets split out of it. errorMsg holds any failure message.
	 */
	public class GetRequestedDeliveryListTask extends RestoCommonTask{
		ArrayList<DeliveryRequestData> delReqList; 		
		String errorMsg = null;
		ArrayList<DeliveryRequestData> deliveredOrderList = new ArrayList<>();
		ArrayList<DeliveryRequestData> cancelledOrderList = new ArrayList<>();

		public GetRequestedDeliveryListTask(Activity activity) {
			super(activity, true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				// Restaurant and facility ids both come from the app config cached for the
				// activity context.
				delReqList = new OrderService(appContext).getDeliveryRequestList(RestoAppCache.getAppConfig(actContext).getRestaurantId(),RestoAppCache.getAppConfig(actContext).getFacilityId());
				if(delReqList != null){
					for (DeliveryRequestData deliveryRequestData : delReqList) {
						// Status matching ignores case. A request goes into at most one subset,
						// since its status cannot equal both words.
						if(deliveryRequestData.getDeliveryStatus().equalsIgnoreCase("delivered"))
							deliveredOrderList.add(deliveryRequestData);
						if(deliveryRequestData.getDeliveryStatus().equalsIgnoreCase("cancelled"))
							cancelledOrderList.add(deliveryRequestData);
					}
				}

				// These removals only run when a subset is non-empty, which can only happen if
				// delReqList was non-null. removeAll drops every element equal to one in the
				// subset.
				if(deliveredOrderList.size() > 0) {
					delReqList.removeAll(deliveredOrderList);
				}

				if(cancelledOrderList.size() > 0) {
					delReqList.removeAll(cancelledOrderList);
				}

				if(delReqList != null){
					// Returns 1 when o1 is older, which sorts newest first. For example, created
					// times 100 and 200 order as 200, then 100. The same comparator is repeated
					// for both subsets below.
					Collections.sort(delReqList, new Comparator<DeliveryRequestData>() {
						@Override
						public int compare(DeliveryRequestData o1, DeliveryRequestData o2) {
							if (o1.getCreatedTime() < o2.getCreatedTime()){
								return 1;
							}else if (o1.getCreatedTime() > o2.getCreatedTime()){
								return -1;
							}else{
								return 0;
							}
						}
					});
				}

				Collections.sort(deliveredOrderList, new Comparator<DeliveryRequestData>() {
					@Override
					public int compare(DeliveryRequestData o1, DeliveryRequestData o2) {
						if (o1.getCreatedTime() < o2.getCreatedTime()){
							return 1;
						}else if (o1.getCreatedTime() > o2.getCreatedTime()){
							return -1;
						}else{
							return 0;
						}
					}
				});

				Collections.sort(cancelledOrderList, new Comparator<DeliveryRequestData>() {
					@Override
					public int compare(DeliveryRequestData o1, DeliveryRequestData o2) {
						if (o1.getCreatedTime() < o2.getCreatedTime()){
							return 1;
						}else if (o1.getCreatedTime() > o2.getCreatedTime()){
							return -1;
						}else{
							return 0;
						}
					}
				});
			}catch(ApplicationException e){
				// The message is kept and shown as a toast in onPostExecute. Lists filled before
				// the exception stay as they were.
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null activity means the fragment has detached while the task ran, so no views are
			// touched.
			if(getActivity() != null){
				if(cancelledOrderList != null && cancelledOrderList.size() > 0){
					// Cancelled requests are appended before delivered ones. The final order is
					// active requests newest first, then cancelled newest first, then delivered
					// newest first.
					delReqList.addAll(cancelledOrderList);
				}
				if(deliveredOrderList != null && deliveredOrderList.size() > 0){
					delReqList.addAll(deliveredOrderList);
				}

				if(delReqList != null && delReqList.size() > 0){					
					RequestListAdapter requestListAdapter = new RequestListAdapter(getActivity(), delReqList);
					// The layout manager is set again before the new adapter on every load.
					setLayoutManager4RecyclerView(rvDelReqList);
					rvDelReqList.setAdapter(requestListAdapter);
					rvDelReqList.setVisibility(View.VISIBLE);
					// The empty-state layout is always shown or hidden opposite to the list.
					rootView.findViewById(R.id.layoutOrdersNotAvailable).setVisibility(View.GONE);
				}else{
					rvDelReqList.setVisibility(View.GONE);
					rootView.findViewById(R.id.layoutOrdersNotAvailable).setVisibility(View.VISIBLE);					
				}				
			}
			// The error toast is shown whether or not a list was displayed, while the fragment is attached.
			if(getActivity() != null && !AndroidAppUtil.isBlank(errorMsg)){
				Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Passes the selected request to the details activity as the "DeliveryRequestData" extra. It
	 * uses getActivity(), so it relies on the fragment being attached when a row button is
	 * clicked.
	 */
	public void navigateToDeliveryRequestDetails(DeliveryRequestData deliveryRequestData){
		Intent intent = new Intent(getActivity(), DeliveryRequestDetailsActivity.class);
		intent.putExtra("DeliveryRequestData",deliveryRequestData);
		getActivity().startActivity(intent);
	}

	/**
	 * Holds the task's list by reference rather than a copy, so rows reflect that list's order:
	 * active, then cancelled, then delivered.
	 */
	public class RequestListAdapter extends RecyclerView.Adapter<RequestListAdapter.ViewHolder> {
		Context context;
		ArrayList<DeliveryRequestData> delReqList;

		public RequestListAdapter(Context context, ArrayList<DeliveryRequestData> delReqList) {
			this.context = context;
			this.delReqList  = delReqList;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_delivery_request_list, parent, false));
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// The row's data is read at the holder's current adapter position, not the position
			// argument.
			final DeliveryRequestData deliveryRequestData = delReqList.get(holder.getAdapterPosition());
			holder.txtViewDelId.setText(String.valueOf(deliveryRequestData.getDeliveryId()));
			String custName = deliveryRequestData.getCustName();
			holder.txtViewDisplayOrderId.setText("#"+String.valueOf(deliveryRequestData.getDisplayOrderId()));
			holder.txtViewDeliveryStatus.setText(deliveryRequestData.getDeliveryStatus());
			// Both the status badge and the order-id block get the same drawable: green for
			// delivered, red for cancelled, orange for assigned, blue for picked_up, and gray
			// otherwise. Every branch sets a background, so a recycled row never keeps the
			// previous colour.
			if (deliveryRequestData.getDeliveryStatus().equalsIgnoreCase("delivered")){
				holder.txtViewDeliveryStatus.setBackground(getContext().getResources().getDrawable(R.drawable.lightgreen_round_border));
				holder.layoutDispOrderId.setBackground(getContext().getResources().getDrawable(R.drawable.lightgreen_round_border));
			} else if (deliveryRequestData.getDeliveryStatus().equalsIgnoreCase("cancelled")){
				holder.txtViewDeliveryStatus.setBackground(getContext().getResources().getDrawable(R.drawable.lightred_round_border));
				holder.layoutDispOrderId.setBackground(getContext().getResources().getDrawable(R.drawable.lightred_round_border));
			} else if (deliveryRequestData.getDeliveryStatus().equalsIgnoreCase("assigned")){
				holder.txtViewDeliveryStatus.setBackground(getContext().getResources().getDrawable(R.drawable.lightorange_round_border));
				holder.layoutDispOrderId.setBackground(getContext().getResources().getDrawable(R.drawable.lightorange_round_border));
			}else if(deliveryRequestData.getDeliveryStatus().equalsIgnoreCase("picked_up")){
				holder.txtViewDeliveryStatus.setBackground(getContext().getResources().getDrawable(R.drawable.lightblue_round_border));
				holder.layoutDispOrderId.setBackground(getContext().getResources().getDrawable(R.drawable.lightblue_round_border));
			}else{
				holder.txtViewDeliveryStatus.setBackground(getContext().getResources().getDrawable(R.drawable.lightgray_round_border));
				holder.layoutDispOrderId.setBackground(getContext().getResources().getDrawable(R.drawable.lightgray_round_border));
			}
			holder.txtViewCustName.setText(AppUtil.isNotBlank(custName) ? custName : "-");
			holder.txtViewCustMobno.setText(deliveryRequestData.getCustMobNo());
			holder.txtViewDropAddr.setText(deliveryRequestData.getAddress());
			// The status line is the delivery status, followed by "/" and the dasher label when a
			// dasher status exists. For example, "assigned" with "arrived_at_store" reads
			// "assigned/Arrived at store"; if both are blank, "-" is shown.
			String displayStatusText="";
			if(!AppUtil.isBlankCheckNullStr(deliveryRequestData.getDeliveryStatus())){
				displayStatusText = displayStatusText + deliveryRequestData.getDeliveryStatus();
			}
			if(AppUtil.isNotBlank(deliveryRequestData.getDasherStatus())){
				displayStatusText = displayStatusText + "/" + dasherStatusMap.get(deliveryRequestData.getDasherStatus());
			}
			holder.txtViewStatus.setText(AppUtil.isNotBlank(displayStatusText) ? displayStatusText : "-");
			// A tracking URL equal to the text "null" in any case becomes an empty string before
			// the click handler captures it.
			final String url = !deliveryRequestData.getTrackingUrl().equalsIgnoreCase("null") ? deliveryRequestData.getTrackingUrl() : "";
			holder.tvTrackDelivery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AndroidAppUtil.navigateToBrowser(getActivity(), url);
				}
			});

			holder.txtViewShowDetails.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					navigateToDeliveryRequestDetails(deliveryRequestData);
				}
			});
			// The estimated delivery time is formatted in the restaurant's own timezone only when
			// it is positive; zero or a negative value shows "-".
			holder.txtViewExpDelTime.setText((deliveryRequestData.getEstimatedDelTime() > 0) ? DateUtil.convertlongToString(getActivity(), deliveryRequestData.getEstimatedDelTime(), deliveryRequestData.getRestoTimezone()) : "-");
			holder.txtViewRestoName.setText(deliveryRequestData.getRestoName());

		}

		@Override
		public int getItemCount() {
			// The count comes from the same list that onBindViewHolder indexes, so the two stay
			// consistent.
			return delReqList.size();
		}

		/**
		 * Looks up each row's child views once per inflated row, so rebinding a recycled row skips
		 * the findViewById calls.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {

			TextView txtViewDelId;
			TextView txtViewCustName;
			TextView txtViewCustMobno;
			TextView txtViewDropAddr;
			Button tvTrackDelivery;
			TextView txtViewStatus;
			Button txtViewShowDetails;
			TextView txtViewExpDelTime;
			TextView txtViewDisplayOrderId;
			TextView txtViewRestoName;
			TextView txtViewDeliveryStatus;
			LinearLayout layoutDispOrderId;

			public ViewHolder(View itemView) {
				super(itemView);
				txtViewDelId = (TextView)itemView.findViewById(R.id.txtViewDelId);
				txtViewCustName = (TextView)itemView.findViewById(R.id.txtViewCustName);
				txtViewCustMobno = (TextView)itemView.findViewById(R.id.txtViewCustMobno);
				txtViewDropAddr = (TextView)itemView.findViewById(R.id.txtViewDropAddr);
				tvTrackDelivery = (Button) itemView.findViewById(R.id.tvTrackDelivery);
				txtViewStatus = (TextView) itemView.findViewById(R.id.txtViewStatus);
				txtViewShowDetails = (Button)itemView.findViewById(R.id.txtViewShowDetails);
				txtViewExpDelTime = (TextView)itemView.findViewById(R.id.txtViewExpDelTime);
				txtViewDisplayOrderId = (TextView) itemView.findViewById(R.id.txtViewDisplayOrderId);
				txtViewRestoName = (TextView) itemView.findViewById(R.id.txtViewRestoName);
				txtViewDeliveryStatus = (TextView) itemView.findViewById(R.id.txtViewDeliveryStatus);
				layoutDispOrderId = (LinearLayout) itemView.findViewById(R.id.layoutDispOrderId);
			}
		}
	}	

}
