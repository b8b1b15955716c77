/*
 * Keeps the printer records found by the Star, Epson, DomiPos, Rongta and Bluetooth Hoin searches,
 * along with their settings and kitchen stations. A printer found again is matched to its stored
 * record and re-enabled instead of being added twice. Three cloud calls keep this data in step
 * with the server: station download, printer download, and upload of records flagged "Y". Printing
 * looks up the printer by IP or MAC, builds the receipt with that printer's brand builder and
 * settings, and turns the outcome into {"Y"/"N", message, toast text, retry flag}. A failure with
 * the retry flag set is stored in the printer queue and removed again once the same job prints.
 */
package com.elvania.pos.common.service;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.HoinPrinterExt;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.RongtaPrinterHelper;
import com.elvania.pos.common.and.AndroidServiceManager;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.PrinterConfigDBHandler;
import com.elvania.pos.common.db.StationDBHandler;
import com.elvania.pos.common.printer.DomiPosPrinterUtil;
import com.elvania.pos.common.printer.HoinPrinterHelper;
import com.elvania.pos.common.printer.HoinPrinterUtil;
import com.elvania.pos.common.printer.PrinterFunctions;
import com.elvania.pos.common.printer.PrinterUtil;
import com.elvania.pos.common.printer.PrinterUtilNew;
import com.elvania.pos.common.printer.RongtaPrinterUtil;
import com.elvania.pos.common.starprintsdk.ModelCapability;
import com.elvania.pos.common.starprintsdk.TestPrinterUtil;
import com.elvania.pos.common.util.PrinterMonitorUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.CustomerReceiptData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderSplitPrintData;
import com.elvania.pos.common.vo.PrinterData;
import com.elvania.pos.common.vo.PrinterLock;
import com.elvania.pos.common.vo.PrinterQueueData;
import com.elvania.pos.common.vo.PrinterReturnData;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.StationData;
import com.elvania.pos.common.vo.TableVO;
import com.epson.epos2.printer.Printer;
import com.google.gson.Gson;
import com.rt.printerlibrary.printer.RTPrinter;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.starioextension.StarIoExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.rt.printerlibrary.ipscan.IpScanner;

/**
 * The printer registry (printers found by the searches, their settings and kitchen stations, kept
 * in the printer config table and synced with the cloud) and the print dispatcher: a receipt or
 * kitchen ticket goes to the receipt builder of the printer's brand (Star, Epson, Rongta, Hoin,
 * DomiPos) and the result comes back as {"Y"/"N", message, toast text, retry flag}.
 * Printer status "A" = found by the last search, "D" = not found again (hidden).
 */
public class PrinterService extends ServerCommunicationService {

	/**
	 * Prefix for the log entries written by this class.
	 */
	private static final String CLASS_ID = "PrinterService:";
	/**
	 * getPrinterList skips records with status "D", but lookups that read getAllPrinterList still
	 * see them: server-id lookup, lock map, sync and savePrinterFound.
	 */
	private static final String STATUS_Active = "A";
	private static final String STATUS_Disabled = "D";

	public PrinterService(Context context) {
		super(context);
	}

	// ---------------- Registry ----------------

	private PrinterConfigDBHandler getDBHandler() {
		return DatabaseManager.getInstance(context).getPrinterConfigDBHandler();
	}

	/**
	 * Active printers of this type: "PTK" (kitchen) or "PTR" (receipt) also take "PTA" (all)
	 * printers; null or "" takes every printer. With check4Stations, kitchen printers without
	 * allocated stations are left out.
	 */
	public ArrayList<PrinterData> getPrinterList(String printerType, boolean check4Stations) {
		// Builds a fresh list on every call from every stored record, so changes to the returned
		// list are not stored.
		ArrayList<PrinterData> list = new ArrayList<PrinterData>();
		for (PrinterData printerData : getDBHandler().getAllPrinterList()) {
			if (STATUS_Disabled.equalsIgnoreCase(printerData.getStatus())) continue;
			// The type filter only applies when printerType is not blank. For "PTK", a "PTR"
			// printer is skipped, while "PTK" and "PTA" printers are kept.
			if (AppUtil.isNotBlank(printerType) && !printerType.equalsIgnoreCase(printerData.getPrinterType())
					&& !"PTA".equalsIgnoreCase(printerData.getPrinterType())) continue;
			// The station check applies only when the requested type is "PTK". A "PTA" printer
			// without stations is then left out as well.
			if (check4Stations && "PTK".equalsIgnoreCase(printerType) && AppUtil.isBlank(printerData.getStationIds())) continue;
			list.add(printerData);
		}
		return list;
	}

	public PrinterData getPrinterDataByServerPrinterId(int serverPrinterId) {
		// Searches disabled records too. The first match wins, and null means no record has that
		// server id.
		for (PrinterData printerData : getDBHandler().getAllPrinterList()) {
			if (printerData.getServerPrinterId() == serverPrinterId) return printerData;
		}
		return null;
	}

	private PrinterData getPrinterDataByIp(String printerIp) {
		// Matches the key against the stored IP or the MAC, ignoring case, among active printers
		// only. Hoin Bluetooth printers store the address in both fields. printerIp must not be
		// null.
		for (PrinterData printerData : getPrinterList(null, false)) {
			if (printerIp.equalsIgnoreCase(printerData.getPrinterIp()) || printerIp.equalsIgnoreCase(printerData.getMacAddress())) return printerData;
		}
		return null;
	}

	/** A printer is set up once it has a name; the PDF printer may be left out. */
	public boolean isPrinterSetupDone() {
		for (PrinterData printerData : getPrinterList(null, false)) {
			if (AppUtil.isNotBlank(printerData.getPrinterName())) return true;
		}
		return false;
	}

	public boolean isPrinterSetupDone_excludePdfPrinter() {
		// Same check as isPrinterSetupDone, except that a named printer with pdfPrinter "Y" does
		// not count.
		for (PrinterData printerData : getPrinterList(null, false)) {
			if (AppUtil.isNotBlank(printerData.getPrinterName()) && !"Y".equalsIgnoreCase(printerData.getPdfPrinter())) return true;
		}
		return false;
	}

