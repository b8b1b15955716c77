/*
 * Keeps the device's POS configuration rows (order configs, app configs and the tip config) in the
 * local database in step with the cloud, and drops the in-memory config caches after changes so
 * later reads reload from the database. Local edits go through the POSConfigMapDBHandler and then
 * clear the cached map in POSOrderConfigUtil or POSAppConfigsUtil. downloadPosConfigsFromCloud
 * pulls the server list, upserts each row and deletes local rows the server no longer lists; when
 * the server has nothing, it seeds defaults instead, then restarts socket and sync services as
 * needed. postPOSConfigChangesToCloud sends rows flagged for sync, then stores the server ids or
 * clears the flags. Seeded defaults are flagged for sync so a later post pushes them up.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.POSConfigMapDBHandler;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.POSConfigMapData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class POSConfigMapService extends ServerCommunicationService {
	private static final String CLASS_ID = "POSConfigMapService: ";
	
	/**
	 * The context is handed to the superclass, and the inherited context field is what every
	 * database and resource call below uses.
	 */
	public POSConfigMapService(Context context) {
		super(context);
	}
	
	/**
	 * The database write happens before the cache clear, so the next read of the order-config map
	 * reloads and sees the new row. The config last-modify time is then stamped with the current
	 * epoch milliseconds.
	 */
	public void updateOrderConfigs(POSConfigMapData data){
	    DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().updateOrderConfigs(data);
	    POSOrderConfigUtil.clearPosOrderConfigMap();
	    AppService as = new AppService(context);
	    as.setLastModifyTime4Config(new Date().getTime());
	}

	/**
	 * Same write-then-clear order as the order-config update, but it clears the app-config cache
	 * and also stamps the config last-modify time.
	 */
	public void updateAppConfigs(POSConfigMapData data) {
		DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().updateAppConfigs(data);
		POSAppConfigsUtil.clearPosAppConfigsMap();
		AppService as = new AppService(context);
		as.setLastModifyTime4Config(new Date().getTime());
	}

	/**
	 * Unlike the POSConfigMapData overload, this name/value form clears the app-config cache but
	 * leaves the config last-modify time unchanged.
	 */
	public void updateAppConfigs(String name, String value) {
		DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().updateAppConfigs(name, value);
		POSAppConfigsUtil.clearPosAppConfigsMap();
	}
	
	/**
	 * configIds is a comma-joined id string, in the same form the default-seeding methods build
	 * with TextUtils.join.
	 */
	public void markSyncFlagON(String configIds){
	    DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().markSyncFlagON(configIds);
	}

	
	public ArrayList<POSConfigMapData> getOrderConfigurationList(){
	    return DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().getOrderConfigurationList();
	}
	
	public ArrayList<POSConfigMapData> getAppConfigurationList(boolean waiterMode){
		return DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().getAppConfigurationList(waiterMode);
	}
	
	public POSConfigMapData getTipConfigData(){
	    return DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().getTipConfigData();
	}
	
	/**
	 * Runs synchronously on the calling thread and wraps any failure in an ApplicationException.
	 * When the cloud replies with a non-"Y" status or an empty table, local configs are left as
	 * they are.
	 */
	public void downloadPosConfigsFromCloud() throws ApplicationException {
	    Map<String, String> serverCommReqMap = createRequestObject(RestoAppCache
                .getAppConfig(context));
        try {
            ResponseVO responseVO = processServerRequestInSyncMode(
                    serverCommReqMap,
                    "a1082",
                    "s2276");
            // Only the first row of the response table is read; a null response, a null table or
            // an empty table leaves r1 null, so the method ends without changes.
            RowVO r1 = null;
            if (responseVO != null && responseVO.getTable() != null
                    && responseVO.getTable().size() > 0) {
                r1 = responseVO.getTable().get(0);
            }
            // The status is compared case-insensitively, so "y" also counts as success.
            if (r1 != null && "Y".equalsIgnoreCase(r1.get("status"))) {
                // The socket URL is read before the caches are cleared, so it can be compared with
                // the value reloaded after the sync.
                String oldSocketUrl = POSAppConfigsUtil.getSocketIoServerUrl(context);
                // A null or blank list means the cloud holds no configs, so the local defaults are
                // created and flagged for sync to be pushed up later.
                if (AppUtil.isBlankCheckNullStr(r1.get("posConfigList"))) {
                    createDefaultOrderConfig_IfNotExistsOnCloud();
                    createDefaultPOSAppConfig_IfNotExistsOnCloud();
                    createDefaultPOSTipConfig_IfNotExistsOnCloud();
                } else {
                	
                    //If not blank, create/update each data in local
                    String[] posConfigList = r1.get("posConfigList").split("##");
                    POSConfigMapData data = null;
                    POSConfigMapDBHandler dbHandler = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler();
                    // This set starts as every local app-config id; each id the server sends is
                    // removed, so what is left afterwards are local rows the server no longer has.
                    Set<Integer> appConfigIdSet = dbHandler.getCurrentAppConfigMapIds();
                    for (String posConfig : posConfigList) {
                        data = parseConfigMapData(posConfig.split("~"));
                        // Upsert: when updateRecord reports no affected rows (zero or less), the
                        // row is new and is inserted instead.
                        if(dbHandler.updateRecord(data)<= 0 ){
                        	dbHandler.createRecord(data);
                        }
                        appConfigIdSet.remove(data.getPosConfigMapId());
                    }
                    // Example: local ids {3, 7, 9} and a server list holding 3 and 9 leave {7}, so
                    // id 7 is deleted and the audit entry reads "ConfigIds Ids= 7".
                    if(appConfigIdSet.size() >0){
	                    dbHandler.deleteAppConfigMapByIds(TextUtils.join(",", appConfigIdSet));
	                    new DeviceAuditService(context).createDeviceAuditEntry("POS Configs deleted in data sync service. ConfigIds Ids= "+TextUtils.join(",", appConfigIdSet),
	                    		"M","J");
                    }
                }
                // Both caches must be cleared before getSocketIoServerUrl is called again, or the
                // new URL would come from the stale cached map.
                POSAppConfigsUtil.clearPosAppConfigsMap();
                POSOrderConfigUtil.clearPosOrderConfigMap();
                PosServiceManager psm = new PosServiceManager(context);
                String newSocketUrl = POSAppConfigsUtil.getSocketIoServerUrl(context);
                // The socket client is restarted only when the URL changed, compared ignoring
                // case.
                if(!oldSocketUrl.equalsIgnoreCase(newSocketUrl)){
                	psm.startSocketIOClientService("sockUrlChnged");
                }
                // The data-sync alarm is rescheduled after every successful status, whether the
                // configs were seeded or downloaded.
                psm.restartDataSyncServiceAlarm();
                
                // This check runs after the possible restart above, so when remote waiter
                // connections are not allowed the socket service ends up stopped even if it was
                // just restarted.
                if(!POSAppConfigsUtil.isAllowRemoteConnection4Waiter(context)){
                	psm.stopSocketIoService();
                }
                
            }
        } catch(Exception e) {
            // Every exception, including an ApplicationException from the server call, is
            // rewrapped using only its localized message.
            throw new ApplicationException(e.getLocalizedMessage());
        }
	}
	
	/**
	 * Fields are read by position: id, name, description, value, purpose, CO, DI and HD values,
	 * then display sequence. For example, "12~NAME~Desc~Y~P~Y~N~N~3" gives id 12, purpose "P", CO
	 * "Y", DI "N", HD "N" and sequence 3.
	 */
	private POSConfigMapData parseConfigMapData(String[] posConfigFields){
        POSConfigMapData configData = new POSConfigMapData();
        configData.setPosConfigMapId(AppUtil.getIntValAtIndex(posConfigFields, 0));
        configData.setAppConfigName(AppUtil.getValAtIndex(posConfigFields, 1));
        configData.setAppConfigDesc(AppUtil.getValAtIndex(posConfigFields, 2));
        configData.setAppConfigVal(AppUtil.getValAtIndex(posConfigFields, 3));
        configData.setPurpose(AppUtil.getValAtIndex(posConfigFields, 4));
        configData.setConfigValCO(AppUtil.getValAtIndex(posConfigFields, 5));
        configData.setConfigValDI(AppUtil.getValAtIndex(posConfigFields, 6));
        configData.setConfigValHD(AppUtil.getValAtIndex(posConfigFields, 7));
        configData.setDisplaySequence(AppUtil.getIntValAtIndex(posConfigFields, 8));
	    return configData;
	}
	
	
	/**
	 * Sends every locally flagged config row to the cloud, then uses the reply to either store the
	 * server-assigned id or clear the sync flag of each row.
	 */
	public void postPOSConfigChangesToCloud() throws ApplicationException {
	    ArrayList<POSConfigMapData> posConfigList = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().getAllPosConfigs2Sync();
        // A null list means nothing is sent and no request is made.
        if(posConfigList == null){
            return;
        }
        Map<String, String> serverCommReqMap = createRequestObject(RestoAppCache
                .getAppConfig(context));
        // objectId and objectType identify the logged-in person and their user type in the
        // request.
        serverCommReqMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        serverCommReqMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
        StringBuilder posConfigListStr   = new StringBuilder();
        POSConfigMapData data = null;
        // The separator is empty for the first row and "##" after that, so three rows serialize as
        // "a##b##c" with no leading separator.
        String seperator = "";
        for (int i = 0, n = posConfigList.size(); i < n; i++) {
            data = posConfigList.get(i);
            // Each row is written as id~name~description~value~CO~DI~HD~purpose~display sequence.
            posConfigListStr.append(seperator)
                       .append(data.getPosConfigMapId())
                       .append("~")
                       .append(data.getAppConfigName())
                       .append("~")
                       .append(data.getAppConfigDesc())
                       .append("~")
                       .append(data.getAppConfigVal())
                       .append("~")
                       .append(data.getConfigValCO())
                       .append("~")
                       .append(data.getConfigValDI())
                       .append("~")
                       .append(data.getConfigValHD())
                       .append("~")
                       .append(data.getPurpose())
                       .append("~")
                       .append(data.getDisplaySequence());
                       seperator = "##";
        }
        serverCommReqMap.put("posConfigList", posConfigListStr.toString());
 
        try {
            ResponseVO responseVO = processServerRequestInSyncMode(
                    serverCommReqMap,
                    "a1082",
                    "s2277");
            RowVO r1 = null;
            if (responseVO != null && responseVO.getTable() != null
                    && responseVO.getTable().size() > 0) {
                r1 = responseVO.getTable().get(0);
            }
            if(r1 != null && "Y".equalsIgnoreCase(r1.get("status"))){
                // The returned ids are matched to rows by position, so the order of appConfigIds
                // must follow the order of posConfigList.
                String[] configIds = r1.get("appConfigIds").split("~");
                POSConfigMapDBHandler posConfigMapDBHandler = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler();
                
                for (int i = 0, n =posConfigList.size() ; i < n ; i++) {
                    POSConfigMapData posConfig = posConfigList.get(i);
                    // A row with id zero or less has no server id yet and gets the one at the same
                    // index. For example, rows with ids [0, 5, 0] and "41~5~42" give the first row
                    // 41, only clear the flag on the second, and give the third 42.
                    if(posConfig.getPosConfigMapId() <= 0){
                    	posConfigMapDBHandler.updateServerAppConfigId(posConfig.getAppId(), AppUtil.getIntValAtIndex(configIds, i));
                    } else {
                    	posConfigMapDBHandler.markSyncFlagOff(posConfig.getAppId());
                    }
                } 
            }
            
        } catch(ApplicationException ae) {
            throw ae;
        }
	}

	/**
	 * Inserts the thirteen default order configs, all with purpose "P" and their own CO, DI and HD
	 * flags. Each id returned by createRecord is collected so that one markSyncFlagON call flags
	 * them all for upload.
	 */
	private void createDefaultOrderConfig_IfNotExistsOnCloud() {
	    Set<Long> insertedCofigIds = new HashSet<Long>();
        POSConfigMapDBHandler posConfigMapDBHandler = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler();
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(1, "ORD_CONFIG_REQ_PHNO", AndroidAppUtil.getString(context, R.string.lblOrdConfig_ReqNoAtStartOrd),"","P", "Y", "N", "N")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(2, "ORD_CONFIG_SEND_VAL_MSG", AndroidAppUtil.getString(context, R.string.lblOrdConfig_SendValMsg), "", "P", "Y", "Y", "Y")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(3, "ORD_CONFIG_PRINT_CUSTNAME_RCPT", AndroidAppUtil.getString(context, R.string.lblOrdConfig_PrintCustNameInRcpt), "", "P", "Y", "Y", "Y")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(4, "ORD_CONFIG_PRINT_TIP_RCPT", AndroidAppUtil.getString(context, R.string.lblOrdConfig_PrintTipInRcpt), "", "P", "N", "N", "N")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(5, "ORD_CONFIG_SHOW_APPLY_TIP", AndroidAppUtil.getString(context, R.string.lblOrdConfig_ShowApplyTip4ClosingOrd), "", "P", "Y", "Y", "Y")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(6, "ORD_CONFIG_SHOW_APPLY_LP", AndroidAppUtil.getString(context, R.string.lblOrdConfig_ShowApplyLP4ClosingOrd), "", "P", "Y", "Y", "Y")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(7, "ORD_CONFIG_SHOW_APPLY_Coupon", AndroidAppUtil.getString(context, R.string.lblOrdConfig_ShowApplyCoupon4ClosingOrd), "", "P", "Y", "Y", "Y")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(8, "ORD_CONFIG_SEND_SMS_AFTER_CLOSE_ORDER", AndroidAppUtil.getString(context, R.string.lblOrdConfig_SendSms2TrackRewardInCloseOrd), "", "P", "Y", "Y", "Y")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(9, "ORD_CONFIG_SHOW_ORDNOTES_TAG_RCPT", AndroidAppUtil.getString(context, R.string.lblOrdConfig_ShowOrdNotesTagInCustRcpt), "", "P", "Y", "Y", "Y")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(10, "ORD_CONFIG_SHOW_MODF_OPT_AND_PRICE", AndroidAppUtil.getString(context, R.string.lblOrdConfig_ShowModOptionsAndPrice), "", "P", "Y", "Y", "Y")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(11, "ORD_CONFIG_PRINT_MODF_QUE_RCPT", AndroidAppUtil.getString(context, R.string.lblOrdConfig_PrintOptQue), "", "P", "Y", "Y", "Y")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(12, "ORD_CONFIG_PRINT_MERCHANT_RCPT", AndroidAppUtil.getString(context, R.string.lblOrdConfig_PrintMerchantMsg), "", "P", "N", "N", "N")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(13, "ORD_CONFIG_PRINT_MODF_QUE_CUST_RCPT", AndroidAppUtil.getString(context, R.string.lblOrdConfig_PrintOptQueCustReceipt), "N", "P", "N", "N", "N")));

        posConfigMapDBHandler.markSyncFlagON(TextUtils.join(",", insertedCofigIds));
    }
	
	/**
	 * Inserts the default app configs with purpose "C" and flags them for sync. Rows 24 and 25 are
	 * inserted without adding their ids to the set, so they stay local and are never flagged for
	 * upload.
	 */
	private void createDefaultPOSAppConfig_IfNotExistsOnCloud() {
	    Set<Long> insertedCofigIds = new HashSet<Long>();
        POSConfigMapDBHandler posConfigMapDBHandler = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler();
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(1, "APP_CONFIG_NEWORDNOTIF_RINGTONE", AndroidAppUtil.getString(context, R.string.lblAppConfig_NewOrdNotifRingtone),"","C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(2, "APP_CONFIG_FONTSIZE_ORD_CART", AndroidAppUtil.getString(context, R.string.lbAppConfig_FontOrderCart), "20", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(3, "APP_CONFIG_SCREEN_ORIENTATION", AndroidAppUtil.getString(context, R.string.lblScreenOrientation), AndroidAppUtil.getString(context, R.string.lblOrientationAuto), "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(4, "APP_CONFIG_CAMERA_SETTING", AndroidAppUtil.getString(context, R.string.lblChangeCameraSetting), AndroidAppUtil.getString(context, R.string.lblCameraBack), "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(5, "APP_CONFIG_CATERING_ORD_FEATURE", AndroidAppUtil.getString(context, R.string.lblFeatureCatering), "Y", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(6, "APP_CONFIG_GIFTCARD_FEATURE", AndroidAppUtil.getString(context, R.string.lblGiftCardFeature), "Y", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(7, "APP_CONFIG_APPLYTAX_ON_GC_IN_ORDER", AndroidAppUtil.getString(context, R.string.lblApplyTaxOnBuyGC), "N", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(8, "APP_CONFIG_PRINT_INVOICE", AndroidAppUtil.getString(context, R.string.lblPrintInvoice), "Y", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(9, "APP_CONFIG_PRINT_KITCHEN_RCPT", AndroidAppUtil.getString(context, R.string.lblPrintKitchenRcpt), "Y", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(10, "APP_CONFIG_CUSTOMER_FEATURE", AndroidAppUtil.getString(context, R.string.lblCustomerFeature), "N", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(11, "APP_CONFIG_PRINT_PDF_RCPT", AndroidAppUtil.getString(context, R.string.lblPrintRcpt2pdf), "N", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(12, "APP_CONFIG_SEND_PRINT_RCPT_EMAIL", AndroidAppUtil.getString(context, R.string.lblEmailRcpt), "Y", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(13, "APP_CONFIG_NEW_ORD_SYNC_DELAY", AndroidAppUtil.getString(context, R.string.lblNewOrderSyncDelayFlag), "N", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(14, "APP_CONFIG_APP_TEST_MODE", AndroidAppUtil.getString(context, R.string.lblTestMode), "N", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(15, "APP_CONFIG_ALLOW_CLOSE_ORD_WITHOUT_TIP", AndroidAppUtil.getString(context, R.string.lblAllowCloseOrderWithoutTip), "N", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(16, "APP_CONFIG_QUICK_ADD_MENU_FEATURE", AndroidAppUtil.getString(context, R.string.lblQuickMenuAddFeature), "N", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(17, "APP_CONFIG_SHOW_ALL_MENU_BUTTON", AndroidAppUtil.getString(context, R.string.lblShowAllMenuBtnInMenu), "N", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(18, "APP_CONFIG_SHOW_OTHER_CAT_GROUP", AndroidAppUtil.getString(context, R.string.lblShowOtherCategoryGroup), "Y", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(19, "APP_CONFIG_SHOW_TABLE_CAPACITY", AndroidAppUtil.getString(context, R.string.lblShowTableCapacity), "N", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(20, "APP_CONFIG_SHOW_NEW_MENU_SCREEN", AndroidAppUtil.getString(context, R.string.lblShowNewMenuScreen), "Y", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(21, "APP_CONFIG_SHOW_WATERMARK", AndroidAppUtil.getString(context, R.string.lblShowWatermarkonScreen), "N", "C")));
	    // The sync frequency default is written as text from the default-interval constant, since
	    // config values are stored as strings.
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(22, "APP_CONFIG_DATA_SYNC_FREQ_IN_MIN", AndroidAppUtil.getString(context, R.string.lblDataSyncServiceFreqInMin), String.valueOf(DATA_UPDATES_SYNC_SERVICE_DEFAULT_IntervalInMin), "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(23, "APP_CONFIG_RUN_BACKGROUNDTASK_PARALLEL", AndroidAppUtil.getString(context, R.string.lblRunBackTaskParallelly), "Y", "C")));
	    posConfigMapDBHandler.createRecord(new POSConfigMapData(24, "APP_CONFIG_DONOT_PUSH_PRINTER_CONFIG_2_CLOUD", AndroidAppUtil.getString(context, R.string.lblDntPushPrtConfig2Cloud), "N", "C")); //Local only, not marked for sync
	    posConfigMapDBHandler.createRecord(new POSConfigMapData(25, "APP_CONFIG_DONOT_DOWNLOAD_PRINTER_CONFIG_FRM_CLOUD", AndroidAppUtil.getString(context, R.string.lblDntDownloadPrtConfigFrmCloud), "N", "C")); //Local only, not marked for sync
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(26, "APP_CONFIG_PRINTER_TIMEOUT_IN_SEC", AndroidAppUtil.getString(context, R.string.lblPrinterConnTimeout), String.valueOf(PRINTER_CONNECTION_DEFAULT_TimeoutInSeconds), "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(27, "APP_CONFIG_INVENTORY_MODULE", AndroidAppUtil.getString(context, R.string.lblInventoryFeature), "N", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(28, "APP_CONFIG_ALLOW_BILLING_TO_WAITER", AndroidAppUtil.getString(context, R.string.lblAllowBilling4Waiter), "N", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(29, "APP_CONFIG_BC_SCANNER_4_INVENTORY", AndroidAppUtil.getString(context, R.string.lblBarcodeScanner4Inventory), "N", "C")));
	    // The service-call ringer repeat count defaults to 2, stored as the string "2".
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(30, "APP_CONFIG_SERVICE_CALL_RINGER_REPEAT_COUNT", AndroidAppUtil.getString(context, R.string.lblServiceCallRingerRepeatCount), String.valueOf(2), "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(31, "POS_APP_CONFIG_CUST_FAC_TABLET", AndroidAppUtil.getString(context, R.string.lblCustFacingTabletFeature), "N", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(32, "POS_APP_CONFIG_ENABLE_TLS_EMAIL", AndroidAppUtil.getString(context, R.string.lblEnableTLS4Email), "N", "C")));
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(33, "POS_CONFIG_ONLINE_ORD_AUTO_KITCHEN_PRINT", AndroidAppUtil.getString(context, R.string.lblAutoKitchenPrint4OnlineOrder), "N", "C")));

	    // The ringer volume default is stored as the string "100".
	    insertedCofigIds.add(posConfigMapDBHandler.createRecord(new POSConfigMapData(34, "POS_APP_CONFIG_RINGER_VOLUME", AndroidAppUtil.getString(context, R.string.lbAppConfig_RingerVolume), "100", "C")));
        
	    // The collected ids are joined with commas into the single string form that markSyncFlagON
	    // takes.
	    posConfigMapDBHandler.markSyncFlagON(TextUtils.join(",", insertedCofigIds));
    }
	
	/**
	 * Creates one tip config row with purpose "T", whose value is a comma-separated list of four
	 * tip values (15, 18, 25 and 30), then flags its id for sync.
	 */
	private void createDefaultPOSTipConfig_IfNotExistsOnCloud() {
        POSConfigMapDBHandler posConfigMapDBHandler = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler();
        long tipConfigId = posConfigMapDBHandler.createRecord(new POSConfigMapData(1, "APP_TIP_CONFIG", AndroidAppUtil.getString(context, R.string.lblTipConfig), "15,18,25,30", "T"));
        posConfigMapDBHandler.markSyncFlagON(String.valueOf(tipConfigId));
    }	
	
	/**
	 * Builds the waiter-mode defaults in memory only, without touching the database. It holds five
	 * of the app configs, with ringer volume at position 5 rather than 34 as in the full seed.
	 */
	public ArrayList<POSConfigMapData> getDefaultPOSAppConfig_ForWaiter() {
	    ArrayList<POSConfigMapData> l = new ArrayList<POSConfigMapData>();
	    l.add(new POSConfigMapData(1, "APP_CONFIG_NEWORDNOTIF_RINGTONE", AndroidAppUtil.getString(context, R.string.lblAppConfig_NewOrdNotifRingtone),"","C"));
	    l.add(new POSConfigMapData(2, "APP_CONFIG_FONTSIZE_ORD_CART", AndroidAppUtil.getString(context, R.string.lbAppConfig_FontOrderCart), "20", "C"));
	    l.add(new POSConfigMapData(3, "APP_CONFIG_SCREEN_ORIENTATION", AndroidAppUtil.getString(context, R.string.lblScreenOrientation), AndroidAppUtil.getString(context, R.string.lblOrientationAuto), "C"));
	    l.add(new POSConfigMapData(4, "APP_CONFIG_CAMERA_SETTING", AndroidAppUtil.getString(context, R.string.lblChangeCameraSetting), AndroidAppUtil.getString(context, R.string.lblCameraBack), "C"));
	    l.add(new POSConfigMapData(5, "POS_APP_CONFIG_RINGER_VOLUME", AndroidAppUtil.getString(context, R.string.lbAppConfig_RingerVolume), "100", "C"));
	    return l;
	}
	
	
	/**
	 * Creates the two local-only printer configs, 24 and 25, only when the handler returns a null
	 * or empty map. As in the full seed, they are not flagged for sync.
	 */
	public void createLocalAppConfig4Printer_IfNotExists(){
		POSConfigMapDBHandler posConfigMapDBHandler = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler();
		Map<String,POSConfigMapData> map = posConfigMapDBHandler.getLocalAppConfig4Printer();
	    if(map == null || map.size()<= 0){
		    posConfigMapDBHandler.createRecord(new POSConfigMapData(24, "APP_CONFIG_DONOT_PUSH_PRINTER_CONFIG_2_CLOUD", AndroidAppUtil.getString(context, R.string.lblDntPushPrtConfig2Cloud), "N", "C")); 
		    posConfigMapDBHandler.createRecord(new POSConfigMapData(25, "APP_CONFIG_DONOT_DOWNLOAD_PRINTER_CONFIG_FRM_CLOUD", AndroidAppUtil.getString(context, R.string.lblDntDownloadPrtConfigFrmCloud), "N", "C"));
	    }
	}

	/**
	 * Returns the handler's map of the local printer configs unchanged;
	 * createLocalAppConfig4Printer_IfNotExists uses the same lookup to decide whether to insert
	 * them.
	 */
	public Map<String,POSConfigMapData> getLocalAppConfig4Printer(){
		return DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().getLocalAppConfig4Printer();
	}
}
