/*
 * Lists the orders awaiting delivery, each with a checkbox, and opens a driving route through the
 * ticked addresses in Google Maps. onCreate loads the orders from OrderService and passes them to
 * setDelAddressListAdapter, which shows either the list or an empty-state message. The adapter
 * reports the current ticked addresses through getAddressList4Map, which stores them in
 * addressList4Map. The map button then runs ExecuteGeocodingTask, which builds the route URL in
 * doInBackground and, in onPostExecute, either launches the maps app or shows an alert.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;

import java.util.ArrayList;

public class DeliveryAddressActivity extends CommonActionBarActivity implements RestoCustomListener,
        AddressList4MapListener{

	DeliveryAddressListAdapter adapter;
	RecyclerView rvDeliveryAddress;
	ArrayList<String> addressList4Map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_delivery_address);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setToolbarTitleWithLogo(AndroidAppUtil.getString(this, R.string.lblDelAddress));

		OrderService orderService = new OrderService(this);
		ArrayList<OrderData> listDeliveryOrders=orderService.getDeliveryOrderList();

		rvDeliveryAddress = (RecyclerView)findViewById(R.id.rvDeliveryAddress);
		setDelAddressListAdapter(listDeliveryOrders);
	}

    public void setDelAddressListAdapter(ArrayList<OrderData> listAddressList){
        LinearLayout layoutException = (LinearLayout)findViewById(R.id.layoutException);
        // Only onCreate calls this; calling it again would stack a second divider decoration on
        // the same RecyclerView.
        rvDeliveryAddress.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvDeliveryAddress.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // A null list is swapped for an empty one so the adapter's getItemCount can call size()
        // without a null check.
        adapter = new DeliveryAddressListAdapter(this, listAddressList != null ? listAddressList : new ArrayList<OrderData>(), this);
        rvDeliveryAddress.setAdapter(adapter);

        if(listAddressList!=null && listAddressList.size()>0){
            rvDeliveryAddress.setVisibility(View.VISIBLE);
            layoutException.setVisibility(View.GONE);
        }else{
            rvDeliveryAddress.setVisibility(View.GONE);
            layoutException.setVisibility(View.VISIBLE);

            TextView txtExceptionMessage = (TextView)findViewById(R.id.txtViewException);
            txtExceptionMessage.setText("No order available for delivery");
        }

    }
	public void onClickOfGoToMap(View view) {
       // addressList4Map stays null until the first checkbox change, so the button does nothing
       // before then; after every box is unticked the list is empty but not null, and the URL then
       // holds only the restaurant point.
       if(addressList4Map!=null) {
           new ExecuteGeocodingTask(this, addressList4Map).execute();
       }
	}

    @Override
    public void getAddressList4Map(ArrayList<String> list) {
        addressList4Map= list;
	}


	public class ExecuteGeocodingTask extends RestoCommonTask {

	    ArrayList<String> addressList;
        String mapUrl;
        String errorMsg;
        public ExecuteGeocodingTask(Activity _activity, ArrayList<String> list) {
            super(_activity, true);
            addressList=list;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any Throwable, including a geocoding failure, leaves mapUrl null and keeps its
                // message, so onPostExecute takes the alert branch.
                mapUrl = getMapDirectionUrl(addressList);
            } catch (Throwable e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (AppUtil.isNotBlank(mapUrl)) {
                Uri gmmIntentUri = Uri.parse(mapUrl);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Pinning the package sends the intent only to the Google Maps app; when that app
                // is absent, startActivity throws and the catch below shows a toast instead.
                mapIntent.setPackage("com.google.android.apps.maps");
                try{
                    startActivity(mapIntent);
                }catch (Throwable t){
                    AndroidToastUtil.showToast(actContext, "Google Map application not found.");
                }
            } else {
                POSAlertDialog posAltDialog = new POSAlertDialog();
                // A failure that carried no message gets the generic retry text.
                posAltDialog.showOkDialog(DeliveryAddressActivity.this, (AppUtil.isNotBlank(errorMsg)? errorMsg : "Something went wrong. Please try again"));
            }
        }

    }

    /**
     * Runs on the task's background thread. The restaurant address and then each ticked address,
     * in list order, are passed to convertToLatLong, and the values at indexes 1 and 2 of each
     * result become one "x,y" path segment. For example, the restaurant plus two addresses gives
     * ".../maps/dir/r1,r2/a1,a2/b1,b2". An ApplicationException from geocoding propagates to
     * doInBackground.
     */
    public String getMapDirectionUrl(ArrayList<String> addressList) throws ApplicationException {

        String restAddress = RestoAppCache.getAppState(this).getRestAddress();

        String[] restAddrLatLong = AndroidAppUtil.convertToLatLong(getApplicationContext(), restAddress, "");
        String url="https://www.google.co.in/maps/dir/"+AppUtil.getValAtIndex(restAddrLatLong, 1)+","+AppUtil.getValAtIndex(restAddrLatLong, 2);
        try {
            if(addressList!=null && !addressList.isEmpty()) {
                for (int i = 0; i < addressList.size(); i++) {
                    // Each ticked address costs one separate geocoding call, so the run time grows
                    // with the number of ticked rows.
                    String[] destinationAddrLatLong = AndroidAppUtil.convertToLatLong(getApplicationContext(), addressList.get(i), "");
                    url= url+ "/" +AppUtil.getValAtIndex(destinationAddrLatLong, 1)+","+AppUtil.getValAtIndex(destinationAddrLatLong, 2);
                }
            }
        }catch(Exception e){
            throw e;
        }
        return url;
    }
}
