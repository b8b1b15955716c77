/*
 * Shows a popup that the user cannot dismiss by tapping outside or pressing back, restarts the
 * socket service, and waits for a local broadcast that confirms the connection is working again;
 * if none arrives, it asks the server for an IP address. showDialog builds the dialog, then
 * renderUI registers the receiver and calls retrySocketConnection, which starts a 30-second timer.
 * When that timer expires, startTroubleShooting starts a 2-minute timer and launches
 * RequestIpAddressTask. The outcomes go through setResult, which notifies the listener at most
 * once and dismisses the dialog. Dismissing runs cleanUp, which cancels both timers, unregisters
 * the receiver and reports failure if no result was sent yet.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.UserService;

public class WebSocketTroubleshootingDialog {

    View parentView;
    AlertDialog alertDialog;
    Activity activity;
    CountDownTimer countDownTimer;
    TroubleshootingListener callback;
    CountDownTimer cntDwnTroubleshooting;
    ProgressBar progressBar;
    TextView tvPrgMsg;


    /**
     * Action names are compared ignoring case. "socMsgReceived" stops the 30-second timer, hides
     * the progress bar and shows a toast before reporting success. "chkWSIpChnged" reports success
     * directly, and the timers are stopped afterwards by cleanUp when the dialog is dismissed.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("socMsgReceived".equalsIgnoreCase(intent.getAction())) {
                hideProgressBar();
                AndroidToastUtil.showToastShort (context, "Screen refreshed successfully.");
                countDownTimer.cancel();
                WebSocketTroubleshootingDialog.this.setResult(true, null);
            }else  if("chkWSIpChnged".equalsIgnoreCase(intent.getAction())) {
                WebSocketTroubleshootingDialog.this.setResult(true, null);
            }
        }
    };

    public WebSocketTroubleshootingDialog(Activity activity, TroubleshootingListener callback){
        this.callback = callback;
        this.activity = activity;
    }

    public void showDialog() {
        parentView = activity.getLayoutInflater().inflate(R.layout.popup_websocket_troubleshooting, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(parentView);
        // Back cannot cancel the dialog, so it closes only through the two buttons or setResult;
        // both dismiss it and so reach the dismiss listener.
        builder.setCancelable(false);

        builder.setOnCancelListener(dialog -> {
            cleanUp();
        });

        // Every dismissal runs cleanUp, whatever caused it.
        builder.setOnDismissListener(dialog -> {
            cleanUp();
        });

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // renderUI runs after create, so alertDialog is already set when the buttons or setResult
        // dismiss it.
        renderUI();
    }

    private void renderUI() {
        progressBar = parentView.findViewById(R.id.pbTblShooting);
        tvPrgMsg = parentView.findViewById(R.id.tvPrgMsg);
        tvPrgMsg.setText(R.string.msgTroubleshootingIssue);

        // Both buttons dismiss the dialog; through cleanUp this reports failure with a null
        // message unless a result was already sent.
        View.OnClickListener listener = v -> {
            AndroidAppUtil.hideKeyboard(activity, alertDialog);
            alertDialog.dismiss();
        };
        parentView.findViewById(R.id.btnQuitPopup).setOnClickListener(listener);
        parentView.findViewById(R.id.btnCancel).setOnClickListener(listener);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("socMsgReceived");
        intentFilter.addAction("chkWSIpChnged");
        // The receiver is registered before retrySocketConnection restarts the service, so a
        // message that arrives right after the restart is still caught.
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, intentFilter);


        retrySocketConnection();
    }

    /**
     * Reached only when the 30-second timer finishes. Without internet it fails at once with the
     * no-internet message; otherwise the IP task can fail early, and on its success the result
     * waits for a broadcast or the 2-minute timeout.
     */
    private void startTroubleShooting() {

        if (!AndroidAppUtil.isInternetAvailable(activity)) {
            setResult(false, AndroidAppUtil.getString(activity, R.string.msgNoInternet));
            return;
        }

        if (cntDwnTroubleshooting == null) {
            // Duration and interval are both 120000 ms, so onTick does nothing useful and only
            // onFinish matters.
            cntDwnTroubleshooting = new CountDownTimer(2 * 60 * 1000, 2 * 60 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if(AndroidAppUtil.isActivityDestroyed(activity)){
                        return;
                    }
                    setResult(false, AndroidAppUtil.getString(activity, R.string.msgTrblIssueNotSolved));
                }
            };
        }
        cntDwnTroubleshooting.start();
        new RequestIpAddressTask(activity).executeParallelly();

    }


    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }


    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The callback is cleared before it is invoked, so later calls (for example cleanUp after the
     * receiver reported success) do not notify the listener twice; dismiss still runs on every
     * call.
     */
    private void setResult(boolean success, String msg) {
        if (callback != null) {
            TroubleshootingListener listener = callback;
            callback = null;
            listener.onTroubleshootingCompleted(success, msg);
        }
        alertDialog.dismiss();
    }


    /**
     * A second call cancels and restarts the existing 30-second timer instead of creating a new
     * one; the socket service is restarted each time.
     */
    private void retrySocketConnection() {

        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(30 * 1000, 30 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if(AndroidAppUtil.isActivityDestroyed(activity)){
                        return;
                    }
                    startTroubleShooting();
                }
            };
        } else {
            countDownTimer.cancel();
        }

        countDownTimer.start();
        showProgressBar();
        new PosServiceManager(activity).restartSocketService();
    }

    /**
     * Nulling the timers lets a later retrySocketConnection create fresh ones. The closing
     * setResult only reaches the listener when no earlier result was delivered.
     */
    private void cleanUp() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (cntDwnTroubleshooting != null) {
            cntDwnTroubleshooting.cancel();
            cntDwnTroubleshooting = null;
        }

        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);

        setResult(false, null);
    }

    /**
     * An inner class, so it reports through the dialog's own setResult.
     */
    public class RequestIpAddressTask extends RestoCommonTask {
        boolean result;
        String errorMessage;

        public RequestIpAddressTask (Activity cxt) {
            super(cxt, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                UserService userService = new UserService(appContext);
                result = userService.requestIpAddress();
            } catch (Throwable e) {
                errorMessage  = e.getMessage();
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if(AndroidAppUtil.isActivityDestroyed(actContext)){
                return;
            }

            // Only failure is reported here; on success the dialog keeps waiting for a broadcast
            // or the 2-minute timeout.
            if(!this.result) {
                setResult(false, errorMessage);
            }
        }
    }
}
