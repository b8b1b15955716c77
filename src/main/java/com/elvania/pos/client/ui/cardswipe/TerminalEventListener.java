/*
 * Turns Stripe Terminal SDK callbacks into audit log entries through DeviceAuditService, creating
 * a new service instance with the stored Context for each event. Connection and payment status
 * changes go to debug payment logs, and an unexpected reader disconnect goes to payment logs.
 * Every callback wraps its work in a catch of Throwable, so a logging failure never propagates
 * back into the SDK's callback thread.
 */
package com.elvania.pos.client.ui.cardswipe;

import android.content.Context;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.common.service.DeviceAuditService;
import com.stripe.stripeterminal.external.callable.TerminalListener;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.PaymentStatus;
import com.stripe.stripeterminal.external.models.Reader;

public class TerminalEventListener implements TerminalListener {

    Context context;

    public TerminalEventListener(Context context){
        this.context = context;
    }

    @Override
    public void onConnectionStatusChange(ConnectionStatus status) {
        try {
            // Failures here are swallowed without any log, unlike the other two callbacks.
            new DeviceAuditService(context).createDebugPaymentLogs(0, "TerminalEventListener: Connection Status Changed to "+status.toString());
        }catch (Throwable e){
        }
    }

    @Override
    public void onPaymentStatusChange(PaymentStatus status) {
        try {
            new DeviceAuditService(context).createDebugPaymentLogs(0, "TerminalEventListener: Payment Status Change to "+status.toString());
        }catch (Throwable e){
            AppLoggingUtility.logError(context, "onPaymentStatusChange: "+e.getMessage());
        }
    }

    @Override
    public void onUnexpectedReaderDisconnect(Reader reader) {
        try {
            // The serial defaults to empty when the SDK passes no reader, so the message then
            // reads with a blank where the serial would be.
            String serialNumber = "";
            if(reader != null){
                serialNumber = reader.getSerialNumber();
            }
            new DeviceAuditService(context).createPaymentLogs(0, "TerminalEventListener: "+serialNumber+" reader unexpectedly disconnected.", "P");
        }catch (Throwable e){
            AppLoggingUtility.logError(context, "onUnexpectedReaderDisconnect: "+e.getMessage());
        }
    }
}
