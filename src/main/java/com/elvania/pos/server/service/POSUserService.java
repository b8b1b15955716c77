/*
 * Handles waiter sign-in and sign-out on the POS side, plus the numeric connect codes that let
 * another device look up a waiter's login key. Login, status change and logout each load the
 * waiter row through WaiterListDBHandler, rewrite its activation fields, save it and send a local
 * broadcast. They also keep a process-wide in-memory set of logged-in ids, keyed "WT~" plus the
 * waiter id. generateConnectCode and authenticateConnectWithCode work as a pair: one stores the
 * login key and builds the code, the other reads the waiter id back out of the code.
 */
package com.elvania.pos.server.service;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.ConnectCodeDBHandler;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.WaiterListDBHandler;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.ConnectCodeService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.AppConfigData;
import com.elvania.pos.common.vo.ConnectCodeData;
import com.elvania.pos.common.vo.DeliveryAddressConfigData;
import com.elvania.pos.common.vo.OrderManagerData;
import com.elvania.pos.common.vo.RestaurantDeploymentData;
import com.elvania.pos.common.vo.WaiterData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

public class POSUserService {

    Context context;
    private static final String CLASS_ID = "POSUserService: ";

    /**
     * Shared by every instance and kept for the life of the process. It is null until the first
     * lookup; after that, the waiter table is not read again for it and all changes happen only in
     * memory through add and remove. Entries look like "WT~12".
     */
    private static Set<String> setLoggedInWaiters;

    /**
     * Lazy load: the first caller fills the cache from the waiter table. Later calls return the
     * same object whatever Context they pass.
     */
    private static Set<String> getLoggedinWaiterSet(Context context){
        if(setLoggedInWaiters == null){
            setLoggedInWaiters = DatabaseManager.getInstance(context).getWaiterListDBHandler().getLoggedInWaiterSet();
        }
        return setLoggedInWaiters;
    }

    public static void addLoggedInWaiter(Context context, String elementId){
        getLoggedinWaiterSet(context).add(elementId);
    }

    public static void removeLoggedInWaiter(Context context, String elementId){
        getLoggedinWaiterSet(context).remove(elementId);
    }

    /**
     * Callers pass the same "WT~" plus id form that login stores, for example "WT~12". The result
     * is true only if a login or a "Y" status change added the id and no logout or other status
     * has removed it since.
     */
    public static boolean checkLoggedInWaiter(Context context, String elementId){
        //Only ids with the WT prefix are tracked; any other id is treated as logged in
        if (!elementId.contains("WT")) return true;
        return getLoggedinWaiterSet(context).contains(elementId);
    }

    public POSUserService(Context context) {
        this.context = context;
    }

    /**
     * Only the first row matched by id and password is used. It is stamped with the device UID,
     * registration code, parent id and type and socket server IP, then saved with activation and
     * sync set to "Y". The waiter is returned with deployment and app config in one response. No
     * match raises ApplicationException.
     */
    public UserConfigResponse authenticateWaiter(String userId, String password, String posDeviceUId, String appRegistrationCode, int deviceID, String deviceType, String webSocketServerIP) throws ApplicationException{
        WaiterListDBHandler waiterListDBHandler = DatabaseManager.getInstance(context).getWaiterListDBHandler();
        ArrayList<WaiterData> waiterDataList = waiterListDBHandler.getWaiterList4Login(userId, password);
        if (waiterDataList.size() > 0) {
            WaiterData data = waiterDataList.get(0);
            data.setDeviceUID(posDeviceUId);
            data.setAppRegistrationCode(appRegistrationCode);
            data.setActivationStatus("Y");
            data.setSyncFlag("Y");
            data.setParentObjId(deviceID);
            data.setParentObjType(deviceType);
            data.setWebSocketServerIP(webSocketServerIP);
            waiterListDBHandler.updateWaiter4Login(data);

            // Only when the parent device type is "WT", in any case, is the device's connect
            // record tied to this waiter id.
            if("WT".equalsIgnoreCase(deviceType)){
                waiterListDBHandler.updateConnectCFWaiterId(deviceID, data.getWaiterId());
            }

            UserConfigResponse configResponse = new UserConfigResponse();
            configResponse.waiterData = data;

            configResponse.deploymentData = new AppService(context).getRestaurantDeploymentData();
            configResponse.appConfigData = DatabaseManager.getInstance(context).getAppConfigDBHandler().getAppConfig();

            Intent actIntent = new Intent();
            actIntent.setAction("wtlgn");
            actIntent.putExtra("waiterId", data.getWaiterId());
            LocalBroadcastManager.getInstance(context).sendBroadcast(actIntent);

            new DeviceAuditService(context).createDeviceAuditEntry("Waiter LoggedIn successfully - " + data.getWaiterName(), "M", 0, "J");
            // Same key format that checkLoggedInWaiter expects, so waiter 12 becomes "WT~12".
            addLoggedInWaiter(context, "WT~" + data.getWaiterId());
            return configResponse;
        } else {
            throw new ApplicationException("APP_EXCEP_VAL01  Login Failed - Invalid Login Id/Password combination. OR User is disabled");
        }
    }

