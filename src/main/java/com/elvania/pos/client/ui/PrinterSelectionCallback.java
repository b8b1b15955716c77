/*
 * Lets print tasks and the printer picker hand dialog work back to the hosting screen.
 */
package com.elvania.pos.client.ui;

import com.elvania.pos.common.vo.PrintReqResponse;

public interface PrinterSelectionCallback {

    void showPrinterSelectionDialog(PrintReqResponse printReqResponse);
    void onPrinterSelectionDialogCancelled();

    void showPdfPrintSystemDialog(int serverOrderId, String printingMode);
}
