/*
 * Shows a read-only profile of the logged-in user, built from the config in RestoAppCache: app
 * version and install date, user type, email or login id, name and phone. Waiter users can also
 * edit and save the name they work under. A clear-data button runs ClearAppDataTask, which first
 * pushes pending data and wipes the app's data only if nothing is left unsynced. onCreateView
 * inflates rootView and onActivityCreated then calls renderProfile, which depends on rootView and
 * the attached activity.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalPartialPaymentService;
import com.elvania.pos.common.service.ApiRequestHistoryService;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.UnSyncDataLogService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;

public class UserProfileFragment extends CommonFragment {

    /**
     * Kept as a field so the save button's listener can read the current text.
     */
    EditText editTxtWaiterName;

    public static UserProfileFragment getInstance() {
        return new UserProfileFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is the inherited field that renderProfile and its listeners read views from.
        rootView = inflater.inflate(R.layout.fragment_user_profile, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // renderProfile runs here because it needs getActivity() for the window, the package
        // manager and the cache.
        renderProfile();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity must be a CommonActivity4SetupWizard; any other host throws a
        // ClassCastException here.
        CommonActivity4SetupWizard activity = (CommonActivity4SetupWizard) getActivity();
        activity.setToolbarTitleWithLogo(getString(R.string.lblMyProfile));
    }

    public void renderProfile() {
        // The keyboard is kept hidden on entry, since almost every field on this screen is
        // disabled.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String[] appVerArray = AndroidAppUtil.getAppVersionInfo(getActivity());
        // Joins the first two entries of the version array, giving for example "AppVersion:
        // 2.1/45".
        String appVer = "AppVersion: " + appVerArray[0] + "/" + appVerArray[1];
        try {
            // If the package lookup fails, the error is logged and the version text is shown
            // without the install date.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // The date shown comes from firstInstallTime, so it stays the same across app updates.
            long firstInstallTime = pInfo.firstInstallTime;
            appVer = appVer + ", Install Date: " + DateUtil.getDateTimeStr(getActivity(), firstInstallTime);
        } catch (PackageManager.NameNotFoundException e)  {
            AppLoggingUtility.logError(getActivity(), "firstInstallTime: " + e.getMessage());
        }
        ((TextView) rootView.findViewById(R.id.txtViewAppVersion)).setText(appVer);

        // Known codes are replaced by readable labels; any other value is shown as it is.
        String userTypeName = RestoAppCache.getAppConfig(getActivity()).getUserType();
        if ("WT".equals(userTypeName)) {
            userTypeName  = "User Type: Waiter";
        } else if ("OM".equals(userTypeName)) {
            userTypeName  = "User Type: Order Manager";
        } else if ("RM".equals(userTypeName)) {
            userTypeName  = "User Type: Restaurant Manager";
        } else if ("FA".equals(userTypeName)) {
            userTypeName  = "User Type: Admin";
        } else if ("RO".equals(userTypeName)) {
            userTypeName  = "User Type: Monitor";
        }
        ((TextView) rootView.findViewById(R.id.txtViewLblUserType)).setText(userTypeName);

        EditText editTxtUserName = (EditText) rootView.findViewById(R.id.editTxtUserName);
        EditText editTxtEmailId = (EditText) rootView.findViewById(R.id.editTxtEmailId);
        EditText editTxtPersonContactNo = (EditText) rootView.findViewById(R.id.editTxtPersonContactNo);
        EditText editTxtPassword = (EditText) rootView.findViewById(R.id.editTxtPassword);

        String emailId = RestoAppCache.getAppConfig(getActivity()).getEmailId();
        // Only a null email falls back to the login id. An empty email does not fall back, so the
        // blank check below hides the email row.
        if(emailId == null) {
            emailId = RestoAppCache.getAppConfig(getActivity()).getUserLoginId();
        }

        if(!AndroidAppUtil.isBlank(emailId)) {
            editTxtEmailId.setText(emailId);
        } else  {
            editTxtEmailId.setVisibility(View.GONE);
            rootView.findViewById(R.id.txtViewLblEmailId).setVisibility(View.GONE);
        }
        editTxtUserName.setText(RestoAppCache.getAppConfig(getActivity()).getUserName());

        // The phone row and its label are hidden when no phone number is configured.
        if (AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(getActivity()).getPhoneNumber())) {
            editTxtPersonContactNo.setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.txtViewLblMobNo)).setVisibility(View.GONE);
        } else {
            editTxtPersonContactNo.setText(RestoAppCache.getAppConfig(getActivity()).getPhoneNumber());
        }
        editTxtPassword.setText(RestoAppCache.getAppConfig(getActivity()).getUserLoginPassword());
        editTxtPassword.setEnabled(false);
        editTxtPassword.setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.txtLabelPwd)).setVisibility(View.GONE);

        // All profile fields are display-only; the waiter name is the only editable value.
        editTxtUserName.setEnabled(false);
        editTxtPersonContactNo.setEnabled(false);
        editTxtEmailId.setEnabled(false);

        editTxtWaiterName = (EditText) rootView.findViewById(R.id.editTxtWaiterName);
        // Only the WT user type gets the waiter name editor. For other types, its label, sub panel
        // and field are hidden.
        if ("WT".equals(RestoAppCache.getAppConfig(getActivity()).getUserType())) {
            Button btnSave = (Button) rootView.findViewById(R.id.btnAddWaiterName);
            // Prefills the field with the current waiter name, or with the user name when none is
            // set.
            editTxtWaiterName.setText(getWaiterName());
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String waiterName = editTxtWaiterName.getText().toString();
                    // A blank name shows a toast and saves nothing.
                    if (AndroidAppUtil.isBlank(waiterName))   {
                        AndroidToastUtil.showToastShort(getActivity(),"Waiter name cannot be empty.");
                        return;
                    }
                    AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTxtWaiterName);
                    AppService appService = new AppService(getActivity());
                    appService.updateRestoWaiterName(waiterName);

                    // The success toast is shown as soon as updateRestoWaiterName returns.
                    AndroidToastUtil.showToastShort(getActivity(),"Waiter name has been updated successfully");
                }
            });
        } else {
            rootView.findViewById(R.id.txtViewLblWaiterName).setVisibility(View.GONE);
            rootView.findViewById(R.id.txtViewSubPanel).setVisibility(View.GONE);
            editTxtWaiterName.setVisibility(View.GONE);
        }

        View btnClearAppData = rootView.findViewById(R.id.btnClearAppData);
        btnClearAppData.setOnClickListener(view -> {
            // Each tap starts a new task.
            new ClearAppDataTask(getActivity()).executeParallelly();
        });
    }

    /**
     * doInBackground decides syncFailed, and onPostExecute wipes the app data only when it is
     * still false.
     */
    public class ClearAppDataTask extends LocServiceCommonTask {

        OrderService.OrderListSyncResponse orderListSyncResponse;
        /**
         * Starts false. For a user who is not an order manager and has no unsynced payments, it
         * stays false, so the wipe goes ahead once the log email is sent.
         */
        boolean syncFailed;

        public ClearAppDataTask(Activity activity) {
            super(activity, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Order managers sync their orders; other users only push their locally held
                // partial payments, and only when some exist.
                if(AndroidAppUtil.isOrderManagerLoggedIn(appContext)) {
                    OrderService orderService = new OrderService(appContext);
                    orderListSyncResponse = orderService.syncOrders(true);
                    // syncOrders keeps its errors to itself. As at log-out, an error, a pending
                    // order or a logged unsynced record means not everything reached the cloud.
                    syncFailed = orderListSyncResponse.getErrorMsg() != null || orderListSyncResponse.isOrderPending4Sync()
                            || new UnSyncDataLogService(appContext).isUnSyncDataAvailable();
                } else if(new LocalPartialPaymentService(appContext).isUnSyncPmtDataAvailable()) {
                    LocalPartialPaymentService localPartialPaymentService = new LocalPartialPaymentService(appContext);
                    localPartialPaymentService.pushUnSyncPaymentDataToOM();
                    // Payments that reached the OM are deleted, so any left were not sent.
                    syncFailed = localPartialPaymentService.isUnSyncPmtDataAvailable();
                }
                // The log email is sent on every path. An exception here also counts as a failed
                // sync, so the data is kept.
                ApiRequestHistoryService apiRequestHistoryService = new ApiRequestHistoryService(appContext);
                apiRequestHistoryService.sendEmail4AppLogs(appContext);

            } catch (Throwable t) {
                // Any failure is recorded in errorMsg, and the wipe in onPostExecute is skipped.
                errorMsg = t.getMessage();
                syncFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // On failure the user is told, and the data stays in place.
            if (syncFailed) {
                AndroidToastUtil.showToastShort(UserProfileFragment.this.getActivity(), "Data could not be synced. App data was not cleared.");
                return;
            }
            ActivityManager am = (ActivityManager) UserProfileFragment.this.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            // Clears all of this app's stored data, including the cached config this screen reads.
            am.clearApplicationUserData();
        }


    }


    /**
     * Returns the current waiter name from the app state, falling back to the configured user name
     * when that is blank.
     */
    public String getWaiterName() {
        String waiter = RestoAppCache.getAppState(getActivity()).getCurrentWaiterName();
        if(AndroidAppUtil.isBlank(waiter)) {
            return RestoAppCache.getAppConfig(getActivity()).getUserName();
        }
        return waiter;
    }

    /**
     * These callbacks are empty because this screen does not use them.
     */
    @Override
    public void onPaymentTokenCreated(String tokenInd, String status) {}

    @Override
    public void onItemSelected(int activityRequestCode, int activityRequestAction, int subActionCode) {}

    @Override
    public void onDialogButtonClicked(boolean isPositiveButton)  {}

    @Override
    public void onDeliveryOptionSelected(DelAddressData selectedAddress) {}

    @Override
    public void onDateTimeSelected(long slotTime) {  }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The review-order action is hidden while this screen is shown.
        MenuItem reviewOrderMenuItem = menu.findItem(R.id.action_review_order);
        reviewOrderMenuItem.setVisible(false);
    }
}
