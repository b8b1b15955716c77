/*
 * Lets a user enter or edit one day's sale summary (card and cash totals and tips, comments,
 * online vendor payments, miscellaneous charges and photo attachments) and save it through
 * SaleSummaryService. renderUI wires the buttons and starts GetSaleSummaryTask, which loads the
 * entries for summaryDate, prefills the fields and builds the two amount lists. It then starts
 * DownloadAttachedFileTask, which fetches missing image files before the photo grid adapter is
 * built. Every confirmation dialog reports back through onDialogButtonClicked, which acts on the
 * currentDialogAction value set just before that dialog was shown. Photos taken before the grid
 * adapter exists wait in pendingCapturedFiles until setFileListAdapter merges them in, and each
 * online or miscellaneous amount is saved on its own by AddMiscEntryTask as soon as its dialog
 * reports it.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.FileDownloadService;
import com.elvania.pos.common.service.MiscService;
import com.elvania.pos.common.service.SaleSummaryService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.FileMasterData;
import com.elvania.pos.common.vo.SaleSummaryData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the date picker and amount dialog callbacks, so picking a date reloads the whole
 * screen for that day and an entered or edited amount is sent to the server at once rather than
 * waiting for the main Save button.
 */
public class AddSaleSummaryActivity extends CommonActionBarActivity implements DateTimePickerDialog.OnDateTimeSelectedListener, AddSaleSumMiscAmtsDialogFragment.OnMiscAmountAddedListener {

    /**
     * Prefix for error log tags from this screen; the inner tasks append their own name after it.
     */
    private static final String CLASS_ID = "AddSaleSummaryActivity:";

    /**
     * Name of the image file most recently created for the camera. It is kept in the saved
     * instance state because the activity can be recreated while the camera app is in front, and
     * onActivityResult needs the name to register the photo.
     */
    String         currentFileName;

    /**
     * Day whose summary is loaded and saved. It starts as now and is replaced by the date picker;
     * it is also handed to the amount dialog and set as both start and end date on save.
     */
    Date     summaryDate;

    /**
     * Day-level totals record from the last load, null when the load returned none, and created on
     * the first Save in that case. Its id is read after saving to upload the photos.
     */
    SaleSummaryData   dailSaleSummaryData;

