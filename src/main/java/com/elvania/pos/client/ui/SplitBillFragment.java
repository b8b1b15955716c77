/*
 * Shows a grid that divides the current order's items across a chosen number of split columns,
 * lets the user move items, tips and labels between columns, and saves the result as separate
 * orders. The count comes from a radio button or the spinner. UpdateNoOfSplitTask then fetches an
 * OrderSplitData table from LocalOrderService, and renderOrderSplitData hands its rows to
 * SplitByOrderAdapter. Cell clicks rewrite the item rows, and recalculateAllSplitTotals rebuilds
 * the summary rows, which sit at fixed offsets from the end of the row list. Saving needs a
 * confirmation through POSAlertDialog, whose answer arrives in onDialogButtonClicked and starts
 * UpdateOrderSplitTask. The fragment's fields orderData, discountAmt, orderSplitData and
 * noOfSplitSelected are shared state read by the adapter, the helpers and both tasks.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailSplitData;
import com.elvania.pos.common.vo.OrderSplitData;

import java.util.ArrayList;
import java.util.Collections;

public class SplitBillFragment extends Fragment implements RestoCustomListener, TipDialog.OnTipApplyListner{

    /**
     * Prefix put in front of the task names when errors are logged through AppLoggingUtility.
     */
    private static final String CLASS_ID = "SplitBillFragment" +": ";

    /**
     * Current order taken from the AppService cache and reloaded in onOrderUpdated. Its gratuity,
     * delivery charge, tip, discount and total amounts are the order-wide figures that the split
     * calculations share out between columns.
     */
    OrderData orderData;
    /**
     * Order discount to share out in setDiscount4AllSplits. It holds the adhoc discount when that
     * is positive, otherwise the order's regular discount amount.
     */
    float discountAmt;

    /**
     * Passed unchanged to TipDialog when a split tip is edited.
     */
    int rootLayout;

    View rootView;
    /**
     * Built once in onCreate and reused. createNoOfSplits shows it; it is dismissed after the grid
     * first lays out new data, or on a failed load.
     */
    ProgressDialog progressDialog;

    RecyclerView listviewSplitOrderDetails;
    /**
     * Split table returned by UpdateNoOfSplitTask, and null until the first load finishes. Its row
     * list holds a header row, item rows and summary rows (tip, tax, gratuity, delivery, discount,
     * loyalty, total), each with one value per split column.
     */
    OrderSplitData orderSplitData;
    SplitByOrderAdapter adapter;
    /**
     * Split count chosen last. Before saving, a value of 1 makes the save button leave the screen
     * without splitting.
     */
    int noOfSplitSelected = 0;
    RadioGroup rgNoOfSplits;
    Spinner spinnerNoOfSplits;
    /**
     * Set to true each time the tip dialog is opened from a tip cell.
     */
    boolean showTipPopup;

    /**
     * Records which confirmation dialog is open, so onDialogButtonClicked knows what a positive
     * answer means. It is reset to 0 after every answer.
     */
    private int currentDialogAction;
    /**
     * Receipt-printing choice captured when the split is confirmed and handed to
     * UpdateOrderSplitTask.
     */
    boolean printReceipts;

    /**
     * Read from the "splitEqually" argument. It is sent to updateNoOfSplits, and it decides
     * whether freshly loaded data gets all its summary rows recalculated before display.
     */
    boolean equallySplit;
    /**
     * Loads the order and its effective discount before any view exists, because the first split
     * load starts as soon as renderUI runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderData = new AppService(getActivity()).getCurrentOrderInCache();
        // An adhoc discount wins over the regular one. For example, adhoc 5 with a regular
        // discount of 3 gives 5, and adhoc 0 with a regular discount of 3 gives 3.
        discountAmt = (orderData.getAdhocDiscount()>0)?orderData.getAdhocDiscount():orderData.getDiscountAmt();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
    }

    /**
     * Inflates the split layout without attaching it; renderUI wires it up later, from
     * onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_custom_split_bill, container, false);
        return rootView;
    }

    /**
     * The fragment needs an arguments bundle. equallySplit must be read before renderUI, because
     * renderUI's click on the first radio button starts UpdateNoOfSplitTask, and that task reads
     * equallySplit.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        equallySplit = getArguments().getBoolean("splitEqually");
        renderUI();
    }

    /**
     * Parses the clicked radio button's text as the split count and asks for a matching table.
     * After 100 ms it resets the spinner to its first entry with the normal background, so only
     * one control appears active. This reset does not re-split, because the spinner listener
     * ignores position 0.
     */
    View.OnClickListener noOfSplitClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            noOfSplitSelected = AppUtil.parseInt(((RadioButton)view).getText().toString());
            createNoOfSplits();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                    public void run() {
                        spinnerNoOfSplits.setBackgroundResource(R.drawable.spinner_split_normal);
                        spinnerNoOfSplits.setSelection(0);
                    }
                }, 100);
        }
    };

    /**
     * A task starts only when no table is loaded yet or when the count changed. Picking 3 while a
     * 3-column table is shown does nothing, and no progress dialog is left open without a task to
     * close it. The two-argument task constructor passes false to the base task, and the
     * fragment's own progressDialog covers the wait.
     */
    private void createNoOfSplits(){
        if(orderSplitData==null || orderSplitData.getNoOfSplit()!=noOfSplitSelected) {
            progressDialog.show();
            UpdateNoOfSplitTask upateTask = new UpdateNoOfSplitTask(getActivity(), noOfSplitSelected);
            upateTask.executeParallelly();
        }
    }

    /**
     * Used to render UI fields
     */
    private void renderUI() {

        // The in-fragment "Split Bill" header appears only on 18-inch tablets. On other devices
        // the header and its divider are hidden.
        if(AndroidAppUtil.is18InchTablet(getActivity())){
            TextView headerTitle = (TextView) rootView.findViewById(R.id.txtViewHeaderTitle);
            headerTitle.setText("Split Bill");
        }else {
            rootView.findViewById(R.id.layoutHeader).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutDidviderHeader).setVisibility(View.GONE);
        }

        // Closes the split screen by popping the fragment back stack.
        final View.OnClickListener onQuitPopup = new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        };

        // The quit button is made visible and wired only on tablets.
        if(AndroidAppUtil.isTablet(getActivity())){
            View btnQuitPopup = rootView.findViewById(R.id.btnQuitPopup);
            btnQuitPopup.setVisibility(View.VISIBLE);
            btnQuitPopup.setOnClickListener(onQuitPopup);
        }

        spinnerNoOfSplits = (Spinner)rootView.findViewById(R.id.spinnerNoOfSplits);
        rgNoOfSplits = (RadioGroup)rootView.findViewById(R.id.rgNoOfSplits);
        rootView.findViewById(R.id.rbSplitIn2).setOnClickListener(noOfSplitClickListener);
        rootView.findViewById(R.id.rbSplitIn3).setOnClickListener(noOfSplitClickListener);
        rootView.findViewById(R.id.rbSplitIn4).setOnClickListener(noOfSplitClickListener);
        rootView.findViewById(R.id.rbSplitIn5).setOnClickListener(noOfSplitClickListener);
        // The programmatic click selects a split into the first radio option and triggers the
        // initial table load as soon as the screen is built.
        rootView.findViewById(R.id.rbSplitIn2).performClick();

        // Spinner entries come from the NoOfSplitsList string array. Position 0 acts as a
        // placeholder, because the selection listener ignores it.
        ArrayAdapter<CharSequence> spinnerIndicatitorsAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.split_spinner_dropdown_item, getResources().getStringArray(R.array.NoOfSplitsList));
        spinnerNoOfSplits.setAdapter(spinnerIndicatitorsAdapter);
        spinnerNoOfSplits.setSelection(0);
        spinnerNoOfSplits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Any entry past position 0 becomes the split count. After 100 ms the radio group
                // is cleared and the spinner gets the selected background, the mirror image of
                // what the radio listener does.
                if(position > 0) {
                    noOfSplitSelected = AppUtil.parseInt(adapterView.getSelectedItem().toString());
                    createNoOfSplits();

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            rgNoOfSplits.clearCheck();
                            spinnerNoOfSplits.setBackgroundResource(R.drawable.spinner_split_selected);
                        }
                    }, 100);
                }
            }
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listviewSplitOrderDetails = (RecyclerView)rootView.findViewById(R.id.listviewSplitOrderDetails);
        listviewSplitOrderDetails.setLayoutManager(layoutManager);

        // When a table from an earlier load is still held by this fragment instance, it is shown
        // straight away. The false flag keeps its stored summary values instead of recomputing
        // them.
        if(orderSplitData!=null) {
            renderOrderSplitData(orderSplitData, false);
        }

        // Handler for the save button. It validates that the split columns account for the whole
        // bill before asking for confirmation.
        View.OnClickListener commonClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                // With a single split there is nothing to divide, so the screen is just closed: by
                // popping the back stack on 18-inch tablets, and through the activity's back
                // handling elsewhere.
                if(noOfSplitSelected==1) {
                    if(AndroidAppUtil.is18InchTablet(getActivity()))
                        getActivity().getSupportFragmentManager().popBackStack();
                    else
                        getActivity().onBackPressed();
                    return;
                }

                // The total row sits at a fixed offset from the end of the row list. Its
                // per-column totals are summed to compare against the order.
                OrderDetailSplitData totalSplitData = orderSplitData.getListOrderDetailSplit().get(orderSplitData.getListOrderDetailSplit().size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_TotalBill);
                ArrayList<Float> listTotalSplitAmts = totalSplitData.getSplittedBill();

                float total = 0;
                for (Float splitBill : listTotalSplitAmts) {
                    total = total+splitBill;
                }

                // Stores the sum of the tip row on the order before the comparison, since the
                // custom-split total is read from the order right after.
                orderData.setTotalTip4CustomSplit(getTotalTip());
                // The split needs the column totals to match the order's custom-split total, as
                // judged by compareFloatNearBy. For example, a bill of 30 split into columns of 10
                // and 10 sums to 20, so the user is told to assign the remaining items instead.
                if(AndroidAppUtil.compareFloatNearBy(total, orderData.getTotalBill4CustomSplit())) {
                    // True only when the clicked view is btnCommonSave. In this class the listener
                    // is attached to that button alone.
                    printReceipts = (R.id.btnCommonSave != view.getId()) ? false : true;
                    // Marks the pending dialog, so a positive answer in onDialogButtonClicked
                    // launches UpdateOrderSplitTask.
                    currentDialogAction = AndroidAppConstants.DIALOG_ACTION_SplitOrder;
                    new POSAlertDialog(SplitBillFragment.this).showDialog(getActivity(), "Do you want to split order in "+orderSplitData.getNoOfSplit()+" parts?", "Split", getResources().getString(R.string.lblCancel));
                }else {
                    new POSAlertDialog().showOkDialog(getActivity(), "Please select all menu items for Split.");
                }
            }
        };
        rootView.findViewById(R.id.btnCommonSave).setOnClickListener(commonClickListener);
    }

    /**
     * Builds a fresh adapter over the table's rows each time new data arrives. The adapter's
     * calculations read the field orderSplitData rather than this parameter, so both callers pass
     * the object they just stored in the field.
     */
    private void renderOrderSplitData(OrderSplitData orderSplitData, boolean isEquallySplitted) {
        listviewSplitOrderDetails.setVisibility(View.VISIBLE);

        adapter = new SplitByOrderAdapter(orderSplitData.getListOrderDetailSplit());
        listviewSplitOrderDetails.setAdapter(adapter);

        // For an equal split, every summary row is recomputed from the loaded item rows before the
        // first draw.
        if(isEquallySplitted)
            adapter.recalculateAllSplitTotals();

        // The listener removes itself on the first layout change. The progress dialog therefore
        // stays up until the new grid has actually been laid out, and it is dismissed exactly once
        // per render.
        listviewSplitOrderDetails.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                listviewSplitOrderDetails.removeOnLayoutChangeListener(this);
                progressDialog.dismiss();
            }
        });
    }


    @Override
    public void onApplyTip(float tip) {
        //Not used
    }

    /**
     * TipDialog reports -1 when no tip should be applied. Any other amount is written into the tip
     * row cell identified by tagKeys.
     */
    @Override
    public void onApplyTip4CustomSplit(float tipToPay, String[] tagKeys) {
        if(tipToPay!=-1){
            updateTip4Split(tipToPay, tagKeys);
        }
    }

    @Override
    public void onItemSelected(int arg0, int arg1, int arg2) {
        //Not used here
    }

    @Override
    public void onDateTimeSelected(long millis) {
        //Not used here
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData deliveryAddress) {
        //Not used here
    }

    /**
     * This class is used for showing order splitted data in the form of UI grid.
     */
    public class SplitByOrderAdapter extends RecyclerView.Adapter<SplitByOrderAdapter.SplitBillViewHolder> {
        /**
         * Rows supplied by renderOrderSplitData. The outer class's getSubTotalList and
         * calculateTotalBill4EverySplit reach rows through orderSplitData instead, so the
         * calculations assume both routes lead to the same row objects.
         */
        ArrayList<OrderDetailSplitData> listSplitOrderDetails;
        private Context context;
        private LayoutInflater inflater;
        private String currencyType;

        /**
         * Title and cell text sizes in sp: 18 and 20 on tablets, 14 and 16 elsewhere.
         */
        float  textSize1, textSize2;

        public SplitByOrderAdapter(ArrayList<OrderDetailSplitData> listSplitOrderDetails){
            this.listSplitOrderDetails = listSplitOrderDetails;
            this.context = getActivity();
            this.inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.currencyType = RestoAppCache.getAppConfig(context).getCurrencyType();
            boolean isTablet = AndroidAppUtil.isTablet(context);
            textSize1 = (isTablet)?18:14;
            textSize2 = (isTablet)?20:16;
        }

        /**
         * Returns null when the adapter was built without a row list.
         */
        public OrderDetailSplitData getItem(int position) {
            if(listSplitOrderDetails != null)
                return listSplitOrderDetails.get(position);
            return null;
        }

        /**
         * Uses the position as the id, so ids are not stable when rows change.
         */
        public long getItemId(int position) {
            return position;
        }

		@Override
		public SplitBillViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1) {
			LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
			View view = inflater.inflate(R.layout.listview_split_by_order, viewGroup, false);
			return new SplitBillViewHolder(view);
		}

		/**
		 * Rebuilds every cell of the row on each bind, so recycled holders are emptied first. Once
		 * a partial payment has been taken, the row and all its cells are disabled, which locks
		 * the split.
		 */
		@Override
		public void onBindViewHolder(SplitBillViewHolder holder, int position) {
            holder.itemView.setEnabled(!orderSplitData.isPartialPaymentDone());
            holder.layoutSplits.removeAllViews();
            holder.layoutSplitsDivider.removeAllViews();

            OrderDetailSplitData sp = listSplitOrderDetails.get(holder.getAdapterPosition());

            // Weights give the title cell 2 parts and each split column 1 part. With 3 columns the
            // sum is 5, the title takes 2/5 of the width, and itemWeight is (5-2)/3 = 1 per
            // column.
            float weightSum = sp.getSplittedBill().size()+2;

            holder.layoutSplits.setMinimumHeight(60);
            holder.layoutSplits.setWeightSum(weightSum);
            LinearLayout.LayoutParams llpTemp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2);

            // An item assigned to at least one column gets the selected divider background on its
            // title and on its unassigned cells.
            int cellDividerRes = (sp.getSplitCount()>0)?R.drawable.split_cell_left_divider_selected:R.drawable.split_cell_left_divider_unselected;
            // row type 5 is drawn in brown
            boolean isSpecialRowType = (AndroidAppConstants.ORDER_SPLIT_ROWTYPE_TotalAmount == sp.getRowType());

            TextView orderTitle = new TextView(getActivity());
            orderTitle.setTextSize(textSize1);
            // Titles show the row's menu name. Item rows also show their formatted price total,
            // which the checked columns share.
            String blabel = sp.getMenuName();
            // row type 2 is an order item row
            if(sp.getRowType()==AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Data) {
                blabel = blabel+" ("+AppUtil.formatWithCurrency(sp.getPriceTotal(), currencyType)+")";
            }
            orderTitle.setText(blabel);
            orderTitle.setGravity(Gravity.CENTER_VERTICAL);
            orderTitle.setPadding(15, 5 ,5 ,5);
            // Summary and header titles are bold on the cell shape background, with the total
            // amount row in brown and the others in black.
            if(sp.getRowType()!=AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Data){
                orderTitle.setTypeface(null, Typeface.BOLD);
                orderTitle.setTextColor((isSpecialRowType)?getResources().getColor(R.color.brown): Color.BLACK);
                orderTitle.setBackgroundResource(R.drawable.cell_shape);
            }else if(sp.getRowType()==AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Data){
                orderTitle.setBackgroundResource(cellDividerRes);
                orderTitle.setTextColor(Color.BLACK);
            }else{
                orderTitle.setTextColor(Color.DKGRAY);
            }
            llpTemp.gravity= Gravity.CENTER;
            holder.layoutSplits.addView(orderTitle, llpTemp);

            float itemWeight = (weightSum - 2.0f)/sp.getSplittedBill().size();
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, itemWeight);
            llp.gravity = Gravity.CENTER;

            // row type 1 holds the split names
            boolean isSplitsLabelRow = (AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Header==sp.getRowType());
            ArrayList<String> splitLabels = null;
            if(isSplitsLabelRow){
                splitLabels = sp.getSplitLabels();
            }

            // One borderless CheckBox per split column. The tag "row~column" lets the click
            // listeners find the cell again; for example, "4~1" means row 4, second column.
            for(int i=0; i<sp.getSplittedBill().size(); i++){
                final CheckBox splitCheckBox = new CheckBox(SplitBillFragment.this.getContext());
                splitCheckBox.setEnabled(!orderSplitData.isPartialPaymentDone());
                // Header cells show the editable split name, and every other cell shows its column
                // amount in the configured currency.
                String lbl = (isSplitsLabelRow)?splitLabels.get(i):AppUtil.formatWithCurrency(sp.getSplittedBill().get(i), currencyType);
                splitCheckBox.setText(lbl);
                splitCheckBox.setTextSize(textSize2);

                // Removing the button drawable hides the tick box, so checked state is shown only
                // through the cell background.
                splitCheckBox.setButtonDrawable(0);

                splitCheckBox.setGravity(Gravity.CENTER);
                splitCheckBox.setTag(holder.getAdapterPosition()+"~"+i);
                holder.layoutSplits.addView(splitCheckBox, llp);

                // An item cell counts as checked whenever its stored amount is positive, so the
                // data, not the view, decides the state on every bind.
                if(sp.getRowType()==AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Data){
                    if(sp.getSplittedBill().get(i)>0){
                        splitCheckBox.setChecked(true);
                        splitCheckBox.setBackgroundResource(R.drawable.split_cell_selected_bg);
                        splitCheckBox.setTypeface(null, Typeface.BOLD);
                        splitCheckBox.setTextColor(Color.BLACK);
                    }else{
                        splitCheckBox.setBackgroundResource(cellDividerRes);
                        splitCheckBox.setTextColor(Color.BLACK);
                    }

                    splitCheckBox.setOnClickListener(splitDataClickListener);

                }else {
                    // Header cells open a rename dialog rather than toggling anything.
                    if(isSplitsLabelRow){
                        splitCheckBox.setTypeface(null, Typeface.BOLD);
                        splitCheckBox.setBackgroundResource(R.drawable.split_unchecked_border);
                        splitCheckBox.setTextColor(getResources().getColor(R.color.brown));
                        splitCheckBox.setOnClickListener(splitLblClickListener);
                    }else{
                        // Among the other summary rows only the tip row stays clickable, and it is
                        // enabled even after a partial payment. Tax, gratuity, delivery, discount,
                        // loyalty and total cells are display-only.
                        splitCheckBox.setBackgroundResource(R.drawable.split_unchecked_border);
                        splitCheckBox.setOnCheckedChangeListener(null);
                        // row type 3 is the tip row
                        if(sp.getRowType()==AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Tip) {
                            splitCheckBox.setOnClickListener(tipClickListener);
                            splitCheckBox.setEnabled(true);
                        }else{
                            splitCheckBox.setEnabled(false);
                        }
                        splitCheckBox.setTextColor((isSpecialRowType)?getResources().getColor(R.color.brown): Color.BLACK);
                    }
                }
            }

            //On UI we display horizontal lines with layoutSplitsDivider
            boolean showDividerLine = !(holder.getAdapterPosition() + 1 >= listSplitOrderDetails.size() || listSplitOrderDetails.get(holder.getAdapterPosition() + 1).getRowType() != AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Data);
		    if(showDividerLine){
                holder.layoutSplitsDivider.setVisibility(View.VISIBLE);

                float size = sp.getSplittedBill().size()+2;
                holder.layoutSplitsDivider.setWeightSum(size);
                LinearLayout.LayoutParams llpDivider = new LinearLayout.LayoutParams(0, 5, 2);

                // The row at position 0 uses the top divider style; later rows use the plain one.
                int res = (holder.getAdapterPosition() == 0)?R.drawable.split_row_divider_top:R.drawable.split_row_divider;
                View orderTitleD = new View(getActivity());
                orderTitleD.setBackgroundResource(res);
                holder.layoutSplitsDivider.addView(orderTitleD, llpDivider);

                // The divider strip repeats the cell row's weights at 5 px high, so its segments
                // line up under the title and each column.
                itemWeight = (size - 2.0f)/sp.getSplittedBill().size();
                llpDivider = new LinearLayout.LayoutParams(0, 5, itemWeight);
                for(int i=0; i< sp.getSplittedBill().size(); i++){
                    View splitCehckBoxD = new View(getActivity());
                    splitCehckBoxD.setBackgroundResource(res);                        //done for adding divider
                    holder.layoutSplitsDivider.addView(splitCehckBoxD, llpDivider);
                }
            }else{
                holder.layoutSplitsDivider.setVisibility(View.GONE);
            }
		}

		@Override
		public int getItemCount() {
			// Zero rows when there is no list.
			return (listSplitOrderDetails != null)?listSplitOrderDetails.size():0;
		}

		/**
		 * View holder used for containing all the view in list
		 */
		class SplitBillViewHolder extends RecyclerView.ViewHolder {
			/**
			 * Holds the cell strip and the divider strip that onBindViewHolder refills on every
			 * bind.
			 */
			LinearLayout layoutSplits;
			LinearLayout layoutSplitsDivider;
			public SplitBillViewHolder(View itemView) {
				super(itemView);
                layoutSplits = (LinearLayout) itemView.findViewById(R.id.layoutSplits);
                layoutSplitsDivider =  (LinearLayout) itemView.findViewById(R.id.layoutSplitsDivider);
			}
		}


        /**
         * Performs the same redistribution as splitDataClickListener, driven by a checked-state
         * change instead of a click: the item's price is divided evenly among its checked columns,
         * and then every summary row is recalculated.
         */
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                orderSplitData.setEquallySplit(false); //Here we are changing value in default split

                String[] tagKeys = buttonView.getTag().toString().split("~");
                int groupIndex = AppUtil.getIntValAtIndex(tagKeys, 0);
                int splitValueIndex = AppUtil.getIntValAtIndex(tagKeys, 1);

                OrderDetailSplitData orderSplitGroup = listSplitOrderDetails.get(groupIndex);
                if(!checked){
                    orderSplitGroup.getSplittedBill().set(splitValueIndex, 0f);
                }

                int splitByLength = orderSplitGroup.getSplittedBill().size();
                int everySplitCount = 0;
                for (int j=0;j<splitByLength ; j++) {
                    if(orderSplitGroup.getSplittedBill().get(j)>0){
                        everySplitCount++;
                    }
                }
                // The newly checked column still holds 0 when counted, so it is added by hand. For
                // example, item price 12 with columns [6,6,0] and the third column checked gives a
                // count of 3, so each column becomes 4.
                everySplitCount = (checked)?everySplitCount+1:everySplitCount;
                orderSplitGroup.setSplitCount(everySplitCount);

                float eachSplitAmt = orderSplitGroup.getPriceTotal()/everySplitCount;

                String splitTxt = "";
                for (int k=0;k<orderSplitGroup.getSplittedBill().size() ; k++) {
                    if( (checked && splitValueIndex==k) || (orderSplitGroup.getSplittedBill().get(k)>0) ){
                        orderSplitGroup.getSplittedBill().set(k, eachSplitAmt);
                    }

                    if(orderSplitGroup.getSplittedBill().get(k)>0){
                        splitTxt = splitTxt+k;
                    }
                }

                String ordrWithPriceSplit = orderSplitGroup.getMenuName()+"("+RestoAppCache.getAppConfig(context).getCurrencyType()+
                        orderSplitGroup.getPriceTotal()+"/"+everySplitCount+")";
                orderSplitGroup.setGroupByLabel(ordrWithPriceSplit);

                recalculateAllSplitTotals();
            }
        };

        /**
         * Opens UserInputDialog prefilled with the current split name. The entered name returns
         * through setSplitLabel with the same tag keys.
         */
        View.OnClickListener splitLblClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                final String[] tagKeys = view.getTag().toString().split("~");
                int groupIndex = AppUtil.getIntValAtIndex(tagKeys, 0);
                int splitValueIndex = AppUtil.getIntValAtIndex(tagKeys, 1);

                OrderDetailSplitData orderSplitGroup = listSplitOrderDetails.get(groupIndex);
                new UserInputDialog(getActivity(), SplitBillFragment.this, tagKeys).showDialog(orderSplitGroup.getSplitLabels().get(splitValueIndex));
            }
        };

        /**
         * Opens a tip dialog which allows user to enter the tip for the selected split
         */
        View.OnClickListener tipClickListener = new View.OnClickListener() {
            // A tip can be set only for a column whose item subtotal is positive. The dialog
            // receives that subtotal and the tip currently in the cell; the chosen amount comes
            // back through onApplyTip4CustomSplit to updateTip4Split.
            public void onClick(View view){
                final String[] tagKeys = view.getTag().toString().split("~");
                int groupIndex = AppUtil.getIntValAtIndex(tagKeys, 0);
                int splitValueIndex = AppUtil.getIntValAtIndex(tagKeys, 1);

                OrderDetailSplitData orderSplitGroup = listSplitOrderDetails.get(groupIndex);
                ArrayList<Float> subTotals = getSubTotalList();
                if(subTotals.get(splitValueIndex)>0){
                    showTipPopup = true;
                    float total =  subTotals.get(splitValueIndex);
                    float tipEntered = orderSplitGroup.getSplittedBill().get(splitValueIndex);
                    new TipDialog(getActivity(), SplitBillFragment.this, orderData, null, null, tipEntered, rootLayout, false, tagKeys, total, true).showDialog();
                }else{
                    new POSAlertDialog().showOkDialog(getActivity(), "Please first split the bill.");
                }
            }
        };

        /**
         * After check and unchecked the column data, we calculate all splitted table data total again by calling recalculateAllSplitTotals.
         */
        View.OnClickListener splitDataClickListener = new View.OnClickListener() {
            // A CheckBox has already toggled its state by the time onClick runs, so isChecked is
            // the new state. Unchecking zeroes the cell; the item's price is then divided evenly
            // across all checked columns. For example, 12 over [4,4,4] with the first column
            // unchecked gives [0,6,6].
            public void onClick(View view){
                orderSplitData.setEquallySplit(false);//Here we are changing value in default split

                String[] tagKeys = view.getTag().toString().split("~");
                int groupIndex = AppUtil.getIntValAtIndex(tagKeys, 0);
                int splitValueIndex = AppUtil.getIntValAtIndex(tagKeys, 1);

                OrderDetailSplitData orderSplitGroup = listSplitOrderDetails.get(groupIndex);
                boolean checked = ((CheckBox) view).isChecked();
                if(!checked){
                    orderSplitGroup.getSplittedBill().set(splitValueIndex, 0.0f);
                }

                int splitByLength = orderSplitGroup.getSplittedBill().size();
                int everySplitCount = 0;
                for (int j=0;j<splitByLength ; j++) {
                    if(orderSplitGroup.getSplittedBill().get(j)>0){
                        everySplitCount = everySplitCount+1;
                    }
                }
                everySplitCount = (checked)?everySplitCount+1:everySplitCount;
                orderSplitGroup.setSplitCount(everySplitCount);

                // When the last checked column is cleared the count is 0, but no column is
                // positive any more, so the result of this division is never stored and the row
                // stays all zero.
                float eachSplitAmt = orderSplitGroup.getPriceTotal()/everySplitCount;

                String splitTxt = "";
                for (int k=0;k<orderSplitGroup.getSplittedBill().size() ; k++) {
                    if( (checked && splitValueIndex==k) || (orderSplitGroup.getSplittedBill().get(k)>0) ){
                        orderSplitGroup.getSplittedBill().set(k, eachSplitAmt);
                    }

                    if(orderSplitGroup.getSplittedBill().get(k)>0){
                        splitTxt = splitTxt+k;
                    }
                }

                // The group label takes the form name(currency total/count), for example a price
                // of 12 over 3 columns.
                String ordrWithPriceSplit = orderSplitGroup.getMenuName()+"("+RestoAppCache.getAppConfig(context).getCurrencyType()+
                        orderSplitGroup.getPriceTotal()+"/"+everySplitCount+")";
                orderSplitGroup.setGroupByLabel(ordrWithPriceSplit);

                // Item amounts changed, so tax, gratuity, delivery, discount, loyalty and total
                // rows all need rebuilding from the new subtotals.
                recalculateAllSplitTotals();
            }
        };

        /**
         * Subtotals are computed once and shared. The order matters: tip and tax must be rebuilt
         * before discount and loyalty, and delivery before them as well, because those two read
         * the tip, tax and delivery rows; the total reads every row, so it comes last. When tips
         * are not split equally, the tip row keeps its hand-entered values.
         */
        public void recalculateAllSplitTotals(){
            ArrayList<Float> subTotals = getSubTotalList();
            if(orderSplitData.isSplitTipEqually()){
                setTip4AllSplits(subTotals);
            }
            calculateTaxEverySplit();                                         //Always do calculation in this sequence only
            calculateGratuityEverySplit(subTotals);
            setDeliveryCharges4AllSplits(subTotals);
            setDiscount4AllSplits(subTotals);
            setLoyaltyPointDiscount4AllSplits(subTotals);
            calculateTotalBill4EverySplit(subTotals);
            notifyDataSetChanged();
        }

        /**
         * Used for calculating TAX for every split. It calculates it as per split column with.
         */
        private void calculateTaxEverySplit() {
            // Tax applies to the full column subtotals when the config taxes gift purchases;
            // otherwise gift card items are left out. With a configured tax of 8, taxPer is 0.08,
            // so a column base of 25 gets 2.0 tax. The result replaces the tax row.
            ArrayList<Float> listOrderPrice;
            if(POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context))
                listOrderPrice = getSubTotalList();
            else
                listOrderPrice = getSubTotalList4Tax();

            // Each summary list is sized from the first row's column count, which assumes every
            // row has one value per split column.
            ArrayList<Float> taxes = new ArrayList<Float>(Collections.nCopies(listSplitOrderDetails.get(0).getSplittedBill().size(), 0.0f));
            float taxPer = (RestoAppCache.getAppConfig(context).getTax()/100.0f);

            for (int i = 0; i < listOrderPrice.size(); i++) {
                taxes.set(i, listOrderPrice.get(i)*taxPer);
            }

            listSplitOrderDetails.get(listSplitOrderDetails.size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_Tax).setSplittedBill(taxes);
        }


        /**
         * Each column's gratuity is the order gratuity scaled by the value findWhatPercentageOf
         * gives for that column's subtotal against the order total, read as a percent. For
         * example, a value of 40 with gratuity 10 gives 4. Columns with no items get 0.
         */
        private void calculateGratuityEverySplit(ArrayList<Float> subTotals) {
            ArrayList<Float> gratuityAmts = new ArrayList<Float>(Collections.nCopies(listSplitOrderDetails.get(0).getSplittedBill().size(), 0.0f));

            if(orderData.getGratuityAmt()>0){
                for (int i = 0; i < subTotals.size(); i++) {
                    float amt = (orderData.getGratuityAmt()*AndroidAppUtil.findWhatPercentageOf(subTotals.get(i), orderData.getTotalAmount()))/100;
                    amt = (subTotals.get(i)>0)?amt:0;
                    gratuityAmts.set(i, amt);
                }
            }
            listSplitOrderDetails.get(listSplitOrderDetails.size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_Gratuity).setSplittedBill(gratuityAmts);
        }

        /**
         * Used for calculating Discount for every split. It calculates it as per split column with.
         */
        private void setDiscount4AllSplits(ArrayList<Float> subTotals){
            // Shares the discount in proportion to each column's subtotal plus tax, delivery and
            // tip, against the bill without discount. For example, a column base of 30 on a bill
            // of 60 with a discount of 6 gets 3. Gratuity is not part of the base.
            ArrayList<Float> discountAmounts = new ArrayList<Float>(Collections.nCopies(listSplitOrderDetails.get(0).getSplittedBill().size(), 0.0f));

            if(discountAmt>0){
                ArrayList<Float> taxes = listSplitOrderDetails.get(listSplitOrderDetails.size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_Tax).getSplittedBill();
                ArrayList<Float> tips = listSplitOrderDetails.get(listSplitOrderDetails.size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_Tip).getSplittedBill();
                ArrayList<Float> deliveryCharges = listSplitOrderDetails.get(listSplitOrderDetails.size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_DeliveryCharges).getSplittedBill();
                for (int i = 0; i < subTotals.size(); i++) {
                    float everySplitPrice = subTotals.get(i)+taxes.get(i)+deliveryCharges.get(i)+tips.get(i);
                    discountAmounts.set(i, ((everySplitPrice)/orderData.getTotalBillWithoutDiscount())*discountAmt);
                }
            }
            listSplitOrderDetails.get(listSplitOrderDetails.size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_Discount).setSplittedBill(discountAmounts);
        }

        /**
         * Shares the applied loyalty amount the same way as the discount: the column's subtotal,
         * tax, delivery and tip, over the bill without discount, times the loyalty amount.
         */
        private void setLoyaltyPointDiscount4AllSplits(ArrayList<Float> subTotals){
            ArrayList<Float> loyaltyAmounts = new ArrayList<Float>(Collections.nCopies(listSplitOrderDetails.get(0).getSplittedBill().size(), 0.0f));

            if(orderData.getLoyaltiAmtApplied()>0){
                ArrayList<Float> taxes = listSplitOrderDetails.get(listSplitOrderDetails.size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_Tax).getSplittedBill();
                ArrayList<Float> tips = listSplitOrderDetails.get(listSplitOrderDetails.size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_Tip).getSplittedBill();
                ArrayList<Float> deliveryCharges = listSplitOrderDetails.get(listSplitOrderDetails.size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_DeliveryCharges).getSplittedBill();
                for (int i = 0; i < subTotals.size(); i++) {
                    float everySplitPrice = subTotals.get(i)+taxes.get(i)+deliveryCharges.get(i)+tips.get(i);
                    loyaltyAmounts.set(i, ((everySplitPrice)/orderData.getTotalBillWithoutDiscount())*orderData.getLoyaltiAmtApplied());
                }
            }
            listSplitOrderDetails.get(listSplitOrderDetails.size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_LPDiscount).setSplittedBill(loyaltyAmounts);
        }

        /**
         * Used for calculating Delivery Charges for every split. It calculates it as per split column with.
         */
        private void setDeliveryCharges4AllSplits(ArrayList<Float> subTotals){
            // Delivery charges are split by subtotal share of the order total. For example, a
            // column subtotal of 20 of a total of 50 with a delivery charge of 5 gets 2.
            ArrayList<Float> deliveryCharges = new ArrayList<Float>(Collections.nCopies(listSplitOrderDetails.get(0).getSplittedBill().size(), 0.0f));

            if(orderData.getDeliveryCharges()>0){
                for (int i = 0; i < subTotals.size(); i++) {
                    deliveryCharges.set(i, (subTotals.get(i)/orderData.getTotalAmount())*orderData.getDeliveryCharges());
                }
            }
            listSplitOrderDetails.get(listSplitOrderDetails.size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_DeliveryCharges).setSplittedBill(deliveryCharges);
        }

        /**
         * Used for calculating Tip Amount for every split. It calculates it as per split column with.
         */
        private void setTip4AllSplits(ArrayList<Float> subTotals){
            // The order tip is split evenly among columns that have items. For example, tip 9 with
            // subtotals [10,0,20] gives [4.5,0,4.5]. If no column has items, no share is ever
            // stored, so the row stays all zero.
            ArrayList<Float> tipAmounts = new ArrayList<Float>(Collections.nCopies(listSplitOrderDetails.get(0).getSplittedBill().size(), 0.0f));

            if(orderData.getTipAmount()>0){
                int count = 0;
                for (int i = 0; i < subTotals.size(); i++) {
                    if(subTotals.get(i)>0) {
                        count++;
                    }
                }

                float tipPerSplit = (orderData.getTipAmount()/count);
                for (int j = 0; j < subTotals.size(); j++) {
                    tipAmounts.set(j, (subTotals.get(j)>0)?tipPerSplit:0);
                }
            }
            listSplitOrderDetails.get(listSplitOrderDetails.size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_Tip).setSplittedBill(tipAmounts);
        }

    }//End of SplitByOrderAdapter


    /**
     * It is used for changing the split label
     * @param splitLbl
     * @param tagKeys
     */
    public void setSplitLabel(String splitLbl, String[] tagKeys){
        // Blank names are ignored. Only the header text changes, so a redraw is enough and no
        // totals are recalculated.
        if (!AppUtil.isBlank(splitLbl)) {
            int splitIndexPosition = AppUtil.getIntValAtIndex(tagKeys, 1);
            OrderDetailSplitData orderSplitGroup = orderSplitData.getListOrderDetailSplit().get(AppUtil.getIntValAtIndex(tagKeys, 0));
            orderSplitGroup.getSplitLabels().set(splitIndexPosition, splitLbl);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @param tip
     * @param tagKeys
     */
    public void updateTip4Split(float tip, String[] tagKeys) {
        // Turning off equal tips makes later full recalculations keep this hand-entered tip. Only
        // the total row is rebuilt here; the discount and loyalty rows keep the values from the
        // last full recalculation.
        orderSplitData.setSplitTipEqually(false);

        int splitIndexPosition = AppUtil.getIntValAtIndex(tagKeys, 1);
        OrderDetailSplitData orderSplitGroup = orderSplitData.getListOrderDetailSplit().get(AppUtil.getIntValAtIndex(tagKeys, 0));
        orderSplitGroup.getSplittedBill().set(splitIndexPosition, tip);

        calculateTotalBill4EverySplit(getSubTotalList());
        adapter.notifyDataSetChanged();
    }

    /**
     * Sums the tip row across all columns. The save handler stores this sum on the order as the
     * custom-split tip.
     */
    public float getTotalTip() {
        float totalTips = 0;
        ArrayList<Float> tips = orderSplitData.getListOrderDetailSplit().get(orderSplitData.getListOrderDetailSplit().size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_Tip).getSplittedBill();
        for (int i=0;i<tips.size();i++) {
            totalTips = totalTips+tips.get(i);
        }
        return totalTips;
    }

    /**
     * This method is used for calculating subtotal of list. It will maintain it in list
     * @return subtotal of every split
    */
    private ArrayList<Float> getSubTotalList() {
        // Adds item-row amounts column by column and skips the header and summary rows. For
        // example, item rows [4,4,4] and [0,6,6] give [4,10,10].
        ArrayList<OrderDetailSplitData> listSplitOrderDetails = orderSplitData.getListOrderDetailSplit();
        ArrayList<Float> subTotals =  new ArrayList<Float>(Collections.nCopies(listSplitOrderDetails.get(0).getSplittedBill().size(), 0.0f));

        for(OrderDetailSplitData orderSplitData: listSplitOrderDetails){
            if( AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Data != orderSplitData.getRowType()) {
                continue;
            }

            for(int size=orderSplitData.getSplittedBill().size(), index=0; index<size; index++) {
                float currentValue = subTotals.get(index);
                float nextValue = orderSplitData.getSplittedBill().get(index);
                subTotals.set(index, currentValue + nextValue);
            }
        }
        return subTotals;
    }

    /**
     * This method is used for calculating subtotal of list without gift card items. It will maintain it in list
     * @return taxable subtotal of every split
     */
    private ArrayList<Float> getSubTotalList4Tax() {
        // Same column sums as getSubTotalList, but gift card item rows are also skipped, giving
        // the base that calculateTaxEverySplit taxes when gift purchases are not taxed.
        ArrayList<OrderDetailSplitData> listSplitOrderDetails = orderSplitData.getListOrderDetailSplit();
        ArrayList<Float> subTotals =  new ArrayList<Float>(Collections.nCopies(listSplitOrderDetails.get(0).getSplittedBill().size(), 0.0F));

        for(OrderDetailSplitData orderSplitData: listSplitOrderDetails){
            if( AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Data != orderSplitData.getRowType() || orderSplitData.isGiftCardOrderDetail()) {
                continue;
            }

            for(int size=orderSplitData.getSplittedBill().size(), index=0; index<size; index++) {
                float currentValue = subTotals.get(index);
                float nextValue = orderSplitData.getSplittedBill().get(index);
                subTotals.set(index, currentValue + nextValue);
            }
        }
        return subTotals;
    }

    /**
     * Each column total is subtotal + tax + delivery + tip + gratuity − (discount + loyalty). For
     * example, 20 + 1.6 + 2 + 3 + 0 − (1 + 0) = 25.6. The save handler checks these values against
     * the order's custom-split total.
     */
    private void calculateTotalBill4EverySplit(ArrayList<Float> subTotals) {
        ArrayList<OrderDetailSplitData> listSplitOrderDetails = orderSplitData.getListOrderDetailSplit();
        ArrayList<Float> totals = new ArrayList<Float>(Collections.nCopies(listSplitOrderDetails.get(0).getSplittedBill().size(), 0.0f));
        ArrayList<Float> taxes = listSplitOrderDetails.get(listSplitOrderDetails.size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_Tax).getSplittedBill();
        ArrayList<Float> deliveryChrgs = listSplitOrderDetails.get(listSplitOrderDetails.size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_DeliveryCharges).getSplittedBill();
        ArrayList<Float> adhocDiscounts = listSplitOrderDetails.get(listSplitOrderDetails.size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_Discount).getSplittedBill();
        ArrayList<Float> loyaltiAmts = listSplitOrderDetails.get(listSplitOrderDetails.size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_LPDiscount).getSplittedBill();
        ArrayList<Float> tips = listSplitOrderDetails.get(listSplitOrderDetails.size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_Tip).getSplittedBill();
        ArrayList<Float> gratuityAmts = listSplitOrderDetails.get(listSplitOrderDetails.size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_Gratuity).getSplittedBill();

        for (int i = 0; i < totals.size(); i++) {
            float total  = subTotals.get(i)+taxes.get(i)+deliveryChrgs.get(i)+tips.get(i)+gratuityAmts.get(i);
            totals.set(i, total-(adhocDiscounts.get(i)+loyaltiAmts.get(i)));
        }
        listSplitOrderDetails.get(listSplitOrderDetails.size()-AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_TotalBill).setSplittedBill(totals);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Used for saving the calculation and placing dine in order
     *
     */
    public class UpdateOrderSplitTask extends LocServiceCommonTask {
        /**
         * Saves the edited split table in the background; any failure is logged and leaves the id
         * list null. On success the split tip is written onto the order and the real-time screen
         * opens with the new split order ids; otherwise the saved error message or a generic one
         * is shown.
         */
        boolean printReceipts;
        private ArrayList<Integer> setOrderIds4Splits;
        public UpdateOrderSplitTask(Activity actContext, boolean prtRecepts) {
            super(actContext, true);
            printReceipts = prtRecepts;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try{
                setOrderIds4Splits = new LocalOrderService(appContext).saveOrderSplitData(orderSplitData);
            }catch(Throwable e){
                errorMsg = e.getMessage();
                AppLoggingUtility.logError(appContext, e, CLASS_ID+"UpdateOrderSplitTask ");
                // On failure no split order ids are kept, so onPostExecute shows the error.
                setOrderIds4Splits = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void arg0) {
            try {
                super.onPostExecute(arg0);
                if(setOrderIds4Splits!=null) {
                    orderData.setTipAmount(orderSplitData.getTotalTipApplied());
                    NavigationUtil.navigate2RealTimeActivity(getActivity(), setOrderIds4Splits, true);
                } else {
                    new POSAlertDialog().showOkDialog(actContext, (!AppUtil.isBlank(errorMsg))?errorMsg:"Something went wrong. Please try again");
                }
            }catch(Throwable e){
                AppLoggingUtility.logError(appContext, e, CLASS_ID+"UpdateOrderSplitTask ");
            }
        }
    }

    /**
     * Used for getting all the data related to order.
     *
     */
    public class UpdateNoOfSplitTask extends LocServiceCommonTask {
        /**
         * Asks LocalOrderService for a table with noOfSplits columns for the order in progress,
         * passing the equal-split flag. On success the table replaces orderSplitData and is
         * rendered. On failure the progress dialog is closed here, since no render will run its
         * layout listener, and an ApplicationException's network-error flag goes to the alert.
         */
        private int noOfSplits;
        boolean isNetworkError;
        private OrderSplitData newSplitData;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        public UpdateNoOfSplitTask(Activity actContext, int noOfSplits) {
            super(actContext, false);
            this.noOfSplits = noOfSplits;
        }

        public UpdateNoOfSplitTask(Activity actContext, int noOfSplits, boolean showProgress) {
            super(actContext, showProgress);
            this.noOfSplits = noOfSplits;
        }

        @Override
        protected Void doInBackground(final Void... arg0) {
            try{
                int orderId = RestoAppCache.getAppState(appContext).getCurrentAppOrderIdInProgess();
                newSplitData = new LocalOrderService(appContext).updateNoOfSplits(orderId, noOfSplits, equallySplit);

            }catch(ApplicationException e){
                errorMsg = e.getMessage();
                AppLoggingUtility.logError(appContext, e, CLASS_ID+"GetOrderSplitDataTask ");
                newSplitData = null;
                isNetworkError = e.isNetworkError();
            }catch(Throwable e){
                errorMsg = e.getMessage();
                AppLoggingUtility.logError(appContext, e, CLASS_ID+"GetOrderSplitDataTask ");
                newSplitData = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void arg0) {
            try {
                super.onPostExecute(arg0);
                if(newSplitData!=null) {
                    orderSplitData = newSplitData;
                    renderOrderSplitData(orderSplitData, equallySplit);
                } else {
                    progressDialog.dismiss();
                    new POSAlertDialog().showOkDialog(actContext, (!AppUtil.isBlank(errorMsg))?errorMsg:"Something went wrong. Please try again", isNetworkError);
                }
            }catch(Throwable e){
                AppLoggingUtility.logError(appContext, e, CLASS_ID+"GetOrderSplitDataTask ");
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Only a positive answer to the split confirmation starts the save. The action is cleared
     * after any answer, so a later, unrelated dialog cannot trigger a save.
     */
    @Override
    public void onDialogButtonClicked(boolean buttonPressed) {
        if(buttonPressed){
            if(currentDialogAction==AndroidAppConstants.DIALOG_ACTION_SplitOrder){
                //Split the order
                new UpdateOrderSplitTask(getActivity(), printReceipts).execute();
            }
        }
        currentDialogAction=0;
    }

    @Override
    public void onApplyAdhocDiscount(float discountValue, String discountType) {
        //Not need to implement here

    }

    @Override
    public void onPaymentTokenCreated(String token, String lastFourDigit) {
        //Not need to implement here
    }

    /**
     * Reloads the current order and recalculates the splits
     */
    public void onOrderUpdated(){
        // Reloads the order and its effective discount, then requests a new table for the current
        // count through the progress-showing constructor. Calling the task directly skips
        // createNoOfSplits's same-count check, so the table is rebuilt even though the count did
        // not change.
        orderData = new AppService(getActivity()).getCurrentOrderInCache();
        discountAmt = (orderData.getAdhocDiscount()>0)?orderData.getAdhocDiscount():orderData.getDiscountAmt();
        new UpdateNoOfSplitTask(getActivity(), noOfSplitSelected, true).execute();
    }
}