    /**
     * Sets the activation status directly, with no password check, and saves it. The "wtlgn"
     * broadcast goes out for any status. The cache follows the value: "Y" in any case adds the
     * waiter, and every other value, "N" included, removes it. An unknown waiter id throws the
     * same login-failed exception as authenticateWaiter.
     */
    public void updateWaiterLoginStatus(String status, int waiterId) throws ApplicationException{
        WaiterListDBHandler waiterListDBHandler = DatabaseManager.getInstance(context).getWaiterListDBHandler();
        WaiterData data = waiterListDBHandler.getWaiterData(waiterId);
        if (data != null) {
            data.setActivationStatus(status);
            waiterListDBHandler.updateWaiter4Login(data);

            Intent actIntent = new Intent();
            actIntent.setAction("wtlgn");
            actIntent.putExtra("waiterId", data.getWaiterId());
            LocalBroadcastManager.getInstance(context).sendBroadcast(actIntent);

            if ("Y".equalsIgnoreCase(status)) {
                new DeviceAuditService(context).createDeviceAuditEntry("Waiter LoggedIn successfully - " + data.getWaiterName(), "M", 0, "J");
                addLoggedInWaiter(context, "WT~" + data.getWaiterId());
            } else {
                removeLoggedInWaiter(context, "WT~" + data.getWaiterId());
            }
        } else {
            throw new ApplicationException("APP_EXCEP_VAL01  Login Failed - Invalid Login Id/Password combination. OR User is disabled");
        }
    }

    /**
     * Marks the waiter inactive with sync flag "Y", announces it on "wtlgt" and drops "WT~id" from
     * the cache. Unlike the two methods above, an unknown id is not an error: the method returns
     * false and changes nothing.
     */
    public boolean logoutWaiter(int waiterId) throws ApplicationException{
        WaiterListDBHandler waiterListDBHandler = DatabaseManager.getInstance(context).getWaiterListDBHandler();
        WaiterData data = waiterListDBHandler.getWaiterData(waiterId);
        if (data != null) {

            data.setActivationStatus("N");
            data.setSyncFlag("Y");
            waiterListDBHandler.updateWaiter4Login(data);

            Intent actIntent = new Intent();
            actIntent.setAction("wtlgt");
            actIntent.putExtra("waiterId", data.getWaiterId());
            LocalBroadcastManager.getInstance(context).sendBroadcast(actIntent);

            removeLoggedInWaiter(context, "WT~" + waiterId);

            new DeviceAuditService(context).createDeviceAuditEntry("Waiter Logout successfully - " + data.getWaiterName(), "M", 0, "J");
            return true;
        } else {
            return false;
        }
    }