    /**
     * Lists from the last load. The adapters hold these same list objects, so a row added through
     * an adapter also appears in these fields, which hideShowOtherPmtHeaders reads.
     */
    ArrayList<SaleSummaryData> listOnlineVendorPmts, listMiscCharges;
    SaleSumOnlinePmtsAdapter saleSumOnlinePmtsAdapter;
    SaleSumMiscChargesAdapter saleSumMiscChargesAdapter;
    SaleSummaryPhotoAdapter  summaryPhotoAdapter;
    /**
     * Attachment picked for removal in the photo grid; set when its delete icon is tapped and read
     * after the Remove confirmation by onDialogButtonClicked and DeleteFileTask.
     */
    FileMasterData selectedFileMasterData;
    /**
     * True when the inflated layout contains the view18Inch marker view; selects a 5-column photo
     * grid.
     */
    boolean is18InchTab;
    /**
     * Photos captured while summaryPhotoAdapter is still null; setFileListAdapter appends them to
     * the downloaded list and empties this list.
     */
    private ArrayList<FileMasterData> pendingCapturedFiles = new ArrayList<FileMasterData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // summaryDate is set before renderUI because renderUI starts the load for that date and
        // shows it right away. It is not restored from the saved state, so a recreated screen
        // loads today's summary again.
        super.onCreate(savedInstanceState);
        summaryDate = new Date();
        if (savedInstanceState != null) {
            currentFileName = savedInstanceState.getString("currentFileName");
        }
        renderUI();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera file name is saved; totals and lists come back from the fresh load
        // started in renderUI.
        outState.putString("currentFileName", currentFileName);
    }

    /**
     * Inflates the layout, starts the first load and attaches the click handlers. It is called
     * once from onCreate.
     */
    private void renderUI(){
        setContentView(R.layout.activity_add_sale_summary);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        setToolbarTitleWithLogo(getString(R.string.lblAddSaleSummary));
        // findViewById returns null when the current layout variant has no view18Inch, which marks
        // the smaller screens.
        is18InchTab = findViewById((R.id.view18Inch)) != null;
        // The load is asynchronous, so the date label and listeners below are set before any
        // result arrives and all three adapters stay null until the tasks complete.
        new GetSaleSummaryTask(this).executeParallelly(); //Execute in parallel with other task
        showStartEndDate();

        findViewById(R.id.tvStartDate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker opens on the current summaryDate, and this activity, as listener,
                // gets the choice in onDateTimeSelected.
                long showDateTime = summaryDate.getTime();
                DateTimePickerDialog dtPickerDialog = new DateTimePickerDialog(AddSaleSummaryActivity.this,
                                    AddSaleSummaryActivity.this, showDateTime, false);
                dtPickerDialog.showDialog();
             }
        });

        findViewById(R.id.btnAddSaleSummary).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The check below treats any value of zero or less as not entered.
                float ccTotalAmt = AppUtil.parseFloat(((EditText) findViewById(R.id.etTotalCCAmt)).getText().toString().trim());
                float cashTotalAmt = AppUtil.parseFloat(((EditText) findViewById(R.id.etTotalCashAmt)).getText().toString().trim());
                float ccTotalTips = AppUtil.parseFloat(((EditText) findViewById(R.id.etTotalCCTips)).getText().toString().trim());
                float cashTotalTips = AppUtil.parseFloat(((EditText) findViewById(R.id.etTotalCashTips)).getText().toString().trim());
                String comments = ((EditText) findViewById(R.id.etComments)).getText().toString().trim();

                // Saving is refused only when every total and tip is zero or less and both amount
                // lists are empty. For example, cash 0, card 0 and tips 0 with one online payment
                // row still go on to the confirmation dialog.
                if(ccTotalAmt <= 0 && cashTotalAmt <= 0 && ccTotalTips <= 0 && cashTotalTips <= 0
                        && saleSumOnlinePmtsAdapter.getItemCount() == 0 && saleSumMiscChargesAdapter.getItemCount() == 0){
                    new POSAlertDialog().showOkDialog(AddSaleSummaryActivity.this, "Please add sale summary first.");
                    return;
                }else{
                    // The loaded record is reused so the one sent carries its existing id; a new
                    // record is made only when the day had none.
                    dailSaleSummaryData = (dailSaleSummaryData == null) ? new SaleSummaryData(): dailSaleSummaryData;
                    dailSaleSummaryData.setTotalCreditCardAmt(ccTotalAmt);
                    dailSaleSummaryData.setTotalCreditCardTips(ccTotalTips);
                    dailSaleSummaryData.setTotalCashAmt(cashTotalAmt);
                    dailSaleSummaryData.setTotalCashTips(cashTotalTips);
                    dailSaleSummaryData.setComments(comments);
                    // A daily summary covers a single day, so start and end are both summaryDate.
                    dailSaleSummaryData.setStartDate(summaryDate);
                    dailSaleSummaryData.setEndDate(summaryDate);
                    dailSaleSummaryData.setPurpose("DS");
                }
                AndroidAppUtil.hideKeyboard(AddSaleSummaryActivity.this);
                // The save is deferred: onDialogButtonClicked starts AddSaleSummaryTask only when
                // the left (Save) button is pressed while this action is set.
                currentDialogAction = AndroidAppConstants.DIALOG_ACTION_AddSaleSummary;
                POSAlertDialog posAlertDialog = new POSAlertDialog(AddSaleSummaryActivity.this);
                posAlertDialog.showDialog(AddSaleSummaryActivity.this, "",
                        getResources().getString(R.string.lblSave), getResources().getString(R.string.lblCancel));
            }
        });

        findViewById(R.id.rootScrollView).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below lets the scroll view still scroll on the same touch after
                // the keyboard is hidden.
                AndroidAppUtil.hideKeyboard(AddSaleSummaryActivity.this);
                return false;
            }
        });

        //*************************Image attachements related code*************************
        findViewById(R.id.btnCaptureImg4SaleSum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh name is made for each capture from the facility id and a .jpg extension,
                // and stored in the field for onActivityResult.
                currentFileName = AndroidAppUtil.getFileName4SaleSumAttachment(getApplicationContext()
                                                    , RestoAppCache.getAppConfig(getApplicationContext()).getFacilityId(), ".jpg");
                File saveDir = new File(AndroidAppUtil.getClientMiscFileFolderPath(getApplicationContext()));
                File imageFile = null;
                try {
                    if (!saveDir.exists()) {
                        saveDir.mkdirs();
                    }
                    // The empty file exists before the camera starts, and its URI is passed below
                    // as EXTRA_OUTPUT so the camera writes the full-size picture into it.
                    imageFile = new File(saveDir, currentFileName);
                    imageFile.createNewFile();
                } catch (IOException e) {
                    AppLoggingUtility.logError(getApplicationContext(), e, CLASS_ID);
                }

                // Starting the camera can throw, for example when no app handles
                // ACTION_IMAGE_CAPTURE; the error is logged and a toast shown instead.
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, AndroidAppUtil.getUriForFile(getApplicationContext(), imageFile));
                    startActivityForResult(intent, AndroidAppConstants.ACTIVITY_RequestTakePhoto);
                } catch (Throwable t) {
                    AppLoggingUtility.logError(getApplicationContext(), t, "btnCaptureImg4SaleSum: ");
                    AndroidToastUtil.showToast(AddSaleSummaryActivity.this, "Unable to start camera. Please try again");
                }
            }
        });
        //*********************************************************************************

        findViewById(R.id.btnAddOnlineVendorPmt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both amount buttons open the same dialog; the purpose code picks the kind of
                // entry and a null record means a new one.
                showAddMiscAmtDialog("OV", null);
            }
        });

        findViewById(R.id.btnMiscCharges).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddMiscAmtDialog("MC", null);
            }
        });

    }

    /**
     * Opens the amount entry dialog for one purpose code, where a null record means add and a
     * non-null one means edit. Arguments go in a Bundle under purpose, summaryData and
     * summaryDate, the date as epoch milliseconds.
     */
    private void showAddMiscAmtDialog(String purpose, SaleSummaryData selectedSummaryData){
        AddSaleSumMiscAmtsDialogFragment miscAmtEntryDialog = new AddSaleSumMiscAmtsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("purpose", purpose);
        bundle.putParcelable("summaryData", selectedSummaryData);
        bundle.putLong("summaryDate", summaryDate.getTime());
        miscAmtEntryDialog.setArguments(bundle);
        miscAmtEntryDialog.show(getSupportFragmentManager(), "MiscAmtDialog");
    }

    /**
     * Builds the photo grid from the given list plus any photos captured while no adapter existed.
     * Columns are 5 on the large tablet layout, 3 on other tablets and 2 on phones. A null list
     * becomes empty, so null with one pending capture gives a grid of one.
     */
    private void setFileListAdapter(ArrayList<FileMasterData> listFiles){
        int numOfColumns = is18InchTab ? 5 : (AndroidAppUtil.isTablet(AddSaleSummaryActivity.this) ? 3 : 2);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, numOfColumns);
        RecyclerView rvSaleSumPhotos = (RecyclerView) findViewById(R.id.rvSaleSumAttachedImg);
        rvSaleSumPhotos.setVisibility(View.VISIBLE);
        rvSaleSumPhotos.setLayoutManager(layoutManager);
        listFiles = (listFiles == null) ? new ArrayList<FileMasterData>(): listFiles;
        // Pending captures go after the downloaded files and the pending list is cleared, so a
        // later rebuild does not add them twice.
        listFiles.addAll(pendingCapturedFiles);
        pendingCapturedFiles.clear();
        summaryPhotoAdapter = new SaleSummaryPhotoAdapter(listFiles);
        rvSaleSumPhotos.setAdapter(summaryPhotoAdapter);
    }

    /**
     * Rebuilds both amount lists on every load, including after a date change. The new adapters
     * refer to listOnlineVendorPmts and listMiscCharges directly.
     */
    private void setAdapter4OtherAmt(){
        LinearLayoutManager layoutMgOnlinePmts = new LinearLayoutManager(this);
        RecyclerView rvOnlinePmts = (RecyclerView) findViewById(R.id.rvOnlinePmts);
        rvOnlinePmts.setLayoutManager(layoutMgOnlinePmts);

        LinearLayoutManager layoutMgMiscCharges = new LinearLayoutManager(this);
        RecyclerView rvMiscCharges = (RecyclerView) findViewById(R.id.rvMiscCharges);
        rvMiscCharges.setLayoutManager(layoutMgMiscCharges);

        // This runs again on every load, so a divider is added only when none exists yet;
        // otherwise the lines would stack up.
        if (rvMiscCharges.getItemDecorationCount() == 0) {
            rvMiscCharges.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }
        if (rvOnlinePmts.getItemDecorationCount() == 0) {
            rvOnlinePmts.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }

        saleSumOnlinePmtsAdapter = new SaleSumOnlinePmtsAdapter(listOnlineVendorPmts);
        rvOnlinePmts.setAdapter(saleSumOnlinePmtsAdapter);
        saleSumMiscChargesAdapter = new SaleSumMiscChargesAdapter(listMiscCharges);
        rvMiscCharges.setAdapter(saleSumMiscChargesAdapter);
        hideShowOtherPmtHeaders();
    }

    /**
     * Each header is visible only when its list is non-null and has at least one entry. It is
     * called after a load and after an adapter appends a row.
     */
    private void hideShowOtherPmtHeaders() {
        (findViewById(R.id.layoutOnlinePmtHeader)).setVisibility((listOnlineVendorPmts != null && listOnlineVendorPmts.size() > 0) ? View.VISIBLE : View.GONE);
        (findViewById(R.id.layoutExpenseHeader)).setVisibility((listMiscCharges != null && listMiscCharges.size() > 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets only summaryDate to now; it neither reloads the data nor updates the date label.
     */
    public void resetAllSaleSummaryValues() {
        summaryDate = new Date();
    }

    /**
     * Clears the four amount fields and the comment field.
     */
    public void resetAllEditTexts() {
        ((EditText) findViewById(R.id.etTotalCCAmt)).setText("");
        ((EditText) findViewById(R.id.etTotalCashAmt)).setText("");
        ((EditText) findViewById(R.id.etTotalCCTips)).setText("");
        ((EditText) findViewById(R.id.etTotalCashTips)).setText("");
        ((EditText) findViewById(R.id.etComments)).setText("");
    }

    private void prefillSaleSummaryValues(){
        // Fields are cleared first, so moving to a day with no summary does not leave the previous
        // day's numbers on screen.
        resetAllEditTexts();
        if (dailSaleSummaryData != null) {
            ((EditText) findViewById(R.id.etTotalCCAmt)).setText(AppUtil.formatNumber(dailSaleSummaryData.getTotalCreditCardAmt()));
            ((EditText) findViewById(R.id.etTotalCashAmt)).setText(AppUtil.formatNumber(dailSaleSummaryData.getTotalCashAmt()));
            ((EditText) findViewById(R.id.etTotalCCTips)).setText(AppUtil.formatNumber(dailSaleSummaryData.getTotalCreditCardTips()));
            ((EditText) findViewById(R.id.etTotalCashTips)).setText(AppUtil.formatNumber(dailSaleSummaryData.getTotalCashTips()));
            ((EditText) findViewById(R.id.etComments)).setText(dailSaleSummaryData.getComments());
        }
    }

    /**
     * Only one date is shown because start and end are set equal on save.
     */
    public void showStartEndDate(){
        ((TextView) findViewById(R.id.tvStartDate)).setText(DateUtil.getDateStr(getApplicationContext(), summaryDate));
    }

    // ==================================== Option menu related code ==================================
    @Override
    public boolean onCreateOptionsMenu(Menu mnu) {
        // No menu items are inflated; returning true still lets the (empty) options menu be
        // displayed.
        return true;
    }

    /**
     * Loads all entries for summaryDate off the UI thread and applies them on completion. A null
     * response shows an error dialog whose OK button finishes the screen.
     */
    public class GetSaleSummaryTask extends RestoCommonTask {

        /**
         * Stays null when the service throws; onPostExecute uses null to choose the error path.
         */
        SaleSummaryService.SaleSummaryResponse summaryResponse;
        String errorMsg;

        public GetSaleSummaryTask(Activity activityContext) {
            super(activityContext, true);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                SaleSummaryService summaryService = new SaleSummaryService(appContext);
                summaryResponse = summaryService.getSaleSummaryEntries(summaryDate);
            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, CLASS_ID+"GetSaleSummaryTask : ");
                errorMsg = t.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                // The activity may have finished while the request ran, and its views must not be
                // touched then, so the result is dropped.
                if (actContext == null || actContext.isFinishing()) return;

                if (summaryResponse != null) {
                    dailSaleSummaryData = summaryResponse.dailSaleSummaryData;
                    listOnlineVendorPmts = summaryResponse.listOnlineVendorPmts;
                    listMiscCharges = summaryResponse.listMiscCharges;
                    prefillSaleSummaryValues();
                    setAdapter4OtherAmt();
                    // Attachments are fetched only after the fields and lists are filled. The
                    // false flag makes that task show the inline attachments spinner and hide the
                    // grid while it runs.
                    new DownloadAttachedFileTask(actContext, false, summaryResponse.listFiles).execute();
                } else {
                    // With this action set, pressing OK on the error dialog calls finish().
                    currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseActivity;
                    POSAlertDialog alertDialog = new POSAlertDialog(AddSaleSummaryActivity.this);
                    alertDialog.showDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.",
                            getResources().getString(R.string.lblOk), null);
                }

            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, CLASS_ID+"GetSaleSummaryTask : ");
            }
        }
    }

    /**
     * Saves the day-level record and, on success, uploads the photo list against its id. Success
     * shows a dialog that closes the screen; failure shows an OK-only dialog and keeps the screen
     * open for another try.
     */
    public class AddSaleSummaryTask extends RestoCommonTask {

        boolean result;
        String  errorMsg;

        public AddSaleSummaryTask(Activity activityContext) {
            super(activityContext, true);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                ArrayList<SaleSummaryData> listSaleSum = new ArrayList();
                listSaleSum.add(dailSaleSummaryData);
                SaleSummaryService saleSummaryService = new SaleSummaryService(appContext);
                // The day record is saved with true here, while AddMiscEntryTask passes false for
                // single amount entries.
                result = saleSummaryService.addSaleSummaryEntry_sync(listSaleSum, true);
                // The id is read after the save call, which was handed this same object inside
                // listSaleSum. The photos are uploaded against it. The upload runs only when the
                // save succeeded.
                if (result) {
                    int summaryId = dailSaleSummaryData.getSaleSummaryId();
                    saleSummaryService.uploadAttachedImageFiles(summaryPhotoAdapter.getList(), summaryId);
                }

            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, CLASS_ID+"AddSaleSummaryTask : ");
                errorMsg = t.getMessage();
                // Any throw, including one during the photo upload after a successful save,
                // reports the whole save as failed; the catch resets result to false.
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                if (actContext == null || actContext.isFinishing()) return;

                if (this.result) {
                    currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseActivity;
                    POSAlertDialog alertDialog = new POSAlertDialog(AddSaleSummaryActivity.this);
                    alertDialog.showDialog(actContext, "Sale Summary saved successfully",
                            getResources().getString(R.string.lblOk), null);

                } else {
                    POSAlertDialog alertDialog = new POSAlertDialog();
                    alertDialog.showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.");
                }

            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, CLASS_ID+"AddSaleSummaryTask : ");
            }
        }
    }

    /**
     * Saves one online payment or miscellaneous charge and, on success, shows it in the matching
     * list. A record whose id is above 0 updates a row already shown; any other record is
     * appended.
     */
    public class AddMiscEntryTask extends RestoCommonTask {

        boolean result, isUpdatingRecord = false;
        String  errorMsg;
        SaleSummaryData saleSummaryData;

        public AddMiscEntryTask(Activity activityContext, SaleSummaryData saleSummaryData) {
            super(activityContext, true);
            this.saleSummaryData = saleSummaryData;
            // Decided in the constructor, before the save runs, so any id the save may assign does
            // not turn an addition into an update.
            isUpdatingRecord = saleSummaryData.getSaleSummaryId() > 0;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                ArrayList<SaleSummaryData> listSaleSumMisc = new ArrayList();
                listSaleSumMisc.add(saleSummaryData);
                SaleSummaryService saleSummaryService = new SaleSummaryService(appContext);
                result = saleSummaryService.addSaleSummaryEntry_sync(listSaleSumMisc, false);

            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, CLASS_ID+"AddMiscEntryTask : ");
                errorMsg = t.getMessage();
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                if (actContext == null || actContext.isFinishing()) return;

                if (this.result) {
                    if(isUpdatingRecord){
                        //Update entry in recyclerview
                        if("MC".equalsIgnoreCase(saleSummaryData.getPurpose())){
                            saleSumMiscChargesAdapter.updateSummary(saleSummaryData);
                        }else{
                            saleSumOnlinePmtsAdapter.updateSummary(saleSummaryData);
                        }
                    }else {
                        if("MC".equalsIgnoreCase(saleSummaryData.getPurpose())) {
                            saleSumMiscChargesAdapter.addSummary(saleSummaryData);

                        }else{
                            saleSumOnlinePmtsAdapter.addSummary(saleSummaryData);
                        }
                    }
                    AndroidToastUtil.showToast(actContext, "Miscellaneous entry added successfully.");

                } else {
                    POSAlertDialog alertDialog = new POSAlertDialog();
                    alertDialog.showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.");
                }

            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, CLASS_ID+"AddMiscEntryTask : ");
            }
        }
    }

    /**
     * Deletes an attachment on the server, then its local copy, then its grid row. It acts on
     * selectedFileMasterData, set when the delete icon was tapped.
     */
    public class DeleteFileTask extends RestoCommonTask {

        boolean result;
        String  errorMsg;

        public DeleteFileTask(Activity activityContext, FileMasterData fileMasterData) {
            super(activityContext, true);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                SaleSummaryService saleSummaryService = new SaleSummaryService(appContext);
                result = saleSummaryService.deleteAttachedFile_sync(selectedFileMasterData);
                if (result) {
                    // Get the file path to delete.
                    File file = new File(AndroidAppUtil.getSummaryFilePath(appContext, selectedFileMasterData.getFileName()));
                    // The local copy is removed only after the server reported success, so a
                    // failed request leaves the photo on disk and in the grid.
                    file.delete();
                }

            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, CLASS_ID+"GetSaleSummaryTask : ");
                errorMsg = t.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                if (actContext == null || actContext.isFinishing()) return;

                if (this.result) {
                    // The row is removed only on success; an error message, if any, is shown in
                    // addition.
                    summaryPhotoAdapter.removeFile(selectedFileMasterData);
                }
                if (AppUtil.isNotBlank(errorMsg)) {
                    POSAlertDialog alertDialog = new POSAlertDialog();
                    alertDialog.showOkDialog(actContext, errorMsg);
                }

            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, CLASS_ID+"GetSaleSummaryTask : ");
            }
        }
    }

    @Override
    public void onDialogButtonClicked(boolean leftButtonClicked) {
        // The left button is the positive choice of whichever dialog is showing: Save, OK or
        // Remove.
        if (leftButtonClicked){
            switch (currentDialogAction){
                case AndroidAppConstants.DIALOG_ACTION_AddSaleSummary :
                    new AddSaleSummaryTask(this).execute();
                    break;

                case AndroidAppConstants.DIALOG_ACTION_CloseActivity:
                    finish();
                    break;

                case AndroidAppConstants.DIALOG_ACTION_RemoveFile:
                    // A file id of 0 marks a photo that exists only on this device, as with
                    // captures added in onActivityResult, which set no id. Those are removed
                    // locally; any other file is deleted on the server first by DeleteFileTask.
                    if(selectedFileMasterData.getFileId() == 0) {
                        File file = new File(AndroidAppUtil.getSummaryFilePath(getApplicationContext(), selectedFileMasterData.getFileName()));
                        file.delete();
                        summaryPhotoAdapter.removeFile(selectedFileMasterData);

                    }else{
                        //Delete the file from server.
                        new DeleteFileTask(this, selectedFileMasterData).execute();
                    }
                    break;
            }
        }
        // Reset after every button, Cancel included, so a later dialog cannot run a leftover
        // action.
        currentDialogAction = 0;
    }

    @Override
    public void onDateTimeSelected(Date dateTime, int dialogIdentifier) {
        // Changing the date reloads all values, lists and attachments for the new day before the
        // label is refreshed.
        summaryDate = dateTime;
        new GetSaleSummaryTask(this).execute();
        showStartEndDate();
    }

    @Override
    public void onMiscAmountAdded(SaleSummaryData saleSummaryData) {
        // Adds and edits both go through AddMiscEntryTask, which tells them apart by the record's
        // id.
        new AddMiscEntryTask(this, saleSummaryData).execute();
    }

    @Override
    public void onMiscAmountUpdated(SaleSummaryData saleSummaryData) {
        new AddMiscEntryTask(this, saleSummaryData).execute();
    }

    @Override
    public SaleSummaryData getSaleSummary4SelectedOnline(String vendor) {
        ArrayList<SaleSummaryData> list = saleSumOnlinePmtsAdapter.getList();
        for(SaleSummaryData s: list){
            if(s.getOnlineVendor().equalsIgnoreCase(vendor)){
                return s;
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case AndroidAppConstants.ACTIVITY_RequestTakePhoto:
                if (resultCode == Activity.RESULT_OK) {
                    FileMasterData newFileMasterData = new FileMasterData();
                    newFileMasterData.setFileName(currentFileName);
                    if (summaryPhotoAdapter == null) {
                        pendingCapturedFiles.add(newFileMasterData);
                    } else {
                        summaryPhotoAdapter.addNewFile(newFileMasterData);
                    }
                }
                break;
        }
    }

    /**
     * Downloads each attachment that has no local copy. It then builds the photo grid from the
     * full list whether or not every download succeeded, and rows without a local file show a
     * retry control.
     */
    public class DownloadAttachedFileTask extends RestoCommonTask {

        String errorMsg;
        ArrayList<FileMasterData> listFiles;

        /**
         * showProgressBar goes to the base task; when it is false this task shows its own spinner
         * over the photo area instead.
         */
        public DownloadAttachedFileTask(Activity activityContext, boolean showProgressBar, ArrayList<FileMasterData> listFiles) {
            super(activityContext, showProgressBar);
            this.listFiles = listFiles;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Show the progress bar
            if(!showProgressBar) {
                (findViewById(R.id.progressbar4Attachments)).setVisibility(View.VISIBLE);
                (findViewById(R.id.rvSaleSumAttachedImg)).setVisibility(View.GONE);
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                File saveDir = new File(AndroidAppUtil.getClientMiscFileFolderPath(appContext));
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }

                try {
                    // Files already on disk are skipped, so a retry fetches only the ones still
                    // missing.
                    for (FileMasterData fileMasterData : listFiles) {
                        File destinationFile = new File(AndroidAppUtil.getSummaryFilePath(appContext, fileMasterData.getFileName()));
                        if (!destinationFile.exists()) {
                            MiscService miscService = new MiscService(appContext);
                            String baseUrl = miscService.getBaseUrl();
                            // The download URL is the service base URL plus FileRendererServlet,
                            // with the file name as the fileName query parameter, appended as
                            // given.
                            String fileURL =  baseUrl + "FileRendererServlet?fileName=" + fileMasterData.getFileName();
                            FileDownloadService downloadService = new FileDownloadService(appContext);
                            downloadService.downloadFile(destinationFile, fileURL);
                        }
                    }
                } catch (Throwable t) {
                    // On any download failure every listed file is deleted, including ones
                    // finished before the failure, so no partial file is left to decode. Those
                    // rows then show the retry control.
                    errorMsg = "Attachment files download failed. Please try again.";
                    for (FileMasterData fileMasterData : listFiles) {
                        // Get the file path to delete (in case of partially downloaded file)
                        File file = new File(AndroidAppUtil.getSummaryFilePath(appContext, fileMasterData.getFileName()));
                        file.delete();
                    }
                }

            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, CLASS_ID+"DownloadAttachedFileTask : ");
                // Reached when setting up the folder fails; the exception message becomes the
                // dialog text.
                errorMsg = t.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                if (actContext == null || actContext.isFinishing()){
                    return;
                }
                //Set the recyclerview with the downloaded files whether partial or complete.
                (findViewById(R.id.progressbar4Attachments)).setVisibility(View.GONE);
                // The grid is rebuilt here in every case, which also merges in photos captured
                // while the download ran.
                setFileListAdapter(listFiles);
                if (AppUtil.isNotBlank(errorMsg)) {
                    POSAlertDialog alertDialog = new POSAlertDialog();
                    alertDialog.showOkDialog(actContext, errorMsg);
                }

            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, CLASS_ID+"GetSaleSummaryTask : ");
            }
        }
    }

    /**
     * Grid of attachment thumbnails backed by the list passed in, not a copy; AddSaleSummaryTask
     * uploads whatever this list holds when Save runs.
     */
    public class SaleSummaryPhotoAdapter extends RecyclerView.Adapter<SaleSummaryPhotoAdapter.SaleSumPhotosViewHolder> {

        private ArrayList<FileMasterData> listFiles;

        public SaleSummaryPhotoAdapter(ArrayList<FileMasterData> listFiles) {
            this.listFiles = listFiles;
        }

        public void addNewFile(FileMasterData newEntry) {
            listFiles.add(newEntry);
            // The new item is last, so its position is the new count minus one.
            notifyItemInserted(getItemCount() - 1);
        }

        public void removeFile(FileMasterData fileMasterData) {
            // The position is taken before removal so the right row is animated out; indexOf
            // matches using equals.
            int pos = listFiles.indexOf(fileMasterData);
            listFiles.remove(fileMasterData);
            notifyItemRemoved(pos);
        }

        public ArrayList<FileMasterData> getList(){
            return this.listFiles;
        }

        @Override
        public SaleSumPhotosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_sale_summ_photo, parent, false);
            return new SaleSumPhotosViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SaleSumPhotosViewHolder holder, int position) {
            // A row whose file is on disk shows a thumbnail and a delete icon; a missing file
            // shows the retry control instead and is flagged as a failed download.
            final FileMasterData fileMasterData = listFiles.get(holder.getAdapterPosition());
            File file = new File(AndroidAppUtil.getSummaryFilePath(getApplicationContext(), fileMasterData.getFileName()));
            if (file.exists()) {
                holder.layoutRetryDownload.setVisibility(View.GONE);
                holder.btnDelFile.setVisibility(View.VISIBLE);
                holder.ivSaleSummaryPhoto.setVisibility(View.VISIBLE);
                holder.rowView.setBackgroundColor(Color.TRANSPARENT); //Reset to blank
                fileMasterData.setDownloadFailed(false);
                // Thumbnail size comes from dimension resources; extractThumbnail scales the
                // decoded image and crops it about its center to that size.
                int width = getResources().getDimensionPixelSize(R.dimen.saleSumImgThumbWidth);
                int height = getResources().getDimensionPixelSize(R.dimen.saleSumImgThumbHeight);

                Bitmap bitmap = BitmapFactory.decodeFile(AndroidAppUtil.getSummaryFilePath(getApplicationContext(), fileMasterData.getFileName()));
                Bitmap thumbImage = ThumbnailUtils.extractThumbnail(bitmap, width, height);
                holder.ivSaleSummaryPhoto.setImageBitmap(thumbImage);

            } else {
                holder.layoutRetryDownload.setVisibility(View.VISIBLE);
                fileMasterData.setDownloadFailed(true);
                holder.btnDelFile.setVisibility(View.GONE);
                holder.ivSaleSummaryPhoto.setVisibility(View.GONE);
                holder.rowView.setBackgroundColor(Color.WHITE);
            }
        }

        @Override
        public int getItemCount() {
            return listFiles.size();
        }

        public class SaleSumPhotosViewHolder extends RecyclerView.ViewHolder {

            View rowView, layoutRetryDownload;
            ImageView btnDelFile;
            ImageView ivSaleSummaryPhoto;

            public SaleSumPhotosViewHolder(View rowView) {
                super(rowView);
                ivSaleSummaryPhoto = (ImageView) rowView.findViewById(R.id.ivSaleSummaryPhoto);
                btnDelFile = (ImageView) rowView.findViewById(R.id.btnDelFile);
                layoutRetryDownload =  rowView.findViewById(R.id.layoutRetryDownload);
                this.rowView = rowView;

                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row opens the full image by its file name.
                        FileMasterData fileMasterData = listFiles.get(getAdapterPosition());
                        ImageViewerPoupWindow popUpWindow = new ImageViewerPoupWindow(AddSaleSummaryActivity.this);
                        popUpWindow.showDialog(fileMasterData.getFileName());
                    }
                });

                btnDelFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The choice is stored on the activity because the Remove confirmation is
                        // handled later by onDialogButtonClicked.
                        selectedFileMasterData = listFiles.get(getAdapterPosition());
                        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_RemoveFile;
                        POSAlertDialog posAlertDialog = new POSAlertDialog(AddSaleSummaryActivity.this);
                        posAlertDialog.showDialog(AddSaleSummaryActivity.this, null,
                                getResources().getString(R.string.lblRemove), getResources().getString(R.string.lblCancel));
                    }
                });

                layoutRetryDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Trigger the task to download all the file again.
                        new DownloadAttachedFileTask(AddSaleSummaryActivity.this, true, listFiles).execute();
                    }
                });
            }
        }

    }

   /**
    * Shows online vendor payments, labelling each row by looking its vendor code up in a fixed map
    * of codes to string resources. A code not in the map gets an empty label.
    */
   public class SaleSumOnlinePmtsAdapter extends RecyclerView.Adapter<SaleSumOnlinePmtsAdapter.OnlinePmtViewHolder> {

        private ArrayList<SaleSummaryData> list;
        Map<String, Integer> mapOnlineVendorNames;

        public SaleSumOnlinePmtsAdapter(ArrayList<SaleSummaryData> listSaleSumOther) {
            this.list = listSaleSumOther;
            mapOnlineVendorNames = new HashMap<String, Integer>();
            mapOnlineVendorNames.put("I", R.string.lbliMenu4u);
            mapOnlineVendorNames.put("DD", R.string.lblDoordash);
            mapOnlineVendorNames.put("E", R.string.lblEat24);
            mapOnlineVendorNames.put("G", R.string.lblGrubhub);
            mapOnlineVendorNames.put("S", R.string.lblSeamless);
            mapOnlineVendorNames.put("X", R.string.lblTBD1);
            mapOnlineVendorNames.put("Y", R.string.lblTBD2);
        }

        public void addSummary(SaleSummaryData saleSummaryData) {
            list.add(saleSummaryData);
            notifyItemInserted(getItemCount() - 1);
            // The headers are refreshed because the list is the activity's field, so the first row
            // added makes the section header appear.
            hideShowOtherPmtHeaders();
        }

       /**
        * Replaces the row equal to the given record. The record must already be in the list, since
        * indexOf returns -1 otherwise and set(-1) throws.
        */
       public void updateSummary(SaleSummaryData saleSummaryData) {
           int pos = list.indexOf(saleSummaryData);
           list.set(pos, saleSummaryData);
           notifyItemChanged(pos);
       }


        public ArrayList<SaleSummaryData> getList(){
            return this.list;
        }

        @Override
        public OnlinePmtViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_salesum_onlinepmt, parent, false);
            return new OnlinePmtViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final OnlinePmtViewHolder holder, int position) {
            SaleSummaryData saleSummaryData = list.get(holder.getAdapterPosition());
            // The amount is formatted with the currency type from the cached app config.
            holder.tvLblAmt.setText(AppUtil.formatWithCurrency(saleSummaryData.getMiscAmt(),
                    RestoAppCache.getAppConfig(getApplicationContext()).getCurrencyType()));
            Integer resId = mapOnlineVendorNames.get(saleSummaryData.getOnlineVendor());
            holder.tvLblComment.setText((resId != null) ? getResources().getString(resId): "");
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class OnlinePmtViewHolder extends RecyclerView.ViewHolder {

            View rowView;
            TextView tvLblAmt, tvLblComment;

            public OnlinePmtViewHolder(View rowView) {
                super(rowView);
                tvLblComment = (TextView) rowView.findViewById(R.id.tvLblComment);
                tvLblAmt = (TextView) rowView.findViewById(R.id.tvLblAmt);
                this.rowView = rowView;

                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row reopens the entry dialog with that record, so the dialog
                        // edits it instead of adding a new one.
                        showAddMiscAmtDialog("OV", list.get(getAdapterPosition()));
                    }
                });
            }
        }
    }

    /**
     * Works like the online payments adapter and uses the same row layout, but each row's label is
     * the record's comment text instead of a vendor name.
     */
    public class SaleSumMiscChargesAdapter extends RecyclerView.Adapter<SaleSumMiscChargesAdapter.MiscChargesViewHolder> {

        private ArrayList<SaleSummaryData> list;

        public SaleSumMiscChargesAdapter(ArrayList<SaleSummaryData> listOnlineVendorPmts) {
            this.list = listOnlineVendorPmts;
        }

        public void addSummary(SaleSummaryData saleSummaryData) {
            list.add(saleSummaryData);
            notifyItemInserted(getItemCount() - 1);
            hideShowOtherPmtHeaders();
        }

        /**
         * Same rule as the online list: the record must already be present, since a missing one
         * gives index -1 and set throws.
         */
        public void updateSummary(SaleSummaryData saleSummaryData) {
            int pos = list.indexOf(saleSummaryData);
            list.set(pos, saleSummaryData);
            notifyItemChanged(pos);
        }

        public ArrayList<SaleSummaryData> getList(){
            return this.list;
        }

        @Override
        public MiscChargesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_salesum_onlinepmt, parent, false);
            return new MiscChargesViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MiscChargesViewHolder holder, int position) {
            SaleSummaryData saleSummaryData = list.get(holder.getAdapterPosition());
            holder.tvLblAmt.setText(AppUtil.formatWithCurrency(saleSummaryData.getMiscAmt(),
                    RestoAppCache.getAppConfig(getApplicationContext()).getCurrencyType()));
            holder.tvLblComment.setText(saleSummaryData.getComments());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class MiscChargesViewHolder extends RecyclerView.ViewHolder {

            View rowView;
            TextView tvLblAmt, tvLblComment;

            public MiscChargesViewHolder(View rowView) {
                super(rowView);
                tvLblComment = (TextView) rowView.findViewById(R.id.tvLblComment);
                tvLblAmt = (TextView) rowView.findViewById(R.id.tvLblAmt);
                this.rowView = rowView;

                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row opens the MC entry dialog with this record for editing.
                        showAddMiscAmtDialog("MC", list.get(getAdapterPosition()));
                    }
                });
            }
        }
    }
}
