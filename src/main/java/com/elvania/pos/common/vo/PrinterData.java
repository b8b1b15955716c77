/*
 * Holds one printer's connection details (name, IP, port, MAC address), its server-side and
 * app-side ids, and its output settings such as font sizes, characters per line, paper width and
 * command mode. Every value is read and written through plain getters and setters that accept
 * whatever they are given without checks. Several flag strings default to "N", printCommandMode to
 * "L", and the other strings to empty, except status, which starts null. cloneObj gives callers a
 * field-by-field copy they can change on its own, falling back to this same instance if cloning
 * fails.
 */
package com.elvania.pos.common.vo;

import android.content.Context;

import com.elvania.common.util.AppLoggingUtility;

/**
 * Implementing Cloneable is what lets cloneObj call Object.clone; without it, clone would throw
 * CloneNotSupportedException on every call.
 */
public class PrinterData implements Cloneable{

    /**
     * Most fields here have package access, so classes in this package can read or change them
     * directly and skip the setters.
     */
    String printerName="";

	String printerIp="";
	String printerPort="";
	String printerType="";
    String printerBrand = "";
    String printerModel = "";
	
	/**
	 * Kept as one string; nothing in this class splits or validates it.
	 */
	String stationIds="";
	/**
	 * Both ids start at 0 until set, and nothing here ties the server value to the app value.
	 */
	int serverPrinterId;
	int appPrinterId;

	/**
	 * Flag-style settings are strings starting as "N"; their setters store any string they receive
	 * without checking it.
	 */
	String color="N";
	String hideFontSize = "N";
	/**
	 * Font sizes and characters-per-line counts all start at 0 and accept any int, including
	 * negatives.
	 */
	int fontSizeInvoice=0;
	String printCommandMode="L"; //N (ESC-POS Native Mode)= CPCL (Config Printing Mode)  - Termal Impresion Printer
								 //L (ESC-POS Line Mode) = ESC_POS (Char Mode) - Named Line Mode Priting - Old Printers

	int printPaperSizeInInch = 0; //2,3 or 4 inch
	int fontSizeKitchen=0;
	
	int charPerLineInvoice=0;
	int charPerLineKitchen=0;
	int fontSizeIds=0;
    int fontMenuSize=0;
    int fontModifiableOption=0;
    int charPerLineKitchenMenu=0;
    int charPerLineKitchenMenuModifiableOption=0;
    String pdfPrinter="N";

    String cloudSyncFlag="N";
    int fontSize4TableNo4KitchenReceipt=0;
	/**
	 * Unlike most fields, these two are private, so other classes reach them only through their
	 * accessors.
	 */
	private String macAddress="";
	/**
	 * Starts null rather than empty, unlike every other string here, so a caller comparing it must
	 * allow for null.
	 */
	private String status=null;

	String defaultConfigFlag = "N";
	int extraTopBottomSpacing=0;

	/**
	 * Stored as raw text; nothing in this class parses it as JSON or checks its shape.
	 */
	String printConfigJson="";

	public String getHideFontSize() {
		return hideFontSize;
	}

	public void setHideFontSize(String hideFontSize) {
		this.hideFontSize = hideFontSize;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getFontSizeIds() {
		return fontSizeIds;
	}

	public void setFontSizeIds(int fontSizeIds) {
		this.fontSizeIds = fontSizeIds;
	}

	public String getPrinterName() {
		return printerName;
	}
	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}
	public String getPrinterIp() {
		return printerIp;
	}
	public void setPrinterIp(String printerIp) {
		this.printerIp = printerIp;
	}
	public String getPrinterPort() {
		return printerPort;
	}
	public void setPrinterPort(String printerPort) {
		this.printerPort = printerPort;
	}
	public String getPrinterType() {
		return printerType;
	}
	public void setPrinterType(String printerType) {
		this.printerType = printerType;
	}
	public String getPrinterBrand() {
		return printerBrand;
	}
	public void setPrinterBrand(String printerBrand) {
		this.printerBrand = printerBrand;
	}
	public String getPrinterModel() {
		return printerModel;
	}
	public void setPrinterModel(String printerModel) {
		this.printerModel = printerModel;
	}
	public String getStationIds() {
		return stationIds;
	}
	public void setStationIds(String stationIds) {
		this.stationIds = stationIds;
	}
	public int getServerPrinterId() {
		return serverPrinterId;
	}
	public void setServerPrinterId(int serverPrinterId) {
		this.serverPrinterId = serverPrinterId;
	}
	public int getFontSizeInvoice() {
		return fontSizeInvoice;
	}
	public void setFontSizeInvoice(int fontSizeInvoice) {
		this.fontSizeInvoice = fontSizeInvoice;
	}
	public int getFontSizeKitchen() {
		return fontSizeKitchen;
	}
	public void setFontSizeKitchen(int fontSizeKitchen) {
		this.fontSizeKitchen = fontSizeKitchen;
	}
	public int getCharPerLineInvoice() {
		return charPerLineInvoice;
	}
	public void setCharPerLineInvoice(int charPerLineInvoice) {
		this.charPerLineInvoice = charPerLineInvoice;
	}
	public int getCharPerLineKitchen() {
		return charPerLineKitchen;
	}
	public void setCharPerLineKitchen(int charPerLineKitchen) {
		this.charPerLineKitchen = charPerLineKitchen;
	}
	public String getPrintCommandMode() {
		return printCommandMode;
	}
	public void setPrintCommandMode(String printCommandMode) {
		this.printCommandMode = printCommandMode;
	}
	/**
	 * Returns 0 until a value is set, which is outside the 2, 3 or 4 noted at the field, so a
	 * reader can see 0 before any paper width is configured.
	 */
	public int getPrintPaperSizeInInch() {
		return printPaperSizeInInch;
	}
	public void setPrintPaperSizeInInch(int printPaperSizeInInch) {
		this.printPaperSizeInInch = printPaperSizeInInch;
	}

