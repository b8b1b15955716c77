/*
 * Handles user sessions against the cloud server: login, logout, push-key sync, OTP requests,
 * feedback and reviews, IP and card-reader serial sync, and the local wipe done at logout. Each
 * server call builds a string map and sends it through the inherited
 * processServerRequestInSyncMode with two action codes. The map holds either ids from the cached
 * app state or the fields createRequestObject builds from the cached config. Replies are read from
 * the first row of the returned table, where "Y" in a result or status field means success.
 * authenticateUser parses tilde-separated records into AppConfigData, stores it and then downloads
 * menus, tables, staff and configs in a fixed order, while clearAllUserData4Logout deletes that
 * local data again. The shared state is RestoAppCache config and state, the local database and one
 * SharedPreferences entry that authenticateUsingOTP compares against a 15-minute window.
 */
package com.elvania.pos.common.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.client.service.LocalUserService;
import com.elvania.pos.client.ui.UserReviewsActivity;
import com.elvania.pos.common.and.AndroidServiceManager;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.OrderSplitUtil;
import com.elvania.pos.common.util.PrinterMonitorUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.AppConfigData;
import com.elvania.pos.common.vo.AppStateData;
import com.elvania.pos.common.vo.ContactData;
import com.elvania.pos.common.vo.FeedbackData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.PersonData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RestaurantDeploymentData;
import com.elvania.pos.common.vo.RestaurantTableData;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;
import com.elvania.pos.common.vo.WaiterData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Service bound to the Context handed to the superclass; the methods use that inherited context
 * for cache, database, preferences and server calls.
 */
public class UserService extends ServerCommunicationService {

    public UserService(Context context) {
        super(context);
    }

