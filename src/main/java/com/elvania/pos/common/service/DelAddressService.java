/*
 * Manages a point-of-sale client's customer delivery addresses. It reads them from the local
 * database, fetches, creates and deletes them on the server through synchronous requests, and
 * decides whether an address qualifies for delivery and at what charge. Server fetches save every
 * returned record locally before handing it back, so local and server copies stay linked by both
 * ids. validateDelAddress works on the order's total and the restaurant's zip-code and distance
 * rules, writing the resulting charge and distance back onto the passed address.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.ui.DelChargeInfoDialogFragment;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.DelAddressConfigDBHandler;
import com.elvania.pos.common.db.DeliveryAddressDBHandler;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.DeliveryAddressConfigData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Relies on the inherited context and on the inherited request builder and synchronous sender for
 * every server call.
 */
public class DelAddressService extends ServerCommunicationService {
    public DelAddressService(Context context) {
        super(context);
    }

    /**
     * Shows the delivery charge info dialog through the activity's support fragment manager, using
     * an empty tag.
     */
    public void showDelChargesInfoDialogFragment(FragmentActivity parentFragmentActivity){
        FragmentManager fm = parentFragmentActivity.getSupportFragmentManager();
        DelChargeInfoDialogFragment delChargeInfoDialogFragment = new DelChargeInfoDialogFragment();
        delChargeInfoDialogFragment.show(fm, "");
    }

    /**
     * Looks up a local address by its server id, passing 0 as the app-side id.
     */
    public DelAddressData getAddressDataByServerId(int deliveryAddressId){
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        DeliveryAddressDBHandler handler = databaseManager.getDeliveryAddressDBHandler();
        return handler.getAddressData(deliveryAddressId,0);
    }

    /**
     * Mirror of the server-id lookup: passes 0 as the server id and the app-side id second.
     */
    public DelAddressData getAddressDataByAppId(int appDeliveryAddressId){
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        DeliveryAddressDBHandler handler = databaseManager.getDeliveryAddressDBHandler();
        return handler.getAddressData(0,appDeliveryAddressId);
    }