    public ArrayList<DeliveryAddressConfigData> getAllDeliveryAddressConfigList(){
        return DatabaseManager.getInstance(context).getDelAddressConfigDBHandler().getAllDelAddressConfigList();
    }

    public ArrayList<WaiterData> getAllWaiterList(){
        return DatabaseManager.getInstance(context).getWaiterListDBHandler().getAllWaiterList();
    }

    public ArrayList<OrderManagerData> getAllOrderManagerList() {
        return DatabaseManager.getInstance(context).getOrderManagerListDBHandler().getAllOrderManagerList();
    }
    /**
     * Reverses generateConnectCode: the last three characters are the IP suffix and everything
     * before them is the waiter id. For "42105" the id part is "42", so the stored record for
     * waiter 42 supplies the login key. Codes that are blank, shorter than four characters, give
     * an id of zero or less, or have no stored record all fail with the same message.
     */
    public String authenticateConnectWithCode(String strPartnerCode) throws ApplicationException{
        if(AppUtil.isBlankCheckNullStr(strPartnerCode)){
            throw new ApplicationException("APP_EXCEP_VAL01  Invalid Connect Code");
        }
        // At least one id character plus the three suffix characters are required.
        if(strPartnerCode.length() < 4){
            throw new ApplicationException("APP_EXCEP_VAL01  Invalid Connect Code");
        }
        String strId = strPartnerCode.substring(0, strPartnerCode.length() - 3);
        int id = AppUtil.parseInt(strId);
        if(id <= 0){
            throw new ApplicationException("APP_EXCEP_VAL01  Invalid Connect Code");
        }
        ConnectCodeData conData = new ConnectCodeService(context).getConnectCode4Waiter(id);
        if(conData == null){
            throw new ApplicationException("APP_EXCEP_VAL01  Invalid Connect Code");
        }
        return conData.getLoginKey();
    }

    public String generateConnectCode(int waiterId, String loginKey) throws ApplicationException{
        if(waiterId <= 0 || AppUtil.isBlankCheckNullStr(loginKey)){
            throw new ApplicationException("APP_EXCEP_VAL01  Invalid waiter");
        }
        ConnectCodeDBHandler handler = DatabaseManager.getInstance(context).getConnectCodeDBHandler();
        ConnectCodeData conData = handler.getConnectCode4Waiter(waiterId);
        // Creates the connect record when none exists for this waiter and updates it otherwise.
        if(conData == null){
            handler.createRecord(waiterId, loginKey, new Date().getTime());
        }else{
            handler.updateConnectCode(waiterId, loginKey, new Date().getTime());
        }
        String ipAddress = null;
        if(AndroidAppUtil.isWaiterLoggedIn(context)){
            ipAddress = RestoAppCache.getAppConfig(context).getPosServerIp();
        }else{
            ipAddress = AndroidAppUtil.getDeviceIpAddress(context);
        }

        // Without an address no suffix can be made, so the record saved above stays but no code is
        // returned.
        if(AppUtil.isBlankCheckNullStr(ipAddress)){
            throw new ApplicationException("APP_EXCEP_VAL01  Error occurred while generating code. Please try again");
        }
        String[] ids = ipAddress.split("\\.");
        String cnctCdSuffix = AppUtil.getValAtIndex(ids, 3);
        cnctCdSuffix = AndroidAppUtil.padLeftZeros(cnctCdSuffix, 3);
        return waiterId + cnctCdSuffix;
    }

    public boolean updateCSReaderSerialNo4Waiter(int waiterId, String csReaderSerialNo){
        return DatabaseManager.getInstance(context).getWaiterListDBHandler().updateCSReaderSerialNo(waiterId, csReaderSerialNo);
    }

    /**
     * Holder returned by authenticateWaiter, which sets all three fields before returning it.
     */
    public static class UserConfigResponse{
        public WaiterData waiterData;
        public AppConfigData appConfigData;
        public RestaurantDeploymentData deploymentData;
    }

}
