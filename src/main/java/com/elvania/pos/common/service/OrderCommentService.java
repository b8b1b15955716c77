/*
 * Syncs order comments between the local OrderCommentDBHandler table and the server, using JSON
 * requests and Gson. postOrderNotes2Cloud sends every comment the handler lists for syncing; on a
 * Y status it stores returned server ids or settles each comment locally.
 * downloadOrderComments4Order fetches a server order's comments and updates or inserts them under
 * a local order id. An ApplicationException reaches callers only from the upload, while the
 * download only logs its errors.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.OrderCommentDBHandler;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderCommentData;
import com.elvania.pos.common.vo.ResponseVO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommentService extends ServerCommunicationService {

	private static final String CLASS_ID = "OrderCommentService: ";
	public OrderCommentService(Context context) {
		super(context);
	}

	public void postOrderNotes2Cloud() throws ApplicationException {
		ArrayList<OrderCommentData> ordComments = DatabaseManager.getInstance(context).getOrderCommentDBHandler().getOrderCommentList2Sync2Cloud();
		// An empty list ends the call before any request is built.
		if(ordComments.size() <= 0) {
			return;
		}
		
		Map<String, String> requestObject = super.createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestObject.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		requestObject.put("strOrdComments", new Gson().toJson(ordComments, new TypeToken<ArrayList<OrderCommentData>>(){}.getType()));
		
		JSONObject rowJson = null;
		try {
			ResponseVO respObj = processServerRequestInSyncMode_Json(requestObject, "a1024", "s2324");
			if(respObj != null) {
				rowJson = respObj.getJsonResponse();
			}
			if(rowJson != null && "Y".equalsIgnoreCase(rowJson.optString("status"))) {
				String cmntIdsStr = rowJson.getJSONObject("dataMap").optString("commentIds");
				// Server ids come back as one "~"-separated string indexed by each comment's
				// position in ordComments, so position i, not a count of new comments, selects the
				// id. Example: if only the comment at position 2 lacks a server id, it takes the
				// third value.
				String[] newCmntIdArr = cmntIdsStr.split("~");
				OrderCommentDBHandler ordComDH = DatabaseManager.getInstance(context).getOrderCommentDBHandler();
				int size = ordComments.size();
				for(int i = 0; i < size; i++) {
					OrderCommentData ordComment = ordComments.get(i);
					if(ordComment.getCommentId() <= 0) {	//update commentId
						ordComDH.updateCommentId(ordComment.getAppCommentId(), AppUtil.getIntValAtIndex(newCmntIdArr, i));
					} else if("P".equalsIgnoreCase(ordComment.getStatus())) {
						ordComDH.deleteRecord(ordComment.getAppCommentId());
					} else {
						ordComDH.markSyncFlagOff(ordComment.getAppCommentId());
					}
				}
			}
		} catch(ApplicationException e) {
			throw e;
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void downloadOrderComments4Order(int serverOrderId, int appOrderId) throws ApplicationException {
		
		Map<String, String> requestObject = super.createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("orderId", String.valueOf(serverOrderId));

		JSONObject rowJson = null;
		try {
			ResponseVO respObj = processServerRequestInSyncMode_Json(requestObject, "a1024", "s2325");
			if(respObj != null) {
				rowJson = respObj.getJsonResponse();
			}
			if(rowJson != null && "Y".equalsIgnoreCase(rowJson.optString("status"))) {
				JSONObject dataMapJson = rowJson.getJSONObject("dataMap");
				String ordCmtListJson = dataMapJson.optString("ordCmtList");
				
				// Dates in the comment list are read with the adapter from
				// getDateTypeAdapterInstance.
				ArrayList<OrderCommentData> ordCmtList = new GsonBuilder().registerTypeAdapter(Date.class, getDateTypeAdapterInstance()).create().fromJson(ordCmtListJson
						, new TypeToken<ArrayList<OrderCommentData>>(){}.getType());

				OrderCommentDBHandler ordComDH = DatabaseManager.getInstance(context).getOrderCommentDBHandler();
				for(OrderCommentData ordCmt : ordCmtList) {
					ordCmt.setAppOrderId(appOrderId);
					// Rows are matched by server id. When none match, the comment is inserted with
					// status E and sync flag N.
					int updatedR = ordComDH.updateRecordByServerId(ordCmt);
					if(updatedR <= 0) {
						ordCmt.setStatus("E");
						ordCmt.setSyncFlag("N");
						ordComDH.createRecord(ordCmt);
					}
				}
			}
		} catch(ApplicationException e) {
			// Errors are logged under the method name and are not rethrown.
			AppLoggingUtility.logError(context, e, "downloadOrderComments4Order: ");
		}catch (JSONException e) {
			AppLoggingUtility.logError(context, e, "downloadOrderComments4Order: ");
		}
	}
}
