/*
 * Gets a connection token and captures payments through the server, choosing the request mode by
 * thread. On the main thread the async request method is used; elsewhere the sync one is used.
 * Both methods read only the first response row and treat status Y as success.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.os.Looper;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;

import java.util.Map;

public class TerminalService extends ServerCommunicationService {
	private static final String CLASS_ID = "SpecialInstructionService: ";
	
	public TerminalService(Context context) {
		super(context);
	}
	
	public String getConnectionToken() throws ApplicationException {
		String connToken = null;
		Map<String, String> dataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		ResponseVO responseVO = null;
		// Looper.myLooper() is null on threads without a looper, so those count as background
		// threads.
		boolean isMainThread = Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper();
		if(isMainThread){
			responseVO = processServerRequestInAsyncMode(dataMap, "a1032", "s2519");	
		}else{
			responseVO = processServerRequestInSyncMode(dataMap, "a1032", "s2519");
		}
		TableVO tableVO = responseVO.getTable();
		RowVO rowVO = null;
		if (!tableVO.isEmpty()) {
			rowVO = tableVO.getRow(0);
		}
		if(rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))){
			connToken = rowVO.get("connToken");
		}else{
			// A failed or empty response raises ApplicationException, so a returned token always
			// comes from a status Y row.
			throw new ApplicationException("Something went wrong. Unable to get connection token. Please try again");
		}
		return connToken;
	}
	
	/**
	 * Sends the amount as its float string, with both order ids; for example, 12.5f becomes
	 * "12.5". Unlike getConnectionToken, a failure returns false instead of throwing.
	 */
	public boolean capturePayment(String pmtIntentId, float amountToCapture, int orderId, int dispOrderId) throws ApplicationException {
		boolean success = false;
		Map<String, String> dataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		dataMap.put("pmtIntentId", pmtIntentId);
		dataMap.put("amountToCapture", String.valueOf(amountToCapture));
		dataMap.put("orderId", String.valueOf(orderId));
		dataMap.put("dispOrderId", String.valueOf(dispOrderId));
		ResponseVO responseVO = null;
		boolean isMainThread = Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper();
		if(isMainThread){
			responseVO = processServerRequestInAsyncMode(dataMap, "a1032", "s2520");	
		}else{
			responseVO = processServerRequestInSyncMode(dataMap, "a1032", "s2520");
		}
		TableVO tableVO = responseVO.getTable();
		RowVO rowVO = null;
		if (!tableVO.isEmpty()) {
			rowVO = tableVO.getRow(0);
		}
		if(rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))){
			success = true;
		}else{
			success = false;
		}
		return success;
	}
}
