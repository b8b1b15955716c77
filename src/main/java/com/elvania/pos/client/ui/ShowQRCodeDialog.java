/*
 * Shows any text as a QR code in an AlertDialog with a given title and a close button. showDialog
 * inflates the layout and sizes the code from the screen's shorter side. It then encodes the text,
 * shows the dialog unless the activity is finishing, and returns the dialog.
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

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.QRCodeEncoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public class ShowQRCodeDialog{
	
	Activity activity;
    String data;
    String title;
	AlertDialog dialog;
	ImageView imageViewQRCode;
	
	public ShowQRCodeDialog(Activity activity, String data, String title) {
		this.activity = activity;
		this.data = data;
		this.title = title;
	}
	
	public AlertDialog showDialog(){
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.popup_waiter_login_qrcode, null);

		TextView txtViewHeaderTitle = (TextView) layout.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setText(title);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        dialog = builder.create();
		// Zero spacing around the custom view, so the layout fills the dialog.
		dialog.setView(layout,0,0,0,0);
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Cancelling only closes the dialog; no extra action is taken.
            @Override
            public void onCancel(DialogInterface dialog) { }
        });
		
		imageViewQRCode = (ImageView)layout.findViewById(R.id.imageViewQRCode);

		boolean is18InchTablet = false;
        // The view18Inch marker exists only in the layout variant used on 18-inch tablets, so its
        // presence selects the smaller QR size.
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
        // Three quarters of the shorter side, or half on an 18-inch tablet. For a 1080x1920 screen
        // that is 1080*3/4 = 810 px, or 1080*3/6 = 540 px. Multiplying before dividing keeps
        // integer precision.
        smallerDimension = smallerDimension * 3/(is18InchTablet ? 6 : 4);
        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(data, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);
        Bitmap bitmap;
		try {
			// If encoding throws WriterException, the image stays empty and the dialog is still
			// shown.
			bitmap = qrCodeEncoder.encodeAsBitmap();
            imageViewQRCode.setImageBitmap(bitmap);
	    } catch (WriterException e) {  }

		layout.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		
		// Showing a dialog on a finishing activity can raise a window token error; the dialog is
		// still returned either way.
		if(!activity.isFinishing()){
			dialog.show();
		}
		
		return dialog;
	}

}
