/*
 * Cancels an order through LocalOrderService in doInBackground and, in onPostExecute, shows a
 * toast and navigates to the real-time screen on success or shows an error dialog on failure.
 * result, the inherited errorMsg and isNetworkError pass the outcome between the two steps.
 */
package com.elvania.pos.client.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.POSAlertDialog;
import com.elvania.pos.common.util.NavigationUtil;

public class CancelOrderTask extends LocServiceCommonTask
{
	/**
	 * Stays false unless the service call returns true, so any exception reads as failure.
	 */
	boolean result;
	int appOrderId;
	boolean isNetworkError;
		
	public CancelOrderTask(Activity actContext, int appOrderId)
	{
		  super(actContext, true);
		  this.appOrderId = appOrderId;
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
	   try
	   {
		    // The service is built with the activity context here rather than appContext, and the
		    // second argument is an empty string.
		    result = (new LocalOrderService(actContext).cancelOrder(appOrderId, ""));
	   }
	   catch(ApplicationException e)      
	   {
		   errorMsg = e.getMessage();
		   isNetworkError = e.isNetworkError();
		   AppLoggingUtility.logError(appContext, e, "CancelOrderTask");
	   }
	   catch(Throwable e)      
	   {
		   errorMsg = e.getMessage();
		   AppLoggingUtility.logError(appContext, e, "CancelOrderTask");
	   }
	   return null;
	}
	
	protected void onPostExecute(Void param) 
	{
  		// Returns before super.onPostExecute when the activity is null or closing.
  		if(actContext == null || actContext.isFinishing())
  		{
  			return;
  		}

   		try
		{
			super.onPostExecute(param);
			if(result)
			{
				AndroidToastUtil.showToastMsg(actContext, "Order has been cancelled successfully.");
				NavigationUtil.navigate2RealTimeActivity(actContext);
			}
			else
			{
				// A null or blank error message falls back to a fixed text; the network flag goes
				// to the dialog unchanged.
				new POSAlertDialog().showOkDialog(actContext, (AppUtil.isBlank(errorMsg) ? "Error occurred while cancelling order. Please try again..." : errorMsg), isNetworkError);
			}
		}
		catch(Throwable e)      
		{
			AppLoggingUtility.logError(appContext, e, "CancelOrderTask");
		}
	}	
}
