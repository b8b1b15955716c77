/*
 * Screen for adding or editing a restaurant opening-hours calendar entry: a title, weekdays,
 * opening, closing, first-order and last-order times, and the delivery options offered. The entry
 * passed in the "calData" intent extra selects edit mode, and its absence selects add mode. Time
 * pickers write each chosen time straight into calData through onTimeSelected, so calData gathers
 * the times while the checkboxes are read only at save time. Saving and deleting each run a
 * RestoCommonTask that calls CalenderService in the background, then return the entry to the
 * caller through setResult and close the screen.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.CalenderService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.RestaurantCalData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AddOpenHoursActivity extends CommonActionBarActivity implements TimePickerDialog.OnTimePickerListener {

    /**
     * Entry being edited, or null in add mode until onTimeSelected or saveOpenHours creates one.
     * Picked times live only here until save, because saveOpenHours never reads the time text
     * views.
     */
    RestaurantCalData calData;

    /**
     * Toggles beside each time field: checked means a time is set. Each one's tag holds the id of
     * its linked time TextView.
     */
    CheckBox ivRemoveFirstOrdTime, ivRemoveLastOrdTime, ivRemoveRestOpenTime, ivRemoveRestCloseTime;
    /**
     * Delivery-option boxes; a box hidden by the app config is also unchecked so it saves as "N".
     */
    CheckBox cbDineIn, cbCarryOut, cbHomeDelivery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cal_add_openhours);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbarTitleWithLogo(getString(R.string.lblAddOpenHours));
        // Null when the caller passes no entry, which makes renderUI use add-mode defaults and
        // hides the delete menu item.
        calData = getIntent().getParcelableExtra("calData");
        renderUI();
    }

    private void renderUI() {
        findViewById(R.id.btnSaveOpenHours).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOpenHours();
            }
        });

        // Master weekday box: ticking it ticks all seven day boxes and unticking clears all seven.
        findViewById(R.id.cbOpenAllWeekDays).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cbOpenAllWeekDays = (CheckBox) v;
                if(cbOpenAllWeekDays.isChecked()) {
                    ((CheckBox) findViewById(R.id.cbMonday)).setChecked(true);
                    ((CheckBox) findViewById(R.id.cbThuesday)).setChecked(true);
                    ((CheckBox) findViewById(R.id.cbWednesday)).setChecked(true);
                    ((CheckBox) findViewById(R.id.cbThursday)).setChecked(true);
                    ((CheckBox) findViewById(R.id.cbFriday)).setChecked(true);
                    ((CheckBox) findViewById(R.id.cbSaturday)).setChecked(true);
                    ((CheckBox) findViewById(R.id.cbSunday)).setChecked(true);
                } else {
                    ((CheckBox) findViewById(R.id.cbMonday)).setChecked(false);
                    ((CheckBox) findViewById(R.id.cbThuesday)).setChecked(false);
                    ((CheckBox) findViewById(R.id.cbWednesday)).setChecked(false);
                    ((CheckBox) findViewById(R.id.cbThursday)).setChecked(false);
                    ((CheckBox) findViewById(R.id.cbFriday)).setChecked(false);
                    ((CheckBox) findViewById(R.id.cbSaturday)).setChecked(false);
                    ((CheckBox) findViewById(R.id.cbSunday)).setChecked(false);
                }
            }
        });

        // Any single day click unticks the all-days box, even when that click makes all seven
        // ticked again.
        View.OnClickListener onWeakDayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckBox) findViewById(R.id.cbOpenAllWeekDays)).setChecked(false);
            }
        };

        // The picker is seeded with the field's current text and given the clicked view id, which
        // comes back as timeResourceId in onTimeSelected.
        View.OnClickListener onTimeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView timeSelector = (TextView) v;
                TimePickerDialog timePickerDialog = new TimePickerDialog(AddOpenHoursActivity.this, AddOpenHoursActivity.this, timeSelector.getText().toString().trim(), v.getId());
                timePickerDialog.showDialog();
            }
        };

        // Opens the time picker when no time is set yet, otherwise clears the linked time
        View.OnClickListener onRemoveTimeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // The box is forced unchecked before the test, so the branch depends only on
                // whether the linked text is blank; onTimeSelected ticks it again once a time is
                // picked.
                checkBox.setChecked(false);
                // The tag set further down in renderUI supplies the id of the time TextView that
                // belongs to this toggle.
                TextView timeSelector = findViewById((Integer) v.getTag());
                if(!checkBox.isChecked() && AppUtil.isBlank(timeSelector.getText().toString())) {
                    TimePickerDialog timePickerDialog = new TimePickerDialog(AddOpenHoursActivity.this, AddOpenHoursActivity.this, timeSelector.getText().toString().trim(), timeSelector.getId());
                    timePickerDialog.showDialog();
                } else {
                    timeSelector.setText("");
                    // Clearing must reach calData as well as the text, because saveOpenHours
                    // validates the times held in calData, not the text shown.
                    switch (v.getId()){
                        case R.id.ivRemoveFirstOrdTime:
                            AddOpenHoursActivity.this.calData.setFirstOrderTime("");
                            break;
                        case R.id.ivRemoveLastOrdTime:
                            AddOpenHoursActivity.this.calData.setLastOrderTime("");
                            break;
                        case R.id.ivRemoveRestCloseTime:
                            AddOpenHoursActivity.this.calData.setRestEndTime("");
                            break;
                        case R.id.ivRemoveRestOpenTime:
                            AddOpenHoursActivity.this.calData.setRestStartTime("");
                            break;
                    }
                }
            }
        };

        findViewById(R.id.cbMonday).setOnClickListener(onWeakDayClickListener);
        findViewById(R.id.cbThuesday).setOnClickListener(onWeakDayClickListener);
        findViewById(R.id.cbWednesday).setOnClickListener(onWeakDayClickListener);
        findViewById(R.id.cbThursday).setOnClickListener(onWeakDayClickListener);
        findViewById(R.id.cbFriday).setOnClickListener(onWeakDayClickListener);
        findViewById(R.id.cbSaturday).setOnClickListener(onWeakDayClickListener);
        findViewById(R.id.cbSunday).setOnClickListener(onWeakDayClickListener);

        findViewById(R.id.tvRestOpenTime).setOnClickListener(onTimeClickListener);
        findViewById(R.id.tvFirstOrdTime).setOnClickListener(onTimeClickListener);
        findViewById(R.id.tvLastOrdTime).setOnClickListener(onTimeClickListener);
        findViewById(R.id.tvRestCloseTime).setOnClickListener(onTimeClickListener);

        ivRemoveRestOpenTime = findViewById(R.id.ivRemoveRestOpenTime);
        // Tags must be in place before the first click, since the remove listener casts the tag to
        // an Integer view id.
        ivRemoveRestOpenTime.setTag(R.id.tvRestOpenTime);
        ivRemoveRestOpenTime.setOnClickListener(onRemoveTimeClickListener);

        ivRemoveFirstOrdTime = findViewById(R.id.ivRemoveFirstOrdTime);
        ivRemoveFirstOrdTime.setOnClickListener(onRemoveTimeClickListener);
        ivRemoveFirstOrdTime.setTag(R.id.tvFirstOrdTime);

        ivRemoveLastOrdTime = findViewById(R.id.ivRemoveLastOrdTime);
        ivRemoveLastOrdTime.setOnClickListener(onRemoveTimeClickListener);
        ivRemoveLastOrdTime.setTag(R.id.tvLastOrdTime);

        ivRemoveRestCloseTime = findViewById(R.id.ivRemoveRestCloseTime);
        ivRemoveRestCloseTime.setOnClickListener(onRemoveTimeClickListener);
        ivRemoveRestCloseTime.setTag(R.id.tvRestCloseTime);

        cbDineIn = (CheckBox) findViewById(R.id.cbDineIn);
        cbCarryOut = (CheckBox) findViewById(R.id.cbCarryOut);
        cbHomeDelivery = (CheckBox) findViewById(R.id.cbHomeDelivery);


        // Edit mode copies stored values into the widgets; add mode starts with all three delivery
        // options ticked.
        if(calData != null) {
            renderUI4Edit();
        } else {
            cbDineIn.setChecked(true);
            cbCarryOut.setChecked(true);
            cbHomeDelivery.setChecked(true);
        }

        // Runs after the edit-mode fill so the app config wins: an option disabled there is hidden
        // and unchecked even when the stored entry says "Y", and it is saved as "N".
        if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(AddOpenHoursActivity.this).getDeliveryOptnDineIn()) == false) {
            cbDineIn.setVisibility(View.GONE);
            cbDineIn.setChecked(false);
        }
        if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(AddOpenHoursActivity.this).getDeliveryOptnCarryOut()) == false) {
            cbCarryOut.setVisibility(View.GONE);
            cbCarryOut.setChecked(false);
        }
        if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(AddOpenHoursActivity.this).getDeliveryOptnDelivery()) == false) {
            cbHomeDelivery.setVisibility(View.GONE);
            cbHomeDelivery.setChecked(false);
        }
    }

    private void renderUI4Edit() {
        // A blank stored tag leaves the title field as the layout defines it.
        if(AppUtil.isNotBlank(calData.getCalendarTag())){
            EditText etCalTitle = (EditText) findViewById(R.id.etCalTitle);
            etCalTitle.setText(calData.getCalendarTag());
        }

        TextView tvRestOpenTime = (TextView) findViewById(R.id.tvRestOpenTime);
        tvRestOpenTime.setText(calData.getRestStartTime());
        // Open and close texts are always set, blank or not, while the first and last order texts
        // below are set only when present; each toggle mirrors whether its value is non-blank.
        ivRemoveRestOpenTime.setChecked(AppUtil.isNotBlank(calData.getRestStartTime()));

        TextView tvFirstOrdTime = (TextView) findViewById(R.id.tvFirstOrdTime);
        if(AppUtil.isNotBlank(calData.getFirstOrderTime())) {
            tvFirstOrdTime.setText(calData.getFirstOrderTime());
            ivRemoveFirstOrdTime.setChecked(true);
        } else {
            ivRemoveFirstOrdTime.setChecked(false);
        }

        TextView tvLastOrdTime = (TextView) findViewById(R.id.tvLastOrdTime);
        if(AppUtil.isNotBlank(calData.getLastOrderTime())) {
            tvLastOrdTime.setText(calData.getLastOrderTime());
            ivRemoveLastOrdTime.setChecked(true);
        } else {
            ivRemoveLastOrdTime.setChecked(false);
        }

        ((TextView) findViewById(R.id.tvRestCloseTime)).setText(calData.getRestEndTime());
        ivRemoveRestCloseTime.setChecked(AppUtil.isNotBlank(calData.getRestEndTime()));

        ((CheckBox) findViewById(R.id.cbMonday)).setChecked("Y".equalsIgnoreCase(calData.getMonday()));
        ((CheckBox) findViewById(R.id.cbThuesday)).setChecked("Y".equalsIgnoreCase(calData.getTuesday()));
        ((CheckBox) findViewById(R.id.cbWednesday)).setChecked("Y".equalsIgnoreCase(calData.getWednesday()));
        ((CheckBox) findViewById(R.id.cbThursday)).setChecked("Y".equalsIgnoreCase(calData.getThursday()));
        ((CheckBox) findViewById(R.id.cbFriday)).setChecked("Y".equalsIgnoreCase(calData.getFriday()));
        ((CheckBox) findViewById(R.id.cbSaturday)).setChecked("Y".equalsIgnoreCase(calData.getSaturday()));
        ((CheckBox) findViewById(R.id.cbSunday)).setChecked("Y".equalsIgnoreCase(calData.getSunday()));

        cbDineIn.setChecked("Y".equalsIgnoreCase(calData.getDelOptionDineIn()));
        cbCarryOut.setChecked("Y".equalsIgnoreCase(calData.getDelOptionCarryOut()));
        cbHomeDelivery.setChecked("Y".equalsIgnoreCase(calData.getDelOptionDelivery()));
    }

    private void saveOpenHours() {
        // Reads every widget into "Y"/"N" strings before validating, so the values written below
        // match what was checked.
        String calenderTitle = ((EditText) findViewById(R.id.etCalTitle)).getText().toString().trim();
        String monday = ((CheckBox) findViewById(R.id.cbMonday)).isChecked() ? "Y":"N";
        String thuesday = ((CheckBox) findViewById(R.id.cbThuesday)).isChecked() ? "Y":"N";
        String wednesday = ((CheckBox) findViewById(R.id.cbWednesday)).isChecked() ? "Y":"N";
        String thursday = ((CheckBox) findViewById(R.id.cbThursday)).isChecked() ? "Y":"N";
        String friday = ((CheckBox) findViewById(R.id.cbFriday)).isChecked() ? "Y":"N";
        String saturday = ((CheckBox) findViewById(R.id.cbSaturday)).isChecked() ? "Y":"N";
        String sunday = ((CheckBox) findViewById(R.id.cbSunday)).isChecked() ? "Y":"N";

        String dineIn = cbDineIn.isChecked()?"Y":"N";
        String carryOut = cbCarryOut.isChecked()?"Y":"N";
        String homeDelivery = cbHomeDelivery.isChecked()?"Y":"N";

        // The first failing rule shows an OK dialog and returns without saving, in this order:
        // title, opening time, closing time, at least one delivery option. For example, title
        // "Lunch" with opening time 11:00 and no closing time stops at the closing-time message.
        if(AppUtil.isBlank(calenderTitle)) {
            new POSAlertDialog().showOkDialog(this, "Please enter the title.");
            return;
        } else if(calData == null || AppUtil.isBlank(calData.getRestStartTime())) {
            new POSAlertDialog().showOkDialog(this, "Please select the restaurant opening time.");
            return;
        } else if(AppUtil.isBlank(calData.getRestEndTime())) {
            new POSAlertDialog().showOkDialog(this, "Please select the restaurant closing time.");
            return;
        } else if("N".equalsIgnoreCase(dineIn) && "N".equalsIgnoreCase(carryOut) && "N".equalsIgnoreCase(homeDelivery)) {
            new POSAlertDialog().showOkDialog(this, "Please select minimum one Delivery Option.");
            return;
        } else if("N".equalsIgnoreCase(dineIn) && "N".equalsIgnoreCase(carryOut) && "N".equalsIgnoreCase(homeDelivery)) {
            new POSAlertDialog().showOkDialog(this, "Please select minimum one Delivery Option.");
            return;
        }


        if(calData == null) {
            calData = new RestaurantCalData();
        }

        calData.setCalendarTag(calenderTitle);
        // "OP" is the calendar type written for entries saved from this screen; the four times are
        // already in calData from onTimeSelected.
        calData.setCalendarType("OP");
        calData.setMonday(monday);
        calData.setTuesday(thuesday);
        calData.setWednesday(wednesday);
        calData.setThursday(thursday);
        calData.setFriday(friday);
        calData.setSaturday(saturday);
        calData.setSunday(sunday);

        calData.setDelOptionDineIn(dineIn);
        calData.setDelOptionCarryOut(carryOut);
        calData.setDelOptionDelivery(homeDelivery);

        // Runs the save in the background with a progress indicator; the result is handled in
        // onPostExecute.
        AddOpenHourTask task = new AddOpenHourTask(this, true);
        task.execute();
    }

    /**
     * Background save of calData through CalenderService, reporting the outcome back on the UI
     * thread.
     */
    public class AddOpenHourTask extends RestoCommonTask {
        boolean result, isUpdatingCalender;
        String errorMsg;

        public AddOpenHourTask(Activity actContext, boolean showProgress) {
            super(actContext, showProgress);
            // Read when the task is built, before the save, so an entry with an id above zero
            // counts as an update and any other entry counts as a create.
            isUpdatingCalender = (calData.getCalendarId() > 0);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {
                ArrayList<RestaurantCalData> calList = new ArrayList<RestaurantCalData>();
                // The service takes a list, so the single entry is wrapped in a one-element list.
                calList.add(calData);

                com.elvania.pos.common.service.CalenderService calenderService = new CalenderService(appContext);
                // On ApplicationException, result stays false and the exception message is kept
                // for the error dialog.
                result = calenderService.createOrUpdateCalender_sync(calList, false);
            } catch(ApplicationException ae) {
                errorMsg = ae.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Skips all UI work if the activity is gone or closing, since toasts, dialogs and
            // setResult need a live screen.
            if(actContext == null  || actContext.isFinishing()) {
                return;
            }

            if(result) {
               String msg = (isUpdatingCalender)? "Calender updated successfully." : "Calender created successfully.";
                AndroidToastUtil.showToast(actContext, msg);

                Intent resultIntent = new Intent();
                // The saved entry and the update flag go back to the caller, which can then tell a
                // new entry from an edited one.
                resultIntent.putExtra("calData", calData);
                resultIntent.putExtra("isUpdatingCalender", isUpdatingCalender);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else {
                // Falls back to a generic message when the failure left no exception message.
                String msg = AppUtil.isNotBlank(errorMsg)? errorMsg : "Something went wrong. Please try again.";
                new POSAlertDialog().showOkDialog(actContext, msg);
            }
        }
    }

    @Override
    public void onTimeSelected(Date time, int timeResourceId) {
        if(calData == null){
            calData = new RestaurantCalData();
        }
        SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(getApplicationContext(), "HH:mm");
        String force24Hrs = sdf.format(time);
        TextView timeTextField = (TextView) findViewById(timeResourceId);
        timeTextField.setText(force24Hrs);
        switch (timeResourceId){
            case R.id.tvFirstOrdTime:
                calData.setFirstOrderTime(force24Hrs);
                ivRemoveFirstOrdTime.setChecked(true);
                break;
            case R.id.tvLastOrdTime:
                calData.setLastOrderTime(force24Hrs);
                ivRemoveLastOrdTime.setChecked(true);
                break;
            case R.id.tvRestCloseTime:
                calData.setRestEndTime(force24Hrs);
                ivRemoveRestCloseTime.setChecked(true);
                break;
            case R.id.tvRestOpenTime:
                calData.setRestStartTime(force24Hrs);
                ivRemoveRestOpenTime.setChecked(true);
                break;
        }
    }

    @Override
    public void onDialogButtonClicked(boolean ok) {
        // Several dialogs share this callback, so it acts only on a positive answer while
        // currentDialogAction marks the calendar delete.
        if(!ok || currentDialogAction != AndroidAppConstants.DIALOG_ACTION_DeleteCalender){
            return;
        }
        DeleteCalenderTask deleteCalTask = new DeleteCalenderTask(this);
        deleteCalTask.executeSerially();
    }

    /**
     * Background delete of the entry's calendar id through CalenderService, with a progress
     * indicator always shown.
     */
    protected class DeleteCalenderTask extends RestoCommonTask {

        boolean result;
        String errorMsg;

        public DeleteCalenderTask(Activity actContext) {
            super(actContext, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {
                Set<Integer> cids = new HashSet<Integer>();
                // The service deletes by a set of ids; here it holds only this entry's id.
                cids.add(calData.getCalendarId());

                com.elvania.pos.common.service.CalenderService calenderService = new CalenderService(appContext);
                // As with saving, an ApplicationException leaves result false and keeps its
                // message for the error dialog.
                result = calenderService.deleteCalender_sync(cids,false);
            } catch(ApplicationException ae) {
                errorMsg = ae.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if(actContext == null  || actContext.isFinishing()) {
                return;
            }

            if(result) {
                String msg = "Calendar deleted successfully.";
                AndroidToastUtil.showToast(actContext, msg);

                Intent resultIntent = new Intent();
                resultIntent.putExtra("calData", calData);
                // The "deleted" extra tells the caller to drop this entry rather than treat it as
                // saved.
                resultIntent.putExtra("deleted", true);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else {
                String msg = AppUtil.isNotBlank(errorMsg)? errorMsg : "Calender couldn't deleted. Please try again.";
                new POSAlertDialog().showOkDialog(actContext, msg);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem deleteMenu = menu.findItem(R.id.action_delete);
        // Delete is offered only when an entry was present as the menu was built, which is edit
        // mode when the screen opens.
        deleteMenu.setVisible(calData != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_delete) {
            // Records the pending action first so onDialogButtonClicked can tell this confirmation
            // apart from other dialogs on the screen.
            currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteCalender;
            POSAlertDialog dialog = new POSAlertDialog(this);
            dialog.showDialog(this, null, getString(R.string.lblDelete), getString(R.string.lblCancel));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
