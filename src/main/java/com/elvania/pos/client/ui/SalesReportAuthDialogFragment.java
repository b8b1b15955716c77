/*
 * Runs an OTP check inside a non-cancelable dialog before a protected report or action is opened.
 * After the activity is created, GetCommunicationList4OtpTask fetches the contacts that may
 * receive the code for communicationType. A single contact gets the code sent at once, while
 * several are listed so the user can pick one. SendOtpTask stores the service reply in the shared
 * otpResponse field, whose index 0 is compared with the typed code and whose index 1 supplies the
 * send time for the expiry check. On a match, the dialog records the authentication time and an
 * audit entry, reports success to the target fragment or the host's UserOtpAuthListener, and
 * dismisses itself.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.ContactData;
import com.elvania.pos.common.vo.DelAddressData;

import java.util.ArrayList;
import java.util.Date;

public class SalesReportAuthDialogFragment extends DialogFragment implements RestoCustomListener {
    
    /**
     * Written by each SendOtpTask run and read by the authenticate button, so a resend replaces
     * the code and time checked afterwards.
     */
    String[] otpResponse; 
    /**
     * The contact the code was last sent to; the resend link and the audit text both use it.
     */
    ContactData currentSelectedContact;
    UserOtpAuthListener otpAuthListener;
    String communicationType;
    
    /**
     * Implemented by a host activity that wants the result when no target fragment was set;
     * onAttach picks it up.
     */
    interface UserOtpAuthListener {
    	public void onUserAuthenticated(int requestCode);
    }
    View parentView;
    
    public SalesReportAuthDialogFragment() {
    }
    
    /**
     * The dates and the manual flag are only stored in the arguments; on success they are passed
     * back unchanged in the result intent's extras.
     */
    public static void showDialog(FragmentActivity activity, String fromLastWeek, 
    		String toLastWeek, boolean manualDates, Fragment targetFragment, 
    		int targetRequestCode, String communicationType) {        
        SalesReportAuthDialogFragment frag = new SalesReportAuthDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fromDate", fromLastWeek);
        bundle.putString("toDate", toLastWeek);
        bundle.putBoolean("manualSaleReport", manualDates);
        bundle.putString("communicationType", communicationType);
        frag.setArguments(bundle);        
        frag.setTargetFragment(targetFragment, targetRequestCode);
        frag.show(activity.getSupportFragmentManager(), "SalesReportAuthDialogFragment");
    }
    
    /**
     * Works like the other overload but without date arguments, so the result intent carries only
     * communicationType.
     */
    public static void showDialog(FragmentActivity activity, 
    		Fragment targetFragment, int targetRequestCode, String communicationType) {        
        SalesReportAuthDialogFragment frag = new SalesReportAuthDialogFragment();
        Bundle bundle = new Bundle();      
        bundle.putString("communicationType", communicationType);
        frag.setArguments(bundle);        
        frag.setTargetFragment(targetFragment, targetRequestCode);
        frag.show(activity.getSupportFragmentManager(), "SalesReportAuthDialogFragment");
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null) {
			// Without arguments, communicationType stays null and is passed as null to the contact
			// lookup.
			communicationType = getArguments().getString("communicationType", "");	
		}
	}
	 
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)    {
       parentView = inflater.inflate(R.layout.popup_salesreport_auth, null);
       return parentView;
    }
    

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The lookup starts here, after onCreateView has built parentView, because the task's
		// onPreExecute shows the progress bar inside it.
		GetCommunicationList4OtpTask task = new GetCommunicationList4OtpTask(getActivity());
    	task.execute(new Void[0]);
	}
	
	/**
	 * Called only with a non-empty contact list.
	 */
	private void renderUI(ArrayList<ContactData> listContacts) {
		TextView tvHeader = (TextView)parentView.findViewById(R.id.txtViewHeaderTitle);
		String header = "Please authenticate using OTP before proceeding next...";
		tvHeader.setText(header);
		// With exactly one contact, the selection step is skipped and the code is sent right away;
		// the progress bar stays visible until SendOtpTask finishes.
		if(listContacts.size() == 1) {
			SendOtpTask task = new SendOtpTask(getActivity(), listContacts.get(0), false);
			task.execute(new Void[0]);
		}else {				
			parentView.findViewById(R.id.progressBarSR).setVisibility(View.GONE);				
			RecyclerView rvMobNos4Otp = (RecyclerView) parentView.findViewById(R.id.rvMobNos4Otp);	 
			rvMobNos4Otp.setHasFixedSize(true);
			final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
			rvMobNos4Otp.setLayoutManager(layoutManager);	
			ContactListAdapter listAdapter = new ContactListAdapter(listContacts);
			rvMobNos4Otp.setAdapter(listAdapter);			
		}
		
		// Cancel is the only way the user can close the dialog, since onCreateDialog turns off
		// back-press and outside-touch cancelling.
		View btnCancel = parentView.findViewById(R.id.btnCancel);
		btnCancel.setVisibility(View.VISIBLE);
		btnCancel.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Switches from the contact list to the code entry view. It runs after every successful send,
	 * and each call posts a fresh 10-second timer for the resend link.
	 */
	private void showEnterOtpView(final ContactData cData) {
		currentSelectedContact = cData;
		parentView.findViewById(R.id.layoutEnterOtp).setVisibility(View.VISIBLE);
		parentView.findViewById(R.id.rvMobNos4Otp).setVisibility(View.GONE);
		parentView.findViewById(R.id.btnAuthenticateOtp).setVisibility(View.VISIBLE);
				
		TextView tvLblOtp = (TextView)parentView.findViewById(R.id.tvLblOtp);
		// Only the last four characters of the mobile number are shown, so the number must have at
		// least four characters or substring throws.
		tvLblOtp.setText("OTP sent to (XXX) XXX-"+cData.getMobileNo().substring(cData.getMobileNo().length()-4));
		parentView.findViewById(R.id.btnAuthenticateOtp).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				EditText etOTP = (EditText)parentView.findViewById(R.id.etOTP);
				String userOtp = etOTP.getText().toString();
				if(AppUtil.isBlankCheckNullStr(userOtp)) {
					new POSAlertDialog().showOkDialog(getActivity(), "Please enter OTP");
					return;
				}
				Date currentDate = new Date();
				// Example: if the helper reports 12 for the gap between now and the send time at
				// index 1, the code is refused as expired without being compared.
				double diff = AndroidAppUtil.getTimeDifferenceInMin(currentDate.getTime(), 
						AppUtil.getLongValAtIndex(otpResponse, 1));
				if(diff > 10) {
					new POSAlertDialog().showOkDialog(getActivity(), "OTP is expired. Please click resend option.");
					return;
				}
				// The comparison ignores case, so a code with letters matches whether typed in
				// upper or lower case.
				if(userOtp.equalsIgnoreCase(AppUtil.getValAtIndex(otpResponse, 0))) {
					UserService uService = new UserService(getActivity());
					// Records the moment of successful authentication through UserService before
					// the caller is notified.
					uService.setLastAuthenticationTime4SaleReport(new Date().getTime());
					AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
					Fragment targetFragment = getTargetFragment();
					String reportName = "Sales Report";
					// The report name in the audit entry follows the request code; any code other
					// than the two listed is logged as the sales report.
					if(getTargetRequestCode() == AndroidAppConstants.REQUEST_CODE_WebAdminAuthentication) {
						reportName = "Web Admin login using POS";
					}else if(getTargetRequestCode() == AndroidAppConstants.REQUEST_CODE_VoucherReportOtpAuth) {
						reportName = "Voucher Report";
					}
					DeviceAuditService deviceAuditService = new DeviceAuditService(getActivity());
					deviceAuditService.createDeviceAuditEntry(currentSelectedContact.getCommunicationTag()+": (XXX) XXX-"+
							currentSelectedContact.getMobileNo().substring(currentSelectedContact.getMobileNo().length()-4)+
							" OTP authenticated for "+reportName, "M", "P");
					// The target fragment takes precedence, and the listener is called only when
					// none was set; if neither exists, nothing is notified.
					if(targetFragment !=null) {
						Intent intent = new Intent();
				        // Passes back the dialog's own arguments, so the caller gets the dates and
				        // flags it gave to showDialog.
				        intent.putExtras(getArguments());
				        targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
					}else {
						if(otpAuthListener!=null) {
							otpAuthListener.onUserAuthenticated(getTargetRequestCode());
						}
					}					
					dismiss();
				}else {
					new POSAlertDialog().showOkDialog(getActivity(), "OTP doesn't match. Please enter valid");
				}
			}
		});
		
		// The resend link appears 10 seconds after the entry view is shown; the check inside skips
		// it if the activity has gone away in the meantime.
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {			
			@Override
			public void run() {
				try {
					if(getActivity()!=null && !getActivity().isFinishing()) {
						View textViewResendOTP = parentView.findViewById(R.id.txtViewResendOTP);
						textViewResendOTP.setVisibility(View.VISIBLE);
						textViewResendOTP.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
						textViewResendOTP.setOnClickListener(new OnClickListener() {			
							@Override
							public void onClick(View v) {
								// The link hides itself on click and comes back only when the next
								// successful send posts a new timer.
								v.setVisibility(View.GONE);
								SendOtpTask task = new SendOtpTask(getActivity(), currentSelectedContact, true);
								task.execute(new Void[0]);
							}
						});
					}
				}catch(Throwable t) {
					
				}

			}
		};
		handler.postDelayed(runnable, 10000);
		
	}
		
	/**
	 * Lists candidate contacts with masked numbers; each row's button sends the code to that
	 * contact.
	 */
	public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder> {
		ArrayList<ContactData> listContacts;
		
		public ContactListAdapter(ArrayList<ContactData> listContacts) {
			this.listContacts = listContacts;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.listview_sendotp, parent, false);
						
			return new ViewHolder(v);
		}

		@Override
	    public void onBindViewHolder(ViewHolder viewHolder, int position) {
			ContactData cData = listContacts.get(viewHolder.getAdapterPosition());			
			String communicationLabel = "";
			if(AppUtil.isNotBlank(cData.getCommunicationTag())) {
				communicationLabel = cData.getCommunicationTag()+":  ";
			}
			// Example: tag "Office" with a number ending 1234 shows as "Office:  (XXX) XXX-1234";
			// a blank tag leaves just the masked number.
			viewHolder.tvLblContactInfo.setText(communicationLabel+"(XXX) XXX-"+cData.getMobileNo().substring(cData.getMobileNo().length()-4));
		}
		
		@Override
		public int getItemCount() {
			return this.listContacts.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			TextView tvLblContactInfo;
			Button btnSendOtp2Contact;
			
			public ViewHolder(View itemLayoutView) {
	            super(itemLayoutView);
				tvLblContactInfo = (TextView)itemLayoutView.findViewById(R.id.tvLblContactInfo);
				btnSendOtp2Contact = (Button)itemLayoutView.findViewById(R.id.btnSendOtp2Contact);
				btnSendOtp2Contact.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) {
						// The position is read at click time, so the contact matches the row
						// currently bound to this holder.
						SendOtpTask task = new SendOtpTask(getActivity(), listContacts.get(getAdapterPosition()), true);
						task.execute(new Void[0]);
					}
				});
			}

		}
	}
	
	/**
	 * Fetches the OTP recipients for communicationType; listContacts and errorMsg carry the
	 * outcome to onPostExecute.
	 */
	public class GetCommunicationList4OtpTask extends RestoCommonTask {
		ArrayList<ContactData> listContacts;
		String errorMsg;
		boolean result;
		
		public GetCommunicationList4OtpTask(Activity activity) {
			super(activity, false);
		}
		
		@Override
	    protected void onPreExecute() {
			super.onPreExecute();
			parentView.findViewById(R.id.progressBarSR).setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {				
				UserService service = new UserService(appContext);
				listContacts = service.getContactList4SendOtp(communicationType);
			}catch (Throwable e) {
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, "GetCommunicationList4OtpTask");
				result = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			// If the activity has finished by now, the result is dropped without touching the
			// view.
			if(actContext == null || actContext.isFinishing()) {
				return;
			}
			try {
				super.onPostExecute(unused);
				// A missing or empty list, including one left by an exception, shows the error
				// message or a generic one and then closes the dialog.
				if(listContacts !=null && listContacts.size() > 0) {
					renderUI(listContacts);			     
			    }else {
			    	new POSAlertDialog().showOkDialog(getActivity(), 
			    			AppUtil.isBlank(errorMsg) ? "Something went wrong. Please try again" : errorMsg);
			    	parentView.findViewById(R.id.progressBarSR).setVisibility(View.GONE);
			    	dismiss();
			    }
			}catch(Throwable t) {
				AppLoggingUtility.logError(appContext, t, "GetCommunicationList4OtpTask");
			}
		}
	}
	
	/**
	 * Sends a code to one contact and, on success, opens or refreshes the code entry view.
	 */
	public class SendOtpTask extends RestoCommonTask {
		String errorMsg;
		boolean result;
		ContactData contactData;
		
		public SendOtpTask(Activity activity, ContactData contactData, boolean isRetry) {
			super(activity, isRetry);		
			this.contactData = contactData;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				UserService service = new UserService(appContext);				
				otpResponse = service.sendOtp4Contact(contactData);
			}catch (Throwable e) {
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, "SendOtpTask");
				result = false;
				// A failed send leaves otpResponse null, so onPostExecute shows the error instead
				// of the entry view.
				otpResponse = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			try {
				super.onPostExecute(unused);
				parentView.findViewById(R.id.progressBarSR).setVisibility(View.GONE);
				if(otpResponse!=null) {
					showEnterOtpView(contactData);
				}else {
					new POSAlertDialog().showOkDialog(getActivity(), 
							AppUtil.isBlank(errorMsg) ? "Something went wrong. Please try again" : errorMsg);
				}
			}catch(Throwable t) {
				AppLoggingUtility.logError(appContext, t, "SendOtpTask");
			}
		}
	}


	/**
	 * Back presses and outside touches cannot cancel the dialog. The title bar is removed by
	 * requesting the feature before any content is set.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(false);
		setCancelable(false);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	/**
	 * The RestoCustomListener callbacks do nothing in this dialog.
	 */
	@Override
	public void onDateTimeSelected(long timeInMillis) {
		
	}

	@Override
	public void onDialogButtonClicked(boolean isPositiveButtonPressed) {
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData address) {
		
	}

	@Override
	public void onApplyAdhocDiscount(float discountAmount, String discountNote) {
		
	}

	@Override
	public void onItemSelected(int subMenuId, int menuId, int dialogChoiceId) {
		
	}

	@Override
	public void onPaymentTokenCreated(String paymentToken, String saveCard) {
		
	}
	
    /**
     * A host activity that does not implement UserOtpAuthListener leaves the listener null instead
     * of failing to attach.
     */
    @Override
	public void onAttach(Context activity) {
    	super.onAttach(activity);
    	try {
    		otpAuthListener = (UserOtpAuthListener) activity;
        }catch(Throwable t) {
        	otpAuthListener = null;
        }
    }
}
