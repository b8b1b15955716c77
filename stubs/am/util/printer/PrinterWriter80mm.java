// Stand-in for the am.util.printer receipt writer (not served by any registry): 80 mm paper.
package am.util.printer;

import java.io.IOException;

public class PrinterWriter80mm extends PrinterWriter {
	public PrinterWriter80mm(int parting, int width) throws IOException {
		super(parting, width);
	}
}
