/*
 * Applies loyalty points to an order through LocalOrderService in doInBackground and, in
 * onPostExecute, passes the discount and points back to an ApplyLoyaltyPointCallback on success or
 * shows an error dialog on failure. result, the inherited errorMsg and isNetworkError link the two
 * steps.
 */
package com.elvania.pos.client.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.POSAlertDialog;

public class ApplyLoyaltyPointTask extends LocServiceCommonTask
{
	boolean result;
	int appOrderId;
	float loyaltyDiscount;
	int consumedPoints;
	/**
	 * Set only from an ApplicationException; any other throwable leaves it at its default false.
	 */
	boolean isNetworkError;
	ApplyLoyaltyPointCallback callback;
		
	public ApplyLoyaltyPointTask(Activity actContext, int appOrderId, float loyaltyDiscount, int consumedPoints, ApplyLoyaltyPointCallback callback)
	{
		  super(actContext, true);
		  this.loyaltyDiscount = loyaltyDiscount;
		  this.consumedPoints = consumedPoints;
		  this.callback = callback;
		  this.appOrderId = appOrderId;
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
   		try
   		{
   			result = (new LocalOrderService(appContext).applyLoyaltyPoints(appOrderId, loyaltyDiscount, consumedPoints));
   		}
   		catch(ApplicationException e)      
   		{
   			errorMsg = e.getMessage();
   			result = false;
   			isNetworkError = e.isNetworkError();
   			AppLoggingUtility.logError(appContext, e, "ApplyLoyaltyPointTask");
   		}
   		catch(Throwable e)      
   		{
   			errorMsg = e.getMessage();
   			result = false;
   			AppLoggingUtility.logError(appContext, e, "ApplyLoyaltyPointTask");
   		}
		return null;
	}
	
	protected void onPostExecute(Void param) 
	{
  		// Skips the base completion step and all reporting when the activity is null or finishing.
  		if(actContext == null || actContext.isFinishing())
  		{
  			return;
  		}

   		try
		{
			super.onPostExecute(param);
			if(result)
			{
				// The callback receives the values given to the constructor, not values returned
				// by the service, which only answers whether it succeeded.
				callback.onApplyLoyaltyPointResponse(loyaltyDiscount, consumedPoints);
			}
			else
			{
				// The callback is not called on failure; when the error message is null or blank
				// the text comes from the app's string resources instead.
				new POSAlertDialog().showOkDialog(actContext, (AppUtil.isBlank(errorMsg) ? actContext.getResources().getString(R.string.errMsgLPCouldntApply) : errorMsg), isNetworkError);
			}
		}
		catch(Throwable e)      
		{
			AppLoggingUtility.logError(appContext, e, "ApplyLoyaltyPointTask");
		}
	}	
	 public interface ApplyLoyaltyPointCallback{
		 void onApplyLoyaltyPointResponse(float loyaltyDiscount, int consumedPoints);
	 }
}
