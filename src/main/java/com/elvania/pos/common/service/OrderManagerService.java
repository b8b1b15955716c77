/*
 * Keeps a local table of order managers in step with the server and gives read and delete access
 * to it. The lookup and delete methods each fetch the list handler from the DatabaseManager
 * singleton and pass the call straight to it. getOrderManagerList_sync pulls the server's list,
 * upserts each entry, then removes local entries the server no longer returns. During a sync the
 * "hasChanges4RestOrderManagerList" change flag is raised, and the finally block lowers it again
 * whether the sync succeeds or fails.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.OrderManagerListDBHandler;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderManagerData;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class OrderManagerService extends ServerCommunicationService{

	public OrderManagerService(Context context) {
		super(context);
	}

	public HashMap<Integer, String> getOrderManagerMap(int locId) {
	    OrderManagerListDBHandler orderManagerDBHandler= DatabaseManager.getInstance(context).getOrderManagerListDBHandler();
		return orderManagerDBHandler.getOrderManagerMap(locId);
	}	
	
	public ArrayList<OrderManagerData> getOrderManagerList(int restoId) {
		OrderManagerListDBHandler orderManagerDBHandler= DatabaseManager.getInstance(context).getOrderManagerListDBHandler();
		return orderManagerDBHandler.getOrderManagerList(restoId);
	}	

	public OrderManagerData getOrderManagerData(int orderManagerId) {
		OrderManagerListDBHandler orderManagerDBHandler= DatabaseManager.getInstance(context).getOrderManagerListDBHandler();
		return orderManagerDBHandler.getOrderManagerData(orderManagerId);
	}
	
	public void deleteAllOrderManager() {
		OrderManagerListDBHandler orderManagerListDBHandler= DatabaseManager.getInstance(context).getOrderManagerListDBHandler();
		orderManagerListDBHandler.deleteOrderManagerList();
	}	
	
	public void getOrderManagerList_sync() throws ApplicationException {
		Map<String,String> requestObject = createRequestObject(RestoAppCache.getAppConfig(context));
		SyncService syncService = new SyncService(context);
		// Raised before the request so the flag covers the whole download; the finally block
		// resets it even when an exception is thrown.
		syncService.updateChangeFlag("hasChanges4RestOrderManagerList", true);
		try {
			TableVO tableVO= processServerRequestInSyncMode(requestObject, "a1034", "s2174").getTable();
			if(!tableVO.isEmpty()) {
				OrderManagerListDBHandler orderManagerListDBHandler= DatabaseManager.getInstance(context).getOrderManagerListDBHandler();
            	// Only the first row is read, and each of its values holds one order manager; the
            	// row's keys serve only to look up those values.
            	RowVO rowVO= tableVO.getRow(0);
				Set keyset = rowVO.keySet();
				Iterator it= keyset.iterator();
				OrderManagerData orderManagerData;
				String values[];
				int index;
				String key;
				
            	// Snapshot of the ids stored locally before the sync. Each id the server returns
            	// is removed from it below, so whatever is left afterwards is a stale record.
            	Set<Integer> currentOrdMgrIds= orderManagerListDBHandler.getCurrentOrdMgrIds();
				while(it.hasNext()) {
					index=0;
					key= (String) it.next();	
					// Fields are positional and separated by "~": id, name, email, phone, in that
					// order. For example, "12~Name~mail~phone" gives order manager id 12.
					values = rowVO.get(key).split("~");
					orderManagerData = new OrderManagerData();
					orderManagerData.setOrderManagerId(AppUtil.getIntValAtIndex(values, index++)); 
					orderManagerData.setOmName(AppUtil.getValAtIndex(values, index++));	
					orderManagerData.setOmEmailId(AppUtil.getValAtIndex(values, index++));
					orderManagerData.setOmPhoneNumber(AppUtil.getValAtIndex(values, index++));
					// The restaurant id comes from the app's currently selected restaurant, not
					// from the server record.
					orderManagerData.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
					// Updates first and inserts only when no row was updated, so repeated syncs do
					// not create duplicate records.
					int updRecords= orderManagerListDBHandler.updateOrderManagerRecord(orderManagerData);
					if(updRecords <=0) {
						orderManagerListDBHandler.createOrderManagerRecord(orderManagerData);
					}
					currentOrdMgrIds.remove(orderManagerData.getOrderManagerId());
				}
            	//delete order managers which are no longer on the server
				if(currentOrdMgrIds.size() > 0) {
					orderManagerListDBHandler.deleteOrdMgrByIds(TextUtils.join(",", currentOrdMgrIds));
					
					DeviceAuditService devAuditService= new DeviceAuditService(context);
					devAuditService.createDeviceAuditEntry("Order Managers deleted in data sync service. Order Manager Ids= "+TextUtils.join(",", currentOrdMgrIds) , "M", "J");
				}
			}
		} catch (Exception e) {
			// Any failure, including database errors, is rethrown as ApplicationException carrying
			// only the original message.
			throw new ApplicationException(e.getLocalizedMessage());
		} finally {
			syncService.updateChangeFlag("hasChanges4RestOrderManagerList", false);
		}
	}
}
