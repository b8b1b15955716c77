/*
 * Shows a popup list of restaurants that the user can switch to. When confirmed, it signs the app
 * in again as the chosen restaurant's owner. The list arrives through the fragment arguments set
 * in showDialog; otherwise it is read from RestaurantOwnerService. Picking a row stores it in
 * ownerData and asks for confirmation. A Yes starts ChangeRestaurantTask, which stops services,
 * clears the local user data and logs in with ownerData's login id and password. On success the
 * dialog closes and the activity is recreated. On failure the user is sent to admin login or shown
 * the error, depending on whether data was already cleared or progress was shown.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.and.AndroidServiceManager;
import com.elvania.pos.common.service.RestaurantOwnerService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.RestaurantOwnerData;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

public class SwitchRestaurantDialogFragment extends DialogFragment implements RestoCustomListener {
	private static final String CLASS_ID = "AddExpenseDialogFragment: ";
	View rootView;
	ArrayList<RestaurantOwnerData> listOwners;
	/**
	 * Row chosen most recently; ChangeRestaurantTask reads its login id and password in the
	 * background.
	 */
	RestaurantOwnerData ownerData;
	
	/**
	 * The list travels as a parcelable argument so the fragment can rebuild it when recreated.
	 */
	public static void showDialog(FragmentManager fragmentManager, ArrayList<RestaurantOwnerData> listRest) {
    	SwitchRestaurantDialogFragment dialog = new SwitchRestaurantDialogFragment();
    	Bundle args = new Bundle();
    	args.putParcelableArrayList("listOwners", listRest);
    	dialog.setArguments(args);
    	dialog.show(fragmentManager, "SwitchRestaurantDialogFragment");
    }
	@Override
		public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Arguments are set only by showDialog, so creating this fragment any other way leaves
	    // args null.
	    Bundle args = getArguments();
	    listOwners = args.getParcelableArrayList("listOwners");
	    if(listOwners == null) {
	    	listOwners = new RestaurantOwnerService(getActivity()).getAllRestOwnerList();
	    }
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  	rootView = inflater.inflate(R.layout.popup_switch_restaurant, null);
	  	return rootView;
	}
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
      	((TextView) rootView.findViewById(R.id.txtViewHeaderTitle)).setText(getString(R.string.lblSelectRestaurant));
      	
        ListView lvSwitchRestList = (ListView) rootView.findViewById(R.id.lvSwitchRestList);
        lvSwitchRestList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        RestListAdapter adapter = new RestListAdapter();
        lvSwitchRestList.setAdapter(adapter);
        
        lvSwitchRestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ownerData = listOwners.get(position);
				
				// Choosing the restaurant that is already selected ends here, before any
				// confirmation dialog or task.
				int currentRestId = RestoAppCache.getAppState(getActivity()).getSelectedRestoId();
				if(currentRestId == ownerData.getRestaurantId()) {
					new POSAlertDialog().showOkDialog(getActivity(), "Restaurant already selected. Please select different restaurant.");
					return;
				}
				
				POSAlertDialog alert = new POSAlertDialog(SwitchRestaurantDialogFragment.this);
				// The message is null, so only the two button labels are shown; the answer arrives
				// in onDialogButtonClicked.
				alert.showDialog(getActivity(), null, getString(R.string.lblChangeRestaurant), getString(R.string.lblCancel));
			}
		});
  	  	
        rootView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
    }
	
	@Override
	public void onDialogButtonClicked(boolean isYes) {
		if(isYes) {
			new ChangeRestaurantTask(getActivity()).executeParallelly();
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// Android accepts window features only before content is attached, so the title bar is
		// removed here rather than in onCreateView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
	
	
	public class RestListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listOwners.size();
		}

		@Override
		public Object getItem(int position) {
			return listOwners.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0l;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			// A new row is inflated on every call and convertView is not reused. The row's root
			// view is the CheckedTextView that is cast below.
			convertView = inflater.inflate(R.layout.listview_switch_restaurant, parent, false);
			
			RestaurantOwnerData data = (RestaurantOwnerData)getItem(position);
			((CheckedTextView)convertView).setText(data.getRestaurantName());
			return convertView;
		}
	}
	
	
	public class ChangeRestaurantTask extends RestoCommonTask {
		String result;
		String errorMsg;
		/**
		 * Counts showProgress calls made while authenticating, a sign the login got past its first
		 * steps.
		 */
		int progressCount = 0;
		/** Set once the local user data has been cleared for the switch. */
		boolean dataCleared = false;

		public ChangeRestaurantTask(Activity activity) {
			super(activity, true);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// Fixes the orientation from the current configuration while the task runs.
			// onPostExecute applies the app's configured orientation again.
			SwitchRestaurantDialogFragment.this.getActivity().setRequestedOrientation(AndroidAppUtil.getScreenOrientationConstant(SwitchRestaurantDialogFragment.this.getActivity(), SwitchRestaurantDialogFragment.this.getResources().getConfiguration().orientation));
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				new AndroidServiceManager(appContext).stopAllServices();
				new UserService(appContext).clearAllUserData4Logout();
				// Set right after the clear, so onPostExecute knows the old restaurant's session
				// is gone even if the login later throws.
				dataCleared = true;
				
				// The push token is sent with the credentials when logging in.
				String fireBasePushID = FirebaseInstanceId.getInstance().getToken();
				result = new UserService(appContext).authenticateUser(
						ownerData.getLoginId(), ownerData.getPassword(), ChangeRestaurantTask.this, fireBasePushID);
				
			} catch (Throwable e) {
				AppLoggingUtility.logError(appContext, e, CLASS_ID + "ChangeRestaurantTask : ");
				errorMsg = e.getMessage();
				result = "N";
				// If login had already shown progress before failing, services are stopped and
				// user data cleared again, so no partial data from the new login is left.
				if (progressCount > 0) {
					new AndroidServiceManager(appContext).stopAllServices();
					new UserService(appContext).clearAllUserData4Logout();
				}
			}
			return null;
		}

		public void showProgress(String msg) {
			super.showProgress(msg);
			progressCount++;
		}

		@Override
		protected void onPostExecute(Void o) {
			try {
				super.onPostExecute(o);
				// Services restart whatever the result, before the activity checks, so they run
				// again even if the screen is gone.
				new AndroidServiceManager(appContext).startAllServices();
				if (actContext == null || actContext.isFinishing()) {
					return;
				}
				SwitchRestaurantDialogFragment.this.getActivity().setRequestedOrientation(POSAppConfigsUtil.getScreenOrientation(SwitchRestaurantDialogFragment.this.getActivity()));
				// The login result counts as success only when it is "Y", in any letter case.
				// Anything else, including the "N" set on exception, takes the failure branch.
				if ("Y".equalsIgnoreCase(result)) {
					SwitchRestaurantDialogFragment.this.dismiss();
					SwitchRestaurantDialogFragment.this.getActivity().recreate();
				} else {
					// Once local data is cleared or login progress was shown, the old session is
					// not usable, so the user must log in again instead of just seeing an error.
					if (progressCount > 0 || dataCleared) {
						NavigationUtil.navigate2AdminLoginActivity(actContext, errorMsg);
					} else {
						new POSAlertDialog().showOkDialog(actContext, errorMsg);
					}
				}
			} catch (Throwable e) {
				AppLoggingUtility.logError(appContext, e, CLASS_ID + "ChangeRestaurantTask : ");
			}
		}
	}
	
	@Override
	public void onApplyAdhocDiscount(float discAmt, String discCode) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
	}

	@Override
	public void onDateTimeSelected(long scheduledTime) {
	}

	@Override
	public void onItemSelected(int position, int checkedItemCount, int eventType) {
	}

	@Override
	public void onPaymentTokenCreated(String paymentToken, String errorMsg) {
	}
}
