/*
 * Keeps the local table of special instructions for orders in step with the server. Reads come
 * straight from the local database. downloadSpecialInstuctions4Order fetches the full list as JSON
 * and upserts each record. It then deletes local records the server no longer lists and records
 * that deletion in the device audit.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.SpecialInstructionDBHandler;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.SpecialInstruction4OrderData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SpecialInstructionService extends ServerCommunicationService {

	private static final String CLASS_ID = "SpecialInstructionService: ";

	public SpecialInstructionService(Context context) {
		super(context);
	}
	
	public ArrayList<SpecialInstruction4OrderData> getSpecialInstructionList(){
		return DatabaseManager.getInstance(context).getSpecialInstructionDBHandler().getSpecialInstructionList();
	}
	

	public ArrayList<String> getSpecialInstructionTxtList(){
		return DatabaseManager.getInstance(context).getSpecialInstructionDBHandler().getSpecialInstructionTxtList();
	}
	
	public void downloadSpecialInstuctions4Order() throws ApplicationException{
		Map<String, String> dataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		try {
			ResponseVO responseVO = processServerRequestInSyncMode_Json(dataMap, "a1082", "s2313");
			JSONObject jsonResp = null;
			if (responseVO != null)
				jsonResp = responseVO.getJsonResponse();
			if (jsonResp != null && "Y".equalsIgnoreCase(jsonResp.optString("status"))) {
				JSONObject dataMapResp = jsonResp.getJSONObject("dataMap");
				String jsonListSpInstr = dataMapResp.optString("listSpInstr");
				ArrayList<SpecialInstruction4OrderData> listSpInstr = new Gson()
						.fromJson(jsonListSpInstr,new TypeToken<ArrayList<SpecialInstruction4OrderData>>() {}.getType());

				SpecialInstructionDBHandler dbHandler = DatabaseManager.getInstance(context).getSpecialInstructionDBHandler();
				// Starts as every locally stored id. Each id seen in the download is removed, so
				// what remains is the set to delete.
				Set<Integer> currentIds = dbHandler.getCurrentSpcInstructionsIds();
				
				for (SpecialInstruction4OrderData data : listSpInstr) {
					// Update first and insert only when no row matched, so an existing id is never
					// inserted twice.
					int rowsAffected = dbHandler.updateRecord(data);
					if (rowsAffected <= 0)
						dbHandler.createRecord(data);

					currentIds.remove(data.getSpInstructionId());
				}
				
				if (currentIds.size() > 0) {
					// The ids go to the handler as one comma-joined string such as "4,9".
					dbHandler.deleteSpecialInstructionsByIds(TextUtils.join(",", currentIds));
					DeviceAuditService auditService = new DeviceAuditService(context);
					auditService.createDeviceAuditEntry("Special Instrutions deleted in data sync service. Instructions Ids= "+TextUtils.join(",", currentIds), 
														"M", "J");
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing dataMap or an unparsable list, is logged and
			// rethrown as an ApplicationException that carries only its message. A null or non-Y
			// response ends the call without error.
			AppLoggingUtility.logErrorAndDndPost(context, e, CLASS_ID);
			throw new ApplicationException(e.getLocalizedMessage());
		}
	}
	

}
