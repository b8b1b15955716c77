/*
 * Base for background tasks whose default doInBackground does nothing, so subclasses supply the
 * work. executeSerially uses the plain execute call, and executeParallelly uses the shared thread
 * pool only when the app config allows it, else it falls back to execute.
 */
package com.elvania.pos.client.and.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.elvania.common.util.POSAppConfigsUtil;

public abstract class CommonAsynkTask extends AsyncTask <Void, String, Void> {

	protected  Context appContext;
	
	public CommonAsynkTask(Context context) {
		this.appContext = context;
	}
	
	public void executeSerially() {
		execute();
	}

	public void executeParallelly() {
		if(POSAppConfigsUtil.isRunAsynkTaskParallelly(appContext)){
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			execute();
		}
	}
	
	@Override
	protected Void doInBackground(Void... nothing) {
		return null;
	}	

}