	/** One lock object per printer IP, so that jobs for one printer never run at the same time. */
	public Map<String, PrinterLock> getPrinterLockMap() {
		// Keyed by IP, so printers sharing an IP share one entry and the later record wins. Each
		// call makes new lock objects, so jobs only exclude each other when their callers share
		// the same map.
		Map<String, PrinterLock> map = new HashMap<String, PrinterLock>();
		for (PrinterData printerData : getDBHandler().getAllPrinterList()) {
			map.put(printerData.getPrinterIp(), new PrinterLock(printerData.getPrinterIp()));
		}
		return map;
	}

	public void updatePrinterData(PrinterData printerData, boolean syncWithCloud) {
		// The "Y" flag makes syncPrinterConfig2Server upload this record. With false, the flag
		// keeps whatever value it had.
		if (syncWithCloud) {
			printerData.setCloudSyncFlag("Y");
		}
		getDBHandler().updatePrinterRecord(printerData);
	}

	public void disableAllPrinters() {
		// A null brand matches every record.
		disablePrintersByBrand(null);
	}

	public void disablePrintersByBrand(String brand) {
		for (PrinterData printerData : getDBHandler().getAllPrinterList()) {
			if (brand == null || brand.equalsIgnoreCase(printerData.getPrinterBrand())) {
				// The record is kept with its settings and only hidden. A later search that finds
				// it again turns it back to "A" in savePrinterFound.
				printerData.setStatus(STATUS_Disabled);
				getDBHandler().updatePrinterRecord(printerData);
			}
		}
	}

	/**
	 * A printer found again (same MAC address, or same IP when it has none) is enabled with its
	 * settings kept and its new IP; a new one is stored with default sizes. Returns the stored printer.
	 */
	private PrinterData savePrinterFound(String brand, String model, String ip, String macAddress) {
		// Reads all records, including disabled ones; that is how a rediscovered printer gets
		// re-enabled.
		for (PrinterData printerData : getDBHandler().getAllPrinterList()) {
			// When a MAC is given, only the MAC is compared; otherwise the IP is. For example, a
			// Rongta scan with an empty MAC is matched by IP. The brand must match as well.
			boolean samePrinter = AppUtil.isNotBlank(macAddress) ? macAddress.equalsIgnoreCase(printerData.getMacAddress())
					: ip.equalsIgnoreCase(printerData.getPrinterIp());
			if (samePrinter && brand.equalsIgnoreCase(printerData.getPrinterBrand())) {
				// The record keeps its name, type, stations and sizes but takes the IP just found.
				printerData.setPrinterIp(ip);
				printerData.setStatus(STATUS_Active);
				getDBHandler().updatePrinterRecord(printerData);
				// Called on both the update path and the create path, after the record is stored.
				PrinterMonitorUtil.clearPrinterLocks();
				return printerData;
			}
		}
		PrinterData printerData = new PrinterData();
		printerData.setPrinterBrand(brand);
		printerData.setPrinterModel(AppUtil.getStringValue(model));
		printerData.setPrinterIp(ip);
		printerData.setMacAddress(AppUtil.getStringValue(macAddress));
		printerData.setStatus(STATUS_Active);
		// "PTA" lets a new printer serve both the "PTK" and "PTR" lists until its type is changed.
		printerData.setPrinterType("PTA");
		printerData.setPrintPaperSizeInInch(3);
		printerData.setFontSizeInvoice(1);
		printerData.setFontSizeKitchen(2);
		printerData.setFontSizeIds(2);
		printerData.setFontMenuSize(2);
		printerData.setFontModifiableOption(1);
		printerData.setCharPerLineInvoice(42);
		printerData.setCharPerLineKitchen(42);
		printerData.setCharPerLineKitchenMenu(42);
		printerData.setCharPerLineKitchenMenuModifiableOption(42);
		// The "Y" flag makes the next syncPrinterConfig2Server upload the new printer.
		printerData.setCloudSyncFlag("Y");
		// The id returned by the insert becomes the app printer id, which sync uses as the key for
		// the server's reply.
		printerData.setAppPrinterId(getDBHandler().createPrinterRecord(printerData));
		PrinterMonitorUtil.clearPrinterLocks();
		return printerData;
	}

	/** Star printer from a port search, or Epson printer from a discovery (portInfo null). */
	public PrinterData addNewStarPrinter(PortInfo portInfo, com.epson.epos2.discovery.DeviceInfo deviceInfo) {
		if (portInfo != null) {
			String ip = portInfo.getPortName().startsWith("TCP:") ? portInfo.getPortName().substring(4) : portInfo.getPortName();
			return savePrinterFound(PRINTER_BRAND_STAR, portInfo.getModelName(), ip, portInfo.getMacAddress());
		}
		// Epson path: when portInfo is null, deviceInfo must not be null.
		return savePrinterFound(PRINTER_BRAND_EPSON, deviceInfo.getDeviceName(), deviceInfo.getIpAddress(), deviceInfo.getMacAddress());
	}

	public void addNewDomiPosPrinter(com.print.printerlib.DeviceInfo deviceInfo) {
		savePrinterFound(PRINTER_BRAND_DOMIPOS, deviceInfo.getDeviceName(), deviceInfo.getIpAddress(), deviceInfo.getMacAddress());
	}

	public void addNewRongtaPrinter(IpScanner.DeviceBean deviceBean) {
		// The Rongta scan supplies no model, so the model is stored as an empty string.
		savePrinterFound(PRINTER_BRAND_Rongta, "", deviceBean.getDeviceIp(), deviceBean.getDeviceMac());
	}

