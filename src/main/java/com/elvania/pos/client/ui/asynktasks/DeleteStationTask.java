/*
 * Deletes one station by id through MenuStationService in doInBackground and reports through the
 * onStationDeleted method of the StationUpdateListener declared in AddorUpdateStationTask. result
 * and errorMsg carry the outcome to onPostExecute.
 */
package com.elvania.pos.client.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.MenuStationService;

public class DeleteStationTask extends RestoCommonTask
{
	boolean result;
	int stationId;
	String errorMsg;
	AddorUpdateStationTask.StationUpdateListener callback;
		
	public DeleteStationTask(Activity actContext, int stationId, AddorUpdateStationTask.StationUpdateListener callback)
	{
		  super(actContext, true);
		  this.stationId = stationId;
		  this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
   		try
   		{
   		   	MenuStationService menuStationService = new MenuStationService(appContext);
   		   	menuStationService.deleteStations(stationId);
   		   	// Set only when deleteStations returns without throwing.
   		   	result = true;
     	}
		catch(Throwable e)
		{
			errorMsg = e.getMessage();
			AppLoggingUtility.logError(appContext, e, "DeleteStationTask : ");
		}
		return null;
	}
	
	protected void onPostExecute(Void param) 
	{
		// Runs before the activity check, so it happens even when the listener is skipped.
		super.onPostExecute(param);	
		
  		if(actContext == null || actContext.isFinishing())
  		{
  			return;
  		}
  		
   		 try
		{
			if(result)
			{
				callback.onStationDeleted(stationId, null);
			}
			else
			{
	   			// On failure the listener still receives the station id, with a message that falls
	   			// back to a fixed text when blank.
	   			String msg = AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.";
	   			callback.onStationDeleted(stationId, msg);
			}
		}
		catch(Throwable e)      
		{
			AppLoggingUtility.logError(appContext, e, "DeleteStationTask : ");
		}
	}
}
