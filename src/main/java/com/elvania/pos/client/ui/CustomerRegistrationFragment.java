/*
 * Shows a form for a customer's mobile, name and email, and registers the customer on a background
 * task when the register button is pressed. onCreateView inflates the layout into rootView, and
 * onActivityCreated, which runs after it, looks up the three fields and wires the button, so the
 * fields stay null until then. A click first runs validateUserInfo, and only when it passes does
 * UserRegistrationTask send the values to UserService. The task then reports the outcome in a
 * dialog and clears the form on success.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.UserService;

public class CustomerRegistrationFragment extends CommonFragment {
	private static final String CLASS_ID = "CustomerRegistrationFragment: ";
	
	EditText editTxtUserMobile;
	EditText editTxtUserName;
	EditText editTxtUserEmail;
	
	public static CustomerRegistrationFragment getInstance() {
		return new CustomerRegistrationFragment();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_customer_registration, container, false);
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		editTxtUserMobile = (EditText)rootView.findViewById(R.id.editTxtMobile);
		editTxtUserName = (EditText)rootView.findViewById(R.id.editTxtName);
		editTxtUserEmail = (EditText)rootView.findViewById(R.id.editTxtEmail);
		
		rootView.findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(validateUserInfo()){
					new UserRegistrationTask(getActivity(), editTxtUserMobile.getText().toString(), 
							editTxtUserName.getText().toString(), editTxtUserEmail.getText().toString()).execute();
				}
			}
		});
	}
	
	/**
	 * Checks the fields in a fixed order and stops at the first failure with a short toast: blank
	 * mobile, blank name, blank email, then the mobile against Android's phone pattern, then the
	 * email format. For example, an empty name with a bad email shows only "Please enter name".
	 */
	public boolean validateUserInfo(){
		String mobile = editTxtUserMobile.getText().toString();
		String name = editTxtUserName.getText().toString();
		String email = editTxtUserEmail.getText().toString();
		
		if(AppUtil.isBlank(mobile)){
			Toast.makeText(getActivity(), "Please enter mobile", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if(AppUtil.isBlank(name)){
			Toast.makeText(getActivity(), "Please enter name", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if(AppUtil.isBlank(email)){
			Toast.makeText(getActivity(), "Please enter email id", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (!Patterns.PHONE.matcher(mobile).matches()) {
			Toast.makeText(getActivity(), "Please enter correct mobile no", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if(!AndroidAppUtil.isvalidEmailAddress(email)){
			Toast.makeText(getActivity(), "Please enter valid email addresses.", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Inner, non-static class, so onPostExecute can reach the fragment's text fields to clear them
	 * after a successful registration.
	 */
	public class UserRegistrationTask extends RestoCommonTask {
		String mobile;
		String name;
		String email;
		/**
		 * Sent with every registration from this screen; the constructor never changes it.
		 */
		String userSource = "RS";
		String result;
		String errormsg = null;

		public UserRegistrationTask(Activity context, String mobile, String name, String email) {
			super(context, true);
			this.mobile = mobile;
			this.name = name;
			this.email = email;
		}

		/**
		 * An ApplicationException leaves result null and keeps its message in errormsg for
		 * onPostExecute; other exceptions are not caught here.
		 */
		protected Void doInBackground(Void... params) {
			try{
				result = new UserService(appContext).registerNewUser(mobile, name, email, userSource);
			}catch(ApplicationException e){
				errormsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, CLASS_ID + "UserRegistrationTask");
			}
			return null;
		}

		protected void onPostExecute(Void results) {
			super.onPostExecute(results);

			// Skips all UI work when the activity is gone or finishing, since the dialog and the
			// text fields would then belong to a window that is closing.
			if(actContext == null || actContext.isFinishing()) {
				return;
			}
			
			try{
				// Only the exact reply "Y" counts as success; null or any other value goes to the
				// error dialog, which shows errormsg, or a generic text when that is blank.
				if(result!=null && result.equals("Y")){
					CommonAlertDialog alert = new CommonAlertDialog(CustomerRegistrationFragment.this);
					alert.showDialog(actContext, "User register successfully.", "OK", null);
					
					editTxtUserMobile.setText("");
					editTxtUserName.setText("");
					editTxtUserEmail.setText("");
				}else{
					CommonAlertDialog alert = new CommonAlertDialog(CustomerRegistrationFragment.this);
					alert.showDialog(actContext, AndroidAppUtil.isBlank(errormsg)?"Error occured please try again.":errormsg, "OK", null);
				}
			}catch(Throwable e){
				AppLoggingUtility.logError(appContext, e, CLASS_ID + "UserRegistrationTask");
			}
			
		}

	}
}