    /**
     * Sends the credentials, the device ANDROID_ID, the device IP and the optional push key, and
     * returns the server's "result" string, which is null when the reply table is empty. Only a
     * "Y" result with a non-empty row triggers the local work: rebuilding and saving
     * AppConfigData, then running the whole initial download while posting progress messages to
     * the caller's task. Any other result is returned unchanged and touches no local data.
     */
    public String authenticateUser(String loginId, String pwd, RestoCommonTask task, String gcmAppRegId) throws ApplicationException {

        AppStateData appStateData = RestoAppCache.getAppState(context);
        AppConfigData appConfigData = RestoAppCache.getAppConfig(context);


        // The Android secure-settings id identifies this device to the server as deviceUID.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        Map<String, String> reqMap = new HashMap<String, String>();
        // The ids come from the cached app state, the restaurant the device has selected, because
        // this request does not go through createRequestObject.
        reqMap.put("organizationId", String.valueOf(appStateData.getOrganizationId()));
        reqMap.put("facilityId", String.valueOf(appStateData.getFacilityId()));
        reqMap.put("restaurantId", String.valueOf(appStateData.getSelectedRestoId()));

        reqMap.put("loginId", loginId);
        reqMap.put("password", pwd);
        reqMap.put("deviceUID", androidId);
        // A null push key is left out of the map instead of being sent as an empty or "null"
        // value.
        if (gcmAppRegId != null) {
            reqMap.put("appRegKey", gcmAppRegId);
        }
        // activationStatus "Y" goes with the same action code that logoutUser_sync uses with "N".
        reqMap.put("activationStatus", "Y");
        reqMap.put("posServerIp", AndroidAppUtil.getDeviceIpAddress(context));

        // The call is synchronous, so the caller's thread waits here until the server answers or
        // the call throws.
        ResponseVO response = processServerRequestInSyncMode(reqMap, "a1040", "s2056");
        TableVO table = response.getTable();
        RowVO row = null;
        String result = null;

        // With an empty table, result stays null and the method returns null without storing
        // anything.
        if (!table.isEmpty()) {
            row = table.getRow(0);
            Iterator<String> keys = row.keySet().iterator();
            result = row.get("result");
            // keys.hasNext() only confirms the row has at least one column; success also needs
            // result to equal "Y" exactly, case-sensitive, unlike the case-insensitive checks
            // elsewhere in this class.
            if (keys.hasNext() && "Y".equals(result)) {

                task.showProgress("User Authentication is Successful_2131363822");
                // getRestaurantDeplymentData returns null for a blank deployment record, so
                // restaurantId below is only overridden when that record was present.
                RestaurantDeploymentData restaurantDeplymentData = getRestaurantDeplymentData(row.get("deploymentData"));
                AppService appService = new AppService(context);
                appService.updateAppState4DeploymentData(restaurantDeplymentData);

                // The new config is built from scratch from the tilde-separated "record" column,
                // so values from any earlier login are replaced rather than merged.
                appConfigData = getAppConfig(row.get("record"));
                // The login id, password and push key are kept in the config that is persisted
                // further down.
                appConfigData.setUserLoginId(loginId);
                appConfigData.setUserLoginPassword(pwd);
                appConfigData.setGcmAppRegId(gcmAppRegId);
                // masterFacId arrives as a string and is converted with AppUtil.parseInt.
                appConfigData.setMasterFacilityId(AppUtil.parseInt(row.get("masterFacId")));
                if (restaurantDeplymentData != null) {
                    appConfigData.setRestaurantId(restaurantDeplymentData.getRestaurantId());
                }
                appConfigData.setEncKey4Auth(row.get("encKey4Auth"));


                // The user type taken from field 0 of the record decides how the tilde-separated
                // "personRecord" is read. OM, WT, RO and RM each use their own field layout. Any
                // other type has no person record read and uses the facility id and name as the
                // person id and name.
                String userType = appConfigData.getUserType();
                if("OM".equals(userType)){
                    String personInfo = row.get("personRecord");
                    String[] personFields = personInfo.split("~");
                    appConfigData.setCurrentLoginPersonId(AndroidAppUtil.getIntValueAtIndex(personFields, 0));
                    appConfigData.setEmailId(AndroidAppUtil.getValueAtIndex(personFields, 1));
                    appConfigData.setUserName(AndroidAppUtil.getValueAtIndex(personFields, 2));
                    appConfigData.setPhoneNumber(AndroidAppUtil.getValueAtIndex(personFields, 3));
                    appConfigData.setTestAccount(AndroidAppUtil.getValueAtIndex(personFields, 4));
                    appConfigData.setCardReaderSerialNo(AndroidAppUtil.getValueAtIndex(personFields, 5));
                    // For an OM login, the POS server IP parsed from field 123 of the config
                    // record is replaced by this device's own current IP.
                    appConfigData.setPosServerIp(AndroidAppUtil.getDeviceIpAddress(context));
                }else if("WT".equals(userType)){
                    String personInfo = row.get("personRecord");
                    String[] personFields = personInfo.split("~");
                    appConfigData.setCurrentLoginPersonId(AndroidAppUtil.getIntValueAtIndex(personFields, 0));
                    appConfigData.setEmailId(AndroidAppUtil.getValueAtIndex(personFields, 1));
                    appConfigData.setUserName(AndroidAppUtil.getValueAtIndex(personFields, 2));
                    appConfigData.setPhoneNumber(AndroidAppUtil.getValueAtIndex(personFields, 3));
                    // The WT layout has the customer-facing tablet flag at field 4, the connection
                    // type at field 5 and the card reader serial at field 6, so it differs from
                    // the OM layout after the phone number.
                    appConfigData.setUseAsCustFacingTablet(AndroidAppUtil.getValueAtIndex(personFields, 4));
                    appConfigData.setConnectionType(AndroidAppUtil.getValueAtIndex(personFields, 5));
                    appConfigData.setCardReaderSerialNo(AndroidAppUtil.getValueAtIndex(personFields, 6));
                }else if("RM".equals(userType)){
                    String personInfo = row.get("personRecord");
                    String[] personFields = personInfo.split("~");
                    int personId = AndroidAppUtil.getIntValueAtIndex(personFields, 0);
                    // For RM the first field doubles as the restaurant id, which overrides both
                    // the selected restaurant and the deployment value set earlier.
                    appConfigData.setRestaurantId(personId);
                    appConfigData.setCurrentLoginPersonId(personId);
                    appConfigData.setEmailId(AndroidAppUtil.getValueAtIndex(personFields, 1));
                    appConfigData.setUserName(AndroidAppUtil.getValueAtIndex(personFields, 2));
                    appConfigData.setPhoneNumber(AndroidAppUtil.getValueAtIndex(personFields, 3));
                }else if("RO".equals(userType)){
                    String personInfo = row.get("personRecord");
                    String[] personFields = personInfo.split("~");
                    appConfigData.setCurrentLoginPersonId(AndroidAppUtil.getIntValueAtIndex(personFields, 0));
                    appConfigData.setEmailId(AndroidAppUtil.getValueAtIndex(personFields, 1));
                    appConfigData.setUserName(AndroidAppUtil.getValueAtIndex(personFields, 2));
                    appConfigData.setPhoneNumber(AndroidAppUtil.getValueAtIndex(personFields, 3));
                    // The two RO permission flags are read with AppUtil.getValAtIndex instead of
                    // the AndroidAppUtil accessor used for the other fields.
                    appConfigData.setAllowConfig4RestOwner(AppUtil.getValAtIndex(personFields, 4));
                    appConfigData.setAllowSetup4RestOwner(AppUtil.getValAtIndex(personFields, 5));
                }else{
                    // Fallback for any other user type: the facility id and name from the config
                    // record stand in as the logged-in person.
                    appConfigData.setCurrentLoginPersonId(appConfigData.getFacilityId());
                    appConfigData.setUserName(appConfigData.getFacilityName());
                }

                appConfigData.setRestMgrLgnId(row.get("restMgrLgnId"));
                appConfigData.setRestMgrPwd(row.get("restMgrPwd"));
                // SMTP settings are read only when the column is not blank, in the order
                // host~port~id~password. When the column is blank, the config keeps no SMTP values
                // because it was built fresh above.
                if(AppUtil.isNotBlank(row.get("emailConfigs"))){
                    String[] emailConfigs = row.get("emailConfigs").split("~");
                    appConfigData.setSmtpEmailHost(AppUtil.getValAtIndex(emailConfigs, 0));
                    appConfigData.setSmtpEmailPort(AppUtil.getValAtIndex(emailConfigs, 1));
                    appConfigData.setSmtpEmailId(AppUtil.getValAtIndex(emailConfigs, 2));
                    appConfigData.setSmtpEmailPwd(AppUtil.getValAtIndex(emailConfigs, 3));
                }


                // The config is written once all its fields are set and before any of the
                // downloads below start.
                DatabaseManager databaseManager = DatabaseManager.getInstance(context);
                databaseManager.getAppConfigDBHandler().createAppConfig(appConfigData);

                // When no push key was supplied, the token sync alarm is started through
                // PosServiceManager instead.
                if(AndroidAppUtil.isBlank(gcmAppRegId)){
                    PosServiceManager posServiceManager = new PosServiceManager(context);
                    posServiceManager.startSyncFcmTokenServiceAlarm();
                }

                AppService appService4Disp = new AppService(context);
                // Display order counters are seeded from the server's last values, and the reset
                // time is stamped with the current time.
                appService4Disp.updateLastNormalDispOrderId(AppUtil.parseInt(row.get("posNormalDisplayOrderId")));
                appService4Disp.updateLastCateringDispOrderId(AppUtil.parseInt(row.get("posCateringDisplayOrderId")));
                appService4Disp.updateDispOrderIdResetTime(System.currentTimeMillis());

                // Menu data is downloaded in this order: categories, items (called with 0), item
                // options, loyalty setup, delivery address config and special instructions.
                task.showProgress("Syncing Restaurant Menu_2131364007");
                MenuCategoryService menusCatService = new MenuCategoryService(context);
                menusCatService.getMenuCategoryList_sync();

                MenuItemService menuItemService = new MenuItemService(context);
                menuItemService.getMenuItemList_sync(0);

                MenuItemOptionService menuItemOptionService = new MenuItemOptionService(context);
                menuItemOptionService.getMenuItemOptionList_sync();

                LoyaltyPointService loyaltyPointService = new LoyaltyPointService(context);
                loyaltyPointService.getLoyaltiPointSetUpData_sync();

                DelAddressConfigService delAddrAreaService = new DelAddressConfigService(context);
                delAddrAreaService.getDelAddrConfigList_sync();

                SpecialInstructionService specInstService = new SpecialInstructionService(context);
                specInstService.downloadSpecialInstuctions4Order();


                // Tables are downloaded first, then waiters, then order managers.
                task.showProgress("Syncing Restaurant Tables_2131364009");
                RestaurantTableService restaurantTableService = new RestaurantTableService(context);
                restaurantTableService.getRestaurantTableList_sync();

                WaiterService waiterService = new WaiterService(context);
                waiterService.getWaiterList_sync();

                OrderManagerService orderManagerService = new OrderManagerService(context);
                orderManagerService.getOrderManagerList_sync();


                // The printer list is downloaded only when the login is not a waiter login.
                if(!AndroidAppUtil.isWaiterLoggedIn(context)){
                    PrinterService printerService = new PrinterService(context);
                    printerService.downloadPrinterListFromServer();
                }

                POSConfigMapService posConfigMapService = new POSConfigMapService(context);
                posConfigMapService.downloadPosConfigsFromCloud();

                // The socket client starts only for a waiter whose POS configs allow remote
                // connection, and it is passed an empty string. This check runs after the POS
                // config download above.
                if(AndroidAppUtil.isWaiterLoggedIn(context) && POSAppConfigsUtil.isAllowRemoteConnection4Waiter(context)){
                    PosServiceManager serviceManager = new PosServiceManager(context);
                    serviceManager.startSocketIOClientService("");
                }

                KeyValueRefService keyValueRefService = new KeyValueRefService(context);
                keyValueRefService.downloadKeyValRefData();


                // This inventory check also runs after the POS configs have been downloaded above.
                if(POSAppConfigsUtil.isInventoryFeatureEnabled(context)){
                    InventoryService inventoryService = new InventoryService(context);
                    inventoryService.downloadUnCosumedInventories();
                }

                // Background services are started only after all the downloads above have been
                // called.
                AndroidServiceManager serviceManager = new AndroidServiceManager(context);
                serviceManager.startAllServices();

                new AppService(context).clearCurrentWaterMarkImgCache();

                // The owner list and communication configs are not fetched separately; they are
                // saved from columns of the same login row.
                RestaurantOwnerService restaurantOwnerService = new RestaurantOwnerService(context);
                restaurantOwnerService.saveRestOwnerList(row.get("restOwnerListResp"));

                CommunicationConfigService commConfigService = new CommunicationConfigService(context);
                commConfigService.saveCommunicationConfigList(row.get("communicationConfigs"));

                // For waiter logins, the login status is also recorded as "Y" through
                // LocalUserService.
                if(AndroidAppUtil.isWaiterLoggedIn(context)){
                    LocalUserService localUserService = new LocalUserService(context);
                    localUserService.updateUserLoginStatus_sync("Y");
                }

                task.showProgress("Syncing Done_2131364006");
            }
        }

        // Returns the raw server result in every case: null for an empty table, "Y" after the full
        // setup, or whatever other value the server sent.
        return result;
    }

