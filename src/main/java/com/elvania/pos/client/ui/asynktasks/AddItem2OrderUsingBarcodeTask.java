/*
 * Adds an inventory item to the current order through OrderDetailService in doInBackground,
 * keeping the returned order-detail id, then in onPostExecute reports success or an error text to
 * an Add2OrderUsingBarcodeListener. The two steps share appOrderDetailId and the inherited
 * errorMsg: the first step writes them and the second reads them to choose which outcome to
 * report.
 */
package com.elvania.pos.client.ui.asynktasks;

import android.app.Activity;
import android.util.Log;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.common.service.OrderDetailService;
import com.elvania.pos.common.vo.InventoryMasterData;

public class AddItem2OrderUsingBarcodeTask extends LocServiceCommonTask
{
	/**
	 * Starts at -1 so that a thrown exception, which leaves it unchanged, reads as failure; only
	 * an id above zero counts as success, so a returned 0 also fails.
	 */
	int appOrderDetailId = -1;
	InventoryMasterData inventoryMasterData;
	Add2OrderUsingBarcodeListener callback;
	
	public AddItem2OrderUsingBarcodeTask(Activity actContext, InventoryMasterData inventoryMasterData, Add2OrderUsingBarcodeListener callback)
	{
		super(actContext, true);
		this.inventoryMasterData = inventoryMasterData;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
   		try
   		{
   			appOrderDetailId = new OrderDetailService(appContext).addItem2OrderUsingBarcode(inventoryMasterData);
   		}
   		catch(Throwable e)      
   		{
   			errorMsg = e.getMessage();
   			AppLoggingUtility.logError(appContext, Log.getStackTraceString(e)+"AddItem2OrderUsingBarcodeTask ");
   		}
		return null;
	}
	
		
	protected void onPostExecute(Void result) 
	{
		// Returns before super.onPostExecute and the callback when the activity is gone or
		// closing, so neither runs then.
		if(actContext == null || actContext.isFinishing())
  		{
  			return;
  		}

   		try
   		{
	   		super.onPostExecute(result);

	   		if(appOrderDetailId > 0){
	   			callback.onItemAdded2OrderUsingBarcode(true, null);
	   		}else{
	   			callback.onItemAdded2OrderUsingBarcode(false, (AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again"));
	   		}
   		}
   		catch(Throwable e)
   		{
   			AppLoggingUtility.logError(appContext, "AddItem2OrderUsingBarcodeTask: "+e.getMessage());
   		}
	}
	public interface Add2OrderUsingBarcodeListener{
		public void onItemAdded2OrderUsingBarcode(boolean isSuccess, String errorMsg);
	}
}
