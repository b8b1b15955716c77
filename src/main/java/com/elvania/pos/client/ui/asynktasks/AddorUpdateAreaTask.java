/*
 * Sends one restaurant area to the cloud through RestaurantAreaService in doInBackground and
 * reports to an OnAreaAddUpdateTaskCompletedListener in onPostExecute. The result flag and
 * errorMsg carry the outcome between the two steps; isUpdateRequest is not used by the task itself
 * and is only passed back to the listener.
 */
package com.elvania.pos.client.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.RestaurantAreaService;
import com.elvania.pos.common.vo.RestaurantAreaData;

public class AddorUpdateAreaTask  extends RestoCommonTask
{
	RestaurantAreaData areaData;
	boolean isUpdateRequest;
	boolean result;
	String errorMsg;
	OnAreaAddUpdateTaskCompletedListener callback;
	
	public AddorUpdateAreaTask(Activity actContext, OnAreaAddUpdateTaskCompletedListener callback, RestaurantAreaData areaData, boolean isUpdateRequest)
	{
		super(actContext, true);
		this.areaData = areaData;
		this.isUpdateRequest = isUpdateRequest;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
   		try
   		{
   		   new RestaurantAreaService(appContext).postRestAreas2Cloud_sync(areaData);
   		   // Set only after the sync call returns without throwing, so any exception leaves result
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
		// super.onPostExecute runs before the activity check, so it runs even when the callback is
		// skipped.
		super.onPostExecute(result);

  		if(actContext == null || actContext.isFinishing())
  		{
  			return;
  		}
  		
   		try
   		{
   			if(this.result)
   			{
   				callback.onAreaAdded(areaData, null, isUpdateRequest);
   			}
   			else
   			{
   	   			// An exception with a null or blank message still gives the listener a non-blank
   	   			// text.
   	   			this.errorMsg = AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.";
   	   			callback.onAreaAdded(areaData, this.errorMsg, isUpdateRequest);
   			}
   		}
   		catch(Throwable e)
   		{
   			AppLoggingUtility.logError(appContext, e, "AddorUpdateAreaTask : ");
   		}
	}
	
	public interface OnAreaAddUpdateTaskCompletedListener
	{
		void onAreaAdded(RestaurantAreaData areaData, String errorMsg, boolean isUpdateRequest);
	}

}
