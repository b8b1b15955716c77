/*
 * Fetches the Firebase instance-id token as queued JobIntentService work and stores it through
 * AppService. It then sends the token to the server in GCMKeySyncAsynkTask. onHandleWork only
 * registers a completion listener and returns, so storing and syncing happen later on an AsyncTask
 * pool thread. A successful server sync stops the FCM token sync alarm and writes an audit entry.
 * A failed fetch or failed sync leaves the alarm running.
 */
package com.elvania.pos.client.and.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.core.app.JobIntentService;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.client.and.tasks.CommonAsynkTask;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.UserService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.concurrent.ExecutionException;

public class SyncGcmKeyService extends JobIntentService {

    private static final String CLASS_ID = "SyncGcmKeyService: ";

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 1006;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        // JobIntentService requires the same job id for every enqueue of a given service class, so
        // all work uses this id.
        enqueueWork(context, SyncGcmKeyService.class, JOB_ID, work);
    }


    @Override
    protected void onHandleWork(final Intent intent) {

        // Initializes Firebase before getInstance so the instance-id call works even in a process
        // where Firebase was not set up yet.
        FirebaseApp.initializeApp(this);
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(AsyncTask.THREAD_POOL_EXECUTOR, new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // If the token fetch failed, nothing is stored or synced and the alarm
                        // stays active for a later retry.
                        if (task.getException() == null) {
                            new AppService(getApplicationContext()).updateGCMRegKey(task.getResult().getToken());
                            try {
                                // get blocks this pool thread until doInBackground returns;
                                // interruption and execution failures are only logged.
                                new GCMKeySyncAsynkTask(task.getResult().getToken()).execute().get();
                            } catch (InterruptedException e) {
                                AppLoggingUtility.logError(getApplicationContext(), e, CLASS_ID);
                            } catch (ExecutionException e) {
                                AppLoggingUtility.logError(getApplicationContext(), e, CLASS_ID);
                            }
                        }
                    }
                });
    }


    public class GCMKeySyncAsynkTask extends CommonAsynkTask {
        String appRegKey;
        boolean result = false;

        public GCMKeySyncAsynkTask(String appRegKey) {
            super(getApplicationContext());
            this.appRegKey = appRegKey;
        }

        @Override
        protected Void doInBackground(Void... param) {
            try {
                // A blank token skips the server call, so result stays false and onPostExecute
                // does nothing.
                if(!AndroidAppUtil.isBlank(appRegKey)){
                    UserService userSrvc = new UserService(getApplicationContext());
                    result = userSrvc.syncGCMKeyWithServer(appRegKey);
                }
            } catch (Throwable e) {
                // Only the exception message is logged, and result keeps its false default.
                AppLoggingUtility.logError(getApplicationContext(), "GCMKeySyncAsynkTask: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // The alarm is cancelled and the audit entry written only when the server reported a
            // successful sync.
            if(result){
                PosServiceManager serviceMgr = new PosServiceManager(getApplicationContext());
                serviceMgr.stopSyncFcmTokenServiceAlarm();
                new DeviceAuditService(getApplicationContext()).createDeviceAuditEntry("FCM Registration token synced to cloud.", "M", "P");
            }
        }
    }
}
