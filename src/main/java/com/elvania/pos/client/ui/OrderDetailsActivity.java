/*
 * Shows one order's full details and the actions allowed on it. onCreate works out the order id,
 * and each reload runs a DownloadOrderTask: on resume, on a print broadcast, after rotation, after
 * a tip or status change, and after troubleshooting. Its onOrderDownloadComplete callback stores
 * orderData and partialPaymentList, builds the header and toolbar once per layout, then calls
 * intializeReviewOrderList to fill the item list, payment section, totals and buttons. Button
 * handlers open dialogs and record the pending question in currentDialogAction, so
 * onDialogButtonClicked can send the Yes or No answer to the matching background task. Two
 * handlers animate the print button labels until the next reload resets them.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.FeatureUtil;
import com.elvania.common.util.OrderUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.asynktasks.DownloadOrderTask;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.FileMasterService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.PartialPaymentService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.OrderResponse;
import com.elvania.pos.common.vo.PartialPaymentData;
import com.elvania.pos.common.vo.PrintReqResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends CommonActionBarActivity implements RestoCustomListener, PrinterSelectionCallback, AddTip2OrderDialog.OnAddTipAfterCloseOrderListener,
        DownloadOrderTask.DownloadOrderLisener, CommonInputDialog.onUserInputListener, RefundDialogFragment.OnPaymentRefundedCallback, TroubleshootingListener {

    /**
     * Prefix added to every log message written from this screen, so its entries can be picked out
     * of the shared log.
     */
    private static final String CLASS_ID = "OrderDetailsActivity: ";

    /**
     * Adapter rebuilt on each completed download. It stays null until the first download finishes,
     * which is why onClickPrtKitchenRcpBtn checks it before asking about failed kitchen prints.
     */
    ReviewOrderListBaseAdapter adapter;
    ListView listViewOrderDetails;
    /**
     * Replaced wholesale by every completed download and set to null in onDestroy. The click
     * handlers return early while it is null, so taps made before the first download, or after
     * teardown, do nothing.
     */
    OrderData orderData;
    /**
     * App-side order id read from the launching intent. It is passed to every DownloadOrderTask
     * and used by CancelOrderTask and the fax-time database update.
     */
    int orderId;
    /**
     * Created in onCreate, handed to the list adapter, and dismissed in onPause so it does not
     * outlive the visible screen.
     */
    PopupWindow infoPopupWindow = null;
    /**
     * Only read in onConfigurationChanged, where a popup that is still showing is re-shown with a
     * gravity that suits the new orientation.
     */
    PopupWindow currentPopupWindow = null;
    /**
     * One handler per print button, so each label animation can be started and cancelled on its
     * own.
     */
    Handler handler, handlerPrtKitchenRcp;
    Button btnPrintInvoice, btnPrtKitchenRcp;
    /**
     * Set to true by showPaymentInfo4WaiterOrder when a CS partial payment has settlement status
     * C. Nothing in this class sets it back to false, so once set it keeps the Add Tip button
     * hidden on later reloads of this activity.
     */
    boolean paymentSettled;
    /**
     * A non-null value means setupOrderFeatures has already run for the current layout.
     * onConfigurationChanged sets it to null so the next download rebuilds the header on the
     * freshly inflated layout.
     */
    View header;
    /**
     * Partial payments from the latest download. They drive the waiter-style payment lines, the
     * decision between the two payment renderers, and checkPaymentIsDone.
     */
    ArrayList<PartialPaymentData> partialPaymentList;
    /**
     * Currency prefix read once in setupOrderFeatures and put in front of every amount on screen.
     */
    String currencyType;

    /**
     * Cycles the invoice button label "Printing..." → "Printing." → "Printing.." → "Printing..."
     * every 500 ms. If the label has already been reset to the normal text, no branch matches, but
     * the runnable still reposts itself. It stops only when removeCallbacks runs in onPause or
     * intializeReviewOrderList.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (btnPrintInvoice.getText().toString().equals("Printing...")) {
                btnPrintInvoice.setText("Printing.");
            } else if (btnPrintInvoice.getText().toString().equals("Printing.")) {
                btnPrintInvoice.setText("Printing..");
            } else if (btnPrintInvoice.getText().toString().equals("Printing..")) {
                btnPrintInvoice.setText("Printing...");
            }
            // Reposts unconditionally, which is what keeps the animation running. Both places that
            // stop it call removeCallbacks with this same runnable instance.
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Same three-step label animation as above, for the kitchen-receipt button, driven by its own
     * handler.
     */
    Runnable runnable4PrintKitchenRcpt = new Runnable() {
        public void run() {
            if (btnPrtKitchenRcp.getText().toString().equals("Printing...")) {
                btnPrtKitchenRcp.setText("Printing.");
            } else if (btnPrtKitchenRcp.getText().toString().equals("Printing.")) {
                btnPrtKitchenRcp.setText("Printing..");
            } else if (btnPrtKitchenRcp.getText().toString().equals("Printing..")) {
                btnPrtKitchenRcp.setText("Printing...");
            }
            // Reposting on handlerPrtKitchenRcp rather than handler lets printReceipt and onPause
            // cancel this loop without touching the invoice animation.
            handlerPrtKitchenRcp.postDelayed(this, 500);
        }
    };

    /**
     * Local broadcast receiver for print results. Success and error are handled the same way: the
     * order is downloaded again, and the reload resets both print labels and refreshes per-item
     * print state. It is registered in onResume and unregistered in onPause, so results that
     * arrive while the screen is paused are not received.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // getAction is compared against the two actions added to the filter in onResume, so
            // any other action is ignored.
            if (intent.getAction().equals("prntSuccess")) {
                int orderId = OrderDetailsActivity.this.orderId;
                // Uses the same DownloadOrderTask arguments as onResume, so a reload started by a
                // print result behaves exactly like a normal refresh.
                new DownloadOrderTask(OrderDetailsActivity.this, OrderDetailsActivity.this, true, orderId, "N", "Y",
                        false, true).executeParallelly();
            } else if (intent.getAction().equals("prntError")) {
                int orderId = OrderDetailsActivity.this.orderId;
                new DownloadOrderTask(OrderDetailsActivity.this, OrderDetailsActivity.this, true, orderId, "N", "Y",
                        false, true).executeParallelly();
            }
        }
    };

    /**
     * Only resolves the order id, creates the handlers and popup, and looks up the list view.
     * Filling in the screen waits for the first download triggered in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_orderdetail_layout);
            // Falls back to 0 when the extra is absent, which the check below treats as invalid.
            orderId = getIntent().getIntExtra("appOrderId", 0);
            // An id of -1 means "the order currently in progress", read from the cached app state.
            // Example: the extra -1 with an in-progress id of 57 resolves to 57.
            orderId = orderId == -1 ? RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess() : orderId;

            // Clears the notification for this id before validation, so it runs even when the id
            // then turns out to be invalid.
            AndroidAppUtil.removeNotification(getApplicationContext(), orderId);

            // Any id of 0 or below closes the screen at once. Returning here also skips creating
            // the handlers and views below.
            if (orderId <= 0) {
                finish();
                return;
            }

            // Handlers created here are bound to the main thread's looper, so the label runnables
            // change views on the UI thread.
            handler = new Handler();
            handlerPrtKitchenRcp = new Handler();

            infoPopupWindow = new PopupWindow(this);
            listViewOrderDetails = findViewById(R.id.listViewOrderDetailList);
        } catch (Throwable ex) {
            AppLoggingUtility.logError(this, CLASS_ID + ex.getMessage() + " Error Occured while seeing order detail");
            new AppService(this).changeCurrentOIPId(0, null);
            AndroidToastUtil.showToast(this, "Unexpected order state occurred.. Order might be canceled");
            NavigationUtil.navigate2RealTimeActivity(this, true);
        }
    }

    /**
     * Needs orderData, so it is only called from onOrderDownloadComplete. An order whose
     * getOrderId is 0 or below keeps the generic "Order Details" title.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        String title = "Order Details";
        if (orderData.getOrderId() > 0) {
            title = "Order " + orderData.getDisplayOrderIdToShow();
        }
        setToolbarTitleWithLogo(title);
    }

    /**
     * Every return to the foreground downloads the order again, so changes made on other screens
     * (payment, status, tip) show up. The receiver is registered here to pair with the unregister
     * in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The same argument set is used at every reload point in this class. Completion is
            // reported through onOrderDownloadComplete.
            new DownloadOrderTask(this, this, true, orderId, "N", "Y", false, true).executeParallelly();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("prntSuccess");
            intentFilter.addAction("prntError");
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
        } catch (Throwable ex) {
            // The recovery matches onCreate: clear the in-progress id, show a toast, then go to
            // the real-time screen.
            AppLoggingUtility.logError(this, ex, CLASS_ID + "Error in Opening Order");
            new AppService(this).changeCurrentOIPId(0, null);
            AndroidToastUtil.showToast(this, "Unexpected order state occurred.. Order might be canceled");
            NavigationUtil.navigate2RealTimeActivity(this, true);
        }
    }

    /**
     * When the response holds exactly one printer and it is a PDF printer, the selection dialog is
     * skipped and PDF printing starts directly. Any other case shows the printer list.
     */
    @Override
    public void showPrinterSelectionDialog(PrintReqResponse response) {
        if (response.getPrinterList() != null && response.getPrinterList().size() == 1 && response.isPdfPrinter()) {
            printPdf(orderData.getOrderId(), response.getPrinterType());
        } else {
            new PrinterSelectionDialog(response, this).showDialog(this);
        }
    }

    /**
     * Callback from the printer selection dialog when a PDF printer is chosen. It passes the ids
     * through to printPdf.
     */
    @Override
    public void showPdfPrintSystemDialog(int orderId, String printerType) {
        printPdf(orderId, printerType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * One-time setup per inflated layout, called from onOrderDownloadComplete while header is
     * null. It finds the print buttons, applies role and config visibility, adds the list header
     * and footer, and fills the customer, address, time, comment and fax fields.
     */
    public void setupOrderFeatures() {
        btnPrintInvoice = findViewById(R.id.btnPrtRcp);
        btnPrtKitchenRcp = findViewById(R.id.btnPrtKitchenRcp);
        // Counts how many print buttons the config hides. On a phone for WT users, hiding both
        // removes the whole print row instead of the status button.
        int noOfPrintBtnsDisabled = 0;
        if (!POSAppConfigsUtil.isShowPrintInvoiceButton(getApplicationContext())) {
            btnPrintInvoice.setVisibility(View.GONE);
            noOfPrintBtnsDisabled++;
        }
        if(!POSAppConfigsUtil.isShowPrintKitchenReceiptButton(getApplicationContext())){
            noOfPrintBtnsDisabled++;
            btnPrtKitchenRcp.setVisibility(View.GONE);
        }

        // For WT users on a tablet the status button is always hidden. On a phone, if both print
        // buttons are off (count 2) the print row is hidden; otherwise the status button is
        // hidden.
        if ("WT".equalsIgnoreCase(RestoAppCache.getAppConfig(getApplicationContext()).getUserType())) {
            if (AndroidAppUtil.isTablet(this)) {
                findViewById(R.id.btnChangeOrdStatus).setVisibility(View.GONE);
            } else {
                findViewById(noOfPrintBtnsDisabled >= 2 ? R.id.layoutPrintBtns : R.id.btnChangeOrdStatus)
                        .setVisibility(View.GONE);
            }
        } else {
            // For other user types, an order with object id 0 or below that is not in OD gets the
            // change-status label. intializeReviewOrderList later appends the current status name
            // to it.
            if(orderData.getOrderObjId() <= 0 &&  !"OD".equalsIgnoreCase(orderData.getOrderStatus())){
                ((Button)findViewById(R.id.btnChangeOrdStatus)).setText(getResources().getString(
                        R.string.lblChangeOrderStatus));
            }
        }

        currencyType = RestoAppCache.getAppConfig(this).getCurrencyType();

        // The header is inflated without a parent and added as non-selectable. Once header is
        // non-null, later downloads skip this whole method.
        header = getLayoutInflater().inflate(R.layout.listview_orderdetail_header, null);
        listViewOrderDetails.addHeaderView(header, null, false);

        // The footer is added everywhere except on tablets in landscape, that is, on phones in
        // both orientations and on tablets in portrait.
        if (!AndroidAppUtil.isTablet(this) || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            View footer = getLayoutInflater().inflate(R.layout.listview_orderdetail_footer, null);
            listViewOrderDetails.addFooterView(footer, null, false);
        }

        // When the feature is on, external orders show their own source, orders with object id 0
        // or below show a fixed app name, and the rest hide the label. When the feature is off,
        // the label is always hidden.
        if(FeatureUtil.isShowExternalOrder(this)){
            if(orderData.isExternalOrder()){
                ((TextView) findViewById(R.id.tvOrderSource)).setText(orderData.getOrderSource());
            } else if(orderData.getOrderObjId() <= 0){
                ((TextView) findViewById(R.id.tvOrderSource)).setText("iMenu4u");
            }else{
                ((TextView) findViewById(R.id.tvOrderSource)).setVisibility(View.GONE);
            }
        }else{
            ((TextView) findViewById(R.id.tvOrderSource)).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.txtViewCustomerName)).setText(orderData.getCustomerName());
        ((TextView) findViewById(R.id.txtViewEmailId)).setText("Email: " + orderData.getEmailId());
        // On API 21 and above, the number is formatted with the "US" country code. Older devices
        // use the one-argument form, which applies the device locale. A blank number clears the
        // field in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!AndroidAppUtil.isBlank(orderData.getPhoneNumber())) {
                ((TextView) findViewById(R.id.txtViewPhoneNo)).setText(PhoneNumberUtils.formatNumber(orderData
                        .getPhoneNumber(), "US"));
            } else {
                ((TextView) findViewById(R.id.txtViewPhoneNo)).setText("");
            }
        } else {
            if (!AndroidAppUtil.isBlank(orderData.getPhoneNumber())) {
                ((TextView) findViewById(R.id.txtViewPhoneNo)).setText(PhoneNumberUtils.formatNumber(orderData
                        .getPhoneNumber()));
            } else {
                ((TextView) findViewById(R.id.txtViewPhoneNo)).setText("");
            }
        }

        // The phone code is appended in brackets only when both the number and the code are
        // present. Example: a number and code 12 give "…(Code - 12)".
        if (!AndroidAppUtil.isBlank(orderData.getPhoneNumber()) && !AppUtil.isBlankCheckNullStr(orderData.getPhoneCode())) {
            ((TextView) findViewById(R.id.txtViewPhoneNo)).append("(" + "Code - " + orderData.getPhoneCode() + ")");
        }

        // Both the address and the instructions are hidden only when there is no server address
        // id, no app address id and no description. Otherwise the address is shown, and the
        // instructions line shows only when it is not blank.
        if (orderData.getDeliveryAddressServerId() <= 0 && orderData.getAppDeliveryAddressId() <= 0 &&
                AndroidAppUtil.isBlank(orderData.getDeliveryAddressDesc())) {
            findViewById(R.id.txtViewDelAddress).setVisibility(View.GONE);
            findViewById(R.id.txtViewDelInstructions).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.txtViewDelAddress)).setText("Delivery Address: " + orderData.getDeliveryAddressDesc());

            TextView txtViewDelInstructions = findViewById(R.id.txtViewDelInstructions);
            txtViewDelInstructions.setText("Delivery Instructions: " + orderData.getDelAddressInstructions());
            txtViewDelInstructions.setVisibility(AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())?View.GONE:View.VISIBLE);
        }

        ((TextView) findViewById(R.id.txtViewOrderForFuture)).setText(getString("Y".equalsIgnoreCase
                (orderData.getAsapFlag()) ? R.string.lblOrderASAP : R.string.lblOrderFuture));

        ((TextView) findViewById(R.id.txtViewDelType)).setText(orderData.getDeliveryTypeDesc());
        ((TextView) findViewById(R.id.txtViewOrderNo)).setText("ORDER ID #" + orderData.getDisplayOrderIdToShow());

        // The pattern is passed through DateUtil, which returns the formatter used for both the
        // placed-on time and the delivery time lines.
        SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(getApplicationContext(), "dd MMM yyyy hh:mm a");
        ((TextView) findViewById(R.id.txtViewOrderCreateTime)).setText("Placed on: " + sdf.format(new Date(orderData.getOrderTime())));

        // Split into its own method because onItemSelected calls it again after a delay-time
        // change, without rebuilding the rest of the header.
        showExpDelTime();

        // The comments block is set explicitly in both branches, so a reused header never keeps
        // stale visibility.
        if (AppUtil.isNotBlank(orderData.getComments())) {
            findViewById(R.id.layoutOrderComments).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtViewOrderComments)).setText(orderData.getComments());
        }else{
            findViewById(R.id.layoutOrderComments).setVisibility(View.GONE);
        }

        // The button shows only when fax support is Y and the resend count is 3 or less.
        // onClickResendFax enforces the same limit again when tapped.
        Button btnResendFaxView = findViewById(R.id.btnResendFax);
        if ("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(getApplicationContext()).getFaxSupport()) && orderData.getFaxResendCount() <= 3) {
            btnResendFaxView.setVisibility(View.VISIBLE);
        } else {
            btnResendFaxView.setVisibility(View.GONE);
        }
    }

    /**
     * The label depends on delivery type: D gives "Dine In Time", T gives "Carry Out Time", and
     * any other type keeps "Delivery time". The large time field then shows the expected delivery
     * time, unless a pickup time applies.
     */
    private void showExpDelTime(){
        SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(getApplicationContext(), "dd MMM yyyy hh:mm a");
        String strDelTimeText = "Delivery time: ";
        if("D".equalsIgnoreCase(orderData.getDeliveryType())){
            strDelTimeText = "Dine In Time: ";
        }else if("T".equalsIgnoreCase(orderData.getDeliveryType())){
            strDelTimeText = "Carry Out Time: ";
        }
        ((TextView) findViewById(R.id.txtViewOrderDelTime)).setText(strDelTimeText + sdf.format(new Date(orderData.getExpDeliveryTime())));

        TextView tvExpOrderTime = findViewById(R.id.txtViewExpOrderTime);
        // This default uses the expected delivery time. The external-order and H branches below
        // overwrite it with the pickup time.
        tvExpOrderTime.setText(DateUtil.getTimeStr(getApplicationContext(), orderData.getExpDeliveryTime()));

        if(orderData.isExternalOrder()){
            TextView tvExpDelPickupTime = findViewById(R.id.tvExpDelPickupTime);
            // External orders with a positive pickup time show that time in both the pickup line
            // and the large time field. A pickup time of 0 or less hides the pickup line.
            if(orderData.getExpPickupTime() > 0){
                Date pickupTime = new Date(orderData.getExpPickupTime());
                tvExpDelPickupTime.setText("Expected Pickup Time: " + sdf.format(pickupTime));
                tvExpOrderTime.setText(DateUtil.getTimeStr(getApplicationContext(), pickupTime));
            }else{
                tvExpDelPickupTime.setVisibility(View.GONE);
            }

        }else if("H".equalsIgnoreCase(orderData.getDeliveryType()) &&
                RestoAppCache.getAppConfig(getApplicationContext()).getDeliveryTimeInMin() > 0){
            // For H orders with a configured delivery duration, pickup time = expected delivery
            // minus that many minutes. Example: delivery at 7:30 PM with 20 configured gives a
            // 7:10 PM pickup, shown in both places.
            TextView tvExpDelPickupTime = findViewById(R.id.tvExpDelPickupTime);
            // The line is made visible explicitly, because the method runs again after a delay
            // change and the line may have been hidden before.
            tvExpDelPickupTime.setVisibility(View.VISIBLE);
            Date pickupTime = DateUtil.minusMins(getApplicationContext(), orderData.getExpDeliveryTime(),
                RestoAppCache.getAppConfig(getApplicationContext()).getDeliveryTimeInMin());
            tvExpDelPickupTime.setText("Expected Pickup Time: " + sdf.format(pickupTime));
            tvExpOrderTime.setText(DateUtil.getTimeStr(getApplicationContext(), pickupTime));
        } else{
            // All remaining cases hide the pickup line, including H orders when the configured
            // minutes are 0.
            findViewById(R.id.tvExpDelPickupTime).setVisibility(View.GONE);
        }
    }

    /**
     * Payment section for orders with object id 0 or below that have no partial payments, or whose
     * payment status is D. It picks one of three states: zero total (prepaid by credit), a pending
     * status, or prepaid with a card, wallet or split description.
     */
    private void showPaymentInfo4CustOrders() {
        // The documents button is always hidden on this path. Attachments are only offered by
        // showPaymentInfo4WaiterOrder.
        findViewById(R.id.btnViewDocuments).setVisibility(View.GONE);
        // For external orders both lines are hidden up front. The prepaid branch below sets their
        // text but does not make them visible again, so they stay hidden. The one exception is the
        // gift-card line in the zero-total branch.
        if(orderData.isExternalOrder()){
            findViewById(R.id.txtViewPaymentRefNo).setVisibility(View.GONE);
            findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
        }

        // The gift-card line is built only when credit was applied and a code exists. It becomes a
        // blue clickable link to the card's history only when the restaurant owner is logged in.
        SpannableString pmtDescGiftCard = null;
        if (orderData.getCreditApplied() > 0 && AppUtil.isNotBlank(orderData.getAppliedGcCode())) {
            pmtDescGiftCard = new SpannableString("Gift Card" + "    " + AndroidAppUtil
                    .maskGiftCardByXXXX(orderData.getAppliedGcCode()) + "    " + AppUtil
                    .formatWithCurrency(orderData.getCreditApplied(), currencyType));

            if(AndroidAppUtil.isRestOwnerLoggedIn(getApplicationContext())){
                pmtDescGiftCard.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        NavigationUtil.navigate2GiftCardHistoryActivity(OrderDetailsActivity.this, orderData.getAppliedGcCode());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.BLUE);
                    }
                }, 0, pmtDescGiftCard.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // The total is rounded before the test. Example: 0.40 rounds to 0, so the order shows
        // PREPAID; 0.50 rounds to 1 and falls through to the status checks.
        if (Math.round(orderData.getTotalBill()) <= 0) {
            ((TextView) findViewById(R.id.txtViewPaymentStatus)).setText("PREPAID");
            findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
            findViewById(R.id.txtViewPaymentRefNo).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.txtViewPayComments)).setText("Payment done using Gift Card/Credit.");

            // Here the gift-card line is re-shown after being hidden above, with
            // LinkMovementMethod attached so the span's onClick receives taps.
            if (pmtDescGiftCard != null) {
                TextView txtViewPayCardInfo = findViewById(R.id.txtViewPayCardInfo);
                txtViewPayCardInfo.setVisibility(View.VISIBLE);
                txtViewPayCardInfo.setText(pmtDescGiftCard);
                txtViewPayCardInfo.setClickable(true);
                txtViewPayCardInfo.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            // Treated as pending when both the payment and refund status are blank, or either one
            // is N, or the payment status is E. Everything else counts as prepaid.
            if ((AppUtil.isBlank(orderData.getPaymentStatus()) && AppUtil.isBlank(orderData.getRefundStatus())) || "N".equals
                    (orderData.getPaymentStatus()) || "N".equals(orderData.getRefundStatus()) || "E".equals(orderData.getPaymentStatus())) {
                if(orderData.isExternalOrder()) {
                    ((TextView) findViewById(R.id.txtViewPaymentStatus)).setText("Payment information not available");
                } else {
                    ((TextView) findViewById(R.id.txtViewPaymentStatus)).setText("PAYMENT PENDING");

                    // The settlement note tells staff to collect payment. When a payment comment
                    // exists it is appended as the card failure reason.
                    String settlementDesc = "Please collect payment from customer at restaurant";
                    if (!AppUtil.isBlank(orderData.getPaymentComment())) {
                        settlementDesc += "\nCard Failure: " + orderData.getPaymentComment();
                    }
                    ((TextView) findViewById(R.id.txtViewPayComments)).setText(settlementDesc);
                }
                findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
                findViewById(R.id.txtViewPaymentRefNo).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.txtViewPaymentRefNo)).setText("REF " + orderData.getPaymentTransactionNo());
                ((TextView) findViewById(R.id.txtViewPaymentStatus)).setText("PREPAID");

                // Wallet description. When present it replaces the masked-card line below.
                String androidOrIosPayDesc = orderData.getAndroidOrIosPayDesc();
                SpannableStringBuilder pmtDescStrBuilder = new SpannableStringBuilder();
                // Each partial payment with a positive amount adds one line. Split payments are
                // numbered by their position in the list, and check payments add number and ID
                // lines.
                if (partialPaymentList != null && partialPaymentList.size() > 0) {

                    pmtDescStrBuilder.append("\n");
                    PartialPaymentService partialPaymentService = new PartialPaymentService(this);
                    for (PartialPaymentData partialPaymentData : partialPaymentList) {
                        if ("Y".equalsIgnoreCase(partialPaymentData.getSplitPayment()) && partialPaymentData
                                .getAmount() > 0) {
                            // indexOf gives the zero-based position, so the second of three
                            // entries reads "Split 2/3".
                            pmtDescStrBuilder.append("Split " + (partialPaymentList.indexOf(partialPaymentData) + 1)
                                    + "/" + partialPaymentList.size()
                                    + " By " + partialPaymentService.getPaymentSettelmentTypeInString(partialPaymentData
                                    .getPaymentSettlement(), partialPaymentData.getGiftCardNo(), partialPaymentData.getTag())
                                    + "    " + AppUtil.formatWithCurrency(partialPaymentData.getAmount(), currencyType))
                                    .append("\n");
                        } else if (partialPaymentData.getAmount() > 0) {
                            pmtDescStrBuilder.append("By " + partialPaymentService.getPaymentSettelmentTypeInString
                                    (partialPaymentData.getPaymentSettlement(), partialPaymentData.getGiftCardNo(),
                                            partialPaymentData.getTag()) + "    " + AppUtil.formatWithCurrency
                                    (partialPaymentData.getAmount(), currencyType))
                                    .append("\n");
                        }

                        // Check details are appended whether or not the amount line was added
                        // above, so a zero-amount check still shows its number and ID.
                        if ("CH".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())) {
                            pmtDescStrBuilder.append("\t Check Number: " + partialPaymentData.getCheque())
                                    .append("\n");
                            pmtDescStrBuilder.append("\t ID: " + partialPaymentData.getDiscription()).append(" - ").append(partialPaymentData.getIdentityCardNo())
                                    .append("\n\n");
                        }
                    }
                }

                TextView txtViewPayCardInfo = findViewById(R.id.txtViewPayCardInfo);
                // The amount on this line is the recalculated net total from OrderUtil, not the
                // raw getTotalBill value, so it matches the total row shown by showTotalBill.
                if (!AppUtil.isBlank(androidOrIosPayDesc)) {
                    pmtDescStrBuilder.append(androidOrIosPayDesc).append(" ").append(AppUtil
                            .formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(getApplicationContext(), orderData), RestoAppCache.getAppConfig(this).getCurrencyType()));
                } else {
                    pmtDescStrBuilder.append(!AppUtil.isBlank(orderData.getCardType()) ? orderData.getCardType().toUpperCase() : "Card")
                            .append(" ")
                            .append("XXXXXXXXXXXX ").append(orderData.getCardNumber());
                    pmtDescStrBuilder.append("  ").append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(getApplicationContext(), orderData), RestoAppCache.getAppConfig(this).getCurrencyType()));
                }

                // A refund status of D appends the refund amount after the payment line, using
                // currencyType and formatNumber.
                if ("D".equals(orderData.getRefundStatus())) {
                    pmtDescStrBuilder.append(" | Refund Amount : ").append(currencyType).append(" ").append(AppUtil.formatNumber(orderData
                            .getRefundAmt()));
                }

                // Appending the span into the builder keeps its ClickableSpan. The TextView needs
                // clickable plus LinkMovementMethod for the link to respond.
                if (pmtDescGiftCard != null) {
                    pmtDescStrBuilder.append("\n").append(pmtDescGiftCard);
                    txtViewPayCardInfo.setClickable(true);
                    txtViewPayCardInfo.setMovementMethod(LinkMovementMethod.getInstance());
                }
                txtViewPayCardInfo.setText(pmtDescStrBuilder);

                // A refund status of D shows the refund comments. Otherwise the payment comment is
                // used only when the built description is blank. A blank result hides the comments
                // line.
                String settlementDesc = "";
                if ("D".equals(orderData.getRefundStatus())) {
                    settlementDesc = orderData.getRefundComments();
                } else if (AppUtil.isBlank(pmtDescStrBuilder.toString())) {
                    settlementDesc = orderData.getPaymentComment();
                }
                if (AppUtil.isNotBlank(settlementDesc)) {
                    ((TextView) findViewById(R.id.txtViewPayComments)).setText(settlementDesc);
                } else {
                    findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Payment section for orders with an object id above 0, or local orders with partial payments
     * not in status D. onPaymentRefunded also calls it again. It lists each partial payment with
     * details per settlement type; without partial payments it falls back to a single line chosen
     * by the order's settlement type.
     */
    private void showPaymentInfo4WaiterOrder() {
        ((TextView) findViewById(R.id.txtViewPaymentStatus)).setText("PAYMENT PENDING");
        SpannableStringBuilder pmtDescStrBuilder = new SpannableStringBuilder();
        if (partialPaymentList != null && partialPaymentList.size() > 0) {
            ((TextView) findViewById(R.id.txtViewPaymentStatus)).setText("Payment Done");
            PartialPaymentService partialPaymentService = new PartialPaymentService(this);
            for (final PartialPaymentData partialPaymentData : partialPaymentList) {
                // The first CS payment with settlement status C sets paymentSettled. The
                // !paymentSettled test simply skips the check once the flag is already true.
                if ("CS".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())
                        && !paymentSettled && "C".equalsIgnoreCase(partialPaymentData.getSettlementStatus())) {
                    paymentSettled = true;
                }
                // Split payments produce a numbered line. Non-split payments with a positive
                // amount are formatted by settlement type below. Zero-amount payments add no
                // amount line.
                if ("Y".equalsIgnoreCase(partialPaymentData.getSplitPayment()) && partialPaymentData.getAmount() > 0) {
                    pmtDescStrBuilder.append("Split " + (partialPaymentList.indexOf(partialPaymentData) + 1) + "/" + partialPaymentList.size()
                            + " By " + partialPaymentService.getPaymentSettelmentTypeInString(partialPaymentData.getPaymentSettlement(),
                            partialPaymentData.getGiftCardNo(), partialPaymentData.getTag()) + "    " + AppUtil.formatWithCurrency(partialPaymentData.getAmount(), currencyType)).append("\n");
                } else if (partialPaymentData.getAmount() > 0) {
                    // Gift-card payments become a blue link to the card history for the restaurant
                    // owner. Other users get the same text without the link.
                    if ("GC".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())) {
                        if(AndroidAppUtil.isRestOwnerLoggedIn(getApplicationContext())){
                            SpannableString pmtGCAppliedDesc = new SpannableString("By " + partialPaymentService.getPaymentSettelmentTypeInString(partialPaymentData
                                    .getPaymentSettlement(), partialPaymentData.getGiftCardNo(), partialPaymentData.getTag()) + "    " + AppUtil
                                    .formatWithCurrency(partialPaymentData.getAmount(), currencyType) + "\n");
                            pmtGCAppliedDesc.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                    NavigationUtil.navigate2GiftCardHistoryActivity(OrderDetailsActivity.this,
                                            partialPaymentData.getGiftCardNo());
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(Color.BLUE);
                                }
                            }, 0, pmtGCAppliedDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            pmtDescStrBuilder.append(pmtGCAppliedDesc);
                        }else{
                            pmtDescStrBuilder.append("By " + partialPaymentService.getPaymentSettelmentTypeInString(partialPaymentData
                                    .getPaymentSettlement(), partialPaymentData.getGiftCardNo(), partialPaymentData.getTag()) + "    " + AppUtil
                                    .formatWithCurrency(partialPaymentData.getAmount(), currencyType) + "\n");
                        }
                    } else if ("CS".equalsIgnoreCase(partialPaymentData
                            .getPaymentSettlement())) {
                        // The CS line can gain a "(Refund)" link for order managers. It appears
                        // when the paid minus refunded amount is not near 0 and the payment's sync
                        // flag is not Y. Example: paid 50, refunded 20 leaves 30, so the link
                        // shows; refunded 50 leaves 0, so it does not.
                        pmtDescStrBuilder.append("By " + partialPaymentService.getPaymentSettelmentTypeInString
                                (partialPaymentData.getPaymentSettlement(), partialPaymentData.getGiftCardNo(),
                                        partialPaymentData.getTag()) + "    " + AppUtil.formatWithCurrency
                                (partialPaymentData.getAmount(), currencyType));

                        if (AndroidAppUtil.isOrderManagerLoggedIn(getApplicationContext()) &&
                                !AndroidAppUtil.compareFloatNearBy(
                                        partialPaymentData.getAmountPaid() - partialPaymentData.getTotalAmtRefunded(), 0f)
                                && !"Y".equalsIgnoreCase(partialPaymentData.getSyncFlagPost2Cloud())) {
                            SpannableString pmtRefundDesc = new SpannableString(" (Refund)");
                            pmtRefundDesc.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                    // The refund dialog reports back through onPaymentRefunded,
                                    // which updates this same payment object and re-renders the
                                    // section.
                                    RefundDialogFragment.showDialog(getSupportFragmentManager(), partialPaymentData);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(Color.BLUE);
                                }
                            }, 0, pmtRefundDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            pmtDescStrBuilder.append(pmtRefundDesc);
                        }

                        // Refunds already made are appended to the same line before the line
                        // break.
                        if(partialPaymentData.getTotalAmtRefunded() > 0){
                            pmtDescStrBuilder.append(" | Refunded Amount:" + AppUtil.formatWithCurrency(partialPaymentData.getTotalAmtRefunded(), currencyType));
                        }
                        pmtDescStrBuilder.append("\n");
                    } else {
                        pmtDescStrBuilder.append("By " + partialPaymentService.getPaymentSettelmentTypeInString
                                (partialPaymentData.getPaymentSettlement(), partialPaymentData.getGiftCardNo(),
                                        partialPaymentData.getTag()) + "    " + AppUtil.formatWithCurrency
                                (partialPaymentData.getAmount(), currencyType))
                                .append("\n");
                    }
                }

                // Extra detail lines by settlement type: CH adds check number and ID, OC adds the
                // charge reference plus a masked card and amount, and CS adds the payment intent
                // reference.
                if ("CH".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())) {
                    pmtDescStrBuilder.append("\t Check Number: " + partialPaymentData.getCheque())
                            .append("\n");
                    pmtDescStrBuilder.append("\t ID: " + partialPaymentData.getDiscription())
                            .append(" - ")
                            .append(partialPaymentData.getIdentityCardNo())
                            .append("\n\n");
                } else if ("OC".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())) {
                    pmtDescStrBuilder.append("\t REF " + partialPaymentData.getPaymentChargeId())
                            .append("\n");
                    pmtDescStrBuilder.append("\t ");
                    // An empty card type shows as "Card". Only the last-four value from the
                    // payment is shown after the fixed mask.
                    pmtDescStrBuilder.append(!AppUtil.isBlank(partialPaymentData.getCardType())
                            ? partialPaymentData.getCardType().toUpperCase() : "Card")
                            .append(" ")
                            .append("XXXXXXXXXXXX ").append(partialPaymentData.getCardNoWithLast4Digit());
                    pmtDescStrBuilder.append("  ").append(AppUtil.formatWithCurrency(partialPaymentData.getAmount(),
                            RestoAppCache.getAppConfig(this).getCurrencyType()))
                            .append("\n\n");
                } else if ("CS".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())) {
                    pmtDescStrBuilder.append("\t REF " + partialPaymentData.getPaymentIntentId())
                            .append("\n");
                }
            }
        } else {
            // With no partial payments and a 100% discount, the status says so and every payment
            // detail view is hidden. Returning early also leaves the documents button untouched.
            if(isHundredPerDiscountApplied()){
                ((TextView) findViewById(R.id.txtViewPaymentStatus)).setText("100% Discount Applied");
                findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
                findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
                findViewById(R.id.btnViewDocuments).setVisibility(View.GONE);
                findViewById(R.id.txtViewPaymentRefNo).setVisibility(View.GONE);
                return;
            }
        }

        // Partial-payment lines go into the reference view, which becomes clickable and focusable
        // in touch mode so refund and gift-card links can be tapped. The card-info and comments
        // views are hidden.
        if (pmtDescStrBuilder.length() > 0) {
            TextView textView = findViewById(R.id.txtViewPaymentRefNo);
            textView.setClickable(true);
            textView.setFocusableInTouchMode(true);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(pmtDescStrBuilder);
            textView.setVisibility(View.VISIBLE);

            findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
            findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
        } else if ("CA".equalsIgnoreCase(orderData.getPmtSettlementType())) {
            ((TextView) findViewById(R.id.txtViewPaymentRefNo)).setText("By Cash    " + AppUtil.formatWithCurrency(OrderUtil
                    .getNetTotalBillRecalculated(getApplicationContext(), orderData), currencyType));
            // The CA fallback shows "By Cash" with the recalculated net total and hides the two
            // detail lines.
            findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
            findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
        } else if ("CH".equalsIgnoreCase(orderData.getPmtSettlementType())) {
            ((TextView) findViewById(R.id.txtViewPaymentRefNo)).setText("By Check    " + AppUtil
                    .formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(getApplicationContext(), orderData), currencyType));
            // The CH fallback reads "Check No", "ID Proof" and "ID No" from the additional-info
            // JSON. A missing key throws JSONException, which is logged and clears the detail
            // line.
            if (!AndroidAppUtil.isBlank(orderData.getPmtAdditionalInfo())) {
                String checkNum = null, idType = null, idNum = null;
                try {
                    JSONObject pmtAddInfoObj = new JSONObject(orderData.getPmtAdditionalInfo());
                    checkNum = String.valueOf(pmtAddInfoObj.get("Check No"));
                    idType = String.valueOf(pmtAddInfoObj.get("ID Proof"));
                    idNum = String.valueOf(pmtAddInfoObj.get("ID No"));
                    ((TextView) findViewById(R.id.txtViewPayCardInfo)).setText("Check No: " + checkNum + "\nID: " + idType + " - " + idNum);
                } catch (JSONException e) {
                    AppLoggingUtility.logError(getApplicationContext(), CLASS_ID + e.getMessage());
                    ((TextView) findViewById(R.id.txtViewPayCardInfo)).setText("");
                }
            } else {
                ((TextView) findViewById(R.id.txtViewPayCardInfo)).setText("");
            }
            findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
        } else if ("TC".equalsIgnoreCase(orderData.getPmtSettlementType())) {
            ((TextView) findViewById(R.id.txtViewPaymentRefNo)).setText("By Traveller Cheque     " + AppUtil
                    .formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(getApplicationContext(), orderData), currencyType));
            findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
            findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
        } else if ("GC".equalsIgnoreCase(orderData.getPmtSettlementType())) {
            if (!AndroidAppUtil.isBlank(orderData.getPmtAdditionalInfo())) {
                try {
                    // The GC fallback reads "GcCode" from the additional-info JSON and shows it
                    // masked, with the credit-based total rather than the recalculated net total.
                    JSONObject pmtAddInfoObj = new JSONObject(orderData.getPmtAdditionalInfo());
                    String gcCode = pmtAddInfoObj.getString("GcCode");
                    if (!AppUtil.isBlank(gcCode)) {
                        // keep the last 4 digits, mask the rest
                        String last4digit = gcCode.substring(gcCode.length() - 4, gcCode.length());
                        // Every digit before the last four becomes X. Example: "1234567890" gives
                        // "XXXXXX" + "7890". Non-digit characters in that part are left as they
                        // are.
                        String tempGcCodeStr = gcCode.substring(0, gcCode.length() - 4);
                        tempGcCodeStr = tempGcCodeStr.replaceAll("\\d", "X");
                        ((TextView) findViewById(R.id.txtViewPaymentRefNo)).setText("By Gift Card    " + tempGcCodeStr + last4digit + "  " +
                                AppUtil.formatWithCurrency(orderData.getTotalBill4Credit(), currencyType));
                    }
                } catch (JSONException e) {
                    // A parse error only logs; the reference line keeps whatever text the layout
                    // already had.
                    AppLoggingUtility.logError(getApplicationContext(), CLASS_ID + e.getMessage());
                }
            } else {
                ((TextView) findViewById(R.id.txtViewPaymentRefNo)).setText("By Gift Card    " + AppUtil
                        .formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(getApplicationContext(), orderData), currencyType));
            }
            findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
            findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
        } else if ("EC".equalsIgnoreCase(orderData.getPmtSettlementType())) {
            ((TextView) findViewById(R.id.txtViewPaymentRefNo)).setText("By External Credit Card     " + AppUtil
                    .formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(getApplicationContext(), orderData), currencyType));
            // The EC, PO and MP branches only differ in label text. Each shows the recalculated
            // net total and hides the two detail lines.
            findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
            findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
        } else if ("PO".equalsIgnoreCase(orderData.getPmtSettlementType())) {
            ((TextView) findViewById(R.id.txtViewPaymentRefNo)).setText("By Paid Online     " + AppUtil
                    .formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(getApplicationContext(), orderData), currencyType));
            findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
            findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
        } else if ("MP".equalsIgnoreCase(orderData.getPmtSettlementType())) {
            ((TextView) findViewById(R.id.txtViewPaymentRefNo)).setText("By M Pay     " + AppUtil
                    .formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(getApplicationContext(), orderData), currencyType));
            findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
            findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
        } else if ("CS".equalsIgnoreCase(orderData.getPmtSettlementType())) {
            // CS without partial-payment lines hides all three payment views, leaving only the
            // status text.
            findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
            findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
            findViewById(R.id.txtViewPaymentRefNo).setVisibility(View.GONE);
        }

        // Looks up files attached to this app order under type "ORD". With at least one file the
        // documents button opens the viewer; otherwise it is hidden.
        FileMasterService fileMasterService = new FileMasterService(getApplicationContext());
        ArrayList<String> fileList = fileMasterService.getFileList(orderData.getAppOrderId(), "ORD");
        if (fileList != null && fileList.size() > 0) {
            ((Button) findViewById(R.id.btnViewDocuments)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navgate2DocViewerActivity(orderData.getAppOrderId());
                }
            });
        } else {
            findViewById(R.id.btnViewDocuments).setVisibility(View.GONE);
        }
    }

    /**
     * Formatting and then parsing the total drops tiny float leftovers before the test. Example:
     * total 0 with a pre-discount total of 25 gives true; both 0 gives false, so an empty order
     * does not count as discounted.
     */
    private boolean isHundredPerDiscountApplied() {
        return AppUtil.parseFloat(AppUtil.formatNumber(orderData.getTotalBill())) <= 0 &&
                orderData.getTotalBillWithoutDiscount() > 0;
    }

    /**
     * Undoes what onResume and the print handlers set up: dismisses the popup, unregisters the
     * receiver, and stops both label loops so they do not keep running in the background.
     */
    @Override
    protected void onPause() {
        infoPopupWindow.dismiss();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
        handler.removeCallbacks(runnable);
        handlerPrtKitchenRcp.removeCallbacks(runnable4PrintKitchenRcpt);
        super.onPause();
    }

    /**
     * Hides cart-related menu items that do not apply on a details screen. The parent class
     * decides the rest.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_clear_order).setVisible(false);
        menu.findItem(R.id.action_review_order).setVisible(false);
        menu.findItem(R.id.action_home).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Runs after every download. It renders the payment section, adds any coupon row, builds the
     * adapter, shows totals, then works out which tip, pay, delay and print buttons to show, and
     * may ask who handles delivery.
     */
    private void intializeReviewOrderList(ArrayList<OrderDetailData> listOrdDetail, HashMap<Integer,
            ArrayList<OrderDetailOptionData>> ordDetailOptMap) {
        // With no order data there is nothing to show, so the screen closes.
        if (orderData == null) {
            finish();
            return;
        }

        // Orders in status OCL or CDS hide the whole payment section. Other statuses choose a
        // renderer below.
        if (!"OCL".equalsIgnoreCase(orderData.getOrderStatus()) && !
                "CDS".equalsIgnoreCase(orderData.getOrderStatus())) {
            if (orderData.getOrderObjId() <= 0) {
                // A local order (object id 0 or below) uses the waiter renderer only when it has
                // partial payments and its payment status is not D. Otherwise it uses the customer
                // renderer. Orders with an object id above 0 always use the waiter renderer.
                if (orderData.getOrderObjId() <= 0 && (partialPaymentList != null && partialPaymentList.size() > 0) &&
                        !"D".equalsIgnoreCase(orderData.getPaymentStatus())) {
                    showPaymentInfo4WaiterOrder();
                } else {
                    showPaymentInfo4CustOrders();
                }
            } else {
                showPaymentInfo4WaiterOrder();
            }
        } else {
            findViewById(R.id.layoutPaymentDetails).setVisibility(View.GONE);
        }

        // A non-monetary coupon is added to the downloaded list as a quantity-1 pseudo item, so it
        // appears among the order lines.
        if (!AndroidAppUtil.isBlank(orderData.getNonMonetoryCoupon())) {
            OrderDetailData detailData = new OrderDetailData();
            detailData.setOrderId(orderData.getAppOrderId());
            detailData.setItemName(orderData.getNonMonetoryCoupon());
            detailData.setMenuQuantity(1);
            detailData.setNonMonetoryCoupon(true);
            listOrdDetail.add(detailData);
        }

        // The last argument is true only for order type C. The list adapter is rebuilt from
        // scratch on each reload.
        adapter = new ReviewOrderListBaseAdapter(listOrdDetail, OrderDetailsActivity.this, OrderDetailsActivity.this, false,
                infoPopupWindow, false, true, ordDetailOptMap, "C".equalsIgnoreCase(orderData.getOrderType()));
        listViewOrderDetails.setAdapter(adapter);

        TextView txtViewLblTax = findViewById(R.id.txtViewLblTax);
        if (orderData.getTaxAmount() > 0) {
            txtViewLblTax.setText("Tax Amount (" + RestoAppCache.getAppConfig(this).getTax() + "%)");
        } else {
            txtViewLblTax.setVisibility(View.GONE);
        }

        displayOrderAmt();

        // Counts the visible tip and action buttons, starting at 1 for Add Tip. Example: tip
        // enabled, status OD, not settled, tip 0 → Add Tip stays (1) and No Tip adds 1 = 2. With
        // tip disabled, no pay and no delay buttons, it ends at 0 and the row is hidden.
        int noOfBtnsTobeShown = 1;
        View layoutTipBtns = findViewById(R.id.layoutTipBtns);

        if (!POSOrderConfigUtil.isApplyTipEnabled(this, orderData.getDeliveryType())) {
            findViewById(R.id.btnAddTip).setVisibility(View.GONE);
            findViewById(R.id.btnNoTip).setVisibility(View.GONE);
            noOfBtnsTobeShown = 0;
        } else {
            // Add Tip shows only for status OD before a cash settlement is found. Hiding it takes
            // back the starting count of 1.
            if (!paymentSettled && "OD".equalsIgnoreCase(orderData.getOrderStatus())) {
                findViewById(R.id.btnAddTip).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btnAddTip).setVisibility(View.GONE);
                noOfBtnsTobeShown--;
            }

            // No Tip shows for status OD when no tip has been recorded yet.
            if ("OD".equalsIgnoreCase(orderData.getOrderStatus()) && orderData.getTipAmount
                    () <= 0) {
                findViewById(R.id.btnNoTip).setVisibility(View.VISIBLE);
                noOfBtnsTobeShown++;
            } else {
                findViewById(R.id.btnNoTip).setVisibility(View.GONE);
            }
        }

        // Resetting the labels and removing the runnables here means any print animation stops on
        // every reload, which is how a print broadcast ends the "Printing" state.
        btnPrintInvoice.setText(getString(R.string.lblPrintInvoice));
        btnPrtKitchenRcp.setText(getString(R.string.lblPrintKitchenRcpt));
        try {
            handler.removeCallbacks(runnable);
            handlerPrtKitchenRcp.removeCallbacks(runnable4PrintKitchenRcpt);
        } catch (Throwable ex) {
            AppLoggingUtility.logError(this, ex, CLASS_ID + "intializeReviewOrderList: ");
        }

        findViewById(R.id.rootViewODFooter).setVisibility(View.VISIBLE);
        // The print row is made visible unless the user is WT on a phone with both print buttons
        // disabled by config.
        if (!"WT".equalsIgnoreCase(RestoAppCache.getAppConfig(getApplicationContext()).getUserType()) || AndroidAppUtil.isTablet(this)
                || POSAppConfigsUtil.isShowPrintInvoiceButton(getApplicationContext())
                || POSAppConfigsUtil.isShowPrintKitchenReceiptButton(getApplicationContext())) {
            findViewById(R.id.layoutPrintBtns).setVisibility(View.VISIBLE);
        }
        // For local orders not in OCL or OD, the status button shows the current status name. An
        // unlisted status code leaves the brackets empty.
        if (orderData.getOrderObjId() <= 0 && !"OCL".equalsIgnoreCase(orderData.getOrderStatus()) &&
                 !"OD".equalsIgnoreCase(orderData.getOrderStatus())) {
            Button btnChangeOrdStatus = findViewById(R.id.btnChangeOrdStatus);
            String statusNameStr = "";
            if ("OP".equalsIgnoreCase(orderData.getOrderStatus())) {
                statusNameStr = getString(R.string.lblOrderPlaced);
            } else if ("OPR".equalsIgnoreCase(orderData.getOrderStatus())) {
                statusNameStr = getString(R.string.lblOrderInProgress);
            } else if ("ORD".equalsIgnoreCase(orderData.getOrderStatus())) {
                statusNameStr = getString(R.string.lblOrderReady);
            } else if ("PFD".equalsIgnoreCase(orderData.getOrderStatus())) {
                statusNameStr = getString(R.string.lblDeliveryInProgress);
            } else if ("OCF".equalsIgnoreCase(orderData.getOrderStatus())) {
                statusNameStr = getString(R.string.lblOrderConfirmed);
            }

            btnChangeOrdStatus.setText(getResources().getString(
                    R.string.lblChangeOrderStatus) + "  " + "(" + statusNameStr + ")");

            // The Pay button needs all of these: not the notification app, not the owner, payment
            // status not D, a positive total, payment not yet covered, and not external.
            View payButton = findViewById(R.id.btnPay);
            if (!AndroidAppUtil.isNotificationApp() && !AndroidAppUtil.isRestOwnerLoggedIn(this) && !"D".equalsIgnoreCase(orderData.getPaymentStatus())
                    && orderData.getTotalBill() > 0 && !checkPaymentIsDone() && !orderData.isExternalOrder()) {
                payButton.setVisibility(View.VISIBLE);
                noOfBtnsTobeShown++;
            } else {
                payButton.setVisibility(View.GONE);
            }
        }

        // Order managers get the delay button on active, non-external orders. It raises the button
        // count.
        if(AndroidAppUtil.isOrderManagerLoggedIn(this) && !"OD".equalsIgnoreCase(orderData.getOrderStatus())
                && !"OCL".equalsIgnoreCase(orderData.getOrderStatus()) && !orderData.isExternalOrder()){
            findViewById(R.id.btnAddDelayTime).setVisibility(View.VISIBLE);
            noOfBtnsTobeShown++;
        } else{
            findViewById(R.id.btnAddDelayTime).setVisibility(View.GONE);
        }

        // For the restaurant owner both the tip row and the print row are hidden, whatever the
        // count says.
        if (AndroidAppUtil.isRestOwnerLoggedIn(this)) {
            if (layoutTipBtns != null) {
                layoutTipBtns.setVisibility(View.GONE);
            }
            findViewById(R.id.layoutPrintBtns).setVisibility(View.GONE);
        }else if(noOfBtnsTobeShown == 0 && layoutTipBtns != null){
            layoutTipBtns.setVisibility(View.GONE);
        }

        // A deliveryDoneBy of B asks who delivers. The answer goes to onDialogButtonClicked: Yes
        // sends "R", No sends "D". This runs on every reload while the value is still B.
        if ("B".equalsIgnoreCase(orderData.getDeliveryDoneBy())) {
            currentDialogAction = AndroidAppConstants.DIALOG_ACTION_SelectDeliveryOption;
            new POSAlertDialog(this).showDialog(this, getString(R.string.lblOrderDeliver),
                    getString(R.string.lblRestaurant), getString(R.string.lbliMenu4u));
        }

        // Re-evaluates Pay for every local order, including OD ones that the block above skipped.
        // Its result is what the button finally shows, but it does not change noOfBtnsTobeShown.
        if(orderData.getOrderObjId() <= 0){
            View payButton = findViewById(R.id.btnPay);
            if (!AndroidAppUtil.isNotificationApp() && !AndroidAppUtil.isRestOwnerLoggedIn(this) && !"D".equalsIgnoreCase(orderData.getPaymentStatus()) &&
                    orderData.getTotalBill() > 0  && !checkPaymentIsDone() && !orderData.isExternalOrder()) {
                payButton.setVisibility(View.VISIBLE);
            } else {
                payButton.setVisibility(View.GONE);
            }
        }
    }

    // Marks all partial payments as done and checks whether they cover the total bill
    private boolean checkPaymentIsDone() {
        // Example: bill 30 with payments 10 and 20 gives 30, which matches. compareFloatNearBy
        // absorbs float rounding, and the >= test also accepts overpayment.
        boolean result = false;
        float totalPmtMade = 0;
        for (PartialPaymentData partialPaymentData : partialPaymentList) {
            partialPaymentData.setPaymentDone(true);
            totalPmtMade = totalPmtMade + partialPaymentData.getAmount();
        }

        if(AndroidAppUtil.compareFloatNearBy(totalPmtMade, orderData.getTotalBill()) || (totalPmtMade >= orderData.getTotalBill())) {
            result = true;
        }
        return result || isHundredPerDiscountApplied();
    }

    /**
     * Local orders not in OD open the status-update dialog. Local OD orders ask for a cancel
     * comment, which arrives in onUserInputEntered. Orders with an object id above 0 get a yes/no
     * confirm that cancels with an empty comment.
     */
    public void onClickChangeStatusBtn(View view){
        if(orderData == null){
            return;
        }

        if(orderData.getOrderObjId() <= 0 && !"OD".equalsIgnoreCase(orderData.getOrderStatus())){
            NavigationUtil.navigateToOrderUpdateDialog(this, orderData.getOrderId(), orderData.getAppOrderId(),
                    orderData.getDisplayOrderId(), orderData.getOrderStatus());
        }else{
            if(orderData.getOrderObjId() <= 0){
                CommonInputDialog inputDialog = new CommonInputDialog(this, this, false, ACTION_CANCEL_ORDER,
                        0);
                inputDialog.showDialog("Cancel Order", null,
                        getString(R.string.lblHintOrdCancelComments), R.string.lblSubmit);
            }else {
                currentDialogAction = ACTION_CANCEL_ORDER;
                POSAlertDialog alertDialog = new POSAlertDialog(this);
                alertDialog.showDialog(this, null, "Cancel Order", "No");
            }
        }
    }

    /**
     * Adding a tip reports back through onTipAddedAfterCloseOrder, which reloads the order.
     */
    public void onClickAddTipBtn(View view) {
        if (orderData == null) {
            return;
        }
        AddTip2OrderDialog tip2OrderDialog = new AddTip2OrderDialog(this, orderData, this);
        tip2OrderDialog.showDialog();
    }

    /**
     * Records ACTION_NO_TIP so that a Yes in onDialogButtonClicked starts NoTipTask.
     */
    public void onClickNoTipBtn(View view) {
        if (orderData == null) {
            return;
        }
        currentDialogAction = ACTION_NO_TIP;
        POSAlertDialog alertDialog = new POSAlertDialog(this);
        alertDialog.showDialog(this, null, getResources().getString(R.string.lblNoTip),
                getResources().getString(R.string.lblCancel));
    }

    /**
     * Stores this order as the one in progress before opening the close-order screen, which then
     * works on that cached order.
     */
    public void onClickOfPayButton(View view) {
        if (orderData == null) {
            return;
        }

        new AppService(getApplicationContext()).changeCurrentOIPId(orderData.getAppOrderId(), orderData);
        NavigationUtil.navigateToCloseOrderActivity(this);
    }

    /**
     * A label starting with "Printing" is the in-progress marker. A second tap while it is
     * animating shows a toast instead of sending another print request.
     */
    public void onClickPrtRcpBtn(View view) {
        if (orderData == null) {
            return;
        }

        view.startAnimation(AndroidAppUtil.getClickAnimation());
        if ((btnPrintInvoice.getText().toString()).startsWith("Printing")) {
            AndroidToastUtil.showToast(this, "Print request is in progress...");
            return;
        }
        printReceipt("PTR", false);
    }

    /**
     * When the adapter reports items that failed to print in the kitchen, a dialog first asks
     * whether to include them. Yes prints with failed items, No prints normally; both go through
     * onDialogButtonClicked.
     */
    public void onClickPrtKitchenRcpBtn(View view){
        if(orderData == null){
            return;
        }
        view.startAnimation(AndroidAppUtil.getClickAnimation());
        if ((btnPrtKitchenRcp.getText().toString()).startsWith("Printing")) {
            AndroidToastUtil.showToast(this, "Print request is in progress...");
            return;
        }

        if(adapter != null && adapter.isPrintFailedItemsExists()){
            currentDialogAction = ACTION_PRT_FAILED_ITEMS;
            POSAlertDialog alertDialog = new POSAlertDialog(this);
            alertDialog.showDialog(this,
                    "Some items seems to be failed to print in kitchen. Please check.\nDo you want print these items also?", "Yes","No");
            return;
        }
        printReceipt("PTK", false);
    }

    /**
     * When OrderUtil says a receipt email is needed, the user is asked for an address instead of
     * printing; the entry goes to onUserInputEntered. Otherwise the matching button starts
     * animating and the print task runs.
     */
    private void printReceipt(String printType, boolean rePrintFailedItems){
        if (OrderUtil.showEmailInputForPrintReceipt(getApplicationContext(), orderData, printType)) {
            CommonInputDialog inputDialog = new CommonInputDialog(this, this, true, CUSTOMER_EMAIL_INPUT_FOR_RECEIPT,
                    0);
            inputDialog.showDialog("Send Receipt", orderData.getEmailId(), getString(R.string.lblEmailId), R.string.lblSend);
        } else {
            if("PTK".equalsIgnoreCase(printType)){
                btnPrtKitchenRcp.setText("Printing...");
                // Removing any pending callback before posting makes sure only one animation loop
                // runs per button, even if printing restarts while it is still running.
                handlerPrtKitchenRcp.removeCallbacks(runnable4PrintKitchenRcpt);
                handlerPrtKitchenRcp.postDelayed(runnable4PrintKitchenRcpt, 500);
            }else {
                btnPrintInvoice.setText("Printing...");
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 500);
            }
            // The print runs in parallel with other tasks. The animation started above keeps going
            // until onPause or the next reload resets the labels.
            new PrintReceiptTask(this, false, orderData.getAppOrderId(), orderData.getOrderId(), 0, false, "", "", 0,
                    false, printType, true, this, 0, null, rePrintFailedItems).executeParallelly();
        }
    }

    /**
     * A new delay time comes back through onItemSelected with ACTION_SetDelayTime, which redraws
     * only the time lines.
     */
    public void onClickAddDelayTimeBtn(View view){
        ChangeOrderDelayTimeDialog dialog = new ChangeOrderDelayTimeDialog(this, orderData, this);
        dialog.showDialog();
    }

    /**
     * Only the delay-time component is handled. Other selections reported through this listener
     * are ignored.
     */
    @Override
    public void onItemSelected(int actValue, int componentId, int position) {
        if (componentId == AndroidAppConstants.ACTION_SetDelayTime) {
            showExpDelTime();
        }
    }

    /**
     * Fills every amount row of the totals block, using the cart font size from config. Each
     * optional row is shown or hidden each time, because NoTipTask calls this again on the same
     * layout.
     */
    public void displayOrderAmt() {
        float fontSize = POSAppConfigsUtil.getFontSize4OrderCart(getApplicationContext());

        TextView txtViewOrderTotalAmount = findViewById(R.id.txtViewOrderTotalAmount);
        txtViewOrderTotalAmount.setText(currencyType + AppUtil.formatNumber(orderData.getTotalAmount()));
        txtViewOrderTotalAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        TextView txtViewLblTotalAmout = findViewById(R.id.txtViewLblTotalAmt);
        txtViewLblTotalAmout.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

        // The tax block depends on the configured rate. Inside it, a zero tax amount hides both
        // the value and the label, even though the layout stays visible.
        if (RestoAppCache.getAppConfig(this).getTax() > 0) {
            findViewById(R.id.taxAmtLayout).setVisibility(View.VISIBLE);

            TextView txtViewOrderTaxAmount = findViewById(R.id.txtViewOrderTaxAmount);
            TextView txtViewLblTax = findViewById(R.id.txtViewLblTax);
            if (orderData.getTaxAmount() <= 0) {
                txtViewOrderTaxAmount.setVisibility(View.GONE);
                txtViewLblTax.setVisibility(View.GONE);
            } else {
                txtViewOrderTaxAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                txtViewLblTax.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

                txtViewOrderTaxAmount.setText(currencyType + AppUtil.formatNumber(orderData.getTaxAmount()));
                txtViewLblTax.setText(getResources().getString(R.string.lblTaxWithPercentage,
                        RestoAppCache.getAppConfig(this).getTax()));
            }
        } else {
            findViewById(R.id.taxAmtLayout).setVisibility(View.GONE);
        }

        // CGST, SGST and service tax rows show whenever their configured rate is above 0, even if
        // this order's amount for them is 0.
        if (RestoAppCache.getAppConfig(this).getCgst() > 0) {
            findViewById(R.id.layoutCGSTAmount).setVisibility(View.VISIBLE);
            TextView tvCGSTAmount = findViewById(R.id.tvCGSTAmount);
            TextView tvLblCGST = findViewById(R.id.tvLblCGST);

            tvCGSTAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            tvLblCGST.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

            tvCGSTAmount.setText(currencyType + AppUtil.formatNumber(orderData.getCgstAmount()));
            tvLblCGST.setText(getResources().getString(R.string.lblCGST,
                    RestoAppCache.getAppConfig(this).getCgst()));
        } else {
            findViewById(R.id.layoutCGSTAmount).setVisibility(View.GONE);
        }

        if (RestoAppCache.getAppConfig(this).getSgst() > 0) {
            findViewById(R.id.layoutSGSTAmount).setVisibility(View.VISIBLE);
            TextView tvSGSTAmount = findViewById(R.id.tvSGSTAmount);
            TextView tvLblSGST = findViewById(R.id.tvLblSGST);

            tvSGSTAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            tvLblSGST.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

            tvSGSTAmount.setText(currencyType + AppUtil.formatNumber(orderData.getSgstAmount()));
            tvLblSGST.setText(getResources().getString(R.string.lblSGST,
                    RestoAppCache.getAppConfig(this).getSgst()));
        } else {
            findViewById(R.id.layoutSGSTAmount).setVisibility(View.GONE);
        }

        if (RestoAppCache.getAppConfig(this).getServiceTax() > 0) {
            findViewById(R.id.layoutServiceTax).setVisibility(View.VISIBLE);
            TextView tvServiceTax = findViewById(R.id.tvServiceTax);
            TextView tvLblServiceTax = findViewById(R.id.tvLblServiceTax);

            tvServiceTax.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            tvLblServiceTax.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

            tvServiceTax.setText(currencyType + AppUtil.formatNumber(orderData.getServiceTaxAmount()));
            tvLblServiceTax.setText(getResources().getString(R.string.lblServiceTax,
                    RestoAppCache.getAppConfig(this).getServiceTax()));
        } else {
            findViewById(R.id.layoutServiceTax).setVisibility(View.GONE);
        }

        // The delivery fee row is only for H orders that OrderUtil allows to show fees. A zero fee
        // on a non-external order shows a bold "FREE DELIVERY" label; on an external order it
        // hides both views.
        if ("H".equalsIgnoreCase(orderData.getDeliveryType()) && OrderUtil.showDeliveryFees(getApplicationContext(), orderData)) {


            TextView txtViewOrderHomeDelCharges = findViewById(R.id.txtViewOrderHomeDelCharges);
            txtViewOrderHomeDelCharges.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            TextView txtViewLblDelCharges = findViewById(R.id.txtViewLblDelCharges);
            txtViewLblDelCharges.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

            if (orderData.getDeliveryCharges() > 0) {
                txtViewOrderHomeDelCharges.setText(currencyType + AppUtil.formatNumber(orderData.getDeliveryCharges()));
            } else {
                if(!orderData.isExternalOrder()) {
                    txtViewLblDelCharges.setTypeface(null, Typeface.BOLD);
                    txtViewLblDelCharges.setText("FREE DELIVERY");
                    txtViewOrderHomeDelCharges.setText("");
                } else {
                    txtViewOrderHomeDelCharges.setVisibility(View.GONE);
                    txtViewLblDelCharges.setVisibility(View.GONE);
                }
            }
        } else {
            findViewById(R.id.layoutDelCharges).setVisibility(View.GONE);
        }

        // Any non-zero ad-hoc discount is shown with a leading "-". Its note, when present, is
        // added to the label in brackets.
        if(orderData.getAdhocDiscount() == 0){
        findViewById(R.id.layoutAdcDisc).setVisibility(View.GONE);
        }else{
            findViewById(R.id.layoutAdcDisc).setVisibility(View.VISIBLE);

            TextView txtViewAdcDisc = findViewById(R.id.txtViewAdcDisc);
            txtViewAdcDisc.setText("-" + currencyType + AppUtil.formatNumber(orderData.getAdhocDiscount()));
            txtViewAdcDisc.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            TextView txtViewLblAdcDisc = findViewById(R.id.txtViewLblAdcDisc);
            txtViewLblAdcDisc.setText("Other Discount" + (AppUtil.isNotBlank(orderData.getAdhocDiscountNote())
                    ? "(" + orderData.getAdhocDiscountNote() + ")" : ""));
            txtViewLblAdcDisc.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }

        // The coupon discount shows only when positive and allowed by OrderUtil. The coupon code,
        // when present, goes into the label.
        if (orderData.getDiscountAmt() > 0 && OrderUtil.showDiscount(getApplicationContext(), orderData)) {
            findViewById(R.id.layoutCouponDisAmt).setVisibility(View.VISIBLE);

            TextView txtViewOrderDiscountAmount = findViewById(R.id.txtViewOrderDiscountAmount);
            txtViewOrderDiscountAmount.setText("-" + currencyType + AppUtil.formatNumber(orderData.getDiscountAmt()));
            txtViewOrderDiscountAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            TextView txtViewLblCouponDiscount = findViewById(R.id.txtViewLblCouponDiscount);
            txtViewLblCouponDiscount.setText("Discount" + (!AppUtil.isBlank(orderData.getCouponCode())
                    ? "(" + "Coupon: " + orderData.getCouponCode()
                    + ")" : ""));
            txtViewLblCouponDiscount.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            ((TextView) findViewById(R.id.txtViewLblCouponDiscount)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        } else {
            findViewById(R.id.layoutCouponDisAmt).setVisibility(View.GONE);
        }

        // The loyalty discount follows the same rule: a positive amount and OrderUtil's
        // permission.
        if (orderData.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(getApplicationContext(), orderData)) {
            findViewById(R.id.layoutLPDisAmt).setVisibility(View.VISIBLE);
            TextView txtViewLoyalPointDiscount = findViewById(R.id.txtViewLoyalPointDiscount);
            txtViewLoyalPointDiscount.setText("-" + currencyType + AppUtil.formatNumber(orderData.getLoyaltiAmtApplied()));
            txtViewLoyalPointDiscount.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            ((TextView) findViewById(R.id.txtViewLblLPDiscount)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        } else {
            findViewById(R.id.layoutLPDisAmt).setVisibility(View.GONE);
        }

        if (orderData.getCardConvCharges() > 0) {
            findViewById(R.id.layoutConvFee).setVisibility(View.VISIBLE);
            TextView txtViewConvFeeAmt = findViewById(R.id.txtViewConvFeeAmt);
            txtViewConvFeeAmt.setText(currencyType + AppUtil.formatNumber(orderData.getCardConvCharges()));
            txtViewConvFeeAmt.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            TextView txtViewLblConvFee = findViewById(R.id.txtViewLblConvFee);
            // The label text comes from the order, built from the configured card fee and the
            // currency.
            txtViewLblConvFee.setText(orderData.getCardConvChargesDesc(RestoAppCache.getAppConfig(this).getCardConvFees(), currencyType));
            txtViewLblConvFee.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        } else {
            findViewById(R.id.layoutConvFee).setVisibility(View.GONE);
        }

        // The tip row shows when tips are allowed and either a tip exists or tip-in-cash is Y.
        // Example: cash Y and tip 0 shows "No Tip"; a tip of 5 shows the currency followed by the
        // formatted 5.
        if (OrderUtil.showTip(getApplicationContext(), orderData) && ((orderData.getTipAmount() != 0) || "Y".equals(orderData.getTipInCash()))) {
            findViewById(R.id.tipAmtLayout).setVisibility(View.VISIBLE);
            TextView txtViewTipAmount = findViewById(R.id.txtViewTipAmount);
            txtViewTipAmount.setText("Y".equals(orderData.getTipInCash()) && orderData.getTipAmount() <= 0 ? "No Tip" : currencyType + AppUtil.
                    formatNumber(orderData.getTipAmount()));
            txtViewTipAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            ((TextView) findViewById(R.id.txtViewLblTips)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

            // In the notification app, local orders may use a custom tip label from config instead
            // of the layout's default.
            if(AndroidAppUtil.isNotificationApp() && orderData.getOrderObjId() <= 0 &&
                    !AppUtil.isBlank(RestoAppCache.getAppConfig(this).getTipLabelName())){
                ((TextView) findViewById(R.id.txtViewLblTips)).setText(RestoAppCache.getAppConfig(this).getTipLabelName());
            }
        } else {
            findViewById(R.id.tipAmtLayout).setVisibility(View.GONE);
        }

        // Applied credit appears as a deduction only for local orders.
        if (orderData.getCreditApplied() > 0 && (orderData.getOrderObjId() <= 0)) {
            findViewById(R.id.creditAppliedLayout).setVisibility(View.VISIBLE);
            TextView txtViewCreditAppliedAmt = findViewById(R.id.txtViewCreditAppliedAmt);
            txtViewCreditAppliedAmt.setText("-" + currencyType + AppUtil.formatNumber(orderData.getCreditApplied()));
            txtViewCreditAppliedAmt.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            ((TextView) findViewById(R.id.txtViewLblCreditApplied)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        } else {
            findViewById(R.id.creditAppliedLayout).setVisibility(View.GONE);
        }

        // The total is drawn between the deductions and the service, small-order and gratuity
        // rows, using its own recalculation.
        showTotalBill();

        // Customer service charge, small-order fee and gratuity each show only when positive and,
        // for the first two, when OrderUtil allows them.
        if (OrderUtil.showCustomerServiceCharge(getApplicationContext(), orderData) && (orderData.getCustServiceCharge() > 0)) {
            findViewById(R.id.custServiceChargeLayout).setVisibility(View.VISIBLE);
            TextView tvCustServiceCharge = findViewById(R.id.tvCustServiceCharge);
            tvCustServiceCharge.setText(currencyType + AppUtil.formatNumber(orderData.getCustServiceCharge()));
            tvCustServiceCharge.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            ((TextView) findViewById(R.id.tvLblCustServiceCharge)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        } else {
            findViewById(R.id.custServiceChargeLayout).setVisibility(View.GONE);
        }

        if (OrderUtil.showDeliveryFees(getApplicationContext(), orderData) && (orderData.getUnderValueDeliveryCharge() > 0)) {
            findViewById(R.id.layoutSmallOrderFee).setVisibility(View.VISIBLE);
            TextView tvSmallOrderFee = findViewById(R.id.tvSmallOrderFee);
            tvSmallOrderFee.setText(currencyType + AppUtil.formatNumber(orderData.getUnderValueDeliveryCharge()));
            tvSmallOrderFee.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            ((TextView) findViewById(R.id.tvLblSmallOrderFee)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        } else {
            findViewById(R.id.layoutSmallOrderFee).setVisibility(View.GONE);
        }

        if (orderData.getGratuityAmt() > 0) {
            findViewById(R.id.gratuityLayout).setVisibility(View.VISIBLE);
            TextView tvGratuity = findViewById(R.id.tvGratuity);
            tvGratuity.setText(currencyType + AppUtil.formatNumber(orderData.getGratuityAmt()));
            tvGratuity.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            ((TextView) findViewById(R.id.tvLblGratuity)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        } else {
            findViewById(R.id.gratuityLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Uses OrderUtil's recalculated net total rather than getTotalBill, the same figure used in
     * the payment description lines.
     */
    public void showTotalBill(){
      float fontSize = POSAppConfigsUtil.getFontSize4OrderCart(getApplicationContext());
      TextView txtViewTotalBillAmount = findViewById(R.id.txtViewTotalBillAmount);
      txtViewTotalBillAmount.setText(currencyType + AppUtil.formatNumber(OrderUtil.getNetTotalBillRecalculated(getApplicationContext(), orderData)));
      txtViewTotalBillAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
      TextView txtViewLblTotalBill = findViewById(R.id.txtViewLblTotalBill);
      txtViewLblTotalBill.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    /**
     * With orderData cleared, click handlers that run after teardown hit their null check and
     * return.
     */
    @Override
    protected void onDestroy() {
        orderData = null;
        super.onDestroy();
    }

    /**
     * Routes a Yes or No answer by the action recorded when the dialog opened. Each branch resets
     * currentDialogAction to 0, so a later dialog's answer is not sent to the previous action.
     */
    @Override
    public void onDialogButtonClicked(boolean yesClicked) {
        if (yesClicked) {
            switch (currentDialogAction) {
                case ACTION_CANCEL_ORDER:
                    currentDialogAction = 0;
                    new CancelOrderTask(this, "").execute();
                    break;

                case ACTION_NO_TIP:
                    currentDialogAction = 0;
                    new NoTipTask(this).execute();
                    break;

                // The delivery choice: Yes (labelled restaurant) sends "R", while the No branch
                // below sends "D".
                case AndroidAppConstants.DIALOG_ACTION_SelectDeliveryOption:
                    currentDialogAction = 0;
                    new CommonActionBarActivity.UpdateDeliveryDoneByTask(this, true, orderData, "R").executeParallelly();
                    break;

                // Yes on the failed-items prompt reprints the kitchen receipt including the failed
                // items.
                case ACTION_PRT_FAILED_ITEMS:
                    currentDialogAction = 0;
                    printReceipt("PTK", true);
                    break;

                case ACTION_RESEND_FAX:
                    currentDialogAction = 0;
                    new ResendFaxTask(this).execute();
                    break;
            }
        }else {
            // No on the delivery prompt still records a choice. No on the failed-items prompt
            // still prints, just without the failed items. Any other No only clears the action.
            if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_SelectDeliveryOption){
                new CommonActionBarActivity.UpdateDeliveryDoneByTask(this, true, orderData, "D").executeParallelly();
            } else if(currentDialogAction == ACTION_PRT_FAILED_ITEMS){
                printReceipt("PTK", false);
            }
            currentDialogAction = 0;
        }
    }

    /**
     * A failed download leaves the screen as it was.
     */
    @Override
    public void onDownloadOrderFailed(String msg, boolean isCallAgin) {
    }

    /**
     * Re-inflates the layout on rotation and clears header, so the next download runs
     * setupOrderFeatures again and finds the new buttons and views. Until that download completes,
     * the button fields still point at the old layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.activity_orderdetail_layout);
        listViewOrderDetails = findViewById(R.id.listViewOrderDetailList);
        header = null;
        new DownloadOrderTask(this, this, true, orderId, "N", "Y", false, true).executeParallelly();
        // A popup that is showing is re-shown centred in landscape, and at the top centre in
        // portrait.
        if (currentPopupWindow != null && currentPopupWindow.isShowing()) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                currentPopupWindow.dismiss();
                currentPopupWindow.showAtLocation(currentPopupWindow.getContentView(), Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                currentPopupWindow.dismiss();
                currentPopupWindow.showAtLocation(currentPopupWindow.getContentView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // && binds tighter than ||, so a status-change result reloads whatever the result code,
        // while a delivery-status result reloads only on RESULT_OK.
        if (requestCode == AndroidAppConstants.REQUEST_CODE_ChangeOrderStatus || requestCode == AndroidAppConstants.REQUEST_CODE_ChangeDeliveryStatus && resultCode == Activity.RESULT_OK) {
            new DownloadOrderTask(this, this, true, orderId, "N", "Y", false, true).executeParallelly();
        }
    }

    /**
     * The tip dialog changed server-side data, so the whole order is downloaded again.
     */
    @Override
    public void onTipAddedAfterCloseOrder() {
        new DownloadOrderTask(this, this, true, orderId, "N", "Y", false, true).executeParallelly();
    }

    /**
     * A cancel comment starts CancelOrderTask with that text. An email entry sets the send flag
     * and address on orderData before SendEmail4ReceiptTask saves them.
     */
    @Override
    public void onUserInputEntered(String inputStr, int actionCode, int componentId) {
        if(actionCode == ACTION_CANCEL_ORDER){
            new CancelOrderTask(this, inputStr).execute();
        }else if(actionCode == CUSTOMER_EMAIL_INPUT_FOR_RECEIPT){
            orderData.setSendEmail("Y");
            orderData.setEmailId(inputStr);
            new SendEmail4ReceiptTask(this).executeParallelly();
        }
    }

    @Override
    public void onUserInputCancelled(int inputId) {
    }

    /**
     * Cancels the order through the local order service off the UI thread. The exception message,
     * if any, becomes the error text, and the network flag is passed on to the error dialog.
     */
    public class CancelOrderTask extends LocServiceCommonTask {
        boolean result, isNetworkError;
        String ordCancelComments;

        public CancelOrderTask(Activity activity, String ordCancelComments) {
            super(activity, true);
            this.ordCancelComments = ordCancelComments;
        }

        @Override
        protected Void doInBackground(Void... x) {
            try {
                // Uses the outer activity's orderId, not orderData, so it works even if a reload
                // replaced orderData in the meantime.
                result = new LocalOrderService(actContext).cancelOrder(orderId, ordCancelComments);
            } catch (ApplicationException ex) {
                this.errorMsg = ex.getMessage();
                AppLoggingUtility.logError(appContext, ex, CLASS_ID + "CancelOrderTask");
                isNetworkError = ex.isNetworkError();
            } catch (Throwable ex) {
                this.errorMsg = ex.getMessage();
                AppLoggingUtility.logError(appContext, ex, CLASS_ID + "CancelOrderTask");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void x) {
            try {
                super.onPostExecute(x);
                // Success only shows a message. The screen is not reloaded here, so it shows the
                // old status until the next refresh.
                if (result) {
                    new POSAlertDialog().showOkDialog(actContext, "Order has been cancelled successfully.");
                } else {
                    currentDialogAction = 0;
                    new POSAlertDialog().showOkDialog(actContext,
                            !AppUtil.isBlank(errorMsg) ? errorMsg : "Error occurred while cancelling order. Please try again...", isNetworkError);
                }
            } catch (Throwable ex) {
                AppLoggingUtility.logError(appContext, ex, CLASS_ID + "CancelOrderTask");
            }
        }
    }

    /**
     * Records "no tip" for this order by applying a tip of 0 with flag "Y".
     */
    public class NoTipTask extends LocServiceCommonTask {
        boolean result, isNetworkError;
        float tip;

        public NoTipTask(Activity activity) {
            super(activity, true);
        }

        @Override
        protected Void doInBackground(Void... x) {
            try {
                // Uses the app order id from the current orderData, read on the background thread.
                result = new LocalOrderService(appContext).applyTip(orderData.getAppOrderId(), 0, "Y");
            } catch (ApplicationException ex) {
                this.errorMsg = ex.getMessage();
                AppLoggingUtility.logError(appContext, ex, CLASS_ID + "NoTipTask");
                result = false;
                isNetworkError = ex.isNetworkError();
            } catch (Throwable ex) {
                this.errorMsg = ex.getMessage();
                AppLoggingUtility.logError(appContext, ex, CLASS_ID + "NoTipTask");
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void x) {
            try {
                super.onPostExecute(x);
                if (result) {
                    // On success the local copy is updated and only the totals block is redrawn,
                    // instead of downloading the order again.
                    orderData.setTipAmount(0);
                    displayOrderAmt();
                    new POSAlertDialog().showOkDialog(OrderDetailsActivity.this,
                            "No Tip marked for this order successfully.");
                } else {
                    new POSAlertDialog().showOkDialog(OrderDetailsActivity.this,
                            AppUtil.isBlank(errorMsg) ? "Tip couldn't update. Please try again." : errorMsg, isNetworkError);
                }

            } catch (Throwable ex) {
                AppLoggingUtility.logError(appContext, ex, CLASS_ID + "ApplyTipTask");
            }
        }
    }

    /**
     * Handles every download. It clears the cached current order, keeps the new data, builds the
     * header once per layout, and marks the notification as seen for blank, NR or RC statuses. It
     * also logs a "seen" audit entry for local orders, then renders.
     */
    @Override
    public void onOrderDownloadComplete(OrderResponse orderResponse, boolean splitView) {
        (new AppService(this)).setCurrentOrderInCache(null, null);
        orderData = orderResponse.orderData;
        partialPaymentList = orderResponse.listPartialPmts;
        // header is null on first load and after rotation; later reloads keep the existing header
        // views, so their customer and address text is not rebuilt.
        if (header == null) {
            setupOrderFeatures();
            setupToolbar();
        }

        // Moves a not-yet-seen notification status to SE. Orders already in other states are left
        // as they are.
        if(AppUtil.isBlank(orderData.getOrderNotificationStatus()) || "NR".equalsIgnoreCase
                (orderData.getOrderNotificationStatus()) || "RC".equalsIgnoreCase(orderData.getOrderNotificationStatus())) {
            (new OrderService(this)).changeOnlineOrderNotifyStatus(orderData.getOrderId(), "SE", orderData.isExternalOrder());
        }
        if(orderData.getOrderObjId() <= 0){
            (new DeviceAuditService(this)).createDeviceAuditEntry("Order "+orderData.getDisplayOrderId()+" Seen.", "O",
                    orderData.getOrderId(), "I");
        }
        // Only the first category group's details go to the list; ordDetailOptMap supplies the
        // options per detail.
        intializeReviewOrderList(orderResponse.listCatGroups.get(0).getListOrderDetails(), orderResponse.ordDetailOptMap);
    }

    /**
     * Adds the refunded amount to the payment's running total, then redraws only the waiter
     * payment section. Example: refunded 10 before plus 5 now gives 15.
     */
    @Override
    public void onPaymentRefunded(PartialPaymentData partialPayment, PartialPaymentData refundDetails) {
        partialPayment.setTotalAmtRefunded(partialPayment.getTotalAmtRefunded() + refundDetails.getAmount());
        showPaymentInfo4WaiterOrder();
        new POSAlertDialog().showOkDialog(OrderDetailsActivity.this, AppUtil.formatWithCurrency(refundDetails.getAmount(),
                currencyType) + " refunded successfully.");
    }

    /**
     * Payment tokens are not used on this screen.
     */
    @Override
    public void onPaymentTokenCreated(String paymentToken, String paymentMode) {

    }

    /**
     * Codes stored in currentDialogAction and used as switch labels in onDialogButtonClicked. They
     * must stay distinct from each other and from DIALOG_ACTION_SelectDeliveryOption.
     */
    private final int ACTION_CANCEL_ORDER = 20;
    private final int ACTION_NO_TIP = 30;
    private final int ACTION_RESEND_FAX = 65;
    private final int ACTION_PRT_FAILED_ITEMS = 56;

    /**
     * Action code given to the email input dialog and checked in onUserInputEntered.
     */
    private final int CUSTOMER_EMAIL_INPUT_FOR_RECEIPT = 62;

    /**
     * Saves the send-receipt-email flag and address set on orderData, then reports the result with
     * a toast.
     */
    public class SendEmail4ReceiptTask extends LocServiceCommonTask {
        boolean sucess = false;

        public SendEmail4ReceiptTask(Activity activity) {
            super(activity, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any failure leaves sucess false and keeps the exception message for the toast.
                sucess = new LocalOrderService(appContext).setSendReceiptEmailFlag(orderData);
            } catch (Throwable ex) {
                this.errorMsg = ex.getMessage();
                AppLoggingUtility.logError(appContext, ex, CLASS_ID + "SendEmail4ReceiptTask ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void x) {
            // Skips all UI work when the activity has already been destroyed while the task ran.
            if (AndroidAppUtil.isActivityDestroyed(actContext))
                return;
            try {
                super.onPostExecute(x);
                if (sucess) {
                    Toast.makeText(actContext, "Receipt has been sent successfully.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(actContext, !AndroidAppUtil.isBlank(errorMsg) ? errorMsg : "Error occured while sending receipt. Please try again",
                            Toast.LENGTH_LONG).show();
                }
            } catch (Throwable ex) {
            }
        }
    }

    /**
     * Tapping above 3 resends hides the button with a message. Otherwise a resend is offered only
     * when the last send was more than 8 minutes ago. Example: 10 minutes since the last send asks
     * for confirmation; 5 minutes shows the wait dialog.
     */
    public void onClickResendFax(View view){
        if(orderData == null){
            return;
        }

        if (orderData.getFaxResendCount() > 3) {
            findViewById(R.id.btnResendFax).setVisibility(View.GONE);
            Toast.makeText(OrderDetailsActivity.this, "You can not send fax more than 3 times. Please contact to the " +
                    "concern person.", Toast.LENGTH_LONG).show();
        } else {
            // A last-send time of 0 or less shows the wait toast rather than the confirm dialog.
            if (orderData.getLastFaxSendTime() > 0) {
                long chkTIme = new Date().getTime();
                long diffInTime = DateUtil.getDiffInMin(chkTIme, orderData.getLastFaxSendTime());

                // The confirm dialog records ACTION_RESEND_FAX, so Yes in onDialogButtonClicked
                // starts ResendFaxTask.
                if (diffInTime > 8) {
                    view.startAnimation(AndroidAppUtil.getClickAnimation());
                    currentDialogAction = ACTION_RESEND_FAX;
                    POSAlertDialog alertDialog = new POSAlertDialog(OrderDetailsActivity.this);
                    alertDialog.showDialog(OrderDetailsActivity.this, "You can send fax only 3 times.\nDo you want to resend fax ?", "Yes","No");
                } else {
                    POSAlertDialog alertDialog = new POSAlertDialog(OrderDetailsActivity.this);
                    alertDialog.showOkDialog(OrderDetailsActivity.this, "You cannot resend fax before 8 minutes. Please wait.");
                }
            } else {
                Toast.makeText(OrderDetailsActivity.this, "You cannot resend fax before 8 minutes. Please waite.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the order service to resend the fax for the selected restaurant. On success it updates
     * the count and send time in memory and in the local database, so the limits hold after a
     * reload.
     */
    public class ResendFaxTask extends LocServiceCommonTask {
        boolean result;

        public ResendFaxTask(Activity activity) {
            super(activity, true);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Takes the selected restaurant id from cached app state, so the fax goes out
                // under the restaurant currently chosen in the app.
                result = new OrderService(actContext).resendFax(orderData.getOrderId(), RestoAppCache.getAppState(OrderDetailsActivity.this)
                        .getSelectedRestoId());

            } catch (Throwable ex) {
                this.errorMsg = ex.getMessage();
                AppLoggingUtility.logError(appContext, ex, CLASS_ID + "ResendFaxTask");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void x) {
            try {
                super.onPostExecute(x);
                if (result) {
                    int count = orderData.getFaxResendCount();
                    // Pre-increment stores the new value. Example: a count of 2 becomes 3, so the
                    // button stays available once more before the limit.
                    orderData.setFaxResendCount(++count);
                    orderData.setLastFaxSendTime(new Date().getTime());
                    // Writes the time and count to the local order table by orderId. Without this,
                    // the next download would bring back the old values.
                    DatabaseManager.getInstance(OrderDetailsActivity.this).getOrderDBHandler().updateLastFaxSendtime(orderId,
                            orderData.getLastFaxSendTime(), orderData.getFaxResendCount());
                    new POSAlertDialog().showOkDialog(actContext, "Fax resend successfully.");
                } else {
                    currentDialogAction = 0;
                    new POSAlertDialog().showOkDialog(actContext, !AppUtil.isBlank(errorMsg) ? errorMsg :
                            "Error occurred while sending fax. Please try again...");
                }
            } catch (Throwable ex) {
                AppLoggingUtility.logError(appContext, ex, CLASS_ID + "ResendFaxTask");
            }
        }
    }

    /**
     * Cancelling printer selection needs no cleanup here; the label animation stops on the next
     * reload or pause.
     */
    @Override
    public void onPrinterSelectionDialogCancelled() {

    }

    /**
     * After troubleshooting the order is downloaded again to reflect the connection state.
     */
    @Override
    public void onTroubleshootingCompleted(boolean onlineStatus, String message) {
        new DownloadOrderTask(this, this, true, orderId, "N", "Y", false, true).executeParallelly();
    }

    /**
     * Date-time selection, delivery option and ad-hoc discount callbacks are not used on this
     * screen and do nothing.
     */
    @Override
    public void onDateTimeSelected(long dateTimeInMiliSeconds) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddress) {

    }

    @Override
    public void onApplyAdhocDiscount(final float discountVal, final String discountNote) {

    }
}
