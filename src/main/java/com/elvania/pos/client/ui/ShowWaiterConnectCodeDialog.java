/*
 * Shows a given connect code in a dialog titled "Connect Code" with a close button. The dialog can
 * only be closed with that button. showDialog builds the dialog, shows it unless the activity is
 * finishing, and returns it, so callers can dismiss it later.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.WaiterData;

import java.util.Date;

public class ShowWaiterConnectCodeDialog{
	
	Activity activity;
	WaiterData waiterData;
	String connectCode;
	AlertDialog dialog;
	
	public ShowWaiterConnectCodeDialog(Activity activity, WaiterData waiterData, String connectCode) {
		this.activity = activity;
		this.waiterData = waiterData;
		this.connectCode = connectCode;
	}
	
	public AlertDialog showDialog(){
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.popup_waiter_login_connect_code, null);

		TextView txtViewHeaderTitle = (TextView) layout.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setText("Connect Code");

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		dialog = builder.create();
		// Zero spacing around the custom view, so the layout fills the dialog.
		dialog.setView(layout,0,0,0,0);
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Cancelling only closes the dialog; no extra action is taken.
            @Override
            public void onCancel(DialogInterface dialog) { }
        });
		
		String loginId = waiterData.getLoginId();
        String password = waiterData.getLoginPassword();

        String waiterLoginDetails = null;

        if(AndroidAppUtil.isWaiterLoggedIn(activity)){
        	waiterLoginDetails = RestoAppCache.getAppConfig(activity).getPosServerIp();
        } else {
        	waiterLoginDetails = AndroidAppUtil.getDeviceIpAddress(activity);
        }

        long currentTime =  new Date().getTime();

        waiterLoginDetails = waiterLoginDetails + "~~" + "WT" + "~~" + currentTime + "~~" + waiterData.getConnectionType() + "~~" +  AndroidAppUtil.getDeviceIpAddress(activity) + "~~" + RestoAppCache.getAppConfig(activity).getUserType() + "~~" + RestoAppCache.getAppConfig(activity).getCurrentLoginPersonId();

		// dialog is the field assigned above, so the listener dismisses this same instance.
		layout.findViewById(R.id.btnQuitPopup).setOnClickListener(v -> dialog.dismiss());

		((TextView) layout.findViewById(R.id.tvConnectCode)).setText(connectCode);

		// Outside touches are ignored, so the close button is the way to leave.
		dialog.setCanceledOnTouchOutside(false);
		// Skips showing on a finishing activity to avoid a window token error; the dialog is
		// returned either way.
		if(!activity.isFinishing()){
			dialog.show();
		}

		return dialog;
	}

}
