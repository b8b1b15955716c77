/*
 * Shows a bottom-sheet grid of extra actions for the order held in the AppService cache, and sends
 * each tap to a dialog, activity, background task or the order cart fragment. onActivityCreated
 * builds the option list once, using the cached order's order type and delivery type, the device
 * size and the POS config. Each grid button calls onMoreOptionSelected with its option id. Actions
 * that need a yes/no answer store a pending code in currentDialogAction and show a POSAlertDialog
 * with this fragment as listener, so onDialogButtonClicked finishes the work. Tasks started here
 * report back through the callback interfaces, and for some options the sheet stays open until
 * those callbacks dismiss it.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.CouponSyncTask;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.asynktasks.CancelOrderTask;
import com.elvania.pos.client.ui.asynktasks.GetOrderSmsMsgTask;
import com.elvania.pos.client.ui.asynktasks.GetRedemableLoyaltyPointTask;
import com.elvania.pos.client.ui.asynktasks.SendOrderDetailTask;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.LoyaltiPointResult;
import com.elvania.pos.common.vo.MoreOptionItem;
import com.elvania.pos.common.vo.OrderData;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * Implements RestoCustomListener so that POSAlertDialog(this) can deliver button clicks to
 * onDialogButtonClicked. The notes, loyalty-point and SMS-message interfaces let those dialogs and
 * tasks call back into this sheet.
 */
public class MoreOptionsBottomSheetFragment extends BottomSheetDialogFragment implements RestoCustomListener, AddOrderNotesDialog.OnAddOrderNotes, GetRedemableLoyaltyPointTask.OnGetRedemableLoyaltyPoints, GetOrderSmsMsgTask.OnGetOrderSmsMsgCallback {

    /**
     * Creates a new sheet on each call and shows it on the activity's support fragment manager
     * under the tag "More Option". No order is passed in; onActivityCreated reads it from the
     * cache later.
     */
    public static void showDialogFragment(FragmentActivity fragAct){
        MoreOptionsBottomSheetFragment moreOptionsBottomSheetFragment = new MoreOptionsBottomSheetFragment();
        moreOptionsBottomSheetFragment.show(fragAct.getSupportFragmentManager(), "More Option");
    }
    /**
     * Root view inflated in onCreateView; onActivityCreated and the show listener both read it, so
     * they rely on onCreateView having run first.
     */
    View parentView ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order taken from the cache in onActivityCreated. The loyalty-point, cancel, coupon-removal
     * and option-building paths use this field, while onMoreOptionSelected fetches the cached
     * order again for most other options.
     */
    OrderData cachedOrderData;
    // pending confirmation: 3 remove coupon, 20 cancel order, 50 add phone number, 51 confirm phone number
    int currentDialogAction = 0;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order is read before any option is built, because every visibility rule below
        // depends on its order type, delivery type or applied amounts.
        AppService appService = new AppService(getActivity());
        cachedOrderData= appService.getCurrentOrderInCache();
        ((TextView)parentView.findViewById(R.id.txtViewHeaderTitle)).setText("More Options");
        ArrayList<MoreOptionItem> listOptions=new ArrayList<>();

