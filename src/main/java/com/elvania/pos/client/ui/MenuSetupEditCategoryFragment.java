/*
 * Add-or-edit form for a menu category, shown in the setup wizard's right drawer. onCreate reads
 * the category from the arguments, where null means add mode, and reads the type and the map of
 * category-group names to ids. onActivityCreated fills the fields and wires the buttons and the
 * group spinner. saveCategory checks the input, writes it into categoryData, and for a new
 * category first creates it with the next sequence numbers; it then runs SaveCategoryTask in the
 * background. On success a dialog appears, and its OK leads to onDialogButtonClicked, which sends
 * the "catUpdates" and "menuUpdates" local broadcasts and closes the drawer.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.CategoryGroupService;
import com.elvania.pos.common.service.MenuCategoryService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.MenuCategoryData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MenuSetupEditCategoryFragment extends CommonFragment{

    MenuCategoryData categoryData;
    /**
     * Group chosen in the spinner, where 0 means none. It starts as the category's own group and
     * is copied into categoryData on save.
     */
    int currentSelectCatGroupId = 0;
    /**
     * Group id as it was when the form opened; it is compared with the saved value to report
     * whether the group changed.
     */
    int lastSelectedCatGroupId = 0;
    String categoryType = "N";

    /**
     * Fixed in onCreate because saveCategory turns a null categoryData into a new object, so after
     * saving, categoryData can no longer tell add from edit.
     */
    boolean addingNewCategory;

    /**
     * Maps group name to group id. The names are the spinner entries, so selection and lookup both
     * go by name.
     */
    HashMap<String, Integer> mapCatGroups;

    public static MenuSetupEditCategoryFragment getInstance(MenuCategoryData  data, String categoryType){
        MenuSetupEditCategoryFragment fragment = new MenuSetupEditCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("categoryData", data);
        bundle.putString("categoryType", categoryType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryData = getArguments().getParcelable("categoryData");
        categoryType = getArguments().getString("categoryType", "N");
        // A new category starts with group 0, so no spinner preselection happens.
        currentSelectCatGroupId = categoryData !=null? categoryData.getCategoryGroupId():0;
        lastSelectedCatGroupId = currentSelectCatGroupId;
        CategoryGroupService categoryGroupService = new CategoryGroupService(getActivity());
        mapCatGroups = categoryGroupService.getCatGroupMap();
        addingNewCategory = (categoryData ==null)?true:false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menusetup_editcategory, container, false);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndroidAppUtil.hideKeyboard(getActivity());
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prefillAllData();

        View.OnClickListener closeListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideKeyboard(getActivity());
                ((SetupWizardActivity)getActivity()).closeRightDrawer(MenuSetupEditCategoryFragment.this);
            }
        };

        // The header text and close button exist only on 18-inch tablets, while Cancel closes the
        // drawer in every layout.
        if(AndroidAppUtil.is18InchTablet(getActivity())) {
            ((TextView)rootView.findViewById(R.id.tvHeaderEditCategory)).setText(
                    getString((categoryData == null) ? R.string.lblAddNewCategory : R.string.lblEditCategory));
            rootView.findViewById(R.id.btnCloseForm).setOnClickListener(closeListener);
        }

        rootView.findViewById(R.id.btnCancel).setOnClickListener(closeListener);
        initCatGroupSpinner();

        rootView.findViewById(R.id.btnSaveCategoryDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCategory();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CommonActivity4SetupWizard)getActivity()).setToolbarTitle4TabPhoneFromFragment(
                getString((categoryData == null)?R.string.lblAddNewCategory:R.string.lblEditCategory));
    }

    /**
     * Position 0 holds a prompt string and the group names follow in HashMap key order, which has
     * no defined sort. Preselection does a reverse lookup by scanning for the name whose id equals
     * currentSelectCatGroupId. If no id matches, the spinner stays on the prompt but the id is
     * kept.
     */
    private void initCatGroupSpinner() {
        Spinner spinner = (Spinner) rootView.findViewById(R.id.spinnerCatGroups);
        ArrayList<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("Select Category Group");
        spinnerArray.addAll(mapCatGroups.keySet());
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.spinner_row, spinnerArray);
        spinner.setAdapter(spinnerArrayAdapter);
        if(currentSelectCatGroupId >0) {
            for(Iterator catGrpItr = mapCatGroups.keySet().iterator();catGrpItr.hasNext();) {
                String catGroupName = (String)catGrpItr.next();
                int catGroupId = mapCatGroups.get(catGroupName);
                if(catGroupId == currentSelectCatGroupId){
                    spinner.setSelection(spinnerArrayAdapter.getPosition(catGroupName));
                    break;
                }
            }
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The prompt entry is not a map key, so choosing it leaves currentSelectCatGroupId
                // unchanged rather than resetting it to 0.
                if(!mapCatGroups.containsKey(parent.getSelectedItem())) return;
                currentSelectCatGroupId = mapCatGroups.get(parent.getSelectedItem());
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    private void prefillAllData() {
        // In add mode only the first price label is filled in ("Price"), so the at-least-one-label
        // check passes unless the user clears it.
        if(categoryData == null) {
            //Pre-fill price label
            ((EditText)rootView.findViewById(R.id.etPriceLabel1)).setText("Price");
            return;
        }

        ((EditText)rootView.findViewById(R.id.etCategoryName)).setText(categoryData.getShortDesc());
        ((EditText)rootView.findViewById(R.id.etCategoryDesc)).setText(categoryData.getLongDesc());

        // Blank stored labels leave the field empty, showing its hint instead of blank text.
        if(!AppUtil.isBlankCheckNullStr(categoryData.getPriceLbl1Name())) {
            ((EditText) rootView.findViewById(R.id.etPriceLabel1)).setText(categoryData.getPriceLbl1Name());
        }
        if(!AppUtil.isBlankCheckNullStr(categoryData.getPriceLbl2Name())) {
            ((EditText) rootView.findViewById(R.id.etPriceLabel2)).setText(categoryData.getPriceLbl2Name());
        }
        if(!AppUtil.isBlankCheckNullStr(categoryData.getPriceLbl3Name())) {
            ((EditText) rootView.findViewById(R.id.etPriceLabel3)).setText(categoryData.getPriceLbl3Name());
        }
        if(!AppUtil.isBlankCheckNullStr(categoryData.getShortCode())) {
            ((EditText) rootView.findViewById(R.id.etCatShortCode)).setText(categoryData.getShortCode());
        }
        ((SwitchButton)rootView.findViewById(R.id.sbCategoryStatus)).setChecked(
                ("Y".equalsIgnoreCase(categoryData.getShowInMenuList()))?true:false);

        ((SwitchButton)rootView.findViewById(R.id.sbCatOnly4Pos)).setChecked(
                ("Y".equalsIgnoreCase(categoryData.getServeOnlyInDineIn()))?true:false);
    }

    private void saveCategory() {
        String catName = ((EditText) rootView.findViewById(R.id.etCategoryName)).getText().toString().trim();
        String catDesc = ((EditText) rootView.findViewById(R.id.etCategoryDesc)).getText().toString().trim();
        String catPriceLabel1 = ((EditText) rootView.findViewById(R.id.etPriceLabel1)).getText().toString().trim();
        String catPriceLabel2 = ((EditText) rootView.findViewById(R.id.etPriceLabel2)).getText().toString().trim();
        String catPriceLabel3 = ((EditText) rootView.findViewById(R.id.etPriceLabel3)).getText().toString().trim();
        String shortCode = ((EditText) rootView.findViewById(R.id.etCatShortCode)).getText().toString().trim();
        String catStatus = (((SwitchButton)rootView.findViewById(R.id.sbCategoryStatus)).isChecked())?"Y":"N";
        String catOnly4Pos = (((SwitchButton)rootView.findViewById(R.id.sbCatOnly4Pos)).isChecked())?"Y":"N";

        // A missing name or a missing price label stops the save before categoryData is touched.
        if(AppUtil.isBlankCheckNullStr(catName)) {
            new POSAlertDialog().showOkDialog(getActivity(), "Please enter the category name.");
            return;
        }
        // The check passes if any one of the three trimmed labels is non-blank.
        if(AppUtil.isBlankCheckNullStr(catPriceLabel1) &&
                AppUtil.isBlankCheckNullStr(catPriceLabel2) &&
                AppUtil.isBlankCheckNullStr(catPriceLabel3)) {
            new POSAlertDialog().showOkDialog(getActivity(), "Please enter atleast one price label.");
            return;
        }

        // A new category is placed after the current maximums for its type. For example,
        // getMaxSequences returning {7, 3} gives sequence 8 and print sequence 4.
        if(categoryData == null) {
            categoryData = new MenuCategoryData();
            categoryData.setCategoryUsageType("NL");
            categoryData.setCategoryType(categoryType);
            categoryData.setRestaurantId(RestoAppCache.getAppConfig(getActivity()).getRestaurantId());

            MenuCategoryService categoryService = new MenuCategoryService(getActivity());
            int[] maxIds = categoryService.getMaxSequences(categoryType);
            categoryData.setSequence(maxIds[0]+1);
            categoryData.setPrintSequenceId(maxIds[1]+1);
        }
        // These setters change categoryData in place; in edit mode that is the object from the
        // arguments, so the edited values stay in it even if the save fails.
        categoryData.setShortDesc(catName);
        categoryData.setLongDesc(catDesc);
        categoryData.setPriceLbl1Name(catPriceLabel1);
        categoryData.setPriceLbl2Name(catPriceLabel2);
        categoryData.setPriceLbl3Name(catPriceLabel3);
        // Holds 0 when no group was ever chosen for a new category.
        categoryData.setCategoryGroupId(currentSelectCatGroupId);
        categoryData.setShowInMenuList(catStatus);
        categoryData.setServeOnlyInDineIn(catOnly4Pos);
        categoryData.setShortCode(shortCode);

        AndroidAppUtil.hideKeyboard(getActivity());

        SaveCategoryTask task = new SaveCategoryTask(getActivity());
        // The form values were already copied on the UI thread, so the background task reads only
        // categoryData.
        task.execute();
    }

    @Override
    public void onDialogButtonClicked(boolean okClicked) {
        // Acts only on OK for a dialog tagged DIALOG_ACTION_CloseActivity, which onPostExecute
        // sets just before showing the success dialog.
        if(okClicked && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_CloseActivity) {
            Intent intent = new Intent("catUpdates");
            intent.putExtra("catData", categoryData);
            intent.putExtra("addingNewCategory", addingNewCategory);
            // For example, a category moved from group 2 to group 5 gives true, while a new
            // category left at 0 gives false.
            boolean catGroupUpdated = (lastSelectedCatGroupId != categoryData.getCategoryGroupId())?true:false;
            intent.putExtra("catGroupUpdated", catGroupUpdated);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

            intent = new Intent("menuUpdates");
            // This is always sent with categoryGroupChanged true, whether or not the group
            // actually changed.
            intent.putExtra("categoryGroupChanged", true);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

            ((SetupWizardActivity)getActivity()).closeRightDrawer(MenuSetupEditCategoryFragment.this);
        }
    }

    private class SaveCategoryTask extends RestoCommonTask {
        boolean success;
        String errorMsg;

        public SaveCategoryTask(Activity activity){
            super(activity, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                MenuCategoryService categoryService = new MenuCategoryService(appContext);
                // A false result leaves success false, and a thrown error also leaves it false
                // while recording the message.
                boolean success  = categoryService.createOrUpdateCategory_sync(categoryData);
                this.success = success;
            }catch(Throwable th){
                // getMessage may be null, and in that case onPostExecute falls back to the generic
                // message.
                this.errorMsg = th.getMessage();
                AppLoggingUtility.logError(appContext, th);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // If the activity is gone or finishing, no dialog is shown, since a dialog needs a
            // live activity.
            if(MenuSetupEditCategoryFragment.this.getActivity() == null || MenuSetupEditCategoryFragment.this.getActivity().isFinishing()) return;

            if(success) {
                // The action is set before the dialog is shown so that its OK button triggers the
                // broadcast-and-close path.
                currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseActivity;
                new POSAlertDialog(MenuSetupEditCategoryFragment.this).showDialog(MenuSetupEditCategoryFragment.this.getActivity(), "Category saved successfully.", getString(R.string.lblOk), null);
            }else {
                new POSAlertDialog().showOkDialog(MenuSetupEditCategoryFragment.this.getActivity(),(AppUtil.isNotBlank(errorMsg))?errorMsg:"Something went wrong. Please try again.");
            }
        }

    }
}
