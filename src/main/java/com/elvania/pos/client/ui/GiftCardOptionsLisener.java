/*
 * Callbacks for showing a card's balance, picking a recharge option, going on to payment and going
 * back; GiftCardDetailFragment implements them.
 */
package com.elvania.pos.client.ui;

import com.elvania.pos.common.vo.GiftCardRechargeOptionData;

public interface GiftCardOptionsLisener {
    public void onShowAvailableCredit(float avilableCredit);
    public void onRechargeOptionSelected(GiftCardRechargeOptionData rechargeOptionData);
    public void onProceed2Payment(GiftCardRechargeOptionData optionData, String gcCode, float rechargeAmount);
    void onBack();
}
