/*
 * Fetches customer records, using the local person table first and falling back to the server, and
 * validates walk-in customers. getCustomerDetail_sync parses the server's "~"-separated person
 * record and stores it through the person DB handler, so a later getCustomerDetail_appSync for the
 * same person can be answered locally. deleteCustDb clears that local store.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.PersonData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;

import java.util.Iterator;
import java.util.Map;

public class CustomerService extends ServerCommunicationService {
			
	public CustomerService(Context context) {
		super(context);
	}
	
	/**
	 * Checks the local person table first, passing master facility id 0, and calls the server only
	 * when no local row matches. The argument order here is mobile, email, person id, which
	 * differs from getCustomerDetail_app.
	 */
	public PersonData getCustomerDetail_appSync(String mobileNumber, String emailId, int personId) throws ApplicationException {
		PersonData data = DatabaseManager.getInstance(context).getPersonDBHandler().getPersonData(personId, mobileNumber, emailId, 0);
		if(data == null) {
			data = getCustomerDetail_sync(mobileNumber, emailId, personId);
		}
		
		return data;
	}	
	
	/**
	 * Reads locally only and makes no server call, so it returns whatever the person DB handler
	 * finds, which may be null.
	 */
	public PersonData getCustomerDetail_app(int personId, String mobileNumber, String emailId,int masterFacilityId) {
		return DatabaseManager.getInstance(context).getPersonDBHandler().getPersonData(personId, mobileNumber, emailId, masterFacilityId);
	}
	
	public PersonData getCustomerDetail_sync(String mobileNumber, String emailId, int personId) throws ApplicationException {
		PersonData personData = null;
		Map<String, String> input = createRequestObject(RestoAppCache.getAppConfig(context));
		input.put("mobileNo", mobileNumber);
		input.put("emailId", emailId);
		input.put("personId", String.valueOf(personId));
		
	    ResponseVO responseVO = processServerRequestInSyncMode(input, "a1040", "s2059");
	    TableVO table = responseVO.getTable();
		if(!table.isEmpty()) {
			RowVO row = table.getRow(0);
			Iterator it = row.keySet().iterator();
			// A person is built only when the first row has at least one key and its status is
			// "Y"; otherwise the method returns null.
			if(it.hasNext() && "Y".equals(row.get("status"))) {
				personData = new PersonData();
				String personRecordStr = row.get("personRecord");
				// Fields are read in a fixed order, 0 to 12, with index++ after each read, so
				// inserting or reordering a setter here shifts every later field. In this record,
				// longitude comes before latitude.
				String[] personRecord = personRecordStr.split("~");
				int index = 0;
				personData.setPersonId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(personRecord, index++)));
				personData.setFirstName(AndroidAppUtil.getValueAtIndex(personRecord, index++));
				personData.setLastName(AndroidAppUtil.getValueAtIndex(personRecord, index++));
				personData.setPhoneNumber(AndroidAppUtil.getValueAtIndex(personRecord, index++));
				personData.setAlternatePhoneNumber(AndroidAppUtil.getValueAtIndex(personRecord, index++));
				personData.setEmailId(AndroidAppUtil.getValueAtIndex(personRecord, index++));
				personData.setPersonType(AndroidAppUtil.getValueAtIndex(personRecord, index++));
				personData.setAddressline1(AndroidAppUtil.getValueAtIndex(personRecord, index++));
				personData.setAddressline2(AndroidAppUtil.getValueAtIndex(personRecord, index++));
				personData.setAddressline3(AndroidAppUtil.getValueAtIndex(personRecord, index++));				
				personData.setLongitude(AndroidAppUtil.parseDouble(AndroidAppUtil.getValueAtIndex(personRecord, index++)));
				personData.setLatitude(AndroidAppUtil.parseDouble(AndroidAppUtil.getValueAtIndex(personRecord, index++)));
				personData.setPhotoImage(AndroidAppUtil.getValueAtIndex(personRecord, index++));

				// Stores the fetched person locally so that getCustomerDetail_appSync can find it
				// next time without a server call.
				DatabaseManager.getInstance(context).getPersonDBHandler().createPersonRecord(personData);
			}
		}
		
		return personData;
	}
	
	public void deleteCustDb() {
		DatabaseManager.getInstance(context).getPersonDBHandler().deleteAllPersonRecord();
	}
	
	/**
	 * Returns the person id that the server gives in "result" for the mobile and PIN pair, or 0
	 * when the reply table is empty.
	 */
	public int getValidateWalkInCustomer(String mob_no,String pin_no) throws ApplicationException {

		int PERSON_ID = 0;
		Map<String, String> input = createRequestObject(RestoAppCache.getAppConfig(context));
		input.put("mobile", mob_no);
		input.put("pin", pin_no);
		ResponseVO responseVO = processServerRequestInSyncMode(input,"a1060", "s2171");
		TableVO table = responseVO.getTable();
		if(!table.isEmpty()){
			PERSON_ID=AppUtil.parseInt(table.getRow(0).get("result"));
		}
		return PERSON_ID;
	}	
}
