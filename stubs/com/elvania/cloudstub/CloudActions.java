// Part of the stand-in for the restaurant's cloud server (which cannot be had here): the store and the action pairs the app calls.
package com.elvania.cloudstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Keeps every record the app sends in memory, one map of records keyed by id per record type
 * (records are maps of field names), and answers each action pair from what it holds. A record's
 * reply layout is a list of field names, joined by "~" in that order. The first data comes from
 * seed.json beside this class. When the system property cloudstub.snapshot names a file, the
 * store is loaded from it at start (if present) and written back after every request.
 */
class CloudActions {
	private static final String CLASS_ID = "CloudActions:";
	private static final Map<String, String[]> LAYOUTS = new HashMap<String, String[]>();
	private static final Map<String, String> ID_FIELDS = new HashMap<String, String>();
	/** Record type to the s2026 change flag that its writes raise. */
	private static final Map<String, String> CHANGE_FLAGS = new HashMap<String, String>();

	static {
		layout("owner", "organizationId,facilityId,restaurantId,ownerId,restName,name,email,phone,loginId,password,allowConfig4RestOwner,allowSetup4RestOwner");
		ID_FIELDS.put("owner", "ownerId");
		layout("om", "omId,name,email,phone,loginId,password,testAccount,readerSerialNo,posServerIp,ipAddress");
		layout("waiter", "waiterId,name,emailId,phoneNo,loginId,password,activationStatus,useAsCustFacingTab,connectionType,ctCFWaiterId,webSocketServerIP,parentObjId,parentObjType,readerSerialNo,ipAddress,connectCode");
		layout("comm", "commId,type,tag,email,mobile");
		layout("device", "deviceUID,personId,userType,appRegKey,activationStatus,posServerIp,lastLoginTime");
		layout("cat", "categoryId,restaurantId,shortDesc,longDesc,sequence,priceLbl1Name,priceLbl2Name,priceLbl3Name,priceLbl1Desc,priceLbl2Desc,priceLbl3Desc,imageFile,categoryType,lastModifiedTime,,,showInMenuList,,printSequenceId,shortCode,categoryUsageType,categoryGroupId,serveOnlyInDineIn");
		layout("catGroup", "categoryGroupId,groupName,sequence,restaurantId");
		layout("item", "menuId,restaurantId,categoryId,shortDesc,longDesc,sequence,price1,price2,price3,imageFile,lastModifiedTime,vntype,allowZeroPrice1,allowZeroPrice2,allowZeroPrice3,minOrderQty,stationId,prepTimeInDays,prepTimeInMin,,,receiptText,maxOrderQty,maxQtyPerDay,actualValue,expirationUntilDate,menuDisabledFromPos");
		StringBuilder opt = new StringBuilder("menuOptionId,menuId,restoId,optionDesc,option1,option2,option3,option4,option5,lastModifiedTime,optionPrice1,optionPrice2,optionPrice3,optionPrice4,optionPrice5,singleSelect,displaySequence,option6,option7,option8,option9,option10,optionPrice6,optionPrice7,optionPrice8,optionPrice9,optionPrice10,priceLbl");
		for (int i = 11; i <= 25; i++) opt.append(",option").append(i);
		for (int i = 11; i <= 25; i++) opt.append(",optionPrice").append(i);
		layout("opt", opt.append(",defaultValue,maxSelectionNumber,defaultSelectedOption").toString());
		layout("alias", "aliasId,restaurantId,objectType,label,kitchenAlias,receiptAlias,waiterAppAlias,createdTime");
		layout("menuStation", "menuStationId,stationId,menuId,categoryId,createdTime");
		layout("station", "stationId,stationDesc,stationName,createdTime");
		layout("table", "tableId,tableNo,restaurantId,capacity,addCapacity,bookingSeq,lastModifiedTime,tableDesc,areaId,createdTime");
		layout("area", "areaId,restaurantId,areaName,areaDesc,image");
		layout("delZone", "delAddrConfigId,restaurantId,zip,distance,charges,lastModifiedTime,chargesType,maxOrderTotal,minOrderTotal");
		layout("lpSetup", "lpSetupId,restaurantId,amountForPoint,noOfPoint,minRedeemPoint,maxRedeemAmount,maxPtPerDay,maxPtPerOrder,expirePeriod");
		layout("spInstr", "spInstructionId,instructionTxt,displaySeq");
		layout("kv", "keyValueRefId,keyValueRefType,name,value,enabled");
		layout("posConfig", "posConfigMapId,appConfigName,appConfigDesc,appConfigVal,purpose,configValCO,configValDI,configValHD,displaySequence");
		layout("cal", "calendarId,restaurantId,tag,type,sun,mon,tue,wed,thu,fri,sat,delOptDI,delOptCO,delOptHD,startTime,endTime,firstOrderTime,lastOrderTime,holidayDate,seq,maxOrders,prepTime,deliveryLocation");
		layout("printer", "serverPrinterId,printerName,printerIp,printerPort,printerType,printerBrand,printerModel,stationIds,macAddress,printCommandMode,printPaperSizeInInch,fontSizeInvoice,fontSizeKitchen,charPerLineInvoice,charPerLineKitchen,fontSizeIds,fontMenuSize,fontModifiableOption,charPerLineKitchenMenu,charPerLineKitchenMenuModifiableOption,fontSize4TableNo,color,hideFontSize,pdfPrinter,extraTopBottomSpacing,status,printConfigJson");
		layout("order", "orderId,displayOrderId,customerName,orderStatusDesc,expDelivery,deliveryTypeDesc,orderType,orderStatus,guestUserPhone,orderDate,guestUserEmailId,deliveryType,paymentStatusDesc,waiterId,restaurantTableId,asapFlag,,updatedTime,taxAmt,tipAmt,totalAmt,customerId,appliedCouponId,discountAmt,frCode,frComments,deliveryAddressId,deliveryCharges,loyaltiDiscount,pmtStage,paymentStatus,paymentComment,paymentTransId,refundTransId,cardConvFees,deliveryAddressDesc,delAddressInstructions,walletPayDesc,cardType,cardLast4,creditApplied,tipInCash,couponCode,nonMonetoryCoupon,refundAmt,adhocDiscNote,adhocDiscAmt,orderNotifStatus,ordObjType,pmtSettlementType,pmtAddInfo,amountPaid,dineInNumberofGuest,validationStatus,personType,globalOrdUniqueId,deliveryChargeNotes,comments,orderSource,parentOrderId,,orderCancelComment,catBuftOrdFlag,pricepp,orderClosedTime,cgstAmount,sgstAmount,serviceTaxAmount,appliedGcCode,isPosWebOrder,loyaltyPointConsumed,publicOrderId4Pos,deliveryDoneBy,custServiceCharge,underValueDeliveryCharge,couponPublisher,deliveryStatus,deliveryCancelReason,locationBasedDelivery,gratuityAmount,restName,delayTimeInMin");
		layout("line", "orderDetailId,orderId,menuIds,menuQtys,prices,priceLabels,menuOptions,orderParts,lineItemIds,ordDetailStatus,orderNotes,orderTags,printStatus,giftCardNos,objIdObjType,odSplitCounts,toGoOrderFlags,barcodes,menuNames,categoryNames,menuUsageTypes,actualValues,orderDetailUniqueIds");
		layout("pmt", "orderId,paymentSettlement,amount,cheque,identityCardNo,giftCardNo,description,splitPayment,splitPart,amountPaid,tag,globalPmtUniqueId,cardLast4,cardType,paymentChargeId,paymentIntentId,authorizedAmount,capturedAmount,settlementStatus,userObjectId,userObjectType,parentPartialId,paymentStatusType,refundComments,paymentRefundId,tipAmount,tipPayment,usedCreditDetails");
		ID_FIELDS.put("pmt", "globalPmtUniqueId");
		layout("ext", "extOrderId,restaurantId,extDisplayOrderId,source,customerName,phone,status,orderTime,expDeliveryTime,total,tip,tax,paid,discount,deliveryCharges,lastOrderTime,comments,,orderType,deliveryType,paymentStatus,notifStatus,printReceiptStatus,deliveryTypeDesc,email,expPickupTime,asap,address,addressInstructions,couponCode,,phoneCode,cancelComment");
		layout("extLine", "extDetailOrderId,extOrderId,itemName,menuQuantity,price,categoryName,subTotal,orderNotes,printStatus");
		layout("ocmt", "commentId,orderId,comments,commentsFrom,objectId,objectType,status,createdTime");
		layout("person", "personId,firstName,lastName,phone,altPhone,email,personType,addr1,addr2,addr3,lng,lat,photo,pin,userSource");
		layout("lpTxn", "lpTxnId,personId,points,createdTime,type,message,status,orderNo,orderTotal");
		layout("addr", "deliveryAddressId,customerId,Title,Instructions,AddressLine1,AddressLine2,AddressLine3,City,State,Pin,Phone1,Phone2,OneTimeUse,Distance,restaurantId,addressType");
		layout("coupon", "couponId,restaurantId,discountAmtNum,discountAmtNumType,discountTotalAmt,startTime,endTime,allowedUsagePerPerson,totalAllowedUsage,usageType,remainingUsage,couponCode,couponDesc,nonMonetory,maxAllowedDisc");
		layout("credit", "creditId,restaurantId,amount,comments,createdTime,startTime,endTime,creditType,creditObjectId,debitAmount,notes,personId");
		layout("debit", "debitId,restaurantId,orderId,amount,comments,createdTime,linkedCreditId,notes");
		layout("gc", "saleId,customerId,buyerEmail,buyerName,createdTime,totalBill,sourceDesc,comments,pmtMode,activatedBy,giftTypeDesc,lat,lng,extraInfo,gcCode,amount,status,restaurantId");
		layout("gcDeal", "dealId,restaurantId,text,rechargeAmt,saleAmt,startTime,endTime");
		layout("sale", "saleId,ccAmt,ccTips,cashAmt,cashTips,comments,startTime,endTime,summaryType,onlineVendor,miscAmt,purpose,expenceType,orderManagerId");
		layout("file", "fileId,fileName,,objectId,objectType");
		layout("expense", "saleSummaryId,restaurantId,totalCreditCardAmt,totalCashAmt,totalCreditCardTips,totalCashTips,comments,startDate,endDate,summaryType,onlineVendor,miscAmt,purpose,expenceType,expenseMode,createdByUserName,objectId,objectType");
		layout("review", "feedbackId,fullName,email,fbType,fbStatus,feedback,createdTime,lastModifiedTime,linkId,contactNo,reply,rating,editCount,personId");
		layout("invCat", "inventoryCategoryId,restaurantId,catName,description,userObjectId,userObjectType,createdTime,displaySequence");
		layout("invItem", "inventoryItemId,inventoryCategoryId,restaurantId,itemName,description,unit,catName,createdTime,displaySequence,userObjectId,userObjectType");
		layout("inv", "inventoryId,menuId,menuQty,balance,type,createdTime,objectType,objectId,note,orderId,barcode,menuOptionName,menuPriceLabel,consumed");
		layout("delReq", "reqId,,,restaurantId,customerId,source,displayOrderId,orderId,noOfItems,orderTotal,tipAmount,delInstruction,deliveryTimeFromUI,reqStatus,reqStatusMsg,deliveryId,trackingUrl,courierFirstName,courierLastName,courierPhone,deliveryStatus,courierStatus,partner,totalDelCharge,createdTime,estDelivery,estPickup,estReturn,actDelivery,actPickup,actReturn,,,custAddressLine1,custName,custMobNo,restoName,restoTimezone");
		layout("audit", "auditId,userId,objectType,orderId,type,info,createdTime,fcmRegToken");
		layout("note", "noteId,kind,text,createdTime");
		String[][] flags = {{"restaurant", "hasChangesForTechProp"}, {"lpSetup", "hasChangesForTechProp"}, {"posConfig", "hasChanges4POSConfig"},
				{"cat", "hasChangesForMenuCategory"}, {"catGroup", "hasChangesForMenuCategory"}, {"item", "hasChangesForMenuItem"},
				{"menuStation", "hasChangesForMenuItem"}, {"opt", "hasChangesForMenuOption"}, {"alias", "hasChangesForMenuOption"},
				{"table", "hasChangesForRestTables"}, {"area", "hasChangesForRestTables"}, {"station", "hasChangesForRestTables"},
				{"waiter", "hasChanges4RestWaiterList"}, {"delZone", "hasChangesForDelAddrConfig"}, {"om", "hasChanges4RestOrderManagerList"},
				{"spInstr", "hasChangesForSpecialInstruction"}, {"printer", "hasChanges4PrinterConfig"}, {"kv", "hasChanges4KeyValueRef"}};
		for (String[] f : flags) CHANGE_FLAGS.put(f[0], f[1]);
	}

	private static void layout(String type, String fields) {
		LAYOUTS.put(type, fields.split(",", -1));
	}

	private final Map<String, TreeMap<Long, Map<String, String>>> tables = new HashMap<String, TreeMap<Long, Map<String, String>>>();
	/** Restaurant settings: deployment fields, ids, and technical properties under "tp<index>". */
	private final Map<String, String> resto = new HashMap<String, String>();
	private final Map<String, Long> changeTimes = new HashMap<String, Long>();
	private final Map<String, String> files = new HashMap<String, String>();
	private final Random random = new Random();
	private long nextId = 1000;
	private long lastTime;
	private String serverHost = "";
	private final File snapshot;

