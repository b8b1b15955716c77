// Stand-in for the Epson ePOS2 SDK (not served by any registry): a printer buffer that keeps its commands.
package com.epson.epos2.printer;

import android.content.Context;

import com.epson.epos2.Epos2Exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A printer buffer that keeps each command added to it in commands, in order ("text:...",
 * "align:1", "size:2,1", "feed:1", "cut:1"), so a run or a test can read what was printed.
 */
public class Printer {
	public static final int TM_T88 = 20;
	public static final int MODEL_ANK = 0;
	public static final int PARAM_DEFAULT = -2;

	public final List<String> commands = new ArrayList<>();
	/** What each sendData passed on to the connected printer, one list of commands a send. */
	public final List<List<String>> sent = new ArrayList<>();
	/** What every printer's sendData passed on, in order, since the printers are made per print. */
	public static final List<List<String>> allSent = Collections.synchronizedList(new ArrayList<List<String>>());
	private String target;

	public Printer() {
	}

	public Printer(int series, int lang, Context context) {
	}

	public void connect(String target, int timeout) throws Epos2Exception {
		this.target = target;
	}

	public void sendData(int timeout) throws Epos2Exception {
		if (target == null) {
			throw new Epos2Exception(Epos2Exception.ERR_PROCESSING);
		}
		sent.add(new ArrayList<>(commands));
		allSent.add(new ArrayList<>(commands));
	}

	public void clearCommandBuffer() {
		commands.clear();
	}

	public void disconnect() throws Epos2Exception {
		target = null;
	}

	public void addText(String data) {
		commands.add("text:" + data);
	}

	public void addTextAlign(int align) {
		commands.add("align:" + align);
	}

	public void addTextSize(int width, int height) {
		commands.add("size:" + width + "," + height);
	}

	public void addFeedLine(int line) {
		commands.add("feed:" + line);
	}

	public void addCut(int type) {
		commands.add("cut:" + type);
	}
}
