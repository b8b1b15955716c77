/*
 * Callback contract through which a host receives results: a button choice, a date-time, a grid
 * cell, a payment token, an ad hoc discount, or a delivery address.
 */
package com.elvania.pos.client.ui;

import com.elvania.pos.common.vo.DelAddressData;

public interface RestoCustomListener {
	public void onDialogButtonClicked(boolean pOKButton);
	public void onDateTimeSelected(long dateTime);
	public void onItemSelected(int selectedRow, int selectedCol, int finalSelected);
	public void onPaymentTokenCreated(String token, String tokenType);
	public void onApplyAdhocDiscount(float adhocPct, String adhocReason);
	public void onDeliveryOptionSelected(DelAddressData deliveryAddress);
}