	CloudActions() throws Exception {
		String snap = System.getProperty("cloudstub.snapshot");
		snapshot = snap == null ? null : new File(snap);
		if (snapshot != null && snapshot.exists()) {
			loadSnapshot();
		} else {
			loadSeed();
		}
	}

	/** Back to the first data: every stored record, setting and file is dropped and the seed read again. */
	synchronized void reset() throws Exception {
		tables.clear();
		resto.clear();
		changeTimes.clear();
		files.clear();
		nextId = 1000;
		loadSeed();
	}

	void setServerHost(String host) {
		serverHost = host;
	}

	// ---------------- storage ----------------

	private static String[] layoutOf(String type) {
		return LAYOUTS.get(type);
	}

	private static String idField(String type) {
		return ID_FIELDS.containsKey(type) ? ID_FIELDS.get(type) : layoutOf(type)[0];
	}

	private TreeMap<Long, Map<String, String>> table(String type) {
		TreeMap<Long, Map<String, String>> t = tables.get(type);
		if (t == null) {
			t = new TreeMap<Long, Map<String, String>>();
			tables.put(type, t);
		}
		return t;
	}

	private Map<String, String> get(String type, long id) {
		return table(type).get(id);
	}

	private synchronized long now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}

	/** Stores rec under its id (a new id when it has none), merging into the stored record; returns the stored one. */
	private Map<String, String> save(String type, Map<String, String> rec) {
		String idField = idField(type);
		long id = num(rec.get(idField));
		if (id <= 0) id = ++nextId;
		Map<String, String> stored = get(type, id);
		if (stored == null) {
			stored = new HashMap<String, String>();
			table(type).put(id, stored);
		}
		stored.putAll(rec);
		stored.put(idField, String.valueOf(id));
		touch(type);
		return stored;
	}

	private void touch(String type) {
		if (CHANGE_FLAGS.containsKey(type)) changeTimes.put(CHANGE_FLAGS.get(type), now());
	}

	private void delete(String type, String ids) {
		for (String id : ids.split("[,~]")) {
			if (table(type).remove(num(id)) != null) touch(type);
		}
	}

	/** Named fields from a positional record laid out as fields (names in a comma list). */
	private static Map<String, String> parse(String fields, String line) {
		return parse(fields.split(",", -1), line, "~");
	}

	private static Map<String, String> parse(String[] fields, String line, String sep) {
		String[] values = line.split(java.util.regex.Pattern.quote(sep), -1);
		Map<String, String> rec = new HashMap<String, String>();
		for (int i = 0; i < fields.length && i < values.length; i++) {
			if (fields[i].length() > 0) rec.put(fields[i], values[i].trim());
		}
		return rec;
	}

	/** The record in its reply layout; missing fields are blank. */
	private static String rec(String type, Map<String, String> r) {
		return join(layoutOf(type), r, "~");
	}

	private static String join(String[] fields, Map<String, String> r, String sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) sb.append(sep);
			String v = fields[i].length() == 0 ? null : r.get(fields[i]);
			sb.append(v == null ? "" : v);
		}
		return sb.toString();
	}

	/** Copies the request's values for the fields of type's layout. */
	private Map<String, String> fromParams(String type, Map<String, String> params) {
		Map<String, String> rec = new HashMap<String, String>();
		for (String f : layoutOf(type)) {
			if (f.length() > 0 && params.containsKey(f)) rec.put(f, params.get(f));
		}
		return rec;
	}

	private List<Map<String, String>> all(String type) {
		return new ArrayList<Map<String, String>>(table(type).values());
	}

	private List<Map<String, String>> where(String type, String field, String value) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : table(type).values()) {
			if (value != null && value.equalsIgnoreCase(r.get(field))) list.add(r);
		}
		return list;
	}

	private Map<String, String> first(String type, String field, String value) {
		List<Map<String, String>> list = where(type, field, value);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Every record of the list as one reply value named by its id. */
	private void list(Map<String, String> out, String type, List<Map<String, String>> records) {
		for (Map<String, String> r : records) {
			out.put(type + r.get(idField(type)), rec(type, r));
		}
	}

	private static String joinRecords(String type, List<Map<String, String>> records, String sep) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> r : records) {
			if (sb.length() > 0) sb.append(sep);
			sb.append(rec(type, r));
		}
		return sb.toString();
	}

	/** JSON text of the records, numbers as numbers and blank fields left out (as Gson reads them). */
	private static String jsonList(String type, List<Map<String, String>> records) {
		JsonArray arr = new JsonArray();
		for (Map<String, String> r : records) {
			Map<String, String> fields = new HashMap<String, String>();
			for (String f : layoutOf(type)) {
				if (r.containsKey(f)) fields.put(f, r.get(f));
			}
			arr.add(toJson(fields));
		}
		return arr.toString();
	}

	private static JsonObject toJson(Map<String, String> r) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, String> e : r.entrySet()) {
			String v = e.getValue();
			if (v == null || v.length() == 0) continue;
			if (v.matches("-?(0|[1-9]\\d{0,17})")) {
				o.add(e.getKey(), new JsonPrimitive(Long.parseLong(v)));
			} else if (v.matches("-?(0|[1-9]\\d{0,14})\\.\\d+")) {
				o.add(e.getKey(), new JsonPrimitive(Double.parseDouble(v)));
			} else if ("true".equals(v) || "false".equals(v)) {
				o.add(e.getKey(), new JsonPrimitive(Boolean.parseBoolean(v)));
			} else {
				o.add(e.getKey(), new JsonPrimitive(v));
			}
		}
		return o;
	}

	/** Top-level plain values of a JSON object (as the app's Gson writes its data classes). */
	private static Map<String, String> fromJson(String json) {
		Map<String, String> rec = new HashMap<String, String>();
		if (json == null || json.trim().length() == 0) return rec;
		JsonObject o = JsonParser.parseString(json).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getValue().isJsonPrimitive()) rec.put(e.getKey(), e.getValue().getAsString());
		}
		return rec;
	}

	private static List<Map<String, String>> fromJsonList(String json) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (json == null || json.trim().length() == 0) return list;
		for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) list.add(fromJson(e.toString()));
		return list;
	}

	private static long num(String v) {
		if (v == null || v.trim().length() == 0) return 0;
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(v.trim());
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	private static double dec(String v) {
		try {
			return v == null || v.trim().length() == 0 ? 0 : Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String money(double d) {
		return String.valueOf(Math.round(d * 100) / 100.0);
	}

	// ---------------- seed and snapshot ----------------

	private void loadSeed() throws Exception {
		InputStream in = CloudActions.class.getResourceAsStream("seed.json");
		if (in == null) in = new FileInputStream(new File("stubs/com/elvania/cloudstub/seed.json"));
		Reader reader = new InputStreamReader(in, "UTF-8");
		JsonObject seed;
		try {
			seed = JsonParser.parseReader(reader).getAsJsonObject();
		} finally {
			reader.close();
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("restaurant").entrySet()) {
			resto.put(e.getKey(), e.getValue().getAsString());
		}
		JsonArray tp = seed.getAsJsonArray("techProperties");
		for (int i = 0; i < tp.size(); i++) {
			resto.put("tp" + i, tp.get(i).getAsString());
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("records").entrySet()) {
			for (JsonElement line : e.getValue().getAsJsonArray()) {
				Map<String, String> r = parse(layoutOf(e.getKey()), line.getAsString(), "~");
				nextId = Math.max(nextId, num(r.get(idField(e.getKey()))));
				save(e.getKey(), r);
			}
		}
		long start = now();
		for (String flag : CHANGE_FLAGS.values()) changeTimes.put(flag, start);
	}

	private static class Snapshot {
		Map<String, TreeMap<Long, Map<String, String>>> tables;
		Map<String, String> resto;
		Map<String, Long> changeTimes;
		Map<String, String> files;
		long nextId;
	}

	private void loadSnapshot() throws Exception {
		Reader reader = new InputStreamReader(new FileInputStream(snapshot), "UTF-8");
		try {
			Snapshot s = new Gson().fromJson(reader, Snapshot.class);
			tables.putAll(s.tables);
			resto.putAll(s.resto);
			changeTimes.putAll(s.changeTimes);
			files.putAll(s.files);
			nextId = s.nextId;
		} finally {
			reader.close();
		}
	}

	private void saveSnapshot() throws Exception {
		Snapshot s = new Snapshot();
		s.tables = tables;
		s.resto = resto;
		s.changeTimes = changeTimes;
		s.files = files;
		s.nextId = nextId;
		Writer writer = new OutputStreamWriter(new FileOutputStream(snapshot), "UTF-8");
		try {
			new Gson().toJson(s, writer);
		} finally {
			writer.close();
		}
	}

	// ---------------- replies ----------------

	/** Handles one request; returns the reply body (XML, or JSON when json is set). */
	synchronized String process(Map<String, String> params, Map<String, byte[]> uploads, boolean json) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		String pair = params.get("_action") + "/" + params.get("_subAction");
		try {
			if ("a1011/s003".equals(pair)) {
				for (Map.Entry<String, byte[]> f : uploads.entrySet()) {
					String name = params.containsKey("fileName") && params.get("fileName").length() > 0 ? params.get("fileName") : f.getKey();
					files.put(name, new String(f.getValue(), "ISO-8859-1"));
					Map<String, String> file = fromParams("file", params);
					file.put("fileName", name);
					out.put("fileId", save("file", file).get("fileId"));
				}
				out.put("status", "Y");
			} else if (!dispatch(pair, new Req(params), out)) {
				return json ? "{\"status\":\"N\"}" : "<r/>";
			}
			if (snapshot != null) saveSnapshot();
		} catch (CloudError ce) {
			return json ? "{\"error\":" + new JsonPrimitive(ce.getMessage()) + "}" : "<r><e>" + xml(ce.getMessage()) + "</e></r>";
		} catch (Exception e) {
			return json ? "{\"error\":" + new JsonPrimitive(CLASS_ID + e) + "}" : "<r><e>" + xml(CLASS_ID + e) + "</e></r>";
		}
		if (json) {
			JsonObject o = new JsonObject();
			o.addProperty("status", out.containsKey("status") ? out.remove("status") : "Y");
			JsonObject dm = new JsonObject();
			for (Map.Entry<String, String> e : out.entrySet()) dm.addProperty(e.getKey(), e.getValue());
			o.add("dataMap", dm);
			return asciiJson(o.toString());
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><r>");
		for (Map.Entry<String, String> e : out.entrySet()) {
			sb.append("<s name=\"").append(xml(e.getKey())).append("\" value=\"").append(xml(e.getValue())).append("\"/>");
		}
		return sb.append("</r>").toString();
	}

	private static String xml(String v) {
		StringBuilder sb = new StringBuilder();
		for (char c : (v == null ? "" : v).toCharArray()) {
			if (c == '&') sb.append("&amp;");
			else if (c == '<') sb.append("&lt;");
			else if (c == '>') sb.append("&gt;");
			else if (c == '"') sb.append("&quot;");
			else if (c == '\n' || c == '\r' || c == '\t' || c > 126) sb.append("&#").append((int) c).append(';');
			else sb.append(c);
		}
		return sb.toString();
	}

	private static String asciiJson(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c > 126) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.toString();
	}

	/** A hard failure: sent as the reply's error. */
	private static class CloudError extends RuntimeException {
		CloudError(String msg) {
			super(msg);
		}
	}

	private static class Req {
		final Map<String, String> params;

		Req(Map<String, String> params) {
			this.params = params;
		}

		String s(String key) {
			String v = params.get(key);
			return v == null ? "" : v.trim();
		}

		long n(String key) {
			return num(params.get(key));
		}

		double d(String key) {
			return dec(params.get(key));
		}

		boolean has(String key) {
			return s(key).length() > 0 && !"null".equals(s(key));
		}
	}

	synchronized byte[] getFile(Map<String, String> params) throws java.io.IOException {
		String name = params.get("fileName");
		String data = name == null ? null : files.get(name);
		java.util.regex.Matcher invoice = java.util.regex.Pattern.compile("(Kitchen)?Invoice_\\d+_(\\d+)\\.pdf").matcher(name == null ? "" : name);
		if (data == null && invoice.matches() && get("order", num(invoice.group(2))) != null) {
			return invoicePdf(get("order", num(invoice.group(2))), invoice.group(1) != null);
		}
		if (data == null && params.containsKey("objectId")) {
			Map<String, String> item = get("item", num(params.get("objectId")));
			data = item == null ? null : files.get(item.get("imageFile"));
		}
		return data == null ? null : data.getBytes("ISO-8859-1");
	}

	/** Titles of the pages whose name does not say what they are (Web.jsp pages by their action pair). */
	private static final Map<String, String> PAGE_TITLES = new HashMap<String, String>();

	static {
		String[] titles = {"index", "Web admin", "RVR", "Voucher report", "a1022/s1207", "Order report", "a1063/s1238", "Online order invoice report",
				"a1094/s006", "Customer feedback report"};
		for (int i = 0; i < titles.length; i += 2) PAGE_TITLES.put(titles[i], titles[i + 1]);
	}

	/**
	 * A page of the cloud's web application (the JSPs the app opens in a web view) as a plain HTML
	 * page: what it is, and the restaurant and dates its request names (in values such as
	 * reportId=101_from_to, rd=org_fac_rest_..., or id, their Base64 form). The sales and order
	 * reports add the count and total of the orders held for that restaurant and those dates.
	 */
	synchronized String page(String path, Map<String, String> params) throws java.io.IOException {
		String name = path.substring(path.lastIndexOf('/') + 1).replace(".jsp", "");
		if ("Web".equals(name)) name = params.get("_action") + "/" + params.get("_subAction");
		String title = PAGE_TITLES.containsKey(name) ? PAGE_TITLES.get(name) : name.replaceAll("([a-z])([A-Z])", "$1 $2");
		Map<String, String> restaurants = new HashMap<String, String>();
		for (Map<String, String> o : all("owner")) restaurants.put(o.get("restaurantId"), o.get("restName"));
		restaurants.put(resto.get("restaurantId"), resto.get("restName"));
		String restaurantId = resto.get("restaurantId");
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(resto.get("tp3").split(" ")[0]);
		format.setTimeZone(java.util.TimeZone.getTimeZone(resto.get("tp2")));
		format.setLenient(false);
		List<String> dates = new ArrayList<String>();
		long from = Long.MAX_VALUE;
		long to = 0;
		for (Map.Entry<String, String> e : params.entrySet()) {
			String value = e.getValue();
			if ("id".equals(e.getKey())) {
				try {
					value = new String(java.util.Base64.getDecoder().decode(value), "UTF-8");
				} catch (IllegalArgumentException notBase64) {
					// an id of another kind stays as it is
				}
			}
			for (String field : value.split("_")) {
				java.text.ParsePosition pos = new java.text.ParsePosition(0);
				java.util.Date date = format.parse(field, pos);
				if (restaurants.containsKey(field)) {
					restaurantId = field;
				} else if (date != null && pos.getIndex() == field.length()) {
					dates.add(field);
					from = Math.min(from, date.getTime());
					to = Math.max(to, date.getTime() + 24L * 3600 * 1000);
				}
			}
		}
		StringBuilder html = new StringBuilder("<html><head><title>").append(xml(title)).append("</title></head><body><h1>").append(xml(title))
				.append("</h1><p>Restaurant: ").append(xml(restaurants.get(restaurantId))).append(" (").append(restaurantId).append(")</p>");
		if (!dates.isEmpty()) html.append("<p>Dates: ").append(xml(dates.get(0))).append(" - ").append(xml(dates.get(dates.size() - 1))).append("</p>");
		if ("SalesReportPOS".equals(name) || "a1022/s1207".equals(name)) {
			int count = 0;
			double total = 0;
			for (Map<String, String> o : where("order", "restaurantId", restaurantId)) {
				long date = num(o.get("orderDate"));
				if (!dates.isEmpty() && (date < from || date >= to)) continue;
				count++;
				total += dec(o.get("totalAmt"));
			}
			html.append("<p>Orders: ").append(count).append("</p><p>Total: ").append(String.format(java.util.Locale.US, "%.2f", total)).append("</p>");
		}
		return html.append("</body></html>").toString();
	}

	/** The order's receipt (or kitchen ticket, without prices) as a one-page PDF. */
	private byte[] invoicePdf(Map<String, String> order, boolean kitchen) throws java.io.IOException {
		List<String> text = new ArrayList<String>();
		text.add(resto.get("restName"));
		text.add((kitchen ? "Kitchen ticket" : "Receipt") + " - Order " + order.get("displayOrderId") + " - " + new java.util.Date(num(order.get("orderDate"))));
		for (Map<String, String> line : where("line", "orderId", order.get("orderId"))) {
			if ("OC".equals(line.get("ordDetailStatus"))) continue;
			String name = line.get("menuNames") == null || "null".equals(line.get("menuNames")) ? line.get("priceLabels") : line.get("menuNames");
			text.add(line.get("menuQtys") + " x " + name + (kitchen ? "" : "   " + line.get("prices")));
		}
		if (!kitchen) {
			text.add("Tax " + order.get("taxAmt") + "   Tip " + order.get("tipAmt"));
			text.add("Total " + order.get("totalAmt"));
		}
		StringBuilder content = new StringBuilder("BT /F1 11 Tf 40 800 Td 14 TL\n");
		for (String t : text) content.append('(').append(String.valueOf(t).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
		content.append("ET");
		String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes("ISO-8859-1");
	}

	// ---------------- actions ----------------

	private boolean dispatch(String pair, Req q, Map<String, String> out) {
		long now = now();
		Map<String, String> r;
		switch (pair) {
		// Login, users, devices, customers
		case "a1040/s2206": {
			StringBuilder rest = new StringBuilder();
			for (Map<String, String> login : logins(q.s("loginId"), null)) {
				Map<String, String> d = restaurantOf(login);
				if (rest.length() > 0) rest.append("##");
				rest.append(d.get("organizationId")).append("~").append(d.get("facilityId")).append("~").append(d.get("restaurantId"))
						.append("~").append(d.get("restName")).append("~").append(login.get("loginId")).append("~").append(login.get("password"));
			}
			if (rest.length() == 0) {
				out.put("result", "N");
				return true;
			}
			String otp = String.valueOf(100000 + random.nextInt(900000));
			note("SMS", "Your log-in OTP is " + otp + " " + q.s("hash"));
			out.put("result", "Y");
			out.put("restList", rest.toString());
			out.put("generatedOTP", otp);
			out.put("OTPCreatedTime", String.valueOf(now));
			return true;
		}
		case "a1040/s2056": {
			List<Map<String, String>> found = logins(q.s("loginId"), q.s("password"));
			if (found.isEmpty()) throw new CloudError("Invalid Login Id or Password.");
			Map<String, String> login = found.get(0);
			Map<String, String> device = device(q, login.get("personId"), login.get("userType"));
			device.put("posServerIp", q.s("posServerIp"));
			device.put("restaurantId", restaurantOf(login).get("restaurantId"));
			// the order manager's device hosts the local POS server
			if ("OM".equals(login.get("userType")) && q.has("posServerIp")) get("om", num(login.get("personId"))).put("posServerIp", q.s("posServerIp"));
			out.put("result", "Y");
			accountReply(out, login, true);
			out.put("posNormalDisplayOrderId", String.valueOf(maxDisplayOrderId(false)));
			out.put("posCateringDisplayOrderId", String.valueOf(maxDisplayOrderId(true)));
			return true;
		}
		case "a1040/s1018": {
			Map<String, String> staff = person(q.s("userType"), q.s("personId"));
			Map<String, String> login = staff == null ? new HashMap<String, String>() : new HashMap<String, String>(staff);
			login.put("userType", q.s("userType"));
			login.put("personId", q.s("personId"));
			accountReply(out, login, false);
			return true;
		}
		case "a1040/s1003":
			for (Map<String, String> d : where("device", "personId", q.s("personId"))) d.put("activationStatus", q.s("activationStatus"));
			out.put("status", "Y");
			return true;
		case "a1040/s2006": {
			boolean taken = false;
			for (Map<String, String> d : where("device", "personId", q.s("personId"))) {
				if (!q.s("userType").equals(d.get("userType"))) continue;
				d.put("appRegKey", q.s("gcmKey"));
				taken = true;
			}
			out.put("status", taken ? "Y" : "N");
			return true;
		}
		case "a1040/s2179":
			r = get("om", q.n("omId"));
			if (r != null) r.put("posServerIp", q.s("posServerIp"));
			out.put("result", r != null ? "Y" : "N");
			return true;
		case "a1040/s2569":
			r = person(q.s("usrObjType"), q.s("usrObjId"));
			if (r != null) r.put("ipAddress", q.s("ipAddress"));
			out.put("result", r != null ? "Y" : "N");
			return true;
		case "a1040/s2570":
			r = person(q.s("usrObjType"), q.s("usrObjId"));
			// a waiter publishes its IP by s2569, the order manager its POS server IP by s2056/s2179
			out.put("result", r != null && (r.get("ipAddress") != null || r.get("posServerIp") != null) ? "Y" : "N");
			return true;
		case "a1040/s2582":
			r = person(q.s("usrObjType"), q.s("usrObjId"));
			if (r != null) r.put("readerSerialNo", q.s("serialNo"));
			out.put("result", r != null ? "Y" : "N");
			return true;
		case "a1040/s2578":
			out.put("status", first("waiter", "connectCode", q.s("connectCode")) != null ? "Y" : "N");
			return true;
		case "a1040/s2000": {
			Map<String, String> p = first("person", "phone", q.s("mobile"));
			if (p == null) {
				p = new HashMap<String, String>();
				p.put("phone", q.s("mobile"));
				p.put("firstName", q.s("name"));
				p.put("email", q.s("emailId"));
				p.put("userSource", q.s("userSource"));
				p.put("pin", String.valueOf(1000 + random.nextInt(9000)));
				p = save("person", p);
			}
			out.put("result", "Y");
			out.put("personId", p.get("personId"));
			return true;
		}
		case "a1040/s2164":
			// registered users: the persons signed up through a user registration (s2000 stores its source)
			for (Map<String, String> p : all("person")) if (p.get("userSource") != null && p.get("userSource").length() > 0) out.put("p" + p.get("personId"), join(new String[]{"personId", "firstName", "phone", "email"}, p, "~"));
			return true;
		case "a1040/s2059": {
			Map<String, String> p = q.n("personId") > 0 ? get("person", q.n("personId")) : null;
			if (p == null && q.has("mobileNo")) p = first("person", "phone", q.s("mobileNo"));
			if (p == null && q.has("emailId")) p = first("person", "email", q.s("emailId"));
			out.put("status", p != null ? "Y" : "N");
			if (p != null) out.put("personRecord", rec("person", p));
			return true;
		}
		case "a1060/s2171": {
			Map<String, String> p = first("person", "phone", q.s("mobile"));
			out.put("result", p != null && q.s("pin").equals(p.get("pin")) ? p.get("personId") : "0");
			return true;
		}
		case "a1060/s2172": {
			Map<String, String> p = first("person", "phone", q.s("mobile"));
			if (p != null) note("SMS", q.s("mobile") + " PIN " + p.get("pin"));
			out.put("result", p != null ? "Y" : "N");
			return true;
		}
		case "a1034/s2237": {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> c : all("comm")) {
				if (q.has("communicationType") && !q.s("communicationType").equalsIgnoreCase(c.get("type"))) continue;
				if (sb.length() > 0) sb.append("~");
				sb.append(c.get("mobile")).append("##").append(c.get("email")).append("##").append(c.get("tag"));
			}
			out.put("status", sb.length() > 0 ? "Y" : "N");
			out.put("commList", sb.toString());
			return true;
		}
		case "a1034/s2238":
		case "a1034/s2378":
			note("OTP", q.s("mobileNo") + q.s("phoneNo") + " " + q.s("emailId") + q.s("displayOrderId"));
			out.put("result", "Y");
			out.put("status", "Y");
			out.put("generatedOTP", String.valueOf(100000 + random.nextInt(900000)));
			out.put("OTPCreatedTime", String.valueOf(now));
			return true;
		case "a1002/s1243":
			note("SMS", q.s("mobileNo") + " app link");
			out.put("result", "Y");
			return true;
		case "a1052/s2132": {
			Map<String, String> review = new HashMap<String, String>();
			review.put("fullName", q.s("fullName"));
			review.put("feedback", q.s("feedback"));
			review.put("createdTime", q.s("createdTime"));
			review.put("lastModifiedTime", String.valueOf(now));
			review.put("fbType", "APP");
			review.put("personId", q.s("userId"));
			save("review", review);
			out.put("status", "Y");
			return true;
		}
		case "a1069/s2173":
			for (String id : q.s("auditRecords").split(",")) {
				if (!q.has(id)) continue;
				// one record: orderId#type#info##createdMs
				String value = q.s(id);
				int cut = value.lastIndexOf("##");
				Map<String, String> a = parse(new String[]{"orderId", "type", "info"}, cut < 0 ? value : value.substring(0, cut), "#");
				a.put("createdTime", cut < 0 ? "" : value.substring(cut + 2));
				a.put("userId", q.s("userId"));
				a.put("objectType", q.s("objectType"));
				a.put("fcmRegToken", q.s("fcmRegToken"));
				save("audit", a);
			}
			out.put("status", "Y");
			return true;
		case "a1019/s2103":
			note("TRACK", q.s("personId") + " " + q.s("purposeCode") + " " + q.s("comments"));
			out.put("status", "Y");
			return true;

		// Restaurant config, staff, tables, stations, calendar
		case "a1040/s2026": {
			long since = q.n("lastModifiedTimeForTechProp");
			for (String flag : new java.util.TreeSet<String>(CHANGE_FLAGS.values())) {
				Long t = changeTimes.get(flag);
				out.put(flag, t != null && t > since ? "Y" : "N");
			}
			out.put("appVersion", resto.get("tp31"));
			return true;
		}
		case "a1082/s2276":
			out.put("status", "Y");
			out.put("posConfigList", joinRecords("posConfig", all("posConfig"), "##"));
			return true;
		case "a1082/s2277": {
			StringBuilder ids = new StringBuilder();
			for (String line : q.s("posConfigList").split("##")) {
				if (line.length() == 0) continue;
				Map<String, String> c = parse("posConfigMapId,appConfigName,appConfigDesc,appConfigVal,configValCO,configValDI,configValHD,purpose,displaySequence", line);
				Map<String, String> same = num(c.get("posConfigMapId")) <= 0 ? first("posConfig", "appConfigName", c.get("appConfigName")) : null;
				if (same != null) c.put("posConfigMapId", same.get("posConfigMapId"));
				if (ids.length() > 0) ids.append("~");
				ids.append(save("posConfig", c).get("posConfigMapId"));
			}
			out.put("status", "Y");
			out.put("appConfigIds", ids.toString());
			return true;
		}
		case "a1082/s2338":
			out.put("status", "Y");
			out.put("listKVRData", jsonList("kv", all("kv")));
			return true;
		case "a1082/s2313":
			out.put("status", "Y");
			out.put("listSpInstr", jsonList("spInstr", all("spInstr")));
			return true;
		case "a1082/s2268":
			for (String k : new String[]{"waitTime4DineIn", "waitTime4CarryOut", "waitTime4Delivery"}) {
				if (q.has(k) && q.n(k) >= 0) resto.put(k, q.s(k));
			}
			// the wait times are the technical properties' dine-in, carry-out and delivery times
			if (q.n("waitTime4DineIn") >= 0 && q.has("waitTime4DineIn")) resto.put("tp23", q.s("waitTime4DineIn"));
			if (q.n("waitTime4CarryOut") >= 0 && q.has("waitTime4CarryOut")) resto.put("tp22", q.s("waitTime4CarryOut"));
			if (q.n("waitTime4Delivery") >= 0 && q.has("waitTime4Delivery")) resto.put("tp6", q.s("waitTime4Delivery"));
			touch("restaurant");
			out.put("result", "Y");
			return true;
		case "a1026/s2258":
			list(out, "cal", all("cal"));
			return true;
		case "a1026/s2259": {
			StringBuilder ids = new StringBuilder();
			for (String line : q.s("calList").split("##")) {
				if (line.length() == 0) continue;
				Map<String, String> c = parse("calendarId,tag,type,sun,mon,tue,wed,thu,fri,sat,delOptDI,delOptCO,delOptHD,startTime,endTime,lastOrderTime,firstOrderTime,holidayDate,seq,maxOrders,prepTime,deliveryLocation", line);
				c.put("restaurantId", resto.get("restaurantId"));
				if (ids.length() > 0) ids.append("~");
				ids.append(save("cal", c).get("calendarId"));
			}
			resto.put("markedAsClosedToday", q.s("markedAsClosedToday"));
			out.put("result", "Y");
			out.put("strCalIds", ids.toString());
			return true;
		}
		case "a1026/s2261":
			delete("cal", q.s("calendarIds"));
			resto.put("markedAsOpenToday", q.s("markedAsOpenToday"));
			out.put("result", "Y");
			return true;
		case "a1026/s2525":
			resto.put("tp79", q.s("susOrderFlag"));
			resto.put("tp80", q.s("susOrderReason"));
			touch("restaurant");
			out.put("result", "Y");
			return true;
		case "a1029/s2058":
			list(out, "delZone", all("delZone"));
			return true;
		case "a1033/s2063":
			list(out, "table", all("table"));
			return true;
		case "a1033/s2240":
			list(out, "area", all("area"));
			return true;
		case "a1033/s2209": {
			StringBuilder ids = new StringBuilder();
			for (String line : q.s("tableSetups").split("##")) {
				if (line.length() == 0) continue;
				Map<String, String> t = parse("tableId,areaId,tableNo,tableDesc,capacity,addCapacity,bookingSeq,createdTime", line);
				t.put("restaurantId", q.s("restaurantId"));
				t.put("lastModifiedTime", String.valueOf(now));
				if (ids.length() > 0) ids.append("~");
				ids.append(save("table", t).get("tableId"));
			}
			out.put("status", "Y");
			out.put("tableIdResp", ids.toString());
			return true;
		}
		case "a1033/s2211":
			delete("table", q.s("tablesIds"));
			out.put("status", "Y");
			return true;
		case "a1033/s2271": {
			StringBuilder ids = new StringBuilder();
			for (String line : q.s("restAreaList").split("##")) {
				if (line.length() == 0) continue;
				Map<String, String> a = parse("areaId,areaName,areaDesc", line);
				a.put("restaurantId", q.s("restaurantId"));
				if (ids.length() > 0) ids.append("~");
				ids.append(save("area", a).get("areaId"));
			}
			out.put("status", "Y");
			out.put("restAreaIds", ids.toString());
			return true;
		}
		case "a1033/s2272":
			delete("area", q.s("restAreaIds"));
			out.put("status", "Y");
			return true;
		case "a1034/s2111":
			list(out, "waiter", all("waiter"));
			return true;
		case "a1034/s2205": {
			Map<String, String> w = fromParams("waiter", q.params);
			Map<String, String> same = q.n("waiterId") <= 0 ? first("waiter", "loginId", q.s("loginId")) : null;
			if (same != null && q.has("loginId")) throw new CloudError("Login Id " + q.s("loginId") + " is already in use.");
			w = save("waiter", w);
			if (!w.containsKey("connectCode")) w.put("connectCode", String.valueOf(100000 + random.nextInt(900000)));
			out.put("status", "Y");
			out.put("waiterId", w.get("waiterId"));
			return true;
		}
		case "a1034/s2210":
			delete("waiter", q.s("waiterId"));
			out.put("status", "Y");
			return true;
		case "a1034/s2174":
			list(out, "om", all("om"));
			return true;
		case "a1034/s2176":
			list(out, "menuStation", all("menuStation"));
			return true;
		case "a1034/s2208":
			// The app posts all of its allocations, so they replace the stored ones.
			for (Map<String, String> old : all("menuStation")) delete("menuStation", old.get("menuStationId"));
			for (String line : q.s("menuStations").split("##")) {
				if (line.length() == 0) continue;
				Map<String, String> m = parse("menuId,stationId", line);
				if (num(m.get("stationId")) <= 0) continue;
				Map<String, String> item = get("item", num(m.get("menuId")));
				m.put("categoryId", item == null ? "0" : item.get("categoryId"));
				m.put("createdTime", String.valueOf(now));
				save("menuStation", m);
			}
			out.put("status", "Y");
			return true;
		case "a1082/s2207": {
			StringBuilder resp = new StringBuilder();
			for (String line : q.s("stations").split("##")) {
				if (line.length() == 0) continue;
				Map<String, String> s = save("station", parse(layoutOf("station"), line, "~"));
				if (resp.length() > 0) resp.append("##");
				resp.append(rec("station", s));
			}
			out.put("status", "Y");
			out.put("stationsResp", resp.toString());
			return true;
		}
		case "a1082/s2273":
			delete("station", q.s("stationIds"));
			for (Map<String, String> m : all("menuStation")) {
				if (Arrays.asList(q.s("stationIds").split(",")).contains(m.get("stationId"))) delete("menuStation", m.get("menuStationId"));
			}
			out.put("status", "Y");
			return true;
		case "a1082/s2201":
			list(out, "station", all("station"));
			return true;
		case "a1082/s2202":
			list(out, "printer", all("printer"));
			return true;
		case "a1082/s2213": {
			StringBuilder resp = new StringBuilder();
			for (String line : q.s("printers").split("##")) {
				if (line.length() == 0) continue;
				int sep = line.indexOf('~');
				Map<String, String> p = save("printer", parse(layoutOf("printer"), line.substring(sep + 1), "~"));
				if (resp.length() > 0) resp.append("##");
				resp.append(line.substring(0, sep)).append("~").append(p.get("serverPrinterId"));
			}
			out.put("status", "Y");
			out.put("printersResp", resp.toString());
			return true;
		}

		// Menu
		case "a1020/s2002":
			list(out, "cat", all("cat"));
			return true;
		case "a1020/s2230":
			list(out, "catGroup", all("catGroup"));
			return true;
		case "a1021/s2003":
			list(out, "item", q.n("categoryId") > 0 ? where("item", "categoryId", q.s("categoryId")) : all("item"));
			return true;
		case "a1021/s2010":
			r = get("item", q.n("menuId"));
			if (r != null) out.put("menuData", rec("item", r));
			return true;
		case "a1021/s2016":
			list(out, "opt", all("opt"));
			return true;
		case "a1021/s2177":
			list(out, "alias", all("alias"));
			return true;
		case "a1082/s2278": {
			Map<String, String> c = fromJson(q.s("catData"));
			c.put("lastModifiedTime", String.valueOf(now));
			out.put("status", "Y");
			out.put("categoryId", save("cat", c).get("categoryId"));
			return true;
		}
		case "a1082/s2279": {
			Map<String, String> item = fromJson(q.s("menuItemData"));
			item.put("lastModifiedTime", String.valueOf(now));
			item = save("item", item);
			List<Map<String, String>> opts = new ArrayList<Map<String, String>>();
			for (Map<String, String> o : fromJsonList(q.s("listMenuOptions"))) {
				o.put("menuId", item.get("menuId"));
				o.put("restoId", item.get("restaurantId"));
				o.put("lastModifiedTime", String.valueOf(now));
				opts.add(new HashMap<String, String>(save("opt", o)));
			}
			for (Map<String, String> o : fromJsonList(q.s("listMenuOption4Delete"))) delete("opt", o.get("menuOptionId"));
			out.put("status", "Y");
			out.put("menuItemData", toJson(item).toString());
			out.put("listMenuOptions", jsonList("opt", opts));
			return true;
		}
		case "a1082/s2303":
			r = get("item", q.n("menuId"));
			if (r == null) throw new CloudError("Menu item not found.");
			r.put("expirationUntilDate", q.s("menuExpiryDate"));
			r.put("menuDisabledFromPos", q.s("menuDisabledFromPos"));
			r.put("lastModifiedTime", String.valueOf(now));
			touch("item");
			out.put("status", "Y");
			return true;
		case "a1082/s2291":
			sequence(q.s("normalMenuIds4Sequences"), "item", "sequence");
			sequence(q.s("cateringMenuIds4Sequences"), "item", "sequence");
			sequence(q.s("normalCatIds4Sequences"), "cat", "sequence");
			sequence(q.s("cateringCatIds4Sequences"), "cat", "sequence");
			sequence(q.s("catGroupIds4Sequences"), "catGroup", "sequence");
			sequence(q.s("normalCatIds4PrintSequences"), "cat", "printSequenceId");
			sequence(q.s("cateringCatIds4PrintSequences"), "cat", "printSequenceId");
			moveTo(q.s("jsonCatIdsUpdates4Menu"), "jsonArr4CategoryIdUpdates4Menu", "item", "categoryId");
			moveTo(q.s("jsonGroupIdsUpdates4Category"), "jsonArr4GroupIdUpdates4Category", "cat", "categoryGroupId");
			out.put("status", "Y");
			return true;
		case "a1082/s2299": {
			Map<String, String> g = save("catGroup", fromJson(q.s("catGroupData")));
			out.put("status", "Y");
			out.put("categoryGroupData", toJson(g).toString());
			return true;
		}
		case "a1082/s2300":
			delete("catGroup", fromJson(q.s("catGroupData")).get("categoryGroupId"));
			out.put("status", "Y");
			return true;
		case "a1082/s2309": {
			Map<String, String> a = fromJson(q.s("jsonAliasData"));
			// AliasData sends its label under the JSON name "lable".
			if (a.containsKey("lable")) a.put("label", a.remove("lable"));
			if (num(a.get("createdTime")) <= 0) a.put("createdTime", String.valueOf(now));
			out.put("status", "Y");
			out.put("aliasId", save("alias", a).get("aliasId"));
			return true;
		}
		case "a1082/s2310":
			delete("alias", fromJson(q.s("jsonAliasData")).get("aliasId"));
			out.put("status", "Y");
			return true;
		default:
			return dispatchOrders(pair, q, out, now) || dispatchMoney(pair, q, out, now);
		}
	}

	private void note(String kind, String text) {
		Map<String, String> n = new HashMap<String, String>();
		n.put("kind", kind);
		n.put("text", text);
		n.put("createdTime", String.valueOf(now()));
		save("note", n);
	}

	private Map<String, String> device(Req q, String personId, String userType) {
		Map<String, String> d = new HashMap<String, String>();
		if (!q.has("deviceUID")) return d;
		d = first("device", "deviceUID", q.s("deviceUID"));
		if (d == null) {
			d = new HashMap<String, String>();
			table("device").put(++nextId, d);
		}
		d.put("deviceUID", q.s("deviceUID"));
		d.put("personId", personId);
		d.put("userType", userType);
		d.put("appRegKey", q.s("appRegKey"));
		d.put("activationStatus", q.s("activationStatus"));
		d.put("lastLoginTime", String.valueOf(now()));
		return d;
	}

	/** Gives the listed ids (comma list, in order) sequence numbers 1, 2, ... in field. */
	private void sequence(String ids, String type, String field) {
		int seq = 1;
		for (String id : ids.split(",")) {
			Map<String, String> r = get(type, num(id));
			if (r == null) continue;
			r.put(field, String.valueOf(seq++));
			r.put("lastModifiedTime", String.valueOf(now()));
			touch(type);
		}
	}

	/** Moves records to another parent: entries are objects holding the record id and the new parent id. */
	private void moveTo(String json, String arrayName, String type, String parentField) {
		if (json == null || json.trim().length() == 0) return;
		JsonElement arr = JsonParser.parseString(json).getAsJsonObject().get(arrayName);
		if (arr == null) return;
		for (JsonElement e : arr.getAsJsonArray()) {
			Map<String, String> upd = e.isJsonObject() ? fromJson(e.toString()) : parse(new String[]{idField(type), parentField}, e.getAsString(), "~");
			Map<String, String> r = get(type, num(upd.get(idField(type))));
			if (r != null && upd.containsKey(parentField)) {
				r.put(parentField, upd.get(parentField));
				touch(type);
			}
		}
	}

	/** Logins matching loginId (and password when given), each with userType and personId; with no password (OTP log-in), also those whose phone or e-mail loginId is. */
	private List<Map<String, String>> logins(String loginId, String password) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		String[][] kinds = {{"owner", "RO", "ownerId"}, {"om", "OM", "omId"}, {"waiter", "WT", "waiterId"}};
		for (String[] kind : kinds) {
			for (Map<String, String> r : all(kind[0])) {
				boolean byContact = password == null && loginId.length() > 0 && (loginId.equals(r.get("phone")) || loginId.equals(r.get("phoneNo"))
						|| loginId.equalsIgnoreCase(r.get("email")) || loginId.equalsIgnoreCase(r.get("emailId")));
				if (!loginId.equalsIgnoreCase(r.get("loginId")) && !byContact) continue;
				if (password != null && !password.equals(r.get("password"))) continue;
				if ("waiter".equals(kind[0]) && "N".equalsIgnoreCase(r.get("activationStatus"))) continue;
				Map<String, String> login = new HashMap<String, String>(r);
				login.put("userType", kind[1]);
				login.put("personId", r.get(kind[2]));
				found.add(login);
			}
		}
		return found;
	}

	/** The stored record of a staff member (waiter, order manager or owner). */
	private Map<String, String> person(String userType, String personId) {
		return get("WT".equals(userType) ? "waiter" : "OM".equals(userType) ? "om" : "owner", num(personId));
	}

	/** Technical properties: tp0..tpN of the restaurant settings, joined by "~". */
	private String techProperties(boolean forLogin, String posServerIp) {
		int size = 0;
		for (String k : resto.keySet()) {
			if (k.matches("tp\\d+")) size = Math.max(size, Integer.parseInt(k.substring(2)) + 1);
		}
		String[] tp = new String[Math.max(size, 170)];
		for (int i = 0; i < tp.length; i++) tp[i] = resto.containsKey("tp" + i) ? resto.get("tp" + i) : "";
		tp[21] = String.valueOf(changeTimes.get("hasChangesForTechProp"));
		if (!forLogin) {
			tp[31] = "";
			tp[32] = "";
			tp[118] = "";
		} else if (posServerIp != null) {
			tp[118] = posServerIp;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tp.length; i++) sb.append(i > 0 ? "~" : "").append(tp[i]);
		return sb.toString();
	}

	/** The restaurant settings as seen by a login: an owner's record names its own restaurant (ids and name); staff belong to the seed's. */
	private Map<String, String> restaurantOf(Map<String, String> login) {
		Map<String, String> d = new HashMap<String, String>(resto);
		if (login.get("restaurantId") != null) {
			for (String k : new String[]{"organizationId", "facilityId", "restaurantId", "restName"}) d.put(k, login.get(k));
			d.put("facilityName", login.get("restName"));
		}
		return d;
	}

	/** The account part of s2056 and s1018: deployment, config record, person, owners, contacts. */
	private void accountReply(Map<String, String> out, Map<String, String> login, boolean forLogin) {
		String userType = login.get("userType") == null ? "" : login.get("userType");
		String[] deploy = {"organizationId", "facilityId", "deploymentId", "businessTag", "restaurantId", "restName", "serverUrl", "city", "area", "state", "zipCode", "notifAppGroup"};
		Map<String, String> d = restaurantOf(login);
		d.put("serverUrl", serverHost);
		out.put("deploymentData", join(deploy, d, "~"));
		String ip = null;
		Map<String, String> om = all("om").isEmpty() ? null : all("om").get(0);
		if (om != null) ip = om.get("posServerIp");
		if (forLogin) {
			out.put("record", userType + "~" + d.get("facilityId") + "~" + d.get("facilityName") + "~" + d.get("facilityDesc") + "~"
					+ d.get("organizationId") + "~" + techProperties(true, ip));
		} else {
			out.put("techProperties", techProperties(false, null));
		}
		String[] personLayout;
		if ("OM".equals(userType)) {
			personLayout = new String[]{"personId", "email", "name", "phone", "testAccount", "readerSerialNo"};
		} else if ("WT".equals(userType)) {
			personLayout = new String[]{"personId", "emailId", "name", "phoneNo", "useAsCustFacingTab", "connectionType", "readerSerialNo"};
		} else {
			personLayout = new String[]{"personId", "email", "name", "phone", "allowConfig4RestOwner", "allowSetup4RestOwner"};
		}
		out.put("personRecord", join(personLayout, login, "~"));
		out.put("masterFacId", resto.get("facilityId"));
		out.put("encKey4Auth", resto.get("encKey4Auth"));
		if (om != null) {
			out.put("restMgrLgnId", om.get("loginId"));
			out.put("restMgrPwd", om.get("password"));
		}
		if (resto.get("emailConfigs") != null) out.put("emailConfigs", resto.get("emailConfigs"));
		out.put("restOwnerListResp", joinRecords("owner", all("owner"), "##"));
		out.put("communicationConfigs", joinRecords("comm", all("comm"), "##"));
	}

	private long maxDisplayOrderId(boolean catering) {
		long max = 0;
		long dayStart = now() - 24L * 3600 * 1000;
		for (Map<String, String> o : all("order")) {
			if ("C".equalsIgnoreCase(o.get("orderType")) != catering || num(o.get("orderDate")) < dayStart) continue;
			max = Math.max(max, num(o.get("displayOrderId")));
		}
		return max;
	}

	// ---------------- orders, payments, contacts ----------------

	private static final String[][] LINE_LISTS = {{"orderDetailIds", "orderDetailId"}, {"menuIds", "menuIds"}, {"menuQtys", "menuQtys"},
			{"prices", "prices"}, {"priceLabels", "priceLabels"}, {"orderDetailOptions", "menuOptions"}, {"orderNotes", "orderNotes"},
			{"orderTags", "orderTags"}, {"objIdType", "objIdObjType"}, {"ordDetailStatus", "ordDetailStatus"}, {"orderParts", "orderParts"},
			{"orderDetailUniqueIds", "orderDetailUniqueIds"}, {"gcNumbers", "giftCardNos"}, {"odSplitCounts", "odSplitCounts"},
			{"toGoOrderFlags", "toGoOrderFlags"}, {"barcodes", "barcodes"}, {"categoryNames", "categoryNames"}, {"menuNames", "menuNames"},
			{"menuUsageTypes", "menuUsageTypes"}, {"actualValues", "actualValues"}};

	private Map<String, String> order(long orderId) {
		Map<String, String> o = get("order", orderId);
		if (o == null) throw new CloudError("Order " + orderId + " not found.");
		return o;
	}

	private static final Map<String, String> STATUS_DESC = new HashMap<String, String>();

	static {
		String[] desc = {"NP", "New", "OP", "Open", "OIP", "In Progress", "OCF", "Confirmed", "OD", "Delivered", "OCL", "Cancelled", "CDS", "Closed"};
		for (int i = 0; i < desc.length; i += 2) STATUS_DESC.put(desc[i], desc[i + 1]);
	}

	/** Marks the order changed (s1073 hands it out again) and refreshes its descriptions. */
	private void changed(Map<String, String> order) {
		order.put("updatedTime", String.valueOf(now()));
		String status = order.get("orderStatus");
		order.put("orderStatusDesc", STATUS_DESC.containsKey(status) ? STATUS_DESC.get(status) : status);
		String type = order.get("deliveryType");
		order.put("deliveryTypeDesc", "D".equalsIgnoreCase(type) ? "Dine In" : "H".equalsIgnoreCase(type) ? "Home Delivery" : "Carry Out");
		order.put("paymentStatusDesc", "D".equalsIgnoreCase(order.get("paymentStatus")) ? "Paid" : " Pay At Restaurant");
	}

	private boolean dispatchOrders(String pair, Req q, Map<String, String> out, long now) {
		Map<String, String> o;
		switch (pair) {
		case "a1034/s003": {
			Map<String, String> rec = new HashMap<String, String>();
			for (Map.Entry<String, String> e : q.params.entrySet()) {
				if (!e.getKey().startsWith("_") && !isLineList(e.getKey())) rec.put(e.getKey(), e.getValue());
			}
			if (!q.has("orderStatus")) rec.remove("orderStatus");
			rec.remove("cardNumber");
			rec.remove("cvc");
			rec.put("customerName", q.s("guestUserLName"));
			rec.put("restName", resto.get("restName"));
			if (q.n("orderId") <= 0) {
				rec.put("pmtStage", "P");
				rec.put("paymentStatus", "");
				rec.put("orderNotifStatus", "RC");
				Map<String, String> same = q.n("globalOrdUniqueId") > 0 ? first("order", "globalOrdUniqueId", q.s("globalOrdUniqueId")) : null;
				if (same != null) rec.put("orderId", same.get("orderId"));
			}
			o = save("order", rec);
			changed(o);
			String[][] lists = new String[LINE_LISTS.length][];
			for (int i = 0; i < LINE_LISTS.length; i++) lists[i] = q.s(LINE_LISTS[i][0]).split("~", -1);
			StringBuilder ids = new StringBuilder();
			int part = 0;
			for (int l = 0; q.has("menuIds") && l < lists[1].length; l++) {
				Map<String, String> line = new HashMap<String, String>();
				for (int i = 0; i < LINE_LISTS.length; i++) {
					if (l < lists[i].length) line.put(LINE_LISTS[i][1], lists[i][l]);
				}
				line.put("orderId", o.get("orderId"));
				if (get("line", num(line.get("orderDetailId"))) == null) {
					line.put("orderDetailId", "0");
					line.put("printStatus", "N");
					line.put("lineItemIds", "0");
				}
				line = save("line", line);
				part = Math.max(part, (int) num(line.get("orderParts")));
				ids.append(l > 0 ? "~" : "").append(line.get("orderDetailId"));
			}
			inventory(o, q);
			out.put("result", "Y");
			out.put("orderId", o.get("orderId"));
			out.put("orderPart", String.valueOf(part));
			out.put("paymentStatus", o.get("paymentStatus"));
			out.put("paymentComment", o.get("paymentComment") == null ? "" : o.get("paymentComment"));
			out.put("paymentTransId", o.get("paymentTransId") == null ? "" : o.get("paymentTransId"));
			out.put("orderDetailIds", ids.toString());
			return true;
		}
		case "a1034/s2076": {
			o = order(q.n("orderId"));
			for (String k : new String[]{"tipAmt", "taxAmt", "discountAmt", "appliedCouponId", "couponCode", "loyaltyPointConsumed", "loyaltiDiscount",
					"cardType", "receiptEmail", "customerId", "guestUserPhone", "guestUserEmailId", "cardConvFees", "adhocDiscAmt", "adhocDiscNote",
					"validationStatus", "pmtSettlementType", "amountPaid", "pmtAddInfo", "orderClosedTime", "cgstAmount", "sgstAmount", "serviceTaxAmount", "gratuityAmount"}) {
				if (q.params.containsKey(k)) o.put(k, q.s(k));
			}
			if (q.has("guestUserLName")) o.put("customerName", (q.s("guestUserFName") + " " + q.s("guestUserLName")).trim());
			o.put("orderStatus", "OD");
			o.put("paymentStatus", "D");
			payments(q.s("paymentSettlement"), q);
			useCoupon(q.n("appliedCouponId"));
			long points = 0;
			long customerId = num(o.get("customerId"));
			Map<String, String> lp = all("lpSetup").isEmpty() ? null : all("lpSetup").get(0);
			if (customerId > 0 && lp != null && dec(lp.get("amountForPoint")) > 0) {
				points = (long) (dec(o.get("totalAmt")) / dec(lp.get("amountForPoint"))) * num(lp.get("noOfPoint"));
				if (points > 0) points(customerId, points, "E", "Earned on order " + o.get("displayOrderId"));
			}
			if (q.n("loyaltyPointConsumed") > 0 && customerId > 0) points(customerId, q.n("loyaltyPointConsumed"), "R", "Redeemed on order " + o.get("displayOrderId"));
			if ("Y".equalsIgnoreCase(q.s("sendEmail")) || "Y".equalsIgnoreCase(q.s("sendSms"))) note("RECEIPT", o.get("orderId") + " " + q.s("receiptEmail") + " " + q.s("guestUserPhone"));
			changed(o);
			out.put("status", "Y");
			out.put("loyaltyPointEarned", String.valueOf(points));
			return true;
		}
		case "a1034/s2024":
			o = order(q.n("orderId"));
			o.put("orderStatus", "OCL");
			o.put("orderCancelComment", q.s("comments"));
			changed(o);
			out.put("status", "Y");
			return true;
		case "a1034/s2096": {
			o = order(q.n("orderId"));
			Map<String, String> line = get("line", q.n("orderDetailId"));
			if (line == null && q.n("lineItemId") > 0) line = first("line", "lineItemIds", q.s("lineItemId"));
			if (line != null) line.put("ordDetailStatus", q.has("orderDetailStatus") ? q.s("orderDetailStatus") : "OC");
			for (String k : new String[]{"totalAmt", "taxAmt", "cgstAmount", "sgstAmount", "serviceTaxAmount"}) o.put(k, q.s(k));
			changed(o);
			out.put("status", line != null ? "Y" : "N");
			return true;
		}
		case "a1034/s2113": {
			List<Map<String, String>> lines = where("line", "orderId", q.s("orderId"));
			for (String[] l : LINE_LISTS) {
				StringBuilder sb = new StringBuilder();
				String field = l[1];
				for (int i = 0; i < lines.size(); i++) {
					String v = lines.get(i).get(field);
					// the lists the app indexes directly never end blank; "null" is the app's own mark of no value
					if (v == null || v.length() == 0) v = field.matches("menuIds|menuQtys|prices|orderParts|orderDetailId|odSplitCounts|actualValues") ? "0"
							: field.matches("priceLabels|menuOptions|orderNotes|orderTags") ? "null" : "";
					sb.append(i > 0 ? "~" : "").append(v);
				}
				out.put("orderDetailId".equals(field) ? "orderDetailIds" : field, sb.toString());
			}
			for (String field : new String[]{"lineItemIds", "printStatus"}) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < lines.size(); i++) {
					String v = lines.get(i).get(field);
					sb.append(i > 0 ? "~" : "").append(v == null || v.length() == 0 ? ("printStatus".equals(field) ? "N" : "0") : v);
				}
				out.put(field, sb.toString());
			}
			return true;
		}
		case "a1034/s2129": {
			o = order(q.n("orderId"));
			Map<String, String> line = q.n("lineItemId") > 0 ? first("line", "lineItemIds", q.s("lineItemId")) : null;
			if (line == null) {
				line = new HashMap<String, String>();
				line.put("lineItemIds", String.valueOf(++nextId));
				line.put("printStatus", "N");
				line.put("ordDetailStatus", "OP");
			}
			line.put("orderId", o.get("orderId"));
			line.put("menuIds", "0");
			line.put("menuQtys", q.s("splMenuQty"));
			line.put("prices", q.s("splMenuPrice"));
			line.put("priceLabels", q.s("splMenuName"));
			line.put("orderNotes", q.s("splMenuDesc"));
			line.put("objIdObjType", q.s("ordLineObjectId") + "##" + q.s("ordLineObjectType"));
			line.put("odSplitCounts", q.s("odSplitCount"));
			line.put("toGoOrderFlags", q.s("toGoOrderFlag"));
			line = save("line", line);
			for (String k : new String[]{"totalAmt", "taxAmt", "cgstAmount", "sgstAmount", "serviceTaxAmount"}) o.put(k, q.s(k));
			changed(o);
			out.put("status", "Y");
			out.put("lineItemId", line.get("lineItemIds"));
			return true;
		}
		case "a1034/s2139":
		case "a1034/s2594": {
			boolean ext = pair.endsWith("s2594");
			// kitchen-printed lines come by their own ids (special lines by line item id), whatever their order; receipt-printed orders by order id
			for (String id : q.s("orderDetailIds").split(",")) {
				Map<String, String> line = get(ext ? "extLine" : "line", num(id));
				if (line != null) line.put("printStatus", q.s("printStatus"));
			}
			for (String id : q.s("lineItemIds").split(",")) {
				Map<String, String> line = num(id) > 0 ? first("line", "lineItemIds", id.trim()) : null;
				if (line != null) line.put("printStatus", q.s("printStatus"));
			}
			for (String id : q.s("orderIds").split(",")) {
				Map<String, String> printedOrder = get(ext ? "ext" : "order", num(id));
				if (printedOrder != null) printedOrder.put("printReceiptStatus", q.s("printStatus"));
			}
			out.put("status", "Y");
			return true;
		}
		case "a1034/s2175":
			o = order(q.n("orderId"));
			if ("Y".equalsIgnoreCase(q.s("sendReceipt"))) note("RECEIPT", o.get("orderId") + " " + q.s("custEmail"));
			o.put("guestUserEmailId", q.s("custEmail"));
			out.put("status", "Y");
			return true;
		case "a1034/s2185":
			o = order(q.n("orderId"));
			o.put("tipAmt", q.s("tipAdded"));
			payments(q.s("partialPmts4Tip"), q);
			changed(o);
			out.put("status", "Y");
			return true;
		case "a1034/s2330":
			o = order(q.n("orderId"));
			o.put("delayTimeInMin", q.s("delayTimeInMin"));
			o.put("expDelivery", String.valueOf(num(o.get("expDelivery")) + q.n("delayTimeInMin") * 60000));
			changed(o);
			out.put("status", "Y");
			return true;
		case "a1034/s2333": {
			String search = q.s("searchQuery");
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> ord : all("order")) {
				boolean match = search.equals(ord.get("guestUserPhone")) || search.equalsIgnoreCase(ord.get("guestUserEmailId"))
						|| search.equals(ord.get("displayOrderId"));
				long date = num(ord.get("orderDate"));
				if (match && (q.n("startDate") <= 0 || date >= q.n("startDate")) && (q.n("endDate") <= 0 || date <= q.n("endDate"))) found.add(ord);
			}
			out.put("customerPageUrl", "https://" + serverHost + "/pwp/customer?q=" + search);
			list(out, "order", found);
			return true;
		}
		case "a1034/s2350":
			resto.put("lastDayClose", q.s("businessDate"));
			note("DAYCLOSE", q.s("businessDate") + " " + q.s("fromDate") + "-" + q.s("toDate") + " by " + q.s("userObjectId"));
			out.put("status", "Y");
			return true;
		case "a1034/s2524":
			o = order(q.n("orderId"));
			o.put("deliveryDoneBy", q.s("deliveryDoneBy"));
			changed(o);
			out.put("status", "Y");
			return true;
		case "a1034/s1299": {
			Map<String, String> ext = get("ext", q.n("extOrderId"));
			if (ext != null) {
				ext.put("status", q.s("orderStatus"));
				ext.put("cancelComment", q.s("orderCancelComment"));
				ext.put("lastOrderTime", String.valueOf(now));
			}
			out.put("status", ext != null ? "Y" : "N");
			return true;
		}
		case "a1034/s2592": {
			JsonArray arr = new JsonArray();
			for (Map<String, String> line : where("extLine", "extOrderId", q.s("extOrderId"))) {
				JsonObject j = toJson(line);
				j.add("extorderdetailoptionList", new JsonArray());
				arr.add(j);
			}
			out.put("status", "Y");
			out.put("extOrdDetailList", arr.toString());
			return true;
		}
		case "a1040/s1073":
		case "a1040/s2583": {
			boolean ext = pair.endsWith("s2583");
			long since = q.n("lastOrderTimeFromUI");
			long last = since;
			List<Map<String, String>> changedOrders = new ArrayList<Map<String, String>>();
			for (Map<String, String> ord : all(ext ? "ext" : "order")) {
				long t = num(ord.get(ext ? "lastOrderTime" : "updatedTime"));
				long date = num(ord.get(ext ? "orderTime" : "orderDate"));
				boolean today = (q.n("fromDate") <= 0 || date >= q.n("fromDate")) && (q.n("toDate") <= 0 || date <= q.n("toDate"));
				if (t > since && (today || since > 0)) {
					changedOrders.add(ord);
					last = Math.max(last, t);
				}
			}
			out.put("status", changedOrders.isEmpty() ? "N" : "Y");
			out.put("lastOrderTime", String.valueOf(last));
			list(out, ext ? "ext" : "order", changedOrders);
			return true;
		}
		case "a1040/s2005":
			o = order(q.n("orderId"));
			o.put("orderStatus", q.s("orderStatus"));
			if (q.has("orderCancelComment")) o.put("orderCancelComment", q.s("orderCancelComment"));
			payments(q.s("paymentSettlement"), q);
			changed(o);
			out.put("status", "Y");
			return true;
		case "a1040/s2399":
			o = order(q.n("orderId"));
			o.put("orderNotifStatus", q.s("orderNotifStatus"));
			out.put("status", "Y");
			return true;
		case "a1040/s2593": {
			Map<String, String> ext = get("ext", q.n("extOrderId"));
			if (ext != null) ext.put("notifStatus", q.s("orderNotifStatus"));
			out.put("status", ext != null ? "Y" : "N");
			return true;
		}
		case "a1024/s2324": {
			StringBuilder ids = new StringBuilder();
			for (Map<String, String> c : fromJsonList(q.s("strOrdComments"))) {
				c.remove("appCommentId");
				c.remove("appOrderId");
				c.remove("syncFlag");
				if (num(c.get("createdTime")) <= 0) c.put("createdTime", String.valueOf(now));
				ids.append(ids.length() > 0 ? "~" : "").append(save("ocmt", c).get("commentId"));
			}
			out.put("status", "Y");
			out.put("commentIds", ids.toString());
			return true;
		}
		case "a1024/s2325":
			out.put("status", "Y");
			out.put("ordCmtList", jsonList("ocmt", where("ocmt", "orderId", q.s("orderId"))));
			return true;
		case "a1034/s2180":
			list(out, "pmt", where("pmt", "orderId", q.s("orderId")));
			return true;
		case "a1034/s2193":
			payments(q.s("partialPmts"), q);
			out.put("status", "Y");
			return true;
		case "a1034/s2316": {
			o = order(q.n("orderId"));
			if (!q.has("token") && !q.has("cardNumber")) {
				out.put("status", "N");
				return true;
			}
			String txn = "TXN" + (++nextId);
			Map<String, String> pmt = new HashMap<String, String>();
			pmt.put("orderId", o.get("orderId"));
			pmt.put("globalPmtUniqueId", String.valueOf(now));
			pmt.put("paymentSettlement", "CC");
			pmt.put("amount", q.s("paymentAmount"));
			pmt.put("amountPaid", q.s("paymentAmount"));
			pmt.put("cardType", q.s("cardType"));
			pmt.put("cardLast4", last4(q.s("cardNumber")));
			pmt.put("paymentChargeId", txn);
			pmt.put("settlementStatus", "C");
			save("pmt", pmt);
			o.put("paymentStatus", "D");
			o.put("paymentTransId", txn);
			changed(o);
			out.put("status", "Y");
			out.put("paymentTransId", txn);
			return true;
		}
		case "a1032/s2519":
			out.put("status", "Y");
			out.put("connToken", "pst_" + Long.toHexString(random.nextLong()));
			return true;
		case "a1032/s2520": {
			Map<String, String> pmt = first("pmt", "paymentIntentId", q.s("pmtIntentId"));
			if (pmt != null) {
				pmt.put("capturedAmount", q.s("amountToCapture"));
				pmt.put("settlementStatus", "C");
			}
			out.put("status", pmt != null ? "Y" : "N");
			return true;
		}
		case "a1032/s2529": {
			// The OTP goes by text message to that mobile number; the refund of the payment must name it.
			Map<String, String> pmt = first("pmt", "paymentIntentId", q.s("pmtIntentId"));
			if (pmt != null) pmt.put("refundOtp", String.valueOf(100000 + random.nextInt(900000)));
			note("OTP", q.s("mobileNo") + " refund " + q.s("pmtIntentId") + " " + (pmt != null ? pmt.get("refundOtp") : ""));
			out.put("status", pmt != null ? "Y" : "N");
			return true;
		}
		case "a1032/s2530": {
			Map<String, String> pmt = first("pmt", "paymentIntentId", q.s("pmtIntentId"));
			if (pmt == null) throw new CloudError("Payment not found.");
			if (!q.s("refundOtp").equals(pmt.get("refundOtp"))) throw new CloudError("Invalid OTP.");
			if (dec(q.s("amountToRefund")) > dec(pmt.get("amountPaid")) - dec(pmt.get("refunded"))) throw new CloudError("Refund amount is more than the paid amount.");
			pmt.put("refunded", money(dec(pmt.get("refunded")) + q.d("amountToRefund")));
			pmt.remove("refundOtp");
			// The refunded payment's own (whole number) id in the cloud, which the refund names as its parent.
			if (pmt.get("partialPaymentId") == null) pmt.put("partialPaymentId", String.valueOf(++nextId));
			Map<String, String> refund = new HashMap<String, String>(pmt);
			refund.put("globalPmtUniqueId", String.valueOf(now));
			// The refunded amount, positive: paymentStatusType R tells it from a payment (the app sums them as refunded).
			refund.put("amount", money(q.d("amountToRefund")));
			refund.put("amountPaid", money(q.d("amountToRefund")));
			refund.put("parentPartialId", pmt.get("partialPaymentId"));
			refund.put("partialPaymentId", String.valueOf(++nextId));
			refund.put("paymentStatusType", "R");
			refund.put("refundComments", q.s("refundComments"));
			refund.put("paymentRefundId", "RF" + (++nextId));
			refund.put("userObjectId", q.s("userObjectId"));
			refund.put("userObjectType", q.s("userObjectType"));
			refund = save("pmt", refund);
			out.put("status", "Y");
			out.put("pmtDta4Refund", rec("pmt", refund));
			return true;
		}

		// Customer contact, validation, SMS, addresses
		case "a1034/s2182":
		case "a1034/s2184": {
			Map<String, String> p = first("person", "phone", q.s("phoneNo"));
			if (p == null && q.has("phoneNo")) {
				p = new HashMap<String, String>();
				p.put("phone", q.s("phoneNo"));
				p.put("firstName", q.s("customerName"));
				p.put("email", q.s("emailId"));
				p.put("pin", String.valueOf(1000 + random.nextInt(9000)));
				p = save("person", p);
			}
			Map<String, String> ord = q.n("globalOrdUniqueId") > 0 ? first("order", "globalOrdUniqueId", q.s("globalOrdUniqueId")) : null;
			boolean force = pair.endsWith("s2184");
			if (ord != null) {
				ord.put("validationStatus", force ? "Y" : "P");
				if (p != null) ord.put("customerId", p.get("personId"));
				changed(ord);
			}
			validations.put(q.s("globalOrdUniqueId"), (force ? "Y" : "P") + "##" + (p == null ? "0" : p.get("personId")));
			out.put("status", p != null ? "Y" : "N");
			if (p != null) {
				out.put("customerName", p.get("firstName"));
				out.put("custEmail", p.get("email"));
				out.put("personId", p.get("personId"));
				out.put("availablePoints", String.valueOf(balance(num(p.get("personId")))));
				out.put("totalPointsRedemedToday", String.valueOf(redeemedToday(num(p.get("personId")))));
			}
			if (!force && "Y".equalsIgnoreCase(q.s("sendValidationSMS"))) {
				out.put("generatedOTP", String.valueOf(100000 + random.nextInt(900000)));
				out.put("OTPCreatedTime", String.valueOf(now));
				note("SMS", q.s("phoneNo") + " validation OTP");
			}
			return true;
		}
		case "a1034/s2183": {
			StringBuilder sb = new StringBuilder();
			for (String id : q.s("globalOrdUniqueIds").split(",")) {
				if (!validations.containsKey(id)) continue;
				sb.append(sb.length() > 0 ? "~" : "").append(id).append("##").append(validations.get(id));
			}
			out.put("mobNoValStatus", sb.toString());
			return true;
		}
		case "a1034/s2397":
			out.put("status", "Y");
			out.put("msg", "Your order " + q.s("displayOrderId") + " at " + resto.get("restName") + " has been received.");
			return true;
		case "a1034/s2398":
			note("SMS", q.s("sendToPhNo") + " order " + q.s("displayOrderId"));
			out.put("status", "Y");
			return true;
		case "a1008/s2028": {
			List<Map<String, String>> found = q.n("deliveryAddressId") > 0 ? where("addr", "deliveryAddressId", q.s("deliveryAddressId"))
					: where("addr", "customerId", q.s("personId"));
			list(out, "addr", found);
			return true;
		}
		case "a1008/s2041":
			delete("addr", q.s("deliveryAddressId"));
			out.put("status", "Y");
			return true;
		case "a1008/s2044":
			out.put("status", "Y");
			out.put("deliveryAddressId", save("addr", fromParams("addr", q.params)).get("deliveryAddressId"));
			return true;
		case "a1103/s2565": {
			Map<String, String> d = new HashMap<String, String>();
			for (String k : new String[]{"restaurantId", "displayOrderId", "noOfItems", "orderTotal", "tipAmount", "delInstruction", "deliveryTimeFromUI", "custAddressLine1"}) d.put(k, q.s(k));
			d.put("custName", (q.s("custFirstName") + " " + q.s("custLastName")).trim());
			d.put("custMobNo", q.s("custMobNo"));
			d.put("reqStatus", "P");
			d.put("reqStatusMsg", "Requested");
			d.put("deliveryId", String.valueOf(++nextId));
			d.put("createdTime", String.valueOf(now));
			d.put("restoName", resto.get("restName"));
			d.put("restoTimezone", resto.get("tp2"));
			d.put("source", "POS");
			Map<String, String> ord = first("order", "displayOrderId", q.s("displayOrderId"));
			if (ord != null) d.put("orderId", ord.get("orderId"));
			save("delReq", d);
			out.put("status", "Y");
			return true;
		}
		case "a1103/s2562":
			out.put("status", q.has("zipCode") || q.s("fullAddress").trim().length() > 0 ? "Y" : "N");
			return true;
		case "a1103/s2572":
			if (!all("delReq").isEmpty()) out.put("delReqs", joinRecords("delReq", all("delReq"), "##"));
			return true;
		case "a1103/s2564": {
			Map<String, String> d = first("delReq", "deliveryId", q.s("deliveryId"));
			if (d == null) throw new CloudError("Delivery request not found.");
			JsonObject j = new JsonObject();
			j.addProperty("status", d.get("reqStatus"));
			j.addProperty("dasher_status", d.get("courierStatus") == null ? "" : d.get("courierStatus"));
			j.addProperty("delivery_tracking_url", d.get("trackingUrl") == null ? "" : d.get("trackingUrl"));
			j.add("dasher", new JsonObject());
			out.put("jsonDelDetails", j.toString());
			return true;
		}
		case "a1103/s2561": {
			Map<String, String> d = first("delReq", "deliveryId", q.s("deliveryId"));
			if (d != null) {
				d.put("reqStatus", "C");
				d.put("reqStatusMsg", "Cancelled");
			}
			out.put("status", d != null ? "Y" : "N");
			return true;
		}
		case "a1073/s2197":
			order(q.n("orderId"));
			note("FAX", q.s("orderId"));
			out.put("status", "Y");
			return true;
		default:
			return false;
		}
	}

	private final Map<String, String> validations = new HashMap<String, String>();

	private static boolean isLineList(String key) {
		for (String[] l : LINE_LISTS) {
			if (l[0].equals(key)) return true;
		}
		return false;
	}

	private static String last4(String card) {
		return card.length() > 4 ? card.substring(card.length() - 4) : card;
	}

	/** Stores payments sent as PMTOUT records ("~~" between records, "," between fields). */
	private void payments(String pmts, Req q) {
		if (pmts == null || pmts.trim().length() == 0) return;
		String out = "orderId,paymentSettlement,cheque,identityCardNo,giftCardNo,amount,splitPayment,splitPart,description,tag,amountPaid,tipPayment,globalPmtUniqueId,cardLast4,cardType,paymentChargeId,usedCreditDetails,paymentIntentId,settlementStatus,authorizedAmount,capturedAmount,tipAmount,paymentStatusType";
		for (String line : pmts.split("~~")) {
			if (line.trim().length() == 0) continue;
			Map<String, String> p = parse(out.split(","), line, ",");
			if (num(p.get("globalPmtUniqueId")) <= 0) p.put("globalPmtUniqueId", String.valueOf(now()));
			p.put("userObjectId", q.s("objectId"));
			p.put("userObjectType", q.s("objectType"));
			boolean isNew = get("pmt", num(p.get("globalPmtUniqueId"))) == null;
			save("pmt", p);
			if (isNew && p.get("giftCardNo") != null && p.get("giftCardNo").length() > 0 && !"null".equals(p.get("giftCardNo"))) {
				Map<String, String> gc = first("gc", "gcCode", p.get("giftCardNo"));
				if (gc != null) debit(gc, dec(p.get("amount")), num(p.get("orderId")), "Paid order " + p.get("orderId"));
			}
		}
	}

	private void useCoupon(long couponId) {
		Map<String, String> c = couponId > 0 ? get("coupon", couponId) : null;
		if (c != null && num(c.get("remainingUsage")) > 0) c.put("remainingUsage", String.valueOf(num(c.get("remainingUsage")) - 1));
	}

	/** Stock moves the order consumed, when the order carries inventory lines (none sent by s003: kept for s2326). */
	private void inventory(Map<String, String> order, Req q) {
		for (Map<String, String> inv : where("inv", "orderId", order.get("orderId"))) inv.put("consumed", "Y");
	}

	// ---------------- loyalty, coupons, gift cards, credit, reports, inventory ----------------

	/** Earned ("E") points less redeemed ("R") ones, the types the app shows. */
	private long balance(long personId) {
		long sum = 0;
		for (Map<String, String> t : where("lpTxn", "personId", String.valueOf(personId))) sum += "R".equals(t.get("type")) ? -num(t.get("points")) : num(t.get("points"));
		return sum;
	}

	private long redeemedToday(long personId) {
		long sum = 0;
		long dayStart = now() - 24L * 3600 * 1000;
		for (Map<String, String> t : where("lpTxn", "personId", String.valueOf(personId))) {
			if ("R".equals(t.get("type")) && num(t.get("createdTime")) > dayStart) sum += num(t.get("points"));
		}
		return sum;
	}

	private void points(long personId, long points, String type, String message) {
		Map<String, String> t = new HashMap<String, String>();
		t.put("personId", String.valueOf(personId));
		t.put("points", String.valueOf(points));
		t.put("createdTime", String.valueOf(now()));
		t.put("type", type);
		t.put("message", message);
		t.put("status", "A");
		save("lpTxn", t);
	}

	private Map<String, String> lpSetup() {
		return all("lpSetup").isEmpty() ? new HashMap<String, String>() : all("lpSetup").get(0);
	}

	private String lpFormula(Map<String, String> lp) {
		return "Earn " + lp.get("noOfPoint") + " points for every " + lp.get("amountForPoint") + " spent";
	}

	private Map<String, String> customerByMobile(Req q) {
		Map<String, String> p = first("person", "phone", q.s("mobile"));
		if (p == null) throw new CloudError("Customer with mobile " + q.s("mobile") + " not found.");
		return p;
	}

	private double gcBalance(Map<String, String> gc) {
		double sum = 0;
		for (Map<String, String> c : where("credit", "creditObjectId", gc.get("saleId"))) sum += dec(c.get("amount")) - dec(c.get("debitAmount"));
		return sum;
	}

	private void credit(Map<String, String> gc, double amount, String comments) {
		Map<String, String> c = new HashMap<String, String>();
		c.put("restaurantId", resto.get("restaurantId"));
		c.put("amount", money(amount));
		c.put("debitAmount", "0");
		c.put("comments", comments);
		c.put("createdTime", String.valueOf(now()));
		c.put("startTime", String.valueOf(now()));
		c.put("creditType", "GC");
		c.put("creditObjectId", gc.get("saleId"));
		c.put("personId", gc.get("customerId"));
		save("credit", c);
	}

	/** Takes amount from the card's credits, oldest first, recording one debit per credit used. */
	private void debit(Map<String, String> gc, double amount, long orderId, String comments) {
		if (amount > gcBalance(gc) + 0.001) throw new CloudError("Not enough balance on gift card " + gc.get("gcCode") + ".");
		for (Map<String, String> c : where("credit", "creditObjectId", gc.get("saleId"))) {
			double left = dec(c.get("amount")) - dec(c.get("debitAmount"));
			if (amount <= 0.001 || left <= 0) continue;
			double take = Math.min(left, amount);
			c.put("debitAmount", money(dec(c.get("debitAmount")) + take));
			Map<String, String> d = new HashMap<String, String>();
			d.put("restaurantId", resto.get("restaurantId"));
			d.put("orderId", String.valueOf(orderId));
			d.put("amount", money(take));
			d.put("comments", comments);
			d.put("createdTime", String.valueOf(now()));
			d.put("linkedCreditId", c.get("creditId"));
			save("debit", d);
			amount -= take;
		}
	}

	private Map<String, String> giftCard(String code) {
		Map<String, String> gc = first("gc", "gcCode", code);
		if (gc == null) throw new CloudError("Gift card " + code + " is not valid.");
		return gc;
	}

	private boolean dispatchMoney(String pair, Req q, Map<String, String> out, long now) {
		Map<String, String> gc;
		switch (pair) {
		case "a1022/s2033": {
			Map<String, String> lp = lpSetup();
			out.put("status", lp.isEmpty() ? "N" : "Y");
			if (!lp.isEmpty()) out.put("loyaltyPointData", rec("lpSetup", lp));
			return true;
		}
		case "a1030/s2037": {
			Map<String, String> lp = lpSetup();
			long available = balance(q.n("customerId"));
			long min = num(lp.get("minRedeemPoint"));
			// The app counts maxRedeemAmount off for each block of minRedeemPoint points.
			double perPoint = min > 0 ? dec(lp.get("maxRedeemAmount")) / min : 0;
			long redeemable = available < min ? 0 : available;
			double discount = Math.min(redeemable * perPoint, dec(lp.get("maxRedeemAmount")) > 0 ? dec(lp.get("maxRedeemAmount")) : Double.MAX_VALUE);
			discount = Math.min(discount, q.d("orderTotal"));
			if (perPoint > 0) redeemable = Math.min(redeemable, (long) Math.ceil(discount / perPoint));
			out.put(redeemable > 0 ? "successMessage" : "errorMessage", redeemable > 0 ? redeemable + " points can be redeemed." : "Minimum " + min + " points are needed to redeem.");
			out.put("redemablePoints", String.valueOf(redeemable));
			out.put("redemableDiscount", money(discount));
			out.put("availablePoints", String.valueOf(available));
			out.put("MinRedeemPoint", String.valueOf(min));
			out.put("amountForPoint", lp.get("amountForPoint"));
			out.put("noOfPoint", lp.get("noOfPoint"));
			out.put("maxRedeemAmount", lp.get("maxRedeemAmount"));
			out.put("LPFormulaDescription", lpFormula(lp));
			return true;
		}
		case "a1030/s2077": {
			Map<String, String> lp = lpSetup();
			long points = dec(lp.get("amountForPoint")) > 0 ? (long) (q.d("loyaltyPtAmt") / dec(lp.get("amountForPoint"))) * num(lp.get("noOfPoint")) : 0;
			if (points > 0) points(q.n("customerId"), points, "E", "Earned");
			out.put("creditedLoyaltyPoint", String.valueOf(points));
			return true;
		}
		case "a1030/s2039": {
			Map<String, String> lp = lpSetup();
			out.put("availablePoints", String.valueOf(balance(q.n("customerId"))));
			out.put("pointExpiredIn30Days", "0");
			out.put("LPFormulaDescription", lpFormula(lp));
			out.put("MinRedeemPoint", lp.get("minRedeemPoint"));
			return true;
		}
		case "a1060/s2169": {
			Map<String, String> p = first("person", "phone", q.s("mobile"));
			if (p == null) {
				p = new HashMap<String, String>();
				p.put("phone", q.s("mobile"));
				p.put("pin", String.valueOf(1000 + random.nextInt(9000)));
				p = save("person", p);
			}
			Map<String, String> lp = lpSetup();
			long points = dec(lp.get("amountForPoint")) > 0 ? (long) (q.d("orderTotal") / dec(lp.get("amountForPoint"))) * num(lp.get("noOfPoint")) : 0;
			if (points > 0) points(num(p.get("personId")), points, "E", "Order " + q.s("orderNo") + " by " + q.s("serverName"));
			out.put("result", "Y");
			return true;
		}
		case "a1060/s2170": {
			Map<String, String> p = customerByMobile(q);
			if (!q.s("pin").equals(p.get("pin"))) throw new CloudError("Invalid PIN.");
			long id = num(p.get("personId"));
			if (q.n("redeemPoints") > balance(id)) throw new CloudError("Not enough points.");
			points(id, q.n("redeemPoints"), "R", "Redeemed");
			out.put("result", String.valueOf(q.n("redeemPoints")));
			return true;
		}
		case "a1060/s2030":
			for (Map<String, String> t : where("lpTxn", "personId", customerByMobile(q).get("personId"))) {
				out.put("t" + t.get("lpTxnId"), join(new String[]{"points", "createdTime", "type", "message", "status"}, t, "~"));
			}
			return true;
		case "a1060/s2039":
			out.put("result", String.valueOf(balance(num(customerByMobile(q).get("personId")))));
			return true;
		case "a1023/s1048": {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (String id : q.s("couponIds").split(",")) {
				if (get("coupon", num(id)) != null) found.add(get("coupon", num(id)));
			}
			list(out, "coupon", found);
			return true;
		}
		case "a1023/s1050": {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : all("coupon")) {
				if (validCoupon(c, q.n("validateTime"))) found.add(c);
			}
			list(out, "coupon", found);
			return true;
		}
		case "a1023/s2107": {
			Map<String, String> c = first("coupon", "couponCode", q.s("couponCode"));
			boolean ok = c != null && validCoupon(c, q.n("currTime"));
			out.put("status", ok ? "Y" : "N");
			if (ok) out.put("coupon", rec("coupon", c));
			return true;
		}
		case "a1059/s2156":
			gc = giftCard(q.s("uniqeCode"));
			out.put("status", "A".equals(gc.get("status")) ? "Y" : "N");
			out.put("availableCredit", money(gcBalance(gc)));
			out.put("giftCardSaleData", rec("gc", gc));
			out.put("gcRestId", gc.get("restaurantId"));
			return true;
		case "a1059/s2154": {
			gc = giftCard(q.s("gcCode"));
			if ("A".equals(gc.get("status"))) throw new CloudError("Gift card " + q.s("gcCode") + " is already activated.");
			gc.put("status", "A");
			gc.put("createdTime", String.valueOf(now));
			gc.put("comments", q.s("comments"));
			gc.put("pmtMode", q.s("pmtMode"));
			gc.put("buyerName", q.s("custName"));
			gc.put("lat", q.s("lat"));
			gc.put("lng", q.s("lng"));
			gc.put("extraInfo", q.s("extraInfo"));
			gc.put("activatedBy", q.s("objectType") + " " + q.s("objectId"));
			double amount = q.d("customAmount") > 0 ? q.d("customAmount") : dec(gc.get("amount"));
			gc.put("totalBill", money(amount));
			credit(gc, amount, "Activated");
			out.put("status", "Y");
			return true;
		}
		case "a1059/s2157":
			gc = giftCard(q.s("uniqeCode"));
			debit(gc, q.d("redeemAmt"), 0, "Redeemed manually");
			out.put("status", "Y");
			out.put("availableCredit", money(gcBalance(gc)));
			return true;
		case "a1059/s2158": {
			gc = giftCard(q.s("uniqeCode"));
			if (!q.has("token") && !q.has("cardNumber")) throw new CloudError("Card details are missing.");
			credit(gc, q.d("rechargeAmt"), "Recharged for " + q.s("saleAmt"));
			out.put("status", "Y");
			out.put("availableCredit", money(gcBalance(gc)));
			return true;
		}
		case "a1059/s2159":
			list(out, "gcDeal", all("gcDeal"));
			return true;
		case "a1034/s2203": {
			Map<String, String> card = first("gc", "gcCode", q.s("giftCardNo"));
			String msg = card == null ? "Gift card " + q.s("giftCardNo") + " is not valid." : "A".equals(card.get("status")) ? "Gift card " + q.s("giftCardNo") + " is already activated." : "";
			out.put("valMsg", msg);
			out.put("resetCard", card != null && "A".equals(card.get("status")) ? "Y" : "N");
			return true;
		}
		case "a1034/s2204":
			gc = giftCard(q.s("giftCardNo"));
			gc.put("status", "N");
			for (Map<String, String> c : where("credit", "creditObjectId", gc.get("saleId"))) delete("credit", c.get("creditId"));
			out.put("status", "Y");
			return true;
		case "a1043/s1230":
			gc = giftCard(q.s("uniqeCode"));
			gc.put("customerId", q.s("customerId"));
			for (Map<String, String> c : where("credit", "creditObjectId", gc.get("saleId"))) c.put("personId", q.s("customerId"));
			out.put("result", "Y");
			return true;
		case "a1043/s2147": {
			double available = 0;
			for (Map<String, String> c : all("credit")) {
				boolean mine = q.n("personId") > 0 && q.s("personId").equals(c.get("personId"));
				Map<String, String> card = first("gc", "saleId", c.get("creditObjectId"));
				mine |= card != null && q.has("gcCode") && q.s("gcCode").equals(card.get("gcCode"));
				double left = dec(c.get("amount")) - dec(c.get("debitAmount"));
				if (!mine || left <= 0) continue;
				available += left;
				out.put("c" + c.get("creditId"), rec("credit", c));
			}
			out.put("availableCredit", money(available));
			out.put("attachGiftCard", "N");
			out.put("attachGiftCardError", "");
			return true;
		}
		case "a1043/s2152": {
			gc = giftCard(q.s("uniqueCode"));
			List<Map<String, String>> credits = where("credit", "creditObjectId", gc.get("saleId"));
			List<Map<String, String>> debits = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : credits) debits.addAll(where("debit", "linkedCreditId", c.get("creditId")));
			out.put("availableCredit", money(gcBalance(gc)));
			out.put("allCredits", joinRecords("credit", credits, "##"));
			out.put("allDebits", joinRecords("debit", debits, "##"));
			out.put("giftCardSaleData", rec("gc", gc));
			return true;
		}
		case "a1034/s2212": {
			String[] fields = layoutOf("sale");
			StringBuilder ids = new StringBuilder();
			for (String line : q.s("saleEntries").split("~~")) {
				if (line.length() == 0) continue;
				Map<String, String> s = parse(Arrays.copyOf(fields, 13), line, "##");
				s.put("orderManagerId", q.s("orderManagerId"));
				ids.append(ids.length() > 0 ? "," : "").append(save("sale", s).get("saleId"));
			}
			out.put("status", "Y");
			out.put("respSalesIds", ids.toString());
			return true;
		}
		case "a1034/s2216": {
			List<Map<String, String>> sales = new ArrayList<Map<String, String>>();
			StringBuilder fileList = new StringBuilder();
			for (Map<String, String> s : all("sale")) {
				if (num(s.get("startTime")) < q.n("startDate") || (q.n("endDate") > 0 && num(s.get("startTime")) > q.n("endDate"))) continue;
				sales.add(s);
				for (Map<String, String> f : where("file", "objectId", s.get("saleId"))) {
					fileList.append(fileList.length() > 0 ? "~~" : "").append(join(layoutOf("file"), f, "##").replace("####", "##-##"));
				}
			}
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> s : sales) sb.append(sb.length() > 0 ? "~~" : "").append(join(Arrays.copyOf(layoutOf("sale"), 13), s, "##"));
			out.put("status", "Y");
			out.put("saleSumEntries", sb.toString());
			out.put("sumFileList", fileList.toString());
			return true;
		}
		case "a1011/s005":
			delete("file", q.s("fileId"));
			files.remove(q.s("fileName"));
			out.put("status", "Y");
			return true;
		case "a1091/s2328": {
			Map<String, String> e = fromJson(q.s("saleSummaryData"));
			e.put("objectId", q.s("objectId"));
			e.put("objectType", q.s("objectType"));
			out.put("status", "Y");
			out.put("saleSummaryId", save("expense", e).get("saleSummaryId"));
			return true;
		}
		case "a1091/s2329": {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> e : all("expense")) {
				long start = num(e.get("startDate"));
				if ((q.n("startDate") <= 0 || start >= q.n("startDate")) && (q.n("endDate") <= 0 || start <= q.n("endDate"))) found.add(e);
			}
			out.put("status", "Y");
			out.put("listExpense", jsonList("expense", found));
			return true;
		}
		case "a1052/s2388": {
			int page = (int) Math.max(1, q.n("pageNo"));
			int size = (int) (q.n("pageSize") > 0 ? q.n("pageSize") : 20);
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> rv : all("review")) {
				if (num(rv.get("lastModifiedTime")) <= q.n("lastModifiedTime") && q.n("lastModifiedTime") > 0) continue;
				if (q.n("ratingNo") > 0 && num(rv.get("rating")) != q.n("ratingNo")) continue;
				found.add(rv);
			}
			out.put("status", "Y");
			list(out, "review", found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)));
			return true;
		}
		case "a1052/s1206": {
			Map<String, String> rv = get("review", q.n("feedbackId"));
			if (rv == null) throw new CloudError("Review not found.");
			// the replies so far, "`" between them, each as time#FD#text (what the app shows)
			rv.put("reply", (rv.get("reply") == null || rv.get("reply").isEmpty() ? "" : rv.get("reply") + "`") + now + "#FD#" + q.s("feedbackReply"));
			rv.put("lastModifiedTime", String.valueOf(now));
			out.put("status", "Y");
			out.put("replyStr", rv.get("reply"));
			return true;
		}
		case "a1090/s2342":
			out.put("status", "Y");
			out.put("listInvCat", jsonList("invCat", all("invCat")));
			return true;
		case "a1090/s2339": {
			Map<String, String> c = fromJson(q.s("jsInvCatData"));
			c.remove("appId");
			out.put("status", "Y");
			out.put("invCatId", save("invCat", c).get("inventoryCategoryId"));
			return true;
		}
		case "a1090/s2343":
			out.put("status", "Y");
			out.put("listInvItems", jsonList("invItem", all("invItem")));
			return true;
		case "a1090/s2340": {
			Map<String, String> c = fromJson(q.s("jsInvItmData"));
			c.remove("appId");
			out.put("status", "Y");
			out.put("invItemId", save("invItem", c).get("inventoryItemId"));
			return true;
		}
		case "a1090/s2326":
			for (Map<String, String> inv : fromJsonList(q.s("jsonInventoryList"))) {
				inv.remove("appId");
				inv.remove("appOrderId");
				inv.remove("syncFlag");
				save("inv", inv);
			}
			out.put("status", "Y");
			return true;
		case "a1090/s2327":
			out.put("status", "Y");
			out.put("listInventory", jsonList("inv", all("inv")));
			return true;
		case "a1090/s2352": {
			List<Map<String, String>> open = new ArrayList<Map<String, String>>();
			for (Map<String, String> inv : all("inv")) {
				if (!"Y".equals(inv.get("consumed")) && num(inv.get("balance")) > 0) open.add(inv);
			}
			out.put("status", "Y");
			out.put("listInventory", jsonList("inv", open));
			return true;
		}
		default:
			return false;
		}
	}

	private static boolean validCoupon(Map<String, String> c, long time) {
		long start = num(c.get("startTime"));
		long end = num(c.get("endTime"));
		boolean usable = c.get("totalAllowedUsage") == null || num(c.get("totalAllowedUsage")) <= 0 || num(c.get("remainingUsage")) > 0;
		return usable && (time <= 0 || ((start <= 0 || time >= start) && (end <= 0 || time <= end)));
	}
}
