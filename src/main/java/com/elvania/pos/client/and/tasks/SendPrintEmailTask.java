/*
 * Emails a print body, with a subject built from the current time, the daily order number and the
 * print kind. It is a Runnable, so the caller chooses the thread. Sending happens only when the
 * body is non-blank and the config enables print receipt emails. The address comes from the cached
 * app config.
 */
package com.elvania.pos.client.and.tasks;

import android.content.Context;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.pos.client.and.service.EmailSender;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;

import java.util.Date;

public class SendPrintEmailTask implements Runnable{
	
	private static final String CLASS_ID  = "SendPrintEmailTask:";
	
	String errorMsg = null;
	StringBuilder bodyMsg;
	String subject;
	Context context;

	public SendPrintEmailTask(Context context, StringBuilder bodyMsg, boolean isKitchenPrint, String dailyOrderNo) {
		this.bodyMsg = bodyMsg;
		// The subject is the time in the configured date format, then " : 17 : Kitchen Print" for
		// order 17 with isKitchenPrint true, or "Receipt Print" otherwise.
		subject = DateUtil.getSimpleDateFormat(context,"dd/MM/yyyy HH:mm").format(new Date());
		subject = subject + " : "+dailyOrderNo + " : " + ((isKitchenPrint)?"Kitchen Print":"Receipt Print");
		this.context = context;
	}

	@Override
	public void run() {
		if(bodyMsg != null && !AppUtil.isBlank(bodyMsg.toString()) && POSAppConfigsUtil.isSendPrintReceiptEmail(context)){
			try {
				EmailSender sender = new EmailSender();
				sender.emailUsingSMTP(context, RestoAppCache.getAppConfig(context).getEmailId(), bodyMsg.toString(), subject);
			}catch(Exception e){
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(context, e, CLASS_ID);				
			}		
		}
	}	
}
