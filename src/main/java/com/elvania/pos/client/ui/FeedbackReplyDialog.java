/*
 * Shows a dialog where staff type a reply to one customer feedback entry and submit it. Submit
 * rejects a blank reply with an error on the field; otherwise FeedbackReplyTask sends it through
 * UserService in the background. A non-blank reply string returned by the service counts as
 * success: it is stored on the feedback data, the listener is told the row position, and the
 * dialog closes. Any other outcome shows an alert and leaves the dialog open so the reply can be
 * sent again.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.vo.FeedbackData;

public class FeedbackReplyDialog {
	Activity context;
	FeedbackData data;
	/**
	 * Row position of the feedback in the caller's list, returned unchanged to the listener.
	 */
	int rowPos;
	AlertDialog dialog;
	FeedbackReplyListener listener;
	
	public FeedbackReplyDialog(Activity context, FeedbackReplyListener listener, int rowPos, FeedbackData data) {
		super();
		this.listener = listener;
		this.rowPos = rowPos;
		this.data = data;
		this.context = context;
	}
	
	public void showDialog() {
		dialog = new AlertDialog.Builder(context).create();
		
		LayoutInflater li = context.getLayoutInflater();
		View alertDialogView = li.inflate(R.layout.dialog_feedback_reply, null);
		
		TextView txtViewHeaderTitle = (TextView) alertDialogView.findViewById(R.id.txtViewHeaderTitle); 
		txtViewHeaderTitle.setText(context.getString(R.string.lblYourReply));
		
		final EditText editTextRestoReply = (EditText) alertDialogView.findViewById(R.id.editTextRestoReply);
		Button btnSubmit = (Button)alertDialogView.findViewById(R.id.btnSubmit);
		Button btnCancel = (Button)alertDialogView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(context, editTextRestoReply);		
				dialog.dismiss();
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String restoReply = editTextRestoReply.getText().toString();
				if(AppUtil.isNotBlank(restoReply)){
					AndroidAppUtil.hideEditTextKeyboard(context, editTextRestoReply);
					// The keyboard is hidden only when the reply passes the blank check; the
					// dialog stays up until the task succeeds.
					new FeedbackReplyTask(context, listener, restoReply, rowPos, data).execute();
				}else{
					editTextRestoReply.setError("Please enter your reply");
				}
			}
		});
		
		View btnQuitPopup = alertDialogView.findViewById(R.id.btnQuitPopup);
		btnQuitPopup.setVisibility(View.VISIBLE); 
		btnQuitPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(context, editTextRestoReply);
				dialog.dismiss();
			}
		});
		
		dialog.setView(alertDialogView);
		dialog.show();
	}
	
	public class FeedbackReplyTask extends RestoCommonTask {
		FeedbackReplyListener listener;
		/**
		 * Reply text returned by the service; it stays null when the call throws, which
		 * onPostExecute treats as failure.
		 */
		String restoReply;
		/**
		 * Reply text the user typed, which is sent to the service.
		 */
		String feedbackReply;
		int position;
		FeedbackData feedbackData;
		String errorMsg;
		
		public FeedbackReplyTask(Activity activity, FeedbackReplyListener listener, String feedbackReply, int pos, FeedbackData feedbackData) {
			super(activity, true);
			this.feedbackReply = feedbackReply;
			this.listener = listener;
			this.position = pos;
			this.feedbackData = feedbackData;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				UserService userService = new UserService(appContext);
				restoReply = userService.updateRestoReply(feedbackData.getFeedbackId(), feedbackReply);
			}catch(ApplicationException e){
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Nothing is shown or updated once the activity is finishing or destroyed.
			if(actContext != null && !actContext.isFinishing() && !actContext.isDestroyed()){
				if(AppUtil.isNotBlank(restoReply)){
					// The returned text, not the typed one, is stored on the feedback before the
					// listener is called.
					data.setFeedbackReply(restoReply);
					listener.onFeedbackReplySubmitted(position, feedbackData);
					dialog.dismiss();					
				}else{
					POSAlertDialog alertDialog = new POSAlertDialog();
					alertDialog.showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again");
				}
			}
		}
	}
	
	public interface FeedbackReplyListener{
		public void onFeedbackReplySubmitted(int pos, FeedbackData fd);
	}
	
}
