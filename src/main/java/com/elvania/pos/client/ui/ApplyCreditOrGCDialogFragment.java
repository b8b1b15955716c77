package com.elvania.pos.client.ui;

import androidx.fragment.app.DialogFragment;

/**
 * Holds the callback through which a screen is told of an applied credit, or asked to open the
 * gift card dialog.
 */
public class ApplyCreditOrGCDialogFragment extends DialogFragment {

	public interface CreditApplyListener {
		void onApplyCredit(String maskedCardNumber, float creditApplied, String partialPmtId);
		void onShowApplyGiftCardDialog();
	}
}
