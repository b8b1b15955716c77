package com.elvania.pos.client.ui;

/**
 * Holds the callback of a credit list that applies credits to an order.
 */
public class ApplyCreditListAdapter {

	public interface OnCreditSelectionListener {
	}
}
