/*
 * Reads application-level POS settings from a key/value map loaded once from the database and
 * turns each entry into the type callers need. Every public getter goes through
 * getInstanceMapAppConfigs, which fills the static cache on first use and reuses it afterwards.
 * clearPosAppConfigsMap drops the cache so that the next getter reloads from the database, which
 * is how changed settings become visible. Most flags are true only for a case-insensitive "Y", so
 * a missing key (null) reads as false. Numeric settings are parsed through AppUtil.parseInt, and
 * some replace non-positive results with defaults from AndroidAppConstants.
 */
package com.elvania.common.util;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;

import java.util.Map;

public class POSAppConfigsUtil  {

    /**
     * Shared cache of every app-level setting, keyed by setting name; null means it was never
     * loaded or was cleared, and the next getter will query the database.
     */
    private static Map<String, String> mapAppConfigs;

    /**
     * Returns the cached map, loading it through the database handler only when the cache is null.
     * The field is copied into a local first, so the reference returned is the one that was
     * checked or loaded, even if clearPosAppConfigsMap runs in between.
     */
    private static Map<String, String> getInstanceMapAppConfigs(Context ctx){
        Map<String, String> map = mapAppConfigs;
        if (map == null){
            map = DatabaseManager.getInstance(ctx).getPOSConfigMapDBHandler().getAppConfigMap();
            mapAppConfigs = map;
        }
        return map;
    }

    /**
     * Call after settings are saved or synced so that later getters read fresh values; nothing is
     * reloaded until the next getter call.
     */
    public static void clearPosAppConfigsMap(){
        mapAppConfigs = null;
    }

    /**
     * Returns the stored value as is, which is null when the key is absent.
     */
    public static String getNewOrderNotifRingtone(Context ctx){

        return getInstanceMapAppConfigs(ctx).get("APP_CONFIG_NEWORDNOTIF_RINGTONE");
    }


    /**
     * The stored text is parsed with AppUtil.parseInt and returned with no default or range check,
     * unlike the sync frequency and printer timeout getters.
     */
    public static int getFontSize4OrderCart(Context ctx){
        String fontStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_FONTSIZE_ORD_CART");
        return AppUtil.parseInt(fontStr);
    }

    /**
     * Chooses an ActivityInfo orientation constant. The tablet check comes first, so on an 18-inch
     * tablet the stored setting is never read and the result is always sensor landscape.
     */
    public static int getScreenOrientation(Context ctx){

        if(AndroidAppUtil.is18InchTablet(ctx))
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

        String screenOrientation = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_SCREEN_ORIENTATION");

        int orientationFlag;
        // The stored value is compared, ignoring case, with the app's own portrait and landscape
        // label strings, so the setting must hold the same text those labels show; for example, a
        // value equal to the portrait label yields SENSOR_PORTRAIT.
        if (ctx.getResources().getString(R.string.lblOrientationPortrait).equalsIgnoreCase(screenOrientation)) {
            orientationFlag = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }else if (ctx.getResources().getString(R.string.lblOrientationLandscape).equalsIgnoreCase(screenOrientation)) {
            orientationFlag = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }else{
            // Any other value, including a missing key, lets the sensor pick among all
            // orientations.
            orientationFlag = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }

        return orientationFlag;
    }



    /**
     * Like the other Y/N flags below, this is true for "Y" or "y" and false for anything else,
     * including "N", an empty value or a missing key.
     */
    public static boolean isCateringOrderFeatureEnabled(Context ctx){
        String isCatFeatueEnabledStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_CATERING_ORD_FEATURE");
        return "Y".equalsIgnoreCase(isCatFeatueEnabledStr);

    }

    public static boolean isGiftCardFeatureEnabled(Context ctx){
        String isGiftCardFeatureEnabledStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_GIFTCARD_FEATURE");
        return "Y".equalsIgnoreCase(isGiftCardFeatureEnabledStr);

    }

    public static boolean isApplyTaxOnBuyGiftInOrder(Context ctx){
        String applyOn = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_APPLYTAX_ON_GC_IN_ORDER");
        return "Y".equalsIgnoreCase(applyOn);

    }

    public static boolean isShowPrintInvoiceButton(Context ctx){
        String printInvoiceFlag = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_PRINT_INVOICE");
        return "Y".equalsIgnoreCase(printInvoiceFlag);

    }

    public static boolean isShowPrintKitchenReceiptButton(Context ctx){
        String printInvoiceFlag = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_PRINT_KITCHEN_RCPT");
        return "Y".equalsIgnoreCase(printInvoiceFlag);

    }




