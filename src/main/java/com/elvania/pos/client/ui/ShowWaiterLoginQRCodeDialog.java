/*
 * Shows a QR code and the plain-text credentials a waiter uses to log in on another device.
 * showDialog joins these fields with "~~": login id, password, server address, the literal "WT",
 * the current time, connection type, this device's IP, user type and current login person id. It
 * passes the joined string through AndroidAppUtil.encrypt and encodes the result as a QR code
 * sized like ShowQRCodeDialog. The dialog is shown unless the activity is finishing, and then
 * returned.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.QRCodeEncoder;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.WaiterData;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.util.Date;

public class ShowWaiterLoginQRCodeDialog{
	
	Activity activity;
	WaiterData waiterData;
	AlertDialog dialog;
	ImageView imageViewQRCode;
	
	public ShowWaiterLoginQRCodeDialog(Activity activity, WaiterData waiterData) {
		this.activity = activity;
		this.waiterData = waiterData;
	}
	
	public AlertDialog showDialog(){
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.popup_waiter_login_qrcode, null);

		TextView txtViewHeaderTitle = (TextView) layout.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setText("Scan QR Code to Login");

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        dialog = builder.create();
		dialog.setView(layout,0,0,0,0);
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) { }
        });
		
		imageViewQRCode = (ImageView)layout.findViewById(R.id.imageViewQRCode);

		boolean is18InchTablet = false;
        // The view18Inch marker exists only in the 18-inch tablet layout variant, so its presence
        // selects the smaller QR size.
        if(layout.findViewById(R.id.view18Inch) != null) {
            is18InchTablet = true;
        }
        
        WindowManager manager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        int smallerDimension = (width < height ? width : height);
        // Three quarters of the shorter screen side, or half on an 18-inch tablet; for example,
        // 1200 px becomes 900 or 600.
        smallerDimension = smallerDimension * 3/(is18InchTablet ? 6 : 4);
		String loginId = waiterData .getLoginId();
		String password = waiterData.getLoginPassword();

		// Fields are positional; each is followed by "~~" except the last, the login person id.
		String waiterLoginDetails = loginId + "~~" + password + "~~";

		// On a device where a waiter is logged in, the server address comes from the POS server IP
		// in the app config; on any other device it is this device's own IP.
		if(AndroidAppUtil.isWaiterLoggedIn(activity)){
			waiterLoginDetails = waiterLoginDetails + RestoAppCache.getAppConfig(activity).getPosServerIp() + "~~";
		} else {
			waiterLoginDetails = waiterLoginDetails + AndroidAppUtil.getDeviceIpAddress(activity) + "~~";
		}

		// Milliseconds since the epoch at the moment the dialog is built, so each dialog encodes a
		// different string.
		long currentTime =  new Date().getTime();

		waiterLoginDetails = waiterLoginDetails + "WT" + "~~" + currentTime + "~~" + waiterData.getConnectionType() + "~~" +  AndroidAppUtil.getDeviceIpAddress(activity) + "~~" + RestoAppCache.getAppConfig(activity).getUserType() + "~~" + RestoAppCache.getAppConfig(activity).getCurrentLoginPersonId();

		// Only the encrypted form goes into the QR code; the plain string is not used after this
		// line.
		waiterLoginDetails = AndroidAppUtil.encrypt(waiterLoginDetails);

		QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(waiterLoginDetails, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);
        Bitmap bitmap;
		try {
			// If encoding throws WriterException, the image stays empty but the credentials text
			// below is still shown.
			bitmap = qrCodeEncoder.encodeAsBitmap();
            imageViewQRCode.setImageBitmap(bitmap);
	    } catch (WriterException e) {  }

		layout.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				dialog.dismiss();
			}
		});

		TextView txtViewLoginDetails = (TextView) layout.findViewById(R.id.txtViewLoginDetails);
		// The same login id and password are also shown as text for manual entry when scanning is
		// not possible.
		txtViewLoginDetails.setText("Login using below credentials.\nLogin Id: " + waiterData.getLoginId() + "\nPassword: " + waiterData.getLoginPassword());
		
		dialog.setCanceledOnTouchOutside(false);
		
		// Showing a dialog on a finishing activity can raise a window token error; the dialog is
		// returned either way.
		if(!activity.isFinishing()){
			dialog.show();
		}
		
		return dialog;
	}

}
