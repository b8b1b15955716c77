/*
 * Wraps the file master table from DatabaseManager, storing file names by reference id and type,
 * and keeps a list of ID proof type names stored under type IDP with reference id 0.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.pos.common.db.DatabaseManager;

import java.util.ArrayList;

public class FileMasterService extends ServerCommunicationService {

	public FileMasterService(Context context) {
		super(context);
	}

	public void createRecord(int refId, String fileType, String file){
		DatabaseManager.getInstance(context).getFileMasterDBHandler().createRecord(refId, fileType, file);
	}
	
	public ArrayList<String> getFileList(int refId, String refType){
		return DatabaseManager.getInstance(context).getFileMasterDBHandler().getFileList(refId, refType);
	}
	
	public void deleteImage(String file){
		DatabaseManager.getInstance(context).getFileMasterDBHandler().deleteRecordByFileName(file);
	}
	
	/**
	 * If the handler returns null for IDP, seeds the two default types with ref id 0 and returns
	 * them; an empty but non-null list is returned as is, without seeding.
	 */
	public ArrayList<String> getIDProofSugList(){
		ArrayList<String> idPrftypes = DatabaseManager.getInstance(context).getFileMasterDBHandler().getIDProofList("IDP");
		if(idPrftypes == null){
			idPrftypes = new ArrayList<String>();
			idPrftypes.add("Driving License");
			idPrftypes.add("Passport");
			
			for(String type : idPrftypes){
				DatabaseManager.getInstance(context).getFileMasterDBHandler().createRecord(0, "IDP", type);
			}
		}
		return idPrftypes;
	}
	
	/**
	 * Adds idPrfType as an IDP record with ref id 0 only when the lookup for that name comes back
	 * blank, so a name already found is not added again.
	 */
	public void checkIdPrfTypeNCreateIt(String idPrfType){
		String type = DatabaseManager.getInstance(context).getFileMasterDBHandler().getIDPrfType(idPrfType);
		if(AndroidAppUtil.isBlank(type)){
			DatabaseManager.getInstance(context).getFileMasterDBHandler().createRecord(0, "IDP", idPrfType);
		}
	}
}
