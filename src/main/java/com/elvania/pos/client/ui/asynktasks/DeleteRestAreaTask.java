/*
 * Deletes restaurant areas, given as a single id string, through RestaurantAreaService in
 * doInBackground and reports to a DeleteAreaTaskCompletedListener in onPostExecute. The service's
 * boolean return becomes result, which together with errorMsg decides the outcome.
 */
package com.elvania.pos.client.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.RestaurantAreaService;

public class DeleteRestAreaTask extends RestoCommonTask
{
	boolean result;
	String errorMsg;
	String restAreaIds;
	DeleteAreaTaskCompletedListener callback;
	
	public DeleteRestAreaTask(Activity actContext, String restAreaIds, DeleteAreaTaskCompletedListener callback)
	{
		super(actContext, true);
		this.restAreaIds = restAreaIds;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
   		try
   		{
   			// The service's own return decides success; a false return without an exception leaves
   			// errorMsg null, so the fallback message is used.
   			result = new RestaurantAreaService(appContext).deleteArea_sync(restAreaIds);
   		}
   		catch(Throwable e)
   		{
   			errorMsg = e.getMessage();
   			AppLoggingUtility.logError(appContext, e, "DeleteTableTask : ");
   		}
		return null;
	}
	
	protected void onPostExecute(Void result) 
	{
		// Runs even when the activity check below then skips the listener.
		super.onPostExecute(result);

		if(actContext == null || actContext.isFinishing())
  		{
  			return;
  		}
  		
   		try
   		{
   			if(this.result)
   			{
   				// The listener gets the same id string back in both branches; a null message marks
   				// success.
   				callback.onRestAreaDeleted(restAreaIds, null);
   			}
   			else
   			{
   	   			String msg = AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.";
   	   			callback.onRestAreaDeleted(restAreaIds, msg);
   			}
   		}
   		catch(Throwable e)
   		{
   			AppLoggingUtility.logError(appContext, e, "DeleteTableTask : ");
   		}
	}
	
	public interface DeleteAreaTaskCompletedListener
	{
		void onRestAreaDeleted(String restAreaIds, String errorMsg);
	}
}
