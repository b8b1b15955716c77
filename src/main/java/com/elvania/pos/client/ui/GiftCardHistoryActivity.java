/*
 * Shows a gift card's transaction history on its own screen. onCreate inflates the layout and, on
 * first creation, adds the history fragment for the card code taken from the launching intent.
 * showGiftCardActivationDetails fills the collapsible activation panel and the balance label of
 * the same layout from the given sale data and credit. It is public and is not called within this
 * class.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.extlib.expandablelayout.ExpandableLayout;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.GiftCardSaleData;

public class GiftCardHistoryActivity extends CommonActionBarActivity {

    /**
     * Looked up in onCreate so the More details click handler can toggle it.
     */
    ExpandableLayout expLayoutGcDetails;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_gc);
        expLayoutGcDetails = (ExpandableLayout) findViewById(R.id.expLayoutGcDetails);
        // On recreation the fragment manager restores the history fragment itself.
        if (savedInstanceState == null) {
        Bundle bundle = new Bundle();
        // The launching intent must carry extras that contain gcCode.
        bundle.putString("gcCode", getIntent().getExtras().getString("gcCode"));
        GiftcardHistoryFragment giftcardHistoryFragment = new GiftcardHistoryFragment();
        giftcardHistoryFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.GiftCardtFragmentContainer, giftcardHistoryFragment,"GiftcardHistoryFragment").commit();
        }
        setUpToolbar(getString(R.string.giftcardhistory));

    }


    /**
     * giftCardSaleData must be non-null. Each call replaces the click handler and rewrites every
     * field, so calling it again with newer data leaves no stale text.
     */
    public void showGiftCardActivationDetails(GiftCardSaleData giftCardSaleData, float avilableCredit) {
        findViewById(R.id.tvMoreDetails).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View target) {
                expLayoutGcDetails.toggle();
            }
        });


        TextView tvActDate = (TextView) findViewById(R.id.tvActDate);
        TextView tvActSource = (TextView) findViewById(R.id.tvActSource);
        TextView tvActComments = (TextView) findViewById(R.id.tvActComments);
        TextView tvActPmtMode = (TextView) findViewById(R.id.tvActPmtMode);
        TextView tvActBuyerName = (TextView) findViewById(R.id.tvBuyerName);
        TextView tvGcType = (TextView) findViewById(R.id.tvGcType);
        TextView tvUserName = (TextView) findViewById(R.id.tvActUserName);

        tvActDate.setText(DateUtil.getDateTimeFormatter(this).format(giftCardSaleData.getCreatedTime()));
        tvActSource.setText(giftCardSaleData.getSourceDesc());
        tvActComments.setText(giftCardSaleData.getComments());
        tvActPmtMode.setText(giftCardSaleData.getPaymentSettlementTypeDesc());
        tvGcType.setText(giftCardSaleData.getGiftTypeDesc());
        tvUserName.setText(giftCardSaleData.getActivatedByUserName());
        // The append follows setText, so repeated calls do not pile up extra info.
        if(AppUtil.isNotBlank(giftCardSaleData.getUserExtraInfo())){
            tvUserName.append(" (" + giftCardSaleData.getUserExtraInfo() + " )");
        }
        if(AppUtil.isNotBlank(giftCardSaleData.getBuyerName())){
            tvActBuyerName.setText(giftCardSaleData.getBuyerName());
            findViewById(R.id.layoutBuyerName).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.layoutBuyerName).setVisibility(View.GONE);
        }

        // Here amount and currency are formatted together by AppUtil.formatWithCurrency, while
        // GiftCardDetailFragment prefixes the currency type to AppUtil.formatNumber.
        TextView txtViewBalance = (TextView) findViewById(R.id.txtViewBalance);
        String msg = getResources().getString(R.string.lblAvailableBalance,
                AppUtil.formatWithCurrency(avilableCredit, RestoAppCache.getAppConfig(this).getCurrencyType()));
        txtViewBalance.setText(msg);
        txtViewBalance.setVisibility(View.VISIBLE);
    }
}
