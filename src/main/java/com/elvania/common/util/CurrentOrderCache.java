/*
 * Keeps the order in progress in one static field and loads it lazily from the app-state order id
 * when the field is empty. With an order-manager login it reads the order through OrderService;
 * otherwise it writes an order log and downloads the order with GetCurrentOrderTask, blocking
 * until the download returns. setCurrentOrder replaces or clears the cached value, and a null
 * field makes the next getCurrentOrder try to load again.
 */
package com.elvania.common.util;

import android.content.Context;
import android.os.AsyncTask;

import com.elvania.pos.client.and.tasks.CommonAsynkTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderResponse;

public class CurrentOrderCache {
	private static OrderData  currentOrder;
	
	
	public static OrderData getCurrentOrder(Context context){
		if(currentOrder == null) {
			int appOrderId = RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess();
			// An id of 0 or less means no order is in progress, and the empty field is returned as
			// null.
			if(appOrderId > 0) {
				if( AndroidAppUtil.isOrderManagerLoggedIn(context)) {
					OrderService os = new OrderService(context);
					currentOrder = os.getOrderData4AppOrderId(appOrderId);
				}else {
					try {
						DeviceAuditService	deviceAuditService = new DeviceAuditService(context);
						deviceAuditService.createOrderLogs(0,  "Order not found in cache. AppOrderId: " + appOrderId, "J");
						GetCurrentOrderTask task = new GetCurrentOrderTask(context, appOrderId);
						// get() waits for doInBackground, so orderResponse can be read here before
						// onPostExecute later stores the same order.
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
						if(task.orderResponse != null && task.orderResponse.orderData != null) {
							currentOrder = task.orderResponse.orderData;
						}
					} catch (Throwable e) {
						// Failures are only logged; the field stays null and the method returns
						// null.
						AppLoggingUtility.logError(context, e, " getCurrentOrder ");
					}
				}
			}
		}
		return currentOrder;
	}

	
	public static void setCurrentOrder(OrderData order ){
		currentOrder = order;
		
	}
	
	static class GetCurrentOrderTask extends CommonAsynkTask {
		int	appOrderId;
		OrderResponse orderResponse;
		public GetCurrentOrderTask(Context	context, int appOrderId){
			super(context.getApplicationContext());
			this.appOrderId = appOrderId;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Download errors are logged, so orderResponse stays null and the cached order is
			// left unchanged.
			try {
				LocalOrderService los = new LocalOrderService(appContext);
				orderResponse = los.downloadOrder(appOrderId, "Y", "N", false);
			}catch(Throwable ex) {
				AppLoggingUtility.logError(appContext, ex, "GetCurrentOrderTask");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void voidObj) {
			try{
				super.onPostExecute(voidObj);
				if(orderResponse != null && orderResponse.orderData !=  null) {
					currentOrder = orderResponse.orderData;
				}
			}catch(Throwable e){
				AppLoggingUtility.logError(appContext, e, "DownloadOrderTask");
			}
		}
	}
	
}
