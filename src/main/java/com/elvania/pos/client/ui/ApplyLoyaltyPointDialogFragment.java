/*
 * Dialog for redeeming a customer's loyalty points against the current order. showDialogFragment
 * first checks the order for a conflicting coupon or ad hoc discount, and when it finds one it
 * shows an alert instead of the dialog. The dialog builds a list of redemption options stepping
 * down from the redeemable points and preselects the first. On Apply it either applies the option
 * at once or first opens OTP validation when the order's validation status is not "Y". The chosen
 * LPResult is handed to the hosting checkout or cart activity.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.LPResult;
import com.elvania.pos.common.vo.LoyaltiPointResult;
import com.elvania.pos.common.vo.OrderData;

import java.util.ArrayList;

public class ApplyLoyaltyPointDialogFragment extends DialogFragment implements RestoCustomListener {
    private static final String CLASS_ID = ApplyLoyaltyPointDialogFragment.class.getSimpleName() + ": ";

    LoyaltiPointResult loyaltiPointResult;
    View rootView = null;
    /**
     * Option the user picked. It stays null until renderUI preselects one, and stays null when no
     * option could be built, in which case Apply shows an alert.
     */
    LPResult selectedLPResult = null;
    /**
     * Read from the AppService order cache in onCreate, not taken from the orderData passed to
     * showDialogFragment.
     */
    OrderData orderData;

    public static void showDialogFragment(FragmentActivity activity, LoyaltiPointResult loyaltiPointResult, OrderData orderData) {
        // A coupon on the order blocks loyalty points unless the app config flag for allowing both
        // is "Y".
        if (orderData.getAppliedCouponId() > 0 && !"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(activity).getAllowCouponAndLoyaltyPoint())) {
            String errMsg = activity.getResources().getString(R.string.msgLPwarningWithCoupon);
            new POSAlertDialog().showOkDialog(activity, errMsg);
        } else if (orderData.getLoyaltiAmtApplied() == 0 && orderData.getAdhocDiscount() > 0) {
            new POSAlertDialog().showOkDialog(activity, AndroidAppUtil.getString(activity, R.string.valMsgRemoveDisc2ApplyLP));
        } else {
            ApplyLoyaltyPointDialogFragment _popupDialog = new ApplyLoyaltyPointDialogFragment();
            Bundle _bundle = new Bundle();
            // Only the loyalty result goes into the arguments bundle, so it survives fragment
            // re-creation; orderData is reloaded in onCreate.
            _bundle.putParcelable("loyaltiPointResult", loyaltiPointResult);
            _popupDialog.setArguments(_bundle);
            _popupDialog.show(activity.getSupportFragmentManager(), "ApplyLoyaltyPointDialogFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loyaltiPointResult = getArguments().getParcelable("loyaltiPointResult");
        orderData = new AppService(getActivity()).getCurrentOrderInCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_applyloyalty_point, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // renderUI needs rootView from onCreateView and the data loaded in onCreate, so it runs
        // here after both.
        renderUI();
    }

    private void renderUI() {
        TextView txtViewHeaderTitle = (TextView) rootView.findViewById(R.id.txtViewHeaderTitle);
        txtViewHeaderTitle.setText(getResources().getString(R.string.lblApplyLoyaltiPoint));

        TextView txtViewTotalLP = (TextView) rootView.findViewById(R.id.txtViewTotalLP);
        // Shows getAvailablePoints, while the options below are built from getRedemablePoints.
        txtViewTotalLP.setText("Total LoyaltyPoints: \t\t\t" + loyaltiPointResult.getAvailablePoints());

        ListView listViewLoyaltyPoints = (ListView) rootView.findViewById(R.id.listViewLoyaltyPoints);
        // The OK/Cancel footer row is added as non-selectable, so taps on it never reach the item
        // click listener.
        listViewLoyaltyPoints.addFooterView(getLayoutInflater().inflate(R.layout.include_common_footer_okcancel, null), null, false);

        View.OnClickListener onCancelBtnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        View btnQuitPopup = rootView.findViewById(R.id.btnQuitPopup);
        btnQuitPopup.setVisibility(View.VISIBLE);
        btnQuitPopup.setOnClickListener(onCancelBtnClick);
        View btnCommonCancel = rootView.findViewById(R.id.btnCommonCancel);
        btnCommonCancel.setOnClickListener(onCancelBtnClick);


        Button btnApply = (Button) rootView.findViewById(R.id.btnCommonSave);
        btnApply.setText(getResources().getString(R.string.lblApply));
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection Apply shows an alert. With a selection, points apply directly
                // when the validation status is "Y"; otherwise the OTP dialog opens first with
                // this fragment as its listener.
                if (selectedLPResult != null) {
                    if ("Y".equalsIgnoreCase(orderData.getValidationStatus())) {

                        applyLoyaltyPoints();

                    } else {
                        OTPAuthDialogFragment.showDialog(getActivity(), ApplyLoyaltyPointDialogFragment.this);
                    }
                } else {
                    new POSAlertDialog().showOkDialog(getActivity(), "Please select LoyaltyPoints.");
                }
            }
        });

        listViewLoyaltyPoints.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the ListView, which maps the tapped position to the
                // adapter's LPResult.
                selectedLPResult = (LPResult) parent.getItemAtPosition(position);
            }
        });


        int availablePts = loyaltiPointResult.getRedemablePoints();

        // With nothing redeemable, the error text shows the result's own message or a fallback
        // string. Apply is hidden and Cancel is resized to stand alone, and the loop below then
        // builds no options.
        if (availablePts <= 0) {
            TextView txtViewErrorMsg = (TextView) rootView.findViewById(R.id.txtViewErrorMsg);
            txtViewErrorMsg.setVisibility(View.VISIBLE);
            String errMsg = AppUtil.isNotBlank(loyaltiPointResult.getErrorMessage()) ? loyaltiPointResult.getErrorMessage() : AndroidAppUtil.getString(getActivity(), R.string.errMsgLPCouldntApply);
            txtViewErrorMsg.setText(errMsg);

            btnApply.setVisibility(View.GONE);
            btnCommonCancel.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.commonCancelBtn_Width));
            btnCommonCancel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }


        // One option per redeemable step, from the largest number of points down
        ArrayList<LPResult> listLPResults = new ArrayList<LPResult>();
        // The minRedeemPoint > 0 guard prevents an endless loop, since each pass subtracts that
        // value. Example: with 300 redeemable points, a minimum of 100 and a max amount of 5, the
        // options are 300 points capped at 15, then 200 at 10, then 100 at 5; after that 0 < 100
        // ends the loop.
        while (loyaltiPointResult.getMinRedeemPoint() > 0 && availablePts >= loyaltiPointResult.getMinRedeemPoint()) {
            LPResult lpResult = new LPResult();
            // When the order total fits under the cap for these points, the option is worth the
            // net subtotal instead of the cap; both branches set the same point count.
            if (orderData.getTotalAmount() <= (loyaltiPointResult.getMaxRedeemAmount() * (availablePts / loyaltiPointResult.getMinRedeemPoint()))) {
                lpResult.setLoyaltyPoint(availablePts);
                lpResult.setRedeemableAmount(orderData.getNetOrderSubTotal());
            } else {
                lpResult.setLoyaltyPoint(availablePts);
                lpResult.setRedeemableAmount((loyaltiPointResult.getMaxRedeemAmount() * (availablePts / loyaltiPointResult.getMinRedeemPoint())));
            }

            listLPResults.add(lpResult);
            // Steps down one minimum unit, so the next option redeems fewer points.
            availablePts = availablePts - loyaltiPointResult.getMinRedeemPoint();
        }

        LoyaltyPointAdapter loyaltyPointAdapter = new LoyaltyPointAdapter(listLPResults);
        listViewLoyaltyPoints.setAdapter(loyaltyPointAdapter);

        // Preselects the first, largest option both on screen and in selectedLPResult; with an
        // empty list selectedLPResult stays null.
        listViewLoyaltyPoints.setItemChecked(0, true);
        selectedLPResult = listLPResults.size() > 0 ? listLPResults.get(0) : null;
    }

    private void applyLoyaltyPoints() {
        // Dismisses before notifying the host; a host other than CommonMenuCheckoutActivity or
        // OrderCartActivity receives nothing.
        dismiss();
        if (getActivity() instanceof CommonMenuCheckoutActivity) {
            ((CommonMenuCheckoutActivity) getActivity()).onApplyLoyaltyPoints(selectedLPResult);
        } else if (getActivity() instanceof OrderCartActivity) {
            ((OrderCartActivity) getActivity()).onApplyLoyaltyPoints(selectedLPResult);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Neither outside taps nor the back key close this dialog; only the cancel buttons or an
        // applied option do.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDialogButtonClicked(boolean isPositiveButton) {
    }

    @Override
    public void onApplyAdhocDiscount(float discount, String comments) {
    }

    @Override
    public void onItemSelected(int listId, int selectedId, int position) {
    }

    @Override
    public void onDateTimeSelected(long selectedDateTime) {
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData deliveryAddressData) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful OTP validation result applies the selected option; any other request code
        // or result leaves the dialog open.
        if (requestCode == AndroidAppConstants.REQUESTCODE_OTP_VALIDATION && resultCode == Activity.RESULT_OK) {
            applyLoyaltyPoints();
        }
    }

    @Override
    public void onPaymentTokenCreated(String token, String tokenCustomerId) {
    }


    /**
     * Renders each LPResult as one checkable row; the currency symbol is read once from app config
     * when the adapter is built.
     */
    public class LoyaltyPointAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private String currencyType;
        ArrayList<LPResult> listLPResults;

        public LoyaltyPointAdapter(ArrayList<LPResult> listLPResults) {
            super();
            this.listLPResults = listLPResults;
            context = getActivity();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            currencyType = RestoAppCache.getAppConfig(context).getCurrencyType();
        }

        public int getCount() {
            return listLPResults != null ? listLPResults.size() : 0;
        }

        public Object getItem(int position) {
            return listLPResults != null ? listLPResults.get(position) : null;
        }

        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            CheckedTextView checkTxtViewLoyaltyPoint;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder = null;

            if (convertView == null) {
                vi = inflater.inflate(R.layout.listview_apply_loyaltypoints, null);
                holder = new ViewHolder();
                // The root of the inflated row layout is itself the CheckedTextView, so the holder
                // keeps the root view.
                holder.checkTxtViewLoyaltyPoint = (CheckedTextView) vi;
                vi.setTag(holder);

            } else {
                holder = (ViewHolder) vi.getTag();
            }

            LPResult lpResult = listLPResults.get(position);
            holder.checkTxtViewLoyaltyPoint.setText("Get " + currencyType + AppUtil.formatNumber(lpResult.getRedeemableAmount()) + " discount by redeeming " + lpResult.getLoyaltyPoint() + " LoyaltyPoints");
            return vi;
        }

    }
}
