/*
 * Binds a list of delivery addresses into rows that show the title, address lines, phone numbers
 * and an overflow popup menu, whose chosen action is passed to the listener along with the row's
 * address id. In the order-process flow the rows become single-select: a tap toggles the row's
 * checkbox, and checking it starts an async validation task. That task either reverts the check
 * and shows an error, or records the selection, stores the validated address back into the list
 * and shows the delivery charges. The selection state (currentSelectedIndex, lastCheckedBox,
 * txtViewLastDelInfo) is shared by getView, the row click listener and the task. Each outcome ends
 * with performItemClick, so the ListView's item-click handler receives the selected position, or
 * -1 when nothing is selected.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;

import java.util.ArrayList;

public class DelAddressListBaseAdapter extends BaseAdapter{
	
	Context context;
	ArrayList<DelAddressData> addressList;
	
	private LayoutInflater inflater=null;
	RestoCustomListener listener;
    /**
     * Checkbox of the row currently shown as selected; it is unchecked when another row takes the
     * selection.
     */
    CheckBox lastCheckedBox;
    /**
     * Position of the selected address, or -1 when none is selected.
     */
    int currentSelectedIndex = -1;
	boolean isOrderProcessFlow = false;
	/**
	 * Address id to preselect on the first bind of a matching row; it is reset to 0 there so the
	 * preselection happens once.
	 */
	int lastSelectedAppDelId = 0;
	/**
	 * Charges or error text view of the last selected or rejected row, kept so it can be hidden
	 * when the selection moves.
	 */
	TextView txtViewLastDelInfo;
	
	public DelAddressListBaseAdapter(ArrayList<DelAddressData> addressArray, Context context,RestoCustomListener listener, boolean isOrderProcessFlow, int lastSelectedAppDelId) {
		this.context = context;
		this.addressList = addressArray;
		this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
		this.isOrderProcessFlow = isOrderProcessFlow;
		this.lastSelectedAppDelId = lastSelectedAppDelId;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return addressList != null ? addressList.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the boxed position instead of an address.
		return addressList != null ? addressList.get(position) : position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
        CheckBox checkBox;
		// Inflates only when there is no recycled row; the holder caches the view lookups through
		// the row's tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listview_new_deladdress, parent, false);
			ViewHolder viewHolder  = new ViewHolder();
			viewHolder.txtViewAddressTitle = (TextView)convertView.findViewById(R.id.txtAddressTitle);
			viewHolder.txtViewAddressDetails = (TextView) convertView.findViewById(R.id.txtAddressDetails);
			viewHolder.txtViewMobNo = (TextView) convertView.findViewById(R.id.txtAddressMobile);
			viewHolder.txtViewDelChargesInfo = (TextView) convertView.findViewById(R.id.txtViewDelChargesInfo);
			viewHolder.overflowMenu = convertView.findViewById(R.id.overflowMenu);
			convertView.setTag(viewHolder);
		}
		
		ViewHolder viewHolder = (ViewHolder)convertView.getTag();
		// A recycled row still holds the previous address, so every field is set again below.
		final DelAddressData addressData = addressList.get(position);
		
		StringBuilder addressBuilder = new StringBuilder();
		addressBuilder.append(addressData.getAddressLine1()).append("\n");
		if(!AndroidAppUtil.isBlank(addressData.getAddressCity())) addressBuilder.append(addressData.getAddressCity()).append(",");
		if(!AndroidAppUtil.isBlank(addressData.getAddressState())) addressBuilder.append(addressData.getAddressState()).append(",") ;
		if(!AndroidAppUtil.isBlank(addressData.getAddressPin())) addressBuilder.append(addressData.getAddressPin());
		
		viewHolder.txtViewAddressTitle.setText(addressData.getTitle());
		viewHolder.txtViewAddressDetails.setText(addressBuilder.toString());
		viewHolder.txtViewAddressTitle.setVisibility((AndroidAppUtil.isBlank(addressData.getTitle())? View.GONE : View.VISIBLE)); 
		// Phone 1 is always shown; phone 2 is appended after ", " only when it is not blank.
		viewHolder.txtViewMobNo.setText(PhoneNumberUtils.formatNumber(addressData.getPhone1())+(AndroidAppUtil.isBlank(addressData.getPhone2())?"":", "+PhoneNumberUtils.formatNumber(addressData.getPhone2())));
		// The address id travels on the menu button's tag and is read back when the button is
		// clicked.
		viewHolder.overflowMenu.setTag(addressData.getAppAddressId());
		
		
		viewHolder.overflowMenu.setOnClickListener(new View.OnClickListener(){
			public void onClick(final View v) {
				final int appDelAddressId = (Integer)v.getTag(); 
				PopupMenu popup = new PopupMenu(context, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.addressmenu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                    	// 2 = edit, 1 = any other action
                    	int selectedMenuIndex = (item.getItemId() == R.id.action_menu_edit  ? 2 : 1); 
                    	listener.onItemSelected(0, selectedMenuIndex, appDelAddressId);
                        // Returning false reports the menu click as not consumed.
                        return false;
                    }
                });
                popup.show();
                
			}
		});

		// Selection behaviour exists only in the order flow; otherwise rows get no click listener
		// and the checkbox is left untouched.
		if(isOrderProcessFlow){ 
	        // A new listener is created on each bind so it captures this row's current position.
	        view_onClickListener myOnClick = new view_onClickListener(position, parent);
	        convertView.setOnClickListener(myOnClick);
	
	        // select the current row, or the address preselected by its id (only once)
	        if(currentSelectedIndex==position || (lastSelectedAppDelId > 0 && lastSelectedAppDelId == addressData.getAppAddressId())){
	            // Unchecks the previously selected box so only one row appears checked.
	            if(lastCheckedBox!=null) lastCheckedBox.setChecked(false);
	            checkBox=(CheckBox) convertView.findViewById(R.id.checkBoxSelectAddress);
	            checkBox.setChecked(true);
	            lastCheckedBox = checkBox;
                // Clearing the id makes the preselection one-time; after that,
                // currentSelectedIndex carries the selection across rebinds.
                this.lastSelectedAppDelId =0;
                currentSelectedIndex=position;

                if(this.txtViewLastDelInfo != null){
                	this.txtViewLastDelInfo.setVisibility(View.GONE);
                }
                
                // Remembers this row's info view so that the next selection can hide it.
                txtViewLastDelInfo = viewHolder.txtViewDelChargesInfo;
   	            showDelChargesInfo(viewHolder.txtViewDelChargesInfo, addressData.getDelCharges());
	        }else{
	            // Rows that are not selected are shown unchecked with their charge info hidden,
	            // which also clears what a recycled view carried over.
	            checkBox=(CheckBox) convertView.findViewById(R.id.checkBoxSelectAddress);
	            checkBox.setChecked(false);
	            viewHolder.txtViewDelChargesInfo.setVisibility(View.GONE);
	        }
        
		}
		return convertView;
	}

    private class view_onClickListener implements View.OnClickListener
    {
        int position;

        ViewGroup parent;

        public view_onClickListener(int i, ViewGroup parent)
        {
            position=i;
            this.parent=parent;
        }

        public void onClick(View v) {
            // The previous row is cleared only when a different row is tapped; tapping the
            // selected row simply toggles it off below.
            if (lastCheckedBox!=null && currentSelectedIndex!=this.position){
                lastCheckedBox.setChecked(false);
            }
            
            if (txtViewLastDelInfo!=null && currentSelectedIndex!=this.position){
            	txtViewLastDelInfo.setVisibility(View.GONE);
            }

            TextView txtViewDelInfo = (TextView) v.findViewById(R.id.txtViewDelChargesInfo);
            CheckBox checkBox=(CheckBox) v.findViewById(R.id.checkBoxSelectAddress);
            checkBox.toggle();
            // The parent passed to getView is cast to ListView.
            ListView listView = (ListView)parent;
            
            boolean isChecked = checkBox.isChecked();
            if(isChecked){
            	// The selection is not recorded here; the task records it or reverts it once
            	// validation finishes, with a progress indicator shown.
            	new DelAddrValidationTask((Activity)context, true, this.position, v, listView, checkBox, txtViewDelInfo).execute();
            }else{
            	currentSelectedIndex = -1;
           		lastCheckedBox = null;
           		txtViewLastDelInfo = null;
           		txtViewDelInfo.setVisibility(View.GONE);
        		// Position -1 tells the list's item-click handler that no address is selected.
        		listView.performItemClick(v, currentSelectedIndex, 0);
            }
        }
    }	

    /**
     * Zero or negative charges show "Free Delivery"; otherwise the configured currency and
     * AppUtil.formatNumber(delCharges) are placed into the sentence.
     */
    private void showDelChargesInfo(TextView textView, float delCharges){
    	textView.setVisibility(View.VISIBLE);
    	textView.setText(delCharges <= 0 ? "Free Delivery" : "Delivery charges "+RestoAppCache.getAppConfig(context).getCurrencyType()+AppUtil.formatNumber(delCharges)+" will be added.");
    }

    public class DelAddrValidationTask extends LocServiceCommonTask{
    	
    	DelAddressData selectedAddressData; 
    	String validationError = null;
    	int position;
    	View row;
    	ListView listView;
    	CheckBox checkBox;
    	TextView txtViewDelInfo;
    	
        public DelAddrValidationTask(Activity act, boolean showProgress, int position, View row, ListView listView, CheckBox checkBox, TextView txtViewDelInfo){
        	super(act, showProgress);
        	this.position = position;
        	this.row = row;
        	this.listView = listView;
    		this.checkBox = checkBox;
    		this.txtViewDelInfo = txtViewDelInfo;
        	// The address is read from the list at construction time, before the background work
        	// starts.
        	selectedAddressData = (DelAddressData)getItem(position);
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            try{
            	// Validates against the order currently in progress; a null result keeps the
            	// original address and leaves no error.
            	DelAddressData address = new LocalOrderService(appContext).validateDeliveryAddress(selectedAddressData, RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess());
            	selectedAddressData = address != null ? address : selectedAddressData;
            	validationError = address != null ? address.getValidationErrorMsg() : null;
            }catch(ApplicationException ae){
            	// The message goes to the inherited errorMsg and also to validationError, so the
            	// check is reverted.
            	this.errorMsg = ae.getMessage();
            	// A blank exception message falls back to a fixed text, so the check is still
            	// reverted.
            	validationError = !AndroidAppUtil.isBlank(ae.getMessage()) ? ae.getMessage() : "Address could not be validated.";
            }
            return null;
        }

        protected void onPostExecute(Void res) {
        	super.onPostExecute(res);
            // Any non-blank message counts as a failure and reverts the tap.
            if(!AndroidAppUtil.isBlank(validationError)){
            	lastCheckedBox = null;
            	currentSelectedIndex = -1;
            	txtViewDelInfo.setText(validationError);
            	txtViewDelInfo.setVisibility(View.VISIBLE);
            	// The error view becomes the last info view so that the next selection hides it.
            	txtViewLastDelInfo = txtViewDelInfo;
            	checkBox.setChecked(false);
            	Toast.makeText(actContext, validationError, Toast.LENGTH_LONG).show();
        		// Reports position -1, the same as a deselection.
        		listView.performItemClick(row, currentSelectedIndex, 0);
            }else{
	            currentSelectedIndex = this.position;
	            lastCheckedBox = checkBox;
	    		showDelChargesInfo(txtViewDelInfo, selectedAddressData.getDelCharges());
	    		txtViewLastDelInfo = txtViewDelInfo;
	    		// The validated copy replaces the list entry, so later binds and getItem see the
	    		// charges it returned.
	    		addressList.set(currentSelectedIndex, selectedAddressData);
	    		listView.performItemClick(row, currentSelectedIndex, 0);
            }
        }

    }

    /**
     * Caches a row's views so getView does not look them up again on each rebind.
     */
    static class ViewHolder {
    	TextView txtViewAddressTitle;
    	TextView txtViewAddressDetails;
    	TextView txtViewMobNo;
        TextView txtViewDelChargesInfo;
    	View overflowMenu;
    }
}
