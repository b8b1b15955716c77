/*
 * A dialog fragment for choosing a from/to pair of times. The static showDialog packs the title,
 * button labels and start/end millis into arguments and sets the target fragment with
 * REQUESTCODE_PICK_TIME_RANGE. onCreateView inflates rootView, and renderUI runs later from
 * onActivityCreated, so the view exists when it is used. renderUI presets both pickers and keeps
 * startTime and endTime updated as the user changes them. Set checks the order and reports both
 * values to the target, Skip reports 0 and 0, and the close button dismisses without reporting
 * anything.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class TimeRangePickerDialogFragment extends DialogFragment {
    View rootView;
    /**
     * Epoch milliseconds. A value of 0 or less in the arguments means "not given", and renderUI
     * then fills in a default.
     */
    long startTime, endTime;
	
	public static void showDialog(FragmentManager fm, Fragment targetFragment, String headerTitle, long startTime, long endTime, String positiveButtonLbl, String negativeButtonLbl) {
		Bundle args = new Bundle();
		args.putString("title", headerTitle);
		args.putString("positiveBtnLbl", positiveButtonLbl);
		args.putString("negativeBtnLbl", negativeButtonLbl);
		args.putLong("startTime", startTime);
		args.putLong("endTime", endTime);
		
		TimeRangePickerDialogFragment dialogFragment = new TimeRangePickerDialogFragment();
		dialogFragment.setArguments(args);
		// setResult calls onActivityResult on this target directly, so a target fragment is
		// required for Set or Skip to deliver a result.
		dialogFragment.setTargetFragment(targetFragment, AndroidAppConstants.REQUESTCODE_PICK_TIME_RANGE);
		dialogFragment.show(fm, "TimeRangePickerDialogFragment");
	}
	
	public TimeRangePickerDialogFragment(){
	}
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dialog_time_range_picker, container, false);
		return rootView;
	}
	
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		renderUI();
	}
	
	private void renderUI() {
		Bundle args = getArguments();
		Button btnSetDateTime = (Button) rootView.findViewById(R.id.btnSetDateTime);
		Button btnSkip = (Button) rootView.findViewById(R.id.btnSkip);
		
		TextView txtViewHeaderTitle = (TextView) rootView.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setText(args.getString("title"));
		btnSetDateTime.setText(args.getString("positiveBtnLbl"));
		btnSkip.setText(args.getString("negativeBtnLbl"));
		
		// Reloaded from the arguments whenever renderUI runs. The picker handlers below then
		// overwrite only the time of day.
		startTime = getArguments().getLong("startTime");
		endTime = getArguments().getLong("endTime");
		
		TimePicker fromTimePicker = (TimePicker) rootView.findViewById(R.id.fromTimePicker);
		TimePicker toTimePicker = (TimePicker) rootView.findViewById(R.id.toTimePicker);
		fromTimePicker.setIs24HourView(true);
		toTimePicker.setIs24HourView(true);
	    
		Calendar cal;
		// A supplied start keeps its own date; only the defaults use today's date.
		if(startTime > 0) {
			cal = DateUtil.getCalendar(getActivity());
			cal.setTimeInMillis(startTime);
			
		} else {
			cal = DateUtil.getCalendar(getActivity());
			cal.setTime(new Date());
			// The default start is 09:00:59 on the current date, and the default end further down
			// is 23:00:59.
			cal.set(Calendar.HOUR_OF_DAY, 9);
			cal.set(Calendar.MINUTE, 00);
			cal.set(Calendar.SECOND, 59);
			startTime = cal.getTimeInMillis();
		}
		// The pickers show only hour and minute. A supplied start of 14:05:30 shows 14:05 and
		// keeps its 30 seconds until the picker is changed, at which point the seconds become 59.
		fromTimePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		fromTimePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

		if(endTime > 0) {
			cal = DateUtil.getCalendar(getActivity());
			cal.setTimeInMillis(endTime);
			
		} else {
			cal = DateUtil.getCalendar(getActivity());
			cal.setTime(new Date());
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 00);
			cal.set(Calendar.SECOND, 59);
			endTime = cal.getTimeInMillis();
		}
		toTimePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		toTimePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		
		// Every change keeps the date already held and replaces only the time of day.
		fromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				Calendar cal = DateUtil.getCalendar(getActivity());
				cal.setTimeInMillis(startTime);
				cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
				cal.set(Calendar.MINUTE, minute);
				cal.set(Calendar.SECOND, 59);
				startTime = cal.getTimeInMillis();
			}
		});
		
		toTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				Calendar cal = DateUtil.getCalendar(getActivity());
				cal.setTimeInMillis(endTime);
				cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
				cal.set(Calendar.MINUTE, minute);
				cal.set(Calendar.SECOND, 59);
				endTime = cal.getTimeInMillis();
			}
		});
		
		btnSetDateTime.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The comparison uses full instants including the date. With the defaults,
				// choosing from 10:00 and to 08:00 gives 08:00:59 < 10:00:59 and shows the alert.
				// Equal times pass, and a supplied end on a later date passes even when its clock
				// time is earlier.
				if(endTime < startTime) {
					new POSAlertDialog().showOkDialog(getActivity(), "Please select valid time range");
					return;
				}
				setResult(startTime, endTime);
				dismiss();
			}
		});
		
		rootView.findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Zero for both values matches the arguments' "not given" convention and tells the
				// target that no range was chosen.
				setResult(0, 0);
				dismiss();
			}
		});
		
		// Closing here sends nothing to the target fragment.
		rootView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	private void setResult(long startTime, long endTime) {
		Fragment targetFragment = getTargetFragment();
		
		Intent intent = new Intent();
		intent.putExtra("startTime", startTime);
		intent.putExtra("endTime", endTime);
		// The target is called synchronously with RESULT_OK in every case, Skip included. Its
		// values are under the extras "startTime" and "endTime".
		targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
	}
	
	@Override public Dialog onCreateDialog(Bundle savedInstanceState) {
	    Dialog  dialog = super.onCreateDialog(savedInstanceState);
        // With outside touches and cancel both off, only the dialog's own buttons close it. The
        // title feature must be requested before the dialog's content is set, which is why it is
        // done here.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog; 
	}
}
