/*
 * Saves a new guest count and per-person price for one order, then passes the recalculated order
 * totals to the cart fragment. doInBackground calls LocalOrderService to do the update and copies
 * the totals of the cached current order into fields. onPostExecute then reads those fields. On
 * success it refreshes the fragment, and on failure it shows an alert with the captured error text
 * or a default message. Exceptions from either step are logged and never rethrown.
 */
package com.elvania.pos.client.ui.asynktasks;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.OrderCartFragment;
import com.elvania.pos.client.ui.POSAlertDialog;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.vo.OrderData;

public class UpdateNoOfPeopleTask extends LocServiceCommonTask {
    private final static String CLASS_ID = "UpdateNoOfPeopleTask";

    OrderCartFragment orderCartFragment;
    int appOrderId;
    int noOfPeople;
    float pricePerPerson;
    boolean result;
    boolean isNetworkError;
    /**
     * Stay 0 when the cached order is null, so a successful update with no cached order passes
     * zeros to the fragment.
     */
    float taxAmt, updatedSubTotal, cgstAmount, sgstAmount, serviceTaxAmount;

    public UpdateNoOfPeopleTask(OrderCartFragment orderCartFragment, int appOrderId, int noOfPeople, float pricePerPerson) {
        super(orderCartFragment.getActivity(), true);
        this.orderCartFragment = orderCartFragment;
        this.appOrderId = appOrderId;
        this.noOfPeople = noOfPeople;
        this.pricePerPerson = pricePerPerson;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            LocalOrderService localOrderService = new LocalOrderService(appContext);
            // The totals are read only after this call, so they come from the order after the
            // guest count has changed.
            result = localOrderService.updateNoOfPeople4Order_sync(appOrderId, noOfPeople, pricePerPerson);

            // Totals come from the cached current order rather than from the update call, so they
            // depend on the update refreshing that cache.
            OrderData orderData = new AppService(appContext).getCurrentOrderInCache();
            if(orderData != null) {
                updatedSubTotal = orderData.getTotalAmount();
                taxAmt = orderData.getTaxAmount();
                cgstAmount = orderData.getCgstAmount();
                sgstAmount = orderData.getSgstAmount();
                serviceTaxAmount = orderData.getServiceTaxAmount();
            }
        } catch (ApplicationException ae) {
            errorMsg = ae.getMessage();
            AppLoggingUtility.logError(appContext, ae, CLASS_ID);
            result = false;
            // Only ApplicationException carries this flag, so for any other Throwable it stays
            // false when the alert is shown.
            isNetworkError = ae.isNetworkError();
        } catch (Throwable e) {
            errorMsg = e.getMessage();
            AppLoggingUtility.logError(appContext, e, CLASS_ID);
            result = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Void unused) {
        // Nothing is shown once the activity is gone or finishing, so no dialog is opened on a
        // closing window.
        if (actContext != null && !actContext.isFinishing()) {
            try {
                // Called inside the try so that a failure in the base class is logged like any
                // other error here.
                super.onPostExecute(unused);
                if (result) {
                    // The fragment is updated only while it is visible; if the user has left the
                    // cart, the new totals are dropped.
                    if (orderCartFragment != null && orderCartFragment.isVisible()) {
                        orderCartFragment.setUpdatedNoOfPeople(noOfPeople, pricePerPerson, updatedSubTotal, taxAmt, cgstAmount, sgstAmount, serviceTaxAmount);
                    }
                } else {
                    POSAlertDialog alertDialog = new POSAlertDialog();
                    // A blank error message falls back to the default text, for example when the
                    // exception had no message.
                    alertDialog.showOkDialog(actContext, AppUtil.isBlank(errorMsg) ? "No of people couldn't updated. Please try again." : errorMsg, isNetworkError);
                }
            } catch (Throwable ue) {
                AppLoggingUtility.logError(appContext, ue, CLASS_ID);
            }
        }
    }
}