    /**
     * Tells the server this person is inactive, sending activationStatus "N" with the cached
     * person id and user type. Returns true only when the first row's status is "Y", ignoring
     * case, and false for an empty table. It does not clear local data; clearAllUserData4Logout
     * does that separately.
     */
    public boolean logoutUser_sync() throws ApplicationException {
        Map<String, String> reqMap = createRequestObject(RestoAppCache.getAppConfig(context));
        reqMap.put("activationStatus", "N");
        reqMap.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        reqMap.put("userType", RestoAppCache.getAppConfig(context).getUserType());
        ResponseVO response = processServerRequestInSyncMode(reqMap, "a1040", "s1003");
        TableVO table = response.getTable();
        RowVO row = null;
        String result = null;

        if (!table.isEmpty()) {
            row = table.getRow(0);
            result = row.get("status");
            return "Y".equalsIgnoreCase(result);
        }

        return false;
    }

    /**
     * Sends the given push key for the current person and user type. Like logout, it returns true
     * only for a case-insensitive "Y" status and false when the table is empty.
     */
    public boolean syncGCMKeyWithServer(String gcmAppId) throws ApplicationException {
        Map<String, String> reqMap = createRequestObject(RestoAppCache.getAppConfig(context));
        reqMap.put("gcmKey", gcmAppId);
        reqMap.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        reqMap.put("userType", RestoAppCache.getAppConfig(context).getUserType());
        ResponseVO response = processServerRequestInSyncMode(reqMap, "a1040", "s2006");
        TableVO table = response.getTable();
        RowVO row = null;
        String result = null;

        if (!table.isEmpty()) {
            row = table.getRow(0);
            result = row.get("status");
            return "Y".equalsIgnoreCase(result);
        }

        return false;
    }

    /**
     * Builds a screen title from the order's table and the waiter name; orderData must be non-null
     * because its table id is always read. For WT users the name comes from the current waiter in
     * app state, falling back to the config user name. Both present gives "T5 (Dine In)/Sam", only
     * the name gives "Sam", only the table gives "T5 (Dine In)", and neither gives "". Other user
     * types get only the table part, or "".
     */
    public String getTitle4Waiter(String orderType, OrderData orderData){
        String userType = RestoAppCache.getAppConfig(context).getUserType();
        if("WT".equals(userType)){
            String waiterName = RestoAppCache.getAppState(context).getCurrentWaiterName();
            if(AndroidAppUtil.isBlank(waiterName)){
                waiterName = RestoAppCache.getAppConfig(context).getUserName();
            }

            RestaurantTableService tableService = new RestaurantTableService(context);
            RestaurantTableData table = tableService.getRestaurantTableInfo(orderData.getRestaurantTableId());
            if(AndroidAppUtil.isBlank(waiterName) && table == null){
                return "";
            }else if(!AndroidAppUtil.isBlank(waiterName) && table != null){
                // The " (orderType)" suffix is added only when orderType is not blank, so a blank
                // order type gives "T5/Sam".
                return table.getTableNo() + ((!AppUtil.isBlank(orderType))?" (" + orderType + ")" : "") + "/" + waiterName;
            }else if(!AndroidAppUtil.isBlank(waiterName)){
                return waiterName;
            }else if(table != null){
                return table.getTableNo()  + ((!AppUtil.isBlank(orderType))?" (" + orderType + ")"  : "");
            }
        }else{
            RestaurantTableService tableService = new RestaurantTableService(context);
            RestaurantTableData table = tableService.getRestaurantTableInfo(orderData.getRestaurantTableId());
            if(table != null){
                return  table.getTableNo() + ((!AppUtil.isBlank(orderType))?" (" + orderType + ")"  : "");
            }
        }

        return "";
    }

    /**
     * Returns a name only for WT users: the current waiter from app state, otherwise the config
     * user name. Every other case returns "".
     */
    public String getWaiterName(){
        AppConfigData appConfig = RestoAppCache.getAppConfig(context);

        if("WT".equals(appConfig.getUserType())){
            String waiterName = RestoAppCache.getAppState(context).getCurrentWaiterName();
            if(AndroidAppUtil.isBlank(waiterName)){
                waiterName = appConfig.getUserName();
            }
            if(!AndroidAppUtil.isBlank(waiterName)){
                return waiterName;
            }
        }

        return "";
    }

    /**
     * Unlike getWaiterName, this applies to any user type and never returns blank. It tries the
     * current waiter name, then the config user name, then "ID - " plus the person id, for example
     * "ID - 42".
     */
    public String getCurrentUserName(){
        String waiterName = RestoAppCache.getAppState(context).getCurrentWaiterName();
        if(AndroidAppUtil.isBlank(waiterName)){
            waiterName = RestoAppCache.getAppConfig(context).getUserName();
        }

        if(AndroidAppUtil.isBlank(waiterName)){
            waiterName = "ID - " + RestoAppCache.getAppConfig(context).getCurrentLoginPersonId();
        }

        return waiterName;
    }

    public String getTableName(int tableId){
        RestaurantTableService tableService = new RestaurantTableService(context);
        return tableService.getTableName(tableId);
    }

    /**
     * Sends a mobile number with the selected restaurant's ids from app state. The result defaults
     * to "N", so an empty table gives false, and only an exact "Y" gives true.
     */
    public boolean sendRequestToDownloadApp(String mobileNo) throws ApplicationException{

        AppStateData appStateData = RestoAppCache.getAppState(context);

        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("organizationId", String.valueOf(appStateData.getOrganizationId()));
        reqMap.put("facilityId", String.valueOf(appStateData.getFacilityId()));
        reqMap.put("restaurantId", String.valueOf(appStateData.getSelectedRestoId()));
        reqMap.put("mobileNo", mobileNo);
        ResponseVO response = processServerRequestInSyncMode(reqMap, "a1002", "s1243");
        TableVO table = response.getTable();
        String result = "N";
        if (!table.isEmpty()) {
            RowVO row = table.getRow(0);
            result = row.get("result");
        }

        return "Y".equals(result)?true:false;
    }

