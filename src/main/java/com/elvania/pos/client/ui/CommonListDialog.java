/*
 * Shows a light-themed list dialog over an activity and reports the tapped entry to a listener,
 * together with the action code given at construction, so one listener can serve several dialogs.
 * A blank title falls back to the app name.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.elvania.common.util.AppUtil;
import com.hoin.sdk.R;

public class CommonListDialog  {

    ListDialogItemClickListener buttonClickListener;
    String[] listItems;
    int action;
    
    public CommonListDialog() {
		super();
	}

    
	public CommonListDialog(ListDialogItemClickListener buttonClickListener, int action, String[] listItems) {
        this.buttonClickListener = buttonClickListener;
        this.action = action;
        this.listItems = listItems;
    }


    public void showDialog(Activity actContext, String title) {
    	AlertDialog.Builder builder =  new AlertDialog.Builder(actContext,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(AppUtil.isBlank(title)?actContext.getResources().getString(R.string.app_name):title);
        builder.setItems(listItems, (dialog, which) -> {
		    if (buttonClickListener != null) { 
		        // The listener gets the action, the tapped text and its index; a null listener
		        // makes taps only close the dialog.
		        buttonClickListener.onItemSelected(action, AppUtil.getValAtIndex(listItems, which),which);
		    }
		});
		AlertDialog alert = builder.create();
		// Skips showing when the activity is finishing, since its window is going away.
		if(!actContext.isFinishing()) {
		    alert.show();	
		}
    }

	public interface ListDialogItemClickListener {
        public void onItemSelected(int action, String selection, int index);
    }
	
}
