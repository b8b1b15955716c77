/*
 * Hosts the detail screen for one gift card. It shows the card's balance and, when sale data is
 * present, its activation details, and it swaps redeem, history, recharge and payment screens into
 * a single child container. Arguments set by getInstance are read back in onCreate, and
 * onActivityCreated builds a bottom bar whose tabs pick the child screen. The field fragment holds
 * the last child committed, so later swaps replace instead of add, and configuration changes can
 * rebuild that child. Payment results arrive through the payment listener callbacks, update the
 * stored credit and label, and lead back to the recharge screen.
 */
package com.elvania.pos.client.ui;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elvania.common.util.AppUtil;
import com.elvania.extlib.expandablelayout.ExpandableLayout;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.GiftCardRechargeOptionData;
import com.elvania.pos.common.vo.GiftCardSaleData;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

public class GiftCardDetailFragment extends CommonFragment  implements
        GiftCardOptionsLisener, CommonGCPaymentFragment.GiftcardPaymentListener {

    String gcCode;
    /**
     * Copied from the arguments in onCreate and overwritten after a successful payment, so redeem
     * and history screens opened later receive the new balance.
     */
    float availableCredit;
    GiftCardSaleData giftCardSaleData;
    /**
     * Above zero enables the Redeem tab and makes Redeem the first screen; zero or less leaves
     * only History.
     */
    int gcRestaurantId;
    /**
     * Child currently in fragmentContainer, or null before the first swap; null selects add over
     * replace, and reloadFragment detaches and reattaches whatever this holds.
     */
    Fragment fragment;
    ExpandableLayout expLayoutGcDetails;

    /**
     * True between onResume and onPause; reloadFragment is set when a configuration change arrives
     * while not resumed, so onResume can rebuild the child later.
     */
    boolean isResumeFragment = false;
    boolean reloadFragment = false;


    /**
     * Packs the four values under the same keys onCreate reads back; a null giftCardSaleData later
     * hides the activation details section.
     */
    public static GiftCardDetailFragment getInstance(String gcCode, float availableCredit, GiftCardSaleData giftCardSaleData,
                                                     int gcRestaurantId){
        GiftCardDetailFragment giftCardDetailFragment = new GiftCardDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gcCode", gcCode);
        bundle.putFloat("availableCredit",availableCredit);
        bundle.putParcelable("giftCardSaleData", giftCardSaleData);
        bundle.putInt("gcRestaurantId",gcRestaurantId);
        giftCardDetailFragment.setArguments(bundle);
        return giftCardDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.gcCode = getArguments().getString("gcCode");
        // Missing keys fall back to a credit of 0 and a restaurant id of 0, and that id hides the
        // Redeem tab.
        this.availableCredit = getArguments().getFloat("availableCredit", 0f);
        this.giftCardSaleData = getArguments().getParcelable("giftCardSaleData");
        this.gcRestaurantId = getArguments().getInt("gcRestaurantId", 0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_giftcard_details, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the tabs and commits the first child screen, so fragment is non-null once this
        // returns.
        initBottomNavigationBar();
        expLayoutGcDetails = (ExpandableLayout) rootView.findViewById(R.id.expLayoutGcDetails);
        onShowAvailableCredit(availableCredit);
        rootView.findViewById(R.id.btnRechargeGC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOfRechargeGiftCardBtn();
            }
        });

        // Without sale data there is nothing to expand, so both the panel and its toggle label are
        // hidden.
        if(giftCardSaleData != null){
            showGiftCardActivationDetails();
        }else{
            expLayoutGcDetails.setVisibility(View.GONE);
            rootView.findViewById(R.id.tvMoreDetails).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the recharge screen with only the card code; payment completion and cancellation both
     * return here.
     */
    public void onClickOfRechargeGiftCardBtn(){
        Fragment frag = null;
        Bundle mybundle = new Bundle();
        mybundle.putString("gcCode", gcCode);
        frag = new GiftcardRechargeFragment();
        frag.setArguments(mybundle);

        // The first child must be added because the container is empty; every later one replaces
        // whatever was last committed.
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fragmentContainer, frag).commit();
        } else {
            getChildFragmentManager().beginTransaction().add(R.id.fragmentContainer, frag).commit();
        }
        fragment = frag;
    }

    /**
     * Shows the redeem screen for the gift card
     */
    public void onClickOfRedeemGCBtn(){
        Fragment frag = null;
        Bundle mybundle = new Bundle();
        mybundle.putString("gcCode", gcCode);
        // Passes the stored balance, which reflects the last successful payment reported to
        // onPaymentDone.
        mybundle.putFloat("availableCredit", availableCredit);
        frag = new GiftcardRedeemFragment();
        frag.setArguments(mybundle);

        if (fragment != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fragmentContainer, frag).commit();
        } else {
            getChildFragmentManager().beginTransaction().add(R.id.fragmentContainer, frag).commit();
        }
        fragment = frag;
    }

    /**
     *  Transaction History will be shown to client
     */
    public void onClickOfGCHistoryBtn(){

            Fragment frag = null;
            Bundle mybundle = new Bundle();
            mybundle.putString("gcCode", gcCode);
            mybundle.putFloat("availableCredit", availableCredit);
            frag = new GiftcardHistoryFragment();
            frag.setArguments(mybundle);

            if (fragment != null) {
                getChildFragmentManager().beginTransaction().replace(R.id.fragmentContainer, frag).commit();
            } else {
                getChildFragmentManager().beginTransaction().add(R.id.fragmentContainer, frag).commit();
            }
            fragment = frag;
    }


    /**
     * Opens the payment screen for the chosen recharge option; the third argument, the recharge
     * amount handed over by onProceed2Payment, is stored under the rechargeAmount key.
     */
    private void onClickRechageOptions(GiftCardRechargeOptionData optionData, String gcCode, float availableCredit){
        Bundle bundleProceedToPayment = new Bundle();
        bundleProceedToPayment.putParcelable("selectedDeal", optionData);
        bundleProceedToPayment.putString("gcCode", gcCode);
        bundleProceedToPayment.putFloat("rechargeAmount", availableCredit);
        Fragment frag = new Payment4LoadGCFragment();
        frag.setArguments(bundleProceedToPayment);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fragmentContainer, frag).commit();
        } else {
            getChildFragmentManager().beginTransaction().add(R.id.fragmentContainer, frag).commit();
        }
        fragment = frag;
    }

    private void initBottomNavigationBar(){
        final AHBottomNavigation bottomNavigation = (AHBottomNavigation) rootView.findViewById(R.id.bottom_navigation);
        bottomNavigation.setVisibility(View.VISIBLE);

        // Redeem is added only for a positive restaurant id, so the bar holds either two items
        // (Redeem, History) or one (History).
        if(gcRestaurantId > 0) {
            bottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.lblRedeem), R.drawable.redeem, R.color.color_tab_1));
        }
        bottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.lblHistoryGC), R.drawable.transhistory, R.color.color_tab_3));

        // Set background color
        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#FEFEFE"));
        // Disable the translation inside the CoordinatorLayout
        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setAccentColor(Color.parseColor("#F63D2B"));
        bottomNavigation.setInactiveColor(Color.parseColor("#747474"));
        bottomNavigation.setForceTint(true);
        bottomNavigation.setColored(true);
        // Index 0 is Redeem or History depending on gcRestaurantId, matching the child loaded just
        // below.
        bottomNavigation.setCurrentItem(0);
        if(gcRestaurantId > 0) {
            onClickOfRedeemGCBtn();
        }else{
            onClickOfGCHistoryBtn();
        }
        // With one item there is nothing to switch, so the bar is hidden; for example
        // gcRestaurantId 0 leaves History alone and hidden.
        if(bottomNavigation.getItemsCount() == 1){
            bottomNavigation.setVisibility(View.GONE);
        }
        bottomNavigation.setNotificationBackgroundColor(Color.parseColor("#F63D2B"));
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Position 0 maps by the same rule as the initial load; position 1 exists only
                // when Redeem is present, so it is always History.
                if(position == 0){
                    if(gcRestaurantId > 0) {
                        onClickOfRedeemGCBtn();
                    }else{
                        onClickOfGCHistoryBtn();
                    }
                } else if(position == 1){
                    onClickOfGCHistoryBtn();
                }
                return true;
            }
        });
    }

    @Override
    public void onShowAvailableCredit(float avilableCredit){
        TextView txtViewBalance = (TextView) rootView.findViewById(R.id.txtViewBalance);
        String msg = getResources().getString(R.string.lblAvailableBalance,
                RestoAppCache.getAppConfig(getActivity()).getCurrencyType()+ AppUtil.formatNumber(avilableCredit));
        txtViewBalance.setText(msg);
        txtViewBalance.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProceed2Payment(GiftCardRechargeOptionData optionData, String gcCode, float rechargeAmount) {
        onClickRechageOptions(optionData, gcCode, rechargeAmount);
    }

    /**
     * Of this interface's callbacks only onShowAvailableCredit and onProceed2Payment act here;
     * this one and the other empty callbacks below do nothing.
     */
    @Override
    public void onRechargeOptionSelected(GiftCardRechargeOptionData rechargeOptionData) {
    }

    @Override
    public void onProceed4Payment(Bundle gcBundle) {
    }

    @Override
    public void onItemSelected(int level, int parent, int item) {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }

    @Override
    public void onDateTimeSelected(long selectedDateMillis) {

    }

    protected void onResumeFragments() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When resumed the child is rebuilt at once; otherwise the flag defers the rebuild to
        // onResume, so the transaction is committed only while resumed.
        if (isResumeFragment) {
            reloadFragment();
            reloadFragment = false;
        } else {
            reloadFragment = true;
        }
    }

    /**
     * Detaching and reattaching in one transaction tears down and recreates the child's view, so
     * it is inflated again with the new configuration; fragment must be non-null here.
     */
    private void reloadFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.detach(fragment);
        ft.attach(fragment);
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumeFragment = true;
        if (reloadFragment) {
            reloadFragment();
            reloadFragment = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumeFragment = false;
    }

    @Override
    public void onDialogButtonClicked(boolean isPositive) {

    }

    @Override
    public void onPaymentDone(boolean isPaymentSuccess, float availableCredit, String successMsg, Bundle bundleGC) {
        if(isPaymentSuccess){
            this.availableCredit=availableCredit;
            onShowAvailableCredit(availableCredit);
            currentDialogAction = 0;
            new POSAlertDialog().showOkDialog(getActivity(), successMsg);
        }
        onClickOfRechargeGiftCardBtn();
    }

    @Override
    public void onPaymentCancelled() {
        onClickOfRechargeGiftCardBtn();
    }





    /**
     * Requires giftCardSaleData to be non-null, and onActivityCreated calls it only in that case.
     * It fills the collapsible activation panel and shows the buyer row only for a non-blank buyer
     * name.
     */
    public void showGiftCardActivationDetails() {

            rootView.findViewById(R.id.tvMoreDetails).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View target) {
                    expLayoutGcDetails.toggle();
                }
            });

            TextView tvActDate = (TextView) rootView.findViewById(R.id.tvActDate);
            TextView tvActSource = (TextView) rootView.findViewById(R.id.tvActSource);
            TextView tvActComments = (TextView) rootView.findViewById(R.id.tvActComments);
            TextView tvActPmtMode = (TextView) rootView.findViewById(R.id.tvActPmtMode);
            TextView tvActBuyerName = (TextView) rootView.findViewById(R.id.tvBuyerName);
            TextView tvActUserName = (TextView) rootView.findViewById(R.id.tvActUserName);
            TextView tvGcType = (TextView) rootView.findViewById(R.id.tvGcType);

            tvActDate.setText(DateUtil.getDateTimeFormatter(getActivity()).format(giftCardSaleData.getCreatedTime()));
            tvActSource.setText(giftCardSaleData.getSourceDesc());
            tvActComments.setText(giftCardSaleData.getComments());
            tvActPmtMode.setText(giftCardSaleData.getPaymentSettlementTypeDesc());
            tvActUserName.setText(giftCardSaleData.getActivatedByUserName());
            if(AppUtil.isNotBlank(giftCardSaleData.getUserExtraInfo())){
                // For example, a user name of cashier with extra info desk 2 reads "cashier (desk
                // 2 )".
                tvActUserName.append(" (" + giftCardSaleData.getUserExtraInfo() + " )");
            }
            tvGcType.setText(giftCardSaleData.getGiftTypeDesc());

            if(AppUtil.isNotBlank(giftCardSaleData.getBuyerName())){
                tvActBuyerName.setText(giftCardSaleData.getBuyerName());
                rootView.findViewById(R.id.layoutBuyerName).setVisibility(View.VISIBLE);
            }else{
                rootView.findViewById(R.id.layoutBuyerName).setVisibility(View.GONE);
            }
    }

}
