/*
 * Shows a dialog listing the delivery charges for the selected restaurant. onCreate reads the
 * currency, onCreateView inflates the layout, and onActivityCreated styles the header and buttons,
 * gets the key list from DelAddressConfigService and passes it to a RecyclerView adapter. It also
 * sets a summary message: the flat configured charge when there are no keys, or a string resource
 * otherwise. The adapter loads a map of config entries for each key. Keys "DD" and "ZC" render as
 * section headers, and every other key renders either as a single charge with a minimum order
 * amount, or as a table of order-total ranges and their charges.
 */
package com.elvania.pos.client.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.DelAddressConfigService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DeliveryAddressConfigData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

public class DelChargeInfoDialogFragment extends DialogFragment {
	
	RecyclerView recylerviewDelCharges;
    String currency;
    View rootView;

    public DelChargeInfoDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The currency is read once and reused by the summary message and by every amount the
        // adapter formats.
        currency = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_deliverychargesinfo, null);
		return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The theme colour fills the header and the OK button, and both show white text.
		int selectedColor = getActivity().getResources().getColor(R.color.appThemeColor);
		int selectedTextColor =  Color.WHITE;
		View header = rootView.findViewById(R.id.layoutHeader);
        header.setBackgroundColor(selectedColor);

        recylerviewDelCharges = (RecyclerView) rootView.findViewById(R.id.recylerviewDelCharges);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recylerviewDelCharges.setLayoutManager(linearLayoutManager);
        
        DelAddressConfigService delService = new DelAddressConfigService(getActivity());
		// The same key list drives the adapter's rows and the choice of summary message below.
		ArrayList<String> listKeys =delService.getDelAddressConfigKeyList(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
        DelCharges4ZipCodeRecyclerAdapter delCharges4ZipCodeRecyclerAdapter= new DelCharges4ZipCodeRecyclerAdapter(getActivity(), listKeys);
        recylerviewDelCharges.setAdapter(delCharges4ZipCodeRecyclerAdapter);

        TextView txtHeaderTitle = (TextView)rootView.findViewById(R.id.txtViewHeaderTitle);
        txtHeaderTitle.setTextColor(selectedTextColor);
        txtHeaderTitle.setText(getString(R.string.lblDelChargesInfo));

        // Both the OK button and the close view dismiss the dialog through this one listener.
        View.OnClickListener myOnClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		};
		
		Button btnOK = (Button) rootView.findViewById(R.id.btnOkDelChargeInfo);
		btnOK.setTextColor(selectedTextColor);
		btnOK.setBackgroundColor(selectedColor);
		btnOK.setOnClickListener(myOnClickListener);
		
		View btnCancel = rootView.findViewById(R.id.btnQuitPopup);
		btnCancel.setVisibility(View.VISIBLE);
		btnCancel.setOnClickListener(myOnClickListener);

		TextView txtViewMsg = (TextView)rootView.findViewById(R.id.txtViewMsg);
		String msg = "";
		
		// With no keys the message uses the flat configured charge; for example, currency "$" and
		// a charge of 50 gives "$" followed by the formatted 50 and "delivery charges will be
		// applicable.", while zero or less gives the not-applicable message.
		if(listKeys == null || listKeys.size() == 0){
			float delCharges = RestoAppCache.getAppConfig(getActivity()).getDeliveryCharges();
			if(delCharges > 0){
				msg = currency + AppUtil.formatNumber(RestoAppCache.getAppConfig(getActivity()).getDeliveryCharges())+" delivery charges will be applicable.";
			}else{
				msg = "Delivery charges are not applicable.";
			}
		}else{
			msg = getString(R.string.msgDelChargeApplicable);
		}
		 
		txtViewMsg.setText(msg);
		 
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window feature is requested on the dialog that super creates, before DialogFragment
        // sets its content, which Android requires for requestWindowFeature.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
    
    /**
     * Lays out one row per key: section headers for the "DD" and "ZC" keys, and charge rows for
     * the others, looked up in the config map.
     */
    public class DelCharges4ZipCodeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    	Context context;
    	/**
    	 * The count is fixed when the adapter is built and does not follow later changes to
    	 * listKeys.
    	 */
    	int totalItems;
    	/**
    	 * Maps each item key to its config entries; the entries' count decides between the single
    	 * view and the table view.
    	 */
    	HashMap<String, ArrayList<DeliveryAddressConfigData>> hashMap;
    	ArrayList<String> listKeys;
    	
    	/**
    	 * View type ids returned by getItemViewType and checked in onCreateViewHolder.
    	 */
    	int VIEWTYPE_Header=0, VIEWTYPE_Item=1;
    	
    	public DelCharges4ZipCodeRecyclerAdapter(Context context, ArrayList<String> listKeys){
    		this.context = context;
            DelAddressConfigService delService = new DelAddressConfigService(context);
            this.hashMap =delService.getDelAddressConfigMap(RestoAppCache.getAppState(context).getSelectedRestoId()); 
            this.listKeys = listKeys;
            this.totalItems = listKeys != null ? listKeys.size() : 0 ;
    	}
    	
        public class ViewHolder extends RecyclerView.ViewHolder {
        	
            TextView txtviewLblDelChargeBy, txtviewDelChargeBy, txtviewDelCharges, txtviewLblDelCharges;
            TextView txtviewLblDelMinAmt, txtviewDelMinAmt;
            TableLayout tblayoutDelChargesByTotal;
            
            public ViewHolder(View rowView) {
                super(rowView);
                txtviewLblDelChargeBy = (TextView)rowView.findViewById(R.id.txtviewLblDelChargeBy);
                txtviewDelChargeBy = (TextView)rowView.findViewById(R.id.txtviewDelChargeBy);
                txtviewDelCharges = (TextView)rowView.findViewById(R.id.txtviewDelCharges);
                txtviewLblDelCharges = (TextView)rowView.findViewById(R.id.txtviewLblDelCharges);
                txtviewLblDelMinAmt = (TextView)rowView.findViewById(R.id.txtviewLblDelMinAmt);
                txtviewDelMinAmt = (TextView)rowView.findViewById(R.id.txtviewDelMinAmt);
                tblayoutDelChargesByTotal = (TableLayout)rowView.findViewById(R.id.tblayoutDelChargesByTotal);
            }
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
        	
            TextView txtHeader;
            
            public HeaderViewHolder(View rowView) {
                super(rowView);
                txtHeader = (TextView)rowView.findViewById(R.id.txtHeader);
            }
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        	
        	// Any view type other than the item type gets the header layout.
        	if(viewType==VIEWTYPE_Item){
	            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_delcharges_info, parent, false);
	            return new ViewHolder(view);
        	}else{
	        	View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_del_charge, parent, false);
	            return new HeaderViewHolder(view);
        	}
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        	
        	if(viewHolder instanceof ViewHolder){

	            ViewHolder holder = (ViewHolder)viewHolder;
	        	// Looks up the key at the holder's adapter position; the first entry of its list
	        	// decides whether the row is labelled by zip code or by distance, so each item key
	        	// needs a non-empty list in the map.
	        	ArrayList<DeliveryAddressConfigData> list = hashMap.get(listKeys.get(holder.getAdapterPosition()));
	            DeliveryAddressConfigData delData =list.get(0);
	            if(delData.isZipCode()){
	            	holder.txtviewLblDelChargeBy.setText("ZipCode: ");
	            	holder.txtviewDelChargeBy.setText(delData.getZipCode());
	            }else{
	            	// distance is converted to kilometres or miles
	            	double d = "Km".equals(RestoAppCache.getAppConfig(context).getDeliveryDistUnit()) ? 1000f : 1609.344;
	            	String distUnit  = "Km".equals(RestoAppCache.getAppConfig(context).getDeliveryDistUnit()) ? "Km" : "mi";
	            	holder.txtviewLblDelChargeBy.setText("Distance: ");
	            	// The distance is divided by the unit factor, so 5000 shows as 5 Km, or about
	            	// 3.11 mi when the configured unit is not "Km".
	            	holder.txtviewDelChargeBy.setText(AppUtil.formatNumber(delData.getDistance()/d) +  " " + distUnit);
	            }
	            
	            // One entry shows its charge and minimum order directly; several entries are shown
	            // as a table of order-total ranges.
	            if(list.size() == 1){
	            	holder.txtviewDelCharges.setVisibility(View.VISIBLE);
	            	holder.txtviewLblDelCharges.setVisibility(View.VISIBLE);
	            	// Zero or less shows "FREE DELIVERY"; type "P" shows the raw value followed by
	            	// "%"; any other type shows the currency and the formatted amount.
	            	holder.txtviewDelCharges.setText(delData.getCharges() <= 0 ? "FREE DELIVERY" : ("P".equalsIgnoreCase(delData.getChargesType()) ?  (delData.getCharges()+"%") : currency +  AppUtil.formatNumber(delData.getCharges())));
	            	holder.tblayoutDelChargesByTotal.setVisibility(View.GONE);
		            // The minimum order row appears only when the minimum is above zero.
		            if(delData.getMinOrderTotal() > 0){
		            	holder.txtviewDelMinAmt.setVisibility(View.VISIBLE);
		            	holder.txtviewLblDelMinAmt.setVisibility(View.VISIBLE);
		            	holder.txtviewDelMinAmt.setText(currency + AppUtil.formatNumber(delData.getMinOrderTotal()));
		            }else{
		            	holder.txtviewLblDelMinAmt.setVisibility(View.GONE);
		            	holder.txtviewDelMinAmt.setVisibility(View.GONE);
		            }
		            // The table is emptied because a recycled holder may still contain rows from
		            // an earlier multi-entry bind.
		            holder.tblayoutDelChargesByTotal.removeAllViews();
	            }else{
	            	holder.txtviewLblDelMinAmt.setVisibility(View.GONE);
	            	holder.txtviewDelMinAmt.setVisibility(View.GONE);
	            	holder.txtviewDelCharges.setVisibility(View.GONE);
	            	holder.txtviewLblDelCharges.setVisibility(View.GONE);
	            	holder.tblayoutDelChargesByTotal.setVisibility(View.VISIBLE);
	            	// The table is cleared before the header row and one row per entry are added,
	            	// so rebinding does not duplicate rows.
	            	holder.tblayoutDelChargesByTotal.removeAllViews();
	            	holder.tblayoutDelChargesByTotal.addView(getRow(true, "Order Total("+currency+")", "Charges"));
	            	for(ListIterator<DeliveryAddressConfigData> it = list.listIterator(); it.hasNext();){
	            		DeliveryAddressConfigData delItemData = it.next();
	            		String col1Text = "";
	            		// a max order total of 10000 marks an open-ended range
	            		if(delItemData.getMaxOrderTotal() == 10000.0f){
	            			// For example, a minimum of 500 shows "Above 500"; a bounded range
	            			// shows "100 - 500".
	            			col1Text = "Above "+AppUtil.formatNumber(delItemData.getMinOrderTotal());
	            		}else{
	            			col1Text = AppUtil.formatNumber(delItemData.getMinOrderTotal()) + " - " + AppUtil.formatNumber(delItemData.getMaxOrderTotal());
	            		}
		            	String col2Text = delItemData.getCharges() <= 0 ? "FREE DELIVERY" : "P".equalsIgnoreCase(delItemData.getChargesType()) ?  (delItemData.getCharges()+"%") : currency +  AppUtil.formatNumber(delItemData.getCharges());
		            	holder.tblayoutDelChargesByTotal.addView(getRow(false, col1Text, col2Text));
	            	}
	            	
	            }
	            
        	}else{
	            HeaderViewHolder holder = (HeaderViewHolder)viewHolder;
	            // Header text is chosen by the key: "DD" means distance, and any other header key
	            // means zip code.
	            holder.txtHeader.setText("DD".equalsIgnoreCase(listKeys.get(holder.getAdapterPosition())) ? "Delivery Charges by Distance" : "Delivery Charges by Zip Code");
        	}
        }

        @Override
        public int getItemCount() {
            return this.totalItems;
        }
        
        @Override
    	public int getItemViewType(int position) {
    		// The view type depends only on the key text, compared case-insensitively.
    		return ("DD".equalsIgnoreCase(listKeys.get(position)) || "ZC".equalsIgnoreCase(listKeys.get(position)) ?  VIEWTYPE_Header : VIEWTYPE_Item);
    	}

        private TableRow getRow(boolean isHeader, String col1Text, String col2Text){
        
		    // Each table row is inflated from the hosting activity's inflater; header rows get
		    // grey bold text.
		    TableRow row = (TableRow)getActivity().getLayoutInflater().inflate(R.layout.row_delcharges, null);
		    
		    TextView textView1 = (TextView) row.findViewById(R.id.txtViewColumn1);
		    TextView textView2 = (TextView) row.findViewById(R.id.txtViewColumn2);
		    textView1.setText(col1Text);
		    textView2.setText(col2Text);
		    
		    if(isHeader){
		    	textView1.setTextColor(Color.GRAY);
		    	textView2.setTextColor(Color.GRAY);
		    	textView1.setTypeface(null, Typeface.BOLD);
		    	textView2.setTypeface(null, Typeface.BOLD);
		    }

		    return row;
        }
    }

}