        // Change Order Status is offered only for delivery type "T" and only when an order manager
        // is logged in.
        if("T".equalsIgnoreCase(cachedOrderData.getDeliveryType()) &&
                AndroidAppUtil.isOrderManagerLoggedIn(getActivity())){
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_ChangeOrdStatus, R.string.lblChangeOrderStatus, R.drawable.more_status_change));
        }
        listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_ShareOrderSms, R.string.lblShareOrderSMS, R.drawable.more_opt_sendsms));
        // Order type "C" adds four options: delivery address, delivery charges, SMS and email.
        if(cachedOrderData!=null && "C".equalsIgnoreCase(cachedOrderData.getOrderType())){
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_AddDelAddress, R.string.lblAddNewAddress, R.drawable.more_opt_address));
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_AddDelCharges, R.string.lblAddDelCharges, R.drawable.more_opt_delcharges));
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_SendSMS, R.string.lblSendSms, R.drawable.more_opt_sendsms));
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_SendEmail, R.string.lblSendEmail, R.drawable.more_opt_sendemail));
        }

        // Tip and split-bill appear only on devices that are neither an 18-inch tablet nor another
        // tablet; their handler casts the activity to OrderCartActivity.
        if(!(AndroidAppUtil.is18InchTablet(getActivity()) || AndroidAppUtil.isTablet(getActivity()))) {
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_ApplyTip, R.string.lblApplyTip, R.drawable.more_opt_tip));
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_SplitBill, R.string.lblSplitBillHeader, R.drawable.more_opt_split_bill));
        }

        // Notes are offered only when the order type is not "C".
        if(!"C".equalsIgnoreCase(cachedOrderData.getOrderType())){
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_AddNote, R.string.lblAddNotes, R.drawable.more_opt_note));
        }

        listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_AddDiscount, R.string.lblApplyDiscount, R.drawable.more_opt_disc));

        if(POSOrderConfigUtil.isApplyLoyaltyPointsEnabled(getActivity(), cachedOrderData.getDeliveryType())) {
            // The label switches to the remove text when a loyalty amount is already applied, for
            // example getLoyaltiAmtApplied() of 5.0. The icon uses the red bitmap unless the
            // validation status is "Y".
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_ApplyLoyaltyPoint, cachedOrderData.getLoyaltiAmtApplied() > 0 ? R.string.lblRemoveLoyaltyPoint : R.string.lblApplyLP,"Y".equalsIgnoreCase(cachedOrderData.getValidationStatus())? R.drawable.more_opt_lp:R.drawable.loyaltypoint_red_bitmap));
        }
        if(POSOrderConfigUtil.isApplyCouponEnabled(getActivity(), cachedOrderData.getDeliveryType())) {
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_ApplyCoupon, R.string.lblApplyCoupon, R.drawable.more_opt_coupon));
        }
        listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_AddSpecialMenu, R.string.lblAddSpecialMenu, R.drawable.more_opt_spmenu));
        // Delivery type "D" shows Change Table and "T" shows Move To Table, both under the same
        // option id; any other delivery type shows neither.
        if("D".equalsIgnoreCase(cachedOrderData.getDeliveryType())) {
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_ChangeTable, R.string.lblChangeTable, R.drawable.more_opt_chtbl));
        } else if("T".equalsIgnoreCase(cachedOrderData.getDeliveryType())) {
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_ChangeTable, R.string.lblMoveToTable, R.drawable.more_opt_chtbl));
        }
        listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_CancelOrder, R.string.lblCancelOrder, R.drawable.more_opt_cancel_ord));
        // The guest count can be changed only for delivery type "D".
        if("D".equalsIgnoreCase(cachedOrderData.getDeliveryType())) {
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_ChangeNoOfGuests, R.string.lblChangeNoOfGuests, R.drawable.ic_dining_change_no_of_guests));
        }

        RecyclerView mRecyclerView = parentView.findViewById(R.id.rvMoreOptions);
        // The grid has 3 columns by default. On an 18-inch tablet it has 5 for order type "C" and
        // 4 otherwise, so a "C" order there lays out its options 5 per row.
        int spanCount = 3;
        if(AndroidAppUtil.is18InchTablet(getActivity())) {
            spanCount = "C".equalsIgnoreCase(cachedOrderData.getOrderType()) ? 5 : 4;
        }

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Items appear in the grid in the order they were added above, filled row by row.
        mRecyclerView.setAdapter(new MoreOptionListAdapter(listOptions));
        // The quit button closes the sheet without running any option.
        parentView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the sheet's own container supplies the layout params;
        // onShow later reaches that container through parentView.getParent().
        parentView = inflater.inflate(R.layout.dialog_moreoptions, null);
        return parentView;
    }

    /**
     * Packs an option id, a label string resource and a top-drawable resource into one grid item;
     * onMoreOptionSelected switches on that id.
     */
    private MoreOptionItem getMoreOptItem(int moreOptionId, int stringResourceId, int imgResourceId){
        MoreOptionItem moreOptionItem =new MoreOptionItem();
        moreOptionItem.setMoreOptionId(moreOptionId);
        moreOptionItem.setStringResourceId(stringResourceId);
        moreOptionItem.setImgResourceId(imgResourceId);
        return moreOptionItem;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =  super.onCreateDialog(savedInstanceState);

        // The later setCanceledOnTouchOutside(true) replaces the earlier false, so a touch outside
        // the sheet still closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // requestFeature has to be called before the dialog's content is added, which is why it
        // runs here on the freshly created dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The parent of the inflated root is the bottom-sheet container, and its
                // CoordinatorLayout params carry the BottomSheetBehavior.
                View bottomSheetInternal = (View) parentView.getParent();
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) bottomSheetInternal.getLayoutParams()).getBehavior();
                // Forcing STATE_EXPANDED shows the whole grid at once instead of the peek height;
                // setting it hideable lets the user swipe the sheet away.
                if (behavior != null && behavior instanceof BottomSheetBehavior) {
                    ((BottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_EXPANDED);
                    ((BottomSheetBehavior) behavior).setHideable(true);
                }
            }
        });

        return dialog;
    }

    @Override
    public void onOrderNotesAdded(String orderNotes) {
        OrderCartFragment orderCartFragment = getOrderCartFragment();
        if (null != orderCartFragment) {
            orderCartFragment.onOrderNotesAdded(orderNotes);
        }
    }

    @Override
    public void onGetRedemableLoyaltyPoints(LoyaltiPointResult result, String errMsg) {
        if(result!=null) {
            ApplyLoyaltyPointDialogFragment.showDialogFragment(getActivity(), result, cachedOrderData);
            dismiss();
        }else{
            // Uses the generic loyalty error string when the task returns no message.
            AndroidToastUtil.showToastShort(getActivity(), AndroidAppUtil.isBlank(errMsg)? getResources().getString(R.string.errMsgLPCouldntApply):errMsg);
            dismiss();
        }
    }

    @Override
    public void onGetOrderSmsMsg(String smsMsg, String errorMsg) {
        if(AppUtil.isNotBlank(smsMsg)) {
            ShareOrderSmsDialogFragment.showDialogFragment(getActivity(), smsMsg);
            dismiss();
        }else{
            POSAlertDialog posAlertDialog = new POSAlertDialog();
            posAlertDialog.showOkDialog(getActivity(), AndroidAppUtil.isBlank(errorMsg)? "Something went wrong. Please try again.":errorMsg);
            dismiss();
        }
    }

    /**
     * Finds the cart fragment by container id on an 18-inch tablet and by the tag
     * "OrderCartFragment" elsewhere. It returns null when none is attached, so callers check for
     * null or fall back to the activity.
     */
    private OrderCartFragment getOrderCartFragment() {
        OrderCartFragment orderCartFragment = null;
        if (AndroidAppUtil.is18InchTablet(getActivity())) {
            orderCartFragment = ((OrderCartFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragmentOrderCart));
        } else {//For other tablets or handheld devices
            orderCartFragment = ((OrderCartFragment) getActivity().getSupportFragmentManager().findFragmentByTag("OrderCartFragment"));
        }
        return orderCartFragment;
    }

    /**
     * Runs the action for a tapped option id. The cart fragment serves as listener for the dialogs
     * opened here, and several cases cast the activity instead when that fragment is null. close
     * starts true, so the sheet dismisses after the switch. Cases that wait for a confirmation
     * button or a task callback set it false, so this fragment stays alive to receive
     * onDialogButtonClicked, onGetRedemableLoyaltyPoints or onGetOrderSmsMsg.
     */
    public void onMoreOptionSelected(int moreOptionId) {
        AppService appService = new AppService(getActivity());
        // The cached order is fetched again at tap time; the loyalty-point case and the
        // confirmation paths use cachedOrderData instead.
        OrderData orderData = appService.getCurrentOrderInCache();
        OrderCartFragment orderCartFragment = getOrderCartFragment();
        UpdateDeliveryChargesDialog.UpdateDelChargesListener updateDelChargesListener = orderCartFragment;
        RestoCustomListener customListener = orderCartFragment;
        boolean close = true;
        switch (moreOptionId) {
            case AndroidAppConstants.MORE_OPTION_AddNote: {
                AddOrderNotesDialog addOrderNotesDialog = new AddOrderNotesDialog(getActivity(), orderCartFragment,  orderData);
                addOrderNotesDialog.showDialog();
                break;
            }
            case AndroidAppConstants.MORE_OPTION_AddDiscount: {
                // A coupon discount blocks the ad-hoc discount; the alert is shown and the sheet
                // still closes.
                if (orderData.getDiscountAmt() > 0) {
                    POSAlertDialog posAlertDialog = new POSAlertDialog();
                    posAlertDialog.showOkDialog(getActivity(), "Remove applied coupon first to add special discount.");
                } else {
                    // Uses the activity as listener when no cart fragment was found.
                    if (customListener == null) {
                        customListener = (RestoCustomListener) getActivity();
                    }
                    AdhocDiscountDialog discDialog = new AdhocDiscountDialog(getActivity(), customListener, orderData.getTotalAmount(), orderData.getAdhocDiscount(), orderData.getAdhocDiscountNote(), false, null);
                    discDialog.showDialog();
                }
                break;
            }
            case AndroidAppConstants.MORE_OPTION_AddSpecialMenu: {
                if (customListener == null) {
                    customListener = (RestoCustomListener) getActivity();
                }
                AddSpecialMenuDialog addSpecialMenuDialog = new AddSpecialMenuDialog(getActivity(), customListener, orderData.getAppOrderId(), null);
                addSpecialMenuDialog.showDialog();
                break;
            }
            case AndroidAppConstants.MORE_OPTION_ChangeTable: {
                if (customListener == null) {
                    customListener = (RestoCustomListener) getActivity();
                }
                TableSelectionDialog tDialog = new TableSelectionDialog(getActivity(), customListener, orderData.getRestaurantTableId());
                tDialog.showDialog();
                break;
            }
            case AndroidAppConstants.MORE_OPTION_CancelOrder: {
                // Stores the pending action before showing the Cancel Order / No prompt, so
                // onDialogButtonClicked knows what a Yes means; the sheet stays open for that
                // answer.
                currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CancelOrder;
                POSAlertDialog posAlertDialog = new POSAlertDialog(this);
                posAlertDialog.showDialog(getActivity(), null, "Cancel Order", "No");
                close = false;
                break;
            }
            case AndroidAppConstants.MORE_OPTION_AddDelAddress: {
                NavigationUtil.navigate2DelAddressActivity(getActivity(), orderCartFragment, orderData.getAppOrderId(), AndroidAppConstants.REQUEST_CODE_SelectAddress);
                break;
            }
            case AndroidAppConstants.MORE_OPTION_AddDelCharges: {
                if (updateDelChargesListener == null) {
                    updateDelChargesListener = (UpdateDeliveryChargesDialog.UpdateDelChargesListener) getActivity();
                }
                UpdateDeliveryChargesDialog udcDialog = new UpdateDeliveryChargesDialog(getActivity(), updateDelChargesListener, null, orderData, null, null);
                udcDialog.showDialog();
                break;
            }
            case AndroidAppConstants.MORE_OPTION_SendSMS: {
                // Sends only when the phone number is not blank. The flag pair ("Y", "") here and
                // ("", "Y") in the email case is the only difference between the two sends.
                if (!AppUtil.isBlankCheckNullStr(orderData.getPhoneNumber())) {
                    SendOrderDetailTask sendSMSTask = new SendOrderDetailTask(getActivity(), "Y", "", orderData);
                    sendSMSTask.execute();
                } else {
                    POSAlertDialog alertDialog = new POSAlertDialog();
                    alertDialog.showOkDialog(getActivity(), "Customer Mobile Number is not available. Please take mobile number from customer and try again.");
                }
                break;
            }
            case AndroidAppConstants.MORE_OPTION_SendEmail: {
                if (!AppUtil.isBlankCheckNullStr(orderData.getEmailId())) {
                    SendOrderDetailTask sendEmailTask = new SendOrderDetailTask(getActivity(), "", "Y", orderData);
                    sendEmailTask.execute();
                } else {
                    POSAlertDialog alertDialog = new POSAlertDialog();
                    alertDialog.showOkDialog(getActivity(), "Customer Email ID is not available. Please take Email ID from customer and try again.");
                }
                break;
            }
            case AndroidAppConstants.MORE_OPTION_ApplyLoyaltyPoint: {
                // Loyalty points need a phone number first. Without one, the pending action
                // becomes add-phone-number and the sheet waits for the answer.
                if(AppUtil.isBlankCheckNullStr(cachedOrderData.getPhoneNumber())){
                    this.currentDialogAction = AndroidAppConstants.DIALOG_ACTION_AddPhoneNo;
                    POSAlertDialog alertDialog = new POSAlertDialog(this);
                    alertDialog.showDialog(getActivity(), "Please add the customer phone number first to use LoyaltyPoints.", "Add Phone Number", getString(R.string.lblCancel));
                    close = false;
                } else {
                    // If an amount is already applied, the tap removes it through whichever of the
                    // two checkout activities hosts the sheet; with any other host nothing happens
                    // and the sheet closes.
                    if (cachedOrderData.getLoyaltiAmtApplied() > 0) {
                        if (getActivity() instanceof CommonMenuCheckoutActivity) {
                            ((CommonMenuCheckoutActivity) getActivity()).removeLoyaltyPoints();
                        } else if (getActivity() instanceof OrderCartActivity) {
                            ((OrderCartActivity) getActivity()).removeLoyaltyPoints();
                        }
                    } else {
                        // Otherwise fetches the redeemable points in parallel; the sheet stays
                        // open until onGetRedemableLoyaltyPoints dismisses it.
                        GetRedemableLoyaltyPointTask getRedLoyaltyPT = new GetRedemableLoyaltyPointTask(getActivity(), true, cachedOrderData, MoreOptionsBottomSheetFragment.this);
                        getRedLoyaltyPT.executeParallelly();
                        close = false;
                    }
                }
                break;
            }
            case AndroidAppConstants.MORE_OPTION_ApplyTip:
            case AndroidAppConstants.MORE_OPTION_SplitBill: {
                ((OrderCartActivity) getActivity()).onMoreOptionSelected4Phone(moreOptionId);
                break;
            }
            case AndroidAppConstants.MORE_OPTION_ApplyCoupon: {
                // The checks run in this order. Loyalty points applied while the config does not
                // allow both gives a warning and the sheet stays open. An ad-hoc discount gives a
                // warning and the sheet closes. An applied coupon leads to a removal prompt.
                // Otherwise the coupon sync starts. For example, ad-hoc discount 0 and coupon id 7
                // give the removal prompt.
                if (orderData.getLoyaltiAmtApplied() > 0 && !"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(getActivity()).getAllowCouponAndLoyaltyPoint())) {
                    POSAlertDialog posAlertDialog = new POSAlertDialog();
                    posAlertDialog.showOkDialog(getActivity(), getResources().getString(R.string.msgCouponwarningWithLP));
                    close = false;
                } else if (orderData.getAdhocDiscount() > 0) {
                    POSAlertDialog posAlertDialog = new POSAlertDialog();
                    posAlertDialog.showOkDialog(getActivity(), "Remove applied discount to apply coupons.");
                } else if (orderData.getAppliedCouponId() > 0) {
                    // In onDialogButtonClicked, Yes runs RemoveCouponTask and No runs the coupon
                    // sync again with cachedOrderData.
                    currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteAppliedCoupon;
                    POSAlertDialog posAlertDialog = new POSAlertDialog(this);
                    posAlertDialog.showDialog(getActivity(), "Coupon " + orderData.getCouponCode() + " is already applied. Do you want to remove it?", "Remove Coupon", "No");
                    close = false;
                } else {
                    CouponSyncTask couponSyncTask = new CouponSyncTask(getActivity(),orderCartFragment, orderData);
                    couponSyncTask.executeParallelly();
                }
                break;
            }
            case AndroidAppConstants.MORE_OPTION_ShareOrderSms: {
                if (!AppUtil.isBlankCheckNullStr(orderData.getPhoneNumber())) {
                    GetOrderSmsMsgTask getOrderSmsMsgTask = new GetOrderSmsMsgTask(getActivity(), orderData, MoreOptionsBottomSheetFragment.this);
                    // Runs serially; onGetOrderSmsMsg closes the sheet once the message arrives.
                    getOrderSmsMsgTask.executeSerially();
                    close = false;
                } else {
                    POSAlertDialog posAlertDialog = new POSAlertDialog();
                    posAlertDialog.showOkDialog(getActivity(), "Customer Mobile Number is not available for this order. Please take mobile number from customer and try again.");
                    // Unlike SendSMS, a missing number here keeps the sheet open behind the alert.
                    close = false;
                }
                break;
            }
            case AndroidAppConstants.MORE_OPTION_ChangeOrdStatus: {
                NavigationUtil.navigateToOrderUpdateDialog(getActivity(), orderData.getOrderId(), orderData.getAppOrderId(),orderData.getDisplayOrderId(), orderData.getOrderStatus());
                break;
            }
            case AndroidAppConstants.MORE_OPTION_ChangeNoOfGuests: {
                new ChangeNoOfGuestsDialog(getActivity(), orderData, orderCartFragment).showDialog();
                break;
            }
        }
        // The single dismiss point for every case that leaves close true, including option ids
        // that match no case.
        if (close) {
            dismiss();
        }
    }

    /**
     * These RestoCustomListener callbacks do nothing; this fragment acts only on
     * onDialogButtonClicked.
     */
    @Override
    public void onItemSelected(int menuItemId, int categoryId, int inventoryMenuItemPrice) {}
    @Override
    public void onApplyAdhocDiscount(float adhocDiscount, String adhocDiscountNote) {}
    @Override
    public void onPaymentTokenCreated(String token, String tokenName) {}
    @Override
    public void onDateTimeSelected(long timeInMS) {}
    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {}

    /**
     * Handles the POSAlertDialog answer for the action stored in currentDialogAction. For coupon
     * removal, cancel and add-phone-number, Yes resets the action to 0 before acting, so a second
     * Yes finds nothing pending.
     */
    @Override
    public void onDialogButtonClicked(boolean isOkBtnClicked) {
        if (isOkBtnClicked) {
            switch (currentDialogAction) {
                case AndroidAppConstants.DIALOG_ACTION_DeleteAppliedCoupon:
                    currentDialogAction = 0;
                    RemoveCouponTask removeCouponTask = new RemoveCouponTask(getActivity());
                    removeCouponTask.execute();
                    break;
                case AndroidAppConstants.DIALOG_ACTION_CancelOrder:
                    currentDialogAction = 0;
                    // The sheet is dismissed before the cancel task starts; the task takes the app
                    // order id from cachedOrderData.
                    dismiss();
                    CancelOrderTask cancelOrderTask = new CancelOrderTask(getActivity(), cachedOrderData.getAppOrderId());
                    cancelOrderTask.execute();
                    break;
                case AndroidAppConstants.DIALOG_ACTION_AddPhoneNo:
                    currentDialogAction = 0;
                    // Opens the phone-number dialog with the cached order, then closes the sheet
                    // so the user continues there.
                    TakePhoneNoDialogFragment.showCustomerInfoDialog(getActivity(), true, cachedOrderData);
                    dismiss();
                    break;
                case AndroidAppConstants.DIALOG_ACTION_ConfirmCustPhNo:
                    ConfirmPhoneNoDialogFragment.showCustomerInfoDialog(getActivity());
                    dismiss();
                    break;
            }
        } else {
            // No on the remove-coupon prompt keeps the coupon, runs the coupon sync as a plain
            // apply would, and closes the sheet. No on any other pending action leaves the sheet
            // open and currentDialogAction unchanged.
            if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_DeleteAppliedCoupon) {
                currentDialogAction = 0;
                OrderCartFragment orderCartFragment = getOrderCartFragment();
                CouponSyncTask couponSyncTask = new CouponSyncTask(getActivity(),orderCartFragment, cachedOrderData);
                couponSyncTask.executeParallelly();
                dismiss();
            }
        }
    }

    /**
     * Grid adapter over the option list built in onActivityCreated; each holder's button calls the
     * enclosing fragment's onMoreOptionSelected.
     */
    public class MoreOptionListAdapter extends RecyclerView.Adapter<MoreOptionListAdapter.MoreOptionHolder> {
        private ArrayList<MoreOptionItem> listOptions;

        public MoreOptionListAdapter(ArrayList<MoreOptionItem> listOptions) {
            this.listOptions = listOptions;
        }

        @Override
        public MoreOptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_more_options, parent, false);
            return new MoreOptionHolder(myView);
        }


        @Override
        public void onBindViewHolder(MoreOptionHolder holder, int position) {
            // holder.getAdapterPosition() matches position here, because nothing in this class
            // changes the list after construction.
            MoreOptionItem moreOptionItem = listOptions.get(holder.getAdapterPosition());
            holder.btnMoreOption.setText(getString(moreOptionItem.getStringResourceId()));
            holder.btnMoreOption.setCompoundDrawablesWithIntrinsicBounds(0, moreOptionItem.getImgResourceId(), 0, 0);

            // Option id 11 is drawn in red when the cached order's validation status is not "Y".
            // Every other item is set to black, which matters because recycled holders keep their
            // previous text color.
            if(moreOptionItem.getMoreOptionId() == 11 && !"Y".equalsIgnoreCase(cachedOrderData.getValidationStatus())){
                holder.btnMoreOption.setTextColor(Color.RED);
            }else{
                holder.btnMoreOption.setTextColor(Color.BLACK);
            }
        }

        @Override
        public int getItemCount() {
            return listOptions.size();
        }

        public class MoreOptionHolder extends RecyclerView.ViewHolder {
            View row;
            Button btnMoreOption;

            public MoreOptionHolder(View myView) {
                super(myView);
                btnMoreOption = (Button) myView.findViewById(R.id.btnMoreOption);
                row = myView;
                btnMoreOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The item is looked up at click time, so the id follows the holder's
                        // current position rather than the one it was created at.
                        MoreOptionItem moreOptionItem = listOptions.get(MoreOptionHolder.this.getAdapterPosition());
                        onMoreOptionSelected(moreOptionItem.getMoreOptionId());
                    }
                });
            }
        }
    }

    /**
     * Removes the applied coupon off the main thread, then updates this fragment's cachedOrderData
     * and the cart. errorMsg, appContext and actContext are inherited from LocServiceCommonTask.
     */
    public class RemoveCouponTask extends LocServiceCommonTask {
        float discountApplied;
        /**
         * Set from the ApplicationException so the error alert can show a network-specific
         * message.
         */
        boolean isNetworkError;
        public RemoveCouponTask(Activity parentActivity) {
            super(parentActivity, true);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                LocalOrderService localOrderService = new LocalOrderService(appContext);
                // Passes null as the coupon argument, with the cached order's app id;
                // onPostExecute treats completion without an error as a removal.
                discountApplied = localOrderService.applyCoupon(MoreOptionsBottomSheetFragment.this.cachedOrderData.getAppOrderId(), null);
            } catch (ApplicationException ex) {
                // An ApplicationException keeps its own message and network flag for the alert.
                errorMsg = ex.getMessage();
                AppLoggingUtility.logError(appContext, ex, "RemoveCouponTask:");
                isNetworkError = ex.isNetworkError();
            } catch (Throwable ex) {
                // Any other Throwable uses a generic text when its message is blank.
                errorMsg = AppUtil.isBlank(ex.getMessage()) ? "Something went wrong. Please try again." : ex.getMessage();
                AppLoggingUtility.logError(appContext, ex, "RemoveCouponTask:");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                // A blank errorMsg means success. The coupon fields are cleared locally, the cart
                // fragment is told if present, and the coupon sync runs with the updated order
                // before the sheet closes.
                if (AppUtil.isBlank(errorMsg)) {
                    MoreOptionsBottomSheetFragment.this.cachedOrderData.setAppliedCouponId(0);
                    MoreOptionsBottomSheetFragment.this.cachedOrderData.setDiscountAmt(0);
                    MoreOptionsBottomSheetFragment.this.cachedOrderData.setAppliedCouponDesc("");
                    MoreOptionsBottomSheetFragment.this.cachedOrderData.setCouponCode("");
                    OrderCartFragment orderCartFragment = getOrderCartFragment();
                    if (orderCartFragment != null) {
                        orderCartFragment.onCouponRemoved();
                    }
                    CouponSyncTask couponSyncTask = new CouponSyncTask(getActivity(), orderCartFragment, MoreOptionsBottomSheetFragment.this.cachedOrderData);
                    couponSyncTask.executeParallelly();
                    dismiss();
                } else {
                    POSAlertDialog posAlertDialog = new POSAlertDialog();
                    // On failure the sheet stays open, and the alert is told whether the error was
                    // a network one.
                    posAlertDialog.showOkDialog(actContext, errorMsg, isNetworkError);
                }
            } catch (Throwable ex) {
                // Exceptions while updating the UI are logged instead of being thrown out of
                // onPostExecute.
                AppLoggingUtility.logError(appContext, ex, "RemoveCouponTask");
            }
        }
    }
}