    public boolean sendFeedbackToServer(String feedback) throws ApplicationException{

        AppStateData appStateData = RestoAppCache.getAppState(context);
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("organizationId", String.valueOf(appStateData.getOrganizationId()));
        reqMap.put("facilityId", String.valueOf(appStateData.getFacilityId()));
        reqMap.put("restaurantId", String.valueOf(appStateData.getSelectedRestoId()));
        reqMap.put("userId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        // The sender label joins the facility name, user type and user name, for example
        // "Restaurant - Cafe, UserType - WT, UserName - Sam".
        reqMap.put("fullName", "Restaurant - " + RestoAppCache.getAppConfig(context).getFacilityName()
                + ", UserType - " + RestoAppCache.getAppConfig(context).getUserType()
                + ", UserName - " + RestoAppCache.getAppConfig(context).getUserName());

        //replace '&' and single quotes in the feedback text
        feedback = feedback.replace("&", "and");
        // For example, "Tom's & fries" is sent as "Tom s and fries".
        feedback = feedback.replace("'", " ");

        // createdTime is the device clock in epoch milliseconds, not a server time.
        reqMap.put("createdTime", String.valueOf(new Date().getTime()));
        reqMap.put("feedback", feedback);

        ResponseVO response = processServerRequestInSyncMode(reqMap, "a1052", "s2132");
        TableVO table = response.getTable();
        String result = "N";
        if (!table.isEmpty()) {
            RowVO row = table.getRow(0);
            result = row.get("status");
        }

        // true only when the first row's status is exactly "Y"; an empty table keeps the "N"
        // default.
        return "Y".equals(result)?true:false;
    }

    /**
     * Returns the server's result string as it is, or "N" when the table is empty, so callers must
     * interpret values other than "Y" themselves.
     */
    public String registerNewUser(String mobileNo, String name, String emailId, String userSource) throws ApplicationException {
        Map<String, String> reqMap = createRequestObject(RestoAppCache.getAppConfig(context));
        reqMap.put("mobile", mobileNo);
        reqMap.put("name", name);
        reqMap.put("emailId", emailId);
        reqMap.put("userSource", userSource);
        ResponseVO response = processServerRequestInSyncMode(reqMap, "a1040", "s2000");
        TableVO table = response.getTable();
        String result = "N";
        if (!table.isEmpty()) {
            RowVO row = table.getRow(0);
            result = row.get("result");
        }
        return result;
    }

    /**
     * Every column of the first row is treated as one person record "id~firstName~phone~email";
     * the column keys themselves are ignored. Returns null for an empty table and an empty list
     * for a row without columns. The list order follows the row's key iteration order.
     */
    public ArrayList<PersonData> getRegisterUserList() throws ApplicationException {
        Map<String, String> reqMap = createRequestObject(RestoAppCache.getAppConfig(context));
        ResponseVO response = processServerRequestInSyncMode(reqMap, "a1040", "s2164");
        TableVO table = response.getTable();
        ArrayList<PersonData> personList = null;

        if (!table.isEmpty()) {
            RowVO row = table.getRow(0);
            Iterator<String> keys = row.keySet().iterator();

            personList = new ArrayList<PersonData>();
            while(keys.hasNext()){
                String personRec = row.get(keys.next());
                PersonData personData = getPersonObject(personRec.split("~"));
                personList.add(personData);
            }

        }
        return personList;
    }


    private PersonData getPersonObject(String[] data) {
        PersonData obj = new PersonData();
        obj.setPersonId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(data, 0)));
        obj.setFirstName(AndroidAppUtil.getValueAtIndex(data, 1));
        obj.setPhoneNumber(AndroidAppUtil.getValueAtIndex(data, 2));
        obj.setEmailId(AndroidAppUtil.getValueAtIndex(data, 3));
        return obj;
    }

    /**
     * Returns the server's result string for the mobile number, or "N" when the table is empty.
     */
    public String getCustomerPin(String mobileNo) throws ApplicationException {
        Map<String, String> reqMap = createRequestObject(RestoAppCache.getAppConfig(context));
        reqMap.put("mobile", mobileNo);
        ResponseVO response = processServerRequestInSyncMode(reqMap, "a1060", "s2172");
        TableVO table = response.getTable();
        String result = "N";
        if (!table.isEmpty()) {
            RowVO row = table.getRow(0);
            result = row.get("result");
        }
        return result;
    }

    /**
     * Reads the waiter map from the local waiter table, passing 0 to the handler.
     */
    public HashMap<Integer, String> getWaiterMap(){
        return DatabaseManager.getInstance(context).getWaiterListDBHandler().getWaiterMap(0);
    }

    /**
     * The order-manager names are added into the map returned for waiters. When both share a key,
     * the order-manager entry wins because putAll overwrites it.
     */
    public HashMap<String, String> getOMWaiterNameMap(){
        HashMap<String, String> userMap = DatabaseManager.getInstance(context).getWaiterListDBHandler().getWaiterNameMap();

        HashMap<String, String> omUserMap = DatabaseManager.getInstance(context).getOrderManagerListDBHandler().getOMNameMap();

        userMap.putAll(omUserMap);
        return userMap;
    }


    /**
     * Reports this order manager's IP to the cloud, preferring the device's current IP and falling
     * back to the stored POS server IP. The request is made only for an order-manager login on a
     * non-test account in the POS app; in every other case the sync flag is simply turned off.
     * Server errors are logged and not thrown, even though the signature declares
     * ApplicationException.
     */
    public void syncPosServerIp2Cloud() throws ApplicationException {
        Map<String, String> reqMap = createRequestObject(RestoAppCache.getAppConfig(context));
        reqMap.put("omId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        String ip = AndroidAppUtil.getDeviceIpAddress(context);
        if(!AppUtil.isNotBlank(ip)){
            ip = RestoAppCache.getAppConfig(context).getPosServerIp();
        }
        reqMap.put("posServerIp", ip);

        if(AndroidAppUtil.isOrderManagerLoggedIn(context) &&
            !"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getTestAccount()) && AndroidAppUtil.isPOSApp()){
            try {
                ResponseVO response = processServerRequestInSyncMode(reqMap, "a1040", "s2179");
                TableVO table = response.getTable();

                if (!table.isEmpty()) {
                    RowVO row = table.getRow(0);
                    // Only a "Y" result clears the sync flag; an empty table or any other result
                    // leaves it set.
                    if("Y".equalsIgnoreCase(row.get("result"))){
                        AppService appService = new AppService(context);
                        appService.markSyncFlagOFF4POSServerIP();
                    }
                }
            }catch (Throwable th){
                AppLoggingUtility.logError(context, " syncPosServerIp2Cloud : " + th.getMessage());
            }
        }else{
            //mark it as done
            AppService appService = new AppService(context);
            appService.markSyncFlagOFF4POSServerIP();
        }
    }

    /**
     * Reports the current user's IP for any user type, falling back to the IP saved in app state.
     * When both are blank, a device audit entry is written and nothing is sent. Every error,
     * including one while building the request, is caught and logged, so the method never throws.
     */
    public void syncMyIpAddress2Cloud(){
        try {
            Map<String, String> reqMap = createRequestObject(RestoAppCache.getAppConfig(context));
            reqMap.put("usrObjId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
            reqMap.put("usrObjType", String.valueOf(RestoAppCache.getAppConfig(context).getUserType()));
            String ip = AndroidAppUtil.getDeviceIpAddress(context);
            if(!AppUtil.isNotBlank(ip)){
                ip = RestoAppCache.getAppState(context).getMyCurrentIpAddress();
            }

            if(AppUtil.isBlank(ip)){
                DeviceAuditService daService = new DeviceAuditService(context);
                daService.createDeviceAuditEntry("IP syncing skipped because ip address is blank", "M", "P");
                return;
            }

            reqMap.put("ipAddress", ip);

            try {
                ResponseVO response = processServerRequestInSyncMode(reqMap, "a1040", "s2569");
                TableVO table = response.getTable();

                if (!table.isEmpty()) {
                    RowVO row = table.getRow(0);
                    // A "Y" reply clears the same POS server IP sync flag that
                    // syncPosServerIp2Cloud uses.
                    if("Y".equalsIgnoreCase(row.get("result"))){
                        AppService appService = new AppService(context);
                        appService.markSyncFlagOFF4POSServerIP();
                    }
                }
            }catch (Throwable th){
                AppLoggingUtility.logError(context, " syncPosServerIp2Cloud : " + th.getMessage());
            }
        }catch (Throwable th){
            AppLoggingUtility.logError(context, " syncPosServerIp2Cloud : " + th.getMessage());
        }
    }

    /**
     * Asks the server about the parent object's IP, using the parent object id and type from
     * config. Returns true only for a "Y" result, which also clears the IP sync flag. Any failure
     * is logged and rethrown as ApplicationException carrying only the original message.
     */
    public boolean requestIpAddress() throws ApplicationException {
        Map<String, String> reqMap = createRequestObject(RestoAppCache.getAppConfig(context));
        reqMap.put("usrObjId", String.valueOf(RestoAppCache.getAppConfig(context).getParentObjId()));
        reqMap.put("usrObjType", String.valueOf(RestoAppCache.getAppConfig(context).getParentObjType()));

        try {
            ResponseVO response = processServerRequestInSyncMode(reqMap, "a1040", "s2570");
            TableVO table = response.getTable();
            if (!table.isEmpty()) {
                RowVO row = table.getRow(0);
                if("Y".equalsIgnoreCase(row.get("result"))){
                    AppService appService = new AppService(context);
                    appService.markSyncFlagOFF4POSServerIP();
                    return true;
                }else{
                    return false;
                }
            }else{
                return false;
            }

        }catch (Throwable th){
            AppLoggingUtility.logError(context, " syncPosServerIp2Cloud : " + th.getMessage());
            throw new ApplicationException(th.getMessage());
        }

    }


    /**
     * Parses a tilde-separated deployment record by position into twelve fields and returns null
     * when the record is blank. For example, "1~2~3~tag~9~..." gives organization 1, facility 2,
     * deployment 3, business tag "tag" and restaurant 9.
     */
    public RestaurantDeploymentData getRestaurantDeplymentData(String deplymentDataRec){
        if(AppUtil.isBlank(deplymentDataRec)){
            return null;
        }

        String[] data = deplymentDataRec.split("~");
        RestaurantDeploymentData rdd = new RestaurantDeploymentData();
        rdd.setOrganizationId(AndroidAppUtil.getIntValueAtIndex(data, 0));
        rdd.setFacilityId(AndroidAppUtil.getIntValueAtIndex(data, 1));
        rdd.setDeploymentId(AndroidAppUtil.getIntValueAtIndex(data, 2));
        rdd.setBusinessTag(AndroidAppUtil.getValueAtIndex(data, 3));
        rdd.setRestaurantId(AndroidAppUtil.getIntValueAtIndex(data, 4));
        rdd.setRestName(AndroidAppUtil.getValueAtIndex(data, 5));
        rdd.setServerUrl(AndroidAppUtil.getValueAtIndex(data, 6));
        rdd.setCity(AndroidAppUtil.getValueAtIndex(data, 7));
        rdd.setArea(AndroidAppUtil.getValueAtIndex(data, 8));
        rdd.setState(AndroidAppUtil.getValueAtIndex(data, 9));
        rdd.setZipCode(AndroidAppUtil.getValueAtIndex(data, 10));
        rdd.setNotifAppGroup(AndroidAppUtil.getValueAtIndex(data, 11));

        return rdd;
    }

    /**
     * Maps the login "record" by fixed positions after splitting on "~". Field 0 is the user type
     * that authenticateUser branches on. Positions without a setter here, such as 24, 32 to 35 and
     * 43 to 48, are skipped, so renumbering on the server would shift every later field. The
     * restaurant id starts as the selected restaurant from app state.
     */
    private AppConfigData getAppConfig(String fidStr){
        String[] data = fidStr.split("~");

        AppConfigData rdd = new AppConfigData();
        // For example, "OM~15~Cafe~..." gives user type OM, facility id 15 and facility name Cafe.
        String userType = AndroidAppUtil.getValueAtIndex(data, 0);
        AppStateData appStateData = RestoAppCache.getAppState(context);
        rdd.setRestaurantId(appStateData.getSelectedRestoId());
        rdd.setUserType(userType);
        rdd.setFacilityId(AndroidAppUtil.getIntValueAtIndex(data, 1));
        rdd.setFacilityName(AndroidAppUtil.getValueAtIndex(data, 2));
        rdd.setFacilityDesc(AndroidAppUtil.getValueAtIndex(data, 3));
        rdd.setOrganizationId(AndroidAppUtil.getIntValueAtIndex(data, 4));
        rdd.setTip(AndroidAppUtil.getValueAtIndex(data, 5));
        // Numeric fields use typed accessors: tax here is a float, while tip above stays a string.
        rdd.setTax(AndroidAppUtil.getFloatValueAtIndex(data, 6));
        rdd.setTimeZone(AndroidAppUtil.getValueAtIndex(data, 7));
        rdd.setDateFormat(AndroidAppUtil.getValueAtIndex(data, 8));
        // The currency string at field 9 goes through getCurrnencyType before it is stored.
        rdd.setCurrencyType(getCurrnencyType(AndroidAppUtil.getValueAtIndex(data, 9)));
        rdd.setDebugMode(AndroidAppUtil.getValueAtIndex(data, 10));
        rdd.setOrderDeliveryTime(AndroidAppUtil.getIntValueAtIndex(data, 11));
        rdd.setShowMenuImges(AndroidAppUtil.getValueAtIndex(data, 12));
        rdd.setMinimumDelAmount(AndroidAppUtil.getFloatValueAtIndex(data, 13));
        rdd.setDeliveryCharges(AndroidAppUtil.getFloatValueAtIndex(data, 14));
        rdd.setFeatureOrder(AndroidAppUtil.getValueAtIndex(data, 15));
        rdd.setFeatureCoupon(AndroidAppUtil.getValueAtIndex(data, 16));
        rdd.setFeatureFundRaiser(AndroidAppUtil.getValueAtIndex(data, 17));
        rdd.setFeatureLoyaltyPoint(AndroidAppUtil.getValueAtIndex(data, 18));
        rdd.setCateringSupport(AndroidAppUtil.getValueAtIndex(data, 19));
        rdd.setUrlOfflineSupport(AndroidAppUtil.getValueAtIndex(data, 20));
        rdd.setDeliveryOptnDineIn(AndroidAppUtil.getValueAtIndex(data, 21));
        rdd.setDeliveryOptnCarryOut(AndroidAppUtil.getValueAtIndex(data, 22));
        rdd.setDeliveryOptnDelivery(AndroidAppUtil.getValueAtIndex(data, 23));
        rdd.setFeatureCommunication(AndroidAppUtil.getValueAtIndex(data, 25));
        // The technical-properties modified time is parsed as a long, from the string accessor.
        rdd.setLastModifiedTime4TechProp(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(data, 26)));
        rdd.setOrderPickupTime(AndroidAppUtil.getIntValueAtIndex(data, 27));
        rdd.setOrderDineInTime(AndroidAppUtil.getIntValueAtIndex(data, 28));
        rdd.setMaxTipAmt(AndroidAppUtil.getFloatValueAtIndex(data, 29));
        rdd.setFeatureOrderNotes(AndroidAppUtil.getValueAtIndex(data, 30));
        rdd.setFeatureOrderComment(AndroidAppUtil.getValueAtIndex(data, 31));
        rdd.setCurrentAppVersion(AndroidAppUtil.getValueAtIndex(data, 36));
        rdd.setAppMarketURL(AndroidAppUtil.getValueAtIndex(data, 37));
        rdd.setAllowCouponAndLoyaltyPoint(AndroidAppUtil.getValueAtIndex(data, 38));
        rdd.setFeaturePaymentGateway(AndroidAppUtil.getValueAtIndex(data, 39));
        rdd.setPaymentConfig(AndroidAppUtil.getValueAtIndex(data, 40));
        rdd.setPublishableKey(AndroidAppUtil.getValueAtIndex(data, 41));
        rdd.setFeatureBuffet(AndroidAppUtil.getValueAtIndex(data, 42));

        // Fields 49 to 53 hold the Wi-Fi feature flag, SSID, password, security mode and mode, in
        // that order.
        rdd.setFeatureWifi(AndroidAppUtil.getValueAtIndex(data, 49));
        rdd.setWifiSSID(AndroidAppUtil.getValueAtIndex(data, 50));
        rdd.setWifiPassword(AndroidAppUtil.getValueAtIndex(data, 51));
        rdd.setWifiSecurityMode(AndroidAppUtil.getValueAtIndex(data, 52));
        rdd.setWifiMode(AndroidAppUtil.getValueAtIndex(data, 53));
        rdd.setPaymentProcessor(AndroidAppUtil.getValueAtIndex(data, 54));
        rdd.setThirdPartyDelURL(AndroidAppUtil.getValueAtIndex(data, 55));
        rdd.setDefaultVegNonveg(AndroidAppUtil.getValueAtIndex(data, 56));
        rdd.setVegNonvegIndicator(AndroidAppUtil.getValueAtIndex(data, 57));
        rdd.setCardConvFees(AndroidAppUtil.getValueAtIndex(data, 58));
        rdd.setTestMode(AndroidAppUtil.getValueAtIndex(data, 59));
        rdd.setFacebookPageURL(AndroidAppUtil.getValueAtIndex(data, 60));
        rdd.setFaxPrintSupport(AndroidAppUtil.getValueAtIndex(data, 61));

        rdd.setFeatureWaiter(AndroidAppUtil.getValueAtIndex(data, 77));
        rdd.setFeatureTableOrders(AndroidAppUtil.getValueAtIndex(data, 78));

        rdd.setWaiterAppPrintConfig(AndroidAppUtil.getValueAtIndex(data, 80));

        rdd.setPayOptForDineIn(AndroidAppUtil.getValueAtIndex(data, 81));
        rdd.setPayOptForCarryOut(AndroidAppUtil.getValueAtIndex(data, 82));
        rdd.setPayOptForDelivery(AndroidAppUtil.getValueAtIndex(data, 83));
        rdd.setSuspendOrders(AndroidAppUtil.getValueAtIndex(data, 84));
        rdd.setSuspendOrderReasons(AndroidAppUtil.getValueAtIndex(data, 85));
        rdd.setDeliveryDistUnit(AndroidAppUtil.getValueAtIndex(data, 86));

        rdd.setReceiptTopText(AndroidAppUtil.getValueAtIndex(data, 89));
        rdd.setReceiptBottomText(AndroidAppUtil.getValueAtIndex(data, 90));

        rdd.setAllowSpecialMenu(AndroidAppUtil.getValueAtIndex(data, 93));
        rdd.setCreditCardReaderFeature(AndroidAppUtil.getValueAtIndex(data, 95));
        rdd.setAdminPaymentMode(AndroidAppUtil.getValueAtIndex(data, 96));
        rdd.setSettlementMode(AndroidAppUtil.getValueAtIndex(data, 97));
        rdd.setFeatureGiftcard(AndroidAppUtil.getValueAtIndex(data, 98));
        rdd.setFeatureCredit(AndroidAppUtil.getValueAtIndex(data, 100));
        rdd.setAdhocPaymentPublishableKey(AndroidAppUtil.getValueAtIndex(data, 108));
        rdd.setAdhocPaymentProcessor(AndroidAppUtil.getValueAtIndex(data, 109));
        rdd.setShowMenuCatInReceipt(AndroidAppUtil.getValueAtIndex(data, 113));
        rdd.setFeatureReviews(AndroidAppUtil.getValueAtIndex(data, 119));
        // For OM logins, authenticateUser later overwrites this stored POS server IP with the
        // device's own IP.
        rdd.setPosServerIp(AndroidAppUtil.getValueAtIndex(data, 123));
        rdd.setDailyDispPosOrderIdReset(AndroidAppUtil.getValueAtIndex(data, 124));
        rdd.setDailyDispPosCateringOrderIdReset(AndroidAppUtil.getValueAtIndex(data, 125));
        rdd.setDailyPosOrderStartId(AndroidAppUtil.getIntValueAtIndex(data, 126));
        rdd.setDailyPosCatOrderStartId(AndroidAppUtil.getIntValueAtIndex(data, 127));
        // From field 131 onward the AppUtil accessors are used instead of the AndroidAppUtil ones;
        // both read by position.
        rdd.setAdminPaymentPublishableKey(AppUtil.getValAtIndex(data, 131));
        rdd.setAdminPaymentProcessor(AppUtil.getValAtIndex(data, 132));
        rdd.setBusinessType(AppUtil.getValAtIndex(data, 134));
        rdd.setEarnLoyaltyPoints4CatOrder(AppUtil.getValAtIndex(data, 135));
        rdd.setFeatureVoucher(AppUtil.getValAtIndex(data, 136));
        rdd.setFeatureAdmRawInventory(AppUtil.getValAtIndex(data, 137));
        rdd.setFeatureAdmProducedInventory(AppUtil.getValAtIndex(data, 138));
        // CGST, SGST and service tax at fields 139 to 141 are parsed as floats.
        rdd.setCgst(AppUtil.getFloatValAtIndex(data, 139));
        rdd.setSgst(AppUtil.getFloatValAtIndex(data, 140));
        rdd.setServiceTax(AppUtil.getFloatValAtIndex(data, 141));

        rdd.setGcmServerKey(AppUtil.getValAtIndex(data, 146));
        rdd.setFeaturePOSWebFlow(AppUtil.getValAtIndex(data, 148));
        rdd.setTipLabelName(AppUtil.getValAtIndex(data, 149));
        rdd.setDeliveryDoneBy(AppUtil.getValAtIndex(data, 151));
        rdd.setCustomerServiceCharge(AppUtil.getValAtIndex(data, 153));
        rdd.setMinDelAmtWithCharge(AppUtil.getFloatValAtIndex(data, 154));
        rdd.setUnderDelValCharge(AppUtil.getFloatValAtIndex(data, 155));
        rdd.setTipGoesToDineIn(AppUtil.getValAtIndex(data, 156));
        rdd.setTipGoesToCarryOut(AppUtil.getValAtIndex(data, 157));
        rdd.setTipGoesToDelivery(AppUtil.getValAtIndex(data, 158));
        rdd.setLoyaltyPointDiscountFrom(AppUtil.getValAtIndex(data, 159));
        rdd.setShowAllReceiptComponent(AppUtil.getValAtIndex(data, 160));
        rdd.setCouponDiscountFrom(AppUtil.getValAtIndex(data, 161));
        // The delivery time in minutes and the minimum number of people for gratuity are read as
        // ints; the gratuity amount stays a string.
        rdd.setDeliveryTimeInMin(AppUtil.getIntValAtIndex(data, 162));
        rdd.setPreDiscountTaxCalculation(AppUtil.getValAtIndex(data, 163));
        rdd.setRequestDeliveryFeature(AppUtil.getValAtIndex(data, 169));
        rdd.setFaxSupport(AppUtil.getValAtIndex(data, 170));
        rdd.setMinPeopleGratuity(AppUtil.getIntValAtIndex(data, 171));
        rdd.setGratuityAmount(AppUtil.getValAtIndex(data, 172));
        rdd.setGratuityApplicability(AppUtil.getValAtIndex(data, 173));
        rdd.setShowExternalOrders(AppUtil.getValAtIndex(data, 174));

        return rdd;
    }

    /**
     * Wipes local data after logout without contacting the server. Services and the ringtone are
     * stopped first, then notification 0 is removed, and orders, SMS logs and customers are
     * deleted. After that, split data and printer locks are cleared, the app-state counters are
     * zeroed, and the cached database tables are emptied.
     */
    public void clearAllUserData4Logout(){
        AndroidServiceManager serviceManager = new AndroidServiceManager(context);
        serviceManager.stopAllServices();
        serviceManager.ringtoneService_stop();

        // Only notification id 0 is removed here; other notification ids are not touched.
        int notificationId = 0;
        AndroidAppUtil.removeNotification(context, notificationId);

        OrderService orderService = new OrderService(context);
        orderService.deleteAllOrders();

        SMSLogsService smsLogsService = new SMSLogsService(context);
        smsLogsService.deleteSMSLogs();

        CustomerService customerService = new CustomerService(context);
        customerService.deleteCustDb();

        OrderSplitUtil.clearAllSplitData(context);

        PrinterMonitorUtil.clearPrinterLocks();


        AppService appService = new AppService(context);
        appService.resetAppStateInDB();
        appService.deleteTechProp();
        // The current OIP id is reset to 0 with a null second argument.
        appService.changeCurrentOIPId(0, null);
        appService.setLastOrderTime(0);
        appService.setLastSeenCustomerOrderId(0);
        appService.setLastOrderId(0);
        appService.savePaypalHereToken("");
        appService.updateDispOrderIdResetTime(0);
        appService.updateLastPollingTime(0);
        // Zeroing this timestamp makes authenticateUsingOTP demand an OTP again for the next user,
        // unless that user is a restaurant owner.
        setLastAuthenticationTime4SaleReport(0);

        // Deletes staff, change tracking, table history, printers, tables, areas, POS configs,
        // stations, menus, instructions, comments, inventory, owners, key-value data, coupons,
        // aliases and unsynced logs from the local database.
        DatabaseManager dbManager = DatabaseManager.getInstance(context);
        dbManager.getWaiterListDBHandler().deleteWaiterList();
        dbManager.getOrderManagerListDBHandler().deleteOrderManagerList();
        dbManager.getChangeMasterDBHandler().deleteAllData();
        dbManager.getTableHistoryDBHandler().deleteAllHistory();
        dbManager.getPrinterConfigDBHandler().deleteAllPrinters();
        dbManager.getRestaurantTableDBHandler().deleteRestaurantTables();
        dbManager.getRestaurantAreaDBHandler().deleteAllAreas();
        dbManager.getPOSConfigMapDBHandler().deleteAllData();
        dbManager.getRestaurantTableDBHandler().deleteRestaurantTables();
        dbManager.getRestaurantAreaDBHandler().deleteAllAreas();
        dbManager.getStationDBHandler().deleteStationDatabase();
        dbManager.getMenuStationDBHandler().deleteAllMenuStations();
        dbManager.getSpecialInstructionDBHandler().deleteAllRecords();
        dbManager.getOrderCommentDBHandler().deleteAllRecords();
        dbManager.getInventoryDBHandler().deleteAllRecords();
        dbManager.getRestaurantOwnerDBHandler().deleteAllRecords();
        dbManager.getKeyValueRefDBHandler().deleteAllRecords();
        dbManager.getCouponDBHandler().deleteAllRecords();
        dbManager.getMenuItemDBHandler().deleteAllRecords();
        dbManager.getMenuCategoryDBHandler().deleteAllCategories();
        dbManager.getCategoryGroupDBHandler().deleteAllCatGroups();
        dbManager.getMenuItemOptionDBHandler().deleteAllRecords();
        dbManager.getAliasDBHandler().deleteAliasDatabase();
        dbManager.getUnSyncDataLogDBHandler().deleteAllRecords();
    }

    /**
     * Requests an OTP using only the login id and a fixed hash, without the config fields from
     * createRequestObject. On a case-insensitive "Y" it returns [restList, generated OTP, OTP
     * created time]. It returns null when the response, its table or a "Y" result is missing.
     */
    public  String[] generateOtp_sync(String loginId) throws ApplicationException{
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("loginId",  loginId);
        reqMap.put("hash", "gVFhKp26id0");
        ResponseVO response = processServerRequestInSyncMode(reqMap, "a1040", "s2206");
        RowVO row = null;
        if(response != null && response.getTable() != null && response.getTable().size() > 0){
            row = response.getTable().get(0);
        }
        String[] result = new String[]{"", "", ""};
        if(row != null && "Y".equalsIgnoreCase(row.get("result"))){
            result[0] = row.get("restList");
            result[1] = row.get("generatedOTP");
            result[2] = row.get("OTPCreatedTime");
        }else{
            result = null;
        }
        return result;
    }

    public ArrayList<ContactData> getContactList4SendOtp(String communicationType) throws ApplicationException{
        Map<String, String> reqMap = createRequestObject(RestoAppCache.getAppConfig(context));
        reqMap.put("communicationType", communicationType);
        ResponseVO response = processServerRequestInSyncMode(reqMap, "a1034", "s2237");
        RowVO row = null;
        if(response != null && response.getTable() != null && response.getTable().size() > 0){
            row = response.getTable().get(0);
        }

        response.getTable();
        ArrayList<ContactData> contacts = null;

        if(row != null && "Y".equalsIgnoreCase(row.get("status"))){
            String commListStr = row.get("commList");
            String[] commList = commListStr.split("~");
            contacts = new ArrayList<ContactData>();
            for(int index = 0; index < commList.length; index ++){
                ContactData cd = new ContactData();
                String commData = AppUtil.getValAtIndex(commList, index);
                String[] contactInfo = commData.split("##");
                cd.setMobileNo(AppUtil.getValAtIndex(contactInfo, 0));
                cd.setEmailId(AppUtil.getValAtIndex(contactInfo, 1));
                cd.setCommunicationTag(AppUtil.getValAtIndex(contactInfo, 2));
                contacts.add(cd);
            }
        }else{
            contacts = null;
        }

        return contacts;
    }

    /**
     * Asks the server to send an OTP to the contact's mobile and email. Returns [generated OTP,
     * created time] on a case-insensitive "Y" result, or null when there is no row or the result
     * is anything else.
     */
    public  String[] sendOtp4Contact(ContactData cd) throws ApplicationException{
        Map<String, String> reqMap = createRequestObject(RestoAppCache.getAppConfig(context));
        reqMap.put("mobileNo", cd.getMobileNo());
        reqMap.put("emailId", cd.getEmailId());
        ResponseVO response = processServerRequestInSyncMode(reqMap, "a1034", "s2238");
        RowVO row = null;
        if(response != null && response.getTable() != null && response.getTable().size() > 0){
            row = response.getTable().get(0);
        }
        String[] result = new String[]{"", ""};
        if(row != null && "Y".equalsIgnoreCase(row.get("result"))){
            result[0] = row.get("generatedOTP");
            result[1] = row.get("OTPCreatedTime");
        }else{
            result = null;
        }
        return result;
    }

    /**
     * Stores the time in the private "iMenu4u" preferences file; commit writes synchronously
     * before returning.
     */
    public void setLastAuthenticationTime4SaleReport(long bsRequestSentTime){
        String sharedPrefName = "iMenu4u";
        SharedPreferences prefs = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("AuthenticationTime4SaleReport", bsRequestSentTime);
        editor.commit();
    }

    /**
     * Returns 0 when the value was never stored or has been reset at logout.
     */
    public long getLastAuthenticationTime4SaleReport(){
        String sharedPrefName = "iMenu4u";
        SharedPreferences prefs = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return prefs.getLong("AuthenticationTime4SaleReport", 0);
    }

    /**
     * Decides whether an OTP is needed. It is never needed for a restaurant owner. It is always
     * needed when no time is stored (0), and otherwise needed only when more than 15 minutes have
     * passed. For example, a reported difference of 16 minutes returns true, while exactly 15
     * returns false.
     */
    public boolean authenticateUsingOTP(){
        boolean authRequired = false;
        if(AndroidAppUtil.isRestOwnerLoggedIn(context)){
            return authRequired;
        }
        long lastAuthenticationTime4SaleReport = getLastAuthenticationTime4SaleReport();
        if(lastAuthenticationTime4SaleReport == 0){
            authRequired = true;
        }else{
            long current = new Date().getTime();
            double timeDiffInMin = AndroidAppUtil.getTimeDifferenceInMin(current, lastAuthenticationTime4SaleReport);
            if(timeDiffInMin > 15){
                authRequired = true;
            }
        }
        return authRequired;
    }

    /**
     * Loads one page of reviews, sending the restaurant table handler's last-modified time for the
     * configured restaurant, the page number, the page size constant and the rating. A null
     * ratingNo is sent as the text "null" because of String.valueOf. Returns an empty list, never
     * null, when the table is empty.
     */
    public ArrayList<FeedbackData> getUserReviews(int pageNo, String ratingNo) throws ApplicationException {
        Map<String, String> reqMap = createRequestObject(RestoAppCache.getAppConfig(context));
        reqMap.put("lastModifiedTime", String.valueOf(DatabaseManager.getInstance(context).getRestaurantTableDBHandler().getLastModifiedTime(RestoAppCache.getAppConfig(context).getRestaurantId())));
        reqMap.put("pageNo", String.valueOf(pageNo));
        reqMap.put("pageSize", String.valueOf(USER_REVIEWS_PAGE_SIZE));
        reqMap.put("ratingNo", String.valueOf(ratingNo));
        ResponseVO response = processServerRequestInSyncMode(reqMap, "a1052", "s2388");
        TableVO table = response.getTable();
        ArrayList<FeedbackData> fbList  = new ArrayList<FeedbackData>();

        if (!table.isEmpty()) {
            RowVO row = table.getRow(0);

            for(String key : row.keySet()){
                String fdStr = row.get(key);
                // The status column sits in the same row as the review records, so it is skipped
                // case-insensitively before each remaining value is split on "~".
                if("status".equalsIgnoreCase(key)){
                    continue;
                }

                FeedbackData fb = getFeedbackData(fdStr.split("~"));
                fbList.add(fb);
            }
        }
        return fbList;
    }

    /**
     * Maps fourteen positional fields of a review record. For example, field 0 is the feedback id,
     * field 5 the text, fields 6 and 7 are epoch times, and field 11 is the rating kept as a
     * string. The restaurant id is not in the record; it comes from the selected restaurant in app
     * state.
     */
    public FeedbackData getFeedbackData(String[] fbInfo){
        FeedbackData fbData = new FeedbackData();
        fbData.setFeedbackId(AppUtil.getIntValAtIndex(fbInfo, 0));
        fbData.setFullName(AppUtil.getValAtIndex(fbInfo, 1));
        fbData.setEmailId(AppUtil.getValAtIndex(fbInfo, 2));
        fbData.setFbType(AppUtil.getValAtIndex(fbInfo, 3));
        fbData.setFbStatus(AppUtil.getValAtIndex(fbInfo, 4));
        fbData.setFeedback(AppUtil.getValAtIndex(fbInfo, 5));
        fbData.setCreatedTime(AppUtil.getLongValAtIndex(fbInfo, 6));
        fbData.setLastModifiedTime(AppUtil.getLongValAtIndex(fbInfo, 7));
        fbData.setLinkId(AppUtil.getIntValAtIndex(fbInfo, 8));
        fbData.setContactNo(AppUtil.getValAtIndex(fbInfo, 9));
        fbData.setFeedbackReply(AppUtil.getValAtIndex(fbInfo, 10));
        fbData.setRating(AppUtil.getValAtIndex(fbInfo, 11));
        fbData.setEditCount(AppUtil.getIntValAtIndex(fbInfo, 12));
        fbData.setPersonId(AppUtil.getIntValAtIndex(fbInfo, 13));
        fbData.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
        return fbData;
    }

    /**
     * Sends a restaurant reply for a feedback id. On a case-insensitive "Y" status it returns the
     * server's replyStr, and otherwise "". If replyStr were absent, String.valueOf would turn the
     * null into "null".
     */
    public String updateRestoReply(int feedbackId, String replyStr) throws ApplicationException {

        Map<String, String> reqMap = createRequestObject(RestoAppCache.getAppConfig(context));
        reqMap.put("feedbackId",  String.valueOf(feedbackId));
        reqMap.put("feedbackReply", replyStr);
        ResponseVO response = processServerRequestInSyncMode(reqMap, "a1052", "s1206");
        RowVO row = null;
        if(response != null && response.getTable() != null && response.getTable().size() > 0){
            row = response.getTable().get(0);
        }
        if(row != null && "Y".equalsIgnoreCase(row.get("status"))){
            return String.valueOf(row.get("replyStr"));
        }
        return "";
    }

    /**
     * Posts a notification that opens UserReviewsActivity with isFromNotification set to true.
     * REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one. The
     * pending intent uses request code 0 and is immutable.
     */
    public void showNewFeedbackNotification(String message, int notificationId, boolean showStatusBar) {
        Intent resultIntent = new Intent(context, UserReviewsActivity.class);
        resultIntent.putExtra("isFromNotification", true);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        //Create the PendingIntent
        PendingIntent resultPendingIntent =  PendingIntent.getActivity(context, 0, resultIntent,
                PendingIntent.FLAG_IMMUTABLE);
        AndroidAppUtil.generateNotification(context, resultPendingIntent, message, false, notificationId, showStatusBar, null, null);
    }


    /**
     * Sends only the connect code, without the config fields createRequestObject adds. A null
     * return means there was no row or the status was not "Y".
     */
    public String[] getWaiterDetailsByConnectCode(String connectCode) throws ApplicationException {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("connectCode",  connectCode);
        ResponseVO response = processServerRequestInSyncMode(reqMap, "a1040", "s2578");
        RowVO row = null;
        if(response != null && response.getTable() != null && response.getTable().size() > 0){
            row = response.getTable().get(0);
        }
        String[] result = new String[]{"", "", "", "", "", "", "", "", "", ""};
        if(row != null && "Y".equalsIgnoreCase(row.get("status"))){
            return result;
        }else{
            result = null;
        }
        return result;
    }

    /**
     * Syncs card reader serial numbers: first the logged-in order manager's serial when its config
     * flag is "Y", then every waiter the local table marks as pending. Any error is caught and
     * logged, so a failure partway through stops the remaining waiters in this run.
     */
    public void syncReaderSerialNo(){
        try {
            if ("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getSyncFlag4SReadeSerialNo())) {
                syncReaderSerialNo(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId(),
                        "OM", RestoAppCache.getAppConfig(context).getCardReaderSerialNo());
            }

            ArrayList<WaiterData> waiterList4ReaderSerialNoSync = DatabaseManager.getInstance(context).getWaiterListDBHandler().getWaiterList4ReaderSerialNoSync();
            if (waiterList4ReaderSerialNoSync != null && waiterList4ReaderSerialNoSync.size() > 0) {
                for (WaiterData data : waiterList4ReaderSerialNoSync) {
                    syncReaderSerialNo(data.getWaiterId(), "WT", data.getCardReaderSerialNo());
                }
            }
        }catch (Throwable th){
            AppLoggingUtility.logError(context, " syncReaderSerialNo : " + th.getMessage());
        }
    }

    /**
     * Sends one person's serial number. On a "Y" reply it clears the matching pending flag: for OM
     * in the app config, for WT in the waiter table by person id. Other user types, non-"Y"
     * replies and errors leave the flags unchanged, and errors are logged instead of thrown.
     */
    private void syncReaderSerialNo(int personId, String userType, String serialNo){
        try {
            Map<String, String> reqMap = createRequestObject(RestoAppCache.getAppConfig(context));
            reqMap.put("usrObjId", String.valueOf(personId));
            reqMap.put("usrObjType", String.valueOf(userType));
            reqMap.put("serialNo", serialNo);

            try {
                ResponseVO response = processServerRequestInSyncMode(reqMap, "a1040", "s2582");
                TableVO table = response.getTable();

                if (!table.isEmpty()) {
                    RowVO row = table.getRow(0);
                    if("Y".equalsIgnoreCase(row.get("result"))){
                        if("OM".equalsIgnoreCase(userType)) {
                            AppService appService = new AppService(context);
                            appService.markSyncFlag4SReadeSerialNoAsOff();
                        }else if("WT".equalsIgnoreCase(userType)) {
                            DatabaseManager.getInstance(context).getWaiterListDBHandler().markSyncSerialNoFlagAsDone(personId);
                        }

                    }
                }
            }catch (Throwable th){
                AppLoggingUtility.logError(context, " syncReaderSerialNo : " + th.getMessage());
            }
        }catch (Throwable th){
            AppLoggingUtility.logError(context, " syncPosServerIp2Cloud : " + th.getMessage());
        }
    }

    /**
     * Resolves who started an order: "OM", ignoring case, reads the order manager table, and any
     * other type, including null, reads the waiter table.
     */
    public String getOrdStartedByUserName(String userType, int userId){
        if("OM".equalsIgnoreCase(userType)){
            return DatabaseManager.getInstance(context).getOrderManagerListDBHandler().getOrderManagerName(userId);
        }else{
            return DatabaseManager.getInstance(context).getWaiterListDBHandler().getWaiterName(userId);
        }
    }
}
