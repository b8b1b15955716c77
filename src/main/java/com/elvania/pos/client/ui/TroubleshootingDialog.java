/*
 * Shows a modal dialog while the app asks the server for its IP address, and waits up to two
 * minutes for a local broadcast saying the server IP changed. showDialog builds and shows the
 * dialog, renderUI then wires the buttons, registers the receiver and starts the timer and the
 * background request. A broadcast means success: a toast and a listener callback. A failed
 * request, no internet or the timer running out each bring up an error alert instead. Every
 * outcome dismisses the dialog, and the dismiss listener calls cleanUp to stop the timer and
 * unregister the receiver.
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
import com.elvania.pos.common.service.UserService;

public class TroubleshootingDialog {

    Activity activity;
    View parentView;
    AlertDialog alertDialog;
    ProgressBar progressBar;
    TextView tvPrgMsg;
    TroubleshootingListener callback;
    /**
     * Null until the first start, and set back to null by cleanUp so the next start builds a fresh
     * timer.
     */
    CountDownTimer cntDwnTroubleshooting;

    public TroubleshootingDialog(Activity parent, TroubleshootingListener callback){
        this.activity = parent;
        this.callback = callback;
    }

    /**
     * Must run before anything else, because parentView and alertDialog are only assigned here.
     */
    public void showDialog(){
        this.parentView = activity.getLayoutInflater().inflate(R.layout.popup_troubleshooting, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.activity);
        builder.setView(this.parentView);
        builder.setCancelable(false);
        // Back presses are blocked by setCancelable(false). The buttons, setResult and the timer
        // path all end in dismiss, and the dismiss listener reaches cleanUp for each of them.
        builder.setOnCancelListener((dialog)->{
            cleanUp();
        });
        builder.setOnDismissListener((dialog)->{
            cleanUp();
        });
        this.alertDialog = builder.create();
        this.alertDialog.setCanceledOnTouchOutside(false);
        this.alertDialog.show();

        // Runs after show, and finds its views through parentView.
        renderUI();
    }

    private void renderUI(){
        this.progressBar = this.parentView.findViewById(R.id.pbTblShooting);
        this.tvPrgMsg = this.parentView.findViewById(R.id.tvPrgMsg);
        this.tvPrgMsg.setText(R.string.msgTroubleshootingIssue);

        // Calls cleanUp directly and then dismisses, which calls cleanUp again through the dismiss
        // listener.
        View.OnClickListener onCancelListener = (view)->{
            cleanUp();
            AndroidAppUtil.hideKeyboard(this.activity, this.alertDialog);
            this.alertDialog.dismiss();
        };
        this.parentView.findViewById(R.id.btnQuitPopup).setOnClickListener(onCancelListener);
        this.parentView.findViewById(R.id.btnCancel).setOnClickListener(onCancelListener);

        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction("psServerIpChnged");
        // Registered before the request starts, so a broadcast that arrives while the request is
        // still running is caught.
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(broadcastReceiver, intFilter);

        startTroubleShooting();
    }

    private void startTroubleShooting(){
        if(!AndroidAppUtil.isInternetAvailable(this.activity)){
            // Fails at once. The dismiss inside setResult unregisters the receiver that was just
            // registered.
            setResult(false, AndroidAppUtil.getString(this.activity, R.string.msgNoInternet));
            return;
        }

        if(this.cntDwnTroubleshooting == null){
            // The tick interval equals the total, 2 * 60 * 1000 = 120000 ms, and onTick is empty,
            // so only onFinish has an effect.
            this.cntDwnTroubleshooting = new CountDownTimer((long) (2 * 60 * 1000), (long) (2 * 60 * 1000)) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // If the activity is gone, it only releases resources and shows no alert.
                    if(AndroidAppUtil.isActivityDestroyed(activity)){
                        cleanUp();
                        return;
                    }
                    setResult(false, AndroidAppUtil.getString(activity, R.string.msgTrblIssueNotSolved));
                }
            };
        }else{
            // Restarting cancels the running countdown so the full 120000 ms window starts again
            // from now.
            this.cntDwnTroubleshooting.cancel();
        }
        this.cntDwnTroubleshooting.start();

        RequestIpAddressTask task = new RequestIpAddressTask(this.activity);
        task.executeParallelly();
    }

    private void showProgressBar(){
        this.progressBar.setVisibility(View.VISIBLE);
    }
    private void hideProgressBar(){
        this.progressBar.setVisibility(View.GONE);
    }

    /**
     * On success it shows a toast and calls the listener with (true, null). On failure it shows an
     * OK alert with the message, and the listener is not called. Both paths dismiss the dialog,
     * which triggers cleanUp.
     */
    private void setResult(boolean result, String errorMessage){
        if(result){
            AndroidToastUtil.showToast(this.activity, AndroidAppUtil.getString(this.activity, R.string.msgConIssueResolved));
            if(this.callback != null){
                this.callback.onTroubleshootingCompleted(true, null);
            }
        }else{
            POSAlertDialog dialog = new POSAlertDialog();
            dialog.showOkDialog(this.activity, errorMessage);
        }
        this.alertDialog.dismiss();
    }

    /**
     * Nulling the timer makes startTroubleShooting create a new one instead of reusing one that
     * was cancelled.
     */
    private void cleanUp(){
        if(this.cntDwnTroubleshooting != null){
            this.cntDwnTroubleshooting.cancel();
            this.cntDwnTroubleshooting = null;
        }
        LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is compared without regard to case, and any matching broadcast counts as
            // resolved.
            if("psServerIpChnged".equalsIgnoreCase(action)){
                TroubleshootingDialog.this.setResult(true, null);
            }
        }
    };

    /**
     * An inner class, so onPostExecute can report through the outer dialog's setResult.
     */
    public class RequestIpAddressTask extends RestoCommonTask {

        String errorMessage;
        boolean result;

        public RequestIpAddressTask(Activity parent) {
            super(parent, false);
        }

        protected Void doInBackground(Void... params) {
            try {
                // Catching Throwable turns any failure, errors included, into result false,
                // keeping the exception's message.
                result = new UserService(this.appContext).requestIpAddress();
            } catch (Throwable e) {
                this.errorMessage = e.getMessage();
                result = false;
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Skips all UI work once the activity is destroyed.
            if(AndroidAppUtil.isActivityDestroyed(actContext)){
                return;
            }
            // Only failure is handled here. A true result leaves the dialog waiting for the
            // broadcast or the timeout. A null message (a plain false, or an exception without a
            // message) falls back to the generic not-solved text.
            if(!result) {
                if(this.errorMessage == null){
                    this.errorMessage = AndroidAppUtil.getString(actContext, R.string.msgTrblIssueNotSolved);
                }
                TroubleshootingDialog.this.setResult(false, this.errorMessage);
            }
        }
    }
}
