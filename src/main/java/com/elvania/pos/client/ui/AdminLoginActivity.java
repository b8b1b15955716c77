/*
 * Runs the login screen for the POS and notification builds, switching one layout between OTP
 * login by phone number or email, ID/password login, QR-scan waiter login and connect-code login
 * (the last two only in POS builds). Button and text listeners start background tasks that extend
 * RestoCommonTask; these call the user services off the UI thread and, on success, open the
 * real-time dashboard and finish this activity. Which panel is visible depends on shared fields:
 * otpResponse, loginUsingIdPwd, waiterLoginScanFragment and restList4AdminLoginFragment. renderUI
 * rebuilds the layout and re-wires every listener, so onConfigurationChanged calls it and then
 * re-applies the mode from those fields. The local OTP receiver is registered just before an OTP
 * request and unregistered after a successful login and in onDestroy.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.BuildConfig;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.client.service.LocalUserService;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.NavigationUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Date;
import java.util.Locale;

/**
 * Serves as its own dialog listener (onDialogButtonClicked) and as the connection callback for the
 * Google API client that onCreate builds with the Credentials API; that client is used again only
 * by requestPhoneNumber.
 */
public class AdminLoginActivity extends CommonActionBarActivity implements RestoCustomListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String CLASS_ID = "AdminLoginActivity: ";
    /**
     * Four spaces placed between OTP characters by otpWatcher, so n characters become 5n - 4
     * characters of text: 4 characters give 16 and 3 give 11, the two lengths the watcher checks.
     */
    private static final String OTP_SPACING = "    ";
    private EditText editTxtPhNumber;
    private EditText etLoginPwd;
    private EditText editTxtOTP;
    private CheckBox cbPwdVisibility;
    /**
     * Result of generateOtp_sync. Index 0 holds restaurant entries joined by "##" with
     * "~"-separated fields, index 1 the OTP to match, and index 2 a time compared against the
     * current time in milliseconds. Null means no OTP is pending. Non-null turns the generate
     * button into a login button, makes Back ask for confirmation, and brings the OTP layout back
     * after a rotation.
     */
    private String[] otpResponse = null;
    /**
     * True only while the ID/password panel is open; the layoutLoginUsingId toggle reads it to
     * decide whether to open or close that panel.
     */
    private boolean loginUsingIdPwd;
    private static final String TAG_WaiterLoginFragment = "WTLGN";
    /**
     * Non-null only while the waiter scan panel is open. The fragment itself is added by
     * initWaiterLgnFragment on every renderUI; this field just marks it as active, and the three
     * other panel methods null it after stopping the preview.
     */
    private WaiterLoginScanFragment waiterLoginScanFragment;
    /**
     * Set once the OTP response lists more than one restaurant; onConfigurationChanged checks it
     * first and re-attaches it after a rebuild.
     */
    private RestList4AdminLoginFragment restList4AdminLoginFragment;
    /**
     * Firebase instance-id token passed to every authentication call. It stays null until the
     * asynchronous request in onCreate succeeds.
     */
    String appRegKey;
    /**
     * Phone number or email the current OTP was requested for. The GenerateOTPTask constructor
     * writes it, and showOTPLayout, the resend link and rotation restore read it.
     */
    private String loginId;
    /**
     * Last phone text that textWatcher handled, stored without spaces, so unchanged text is not
     * handled again.
     */
    private String myPreviousText;
    /**
     * Last formatted OTP written by otpWatcher. The setText inside the watcher fires it again, and
     * the match with this value ends that second pass instead of recursing.
     */
    private String myPreviousOTP;

    TextView tvAppVersionLgnPwd, tvAppVersionOtp;
    String appVersion;
    /**
     * Last choice from the powered-by dialog. It is written back through AppService after a failed
     * login, because the failure path clears all user data.
     */
    String selectedPoweredBy = "";
    /**
     * Assigned only in notification-app builds; the powered-by span passes it to the list dialog.
     */
    CommonListDialog.ListDialogItemClickListener listDialogItemClickListener;
    GoogleApiClient mCredentialsApiClient;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Firebase must be initialized before FirebaseInstanceId is used further down in this
        // method.
        FirebaseApp.initializeApp(this);
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports failures to onConnectionFailed.
        mCredentialsApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
        renderUI();

        // A launching screen can pass an "errorMsg" extra, which is shown once in an OK dialog
        // over the freshly built UI.
        String errorMsg = getIntent().getStringExtra("errorMsg");
        if (AppUtil.isNotBlank(errorMsg)) {
            new POSAlertDialog().showOkDialog(this, errorMsg);
        }
        // The token arrives asynchronously. If the task failed, appRegKey is left as it was, so a
        // login started before completion or after a failure sends null.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (task.getException() == null) {
                    InstanceIdResult instanceIdResult = task.getResult();
                    appRegKey = instanceIdResult.getToken();
                }
            }
        });
        // Asks the user to exempt the app from battery optimization whenever it is not already
        // exempt.
        if(!AndroidAppUtil.isIgnoringBatteryOptimizations(this)) {
            AndroidAppUtil.requestIgnoreBatteryOptimization(this);
        }
    }

    /**
     * Appends a clickable "Powered by" line under the version text in both version views. Blank
     * input, as judged by isBlankCheckNullStr, falls back to the default label. Tapping the line
     * opens a list dialog of three choices, and the chosen item comes back through
     * listDialogItemClickListener, which saves it and calls this method again.
     */
    private void setPoweredByTxt(String poweredByForDisplay) {
        String poweredBy = AppUtil.isBlankCheckNullStr(poweredByForDisplay) ? "iMenu4u" : poweredByForDisplay;
        SpannableString txtSpannable = new SpannableString("\nPowered by " + poweredBy);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String[] items = new String[]{"iMenu4u", "VK", "LH"};
                CommonListDialog restListDialog = new CommonListDialog(listDialogItemClickListener, 0, items);
                restListDialog.showDialog(AdminLoginActivity.this, "");
            }

            // Keeps the span from being drawn underlined like a link.
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The span covers the whole appended text, including the leading newline, so a tap
        // anywhere on that line opens the dialog.
        txtSpannable.setSpan(clickableSpan, 0, txtSpannable.length(), 0);

        // A ClickableSpan only gets taps when the TextView has a LinkMovementMethod; the
        // transparent highlight hides the pressed-state colour.
        tvAppVersionOtp.setMovementMethod(new LinkMovementMethod());
        tvAppVersionLgnPwd.setMovementMethod(new LinkMovementMethod());
        tvAppVersionOtp.setHighlightColor(Color.TRANSPARENT);
        tvAppVersionLgnPwd.setHighlightColor(Color.TRANSPARENT);

        // Resetting to appVersion before appending means repeated calls replace the powered-by
        // line rather than stacking extra lines.
        tvAppVersionOtp.setText(appVersion);
        tvAppVersionLgnPwd.setText(appVersion);
        tvAppVersionOtp.append(txtSpannable);
        tvAppVersionLgnPwd.append(txtSpannable);
    }

    /**
     * Inflates the login layout and attaches every listener. It runs from onCreate and again from
     * onConfigurationChanged, and because setContentView swaps in new views, each view reference
     * held in a field is looked up again here.
     */
    private void renderUI() {
        setContentView(R.layout.activity_adminlogin_layout);

        // Index 0 is the version name and index 1 is appended in parentheses. When the name
        // contains an underscore, only the text after the first one is kept, so "x_2.3" becomes
        // "2.3" and the label reads "App Version: 2.3 (…)".
        String[] poiInfo = AndroidAppUtil.getAppVersionInfo(this);
        appVersion = AppUtil.getValAtIndex(poiInfo, 0);
        if (appVersion.contains("_")) {
            int _separatorIndex = appVersion.indexOf("_");
            appVersion = appVersion.substring(_separatorIndex + 1);
        }
        appVersion = "App Version: " + appVersion + " (" + AppUtil.getValAtIndex(poiInfo, 1) + ")";
        // The "Install Date" line uses lastUpdateTime, so it shows the latest update time. If the
        // package lookup fails, the line is left out and the error is logged.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            long installed = pi.lastUpdateTime;
            appVersion += "\nInstall Date: " + DateUtil.getDateTimeStr(getApplicationContext(), new Date(installed));
        } catch (PackageManager.NameNotFoundException e) {
            AppLoggingUtility.logError(AdminLoginActivity.this, "firstInstallTime: " + e.getMessage());
        }
        // The release date comes from the BUILD_TIME constant generated into BuildConfig.
        appVersion += "\nRelease Date: " + DateUtil.getDateTimeStr(getApplicationContext(), BuildConfig.BUILD_TIME);
        tvAppVersionOtp = (TextView) findViewById(R.id.tvAppVersionOtp);
        tvAppVersionLgnPwd = (TextView) findViewById(R.id.tvAppVersionLgnPwd);
        tvAppVersionOtp.setText(appVersion);
        tvAppVersionLgnPwd.setText(appVersion);

        // Only notification-app builds show the powered-by line and hook up its selection
        // listener.
        if (AndroidAppUtil.isNotificationApp()) {
            // A selection is stored through AppService, remembered for re-use after a failed
            // login, and redrawn at once.
            listDialogItemClickListener = (int itemId, String selectedItem, int clickedlabelResId) -> {
                new AppService(getApplicationContext()).setPoweredByUrl(selectedItem);
                selectedPoweredBy = selectedItem;
                setPoweredByTxt(selectedItem);
            };
            setPoweredByTxt("iMenu4u");
        }

        // A fresh waiter scan fragment is added on every render but kept hidden until
        // loadWaiterLoginFragment shows it.
        initWaiterLgnFragment();
        setMainHeaderText(getResources().getString(R.string.lblTitleAdminLogin));
        setWaiterLoginBtnText(getResources().getString(R.string.lblTap2WaiterLogin));
        setLoginUsingIdPwdBtnText(getResources().getString(R.string.lblTap2LoginUsingId));

        // Touching the background hides the keyboard. Returning false lets the touch continue to
        // normal handling.
        findViewById(R.id.viewLoginBg).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);
                return false;
            }
        });

        View scrollview = findViewById(R.id.scrollviewAdLgn);
        if (scrollview != null) {
            scrollview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);
                    return false;
                }
            });
        }

        editTxtPhNumber = (EditText) findViewById(R.id.phoneNumber);
        editTxtOTP = (EditText) findViewById(R.id.editTextOTP);
        etLoginPwd = (EditText) findViewById(R.id.etLoginPwd);
        editTxtPhNumber.addTextChangedListener(textWatcher);
        editTxtOTP.addTextChangedListener(otpWatcher);

        // Waiter login and connect-code login exist only in the POS build; in other builds both
        // entry buttons are hidden.
        if (AndroidAppUtil.isPOSApp()) {
            findViewById(R.id.layoutDiffLogin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);
                    // Tapping the waiter entry button toggles the scan panel, using the field as
                    // the open/closed flag.
                    if (waiterLoginScanFragment != null) {
                        removeWaiterLoginFragment();
                    } else {
                        loadWaiterLoginFragment();
                    }
                }
            });
            //Login with code
            findViewById(R.id.layoutConnectWithCode).setOnClickListener(view -> {
                AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);
                renderUI4LoginWithCode();
            });
            //Connect
            findViewById(R.id.btnLoginWithCode).setOnClickListener(view -> {
                // A trimmed connect code is checked in two steps: a blank code asks for one, and a
                // code under 4 characters is rejected. For example "12A" is rejected and "12AB"
                // starts LoginWithCodeTask.
                String connectCode = ((EditText) findViewById(R.id.etConnectCode)).getText().toString().trim();
                if (AppUtil.isBlankCheckNullStr(connectCode)) {
                    new POSAlertDialog().showOkDialog(this, AndroidAppUtil.getString(this, R.string.lblEnterConnectCode));
                } else if (connectCode.length() < 4) {
                    new POSAlertDialog().showOkDialog(this, AndroidAppUtil.getString(this, R.string.msgEnterValidCode));
                } else {
                    AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);
                    new LoginWithCodeTask(this, connectCode).executeParallelly();
                }
            });
        } else {
            findViewById(R.id.layoutDiffLogin).setVisibility(View.GONE);
            findViewById(R.id.layoutConnectWithCode).setVisibility(View.GONE);
        }

        findViewById(R.id.layoutLoginUsingId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);
                // Tapping the same button again closes the ID/password panel and returns to the
                // OTP or phone-entry state.
                if (loginUsingIdPwd) {
                    hideUI4LoginUsingIdPwd();
                } else {
                    renderUI4LoginUsingIdPwd();
                }
            }
        });

        findViewById(R.id.btnLgnUsingIdPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);
                // Both fields are trimmed and both are required. The task runs with the base
                // progress bar enabled.
                String loginId = ((EditText) findViewById(R.id.etLoginId)).getText().toString().trim();
                String pwd = etLoginPwd.getText().toString().trim();

                if (AppUtil.isBlankCheckNullStr(loginId) || AppUtil.isBlankCheckNullStr(pwd)) {
                    new POSAlertDialog().showOkDialog(AdminLoginActivity.this, getResources().getString(R.string.msgEnterLoginIdPWd));
                } else {
                    UserAuthenticationTask userAuthenticationTask =
                            new UserAuthenticationTask(AdminLoginActivity.this, true, loginId, pwd);
                    userAuthenticationTask.execute();
                }
            }
        });


        // This one button has two stages. While otpResponse is null it requests an OTP for the
        // typed number or email; once an OTP is pending it checks the typed code.
        findViewById(R.id.btnGenerateOtp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otpResponse != null) {
                    AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);
                    // Removes the spacing added by otpWatcher, so "A    B    C    D" becomes
                    // "ABCD" before the comparison.
                    String token = editTxtOTP.getText().toString().trim();
                    token = token.replaceAll(" ", "");
                    // An OTP older than 5 minutes by its index 2 time is refused and the user
                    // stays on the screen. For example, a code generated 6 minutes ago gives diff
                    // 6 and the expiry message.
                    double diff = AndroidAppUtil.getTimeDifferenceInMin(new Date().getTime(),
                            AppUtil.getLongValAtIndex(otpResponse, 2));
                    if (diff > 5) {
                        new POSAlertDialog().showOkDialog(AdminLoginActivity.this, "OTP is expired. Please click resend option.");
                        return;
                    }
                    // Exact, case-sensitive match against index 1; otpWatcher has already
                    // upper-cased every typed character.
                    if (token.equals(AppUtil.getValAtIndex(otpResponse, 1))) {
                        stopOtpBroadcastReceiver();
                        // One "##" entry means a single restaurant: fields 4 and 5 of its
                        // "~"-split data are sent as login ID and password straight to
                        // UserAuthenticationTask. Two or more entries open the restaurant list so
                        // the user picks one.
                        String[] tempRestList = AppUtil.getValAtIndex(otpResponse, 0).split("##");
                        if (tempRestList.length == 1) {
                            String[] userInfo = AppUtil.getValAtIndex(tempRestList, 0).split("~");

                            UserAuthenticationTask userAuthenticationTask =
                                    new UserAuthenticationTask(AdminLoginActivity.this, false,
                                            AppUtil.getValAtIndex(userInfo, 4),
                                            AppUtil.getValAtIndex(userInfo, 5));
                            userAuthenticationTask.execute();
                        } else {
                            loadRestListFragment();
                        }

                    } else {
                        new POSAlertDialog().showOkDialog(AdminLoginActivity.this, "OTP does not match.");
                    }
                } else {
                    // Input that passes isGlobalPhoneNumber is normalized to bare digits; anything
                    // else, such as an email address, is sent as typed.
                    String loginId = editTxtPhNumber.getText().toString().trim();
                    if (PhoneNumberUtils.isGlobalPhoneNumber(loginId)) {
                        loginId = PhoneNumberUtils.normalizeNumber(loginId);
                    }

                    if (!AppUtil.isBlankCheckNullStr(loginId)) {
                        // The receiver is registered before the request so that an OTP broadcast
                        // arriving while the request runs still fills the field.
                        startOtpBroadcastReceiver();
                        GenerateOTPTask generateOTPTask = new GenerateOTPTask(AdminLoginActivity.this, loginId);
                        generateOTPTask.execute();
                    } else {
                        new POSAlertDialog().showOkDialog(AdminLoginActivity.this, "Please enter your register Mobile number or Email ID");
                    }
                }
            }
        });

        // The visibility checkbox stays hidden until the password field has text; the watcher
        // below shows it on the first character and hides it again when the field is emptied.
        cbPwdVisibility = findViewById(R.id.cbPwdVisibility);
        cbPwdVisibility.setVisibility(View.GONE);
        cbPwdVisibility.setOnClickListener(view -> {
            // Checked applies PasswordTransformationMethod, which masks the text; unchecked sets
            // null, which shows plain text. The selection is then moved back to the end so typing
            // continues after the last character.
            etLoginPwd.setTransformationMethod(((CheckBox)view).isChecked() ? new PasswordTransformationMethod(): null);
            etLoginPwd.setSelection(etLoginPwd.getText().length());
        });
        etLoginPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                cbPwdVisibility.setVisibility(editable.length() > 0 ?  View.VISIBLE :  View.GONE);
            }
        });
    }

    /**
     * Swaps the login form for the restaurant list and passes the raw index 0 string as the
     * "restList" argument. The fragment is added, not replaced, and the field stays set so a
     * rotation re-attaches it instead of returning to login.
     */
    private void loadRestListFragment() {
        View scrollview = findViewById(R.id.scrollviewAdLgn);
        if (scrollview != null) scrollview.setVisibility(View.GONE);
        findViewById(R.id.fragmentContainer4RestList).setVisibility(View.VISIBLE);

        AndroidAppUtil.hideEditTextKeyboard(this, editTxtOTP);
        AndroidAppUtil.hideEditTextKeyboard(this, editTxtPhNumber);
        hideLoginUI();
        setHeaderInstructions("Connect one of the restaurant to start POS");
        restList4AdminLoginFragment = new RestList4AdminLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("restList", AppUtil.getValAtIndex(otpResponse, 0));
        restList4AdminLoginFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentContainer4RestList, restList4AdminLoginFragment)
                .commit();
    }

    /**
     * Shows the scan container, hides the ID/password and connect-code panels, then finds the
     * fragment by tag. That lookup needs the initWaiterLgnFragment transaction to be committed,
     * which is why onConfigurationChanged runs executePendingTransactions first. Setting the field
     * here marks the panel as open.
     */
    private void loadWaiterLoginFragment() {
        findViewById(R.id.layoutWLoginContainer).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutLgn4IdPwdContainer).setVisibility(View.GONE);
        findViewById(R.id.container4LoginWithCode).setVisibility(View.GONE);
        loginUsingIdPwd = false;
        renderUI4WaiterLogin();
        waiterLoginScanFragment = (WaiterLoginScanFragment) getSupportFragmentManager().findFragmentByTag(TAG_WaiterLoginFragment);
        waiterLoginScanFragment.initCamera();
    }

    private void initWaiterLgnFragment() {
        // A local variable is used, so the field stays null and the scan panel counts as closed
        // until the user opens it.
        WaiterLoginScanFragment waiterLoginScanFragment = new WaiterLoginScanFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layoutWLoginContainer, waiterLoginScanFragment, TAG_WaiterLoginFragment)
                .commit();
    }

    /**
     * Hides every other panel and flips the toggle label so the next tap returns to admin login.
     */
    private void renderUI4WaiterLogin() {
        AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);
        setHeaderInstructions("Scan QR Code to Waiter Login");
        setWaiterLoginBtnText(getResources().getString(R.string.lblTap2AdminLogin));
        setLoginUsingIdPwdBtnText(getResources().getString(R.string.lblTap2LoginUsingId));
        setMainHeaderText(getResources().getString(R.string.lblTitleWaiterLogin));
        findViewById(R.id.fragmentContainer4RestList).setVisibility(View.GONE);
        findViewById(R.id.layoutPhNumber).setVisibility(View.GONE);
        findViewById(R.id.layoutOtpNumber).setVisibility(View.GONE);
        findViewById(R.id.layoutGenerateOtp).setVisibility(View.GONE);
        findViewById(R.id.container4LoginWithCode).setVisibility(View.GONE);
    }

    /**
     * Opening this panel stops the camera preview and clears the scan field, so the waiter toggle
     * treats the scan panel as closed.
     */
    private void renderUI4LoginUsingIdPwd() {
        loginUsingIdPwd = true;
        findViewById(R.id.layoutLgn4IdPwdContainer).setVisibility(View.VISIBLE);

        AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);
        setHeaderInstructions("Enter your Login ID and Password");
        setWaiterLoginBtnText(getResources().getString(R.string.lblTap2WaiterLogin));
        setLoginUsingIdPwdBtnText(getResources().getString(R.string.lblTap2AdminLogin));
        setMainHeaderText(getResources().getString(R.string.lblTitleAdminLogin));
        findViewById(R.id.fragmentContainer4RestList).setVisibility(View.GONE);
        findViewById(R.id.layoutPhNumber).setVisibility(View.GONE);
        findViewById(R.id.layoutOtpNumber).setVisibility(View.GONE);
        findViewById(R.id.layoutGenerateOtp).setVisibility(View.GONE);
        findViewById(R.id.layoutWLoginContainer).setVisibility(View.GONE);
        findViewById(R.id.container4LoginWithCode).setVisibility(View.GONE);
        if (waiterLoginScanFragment != null) {
            waiterLoginScanFragment.stopPreview();
            waiterLoginScanFragment = null;
        }
    }

    /**
     * Clearing loginUsingIdPwd means the ID/password toggle opens its panel on the next tap, and
     * the scan preview is stopped in the same way.
     */
    private void renderUI4LoginWithCode() {
        findViewById(R.id.container4LoginWithCode).setVisibility(View.VISIBLE);
        loginUsingIdPwd = false;

        AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);
        setHeaderInstructions("Enter connect code to login");
        setMainHeaderText(getResources().getString(R.string.lblTitleAdminLogin));
        findViewById(R.id.fragmentContainer4RestList).setVisibility(View.GONE);
        findViewById(R.id.layoutLgn4IdPwdContainer).setVisibility(View.GONE);
        findViewById(R.id.layoutPhNumber).setVisibility(View.GONE);
        findViewById(R.id.layoutOtpNumber).setVisibility(View.GONE);
        findViewById(R.id.layoutGenerateOtp).setVisibility(View.GONE);
        findViewById(R.id.layoutWLoginContainer).setVisibility(View.GONE);
        if (waiterLoginScanFragment != null) {
            waiterLoginScanFragment.stopPreview();
            waiterLoginScanFragment = null;
        }
    }

    /**
     * Returns to the OTP entry layout when an OTP is pending, otherwise to the phone/email entry
     * with the default header.
     */
    private void hideUI4LoginUsingIdPwd() {
        loginUsingIdPwd = false;
        findViewById(R.id.layoutLgn4IdPwdContainer).setVisibility(View.GONE);
        setMainHeaderText(getResources().getString(R.string.lblTitleAdminLogin));
        setWaiterLoginBtnText(getResources().getString(R.string.lblTap2WaiterLogin));
        setLoginUsingIdPwdBtnText(getResources().getString(R.string.lblTap2LoginUsingId));
        if (otpResponse != null) {
            showOTPLayout();
        } else {
            findViewById(R.id.layoutPhNumber).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutGenerateOtp).setVisibility(View.VISIBLE);
            setHeaderInstructions(getResources().getString(R.string.lblLoginHeader));
        }
    }

    /**
     * Hides the scan container and stops the preview. The fragment stays registered under its tag,
     * and the visible panel falls back the same way as hideUI4LoginUsingIdPwd.
     */
    private void removeWaiterLoginFragment() {
        findViewById(R.id.layoutWLoginContainer).setVisibility(View.GONE);
        if (waiterLoginScanFragment != null) {
            waiterLoginScanFragment.stopPreview();
            waiterLoginScanFragment = null;
        }
        setWaiterLoginBtnText(getResources().getString(R.string.lblTap2AdminLogin));
        setMainHeaderText(getResources().getString(R.string.lblTitleAdminLogin));
        if (otpResponse != null) {
            showOTPLayout();
        } else {
            findViewById(R.id.layoutPhNumber).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutGenerateOtp).setVisibility(View.VISIBLE);
            setHeaderInstructions(getResources().getString(R.string.lblLoginHeader));
        }
    }

    /**
     * Hides the phone, OTP, waiter-bar and generate-button areas while the restaurant list is
     * shown.
     */
    private void hideLoginUI() {
        findViewById(R.id.layoutPhNumber).setVisibility(View.GONE);
        findViewById(R.id.layoutOtpNumber).setVisibility(View.GONE);
        findViewById(R.id.layoutWaiterLoginBar).setVisibility(View.GONE);
        findViewById(R.id.layoutGenerateOtp).setVisibility(View.GONE);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * The shared action-bar menu includes home and review-order items; both are hidden here
     * because the user is not logged in yet.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem posHomeMenuItem = menu.findItem(R.id.action_home);
        posHomeMenuItem.setVisible(false);
        MenuItem posRvwOrdMenuItem = menu.findItem(R.id.action_review_order);
        posRvwOrdMenuItem.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onItemSelected(int inputType, int itemPosition, int focusFieldIndex) {

    }

    /**
     * Only the back-key confirmation is handled, which finishes the screen through the base
     * onBackPressed. currentDialogAction is reset to 0 after every dialog so a later dialog does
     * not run a stale action.
     */
    @Override
    public void onDialogButtonClicked(boolean clickConfirmed) {
        if (clickConfirmed) {
            switch (currentDialogAction) {
                case AndroidAppConstants.DIALOG_ACTION_BackKeyPress:
                    super.onBackPressed();
                    break;
            }
        }
        currentDialogAction = 0;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A client connection failure is only logged; the login flows work without this client.
        AppLoggingUtility.logError(getApplicationContext(), "Google Api client connection failed. Error: " + connectionResult.toString());
    }

    /**
     * Finishing after navigating removes the login screen from the back stack.
     */
    private void launchDashboard() {
        NavigationUtil.navigate2RealTimeActivity(AdminLoginActivity.this, true);
        AdminLoginActivity.this.finish();
    }

    /**
     * Authenticates one user in the background; a non-null result means success. The short
     * constructor serves OTP and ID/password logins. The long one also carries the waiter server
     * address, remote-connection mode, web-socket address and parent object that the waiter paths
     * need.
     */
    public class UserAuthenticationTask extends RestoCommonTask {
        String result = null;
        String loginId;
        String pwd;
        String errorMsg = null;
        Drawable drawable;
        String posServerIp4Login, allowRemoteConnection, webSocketServerIp, parentObjType;
        int parentObjId;

        public UserAuthenticationTask(Activity activity, boolean showProgressBar, String loginId, final String pwd) {
            super(activity, showProgressBar);
            this.loginId = loginId;
            this.pwd = pwd;

            drawable = activity.getResources().getDrawable(R.drawable.chk_mark_black);
        }

        public UserAuthenticationTask(Activity activity, boolean showProgressBar, String loginId, String pwd, String posServerIp4Login, String allowRemoteConnection, String webSocketServerIp, int parentObjId, String parentObjType) {
            super(activity, showProgressBar);
            this.loginId = loginId;
            this.pwd = pwd;

            drawable = activity.getResources().getDrawable(R.drawable.chk_mark_black);
            this.posServerIp4Login = posServerIp4Login;
            this.allowRemoteConnection = allowRemoteConnection;
            this.webSocketServerIp = webSocketServerIp;
            this.parentObjId = parentObjId;
            this.parentObjType = parentObjType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A waiter login (non-blank server address) hides the sync-orders step row.
            if (AppUtil.isNotBlank(posServerIp4Login)) {
                findViewById(R.id.txtViewSyncOrd).setVisibility(View.GONE);
            }
            // When the base progress bar is off, as in waiter logins, the inline progressFrame is
            // shown instead.
            if (!showProgressBar) {
                findViewById(R.id.progressFrame).setVisibility(View.VISIBLE);
            }
            // Locks the current orientation for the whole task so a rotation cannot rebuild the UI
            // mid-login. The failure path restores SCREEN_ORIENTATION_SENSOR, and the success path
            // leaves this activity.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                AdminLoginActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                AdminLoginActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            }
            // Screen touches are blocked until onPostExecute removes the flag.
            AndroidAppUtil.setWindowNotTouchableFlag(actContext);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Route by input. No server address uses UserService. A server address with mode
                // "R" (any case) also uses UserService. Any other mode authenticates against the
                // given local server through LocalUserService. A thrown error becomes errorMsg and
                // leaves result null.
                if (AppUtil.isNotBlank(posServerIp4Login)) {
                    if ("R".equalsIgnoreCase(allowRemoteConnection)) {
                        UserService userService = new UserService(getApplicationContext());
                        result = userService.authenticateUser(loginId, pwd, this, appRegKey);
                    } else {
                        LocalUserService userService = new LocalUserService(getApplicationContext());
                        result = userService.authenticateWaiter(loginId, pwd, this, posServerIp4Login, appRegKey, webSocketServerIp, parentObjId, parentObjType);
                    }
                } else {
                    UserService userService = new UserService(getApplicationContext());
                    result = userService.authenticateUser(loginId, pwd, this, appRegKey);
                }
            } catch (Throwable t) {
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(AdminLoginActivity.this, t, CLASS_ID + "UserAuthenticationTask");
            }
            return null;
        }

        /**
         * The service calls receive this task, and progress text passes through publishProgress so
         * onProgressUpdate applies it on the UI thread.
         */
        public void showProgress(String message) {
            super.showProgress(message);
            publishProgress(message);
        }

        /**
         * Each message has the form "text_viewId". The part before the first underscore is the
         * label, and index 1 is parsed as the id of the step TextView that gets the text, black
         * colour and a check mark. An underscore inside the label text would shift these parts.
         * The progress dialog is swapped for the inline progressFrame when showProgressBar is set.
         */
        @Override
        protected void onProgressUpdate(String... message) {
            dismissProgressBar();
            if (showProgressBar) {
                findViewById(R.id.progressFrame).setVisibility(View.VISIBLE);
            }
            String[] msgInfo = message[0].split("_");
            TextView textView = (TextView) findViewById(AndroidAppUtil.parseInt(msgInfo[1]));
            textView.setText(msgInfo[0]);
            textView.setTextColor(Color.BLACK);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            // Reaching the auth-success step row also updates the header instruction.
            if(R.id.txtViewAuthSuccess == AndroidAppUtil.parseInt(msgInfo[1])){
                setHeaderInstructions("User logged in successfully.");
            }
        }

        /**
         * The not-touchable flag is removed before branching. Success shows a toast, records a
         * device audit entry, drops the OTP receiver and opens the dashboard. Failure shows
         * errorMsg or the default invalid-credentials text, clears all stored user data, restores
         * the chosen powered-by value, hides the inline progress and unlocks orientation.
         */
        @Override
        protected void onPostExecute(final Void unused) {
            try {
                super.onPostExecute(unused);
                AndroidAppUtil.removeWindowNotTouchableFlag(actContext);
                if (result != null) {
                    Toast.makeText(AdminLoginActivity.this, getResources().getString(R.string.msgLogInSuccess),
                            Toast.LENGTH_LONG).show();
                    new DeviceAuditService(appContext).createDeviceAuditEntry("User Logged In : " + loginId,
                            "M", 0, "I");

                    stopOtpBroadcastReceiver();
                    launchDashboard();
                } else {
                    POSAlertDialog posAlertDialog = new POSAlertDialog(AdminLoginActivity.this);
                    posAlertDialog.showOkDialog(AdminLoginActivity.this, errorMsg == null ? getResources().getString(R.string.msgInValidLoginCredles) : errorMsg);
                    UserService userService = new UserService(appContext);
                    userService.clearAllUserData4Logout();
                    if (AppUtil.isNotBlank(selectedPoweredBy)) {
                        new AppService(getApplicationContext()).setPoweredByUrl(selectedPoweredBy);
                    }
                    findViewById(R.id.progressFrame).setVisibility(View.GONE);
                    AdminLoginActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            } catch (Throwable t) {
                AppLoggingUtility.logError(AdminLoginActivity.this, t, CLASS_ID + "UserAuthenticationTask");
            }
        }
    }

    /**
     * Requests an OTP for one login ID. Its constructor writes the activity's loginId, not a task
     * field, so the OTP layout text and the resend link use that value.
     */
    public class GenerateOTPTask extends RestoCommonTask {
        String errorMsg = null;

        public GenerateOTPTask(Activity activity, String loginId) {
            super(activity, true);
            AdminLoginActivity.this.loginId = loginId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The SMS Retriever client is started before each request; a start failure is only
            // logged and the request still goes ahead.
            SmsRetriever.getClient(AdminLoginActivity.this).startSmsRetriever()
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            AppLoggingUtility.logError(getApplicationContext(), e, "SmsRetriever");
                        }
                    });
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                UserService userService = new UserService(getApplicationContext());
                // Each run replaces otpResponse. A failure sets it back to null, so the button
                // returns to request mode, and the error text is kept for the dialog.
                otpResponse = userService.generateOtp_sync(loginId);
            } catch (Throwable t) {
                otpResponse = null;
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(appContext, t, CLASS_ID + "GenerateOTPTask");
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void unused) {
            try {
                super.onPostExecute(unused);
                // On success the OTP layout appears, and 10 seconds later a resend link fades in.
                // Tapping it hides the link and runs a new task for the same loginId. The
                // isFinishing check stops the delayed code from touching a closing screen.
                if (otpResponse != null) {
                    showOTPLayout();
                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            try {
                                if (AdminLoginActivity.this.isFinishing()) return;
                                View txtViewResendOTP = findViewById(R.id.txtViewResendOTP);
                                txtViewResendOTP.setVisibility(View.VISIBLE);
                                txtViewResendOTP.startAnimation(
                                        AnimationUtils.loadAnimation(AdminLoginActivity.this, android.R.anim.fade_in));
                                txtViewResendOTP.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AdminLoginActivity.this.findViewById(R.id.txtViewResendOTP).setVisibility(View.GONE);
                                        GenerateOTPTask otpTask = new GenerateOTPTask(AdminLoginActivity.this, loginId);
                                        otpTask.execute();
                                    }
                                });
                            } catch (Throwable t) {
                            }
                        }
                    }, 10000L);
                } else {
                    POSAlertDialog posAlertDialog = new POSAlertDialog(AdminLoginActivity.this);
                    posAlertDialog.showOkDialog(AdminLoginActivity.this,
                            errorMsg == null ? "Please enter valid Email ID or Mobile Number" : errorMsg);
                }
            } catch (Throwable t) {
                AppLoggingUtility.logError(AdminLoginActivity.this, t, CLASS_ID + "GenerateOTPTask");
            }
        }
    }

    /**
     * Exchanges a connect code for a waiter login key through LocalUserService. A non-blank key is
     * parsed by loginWaiter(String); a blank key or an error shows a dialog.
     */
    public class LoginWithCodeTask extends RestoCommonTask {
        String errorMsg = null, code, loginKey;

        public LoginWithCodeTask(Activity activity, String code) {
            super(activity, true);
            this.code = code;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                LocalUserService localUserService = new LocalUserService(getApplicationContext());
                loginKey = localUserService.authConnectCode(code);
            } catch (Throwable t) {
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(appContext, t, CLASS_ID + "GenerateOTPTask");
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void unused) {
            // Returns without touching any views if the activity was destroyed while the request
            // ran.
            if (AndroidAppUtil.isActivityDestroyed(actContext)) return;
            try {
                super.onPostExecute(unused);
                if (!AppUtil.isBlankCheckNullStr(loginKey)) {
                    AdminLoginActivity.this.loginWaiter(loginKey);
                } else {
                    POSAlertDialog posAlertDialog = new POSAlertDialog();
                    posAlertDialog.showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again");
                }
            } catch (Throwable t) {
                AppLoggingUtility.logError(AdminLoginActivity.this, t, CLASS_ID + "GenerateOTPTask");
            }
        }
    }

    /**
     * Relabels the generate button to "LOGIN"; its click handler sees the non-null otpResponse and
     * verifies the code instead of requesting a new one. Focus moves to the OTP field.
     */
    public void showOTPLayout() {
        setMainHeaderText(getResources().getString(R.string.lblTitleAdminLogin));
        findViewById(R.id.layoutGenerateOtp).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutPhNumber).setVisibility(View.VISIBLE);
        ((FontButton)findViewById(R.id.btnGenerateOtp)).setText("LOGIN");

        editTxtOTP.requestFocus();
        findViewById(R.id.layoutOtpNumber).setVisibility(View.VISIBLE);
        setHeaderInstructions("Enter OTP sent to " + loginId);
    }

    /**
     * Each call replays the fade-in so the user notices the instruction changed.
     */
    private void setHeaderInstructions(String headerText) {
        TextView tvInstructionHeader = (TextView) findViewById(R.id.tvInstructionHeader);
        tvInstructionHeader.setText(headerText);
        tvInstructionHeader.startAnimation(
                AnimationUtils.loadAnimation(AdminLoginActivity.this, android.R.anim.fade_in));
    }

    private void setMainHeaderText(String headerText) {
        TextView tvInstructionHeader = (TextView) findViewById(R.id.tvHeader);
        tvInstructionHeader.setText(headerText);
    }

    private void setWaiterLoginBtnText(String btnText) {
        TextView txtView = (TextView) findViewById(R.id.textViewDiffLogin);
        txtView.setText(btnText);
    }

    private void setLoginUsingIdPwdBtnText(String btnText) {
        TextView txtView = (TextView) findViewById(R.id.textViewLoginUsingId);
        txtView.setText(btnText);
    }

    /**
     * With an OTP pending, Back asks for confirmation first, and onDialogButtonClicked completes
     * the exit if confirmed. Otherwise Back behaves normally.
     */
    @Override
    public void onBackPressed() {
        if (otpResponse != null) {
            currentDialogAction = AndroidAppConstants.DIALOG_ACTION_BackKeyPress;
            POSAlertDialog posAlertDialog = new POSAlertDialog(this);
            posAlertDialog.showDialog(this, "Do you want to exit?", "Exit", getResources().getString(R.string.lblCancel));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Saves the typed phone text and OTP before renderUI replaces the layout. The old tagged scan
     * fragment is removed because renderUI adds a new one. The mode is then re-applied in priority
     * order: restaurant list, waiter scan, ID/password, pending OTP, plain phone entry. In the
     * pending-OTP branch the phone field is refilled from loginId rather than from the typed text.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        String phNumber = editTxtPhNumber.getText().toString().trim();
        String otp = editTxtOTP.getText().toString().trim();
        super.onPostResume();
        getSupportFragmentManager().beginTransaction()
                .remove(getSupportFragmentManager().findFragmentByTag(TAG_WaiterLoginFragment))
                .commit();
        renderUI();
        // Detaching and attaching the restaurant list fragment re-creates its view inside the
        // newly inflated container.
        if (restList4AdminLoginFragment != null) {
            setHeaderInstructions("Connect one of the restaurant to start POS");
            hideLoginUI();
            FragmentTransaction ftTrans = getSupportFragmentManager().beginTransaction();
            ftTrans.detach(restList4AdminLoginFragment);
            ftTrans.attach(restList4AdminLoginFragment);
            ftTrans.commit();
        } else if (waiterLoginScanFragment != null) {
            // Commits the add from renderUI now, so the lookup by tag in loadWaiterLoginFragment
            // finds the new fragment.
            getSupportFragmentManager().executePendingTransactions();
            loadWaiterLoginFragment();
            renderUI4WaiterLogin();
        } else if (loginUsingIdPwd) {
            renderUI4LoginUsingIdPwd();
        } else if (otpResponse != null) {
            showOTPLayout();
            editTxtPhNumber.setText(loginId);
            editTxtOTP.setText(otp);
            setHeaderInstructions("Enter OTP sent to " + loginId);
        } else {
            editTxtPhNumber.setText(phNumber);
        }
    }

    /**
     * Closes the scan panel, then authenticates with the base progress bar off, so the inline step
     * rows show the progress. A null posServerIp4Login sends the task down the plain UserService
     * path.
     */
    public void loginWaiter(String loginId, String pwd, String posServerIp4Login, long waiterDeviceId, String allowRemoteConnection, String webSocketServerIp, int parentObjId, String parentObjType) {
        removeWaiterLoginFragment();
        UserAuthenticationTask userAuthenticationTask =
                new UserAuthenticationTask(AdminLoginActivity.this, false, loginId, pwd,
                        posServerIp4Login, allowRemoteConnection, webSocketServerIp, parentObjId, parentObjType);
        userAuthenticationTask.execute();
    }
    public void loginWaiter(String connectCode) {
        // Splits a "~~"-delimited string into nine fields, read by index; missing fields come back
        // from the AppUtil getters. Field 3 picks the path: with "WT" (any case) field 2 is passed
        // on as the server address, and with any other value null is passed, so the task uses
        // UserService.
        String[] wLoginInfo = connectCode.split("~~");
        String loginId = AppUtil.getValAtIndex(wLoginInfo, 0);
        String pwd = AppUtil.getValAtIndex(wLoginInfo, 1);
        String serverIp = AppUtil.getValAtIndex(wLoginInfo, 2);
        String loginType = AppUtil.getValAtIndex(wLoginInfo, 3);
        long waiterDeviceId = AppUtil.getLongValAtIndex(wLoginInfo, 4);
        String allowRemoteConnection = AppUtil.getValAtIndex(wLoginInfo, 5);
        String webSocketServerIp = AppUtil.getValAtIndex(wLoginInfo, 6);
        String parentObjType = AppUtil.getValAtIndex(wLoginInfo, 7);
        int parentObjId = AppUtil.getIntValAtIndex(wLoginInfo, 8);
        loginWaiter(loginId, pwd, "WT".equalsIgnoreCase(loginType) ? serverIp : null, waiterDeviceId, allowRemoteConnection, webSocketServerIp, parentObjId, parentObjType);
    }

    /**
     * Listens for the local "gtOtp" broadcast and puts a non-blank "otp" extra into the OTP field,
     * where otpWatcher formats it.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppUtil.isNotBlank(intent.getStringExtra("otp"))) {
                editTxtOTP.setText(intent.getStringExtra("otp"));
            }
        }
    };

    private void startOtpBroadcastReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("gtOtp"));
    }

    /**
     * Called after a successful login and from onDestroy, whether or not an OTP was requested; any
     * Throwable from unregistering is logged, not raised.
     */
    private void stopOtpBroadcastReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        } catch (Throwable t) {
            AppLoggingUtility.logError(getApplicationContext(), t);
        }
    }

    /**
     * The Google API client callbacks need these methods, but connecting needs no extra work here.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Shows the platform's phone-number hint picker through the credentials client. The chosen
     * number comes back in onActivityResult under REQUEST_CODE_RequestPhoneNo.
     */
    private void requestPhoneNumber() {
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();


        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(mCredentialsApiClient, hintRequest);

        try {
            startIntentSenderForResult(intent.getIntentSender(),
                    AndroidAppConstants.REQUEST_CODE_RequestPhoneNo, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            AppLoggingUtility.logError(getApplicationContext(), e, CLASS_ID);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AndroidAppConstants.REQUEST_CODE_RequestPhoneNo) {
            if (resultCode == RESULT_OK) {
                // The picked number is formatted with the US region and split on spaces, and the
                // first token is blanked before the rest is joined. For example "+1 650-555-0100"
                // becomes "650-555-0100", which is then normalized into the phone field.
                Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                if (credential != null && AppUtil.isNotBlank(credential.getId())) {
                    String phoneNumbercode = PhoneNumberUtils.formatNumber(credential.getId(), Locale.US.getCountry());
                    String[] phNumber = phoneNumbercode.split(" ");
                    phNumber[0] = "";

                    editTxtPhNumber.setText(AndroidAppUtil.normalizePhoneNumber(TextUtils.concat(phNumber).toString()));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here ensures the receiver does not outlive the activity when no login
        // succeeded.
        stopOtpBroadcastReceiver();
        super.onDestroy();
    }

    /**
     * Reformats the OTP field on every change: spaces are removed, each character is upper-cased,
     * and OTP_SPACING goes between characters. For example "abcd" becomes "A    B    C    D", 16
     * characters. The cursor is capped at 16. Length 16 (4 characters) enables the login arrow,
     * and length 11 (3 characters) disables it again; other lengths leave the icon as it was.
     */
    TextWatcher otpWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String entered = editTxtOTP.getText().toString();
            if (!entered.equals(myPreviousOTP)) {
                String otp = entered.replace(" ", "");
                StringBuilder modifiedOTP = new StringBuilder();
                for (int i = 0; i < otp.length(); i++) {
                    if (i == otp.length() - 1) {
                        modifiedOTP.append(Character.toUpperCase(otp.charAt(otp.length() - 1)));
                    } else {
                        modifiedOTP.append(Character.toUpperCase(otp.charAt(i)) + OTP_SPACING);
                    }
                }
                myPreviousOTP = modifiedOTP.toString();
                editTxtOTP.setText(modifiedOTP);
                editTxtOTP.setSelection(modifiedOTP.length() > 16 ? 16 : modifiedOTP.length());

                if (modifiedOTP.length() == 16) {
                    findViewById(R.id.loginBtn).setBackgroundResource(R.drawable.forward);
                    findViewById(R.id.loginBtn).startAnimation(
                            AnimationUtils.loadAnimation(AdminLoginActivity.this, android.R.anim.fade_in));
                } else if (modifiedOTP.length() == 11) {
                    findViewById(R.id.loginBtn).setBackgroundResource(R.drawable.forward_disabled);
                }
            }
        }
    };

    /**
     * Enables the next arrow for 10 characters without spaces that pass isGlobalPhoneNumber, or
     * for text ending in ".com" that contains "@". For example "98765 43210" becomes "9876543210",
     * which qualifies. Anything else shows the disabled arrow.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phoneNumber = editTxtPhNumber.getText().toString();
            if (!phoneNumber.equals(myPreviousText)) {
                if (phoneNumber.contains(" ")) phoneNumber = phoneNumber.replace(" ", "");
                myPreviousText = phoneNumber;
                if (phoneNumber.length() == 10 && PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
                    findViewById(R.id.imgViewNext).setBackgroundResource(R.drawable.forward);
                    findViewById(R.id.imgViewNext).startAnimation(
                            AnimationUtils.loadAnimation(AdminLoginActivity.this, android.R.anim.fade_in));
                } else if (phoneNumber.endsWith(".com") && phoneNumber.contains("@")) {
                    findViewById(R.id.imgViewNext).setBackgroundResource(R.drawable.forward);
                    findViewById(R.id.imgViewNext).startAnimation(
                            AnimationUtils.loadAnimation(AdminLoginActivity.this, android.R.anim.fade_in));
                } else {
                    findViewById(R.id.imgViewNext).setBackgroundResource(R.drawable.forward_disabled);
                }
            }
        }
    };


}