	public String getPdfPrinter() {
		return pdfPrinter;
	}
	public void setPdfPrinter(String pdfPrinter) {
		this.pdfPrinter = pdfPrinter;
	}

	public int getAppPrinterId() {
		return appPrinterId;
	}

	public void setAppPrinterId(int appPrinterId) {
		this.appPrinterId = appPrinterId;
	}

	public int getFontMenuSize() {
		return fontMenuSize;
	}

	public void setFontMenuSize(int fontMenuSize) {
		this.fontMenuSize = fontMenuSize;
	}

    public int getFontModifiableOption() {
        return fontModifiableOption;
    }

    public void setFontModifiableOption(int fontModifiableOption) {
        this.fontModifiableOption = fontModifiableOption;
    }

    public int getCharPerLineKitchenMenu() {
        return charPerLineKitchenMenu;
    }

    public void setCharPerLineKitchenMenu(int charPerLineKitchenMenu) {
        this.charPerLineKitchenMenu = charPerLineKitchenMenu;
    }

    public int getCharPerLineKitchenMenuModifiableOption() {
        return charPerLineKitchenMenuModifiableOption;
    }

    public void setCharPerLineKitchenMenuModifiableOption(int charPerLineKitchenMenuModifiableOption) {
        this.charPerLineKitchenMenuModifiableOption = charPerLineKitchenMenuModifiableOption;
    }

    public String getCloudSyncFlag() {
        return cloudSyncFlag;
    }

    public void setCloudSyncFlag(String cloudSyncFlag) {
        this.cloudSyncFlag = cloudSyncFlag;
    }

    public int getFontSize4TableNo4KitchenReceipt() {
        return fontSize4TableNo4KitchenReceipt;
    }

    public void setFontSize4TableNo4KitchenReceipt(int fontSize4TableNo4KitchenReceipt) {
        this.fontSize4TableNo4KitchenReceipt = fontSize4TableNo4KitchenReceipt;
    }
    public String getMacAddress() {
        return macAddress;
    }

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

	public String getDefaultConfigFlag() {
		return defaultConfigFlag;
	}

	public void setDefaultConfigFlag(String defaultConfigFlag) {
		this.defaultConfigFlag = defaultConfigFlag;
	}

	public int getExtraTopBottomSpacing() {
		return extraTopBottomSpacing;
	}

	public void setExtraTopBottomSpacing(int extraTopBottomSpacing) {
		this.extraTopBottomSpacing = extraTopBottomSpacing;
	}

	public String getPrintConfigJson() {
		return printConfigJson;
	}

	public void setPrintConfigJson(String printConfigJson) {
		this.printConfigJson = printConfigJson;
	}

	/**
	 * The context is used only to log a failure. Object.clone copies every field, and since each
	 * field is a primitive or an immutable String, changing the copy through its setters leaves
	 * the original as it was.
	 */
	public PrinterData cloneObj(Context context) {
        PrinterData printerDataVo = null;
        try {
            printerDataVo = (PrinterData)this.clone();
        }catch (CloneNotSupportedException cne){
            AppLoggingUtility.logError(context, cne, "PrinterData: cloneObj : ");
            // On failure the original instance itself is returned, so edits the caller makes to
            // the result also change this object.
            printerDataVo =  this;
        }
        return printerDataVo;
    }
}
