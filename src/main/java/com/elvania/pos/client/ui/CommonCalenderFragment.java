/*
 * Abstract base for restaurant calendar screens that runs calendar changes on background tasks and
 * reports the outcome to subclasses through the abstract callbacks. addHolidayCalender validates
 * the list through calSetupViewModel and then starts AddNewCalenderTask; DeleteCalenderTask
 * deletes the ids the subclass has put in setCalIds2Delete; SuspendOrdersTask pauses or resumes
 * orders. Each task calls CalenderService in doInBackground and keeps its boolean result or
 * exception message. Its onPostExecute then shows a dialog or toast and calls the matching
 * callback. calSetupViewModel is dereferenced in addHolidayCalender without a check, so a subclass
 * must assign it before that call.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.exception.ValidationException;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.client.ui.viewmodel.CalSetupViewModel;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.CalenderService;
import com.elvania.pos.common.vo.RestaurantCalData;

import java.util.ArrayList;
import java.util.Set;

public abstract class CommonCalenderFragment extends Fragment implements RestoCustomListener{
		
	protected int currentDialogAction = 0;
	CalSetupViewModel calSetupViewModel; 
	/**
	 * DeleteCalenderTask reads these ids both when deleting and when reporting the deletion to
	 * onCalenderDelete, so the set should stay unchanged while that task runs.
	 */
	protected Set<Integer> setCalIds2Delete;
	protected View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * An openCloseToggleBtnId of -1 means an ordinary holiday; any other value means the
	 * close-for-today toggle, which changes the service flag and the success message.
	 */
	public void addHolidayCalender(ArrayList<RestaurantCalData> listCalendars, int openCloseToggleBtnId) {
		try {
			// A ValidationException ends here with its message in an OK dialog, so no task starts
			// for an invalid list.
			calSetupViewModel.validateHolidayCalendar(listCalendars);
			new AddNewCalenderTask(getActivity(), listCalendars, true, openCloseToggleBtnId).execute();
		}catch(ValidationException ve) {
			new POSAlertDialog().showOkDialog(getActivity(), ve.getMessage());
		}
	}
	protected abstract void onCalenderUpdated(RestaurantCalData restoCalendar);
	protected abstract void onNewCalenderCreated(ArrayList<RestaurantCalData> listCalData);
	protected abstract void onCalenderDelete(Set<Integer> deletedCalIds);
	protected abstract void renderOpenCloseStatus();
	protected abstract void renderPauseResumeStatus();
	
	public class AddNewCalenderTask extends RestoCommonTask {
		
		ArrayList<RestaurantCalData> listCalendars;
		boolean result, isUpdatingCalender;
		String errorMsg;
		int openCloseToggleBtnId;
		
		public AddNewCalenderTask(Activity activityContext, ArrayList<RestaurantCalData> listCalendars, boolean showProgressing, int openCloseToggleBtnId) {
			super(activityContext, showProgressing);
			this.listCalendars = listCalendars;
			// A positive id on the first calendar means an existing record is being edited; get(0)
			// throws on an empty list, so at least one entry is required.
			this.isUpdatingCalender = listCalendars.get(0).getCalendarId()>0; 
			this.openCloseToggleBtnId = openCloseToggleBtnId;
		}
		@Override
	    protected void onPreExecute() {
		    super.onPreExecute();
		    
	    }
		@Override
		protected Void doInBackground(Void... args) {
			
			try {
				// The second argument is true only on the open/close toggle path, where the id is
				// not -1.
				result = new CalenderService(appContext).createOrUpdateCalender_sync(listCalendars, openCloseToggleBtnId!=-1);
			}catch(ApplicationException ce) {
				// On failure result stays false and the message is kept for the error dialog in
				// onPostExecute.
				errorMsg = ce.getMessage();
			}
			return null;
		}
	    @Override
	    protected void onPostExecute(Void aVoid) {
	    	super.onPostExecute(aVoid);
	    	// Skips all UI work when the fragment is detached or its activity is finishing, so the
	    	// callbacks do not run against a closed screen.
	    	if (getActivity() != null && !getActivity().isFinishing()) {
	    		if(result) {
	    			
		    		if(isUpdatingCalender) {
		    			// In an update the first entry is the edited calendar and any others are
		    			// new: a list of three gives one onCalenderUpdated call, then remove(0)
		    			// shrinks the caller's own list and onNewCalenderCreated gets the
		    			// remaining two.
		    			if(listCalendars.size()==1) {
		    				onCalenderUpdated(listCalendars.get(0));
		    			} else {
		    				onCalenderUpdated(listCalendars.get(0));
		    				listCalendars.remove(0);
		    				onNewCalenderCreated(listCalendars);
		    			}
		    			AndroidToastUtil.showToast(actContext, "Calender updated successfully.");
		    		} else {
		    			onNewCalenderCreated(listCalendars);
		    			if(openCloseToggleBtnId!=-1)
		    				new POSAlertDialog().showOkDialog(actContext, "Restaurant closed for today successfully.");
		    			else
		    				new POSAlertDialog().showOkDialog(actContext, "New holiday added successfully.");
		    		}	 
		    		
		    		// Reloads today's holidays first, then lets the subclass redraw the open/close
		    		// state; the null check lets subclasses run without a view model.
		    		if(calSetupViewModel!=null) calSetupViewModel.initTodaysHolidays();
		    		renderOpenCloseStatus();
		    		
		    	} else {
		    		// Uses the service's message when there is one, otherwise a generic retry
		    		// text.
		    		new POSAlertDialog().showOkDialog(actContext, AppUtil.isNotBlank(errorMsg)? errorMsg :  "Something went wrong. Please try again.");
				}
	    	}
	    }
	}
	protected class DeleteCalenderTask extends RestoCommonTask {
		
		boolean result;
		String errorMsg;
		int openCloseToggleBtnId;
		
		/**
		 * Deletes whatever setCalIds2Delete holds when doInBackground runs; an id other than -1
		 * selects the open-for-today path and its success message.
		 */
		public DeleteCalenderTask(Activity activityContext, int openCloseToggleBtnId) {
			super(activityContext, true);
			this.openCloseToggleBtnId = openCloseToggleBtnId;
		}
		@Override
	    protected void onPreExecute() {
		    super.onPreExecute();
		    
	    }
		@Override
		protected Void doInBackground(Void... args) {
			
			try {
				result = new CalenderService(appContext).deleteCalender_sync(setCalIds2Delete, openCloseToggleBtnId!=-1);
			}catch(ApplicationException ce) {
				errorMsg = ce.getMessage();
			}
			return null;
		}
	    @Override
	    protected void onPostExecute(Void aVoid) {
	    	super.onPostExecute(aVoid);
	    	// Checks the activity given to the task, not the fragment's current activity as
	    	// AddNewCalenderTask does.
	    	if (actContext != null && !actContext.isFinishing()) {
		    	if(result) {
		    		new POSAlertDialog().showOkDialog(actContext, openCloseToggleBtnId!=-1? "Restaurant opened for today successfully." : "Calender deleted successfully.");
		    		onCalenderDelete(setCalIds2Delete);
		    		if(calSetupViewModel!=null) calSetupViewModel.initTodaysHolidays();
		    		renderOpenCloseStatus();
		    	} else {
		    		new POSAlertDialog().showOkDialog(actContext, AppUtil.isNotBlank(errorMsg)? errorMsg :  "Calender couldn't deleted. Please try again.");
				}
	    	}
	    }
	}
	
	public class SuspendOrdersTask extends RestoCommonTask {
		
		boolean result;
		String errorMsg, susOrderFlag, susOrderReason;
		
		public SuspendOrdersTask(Activity activityContext, String suspOrderFlag, String suspOrderReason) {
			super(activityContext, true);
			this.susOrderFlag = suspOrderFlag;
			this.susOrderReason = suspOrderReason;
		}
		@Override
	    protected void onPreExecute() {
		    super.onPreExecute();
		    
	    }
		@Override
		protected Void doInBackground(Void... args) {
			try {
				result = new CalenderService(appContext).suspendRestoOrders(susOrderFlag, susOrderReason);
			}catch(ApplicationException ce) {
				errorMsg = ce.getMessage();
			}
			return null;
		}
	    @Override
	    protected void onPostExecute(Void aVoid) {
	    	super.onPostExecute(aVoid);
	    	if (actContext != null && !actContext.isFinishing()) {
	    		if(result) {
		    		// The local suspend state is stored through AppService only after the service
		    		// call succeeds, and then the subclass redraws its pause/resume controls.
		    		new AppService(actContext).updateSuspendOrderStatus(susOrderFlag, susOrderReason);
		    		renderPauseResumeStatus();
		    	} else {
		    		new POSAlertDialog().showOkDialog(actContext, AppUtil.isNotBlank(errorMsg)? errorMsg :  "Please try again after some time.");
				}
	    	}
	    }
	}

}
