/*
 * Shows the registered customers by starting a background task once the host activity exists. The
 * task fetches the list through UserService, and on the UI thread it either binds the list to a
 * CustomerListAdapter or reveals a no-records message. The task keeps its result in its own field
 * between the background step and the post-execute step.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.vo.PersonData;

import java.util.ArrayList;

public class RegisteredCustomerListFragment extends CommonFragment {
	
	private static final String CLASS_ID = "RegisteredCustomerListFragment: ";
	
	/**
	 * Set in loadList before the task starts, because onPostExecute reads it to attach the
	 * adapter.
	 */
	ListView listView;	
	
	public static RegisteredCustomerListFragment getInstance(){
		return new RegisteredCustomerListFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_registed_cust_list, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		// Waits until here so that rootView, inflated in onCreateView, exists and getActivity
		// returns the host for the task.
		loadList();
	}
	
	public void loadList(){
		listView = (ListView)rootView.findViewById(R.id.listView);
		new RegisteredUserList(getActivity()).execute();		
	}
	
	public class RegisteredUserList extends RestoCommonTask {
		/**
		 * Stays null when the fetch throws, because the error is only logged; onPostExecute treats
		 * null as no records.
		 */
		ArrayList<PersonData> personDataArrayList = null;

		public RegisteredUserList(Activity activity) {
			super(activity, true);
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				personDataArrayList = new UserService(actContext).getRegisterUserList();
			} catch (Throwable ex) {
				AppLoggingUtility.logError(appContext, ex, CLASS_ID + "RegisteredUserList");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Skips all view work when the activity is gone or closing, since its views may no
			// longer be usable.
			if (actContext == null || actContext.isFinishing()) {
				return;
			}
			try {
				super.onPostExecute(result);
				if (this.personDataArrayList != null) {
					CustomerListAdapter adapter = new CustomerListAdapter(actContext, personDataArrayList);
					listView.setAdapter(adapter);
				} else {
					// Only a null result shows the message; an empty but non-null list still goes
					// to the adapter.
					rootView.findViewById(R.id.txtViewNoRecord).setVisibility(View.VISIBLE);
				}
				return;
			} catch (Throwable ex) {
				AppLoggingUtility.logError(appContext, ex, CLASS_ID + "RegisteredUserList");
			}
		}
	}
}
