package com.elvania.pos.common.printer;

import android.content.Context;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.POSAppConfigsUtil;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

import java.util.ArrayList;

/**
 * Sends built commands to a Star printer through StarIO.
 */
public class PrinterFunctions {

	private static final String CLASS_ID = "PrinterFunctions:";

	/** Raster command set of StarBitmap: Star raster mode, or ESC/POS graphics. */
	public enum RasterCommand {
		Standard, Graphics
	}

	/**
	 * Writes the commands to the port ("TCP:ip") inside a checked block, so the printer's status
	 * after printing tells whether the receipt came out. Returns {"Y", ""} or {"N", reason}.
	 */
	public static String[] printReceiptByDotPrinter(Context context, String portName, String portSettings, ArrayList<byte[]> commands) {
		StarIOPort port = null;
		try {
			port = StarIOPort.getPort(portName, portSettings, POSAppConfigsUtil.getPrinterConnTimeoutInMills(context), context);
			StarPrinterStatus status = port.beginCheckedBlock();
			if (status.offline) {
				return new String[]{"N", getStatusMessage(status)};
			}
			for (byte[] command : commands) {
				port.writePort(command, 0, command.length);
			}
			status = port.endCheckedBlock();
			if (status.offline) {
				return new String[]{"N", getStatusMessage(status)};
			}
			return new String[]{"Y", ""};
		} catch (StarIOPortException e) {
			AppLoggingUtility.logError(context, e, CLASS_ID + "printReceiptByDotPrinter: ");
			return new String[]{"N", "Unable to connect to printer. Please check printer connection."};
		} finally {
			if (port != null) {
				try {
					StarIOPort.releasePort(port);
				} catch (StarIOPortException e) {
					AppLoggingUtility.logError(context, e, CLASS_ID + "releasePort: ");
				}
			}
		}
	}

	private static String getStatusMessage(StarPrinterStatus status) {
		if (status.coverOpen) return "Printer cover is open.";
		if (status.receiptPaperEmpty) return "Printer is out of paper.";
		return "Printer is offline.";
	}
}
