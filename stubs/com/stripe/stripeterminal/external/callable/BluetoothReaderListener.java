// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): told what a connected reader shows, asks and installs.
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.ReaderDisplayMessage;
import com.stripe.stripeterminal.external.models.ReaderEvent;
import com.stripe.stripeterminal.external.models.ReaderInputOptions;
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate;
import com.stripe.stripeterminal.external.models.TerminalException;

public interface BluetoothReaderListener {
	void onReportAvailableUpdate(ReaderSoftwareUpdate update);

	void onReportLowBatteryWarning();

	void onReportReaderEvent(ReaderEvent event);

	void onRequestReaderDisplayMessage(ReaderDisplayMessage message);

	void onRequestReaderInput(ReaderInputOptions options);

	void onStartInstallingUpdate(ReaderSoftwareUpdate update, Cancelable cancelable);

	void onReportReaderSoftwareUpdateProgress(float progress);

	void onFinishInstallingUpdate(ReaderSoftwareUpdate update, TerminalException e);
}
