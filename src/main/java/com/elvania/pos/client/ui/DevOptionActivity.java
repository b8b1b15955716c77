/*
 * Lets a user view and edit the receipt print layout of one printer: the alignments, font sizes
 * and font weights of the receipt's sections, plus the header line count. onCreate decodes the
 * JSON from the launching intent into a CustomerReceiptData. prepopulatePrinterConfig fills the
 * form from it and wires the save button. On save, updatePrinterConfig copies the form back into
 * that same object. The result is stored through PrinterService and also written as JSON onto the
 * PrinterData record that matches the intent's serverPrinterId, flagged for cloud sync. Without a
 * config in the intent, the form stays unfilled and save does nothing.
 */
package com.elvania.pos.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.service.PrinterService;
import com.elvania.pos.common.vo.CustomerReceiptData;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.DropdownData;
import com.elvania.pos.common.vo.PrinterData;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DevOptionActivity extends CommonActionBarActivity {

	private static final String CLASS_ID = "DevOptionActivity: ";
	/**
	 * Receipt layout being edited. It is null until onCreate decodes one from the intent, and the
	 * same instance is changed by updatePrinterConfig and then saved.
	 */
	CustomerReceiptData customerReceiptData;
	/**
	 * Raw JSON from the intent extra of the same name; a blank or missing value leaves
	 * customerReceiptData null.
	 */
	String printConfigJson;
	/**
	 * Server-side printer id used on save to find the PrinterData row to update; it defaults to 0
	 * when the extra is absent.
	 */
	int serverPrinterId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devoptions_layout);

		printConfigJson = getIntent().getStringExtra("printConfigJson");
		serverPrinterId = getIntent().getIntExtra("serverPrinterId", 0);
		Gson gson = new Gson();
		// The decode must run before prepopulatePrinterConfig, which reads customerReceiptData to
		// decide whether to fill the form.
		if(!AppUtil.isBlank(printConfigJson))
			customerReceiptData = gson.fromJson(printConfigJson, CustomerReceiptData.class);
		prepopulatePrinterConfig();
		
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * Looks up every form control, builds the fixed choice lists, and fills the controls from
	 * customerReceiptData when one exists. It registers the save handler whether or not a config
	 * exists.
	 */
	public void prepopulatePrinterConfig(){
		Spinner spinnerHeaderAlignment = (Spinner) findViewById(R.id.spinnerHeaderAlignment);
		EditText etHeaderFontSize = (EditText) findViewById(R.id.etHeaderFontSize);
		Spinner spinnerHeaderFontWeight = (Spinner) findViewById(R.id.spinnerHeaderFontWeight);
		EditText etHeaderNoOfLines = (EditText) findViewById(R.id.etHeaderNoOfLines);
		
		Spinner spinnerCustAlignment = (Spinner) findViewById(R.id.spinnerCustAlignment);
		EditText etCustFontSize = (EditText) findViewById(R.id.etCustFontSize);
		Spinner spinnerCustFontWeight = (Spinner) findViewById(R.id.spinnerCustFontWeight);
		
		Spinner spinnerMenuAlignment = (Spinner) findViewById(R.id.spinnerMenuAlignment);
		EditText etMenuFontSize = (EditText) findViewById(R.id.etMenuFontSize);
		Spinner spinnerMenuFontWeight = (Spinner) findViewById(R.id.spinnerMenuFontWeight);
		EditText etMenuOptionFontSize = (EditText) findViewById(R.id.etMenuOptionFontSize);
		
		EditText etPmtFontSize = (EditText) findViewById(R.id.etPmtFontSize);
		Spinner spinnerPmtFontWeight = (Spinner) findViewById(R.id.spinnerPmtFontWeight);
		
		EditText etFooterFontSize = (EditText) findViewById(R.id.etFooterFontSize);
		Spinner spinnerFooterFontWeight = (Spinner) findViewById(R.id.spinnerFooterFontWeight);
		
		// Each alignment choice shows a label and carries the code stored in the config; for
		// example, a stored header alignment of "4" selects CENTER at index 2.
		ArrayList<DropdownData> alignmentItems = new ArrayList<DropdownData>();
		alignmentItems.add(new DropdownData("LEFT", "2"));
		alignmentItems.add(new DropdownData("RIGHT", "3"));
		alignmentItems.add(new DropdownData("CENTER", "4"));

		ArrayList<String> fontSizeItems = new ArrayList<String>();
		fontSizeItems.add("23");
		fontSizeItems.add("25");
		fontSizeItems.add("28");
		fontSizeItems.add("30");
		
		// Font weight codes run from 0 to 3, and the spinners store and match these codes, not the
		// labels.
		ArrayList<DropdownData> fontWeightItems = new ArrayList<DropdownData>();
		fontWeightItems.add(new DropdownData("NORMAL", "0"));
		fontWeightItems.add(new DropdownData("BOLD", "1"));
		fontWeightItems.add(new DropdownData("ITALIC", "2"));
		fontWeightItems.add(new DropdownData("BOLD_ITALIC", "3"));
		
		if(customerReceiptData != null){
			
			// Each adapter is shared by all spinners of its kind, so every alignment spinner
			// offers the same three items in the same order, and the index loops below rely on
			// that order.
			ArrayAdapter<DropdownData> alignmentAdapter = new ArrayAdapter<DropdownData>(DevOptionActivity.this,R.layout.dev_option_spinner_row, alignmentItems);
			ArrayAdapter<DropdownData> fontWeightAdapter = new ArrayAdapter<DropdownData>(DevOptionActivity.this,R.layout.dev_option_spinner_row, fontWeightItems);

			etHeaderFontSize.setText(customerReceiptData.getHeaderFontSize());
			spinnerHeaderAlignment.setAdapter(alignmentAdapter);
			
			// Finds the item whose code equals the stored value, ignoring case. If none matches,
			// or the stored value is null, the spinner keeps its default first item: LEFT here,
			// NORMAL for the weight spinners.
			for(int i = 0; i < alignmentItems.size(); i++){
				if(alignmentItems.get(i).getValue().equalsIgnoreCase(customerReceiptData.getHeaderAlignment())){
					spinnerHeaderAlignment.setSelection(i);
					break;
				}
			}
			
			spinnerHeaderFontWeight.setAdapter(fontWeightAdapter);
			for(int i = 0; i < fontWeightItems.size(); i++){
				if(fontWeightItems.get(i).getValue().equalsIgnoreCase(customerReceiptData.getHeaderFontWeight())){
					spinnerHeaderFontWeight.setSelection(i);
					break;
				}
			}
			
			// The line count is numeric, so it is turned into text before display;
			// updatePrinterConfig parses it back with Integer.parseInt.
			etHeaderNoOfLines.setText(String.valueOf(customerReceiptData.getHeaderNoOfLines()));
			
			spinnerCustAlignment.setAdapter(alignmentAdapter);
			for(int i = 0; i < alignmentItems.size(); i++){
				if(alignmentItems.get(i).getValue().equalsIgnoreCase(customerReceiptData.getCustInfoAlignment())){
					spinnerCustAlignment.setSelection(i);
					break;
				}
			}
			
			etCustFontSize.setText(customerReceiptData.getCustInfoFontSize());
			spinnerCustFontWeight.setAdapter(fontWeightAdapter);
			for(int i = 0; i < fontWeightItems.size(); i++){
				if(fontWeightItems.get(i).getValue().equalsIgnoreCase(customerReceiptData.getCustInfoFontWeight())){
					spinnerCustFontWeight.setSelection(i);
					break;
				}
			}
			
			spinnerMenuAlignment.setAdapter(alignmentAdapter);
			for(int i = 0; i < alignmentItems.size(); i++){
				if(alignmentItems.get(i).getValue().equalsIgnoreCase(customerReceiptData.getMenuDetailsAlignment())){
					spinnerMenuAlignment.setSelection(i);
					break;
				}
			}

			etMenuFontSize.setText(customerReceiptData.getMenuDetailsFontSize());
			spinnerMenuFontWeight.setAdapter(fontWeightAdapter);
			for(int i = 0; i < fontWeightItems.size(); i++){
				if(fontWeightItems.get(i).getValue().equalsIgnoreCase(customerReceiptData.getMenuDetailsFontWeight())){
					spinnerMenuFontWeight.setSelection(i);
					break;
				}
			}
			etMenuOptionFontSize.setText(customerReceiptData.getMenuOptionFontSize());
			
			etPmtFontSize.setText(customerReceiptData.getBillDetailsFontSize());
			spinnerPmtFontWeight.setAdapter(fontWeightAdapter);
			for(int i = 0; i < fontWeightItems.size(); i++){
				if(fontWeightItems.get(i).getValue().equalsIgnoreCase(customerReceiptData.getBillDetailsFontWeight())){
					spinnerPmtFontWeight.setSelection(i);
					break;
				}
			}
			
			etFooterFontSize.setText(customerReceiptData.getFooterFontSize());
			spinnerFooterFontWeight.setAdapter(fontWeightAdapter);
			for(int i = 0; i < fontWeightItems.size(); i++){
				if(fontWeightItems.get(i).getValue().equalsIgnoreCase(customerReceiptData.getFooterFontWeight())){
					spinnerFooterFontWeight.setSelection(i);
					break;
				}
			}

		}
		
		// Registered even when no config was loaded; in that case updatePrinterConfig returns
		// null, and the click saves nothing and shows no message.
		Button btnSaveConfig = (Button) findViewById(R.id.btnSaveConfig);
		btnSaveConfig.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// updatePrinterConfig writes the form into the existing object field by field. So
				// when the line count fails to parse, the header alignment, font size and weight
				// have already been changed in memory, though nothing is persisted.
				try {
					customerReceiptData = updatePrinterConfig();
				} catch (NumberFormatException e) {
					AndroidToastUtil.showToast(DevOptionActivity.this,"Header line count must be a whole number");
					return;
				}
				if(customerReceiptData != null){
					// Saves through PrinterService first, then mirrors the same config as JSON
					// onto the printer's stored record.
					PrinterService printerService = new PrinterService(DevOptionActivity.this);
					printerService.updateCustomerReceiptConfig(customerReceiptData);
					
					//update printerdata into PrinterConfig DB a well
					PrinterData printerData = new PrinterService(DevOptionActivity.this).getPrinterDataByServerPrinterId(serverPrinterId);
					if(printerData != null){
						printerData.setPrintConfigJson((new Gson()).toJson(customerReceiptData));
						// Marks the record as changed locally so it is picked up for cloud sync.
						// When no printer matches serverPrinterId the record update is skipped,
						// but the PrinterService save above still stands and the success message
						// still shows.
						printerData.setCloudSyncFlag("Y");
						DatabaseManager.getInstance(DevOptionActivity.this).getPrinterConfigDBHandler().updatePrinterRecord(printerData);
					}
					AndroidToastUtil.showToast(DevOptionActivity.this,"Printer configuration updated successfully");	
				}
			}
		});
	}
		
	/**
	 * Copies every form control back into customerReceiptData and returns that same instance, not
	 * a copy. Spinners yield the code of the selected DropdownData; text fields yield their raw
	 * text, with no trimming or checking.
	 */
	public CustomerReceiptData updatePrinterConfig(){
		// nothing to update when no print config was passed in
		if(customerReceiptData == null){
			return null;
		}
		
		Spinner spinnerHeaderAlignment = (Spinner) findViewById(R.id.spinnerHeaderAlignment);
		Spinner spinnerHeaderFontWeight = (Spinner) findViewById(R.id.spinnerHeaderFontWeight);
		
		Spinner spinnerCustAlignment = (Spinner) findViewById(R.id.spinnerCustAlignment);
		Spinner spinnerCustFontWeight = (Spinner) findViewById(R.id.spinnerCustFontWeight);
		
		Spinner spinnerMenuAlignment = (Spinner) findViewById(R.id.spinnerMenuAlignment);
		Spinner spinnerMenuFontWeight = (Spinner) findViewById(R.id.spinnerMenuFontWeight);
		
		Spinner spinnerPmtFontWeight = (Spinner) findViewById(R.id.spinnerPmtFontWeight);
		
		Spinner spinnerFooterFontWeight = (Spinner) findViewById(R.id.spinnerFooterFontWeight);
		
		// This is an alias of the field, so every setter below changes the object held by the
		// activity.
		CustomerReceiptData customerReceiptData1 = customerReceiptData;
		DropdownData dropDownData = (DropdownData) ((Spinner) findViewById(R.id.spinnerHeaderAlignment)).getSelectedItem();
		customerReceiptData1.setHeaderAlignment(dropDownData.getValue());
		customerReceiptData1.setHeaderFontSize(((EditText) findViewById(R.id.etHeaderFontSize)).getText().toString());
		dropDownData = (DropdownData) spinnerHeaderFontWeight.getSelectedItem();
		customerReceiptData1.setHeaderFontWeight(dropDownData.getValue());
		// Throws NumberFormatException for empty or non-integer text: "3" gives 3, but "3.5" or ""
		// throws. The click handler catches it and shows a message, and the fields set above this
		// line are already changed by then.
		customerReceiptData1.setHeaderNoOfLines(Integer.parseInt(((EditText) findViewById(R.id.etHeaderNoOfLines)).getText().toString()));
		
		dropDownData = (DropdownData) spinnerCustAlignment.getSelectedItem();
		customerReceiptData1.setCustInfoAlignment(dropDownData.getValue());
		customerReceiptData1.setCustInfoFontSize(((EditText) findViewById(R.id.etCustFontSize)).getText().toString());
		dropDownData = (DropdownData) spinnerCustFontWeight.getSelectedItem();
		customerReceiptData1.setCustInfoFontWeight(dropDownData.getValue());
		
		dropDownData = (DropdownData) spinnerMenuAlignment.getSelectedItem();
		customerReceiptData1.setMenuDetailsAlignment(dropDownData.getValue());
		customerReceiptData1.setMenuDetailsFontSize(((EditText) findViewById(R.id.etMenuFontSize)).getText().toString());
		dropDownData = (DropdownData) spinnerMenuFontWeight.getSelectedItem();
		customerReceiptData1.setMenuDetailsFontWeight(dropDownData.getValue());
		customerReceiptData1.setMenuOptionFontSize(((EditText) findViewById(R.id.etMenuOptionFontSize)).getText().toString());
		
		customerReceiptData1.setBillDetailsFontSize(((EditText) findViewById(R.id.etPmtFontSize)).getText().toString());
		dropDownData = (DropdownData) spinnerPmtFontWeight.getSelectedItem();
		customerReceiptData1.setBillDetailsFontWeight(dropDownData.getValue());
		
		customerReceiptData1.setFooterFontSize(((EditText) findViewById(R.id.etFooterFontSize)).getText().toString());
		dropDownData = (DropdownData) spinnerFooterFontWeight.getSelectedItem();
		customerReceiptData1.setFooterFontWeight(dropDownData.getValue());
		
		return customerReceiptData1;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the options menu be displayed.
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * This screen takes no action on this callback, nor on the other empty callbacks below.
	 */
	@Override
	public void onApplyAdhocDiscount(float disAmount, String discountReason) {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData specifiedDelAddressData) {
	}

	@Override
	public void onDateTimeSelected(long dateTimeSelected) {
	}

	@Override
	public void onPaymentTokenCreated(String paymentToken,
			String paymentTokenType) {
	}
	
	@Override
	public void onDialogButtonClicked(boolean isOkButtonClicked) {
		
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }
	
}
