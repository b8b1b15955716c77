/*
 * Lists the expenses recorded for one selected date and lets the user pick another date or add an
 * expense. The selected date and the loaded list live in ExpenseListViewModel, so an activity
 * recreated with the same view model redraws from the stored list instead of fetching again.
 * GetExpenseListTask loads the list for the selected date through SaleSummaryService in the
 * background and hands it to refreshTableView, which shows either the table or a "No Expenses
 * found." message. Picking a date stores it, updates the date label and reloads; an added expense
 * is appended to the stored list and the table is redrawn.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.client.ui.tableview.ExpensesTableAdapter;
import com.elvania.pos.client.ui.viewmodel.ExpenseListViewModel;
import com.elvania.pos.common.service.SaleSummaryService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.SaleSummaryData;
import com.evrencoskun.tableview.TableView;

import java.util.ArrayList;
import java.util.Date;

public class ExpenseManagementActivity extends CommonActionBarActivity implements DateTimePickerDialog.OnDateTimeSelectedListener {
	private static final String CLASS_ID = "ExpenseManagementActivity: ";
	ExpenseListViewModel viewModel;
	TableView tblViewExpenses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expense_management);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		setToolbarTitleWithLogo(getString(R.string.lblExpenseManagement));
		viewModel = ViewModelProviders.of(this).get(ExpenseListViewModel.class);
		// The selected date defaults to today until a list has been loaded.
		if (viewModel.getExpenseList() == null) {
			viewModel.setCurrentSelectedDate(new Date().getTime());
		}
		renderLayout();
	}

	/**
	 * The adapter is created with the configured currency type; a null stored list triggers a
	 * fetch, otherwise the table is filled at once.
	 */
	private void renderLayout(){
		tblViewExpenses = findViewById(R.id.tblViewExpenses);
		ExpensesTableAdapter expensesTableAdapter = new ExpensesTableAdapter(this, RestoAppCache.getAppConfig(this).getCurrencyType());
		tblViewExpenses.setAdapter(expensesTableAdapter);
		if (viewModel.getExpenseList() == null) {
			new GetExpenseListTask(this).executeSerially();
		}else{
			refreshTableView();
		}
		showDate();
	}

	private void refreshTableView(){
		// A null or empty list hides the table and shows the message layout instead; otherwise the
		// adapter receives the whole list.
		if(viewModel.getExpenseList() == null || viewModel.getExpenseList().size() <= 0){
			tblViewExpenses.setVisibility(View.GONE);
			findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txtViewException)).setText("No Expenses found.");
		}else{
			findViewById(R.id.layoutException).setVisibility(View.GONE);
			tblViewExpenses.setVisibility(View.VISIBLE);
			((ExpensesTableAdapter) tblViewExpenses.getAdapter()).setData(viewModel.getExpenseList());
		}
	}

	private void showDate() {
		((TextView) findViewById(R.id.tvExpenseDate)).setText(DateUtil.getDateStr(this, viewModel.getCurrentSelectedDate()));
	}

	public void onClickOfAddInventoryButton(View view){
		// Passes the current time, not the selected date, to the add-expense dialog.
		AddExpenseDialogFragment.showDialog(getSupportFragmentManager(), new Date().getTime());
	}

	public void onClickOfSelectDateButton(View view){
		new DateTimePickerDialog(this, this, viewModel.getCurrentSelectedDate(), false).showDialog();
	}

	public void onExpenseAdded(SaleSummaryData saleSummaryData){
		POSAlertDialog alertDialog = new POSAlertDialog();
		alertDialog.showOkDialog(this, "Expense added successfully.");
		// The new entry is added to the stored list locally rather than by reloading from the
		// service.
		viewModel.addExpenseEntry(saleSummaryData);
		refreshTableView();
	}

	@Override
	public void onDateTimeSelected(Date selectedDate, int requiredFrmPage) {
        // The date is stored before the task starts, because doInBackground reads it from the view
        // model.
        viewModel.setCurrentSelectedDate(selectedDate.getTime());
        showDate();
		new GetExpenseListTask(this).executeSerially();
	}

	public class GetExpenseListTask extends RestoCommonTask {
		boolean result;
		ArrayList<SaleSummaryData> listExpenses;
		String errorMsg;
		public GetExpenseListTask(Activity activity) {
			super(activity, true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				SaleSummaryService saleSummaryService = new SaleSummaryService(appContext);
				listExpenses = saleSummaryService.getExpenseList_Sync(viewModel.getCurrentSelectedDate());
				result = true;
			}catch(Throwable e){
				AppLoggingUtility.logError(appContext, e, CLASS_ID + "GetExpenseListTask : ");
				errorMsg = e.getMessage();
				result = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			try{
				super.onPostExecute(aVoid);
				// Results are dropped when the activity is gone or finishing; on failure the alert
				// shows the service message, or a generic retry text when that message is blank.
				if(actContext != null && !actContext.isFinishing()){
					if(result){
						ExpenseListViewModel viewModel1 = ViewModelProviders.of(ExpenseManagementActivity.this).get(ExpenseListViewModel.class);
						viewModel1.setExpenseList(listExpenses);
						refreshTableView();
					}else{
						POSAlertDialog alertDialog = new POSAlertDialog();
						alertDialog.showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.");
					}
				}
			}catch (Throwable e) {
				AppLoggingUtility.logError(appContext, e, CLASS_ID + "GetExpenseListTask : ");
			}
		}

	}
}
