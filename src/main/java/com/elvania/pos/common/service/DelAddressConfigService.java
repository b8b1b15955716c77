/*
 * Keeps the local delivery-address configuration table in step with the server and serves reads
 * from it. The read methods go straight to the DB handler with a restaurant id.
 * getDelAddrConfigList_sync fetches the selected restaurant's records and upserts each one. It
 * then deletes the local rows the server no longer sends and logs those deletions as a device
 * audit entry. The sync keeps the hasChangesForDelAddrConfig change flag raised for its whole run.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.DelAddressConfigDBHandler;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DeliveryAddressConfigData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DelAddressConfigService extends ServerCommunicationService {
	

	public DelAddressConfigService(Context context) {
		super(context);
	}
	
	public ArrayList<DeliveryAddressConfigData> getDelAddressConfigList(int restoId,boolean sortDesc){
		return DatabaseManager.getInstance(context).getDelAddressConfigDBHandler().getDelAddressConfigList(restoId,sortDesc);
	}
	
	public ArrayList<String> getDelAddressConfigKeyList(int restoId){
		return DatabaseManager.getInstance(context).getDelAddressConfigDBHandler().getDelAddressConfigKeyList(restoId);
	}
	
	public HashMap<String, ArrayList<DeliveryAddressConfigData>> getDelAddressConfigMap(int restoId){
		return DatabaseManager.getInstance(context).getDelAddressConfigDBHandler().getDelAddressConfigMap(restoId);
	}
	
	public void getDelAddrConfigList_sync() throws ApplicationException {
		Map<String, String> input = createRequestObject(RestoAppCache.getAppConfig(context));
		input.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		
		try {
			 // The change flag is raised before the request and lowered in the finally block, so
			 // it is cleared even when the request or a DB step throws.
			 new SyncService(context).updateChangeFlag("hasChangesForDelAddrConfig", true);
			
			 ResponseVO responseVO = processServerRequestInSyncMode(input, "a1029", "s2058");
			 TableVO table = responseVO.getTable();
			 if(!table.isEmpty()) {
				DelAddressConfigDBHandler dbHandler = DatabaseManager.getInstance(context).getDelAddressConfigDBHandler();
				RowVO row = table.getRow(0);
				Iterator<String> it = row.keySet().iterator();
				// Starts as every local id of the selected restaurant. Each id received is removed, and
				// the ids left over are missing from the server's copy and are deleted below.
				Set<Integer> tableIds = new HashSet<Integer>();
				// The restaurant id is read back from the request map, so the local id set and the
				// server request always refer to the same restaurant.
				for(DeliveryAddressConfigData localConfig : dbHandler.getDelAddressConfigList(AndroidAppUtil.parseInt(input.get("restaurantId")), false)) {
					tableIds.add(localConfig.getDelAddConfigId());
				}
				
				while(it.hasNext()) {
					String key = it.next();
					String val = row.get(key);
					// Every value in the first row is one "~"-separated record, whatever its key.
					String[] recordArray = val.split("~");
					DeliveryAddressConfigData deliveryAddress = getDeliveryAddressConfigData(recordArray);
					// An update count of 0 or less means no local row had this id, so the record
					// is inserted instead.
					if(dbHandler.updateRecord(deliveryAddress) <= 0) {
						dbHandler.createRecord(deliveryAddress);
					}
					tableIds.remove(deliveryAddress.getDelAddConfigId());
				}
				
				if(tableIds.size() > 0) {
					// Ids are joined with commas; for example, ids 4 and 9 give "4,9". Their order
					// follows HashSet iteration and is not fixed.
					dbHandler.deleteDelAddressConfigByIds(TextUtils.join(",", tableIds));
					
					//Record the deleted ids in the device audit log
					String infoDesc = "DeliveryAddress Config deleted in data sync service. DelAddressConfig Ids= " + TextUtils.join(",", tableIds);
					DeviceAuditService auditService = new DeviceAuditService(context);
					auditService.createDeviceAuditEntry(infoDesc, "M", "P");
				}
			}		
		} catch(ApplicationException ae) {
			// The exception reaches the caller unchanged after the finally block has cleared the
			// change flag.
			throw ae;
		} finally {
			 new SyncService(context).updateChangeFlag("hasChangesForDelAddrConfig", false);
		}
	}
	
	/**
	 * Maps positions 0 to 8 of one record in a fixed order through index++. The id at index 0 is
	 * the key used both for the upsert and for removal from the delete set.
	 */
	private DeliveryAddressConfigData getDeliveryAddressConfigData(String[] recordArray) {
		int index = 0;
		DeliveryAddressConfigData data = new DeliveryAddressConfigData();
		data.setDelAddConfigId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(recordArray, index++)));
		data.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(recordArray, index++)));
		data.setZipCode(AndroidAppUtil.getValueAtIndex(recordArray, index++));
		data.setDistance(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(recordArray, index++)));
		data.setCharges(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(recordArray, index++)));
		data.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(recordArray, index++)));
		data.setChargesType(AndroidAppUtil.getValueAtIndex(recordArray, index++));
		data.setMaxOrderTotal(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(recordArray, index++)));
		data.setMinOrderTotal(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(recordArray, index++)));
		
		return data;
	}	

}
