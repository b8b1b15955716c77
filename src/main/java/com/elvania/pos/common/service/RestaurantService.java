/*
 * Pulls restaurant configuration from the cloud server into local storage and the app cache, and
 * pushes order wait-time changes back to the server. updateLastestRestaurantChanges sends the
 * device's last sync and table modification times and gets back one row of Y/N change flags. For
 * each flag that is set, it has a dedicated service download that data, and for most areas it also
 * records the change time and writes a device audit entry. syncTechnicalProperties is one of those
 * downloads: it decodes a positional '~'-separated record into the cached AppConfigData, persists
 * it and reinitializes RestoAppCache. Every server call here builds its map with
 * createRequestObject and blocks in processServerRequestInSyncMode; the wait-time methods change
 * local config only when the server answers "Y".
 */
package com.elvania.pos.common.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.AppConfigData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RestaurantDeploymentData;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

/**
 * Thin orchestration layer over the inherited synchronous server call; it keeps no state of its
 * own beyond the context held by the superclass.
 */
public class RestaurantService extends ServerCommunicationService {

	/**
	 * Prefix added to error messages logged by createAppFolders, so log lines can be traced to
	 * this class.
	 */
	private static final String CLASS_ID = "RestaurantService: ";

	/**
	 * The context passed here is the inherited field that every method below uses to reach
	 * RestoAppCache, DatabaseManager and the other services.
	 */
	public RestaurantService(Context context) {
		super(context);
	}

