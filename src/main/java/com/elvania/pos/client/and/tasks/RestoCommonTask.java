/*
 * Base for tasks that may show a progress bar while running. onPreExecute builds the bar, with or
 * without a custom message, when asked to and the activity is alive. onPostExecute dismisses it.
 * Subclasses call super in both so the bar lifecycle holds.
 */
package com.elvania.pos.client.and.tasks;

import android.app.Activity;

import com.elvania.common.util.AppUtil;
import com.elvania.common.util.RestoProgressBar;
import com.elvania.pos.common.util.AndroidAppConstants;

/**
 * Base task that optionally shows a progress bar while running and
 * dismisses it when done.
 * 
 */
public abstract class RestoCommonTask extends CommonAsynkTask implements AndroidAppConstants {
	
	protected Activity actContext;	
	protected boolean showProgressBar;
	protected RestoProgressBar progressBar;
	protected int status = 1;
	protected String statusMsg = "";
	
	String progressMessage;
	
	public RestoCommonTask(Activity context, boolean showProgressBar) {
		super(context.getApplicationContext());
		this.actContext = context;		
		this.showProgressBar = showProgressBar;
	}
	
	public RestoCommonTask(Activity context,boolean showProgressBar,String progressMessage) {
		super(context.getApplicationContext());
		this.actContext = context;
		this.showProgressBar = showProgressBar;
		this.progressMessage = progressMessage;
	}
	
	public void showProgress(String message){
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showProgressBar &&  actContext != null && !actContext.isFinishing()) {
			// A blank custom message, or the literal null string this check treats as blank, falls
			// back to the default bar.
			if (!AppUtil.isBlankCheckNullStr(progressMessage)) {
				progressBar = new RestoProgressBar(actContext,progressMessage,true);
			}else{
			    progressBar = new RestoProgressBar(actContext,true);
			}
		}
	}
    
	/**
	 * Requires progressBar to exist, which holds only between onPreExecute with a live activity
	 * and dismissal; otherwise this throws.
	 */
	protected void setProgressBarMessage(String message){ 
       progressBar.setMessage(message);
	}
	
	@Override
	protected void onPostExecute(Void result) {		
		super.onPostExecute(result);
		dismissProgressBar();
	}

	protected void dismissProgressBar() {
		try {
			// If the activity is finishing, the bar is left as is and the reference is kept.
			if (progressBar != null && !actContext.isFinishing()) {
				progressBar.stop();
				progressBar = null;
			}
		} catch (Throwable t) {
		}
	}

}
