/*
 * Shows a list of waiters, or of customer-facing devices when the flag in the fragment arguments
 * is set, and lets the user add, edit, log out, delete, show a login QR code or generate a connect
 * code for each entry. The lifecycle runs in order: onCreate reads the flag, onCreateView inflates
 * rootView, and onActivityCreated makes sure the POS web server service is running before renderUI
 * loads the list. The row buttons for logout and delete store the chosen position, waiter id and
 * action in fields before showing a confirmation dialog. onDialogButtonClicked and
 * DeleteWaiterTask later read those fields. The local broadcasts "wtlgn" and "wtlgt" reload one
 * waiter by id and refresh its row.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.client.service.LocalUserService;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.WaiterService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.WaiterData;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements the add/update dialog listener and RestoCustomListener; onDialogButtonClicked is the
 * only RestoCustomListener callback with a body here.
 */
public class WaiterSetupFragment extends Fragment implements AddUpdateNewWaiterDialog.NewWaiterAddedListener, RestoCustomListener {

	View rootView;

	/**
	 * Chooses the list filter passed to the service ("Y" or "N"), the header, button and toolbar
	 * texts, and whether a logged-in waiter's QR or connect-code click also starts the server.
	 */
	boolean showOnlyCustomerFacDevices;
	WaiterListAdapter adapter;
	/**
	 * Kept so that a "wtlgn" broadcast can dismiss the QR dialog once the waiter has logged in.
	 */
	AlertDialog loginQRCodeDialog;

	/**
	 * The pending confirmation: which action was asked for, and for which row position and waiter
	 * id; a value of 0 means no action is pending.
	 */
	int currentDialogAction;
	int currentSelectedPos;
	int currentSelectedWaiterId;

	/**
	 * The flag is stored in the arguments Bundle rather than a field, so the framework can restore
	 * it when it recreates the fragment.
	 */
	public static WaiterSetupFragment getInstance(boolean showOnlyCustomerFacDevices) {
		WaiterSetupFragment fragment = new WaiterSetupFragment();
		Bundle args = new Bundle();
		args.putBoolean("showOnlyCustomerFacDevices", showOnlyCustomerFacDevices);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the fragment falls back to the plain waiter list.
		showOnlyCustomerFacDevices = getArguments() != null ? getArguments().getBoolean("showOnlyCustomerFacDevices", false) : false;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_waitersetup, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		PosServiceManager serviceManager = new PosServiceManager(getActivity());
		// An audit entry is written only when the service was not running and
		// startPosWebServerService reports success.
		if (!serviceManager.isPOSWebServerServiceRunning()) {
			boolean success = serviceManager.startPosWebServerService(null);
			if (success) {
				new DeviceAuditService(getActivity()).createDeviceAuditEntry("POS Server not running. Started from Waiter Setup screen.", "S", "P");
			}
		}
		renderUI();
	}

	/**
	 * Called after activity creation and again on every configuration change. Each call rebuilds
	 * the layout manager and a new adapter from a fresh service query, which replaces any
	 * in-memory list. Phones and portrait tablets get a single column; landscape tablets get a
	 * 3-column grid.
	 */
	private void renderUI() {
		View rootView = this.rootView;
		RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.listViewWaiterList);
		if (!AndroidAppUtil.isTabletWithLandscapeMode(getActivity())) {
			listView.setLayoutManager(new LinearLayoutManager(getActivity()));
		} else {
			int numberOfColumns = 3;
			listView.setLayoutManager(new GridLayoutManager(getActivity(), numberOfColumns));
		}
		WaiterService waiterService = new WaiterService(getActivity());
		ArrayList<WaiterData> waiterList = waiterService.getWaiterList_app(showOnlyCustomerFacDevices ? "Y" : "N");
		adapter = new WaiterListAdapter(waiterList);
		listView.setAdapter(adapter);