    /**
     * Returns null when the address is deliverable, after setting its delivery charge; otherwise
     * returns a message for the user. Zip-code rules are checked first, and distance rules only
     * when no zip rule set a charge or produced a message.
     */
    public String validateDelAddress(DelAddressData delAddressData, int appOrderId){
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        DelAddressConfigDBHandler handler = databaseManager.getDelAddressConfigDBHandler();
        HashMap<String, ArrayList<DeliveryAddressConfigData>> delAddressConfigMap4ZipCode = handler.getDelAddressConfigMap4ZipCode(RestoAppCache.getAppState(context).getSelectedRestoId());
        LinkedHashMap<Float, ArrayList<DeliveryAddressConfigData>> delAddressConfigMap4Distance = handler.getDelAddressConfigMap4Distance
                (RestoAppCache.getAppState(context).getSelectedRestoId());

        // With no rules of either kind, every address is accepted at the flat delivery charge from
        // the app config.
        if(delAddressConfigMap4ZipCode == null && delAddressConfigMap4Distance == null){
            delAddressData.setDelCharges(RestoAppCache.getAppConfig(context).getDeliveryCharges());
            return null;
        }
        String message = null;

        OrderService orderService = new OrderService(context);
        // The order total drives the min/max bands of every rule below.
        OrderData orderData = orderService.getOrderData4AppOrderId(appOrderId);

        boolean isSetDelCharges = false;
        if(delAddressConfigMap4ZipCode != null) {
            // Compares each configured zip code with the address pin; only the first equal key is
            // examined, because the outer break below ends the scan whatever its outcome.
            for (String zipCode : delAddressConfigMap4ZipCode.keySet()) {
                if (zipCode.equals(delAddressData.getAddressPin())) {
                    DeliveryAddressConfigData addressConfigData = null;
                    ArrayList<DeliveryAddressConfigData> dataList = delAddressConfigMap4ZipCode.get(zipCode);
                    for (Iterator<DeliveryAddressConfigData> iterator = dataList.iterator(); iterator.hasNext(); ) {
                        addressConfigData = iterator.next();

                        // A rule applies when it has no bounds (both at or below 0) or when the
                        // total lies in [min, max] inclusive; for example min 20, max 100 and
                        // total 50 applies.
                        if( (addressConfigData.getMinOrderTotal() <= 0 && addressConfigData.getMaxOrderTotal() <= 0)
                                || (orderData.getTotalAmount() >= addressConfigData.getMinOrderTotal() && orderData.getTotalAmount() <= addressConfigData.getMaxOrderTotal())
                                ){
                            float delChargeAmount = addressConfigData.getCharges();
                            // "P" makes the charge a percentage of the total: total 80 and charges
                            // 5 give 80 * (5 / 100) = 4.0. Any other type uses charges as a flat
                            // amount.
                            if("P".equalsIgnoreCase(addressConfigData.getChargesType())){
                                delAddressData.setDelCharges(orderData.getTotalAmount() * (addressConfigData.getCharges()/100));
                            }else{
                                delAddressData.setDelCharges(delChargeAmount);
                            }
                            isSetDelCharges=true;
                            break;
                        }else if(addressConfigData.getMinOrderTotal() > 0 && (orderData.getTotalAmount() < addressConfigData.getMinOrderTotal() )){
                            String currencyType = RestoAppCache.getAppConfig(context).getCurrencyType();
                            message = "Minimum "
                                    + AppUtil.formatWithCurrency(addressConfigData.getMinOrderTotal(), currencyType)
                                    + " order is required to request delivery for this location. Please add "
                                    + AppUtil.formatWithCurrency(addressConfigData.getMinOrderTotal() - orderData.getTotalAmount(), currencyType)
                                    + " to make " + AppUtil.formatWithCurrency(addressConfigData.getMinOrderTotal(), currencyType);
                            break;
                        }else if(addressConfigData.getMaxOrderTotal() > 0 && !iterator.hasNext() && (orderData.getTotalAmount() > addressConfigData.getMaxOrderTotal()) ) {
                            String currencyType = RestoAppCache.getAppConfig(context).getCurrencyType();
                            message = "Maximum "
                                    + AppUtil.formatWithCurrency(addressConfigData.getMaxOrderTotal(), currencyType)
                                    + " order allowed to request delivery for this location.";
                            break;
                        }
                    }
                    // Leaves the zip loop after the matching zip's rules, whether or not one
                    // applied.
                    break;
                }
            }
        }
        // A zip rule set the charge, so the distance rules are not consulted.
        if(isSetDelCharges) return null;//Valid Address

        // A zip-rule message is returned as is by the else branch at the end, without looking at
        // distance.
        if(AndroidAppUtil.isBlank(message)) {
            if (delAddressConfigMap4Distance != null) {
                // Distance is only computed when the address has none stored; a positive stored
                // distance is reused without a new lookup.
                if(delAddressData.getDistanceToRestaurant() <= 0) {
                    //We want to calculate distance on as add need basis
                    String srcAddressText = delAddressData.getAddressLine1() + "," + delAddressData.getAddressCity() + "," + delAddressData.getAddressPin();
                    String dstnAddressText = RestoAppCache.getAppState(context).getRestAddress();
                    double distance = 0;
                    try {
                        String dstnAddressInUTF8 = URLEncoder.encode(dstnAddressText,"UTF-8");
                        String srcAddressInUTF8 = URLEncoder.encode(srcAddressText,"UTF-8");
                        distance = AndroidAppUtil.getDistanceInfoFromGoogle(context, dstnAddressInUTF8, srcAddressInUTF8);
                    }catch (Exception e) {
                        return "Address could not be located.Please make sure to enter correct address.";
                    }

                    delAddressData.setDistanceToRestaurant(distance);
                    // The computed distance is stored on the address in both distance fields.
                    delAddressData.setInvalidDistance(distance);
                }

                // A lookup result of zero or less means the address could not be located.
                if(delAddressData.getDistanceToRestaurant() <= 0) return "Address could not be located.Please make sure to enter correct address.";
                isSetDelCharges = false;
                // Keys are tried in the map's iteration order, and only those at or above the
                // distance are examined. For example, with keys 3, 5 and 10 in that order and
                // distance 4.2, key 3 is skipped and the rules under 5 are tried. If none of them
                // sets a charge or produces a message, the scan moves on to 10.
                for (Float maxDistance : delAddressConfigMap4Distance.keySet()) {
                    if(delAddressData.getDistanceToRestaurant() <= maxDistance){
                        DeliveryAddressConfigData addressConfigData = null;
                        // The rules under one distance key follow the same bounds, percentage and
                        // minimum/maximum logic as the zip rules above.
                        ArrayList<DeliveryAddressConfigData> dataList = delAddressConfigMap4Distance.get(maxDistance);
                        for (Iterator<DeliveryAddressConfigData> iterator = dataList.iterator(); iterator.hasNext(); ) {
                            addressConfigData = iterator.next();

                            if( (addressConfigData.getMinOrderTotal() <= 0 && addressConfigData.getMaxOrderTotal() <= 0)
                                    || (orderData.getTotalAmount() >= addressConfigData.getMinOrderTotal() && orderData.getTotalAmount() <= addressConfigData.getMaxOrderTotal())
                                    ){
                                float delChargeAmount = addressConfigData.getCharges();
                                if("P".equalsIgnoreCase(addressConfigData.getChargesType())){
                                    // Percentage charge, computed from the order total in the same
                                    // way as for zip rules.
                                    delAddressData.setDelCharges(orderData.getTotalAmount() * (addressConfigData.getCharges()/100));;
                                }else{
                                    delAddressData.setDelCharges(delChargeAmount);
                                }
                                isSetDelCharges=true;
                                break;
                            }else if(addressConfigData.getMinOrderTotal() > 0 && (orderData.getTotalAmount() < addressConfigData.getMinOrderTotal() )){
                                String currencyType = RestoAppCache.getAppConfig(context).getCurrencyType();
                                message = "Minimum "
                                        + AppUtil.formatWithCurrency(addressConfigData.getMinOrderTotal(), currencyType)
                                        + " order is required to request delivery for this location. Please add "
                                        + AppUtil.formatWithCurrency(addressConfigData.getMinOrderTotal() - orderData.getTotalAmount(), currencyType)
                                        + " to make " + AppUtil.formatWithCurrency(addressConfigData.getMinOrderTotal(), currencyType);
                                break;
                            }else if(addressConfigData.getMaxOrderTotal() > 0 && !iterator.hasNext() && (orderData.getTotalAmount() > addressConfigData.getMaxOrderTotal())) {
                                String currencyType = RestoAppCache.getAppConfig(context).getCurrencyType();
                                message = "Maximum "
                                        + AppUtil.formatWithCurrency(addressConfigData.getMaxOrderTotal(), currencyType)
                                        + " order allowed to request delivery for this location.";
                                break;
                            }
                        }
                        //Otherwise try the next distance range
                        if(isSetDelCharges || !AndroidAppUtil.isBlank(message)) break;
                    }
                }
                if(isSetDelCharges) return null;

                // No distance key covered the address, or none of the covering keys' rules
                // matched, so a generic refusal is used.
                if(AndroidAppUtil.isBlank(message)){
                    message = "We don't provide delivery for this address.Sorry for inconvenience!!";
                }

                //Make invalid Address for any error
                delAddressData.setDelCharges(0);
                delAddressData.setDistanceToRestaurant(0);

                return message;
            } else {
                // Distance rules are missing and no zip rule matched, so the address is refused by
                // zip code.
                return "We don't provide delivery for this zipcode.Sorry for inconvenience!!";
            }
        }else{
            return message;
        }
    }