    public static boolean isCustomerFeatureEnabled(Context ctx){
        String isGiftCardFeatureEnabledStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_CUSTOMER_FEATURE");
        return "Y".equalsIgnoreCase(isGiftCardFeatureEnabledStr);

    }



    public static boolean isPdfPrinterEnabled(Context ctx){
        String isPdfPrinterEnabledStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_PRINT_PDF_RCPT");
        return "Y".equalsIgnoreCase(isPdfPrinterEnabledStr);

    }

    /**
     * Returns 0 only when the stored value equals the back-camera label, ignoring case; every
     * other value, including null, gives 1.
     */
    public static int getSelectCameraOption(Context ctx){
        String selectCameraOptionStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_CAMERA_SETTING");
        return (ctx.getResources().getString(R.string.lblCameraBack).equalsIgnoreCase(selectCameraOptionStr))?0:1;
    }

    public static boolean isSendPrintReceiptEmail(Context ctx){
        String isSendPrintRcptEmailStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_SEND_PRINT_RCPT_EMAIL");
        return "Y".equalsIgnoreCase(isSendPrintRcptEmailStr);

    }

    public static boolean isNewOrderSyncDelayEnabled(Context ctx){
        String isNewOrdSyncDelayEnabledStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_NEW_ORD_SYNC_DELAY");
        return "Y".equalsIgnoreCase(isNewOrdSyncDelayEnabledStr);

    }

    public static boolean isAppTestModeEnabled(Context ctx){
        String isAppTestModeEnabledStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_APP_TEST_MODE");
        return "Y".equalsIgnoreCase(isAppTestModeEnabledStr);

    }

    public static boolean isAllowToCloseOrderWithoutTip(Context ctx){
        String isAllowToCloseOrderWithoutTipStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_ALLOW_CLOSE_ORD_WITHOUT_TIP");
        return "Y".equalsIgnoreCase(isAllowToCloseOrderWithoutTipStr);

    }

    public static boolean isShowQuickAddMenuButton(Context ctx){
        String isShowQuickAddMenuButtonStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_QUICK_ADD_MENU_FEATURE");
        return "Y".equalsIgnoreCase(isShowQuickAddMenuButtonStr);

    }

    public static boolean isShowAllMenuButton(Context ctx){
        String isShowAllMenuBtnStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_SHOW_ALL_MENU_BUTTON");
        return "Y".equalsIgnoreCase(isShowAllMenuBtnStr);

    }

    public static boolean isShowOtherCategoryGroupInMenuList(Context ctx){
        String isShowOtherCatModfListInMenuItemStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_SHOW_OTHER_CAT_GROUP");
        return "Y".equalsIgnoreCase(isShowOtherCatModfListInMenuItemStr);

    }

    public static boolean isShowTableCapacityOnTableScreen(Context ctx){
        String isShowTableCapacitiyStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_SHOW_TABLE_CAPACITY");
        return "Y".equalsIgnoreCase(isShowTableCapacitiyStr);
    }

    public static boolean isShowNewMenuScreenUI(Context ctx){
        String isShowNewMenuScreenUIStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_SHOW_NEW_MENU_SCREEN");
        return "Y".equalsIgnoreCase(isShowNewMenuScreenUIStr);
    }

    public static boolean isShowWatermark(Context ctx){
        String isShowWatermark = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_SHOW_WATERMARK");
        return "Y".equalsIgnoreCase(isShowWatermark);
    }


    /**
     * Falls back to the AndroidAppConstants default when the parsed value is zero or negative; for
     * example, "15" gives 15 minutes, while "0" or "-5" give the default.
     */
    public static int getDataSyncServiceRunninngFreqInMin(Context ctx){
        int syncFreqInMin = AppUtil.parseInt(getInstanceMapAppConfigs(ctx).get("APP_CONFIG_DATA_SYNC_FREQ_IN_MIN"));
        return (syncFreqInMin<=0)?AndroidAppConstants.DATA_UPDATES_SYNC_SERVICE_DEFAULT_IntervalInMin:syncFreqInMin;
    }

    public static boolean isRunAsynkTaskParallelly(Context ctx){
        String isRunParallel = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_RUN_BACKGROUNDTASK_PARALLEL");
        return "Y".equalsIgnoreCase(isRunParallel);

    }

    public static boolean isDoNotPushPrinterConfig2CloudFlagEnabled(Context ctx){
        String isDoNotPushPrinterConfig2Cloud = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_DONOT_PUSH_PRINTER_CONFIG_2_CLOUD");
        return "Y".equalsIgnoreCase(isDoNotPushPrinterConfig2Cloud);

    }

