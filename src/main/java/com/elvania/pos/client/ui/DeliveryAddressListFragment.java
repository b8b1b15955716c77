/*
 * Lists a customer's saved delivery addresses, lets the user select, edit, delete or add one, and
 * returns the selection to the host activity as its result. The arguments bundle supplies
 * customerId, appOrderId, appDeliveryAddressId and delCharges. onActivityCreated reads these and
 * calls init, which wires up the views and starts GetAllDeliveryAddressTask; that task fills
 * listAddress and selectedAddressData, and its onPostExecute calls showAddressList. Edit and
 * delete requests arrive through onItemSelected. A delete passes through a yes/no dialog and
 * onDialogButtonClicked before DeleteAddressTask removes the address and reloads the list. The
 * host must implement DeliveryAddressActionListener, which onAttach checks.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.DelAddressData;

import java.util.ArrayList;
import java.util.Iterator;

public class DeliveryAddressListFragment extends Fragment implements RestoCustomListener {

	/**
	 * Stored in currentDialogAction while the delete confirmation is open, so
	 * onDialogButtonClicked deletes only when the answer belongs to that dialog.
	 */
	private static final int DIALOG_ACTION_DeleteAddress = 1;
	
	DeliveryAddressActionListener callback;
	int customerId;
	int appOrderId;
	/**
	 * Set in onItemSelected and read by DeleteAddressTask, both in its constructor and in its
	 * background work.
	 */
	int appAddressId4Delete = 0;
	protected int currentDialogAction = 0;
	
	ArrayList<DelAddressData> listAddress;
	ListView listviewAddressList;
	DelAddressData selectedAddressData;
	View rootView;
	
	public interface DeliveryAddressActionListener {
		public void addNewAddress(int appAddressId);
		public void onDeleteAddress(int appAddressId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bundle bundle = getArguments();
		// getArguments() must not be null here; an id missing from the bundle reads as -1.
		customerId = bundle.getInt("customerId", -1);
		appOrderId = bundle.getInt("appOrderId", -1);
		
		// Needs rootView, which onCreateView has already inflated by the time onActivityCreated
		// runs.
		init();
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_delivery_address_list, null);
		
		return rootView;
	}

	private void init() {
		LayoutInflater _inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		listviewAddressList = (ListView) rootView.findViewById(R.id.listviewAddressList);
		listviewAddressList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		View footerView = _inflater.inflate(R.layout.listview_address_footer, null);
        // The footer counts as a list position with no data item, so clicking it sets
        // selectedAddressData to null.
        listviewAddressList.addFooterView(footerView);
		listviewAddressList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedAddressData = (position >= 0?(DelAddressData)parent.getItemAtPosition(position):null);				
			}
		});
		
        TextView listHeaderText = (TextView) rootView.findViewById(R.id.txtViewAddNewAddress);
        listHeaderText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes 0 where the edit path in onItemSelected passes the id of an existing
				// address.
				callback.addNewAddress(0);
			}
		});

        Button btnDone = (Button) rootView.findViewById(R.id.btnDoneAddress);
        btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult();
			}
		});        

		new GetAllDeliveryAddressTask(getActivity(), true).executeParallelly();
	}

	/**
	 * isAfterDelete suppresses the automatic jump to the add-address screen when the list is
	 * empty.
	 */
	private void showAddressList(boolean isAfterDelete) {
		if(selectedAddressData != null) {
			float deliveryCharges = getArguments().getFloat("delCharges", 0.0f);
			// The delivery charge from the arguments replaces the selected address's charge only
			// when it is positive.
			if(deliveryCharges > 0) selectedAddressData.setDelCharges(deliveryCharges);
			
			//Place the selected address on top of the list
			Iterator<DelAddressData> iterator = listAddress.iterator();
			while(iterator.hasNext()) {
				if(iterator.next().getAppAddressId() == selectedAddressData.getAppAddressId()) {
					iterator.remove();
					listAddress.add(0, selectedAddressData);
					break;
				}
			}
		}
		
		boolean noRecordFound = setAddressListAdapter(listAddress);
		if(!isAfterDelete && noRecordFound) {
			callback.addNewAddress(AndroidAppConstants.DELIVERY_ADDRESS_NOT_FOUND);
		}
	}

	public boolean setAddressListAdapter(ArrayList<DelAddressData> addressList) {
		final DelAddressListBaseAdapter adapter = new DelAddressListBaseAdapter(addressList, getActivity(), this, true,
				(selectedAddressData!=null?selectedAddressData.getAppAddressId():0));
		listviewAddressList = (ListView) rootView.findViewById(R.id.listviewAddressList);
		listviewAddressList.setAdapter(adapter);

		// A null list and an empty list are treated alike: the ListView is hidden and the method
		// returns true.
		boolean noRecordFound = addressList == null || addressList.size() <= 0;

        listviewAddressList.setVisibility(noRecordFound?View.GONE:View.VISIBLE);
        return noRecordFound;
	}
	
	/**
	 * The methods from here to onDeliveryOptionSelected, together with onApplyAdhocDiscount and
	 * onPaymentTokenCreated, are RestoCustomListener callbacks that this fragment implements as
	 * no-ops.
	 */
	@Override
    public void onDateTimeSelected(long timeMillis) {
    }

	@Override
	public void onDeliveryOptionSelected(DelAddressData deliveryData) {
	}
	
	@Override
	public void onItemSelected(int position, int action, final int selected) {
		// action 2 is edit, anything else is delete
		if(action == 2) {
			callback.addNewAddress(selected);
		} else {
			// Only records the id and opens the confirmation; the answer arrives later in
			// onDialogButtonClicked.
			appAddressId4Delete = selected;
			currentDialogAction = DIALOG_ACTION_DeleteAddress;
			CommonAlertDialog altDialog = new CommonAlertDialog(this);
			altDialog.showDialog(getActivity(), "Do you want to delete this addresses?", getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
		}
	}

	@Override
	public void onDialogButtonClicked(boolean isYesClicked) {
		if(isYesClicked && currentDialogAction == DIALOG_ACTION_DeleteAddress) {
			//Delete Selected Delivery Address
			new DeleteAddressTask(getActivity(), true).execute();
		}
		// Reset after every answer so that a later, unrelated dialog cannot trigger a delete.
		currentDialogAction = 0;
	}
	
	public void setResult() {
		// A result is returned only when an address is selected and its app id is zero or more.
		// The result carries the app id, the server id and the delivery charge, and the activity
		// then finishes.
		if(selectedAddressData != null && selectedAddressData.getAppAddressId() >= 0) {
			Intent data = new Intent();
			data.putExtra("selectedAppAddressId", selectedAddressData.getAppAddressId());
			data.putExtra("selectedServerAddressId", selectedAddressData.getDelAddressId());
			data.putExtra("deliveryCharges", selectedAddressData.getDelCharges());
			
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		} else {
			Toast.makeText(getActivity(), "Please Select Delivery Address", Toast.LENGTH_LONG).show();
		}
	}
	
	public class GetAllDeliveryAddressTask extends LocServiceCommonTask {
		int selectedAppDelAddressId;
		boolean status;
		
		public GetAllDeliveryAddressTask(Activity _activity, boolean isProgressNeeded) {
			super(_activity, isProgressNeeded);
			selectedAppDelAddressId = getArguments().getInt("appDeliveryAddressId", -1);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Runs off the UI thread and writes the fragment fields listAddress and
				// selectedAddressData, which showAddressList reads on the UI thread in
				// onPostExecute. A selection is made only when the requested id is positive and
				// appears in the loaded list.
				listAddress = new LocalOrderService(appContext).getDeliveryAddressList4Person(customerId, selectedAppDelAddressId);
				if(selectedAppDelAddressId > 0 && listAddress != null) {
					for(DelAddressData delAddressData : listAddress) {
						if(selectedAppDelAddressId == delAddressData.getAppAddressId()) {
							selectedAddressData = delAddressData;
							break;
						}
					}
				}
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showAddressList(false);
		}
	}
	
	public class DeleteAddressTask extends LocServiceCommonTask {
		int selectedAppDelAddressId;
		boolean result;

		public DeleteAddressTask(Activity _activity, boolean isProgressNeeded) {
			super(_activity, isProgressNeeded);
			selectedAppDelAddressId = getArguments().getInt("appDeliveryAddressId", -1);
			// When the address being deleted is the preselected one, the list is reloaded with id
			// 0 instead.
			if(selectedAppDelAddressId == appAddressId4Delete) selectedAppDelAddressId = 0;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				result = new LocalOrderService(actContext).deleteDeliveryAddress(appAddressId4Delete, appOrderId);
				
				if(result) {
					listAddress = new LocalOrderService(appContext).getDeliveryAddressList4Person(customerId, selectedAppDelAddressId);
				}
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void postResult) {
			super.onPostExecute(postResult);
			
			// An error message takes priority; otherwise the message follows the delete result.
			String message = !AndroidAppUtil.isBlank(errorMsg)?errorMsg:(result?"Delivery addresses deleted successfully":"Delivery addresses could not be deleted!!");
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			if(result) {
				// Deleting the selected address clears the selection and removes the
				// appDeliveryAddressId argument, so later tasks do not read the stale id. The host
				// is then told which address was removed.
				if(selectedAddressData != null && appAddressId4Delete == selectedAddressData.getAppAddressId()) {
					selectedAddressData = null;
					getArguments().remove("appDeliveryAddressId");
					callback.onDeleteAddress(appAddressId4Delete);
				}
				
				// If addresses remain, the list is redrawn without the automatic add prompt; if
				// none remain, the host is asked to open the add-address screen with
				// DELIVERY_ADDRESS_NOT_FOUND.
				if(listAddress != null && listAddress.size() > 0) {
					showAddressList(true);
				} else {
					callback.addNewAddress(AndroidAppConstants.DELIVERY_ADDRESS_NOT_FOUND);
				}
			}
		}
	}

	@Override
	public void onApplyAdhocDiscount(float discountPercentage, String reason) {
	}

    @Override
    public void onPaymentTokenCreated(String paymentToken, String paymentType){
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// A host that does not implement the listener fails here at attach time, with a
			// message naming the activity, rather than later at the first callback.
			callback = (DeliveryAddressActionListener)activity;
		} catch (ClassCastException e) {
		    throw new ClassCastException(activity.toString() + " must implement Listener");
		}
	}
}