	/** Returns true when the Bluetooth printer was not stored yet. */
	public boolean addNewHoinPrinter_BT(BluetoothDevice device) {
		boolean isNew = true;
		// Checked before saving, because after savePrinterFound the address always exists. Records
		// of any brand, including disabled ones, count.
		for (PrinterData printerData : getDBHandler().getAllPrinterList()) {
			if (device.getAddress().equalsIgnoreCase(printerData.getMacAddress())) isNew = false;
		}
		// The Bluetooth address is stored as both IP and MAC, so getPrinterDataByIp finds it by
		// either field and connectHoin connects by MAC.
		PrinterData printerData = savePrinterFound(PRINTER_BRAND_Hoin, device.getName(), device.getAddress(), device.getAddress());
		// The port is set after the save, so the record is written a second time.
		printerData.setPrinterPort("BT");
		getDBHandler().updatePrinterRecord(printerData);
		return isNew;
	}

	/** Star printers on the network (connectionType "LAN" or "All"), stored like the setup search does. */
	public ArrayList<PrinterData> searchStarPrinters(String connectionType) {
		ArrayList<PrinterData> list = new ArrayList<PrinterData>();
		try {
			// Any other connectionType returns an empty list without searching.
			if ("LAN".equals(connectionType) || "All".equals(connectionType)) {
				for (PortInfo portInfo : StarIOPort.searchPrinter("TCP:")) {
					// Each printer found is also stored or re-enabled as it is listed.
					list.add(addNewStarPrinter(portInfo, null));
				}
			}
		} catch (Throwable e) {
			AppLoggingUtility.logError(context, e, CLASS_ID + "searchStarPrinters: ");
		}
		return list;
	}

