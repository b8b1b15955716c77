/*
 * Lets the user pay all or part of the current order from gift card or customer credit balances. A
 * GetAvailableCreditTask loads balances for the customer id and any entered or scanned card code.
 * It adds debits from closed orders not yet synced, then merges the entries of each credit object
 * into one adapter row. Selecting or editing a row updates mapCreditApplied and then
 * appliedCredit, which the checks in onCreditSelected and editAppliedCredit hold within totalBill.
 * The Use Credit button asks for confirmation, and an OK there builds a GC payment that the
 * hosting CloseOrderActivityNew records.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.CreditService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.CreditData;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.PartialPaymentData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Receives row selection and edit callbacks from the credit list adapters, and dialog answers
 * through RestoCustomListener.
 */
public class PaymentByGiftCardFragment extends Fragment implements ApplyCreditListAdapter.OnCreditSelectionListener, RestoCustomListener,GiftCardPmtListAdapter.OnCreditSelectionListener{

    View rootView;
    RecyclerView listviewAvailableCredits;
    Button btnUseCredit;
    /**
     * Sum of usedCredit over mapCreditApplied, rebuilt after each change; it becomes the payment
     * amount and is subtracted from totalBill to find room for a new selection.
     */
    float appliedCredit = 0;

    /**
     * Raw credit entries from the last load, keyed by credit object id; proceedPayment hands it
     * with mapCreditApplied to CreditService to describe which credits were used.
     */
    Map<Integer, ArrayList<CreditData>> availableCreditMap;
    /**
     * Rows the user has selected, keyed by credit object id, each holding the amount to take from
     * it in usedCredit; null until the first load or selection.
     */
    Map<Integer, CreditData> mapCreditApplied;

    float totalBill = 0;
    int customerId;
    boolean isLoggedInUser = false;
    boolean attachGiftCard = false;

    /**
     * Tells onDialogButtonClicked which prompt the shared dialog callback is answering; the Use
     * Credit button sets it to the partial payment action.
     */
    int currentDialogAction = 0;
    int themeColor, headerTxtColor;

    /**
     * Earlier applied credits passed in as text, used to preselect rows when the creditUsed
     * argument is true.
     */
    String usedCreditMap;
    PartialPaymentData partialPaymentData;
    /**
     * Card number with spaces removed, set by the Proceed button; it goes to the credit lookup and
     * is stored on the payment as the gift card number.
     */
    String gcCode;

    /**
     * Packs the values into the fragment arguments, which survive recreation; onCreate reads all
     * but creditUsed, which onPostExecute reads straight from the arguments.
     */
    public static PaymentByGiftCardFragment getInstance(int customerId, float totalBill,  boolean creditUsed, String usedCreditMap){
        PaymentByGiftCardFragment fragment = new PaymentByGiftCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("customerId", customerId);
        bundle.putFloat("totalBill", totalBill);
        bundle.putBoolean("creditUsed", creditUsed);
        bundle.putString("usedCreditMap", usedCreditMap);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the fragment has to be built through
        // getInstance.
        Bundle bundle = getArguments();
        totalBill = bundle.getFloat("totalBill");
        customerId = bundle.getInt("customerId");
        usedCreditMap =  bundle.getString("usedCreditMap");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gc_payment, null);
        listviewAvailableCredits = (RecyclerView) rootView.findViewById(R.id.listviewAvailableCredits);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Credits of a known customer load at once; without a positive customer id nothing loads
        // until a card code is entered and Proceed is pressed.
        if(customerId > 0) {
            new GetAvailableCreditTask(getActivity()).execute();
        }
        themeColor = getResources().getColor(R.color.appThemeColor);
        headerTxtColor = getResources().getColor(R.color.appHeaderTextColor);

        isLoggedInUser = (AndroidAppUtil.getUserLogInStatus(getActivity()) == AndroidAppConstants.USER_LOGIN_STATUS_LoggedIn) ? true : false;