    /**
     * Prefers the local list. The server is only asked when nothing is stored locally and a server
     * customer id is known; those results are saved locally by getDelAddressList_Sync. Addresses
     * flagged "Y" for delete sync are dropped from whichever list is returned.
     */
    public ArrayList<DelAddressData> getDelAddressList_appSync(int customerId, int appCustomerId) throws ApplicationException{
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        DeliveryAddressDBHandler handler = databaseManager.getDeliveryAddressDBHandler();
        ArrayList<DelAddressData> del_local_addressList = handler.getAddressList(customerId, appCustomerId);

        ArrayList<DelAddressData> addressList = null;
        if(del_local_addressList.size() > 0 || customerId <= 0){
            //If any address was found locally or there is no customer id, just return the local list
            addressList = del_local_addressList;
        }else{
            addressList = getDelAddressList_Sync(customerId, 0);
        }

        // Removing through the iterator lets entries be dropped while looping without a concurrent
        // modification error.
        for (Iterator<DelAddressData> iterator = addressList.iterator(); iterator.hasNext(); ) {
            DelAddressData addressData = iterator.next();
            if("Y".equalsIgnoreCase(addressData.getSyncFlagDeleteAddress())){
                iterator.remove();
            }
        }
        return addressList;
    }

    /**
     * Sends the customer id, address id and selected restaurant with the request codes "a1008" and
     * "s2028" to the inherited synchronous sender. Each value in the response's first row is one
     * whole address. Each address is saved locally and gets its app-side id from the insert. An
     * empty response table gives an empty list.
     */
    public ArrayList<DelAddressData> getDelAddressList_Sync(int customerId, int deliveryAddressId) throws ApplicationException{
        Map<String, String> requestObj = super.createRequestObject(RestoAppCache.getAppConfig(context));
        requestObj.put("personId", String.valueOf(customerId));
        requestObj.put("deliveryAddressId", String.valueOf(deliveryAddressId));
        requestObj.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        ResponseVO responseVO = super.processServerRequestInSyncMode(requestObj, "a1008", "s2028");

        ArrayList<DelAddressData> addressList = new ArrayList<DelAddressData>();
        DelAddressData address = null;
        TableVO addressTable = responseVO.getTable();
        if(!addressTable.isEmpty()){
            DatabaseManager databaseManager = DatabaseManager.getInstance(context);
            DeliveryAddressDBHandler handler = databaseManager.getDeliveryAddressDBHandler();

            // Only the first row is read, and every key in it is treated as an address record.
            RowVO row = addressTable.getRow(0);
            Set<String> keys = row.keySet();
            for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                String addressRecord = row.get(key);
                // Fields are separated by "~". String.split drops trailing empty fields, so the
                // array can be shorter than the sixteen fields read by getDelAddressObject; the
                // missing indexes are left to getValueAtIndex.
                String[] recordValues = addressRecord.split("~");
                address = getDelAddressObject(recordValues);
                address.setAppAddressId(handler.createAddressRecord(address));
                addressList.add(address);
            }
        }
        return addressList;
    }

    /**
     * Fetches a single address by server id with customer id 0, so the fetched record is also
     * saved locally. Returns the first result, or null when the server sends none.
     */
    public DelAddressData getDelAddressData_Sync(int delAddressId) throws ApplicationException{
        ArrayList<DelAddressData> addressDataList = getDelAddressList_Sync(0, delAddressId);
        if(addressDataList != null && addressDataList.size() > 0){
            return addressDataList.get(0);
        }else{
            return null;
        }
    }

    /**
     * Deletes on the server with request code "s2041". The local record, found by server id with
     * app id 0, is removed only when the response's first row has status "Y"; otherwise false is
     * returned and the local copy stays.
     */
    public boolean deleteDeliveryAddress_sync(int deliveryAddressId) throws ApplicationException{
        Map<String, String> requestObj = super.createRequestObject(RestoAppCache.getAppConfig(context));
        requestObj.put("deliveryAddressId", String.valueOf(deliveryAddressId));

        ResponseVO responseVO = super.processServerRequestInSyncMode(requestObj, "a1008", "s2041");

        RowVO row = null;
        boolean isDeleted = false;
        if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0){
            row = responseVO.getTable().get(0);
        }
        if(row != null){
            if("Y".equalsIgnoreCase(row.get("status"))){
                isDeleted = true;
                DatabaseManager databaseManager = DatabaseManager.getInstance(context);
                DeliveryAddressDBHandler handler = databaseManager.getDeliveryAddressDBHandler();
                handler.deleteDeliveryAddress(deliveryAddressId, 0);
            }
        }
        return isDeleted;
    }

    /**
     * Reads positions in a fixed order that must match the server's record layout: 0 server id, 1
     * person id, 2 to 12 text and phone fields, 13 distance, 14 restaurant id, 15 address type.
     * Inserting or reordering a field shifts every later one.
     */
    private DelAddressData getDelAddressObject(String[] recordValues){
        int index = 0;
        DelAddressData address = new DelAddressData();
        address.setDelAddressId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(recordValues, index++)));
        address.setPersonId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(recordValues, index++)));
        address.setTitle(AndroidAppUtil.getValueAtIndex(recordValues, index++));
        address.setInstructions(AndroidAppUtil.getValueAtIndex(recordValues, index++));
        address.setAddressLine1(AndroidAppUtil.getValueAtIndex(recordValues, index++));
        address.setAddressLine2(AndroidAppUtil.getValueAtIndex(recordValues, index++));
        address.setAddressLine3(AndroidAppUtil.getValueAtIndex(recordValues, index++));
        address.setAddressCity(AndroidAppUtil.getValueAtIndex(recordValues, index++));
        address.setAddressState(AndroidAppUtil.getValueAtIndex(recordValues, index++));
        address.setAddressPin(AndroidAppUtil.getValueAtIndex(recordValues, index++));
        address.setPhone1(AndroidAppUtil.getValueAtIndex(recordValues, index++));
        address.setPhone2(AndroidAppUtil.getValueAtIndex(recordValues, index++));
        address.setOneTimeUse(AndroidAppUtil.getValueAtIndex(recordValues, index++));
        address.setDistanceToRestaurant(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(recordValues, index++)));
        address.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(recordValues, index++)));
        address.setAddressType(AndroidAppUtil.getValueAtIndex(recordValues, index++));
        return address;
    }

    /**
     * Sends every address field with request code "s2044" and returns true when the response
     * status is "Y". Only a new address, with a server id of 0 or less, is written back locally on
     * success; updates to existing addresses leave the local database as it is.
     */
    public boolean createOrUpdateDelieryAddress_sync(DelAddressData addressData)  throws ApplicationException{
        Map<String, String> requestObj = super.createRequestObject(RestoAppCache.getAppConfig(context));
        requestObj.put("customerId", String.valueOf(addressData.getPersonId()));
        requestObj.put("deliveryAddressId", String.valueOf(addressData.getDelAddressId()));
        requestObj.put("Title", addressData.getTitle());
        requestObj.put("Instructions", addressData.getInstructions());
        requestObj.put("AddressLine1", addressData.getAddressLine1());
        requestObj.put("AddressLine2", addressData.getAddressLine2());
        requestObj.put("AddressLine3", addressData.getAddressLine3());
        requestObj.put("City", addressData.getAddressCity());
        requestObj.put("State", addressData.getAddressState());
        requestObj.put("Pin", addressData.getAddressPin());
        requestObj.put("Phone1", addressData.getPhone1());
        requestObj.put("Phone2", addressData.getPhone2());
        requestObj.put("OneTimeUse", addressData.getOneTimeUse());
        requestObj.put("Distance", String.valueOf(addressData.getDistanceToRestaurant()));
        requestObj.put("restaurantId", String.valueOf(addressData.getRestaurantId()));
        requestObj.put("addressType", addressData.getAddressType());
        ResponseVO responseVO = super.processServerRequestInSyncMode(requestObj, "a1008", "s2044");

        RowVO row = null;
        boolean isSuccess = false;
        if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0){
            row = responseVO.getTable().get(0);
        }
        if(row != null){
            if("Y".equalsIgnoreCase(row.get("status"))){
                isSuccess = true;
                // A new address learns its server id from the response. It is then marked synced
                // ("N") and saved, and orders that referred to it by app id are pointed at the
                // server id.
                if(addressData.getDelAddressId() <= 0){
                    addressData.setDelAddressId(AppUtil.parseInt(row.get("deliveryAddressId")));
                    addressData.setSyncFlagSyncAddress("N");
                    DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().updateAddressRecord(addressData);
                    // Must run after the server id is set on addressData, since both ids are read
                    // from it here.
                    DatabaseManager.getInstance(context).getOrderDBHandler().updateDelAddressServerId(addressData.getAppAddressId(), addressData.getDelAddressId());
                }
            }
        }
        return isSuccess;
    }

    /**
     * Sends a tracking entry with the current login person, the selected restaurant, a purpose
     * code and comments using request codes "a1019" and "s2103"; the response is not used.
     */
    public void sync_misctrackerInfo(String comments, String purposeCode)  throws ApplicationException{
        Map<String, String> requestObj = super.createRequestObject(RestoAppCache.getAppConfig(context));
        requestObj.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        requestObj.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        requestObj.put("purposeCode", purposeCode);
        requestObj.put("comments", comments);
        super.processServerRequestInSyncMode(requestObj, "a1019", "s2103");
    }
}
