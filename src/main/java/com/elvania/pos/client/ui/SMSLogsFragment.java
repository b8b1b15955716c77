/*
 * Shows a list of logged SMS messages in a fragment. When the host activity is created, it shows a
 * progress bar and starts a background task that loads the records through SMSLogsService. When
 * the task finishes, it hides the bar and either shows an empty-state layout or binds the records
 * to a ListView through SMSListAdapter. The adapter groups rows visually by comparing each record
 * with the one before it. It shows the date only when the day changes, and the sender name only
 * when it differs from the previous row on the same day.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.SMSLogsService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.SMSData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SMSLogsFragment extends CommonFragment {	
	
    public static SMSLogsFragment getInstance() {
    	return new SMSLogsFragment();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is kept in rootView because onActivityCreated and the task's onPostExecute
		// both look up views in it later.
		rootView = inflater.inflate(R.layout.fragment_sms_logs, container, false);		
		return rootView;
	}   

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The progress bar stays visible until RequestTask.onPostExecute hides it.
		this.rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		RequestTask task = new RequestTask(getActivity());
    	task.execute(new Void[0]);
	}	

	@Override
	public void onResume() {
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitleWithLogo(
				getString(R.string.lblSMSLogs));
	}

	@Override
    public void onPrepareOptionsMenu(Menu menu) {		
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Loads the SMS records off the UI thread and hands them to the list; smsList carries the
	 * result from doInBackground to onPostExecute.
	 */
	public class RequestTask extends RestoCommonTask {
		ArrayList<SMSData> smsList;
	    public RequestTask(Activity activity) {
	    	super(activity, false);
	    }
	 
	    @Override
	    protected Void doInBackground(Void... params) {
	        try {	
	        	SMSLogsService service = new SMSLogsService(actContext);
	        	// Any error here is swallowed and leaves smsList null, which onPostExecute treats
	        	// the same as an empty result.
	        	smsList = service.getSMSList("", false);
	        }catch(Throwable t) {
	        }
	        return null;
	    }
	  
	    @Override
	    protected void onPostExecute(Void result) {
	        try {
	        	super.onPostExecute(result);    
	        	rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
	        	// A null list and an empty list both show the no-SMS layout instead of the list.
	        	if(smsList == null || smsList.size() == 0) {
	        		rootView.findViewById(R.id.layoutNoSms).setVisibility(View.VISIBLE);
	        	}else {
	        		ListView listView = (ListView)rootView.findViewById(R.id.listViewSmsLogs);
	        		SMSListAdapter adapter = new SMSListAdapter(actContext, smsList);
	        		listView.setVisibility(View.VISIBLE);
	        		listView.setAdapter(adapter);	        		
	        	}
	        }catch(Throwable t) {
	        }
	    }
	 }
	
	
	/**
	 * Binds SMSData records to list rows. smsList is expected in display order, since getView
	 * derives each row's headers from the record at position - 1.
	 */
	public class SMSListAdapter extends BaseAdapter {
		static final String THANK_YOU = "Thank You";
		static final String VALIDATION = "Customer Validation";
		static final String APP_LINK = "Download App";
		
		private LayoutInflater inflater=null;
		ArrayList<SMSData> smsList;
		Activity activity;
        SimpleDateFormat simpleDateFormat;
        SimpleDateFormat simpleTimeFormat;
        long currentTime;    

        public SMSListAdapter(Activity activity, ArrayList<SMSData> smsList) {
        	super();
        	this.activity = activity;
        	this.smsList = smsList;
        	inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Both formatters are created once here and reused for every row.
            simpleDateFormat = DateUtil.getSimpleDateFormat(activity, "MMM d, yyyy");
            simpleTimeFormat = DateUtil.getTimeFormatter(activity);
            currentTime = new Date().getTime();   
            
            // Maps the stored SMS type values to the labels shown in each row.
            map = new HashMap<String, String>();
            map.put("Thank you SMS", THANK_YOU);
            map.put("App SMS", APP_LINK);
            map.put("Number Validation SMS", VALIDATION);
        }
        
        /**
         * These are reset at the top of each getView call, so no state carries over between calls;
         * all grouping comes from the previous list element.
         */
        Date lastDate = null;
        String lastName = "";
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
    		ViewHolder holder;
			// A recycled row reuses its ViewHolder from the tag, so the findViewById lookups run
			// only when a row is first inflated.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.listview_item_sms_log, parent, false);
	       		holder = new ViewHolder();
	       		holder.txtViewDate = (TextView)convertView.findViewById(R.id.txtViewDate);
	       		holder.txtViewTime = (TextView)convertView.findViewById(R.id.txtViewTime);
	       		holder.txtViewPhoneNumber = (EditText)convertView.findViewById(R.id.txtViewPhoneNumber);
	       		holder.txtViewType = (TextView)convertView.findViewById(R.id.txtViewType);
	       		holder.txtViewUserName = (TextView)convertView.findViewById(R.id.txtViewUserName);
	       		convertView.setTag(holder);	
	       	}else {
	       		holder = (ViewHolder)convertView.getTag();
	       	}
				
	       	SMSData smsData = smsList.get(position);
	        lastDate = null;
	        lastName = "";
	        // Only a previous record on the same calendar day supplies a name to compare against;
	        // a previous record on another day leaves lastName empty.
	        if(position > 0) {
	        	SMSData prevData = smsList.get(position - 1);
	        	lastDate = new Date(prevData.getCreatedTime());
	        	if(DateUtil.compareOnlyDates(lastDate, new Date(smsData.getCreatedTime())) == 0) {
	        		lastName = prevData.getUserName();
	        	}
	        }
	        // Row 0 compares against the epoch date, so the first row shows its date header unless
	        // its record falls on that same day.
	        if(lastDate ==  null) {
	        	lastDate = new Date(0);
	        }
	        // Example: take records from user A at 10:00 and from user a at 11:00 on one day, then
	        // one from user B on the next day. The second row hides both date and name, because
	        // the day matches and the names match ignoring case. The third row shows both, because
	        // the day changed and lastName was cleared.
	        if(DateUtil.compareOnlyDates(lastDate, new Date(smsData.getCreatedTime())) == 0) {
	        	holder.txtViewDate.setVisibility(View.GONE);
	        }else {		        	
	        	holder.txtViewDate.setVisibility(View.VISIBLE);
	        	String dateStr = simpleDateFormat.format(new Date(smsData.getCreatedTime()));
	        	holder.txtViewDate.setText(dateStr);
	        	lastDate = new Date(smsData.getCreatedTime());
	        	lastName = "";
	        }
	        
	        if(lastName.equalsIgnoreCase(smsData.getUserName())) {
	        	holder.txtViewUserName.setVisibility(View.GONE);
	        }else {
	        	holder.txtViewUserName.setVisibility(View.VISIBLE);
	        	lastName = smsData.getUserName();
	        	holder.txtViewUserName.setText("SERVER - "+smsData.getUserName().toUpperCase());
	        }
	        
        	String timeStr = simpleTimeFormat.format(new Date(smsData.getCreatedTime()));
        	holder.txtViewTime.setText(timeStr);
        	holder.txtViewPhoneNumber.setText(smsData.getNumber());
	        
	        // A type value missing from the map gives null as the label.
	        String smsType = map.get(smsData.getSmsType());
	        holder.txtViewType.setText(smsType);
	        return convertView;
		}
		
		@Override
		public int getCount() {
			return smsList!=null ? smsList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// With no list, the position itself is returned, boxed as an Integer, instead of a
			// record.
			return smsList!=null ? smsList.get(position) : Integer.valueOf(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		class ViewHolder {
			TextView txtViewDate;
			TextView txtViewTime;
			TextView txtViewType;
			TextView txtViewUserName;
			EditText txtViewPhoneNumber;
		}
		HashMap<String, String> map;
	} 
}
