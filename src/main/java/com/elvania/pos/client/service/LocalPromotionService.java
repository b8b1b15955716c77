/*
 * Fetches the loyalty point setup from the local POS server and stores it as one record, updating
 * the existing row or creating it when the update changes nothing.
 */
package com.elvania.pos.client.service;

import android.content.Context;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.LocalPosServerCommunicationService;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.JSONResponse;
import com.elvania.pos.common.vo.LoyaltiPointSetupData;
import com.google.gson.Gson;

import java.util.Map;

public class LocalPromotionService extends LocalPosServerCommunicationService {
	
	public LocalPromotionService(Context context) {
		super(context);
	}

	/**
	 * There is no try/catch here, so request failures reach the caller as thrown. Nothing is
	 * stored when the response is null or not successful.
	 */
	public void getLoyaltiPointSetUpData_sync() throws ApplicationException {

		Map<String, String> paramMap = createRequestObject(RestoAppCache.getAppConfig(context));
		JSONResponse jsonResponse = processServerRequestWithPOSServer(paramMap, "a1022", "s2033");
		if(jsonResponse != null && jsonResponse.isStatusSuccess()) {
			Gson gson = new Gson();
			String json = jsonResponse.getValueFrmDataMap("loyaltiPointSetupData");
			
			LoyaltiPointSetupData data = gson.fromJson(json, LoyaltiPointSetupData.class);
			// An update count of zero or less means no setup row exists yet, so one is created
			// from the same parsed data.
			int count = DatabaseManager.getInstance(context).getLoyaltyPointSetupDBHandler().updateRecord(data);
			if(count<=0) {
				DatabaseManager.getInstance(context).getLoyaltyPointSetupDBHandler().createRecord(data);
			}
		}
	}

}
