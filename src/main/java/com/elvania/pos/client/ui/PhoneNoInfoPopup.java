/*
 * Shows an information popup inflated from the phone info layout, centred at the top of the
 * activity window and closed by its OK button or a touch outside it.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.elvania.imenu4u.iserve4u.R;

public class PhoneNoInfoPopup {
 
 Activity activity;
    PopupWindow dialog;
 
 public PhoneNoInfoPopup(Activity activity) {
     this.activity = activity;
 }
 
  public void showDialog() {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View popupView = layoutInflater.inflate(R.layout.popup_phoneinfo, null);  
        
        // Width comes from the paymentPopupWidth dimension; height wraps the content.
        dialog = new PopupWindow(
                popupView, activity.getResources().getDimensionPixelOffset(R.dimen.paymentPopupWidth), LayoutParams.WRAP_CONTENT);  
        
        popupView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	dialog.dismiss();
                    }
        });
        
        // Nothing is shown once the activity is finishing, although the popup has already been
        // created.
        if (!activity.isFinishing()) {
            dialog.setOutsideTouchable(true);
            dialog.setFocusable(true);
            // A background drawable is set so that outside touches can dismiss the popup; without
            // one, setOutsideTouchable has no effect on older platform versions.
            dialog.setBackgroundDrawable(new ColorDrawable(0));
            dialog.setAnimationStyle(R.style.AnimationPopup3);
            dialog.showAtLocation(popupView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
        
	
}
