/*
 * Pulls the app configuration from the POS once each time the service is created, on an AsyncTask
 * background thread. On success it cancels the alarm that restarts this service. The service
 * always stops itself afterwards, so a failed pull is retried only when that alarm fires again.
 */
package com.elvania.pos.client.and.service;

import android.os.AsyncTask;

import com.elvania.common.service.AndroidCommonService;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.client.service.LocalConfigService;
import com.elvania.pos.common.and.AndroidServiceManager;

public class SyncConfigFromPosService extends AndroidCommonService {

        private static final String CLASS_ID = "SyncConfigFromPosService: ";

        public SyncConfigFromPosService() {
            super();
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // Started from onCreate, so repeated start commands to a running instance do not
            // trigger extra pulls.
            new SyncConfigFromPosTask().execute();
        }

        public class  SyncConfigFromPosTask extends AsyncTask<Void, Void, Void> {
            boolean result = false;

            @Override
            protected Void doInBackground(Void... args) {
                try {
                    new LocalConfigService(getApplicationContext()).getAppConfigsFromPos();
                    result = true;
                } catch (Throwable e) {
                    result = false;
                    AppLoggingUtility.logErrorAndDndPost(getApplicationContext(), e, CLASS_ID+"SyncConfigFromPosTask ");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
                // The retry alarm is stopped only after a successful pull.
                if(result){
                    AndroidServiceManager serviceMgr = new AndroidServiceManager(getApplicationContext());
                    serviceMgr.syncConfigFromPosServiceAlarm_stop();
                }
                stopSelf();
            }
        }
}
