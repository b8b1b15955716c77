/*
 * Applies or clears an ad-hoc discount on an order through LocalOrderService in doInBackground,
 * then in onPostExecute updates the in-memory OrderData, notifies a RestoCustomListener and shows
 * a confirmation dialog, or shows an error dialog on failure. result, the inherited errorMsg and
 * isNetworkError carry the outcome from the first step to the second.
 */
package com.elvania.pos.client.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.POSAlertDialog;
import com.elvania.pos.client.ui.RestoCustomListener;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;

public class ApplyAdhocDiscountTask extends LocServiceCommonTask
{
	boolean result;
	float discountAmt;
	/**
	 * Only the ApplicationException branch can set this; other throwables leave it false.
	 */
	boolean isNetworkError = false;
	String note;
	OrderData orderData;
	RestoCustomListener listener;
			
	public ApplyAdhocDiscountTask(Activity actContext, float discountAmt, String note, OrderData orderData, RestoCustomListener listener)
	{
		  super(actContext, true);
		  this.discountAmt = discountAmt;
		  this.note = note;
		  this.orderData = orderData;
		  this.listener = listener;
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
   		try
   		{
   			result = (new LocalOrderService(appContext).applyAdhocDiscount(orderData.getAppOrderId(), discountAmt, note));
   		}
   		catch(ApplicationException e)      
   		{
   			errorMsg = e.getMessage();
   			result = false;
   			isNetworkError = e.isNetworkError();
   			AppLoggingUtility.logError(appContext, e, "ApplyAdhocDiscountTask");
   		}
   		catch(Throwable e)      
   		{
   			errorMsg = e.getMessage();
   			result = false;
   			AppLoggingUtility.logError(appContext, e, "ApplyAdhocDiscountTask");
   		}
		return null;
	}
	
	protected void onPostExecute(Void param) 
	{
  		// When the activity is null or closing nothing runs, including super.onPostExecute.
  		if(actContext == null || actContext.isFinishing())
  		{
  			return;
  		}

   		try
		{
			super.onPostExecute(param);
			if(result)
			{
				// The order object changes only after the service reports success, and before the
				// listener runs, so the listener sees the new amount and note.
				orderData.setAdhocDiscount(discountAmt);
				orderData.setAdhocDiscountNote(note);
				listener.onApplyAdhocDiscount(discountAmt, note);
				// A positive amount is shown formatted with the configured currency; an amount of
				// 0, for example, takes the else branch and shows the removal message.
				if(discountAmt >0)
					new POSAlertDialog().showOkDialog(actContext, AppUtil.formatWithCurrency(discountAmt, RestoAppCache.getAppConfig(appContext).getCurrencyType())+" discount applied successfully.");
				else
					new POSAlertDialog().showOkDialog(actContext, "Discount removed successfully.");
			}
			else
			{
				// A null or blank message falls back to a fixed text, and the network flag is
				// passed through to the dialog.
				new POSAlertDialog().showOkDialog(actContext, (AppUtil.isBlank(errorMsg) ? "Discount couldn't apply. Please try again." : errorMsg), isNetworkError);
			}
		}
		catch(Throwable e)      
		{
			AppLoggingUtility.logError(appContext, e, "ApplyAdhocDiscountTask: onPostExecute: ");
		}
	}	
}
