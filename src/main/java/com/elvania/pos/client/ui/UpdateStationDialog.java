/*
 * Dialog for editing a station's description and short code. Save trims both values, and an alert
 * stops the save when either is blank. Valid values are written into the given StationData, and
 * AddorUpdateStationTask then runs with this dialog as its listener. An error result shows an
 * alert and leaves the dialog open for another try. Success forwards the result to the fragment
 * and closes the dialog.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.asynktasks.AddorUpdateStationTask;
import com.elvania.pos.common.vo.StationData;

public class UpdateStationDialog implements AddorUpdateStationTask.StationUpdateListener {

    Activity activity;
    View rootView;
    AlertDialog alertDialog;
    StationData stationData;
    StationSetupFragment stationSetupFragment;

    public UpdateStationDialog(StationSetupFragment frag, StationData stationData){
        this.stationSetupFragment = frag;
        // The fragment must be attached when this is built, or getActivity returns null.
        this.activity = frag.getActivity();
        this.stationData = stationData;
    }

    public void showDialog(){

        this.rootView = activity.getLayoutInflater().inflate(R.layout.dialog_update_station, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.activity);
        builder.setView(this.rootView);
        // Cancelable, so Back or an outside tap closes the dialog without saving.
        builder.setCancelable(true);
        this.alertDialog = builder.create();

        EditText etStationName = this.rootView.findViewById(R.id.etUpdateStDesc);
        etStationName.setText(this.stationData.getStationDesc());
        // Puts the cursor at the end. stationDesc must be non-null here, or length() throws.
        etStationName.setSelection(this.stationData.getStationDesc().length());
        EditText etStationCode = this.rootView.findViewById(R.id.etUpdateStShortCode);
        // The short-code field edits stationName.
        etStationCode.setText(this.stationData.getStationName());

       View btnCancel = this.rootView.findViewById(R.id.btnCancel);
       btnCancel.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               AndroidAppUtil.hideKeyboard(activity, alertDialog);
               alertDialog.dismiss();
           }
       });

       View btnSave = this.rootView.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trimmed values are used both for validation and for saving.
                String stDesc = ((EditText)rootView.findViewById(R.id.etUpdateStDesc)).getText().toString().trim();
                String stCode = ((EditText)rootView.findViewById(R.id.etUpdateStShortCode)).getText().toString().trim();
                if(AppUtil.isBlank(stDesc)){
                    POSAlertDialog dialog = new POSAlertDialog();
                    dialog.showOkDialog(activity, "Please enter station name.");
                    return;
                }
                if(AppUtil.isBlank(stCode)){
                    POSAlertDialog dialog = new POSAlertDialog();
                    dialog.showOkDialog(activity, "Please enter short code for station");
                    return;
                }

                AndroidAppUtil.hideKeyboard(activity, alertDialog);
                // The passed StationData is changed in place before the request runs, so the
                // caller's object holds the new values even if the update later fails.
                stationData.setStationDesc(stDesc);
                stationData.setStationName(stCode);
                // The task reports back through onStationUpdated.
                AddorUpdateStationTask task = new AddorUpdateStationTask(activity, UpdateStationDialog.this, stationData, true);
                task.execute();
            }
        });
        this.alertDialog.show();
    }

    @Override
    public void onStationUpdated(StationData stationData, String errorMsg, boolean isOfflineTask) {
        // Any non-blank error message keeps the dialog open so the user can retry.
        if(AppUtil.isNotBlank(errorMsg)){
            POSAlertDialog dialog = new POSAlertDialog();
            dialog.showOkDialog(activity, errorMsg);
        }else{
            // Passes the same arguments on to the fragment, then closes the dialog.
            this.stationSetupFragment.onStationUpdated(stationData, errorMsg, isOfflineTask);
            this.alertDialog.dismiss();
        }
    }

    @Override
    public void onStationDeleted(int stationId, String errorMsg) {

    }
}