    public static boolean isDoNotDownloadPrinterConfigFromCloudFlagEnabled(Context ctx){
        String isDoNotDownloadPrinterConfigFromCloud = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_DONOT_DOWNLOAD_PRINTER_CONFIG_FRM_CLOUD");
        return "Y".equalsIgnoreCase(isDoNotDownloadPrinterConfigFromCloud);

    }


    /**
     * Reads the timeout in seconds, substitutes the default for values of zero or below, then
     * converts to milliseconds; for example, "20" gives 20 * 1000 = 20000.
     */
    public static int getPrinterConnTimeoutInMills(Context ctx){
        int timeoutInSec = AppUtil.parseInt(getInstanceMapAppConfigs(ctx).get("APP_CONFIG_PRINTER_TIMEOUT_IN_SEC"));
        timeoutInSec = (timeoutInSec<=0)?AndroidAppConstants.PRINTER_CONNECTION_DEFAULT_TimeoutInSeconds:timeoutInSec;
        return timeoutInSec*1000;
    }

    public static boolean isInventoryFeatureEnabled(Context ctx){
        String isInventoryFeatureEnabledStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_INVENTORY_MODULE");
        return "Y".equalsIgnoreCase(isInventoryFeatureEnabledStr);
    }

    public static boolean isAllowBillingToWaiter(Context ctx){
        String isAllowBillingToWaiterStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_ALLOW_BILLING_TO_WAITER");
        return "Y".equalsIgnoreCase(isAllowBillingToWaiterStr);
    }


    public static boolean isShowPrintedOrderInClosedOrder(Context ctx){
        String isShowPrintedOrderInClosedOrderStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_SHOW_PRINTED_ORD_IN_CLOSED_ORDER");
        return "Y".equalsIgnoreCase(isShowPrintedOrderInClosedOrderStr);
    }


    public static boolean isBarcodeScanner4Inventory(Context ctx){
        String isBarcodeScanner4InventoryStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_BC_SCANNER_4_INVENTORY");
        return "Y".equalsIgnoreCase(isBarcodeScanner4InventoryStr);
    }


    /**
     * Parsed with no fallback, so callers receive whatever AppUtil.parseInt yields for a missing
     * or non-numeric value.
     */
    public static int getServiceCallRepeatCount(Context ctx){
        return AppUtil.parseInt(getInstanceMapAppConfigs(ctx).get("APP_CONFIG_SERVICE_CALL_RINGER_REPEAT_COUNT"));
    }

    /**
     * This key and the TLS email key use the POS_APP_CONFIG_ prefix rather than APP_CONFIG_, and
     * the lookup matches the key string exactly as written.
     */
    public static boolean isCustFacingTabFeatureEnabled(Context ctx){
        String customerFacingTabFlagStr = getInstanceMapAppConfigs(ctx).get("POS_APP_CONFIG_CUST_FAC_TABLET");
        return "Y".equalsIgnoreCase(customerFacingTabFlagStr);
    }

    public static boolean isTLSEnabled4Email(Context ctx){
        String enableTLSEmailFlagStr = getInstanceMapAppConfigs(ctx).get("POS_APP_CONFIG_ENABLE_TLS_EMAIL");
        return "Y".equalsIgnoreCase(enableTLSEmailFlagStr);
    }

    public static boolean isAutoKitchenPrintEnabled4PosWebOrder(Context ctx){
        String isKitchenPrint4PosWebOrderStr = getInstanceMapAppConfigs(ctx).get("POSWEB_AUTO_KITCHEN_PRINT");
        return "Y".equalsIgnoreCase(isKitchenPrint4PosWebOrderStr);
    }

    /**
     * Remote waiter connections need the setting to be "R"; when a waiter is logged in, the
     * connection type in RestoAppCache's app config must also be "R". For example, a setting of
     * "R" with any other cached type gives false. Any Throwable raised during these lookups is
     * logged, and the method returns false.
     */
    public static boolean isAllowRemoteConnection4Waiter(Context ctx){
        boolean allowRemoteConnectionFlag = false;
        try{
            String connectionTypeStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_WAITER_CONNECTION_TYPE");
            allowRemoteConnectionFlag =  "R".equalsIgnoreCase(connectionTypeStr);

            // This second check can only narrow the result, because it runs only after the first
            // check has already passed.
            if(allowRemoteConnectionFlag && AndroidAppUtil.isWaiterLoggedIn(ctx)){
                allowRemoteConnectionFlag = "R".equalsIgnoreCase(RestoAppCache.getAppConfig(ctx).getConnectionType());
            }


        }catch (Throwable t){
            // Failures are reported through the app log and become false instead of propagating to
            // the caller.
            allowRemoteConnectionFlag = false;
            AppLoggingUtility.logError(ctx, "isAllowRemoteConnection4Waiter: "+t.getMessage());
        }
        return allowRemoteConnectionFlag;
    }

