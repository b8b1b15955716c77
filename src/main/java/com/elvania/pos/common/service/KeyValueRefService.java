/*
 * Reads lists of name/value reference entries from the local store through the key-value-ref
 * database handler, and refreshes that store from the server. Each reader fetches one type code
 * and some reshape the result. Every method gets the handler fresh from DatabaseManager for the
 * service's context, so the methods share no state beyond the database. The two close-order
 * payment methods slice the list that getPaymentOptionsList builds, so they rely on its order.
 * downloadKeyValRefData makes the device copy match the server list: it inserts or updates each
 * row sent and deletes each row whose id the server left out.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.KeyValueRefDBHandler;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.KeyValueRefData;
import com.elvania.pos.common.vo.ResponseVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class KeyValueRefService extends ServerCommunicationService {

	/**
	 * Tag passed to the error logger to mark failures from this service.
	 */
	private static final String CLASS_ID = "KeyValueRefService: ";

	public KeyValueRefService(Context context) {
		super(context);
	}

    //- Fetches key_value_ref details of celeberation type.
    public ArrayList<KeyValueRefData> getCeleberationTypeList() {
        KeyValueRefDBHandler keyValueRefDBHandler = DatabaseManager.getInstance(context).getKeyValueRefDBHandler();
        return keyValueRefDBHandler.getKeyValueRefDataList("CBT");
    }

    //- Fetches key_value_ref details of order source, excluding the non-online sources.
    public ArrayList<KeyValueRefData> getOnlineOrderSourceList() {
        KeyValueRefDBHandler keyValueRefDBHandler = DatabaseManager.getInstance(context).getKeyValueRefDBHandler();
        ArrayList<KeyValueRefData> keyValueRefDataList = keyValueRefDBHandler.getKeyValueRefDataList("ORS");

        // Entries whose value is in this set are dropped, and every other "ORS" entry is kept in
        // the handler's order.
        Set<String> excludeValueSet = new HashSet<>();
        excludeValueSet.add("H");
        excludeValueSet.add("I");
        excludeValueSet.add("A");

        // Removal goes through the iterator because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<KeyValueRefData> iterator = keyValueRefDataList.iterator();
        KeyValueRefData kvr;
        while (iterator.hasNext()) {
            kvr = iterator.next();
            if (excludeValueSet.contains(kvr.getValue())) {
                iterator.remove();
            }
        }

        return keyValueRefDataList;
    }

    //- Fetches list of inventory-units.
    public ArrayList<KeyValueRefData> getInventoryItemUnitList() {
        KeyValueRefDBHandler keyValueRefDBHandler = DatabaseManager.getInstance(context).getKeyValueRefDBHandler();

        return keyValueRefDBHandler.getKeyValueRefDataList("");
    }

    //--Gets list of values from key-ref-type and returns in list object.
	public ArrayList<KeyValueRefData> getPaymentSourceList() {

		KeyValueRefDBHandler keyValueRefDBHandler = DatabaseManager
				.getInstance(context).getKeyValueRefDBHandler();
		return keyValueRefDBHandler
				.getKeyValueRefDataList("PS");

	}

    /**
     * Returns the first two entries of getPaymentOptionsList plus a new "Other" entry with value
     * "OR" and app id -1. There must be at least two options, since subList(0, 2) throws
     * IndexOutOfBoundsException otherwise. For options [PO, A, B, C] the result is [PO, A, Other].
     */
    public ArrayList<KeyValueRefData> getPmtOptions4CloseOrderWithOtherOpt(String allowAdvancReceipt) {
        //-- first two payment options plus an "Other" option
        List<KeyValueRefData> mPaySourceValues = getPaymentOptionsList(allowAdvancReceipt).subList(0, 2);
        KeyValueRefData other =  new KeyValueRefData();
        other.setAppId(-1);
        other.setName("Other");
        other.setValue("OR");
        // Adding through the sublist inserts into the backing list, which getPaymentOptionsList
        // created fresh for this call. The copy below detaches the result from that view.
        mPaySourceValues.add(other);
        return new ArrayList<>(mPaySourceValues);
    }

    public ArrayList<KeyValueRefData> getPmtOptions4CloseOrderExcludeFirstTwo(String allowAdvancReceipt) {
        //-- all payment options except the first two
        List<KeyValueRefData> mPaySourceValues = getPaymentOptionsList(allowAdvancReceipt);
        // Keeps everything from index 2 on, which is the complement of
        // getPmtOptions4CloseOrderWithOtherOpt's first two. Exactly two options give an empty
        // list, and fewer make subList throw.
        mPaySourceValues = mPaySourceValues.subList(2, mPaySourceValues.size());
        return new ArrayList<>(mPaySourceValues);
    }

    /**
     * Keeps the "PS" map's order, since the map is a LinkedHashMap. When the flag is blank the
     * "PO" entry is left out; otherwise it is moved to the front. For map order A, PO, B, a blank
     * flag gives [A, B] and any other flag gives [PO, A, B].
     */
    public ArrayList<KeyValueRefData> getPaymentOptionsList(String allowAdvancReceipt) {

		KeyValueRefDBHandler keyValueRefDBHandler = DatabaseManager
				.getInstance(context).getKeyValueRefDBHandler();
        LinkedHashMap<String, KeyValueRefData> paymentSourceMap = keyValueRefDBHandler.getKeyValueRefDataMap("PS");
        ArrayList<KeyValueRefData> paymentOptionList = new ArrayList<KeyValueRefData>();
        if (AppUtil.isBlankCheckNullStr(allowAdvancReceipt)) {
            paymentSourceMap.remove("PO");
            paymentOptionList.addAll(paymentSourceMap.values());
        } else {
            KeyValueRefData prepaidObject = paymentSourceMap.remove("PO");
            paymentOptionList.addAll(paymentSourceMap.values());
            // Covers a "PS" set with no "PO" key, which leaves just the remaining entries.
            if (prepaidObject != null) {
                paymentOptionList.add(0, prepaidObject);
            }
        }
		return paymentOptionList;

	}

    public LinkedHashMap<String, KeyValueRefData> getPaymentOptionsMap() {

        KeyValueRefDBHandler keyValueRefDBHandler = DatabaseManager
                .getInstance(context).getKeyValueRefDBHandler();
        return keyValueRefDBHandler.getKeyValueRefDataMap("PS");

    }

    public LinkedHashMap<String,String> getOnlineOrderSourcesMap() {
		KeyValueRefDBHandler keyValueRefDBHandler = DatabaseManager
				.getInstance(context).getKeyValueRefDBHandler();
		return keyValueRefDBHandler.getValueNameMap("ORS");

	}

    public LinkedHashMap<String,String> getPaymentSourceLabelsMap() {
		KeyValueRefDBHandler keyValueRefDBHandler = DatabaseManager
				.getInstance(context).getKeyValueRefDBHandler();
		return keyValueRefDBHandler.getValueNameMap("PS");
	}

	public ArrayList<KeyValueRefData> getMPaySources() {

		KeyValueRefDBHandler keyValueRefDBHandler = DatabaseManager
				.getInstance(context).getKeyValueRefDBHandler();
		return keyValueRefDBHandler.getKeyValueRefDataList("MPS");

	}

	public String getLabel(String keyValueRefType, String valueRefType) {

		KeyValueRefDBHandler keyValueRefDBHandler = DatabaseManager
				.getInstance(context).getKeyValueRefDBHandler();
		return keyValueRefDBHandler.getLabel(keyValueRefType, valueRefType);

	}

    /**
     * Uses "Other" when the "ORS" label is blank, so an unknown value gives "Other Online Order".
     */
    public String getOnlineOrderSourceLabel(String valueRefType) {
        KeyValueRefService keyValueRefService = new KeyValueRefService(context);
        String result = keyValueRefService.getLabel("ORS", valueRefType);
        result = AppUtil.isBlankCheckNullStr(result)?"Other":result;
        result  += " Online Order";
        return result;
    }

	/**
	 * A null response or a status other than "Y" leaves the device data untouched and returns
	 * normally.
	 */
	public void downloadKeyValRefData() throws ApplicationException {

		ResponseVO respVO = null;
		JSONObject jsonResponse = null;

		Map<String, String> inputParam = createRequestObject(RestoAppCache.getAppConfig(context));

		try {

			respVO = processServerRequestInSyncMode_Json(inputParam, "a1082",
					"s2338");
			if (respVO != null) {
				jsonResponse = respVO.getJsonResponse();
			}

			if (jsonResponse != null && "Y".equalsIgnoreCase(jsonResponse.optString("status"))) {

				JSONObject jsonMap = jsonResponse.getJSONObject("dataMap");
				Gson gson = new Gson();

				ArrayList<KeyValueRefData> listKVRData = gson.fromJson(jsonMap.optString("listKVRData"), new TypeToken<ArrayList<KeyValueRefData>>(){}.getType());

				KeyValueRefDBHandler keyValueRefDBHandler = DatabaseManager.getInstance(context).getKeyValueRefDBHandler();

				// Holds the ids on the device before the sync. Each id the server sends is removed
				// in the loop, so only unsent ids remain.
				Set<Integer> currentKeyValueRefIdInDevice = keyValueRefDBHandler.getCurrentKeyValueRefIds();

				for(KeyValueRefData keyValRefData : listKVRData){
					// An update that touches no row means the record is new, so it is inserted
					// instead.
					if (keyValueRefDBHandler.updateRecord(keyValRefData) <= 0) {
						keyValueRefDBHandler.createRecord(keyValRefData);
					}
					currentKeyValueRefIdInDevice.remove(keyValRefData.getKeyValueRefId());
				}

				// ids left over were not sent by the server and are removed from the device
				if (currentKeyValueRefIdInDevice.size() > 0) {
					// The leftover ids are joined with commas for both the delete and the audit
					// message.
					keyValueRefDBHandler.deleteKeyValRefByIds(TextUtils.join(",", currentKeyValueRefIdInDevice));
					DeviceAuditService deviceAuditService = new DeviceAuditService(context);
					deviceAuditService.createDeviceAuditEntry("Key Value Ref Data deleted in data sync service. Ids= " + TextUtils.join(",", currentKeyValueRefIdInDevice),
							"M", "J");
				}
			}

		} catch (Exception e) {
			// Every exception, JSON and database errors included, is logged and rethrown as
			// ApplicationException carrying only its message.
			AppLoggingUtility.logErrorAndDndPost(context, e, CLASS_ID);
			throw new ApplicationException(e.getLocalizedMessage());
		}

	}

}