	/**
	 * Polls the server once for which data areas changed since the device's last sync, then
	 * downloads each changed area in a fixed order. Any exception from a download propagates and
	 * stops the remaining branches.
	 */
	public void updateLastestRestaurantChanges() throws ApplicationException {
		Map<String, String> requestObj = createRequestObject(RestoAppCache.getAppConfig(context));
		// The cached last sync time is the baseline the server compares against; it only moves
		// forward at the end of this method when at least one area was downloaded.
		requestObj.put("lastModifiedTimeForTechProp", String.valueOf(RestoAppCache.getAppState(context).getLastSyncTime()));
		// Newest modification time among locally stored tables for the configured restaurant, so
		// table changes can be detected separately from the general sync time.
		requestObj.put("lastModifiedTimeForRestTable", String.valueOf(DatabaseManager.getInstance(context).getRestaurantTableDBHandler().getLastModifiedTime(RestoAppCache.getAppConfig(context).getRestaurantId())));				
		requestObj.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));				
		ResponseVO responseVO = processServerRequestInSyncMode (requestObj, "a1040", "s2026");
		// A null response, a missing table or an empty table all collapse to a null row, and the
		// method returns with nothing changed and the last sync time untouched.
		RowVO responseRow = (responseVO==null || responseVO.getTable()==null || responseVO.getTable().size()<1) ? null : responseVO.getTable().get(0);
		if (responseRow==null) {
			return;
		}
		
		// A flag counts only when its value is "Y" in any case; a missing column gives null, and
		// equalsIgnoreCase(null) returns false, so absent flags read as no change.
		boolean isChanges4TechProp = "Y".equalsIgnoreCase(responseRow.get("hasChangesForTechProp"));
		boolean isChanges4MenuCategory = "Y".equalsIgnoreCase(responseRow.get("hasChangesForMenuCategory"));
		boolean isChanges4MenuItem = "Y".equalsIgnoreCase(responseRow.get("hasChangesForMenuItem"));
		boolean isChanges4MenuOption = "Y".equalsIgnoreCase(responseRow.get("hasChangesForMenuOption"));
		boolean isChanges4RestTable = "Y".equalsIgnoreCase(responseRow.get("hasChangesForRestTables"));
		boolean isChanges4WaiterList = "Y".equalsIgnoreCase(responseRow.get("hasChanges4RestWaiterList"));
		boolean isChanges4RestOrderManagerList = "Y".equalsIgnoreCase(responseRow.get("hasChanges4RestOrderManagerList"));
		
		boolean isChanges4DeliveryAddr = "Y".equalsIgnoreCase(responseRow.get("hasChangesForDelAddrConfig"));
		boolean isChanges4POSConfig = "Y".equalsIgnoreCase(responseRow.get("hasChanges4POSConfig"));
		boolean isChanges4SpecialInstn = "Y".equalsIgnoreCase(responseRow.get("hasChangesForSpecialInstruction"));
		boolean isChanges4PrinterConfig = "Y".equalsIgnoreCase(responseRow.get("hasChanges4PrinterConfig"));
		boolean isChanges4KeyValueRef = "Y".equalsIgnoreCase(responseRow.get("hasChanges4KeyValueRef"));
		
		// One AppService and one DatabaseManager are shared by all the branches below.
		AppService appSvc = new AppService(context);
		DatabaseManager databaseMgr = DatabaseManager.getInstance(context);
		
		// Runs before any data download. A null appVersion from the server also counts as
		// different, because equals(null) returns false.
		if(!RestoAppCache.getAppConfig(context).getCurrentAppVersion().equals(responseRow.get("appVersion"))) {
			appSvc.changeAppVersion(responseRow.get("appVersion"));
		}
		
		// Set by any branch that ran; it gates the update of the last sync time and the test-mode
		// notification at the end.
		boolean isDataChanged = false;
		if (isChanges4TechProp) {
			// Reloads the technical properties into AppConfigData, then loyalty point setup is
			// fetched in the same branch because both are driven by the same flag.
			syncTechnicalProperties();
			
			//updating loyalty point setup here.
			LoyaltyPointService loyaltyService = new LoyaltyPointService(context);
			loyaltyService.getLoyaltiPointSetUpData_sync();
			
			// The change time is recorded only after the download returns, so a failed download
			// leaves the area unmarked and it is requested again on the next poll.
			databaseMgr.getChangeMasterDBHandler().synChangeTime("hasChangesForTechProp");
			
			DeviceAuditService deviceAuditService = new DeviceAuditService(context);
			// The same two codes, "M" and "P", are passed for every audit entry in this method;
			// only the message text differs per area.
			deviceAuditService.createDeviceAuditEntry("Technical Properties and Loyalty Point Setup changes synced from Cloud.", 
					"M", "P");
			
			isDataChanged = true;
		}
		// Same download, record and audit pattern as the tech-prop branch, keyed by the matching
		// response flag name.
		if (isChanges4POSConfig) {
			POSConfigMapService posConfigSvc = new POSConfigMapService(context);			
			posConfigSvc.downloadPosConfigsFromCloud();
			
			databaseMgr.getChangeMasterDBHandler().synChangeTime("hasChanges4POSConfig");			
			DeviceAuditService deviceAuditService = new DeviceAuditService(context);
			deviceAuditService.createDeviceAuditEntry("POS Config changes synced from Cloud.", 
					"M", "P");
			
			isDataChanged = true;
		}
		if (isChanges4MenuCategory) {
			MenuCategoryService menuCatSvc = new MenuCategoryService(context);			
			menuCatSvc.getMenuCategoryList_sync();
			
			databaseMgr.getChangeMasterDBHandler().synChangeTime("hasChangesForMenuCategory");			
			DeviceAuditService deviceAuditService = new DeviceAuditService(context);
			deviceAuditService.createDeviceAuditEntry("Menu Category and Category Group changes synced from Cloud.", 
					"M", "P");
			
			isDataChanged = true;
		}
		if (isChanges4MenuItem) {
			MenuItemService menuItemSvc = new MenuItemService(context);			
			// The menu item download is called with 0 as its argument, as given.
			menuItemSvc.getMenuItemList_sync(0);
						
			databaseMgr.getChangeMasterDBHandler().synChangeTime("hasChangesForMenuItem");
			
			DeviceAuditService deviceAuditService = new DeviceAuditService(context);
			deviceAuditService.createDeviceAuditEntry("Menu Item and Menu Station changes synced from Cloud.", 
					"M", "P");
			
			isDataChanged = true;
		}
		if (isChanges4MenuOption) {
			MenuItemOptionService menuItemOptnSvc = new MenuItemOptionService(context);			
			menuItemOptnSvc.getMenuItemOptionList_sync();
			
			databaseMgr.getChangeMasterDBHandler().synChangeTime("hasChangesForMenuOption");
			
			DeviceAuditService deviceAuditService = new DeviceAuditService(context);
			deviceAuditService.createDeviceAuditEntry("Menu Option changes synced from Cloud.", 
					"M", "P");
			
			isDataChanged = true;
		}		
		// Tables, areas and stations share one flag and one download; this flag is also what the
		// lastModifiedTimeForRestTable value sent above feeds.
		if (isChanges4RestTable) {
			RestaurantTableService restTableSvc = new RestaurantTableService(context);			
			restTableSvc.getRestaurantTableList_sync();
			
			databaseMgr.getChangeMasterDBHandler().synChangeTime("hasChangesForRestTables");
			
			DeviceAuditService deviceAuditService = new DeviceAuditService(context);
			deviceAuditService.createDeviceAuditEntry("Restaurant Tables, Areas and Station changes synced from Cloud.", 
					"M", "P");
			
			isDataChanged = true;
		}
		if (isChanges4WaiterList) {
			WaiterService waiterSvc = new WaiterService(context);
			waiterSvc.getWaiterList_sync();
			
			databaseMgr.getChangeMasterDBHandler().synChangeTime("hasChanges4RestWaiterList");
			
			DeviceAuditService deviceAuditService = new DeviceAuditService(context);
			deviceAuditService.createDeviceAuditEntry("Waiter List changes synced from Cloud.", 
					"M", "P");
			
			isDataChanged = true;
		}
		
		if (isChanges4DeliveryAddr) {
			DelAddressConfigService delAddrCongService = new DelAddressConfigService(context);
			delAddrCongService.getDelAddrConfigList_sync();
			
			databaseMgr.getChangeMasterDBHandler().synChangeTime("hasChangesForDelAddrConfig");
			
			DeviceAuditService deviceAuditService = new DeviceAuditService(context);
			deviceAuditService.createDeviceAuditEntry("Delivery address Config changes synced from Cloud.", 
					"M", "P");
			
			isDataChanged = true;
		}
		
		// The order manager list uses its own flag, keyed as hasChanges4RestOrderManagerList in
		// both the response and the change-master record.
		if (isChanges4RestOrderManagerList){
			OrderManagerService orderMgrService = new OrderManagerService(context);
			orderMgrService.getOrderManagerList_sync();			
			
			databaseMgr.getChangeMasterDBHandler().synChangeTime("hasChanges4RestOrderManagerList");
			
			DeviceAuditService deviceAuditService = new DeviceAuditService(context);
			deviceAuditService.createDeviceAuditEntry("Order manager list changes synced from Cloud.", 
					"M", "P");
			
			isDataChanged = true;
		}		

		if (isChanges4SpecialInstn){
			SpecialInstructionService specialInstructionsvc = new SpecialInstructionService(context);
			specialInstructionsvc.downloadSpecialInstuctions4Order();
			
			databaseMgr.getChangeMasterDBHandler().synChangeTime("hasChangesForSpecialInstruction");
			
			DeviceAuditService deviceAuditService = new DeviceAuditService(context);
			deviceAuditService.createDeviceAuditEntry("Special Instructions changes synced from Cloud.", 
					"M", "P");
			
			isDataChanged = true;
		}
		
		// Unlike the branches above, the printer and key-value branches only download and mark
		// data as changed; they write no change-master time and no audit entry.
		if(isChanges4PrinterConfig) {
			PrinterService printerService = new PrinterService(context);
			printerService.downloadPrinterListFromServer();
			
			isDataChanged = true;
		}
		
		if (isChanges4KeyValueRef) {
			KeyValueRefService keyValueRefService = new KeyValueRefService(context);
			keyValueRefService.downloadKeyValRefData();
			
			isDataChanged = true;
		}

		// The new sync time is the device clock in epoch milliseconds, not a server time. In test
		// mode a notification with the fixed id 99999 reports the sync.
		if (isDataChanged) {
			appSvc.changeLastSyncTime(new Date().getTime());
			if (POSAppConfigsUtil.isAppTestModeEnabled(context)) {
				showNotifcation("Data changes synced from Cloud Successfully", 99999);
			}
		}		
	}

	/**
	 * Fetches the technical properties record and writes it over the cached app config. It also
	 * persists the login person's data, deployment address, owner list and communication configs,
	 * then reloads the cache.
	 */
	public void syncTechnicalProperties() throws ApplicationException {
		Map<String, String> requestObj = createRequestObject(RestoAppCache.getAppConfig(context));
		requestObj.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestObj.put("userType", RestoAppCache.getAppConfig(context).getUserType());
		
		SyncService syncService = new SyncService(context); 
		// The change flag is raised before the request and cleared in the finally block, so it is
		// reset whether the sync succeeds, finds an empty table or throws.
		syncService.updateChangeFlag("hasChangesForTechProp", true);
		try {
			ResponseVO responseVO = processServerRequestInSyncMode (requestObj, "a1040", "s1018");
			// Any exception in the try block, including a null response here, is rethrown as an
			// ApplicationException carrying only the localized message.
			TableVO responseTable = responseVO.getTable();			
			// With an empty table nothing is written, and the finally block still clears the flag.
			if (!responseTable.isEmpty()) {  
				RowVO responseRow = responseTable.getRow(0);
				
				AppService appSvc = new AppService(context);
				
				// technical properties arrive as one '~'-separated record, read by position
				String techProperties = responseRow.get("techProperties");
				// split drops trailing empty fields, so a record whose last fields are blank
				// yields fewer elements than the highest index read below; for example "a~b~~"
				// splits to length 2.
				String[] techPropFields = techProperties.split("~");
				AppConfigData appConfigData = RestoAppCache.getAppConfig(context);
				if(appConfigData == null) {
					appConfigData = new AppConfigData();
				}
				
				// Each setter reads a fixed position, and positions not listed are skipped.
				// Inserting or reordering a field in the server record shifts every later index.
				appConfigData.setTip(AndroidAppUtil.getValueAtIndex(techPropFields, 0));
				// Typed helpers parse the numeric fields; tax at position 1 is read as a float,
				// while order delivery time at 6 is read as an int.
				appConfigData.setTax(AndroidAppUtil.getFloatValueAtIndex(techPropFields, 1));
				appConfigData.setTimeZone(AndroidAppUtil.getValueAtIndex(techPropFields, 2));
				appConfigData.setDateFormat(AndroidAppUtil.getValueAtIndex(techPropFields, 3));
				// The raw currency value at position 4 goes through getCurrnencyType before it is
				// stored.
				appConfigData.setCurrencyType(getCurrnencyType(AndroidAppUtil.getValueAtIndex(techPropFields, 4)));
				appConfigData.setDebugMode(AndroidAppUtil.getValueAtIndex(techPropFields, 5));
				appConfigData.setOrderDeliveryTime(AndroidAppUtil.getIntValueAtIndex(techPropFields, 6));
				appConfigData.setShowMenuImges(AndroidAppUtil.getValueAtIndex(techPropFields, 7));
				appConfigData.setMinimumDelAmount(AndroidAppUtil.getFloatValueAtIndex(techPropFields, 8));
				appConfigData.setDeliveryCharges(AndroidAppUtil.getFloatValueAtIndex(techPropFields, 9));
				appConfigData.setFeatureOrder(AndroidAppUtil.getValueAtIndex(techPropFields, 10));
				appConfigData.setFeatureCoupon(AndroidAppUtil.getValueAtIndex(techPropFields, 11));
				appConfigData.setFeatureFundRaiser(AndroidAppUtil.getValueAtIndex(techPropFields, 12));
				appConfigData.setFeatureLoyaltyPoint(AndroidAppUtil.getValueAtIndex(techPropFields, 13));
				appConfigData.setCateringSupport(AndroidAppUtil.getValueAtIndex(techPropFields, 14));
				appConfigData.setUrlOfflineSupport(AndroidAppUtil.getValueAtIndex(techPropFields, 15));
				appConfigData.setDeliveryOptnDineIn(AndroidAppUtil.getValueAtIndex(techPropFields, 16));
				appConfigData.setDeliveryOptnCarryOut(AndroidAppUtil.getValueAtIndex(techPropFields, 17));
				appConfigData.setDeliveryOptnDelivery(AndroidAppUtil.getValueAtIndex(techPropFields, 18));
				appConfigData.setFeatureCommunication(AndroidAppUtil.getValueAtIndex(techPropFields, 20));
				// Position 21 is parsed to a long for the tech-prop modification time.
				appConfigData.setLastModifiedTime4TechProp(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(techPropFields, 21)));
				
				appConfigData.setOrderPickupTime(AndroidAppUtil.getIntValueAtIndex(techPropFields, 22));
				appConfigData.setOrderDineInTime(AndroidAppUtil.getIntValueAtIndex(techPropFields, 23));
				appConfigData.setMaxTipAmt(AndroidAppUtil.getFloatValueAtIndex(techPropFields, 24));
				appConfigData.setFeatureOrderNotes(AndroidAppUtil.getValueAtIndex(techPropFields, 25));
				appConfigData.setFeatureOrderComment(AndroidAppUtil.getValueAtIndex(techPropFields, 26));
				
				appConfigData.setAllowCouponAndLoyaltyPoint(AndroidAppUtil.getValueAtIndex(techPropFields, 33));
				appConfigData.setFeaturePaymentGateway(AndroidAppUtil.getValueAtIndex(techPropFields, 34));
				appConfigData.setPaymentConfig(AndroidAppUtil.getValueAtIndex(techPropFields, 35));
				appConfigData.setPublishableKey(AndroidAppUtil.getValueAtIndex(techPropFields, 36));
				appConfigData.setFeatureBuffet(AndroidAppUtil.getValueAtIndex(techPropFields, 37));
				
				appConfigData.setFeatureWifi(AndroidAppUtil.getValueAtIndex(techPropFields, 44));
				appConfigData.setWifiSSID(AndroidAppUtil.getValueAtIndex(techPropFields, 45));
				appConfigData.setWifiPassword(AndroidAppUtil.getValueAtIndex(techPropFields, 46));
				appConfigData.setWifiSecurityMode(AndroidAppUtil.getValueAtIndex(techPropFields, 47));
				appConfigData.setWifiMode(AndroidAppUtil.getValueAtIndex(techPropFields, 48));
				appConfigData.setPaymentProcessor(AndroidAppUtil.getValueAtIndex(techPropFields, 49));
				
				appConfigData.setThirdPartyDelURL(AndroidAppUtil.getValueAtIndex(techPropFields, 50));
				appConfigData.setDefaultVegNonveg(AndroidAppUtil.getValueAtIndex(techPropFields, 51)); 
				appConfigData.setVegNonvegIndicator(AndroidAppUtil.getValueAtIndex(techPropFields, 52));
				appConfigData.setCardConvFees(AndroidAppUtil.getValueAtIndex(techPropFields, 53));
				appConfigData.setTestMode(AndroidAppUtil.getValueAtIndex(techPropFields, 54));
				
				appConfigData.setFacebookPageURL(AndroidAppUtil.getValueAtIndex(techPropFields, 55)); 
				appConfigData.setFaxPrintSupport(AndroidAppUtil.getValueAtIndex(techPropFields, 56)); 
				
				appConfigData.setFeatureWaiter(AndroidAppUtil.getValueAtIndex(techPropFields, 72)); 				
				appConfigData.setFeatureTableOrders(AndroidAppUtil.getValueAtIndex(techPropFields, 73)); 			
				appConfigData.setWaiterAppPrintConfig(AndroidAppUtil.getValueAtIndex(techPropFields, 75)); 
				
				appConfigData.setPayOptForDineIn(AndroidAppUtil.getValueAtIndex(techPropFields, 76)); 				
				appConfigData.setPayOptForCarryOut(AndroidAppUtil.getValueAtIndex(techPropFields, 77));
				appConfigData.setPayOptForDelivery(AndroidAppUtil.getValueAtIndex(techPropFields, 78));
				
				appConfigData.setSuspendOrders(AndroidAppUtil.getValueAtIndex(techPropFields, 79));
				appConfigData.setSuspendOrderReasons(AndroidAppUtil.getValueAtIndex(techPropFields, 80));
				
				appConfigData.setDeliveryDistUnit(AndroidAppUtil.getValueAtIndex(techPropFields, 81));
				appConfigData.setReceiptTopText(AndroidAppUtil.getValueAtIndex(techPropFields, 84));				
				appConfigData.setReceiptBottomText(AndroidAppUtil.getValueAtIndex(techPropFields, 85));
				
				appConfigData.setAllowSpecialMenu(AndroidAppUtil.getValueAtIndex(techPropFields, 88));
				appConfigData
						.setCreditCardReaderFeature(AndroidAppUtil.getValueAtIndex(techPropFields, 90));
				appConfigData.setAdminPaymentMode(AndroidAppUtil.getValueAtIndex(techPropFields, 91));
				appConfigData.setSettlementMode(AndroidAppUtil.getValueAtIndex(techPropFields, 92));
				
				appConfigData.setFeatureGiftcard(AndroidAppUtil.getValueAtIndex(techPropFields, 93));
				appConfigData.setFeatureCredit(AndroidAppUtil.getValueAtIndex(techPropFields, 95));
				
				appConfigData.setAdhocPaymentPublishableKey(AndroidAppUtil.getValueAtIndex(techPropFields, 103));
				appConfigData.setAdhocPaymentProcessor(AndroidAppUtil.getValueAtIndex(techPropFields, 104));
				
				appConfigData.setShowMenuCatInReceipt(AndroidAppUtil.getValueAtIndex(techPropFields, 108));
				
				appConfigData.setFeatureReviews(AndroidAppUtil.getValueAtIndex(techPropFields, 114));
				appConfigData.setDailyDispPosOrderIdReset(AndroidAppUtil.getValueAtIndex(techPropFields, 119));
				appConfigData.setDailyDispPosCateringOrderIdReset(AndroidAppUtil.getValueAtIndex(techPropFields, 120));
				appConfigData.setDailyPosOrderStartId(AndroidAppUtil.getIntValueAtIndex(techPropFields, 121));
				appConfigData.setDailyPosCatOrderStartId(AndroidAppUtil.getIntValueAtIndex(techPropFields, 122));
				
				// From here on, positions are read with the AppUtil helpers instead of the
				// AndroidAppUtil ones; the index scheme is the same array.
				appConfigData.setAdminPaymentPublishableKey(AppUtil.getValAtIndex(techPropFields, 126));
				appConfigData.setAdminPaymentProcessor(AppUtil.getValAtIndex(techPropFields, 127));
				appConfigData.setBusinessType(AppUtil.getValAtIndex(techPropFields, 129));
				appConfigData.setEarnLoyaltyPoints4CatOrder(AppUtil.getValAtIndex(techPropFields, 130));
				appConfigData.setFeatureVoucher(AppUtil.getValAtIndex(techPropFields, 131));
				appConfigData.setFeatureAdmRawInventory(AppUtil.getValAtIndex(techPropFields, 132));
				appConfigData.setFeatureAdmProducedInventory(AppUtil.getValAtIndex(techPropFields, 133));
				
				appConfigData.setCgst(AppUtil.getFloatValAtIndex(techPropFields, 134));
				appConfigData.setSgst(AppUtil.getFloatValAtIndex(techPropFields, 135));
				appConfigData.setServiceTax(AppUtil.getFloatValAtIndex(techPropFields, 136));
				
				
				// These values come from named columns of the response row, not from the
				// positional record.
				appConfigData.setMasterFacilityId(AppUtil.parseInt(responseRow.get("masterFacId")));
				appConfigData.setRestMgrLgnId(responseRow.get("restMgrLgnId"));
				appConfigData.setRestMgrPwd(responseRow.get("restMgrPwd"));
				// SMTP settings are replaced only when emailConfigs is non-blank; otherwise the
				// values already in the cached object are kept and persisted unchanged.
				if (AppUtil.isNotBlank(responseRow.get("emailConfigs"))) {
					String emailConfigs = responseRow.get("emailConfigs");
					String[] emailConfigsFields = emailConfigs.split("~");
					// The emailConfigs positions are host, port, id and password, in that order,
					// as read below.
					appConfigData.setSmtpEmailHost(AppUtil.getValAtIndex(emailConfigsFields, 0));
					appConfigData.setSmtpEmailPort(AppUtil.getValAtIndex(emailConfigsFields, 1));
					appConfigData.setSmtpEmailId(AppUtil.getValAtIndex(emailConfigsFields, 2));
					appConfigData.setSmtpEmailPwd(AppUtil.getValAtIndex(emailConfigsFields, 3));
				}
				
				// Back to the positional tech-prop record for the remaining fields.
				appConfigData.setGcmServerKey(AppUtil.getValAtIndex(techPropFields, 141));
				appConfigData.setFeaturePOSWebFlow(AppUtil.getValAtIndex(techPropFields, 143));
				
				appConfigData.setTipLabelName(AppUtil.getValAtIndex(techPropFields, 144));
				appConfigData.setDeliveryDoneBy(AppUtil.getValAtIndex(techPropFields, 146));
				appConfigData.setCustomerServiceCharge(AppUtil.getValAtIndex(techPropFields, 148));
				appConfigData.setMinDelAmtWithCharge(AppUtil.getFloatValAtIndex(techPropFields, 149));
				appConfigData.setUnderDelValCharge(AppUtil.getFloatValAtIndex(techPropFields, 150));
				appConfigData.setTipGoesToDineIn(AppUtil.getValAtIndex(techPropFields, 151));
				appConfigData.setTipGoesToCarryOut(AppUtil.getValAtIndex(techPropFields, 152));
				appConfigData.setTipGoesToDelivery(AppUtil.getValAtIndex(techPropFields, 153));
				appConfigData.setLoyaltyPointDiscountFrom(AppUtil.getValAtIndex(techPropFields, 154));
				appConfigData.setShowAllReceiptComponent(AppUtil.getValAtIndex(techPropFields, 155));
				appConfigData.setCouponDiscountFrom(AppUtil.getValAtIndex(techPropFields, 156));
				appConfigData.setDeliveryTimeInMin(AppUtil.getIntValAtIndex(techPropFields, 157));
				
				appConfigData.setPreDiscountTaxCalculation(AppUtil.getValAtIndex(techPropFields, 158));
				appConfigData.setRequestDeliveryFeature(AppUtil.getValAtIndex(techPropFields, 164));
				appConfigData.setFaxSupport(AppUtil.getValAtIndex(techPropFields, 165));
				
				appConfigData.setMinPeopleGratuity(AppUtil.getIntValAtIndex(techPropFields, 166));
				appConfigData.setGratuityAmount(AppUtil.getValAtIndex(techPropFields, 167));
				appConfigData.setGratuityApplicability(AppUtil.getValAtIndex(techPropFields, 168));
				appConfigData.setShowExternalOrders(AppUtil.getValAtIndex(techPropFields, 169));
				
				// Taken from its own named column, like the manager login values above.
				appConfigData.setEncKey4Auth(responseRow.get("encKey4Auth"));
				
				// Persists the whole config before the dependent records below. A failure after
				// this point still leaves the config saved.
				DatabaseManager.getInstance(context).getAppConfigDBHandler().updateAppConfig(appConfigData);				
								
				// The person record is also '~'-separated; positions 3, 1, 2, 4 and 5 are passed
				// to updateUserData in that order.
				if (!AppUtil.isBlank(responseRow.get("personRecord"))){
					String personRecord = responseRow.get("personRecord");
					String personRecArray[] = personRecord.split("~");
					DatabaseManager.getInstance(context).getAppConfigDBHandler().updateUserData(
					AndroidAppUtil.getValueAtIndex(personRecArray, 3), AndroidAppUtil.getValueAtIndex(personRecArray, 1), 
					AndroidAppUtil.getValueAtIndex(personRecArray, 2), AppUtil.getValAtIndex(personRecArray, 4),
					AppUtil.getValAtIndex(personRecArray, 5));					
				}
				
				if (!AppUtil.isBlank(responseRow.get("deploymentData"))){					
					UserService userService = new UserService(context);
					// UserService parses the deployment string, and the result updates the
					// restaurant address held in app state.
					RestaurantDeploymentData restDepData = userService.getRestaurantDeplymentData(responseRow.get("deploymentData"));					
					appSvc.updateAppState4RestAddress(restDepData);										
				}
				
				// The owner list and the communication configs are saved on every non-empty
				// response, without the blank check used for the person and deployment records.
				RestaurantOwnerService restOwnerSvc = new RestaurantOwnerService(context);
				restOwnerSvc.saveRestOwnerList(responseRow.get("restOwnerListResp"));
				
				CommunicationConfigService commConfigSvc = new CommunicationConfigService(context);
				commConfigSvc.saveCommunicationConfigList(responseRow.get("communicationConfigs"));
								
				// The cache is reloaded only after all database writes, so it reflects the stored
				// config; the watermark image cache is cleared at the same time.
				RestoAppCache.reinitializeAppConfig(context);
				appSvc.clearCurrentWaterMarkImgCache();
			}
		} catch (Exception e) {
			throw new ApplicationException(e.getLocalizedMessage());
		} finally {
			syncService.updateChangeFlag("hasChangesForTechProp", false);
		}		
	}

	/**
	 * Sends all three wait times and, only when the server's result is "Y", stores them locally
	 * and reloads the cache. It returns false for an empty table or any other result.
	 */
	public boolean updateOrderWaitTimes_sync (int time4DineIn
			,int time4CarryOut,int time4Delivery) throws ApplicationException {
		Map<String, String> requestObj = createRequestObject(RestoAppCache.getAppConfig(context));
		// The logged-in person and user type identify who makes the change.
		requestObj.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestObj.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		
		requestObj.put("waitTime4DineIn",  String.valueOf(time4DineIn));
		requestObj.put("waitTime4CarryOut",  String.valueOf(time4CarryOut));
		requestObj.put("waitTime4Delivery",  String.valueOf(time4Delivery));
		
		// Uses the same request codes as the single-order-type overload below, so both reach the
		// same server operation.
		ResponseVO responseVO = processServerRequestInSyncMode (requestObj, "a1082", "s2268");
		TableVO responseTable = responseVO.getTable();
		boolean result = false;
		if (!responseTable.isEmpty()) {  
			RowVO responseRow = responseTable.getRow(0);
			result = "Y".equalsIgnoreCase(responseRow.get("result"));
		}
		if(result) {
			// The local write happens only after the server confirms, so the stored wait times
			// never get ahead of the server's.
			DatabaseManager.getInstance(context).getAppConfigDBHandler().updateOrderWaitTimes(
				time4DineIn, time4CarryOut, time4Delivery);
			RestoAppCache.reinitializeAppConfig(context);
		}
		
		return result;
	}

	/**
	 * Sends the prep time for a single order type and marks the other two as -1. On success it
	 * updates the local value. Unless isFromDelInstruction is set, it also records a prep-time
	 * instruction for the order type.
	 */
	public boolean updateOrderWaitTimes_sync (int instructionType,float runTilHrs
			,String orderType,int actualOrderPrepTime,int prepTime
			,boolean isFromDelInstruction) throws ApplicationException {
		
		// Builds the same identity fields as the other overload before the order-type-specific
		// wait times.
		Map<String, String> requestObj = createRequestObject(RestoAppCache.getAppConfig(context));
		requestObj.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestObj.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		
		// only the wait time of the given order type is sent; -1 leaves the others unchanged
		if("D".equalsIgnoreCase(orderType)) {
			requestObj.put("waitTime4DineIn",  String.valueOf(prepTime));
			requestObj.put("waitTime4CarryOut",  String.valueOf(-1));
			requestObj.put("waitTime4Delivery",  String.valueOf(-1));
		} else if("T".equalsIgnoreCase(orderType)) {
			requestObj.put("waitTime4DineIn",  String.valueOf(-1));
			requestObj.put("waitTime4CarryOut",  String.valueOf(prepTime));
			requestObj.put("waitTime4Delivery",  String.valueOf(-1));
		} else {
			// Any orderType other than D or T, including null, is sent as delivery. For example,
			// orderType "C" with prepTime 20 sends dine-in -1, carry-out -1 and delivery 20.
			requestObj.put("waitTime4DineIn",  String.valueOf(-1));
			requestObj.put("waitTime4CarryOut",  String.valueOf(-1));
			requestObj.put("waitTime4Delivery",  String.valueOf(prepTime));
		}
		
		ResponseVO responseVO = processServerRequestInSyncMode (requestObj, "a1082", "s2268");
		TableVO responseTable = responseVO.getTable();
		boolean result = false;
		if (!responseTable.isEmpty()) {  
			RowVO responseRow = responseTable.getRow(0);
			result = "Y".equalsIgnoreCase(responseRow.get("result"));
		}
		if(result) {
			// Only prepTime is stored locally, against the raw orderType; actualOrderPrepTime is
			// used only in the instruction record below.
			DatabaseManager.getInstance(context).getAppConfigDBHandler().updateOrderPrepTime(prepTime, orderType);
			
			RestoAppCache.reinitializeAppConfig(context);
			
			// When the change came from an instruction (isFromDelInstruction is true), no new
			// prep-time instruction is recorded. Otherwise one is created for this order type.
			if(!isFromDelInstruction){
				OrderPrepTimeInstructionService orderPrepService = new OrderPrepTimeInstructionService(context);
				// The instruction is created after the config update and cache reload, so it runs
				// only for a confirmed change.
				orderPrepService.createOrderPrepInstruction(instructionType, runTilHrs, orderType, actualOrderPrepTime, prepTime);
			}
			
		}			
		return result;
	}

	/**
	 * Wraps an empty Intent in an immutable PendingIntent with request code 0 and hands it to the
	 * shared notification helper along with the message and id.
	 */
	public void showNotifcation(String msg, int notificationId) {
		Intent iNotify = new Intent();
		// FLAG_IMMUTABLE is needed for PendingIntents on recent Android versions, which reject
		// intents without a mutability flag.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, iNotify, PendingIntent.FLAG_IMMUTABLE);		
		AndroidAppUtil.generateNotification(context, pIntent, msg, true, notificationId, true, null,null);		
	}

	/**
	 * Builds the folder tree only when the base folder is missing, then checks the receipt folder
	 * on every call, so that folder is created even when the tree already exists.
	 */
	public void createAppFolders() {
		if (!new File(AndroidAppUtil.getBaseFolderPath(context)).exists()) {
			// mkdirs creates any missing parent folders, so the base folder comes into existence
			// through these calls.
			new File(AndroidAppUtil.getFacilityFolderPath(context)).mkdirs();			
			new File(AndroidAppUtil.getServerFolderPath(context)).mkdirs();
			new File(AndroidAppUtil.getClientFolderPath(context)).mkdirs();
			
			// A .nomedia file makes the Android media scanner skip the folder, which keeps stored
			// files out of gallery apps.
			File f = new File(AndroidAppUtil.getClientFilePath(context, ".nomedia"));
			try {
				f.createNewFile();
			} catch (IOException e) {
				// Failures are logged, not thrown, so one missing marker file does not stop the
				// rest of the folder setup.
				AppLoggingUtility.logError(context, CLASS_ID+e.getMessage());
			}
			
			f = new File(AndroidAppUtil.getServerFilePath(context, ".nomedia"));
			try {
				f.createNewFile();
			} catch (IOException e) {
				AppLoggingUtility.logError(context, CLASS_ID+e.getMessage());
			}
			
			f = new File(AndroidAppUtil.getServerFilePath(context, ".nomedia"));
			try {
				f.createNewFile();
			} catch (IOException e) {
				AppLoggingUtility.logError(context, CLASS_ID+e.getMessage());
			}
		}
		
		// Any exception while creating the receipt folder is logged and swallowed, so callers
		// never see a failure from this method.
		try {
			File receiptFolder = new File(AndroidAppUtil.getServerReceiptFolderPath(context));
			if (!receiptFolder.exists()) {
				receiptFolder.mkdirs();
			}
		} catch(Exception e) {
			AppLoggingUtility.logError(context, CLASS_ID+e.getMessage());
		}
	}
}
