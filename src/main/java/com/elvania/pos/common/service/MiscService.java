/*
 * Builds base server addresses as https strings: getBaseUrl from the cached server host and
 * context, getBaseUrl4Report from a fixed host.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.util.RestoAppCache;

public class MiscService  extends ServerCommunicationService {
	
    private static String URL;

	public MiscService(Context context) {
		super(context);
	}

	public String getBaseUrl() {
		String URL = RestoAppCache.getAppState(context).getServerUrl();
		String serverContext = RestoAppCache.getAppState(context).getServerContext();

		
		return "https://"+ URL + "/" + (AppUtil.isBlankCheckNullStr(serverContext) ? "pwp" : serverContext) + "/";
	}
	
	public String getBaseUrl4Report() {
		String URL = "reports-host.example";
		return "https://"+ URL + "/merchant/";
	}
}
