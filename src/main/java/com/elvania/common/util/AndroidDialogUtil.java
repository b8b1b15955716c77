/*
 * Launches CustomConfirmationDialog as an activity for result, packing the message, button labels
 * and optional extra key/value pairs into the intent. The resource-id overloads turn ids into
 * strings through AndroidAppUtil.getString, and the short overloads pass null extras, so every
 * path ends in the String method with the full parameter list. The caller's activity receives the
 * answer in onActivityResult under the given request code.
 */
package com.elvania.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.Map;

public class AndroidDialogUtil {
		/**
		 * Only used as the source context of the intent; starting it goes through the activity
		 * argument.
		 */
		Context context;


		public AndroidDialogUtil(Context context) {
			this.context = context;
		}	

		public void customConfirmationDialog(Activity activity, int requestCode, int msg, int positiveButtonString, int negativeButtonString){
			customConfirmationDialog(activity, requestCode, msg, positiveButtonString, negativeButtonString, null);
		}

		public void customConfirmationDialog(Activity activity, int requestCode, int msg, int positiveButtonString, int negativeButtonString, Map<String,String> extras){
				String msgStr = AndroidAppUtil.getString(activity, msg);
				String positiveButtonStringStr = AndroidAppUtil.getString(activity, positiveButtonString);
				String negativeButtonStringStr = AndroidAppUtil.getString(activity, negativeButtonString);
				customConfirmationDialog(activity, requestCode, msgStr, positiveButtonStringStr, negativeButtonStringStr, extras);
		}

		public void customConfirmationDialog(Activity activity, int requestCode, String msg, String positiveButtonString, String negativeButtonString){
			customConfirmationDialog(activity, requestCode, msg, positiveButtonString, negativeButtonString, null);
		}

		public void customConfirmationDialog(Activity activity, int requestCode, String msg, String positiveButtonString, String negativeButtonString, Map<String,String> extras){
			Intent intent = new Intent(context, CustomConfirmationDialog.class);
			intent.putExtra("msg", msg);
			intent.putExtra("positiveButtonString", positiveButtonString);
			// Leaving the key out when null makes the dialog show its single-button error look
			// instead of a confirmation.
			if(negativeButtonString != null)
				intent.putExtra("negativeButtonString", negativeButtonString);
			// Extras are added after the fixed keys, so an entry named "msg" replaces the message.
			if(extras != null){
				Iterator<String>	itr = extras.keySet().iterator();
				while(itr.hasNext()){
					String po = itr.next();
					intent.putExtra(po, extras.get(po));
				}
			}
			// If a CustomConfirmationDialog is already on the task's back stack, the activities
			// above it are cleared.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivityForResult(intent, requestCode);
		}
	
}
