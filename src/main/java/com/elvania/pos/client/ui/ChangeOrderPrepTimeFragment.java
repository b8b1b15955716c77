/*
 * Lets staff change the order preparation time for one delivery type, either for a given number of
 * hours, for today only, or permanently. getInstance stores the type in the arguments and onCreate
 * reads it back. onActivityCreated then shows the current time and any pending reset note, wires
 * three touchable option layouts and the update button, and restores the chosen option. That
 * choice lives in currentSelectedOption, which is saved across recreation and read by
 * UpdateWaitTimeTask when it sends the change in the background. A successful update resets the
 * form to the today option and re-reads the displayed current time.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.OrderPrepTimeInstructionService;
import com.elvania.pos.common.service.RestaurantService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.GenericIntructionData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChangeOrderPrepTimeFragment extends Fragment {
    View rootView;
    EditText et4NoOfHours, etNewPrepTime;
    CheckBox cb4NoOfHours, cb4Today, cb4Forever;
    View layout4NoOfHours, layout4Today, layout4Forever;
    /**
     * Read from the fragment arguments in onCreate; "D" and "T" (any case) pick dine-in and
     * carry-out, and any other value, null included, falls through to delivery in
     * showOrderPrepInstrNote.
     */
    String deliveryType;
    // Update options: 11 = for a number of hours, 12 = for today, 13 = forever
    int currentSelectedOption=AndroidAppConstants.CHANGE_PREP_TIME_NextHours, currentOrdPrepTime;

    /**
     * The delivery type goes into the argument bundle rather than a constructor, so onCreate can
     * read it again when the system recreates the fragment.
     */
    public static ChangeOrderPrepTimeFragment getInstance(String deliveryType_p) {
        ChangeOrderPrepTimeFragment orderPrepTimeFragment = new ChangeOrderPrepTimeFragment();
        Bundle args = new Bundle();
        args.putString("deliveryType", deliveryType_p);
        orderPrepTimeFragment.setArguments(args);
        return orderPrepTimeFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null if the fragment was not built through getInstance, so this line
        // would then throw.
        deliveryType = getArguments().getString("deliveryType");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_change_ordpreptime, container, false);
        return rootView;
    }
    
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Must run after onCreateView has set rootView and onCreate has set deliveryType; it also
        // fills currentOrdPrepTime, which the update task later sends as the old value.
        showOrderPrepInstrNote();
        
        et4NoOfHours = (EditText)  rootView.findViewById(R.id.et4NoOfHours);
        etNewPrepTime = (EditText)  rootView.findViewById(R.id.etNewPrepTime);
        cb4NoOfHours = (CheckBox)rootView.findViewById(R.id.cb4NoOfHours);
        cb4Today = (CheckBox)rootView.findViewById(R.id.cb4Today);
        cb4Forever = (CheckBox)rootView.findViewById(R.id.cb4Forever);
        layout4NoOfHours = rootView.findViewById(R.id.layout4NoOfHours);
        layout4Today = rootView.findViewById(R.id.layout4Today);
        layout4Forever = rootView.findViewById(R.id.layout4Forever);

        View.OnTouchListener myListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               // Each of the three layouts that use this listener matches a case below, so this
               // view id is always replaced by one of the option constants.
               currentSelectedOption=v.getId();
                switch(v.getId()) {
                case R.id.layout4NoOfHours:
                    changeCheckButtonState(true, false, false);
                    setLayoutBackgrounds(R.drawable.checked_border_green, R.drawable.border_gray, R.drawable.border_gray);
                    currentSelectedOption = AndroidAppConstants.CHANGE_PREP_TIME_NextHours;
                    // setLayoutBackgrounds has just hidden the keyboard, and focus then moves to
                    // the hours field so it is ready for input.
                    et4NoOfHours.requestFocus();
                    break;
                case R.id.layout4Today:
                    changeCheckButtonState(false, true, false);
                    setLayoutBackgrounds(R.drawable.border_gray, R.drawable.checked_border_green, R.drawable.border_gray);
                    currentSelectedOption = AndroidAppConstants.CHANGE_PREP_TIME_Today;
                    v.requestFocus();
                    break;
                case R.id.layout4Forever:
                    changeCheckButtonState(false, false, true);
                    setLayoutBackgrounds(R.drawable.border_gray, R.drawable.border_gray, R.drawable.checked_border_green);
                    currentSelectedOption = AndroidAppConstants.CHANGE_PREP_TIME_Forever;
                    v.requestFocus();
                    break;
                }                
                
                et4NoOfHours.setError(null);
                // Returning true consumes every touch event of a tap (down, move, up), so this
                // selection code can run several times per tap; each run sets the same state.
                return true;
            }
        };
        layout4NoOfHours.setOnTouchListener(myListener);
        layout4Today.setOnTouchListener(myListener);
        layout4Forever.setOnTouchListener(myListener);

        rootView.findViewById(R.id.btnUpdateOrdPrepTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etNewPrepTime.setError(null);
                et4NoOfHours.setError(null);
                // A parsed value of 0 counts as missing and stops the update before any task
                // starts.
                int newOrderPrepTime = AppUtil.parseInt(etNewPrepTime.getText().toString());
                if(newOrderPrepTime==0){
                    etNewPrepTime.requestFocus();
                    etNewPrepTime.setError("Enter the preparation time");
                    return;
                }

                // Parsed as a float, so fractional hours such as 1.5 pass through; the value is
                // only required for the number-of-hours option but is passed to the task for every
                // option.
                float change4NoOfHours = AppUtil.parseFloat(et4NoOfHours.getText().toString());
                if(currentSelectedOption==AndroidAppConstants.CHANGE_PREP_TIME_NextHours && change4NoOfHours==0){
                    et4NoOfHours.requestFocus();
                    et4NoOfHours.setError("Enter the hours for this preparation time");
                    return;
                }
                // The task reads currentSelectedOption and currentOrdPrepTime from the fragment
                // when it runs in the background, not when it is constructed here.
                new UpdateWaitTimeTask(getActivity(), deliveryType, newOrderPrepTime, change4NoOfHours).execute();
            }
        });
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndroidAppUtil.hideKeyboard(getActivity());
                // Returning false leaves the touch unconsumed, so the keyboard is hidden without
                // blocking the views' own handling.
                return false;
            }
        });

        // Restores the option picked before recreation; with no saved state the today option is
        // selected, overriding the field's initial number-of-hours value.
        if(arg0 !=null && arg0.containsKey("currentSelectedOption")){
            currentSelectedOption = arg0.getInt("currentSelectedOption");
            switch(currentSelectedOption) {
            case AndroidAppConstants.CHANGE_PREP_TIME_NextHours:
                changeCheckButtonState(true, false, false);
                setLayoutBackgrounds(R.drawable.checked_border_green, R.drawable.border_gray, R.drawable.border_gray);
                break;
            case AndroidAppConstants.CHANGE_PREP_TIME_Today:
                changeCheckButtonState(false, true, false);
                setLayoutBackgrounds( R.drawable.border_gray, R.drawable.checked_border_green, R.drawable.border_gray);
                break;
            case AndroidAppConstants.CHANGE_PREP_TIME_Forever:
                changeCheckButtonState(false, false, true);
                setLayoutBackgrounds( R.drawable.border_gray, R.drawable.border_gray, R.drawable.checked_border_green);
                break;
            }
        }else{
            changeCheckButtonState(false, true, false);
            setLayoutBackgrounds( R.drawable.border_gray, R.drawable.checked_border_green, R.drawable.border_gray);
            currentSelectedOption = AndroidAppConstants.CHANGE_PREP_TIME_Today;
        }
        
        TextView tvLblNewPrepTime = (TextView)rootView.findViewById(R.id.tvLblNewPrepTime);
        // Html.fromHtml lets the string resources carry inline formatting markup for these labels.
        tvLblNewPrepTime.setText(Html.fromHtml(getString(R.string.lblEnterNewPrepTime)));
        
        tvLblNewPrepTime = (TextView)rootView.findViewById(R.id.tvLblNewPrepTimePostFix);
        tvLblNewPrepTime.setText(Html.fromHtml(getString(R.string.lblEnterNewPrepTimePostfix)));
    }

    @Override
    public void onSaveInstanceState(Bundle arg0) {
        super.onSaveInstanceState(arg0);
        // This key must match the one read back in onActivityCreated, or the selection falls back
        // to today after recreation.
        arg0.putInt("currentSelectedOption", currentSelectedOption);
    }

    /**
     * Shows the current time for this fragment's delivery type from the cached app config and
     * records it in currentOrdPrepTime. It then shows or hides the note depending on whether the
     * instruction service returns data for that type.
     */
    private void showOrderPrepInstrNote(){
        TextView tvCrntPrepTime = ((TextView) rootView.findViewById(R.id.tvCurrentPrepTime));
        if("D".equalsIgnoreCase(deliveryType)){
            tvCrntPrepTime.setText("Dine In: "+RestoAppCache.getAppConfig(getActivity()).getOrderDineInTime());
            currentOrdPrepTime = RestoAppCache.getAppConfig(getActivity()).getOrderDineInTime();
        }else if("T".equalsIgnoreCase(deliveryType)){
            tvCrntPrepTime.setText("Carry Out: "+RestoAppCache.getAppConfig(getActivity()).getOrderPickupTime());
            currentOrdPrepTime = RestoAppCache.getAppConfig(getActivity()).getOrderPickupTime();
        }else{
            tvCrntPrepTime.setText("Delivery: "+RestoAppCache.getAppConfig(getActivity()).getOrderDeliveryTime());
            currentOrdPrepTime = RestoAppCache.getAppConfig(getActivity()).getOrderDeliveryTime();
        }
        tvCrntPrepTime.append(" Min");
        tvCrntPrepTime.requestFocus();
        
        OrderPrepTimeInstructionService service = new OrderPrepTimeInstructionService(getActivity());
        GenericIntructionData gid =  service.getInstructionData(deliveryType);
        
        TextView tvInstrNote = (TextView) rootView.findViewById(R.id.tvInstrNote);
        if(gid!=null){
            // getEndTime is passed to Date as milliseconds since the epoch; the note names when
            // the temporary time ends and the time it then reverts to.
            SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(getActivity(), "dd MMM yyyy hh:mm a");
            tvInstrNote.setVisibility(View.VISIBLE);
            tvInstrNote.setText("NOTE: Current preparation time is only valid till "+sdf.format(new Date(gid.getEndTime()))+", ");
            tvInstrNote.append("then order preparation time will reset to "+gid.getActualOrderPrepTime()+" minutes.");
        }else{
            tvInstrNote.setVisibility(View.GONE);
        }
    }
    
    /**
     * Sets all three checkboxes from the flags; every caller passes exactly one true, so the
     * options behave like radio buttons.
     */
    private void changeCheckButtonState(boolean cb4NoOfHours_p, boolean cb4Today_p, boolean cb4Forever_p){
        cb4NoOfHours.setChecked(cb4NoOfHours_p);
        cb4Today.setChecked(cb4Today_p);
        cb4Forever.setChecked(cb4Forever_p);
    }
    
    /**
     * Every selection change passes through here, so picking an option also hides the keyboard.
     */
    private void setLayoutBackgrounds(int layout4NoOfHours_bg, int layout4Today_bg, int layout4Forever_bg){
        layout4NoOfHours.setBackgroundResource(layout4NoOfHours_bg);
        layout4Today.setBackgroundResource(layout4Today_bg);
        layout4Forever.setBackgroundResource(layout4Forever_bg);
        AndroidAppUtil.hideKeyboard(getActivity());
    }
    
    /**
     * Sends the new time through RestaurantService on a background thread and reports the outcome
     * in a dialog. result stays false when an ApplicationException is caught, and that exception's
     * message becomes the dialog text.
     */
    public class UpdateWaitTimeTask extends RestoCommonTask {
        String errorMsg;
        boolean result;
        float change4NoOfHours;
        String deliveryType;
        int newOrderPrepTime;

        public UpdateWaitTimeTask(Activity context_p, String deliveryType_p, int newOrderPrepTime_p, float change4NoOfHours_p){
            super(context_p, true);
            this.change4NoOfHours = change4NoOfHours_p;
            this.deliveryType = deliveryType_p;
            this.newOrderPrepTime = newOrderPrepTime_p;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params){
            try{
                RestaurantService webService = new RestaurantService(appContext);
                result = webService.updateOrderWaitTimes_sync(currentSelectedOption, change4NoOfHours, deliveryType, currentOrdPrepTime, newOrderPrepTime, false);
            }catch (ApplicationException ex){
                errorMsg = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void values){
            super.onPostExecute(values);
            // Skips all UI work if the activity is gone or finishing, since the task may complete
            // after the user has left the screen.
            if (actContext != null && !actContext.isFinishing()) {
                if (result){
                    et4NoOfHours.setText("");
                    etNewPrepTime.setText("");
                    POSAlertDialog adb = new POSAlertDialog();
                    adb.showOkDialog(actContext, "Order preparation time updated successfully.");
                    // Resets the form to its default today option, then re-reads the displayed
                    // current time and note.
                    changeCheckButtonState(false, true, false);
                    setLayoutBackgrounds( R.drawable.border_gray, R.drawable.checked_border_green, R.drawable.border_gray);
                    currentSelectedOption = AndroidAppConstants.CHANGE_PREP_TIME_Today;
                    showOrderPrepInstrNote();
                }
                else{
                    POSAlertDialog adb = new POSAlertDialog();
                    adb.showOkDialog(actContext, AppUtil.isNotBlank(errorMsg)?errorMsg:"Something went wrong. Please try again.");
                }
            }
        }
    }
}
