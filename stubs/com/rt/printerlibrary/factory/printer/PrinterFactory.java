// Stand-in for the Rongta printer SDK (not served by any registry): makes printer objects.
package com.rt.printerlibrary.factory.printer;

import com.rt.printerlibrary.printer.RTPrinter;

public abstract class PrinterFactory {
	public abstract RTPrinter create();
}
