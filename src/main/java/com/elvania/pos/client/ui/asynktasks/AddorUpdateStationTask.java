/*
 * Saves one station through MenuStationService in doInBackground and hands the returned station to
 * a StationUpdateListener in onPostExecute. The result flag, errorMsg and stationData link the two
 * steps, and stationData is replaced by the service's first returned entry. The listener interface
 * also carries the delete notice that DeleteStationTask uses.
 */
package com.elvania.pos.client.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.MenuStationService;
import com.elvania.pos.common.vo.StationData;

import java.util.ArrayList;

public class AddorUpdateStationTask extends RestoCommonTask
{
	StationData stationData;
	boolean isUpdateRequest;
	boolean result;
	String errorMsg;
	StationUpdateListener callback;
	
	public AddorUpdateStationTask(Activity actContext, StationUpdateListener callback, StationData stationData, boolean isUpdateRequest)
	{
		super(actContext, true);
		this.callback = callback;
		this.stationData = stationData;
		this.isUpdateRequest = isUpdateRequest;

	}

	@Override
	protected Void doInBackground(Void... params)
	{
   		try
   		{
   	   		// The service takes and returns lists, so the single station is wrapped in a
   	   		// one-element list.
   	   		ArrayList<StationData> lisOfStations = new ArrayList<StationData>();
			lisOfStations.add(stationData);		

			lisOfStations = new MenuStationService(appContext).addNewStations(lisOfStations);

			// A null or empty returned list sets stationData to null while result still becomes
			// true, so the listener then gets a null station with a null error.
			stationData = (lisOfStations != null && lisOfStations.size() > 0) ? lisOfStations.get(0) : null;

    		result = true;
   		}
   		catch(Throwable e)
   		{
   			errorMsg = e.getMessage();
   			AppLoggingUtility.logError(appContext, e, "AddorUpdateStationTask : ");
   		}
		return null;
	}
	
	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);

  		if(actContext.isFinishing())
  		{
  			return;
  		}
  		
   		try
   		{
   			if(this.result)
   			{
   				callback.onStationUpdated(stationData, null, isUpdateRequest);
   			}
   			else
   			{
   	   			this.errorMsg = AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.";
   	   			// On failure the listener gets a null station rather than the one passed in, plus
   	   			// a message that is never blank.
   	   			callback.onStationUpdated(null, this.errorMsg, isUpdateRequest);
   			}
   		}
   		catch(Throwable e)
   		{
   			AppLoggingUtility.logError(appContext, e, "AddorUpdateStationTask : ");
   		}
	}
	
	public interface StationUpdateListener
	{
		void onStationUpdated(StationData stationData, String errorMsg, boolean isUpdateRequest);
		void onStationDeleted(int stationId, String errorMsg);
	}
}
