/*
 * Sends daily sale summary entries, expenses and attached files to the server and reads them back,
 * using the request map from createRequestObject plus the logged-in person's id. Summary entries
 * travel as text: each record's thirteen fields are joined by "##" and records by "~~".
 * addSaleSummaryEntry_sync writes them in the same order that getSaleSummaryEntries reads them.
 * Expenses use the JSON request path with Gson and a shared date adapter instead. Summary calls
 * read only the first table row, and success is a "status" of "Y" in any letter case.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.FileMasterData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.SaleSummaryData;
import com.elvania.pos.common.vo.TableVO;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleSummaryService extends ServerCommunicationService {

	public SaleSummaryService(Context context) {
		super(context);
	}
	
	/**
	 * Saves new and changed entries in one request and, on success, writes server ids back into
	 * entries whose id is still 0, so a repeated call updates them rather than adding them again.
	 * Returns false when the table is empty or the status is not Y. A null start or end date
	 * throws NullPointerException while the request is built.
	 */
	public boolean addSaleSummaryEntry_sync(ArrayList<SaleSummaryData> listSummaryEntries, boolean isAddMode) throws ApplicationException{
		boolean isSuccess=false;
		Map<String, String> dataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		dataMap.put("orderManagerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		StringBuilder sb = new StringBuilder();
		String sep ="";
		for(SaleSummaryData data: listSummaryEntries){
			// sep is empty for the first record and "~~" after it, so records are joined with no
			// leading or trailing separator. No field value may contain "##" or "~~", or the
			// reader splits it into extra fields.
			sb.append(sep);
			sb.append(data.getSaleSummaryId()); 		//0
			sb.append("##");
			sb.append(data.getTotalCreditCardAmt());	//1
			sb.append("##");
			sb.append(data.getTotalCreditCardTips()); 	//2
			sb.append("##");
			sb.append(data.getTotalCashAmt());			//3
			sb.append("##");
			sb.append(data.getTotalCashTips()); 		//4
			sb.append("##");
			sb.append(data.getComments());				//5
			sb.append("##");
			sb.append(data.getStartDate().getTime());	//6
			sb.append("##");
			sb.append(data.getEndDate().getTime());		//7
			sb.append("##");
			sb.append(data.getSummaryType());			//8
			sb.append("##");
			sb.append(data.getOnlineVendor());			//9
			sb.append("##");
			sb.append(data.getMiscAmt());				//10
			sb.append("##");
			sb.append(data.getPurpose());				//11
			sb.append("##");
			sb.append(data.getExpenceType());			//12
			
			sep ="~~";
		}
		// An empty list sends an empty string and still makes the request.
		dataMap.put("saleEntries", sb.toString());
		ResponseVO responseVO =  processServerRequestInSyncMode(dataMap, "a1034", "s2212");
		TableVO tableVO = responseVO.getTable();
		
		RowVO rowVO = null;
		if (!tableVO.isEmpty()) {
			rowVO = tableVO.getRow(0);
		}

		if(rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))){
			int i=0;
			String[] ids = rowVO.get("respSalesIds").split(",");
			// returned ids are matched to entries by position
			for(SaleSummaryData data: listSummaryEntries){
				if(data.getSaleSummaryId() == 0){
					data.setSaleSummaryId(AppUtil.getIntValAtIndex(ids, i));
				}
				// The index advances for every entry, including ones that already had an id, so
				// the id list needs one slot per entry. For ids [0, 57, 0] and "101,57,102", the
				// first entry gets 101, the second keeps 57 and the third gets 102.
				i++;
			}
			isSuccess=true;
		}
		return isSuccess;
	}
	
	
	/**
	 * Loads the summary records and attachments for the calendar day containing date, bounded by
	 * DateUtil's start and end times of that day. The returned object's lists are never null; they
	 * are empty when the call fails or the server has nothing.
	 */
	public SaleSummaryResponse getSaleSummaryEntries(Date date) throws ApplicationException {
		Map<String, String> dataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		dataMap.put("orderManagerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		dataMap.put("startDate", String.valueOf(DateUtil.getStartTimeOfDate(context, date)));
		dataMap.put("endDate", String.valueOf(DateUtil.getEndTimeOfDate(context, date)));
		ResponseVO responseVO =  processServerRequestInSyncMode(dataMap, "a1034", "s2216");
		TableVO tableVO = responseVO.getTable();
		
		RowVO rowVO = null;
		if (!tableVO.isEmpty()) {
			rowVO = tableVO.getRow(0);
		}

		SaleSummaryResponse ssResponse = new SaleSummaryResponse();
		ssResponse.listOnlineVendorPmts = new ArrayList<SaleSummaryData>();
		ssResponse.listMiscCharges = new ArrayList<SaleSummaryData>();
		ssResponse.listFiles = new ArrayList<FileMasterData>();
		
		if(rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))){
			String strEntries = null;
			// Blank strings count as no entries, so splitting never yields one empty record.
			if(AppUtil.isNotBlank(rowVO.get("saleSumEntries")))
				strEntries=rowVO.get("saleSumEntries");
			String[] listEnris = null;
			if(strEntries!=null)
				listEnris = strEntries.split("~~");
			
			String strFiles = null;
			if(AppUtil.isNotBlank(rowVO.get("sumFileList")))
				strFiles=rowVO.get("sumFileList");
			String[] listSummFiles = null;
			if(strFiles!=null)
				listSummFiles = strFiles.split("~~");
			
			int len = listEnris!=null ? listEnris.length : 0;
			for (int i = 0; i < len; i++) {
				// Fields are read by the same positions addSaleSummaryEntry_sync writes, so the
				// two layouts must change together.
				String[] arr = AppUtil.getValAtIndex(listEnris, i).split("##");
				SaleSummaryData ssData = new SaleSummaryData();
				ssData.setSaleSummaryId(AppUtil.getIntValAtIndex(arr, 0)); //0
				
				ssData.setTotalCreditCardAmt(AppUtil.getFloatValAtIndex(arr, 1));	//1
				ssData.setTotalCreditCardTips(AppUtil.getFloatValAtIndex(arr, 2));	//2
				ssData.setTotalCashAmt(AppUtil.getFloatValAtIndex(arr, 3));	//3
				ssData.setTotalCashTips(AppUtil.getFloatValAtIndex(arr, 4));	//4
				ssData.setComments(AppUtil.getValAtIndex(arr, 5)); 	//5
				ssData.setStartDate(new Date(AppUtil.getLongValAtIndex(arr, 6)));	//6
				ssData.setEndDate(new Date(AppUtil.getLongValAtIndex(arr, 7)));	//7
				ssData.setSummaryType(AppUtil.getValAtIndex(arr, 8));	//8
				ssData.setOnlineVendor(AppUtil.getValAtIndex(arr, 9));	//9
				ssData.setMiscAmt(AppUtil.getFloatValAtIndex(arr, 10));	//10
				ssData.setPurpose(AppUtil.getValAtIndex(arr, 11)); //11
				ssData.setExpenceType(AppUtil.getValAtIndex(arr, 12)); //12
				
				// Records are routed by purpose. "DS" fills the single daily summary, so a later
				// DS record replaces an earlier one. "MC" and "OV" go to their lists, and any
				// other purpose is parsed and then dropped.
				if("DS".equalsIgnoreCase(ssData.getPurpose()))
					ssResponse.dailSaleSummaryData = ssData;
				else if("MC".equalsIgnoreCase(ssData.getPurpose()))
					ssResponse.listMiscCharges.add(ssData);
				else if("OV".equalsIgnoreCase(ssData.getPurpose()))
					ssResponse.listOnlineVendorPmts.add(ssData);
			}
			
			ssResponse.listFiles = new ArrayList<FileMasterData>();
			len = listSummFiles!=null ? listSummFiles.length : 0;
			for (int i = 0; i < len; i++) {
				// File records are also split on "##". Position 2 is not read, and the object id
				// and type come from positions 3 and 4.
				String[] arr = AppUtil.getValAtIndex(listSummFiles, i).split("##");
				FileMasterData master = new FileMasterData();
				master.setFileId(AppUtil.getIntValAtIndex(arr, 0));
				master.setFileName(AppUtil.getValAtIndex(arr, 1));
				master.setObjectId(AppUtil.getIntValAtIndex(arr, 3));
				master.setObjectType(AppUtil.getValAtIndex(arr, 4));
				ssResponse.listFiles.add(master);
			}
		}
		return ssResponse;
	}

	
	/**
	 * Asks the server to remove an attachment, identified by file id, owning object and file name.
	 * Returns true only when the first row reports status Y.
	 */
	public boolean deleteAttachedFile_sync(FileMasterData fileData) throws ApplicationException {
		Map<String, String> dataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		dataMap.put("orderManagerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		dataMap.put("fileId", String.valueOf(fileData.getFileId()));
		dataMap.put("objectId", String.valueOf(fileData.getObjectId()));
		dataMap.put("objectType", fileData.getObjectType());
		dataMap.put("fileName", fileData.getFileName());
		ResponseVO responseVO =  processServerRequestInSyncMode(dataMap, "a1011", "s005");
		TableVO tableVO = responseVO.getTable();
		
		RowVO rowVO = null;
		if (!tableVO.isEmpty()) {
			rowVO = tableVO.getRow(0);
		}
		boolean success = false;
		if(rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))){
			success = true;
		}
		return success;
	}
	
	/**
	 * Uploads each local attachment that has no server id yet (fileId 0 or less), linking it to
	 * masterSummaryId under object type "MSS". One dataMap is reused, so each pass overwrites the
	 * file name before its upload. The file is read from the summary path that AndroidAppUtil
	 * builds from the name.
	 */
	public boolean uploadAttachedImageFiles(ArrayList<FileMasterData> lstFileData, int masterSummaryId) throws ApplicationException{
		Map<String, String> dataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		dataMap.put("orderManagerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		FileUploadService fileUploadService = new FileUploadService(context);
		for(FileMasterData data: lstFileData){
			if(data.getFileId() > 0)
				continue;
			dataMap.put("fileName", data.getFileName());
			dataMap.put("objectType", "MSS");
			dataMap.put("objectId", String.valueOf(masterSummaryId));
			ResponseVO responseVO = fileUploadService.uploadFile(new File(AndroidAppUtil.getSummaryFilePath(context, data.getFileName())), dataMap);
			if(responseVO != null && !responseVO.getTable().isEmpty()) {
				RowVO rowVO = responseVO.getTable().getRow(0);
			}
		}
		return true;
	}
	
	
	/**
	 * Saves one expense through the JSON endpoint, identifying the user by objectId and objectType
	 * rather than orderManagerId. Dates are serialized with getDateTypeAdapterInstance, the same
	 * adapter getExpenseList_Sync reads with. On success the server's saleSummaryId is stored on
	 * data; optInt yields 0 if that key is absent.
	 */
	public boolean addExpense_Sync(SaleSummaryData data) throws ApplicationException, JSONException {
		boolean isSuccess=false;
		Map<String, String> dataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		dataMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		dataMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		dataMap.put("saleSummaryData", new GsonBuilder().registerTypeAdapter(Date.class, getDateTypeAdapterInstance()).create().toJson(data, SaleSummaryData.class));
		
		ResponseVO responseVO =  processServerRequestInSyncMode_Json(dataMap, "a1091", "s2328");
		JSONObject jsonResp = null;
		if(responseVO != null)
			jsonResp = responseVO.getJsonResponse();

		if(jsonResp != null && "Y".equalsIgnoreCase(jsonResp.optString("status"))){
			JSONObject dataMapResp = jsonResp.getJSONObject("dataMap");
			int saleSummaryId = dataMapResp.optInt("saleSummaryId");
			data.setSaleSummaryId(saleSummaryId);
			isSuccess=true;
		}
		return isSuccess;
	}
	
	/**
	 * Returns the expenses of the day containing startDate, given in epoch milliseconds. Returns
	 * null, not an empty list, when the response is missing or its status is not Y. A status of Y
	 * without a dataMap object throws JSONException.
	 */
	public ArrayList<SaleSummaryData> getExpenseList_Sync(long  startDate) throws ApplicationException, JSONException {
		ArrayList<SaleSummaryData> listExpense = null; 
		Map<String, String> dataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		dataMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		dataMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		dataMap.put("startDate", String.valueOf(DateUtil.getStartTimeOfDate(context, new Date(startDate))));
		dataMap.put("endDate", String.valueOf(DateUtil.getEndTimeOfDate(context, new Date(startDate))));
		ResponseVO responseVO =  processServerRequestInSyncMode_Json(dataMap, "a1091", "s2329");
		JSONObject jsonResp = null;
		if(responseVO != null)
			jsonResp = responseVO.getJsonResponse();

		if(jsonResp != null && "Y".equalsIgnoreCase(jsonResp.optString("status"))){
			JSONObject dataMapResp = jsonResp.getJSONObject("dataMap");
			String jsonListExpense = dataMapResp.optString("listExpense");
			listExpense = new GsonBuilder().registerTypeAdapter(Date.class, getDateTypeAdapterInstance()).create()
					.fromJson(jsonListExpense,new TypeToken<ArrayList<SaleSummaryData>>() {}.getType());
		}
		return listExpense;
	}
	
	/**
	 * Result holder for getSaleSummaryEntries. As a non-static inner class, each instance is tied
	 * to a SaleSummaryService instance. dailSaleSummaryData stays null when no DS record arrives.
	 */
	public class SaleSummaryResponse {
		public SaleSummaryData dailSaleSummaryData;
		public ArrayList<SaleSummaryData> listOnlineVendorPmts;
		public ArrayList<SaleSummaryData> listMiscCharges;
		public ArrayList<FileMasterData> listFiles;
	}
}
