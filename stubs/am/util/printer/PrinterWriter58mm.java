// Stand-in for the am.util.printer receipt writer (not served by any registry): 58 mm paper.
package am.util.printer;

import java.io.IOException;

public class PrinterWriter58mm extends PrinterWriter {
	public PrinterWriter58mm(int parting, int width) throws IOException {
		super(parting, width);
	}
}
