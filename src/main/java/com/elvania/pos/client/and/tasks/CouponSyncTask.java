/*
 * Fetches the customer's coupon list off the UI thread, then opens the coupon dialog with that
 * list and the order. Any fetch failure is logged, and its message is kept for a toast. The toast
 * is shown after the dialog, and the progress bar is dismissed by the base class first.
 */
package com.elvania.pos.client.and.tasks;

import android.app.Activity;
import android.widget.Toast;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.client.ui.CouponDialog;
import com.elvania.pos.common.service.CouponService;
import com.elvania.pos.common.vo.CouponData;
import com.elvania.pos.common.vo.OrderData;

import java.util.ArrayList;

public class CouponSyncTask extends RestoCommonTask {
	
	private static final String CLASS_ID  = "CouponSyncTask:";
	
	String errorMsg = null;
	ArrayList<CouponData>  couponList = null;
	CouponDialog.OnCouponApplyListener listener = null; 
	OrderData orderData = null;
	
	public CouponSyncTask(Activity context, CouponDialog.OnCouponApplyListener listener, OrderData orderData) {
		super(context, true);
		this.listener = listener;
		this.orderData = orderData;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			CouponService couponService = new CouponService(appContext);
			// A null orderData also ends here, as a Throwable caught below; errorMsg then holds
			// that exception's message, which may be null.
			couponList = couponService.getCouponList_sync(null, orderData.getCustomerId());
		}catch(Throwable e){
			errorMsg = e.getMessage();
			AppLoggingUtility.logError(appContext, e, CLASS_ID);				
		}		
		return null;
	}	

	@Override
	protected void onPostExecute(Void result) {
		try {
			super.onPostExecute(result);
			
			// The dialog opens even when the fetch failed, so couponList may still be null here;
			// it is skipped only when the activity is finishing.
			if(!actContext.isFinishing()){
				CouponDialog dialog = new CouponDialog(actContext, listener,  couponList, orderData);
				dialog.showDialog();
			}
			
			// The toast only appears when a fetch error left a non-blank message.
			if(!AndroidAppUtil.isBlank(errorMsg)){
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();	
			}
			
		} catch (Throwable e) {
			AppLoggingUtility.logError(appContext, e, CLASS_ID);
		}
	}	
}
