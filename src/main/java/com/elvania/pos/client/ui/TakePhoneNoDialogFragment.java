/*
 * A dialog that collects a customer's phone number, name and, when forced, an email for the order
 * held in the AppService cache, and sends them to the local order service in the background. The
 * static showCustomerInfoDialog decides whether to show it at all. onActivityCreated loads the
 * cached order and the forceShow argument before renderUI builds the form, the banner slider and
 * at most one of the order-source and celebration-type spinners. RequestTask saves the entry and
 * MarkValidPhNoTask marks the stored number valid; on success each reports to the host activity
 * through the callback captured in onAttach and then dismisses. A local "phNoEntered" broadcast
 * for the order in progress also closes the dialog, and it is listened for between onResume and
 * onPause.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.KeyValueRefService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.KeyValueRefData;
import com.elvania.pos.common.vo.OrderData;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.util.ArrayList;
import java.util.Locale;

public class TakePhoneNoDialogFragment extends DialogFragment implements RestoCustomListener {
	private static final String CLASS_ID = TakePhoneNoDialogFragment.class.getSimpleName()+ ": ";

	View rootView;
	OrderData orderData;
	/**
	 * Read from the arguments in onActivityCreated. When false, renderUI clears and hides the
	 * email row, so the OK handler reads a blank email and skips email validation.
	 */
	boolean forceShow = false;
	
	/**
	 * Static, so it is shared by every instance of this class. initImageSlider sets it to the
	 * number of banner images, and runnable wraps currentPage back to 0 when it reaches this
	 * count.
	 */
	private static int NUM_PAGES = 0;
	ViewPager ivSlider;
	Handler handler;
	/**
	 * Index of the next page runnable will show. Being static, it carries over from one dialog
	 * instance to the next.
	 */
	private static int currentPage = 0;

	/**
	 * Showing can only be skipped when the host is a CommonMenuCheckoutActivity and forceShow is
	 * false. In that case nothing is shown for an estimate order, for an order that already has a
	 * phone number or customer name, or when the config does not ask for a number at order start.
	 * The orderData argument is used only for these checks, and orderData must be non-null in that
	 * branch. The fragment itself reads the cached order later in onActivityCreated.
	 */
	public static void showCustomerInfoDialog(FragmentActivity fragmentActivity, boolean forceShow,  OrderData orderData) {

		if(fragmentActivity instanceof CommonMenuCheckoutActivity && !forceShow){
			boolean isRequestPhNoAtStartOfOrder = POSOrderConfigUtil.isRequestPhNoAtStartOfOrder(fragmentActivity, orderData.getDeliveryType());
			if("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag()) ||
					!AndroidAppUtil.isBlank(orderData.getPhoneNumber()) ||
					!AndroidAppUtil.isBlank(orderData.getCustomerName()) ||
					!isRequestPhNoAtStartOfOrder ){
				return; //If phone number for order is already entered, no need to show dialog
			}
		}

		TakePhoneNoDialogFragment takePhoneNoDialogFragment = new TakePhoneNoDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("forceShow", forceShow);
		takePhoneNoDialogFragment.setArguments(bundle);
		takePhoneNoDialogFragment.show(fragmentActivity.getSupportFragmentManager(), "TakePhoneNoDialogFragment");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root is not given layout params from a
		// container.
		rootView = inflater.inflate(R.layout.popup_name_phone_number_new, null);
		return rootView;

	}

	/**
	 * Runs after onCreateView, so rootView already exists here. Both orderData and forceShow must
	 * be set before renderUI, because renderUI reads each of them.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppService appService = new AppService(getActivity());
		orderData = appService.getCurrentOrderInCache();

		if(getArguments() != null){
			forceShow = getArguments().getBoolean("forceShow");
		}
		renderUI();
	}

	//This method changes the dialog size as per tab size
	@Override
	public void onStart() {
		super.onStart();
		// On 18-inch tablets the window is fixed at 1200 by 650 pixels. Other devices keep the
		// default dialog size.
		if (AndroidAppUtil.is18InchTablet(getActivity())) {
			Dialog dialog = getDialog();
			if (dialog != null) {
				dialog.getWindow().setLayout(1200, 650);
			}
		}
	}

	private void renderUI() {

		EditText editTxtPhNumber = (EditText) rootView.findViewById(R.id.editTxtPhNumber);
		EditText editTxtCustName = (EditText) rootView.findViewById(R.id.editTxtName);
		EditText editTxtCustEmailId = (EditText) rootView.findViewById(R.id.editTxtCustEmailId);

		// The handler must exist before initImageSlider, which posts the slider runnable on it. It
		// is bound to the looper of the calling thread, which is the UI thread here.
		handler = new Handler();
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		//Image slider
		initImageSlider();

		// On a customer-facing tablet with a waiter logged in, only the phone row stays visible
		// and the keyboard is opened for it.
		if(AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(getActivity())){
			rootView.findViewById(R.id.layoutCustName).setVisibility(View.GONE);
			rootView.findViewById(R.id.layoutCustEmailID).setVisibility(View.GONE);
			AndroidAppUtil.showKeyboardForEditText(editTxtPhNumber);
		}

		Button buttonOk = (Button) rootView.findViewById(R.id.btnOk);
		// With phone, name and email all blank, the form stays empty and no quit button is shown.
		// Because onCreateDialog makes the dialog non-cancelable, that fresh form closes through a
		// successful task or the broadcast receiver. Otherwise the fields are prefilled, OK reads
		// "Update" and a quit button is added.
		if(AndroidAppUtil.isBlank(orderData.getPhoneNumber()) &&
				AndroidAppUtil.isBlank(orderData.getCustomerName()) &&
				AndroidAppUtil.isBlank(orderData.getEmailId())){
		}else{
			buttonOk.setText("Update");
			editTxtPhNumber.setText(orderData.getPhoneNumber());
			editTxtCustName.setText(orderData.getCustomerName());
			editTxtCustEmailId.setText(orderData.getEmailId());
			View btnQuitPopup = rootView.findViewById(R.id.btnQuitPopup);
			btnQuitPopup.setVisibility(View.VISIBLE);
			btnQuitPopup.setOnClickListener(v -> {
				AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
				dismiss();
			});
		}
		if(!forceShow){
			editTxtCustEmailId.setText("");
			rootView.findViewById(R.id.layoutCustEmailID).setVisibility(View.GONE);
		}
		// For delivery types other than "T" and "H", an existing number changes the hint and
		// relabels the button.
		if(!"T".equalsIgnoreCase(orderData.getDeliveryType())
				&& !"H".equalsIgnoreCase(orderData.getDeliveryType())){
			if(!AndroidAppUtil.isBlank(orderData.getPhoneNumber())){
				editTxtPhNumber.setHint("Enter new number here");
				buttonOk.setText("Update");
			}

		}

		// The resend and mark-valid actions appear only when a number is already stored, and not
		// on a waiter-operated customer-facing tablet.
		if(!AndroidAppUtil.isBlank(orderData.getPhoneNumber())
				&& !AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(getActivity())){
			boolean sendValidLink = POSOrderConfigUtil.isSendValidationMsg(getActivity(), orderData.getDeliveryType());
			// Resend is offered when the config sends validation messages for this delivery type
			// and the order type is "N".
			if(sendValidLink
					&& "N".equalsIgnoreCase(orderData.getOrderType())){
				TextView resendMsgOption = (TextView) rootView.findViewById(R.id.btnResendSms);
				resendMsgOption.setVisibility(View.VISIBLE);
				resendMsgOption.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!AndroidAppUtil.isBlank(orderData.getPhoneNumber())){
							// Resends using the stored order values, not the edited field text,
							// and passes "Y" as the resend flag.
							new RequestTask(getActivity(), orderData.getPhoneNumber(), orderData.getCustomerName(),  orderData.getEmailId(), "Y").executeParallelly();
						}

					}
				});
			}
			// Shown while the validation status is anything other than "Y". The task sends the
			// stored phone, email and name rather than what is typed in the fields.
			if(!"Y".equalsIgnoreCase(orderData.getValidationStatus())){
				TextView markValidBtn = (TextView) rootView.findViewById(R.id.btnMarkValid);
				markValidBtn.setVisibility(View.VISIBLE);
				markValidBtn.setOnClickListener(v -> {
					AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTxtPhNumber);
					AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTxtCustName);
					new MarkValidPhNoTask(getActivity(), orderData.getPhoneNumber(), orderData.getEmailId(), orderData.getCustomerName()).execute();
				});
			}
		}


		// Formats input as US numbers while the user types, inserting punctuation. The OK handler
		// strips that punctuation again.
		editTxtPhNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher(Locale.US.getCountry()));


		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String phNumStr = AppUtil.trim(editTxtPhNumber.getText().toString());
				String customerNamestr = AppUtil.trim(editTxtCustName.getText().toString());
				String custEmailIdStr = AppUtil.trim(editTxtCustEmailId.getText().toString());

				// Both spinners are read even when hidden. A spinner with no adapter returns a
				// null selected item, so the null checks below leave the order's existing values
				// untouched.
				Spinner spinnerCelebType = (Spinner) rootView.findViewById(R.id.spinnerCelebType);
				KeyValueRefData celebTypeData = (KeyValueRefData) spinnerCelebType.getSelectedItem();

				Spinner spinnerOrderSource = (Spinner) rootView.findViewById(R.id.spinnerOrderSource);
				KeyValueRefData orderSourceData = (KeyValueRefData) spinnerOrderSource.getSelectedItem();
				// These are stored on orderData before the checks below, and RequestTask reads
				// them from orderData when it sends the request.
				if(celebTypeData != null) {
					orderData.setCeleberationType(celebTypeData.getValue());
				}
				if(orderSourceData != null) {
					orderData.setOrderSource(orderSourceData.getValue());
				}
				// A blank number is accepted and skips validation. Otherwise only digits are kept,
				// so "(555) 123-4567" becomes "5551234567" before isValidMobile checks it.
				if(!AndroidAppUtil.isBlank(phNumStr)) {
					phNumStr = phNumStr.replaceAll("\\D","");
					if (!AndroidAppUtil.isValidMobile(phNumStr)){
						Toast.makeText(getActivity(), "Please enter valid phone number.", Toast.LENGTH_LONG).show();
						return;
					}
				}
				if(!AndroidAppUtil.isBlank(custEmailIdStr)){
					if (!AndroidAppUtil.isvalidEmailAddress(custEmailIdStr)){
						new POSAlertDialog().showOkDialog(getActivity(), getResources().getString(R.string.lblMsgEnterValidEmail));
						return;
					}
				}
				AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTxtPhNumber);
				AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTxtCustName);

				// Sends the digits-only number, the trimmed name and the trimmed email, with
				// resend flag "N". Blank values are passed through as they are.
				TakePhoneNoDialogFragment.RequestTask requestTask = new TakePhoneNoDialogFragment.RequestTask(getActivity(), phNumStr, customerNamestr, custEmailIdStr, "N");
				requestTask.executeParallelly();

				AppService appService = new AppService(getActivity());
				appService.setPhoneNumSkip(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), "Y");
			}
		});

		// The order-source spinner appears only when the order already has a source. It preselects
		// the first entry whose value matches, ignoring case; if none matches, the spinner keeps
		// its default position.
		String orderSource = orderData.getOrderSource();
		if(!AppUtil.isBlankCheckNullStr(orderSource)){
			KeyValueRefService keyValueRefService = new KeyValueRefService(getActivity());
			ArrayList<KeyValueRefData> orderSourceList = keyValueRefService.getOnlineOrderSourceList();
			Spinner spinnerOrderSource = (Spinner) rootView.findViewById(R.id.spinnerOrderSource);
			KeyValueRefSpinnerAdapter orderSourceAdapter = new KeyValueRefSpinnerAdapter(getActivity(), orderSourceList);
			spinnerOrderSource.setAdapter(orderSourceAdapter);

			if(!AppUtil.isBlankCheckNullStr(orderData.getOrderSource())){
				for (int i=0; i< orderSourceList.size(); i++){
					KeyValueRefData keyValueRefData = orderSourceList.get(i);
					if(keyValueRefData.getValue().equalsIgnoreCase(orderData.getOrderSource())){
						spinnerOrderSource.setSelection(i);
						break;
					}
				}
			}

		}else{
			rootView.findViewById(R.id.layoutOrderSource).setVisibility(View.GONE);
		}

		boolean isCakeShopBusiness = AndroidAppUtil.isCakeShopBussiness(getActivity());

		// Celebration types are shown only for a cake-shop business and only when the order has no
		// source. Together with the branch above, at most one of the two spinners is ever visible.
		if(isCakeShopBusiness && AppUtil.isBlankCheckNullStr(orderSource)){
			KeyValueRefService keyValueRefService = new KeyValueRefService(getActivity());
			ArrayList<KeyValueRefData> celeberationTypeList = keyValueRefService.getCeleberationTypeList();
			// A null or empty list hides the row rather than showing an empty spinner.
			if(celeberationTypeList != null && celeberationTypeList.size() > 0) {
				rootView.findViewById(R.id.layoutCelebType).setVisibility(View.VISIBLE);
				KeyValueRefSpinnerAdapter celebTypeSpinnerAdapter = new KeyValueRefSpinnerAdapter(getActivity(), celeberationTypeList);
				Spinner spinnerCelebType = (Spinner) rootView.findViewById(R.id.spinnerCelebType);
				spinnerCelebType.setAdapter(celebTypeSpinnerAdapter);
				if(!AppUtil.isBlankCheckNullStr(orderData.getCeleberationType())){
					for (int i=0; i< celeberationTypeList.size(); i++){
						KeyValueRefData keyValueRefData = celeberationTypeList.get(i);
						if(keyValueRefData.getValue().equalsIgnoreCase(orderData.getCeleberationType())){
							spinnerCelebType.setSelection(i);
							break;
						}
					}
				}
			}else{
				rootView.findViewById(R.id.layoutCelebType).setVisibility(View.GONE);
			}

		}else{
			rootView.findViewById(R.id.layoutCelebType).setVisibility(View.GONE);
		}
	}



	/**
	 * Loads three banners sized for the device, links the dot indicator and schedules the first
	 * auto-advance 3000 ms later. The page listener sets currentPage to the page after the one
	 * selected, so after a manual swipe the loop continues from the new position.
	 */
	public void initImageSlider() {
		ArrayList<Integer> mImageIds = new ArrayList<>();

		if (AndroidAppUtil.is18InchTablet(getActivity())) {
			mImageIds.add(R.drawable.ic_banner1_18inch);
			mImageIds.add(R.drawable.ic_banner2_18inch);
			mImageIds.add(R.drawable.ic_banner3_18inch);
		} else {
			mImageIds.add(R.drawable.ic_banner1);
			mImageIds.add(R.drawable.ic_banner2);
			mImageIds.add(R.drawable.ic_banner3);
		}

		SliderAdapter adapter = new SliderAdapter(getContext(), mImageIds);
		ivSlider = (ViewPager) rootView.findViewById(R.id.ivSlider);
		ivSlider.setAdapter(adapter);
		WormDotsIndicator dotsIndicator = (WormDotsIndicator) rootView.findViewById(R.id.worm_dots_indicator);

		dotsIndicator.setViewPager(ivSlider);
		NUM_PAGES = mImageIds.size();

		handler.postDelayed(runnable, 3000);

		ivSlider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				currentPage = arg0 + 1;
			}
		});
	}

	/**
	 * Advances the slider and posts itself again every 3000 ms until onDestroy removes it. With
	 * NUM_PAGES at 3 it shows pages 0, 1 and 2, leaving currentPage at 3. The next run resets it
	 * to 0, so the banners cycle.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (currentPage == NUM_PAGES) {
				currentPage = 0;
			}
			ivSlider.setCurrentItem(currentPage++, true);
			handler.postDelayed(runnable, 3000);
		}
	};


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Outside touches, the back key and cancel calls do not close the dialog. FEATURE_NO_TITLE
		// is requested here, before any content is added to the window, since window features
		// cannot be requested after that.
		dialog.setCanceledOnTouchOutside(false);
		setCancelable(false);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	/**
	 * Every dismiss, including the one after a successful save, marks phone entry as skipped for
	 * the current app order id. The fragment is the dialog's dismiss listener, so this runs here.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		AppService appService = new AppService(getActivity());
		appService.setPhoneNumSkip(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), "Y");
		super.onDismiss(dialog);
	}

	@Override
	public void onDestroy() {
		// Removes pending slider posts so runnable no longer moves ivSlider once the fragment is
		// gone.
		super.onDestroy();
		if(runnable != null){
			handler.removeCallbacks(runnable);
		}
	}

	/**
	 * Inner task, so it reads orderData and callback and calls dismiss on the enclosing fragment.
	 * errorMsg and actContext are inherited from LocServiceCommonTask. In the service response,
	 * index 0 "Y" means success, index 1 is the customer id, index 2 is a name and index 4 is the
	 * loyalty point balance.
	 */
	public class RequestTask extends LocServiceCommonTask {

		String phNum;
		boolean result, isNetworkError;
		String resendSMS, custName, custEmailId;
		int customerId, availableLoyaltyPoints;

		public RequestTask(Activity context, String phNum, String custName, String custEmailId, String resendSMS){
			super(context, true);
			this.phNum = phNum;
			this.custName = custName;
			this.custEmailId = custEmailId;
			this.resendSMS = resendSMS;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				LocalOrderService orderService = new LocalOrderService(actContext);
				String data[] = orderService.sendPhNoValidationLink(orderData.getAppOrderId(), phNum,
						custName, custEmailId, resendSMS, orderData.getOrderSource(), "N",
						orderData.getCeleberationType());
				result = "Y".equalsIgnoreCase(AppUtil.getValAtIndex(data, 0));
				customerId = AppUtil.getIntValAtIndex(data, 1);
				// A blank name from the form is replaced by the name returned by the service.
				custName = AndroidAppUtil.isBlank(this.custName) ?
						AppUtil.getValAtIndex(data, 2) : this.custName;
				availableLoyaltyPoints = AppUtil.getIntValAtIndex(data, 4);
			} catch (ApplicationException ae) {
				errorMsg = ae.getMessage();
				// Kept so the error dialog can show network failures differently.
				isNetworkError = ae.isNetworkError();
			}catch (Throwable t) {
				errorMsg = t.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
				super.onPostExecute(result);
				// On success the validation status is set to "N" and passed to the host along with
				// the entry and isPhNumSkipped as false. This task does not copy the phone or name
				// into orderData itself. On failure an alert shows the service message, or a
				// generic one when the message is blank.
				if(this.result){
					orderData.setValidationStatus("N");
					callback.onPhoneNoAdded(phNum, customerId, custName, custEmailId,
							orderData.getValidationStatus(), false, availableLoyaltyPoints);
					dismiss();
				}else{
					new POSAlertDialog().showOkDialog(actContext, AppUtil.isBlank(errorMsg) ?
							"Error occured. Please try again." : errorMsg, isNetworkError);
				}
			}catch (Throwable t){
			}
		}
	}


	/**
	 * Marks the stored number valid through markValidPhoneNo4Order. The constructor takes email
	 * before name, and the call site passes them in that order. Blank name or email values are
	 * filled from response index 2 or 3.
	 */
	public class MarkValidPhNoTask extends LocServiceCommonTask {

		String phNum, name, email;
		boolean result, isNetworkError;
		int customerId, availableLoyaltyPoints;

		public MarkValidPhNoTask(Activity context, String phNum, String email, String name){
			super(context, true);
			this.phNum = phNum;
			this.email = email;
			this.name = name;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				LocalOrderService orderService = new LocalOrderService(actContext);
				String data[] = orderService.markValidPhoneNo4Order(orderData.getAppOrderId(), phNum, name, email, "N");
				result = "Y".equalsIgnoreCase(AppUtil.getValAtIndex(data, 0));
				customerId = AppUtil.getIntValAtIndex(data, 1);
				name = AndroidAppUtil.isBlank(name) ? AppUtil.getValAtIndex(data, 2) : name;
				email = AndroidAppUtil.isBlank(email) ? AppUtil.getValAtIndex(data, 3) : email;
				availableLoyaltyPoints = AppUtil.getIntValAtIndex(data, 4);
			} catch (ApplicationException ae) {
				errorMsg = ae.getMessage();
				// Resets result so a failure after a partial parse still takes the error branch.
				result = false;
				isNetworkError = ae.isNetworkError();
			}catch (Throwable t) {
				errorMsg = t.getMessage();
				result = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
				super.onPostExecute(result);
				// On success the customer id, phone, name, email, loyalty balance and status "Y"
				// are copied into the cached orderData before the host is told and the dialog
				// closes.
				if(this.result){
					orderData.setCustomerId(customerId);
					orderData.setPhoneNumber(phNum);
					orderData.setCustomerName(name);
					orderData.setEmailId(email);
					orderData.setValidationStatus("Y");
					orderData.setTotalLoyaltyPointBal4Customer(availableLoyaltyPoints);
					callback.onPhoneNoAdded(phNum, customerId, name, email, orderData.getValidationStatus(), false, availableLoyaltyPoints);
					dismiss();
				}else{
					new POSAlertDialog().showOkDialog(actContext, AppUtil.isBlank(errorMsg) ?
							"Error occured while user validation. Please try again." : errorMsg, isNetworkError);
				}
			}catch (Throwable t){
			}
		}
	}

	/**
	 * Set in onAttach when the host activity implements the interface; otherwise it stays null.
	 */
	OnPhoneNumberAddedCallback callback;

	/**
	 * Host hook fired after a successful save or validation, passing the values the task ended up
	 * with.
	 */
	public interface OnPhoneNumberAddedCallback{
		void onPhoneNoAdded(String phoneNum, int customerId, String customerName, String customerEmail,
							String validationStatus, boolean isPhNumSkipped, int availableLoyaltyPoints);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try{
			callback = (OnPhoneNumberAddedCallback) context;
		}catch (Throwable t){
			//Some apps may not implement this interface
		}
	}

	/**
	 * Closes the dialog when a "phNoEntered" broadcast names the app order in progress. A missing
	 * "appOrderId" extra reads as -1. dismissAllowingStateLoss avoids an exception if the state
	 * was already saved.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int appOrderId = intent.getIntExtra("appOrderId", -1);

			if(appOrderId == RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess()){
				dismissAllowingStateLoss();
			}
		}
	};

	/**
	 * Registered on resume and removed in onPause, so broadcasts are received only while the
	 * dialog is resumed.
	 */
	public void onResume() {
		super.onResume();
		LocalBroadcastManager
				.getInstance(getActivity())
				.registerReceiver(broadcastReceiver,
						new IntentFilter("phNoEntered"));
	}


	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(broadcastReceiver);
		super.onPause();
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Detaches and reattaches the fragment around the configuration change, so its view is
		// torn down and inflated again under the new configuration.
		FragmentManager fragmentManager = getFragmentManager();
		if(fragmentManager!=null)
			fragmentManager.beginTransaction().detach(this).commitAllowingStateLoss();
		super.onConfigurationChanged(newConfig);
		if(fragmentManager!=null)
			fragmentManager.beginTransaction().attach(this).commitAllowingStateLoss();
	}

	/**
	 * This and the remaining RestoCustomListener methods have empty bodies, so events sent to this
	 * fragment through them have no effect.
	 */
	@Override
	public void onDateTimeSelected(long dateTimeInMillis) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData deliveryAddressData) {

	}

	@Override
	public void onDialogButtonClicked(boolean isPositive) {

	}

	@Override
	public void onItemSelected(int selectedObjectType, int objectId, int selectedPosition) {

	}

	@Override
	public void onApplyAdhocDiscount(float discountAmount, String discountDisplayText) {

	}

	@Override
	public void onPaymentTokenCreated(String token, String paymentId) {

	}
}