		TextView txtViewListHeader = (TextView) rootView.findViewById(R.id.txtViewListHeader);
		txtViewListHeader.setText(showOnlyCustomerFacDevices ? R.string.lblCustomerFacingDeviceList : R.string.lblWaiterList);

		
		Button btnAddNewWaiter = (Button) rootView.findViewById(R.id.btnAddNewWaiter);
		btnAddNewWaiter.setText(showOnlyCustomerFacDevices ? R.string.lblAddNewCustFacingDevice : R.string.lblAddNewWaiter);
		btnAddNewWaiter.setOnClickListener( v-> {
				// A null WaiterData and position 0 open the dialog for a new entry. The row click
				// passes the existing record and its adapter position instead.
				new AddUpdateNewWaiterDialog(getActivity(), this, null, 0, showOnlyCustomerFacDevices).showDialog();
		});
	}
	
    @Override
    public void onResume() {
    	super.onResume();
        ((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(showOnlyCustomerFacDevices ? R.string.lblCustomerFacingDeviceSetup: R.string.lblWaiterSetup);
    	// Only these two actions reach broadcastReceiver; both carry the waiter id as the
    	// "waiterId" int extra.
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction("wtlgn");
    	intentFilter.addAction("wtlgt");
    	LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

	@Override
	public void onDestroy() {
		// Matches the registration in onResume.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onNewWaiterCreated(WaiterData waiterData) {
		// New entries are appended at the end of the list, not sorted into place.
		adapter.addWaiter(waiterData);
	}
	
	@Override
	public void onWaiterUpdated(int position, WaiterData waiterData) {
		adapter.updateWaiterData(position, waiterData);
	}

	@Override
	public void onDialogButtonClicked(boolean positiveBtnClicked) {
		// A cancel changes no data, but the reset at the end of this method still clears the
		// pending action.
		if(!positiveBtnClicked) {
			//Do Nothing
		} else if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_logout) {
			// logout confirmed
			WaiterService waiterService = new WaiterService(getActivity());
			// After the logout call, the row's status is set to "N" in memory so its button flips
			// to the QR option without reloading the list.
			waiterService.logoutWaiterManually(currentSelectedWaiterId);
			WaiterData waiterData = adapter.getWaiterData(currentSelectedPos);
			waiterData.setActivationStatus("N");
			adapter.updateWaiterData(currentSelectedPos, waiterData);
		} else if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_DeleteWaiter) {
			// delete confirmed
			DeleteWaiterTask deleteWaiterTask = new DeleteWaiterTask(getActivity());
			// The row is removed only in the task's onPostExecute, and only if the delete
			// succeeded; the task reads currentSelectedWaiterId and currentSelectedPos.
			deleteWaiterTask.execute();
		}
		// Only the action is cleared here. The position and id must stay set, because the delete
		// task reads them after this method returns.
		currentDialogAction = 0;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-rendering lets a rotation switch between the list and grid layouts.
		renderUI();
	}

	/**
	 * Works directly on the list it was given, so position arguments are plain indices into that
	 * list and every change notifies only the affected row.
	 */
	public class WaiterListAdapter extends RecyclerView.Adapter<WaiterListAdapter.WaiterViewHolder> {

		private ArrayList<WaiterData> listWaiters;

		public WaiterListAdapter(ArrayList<WaiterData> listWaiters) {
			this.listWaiters = listWaiters;
		}

		public WaiterData getWaiterData(int pos) {
			return listWaiters.get(pos);
		}

		public void addWaiter(WaiterData waiterData) {
			listWaiters.add(waiterData);
			// The new item sits at the last index; for example, after adding to a list of 4 the
			// new row is at index 4.
			notifyItemInserted(listWaiters.size() - 1);
		}
		
		public void updateWaiterData(int pos, WaiterData waiterData) {
			listWaiters.set(pos, waiterData);
			notifyItemChanged(pos);
		}

		/**
		 * Finds the row by waiter id rather than position, because broadcasts carry only the id.
		 * Only the first match is replaced; when no row has that id, the list is left unchanged.
		 */
		public void updateWaiterLoginStatus(WaiterData waiterData) {
			int size = listWaiters.size();
			for(int i=0; i<size; i++) {
				WaiterData waiterData_t = listWaiters.get(i);
				if(waiterData_t.getWaiterId() == waiterData.getWaiterId()) {
					updateWaiterData(i, waiterData);
					break;
				}
			}
		}
		
		public void removeWaiter(int pos) {
			// Rows after pos shift up by one, so any positions stored earlier for them are now off
			// by one.
			listWaiters.remove(pos);
			notifyItemRemoved(pos);
		}
		
		@Override
		public WaiterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_waiterdata, parent, false);
			return new WaiterViewHolder(rowView);
		}


		@Override
		public void onBindViewHolder(final WaiterViewHolder holder, int pos) {
			// The holder's adapter position is used instead of the pos parameter, and it is also
			// stored as the tag on each view.
			final WaiterData waiterData = listWaiters.get(holder.getAdapterPosition());
			
			holder.txtViewWaiterName.setTag(holder.getAdapterPosition());
			holder.btnWaiterLogin.setTag(holder.getAdapterPosition());
			holder.btnDeleteWaiter.setTag(holder.getAdapterPosition());
			holder.rowView.setTag(holder.getAdapterPosition());
			
			holder.txtViewWaiterName.setText(waiterData.getWaiterName());
			// A status of "Y", in any letter case, counts as logged in. The login button then
			// reads Logout on a green background, and the connect-code button is hidden.
			boolean isActive = "Y".equalsIgnoreCase(waiterData.getActivationStatus());
			holder.btnWaiterLogin.setText(getResources().getString(isActive ? R.string.lblLogout : R.string.lblConnectWithQRCode));
			holder.btnWaiterLogin.setBackgroundResource(isActive ? R.drawable.button_bg_green : R.drawable.button_bg_theme);
			holder.btnConnectWithCode.setBackgroundResource(!isActive ? R.drawable.button_bg_theme : R.drawable.button_bg_green);
			// Non-blank numbers are formatted with the US country code; blank or null numbers
			// become "" and the view is hidden below.
			String formattedWaiterPhNo = !AppUtil.isBlankCheckNullStr(waiterData.getWaiterPhNumber()) ? PhoneNumberUtils.formatNumber(waiterData.getWaiterPhNumber(), Locale.US.getCountry()) : "";
			holder.txtViewWaiterPhNo.setText(formattedWaiterPhNo);
			holder.txtViewWaiterEmailId.setText(!AppUtil.isBlankCheckNullStr(waiterData.getEmailId()) ? waiterData.getEmailId() : "");

			if(isActive) {
				holder.btnConnectWithCode.setVisibility(View.GONE);
			}else {
				holder.btnConnectWithCode.setVisibility(View.VISIBLE);
			}
			
			if(AppUtil.isBlankCheckNullStr(waiterData.getWaiterPhNumber())) {
				holder.txtViewWaiterPhNo.setVisibility(View.GONE);
			}else {
				holder.txtViewWaiterPhNo.setVisibility(View.VISIBLE);
			}

			if(AppUtil.isBlankCheckNullStr(waiterData.getEmailId())) {
				holder.txtViewWaiterEmailId.setVisibility(View.GONE);
			}else {
				holder.txtViewWaiterEmailId.setVisibility(View.VISIBLE);
			}
		
		}
		
		@Override
		public int getItemCount() {
			return listWaiters.size();
		}

		public class WaiterViewHolder extends RecyclerView.ViewHolder {

			TextView txtViewWaiterName;
			TextView txtViewWaiterPhNo;
			TextView txtViewWaiterEmailId;
			Button btnWaiterLogin;
			Button btnDeleteWaiter;
			Button btnConnectWithCode;
			View rowView;

			/**
			 * The listeners are attached once per holder and look up getAdapterPosition at click
			 * time, so a recycled holder acts on the row it currently shows.
			 */
			public WaiterViewHolder(View itemView) {
				super(itemView);
				txtViewWaiterName = (TextView) itemView.findViewById(R.id.txtViewWaiterName);
				txtViewWaiterPhNo = (TextView) itemView.findViewById(R.id.txtViewWaiterPhNo);
				txtViewWaiterEmailId = (TextView) itemView.findViewById(R.id.txtViewWaiterEmailId);
				btnWaiterLogin = (Button) itemView.findViewById(R.id.btnWaiterLogin);
				btnDeleteWaiter = (Button) itemView.findViewById(R.id.btnDeleteWaiter);
				btnConnectWithCode = (Button) itemView.findViewById(R.id.btnConnectWithCode);
				rowView = itemView;
				rowView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								int position = getAdapterPosition();
								WaiterData waiterData = listWaiters.get(getAdapterPosition());
								AddUpdateNewWaiterDialog dialog = new AddUpdateNewWaiterDialog(getActivity(), WaiterSetupFragment.this, waiterData, position, showOnlyCustomerFacDevices);
								dialog.showDialog();
							}
						});
				
				btnWaiterLogin.setOnClickListener( v-> {
					int position = getAdapterPosition();
					WaiterData waiterData = listWaiters.get(getAdapterPosition());
					boolean isActive = "Y".equalsIgnoreCase(waiterData.getActivationStatus());
					// A logged-in waiter first needs confirmation; the stored fields tell
					// onDialogButtonClicked what to do when the answer comes back.
					if(isActive) {
						currentSelectedPos = position;
						currentSelectedWaiterId = waiterData.getWaiterId();
						currentDialogAction = AndroidAppConstants.DIALOG_ACTION_logout;
						POSAlertDialog rejectAlertDialog = new POSAlertDialog(WaiterSetupFragment.this);
						rejectAlertDialog.showDialog(getActivity(), "Do you want to logout this waiter?", getResources().getString(R.string.lblLogout), getResources().getString(R.string.lblCancel));
					}else {
						// When the waiter is not logged in, the server is started before the QR
						// code is shown. This happens if an order manager is logged in and the
						// server is stopped, or if a waiter is logged in on the customer-facing
						// list.
						PosServiceManager serviceManager = new PosServiceManager(getActivity());
						if(AndroidAppUtil.isOrderManagerLoggedIn(getActivity()) && !serviceManager.isPOSWebServerServiceRunning()) {
							boolean success = serviceManager.startPosWebServerService(null);
							if (success) {
								new DeviceAuditService(getActivity()).createDeviceAuditEntry("POS Server not running. Started from waiter login button click.", "S", "P");
							}
						}else if(AndroidAppUtil.isWaiterLoggedIn(getActivity()) && showOnlyCustomerFacDevices) {
							serviceManager.startPosWebServerService();
						}
						// The dialog reference is kept so the receiver can close it when the login
						// broadcast arrives.
						loginQRCodeDialog = new ShowWaiterLoginQRCodeDialog(getActivity(), waiterData).showDialog();
					}
				});

				// Delete always asks for confirmation; the actual deletion runs in
				// DeleteWaiterTask after a positive answer.
				btnDeleteWaiter.setOnClickListener( v-> {
					int position = getAdapterPosition();
					WaiterData waiterData = listWaiters.get(getAdapterPosition());
					currentSelectedPos = position;
					currentSelectedWaiterId = waiterData.getWaiterId();
					currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteWaiter;
					POSAlertDialog rejectAlertDialog = new POSAlertDialog(WaiterSetupFragment.this);
					rejectAlertDialog.showDialog(getActivity(), "Do you want to delete this waiter?", getResources().getString(R.string.lblDelete), getResources().getString(R.string.lblCancel));
				});

				btnConnectWithCode.setOnClickListener(v-> {
					// The task receives the row's data object and runs in parallel; the code
					// dialog appears only after it finishes.
					GenerateConnectCodeTask codeTask = new GenerateConnectCodeTask(getActivity(), listWaiters.get(getAdapterPosition()));
					codeTask.executeParallelly();
				});

				// This check runs once when the holder is created, and onBindViewHolder never
				// makes the button visible again, so a restaurant owner never sees the login
				// button.
				if(AndroidAppUtil.isRestOwnerLoggedIn(getActivity())) {
					btnWaiterLogin.setVisibility(View.GONE);
				}
				
			}
		}

	}

	/**
	 * Both actions reload the waiter by id, where a missing extra gives id 0. "wtlgn" also closes
	 * the open QR dialog. "wtlgt" forces the status to "N" before the row is updated.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("wtlgn")) {
				int waiterId = intent.getIntExtra("waiterId", 0);
				if(loginQRCodeDialog != null) loginQRCodeDialog.dismiss();
				WaiterService waiterService = new WaiterService(getActivity());
				WaiterData waiterData = waiterService.getWaiterData_app(waiterId);
				adapter.updateWaiterLoginStatus(waiterData);
			} else if (intent.getAction().equals("wtlgt")) {
				int waiterId = intent.getIntExtra("waiterId", 0);
				WaiterService waiterService = new WaiterService(getActivity());
				WaiterData waiterData = waiterService.getWaiterData_app(waiterId);
				waiterData.setActivationStatus("N");
				adapter.updateWaiterLoginStatus(waiterData);
			}

		}

	};
	
	/**
	 * Deletes the waiter in the background and updates the list on the UI thread. The result stays
	 * false unless the service returns true or an exception is thrown before it is set.
	 */
	public class DeleteWaiterTask extends RestoCommonTask {

		boolean result;
		String errorMsg;
		
		public DeleteWaiterTask(Activity context) {
			super(context, true);
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// When a waiter is logged in the delete goes through LocalUserService; otherwise
				// it goes through WaiterService.
				if(AndroidAppUtil.isWaiterLoggedIn(appContext)) {
					LocalUserService localUserService = new LocalUserService(appContext);
					result = localUserService.deleteWaiter(currentSelectedWaiterId);
				}else {
					WaiterService waiterService = new WaiterService(appContext);
					result = waiterService.deleteWaiter(currentSelectedWaiterId);
				}
			} catch (Throwable e) {
				// The exception message is kept so that onPostExecute can show it to the user.
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, "DeleteWaiterTask : ");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// No UI work is done if the activity is already finishing.
			if(actContext.isFinishing()) return; 
			try {
				if(this.result) {
					// The stored position and id are cleared after removal, so a later delete must
					// select a row again.
					adapter.removeWaiter(currentSelectedPos);
					currentSelectedPos = 0;
					currentSelectedWaiterId = 0;
				}else {
					POSAlertDialog alertDialog = new POSAlertDialog();
					// The generic text is shown when no exception message was captured, for
					// example when the service simply returned false.
					alertDialog.showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : "Error occured. Please try again.");
				}
			} catch (Throwable e) {
				AppLoggingUtility.logError(appContext, e, "DeleteWaiterTask : ");
			}
		}
		
	}

	/**
	 * Generates a connect code in the background for one waiter. On the UI thread it starts the
	 * server under the same conditions as the QR login button, then shows the code. A blank or
	 * null code leads to an error dialog.
	 */
	public class GenerateConnectCodeTask extends RestoCommonTask {

		String generatedCode;
		String errorMsg;
		boolean result;
		WaiterData waiterData;

		public GenerateConnectCodeTask(Activity context, WaiterData waiterData) {
			super(context, true, "Please wait. Generating the code");
			this.waiterData = waiterData;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				LocalUserService localUserService = new LocalUserService(appContext);
				generatedCode = localUserService.generateConnectCode(waiterData);
			} catch (Throwable e) {
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, "DeleteWaiterTask : ");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Unlike DeleteWaiterTask, this checks for a destroyed activity rather than a
			// finishing one.
			if(AndroidAppUtil.isActivityDestroyed(actContext)) return;
			try {
				if(!AppUtil.isBlankCheckNullStr(generatedCode)) {
					PosServiceManager serviceManager = new PosServiceManager(getActivity());			
					if(AndroidAppUtil.isOrderManagerLoggedIn(getActivity()) && !serviceManager.isPOSWebServerServiceRunning()) {
						boolean success = serviceManager.startPosWebServerService(null);
						if (success) {
							new DeviceAuditService(getActivity()).createDeviceAuditEntry("POS Server not running. Started from waiter login button click.", "S", "P");
						}
					}else if(AndroidAppUtil.isWaiterLoggedIn(getActivity()) && showOnlyCustomerFacDevices) {
						serviceManager.startPosWebServerService();
					}
					// The code dialog is shown only after the server-start checks above have run.
					new ShowWaiterConnectCodeDialog(actContext, waiterData, generatedCode).showDialog();
				}else {
					POSAlertDialog alertDialog = new POSAlertDialog();
					alertDialog.showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : "Error occured. Please try again.");
				}
			} catch (Throwable e) {
				AppLoggingUtility.logError(appContext, e, "DeleteWaiterTask : ");
			}
		}

	}

	@Override
	public void onItemSelected(int categId, int menuItemId, int comboItemId) {
	}

	@Override
	public void onDateTimeSelected(long timeInMillis) {
	}

	@Override
	public void onApplyAdhocDiscount(float discountPercent, String adHocDiscountProdCode) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedDelOption) {
	}

	@Override
	public void onPaymentTokenCreated(String extToken, String extTokenType) {
	}

}
