/*
 * Shows the order in progress as a cart. The cart holds the order's lines grouped by category, the
 * price breakdown and the payment state, the customer phone and loyalty prompts, and the print,
 * pay, tip and split buttons. Nearly every change ends by running DownloadOrderTask, whether it
 * comes from a dialog callback, a background task or a local broadcast. That task's
 * onOrderDownloadComplete replaces orderData and partialPaymentList, rebuilds the adapters and
 * redraws every section. Many prompts share one POSAlertDialog callback, so each prompt sets
 * currentDialogAction before showing its dialog, and onDialogButtonClicked switches on that value.
 * The broadcast receiver is unregistered in onPause and registered again only from the download
 * callbacks, or from onResume after an address change.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.exception.ValidationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.FeatureUtil;
import com.elvania.common.util.OrderUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.service.ClientSocketMsgProcessor;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.asynktasks.AddItem2OrderUsingBarcodeTask;
import com.elvania.pos.client.ui.asynktasks.ApplyLoyaltyPointTask;
import com.elvania.pos.client.ui.asynktasks.CancelOrderTask;
import com.elvania.pos.client.ui.asynktasks.DownloadOrderTask;
import com.elvania.pos.client.ui.asynktasks.GetRedemableLoyaltyPointTask;
import com.elvania.pos.client.ui.asynktasks.UpdateDeliveryChargesTask;
import com.elvania.pos.client.ui.asynktasks.UpdateExpDelTimeTask;
import com.elvania.pos.client.ui.asynktasks.UpdateNoOfPeopleTask;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.FileDownloadService;
import com.elvania.pos.common.service.InventoryService;
import com.elvania.pos.common.service.MenuItemService;
import com.elvania.pos.common.service.MiscService;
import com.elvania.pos.common.service.OrderDetailOptionService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.Add2OrderResponse;
import com.elvania.pos.common.vo.CategoryGroupData;
import com.elvania.pos.common.vo.CouponData;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.InventoryMasterData;
import com.elvania.pos.common.vo.LPResult;
import com.elvania.pos.common.vo.LoyaltiPointResult;
import com.elvania.pos.common.vo.LoyaltiPointSetupData;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.OrderResponse;
import com.elvania.pos.common.vo.PartialPaymentData;
import com.elvania.pos.common.vo.PrintReqResponse;
import com.elvania.pos.common.vo.TableHistoryData;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class OrderCartFragment extends Fragment implements PrinterSelectionCallback,
        CancelOrderDetailDialog.CancelOrdDetailListener, RestoCustomListener,
        UpdateDeliveryChargesDialog.UpdateDelChargesListener, DateTimePickerWithMonthViewDialog.OnDateTimeSelectedListener,
        DownloadOrderTask.DownloadOrderLisener, AddOrderNotesDialog.OnAddOrderNotes,
        TipDialog.OnTipApplyListner, CouponDialog.OnCouponApplyListener, GetRedemableLoyaltyPointTask.OnGetRedemableLoyaltyPoints,
        ApplyLoyaltyPointTask.ApplyLoyaltyPointCallback, AddItem2OrderUsingBarcodeTask.Add2OrderUsingBarcodeListener,
        EditGratuityDialog.OnEditGratuityListener, TroubleshootingListener, ChangeNoOfGuestsDialog.NumberOfGuestChangeListener {

    private static final String CLASS_ID = "OrderCartFragment: ";
    View rootView;
    RecyclerView rvOrderByCatGroups;
    /**
     * Holds the order from the last download. Many methods read it without a null check, so they
     * rely on onOrderDownloadComplete having run at least once. Setters called on it locally only
     * change what is displayed until the next download replaces the object.
     */
    OrderData orderData;
    String currency;
    CategoryGroupAdapter adapter;
    /**
     * Read once in onCreate from the app state's in-progress order id. Every reload, print and
     * cancel in this class uses it, so a later change of the in-progress order in the app state
     * does not reach this fragment.
     */
    int appOrderId;
    /**
     * App order detail id of the cancelled line the user chose to restore. cancelOrUndoOrderDetail
     * stores it, and the primary answer to the undo dialog reads it.
     */
    int odId4Undo = 0;
    /**
     * Row and group position of the last line tapped for editing, recorded by the row click
     * listener before the edit screen opens.
     */
    int selectedOdPosition = 0, selectedGroupPosition = 0;
    /**
     * Category of the last menu item opened for editing, taken from its MenuItemData.
     */
    int categoryId = 0;
    /**
     * Line chosen for a single kitchen print. showDialogForSinglePrint stores it, and the
     * DIALOG_ACTION_PrintSingleItem paths in onItemSelected and onDialogButtonClicked read it.
     */
    int orderDetailIdToPrint;
    Button btnPrintInvoiceReceipt, btnPrintKitchenReceipt;
    /**
     * Handlers that drive the dotted "Printing" animation on the two print buttons.
     * setMoreOptButtonClickListener recreates them after removing pending callbacks, and onPause
     * clears their callbacks.
     */
    Handler handlerPrintReceipt, handlerPrintKitchenReceipt;

    /**
     * Maps a menu id to the summed quantity of its non-cancelled lines. It is loaded in
     * onActivityCreated, recounted after every download and then handed to the host through
     * callback.
     */
    HashMap<Integer, Float> mapMenuQty;
    /**
     * Tells which prompt the shared POSAlertDialog is answering. Each prompt sets it just before
     * showing its dialog. Most answer paths reset it to 0, so a later dialog is not routed to a
     * stale action.
     */
    int currentDialogAction;
    /**
     * Keeps the automatic phone-number dialog to at most one appearance per fragment instance,
     * even though every download reaches that check.
     */
    boolean showPhNoDialogAuto = true;
    /**
     * Set by onActivityResult after an address is picked. The next onResume then skips its reload
     * and only registers the receiver, because UpdateDeliveryChargesTask is already updating the
     * order.
     */
    boolean isUpdatingDelCharges = false;
    /**
     * Line whose cancel or undo icon was tapped last. It is cleared after
     * CancelOrderDetailOrUndoTask succeeds.
     */
    OrderDetailData oddToCancelOrUndo;
    /**
     * Maps payment settlement codes to the names shown in the payment status badge. It is loaded
     * in onActivityCreated.
     */
    private HashMap<String, String> mapPmtSettlementType = null;
    /**
     * Host activity, kept only when it implements OnOrdeCartLoaded; otherwise null.
     */
    OnOrdeCartLoaded callback;
    /**
     * Partial payments from the last download, read by checkPaymentIsDone and by the status badge
     * in displayOrderAmt.
     */
    ArrayList<PartialPaymentData> partialPaymentList;


    /**
     * Handles the local broadcasts listed in registerBroadcastReceiver, so any action added here
     * must also be added to that filter. Most branches act only when the broadcast's appOrderId
     * equals the loaded order's id. They then reload through DownloadOrderTask, so the cart shows
     * changes made elsewhere, such as on the customer page.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Every branch below calls getActivity, so broadcasts that arrive while the host is
            // being destroyed are ignored.
            if (AndroidAppUtil.isActivityDestroyed(getActivity())) {
                return;
            }

            // Print success and print error both reload the current order without checking an
            // order id. The reload's callback rewires the buttons, which resets both print labels
            // and stops their animation.
            if (intent.getAction().equals("prntSuccess")) {
                new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, appOrderId, "N", "N", false, true).executeParallelly();
            } else if (intent.getAction().equals("prntError")) {
                new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, appOrderId, "N", "N", false, true).executeParallelly();
            } else if (intent.getAction().equals("numberValidated")) {
                // A missing extra defaults to 0, which matches the loaded order only if that
                // order's id is itself 0.
                int appOId = intent.getIntExtra("appOrderId", 0);
                int custId = intent.getIntExtra("custId", 0);
                if (appOId == orderData.getAppOrderId()) {
                    orderData.setValidationStatus("Y");
                    // A missing or zero customer id keeps the order's existing customer.
                    if (custId > 0) {
                        orderData.setCustomerId(custId);
                    }
                    // The cached copy of the order is updated locally instead of downloading
                    // again. Passing an empty string makes showNumberStatus use the order's own
                    // phone number.
                    new AppService(getActivity()).setCurrentOrderInCache(orderData, null);
                    showNumberStatus("");
                    AndroidToastUtil.showToast(getActivity(), "Mobile Number confirmed for Order " + orderData.getDisplayOrderId());
                }
            } else if (intent.getAction().equals("wrongNum")) {
                int appOId = intent.getIntExtra("appOrderId", 0);
                if (appOId == orderData.getAppOrderId()) {
                    orderData.setValidationStatus("N");
                    showNumberStatus("");
                    POSAlertDialog dialog = new POSAlertDialog();
                    dialog.showOkDialog(getActivity(), "Customer marked number as a wrong.");
                }
            } else if ("applyLP".equalsIgnoreCase(intent.getAction())) {
                int appOId = intent.getIntExtra("appOrderId", 0);
                if (appOId == orderData.getAppOrderId()) {
                    // Loyalty, coupon and phone-assignment changes made by the customer are not
                    // copied locally; the reload brings in the new discounts and totals.
                    new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, appOId, "N", "N", false, true).executeParallelly();
                    POSAlertDialog dialog = new POSAlertDialog();
                    dialog.showOkDialog(getActivity(), "LoyaltyPoints discount applied by customer.");

                }
            } else if (intent.getAction().equals("ordMobAssn")) {
                int appOId = intent.getIntExtra("appOrderId", 0);
                if (appOId == orderData.getAppOrderId()) {// Update order
                    new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, appOId, "N", "N", false, true).executeParallelly();
                }
            } else if ("applyCpn".equalsIgnoreCase(intent.getAction())) {
                int appOId = intent.getIntExtra("appOrderId", 0);
                if (appOId == orderData.getAppOrderId()) {
                    new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, appOId, "N", "N", false, true).executeParallelly();
                    POSAlertDialog dialog = new POSAlertDialog();
                    dialog.showOkDialog(getActivity(), "Coupon discount applied by customer.");

                }
            } else if ("rmvCpn".equalsIgnoreCase(intent.getAction())) {
                int appOId = intent.getIntExtra("appOrderId", 0);
                if (appOId == orderData.getAppOrderId()) {
                    new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, appOId, "N", "N", false, true).executeParallelly();
                    POSAlertDialog dialog = new POSAlertDialog();
                    dialog.showOkDialog(getActivity(), "Coupon discount removed by customer.");

                }
            } else if ("paidOnCustPg".equalsIgnoreCase(intent.getAction())) {
                int appOId = intent.getIntExtra("appOrderId", 0);
                if (appOId == orderData.getAppOrderId()) {
                    // The toast shows the amount carried by the broadcast, while the reload brings
                    // in the updated payments and totals.
                    float pmtAmt = intent.getFloatExtra("pmtAmt", 0);
                    new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, appOId, "N", "N", false, true).executeParallelly();
                    POSAlertDialog dialog = new POSAlertDialog();

                    dialog.showOkDialog(getActivity(), "Customer paid " + AppUtil.formatWithCurrency(pmtAmt, currency) + " online from Customer Page.");


                }
            } else if ("rmvLP".equalsIgnoreCase(intent.getAction())) {
                int appOId = intent.getIntExtra("appOrderId", 0);
                if (appOId == orderData.getAppOrderId()) {
                    new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, appOId, "N", "N", false, true).executeParallelly();
                    POSAlertDialog dialog = new POSAlertDialog();
                    dialog.showOkDialog(getActivity(), "LoyaltyPoint discount removed by customer.");

                }
            } else if ("refsords".equalsIgnoreCase(intent.getAction())) {
                // Reloads only when the sender flags that orders changed; the extra defaults to
                // false.
                boolean orderUpdates = intent.getBooleanExtra("orderUpdates", false);
                if (orderUpdates && !AndroidAppUtil.isActivityDestroyed(getActivity())) {
                    new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, appOrderId, "N", "N", false, true).executeParallelly();
                }
            } else if ("hnPrntErr".equalsIgnoreCase(intent.getAction())) {
                // Printer error and status texts are passed straight from the broadcast to a
                // toast, whatever order is showing.
                String msg = intent.getStringExtra("hnPtErrMsg");
                AndroidToastUtil.showToast(getActivity(), msg);
            } else if ("hnPrntsts".equalsIgnoreCase(intent.getAction())) {
                String msg = intent.getStringExtra("hnPtStateMsg");
                AndroidToastUtil.showToast(getActivity(), msg);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appOrderId and currency are read once, before any view exists. displayOrderAmt and the
        // adapters use this currency for all prefixes.
        appOrderId = RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess();
        currency = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. The views are wired in onActivityCreated and again after each
        // order download.
        rootView = inflater.inflate(R.layout.fragment_order_cart, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvOrderByCatGroups = rootView.findViewById(R.id.rvOrderByCatGroups);
        rvOrderByCatGroups.setLayoutManager(layoutManager);

        // The empty argument is passed to getMenuQtyMap as it stands. Each download first zeroes
        // every value in this map and then refills it, so the keys loaded here decide which menus
        // get reset.
        mapMenuQty = new MenuItemService(getActivity()).getMenuQtyMap("");
        mapPmtSettlementType = new OrderService(getActivity()).getPmtSettlementType();

        // Tapping the phone row opens the customer info dialog with true as its second argument.
        // The automatic prompts after a download pass false.
        rootView.findViewById(R.id.validationMsg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AndroidAppUtil.getClickAnimation());
                TakePhoneNoDialogFragment.showCustomerInfoDialog(getActivity(), true, orderData);
            }
        });

        // Cake shop businesses never show the tip and split row.
        if (AndroidAppUtil.isCakeShopBussiness(getActivity())) {
            rootView.findViewById(R.id.layoutTipSplitBtns).setVisibility(View.GONE);
        }

        // visibleOptionsCount actually counts hidden print buttons. When both are hidden (count
        // 2), the surrounding layout is hidden too, provided the layout contains it.
        if (!POSAppConfigsUtil.isShowPrintInvoiceButton(getActivity()) || !POSAppConfigsUtil.isShowPrintKitchenReceiptButton(getActivity())) {

            int visibleOptionsCount = 0;
            if (!POSAppConfigsUtil.isShowPrintInvoiceButton(getActivity())) {
                rootView.findViewById(R.id.btnPrintReceipt).setVisibility(View.GONE);
                visibleOptionsCount++;
            }
            if (!POSAppConfigsUtil.isShowPrintKitchenReceiptButton(getActivity())) {
                visibleOptionsCount++;
                rootView.findViewById(R.id.btnPrintKitchenRcpt).setVisibility(View.GONE);
            }

            View layoutBtns = rootView.findViewById(R.id.layoutPrintBtns);
            if (visibleOptionsCount == 2 && layoutBtns != null) {
                layoutBtns.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the cart's action buttons and sets their labels from the loaded order, so it must run
     * after orderData and adapter are set. onOrderDownloadComplete calls it on every download,
     * except when a waiter is logged in on the customer-facing tablet. Each call replaces all
     * listeners and resets both print labels, which is how a finished print clears the "Printing"
     * text.
     */
    private void setMoreOptButtonClickListener() {

        // Pending animation callbacks are removed before new handlers replace the old ones,
        // because each runnable keeps reposting itself. Any exception from this removal is
        // ignored.
        if (handlerPrintReceipt != null || handlerPrintKitchenReceipt != null) {
            try {
                handlerPrintReceipt.removeCallbacks(runnablePrintRcpt);
                handlerPrintKitchenReceipt.removeCallbacks(runnablePrintKitchenRcpt);
            } catch (Throwable e) {
            }
        }

        handlerPrintReceipt = new Handler();
        handlerPrintKitchenReceipt = new Handler();


        btnPrintKitchenReceipt = rootView.findViewById(R.id.btnPrintKitchenRcpt);
        btnPrintKitchenReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AndroidAppUtil.getClickAnimation());

                // A label starting with "Printing" marks a request in flight and blocks a second
                // request until the label is reset.
                if (btnPrintKitchenReceipt.getText().toString().startsWith("Printing")) {
                    AndroidToastUtil.showToast(getActivity(), "Print request is in progress...");
                } else {
                    btnPrintKitchenReceipt.setText("Printing...");
                    btnPrintKitchenReceipt.removeCallbacks(runnablePrintKitchenRcpt);
                    // Starts the dot cycle after 500 ms. From then on runnablePrintKitchenRcpt
                    // reposts itself through handlerPrintKitchenReceipt.
                    btnPrintKitchenReceipt.postDelayed(runnablePrintKitchenRcpt, 500);


                    // A pickup ("T") order already on the server counts as a future order when its
                    // expected time is later than DateUtil's next upcoming time. The user then
                    // chooses between printing now and printing later, and onDialogButtonClicked
                    // handles the answer under DIALOG_ACTION_AutoPrintFutureOrder.
                    if (orderData != null && adapter != null && orderData.getOrderObjId() > 0 && "T".equalsIgnoreCase(orderData.getDeliveryType())
                            && orderData.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(getActivity(), orderData.getDeliveryType())) {
                        //Future order so ask for print now or later
                        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_AutoPrintFutureOrder;
                        POSAlertDialog dialog = new POSAlertDialog(OrderCartFragment.this);
                        dialog.showDialog(getActivity(), "This is future order.\nDo you like to print receipt now or before 30 minute?", "Print Now", "Print Later");

                    } else {
                        // An order detail id of 0 means every kitchen line of the order.
                        printAllOrderpart(appOrderId, 0);
                    }
                }
            }
        });

        btnPrintInvoiceReceipt = rootView.findViewById(R.id.btnPrintReceipt);
        btnPrintInvoiceReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AndroidAppUtil.getClickAnimation());

                if (btnPrintInvoiceReceipt.getText().toString().startsWith("Printing")) {
                    AndroidToastUtil.showToast(getActivity(), "Print request is in progress...");
                } else {

                    // A receipt print status of "Y" means the invoice was printed before, so a
                    // reprint needs confirmation through DIALOG_ACTION_PrintInvoice.
                    if ("Y".equalsIgnoreCase(orderData.getReceiptPrintStatus())) {
                        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_PrintInvoice;
                        POSAlertDialog dialog = new POSAlertDialog(OrderCartFragment.this);
                        dialog.showDialog(getActivity(), "Receipt has been already printed for this order. Do you want to reprint duplicate copy?", "Reprint", getString(R.string.lblCancel));
                    } else {
                        printInvoice();
                    }
                }
            }
        });

        btnPrintInvoiceReceipt.setText(getString(R.string.lblPrintReceipt));
        btnPrintKitchenReceipt.setText(getString(R.string.lblKitchenRcpt));
        Button btnPay = rootView.findViewById(R.id.btnPay);
        // The Pay button reads Close Order once checkPaymentIsDone reports full payment or a 100
        // percent discount.
        boolean paymentDone = checkPaymentIsDone();
        btnPay.setText(paymentDone ? R.string.lblCloseOrder : R.string.lblPay);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Estimate orders are never paid here. The button returns to the real-time screen
                // and finishes this activity, and its label is changed to Go Back further down.
                if ("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())) {
                    NavigationUtil.navigate2RealTimeActivity(getActivity(), true);
                    getActivity().finish();
                    return;
                }

                // A fully paid order is closed only after confirmation; the primary answer runs
                // CloseOrderTask from onDialogButtonClicked.
                if (checkPaymentIsDone()) {
                    currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseOpenOrder;
                    POSAlertDialog dialog = new POSAlertDialog(OrderCartFragment.this);
                    dialog.showDialog(getActivity(), "", getString(R.string.lblCloseOrder), getString(R.string.lblCancel));
                } else {
                    // Lines with status "OC" are cancelled. An order whose lines are all
                    // cancelled, or that has none, is offered for cancellation through
                    // DIALOG_ACTION_clearOrder instead of payment.
                    ArrayList<OrderDetailData> list = adapter.getList();
                    boolean includeNonCancelledItems = false;
                    for (OrderDetailData data : list) {
                        if (!"OC".equalsIgnoreCase(data.getOrderDetailStatus())) {
                            includeNonCancelledItems = true;
                            break;
                        }
                    }
                    if (list != null && list.size() > 0 && includeNonCancelledItems) {

                        // A kitchen print status of "N" or "F" marks a line that is not yet
                        // printed or whose print failed. The warning appears only when the kitchen
                        // button is enabled in config, and its OK button still goes on to the
                        // close-order screen.
                        boolean ifAnyItemNotPrint = false;
                        for (OrderDetailData data : list) {
                            if ("N".equalsIgnoreCase(data.getKitchenPrintStatus()) || "F".equalsIgnoreCase(data.getKitchenPrintStatus())) {
                                ifAnyItemNotPrint = true;
                                break;
                            }
                        }

                        if (ifAnyItemNotPrint && POSAppConfigsUtil.isShowPrintKitchenReceiptButton(getActivity())) {
                            currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseOrder;
                            POSAlertDialog dialog = new POSAlertDialog(OrderCartFragment.this);
                            dialog.showDialog(getActivity(), "There are not printed or print failed items in this order. If you want to print this items, click on Kitchen Print button.", getString(R.string.lblOk), getString(R.string.lblCancel));
                        } else {
                            NavigationUtil.navigateToCloseOrderActivity(getActivity());
                        }
                    } else {
                        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_clearOrder;
                        POSAlertDialog dialog = new POSAlertDialog(OrderCartFragment.this);
                        dialog.showDialog(getActivity(), getResources().getString(R.string.msgCanelOrder),
                                getResources().getString(R.string.lblCancelOrder), getResources().getString(R.string.lblNo));
                    }
                }
            }
        });

        // Estimate orders cannot send lines to the kitchen, and their Pay button reads Go Back.
        if ("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())) {
            btnPrintKitchenReceipt.setEnabled(false);
            btnPrintKitchenReceipt.setClickable(false);
            btnPay.setText(R.string.lblGoBack);
        }

        View btnAddMoreMenus = rootView.findViewById(R.id.btnAddMoreMenus);
        if (btnAddMoreMenus != null) {
            btnAddMoreMenus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens menu checkout for this order's type and finishes the current activity.
                    NavigationUtil.navigate2MenuCheckoutActivity(getActivity(), orderData.getOrderType());
                    getActivity().finish();
                }
            });
        }

        rootView.findViewById(R.id.btnMoreOption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreOptionsBottomSheetFragment.showDialogFragment(getActivity());
            }
        });

        // tipBtnHidden records whether tips are disabled for this delivery type, so the catering
        // branch below can hide the whole tip and split row.
        boolean tipBtnHidden = true;
        View btnApplyTip = rootView.findViewById(R.id.btnApplyTip);
        if (POSOrderConfigUtil.isApplyTipEnabled(getActivity(), orderData.getDeliveryType())) {
            btnApplyTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipDialog dialog = new TipDialog(getActivity(), OrderCartFragment.this, orderData, null, null, orderData.getTipAmount(), 0, true);
                    dialog.showDialog();
                }
            });
            tipBtnHidden = false;
        } else {
            btnApplyTip.setVisibility(View.GONE);
        }

        View btnSplitBill = rootView.findViewById(R.id.btnSplitBill);
        btnSplitBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelled lines are left out of the count, so an order with only cancelled lines
                // shows the "no items" alert.
                if (adapter.getOrderItemCount() == 0) {
                    POSAlertDialog dialog = new POSAlertDialog();
                    dialog.showOkDialog(getActivity(), "No items are available to split bill.");
                    return;
                } else {
                    List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();

                    // Does nothing when a SplitBillFragment is already among the activity's
                    // fragments. Otherwise it asks whether to split equally (primary button) or by
                    // order (secondary button).
                    boolean isSplitBillActivityLoyaded = false;
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof SplitBillFragment) {
                            isSplitBillActivityLoyaded = true;
                            break;
                        }
                    }

                    if (!isSplitBillActivityLoyaded) {
                        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_SelectSplitOption;
                        POSAlertDialog dialog = new POSAlertDialog(OrderCartFragment.this);
                        dialog.showDialog(getActivity(), null, getResources().getString(R.string.lblSplitEqually), getResources().getString(R.string.lblSplitBillByOrder));
                    }
                }
            }
        });

        // Tip/split layout is hidden only for catering orders without the tip button
        boolean hideTipSplitLayout = false;
        if ("Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag())) { //Cater order
            btnSplitBill.setVisibility(View.GONE);
            // Catering orders never split, so the tip button is given the full row width.
            btnApplyTip.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            hideTipSplitLayout = tipBtnHidden;
        } else {
            btnSplitBill.setVisibility(View.VISIBLE);
        }

        if (hideTipSplitLayout) {
            rootView.findViewById(R.id.layoutTipSplitBtns).setVisibility(View.GONE);
        }
    }

    /**
     * Starts the dot animation on the invoice button and sends a "PTR" print for the whole order,
     * with this fragment as the task's callback.
     */
    private void printInvoice() {
        btnPrintInvoiceReceipt.setText("Printing...");
        handlerPrintReceipt.removeCallbacks(runnablePrintRcpt);
        handlerPrintReceipt.postDelayed(runnablePrintRcpt, 500);
        new PrintReceiptTask(getActivity(), true, orderData.getAppOrderId(), orderData.getOrderId(), 0, false, "", "",
                0, true, "PTR", false, OrderCartFragment.this, 0, null).executeParallelly();
    }

    /**
     * On phones, Apply Tip and Split Bill are reached through the more-options sheet. Performing a
     * click on the real buttons reuses their checks, such as the empty-order alert.
     */
    public void onMoreOptionSelected4Phone(int moreOptionId) {
        if (moreOptionId == AndroidAppConstants.MORE_OPTION_ApplyTip) {
            rootView.findViewById(R.id.btnApplyTip).performClick();
        } else if (moreOptionId == AndroidAppConstants.MORE_OPTION_SplitBill) {
            rootView.findViewById(R.id.btnSplitBill).performClick();
        }
    }

    /**
     * Redraws the price breakdown from orderData. Each tax, fee and discount row is shown only
     * when its rate or amount is above zero (the tip row: when not zero) and hidden otherwise, so
     * rows left from an earlier state of the order disappear. It ends with the payment badge,
     * which depends on partialPaymentList and checkPaymentIsDone.
     */
    public void displayOrderAmt() {
        ((TextView) rootView.findViewById(R.id.txtViewOrderTotalAmount)).setText(currency + AppUtil.formatNumber(orderData.getTotalAmount()));
        // Tax rows depend on the configured rate, not on the order's amount, so a row still shows
        // an amount of 0 when a rate is set. The row label passes the rate to the string as its
        // format argument.
        boolean isTaxEnabled = (RestoAppCache.getAppConfig(getActivity()).getTax() > 0);
        if (isTaxEnabled) {
            rootView.findViewById(R.id.taxAmtLayout).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.txtViewOrderTaxAmount)).setText(currency + AppUtil.formatNumber(orderData.getTaxAmount()));
            ((TextView) rootView.findViewById(R.id.txtViewLblTax)).setText(getResources().getString(R.string.lblTaxWithPercentage, RestoAppCache.getAppConfig(getActivity()).getTax()));
        } else {
            rootView.findViewById(R.id.taxAmtLayout).setVisibility(View.GONE);
        }
        isTaxEnabled = (RestoAppCache.getAppConfig(getActivity()).getCgst() > 0);
        if (isTaxEnabled) {
            rootView.findViewById(R.id.layoutCGSTAmount).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tvCGSTAmount)).setText(currency + AppUtil.formatNumber(orderData.getCgstAmount()));
            ((TextView) rootView.findViewById(R.id.tvLblCGST)).setText(getResources().getString(R.string.lblCGST, RestoAppCache.getAppConfig(getActivity()).getCgst()));
        } else {
            rootView.findViewById(R.id.layoutCGSTAmount).setVisibility(View.GONE);
        }
        isTaxEnabled = (RestoAppCache.getAppConfig(getActivity()).getSgst() > 0);
        if (isTaxEnabled) {
            rootView.findViewById(R.id.layoutSGSTAmount).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tvSGSTAmount)).setText(currency + AppUtil.formatNumber(orderData.getSgstAmount()));
            ((TextView) rootView.findViewById(R.id.tvLblSGST)).setText(getResources().getString(R.string.lblSGST, RestoAppCache.getAppConfig(getActivity()).getSgst()));
        } else {
            rootView.findViewById(R.id.layoutSGSTAmount).setVisibility(View.GONE);
        }
        isTaxEnabled = (RestoAppCache.getAppConfig(getActivity()).getServiceTax() > 0);
        if (isTaxEnabled) {
            rootView.findViewById(R.id.layoutServiceTax).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tvServiceTax)).setText(currency + AppUtil.formatNumber(orderData.getServiceTaxAmount()));
            ((TextView) rootView.findViewById(R.id.tvLblServiceTax)).setText(getResources().getString(R.string.lblServiceTax, RestoAppCache.getAppConfig(getActivity()).getServiceTax()));
        } else {
            rootView.findViewById(R.id.layoutServiceTax).setVisibility(View.GONE);
        }

        // Delivery fees show only for "H" orders that have a positive charge and that
        // OrderUtil.showDeliveryFees allows.
        if (orderData.getDeliveryCharges() > 0 && "H".equalsIgnoreCase(orderData.getDeliveryType()) && OrderUtil.showDeliveryFees(getActivity(), orderData)) {
            ((TextView) rootView.findViewById(R.id.txtViewOrderHomeDelCharges)).setText(currency + AppUtil.formatNumber(orderData.getDeliveryCharges()));
            rootView.findViewById(R.id.layoutDelCharges).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.layoutDelCharges).setVisibility(View.GONE);
        }

        ((TextView) rootView.findViewById(R.id.txtViewTipAmount)).setText(currency + AppUtil.formatNumber(orderData.getTipAmount()));

        // The tip text is set before the visibility check, so it is current even while the row is
        // hidden. The row shows for any non-zero tip that OrderUtil.showTip allows.
        if (orderData.getTipAmount() != 0 && OrderUtil.showTip(getActivity(), orderData)) {
            rootView.findViewById(R.id.tipAmtLayout).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tipAmtLayout).setVisibility(View.GONE);
        }

        ((TextView) rootView.findViewById(R.id.txtViewAdcDisc)).setText("-" + currency + AppUtil.formatNumber(orderData.getAdhocDiscount()));
        // A zero adhoc discount hides its row. Otherwise the label shows the percentage that
        // findWhatPercentageOf computes from the discount and getTotalBill4AdhocDiscount, written
        // as "label (x%)".
        if (orderData.getAdhocDiscount() == 0) {
            rootView.findViewById(R.id.layoutAdcDisc).setVisibility(View.GONE);
        } else {

            rootView.findViewById(R.id.layoutAdcDisc).setVisibility(View.VISIBLE);
            float adhocDiscPercentage = AndroidAppUtil.findWhatPercentageOf(orderData.getAdhocDiscount(), orderData.getTotalBill4AdhocDiscount());
            TextView txtViewLblAdcDisc = rootView.findViewById(R.id.txtViewLblAdcDisc);
            CharSequence text = TextUtils.concat(getString(R.string.lblSpecialDiscount), " (", AppUtil.formatNumber(adhocDiscPercentage), "%)");
            txtViewLblAdcDisc.setText(text);
        }

        if (orderData.getAppliedCouponId() > 0 && OrderUtil.showDiscount(getActivity(), orderData)) {
            ((TextView) rootView.findViewById(R.id.txtViewOrderDiscountAmount)).setText("-" + currency + AppUtil.formatNumber(orderData.getDiscountAmt()));
            rootView.findViewById(R.id.layoutCouponDisAmt).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.layoutCouponDisAmt).setVisibility(View.GONE);
        }

        if (orderData.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(getActivity(), orderData)) {
            rootView.findViewById(R.id.layoutLPDisAmt).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.txtViewLoyalPointDiscount)).setText("-" + currency + AppUtil.formatNumber(orderData.getLoyaltiAmtApplied()));
        } else {
            rootView.findViewById(R.id.layoutLPDisAmt).setVisibility(View.GONE);
        }

        if (orderData.getCardConvCharges() > 0) {
            rootView.findViewById(R.id.layoutConvFee).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.txtViewConvFeeAmt)).setText(currency + AppUtil.formatNumber(orderData.getCardConvCharges()));
            ((TextView) rootView.findViewById(R.id.txtViewLblConvFee)).setText(orderData.getCardConvChargesDesc(RestoAppCache.getAppConfig(getActivity()).getCardConvFees(), currency));
        } else {
            rootView.findViewById(R.id.layoutConvFee).setVisibility(View.GONE);
        }

        if (orderData.getCustServiceCharge() > 0) {
            rootView.findViewById(R.id.custServiceChargeLayout).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tvCustServiceCharge)).setText("-" + currency
                    + AppUtil.formatNumber(orderData.getCustServiceCharge()));
        } else {
            rootView.findViewById(R.id.custServiceChargeLayout).setVisibility(View.GONE);
        }

        TextView tvEditGratuity = rootView.findViewById(R.id.tvEditGratuity);
        if (orderData.getGratuityAmt() > 0) {
            rootView.findViewById(R.id.gratuityLayout).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tvGratuity)).setText(currency
                    + AppUtil.formatNumber(orderData.getGratuityAmt()));
            // Gratuity can be edited only when config allows it and payment is not complete. The
            // click handler is attached in both cases, but the link is hidden otherwise.
            if (POSAppConfigsUtil.isAllowToEditGratuity(getActivity()) && !checkPaymentIsDone()) {
                tvEditGratuity.setVisibility(View.VISIBLE);
            } else {
                tvEditGratuity.setVisibility(View.GONE);
            }

            tvEditGratuity.setOnClickListener(view -> {
                EditGratuityDialog dialog = new EditGratuityDialog(getActivity(), this, orderData, orderData.getGratuityAmt());
                dialog.showDialog();
            });
        } else {
            rootView.findViewById(R.id.gratuityLayout).setVisibility(View.GONE);
        }

        if (orderData.getUnderValueDeliveryCharge() > 0) {
            rootView.findViewById(R.id.layoutSmallOrderFee).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tvSmallOrderFee)).setText("-" + currency
                    + AppUtil.formatNumber(orderData.getUnderValueDeliveryCharge()));
        } else {
            rootView.findViewById(R.id.layoutSmallOrderFee).setVisibility(View.GONE);
        }

        // When credit has brought totalBill to zero or below, the credit-basis total is shown
        // instead. For example, credit 20 with totalBill 0 shows getTotalBill4Credit(); with no
        // credit, totalBill is shown as is.
        float totalBill = orderData.getCreditApplied() > 0 && orderData.getTotalBill() <= 0 ? orderData.getTotalBill4Credit() : orderData.getTotalBill();
        ((TextView) rootView.findViewById(R.id.txtViewTotalBillAmount)).setText(currency + AppUtil.formatNumber(totalBill));

        rootView.findViewById(R.id.layoutPriceDetails).setVisibility(View.VISIBLE);

        TextView tvPmtPendingStatus = (TextView) rootView.findViewById(R.id.tvPmtPendingStatus);
        String pmtBy = "";
        // Builds one "name amount" entry per partial payment and joins them with ", ", naming each
        // settlement through mapPmtSettlementType. For example, two payments give "NameA amountA,
        // NameB amountB", and "By " is added in front below.
        if (partialPaymentList != null && partialPaymentList.size() > 0) {
            for (PartialPaymentData pmt : partialPaymentList) {
                if (AppUtil.isBlank(pmtBy)) {
                    pmtBy = mapPmtSettlementType.get(pmt.getPaymentSettlement()) + " " + AppUtil.formatWithCurrency(pmt.getAmount(), currency);
                } else {
                    pmtBy += ", " + mapPmtSettlementType.get(pmt.getPaymentSettlement()) + " " + AppUtil.formatWithCurrency(pmt.getAmount(), currency);
                }
            }
        }
        // Full payment gives a green "PAYMENT DONE" badge, partial payments a blue "PARTIAL
        // PAYMENT" badge and anything else a red "PAYMENT PENDING" badge. The text is upper-cased
        // with Locale.ROOT and centered by getSpannableText.
        if (checkPaymentIsDone()) {

            if (!AppUtil.isBlank(pmtBy)) {
                pmtBy = "By " + pmtBy;
            }
            tvPmtPendingStatus.setText(getSpannableText(("Payment Done\n" + pmtBy).toUpperCase(Locale.ROOT)));
            tvPmtPendingStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
            tvPmtPendingStatus.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.green)));

        } else if (partialPaymentList != null && partialPaymentList.size() > 0) {
            if (!AppUtil.isBlank(pmtBy)) {
                pmtBy = "By " + pmtBy;
            }

            tvPmtPendingStatus.setText(getSpannableText(("Partial Payment\n" + pmtBy).toUpperCase(Locale.ROOT)));
            tvPmtPendingStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
            tvPmtPendingStatus.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.blue)));
        } else {
            tvPmtPendingStatus.setText(getSpannableText("Payment Pending".toUpperCase(Locale.ROOT)));
            tvPmtPendingStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            tvPmtPendingStatus.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.red)));
        }
    }

    @Override
    public void onOrderNotesAdded(String notes) {
        // Only the local copy of the order notes changes, and then the notes row is redrawn.
        orderData.setComments(notes);
        showOrderNotes();
    }

    public void showOrderNotes() {
        // The notes row exists only for catering ("C") orders that are not estimates. Tapping it
        // opens OrderNotesDialog, which reports back through onOrderNotesAdded.
        if ("C".equalsIgnoreCase(orderData.getOrderType())) {

            if ("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())) {
                rootView.findViewById(R.id.layoutNotes).setVisibility(View.GONE);
                rootView.findViewById(R.id.dividerNotes).setVisibility(View.GONE);
                return;
            }


            View layoutNotes = rootView.findViewById(R.id.layoutNotes);
            layoutNotes.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividerNotes).setVisibility(View.VISIBLE);
            layoutNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderNotesDialog.showDialog(getActivity(), OrderCartFragment.this, orderData.getAppOrderId(), orderData.getOrderId());
                }
            });
        } else {
            rootView.findViewById(R.id.layoutNotes).setVisibility(View.GONE);
            rootView.findViewById(R.id.dividerNotes).setVisibility(View.GONE);

        }
    }

    public void showNoOfPerson() {
        // Catering buffet orders show the guest count and price per person. Tapping the row opens
        // TakeNoOfPeople4CatOrderDialog with the current values.
        if ("Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag())) {
            rootView.findViewById(R.id.layoutNoOfPeople).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividerNoOfPeople).setVisibility(View.VISIBLE);

            setNoOfPplAndPricePPText();

            rootView.findViewById(R.id.layoutNoOfPeople).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TakeNoOfPeople4CatOrderDialog.showDialog(getActivity(), OrderCartFragment.this, orderData.getDineInNumberofGuest(), orderData.getPricePerPerson(), false);
                }
            });
        } else {
            rootView.findViewById(R.id.layoutNoOfPeople).setVisibility(View.GONE);
            rootView.findViewById(R.id.dividerNoOfPeople).setVisibility(View.GONE);
        }
    }

    private void setNoOfPplAndPricePPText() {
        ((TextView) rootView.findViewById(R.id.tvLblNoOfPeople)).setText(getString(R.string.lblNoOfPplAndPricePPText, AppUtil.formatWithCurrency(orderData.getPricePerPerson(), currency), orderData.getDineInNumberofGuest()));
    }

    /**
     * Applies the new guest count, per-person price and recomputed amounts locally and redraws,
     * without reloading the order.
     */
    public void setUpdatedNoOfPeople(int noOfPeople, float pricePerPerson, float totalAmount, float taxAmount, float cgstAmt, float sgstAmt, float serviceTaxAmount) {
        orderData.setDineInNumberofGuest(noOfPeople);
        orderData.setTotalAmount(totalAmount);
        orderData.setTaxAmount(taxAmount);
        orderData.setCgstAmount(cgstAmt);
        orderData.setSgstAmount(sgstAmt);
        orderData.setServiceTaxAmount(serviceTaxAmount);
        orderData.setPricePerPerson(pricePerPerson);
        setNoOfPplAndPricePPText();
        displayOrderAmt();
    }

    /**
     * The central refresh. It stores the new order and payments, rebuilds the adapter, recounts
     * menu quantities, then redraws every section and rewires the buttons. The order of steps
     * matters: orderData and partialPaymentList must be set before checkPaymentIsDone, setAdapter
     * and the display methods read them.
     */
    @Override
    public void onOrderDownloadComplete(OrderResponse response, boolean reRegister) {
        // The receiver unregistered in onPause is registered again here when the caller asks for
        // it. Until then, broadcasts sent after a resume are not received.
        if (reRegister && broadcastReceiver != null) {
            registerBroadcastReceiver();
        }

        rootView.findViewById(R.id.pbOrderCart).setVisibility(View.GONE);
        orderData = response.orderData;
        partialPaymentList = response.listPartialPmts;

        // Tells the client socket service which order id and order type are now showing.
        ClientSocketMsgProcessor.sendMsgToClientSocketService(getActivity(), "0002~" +
                RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess() + "~" + orderData.getOrderType());

        checkPaymentIsDone();
        setAdapter(response);
        showTableNo(orderData.getChangeTableHistory());

        // Zeroing every known menu first makes menus that left the order report 0 instead of a
        // stale count.
        for (Integer menuId : mapMenuQty.keySet()) {
            mapMenuQty.put(menuId, 0.0F);
        }
        if (response.listCatGroups != null) {
            for (CategoryGroupData catGroup : response.listCatGroups) {
                for (OrderDetailData od : catGroup.getListOrderDetails()) {
                    // Only menu lines (menuId above 0) that are not cancelled are counted. For
                    // example, two lines of menu 7 with quantities 1 and 2, plus a cancelled line
                    // of quantity 4, give 7 → 3.0.
                    if (od.getMenuId() > 0 && !"OC".equalsIgnoreCase(od.getOrderDetailStatus())) {
                        float quantity = mapMenuQty != null ? mapMenuQty.get(od.getMenuId()) : 0;
                        quantity += od.getMenuQuantity();
                        mapMenuQty.put(od.getMenuId(), quantity);
                    }
                }
            }

            // The host receives the map only when the response has category groups.
            if (callback != null) {
                callback.onOrderLoadCompleted(mapMenuQty);
            }
        }

        showNumberStatus("");
        showOrderDate(false);
        showOrderNotes();
        displayOrderAmt();

        // Prompts for the customer's phone number at most once per fragment instance. This happens
        // only inside CommonMenuCheckoutActivity, and only while the order has no number and no
        // stored skip flag of "Y".
        if (AppUtil.isBlankCheckNullStr(orderData.getPhoneNumber()) && getActivity() instanceof CommonMenuCheckoutActivity) {
            String skip = new AppService(getActivity()).getPhoneNumSkip(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess());
            if (!"Y".equalsIgnoreCase(skip) && showPhNoDialogAuto) {
                TakePhoneNoDialogFragment.showCustomerInfoDialog(getActivity(), false, orderData);
                showPhNoDialogAuto = false;
            }
        }

        // A waiter on the customer-facing tablet sees neither the cart buttons nor the order date,
        // and the buttons are never wired in that mode.
        if (AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(getActivity())) {
            rootView.findViewById(R.id.layoutCartBtns).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutOrderDate).setVisibility(View.GONE);
        } else {
            setMoreOptButtonClickListener();
            rootView.findViewById(R.id.layoutCartBtns).setVisibility(View.VISIBLE);
        }

        showAvailableLPNote();
        showNoOfPerson();
        hideButtons4Waiter();
        setOnKeyListener4Add2OrderByBarcode();

        // On the customer-facing tablet, the customer info dialog appears once per order. Storing
        // the skip flag "Y" stops it on later downloads.
        if (AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(getActivity())
                && !"Y".equalsIgnoreCase(new AppService(getActivity()).getPhoneNumSkip(orderData.getAppOrderId()))) {
            TakePhoneNoDialogFragment.showCustomerInfoDialog(getActivity(), false, orderData);
            new AppService(getActivity()).setPhoneNumSkip(orderData.getAppOrderId(), "Y");
        }
    }

    /**
     * On failure, the receiver is still restored and the spinner hidden; the previous orderData
     * stays on screen.
     */
    @Override
    public void onDownloadOrderFailed(String msg, boolean reRegister) {
        if (reRegister && broadcastReceiver != null) {
            registerBroadcastReceiver();
        }
        rootView.findViewById(R.id.pbOrderCart).setVisibility(View.GONE);
    }

    /**
     * Returns true when the partial payments add up to the bill, either matching it under
     * compareFloatNearBy or reaching at least the bill, or when OrderUtil reports a 100 percent
     * discount. For example, payments of 40 and 60.5 against a bill of 100.5 count as done, while
     * 40 alone does not unless the discount check passes. Each listed payment is also marked done
     * as a side effect.
     */
    private boolean checkPaymentIsDone() {
        boolean paymentDone = false;

        if (partialPaymentList != null && partialPaymentList.size() > 0) {
            float partialPmtTotal = 0F;
            for (PartialPaymentData pData : partialPaymentList) {
                pData.setPaymentDone(true);
                partialPmtTotal += pData.getAmount();
            }

            if (AndroidAppUtil.compareFloatNearBy(partialPmtTotal, orderData.getTotalBill()) || partialPmtTotal >= orderData.getTotalBill()) {
                paymentDone = true;
            }

            if (!paymentDone) {
                paymentDone = OrderUtil.isHundredPerDiscountApplied(orderData);
            }

        } else {
            paymentDone = OrderUtil.isHundredPerDiscountApplied(orderData);
        }

        return paymentDone;
    }

    @Override
    public void onGetRedemableLoyaltyPoints(LoyaltiPointResult result, String errMsg) {

        // A non-null result opens the apply-points dialog for this order. A null result shows
        // errMsg, or a default message when errMsg is blank.
        if (result != null) {
            ApplyLoyaltyPointDialogFragment.showDialogFragment(getActivity(), result, orderData);
        } else {
            POSAlertDialog dialog = new POSAlertDialog();
            dialog.showOkDialog(getActivity(), AndroidAppUtil.isBlank(errMsg) ? getResources().getString(R.string.errMsgLPCouldntApply) : errMsg);
        }
    }

    private void hideButtons4Waiter() {
        // Waiters without billing permission lose the invoice, tip, split and pay controls. The
        // pay layout is hidden only when the layout contains it.
        if (AndroidAppUtil.isWaiterLoggedIn(getActivity()) && !POSAppConfigsUtil.isAllowBillingToWaiter(getActivity())) {
            rootView.findViewById(R.id.btnPrintReceipt).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutTipSplitBtns).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnApplyTip).setVisibility(View.GONE);
            View layoutPaynMoreOpts = rootView.findViewById(R.id.layoutPaynMoreOpts);

            if (layoutPaynMoreOpts != null) {
                layoutPaynMoreOpts.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onApplyLoyaltyPointResponse(float redeemableAmount, int loyaltyPoint) {
        // The amounts are set locally for an immediate redraw and then replaced by the reload. A
        // loyaltyPoint of 0 or less means the points were removed, as removeLoyaltyPoints sends 0.
        orderData.setLoyaltiAmtApplied(redeemableAmount);
        orderData.setLoyaltyPointConsumed(loyaltyPoint);
        if (loyaltyPoint <= 0) {
            new POSAlertDialog().showOkDialog(getActivity(), getResources().getString(R.string.msgLPRemoveSuccess));
        } else {
            new POSAlertDialog().showOkDialog(getActivity(), getResources().getString(R.string.msgLPApplySuccess));
        }
        onOrderUpdated();
        showAvailableLPNote();
        new DownloadOrderTask(getActivity(), this, false, appOrderId, "N", "N", false, true).executeParallelly();
    }


    /**
     * Must list every action handled in broadcastReceiver. LocalBroadcastManager delivers only
     * broadcasts sent within this app's process.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("prntSuccess");
        intentFilter.addAction("prntError");
        intentFilter.addAction("numberValidated");
        intentFilter.addAction("wrongNum");
        intentFilter.addAction("applyLP");
        intentFilter.addAction("ordMobAssn");
        intentFilter.addAction("rmvCpn");
        intentFilter.addAction("applyCpn");
        intentFilter.addAction("paidOnCustPg");
        intentFilter.addAction("rmvLP");
        intentFilter.addAction("refsords");
        intentFilter.addAction("hnPrntErr");
        intentFilter.addAction("hnPrntsts");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    public void refreshOrderManually() {
        // Reload started by the user; it passes true where the automatic reloads in this class
        // pass false, in the third argument.
        new DownloadOrderTask(getActivity(), this, true, appOrderId, "N", "N", true, true).executeParallelly();
    }

    private void setAdapter(OrderResponse response) {

        // Each download builds a new adapter from the response's groups and option map.
        // showPriceDetails sets the Pay label to "Pay", and setMoreOptButtonClickListener later
        // sets the final label.
        adapter = new CategoryGroupAdapter(response.listCatGroups, response.ordDetailOptMap);
        rvOrderByCatGroups.setAdapter(adapter);
        showPriceDetails();
    }

    public void onQuickItemAdded() {
        // Shows the spinner, reloads the order and scrolls the group list back to its first row.
        rootView.findViewById(R.id.pbOrderCart).setVisibility(View.VISIBLE);
        new DownloadOrderTask(getActivity(), this, false, appOrderId, "N", "N", true, true).executeParallelly();
        rvOrderByCatGroups.scrollToPosition(0);
    }

    public void onAddItem2Order(Add2OrderResponse response) {
        rootView.findViewById(R.id.pbOrderCart).setVisibility(View.VISIBLE);
        new DownloadOrderTask(getActivity(), this, false, appOrderId, "N", "N", true, true).executeParallelly();
        rvOrderByCatGroups.scrollToPosition(0);
    }


    @Override
    public void onUpdateDeliveryCharges(float delCharges, String notes) {
        // Sends the new charge and notes for the order's current address; both address ids stay
        // the same.
        new UpdateDeliveryChargesTask(getActivity(), orderData, delCharges,
                orderData.getAppDeliveryAddressId(), orderData.getDeliveryAddressServerId(), notes, this).execute();
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData customerAddressData) {

    }

    @Override
    public void onPaymentTokenCreated(String token, String message) {

    }

    public void showOrderDate(boolean refreshToolbar) {
        // Shows the time row for catering ("C") orders when that feature is on, and for pickup
        // ("T") orders, unless the order is an estimate. The label wording follows the delivery
        // type: "D" uses dine time, "T" uses pickup time and any other type uses delivery time. A
        // time of 0 shows "Set Order Time".
        if ((FeatureUtil.isCateringOrderFeatureEnabled(getActivity()) && "C".equalsIgnoreCase(orderData.getOrderType())) || "T".equalsIgnoreCase(orderData.getDeliveryType())) {
            if ("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())) {
                rootView.findViewById(R.id.layoutOrderDate).setVisibility(View.GONE);
                rootView.findViewById(R.id.dividerDate).setVisibility(View.GONE);
                return;
            }

            rootView.findViewById(R.id.layoutOrderDate).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividerDate).setVisibility(View.VISIBLE);
            TextView txtViewLblOrderDate = rootView.findViewById(R.id.txtViewLblOrderDate);
            if (orderData.getExpDeliveryTime() > 0) {
                int orderTimeTitle = "D".equalsIgnoreCase(orderData.getDeliveryType()) ? R.string.lblSelectDineTime : "T".equalsIgnoreCase(orderData.getDeliveryType()) ?
                        R.string.lblSelectPickupTime : R.string.lblSelectDelTime;
                txtViewLblOrderDate.setText(TextUtils.concat(getResources().getString(orderTimeTitle) + ": " + DateUtil.getDateTimeStr(getActivity(), orderData.getExpDeliveryTime())));
            } else {
                txtViewLblOrderDate.setText("Set Order Time");
            }
            rootView.findViewById(R.id.txtViewLblOrderDate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateTimePickerWithMonthViewDialog dialog = new DateTimePickerWithMonthViewDialog(getActivity(), OrderCartFragment.this, orderData.getExpDeliveryTime(), true, false);
                    dialog.showDialog();
                }
            });

            // Only callers that pass true require the host to be a CommonActionBarActivity.
            if (refreshToolbar) {
                ((CommonActionBarActivity) getActivity()).setupCustomToolbar();
            }
        } else {
            rootView.findViewById(R.id.layoutOrderDate).setVisibility(View.GONE);
            rootView.findViewById(R.id.dividerDate).setVisibility(View.GONE);
        }
    }

    /**
     * Offers loyalty points when a setup exists, the customer's balance reaches the minimum redeem
     * points, no points are applied yet and the order is not paid. For example, a balance of 150
     * with a minimum of 100 shows a blinking note. On the customer-facing waiter tablet, the
     * method returns early and leaves the note as it was.
     */
    private void showAvailableLPNote() {

        if (AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(getActivity())) {
            return;
        }

        LoyaltiPointSetupData setupData = DatabaseManager.getInstance(getActivity()).getLoyaltyPointSetupDBHandler().getLoyaltiPointSetupData();
        // Paid means a positive amount paid that reaches the total bill, either under
        // compareFloatNearBy or by being at least the bill.
        boolean isPaid = orderData.getAmountPaid() > 0 && (AndroidAppUtil.compareFloatNearBy(orderData.getAmountPaid(), orderData.getTotalBill()) || orderData.getAmountPaid() >= orderData.getTotalBill());

        if (setupData != null && orderData.getTotalLoyaltyPointBal4Customer() >= setupData.getMinRedeemPoint()
                && orderData.getLoyaltiAmtApplied() <= 0 && !isPaid) {

            View layoutUseLP = rootView.findViewById(R.id.layoutUseLP);
            layoutUseLP.setVisibility(View.VISIBLE);

            layoutUseLP.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_animation_lpnote));

            TextView tvUseLP = (TextView) rootView.findViewById(R.id.tvUseLP);
            tvUseLP.setText("You have " + orderData.getTotalLoyaltyPointBal4Customer() + " LoyaltyPoints.");
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new GetRedemableLoyaltyPointTask(getActivity(), true, orderData, OrderCartFragment.this).execute();
                }
            };
            rootView.findViewById(R.id.btnUseLP).setOnClickListener(listener);
            tvUseLP.setOnClickListener(listener);
        } else {
            View layoutUseLP = rootView.findViewById(R.id.layoutUseLP);
            layoutUseLP.setVisibility(View.GONE);
            // clearAnimation stops the blinking started in the other branch.
            layoutUseLP.clearAnimation();
        }
    }

    @Override
    public void onDateTimeSelected(Date selectedDate) {
        if (selectedDate != null) {
            // Sends the chosen time in milliseconds to UpdateExpDelTimeTask; a null date is
            // ignored.
            new UpdateExpDelTimeTask(getActivity(), selectedDate.getTime(), orderData, this).execute();
        }
    }

    @Override
    public void onDateTimeSelected(long selectedExpDeliveryTime) {

    }


    private void showPriceDetails() {
        Button btnPay = rootView.findViewById(R.id.btnPay);
        btnPay.setText("Pay");
    }

    /**
     * An appOrderDetailId of 0 or less prints every kitchen line of the order, first asking about
     * lines whose kitchen print failed ("F"). A positive id prints only that line, with no check.
     * Both answers to the failed-lines prompt still print, as handled in onDialogButtonClicked.
     */
    public void printAllOrderpart(int appOId, int appOrderDetailId) {
        if (appOrderDetailId <= 0) {
            ArrayList<OrderDetailData> list = adapter.getList();
            boolean ifAnyFailPrint = false;
            for (OrderDetailData data : list) {
                if ("F".equalsIgnoreCase(data.getKitchenPrintStatus())) {
                    ifAnyFailPrint = true;
                    break;
                }
            }

            if (ifAnyFailPrint) {
                currentDialogAction = AndroidAppConstants.DIALOG_ACTION_ReprintPrintFailedItems;
                POSAlertDialog dialog = new POSAlertDialog(OrderCartFragment.this);
                dialog.showDialog(getActivity(), "Some items seems to be failed to print in kitchen. Please check.\nDo you want print these items also?", "Yes", "No");
            } else {
                new PrintReceiptTask(getActivity(), true, appOId, 0, 0, false, "", "",
                        0, true, "PTK", true, OrderCartFragment.this, appOrderDetailId, null).executeParallelly();
            }
        } else {
            new PrintReceiptTask(getActivity(), true, appOId, 0, 0, false, "", "",
                    0, true, "PTK", true, OrderCartFragment.this, appOrderDetailId, null).executeParallelly();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the order on each resume, except right after an address change:
        // UpdateDeliveryChargesTask is already running then, so only the receiver is registered.
        // Either way, this order is recorded as the one showing, and onPause sets that back to 0.
        if (!isUpdatingDelCharges) {
            rootView.findViewById(R.id.pbOrderCart).setVisibility(View.VISIBLE);
            new DownloadOrderTask(getActivity(), this, false, appOrderId, "N", "N", true, true).executeParallelly();
        } else {
            isUpdatingDelCharges = false;
            if (broadcastReceiver != null) {
                registerBroadcastReceiver();
            }
        }
        new AppService(getActivity()).setCurrentOrderIdShowing(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess());
    }

    @Override
    public void onPause() {

        // Unregisters the receiver and stops the print animations, so nothing touches the views
        // while the fragment is paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        if (handlerPrintReceipt != null) {
            handlerPrintReceipt.removeCallbacks(runnablePrintRcpt);
        }
        if (handlerPrintReceipt != null) {
            handlerPrintKitchenReceipt.removeCallbacks(runnablePrintKitchenRcpt);
        }
        new AppService(getActivity()).setCurrentOrderIdShowing(0);
        super.onPause();
    }

    public void onPhoneNoAdded(String phoneNo, int custId, String custName, String custEmail, String validStatus, boolean applyLP, int custLPBal) {
        // Copies the customer from the phone dialog onto the order locally and redraws the header
        // and the loyalty note. With applyLP set, it immediately looks up redeemable points, and
        // the result arrives in onGetRedemableLoyaltyPoints.
        orderData.setPhoneNumber(phoneNo);
        orderData.setCustomerId(custId);
        orderData.setCustomerName(custName);
        orderData.setEmailId(custEmail);
        orderData.setValidationStatus(validStatus);
        orderData.setTotalLoyaltyPointBal4Customer(custLPBal);
        showNumberStatus(phoneNo);
        showAvailableLPNote();

        if (applyLP) {
            new GetRedemableLoyaltyPointTask(getActivity(), true, orderData, this).execute();
        }
    }

    @Override
    public void showPrinterSelectionDialog(PrintReqResponse reqResponse) {
        // When the list holds exactly one printer and it is a PDF printer, the order's PDF is
        // printed directly; otherwise PrinterSelectionDialog opens with this fragment as its
        // listener.
        if (reqResponse.getPrinterList() != null && reqResponse.getPrinterList().size() == 1 && reqResponse.isPdfPrinter()) {
            showPdfPrintSystemDialog(orderData.getOrderId(), reqResponse.getPrinterType());
        } else {
            new PrinterSelectionDialog(reqResponse, this).showDialog(getActivity());
        }
    }

    @Override
    public void showPdfPrintSystemDialog(int orderId, String printerType) {
        printPdf(orderId, printerType);
    }

    @Override
    public void onPrinterSelectionDialogCancelled() {
        // Restores both print labels and stops the dot animation when no printer is chosen.
        btnPrintInvoiceReceipt.setText(getString(R.string.lblPrintReceipt));
        btnPrintKitchenReceipt.setText(getString(R.string.lblKitchenRcpt));
        try {
            handlerPrintReceipt.removeCallbacks(runnablePrintRcpt);
            handlerPrintKitchenReceipt.removeCallbacks(runnablePrintKitchenRcpt);
        } catch (Throwable e) {
            AppLoggingUtility.logError(getActivity(), e, CLASS_ID + " onPrinterSelectionDialogCancelled: ");
        }
    }

    @Override
    public void onCancelOrderDetail(int appOrderDetailId, String cancelNotes) {
        // Sets the line to "OC" with the entered notes; undoing a cancel uses the same task with
        // "OP".
        new CancelOrderDetailOrUndoTask(getActivity(), appOrderDetailId, "OC", cancelNotes).execute();
    }

    @Override
    public void onItemSelected(int position, int operationId, int restTableId) {
        // Operation id 17 reloads and operation id 5 moves the order to restTableId. While a
        // single-line print prompt is open, 7 marks the line printed and 8 prints it.
        if (operationId == 17) {
            new DownloadOrderTask(getActivity(), this, false, appOrderId, "N", "N", false, true).executeParallelly();
        } else if (operationId == 5) {
            // Table history is a chain of table numbers joined by "=>", built only for orders that
            // are not pickup. For example, moving from T1 to T3 gives "T1=>T3", and a later move
            // to T5 gives "T1=>T3=>T5".
            String tableHistory = "";
            if (!"T".equalsIgnoreCase(orderData.getDeliveryType())) {
                if (AppUtil.isBlank(orderData.getChangeTableHistory())) {
                    tableHistory = new RestaurantTableService(getActivity()).getRestaurantTableInfo(
                            orderData.getRestaurantTableId()).getTableNo() + "=>" +
                            new RestaurantTableService(getActivity()).getRestaurantTableInfo(restTableId).getTableNo();
                } else {
                    String tempTableNo = new RestaurantTableService(getActivity()).getRestaurantTableInfo(restTableId).getTableNo();
                    tableHistory = orderData.getChangeTableHistory() + "=>" + tempTableNo;
                }
            }
            // The history record stores the order, the old and new table ids and the current time.
            TableHistoryData tableHistoryData = new TableHistoryData();
            tableHistoryData.setOrderId(orderData.getAppOrderId());
            tableHistoryData.setDisplayOrderId(orderData.getDisplayOrderId());
            tableHistoryData.setTableFrom(orderData.getRestaurantTableId());
            tableHistoryData.setTableTo(restTableId);
            tableHistoryData.setOrderTime(new Date().getTime());
            new ChangeTableTask(getActivity(), restTableId, tableHistory, tableHistoryData, orderData.getDeliveryType()).execute();
        } else if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_PrintSingleItem) {
            currentDialogAction = 0;
            if (operationId == 7) {
                new MarkItemAsPrintedTask(getActivity(), orderDetailIdToPrint).executeParallelly();
            } else if (operationId == 8) {
                printAllOrderpart(appOrderId, orderDetailIdToPrint);
            }
        }
    }

    @Override
    public void onDialogButtonClicked(boolean isPrimaryButton) {

        // Most primary-button cases reset currentDialogAction to 0 before or after acting. With
        // the secondary button, only the split, failed-line reprint and future-order prompts do
        // anything; every other prompt is just dismissed with the action cleared.
        if (isPrimaryButton) {
            switch (currentDialogAction) {
                case AndroidAppConstants.DIALOG_ACTION_DeleteLoyaltyPoint:
                    // Removal applies an amount of 0 and 0 points; onApplyLoyaltyPointResponse
                    // then shows the removal message.
                    new ApplyLoyaltyPointTask(getActivity(), orderData.getAppOrderId(), 0.0F, 0, this).execute();
                    break;
                case AndroidAppConstants.DIALOG_ACTION_CloseOrder:
                    currentDialogAction = 0;
                    NavigationUtil.navigateToCloseOrderActivity(getActivity());
                    break;
                case AndroidAppConstants.DIALOG_ACTION_clearOrder:
                    new CancelOrderTask(getActivity(), appOrderId).execute();
                    currentDialogAction = 0;
                    break;
                case AndroidAppConstants.DIALOG_ACTION_UndoOrderDetail:
                    currentDialogAction = 0;
                    new CancelOrderDetailOrUndoTask(getActivity(), odId4Undo, "OP", null).execute();
                    break;
                case AndroidAppConstants.DIALOG_ACTION_CloseActivity:
                    currentDialogAction = 0;
                    getActivity().finish();
                    break;
                case AndroidAppConstants.DIALOG_ACTION_CancelOrder:
                    currentDialogAction = 0;
                    new CancelOrderTask(getActivity(), appOrderId).execute();
                    break;
                case AndroidAppConstants.DIALOG_ACTION_CloseOpenOrder:
                    currentDialogAction = 0;
                    new CloseOrderTask(getActivity()).executeParallelly();
                    break;
                case AndroidAppConstants.DIALOG_ACTION_SelectSplitOption:
                    currentDialogAction = 0;
                    // The primary answer is "split equally" and passes true; the secondary branch
                    // below passes false for split by order. The split screen opens inside
                    // CommonMenuCheckoutActivity when that is the host, otherwise as its own
                    // activity.
                    if (getActivity() instanceof CommonMenuCheckoutActivity) {
                        ((CommonMenuCheckoutActivity) getActivity()).loadSplitBillFragment(true);
                    } else {
                        NavigationUtil.navigate2SplitBillActivity(getActivity(), true);
                    }
                    break;
                case AndroidAppConstants.DIALOG_ACTION_PrintSingleItem:
                    printAllOrderpart(appOrderId, orderDetailIdToPrint);
                    currentDialogAction = 0;
                    break;
                case AndroidAppConstants.DIALOG_ACTION_RemoveLPIfOrdDetailCancel:
                    currentDialogAction = 0;
                    cancelOrUndoOrderDetail(oddToCancelOrUndo);
                    break;
                case AndroidAppConstants.DIALOG_ACTION_ConfirmCustPhNo:
                    ConfirmPhoneNoDialogFragment.showCustomerInfoDialog(getActivity());
                    break;
                case AndroidAppConstants.DIALOG_ACTION_PrintInvoice:
                    currentDialogAction = 0;
                    printInvoice();
                    break;
                case AndroidAppConstants.DIALOG_ACTION_ReprintPrintFailedItems:
                    currentDialogAction = 0;
                    // Both answers print the whole order's kitchen lines. The primary answer
                    // passes an extra true, the secondary answer omits that argument, and the
                    // future-order primary answer passes false.
                    new PrintReceiptTask(getActivity(), true, appOrderId, 0, 0, false, "", "",
                            0, true, "PTK", true, OrderCartFragment.this, 0, null, true).executeParallelly();
                    break;
                case AndroidAppConstants.DIALOG_ACTION_AutoPrintFutureOrder:
                    // "Print Now" prints at once; the "Print Later" branch below runs
                    // CreateInstructionForAutoPrintTask instead.
                    currentDialogAction = 0;
                    new PrintReceiptTask(getActivity(), true, appOrderId, 0, 0, false, "", "",
                            0, true, "PTK", true, OrderCartFragment.this, 0, null, false).executeParallelly();
                    break;
                default:
                    break;
            }
        } else {

            if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_SelectSplitOption) {
                currentDialogAction = 0;
                if (getActivity() instanceof CommonMenuCheckoutActivity) {
                    ((CommonMenuCheckoutActivity) getActivity()).loadSplitBillFragment(false);
                } else {
                    NavigationUtil.navigate2SplitBillActivity(getActivity(), false);
                }
            } else if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_ReprintPrintFailedItems) {
                currentDialogAction = 0;
                new PrintReceiptTask(getActivity(), true, appOrderId, 0, 0, false, "", "",
                        0, true, "PTK", true, OrderCartFragment.this, 0, null).executeParallelly();
            } else if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_AutoPrintFutureOrder) {
                currentDialogAction = 0;
                new CreateInstructionForAutoPrintTask(getActivity()).executeParallelly();
            } else {
                currentDialogAction = 0;
            }
        }
    }

    @Override
    public void onApplyAdhocDiscount(float adhocDisc, String notes) {
        // The discount and its note show at once and are then confirmed by the reload.
        orderData.setAdhocDiscount(adhocDisc);
        orderData.setAdhocDiscountNote(notes);
        onOrderUpdated();
        new DownloadOrderTask(getActivity(), this, false, appOrderId, "N", "N", false, true).executeParallelly();
    }

    @Override
    public void onCouponApplied(CouponData data, float discountAmt) {
        // A null coupon is ignored. Otherwise the coupon fields show at once and are then replaced
        // by the reload.
        if (data != null) {
            orderData.setAppliedCouponId(data.getCouponId());
            orderData.setCouponCode(data.getCouponCode());
            orderData.setAppliedCouponDesc(data.getCouponDesc());
            orderData.setDiscountAmt(discountAmt);
            onOrderUpdated();
            new DownloadOrderTask(getActivity(), this, false, appOrderId, "N", "N", false, true).executeParallelly();
        }
    }

    /**
     * Redraws the totals and lets a CommonMenuCheckoutActivity host refresh as well. The Pay label
     * follows checkPaymentIsDone, except for estimates, which keep Go Back.
     */
    public void onOrderUpdated() {
        displayOrderAmt();
        if (getActivity() instanceof CommonMenuCheckoutActivity) {
            ((CommonMenuCheckoutActivity) getActivity()).onOrderUpdated();
        }

        if (!"Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())) {
            boolean paymentDone = checkPaymentIsDone();
            ((Button) rootView.findViewById(R.id.btnPay)).setText(paymentDone ? R.string.lblCloseOrder : R.string.lblPay);
        }
    }

    public void onCouponRemoved() {
        // Clears the coupon locally so the discount row hides at once, then reloads.
        orderData.setAppliedCouponId(0);
        orderData.setCouponCode("");
        orderData.setAppliedCouponDesc("");
        orderData.setDiscountAmt(0);
        onOrderUpdated();
        new DownloadOrderTask(getActivity(), this, false, appOrderId, "N", "N", false, true).executeParallelly();
    }

    /**
     * Uses the kitchen file name for "PTK" and the invoice file name for anything else, both built
     * from facility and server order id. A local file is printed directly; otherwise it is
     * downloaded first and then printed. Printing needs KitKat or later.
     */
    protected void printPdf(int serverOrderId, String printerType) {
        String fileName;
        if ("PTK".equalsIgnoreCase(printerType)) {
            fileName = AppUtil.getKitchenInvoiceFileName(RestoAppCache.getAppState(getActivity()).getFacilityId(), serverOrderId);
        } else {
            fileName = AppUtil.getInvoiceFileName(RestoAppCache.getAppState(getActivity()).getFacilityId(), serverOrderId);
        }

        File file = AndroidAppUtil.getReceiptFile(getActivity(), fileName);

        if (!file.exists()) {
            new DownloadReceiptAsynkTask(getActivity(), true, fileName, true, printerType, serverOrderId).execute();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            new PrintReceipt(getActivity(), file, fileName, serverOrderId, printerType).printReceipt();
        } else
            AndroidToastUtil.showToast(getActivity(), "Printing is not supported on this device.");
    }

    /**
     * Lists the lines of one category group. It shares ordDetailOptMap with CategoryGroupAdapter,
     * and its holders write fragment state such as oddToCancelOrUndo and the selected positions.
     */
    public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderItemHolder> {
        private int groupPosition;
        public HashMap<Integer, ArrayList<OrderDetailOptionData>> ordDetailOptMap;
        private ArrayList<OrderDetailData> listODs;

        public OrderListAdapter(ArrayList<OrderDetailData> list, HashMap<Integer, ArrayList<OrderDetailOptionData>> ordDetailOptMap, int groupPosition) {
            super();
            this.listODs = list;
            this.ordDetailOptMap = ordDetailOptMap;
            this.groupPosition = groupPosition;
        }

        public int getOrderItemCount() {
            // Counts lines not cancelled ("OC"); a null or empty list gives 0.
            int count = 0;
            if (listODs != null) {
                for (OrderDetailData data : listODs) {
                    if ("OC".equalsIgnoreCase(data.getOrderDetailStatus())) {
                        continue;
                    }
                    count++;
                }
            }
            return count;
        }

        public ArrayList<OrderDetailData> getList() {
            return listODs;
        }


        /**
         * Puts the new line at the top and stores its options under its app order detail id.
         */
        public void addOrderItem(OrderDetailData data, ArrayList<OrderDetailOptionData> listOptions) {
            listODs.add(0, data);
            ordDetailOptMap.put(data.getAppOrderDetailId(), listOptions);
            notifyItemInserted(0);
        }

        public void updateOrderItem(OrderDetailData removeOd, ArrayList<OrderDetailOptionData> listModifiedOptions) {
            // removeOd must already be in listODs, located with indexOf. Only its slot, its
            // options and its row are refreshed.
            int position = listODs.indexOf(removeOd);
            listODs.set(position, removeOd);
            ordDetailOptMap.put(removeOd.getAppOrderDetailId(), listModifiedOptions);
            notifyItemChanged(position);
        }

        @Override
        public OrderItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View row = inflater.inflate(R.layout.listview_order_item, parent, false);
            return new OrderItemHolder(row);
        }


        @Override
        public void onBindViewHolder(OrderItemHolder holder, final int position) {
            // Binds one line. Both branches set every color, icon and visibility again, because
            // holders are recycled between cancelled and active lines. The line is read at the
            // holder's current adapter position.
            final OrderDetailData data = listODs.get(holder.getAdapterPosition());

            holder.tvItemName.setText(data.getItemName());
            holder.tvItemQty.setText(String.valueOf((int) data.getMenuQuantity()));

            holder.tvItemPrice.setText(AppUtil.formatWithCurrency(data.getPrice(), currency));

            // Catering lines priced at 0 or less hide the price and blank the quantity.
            if ("Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag()) && data.getPrice() <= 0) {
                holder.tvItemPrice.setVisibility(View.GONE);
                holder.tvItemQty.setText("");
            } else {
                holder.tvItemPrice.setVisibility(View.VISIBLE);
            }

            SpannableString spanName = new SpannableString(holder.tvItemName.getText().toString());

            SpannableString descText = null;
            float optionPrice = 0;
            String descString;

            // The option service returns a two-element array holding the options' description span
            // and their total price; null means no options.
            Object[] objects = new OrderDetailOptionService(getContext()).getOrderDetailOptionDescString(
                    ordDetailOptMap.get(data.getAppOrderDetailId()), currency, data.getMenuQuantity());

            if (objects != null) {
                descText = (SpannableString) objects[0];
                optionPrice = (float) objects[1];
            }
            descString = descText != null ? descText.toString() : "";

            // Cancelled lines get a struck-through red name and total and the undo icon. The line
            // total is price times quantity plus options, for example 4.50 × 2 + 1.00 = 10.00.
            if ("OC".equalsIgnoreCase(data.getOrderDetailStatus()))//Cancelled Order
            {
                spanName.setSpan(new StrikethroughSpan(), 0, spanName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvItemName.setTextColor(getResources().getColor(R.color.red));
                holder.tvItemPrice.setTextColor(getResources().getColor(R.color.red));
                holder.tvItemName.setText(spanName);
                SpannableString str = new SpannableString(currency + AppUtil.formatNumber(data.getPrice()
                        * data.getMenuQuantity() + optionPrice));

                str.setSpan(new StrikethroughSpan(), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvItemPrice.setText(str);

                holder.ivCancelItem.setImageResource(R.drawable.ic_undo_cancel);
                holder.ivCancelItem.setPadding(2, 2, 2, 2);
            } else {
                // Active lines get a zero-length span, so the name and total render without
                // strikethrough, along with the delete icon.
                spanName.setSpan(new StrikethroughSpan(), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvItemName.setText(spanName);

                SpannableString str = new SpannableString(currency + AppUtil.formatNumber(data.getPrice()
                        * data.getMenuQuantity() + optionPrice));
                str.setSpan(new StrikethroughSpan(), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvItemPrice.setText(str);

                holder.tvItemName.setTextColor(getResources().getColor(R.color.darkGray));
                holder.tvItemPrice.setTextColor(getResources().getColor(R.color.darkGray));
                holder.ivCancelItem.setImageResource(R.drawable.delete);
                holder.ivCancelItem.setPadding(0, 0, 0, 0);
            }

            if (!AndroidAppUtil.isBlank(descString)) {
                holder.tvOptDesc.setText(descText);
                holder.tvOptDesc.setVisibility(View.VISIBLE);
            } else {
                holder.tvOptDesc.setVisibility(View.GONE);
            }

            // Separator placed before the discount text when notes are shown
            String notesSeparator = "";

            holder.txtOrderNotes.setVisibility(View.VISIBLE);
            // With both notes, the text is "Comment:- notes" followed by the cancel notes in
            // parentheses on the next line. With one note, only that note's form is used, and with
            // none the view is hidden. Any notes set notesSeparator, so a discount appended below
            // starts on its own line.
            if (AndroidAppUtil.isBlank(data.getOrderNotes()) && AndroidAppUtil.isBlank(data.getCancelNotes())) {
                holder.txtOrderNotes.setVisibility(View.GONE);
                holder.txtOrderNotes.setText("");
            } else {
                if (!AndroidAppUtil.isBlank(data.getOrderNotes()) && !AndroidAppUtil.isBlank(data.getCancelNotes())) {
                    holder.txtOrderNotes.setText("Comment:- " + data.getOrderNotes() + "\n(" + data.getCancelNotes() + ")");
                } else if (!AndroidAppUtil.isBlank(data.getOrderNotes())) {
                    holder.txtOrderNotes.setText("Comment: " + data.getOrderNotes());
                } else {
                    holder.txtOrderNotes.setText("(" + data.getCancelNotes() + ")");
                }
                notesSeparator = "\n";
            }

            // Discount type "A" is a fixed amount, written with the currency followed by "
            // discount applied". Any other type is a percentage, written as the number followed by
            // "% discount applied".
            if (data.getDiscountValue() > 0) {
                holder.txtOrderNotes.setVisibility(View.VISIBLE);
                String discountText = "A".equalsIgnoreCase(data.getDiscountType())
                        ? AppUtil.formatWithCurrency(data.getDiscountValue(), RestoAppCache.getAppConfig(holder.tvItemName.getContext()).getCurrencyType())
                        + " discount applied"
                        : AppUtil.formatNumber(data.getDiscountValue()) + "% discount applied";
                holder.txtOrderNotes.append(notesSeparator + discountText);
            }

            if (!AndroidAppUtil.isBlank(data.getOrderTags())) {
                holder.txtOrderTags.setVisibility(View.VISIBLE);
                holder.txtOrderTags.setText("Tags/Name: " + data.getOrderTags());
            } else {
                holder.txtOrderTags.setVisibility(View.GONE);
            }

            // The quantity badge shows the kitchen print status: "Y" is green, "F" is yellow and
            // anything else, such as "N", is red.
            if ("Y".equalsIgnoreCase(data.getKitchenPrintStatus())) {
                holder.tvItemQty.setBackgroundColor(getResources().getColor(R.color.green));
                holder.tvItemQty.setTextColor(Color.WHITE);
            } else if ("F".equalsIgnoreCase(data.getKitchenPrintStatus())) {
                holder.tvItemQty.setBackgroundColor(getResources().getColor(R.color.yellow));
                holder.tvItemQty.setTextColor(Color.BLACK);
            } else {
                holder.tvItemQty.setBackgroundColor(getResources().getColor(R.color.red));
                holder.tvItemQty.setTextColor(Color.WHITE);
            }
        }

        @Override
        public int getItemCount() {
            return listODs != null ? listODs.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // Stable ids come from appOrderDetailId, so the lines within one group need distinct
            // ids; CategoryGroupAdapter turns stable ids on for each instance.
            return listODs != null ? listODs.get(position).getAppOrderDetailId() : 0;
        }

        public class OrderItemHolder extends RecyclerView.ViewHolder {
            public TextView tvItemQty, tvItemName, tvItemPrice, tvOptDesc, txtOrderNotes, txtOrderTags;
            ImageView ivCancelItem;
            public View row;

            /**
             * Listeners are attached once per holder and look up their line through
             * getAdapterPosition at click time, so they stay correct after recycling.
             */
            public OrderItemHolder(View itemView) {
                super(itemView);
                tvItemQty = itemView.findViewById(R.id.tvItemQty);
                tvItemName = itemView.findViewById(R.id.tvItemName);
                tvItemPrice = itemView.findViewById(R.id.tvItemPrice);
                tvOptDesc = itemView.findViewById(R.id.tvOptDesc);
                ivCancelItem = itemView.findViewById(R.id.ivCancelItem);
                txtOrderNotes = itemView.findViewById(R.id.txtOrderNotes);
                txtOrderTags = itemView.findViewById(R.id.txtOrderTags);
                row = itemView;

                // The customer-facing waiter tablet gets a read-only list, with no cancel icon and
                // no row or quantity listeners.
                if (AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(getActivity())) {
                    ivCancelItem.setVisibility(View.GONE);
                } else {
                    ivCancelItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderDetailData data = listODs.get(getAdapterPosition());
                            oddToCancelOrUndo = data;
                            cancelOrUndoOrderDetail(data);
                        }
                    });

                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final OrderDetailData data = listODs.get(getAdapterPosition());
                            // Cancelled lines cannot be edited. Special lines open
                            // AddSpecialMenuDialog; other lines load their menu item and open
                            // Add2Order, inside the activity on the 18-inch tablet or as a new
                            // screen that finishes this one.
                            if ("OC".equalsIgnoreCase(data.getOrderDetailStatus()))//Cancelled Order
                            {
                                return;
                            }
                            selectedOdPosition = getAdapterPosition();
                            selectedGroupPosition = groupPosition;
                            int menuId = data.getMenuId();
                            // The line's options are attached so the edit screen starts with them.
                            data.setListOptions(adapter.ordDetailOptMap.get(data.getAppOrderDetailId()));
                            if ("SPECIAL".equals(data.getOrderDetailType())) {
                                AddSpecialMenuDialog dialog = new AddSpecialMenuDialog(getActivity(), OrderCartFragment.this, orderData.getAppOrderId(), data);
                                dialog.showDialog();
                            } else {
                                final MenuItemData menuItemData = new MenuItemService(getActivity()).getMenuItemData_app(menuId, null);
                                categoryId = menuItemData.getCategoryId();

                                if (AndroidAppUtil.is18InchTablet(getActivity())) {
                                    ((CommonMenuCheckoutActivity) getActivity()).loadAdd2OrderFragment(menuId, data.getAppOrderDetailId(), data);
                                } else {
                                    NavigationUtil.navigateToAdd2Order(getActivity(), menuId, menuItemData.getCategoryId(),
                                            orderData.getOrderType(), data.getAppOrderDetailId(), false, data);
                                    getActivity().finish();
                                }
                            }
                        }
                    });

                    tvItemQty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderDetailData data = listODs.get(getAdapterPosition());
                            // Offers a single-line kitchen print; the prompt differs depending on
                            // whether the line was already printed.
                            showDialogForSinglePrint("Y".equalsIgnoreCase(data.getKitchenPrintStatus()), data.getAppOrderDetailId());
                        }
                    });
                }
            }
        }
    }

    /**
     * Outer list with one row per category group, each row holding a nested RecyclerView of that
     * group's lines.
     */
    public class CategoryGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public HashMap<Integer, ArrayList<OrderDetailOptionData>> ordDetailOptMap;
        private ArrayList<CategoryGroupData> list;

        public CategoryGroupAdapter(ArrayList<CategoryGroupData> list, HashMap<Integer, ArrayList<OrderDetailOptionData>> ordDetailOptMap) {
            super();
            this.list = list;
            this.ordDetailOptMap = ordDetailOptMap;
        }

        /**
         * Counts non-cancelled lines across all groups; Split Bill uses this count to refuse an
         * empty order.
         */
        public int getOrderItemCount() {
            int count = 0;
            if (list != null) {
                for (CategoryGroupData data : list) {

                    for (OrderDetailData od : data.getListOrderDetails()) {
                        if ("OC".equalsIgnoreCase(od.getOrderDetailStatus())) {
                            continue;
                        }
                        count++;
                    }
                }
            }
            return count;
        }

        /**
         * Flattens every group's lines into a new list. The list itself is new, but it holds the
         * same OrderDetailData objects the nested adapters show.
         */
        public ArrayList<OrderDetailData> getList() {
            ArrayList<OrderDetailData> list = new ArrayList<OrderDetailData>();
            if (this.list != null) {
                for (CategoryGroupData data : this.list) {
                    if (data.getListOrderDetails() != null && data.getListOrderDetails().size() > 0) {
                        list.addAll(data.getListOrderDetails());
                    }
                }
            }
            return list;
        }

        /**
         * Looks up a line by group and child position in the current groups list.
         */
        public OrderDetailData getOrderDetailData(int groupPosition, int childPosition) {
            return list.get(groupPosition).getListOrderDetails().get(childPosition);
        }

        public class CategoryGroupHolder extends RecyclerView.ViewHolder {
            TextView txtViewCatGroupName;
            RecyclerView rvOrderItems;

            public CategoryGroupHolder(View itemView) {
                super(itemView);
                txtViewCatGroupName = itemView.findViewById(R.id.txtViewCatGroupName);
                rvOrderItems = itemView.findViewById(R.id.rvOrderItems);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                rvOrderItems.setLayoutManager(layoutManager);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View row = inflater.inflate(R.layout.listview_ordcart_cat_groups, parent, false);
            return new CategoryGroupHolder(row);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A new OrderListAdapter is built on every bind. The group position passed to it is
            // what row clicks record as selectedGroupPosition.
            CategoryGroupData data = list.get(holder.getAdapterPosition());
            CategoryGroupHolder cHolder = (CategoryGroupHolder) holder;

            cHolder.txtViewCatGroupName.setText(data.getGroupName());

            if (AppUtil.isNotBlank(data.getGroupName())) {
                cHolder.txtViewCatGroupName.setVisibility(View.VISIBLE);
            } else {
                cHolder.txtViewCatGroupName.setVisibility(View.GONE);
            }

            cHolder.txtViewCatGroupName.setPaintFlags(cHolder.txtViewCatGroupName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every group after the first gets a top margin of 10 pixels.
            params.setMargins(0, holder.getAdapterPosition() == 0 ? 0 : 10, 0, 0);
            cHolder.txtViewCatGroupName.setLayoutParams(params);

            RecyclerView.Adapter<OrderListAdapter.OrderItemHolder> adapter = new OrderListAdapter(data.getListOrderDetails(), ordDetailOptMap, holder.getAdapterPosition());
            adapter.setHasStableIds(true);
            cHolder.rvOrderItems.setAdapter(adapter);
        }

        @Override
        public int getItemCount() {
            return list != null ? list.size() : 0;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnOrdeCartLoaded leaves callback null, and the failed
        // cast is ignored.
        try {
            callback = (OnOrdeCartLoaded) context;
        } catch (Throwable e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After an address is picked, the flag makes onResume skip its reload. The charge and both
        // address ids come from the result extras, each defaulting to 0, and the order's existing
        // charge notes are kept.
        if (requestCode == AndroidAppConstants.REQUEST_CODE_SelectAddress && resultCode == Activity.RESULT_OK) {
            isUpdatingDelCharges = true;
            float delCharges = data.getFloatExtra("deliveryCharges", 0);
            int selectedAppAddressId = data.getIntExtra("selectedAppAddressId", 0);
            int selectedServerAddressId = data.getIntExtra("selectedServerAddressId", 0);
            new UpdateDeliveryChargesTask(getActivity(), orderData, delCharges, selectedAppAddressId,
                    selectedServerAddressId, orderData.getDeliveryChargeNotes(), this).execute();
        } else if (requestCode == AndroidAppConstants.REQUEST_CODE_NoOfPeople && resultCode == Activity.RESULT_OK) {
            // A guest-count result runs UpdateNoOfPeopleTask serially with the new count and
            // per-person price.
            int noOfPeople = data.getIntExtra("noOfPeople", 0);
            float pricePP = data.getFloatExtra("pricePP", 0);
            new UpdateNoOfPeopleTask(this, orderData.getAppOrderId(), noOfPeople, pricePP).executeSerially();
        }
    }

    /**
     * Implemented by a host that wants the menu id → quantity map after each download that has
     * category groups.
     */
    public interface OnOrdeCartLoaded {
        public void onOrderLoadCompleted(HashMap<Integer, Float> mapMenuQty);
    }

    @Override
    public void onApplyTip(float tipAmount) {
        // The tip is applied locally and the totals redrawn; no reload follows, unlike coupons and
        // gratuity. A tip of 0 or less shows the removal message.
        orderData.setTipAmount(tipAmount);
        displayOrderAmt();
        if (tipAmount > 0) {
            POSAlertDialog dialog = new POSAlertDialog();
            dialog.showOkDialog(getActivity(), AppUtil.formatWithCurrency(tipAmount, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()) + " tip added successfully.");
        } else {
            new POSAlertDialog().showOkDialog(getActivity(), "Tip removed successfully.");
        }
        onOrderUpdated();
    }

    public void onApplyLoyaltyPoints(LPResult result) {
        // Applying points also marks the phone number as validated locally when it was not.
        if (!"Y".equalsIgnoreCase(orderData.getValidationStatus())) {
            orderData.setValidationStatus("Y");
            showNumberStatus("");
        }
        new ApplyLoyaltyPointTask(getActivity(), orderData.getAppOrderId(), result.getRedeemableAmount(), result.getLoyaltyPoint(), this).execute();
    }

    public void removeLoyaltyPoints() {
        // Asks for confirmation; the Remove button runs ApplyLoyaltyPointTask with zero values
        // under DIALOG_ACTION_DeleteLoyaltyPoint.
        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteLoyaltyPoint;
        POSAlertDialog dialog = new POSAlertDialog(OrderCartFragment.this);
        dialog.showDialog(getActivity(), "LoyaltyPoints is already applied. Do you want to remove LoyaltyPoints?", "Remove", "No");
    }

    public void showNumberStatus(String phoneNo) {

        // Estimate orders hide the phone row.
        if (orderData != null && "Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())) {
            rootView.findViewById(R.id.layoutHeaderMobNoVal).setVisibility(View.GONE);
            rootView.findViewById(R.id.dividerPhNo).setVisibility(View.GONE);
            return;
        }

        ImageView imgViewValid = ((ImageView) rootView.findViewById(R.id.imgViewValid));
        TextView tvValidationMsg = ((TextView) rootView.findViewById(R.id.validationMsg));

        // Nothing is drawn when either view is absent from the layout.
        if (imgViewValid != null && tvValidationMsg != null) {
            // An empty phoneNo falls back to the order's number. A number is shown formatted for
            // the US country code, followed by " | name" when the order has a name. A validation
            // status of "Y" adds a check icon, and anything else a warning icon.
            if (AndroidAppUtil.isBlank(phoneNo)) {
                phoneNo = orderData.getPhoneNumber();
            }

            if (AndroidAppUtil.isBlank(phoneNo)) {
                imgViewValid.setImageResource(R.drawable.ic_person_add_black);
                tvValidationMsg.setText("Add Customer Phone Number");
                tvValidationMsg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_black, 0);
            } else {
                if ("Y".equals(orderData.getValidationStatus())) {
                    imgViewValid.setImageResource(R.drawable.ic_person_black);
                    tvValidationMsg.setText(TextUtils.concat("" + PhoneNumberUtils.formatNumber(phoneNo, Locale.US.getCountry())
                            , (AppUtil.isNotBlank(orderData.getCustomerName()) ? " | " + orderData.getCustomerName() : "")));
                    tvValidationMsg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_greeen, 0);
                } else {
                    imgViewValid.setImageResource(R.drawable.ic_person_black);
                    tvValidationMsg.setText(TextUtils.concat("" + PhoneNumberUtils.formatNumber(phoneNo, Locale.US.getCountry())
                            , (AppUtil.isNotBlank(orderData.getCustomerName()) ? " | " + orderData.getCustomerName() : "")));
                    tvValidationMsg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_warning_black, 0);
                }
            }
        }
    }

    private void showTableNo(String tableHistory) {
        // The title uses the stored in-progress order number and table name, adds the third
        // element in parentheses when set, then adds the table history. For example, order "12",
        // table "T5" and history "T1=>T5" give "Order 12/T5 (T1=>T5)".
        String[] orderNoTableName = new AppService(getActivity()).getInProgressOrderNoTableName();
        String orderNo = orderNoTableName[0];
        String tableName = orderNoTableName[1];
        String tableHistoryText = AppUtil.isNotBlank(tableHistory) ? " (" + tableHistory + ")" : "";
        TextView tvToolbarTitle = (TextView) getActivity().findViewById(R.id.toolbar_title);
        tvToolbarTitle.setText("Order " + orderNo);
        if (!AppUtil.isBlankCheckNullStr(orderNoTableName[2])) {
            tvToolbarTitle.append(" (" + orderNoTableName[2] + ")");
        }
        tvToolbarTitle.append(AppUtil.isNotBlank(tableName) ? "/" + tableName : "");
        tvToolbarTitle.append(tableHistoryText);
    }

    public void showDialogForSinglePrint(boolean isPrinted, int orderDetailId) {
        // Records the line and the action before the dialog opens. Printed lines get a Reprint
        // confirmation, and unprinted lines get a three-button dialog. The answers are handled
        // under DIALOG_ACTION_PrintSingleItem in onItemSelected and onDialogButtonClicked.
        orderDetailIdToPrint = orderDetailId;
        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_PrintSingleItem;
        POSAlertDialog dialog = null;

        if (isPrinted) {
            dialog = new POSAlertDialog(OrderCartFragment.this);
            dialog.showDialog(getActivity(), null, "Reprint", "Cancel");
        } else {
            new POSAlertDialog(OrderCartFragment.this)
                    .showDialog(getActivity(), null, getString(R.string.lblMarkAsPrinted), "Cancel", getString(R.string.lblPrint));
        }
    }

    /**
     * Runs from the "Print Later" answer for a future pickup order. It creates auto-print
     * instructions for the loaded order in the background and shows a dialog only on failure.
     */
    public class CreateInstructionForAutoPrintTask extends LocServiceCommonTask {

        boolean result = false;
        boolean isNetworkError;

        public CreateInstructionForAutoPrintTask(Activity activity) {
            super(activity, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                result = new LocalOrderService(appContext).createInstructionsForAutoPrint(orderData);
            } catch (ApplicationException ae) {
                errorMsg = ae.getMessage();
                AppLoggingUtility.logError(appContext, ae, CLASS_ID + "CreateInstructionForAutoPrintTask ");
                isNetworkError = ae.isNetworkError();
            } catch (Throwable t) {
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(appContext, t, CLASS_ID + "CreateInstructionForAutoPrintTask ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {

            // UI work is skipped when the activity is gone or finishing.
            if (actContext == null || actContext.isFinishing()) {
                return;
            }

            super.onPostExecute(v);
            if (!result) {
                new POSAlertDialog().showOkDialog(actContext,
                        AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again", isNetworkError);
            }
        }
    }

    /**
     * Closes the loaded order in the background. Success goes to the real-time screen; failure
     * shows the error, or a default message when it is blank.
     */
    public class CloseOrderTask extends LocServiceCommonTask {
        boolean result = false;
        boolean isNetworkError;

        public CloseOrderTask(Activity activity) {
            super(activity, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                result = new LocalOrderService(appContext).closeOrder(orderData);
            } catch (ApplicationException ae) {
                errorMsg = ae.getMessage();
                AppLoggingUtility.logError(appContext, ae, CLASS_ID + "CloseOrderTask ");
                isNetworkError = ae.isNetworkError();
            } catch (Throwable t) {
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(appContext, t, CLASS_ID + "CloseOrderTask ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {

            if (actContext == null || actContext.isFinishing()) {
                return;
            }

            try {
                super.onPostExecute(v);
                if (result) {
                    NavigationUtil.navigate2RealTimeActivity(getActivity(), true);
                } else {
                    new POSAlertDialog().showOkDialog(actContext,
                            AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again", isNetworkError);
                }
            } catch (Throwable t) {

            }
        }
    }

    private void cancelOrUndoOrderDetail(OrderDetailData data) {
        // Cancelled lines are offered an undo. Active lines open CancelOrderDetailDialog, except
        // that a waiter may not cancel a line already printed to the kitchen.
        if ("OC".equalsIgnoreCase(data.getOrderDetailStatus()))//Cancelled Order
        {
            odId4Undo = data.getAppOrderDetailId();
            currentDialogAction = AndroidAppConstants.DIALOG_ACTION_UndoOrderDetail;
            POSAlertDialog dialog = new POSAlertDialog(OrderCartFragment.this);
            dialog.showDialog(getActivity(), "Do you want to undo cancel?", "Yes", "No");
        } else {

            if (AndroidAppUtil.isWaiterLoggedIn(getActivity())) {
                if ("Y".equalsIgnoreCase(data.getKitchenPrintStatus())) {
                    POSAlertDialog dialog = new POSAlertDialog();
                    dialog.showOkDialog(getActivity(), "Please ask Order Manager to cancel this item.");
                    return;
                }
            }

            CancelOrderDetailDialog dialog = new CancelOrderDetailDialog(getActivity(), data.getAppOrderDetailId(), this);
            dialog.showDialog();
        }
    }

    /**
     * Changes one line's status in the background: "OC" cancels it and "OP" undoes a cancel.
     */
    public class CancelOrderDetailOrUndoTask extends LocServiceCommonTask {
        boolean result;
        int orderDetailId4CancelorUndo;
        String orderDetailStatus;
        boolean isNetworkError = false;
        String cancelNote;

        public CancelOrderDetailOrUndoTask(Activity activity, int appOrderDetailId, String orderDetailStatus, String cancelNote) {
            super(activity, true);
            this.orderDetailStatus = orderDetailStatus;
            this.cancelNote = cancelNote;
            this.orderDetailId4CancelorUndo = appOrderDetailId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                result = new LocalOrderService(appContext).cancelOrUndoOrderDetail(orderDetailId4CancelorUndo, orderDetailStatus, cancelNote);
            } catch (ApplicationException ae) {
                errorMsg = ae.getMessage();
                result = false;
                isNetworkError = ae.isNetworkError();
            } catch (Throwable t) {
                errorMsg = t.getMessage();
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {


            try {
                super.onPostExecute(v);
                // On success, the totals redraw at once and the order reloads. On the 18-inch
                // tablet, cancelling also removes an open edit panel for that line.
                if (result) {
                    onOrderUpdated();
                    new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, appOrderId, "N", "N", false, true).executeParallelly();

                    if ("OC".equalsIgnoreCase(orderDetailStatus)
                            && AndroidAppUtil.is18InchTablet(appContext)) {
                        ((CommonMenuCheckoutActivity) getActivity()).remoevAdd2OrderFragmentIfItemCancelledInCart(orderDetailId4CancelorUndo);
                    }
                    oddToCancelOrUndo = null;
                } else {
                    POSAlertDialog dialog = new POSAlertDialog();
                    dialog.showOkDialog(getActivity(), !AppUtil.isBlank(errorMsg) ? errorMsg : "Something went worng.Please try again.", isNetworkError);
                }
            } catch (Throwable t) {

            }
        }
    }

    /**
     * Gets a receipt PDF into the receipt folder when no local copy exists, then either prints it
     * or opens it in a viewer, depending on isPrint.
     */
    public class DownloadReceiptAsynkTask extends RestoCommonTask {

        File file = null;
        boolean isPrint;
        String fileName;
        String printerType;
        int serverOrderId;

        public DownloadReceiptAsynkTask(Activity activity, boolean
                showProgressbar, String fileName, boolean isPrint, String printerType, int serverOrderId) {
            super(activity, showProgressbar);
            this.fileName = fileName;
            this.isPrint = isPrint;
            this.printerType = printerType;
            this.serverOrderId = serverOrderId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The receipt folder is created before the background download writes into it.
            File folder = new File(AndroidAppUtil.getServerReceiptFolderPath(getActivity()));
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                file = AndroidAppUtil.getReceiptFile(getActivity(), fileName);

                if (!file.exists()) {
                    MiscService miscService = new MiscService(appContext);
                    String baseUrl = miscService.getBaseUrl();
                    // The URL is the server base from MiscService plus the file renderer path with
                    // this file name. Any exception leaves file null, which produces the "could
                    // not downloaded" toast.
                    String uri = "FileRendererServlet?fileName=" + fileName + "&reportReq=Y";
                    String url = baseUrl + uri;
                    FileDownloadService fileDownloadService = new FileDownloadService(appContext);
                    file = fileDownloadService.downloadFile(file, url);
                }
            } catch (Throwable t) {
                file = null;
                AppLoggingUtility.logError(appContext, t, "DownloadReceiptAsynkTask");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                super.onPostExecute(v);
                if (file != null) {
                    // isPrint hands the file to PrintReceipt on KitKat or later. Otherwise the PDF
                    // opens in the preferred viewer package, or in a chooser when no preference is
                    // stored.
                    if (isPrint) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            new PrintReceipt(actContext, file, fileName, serverOrderId, printerType).printReceipt();
                        } else {
                            AndroidToastUtil.showToast(actContext, "Printing is not supported on this device.");
                        }
                    } else {
                        AppService manager = new AppService(actContext);
                        String pref = manager.getDefaultPdfViewerPref();
                        if (!AndroidAppUtil.isBlank(pref)) {
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            intent.setPackage(pref);
                            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                            Intent chooserIntent = Intent.createChooser(intent, "Open Order Receipt");
                            startActivity(chooserIntent);
                        }
                    }
                } else {
                    Toast.makeText(actContext, "Receipt could not downloaded.Please check that Internet is available!!!",
                            Toast.LENGTH_LONG).show();
                }
            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, "DownloadReceiptAsynkTask");
            }
        }
    }

    /**
     * Moves the order to another table in the background. On success the local order and the
     * toolbar title follow the move; on failure an error shows.
     */
    public class ChangeTableTask extends LocServiceCommonTask {
        boolean result;
        int restTableId;
        String tableHistory;
        TableHistoryData tableHistoryData;
        String delType;

        public ChangeTableTask(Activity activity, int restTableId, String tableHistory, TableHistoryData tableHistoryData, String delType) {
            super(activity, true);
            this.restTableId = restTableId;
            this.tableHistory = tableHistory;
            this.tableHistoryData = tableHistoryData;
            this.delType = delType;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                result = new LocalOrderService(appContext).changeTable4Order(appOrderId, restTableId, tableHistory, tableHistoryData, delType);

                // For pickup orders, the stored in-progress table name is also updated to the new
                // table's name.
                if (result && "T".equalsIgnoreCase(delType)) {
                    new AppService(appContext).saveInProgressOrderNoTableName(new RestaurantTableService(appContext).getTableName(restTableId));
                }
            } catch (Throwable t) {
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(appContext, t, "OrderCartFragment: ChangeTableTask");
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                super.onPostExecute(v);
                if (result) {
                    orderData.setRestaurantTableId(restTableId);
                    orderData.setChangeTableHistory(tableHistory);
                    showTableNo(tableHistory);
                } else {
                    POSAlertDialog dialog = new POSAlertDialog();
                    dialog.showOkDialog(getActivity(), AppUtil.isBlank(errorMsg) ? "Table could not changed. Please try again." : errorMsg);
                }
            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, "OrderCartFragment: DownloadOrderTask");
            }
        }
    }

    /**
     * Marks one line as printed without printing it, then reloads so the cart shows the new
     * status.
     */
    public class MarkItemAsPrintedTask extends LocServiceCommonTask {

        int appOrderDetailId;
        boolean isNetworkError;
        boolean result;

        public MarkItemAsPrintedTask(Activity activity, int appOrderDetailId) {
            super(activity, true);
            this.appOrderDetailId = appOrderDetailId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                result = new LocalOrderService(appContext).markOrderDetailAsPrinted(appOrderDetailId);
            } catch (ApplicationException ae) {
                errorMsg = ae.getMessage();
                AppLoggingUtility.logError(appContext, ae, CLASS_ID + "MarkItemAsPrintedTask");
                result = false;
                isNetworkError = ae.isNetworkError();
            } catch (Throwable t) {
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(appContext, t, CLASS_ID + "MarkItemAsPrintedTask");
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            try {
                super.onPostExecute(v);
                if (result) {
                    new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, appOrderId, "N", "N", false, true).executeParallelly();
                } else {
                    POSAlertDialog dialog = new POSAlertDialog();
                    dialog.showOkDialog(getActivity(), AppUtil.isBlank(errorMsg) ? "Something went wrong. Please try again." : errorMsg, isNetworkError);
                }
            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, CLASS_ID + "MarkItemAsPrintedTask: onPostExecute: ");
            }
        }
    }

    /**
     * Cycles the invoice label through "Printing...", "Printing." and "Printing.." every 500 ms.
     * It reposts itself even after the label changes to something else, so it keeps running until
     * removeCallbacks is called in setMoreOptButtonClickListener,
     * onPrinterSelectionDialogCancelled or onPause.
     */
    Runnable runnablePrintRcpt = new Runnable() {
        @Override
        public void run() {

            if (btnPrintInvoiceReceipt.getText().toString().equals("Printing...")) {
                btnPrintInvoiceReceipt.setText("Printing.");
            } else if (btnPrintInvoiceReceipt.getText().toString().equals("Printing.")) {
                btnPrintInvoiceReceipt.setText("Printing..");
            } else if (btnPrintInvoiceReceipt.getText().toString().equals("Printing..")) {
                btnPrintInvoiceReceipt.setText("Printing...");
            }
            handlerPrintReceipt.postDelayed(this, 500);
        }
    };

    /**
     * The same cycle for the kitchen button, on its own handler.
     */
    Runnable runnablePrintKitchenRcpt = new Runnable() {
        @Override
        public void run() {
            if (btnPrintKitchenReceipt.getText().toString().equals("Printing...")) {
                btnPrintKitchenReceipt.setText("Printing.");
            } else if (btnPrintKitchenReceipt.getText().toString().equals("Printing.")) {
                btnPrintKitchenReceipt.setText("Printing..");
            } else if (btnPrintKitchenReceipt.getText().toString().equals("Printing..")) {
                btnPrintKitchenReceipt.setText("Printing...");
            }
            handlerPrintKitchenReceipt.postDelayed(this, 500);
        }
    };

    /**
     * Reads barcode scanner input typed into a hidden EditText when barcode scanning for inventory
     * is enabled; otherwise that view is hidden. The listener is replaced on every download, which
     * also resets its Enter timer.
     */
    private void setOnKeyListener4Add2OrderByBarcode() {
        View view4Focus = rootView.findViewById(R.id.dummyEtView4Focus);
        if (POSAppConfigsUtil.isBarcodeScanner4Inventory(getActivity())) {
            view4Focus.setOnKeyListener(new View.OnKeyListener() {
                long lastEnterEventTime = 0;

                @Override
                public boolean onKey(View v, int keyAsciiCode, final KeyEvent event) {

                    final EditText etDummy4BCScan = (EditText) v;

                    if (keyAsciiCode == KeyEvent.KEYCODE_ENTER) {
                        //Prevent same enter event multiple times
                        long currentTime = (new Date()).getTime();
                        // An Enter within 200 ms of the previous one is consumed and ignored, so
                        // each code is processed once.
                        if (lastEnterEventTime > 0 && (currentTime - lastEnterEventTime < 200)) {
                            return true;
                        }
                        lastEnterEventTime = (new Date()).getTime();

                        //Process the scanned code after a short delay
                        final Handler handler = new Handler();
                        // Reads the field 500 ms after Enter, looks up the code in inventory and
                        // adds the item through AddItem2OrderUsingBarcodeTask. The field is
                        // cleared both on success and on a ValidationException, so the next scan
                        // starts empty.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    InventoryMasterData data = new InventoryService(getActivity()).checkInventory4Item(etDummy4BCScan.getText().toString().trim());
                                    AddItem2OrderUsingBarcodeTask task = new AddItem2OrderUsingBarcodeTask(getActivity(), data, OrderCartFragment.this);
                                    task.executeParallelly();
                                    etDummy4BCScan.setText("");
                                } catch (ValidationException ve) {
                                    POSAlertDialog dialog = new POSAlertDialog();
                                    dialog.showOkDialog(getActivity(), ve.getMessage());
                                    etDummy4BCScan.setText("");
                                }
                            }
                        }, 500);
                        // Enter is consumed; other keys return false and reach the EditText.
                        return true;
                    }
                    return false;
                }
            });
        } else {
            view4Focus.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemAdded2OrderUsingBarcode(boolean success, String errorMsg) {
        // A successful add reloads the order; a failure shows the task's message.
        if (success) {
            new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, appOrderId, "N", "N", false, true).executeParallelly();
        } else {
            POSAlertDialog dialog = new POSAlertDialog();
            dialog.showOkDialog(getActivity(), errorMsg);
        }
    }

    @Override
    public void onTroubleshootingCompleted(boolean apply, String label) {
        // Reloads after troubleshooting, with true in the third argument like the manual refresh.
        new DownloadOrderTask(getActivity(), OrderCartFragment.this, true, appOrderId, "N", "N", false, true).executeParallelly();

    }

    public SpannableStringBuilder getSpannableText(String text) {
        // One centered alignment span covers the whole text.
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        sb.setSpan(
                new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                0,
                text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return sb;
    }

    @Override
    public void onEditGratuity(float gratuity) {
        // Marks the gratuity as manually edited ("Y"), redraws and confirms, then reloads. A
        // gratuity of 0 or less shows the removal message.
        orderData.setGratuityAmt(gratuity);
        orderData.setIsGratuityManuallyEdited("Y");

        displayOrderAmt();
        if (gratuity > 0) {
            POSAlertDialog dialog = new POSAlertDialog();
            dialog.showOkDialog(getActivity(), AppUtil.formatWithCurrency(gratuity, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()) + " gratuity added successfully.");
        } else {
            new POSAlertDialog().showOkDialog(getActivity(), "Gratuity removed successfully.");
        }
        onOrderUpdated();

        new DownloadOrderTask(getActivity(), this, false, appOrderId, "N", "N", false, true).executeParallelly();
    }

    @Override
    public void onApplyTip4CustomSplit(float customTip, String[] customSplt) {
    }

    @Override
    public void onNoOfGuestUpdated() {
        // After a guest-count change, the order is reloaded so the amounts come from the updated
        // order.
        new DownloadOrderTask(getActivity(), this, false, appOrderId, "N", "N", false, true).executeParallelly();
    }

}
