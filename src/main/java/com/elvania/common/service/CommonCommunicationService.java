/*
 * Shared base for services that talk to the back end using an Android Context. It builds the
 * organization, facility and restaurant request parameters, maps a currency setting to a localized
 * symbol, and supplies a Gson instance and a Date adapter.
 */
package com.elvania.common.service;

import android.content.Context;

import com.elvania.common.exception.ApplicationException;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.AppConfigData;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class CommonCommunicationService implements AndroidAppConstants{

	private static final String CLASS_ID = "CommonCommunicationService:";
	
	protected Context context;
	
	public CommonCommunicationService(Context context) {
		this.context = context;
	}

	/**
	 * Each id is sent as its decimal string: for example, organizationId 12 becomes "12".
	 */
	protected  Map<String, String>  createRequestObject(AppConfigData tp) throws ApplicationException{
		if(tp == null){
			throw new ApplicationException("Can not have null technical properties");
		}else{
			int organizationId = tp.getOrganizationId();
			int facilityId = tp.getFacilityId();
			int restaurantId = tp.getRestaurantId();
			
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("organizationId", String.valueOf(organizationId));
			paramMap.put("facilityId", String.valueOf(facilityId));
			paramMap.put("restaurantId", String.valueOf(restaurantId));
			
			return paramMap;
		}
	}
	
	
	/**
	 * Matching ignores case; any other value, including null, falls back to the dollar string.
	 */
	protected String getCurrnencyType(String currencyPlacment){
		
		if ("EUROS".equalsIgnoreCase(currencyPlacment) )
			return context.getResources().getString(R.string.Currency_Euro);
		else if ("RUPEES".equalsIgnoreCase(currencyPlacment) )
			return context.getResources().getString(R.string.Currency_Rs);
		else 
		    return context.getResources().getString(R.string.Currency_Dollar);
	}	
 
	/**
	 * The adapter is a non-static inner class with a protected constructor, so callers obtain it
	 * through this instance method.
	 */
	protected DateLongFormatTypeAdapter getDateTypeAdapterInstance(){
		return new DateLongFormatTypeAdapter();	
	}
	
	protected Gson getGson(){
		return new Gson();
	}
 
	
		/**
		 * Serializes a Date as a JSON number of epoch milliseconds and reads it back the same way:
		 * for example, new Date(0) is written as 0.
		 */
		public class DateLongFormatTypeAdapter extends TypeAdapter<Date> {
			  protected DateLongFormatTypeAdapter() {
			  }

			  @Override 
			  public void write(JsonWriter out, Date value) throws IOException {
			    out.value(value.getTime());
			  }
			  @Override 
			  public Date read(JsonReader in) throws IOException {
			    return new Date(in.nextLong());
			  }
		}	
}
