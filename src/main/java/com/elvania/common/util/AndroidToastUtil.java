/*
 * Shows messages either as platform Toasts or as a banner inflated into an AlertDialog's content
 * frame, which is animated in and hidden again after four seconds. The banner path shares static
 * state: the inflated layout, its stored height and one pending hide Runnable on one Handler. A
 * newer banner therefore cancels the hide scheduled for an older one. Any failure on the banner
 * path falls back to a short Toast.
 */
package com.elvania.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.imenu4u.iserve4u.R;

public class AndroidToastUtil {

	private static final String CLASS_ID = "AndroidToastUtil:";

    static private Handler  			handler;
    static private Runnable 			runnable;
    static private View 				layout;
    static private int 					SECONDS_4 = 4000;
    static private int 					SECONDS_2 = 2000;
    static private int 					SECONDS_1 = 1000;
    static private int 					height;

	
	public static void showToastMsg(Activity activity, String msg) {
		showToast(activity, msg);
	}
	
	public static void showToastMsgDialog(AlertDialog	alertDialog, Activity activity, String msg) {
		
		try{
			LayoutInflater layoutInflater = alertDialog.getLayoutInflater();
		    layout = layoutInflater.inflate(R.layout.toast_layout_dialog, null);

		    TextView txtViewToastMsg = (TextView)layout.findViewById(R.id.txtViewToastMsg);
			txtViewToastMsg.setText(msg);
			
			FrameLayout parent=(FrameLayout)alertDialog.findViewById(android.R.id.content);
			
			// An earlier banner that is still attached is removed first, so only one sits in the
			// dialog.
			View  layoutToast   = parent.findViewById(R.id.layoutToast);
			if(layoutToast != null)
				parent.removeView(layoutToast);
			
			parent.addView(layout);

			
	        Display display = activity.getWindowManager().getDefaultDisplay(); 
	        int width       = display.getWidth();
	        int displayHeight = display.getHeight();
	        
	        layout.measure(width, displayHeight);
	        // Adds 5 to the measured height; a measured 60 stores 65, and the hide Runnable later
	        // animates from 70 back to 0.
	        height = layout.getMeasuredHeight()+5;
	        
			new ResizeAnimation(layout,SECONDS_1,0,height,0,0);

		    // getHandler() runs before getRunnable(), so the old Runnable is removed from the
		    // handler before the field is replaced by the new one.
		    getHandler().postDelayed(getRunnable(activity), SECONDS_4);

		}catch(Throwable ex){
			AndroidToastUtil.showToastShort(activity, msg);
		}
		
	}

	private static Handler getHandler(){
		// A null runnable means the last hide already ran and reset the state, so a fresh Handler
		// is created.
		if(handler == null || runnable == null){
			handler = new Handler();
		}else{
			handler.removeCallbacks(runnable);
		}
		return handler;
	}
	
	private static Runnable getRunnable(final Context context){
		runnable = new Runnable() {
	           @Override
	           public void run() {
	        	   new ResizeAnimation(layout,SECONDS_1,height+5,0,0,0);
	        	   // Clearing both fields makes the next banner start from a new Handler with
	        	   // nothing to cancel.
	        	   resetHandler();
	           }
	    };
	    return runnable;
	}
	
	private static void resetHandler() {
		handler = null;
		runnable = null;
	}
	
	public static void showToast(Context context, String message){
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	
	public static void showToastShort(Context context, String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
