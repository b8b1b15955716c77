/*
 * Shows a stored image full-screen in a PopupWindow over the activity. showDialog turns the image
 * name into a file path and reads only the file's dimensions first. It then decodes the file at a
 * sample size derived from those dimensions and shows it with a close button. Each call inflates a
 * new view and replaces popupWindow.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;

public class ImageViewerPoupWindow {

    private static final String CLASS_ID = "ImageViewerPoupWindow:";

    PopupWindow popupWindow;
    View view;
    Activity activity;

    public ImageViewerPoupWindow (Activity activity) {
    	this.activity = activity;
    }

    public void showDialog(String imageName) {

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.popup_image_viewer_layout, null);

        popupWindow=new PopupWindow(view,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        // A background drawable is set so that outside touches reach the popup and
        // setOutsideTouchable can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        String summaryImagePath = AndroidAppUtil.getSummaryFilePath(activity, imageName);

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(summaryImagePath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW/512, photoH/512);

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(summaryImagePath, bmOptions);

        View imageButton = view.findViewById(R.id.imgBtnQuit);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        ImageView itemImageView = (ImageView) view.findViewById(R.id.itemImageView);
        itemImageView.setImageBitmap(bitmap);

        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.setOutsideTouchable(true);
        // Being focusable lets the popup receive key events such as back, which dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_VERTICAL, 0, 0);
    }
}
