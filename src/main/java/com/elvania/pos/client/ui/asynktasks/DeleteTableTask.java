/*
 * Deletes tables, given as a single id string, through RestaurantTableService in doInBackground
 * and reports to a TableDeleteTaskCompletedListener in onPostExecute, handing back the list
 * position the caller passed in. result and errorMsg link the two steps.
 */
package com.elvania.pos.client.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.RestaurantTableService;

public class DeleteTableTask extends RestoCommonTask
{
	/**
	 * Not used by the task; only echoed back to the listener so the caller can find the row it
	 * asked to delete.
	 */
	int selectedPos4Delete;
	boolean result;
	String tablesIds;
	String errorMsg;
	TableDeleteTaskCompletedListener callback;
	
	public DeleteTableTask(Activity actContext, String tablesIds, int selectedPos4Delete, TableDeleteTaskCompletedListener callback)
	{
		super(actContext, true);
		this.tablesIds = tablesIds;
		this.selectedPos4Delete = selectedPos4Delete;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
   		try
   		{
			// A null tablesIds throws here and is caught below, leaving result false; a blank
			// string skips the service call yet still sets result true, so the listener reports
			// success with nothing deleted.
			if(AppUtil.isNotBlank(tablesIds.toString()))
			{
				RestaurantTableService service = new RestaurantTableService(appContext);
				service.deleteTables_sync(tablesIds.toString());
			}
   			result = true;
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
		// Runs before the activity check, so the base step happens even when the listener is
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
   				callback.onTableDeleted(selectedPos4Delete, tablesIds, null);
   			}
   			else
   			{
   	   			// Both branches pass the position and id string back, differing only in whether a
   	   			// message is given.
   	   			String msg = AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.";
   	   			callback.onTableDeleted(selectedPos4Delete, tablesIds, msg);
   			}
   		}
   		catch(Throwable e)
   		{
   			AppLoggingUtility.logError(appContext, e, "DeleteTableTask : ");
   		}
	}
	
	public interface TableDeleteTaskCompletedListener
	{
		void onTableDeleted(int selectedPos4Delete, String tableIds, String errorMsg);
	}
}