        btnUseCredit = (Button) rootView.findViewById(R.id.btnUseCredit);
        btnUseCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Payment is offered only when at least one row is selected; this fragment is the
                // dialog listener, so the answer arrives in onDialogButtonClicked.
                if(mapCreditApplied != null && mapCreditApplied.size()>0) {
                    currentDialogAction = AndroidAppConstants.DIALOG_ACTION_PartialPayment;
                    new POSAlertDialog(PaymentByGiftCardFragment.this).showDialog(getActivity(), null,
                            "Pay " + AppUtil.formatWithCurrency(appliedCredit, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()),
                            getResources().getString(R.string.lblCancel));
                } else {
                    new POSAlertDialog().showOkDialog(getActivity(), "Please select credit amount.");
                }
            }
        });

        rootView.findViewById(R.id.btnScanQRCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan result returns through onActivityResult under
                // ACTIVITY_RequestCode4GiftCard, where it only fills the code field; the lookup
                // still needs Proceed.
                AndroidAppUtil.hideEditTextKeyboard(getActivity(), (EditText) rootView.findViewById(R.id.editTxtGCCode));
                Intent intent = new Intent(getActivity(), QRCodeScannerActivity.class);
                intent.setAction("getcode");
                startActivityForResult(intent, AndroidAppConstants.ACTIVITY_RequestCode4GiftCard);
            }
        });

        rootView.findViewById(R.id.btnProceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gcCode = ((EditText) rootView.findViewById(R.id.editTxtGCCode)).getText().toString();
                if(!AndroidAppUtil.isBlank(gcCode)) {
                    // Spaces are stripped, so "1234 5678" is looked up as "12345678"; the same
                    // task then runs with both gcCode and customerId.
                    PaymentByGiftCardFragment.this.gcCode = gcCode.replaceAll(" ", "");
                    AndroidAppUtil.hideKeyboard(getActivity());
                    new GetAvailableCreditTask(getActivity()).execute();
                } else {
                    new POSAlertDialog().showOkDialog(getActivity(), "Please enter your Gift Card Number or Scan Gift Card.");
                }
            }
        });

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hide keyboard when touch on anywhere of screen
                AndroidAppUtil.hideKeyboard(getActivity());
                // Returning false leaves the touch unconsumed, so the root view's own touch
                // handling still runs after the keyboard is hidden.
                return false;
            }
        });

    }

    /**
     * Do the payment entry of the entire order using the used credit info.
     */
    private void proceedPayment() {
        // The whole applied total becomes both the amount and the amount paid of one payment with
        // settlement "GC", and the order ids come from the order held in the AppService cache.
        partialPaymentData = new PartialPaymentData();
        AppService appService = new AppService(getActivity());
        OrderData orderData = appService.getCurrentOrderInCache();
        partialPaymentData.setOrderID(orderData.getOrderId());
        partialPaymentData.setAppOrderId(orderData.getAppOrderId());
        partialPaymentData.setPaymentSettlement("GC");
        partialPaymentData.setAmount(appliedCredit);
        partialPaymentData.setAmountPaid(appliedCredit);
        partialPaymentData.setGiftCardNo(gcCode);
        // CreditService turns the chosen rows and the raw entries behind them into the text stored
        // with the payment.
        partialPaymentData.setUsedCreditDetails(new CreditService(getActivity()).getAppliedCreditsMapInString(mapCreditApplied,availableCreditMap));

        // Single spaces fill the text fields this payment does not use, so none of them is left
        // null.
        partialPaymentData.setTag(" ");
        partialPaymentData.setCheque(" ");//To Avoid the NULL.
        partialPaymentData.setIdentityCardNo(" ");
        partialPaymentData.setDiscription(" ");

        ((CloseOrderActivityNew) getActivity()).doPaymentEntry(partialPaymentData, false);
    }

    /**
     * Triggered when user wants to select/de-select any credit source from the list.
     */
    @Override
    public float onCreditSelected(CreditData credit, boolean selected) {
        if(mapCreditApplied == null) {
            mapCreditApplied = new HashMap<Integer, CreditData>();
        }
        // Returns the amount actually taken from this row, 0 after a deselect, or -1 when the bill
        // is already covered.
        float usedCreditAmt = 0;
        if(selected){
            // Room left on the bill before this selection; with a bill of 100 and 70 already
            // applied it is 30.
            usedCreditAmt = totalBill - appliedCredit;
            if(usedCreditAmt <= 0) {
                new POSAlertDialog().showOkDialog(getActivity(), "You can not use credit more than order total.");
                return -1;
            }

            // A row offering more than the room is cut down to it: with 30 of room and 50 offered,
            // usedCredit becomes 30 and 30 is returned; with 20 offered, all 20 is taken.
            if(usedCreditAmt < credit.getUsedCredit()){
                credit.setUsedCredit(usedCreditAmt);
                mapCreditApplied.put(credit.getCreditObjectId(), credit);
            }else {
                usedCreditAmt = credit.getUsedCredit();
                mapCreditApplied.put(credit.getCreditObjectId(), credit);
            }
        }else {
            // Dropping the row frees its amount for other rows once the total is rebuilt.
            mapCreditApplied.remove(credit.getCreditObjectId());
        }

        // appliedCredit has to be current before returning, since the next selection measures its
        // room against it.
        recalculateAppliedCredit();
        return usedCreditAmt;
    }

    /**
     * Set user define usedCredit to the final list.
     */
    public boolean editAppliedCredit(CreditData creditData, int position, float changedUsedCredit) {
        float maxLimit;

        // While this source and the overall total are both below the bill, the cap is the smaller
        // of its available credit and the part of the bill not covered by other sources; otherwise
        // the cap is its current used amount. With a bill of 50, 80 available, 30 used and nothing
        // else applied, the cap is 50.
        float otherApplied = appliedCredit;
        // Takes this row's stored amount out of the total so it is not counted against itself:
        // with 60 applied, 20 of it from this row, otherApplied is 40.
        if(mapCreditApplied != null && mapCreditApplied.containsKey(creditData.getCreditObjectId())) {
            otherApplied -= mapCreditApplied.get(creditData.getCreditObjectId()).getUsedCredit();
        }
        if( (Float.compare(creditData.getUsedCredit(), totalBill) < 0) &&  Float.compare(appliedCredit, totalBill) < 0){
            if(Float.compare(creditData.getAvailableCredit(), totalBill - otherApplied) > 0) {
                maxLimit = totalBill - otherApplied;
            } else {
                maxLimit = creditData.getAvailableCredit();
            }
        } else {
            // Once this row or the total has reached the bill, the cap is the current amount, so
            // it can only stay or drop.
            maxLimit = creditData.getUsedCredit();
        }

        // Zero and negative amounts are refused, and the message offers maxLimit as the upper
        // bound.
        if(changedUsedCredit <= 0) {
            new POSAlertDialog().showOkDialog(getActivity(),
                    "Please enter the custom amount upto "
                            + RestoAppCache.getAppConfig(getActivity()).getCurrencyType() + AppUtil.formatNumber(maxLimit));
            return false;
        }

        // Returning false leaves the row and mapCreditApplied unchanged.
        if(changedUsedCredit > maxLimit){
            new POSAlertDialog().showOkDialog(getActivity(),
                    "Please enter the amount less than "
                            + RestoAppCache.getAppConfig(getActivity()).getCurrencyType() + AppUtil.formatNumber(maxLimit));
            return false;
        }

        // The adapter updates the row at position and returns the CreditData now holding the new
        // amount, which replaces this credit object's map entry before the total is rebuilt.
        creditData = ((GiftCardPmtListAdapter) listviewAvailableCredits.getAdapter()).changeUsedCredit(position, changedUsedCredit);
        mapCreditApplied.put(creditData.getCreditObjectId(), creditData);
        recalculateAppliedCredit();
        return true;
    }

    @Override
    public void onEditCreditAmtClicked(CreditData creditData, int position) {
        // Opens ChangeAppliedCreditDialog for the row at position, with this fragment passed in.
        new ChangeAppliedCreditDialog(this, creditData, position).showDialog();
    }

    private void recalculateAppliedCredit() {
        // Sums usedCredit over every selected row starting from zero, so removed or changed rows
        // are reflected; mapCreditApplied has to be non-null here.
        Iterator<Integer> iterator = mapCreditApplied.keySet().iterator();
        appliedCredit = 0;
        while (iterator.hasNext()) {
            int key = iterator.next();
            appliedCredit = appliedCredit + mapCreditApplied.get(key).getUsedCredit();
        }
    }

    /**
     * Triggered when user clicks Cancel/OK in the confirmation popup.
     */
    @Override
    public void onDialogButtonClicked(boolean isClickedOnOk) {
        // OK on the partial payment prompt builds and posts the payment; for the close-order
        // action either button forwards the last built payment, with the flag set to true when
        // Cancel was pressed.
        if(isClickedOnOk && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_PartialPayment) {
            proceedPayment();
        } else if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_CloseOrder) {
            ((CloseOrderActivityNew) getActivity()).doPaymentEntry(partialPaymentData, !isClickedOnOk);
        }
    }

    /**
     * These callbacks, required by the implemented listener interfaces, do nothing on this screen.
     */
    @Override
    public void onDateTimeSelected(long dateTime) {
        //Do nothing
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData deliveryAddress) {
        //Do nothing
    }

    @Override
    public void onItemSelected(int position, int data1, int data2) {
        //Do nothing
    }

    @Override
    public void onApplyAdhocDiscount(float discountAmt, String commentAdhocDiscount) {
        //Do nothing
    }

    @Override
    public void onPaymentTokenCreated(String tokenObjId, String providerId) {
        //Do nothing
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code is handled, and the code only fills the
        // text field.
        if(requestCode == AndroidAppConstants.ACTIVITY_RequestCode4GiftCard && Activity.RESULT_OK == resultCode) {
            ((EditText) rootView.findViewById(R.id.editTxtGCCode)).setText(data.getStringExtra("gcCode"));
        }
    }

    /**
     * Runs the credit lookup off the main thread; as an inner class it reads gcCode and customerId
     * and writes availableCreditMap, mapCreditApplied and the fragment's views.
     */
    public class GetAvailableCreditTask extends LocServiceCommonTask {
        /**
         * Lookup result passed from doInBackground to onPostExecute; stays null if the lookup
         * throws.
         */
        CreditService.AvailalbeCreditResponse creditResponse = null;

        public GetAvailableCreditTask(Activity context) {
            super(context, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rootView.findViewById(R.id.progressBarApplyCredit).setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // gcCode is still null when only the customer's credits load at start.
                creditResponse = new CreditService(appContext).getAvailableCreditDebitEntries_sync(gcCode, customerId);
                // Amounts taken from each credit id by closed orders not yet synced are added to
                // the matching entries' debit: an entry with 10 debited on the server and 5
                // pending locally ends with a debit of 15.
                HashMap<Integer, Float> unsyncedCreditObjMap = new LocalOrderService(appContext).getUsedCreditMap4_UnsyncedClosedOrders();
                if(unsyncedCreditObjMap != null && creditResponse != null && creditResponse.availableCreditMap != null) {
                    ArrayList<CreditData> listAvailableCredits;
                    int itemCount;
                    CreditData creditData;
                    Iterator<Integer> creditIds = unsyncedCreditObjMap.keySet().iterator();
                    int creditId;
                    float debitOfCreditId;
                    while(creditIds.hasNext()) {
                        creditId = creditIds.next();
                        debitOfCreditId = unsyncedCreditObjMap.get(creditId);
                        // Every group is searched for each pending credit id, since the entry with
                        // that id may sit under any credit object.
                        Iterator<Integer> iterator = creditResponse.availableCreditMap.keySet().iterator();
                        while(iterator.hasNext()) {
                            listAvailableCredits = creditResponse.availableCreditMap.get(iterator.next());
                            itemCount = (listAvailableCredits !=null) ? listAvailableCredits.size() : 0;
                            for(int i=0; i<itemCount; i++) {
                                creditData = listAvailableCredits.get(i);
                                if(creditData.getCreditId() == creditId) {
                                    creditData.setDebitAmount(creditData.getDebitAmount() + debitOfCreditId);
                                }
                            }
                        }
                    }
                }
            } catch (ApplicationException e) {
                // The message is kept in errorMsg for onPostExecute, and creditResponse stays
                // null.
                errorMsg = e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The fragment may have been detached while the task ran, and without an activity the
            // views and resources below can't be used.
            if(getActivity() == null) {
                return;
            }
            rootView.findViewById(R.id.progressBarApplyCredit).setVisibility(View.GONE);
            if(AndroidAppUtil.is18InchTablet(getActivity())) {
                rootView.findViewById(R.id.txtViewHeaderTitle).setVisibility(View.VISIBLE);
            }

            availableCreditMap = (creditResponse != null) ? creditResponse.availableCreditMap : null;
            if(availableCreditMap != null && availableCreditMap.size() > 0){
                Map<Integer, Float> mapUsedCredit = null;
                // Selections from an earlier load do not carry over to the new list.
                mapCreditApplied = new HashMap<Integer, CreditData>();

                if(getArguments().getBoolean("creditUsed") && !AndroidAppUtil.isBlank(usedCreditMap)) {
                    // Entries are separated by "##", credit id and used amount by "~"
                    String allUsedCredits[] = usedCreditMap.split("##");
                    String usedCredit[];
                    mapUsedCredit = new HashMap<Integer, Float>();

                    // For "12~5.0##13~2.5" the map becomes 12 to 5.0 and 13 to 2.5; a repeated
                    // credit id keeps its last amount.
                    for(String strUsedCredit: allUsedCredits) {
                        usedCredit = strUsedCredit.split("~");
                        mapUsedCredit.put(AppUtil.getIntValAtIndex(usedCredit, 0), AppUtil.getFloatValAtIndex(usedCredit, 1));
                    }

                    mapCreditApplied = new HashMap<Integer, CreditData>();

                }

                ArrayList<CreditData> listAvailableCredits;
                ArrayList<CreditData> finalListAvailableCredits = new ArrayList<CreditData>();

                Iterator<Integer> iterator = availableCreditMap.keySet().iterator();
                int itemCount;
                CreditData creditData = null;
                float creditAmont, creditDebit, totalUsedCredit;
                // Merges each credit object's entries into one row: amounts and debits are summed,
                // and the restored amounts of its credit ids are added up.
                while(iterator.hasNext()) {
                    creditAmont = 0; creditDebit = 0; totalUsedCredit = 0;
                    int creditObjectId = iterator.next();
                    listAvailableCredits = availableCreditMap.get(creditObjectId);

                    itemCount = (listAvailableCredits !=null) ? listAvailableCredits.size() : 0;
                    for(int i=0; i<itemCount; i++) {
                        creditData = listAvailableCredits.get(i);
                        creditAmont += creditData.getAmount();
                        creditDebit += creditData.getDebitAmount();

                        if(mapUsedCredit != null && mapUsedCredit.containsKey(creditData.getCreditId())) {
                            totalUsedCredit += mapUsedCredit.get(creditData.getCreditId());
                        }
                    }

                    CreditData finalCredeitData = new CreditData();
                    finalCredeitData.setAmount(creditAmont);
                    finalCredeitData.setDebitAmount(creditDebit);
                    finalCredeitData.setCreditObjectId(creditObjectId);
                    // The type comes from the last entry seen, which belongs to an earlier group
                    // when this group is empty; "MI" is used only when no entry has been seen yet.
                    finalCredeitData.setCreditType((creditData != null) ? creditData.getCreditType() : "MI");

                    // A row with a restored amount starts selected with it; any other row offers
                    // its whole available credit as the default amount.
                    if(totalUsedCredit>0) {
                        finalCredeitData.setSelected(true);
                        finalCredeitData.setUsedCredit(totalUsedCredit);
                        mapCreditApplied.put(finalCredeitData.getCreditObjectId(), finalCredeitData);
                      } else {
                        finalCredeitData.setUsedCredit(finalCredeitData.getAvailableCredit());
                      }

                    // Rows without positive available credit are kept off the list.
                    if(finalCredeitData.getAvailableCredit() > 0) {
                        finalListAvailableCredits.add(finalCredeitData);
                    }
                }

                // Needed after every load, because mapCreditApplied was replaced then.
                if(mapCreditApplied != null) {
                    recalculateAppliedCredit();
                }

                if(finalListAvailableCredits.size()>0) {
                    rootView.findViewById(R.id.txtZeroCreditBalance).setVisibility(View.GONE);
                    rootView.findViewById(R.id.layoutGCBal).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.txtLblGCBalance).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.dividerGCBal).setVisibility(View.VISIBLE);

                    RecyclerView.LayoutManager mLayoutManager;
                    // Large tablets show two columns, other devices one.
                    if (AndroidAppUtil.is18InchTablet(getActivity())) {
                        mLayoutManager = new GridLayoutManager(getActivity(), 2);
                        listviewAvailableCredits.setLayoutManager(mLayoutManager);
                    } else {
                        mLayoutManager = new LinearLayoutManager(getActivity());
                        listviewAvailableCredits.setLayoutManager(mLayoutManager);
                    }

                    GiftCardPmtListAdapter listAdapter = new GiftCardPmtListAdapter(finalListAvailableCredits, getActivity(), PaymentByGiftCardFragment.this);
                    listviewAvailableCredits.setAdapter(listAdapter);
                } else {
                   // With no usable rows, the zero-balance notice appears unless an error message
                   // was set.
                   rootView.findViewById(R.id.txtZeroCreditBalance).setVisibility((AppUtil.isNotBlank(errorMsg)) ? View.GONE : View.VISIBLE);
                   rootView.findViewById(R.id.layoutGCBal).setVisibility(View.GONE);
                }

                if(attachGiftCard) {
                    // Message order: success, then the server's attach error if it has one, then a
                    // general failure text.
                    String msg = (creditResponse.isGiftCardAttached()) ? "Gift Card attached successfully." :
                            ((!AndroidAppUtil.isBlank(creditResponse.getAttachGiftCardError())) ?
                            creditResponse.getAttachGiftCardError() : "Error occured while attaching Gift card.Please try later.");
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                }
            }else {
                // With no credits, an error goes to a dialog; otherwise the balance views are
                // hidden and the no-balance message appears only when a card code was entered, so
                // a customer-only load finding nothing stays silent.
                if(!AndroidAppUtil.isBlank(errorMsg)) {
                    rootView.findViewById(R.id.layoutGCBal).setVisibility(View.GONE);
                    new POSAlertDialog().showOkDialog(getActivity(), errorMsg);
                } else {
                    rootView.findViewById(R.id.layoutGCBal).setVisibility(View.GONE);
                    rootView.findViewById(R.id.txtLblGCBalance).setVisibility(View.GONE);
                    rootView.findViewById(R.id.dividerGCBal).setVisibility(View.GONE);

                    if(AppUtil.isNotBlank(gcCode)) {
                        new POSAlertDialog().showOkDialog(getActivity(), getString(R.string.msgNoBalInGC));
                        rootView.findViewById(R.id.txtZeroCreditBalance).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
