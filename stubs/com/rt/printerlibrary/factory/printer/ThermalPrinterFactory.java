// Stand-in for the Rongta printer SDK (not served by any registry): makes a thermal printer object.
package com.rt.printerlibrary.factory.printer;

import com.rt.printerlibrary.printer.RTPrinter;

public class ThermalPrinterFactory extends PrinterFactory {
	@Override
	public RTPrinter create() {
		return new RTPrinter();
	}
}
