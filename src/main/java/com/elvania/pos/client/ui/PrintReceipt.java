/*
 * Sends an existing file to the Android print framework and records the printing against an order.
 * printReceipt builds a PrintDocumentAdapter: its onLayout reports one document named after
 * fileName, and its onWrite copies the file unchanged into the descriptor the framework supplies.
 * After the copy finishes, onWrite writes a device audit entry and changes the order's online
 * notify status to "PR". receiptType selects the audit text: "PTR" in any letter case means a
 * customer receipt, and any other value means a kitchen receipt.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.vo.OrderData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PrintReceipt {

    /**
     * Prefix for the error log lines written by onWrite.
     */
    private final static String CLASS_ID = "PrinterSetupDialog: ";
    private Activity context;
    private File file;
    private String fileName;
    private int orderId;
    private String receiptType;
    public PrintReceipt(Activity context, File file, String fileName, int orderId, String receiptType) {
        this.context = context;
        this.file = file;
        this.fileName = fileName;
        this.orderId = orderId;
        this.receiptType = receiptType;
    }
    public void printReceipt() {
        String attachmentName = fileName;
        PrintDocumentAdapter pda = new PrintDocumentAdapter() {

            @Override
            public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal,
                                WriteResultCallback writeResultCallback) {
                InputStream input = null;
                OutputStream output = null;
                // Set once onWriteFinished has been called; a later failure in the audit or order
                // update is then only logged, and no write failure is reported after a finished
                // write.
                boolean written = false;
                try {
                    input = new FileInputStream(file);
                    output = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                    byte[] buf = new byte[1024];
                    int bytesRead;

                    // Copies in 1024-byte chunks until read signals end of file; an empty file
                    // copies nothing and still reports the write as finished.
                    while ((bytesRead = input.read(buf)) > 0) {
                        output.write(buf, 0, bytesRead);
                    }
                    // Reports all pages as written, because the file is passed through whole
                    // rather than rendered for the requested ranges.
                    writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                    written = true;
                    String receiptTypeLabel = "PTR".equalsIgnoreCase(receiptType) ? " Print Receipt Done using System Print Manager" :
                            " Print Kitchen Receipt Done using System Print Manager";
                    new DeviceAuditService(context).createDeviceAuditEntry(receiptTypeLabel, "O", orderId, "I");
                    // The order data is read only to learn whether the order is external, which
                    // the status change needs.
                    OrderData orderData = new OrderService(context).getOrderData4ServerOrderId(orderId, false);
                    new OrderService(context).changeOnlineOrderNotifyStatus(orderId, "PR", orderData.isExternalOrder());
                } catch (Throwable t) {
                    // Every failure ends here and is logged; a failure before the write finished,
                    // such as a failure to read the file, is also reported to the print framework.
                    AppLoggingUtility.logError(context, CLASS_ID + t.getMessage());
                    if (!written) {
                        writeResultCallback.onWriteFailed(t.getMessage());
                    }
                } finally {
                    try {
                        if (input != null) {
                            input.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLayout(PrintAttributes previousPrintAttributes, PrintAttributes currentPrintAttributes,
                                 CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
                // A cancelled layout must be reported as cancelled and must produce no document
                // info.
                if (cancellationSignal.isCanceled()) {
                    layoutResultCallback.onLayoutCancelled();
                    return;
                }
                PrintDocumentInfo pdi = new PrintDocumentInfo.Builder(fileName).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
                // Passing true marks the layout as changed, so the framework requests the content
                // through onWrite again.
                layoutResultCallback.onLayoutFinished(pdi, true);
            }
        };
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        // Null attributes leave the print dialog to choose its own defaults; the print job takes
        // its name from fileName.
        printManager.print(attachmentName, pda, null);
    }

}
