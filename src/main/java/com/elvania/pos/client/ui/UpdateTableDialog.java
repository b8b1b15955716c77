/*
 * Shows an edit dialog prefilled with one table's number and capacity, and saves the changes
 * through AddorUpdateTableTask. On save, the entered values are written into the same
 * RestaurantTableData object that was passed in. That object is wrapped in a one-element list and
 * sent to the task with the update flag set to true. The task reports back through onTableAdded,
 * which either shows the error or hands the result to TableSetup4AreaFragment and closes the
 * dialog. alertDialog is only assigned in showDialog, so showDialog must run before either button
 * or callback can work.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.asynktasks.AddorUpdateTableTask;
import com.elvania.pos.common.vo.RestaurantTableData;

import java.util.ArrayList;

public class UpdateTableDialog implements AddorUpdateTableTask.OnTableAddUpdateTaskCompletedListener {

    Activity activity;
    View rootView;
    AlertDialog alertDialog;
    /**
     * The object passed in is edited in place when Save is tapped, before the task runs, so it
     * holds the new values even if the task later reports an error.
     */
    RestaurantTableData tableData;
    TableSetup4AreaFragment tableSetup4AreaFragment;

    public UpdateTableDialog(TableSetup4AreaFragment tableSetup4AreaFragment, RestaurantTableData tableData) {
        this.tableSetup4AreaFragment = tableSetup4AreaFragment;
        // The activity is taken from the fragment once, here, and is used for the inflater, the
        // dialog builder and the alert dialogs.
        this.activity = tableSetup4AreaFragment.getActivity();
        this.tableData = tableData;
    }

    public void showDialog() {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        rootView = inflater.inflate(R.layout.dialog_update_table, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setView(rootView);
        builder.setCancelable(true);
        alertDialog = builder.create();

        EditText etTableNo = (EditText) rootView.findViewById(R.id.etTableNo);
        etTableNo.setText(tableData.getTableNo());
        // Puts the cursor after the prefilled number, for example at index 3 for "T12".
        etTableNo.setSelection(tableData.getTableNo().length());
        // A capacity of 0 or less leaves the capacity field empty.
        if(tableData.getCapacity() > 0) {
            EditText etTableCapacity = (EditText) rootView.findViewById(R.id.etCapacity);
            // The string concatenation matters, because EditText.setText(int) would treat the
            // number as a string resource id.
            etTableCapacity.setText("" + tableData.getCapacity());
        }

        rootView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidAppUtil.hideKeyboard(activity, alertDialog);
                alertDialog.dismiss();
            }
        });

        rootView.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tableNo = ((EditText)rootView.findViewById(R.id.etTableNo)).getText().toString().trim();
                // Capacity is not validated; whatever AppUtil.parseInt returns for empty or
                // non-numeric text is what gets saved.
                int tableCapacity = AppUtil.parseInt(((EditText)rootView.findViewById(R.id.etCapacity)).getText().toString());

                // Only the table number is required; on a blank number the dialog stays open.
                if(AppUtil.isBlank(tableNo)) {
                    new POSAlertDialog().showOkDialog(activity,"Please enter table number");
                    return;
                }
                tableData.setTableNo(tableNo);
                tableData.setCapacity(tableCapacity);

                ArrayList<RestaurantTableData> tableList = new ArrayList<>();
                tableList.add(tableData);

                AndroidAppUtil.hideKeyboard(activity, alertDialog);
                AddorUpdateTableTask addorUpdateTableTask =
                        new AddorUpdateTableTask(activity, UpdateTableDialog.this, tableList, true);
                addorUpdateTableTask.execute();
            }
        });

        alertDialog.show();
    }

    @Override
    public void onTableAdded(ArrayList<RestaurantTableData> list, String error, boolean isUpdateRequest) {
        // On error the dialog stays open, so the user can correct the values and save again.
        if(AppUtil.isNotBlank(error)) {
            new POSAlertDialog().showOkDialog(activity, error);
            return;
        }
        // The result is forwarded to the fragment before the dialog is dismissed.
        tableSetup4AreaFragment.onTableAdded(list, error, isUpdateRequest);
        alertDialog.dismiss();
    }

}
