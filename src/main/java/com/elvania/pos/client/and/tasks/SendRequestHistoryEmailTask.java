/*
 * Runs the service call that emails the last seven days of API request history on a background
 * thread. Nothing is reported back to the caller.
 */
package com.elvania.pos.client.and.tasks;

import android.content.Context;

import com.elvania.pos.common.service.ApiRequestHistoryService;

public class SendRequestHistoryEmailTask extends CommonAsynkTask{
	
	public SendRequestHistoryEmailTask(Context context) {
		super(context);
	}

	@Override
	protected Void doInBackground(Void... params) {
		ApiRequestHistoryService requestHistoryService = new ApiRequestHistoryService(appContext);
		requestHistoryService.sendEmail4Last7DayReqHistory();
		return null;
	}	
}