	public void setPrinterConfigInProgressStatus(boolean inProgress) {
		// SharedPreferences.apply writes in the background, so the change is visible in memory at
		// once but may not be on disk yet.
		context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE).edit().putBoolean("printerConfigInProgress", inProgress).apply();
	}

	public void updateAllocatedStationIds(int appPrinterId, String stationIds) {
		for (PrinterData printerData : getDBHandler().getAllPrinterList()) {
			// Every record with this app id is updated and flagged for upload.
			if (printerData.getAppPrinterId() == appPrinterId) {
				printerData.setStationIds(stationIds);
				updatePrinterData(printerData, true);
			}
		}
	}

	public void removeStationAllocFromPrinter(int stationId) {
		for (PrinterData printerData : getDBHandler().getAllPrinterList()) {
			ArrayList<String> ids = new ArrayList<String>();
			// getStationIds must not be null here. Blank entries are dropped and the kept ids are
			// trimmed.
			for (String id : printerData.getStationIds().split(",")) {
				if (AppUtil.isNotBlank(id) && AppUtil.parseInt(id) != stationId) ids.add(id.trim());
			}
			String newIds = TextUtils.join(",", ids);
			// Only changed lists are written and flagged. For example, "3, 5,7" with stationId 5
			// becomes "3,7". "3, 7" with stationId 9 also becomes "3,7", because of the trimming,
			// and is then rewritten as well.
			if (!newIds.equals(printerData.getStationIds())) {
				printerData.setStationIds(newIds);
				updatePrinterData(printerData, true);
			}
		}
	}

	/** The layout of the receipt printer's customer receipt, kept as JSON on every printer. */
	public void updateCustomerReceiptConfig(CustomerReceiptData customerReceiptData) {
		String json = new Gson().toJson(customerReceiptData);
		// The same JSON goes to every active "PTR" or "PTA" printer, and each one is flagged for
		// upload.
		for (PrinterData printerData : getPrinterList("PTR", false)) {
			printerData.setPrintConfigJson(json);
			updatePrinterData(printerData, true);
		}
	}

	public Map<Integer, StationData> getStationList_app() {
		return DatabaseManager.getInstance(context).getStationDBHandler().getStationListMap();
	}

	public ArrayList<PrinterQueueData> getPrinterQueueList(String where) {
		return DatabaseManager.getInstance(context).getPrinterQueueDBHandler().getPrinterQueueList(where);
	}

	// ---------------- Cloud sync (a1082/s2201, s2202, s2213) ----------------

	/** Kitchen stations of the restaurant: LIST stationId~desc~name~createdTime. */
	public void getStationList_sync() throws ApplicationException {
		Map<String, String> requestObject = super.createRequestObject(RestoAppCache.getAppConfig(context));
		// The stations are requested for the restaurant selected in the app state.
		requestObject.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		TableVO tVO = processServerRequestInSyncMode(requestObject, "a1082", "s2201").getTable();
		// An empty reply leaves the local stations untouched, so none are deleted.
		if (tVO.isEmpty()) return;
		StationDBHandler stationDBHandler = DatabaseManager.getInstance(context).getStationDBHandler();
		// Starts with every local id; each id in the reply is removed from the set, and what
		// remains is deleted. For example, local {1,2,3} with a reply of 1 and 3 deletes 2. The
		// returned set must be modifiable.
		Set<Integer> deletedIds = stationDBHandler.getCurrentStationIds();
		RowVO row = tVO.getRow(0);
		// Each value of the first row is one station record; the keys themselves are not used.
		for (String key : row.keySet()) {
			String[] fields = row.get(key).split("~");
			StationData stationData = new StationData();
			stationData.setStationId(AppUtil.getIntValAtIndex(fields, 0));
			stationData.setStationDesc(AppUtil.getValAtIndex(fields, 1));
			stationData.setStationName(AppUtil.getValAtIndex(fields, 2));
			stationData.setCreatedTime(AppUtil.getLongValAtIndex(fields, 3));
			// Updates the station by server id first, and inserts it when no row was updated.
			if (stationDBHandler.updateRecordByServerId(stationData) <= 0) {
				stationDBHandler.createStationEntry(stationData);
			}
			deletedIds.remove(stationData.getStationId());
		}
		if (deletedIds.size() > 0) {
			stationDBHandler.deleteStationByIds(TextUtils.join(",", deletedIds));
		}
	}

	/** The restaurant's printers as saved from other devices: LIST of printer records (see toRecord). */
	public void downloadPrinterListFromServer() throws ApplicationException {
		Map<String, String> requestObject = super.createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		TableVO tVO = processServerRequestInSyncMode(requestObject, "a1082", "s2202").getTable();
		// An empty reply leaves the local printers unchanged.
		if (tVO.isEmpty()) return;
		RowVO row = tVO.getRow(0);
		for (String key : row.keySet()) {
			PrinterData serverData = fromRecord(row.get(key).split("~"));
			PrinterData localData = getPrinterDataByServerPrinterId(serverData.getServerPrinterId());
			// A matched local record is overwritten by the server's fields but keeps its local app
			// id. fromRecord has set the flag to "N", so downloaded data is not uploaded again.
			if (localData != null) {
				serverData.setAppPrinterId(localData.getAppPrinterId());
				getDBHandler().updatePrinterRecord(serverData);
			} else {
				getDBHandler().createPrinterRecord(serverData);
			}
		}
		// Called once after all downloaded records are written.
		PrinterMonitorUtil.clearPrinterLocks();
	}

	/**
	 * Posts printers changed on this device (cloud sync flag "Y") as `##`-joined records
	 * appPrinterId~record; the reply's printersResp (`##` of appPrinterId~serverPrinterId) gives
	 * the server ids, after which the flags are cleared.
	 */
	public void syncPrinterConfig2Server(boolean syncConfigOnly) throws ApplicationException {
		ArrayList<PrinterData> changed = new ArrayList<PrinterData>();
		StringBuilder sb = new StringBuilder();
		for (PrinterData printerData : getDBHandler().getAllPrinterList()) {
			if (!"Y".equalsIgnoreCase(printerData.getCloudSyncFlag())) continue;
			// Records are joined with "##", each prefixed by its app id. Two changed printers with
			// ids 4 and 9 give "4~<record>##9~<record>".
			sb.append(changed.isEmpty() ? "" : "##").append(printerData.getAppPrinterId()).append("~").append(toRecord(printerData));
			changed.add(printerData);
		}
		// Nothing flagged means no request is made.
		if (changed.isEmpty()) return;
		Map<String, String> requestObject = super.createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestObject.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestObject.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		requestObject.put("printers", sb.toString());
		TableVO tVO = processServerRequestInSyncMode(requestObject, "a1082", "s2213").getTable();
		// Without a "Y" status the flags stay "Y", so the next call sends the same printers again.
		if (tVO.isEmpty() || !"Y".equalsIgnoreCase(tVO.getRow(0).get("status"))) return;
		Map<Integer, Integer> serverIds = new HashMap<Integer, Integer>();
		String resp = tVO.getRow(0).get("printersResp");
		if (AppUtil.isNotBlank(resp)) {
			for (String pair : resp.split("##")) {
				// Each pair is appPrinterId~serverPrinterId, for example "4~120" maps app printer
				// 4 to server printer 120.
				String[] ids = pair.split("~");
				serverIds.put(AppUtil.getIntValAtIndex(ids, 0), AppUtil.getIntValAtIndex(ids, 1));
			}
		}
		for (PrinterData printerData : changed) {
			if (serverIds.containsKey(printerData.getAppPrinterId())) {
				printerData.setServerPrinterId(serverIds.get(printerData.getAppPrinterId()));
			}
			// Every sent printer is set to "N", even one the reply gave no server id for.
			printerData.setCloudSyncFlag("N");
			getDBHandler().updatePrinterRecord(printerData);
		}
	}

	/**
	 * serverPrinterId~name~ip~port~type~brand~model~stationIds(,)~mac~commandMode~paperSize~
	 * fontSizeInvoice~fontSizeKitchen~charPerLineInvoice~charPerLineKitchen~fontSizeIds~fontMenuSize~
	 * fontModifiableOption~charPerLineKitchenMenu~charPerLineKitchenMenuModifiableOption~
	 * fontSize4TableNo~color~hideFontSize~pdfPrinter~extraTopBottomSpacing~status~printConfigJson
	 */
	private String toRecord(PrinterData p) {
		Object[] fields = {p.getServerPrinterId(), p.getPrinterName(), p.getPrinterIp(), p.getPrinterPort(), p.getPrinterType(),
				p.getPrinterBrand(), p.getPrinterModel(), p.getStationIds(), p.getMacAddress(), p.getPrintCommandMode(),
				p.getPrintPaperSizeInInch(), p.getFontSizeInvoice(), p.getFontSizeKitchen(), p.getCharPerLineInvoice(),
				p.getCharPerLineKitchen(), p.getFontSizeIds(), p.getFontMenuSize(), p.getFontModifiableOption(),
				p.getCharPerLineKitchenMenu(), p.getCharPerLineKitchenMenuModifiableOption(), p.getFontSize4TableNo4KitchenReceipt(),
				p.getColor(), p.getHideFontSize(), p.getPdfPrinter(), p.getExtraTopBottomSpacing(), p.getStatus(), p.getPrintConfigJson()};
		// The 27 fields go at indexes 0 to 26 in the order of the javadoc above; fromRecord reads
		// the same indexes.
		return TextUtils.join("~", fields);
	}

	private PrinterData fromRecord(String[] f) {
		PrinterData p = new PrinterData();
		p.setServerPrinterId(AppUtil.getIntValAtIndex(f, 0));
		p.setPrinterName(AppUtil.getValAtIndex(f, 1));
		p.setPrinterIp(AppUtil.getValAtIndex(f, 2));
		p.setPrinterPort(AppUtil.getValAtIndex(f, 3));
		p.setPrinterType(AppUtil.getValAtIndex(f, 4));
		p.setPrinterBrand(AppUtil.getValAtIndex(f, 5));
		p.setPrinterModel(AppUtil.getValAtIndex(f, 6));
		p.setStationIds(AppUtil.getValAtIndex(f, 7));
		p.setMacAddress(AppUtil.getValAtIndex(f, 8));
		p.setPrintCommandMode(AppUtil.getValAtIndex(f, 9));
		p.setPrintPaperSizeInInch(AppUtil.getIntValAtIndex(f, 10));
		p.setFontSizeInvoice(AppUtil.getIntValAtIndex(f, 11));
		p.setFontSizeKitchen(AppUtil.getIntValAtIndex(f, 12));
		p.setCharPerLineInvoice(AppUtil.getIntValAtIndex(f, 13));
		p.setCharPerLineKitchen(AppUtil.getIntValAtIndex(f, 14));
		p.setFontSizeIds(AppUtil.getIntValAtIndex(f, 15));
		p.setFontMenuSize(AppUtil.getIntValAtIndex(f, 16));
		p.setFontModifiableOption(AppUtil.getIntValAtIndex(f, 17));
		p.setCharPerLineKitchenMenu(AppUtil.getIntValAtIndex(f, 18));
		p.setCharPerLineKitchenMenuModifiableOption(AppUtil.getIntValAtIndex(f, 19));
		p.setFontSize4TableNo4KitchenReceipt(AppUtil.getIntValAtIndex(f, 20));
		p.setColor(AppUtil.getValAtIndex(f, 21));
		p.setHideFontSize(AppUtil.getValAtIndex(f, 22));
		p.setPdfPrinter(AppUtil.getValAtIndex(f, 23));
		p.setExtraTopBottomSpacing(AppUtil.getIntValAtIndex(f, 24));
		// A record without a status is treated as active.
		p.setStatus(AppUtil.isBlank(AppUtil.getValAtIndex(f, 25)) ? STATUS_Active : AppUtil.getValAtIndex(f, 25));
		p.setPrintConfigJson(AppUtil.getValAtIndex(f, 26));
		// Downloaded records start as synced, so they are not uploaded until changed here.
		p.setCloudSyncFlag("N");
		return p;
	}

	// ---------------- Printing ----------------

	/**
	 * Prints the customer receipt on printerIp, or, when kitchenPrinterIp is set, the kitchen
	 * tickets: the order's unprinted lines (or only orderDetailIdToPrint) grouped by station; each
	 * group goes to the printer its station is allocated to, else to kitchenPrinterIp. Printed lines
	 * are marked "Y", failed ones "F". A failed print (no connection) is queued for PrinterQueueService and
	 * leaves the queue once printed.
	 */
	public String[] sendPrintCommand(String printerIp, String kitchenPrinterIp, OrderData orderData, int orderPart, int printerFontSize,
			boolean merchantCopy, int splitNo, float splitAmount, int totalSplit, StringBuilder receiptString,
			int orderDetailIdToPrint, OrderSplitPrintData splitPrintData, boolean reprintPrintFailedItems) {
		String[] result;
		// A non-blank kitchenPrinterIp selects the kitchen path, and printerIp is then ignored.
		boolean isKitchen = AppUtil.isNotBlank(kitchenPrinterIp);
		try {
			if (isKitchen) {
				result = printKitchenReceipts(kitchenPrinterIp, orderData, orderPart, receiptString, orderDetailIdToPrint, reprintPrintFailedItems);
			} else {
				// A blank printerIp is treated as an unknown printer. That result has retry flag
				// "N", so nothing is queued.
				PrinterData printerData = AppUtil.isBlank(printerIp) ? null : getPrinterDataByIp(printerIp);
				if (printerData == null) {
					return new String[]{"N", "Printer not found. Please complete the printer setup.", "", "N"};
				}
				result = printCustomerReceipt(printerData, orderData, printerFontSize, merchantCopy, splitNo, splitAmount, totalSplit, receiptString, splitPrintData);
			}
		} catch (Throwable e) {
			AppLoggingUtility.logError(context, e, CLASS_ID + "sendPrintCommand: ");
			// Any exception from building or sending gets retry flag "Y", so the job is queued.
			result = new String[]{"N", AppUtil.isBlank(e.getMessage()) ? "Print failed." : e.getMessage(), "", "Y"};
		}
		// The queue key is the order, the part, and one IP: printerIp with "" for a receipt job,
		// or kitchenPrinterIp with "" for a kitchen job. The same key is used to remove an entry
		// after a success and to add one after a failure.
		if ("Y".equals(result[0])) {
			removeQueuedPrint(orderData.getAppOrderId(), orderPart, isKitchen ? "" : AppUtil.getStringValue(printerIp), isKitchen ? kitchenPrinterIp : "");
		} else if ("Y".equals(AppUtil.getValAtIndex(result, 3))) {
			queuePrint(orderData.getAppOrderId(), orderPart, isKitchen ? "" : AppUtil.getStringValue(printerIp), isKitchen ? kitchenPrinterIp : "");
		}
		// Index 2 is the toast text: a fixed message on success, otherwise the failure message.
		// Index 3 passes the retry flag through.
		return new String[]{result[0], AppUtil.getValAtIndex(result, 1),
				"Y".equals(result[0]) ? (isKitchen ? "Kitchen receipt printed." : "Receipt printed.") : AppUtil.getValAtIndex(result, 1),
				AppUtil.getValAtIndex(result, 3)};
	}

	private PrinterQueueData getQueuedPrint(int appOrderId, int orderPart, String printerIp, String kitchenPrinterIp) {
		// Scans the whole queue. Null stored IPs compare as "", matching the way keys are built in
		// sendPrintCommand.
		for (PrinterQueueData queued : getPrinterQueueList(null)) {
			if (queued.getAppOrderId() == appOrderId && queued.getPartId() == orderPart
					&& printerIp.equals(AppUtil.getStringValue(queued.getPrinterIp()))
					&& kitchenPrinterIp.equals(AppUtil.getStringValue(queued.getKitchenPrinterIp()))) {
				return queued;
			}
		}
		return null;
	}

	private void removeQueuedPrint(int appOrderId, int orderPart, String printerIp, String kitchenPrinterIp) {
		PrinterQueueData queued = getQueuedPrint(appOrderId, orderPart, printerIp, kitchenPrinterIp);
		if (queued != null) {
			DatabaseManager.getInstance(context).getPrinterQueueDBHandler().deletePrinterQueueWithId(queued.getId());
		}
	}

	private void queuePrint(int appOrderId, int orderPart, String printerIp, String kitchenPrinterIp) {
		// A job already queued is not added a second time.
		if (getQueuedPrint(appOrderId, orderPart, printerIp, kitchenPrinterIp) != null) {
			return;
		}
		PrinterQueueData data = new PrinterQueueData();
		data.setAppOrderId(appOrderId);
		data.setPartId(orderPart);
		data.setPrinterIp(printerIp);
		data.setKitchenPrinterIp(kitchenPrinterIp);
		DatabaseManager.getInstance(context).getPrinterQueueDBHandler().createPrinterRecord(data);
		AndroidServiceManager serviceManager = new AndroidServiceManager(context);
		// The queue alarm is only started when it is not already running.
		if (!serviceManager.printerQueueTaskAlarm_Running()) {
			serviceManager.printerQueueTaskAlarm_start();
		}
	}

	private String[] printKitchenReceipts(String kitchenPrinterIp, OrderData orderData, int orderPart, StringBuilder receiptString,
			int orderDetailIdToPrint, boolean reprintPrintFailedItems) throws Exception {
		OrderDetailService orderDetailService = new OrderDetailService(context);
		HashMap<String, ArrayList<OrderDetailData>> printerMap = orderDetailService.getOrderDetailPrinterMap(orderData.getAppOrderId(), false,
				orderPart, false, orderDetailIdToPrint, "", reprintPrintFailedItems, true);
		// No lines to print returns "N" without retry, so this is not queued.
		if (printerMap.isEmpty()) {
			return new String[]{"N", "No items for kitchen receipt print", "", "N"};
		}
		PrinterData defaultPrinter = getPrinterDataByIp(kitchenPrinterIp);
		String[] result = {"Y", "", "", "N"};
		for (Map.Entry<String, ArrayList<OrderDetailData>> entry : printerMap.entrySet()) {
			String key = entry.getKey();
			// The printer name is the key up to its last "_". For example, "Grill_2" gives "Grill"
			// and "Hot_Line_1" gives "Hot_Line"; a key without "_" is used whole.
			String printerName = key.contains("_") ? key.substring(0, key.lastIndexOf("_")) : key;
			PrinterData printerData = defaultPrinter;
			// A kitchen-capable printer whose name matches, ignoring case, replaces the default;
			// when several match, the last one wins.
			for (PrinterData stationPrinter : getPrinterList("PTK", false)) {
				if (printerName.equalsIgnoreCase(stationPrinter.getPrinterName())) printerData = stationPrinter;
			}
			if (printerData == null) {
				// Returns at once: groups printed before this keep their status, and the remaining
				// groups are neither printed nor marked.
				return new String[]{"N", "Printer not found. Please complete the printer setup.", "", "N"};
			}
			String[] printResult = printKitchenReceipt(printerData, orderData, entry.getValue(), receiptString);
			// Every line of the group is marked "Y" when it printed, otherwise "F".
			orderDetailService.updateKitchenPrintStatus(entry.getValue(), "Y".equals(printResult[0]) ? "Y" : "F", orderData.getAppOrderId());
			// result keeps the last failure, so a later success cannot hide it. The overall result
			// is "Y" only when every group printed.
			if (!"Y".equals(printResult[0])) result = printResult;
		}
		return result;
	}

	private String[] printKitchenReceipt(PrinterData p, OrderData orderData, ArrayList<OrderDetailData> items, StringBuilder sb) throws Exception {
		String brand = p.getPrinterBrand();
		int feed = p.getExtraTopBottomSpacing();
		if (PRINTER_BRAND_STAR.equalsIgnoreCase(brand)) {
			PrinterReturnData data;
			// Command mode "R" builds a raster receipt with PrinterUtilNew; any other mode builds
			// a text receipt with PrinterUtil.
			if ("R".equalsIgnoreCase(p.getPrintCommandMode())) {
				data = PrinterUtilNew.createRasterReceipt_Kitchen(context, orderData, items, p.getFontModifiableOption(), p.getFontSizeKitchen(),
						p.getCharPerLineKitchen(), "Y".equalsIgnoreCase(p.getColor()), false, getPaperSize(p), getEmulation(p), p, sb, true, feed);
			} else {
				data = PrinterUtil.createKitchenReceipt_star(context, orderData, items, 1, p.getFontSizeIds(), p.getCharPerLineKitchen(),
						false, true, p, sb, false, feed);
			}
			// A null build means no lines to print, so no retry is set.
			if (data == null) return new String[]{"N", "No items for kitchen receipt print", "", "N"};
			return sendToStar(p, data.getByteData());
		} else if (PRINTER_BRAND_DOMIPOS.equalsIgnoreCase(brand)) {
			PrinterReturnData data = DomiPosPrinterUtil.createKitchenReceipt(context, orderData, items, 1, p.getFontSizeIds(),
					p.getCharPerLineKitchen(), p, sb, false, feed);
			if (!data.isResult()) return new String[]{"N", "Error while creating kitchen receipt.", "", "N"};
			return withRetry(DomiPosPrinterUtil.printData(context, p, data.getByteData().get(0)));
		} else if (PRINTER_BRAND_EPSON.equalsIgnoreCase(brand)) {
			// The Epson printer object is always created as TM_T88 with the ANK language, whatever
			// model is stored.
			Printer printer = new Printer(Printer.TM_T88, Printer.MODEL_ANK, context);
			PrinterReturnData data = PrinterUtil.createKitchenReceipt_epson(context, printer, orderData, items, p.getFontSizeIds(),
					p.getFontSizeKitchen(), p.getCharPerLineKitchen(), p, sb, false, feed);
			if (!data.isResult()) return new String[]{"N", "Error while creating kitchen receipt.", "", "N"};
			return sendToEpson(p, printer);
		} else if (PRINTER_BRAND_Hoin.equalsIgnoreCase(brand)) {
			HoinPrinterExt hoinPrinter = connectHoin(p);
			HoinPrinterUtil.createReceipt_Kitchen(hoinPrinter, context, orderData, items, p.getFontSizeIds(), p.getFontSizeKitchen(),
					p.getCharPerLineKitchen(), false, false, 1, p, sb, false, feed);
			// Hoin and Rongta report "Y" once the builder returns. A thrown exception reaches
			// sendPrintCommand, which sets the retry flag.
			return new String[]{"Y", "", "", "N"};
		} else if (PRINTER_BRAND_Rongta.equalsIgnoreCase(brand)) {
			RTPrinter rtPrinter = connectRongta(p);
			try {
				RongtaPrinterUtil.createTextReceipt_Kitchen(rtPrinter, context, orderData,
						new RestaurantTableService(context).getTableName(orderData.getRestaurantTableId()), items, p.getFontSizeIds(),
						p.getFontSizeKitchen(), p.getCharPerLineKitchen(), false, false, 0, p, sb, false, feed);
			} finally {
				// Disconnecting in finally runs even when building or printing throws.
				RongtaPrinterHelper.getInstance(context).disconnect();
			}
			return new String[]{"Y", "", "", "N"};
		}
		// An unknown brand returns "N" with retry flag "N".
		return new String[]{"N", "Printer brand not supported: " + brand, "", "N"};
	}

	private String[] printCustomerReceipt(PrinterData p, OrderData orderData, int printerFontSize, boolean merchantCopy, int splitNo,
			float splitAmount, int totalSplit, StringBuilder sb, OrderSplitPrintData splitPrintData) throws Exception {
		String brand = p.getPrinterBrand();
		// A positive printerFontSize overrides the printer's own setting; 0 or less uses the
		// stored invoice font size.
		int fontSize = printerFontSize > 0 ? printerFontSize : p.getFontSizeInvoice();
		int feed = p.getExtraTopBottomSpacing();
		if (PRINTER_BRAND_STAR.equalsIgnoreCase(brand)) {
			ArrayList<byte[]> commands;
			if ("R".equalsIgnoreCase(p.getPrintCommandMode())) {
				commands = PrinterUtilNew.createRasterReceipt_Invoice(context, orderData, fontSize, p.getCharPerLineInvoice(), p.getFontSizeIds(),
						false, getPaperSize(p), merchantCopy, splitNo, splitAmount, totalSplit, splitPrintData, getEmulation(p), sb, feed);
			} else {
				commands = PrinterUtil.createReceipt_star(context, orderData, p.getFontSizeIds(), p.getCharPerLineInvoice(), fontSize, true,
						!merchantCopy, splitNo, splitAmount, totalSplit, sb, splitPrintData, feed);
			}
			return sendToStar(p, commands);
		} else if (PRINTER_BRAND_DOMIPOS.equalsIgnoreCase(brand)) {
			byte[] data = DomiPosPrinterUtil.createReceipt(context, orderData, fontSize, p.getCharPerLineInvoice(), p.getFontSizeIds(),
					merchantCopy, splitNo, splitAmount, totalSplit, sb, splitPrintData, feed);
			return withRetry(DomiPosPrinterUtil.printData(context, p, data));
		} else if (PRINTER_BRAND_EPSON.equalsIgnoreCase(brand)) {
			Printer printer = new Printer(Printer.TM_T88, Printer.MODEL_ANK, context);
			PrinterUtil.createReceipt_epson(context, printer, orderData, p.getFontSizeIds(), p.getCharPerLineInvoice(), fontSize,
					!merchantCopy, splitNo, splitAmount, totalSplit, sb, splitPrintData, feed);
			return sendToEpson(p, printer);
		} else if (PRINTER_BRAND_Hoin.equalsIgnoreCase(brand)) {
			HoinPrinterExt hoinPrinter = connectHoin(p);
			HoinPrinterUtil.createReceipt_Invoice(hoinPrinter, context, orderData, fontSize, p.getCharPerLineInvoice(), p.getFontSizeIds(),
					false, 1, merchantCopy, splitNo, splitAmount, totalSplit, splitPrintData, sb, feed);
			return new String[]{"Y", "", "", "N"};
		} else if (PRINTER_BRAND_Rongta.equalsIgnoreCase(brand)) {
			RTPrinter rtPrinter = connectRongta(p);
			try {
				RongtaPrinterUtil.createTextReceipt_Invoice(context, rtPrinter, orderData, p.getPrinterName(), fontSize, p.getCharPerLineInvoice(),
						p.getFontSizeIds(), false, 1, merchantCopy, splitNo, splitAmount, totalSplit, splitPrintData, sb, feed);
			} finally {
				RongtaPrinterHelper.getInstance(context).disconnect();
			}
			return new String[]{"Y", "", "", "N"};
		}
		return new String[]{"N", "Printer brand not supported: " + brand, "", "N"};
	}

	/** Prints the sample receipt of the test-print button on this printer. */
	public String[] printTestReceipt(PrinterData p) throws Exception {
		// The text log is built here only because the builders need one to write into; it is not
		// returned.
		StringBuilder sb = new StringBuilder();
		String brand = p.getPrinterBrand();
		int feed = p.getExtraTopBottomSpacing();
		if (PRINTER_BRAND_STAR.equalsIgnoreCase(brand)) {
			ArrayList<byte[]> commands;
			if ("R".equalsIgnoreCase(p.getPrintCommandMode())) {
				commands = TestPrinterUtil.createRasterReceipt_Invoice(context, p.getFontSizeInvoice(), p.getCharPerLineInvoice(), p.getFontSizeIds(),
						false, getPaperSize(p), false, 0, 0, 0, null, getEmulation(p), sb, feed);
			} else {
				commands = TestPrinterUtil.createReceipt_star(context, p.getFontSizeInvoice(), p.getCharPerLineInvoice(), p.getFontSizeIds(),
						true, false, 0, 0, 0, sb, null, feed);
			}
			return sendToStar(p, commands);
		} else if (PRINTER_BRAND_DOMIPOS.equalsIgnoreCase(brand)) {
			byte[] data = TestPrinterUtil.createReceipt_DomiPosPrinter(context, p.getFontSizeInvoice(), p.getCharPerLineInvoice(),
					p.getFontSizeIds(), false, 0, 0, 0, sb, null, feed);
			// DomiPos returns printData's result as it is, without withRetry. Like the Hoin,
			// Rongta and unsupported-brand results, which have only two elements, it may lack
			// index 3, so callers read only indexes 0 and 1.
			return DomiPosPrinterUtil.printData(context, p, data);
		} else if (PRINTER_BRAND_EPSON.equalsIgnoreCase(brand)) {
			Printer printer = new Printer(Printer.TM_T88, Printer.MODEL_ANK, context);
			TestPrinterUtil.createReceipt_epson(context, printer, p.getFontSizeInvoice(), p.getCharPerLineInvoice(), p.getFontSizeIds(),
					false, 0, 0, 0, sb, null, feed);
			return sendToEpson(p, printer);
		} else if (PRINTER_BRAND_Hoin.equalsIgnoreCase(brand)) {
			HoinPrinterUtil.createTestReceipt_Invoice(context, connectHoin(p), p.getFontSizeInvoice(), p.getCharPerLineInvoice(),
					p.getFontSizeIds(), false, 1, false, 0, 0, 0, null, sb, feed);
			return new String[]{"Y", ""};
		} else if (PRINTER_BRAND_Rongta.equalsIgnoreCase(brand)) {
			RTPrinter rtPrinter = connectRongta(p);
			try {
				RongtaPrinterUtil.createTestReceipt_Invoice(context, rtPrinter, p.getFontSizeInvoice(), p.getCharPerLineInvoice(),
						p.getFontSizeIds(), true, 0, true, 0, 0, 0, null, sb, feed);
			} finally {
				RongtaPrinterHelper.getInstance(context).disconnect();
			}
			return new String[]{"Y", ""};
		}
		return new String[]{"N", "Printer brand not supported: " + brand};
	}

	/** Kicks the cash drawer on the receipt printer at this IP; returns "Y" when sent. */
	public String openCashDrawer(String printerIp) {
		PrinterData printerData = getPrinterDataByIp(printerIp);
		// Only Star printers are handled. Other brands and unknown IPs return "N".
		if (printerData == null || !PRINTER_BRAND_STAR.equalsIgnoreCase(printerData.getPrinterBrand())) {
			return "N";
		}
		return sendToStar(printerData, PrinterUtil.openCahDrawer_star())[0];
	}

	private int getPaperSize(PrinterData p) {
		// A paper size of 0 means unset and falls back to 3 inches.
		return p.getPrintPaperSizeInInch() == 0 ? 3 : p.getPrintPaperSizeInInch();
	}

	private StarIoExt.Emulation getEmulation(PrinterData p) {
		StarIoExt.Emulation emulation = ModelCapability.getEmulation(ModelCapability.getModel(p.getPrinterModel()));
		// A model that ModelCapability has no emulation for falls back to StarGraphic.
		return emulation == null ? StarIoExt.Emulation.StarGraphic : emulation;
	}

	private String[] sendToStar(PrinterData p, ArrayList<byte[]> commands) {
		// Adds back the "TCP:" prefix removed when the printer was stored, and passes empty port
		// settings.
		return withRetry(PrinterFunctions.printReceiptByDotPrinter(context, "TCP:" + p.getPrinterIp(), "", commands));
	}

	private String[] sendToEpson(PrinterData p, Printer printer) throws Exception {
		try {
			printer.connect("TCP:" + p.getPrinterIp(), POSAppConfigsUtil.getPrinterConnTimeoutInMills(context));
		} catch (Exception e) {
			// The command buffer is cleared even when the connection fails, so commands already
			// built are not kept on this printer object.
			printer.clearCommandBuffer();
			return new String[]{"N", "Unable to connect to printer. Please check printer connection.", "", "Y"};
		}
		try {
			// A sendData exception passes through to sendPrintCommand, which sets the retry flag.
			// The finally block still clears the buffer and disconnects.
			printer.sendData(Printer.PARAM_DEFAULT);
			return new String[]{"Y", "", "", "N"};
		} finally {
			printer.clearCommandBuffer();
			printer.disconnect();
		}
	}

	private HoinPrinterExt connectHoin(PrinterData p) {
		// Mode 1 is the Bluetooth mode, and the connection is made by the stored MAC. This method
		// does not check whether the connect succeeded; the state is reported by the helper's
		// broadcast.
		HoinPrinterHelper helper = HoinPrinterHelper.getInstance(context, 1);
		helper.connectToPrinter(p.getMacAddress());
		return helper.getHoinPrinter();
	}

	private RTPrinter connectRongta(PrinterData p) throws Exception {
		RongtaPrinterHelper helper = RongtaPrinterHelper.getInstance(context);
		// A blank port falls back to 9100; otherwise the stored port text is parsed as a number.
		helper.connectToRongtaPrinter(helper.getRtPrinter(), p.getPrinterIp(), AppUtil.isBlank(p.getPrinterPort()) ? 9100 : AppUtil.parseInt(p.getPrinterPort()));
		return helper.getRtPrinter();
	}

	/** A failed send (no connection) may be tried again: the retry flag at index 3. */
	private String[] withRetry(String[] sendResult) {
		// Any first element other than "Y", or a missing one, counts as failure and gets retry
		// flag "Y". For example, {"N", "Printer is offline."} becomes {"N", "Printer is offline.",
		// "", "Y"}, so status failures are queued as well as connection failures.
		boolean success = "Y".equalsIgnoreCase(AppUtil.getValAtIndex(sendResult, 0));
		return new String[]{success ? "Y" : "N", AppUtil.getValAtIndex(sendResult, 1), "", success ? "N" : "Y"};
	}
}
