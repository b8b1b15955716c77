/*
 * Syncs a list of table setups to the cloud through RestaurantTableService in doInBackground and
 * reports to an OnTableAddUpdateTaskCompletedListener in onPostExecute. The result flag and
 * errorMsg pass the outcome between the steps, and isUpdateRequest is only echoed back to the
 * listener.
 */
package com.elvania.pos.client.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.vo.RestaurantTableData;

import java.util.ArrayList;

public class AddorUpdateTableTask  extends RestoCommonTask
{
	ArrayList<RestaurantTableData> listTableSetup;
	boolean isUpdateRequest;
	boolean result;
	String errorMsg;
	OnTableAddUpdateTaskCompletedListener callback;
	
	public AddorUpdateTableTask(Activity actContext, OnTableAddUpdateTaskCompletedListener callback, ArrayList<RestaurantTableData> listTableSetup, boolean isUpdateRequest)
	{
		super(actContext, true);
		this.listTableSetup = listTableSetup;
		this.isUpdateRequest = isUpdateRequest;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
   		try
   		{
   			RestaurantTableService restaurantTableService = new RestaurantTableService(appContext);
   			restaurantTableService.syncTableSetup2Cloud(listTableSetup);
    		// Reached only when the sync call returns normally; a thrown exception leaves result
    		// at its default false.
    		result = true;
   		}
   		catch(Throwable e)
   		{
   			errorMsg = e.getMessage();
   			AppLoggingUtility.logError(appContext, e, "AddorUpdateTableTask : ");
   		}
		return null;
	}
	
	protected void onPostExecute(Void result) 
	{
		// Runs before the activity check, so the base completion step happens even when the
		// listener is skipped.
		super.onPostExecute(result);

  		if(actContext == null || actContext.isFinishing())
  		{
  			return;
  		}
  		
   		try
   		{
   			if(this.result)
   			{
   				callback.onTableAdded(listTableSetup, null, isUpdateRequest);
   			}
   			else
   			{
   	   			this.errorMsg = AppUtil.isNotBlank(errorMsg) ? errorMsg : "Error occured. Please try again.";
   	   			// On failure the listener receives null instead of the list, with a message that
   	   			// falls back to a fixed text when the exception message is null or blank.
   	   			callback.onTableAdded(null, this.errorMsg, isUpdateRequest);
   			}
   		}
   		catch(Throwable e)
   		{
   			AppLoggingUtility.logError(appContext, e, "AddorUpdateTableTask : ");
   		}
	}
	
	public interface OnTableAddUpdateTaskCompletedListener
	{
		void onTableAdded(ArrayList<RestaurantTableData> listTableSetup, String errorMsg, boolean isUpdateRequest);
	}

}
