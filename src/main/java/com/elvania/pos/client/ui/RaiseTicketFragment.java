package com.elvania.pos.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.service.EmailSender;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.util.RestoAppCache;

/**
 * Raises a support ticket: its subject and details are mailed to the vendor's support address
 * with the restaurant and user that sent it.
 */
public class RaiseTicketFragment extends CommonFragment {

	private static final String CLASS_ID = "RaiseTicketFragment:";
	private static final String SUPPORT_EMAIL = "contact@vendor.example";

	EditText etSubject, etDetails;

	public static CommonFragment getInstance() {
		return new RaiseTicketFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		etSubject = new EditText(getActivity());
		etSubject.setHint("Subject");
		etDetails = new EditText(getActivity());
		etDetails.setHint("Describe the issue");
		etDetails.setMinLines(5);
		Button btnSend = new Button(getActivity());
		btnSend.setText("Raise Ticket");
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String subject = etSubject.getText().toString().trim();
				String details = etDetails.getText().toString().trim();
				if (AppUtil.isBlank(subject) || AppUtil.isBlank(details)) {
					new POSAlertDialog().showOkDialog(getActivity(), "Please enter the subject and the details.");
					return;
				}
				new RaiseTicketTask(getActivity(), subject, details).execute();
			}
		});
		layout.addView(etSubject);
		layout.addView(etDetails);
		layout.addView(btnSend);
		return layout;
	}

	public class RaiseTicketTask extends RestoCommonTask {
		String subject, details, errorMsg;

		public RaiseTicketTask(Activity activity, String subject, String details) {
			super(activity, true);
			this.subject = subject;
			this.details = details;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String body = details + "\n\nRestaurant: " + RestoAppCache.getAppState(appContext).getSelectedRestoName()
						+ "\nUser: " + RestoAppCache.getAppConfig(appContext).getUserLoginId();
				new EmailSender().emailUsingSMTP(appContext, SUPPORT_EMAIL, body, RestoAppCache.getAppState(appContext).getSelectedRestoName() + ": Ticket - " + subject);
			} catch (Throwable t) {
				errorMsg = t.getMessage() != null ? t.getMessage() : t.toString();
				AppLoggingUtility.logError(appContext, t, CLASS_ID + "RaiseTicketTask");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			if (errorMsg == null) {
				etSubject.setText("");
				etDetails.setText("");
			}
			new POSAlertDialog().showOkDialog(actContext, errorMsg == null ? "Your ticket has been raised." : "Ticket could not be sent: " + errorMsg);
		}
	}
}
