/*
 * Alert dialog that fills in a POS server IP and saves an edited value. The field shows the
 * device's own IP when an order manager is logged in, and otherwise the configured server IP.
 * Submit saves any non-blank text through AppService and closes the dialog. Blank text shows a
 * toast and leaves the dialog open.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.util.RestoAppCache;

/**
 * This class pops up a dialog to allow user to change the POS server IP in the
 * app.
 * 
 */
public class UpdatePosServerIpDialog {

	private View view;
	private Activity activity;
    private AlertDialog dialog;

	public UpdatePosServerIpDialog(Activity parentActivity) {
		this.activity = parentActivity;
	}

	/**
	 * Shows the pop up to view and change the POS server IP.
	 */
	public void showDialog() {
		final Activity parent = this.activity;
		view = parent.getLayoutInflater().inflate( R.layout.popup_pos_server_ip_layout, null);		
        
    	android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(parent);
        dialog = builder.create();
        // Zero spacing lets the inflated layout fill the dialog without the default padding.
        dialog.setView(view, 0, 0, 0, 0);

    	View btnQuitPopup = view.findViewById(R.id.btnQuitPopup);
    	btnQuitPopup.setVisibility(View.VISIBLE);
    	btnQuitPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

    	EditText editTxtPosServerIp = (EditText) view.findViewById(R.id.editTxtPosServerIp);
    	String posServerIp = "";
        // An order-manager login fills in this device's address instead of the stored server IP.
        if(AndroidAppUtil.isOrderManagerLoggedIn(parent)){
        	posServerIp = AndroidAppUtil.getDeviceIpAddress(parent);
        }else{
        	posServerIp = RestoAppCache.getAppConfig(parent).getPosServerIp();
        }
    	editTxtPosServerIp.setText(posServerIp);

        View btnSubmit = view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The field is read again at click time, so the user's edits are used.
				String posServerIp = ((EditText) UpdatePosServerIpDialog.this.view.findViewById(R.id.editTxtPosServerIp)).getText().toString();
				// Only blankness is checked. The text is passed to changePosServerIp as typed.
				if(!AppUtil.isBlank(posServerIp)){
					AndroidAppUtil.hideKeyboard(activity);
					AppService appService = new AppService(activity);
					appService.changePosServerIp(posServerIp);
					AndroidToastUtil.showToast(activity, "POS Server IP changed successfully.");
                    dialog.dismiss();
				}else{
					AndroidToastUtil.showToast(activity, "Please enter POS Server IP addresses!!!");
				}
			}
		});
        dialog.show();
	}
}
