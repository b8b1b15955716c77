/*
 * Parses a "##"-separated list of "~"-separated restaurant records from the fragment arguments and
 * shows each restaurant name in a RecyclerView with a connect button. Pressing that button logs in
 * with the row's stored login id and password. onCreate fills restList before onActivityCreated
 * builds the adapter that reads it, and starts a Firebase instance-id request whose token lands in
 * appRegKey. A click locks orientation and runs UserAuthenticationTask, which hides the list
 * behind a progress frame and calls authenticateUser with appRegKey. That value is still null if
 * the token request has not finished or failed. Success writes a device audit entry and navigates
 * to the real-time activity; failure shows an alert, restores the list and clears user data.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.NavigationUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;

public class RestList4AdminLoginFragment extends Fragment {

	/**
	 * Prefix for the log tags passed to AppLoggingUtility.logError.
	 */
	private static final String CLASS_ID = "RestList4AdminLoginFragment: ";
	/**
	 * Built once in onCreate and shared by reference with RestListAdapter, so both see the same
	 * records.
	 */
	ArrayList<RestData> restList;
	RecyclerView recyclerView;
	View rootView;
	/**
	 * Written asynchronously by the Firebase callback and read on the task's background thread;
	 * stays null until a token arrives without error.
	 */
	String appRegKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onActivityCreated, since the adapter's constructor copies the restList
		// reference.
		parseRestList();

		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(@NonNull Task<InstanceIdResult> task) {
						// A failed request leaves appRegKey null rather than throwing.
						if (task.getException() == null) {
							appRegKey = task.getResult().getToken();
						}
					}
				});
	}
	
	private void parseRestList() {
		restList = new ArrayList<RestData>();
		 
		// The arguments must carry a "restList" string. For example,
		// "1~2~3~Cafe~admin~pw##4~5~6~Diner~mgr~pw2" yields two records.
		String arrRestList[] = getArguments().getString("restList").split("##");
		int size = arrRestList.length; 
		for(int i=0; i<size; i++) {
			// Field order within a record is organization id, facility id, restaurant id, name,
			// login id, password.
			String arrDet[] = AppUtil.getValAtIndex(arrRestList, i).split("~");
			RestData restData = new RestData();
			restData.setOrganizationId(AppUtil.getIntValAtIndex(arrDet,0));
			restData.setFacilityId(AppUtil.getIntValAtIndex(arrDet,1));
			restData.setRestaurantId(AppUtil.getIntValAtIndex(arrDet,2));
			restData.setRestaurantName(AppUtil.getValAtIndex(arrDet,3));
			restData.setLoginId(AppUtil.getValAtIndex(arrDet,4));
			restData.setLoginPwd(AppUtil.getValAtIndex(arrDet,5));
			
			restList.add(restData);
		}
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_restlist_adminlogin, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Maps the current orientation to its sensor variant, so the screen can turn 180 degrees
		// but not switch between portrait and landscape.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewRestList);
		View viewLandscapeMode = rootView.findViewById(R.id.viewLandscapeMode);
		// A layout without the viewLandscapeMode view gets a one-column list. One that has it gets
		// a grid of 2 columns, or 4 when that view's tag is a non-blank string.
		if(viewLandscapeMode == null) {
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
			recyclerView.setLayoutManager(linearLayoutManager);
		} else {
			String landscapeMode = (String)viewLandscapeMode.getTag();
			int noofColumn = 2;
			if(AppUtil.isNotBlank(landscapeMode)) noofColumn = 4;
			GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), noofColumn);
			recyclerView.setLayoutManager(gridLayoutManager);
		}
		RestListAdapter restListAdapter = new RestListAdapter();
		recyclerView.setAdapter(restListAdapter);
	}
	

	/**
	 * Fixes the current orientation with sensor flipping off while login runs, so a rotation does
	 * not recreate the activity mid-task. onPostExecute sets the sensor variant of the current
	 * orientation again.
	 */
	@SuppressWarnings("deprecation")
	public void lockScreenOrientation() {
		int currentOrientation = getResources().getConfiguration().orientation;
		// Any value other than portrait, including undefined, is locked as landscape.
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}


	
	/**
	 * Binds each parsed record to a row whose button starts a login with that record's
	 * credentials.
	 */
	public class RestListAdapter extends RecyclerView.Adapter<RestListAdapter.ViewHolder> {
		
		ArrayList<RestData> listRest;

		public class ViewHolder extends RecyclerView.ViewHolder {
			TextView txtViewRestName;
			Button footerDefButton;

			public ViewHolder(View itemLayoutView) {
				super(itemLayoutView);
				txtViewRestName = (TextView) itemLayoutView.findViewById(R.id.txtViewRestName);
				footerDefButton = (Button) itemLayoutView.findViewById(R.id.btnConnect2Rest);
			}
		}

		public RestListAdapter() {
			listRest = restList;
		}

		@Override
		public RestListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
			View customView = inflater.inflate(com.elvania.imenu4u.iserve4u.R.layout.listview_restlist4adminlogin, viewGroup, false);
			return new ViewHolder(customView);
		}

		@Override
		public void onBindViewHolder(ViewHolder pViewHolder, int pPosition) {
			// Reads the holder's adapter position rather than the pPosition argument.
			RestData rs = listRest.get(pViewHolder.getAdapterPosition());
			pViewHolder.txtViewRestName.setText(rs.getRestaurantName());
			
			// The tag carries the row index to the click listener; rebinding a recycled holder
			// overwrites both the tag and the listener.
			pViewHolder.footerDefButton.setTag(pViewHolder.getAdapterPosition());
			pViewHolder.footerDefButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int pos = (Integer)view.getTag();
					RestData rs = listRest.get(pos);
					
					lockScreenOrientation();
					// Passes false for the progress dialog because onPreExecute shows the
					// fragment's own progress frame.
					new UserAuthenticationTask(RestList4AdminLoginFragment.this.getActivity(), false, rs.getLoginId(), rs.getLoginPwd()).execute();
				}
			});
		}

		@Override
		public int getItemCount() {
			return listRest.size();
		}
	}
	
	
	/**
	 * A non-null result marks a successful login; errorMsg holds the failure text when
	 * authenticateUser threw.
	 */
	public class UserAuthenticationTask extends RestoCommonTask {

		String result = null;
		String errorMsg = null;
		private String loginId;
		private String pwd;
		Drawable chkDrawable;

		public UserAuthenticationTask(Activity context, boolean pShowProgressDialog, String loginId, String pwd) {
			super(context, pShowProgressDialog);
			this.loginId = loginId;
			this.pwd = pwd;
			// Check-mark icon that onProgressUpdate attaches to each progress label.
			chkDrawable = context.getResources().getDrawable(R.drawable.chk_mark_black); 
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the failure branch of onPostExecute makes the list visible again; success
			// navigates away instead.
			recyclerView.setVisibility(View.GONE);
			View viewProgressFrame = rootView.findViewById(R.id.progressFrame);
			viewProgressFrame.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Passes the task itself to authenticateUser; showProgress below carries messages
				// from this background thread to the UI.
				result = new UserService(appContext).authenticateUser(loginId, pwd, this, appRegKey);
			} catch (Throwable t) {
				// Catches any Throwable. A null message falls back to the generic text shown in
				// onPostExecute.
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t, CLASS_ID + "UserAuthenticationTask");
			}
			return null;
		}
		
		@Override
		public void showProgress(String msg) {
			super.showProgress(msg);
			this.publishProgress(msg);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			dismissProgressBar();
			// progress message is "<text>_<view id>"
			String vals[] = values[0].split("_");
			// The text part must contain no underscore, because vals[1] is parsed as the id of the
			// label to update.
			TextView txtViewLabel = (TextView)rootView.findViewById(AndroidAppUtil.parseInt(vals[1]));
			txtViewLabel.setText(vals[0]);
			txtViewLabel.setTextColor(Color.BLACK);
			// Marks the step as done: black text with the check mark drawn at the right end.
			txtViewLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, chkDrawable, null);
		}

		@Override
		protected void onPostExecute(Void obj) {
			super.onPostExecute(obj);
			// When the activity is gone or finishing, this returns before the orientation is
			// released and before any navigation or alert.
			if(actContext == null || actContext.isFinishing()) return;

			// Returns the screen orientation to the sensor variant of the current orientation
			getActivity().setRequestedOrientation(
					getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
							? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
							: ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			
			try{
				if (result != null) {
					// Records the login id in the device audit log before leaving for the
					// real-time activity.
					new DeviceAuditService(appContext).createDeviceAuditEntry("User Logged In : " + loginId, "M", 0,"I");
					NavigationUtil.navigate2RealTimeActivity(RestList4AdminLoginFragment.this.getActivity(), true);
				} else {
					new POSAlertDialog().showOkDialog(actContext, (errorMsg == null) ? "Something went wrong. Please try again." : errorMsg);
					recyclerView.setVisibility(View.VISIBLE);
					View viewProgressFrame = rootView.findViewById(R.id.progressFrame);
					viewProgressFrame.setVisibility(View.GONE);
					// Clears stored user data so a failed attempt leaves no partial login behind.
					new UserService(appContext).clearAllUserData4Logout();
				}
			} catch (Throwable t) {
				// Errors here are only logged; the user sees no further message.
				AppLoggingUtility.logError(actContext, t, CLASS_ID + "UserAuthenticationTask");
			}
		}
	}

	/**
	 * One parsed restaurant record holding ids, display name and the credentials used by the
	 * connect button.
	 */
	private class RestData {
		private int organizationId;
		private int facilityId;
		private int restaurantId;
		private String restaurantName;
		private String loginId;
		private String loginPwd;
		
		public int getOrganizationId() {
			return organizationId;
		}
		public void setOrganizationId(int organizationId) {
			this.organizationId = organizationId;
		}
		public int getFacilityId() {
			return facilityId;
		}
		public void setFacilityId(int facilityId) {
			this.facilityId = facilityId;
		}
		public int getRestaurantId() {
			return restaurantId;
		}
		public void setRestaurantId(int restaurantId) {
			this.restaurantId = restaurantId;
		}
		public String getLoginId() {
			return loginId;
		}
		public void setLoginId(String loginId) {
			this.loginId = loginId;
		}
		public String getLoginPwd() {
			return loginPwd;
		}
		public void setLoginPwd(String loginPwd) {
			this.loginPwd = loginPwd;
		}
		public String getRestaurantName() {
			return restaurantName;
		}
		public void setRestaurantName(String restaurantName) {
			this.restaurantName = restaurantName;
		}
	}
}