    /**
     * Unlike the waiter check, this reads only the setting and neither consults RestoAppCache nor
     * catches errors.
     */
    public static boolean isAllowRemoteConnection4CustFacingTab(Context ctx){
        String connectionTypeStr = getInstanceMapAppConfigs(ctx).get("APP_CONFIG_CUST_FACING_WAITER_CONNECTION_TYPE");
        return "R".equalsIgnoreCase(connectionTypeStr);
    }

    /**
     * Returns an empty string instead of the stored value whenever AppUtil.isBlankCheckNullStr
     * reports that value blank.
     */
    public static String getSocketIoServerUrl(Context ctx){
        String socketIoServerUrl = getInstanceMapAppConfigs(ctx).get("POS_CONFIG_SOCKETO_SERVER_URL");
        return AppUtil.isBlankCheckNullStr(socketIoServerUrl)?"":socketIoServerUrl;
    }

    public static boolean isDoNotClosePosWebOrderAfterPayment(Context ctx){
        String dontClosePosWebOrder = getInstanceMapAppConfigs(ctx).get("POSWEB_DONOT_CLOSE_ORDER_AFTER_PAYMENT");
        return "Y".equalsIgnoreCase(dontClosePosWebOrder);
    }

    /**
     * Both online-order print getters read the same key: this one accepts "Y" or "C", while
     * isAutoKitchenPrintEnabled4AllOnlineOrder accepts only "Y". So "C" enables auto kitchen
     * printing here but gives false there.
     */
    public static boolean isAutoKitchenPrintEnabled4OnlineOrder(Context ctx){
        String printType = getInstanceMapAppConfigs(ctx).get("POS_CONFIG_ONLINE_ORD_AUTO_KITCHEN_PRINT");
        return "Y".equalsIgnoreCase(printType) || "C".equalsIgnoreCase(printType);
    }

    public static boolean isAutoKitchenPrintEnabled4AllOnlineOrder(Context ctx){
        String printType = getInstanceMapAppConfigs(ctx).get("POS_CONFIG_ONLINE_ORD_AUTO_KITCHEN_PRINT");
        return "Y".equalsIgnoreCase(printType);
    }

    public static boolean isCardSimulationEnabled(Context ctx){
        return "Y".equalsIgnoreCase(getInstanceMapAppConfigs(ctx).get("POS_CONFIG_SIMULATED_CARDSWIPE_ENABLED"));
    }

    /**
     * Returns the raw stored id, which is null when the key is absent.
     */
    public static String getLocationId4Terminal(Context ctx) {
        return getInstanceMapAppConfigs(ctx).get("POS_CONFIG_STRIPE_LOC_ID");
    }

    public static boolean isTerminalPaymentEnabled4OrderManager(Context ctx){
        String isPaybw4OrdMgrnStr = getInstanceMapAppConfigs(ctx).get("POS_APP_CONFIG_CARD_SWIPE4_ORD_MANAGER");
        return "Y".equalsIgnoreCase(isPaybw4OrdMgrnStr);
    }

    public static boolean isShowCategoriesAfterAdd2Order(Context ctx){
            String isShowCatAfterOrdAdd = getInstanceMapAppConfigs(ctx).get("POS_CONFIG_SHOW_CATEGORY_AFTER_ADD_TO_ORDER");
            return "Y".equalsIgnoreCase(isShowCatAfterOrdAdd);
    }

    /**
     * Like the repeat count, the volume is parsed without a default or range check.
     */
    public static int getRingerVolume(Context ctx){
            return AppUtil.parseInt(getInstanceMapAppConfigs(ctx).get("POS_APP_CONFIG_RINGER_VOLUME"));
    }

    public static boolean isAllowToEditGratuity(Context ctx){
            String isEditGratuity = getInstanceMapAppConfigs(ctx).get("POS_APP_CONFIG_ALLOW_TO_EDIT_GRATUITY");
            return "Y".equalsIgnoreCase(isEditGratuity);
    }

    public static boolean isShowPostOrderActionButtons(Context ctx){
        String isShowPostOrdActionBtnStr = getInstanceMapAppConfigs(ctx).get("POS_CONFIG_SHOW_POST_ORDER_ACT_BTN");
        return "Y".equalsIgnoreCase(isShowPostOrdActionBtnStr);
    }

    public static boolean isSendLogcatFile(Context ctx){
        String isSendLogcatFileStr = getInstanceMapAppConfigs(ctx).get("POS_CONFIG_SEND_LOGCAT_FILE");
        return "Y".equalsIgnoreCase(isSendLogcatFileStr);
    }




}
