/*
 * Looks up a customer's past orders and lists them in a table, either by mobile number or, in
 * refund mode, by mobile number or payment id and/or an order date. Android inflates rootView in
 * onCreateView, then renderLayout (run from onActivityCreated) gets the view model, wires the
 * table and observes three LiveData streams. The search button calls
 * viewModel.findOrderHistoryByMobNo, and the results or an error come back through observers into
 * setData. Tapping a row opens a tracking web page, or in refund mode downloads the order and then
 * opens its detail screen. A date picked in the dialog is kept in currentSelectedDate until the
 * next result clears it.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.tableview.OrderHistoryTableAdapter;
import com.elvania.pos.client.ui.tableview.OrderHistoryTableViewListener;
import com.elvania.pos.client.ui.viewmodel.OrderHisotyByMobNoViewModel;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderListResponse4MobNo;
import com.evrencoskun.tableview.TableView;

import java.util.ArrayList;
import java.util.Date;

public class OrderHistoryByMobNoFragment extends CommonFragment implements DateTimePickerDialog.OnDateTimeSelectedListener {

    private final static String            CLASS_ID        = "InventorySummaryReportFragment: ";

    /**
     * The refund flag goes into the fragment arguments so it survives recreation; renderLayout
     * copies it into the view model, and every later mode check reads it from there.
     */
    static public OrderHistoryByMobNoFragment getInstance(boolean isRefundPayments) {
        OrderHistoryByMobNoFragment fragment = new OrderHistoryByMobNoFragment();
        Bundle args = new Bundle();
        args.putBoolean("isRefundPayments", isRefundPayments);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // renderLayout runs here, after onCreateView has set rootView, because every view lookup
        // in it goes through rootView.
        renderLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_history_by_mobno, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        // viewModel is already set at this point, since onActivityCreated runs before onResume.
        // The cast needs the host activity to be a CommonActivity4SetupWizard.
        super.onResume();
        ((CommonActivity4SetupWizard)getActivity()).setToolbarTitleWithLogo(getString(viewModel.isRefundPayments()?R.string.lblRefundPayment:R.string.lblSearchOrderHistoryByPhNo));
    }

    OrderHisotyByMobNoViewModel                                 viewModel;
    EditText                                                    etCustMobNo;
    TableView                                                   tblViewOrderHistory;
    OrderHistoryTableAdapter                                    historyTableAdapter;
    /**
     * Null means no date filter. It is set by onDateTimeSelected and reset whenever a search
     * result arrives.
     */
    Date                                                        currentSelectedDate                 = null;

    private void renderLayout() {
        viewModel= ViewModelProviders.of(this).get(OrderHisotyByMobNoViewModel.class);
        viewModel.setRefundPayments(getArguments().getBoolean("isRefundPayments"));

        // The table listener calls this with the OrderData of the tapped row. In refund mode the
        // order detail opens only later, when the downloaded-order LiveData fires.
        OnOrderSelectedCallback callback = data -> {
            if (viewModel.isRefundPayments()) {
                //Download Order
                viewModel.downloadOrder(data);
            } else {
                //Open order tracking page
                NavigationUtil.navigate2WebViewActivity(getActivity(), AndroidAppUtil.getTrackOrderURL(getActivity(), data.getOrderId()), "Order - "+data.getDisplayOrderId() );
            }
        };

        etCustMobNo = rootView.findViewById(R.id.etCustMobNo);
        Button btnFetchOrderHistory = rootView.findViewById(R.id.btnFindOrderHistory);
        if (viewModel.isRefundPayments()) {
            btnFetchOrderHistory.setText(R.string.lblSearchOrder);
            // Plain text input lets refund searches take a payment id as well as a number, as the
            // hint shows.
            etCustMobNo.setInputType(InputType.TYPE_CLASS_TEXT);
            etCustMobNo.setHint(R.string.msgHintMobNoPmtIntId);

            View tvDateVal = rootView.findViewById(R.id.tvOrderDate);
            // This fragment is passed as the listener with request code 0, so the picked date
            // comes back through onDateTimeSelected.
            tvDateVal.setOnClickListener(view -> new DateTimePickerDialog(getActivity(), OrderHistoryByMobNoFragment.this, 0, false, new Date()).showDialog());

        } else {
            rootView.findViewById(R.id.tvOrderDate).setVisibility(View.GONE);
            rootView.findViewById(R.id.tbLblDate).setVisibility(View.GONE);
            rootView.findViewById(R.id.tvLblOr).setVisibility(View.GONE);
        }
        tblViewOrderHistory = rootView.findViewById(R.id.tblViewOrderHistory);
        // Create TableView Adapter
        historyTableAdapter = new OrderHistoryTableAdapter(getActivity(), RestoAppCache.getAppConfig(getActivity()).getCurrencyType());
        tblViewOrderHistory.setAdapter(historyTableAdapter);
        tblViewOrderHistory.setTableViewListener(new OrderHistoryTableViewListener(tblViewOrderHistory, callback));

        // The view model outlives configuration changes, so any result it already holds fills the
        // table at once. With no result yet, the adapter gets null.
        setAdapter(viewModel.getData().getValue()!=null?viewModel.getData().getValue().getListOrders():null);

        // After each response the mobile-number field, the date label and the stored date are
        // cleared, so the next search starts empty.
        viewModel.getData().observe(getViewLifecycleOwner(), response -> {
            etCustMobNo.setText("");
            ((TextView) rootView.findViewById(R.id.tvOrderDate)).setText("");
            currentSelectedDate = null;
            setData(response);
        });

        // The dialog appears only for a non-blank message, but the table always resets to the
        // empty state. setData(null) also hides the wait indicator.
        viewModel.getErrorMessageLiveData().observe(getViewLifecycleOwner(), errorMessage-> {
            if (AppUtil.isNotBlank(errorMessage))
                new POSAlertDialog().showOkDialog(getActivity(), errorMessage);
            setData(null);
        });

        // Fires once downloadOrder has finished and opens the detail screen using the local app
        // order id.
        viewModel.getLiveDataOrderDownloaded().observe(getViewLifecycleOwner(), data-> {
            NavigationUtil.navigate2OrderDetailActivity(getActivity(), data.getAppOrderId());
        });

        btnFetchOrderHistory.setOnClickListener(view-> {
            // Normal mode needs a number. Refund mode needs a number or a date: for example, a
            // blank field with a picked date passes and searches with "" and that date.
            if (!viewModel.isRefundPayments() && AppUtil.isBlankCheckNullStr(etCustMobNo.getText().toString().trim())) {
                new POSAlertDialog().showOkDialog(getActivity(), "Enter customer mobile number");
                return;
            } else if (viewModel.isRefundPayments() && AppUtil.isBlankCheckNullStr(etCustMobNo.getText().toString().trim()) && currentSelectedDate==null) {
                new POSAlertDialog().showOkDialog(getActivity(), "Please Select or Enter customer mobile number to find order");
                return;
            }
            viewModel.findOrderHistoryByMobNo(etCustMobNo.getText().toString().trim(), currentSelectedDate);
            // Shown until setData hides it, which happens on either a response or an error.
            rootView.findViewById(R.id.ctrlWaitIndicator).setVisibility(View.VISIBLE);
            AndroidAppUtil.hideEditTextKeyboard(getActivity(), etCustMobNo);
        });


        // This link is visible only after setData saw a non-blank customer page URL, so a data
        // value exists when it is tapped.
        rootView.findViewById(R.id.tvCustPageLink).setOnClickListener(view-> NavigationUtil.navigate2WebViewActivity(getActivity(), viewModel.getData().getValue().getCustomerPageUrl(), "Customer Page"));

        rootView.findViewById(R.id.btnOpenCustomerPage).setOnClickListener(view-> NavigationUtil.navigate2WebViewActivity(getActivity(), viewModel.getData().getValue().getCustomerPageUrl(), "Customer Page"));

    }

    private void setData(OrderListResponse4MobNo response) {
        rootView.findViewById(R.id.ctrlWaitIndicator).setVisibility(View.GONE);
        setAdapter(response!=null?response.getListOrders():null);

        // Null, a missing list and an empty list all show "No orders found." instead of the table.
        if (response !=null && response.getListOrders()!=null && response.getListOrders().size()>0) {
            rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);

            tblViewOrderHistory.setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);

            TextView txtViewException = (TextView) rootView.findViewById(R.id.txtViewException);
            txtViewException.setText("No orders found.");
            tblViewOrderHistory.setVisibility(View.GONE);
        }

        // The customer page section, which holds both the link and the button, shows only when the
        // response carries a non-blank URL.
        if (response !=null && AppUtil.isNotBlank(response.getCustomerPageUrl())) {
            rootView.findViewById(R.id.layoutCustPage).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tvCustPageLink)).setText(response.getCustomerPageUrl());
        } else
            rootView.findViewById(R.id.layoutCustPage).setVisibility(View.GONE);
    }

    /**
     * Null is passed when there is no response yet or the search failed.
     */
    private void setAdapter(ArrayList<OrderData> orderData) {
        historyTableAdapter.setOrderList(orderData);
    }

    @Override
    public void onDateTimeSelected(Date selectedDateTime, int requestCode) {
        // Kept for the next search and shown formatted in the date label.
        currentSelectedDate = selectedDateTime;
        TextView tvDate = ((TextView) rootView.findViewById(R.id.tvOrderDate));
        tvDate.setText(DateUtil.getDateStr(getActivity(), currentSelectedDate));
        tvDate.setMovementMethod(new LinkMovementMethod());
    }
}
