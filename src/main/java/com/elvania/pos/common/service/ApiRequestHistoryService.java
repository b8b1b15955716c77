/*
 * Keeps and reports a local log of API requests, and mails device logcat files. Records older than
 * the start of the day one week back can be purged. The last seven days can be exported to a CSV
 * file and mailed to the configured notification addresses. Both mail paths read recipients from
 * CommunicationConfigService: a null set falls back to one fixed address, while an empty set sends
 * nothing. The mail methods log failures through AppLoggingUtility instead of throwing.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.pos.client.and.service.EmailSenderWithAttachment;
import com.elvania.pos.common.db.ApiRequestHistoryDBHandler;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.ApiRequestHistoryData;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ApiRequestHistoryService extends ServerCommunicationService {
	
	private static final String CLASS_ID = "UnSyncDataLogService: ";

	public ApiRequestHistoryService(Context _context) {
		super(_context);
	}
	
	/**
	 * Bounds are epoch milliseconds passed unchanged to the DB handler.
	 */
	public ArrayList<ApiRequestHistoryData> getApiReqHistoryList(long startTime, long endTime){
		ApiRequestHistoryDBHandler dbHandler = DatabaseManager.getInstance(context).getApiRequestHistoryDBHandler();
        return dbHandler.getApiReqHistoryList(startTime, endTime);
	}
	
	/**
	 * The cutoff is midnight plus 1 ms of the day seven days back, using the calendar from
	 * DateUtil. For the 10th at 15:30 it is the 3rd at 00:00:00.001, given as epoch milliseconds
	 * to the handler's delete.
	 */
	public void clearAllDataBeforeOneWeek(){
        Calendar startTimeCal = DateUtil.getCalendar(context);
        startTimeCal.add(Calendar.DAY_OF_YEAR, -7);
        
        startTimeCal.set(Calendar.HOUR_OF_DAY, 0);
        startTimeCal.set(Calendar.MINUTE, 0);
        startTimeCal.set(Calendar.SECOND, 0);
        startTimeCal.set(Calendar.MILLISECOND, 1);
        
        ApiRequestHistoryDBHandler dbHandler = DatabaseManager.getInstance(context).getApiRequestHistoryDBHandler();
        dbHandler.deleteAllRecordsBeforeOneWeek(startTimeCal.getTime().getTime());
	}
    
    /**
     * Sends the logcat mail first, which returns early when that option is off. It then exports
     * history from the start of the day seven days back up to now. Any Throwable is logged and
     * swallowed. An empty history creates no file and sends no mail.
     */
    public void sendEmail4Last7DayReqHistory(){
		sendEmail4AppLogs(context);
		
    	try{
    		Calendar todaysTimeCal = DateUtil.getCalendar(context);
    		// endTime must be read here: the next line refers to the same Calendar, and add() then
    		// moves it back seven days.
    		long endTime = todaysTimeCal.getTimeInMillis();
            
            Calendar startTimeCal = todaysTimeCal;
            startTimeCal.add(Calendar.DAY_OF_YEAR, -7);
            
            startTimeCal.set(Calendar.HOUR_OF_DAY, 0);
            startTimeCal.set(Calendar.MINUTE, 0);
            startTimeCal.set(Calendar.SECOND, 0);
            startTimeCal.set(Calendar.MILLISECOND, 1);
            long startTime = startTimeCal.getTimeInMillis();

    		ApiRequestHistoryService apiReqHistService = new ApiRequestHistoryService(context);
    		ArrayList<ApiRequestHistoryData> list = apiReqHistService.getApiReqHistoryList(startTime, endTime);
            
            if(list.size()>0){
    			SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(context, "ddMMyyyyhhmmssa");
    			// The name joins the selected restaurant id, ' _ApiReqHistory_' and a 12-hour
    			// timestamp with an AM/PM marker. The same name is later used to look up the
    			// attachment path.
    			String filename = RestoAppCache.getAppState(context).getSelectedRestoId() + " _ApiReqHistory_" + sdf.format(new Date()) +".csv";
    		    File csvFile = AndroidAppUtil.getClientFile(context, filename);
    		    
    			List<String[]> data = new ArrayList<String[]>();
    			data.add(new String[] {"AppId", "Action/SubAction", "URL", "Status", "Start Time", "End Time", "Duration(in ms)"});

    			SimpleDateFormat sdf3 = DateUtil.getSimpleDateFormat(context, "dd/MM/yyyy hh:mm:ss a");
    			for(ApiRequestHistoryData obj : list){
    				// Each row follows the header's seven-column order. The duration column is end
    				// time minus start time, as computed by DateUtil.
    				data.add(new String[] {""+obj.getAppId(), obj.getActionSubAction(), obj.getUrl(), obj.getReqStatusDesc(), DateUtil.formatDateTime(sdf3, obj.getStartTime()), DateUtil.formatDateTime(sdf3, obj.getEndTime()), "" + DateUtil.getDiffInMilliSeconds(obj.getEndTime(), obj.getStartTime())});
    			}
    			// The writer is opened once the rows are built, so a failure while building them leaves
    			// no file open.
    			CSVWriter csvWriter = new CSVWriter(new FileWriter(csvFile));
    			csvWriter.writeAll(data);

    		    csvWriter.close();
    		    
				CommunicationConfigService commService = new CommunicationConfigService(context);
				Set<String> emails = commService.getEmailds4UnyncOrderNotif();
				EmailSenderWithAttachment emailSender = new EmailSenderWithAttachment();
				if(emails != null){
					StringBuilder msgBuf = null;
					// Each address is mailed separately. A failure is logged and the loop moves on
					// to the next address.
					for(String email : emails){
						try {
				            String username = RestoAppCache.getAppConfig(context).getUserName();
				            String userType = RestoAppCache.getAppConfig(context).getUserType();
				            int personId = RestoAppCache.getAppConfig(context).getCurrentLoginPersonId();
				            msgBuf = new StringBuilder("Please find here API request history for last 7 days.");
				            msgBuf.append("User Name: ").append(username);
				            msgBuf.append("Object Type/ObjectId: ").append(userType+"/"+personId);
							emailSender.emailUsingSMTP(context, email, msgBuf.toString(), RestoAppCache.getAppState(context).getSelectedRestoName()+": API Request history", filename, 
				            		AndroidAppUtil.getClientFilePath(context, filename));
						}catch(Exception ae){
							AppLoggingUtility.logError(context, ae, CLASS_ID);
						}
					}

				}else{
					// Reached only when the recipient set is null; this message leaves out the
					// user details.
					StringBuilder msgBuf = null;
					try {
						msgBuf = new StringBuilder("Please find here API request history for last 7 days.");
						emailSender.emailUsingSMTP(context, "contact@vendor.example", msgBuf.toString(), RestoAppCache.getAppState(context).getSelectedRestoName()+": API Request history", filename, 
								AndroidAppUtil.getClientFilePath(context, filename));
					}catch(Exception ae){
						AppLoggingUtility.logError(context, ae, CLASS_ID);
					}
				}
			}
    	} catch(Throwable e){
    		AppLoggingUtility.logError(context, e, CLASS_ID);
    	}
    }

	/**
	 * Mails the logcat only when POSAppConfigsUtil enables it, saving it to a file first. The file
	 * is deleted only if emailSent is true. emailSent holds the result of the last send that
	 * returned, so with several recipients an earlier true can be replaced by a later false. An
	 * empty recipient set leaves the file in place.
	 */
	public void sendEmail4AppLogs(Context context){
		try{
			boolean toSendLogcat = POSAppConfigsUtil.isSendLogcatFile(context);
			if(!toSendLogcat){
				return;
			}
			
			File file = AndroidAppUtil.saveLogcat(context);
			CommunicationConfigService commService = new CommunicationConfigService(context);
			Set<String> emails = commService.getEmailds4UnyncOrderNotif();
			EmailSenderWithAttachment emailSender = new EmailSenderWithAttachment();
			boolean emailSent = false;
			if(emails != null){
				StringBuilder msgBuf = null;
				for(String email : emails){
					try {
						String username = RestoAppCache.getAppConfig(context).getUserName();
						String userType = RestoAppCache.getAppConfig(context).getUserType();
						int personId = RestoAppCache.getAppConfig(context).getCurrentLoginPersonId();
						msgBuf = new StringBuilder("Please find here LogCat file.");
						msgBuf.append("User Name: ").append(username);
						msgBuf.append("Object Type/ObjectId: ").append(userType+"/"+personId);
						emailSent = emailSender.emailUsingSMTP(context, email, msgBuf.toString(), RestoAppCache.getAppState(context).getSelectedRestoName()+": LogCat", file.getName(), 
								file.getAbsolutePath());
					}catch(Exception ae){
						AppLoggingUtility.logError(context, ae, CLASS_ID);
					}
				}
				
			}else{
				// For a null recipient set, the user details are still appended and one mail goes
				// to the fallback address.
				StringBuilder msgBuf = null;
				msgBuf = new StringBuilder("Please find here LogCat file.");
				String username = RestoAppCache.getAppConfig(context).getUserName();
				String userType = RestoAppCache.getAppConfig(context).getUserType();
				int personId = RestoAppCache.getAppConfig(context).getCurrentLoginPersonId();
				msgBuf.append("User Name: ").append(username);
				msgBuf.append("Object Type/ObjectId: ").append(userType+"/"+personId);
				try {
					emailSent = emailSender.emailUsingSMTP(context, "contact@vendor.example", msgBuf.toString(), RestoAppCache.getAppState(context).getSelectedRestoName()+": LogCat", file.getName(), 
							file.getAbsolutePath());
				}catch(Exception ae){
					AppLoggingUtility.logError(context, ae, CLASS_ID);
				}
			}
			
			if(emailSent){
				file.delete();
			}			
		}catch(Throwable e){
			// Logs only the message text, not the Throwable itself.
			AppLoggingUtility.logError(context," sendEmail4AppLogs : " + e.getMessage());
		} 
	}	
	
	
}
