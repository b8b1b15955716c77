/*
 * Builds and runs a printer configuration dialog that edits one PrinterData record and saves it
 * through PrinterService. The constructor fixes the brand-dependent choice lists (font sizes,
 * command modes, paper sizes) and collects stations already taken by other kitchen printers.
 * showDialog then inflates the form and fills it with either the short PDF-printer variant (name
 * and type only) or the full variant. In the full variant the type spinner toggles the invoice and
 * kitchen rows, font size spinners prefill characters per line, and a station picker popup returns
 * its choice through onApplyAdhocDiscount. Submit validates into the record itself and stores it,
 * while the test print button validates a clone and hands it to PrintTestReceiptTask.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.asynktasks.PrintTestReceiptTask;
import com.elvania.pos.common.service.MenuStationService;
import com.elvania.pos.common.service.PrinterService;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.PrinterData;
import com.elvania.pos.common.vo.StationData;

import java.util.ArrayList;
import java.util.Map;

/**
 * Implements RestoCustomListener so the station picker can report its result back through
 * onApplyAdhocDiscount; the other callbacks are empty here.
 */
public class PrinterSetupDialog implements RestoCustomListener {

	private static final String CLASS_ID = "PrinterSetupDialog: ";

	Activity activity;
	AlertDialog dialog;
	/**
	 * The owner is told through onDialogButtonClicked(true) only after a successful save, never on
	 * cancel.
	 */
	RestoCustomListener listener;

	View view;
	/**
	 * Form rows toggled by showHideViewConfig; they are only bound in the regular (non-PDF) form.
	 */
	View layoutSizeInvoice,layoutCharInvoice, layoutInvoiceSetup, layoutSizeIds, layoutKitchenSetup, layoutStationId, layoutSizeKitchen, layoutCharKitchen;

	/**
	 * The record being edited; Submit writes the form values into this object in place and then
	 * persists it.
	 */
	PrinterData printerData;

	EditText printerNameEt, editTxtCharInvoice, editTxtCharKitchen, editTxtCharKitchenMenu, editTxtCharKitchenMenuModifiable;
	
	Switch switchEnableColor, switchHideFont;
	Spinner typeSpinner;
	/**
	 * Every font size spinner is backed by sizeList, and validatePrinterConfig turns each
	 * selection back into a value with sizeList.get(position), so spinner positions and sizeList
	 * indices must stay in step.
	 */
	Spinner spinner_font_size_ids, spinnerPrintCmdMode, spinnerPrintPaperSize, sizeSpinnerInvoice, sizeSpinnerKitchen, spinnerFontMenu, 
	spinnerModifiableOption, spFontSize4TabNo4KitchenRcpt, spinnerExtraTopBottomSpacing;

	/**
	 * printerTypeList must follow the type spinner's resource order: position 0 is PTA, 1 is PTR,
	 * 2 is PTK. listPrintCommandMode and listPrintPaperSize stay null for brands that get none,
	 * and a null list hides the matching row.
	 */
	ArrayList<String> printerTypeList, sizeList, listPrintCommandMode, listPrintPaperSize;
	/**
	 * Station ids from MenuStationService; the station row is only wired up when this holds more
	 * than one id.
	 */
	ArrayList<String> stationList;
	TextView txtViewStationIds;

	/**
	 * selectedItem holds the comma separated station ids chosen for this printer and is what gets
	 * saved; alreadyAssignedStations holds the ids used by other kitchen printers.
	 */
	String selectedItem = "", alreadyAssignedStations = "";
	/**
	 * Default characters per line for font size positions 0 to 3; the shared listener uses 20 for
	 * any higher position. Example: position 1 (size "2") gives 30.
	 */
	int[] charperLine = {40,30,20,12};

	/**
	 * Builds the brand-specific lists before any view exists so the init methods can bind them,
	 * and loads the station ids and the stations already assigned elsewhere through the services.
	 */
	public PrinterSetupDialog(Activity activity, RestoCustomListener listener, PrinterData printerData) {
		this.activity = activity;
		this.listener = listener;
		this.printerData = printerData;
		printerTypeList = new ArrayList<String>();
		printerTypeList.add("PTA");
		printerTypeList.add("PTR");
		printerTypeList.add("PTK");
		
		// Every brand starts with font sizes 1 to 4.
		sizeList = new ArrayList<String>();
		sizeList.add("1");
		sizeList.add("2");
		sizeList.add("3");
		sizeList.add("4");
		
		// Star gets sizes up to 6, Line/Raster command modes and three paper widths.
		if("Star".equals(printerData.getPrinterBrand())) {
			sizeList.add("5");
			sizeList.add("6");
			
			listPrintCommandMode = new ArrayList<String>();
			listPrintCommandMode.add("Line");
			listPrintCommandMode.add("Raster");
			
			listPrintPaperSize = new ArrayList<String>();
			listPrintPaperSize.add("2inch (58mm)");
			listPrintPaperSize.add("3inch (80mm)");
			listPrintPaperSize.add("4inch (112mm)");
			
			// A saved Raster mode ("R", any case) replaces the list with 1 to 40 so a stored
			// larger font size can be found and reselected.
			if("R".equalsIgnoreCase(printerData.getPrintCommandMode())) {
				sizeList.clear();
				for (int i = 1; i <= 40; i++) {
					sizeList.add(String.valueOf(i));
				}
			}
		}
		
		// Hoin gets only the two narrower paper widths and no command mode list, so its command
		// mode row is hidden and validation falls back to mode "L".
		if("Hoin".equals(printerData.getPrinterBrand())) {
			listPrintPaperSize = new ArrayList<String>();
			listPrintPaperSize.add("2inch (58mm)");
			listPrintPaperSize.add("3inch (80mm)");
		}
		
		// iMenu4u gets five command modes that are stored by name rather than as L/R, plus two
		// paper widths; its font sizes start at 1 to 4 and are rebuilt when the command mode
		// listener fires.
		if("iMenu4u".equals(printerData.getPrinterBrand())) {
			listPrintCommandMode = new ArrayList<String>();
			listPrintCommandMode.add("ECS");
			listPrintCommandMode.add("TSC");
			listPrintCommandMode.add("CPCL");
			listPrintCommandMode.add("ZPL");
			listPrintCommandMode.add("PIN");
			
			listPrintPaperSize = new ArrayList<String>();
			listPrintPaperSize.add("2inch (58mm)");
			listPrintPaperSize.add("3inch (80mm)");
		}
		// Brands other than Star, Hoin and iMenu4u leave both optional lists null, so only font
		// sizes 1 to 4 are offered.
		stationList = new MenuStationService(activity).getStationIdList();
		
		// Computed once here; stations assigned to other printers while the dialog is open are not
		// picked up.
		alreadyAssignedStations = getAssignedStations();
	}

	/**
	 * Joins, with commas, the station ids of every kitchen (PTK) printer whose IP differs from
	 * this printer's, ignoring case. Example: other printers holding "1,2", "" and "3" give
	 * "1,2,3"; blank entries are skipped so no empty segments appear. Excluding this printer keeps
	 * its own stations selectable in the picker.
	 */
	public String getAssignedStations() {

		ArrayList<PrinterData >list = new PrinterService(activity).getPrinterList("PTK", false);
		String allStationIds = "";
		PrinterData pData = null;
		String stationIds = "";
		for (int i = 0; i < list.size(); i++) {
			pData = list.get(i);
			if(!printerData.getPrinterIp().equalsIgnoreCase(pData.getPrinterIp())) {
				stationIds = pData.getStationIds();
				if(!AndroidAppUtil.isBlank(stationIds)) {
					// The first non-blank value starts the string and later ones are appended
					// after a comma.
					if(AndroidAppUtil.isBlank(allStationIds)) {
						allStationIds = stationIds;
					}else {
						allStationIds += ","+stationIds;
					}
				}
			}
		}
		return allStationIds;
	}


	/**
	 * Inflates the form, fills the PDF or regular variant, and shows it only while the activity is
	 * still running. Any failure while building the form is logged and the dialog is not shown.
	 */
	public void showDialog() {
		try {
			view = activity.getLayoutInflater().inflate(R.layout.popup_printer_setup_form, null);

			dialog = new AlertDialog.Builder(activity).create();
			// Zero spacing lets the custom layout fill the dialog.
			dialog.setView(view, 0, 0, 0, 0);

			// PDF printers ("Y", any case) get only the name and type fields.
			if("Y".equalsIgnoreCase(printerData.getPdfPrinter())) {
				initPdfPrinterDetails();
			}else {
				initRegularPrinterDetails();
			}
			// Showing a dialog on a finishing activity can throw, so showing is skipped in that
			// case.
			if (!activity.isFinishing()) {
				// Keeps the keyboard closed at start and resizes the window when it does open.
				dialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				dialog.show();
			}
		} catch (Throwable e) {
			AppLoggingUtility.logError(activity, CLASS_ID + e.getMessage());
		}
	}

	/**
	 * Opens a popup list of all stations with the ids in selectedStrs pre-checked; Continue hands
	 * the checked ids to onApplyAdhocDiscount, which stores and displays them. The popup is full
	 * width and half of screenSize[0] tall, and it is anchored to the dialog's focused view, so
	 * the dialog must already be showing.
	 */
	public void showStationDialog(String selectedStrs) {
		try {

			// Supplies display names keyed by numeric station id.
			Map<Integer, StationData> stationMap = new PrinterService(activity).getStationList_app();
			final int[] screenSize = AndroidAppUtil.getScreenSize(activity);

			// The keyboard is closed first so it does not cover the popup.
			AndroidAppUtil.hideEditTextKeyboard(activity, printerNameEt);

			View tempView = dialog.getLayoutInflater().inflate(R.layout.popup_station, null);
			final PopupWindow dialogList = new PopupWindow(tempView, ViewGroup.LayoutParams.MATCH_PARENT, screenSize[0]/2);

			ListView lv = (ListView) tempView.findViewById(R.id.listViewStaions);
			final StationBaseAdapter adapter = new StationBaseAdapter(stationList, activity, selectedStrs, stationMap);
			lv.setAdapter(adapter);

			View btnContinue = tempView.findViewById(R.id.btnContinue);
			btnContinue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked ids joined in list order, e.g. checked "2" and "5" give "2,5";
					// nothing checked gives "".
					selectedItem = adapter.getSelectedItems();
					onApplyAdhocDiscount(0.0f, selectedItem);
					dialogList.dismiss();
				}
			});


			if (!activity.isFinishing()) {
				// Focusable so the list gets touches and keys; touches outside are not treated as
				// a dismissal.
				dialogList.setOutsideTouchable(false);
				dialogList.setFocusable(true);
				dialogList.setAnimationStyle(R.style.AnimationPopup2);
				dialogList.showAtLocation(dialog.getCurrentFocus(), Gravity.CENTER, 0, 0);
			}

		} catch (Throwable e) {
			AppLoggingUtility.logError(activity, CLASS_ID + e.getMessage());
		}
	}
	
	/**
	 * Reused as the station picker's result callback: the float is ignored and the string carries
	 * the comma separated station ids.
	 */
	@Override
	public void onApplyAdhocDiscount(float adhocDiscPercent, String adhocDiscPrice) {
		selectedItem = adhocDiscPrice;
		showStationNames(selectedItem);
	}


	/**
	 * A blank selection clears the text and shows the "Set Station" hint; otherwise
	 * MenuStationService turns the ids into names. txtViewStationIds must already be bound, which
	 * only happens in the regular form when there is more than one station.
	 */
	private void showStationNames(String selectedStations) {
		String stationNames = null;
		if(!AndroidAppUtil.isBlank(selectedStations)) {
			stationNames = new MenuStationService(activity).getStationNames(selectedStations);
			txtViewStationIds.setText(stationNames);
		}else {
			txtViewStationIds.setHint("Set Station");
			txtViewStationIds.setText("");
		}
	}
	
	//------------------------------------------------
	//Initialize Printer Details.
	//------------------------------------------------
	
	private void initPdfPrinterDetails() {
		// PDF variant: only name and type are editable, and every other section is hidden at the
		// end of this method.
		printerNameEt = (EditText) view.findViewById(R.id.editTxtPrinterName);
		if(!AndroidAppUtil.isBlank(printerData.getPrinterName())) {
			printerNameEt.setText(printerData.getPrinterName());
		}

		ArrayAdapter<String> adapter2  = new ArrayAdapter<String>(
				activity.getApplicationContext(), R.layout.spinner_row, activity.getResources().getStringArray(R.array.PrinterTypeList));

		typeSpinner = (Spinner) view.findViewById(R.id.spinner_printer_type);
		// Touching the spinner closes the keyboard; returning false lets the spinner still handle
		// the touch and open.
		typeSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideEditTextKeyboard(activity, printerNameEt);
				return false;
			}
		});
		typeSpinner.setAdapter(adapter2);

		// The stored type maps to a spinner position in printerTypeList order; an unknown type
		// leaves position 0 (PTA).
		int selpos = 0;
		if(!AndroidAppUtil.isBlank(printerData.getPrinterType())) {
			if("PTA".equals(printerData.getPrinterType())) {
				selpos = 0;
			}else if("PTR".equals(printerData.getPrinterType())) {
				selpos = 1;
			}else if("PTK".equals(printerData.getPrinterType())) {
				selpos = 2;
			}
			typeSpinner.setSelection(selpos);
		}

		View btnSubmit = view.findViewById(R.id.btnSubmitPrinter);
		// Submit here saves directly: a blank name is rejected with a toast, otherwise name and
		// type are written into printerData, persisted, and the owner is notified before the
		// dialog closes.
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = printerNameEt.getText().toString();
				if(AndroidAppUtil.isBlank(name)) {
					AndroidToastUtil.showToast(activity, "Printer name cannot be blank.");
					return ;
				}
				AndroidAppUtil.hideEditTextKeyboard(activity, printerNameEt);
				
				int selpos = typeSpinner.getSelectedItemPosition();
				// The spinner position is mapped back to the type code through printerTypeList.
				String type = printerTypeList.get(selpos);
				
				printerData.setPrinterName(name);				
				printerData.setPrinterType(type);

				new PrinterService(activity).updatePrinterData(printerData, true);

				listener.onDialogButtonClicked(true);
				dialog.dismiss();
			}
		});

		
		View btnCancel = view.findViewById(R.id.btnQuitPopup);
		btnCancel.setVisibility(View.VISIBLE);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(activity, printerNameEt);
				dialog.dismiss(); 
			}
		});

		// Command mode, paper size, every size and character row, the station row, both switches
		// and the model label are hidden for PDF printers.
		view.findViewById(R.id.layoutPrinterCommandMode).setVisibility(View.GONE);
		view.findViewById(R.id.layoutPrintPaperSize).setVisibility(View.GONE);
		
		view.findViewById(R.id.layoutInvoiceSetup).setVisibility(View.GONE);		
		view.findViewById(R.id.layoutSizeInvoice).setVisibility(View.GONE);
		view.findViewById(R.id.layoutCharInvoice).setVisibility(View.GONE);
		
		view.findViewById(R.id.layoutSizeIds).setVisibility(View.GONE);
		
		view.findViewById(R.id.layoutKitchenSetup).setVisibility(View.GONE);		
		view.findViewById(R.id.layoutStationId).setVisibility(View.GONE);		
		view.findViewById(R.id.layoutSizeKitchen).setVisibility(View.GONE);
		view.findViewById(R.id.layoutCharKitchen).setVisibility(View.GONE);
		view.findViewById(R.id.layoutSizeKitchen).setVisibility(View.GONE);
		view.findViewById(R.id.switchEnableColor).setVisibility(View.GONE);
		view.findViewById(R.id.switchHideFont).setVisibility(View.GONE);
		view.findViewById(R.id.txtViewPrinterModel).setVisibility(View.GONE);
	}
	
	private void initRegularPrinterDetails() {
		// Regular variant. Each size spinner gets its adapter before its saved value is restored,
		// and the restore sets a true tag just before each setSelection so the shared listener
		// does not overwrite the saved character counts. Submit and test print both read the whole
		// form back through validatePrinterConfig.
		printerNameEt = (EditText) view.findViewById(R.id.editTxtPrinterName);
		layoutInvoiceSetup = view.findViewById(R.id.layoutInvoiceSetup); 
		layoutSizeInvoice = view.findViewById(R.id.layoutSizeInvoice);
		layoutCharInvoice = view.findViewById(R.id.layoutCharInvoice);
		layoutSizeIds = view.findViewById(R.id.layoutSizeIds);
		
		layoutKitchenSetup = view.findViewById(R.id.layoutKitchenSetup);
		layoutStationId = view.findViewById(R.id.layoutStationId);		
		layoutSizeKitchen = view.findViewById(R.id.layoutSizeKitchen);
		layoutCharKitchen = view.findViewById(R.id.layoutCharKitchen);
		
		switchEnableColor = (Switch)view.findViewById(R.id.switchEnableColor);
		switchHideFont = (Switch)view.findViewById(R.id.switchHideFont);
		
		// The color and hide-font switches are only offered for Star (compared ignoring case
		// here).
		if("Star".equalsIgnoreCase(printerData.getPrinterBrand())) {
			switchHideFont.setVisibility(View.VISIBLE);
			switchEnableColor.setVisibility(View.VISIBLE);
		}else {
			switchHideFont.setVisibility(View.GONE);
			switchEnableColor.setVisibility(View.GONE);
		}
		
		((TextView) view.findViewById(R.id.txtViewHeaderTitle)).setText("Printer Setup");
		ArrayAdapter<String> adapter2  = new ArrayAdapter<String>(
				activity.getApplicationContext(), R.layout.spinner_row, activity.getResources().getStringArray(R.array.PrinterTypeList));
		typeSpinner = (Spinner) view.findViewById(R.id.spinner_printer_type);
		typeSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideEditTextKeyboard(activity, printerNameEt);
				return false;
			}
		});
		typeSpinner.setAdapter(adapter2);
		// Every type change reruns showHideViewConfig, so the visible sections follow the selected
		// type, including the restored one.
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				showHideViewConfig(position);
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// The command mode row exists only for brands with a mode list, which are Star and
		// iMenu4u.
		if(listPrintCommandMode != null) {
			ArrayAdapter<String> adapter3  = new ArrayAdapter<String>(
					activity.getApplicationContext(), R.layout.spinner_row, listPrintCommandMode);
			spinnerPrintCmdMode = (Spinner) view.findViewById(R.id.spinner_printer_command_mode);
			spinnerPrintCmdMode.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					AndroidAppUtil.hideEditTextKeyboard(activity, printerNameEt);
					return false;
				}
			});
			spinnerPrintCmdMode.setAdapter(adapter3);
			
			// For Star a stored "R" selects Raster (index 1) and anything else Line (0); iMenu4u
			// keeps its first entry here. The selection is set without animation before the
			// listener is attached.
			if(!"iMenu4u".equals(printerData.getPrinterBrand())) {
				if("R".equals(printerData.getPrintCommandMode())) {
					spinnerPrintCmdMode.setSelection(1, false);
				}else {
					spinnerPrintCmdMode.setSelection(0, false);
				}
			}
			
			
			// Changing mode rebuilds sizeList: position 0 (Line, or ECS for iMenu4u) allows sizes
			// 1 to 6, any other position 1 to 40. Each font spinner then gets a new adapter over
			// the refilled list so its positions keep matching sizeList in validatePrinterConfig.
			spinnerPrintCmdMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long id) {
					
					sizeList.clear();
					int maxSize = position==0?6:40;
					for (int i = 1; i <= maxSize; i++) {
						sizeList.add(String.valueOf(i));
					}
					
					// Null checks guard the case where a spinner has not been bound yet.
					if(sizeSpinnerInvoice != null) {
						ArrayAdapter<String> adapter  = new ArrayAdapter<String>(
								activity.getApplicationContext(), R.layout.spinner_row, sizeList);
						sizeSpinnerInvoice.setAdapter(adapter);
					}
					
					if(sizeSpinnerKitchen != null) {
						ArrayAdapter<String> adapter  = new ArrayAdapter<String>(
								activity.getApplicationContext(), R.layout.spinner_row, sizeList);
						sizeSpinnerKitchen.setAdapter(adapter);
					}
					
					if(spinner_font_size_ids != null) {
						ArrayAdapter<String> adapter  = new ArrayAdapter<String>(
								activity.getApplicationContext(), R.layout.spinner_row, sizeList);
						spinner_font_size_ids.setAdapter(adapter);
					}
					
					if(spinnerFontMenu != null) {
						ArrayAdapter<String> adapter  = new ArrayAdapter<String>(
								activity.getApplicationContext(), R.layout.spinner_row, sizeList);
						spinnerFontMenu.setAdapter(adapter);
					}
					
					if(spinnerModifiableOption != null) {
						ArrayAdapter<String> adapter  = new ArrayAdapter<String>(
								activity.getApplicationContext(), R.layout.spinner_row, sizeList);
						spinnerModifiableOption.setAdapter(adapter);
					}
					if(spFontSize4TabNo4KitchenRcpt != null) {
						ArrayAdapter<String> adapter  = new ArrayAdapter<String>(
								activity.getApplicationContext(), R.layout.spinner_row, sizeList);
						spFontSize4TabNo4KitchenRcpt.setAdapter(adapter);
					}					
				}
				
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
		}else {
			view.findViewById(R.id.layoutPrinterCommandMode).setVisibility(View.GONE);
		}
		
		
		// The paper size row exists only for Star, Hoin and iMenu4u.
		if(listPrintPaperSize != null) {
			ArrayAdapter<String> adapter  = new ArrayAdapter<String>(
					activity.getApplicationContext(), R.layout.spinner_row, listPrintPaperSize);
			spinnerPrintPaperSize = (Spinner) view.findViewById(R.id.spinner_print_paper_size);
			spinnerPrintPaperSize.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					AndroidAppUtil.hideEditTextKeyboard(activity, printerNameEt);
					return false;
				}
			});
			spinnerPrintPaperSize.setAdapter(adapter);
			
			// Stored inches map to positions 2→0, 3→1 and 4→2; any other value, including 0,
			// selects the 3 inch entry.
			int paperSize = printerData.getPrintPaperSizeInInch();
			switch (paperSize) {
			case 2:
				spinnerPrintPaperSize.setSelection(0);
				break;
			case 3:
				spinnerPrintPaperSize.setSelection(1);
				break;
			case 4:
				spinnerPrintPaperSize.setSelection(2);
				break;

			default:
				spinnerPrintPaperSize.setSelection(1);
				break;
			}
		}else {
			view.findViewById(R.id.layoutPrintPaperSize).setVisibility(View.GONE);
		}

		// The invoice and kitchen size spinners use the shared listener, which refills the
		// matching characters-per-line field when the user changes size.
		ArrayAdapter<String> adapterInvoice  = new ArrayAdapter<String>(
				activity.getApplicationContext(), R.layout.spinner_row, sizeList);
		sizeSpinnerInvoice = (Spinner) view.findViewById(R.id.spinner_font_size_invoice);
		sizeSpinnerInvoice.setAdapter(adapterInvoice);
		sizeSpinnerInvoice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideEditTextKeyboard(activity, printerNameEt);
				return false;
			}
		});
		sizeSpinnerInvoice.setOnItemSelectedListener(onItemSelectedListener);

	
		ArrayAdapter<String> adapter3  = new ArrayAdapter<String>(
				activity.getApplicationContext(), R.layout.spinner_row, sizeList);
		sizeSpinnerKitchen = (Spinner) view.findViewById(R.id.spinner_font_size_kitchen);
		sizeSpinnerKitchen.setAdapter(adapter3);
		sizeSpinnerKitchen.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideEditTextKeyboard(activity, printerNameEt);
				return false;
			}
		});
		sizeSpinnerKitchen.setOnItemSelectedListener(onItemSelectedListener);

		
		ArrayAdapter<String> adapter4  = new ArrayAdapter<String>(
				activity.getApplicationContext(), R.layout.spinner_row, sizeList);
		// This spinner has no selection listener, so changing it never touches a character count.
		spinner_font_size_ids = (Spinner) view.findViewById(R.id.spinner_font_size_ids);
		spinner_font_size_ids.setAdapter(adapter4);
		spinner_font_size_ids.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideEditTextKeyboard(activity, printerNameEt);
				return false;
			}
		});
		
		
		ArrayAdapter<String> adapter5  = new ArrayAdapter<String>(
				activity.getApplicationContext(), R.layout.spinner_row, sizeList);
		spinnerFontMenu = (Spinner) view.findViewById(R.id.spinner_font_KitchenMenuFont);
		spinnerFontMenu.setAdapter(adapter5);
		spinnerFontMenu.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideEditTextKeyboard(activity, printerNameEt);
				return false;
			}
		});
		spinnerFontMenu.setOnItemSelectedListener(onItemSelectedListener);		
		
		
		adapter5  = new ArrayAdapter<String>(
				activity.getApplicationContext(), R.layout.spinner_row, sizeList);
		spinnerModifiableOption = (Spinner) view.findViewById(R.id.spinner_font_kitchen_modifiable_option);
		spinnerModifiableOption.setAdapter(adapter5);
		spinnerModifiableOption.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideEditTextKeyboard(activity, printerNameEt);
				return false;
			}
		});
		spinnerModifiableOption.setOnItemSelectedListener(onItemSelectedListener);		
				
		
		adapter5  = new ArrayAdapter<String>(
				activity.getApplicationContext(), R.layout.spinner_row, sizeList);			
		// This spinner uses the shared listener but has no case in its switch, so a change only
		// clears its tag.
		spFontSize4TabNo4KitchenRcpt = (Spinner) view.findViewById(R.id.spFontSize4TabNo4KitchenRcpt);		
		spFontSize4TabNo4KitchenRcpt.setAdapter(adapter5);
		spFontSize4TabNo4KitchenRcpt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideEditTextKeyboard(activity, printerNameEt);
				return false;
			}
		});
		spFontSize4TabNo4KitchenRcpt.setOnItemSelectedListener(onItemSelectedListener);		
				
		View btnCancel = view.findViewById(R.id.btnQuitPopup);
		btnCancel.setVisibility(View.VISIBLE);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(activity, printerNameEt);
				dialog.dismiss(); 
			}
		});

		((TextView) view.findViewById(R.id.txtViewPrinterModel)).setText("Model - "+printerData.getPrinterModel());
		// The name is only prefilled when one is stored, leaving the hint visible otherwise.
		if(!AndroidAppUtil.isBlank(printerData.getPrinterName())) {
			printerNameEt.setText(printerData.getPrinterName());
		}

		// Character counts are only prefilled when the stored value is positive; empty fields are
		// rejected in validation when they read as 0 for a type that needs them.
		editTxtCharInvoice = (EditText) view.findViewById(R.id.editTxtCharInvoice);
		if(printerData.getCharPerLineInvoice()>0) {
			editTxtCharInvoice.setText(printerData.getCharPerLineInvoice()+"");
		}

		editTxtCharKitchen = (EditText) view.findViewById(R.id.editTxtCharKitchen);
		if(printerData.getCharPerLineKitchen()>0) {
			editTxtCharKitchen.setText(printerData.getCharPerLineKitchen()+"");
		}

		editTxtCharKitchenMenu = (EditText) view.findViewById(R.id.editTxtCharKitchenMenu);
		if(printerData.getCharPerLineKitchen()>0) {
			editTxtCharKitchenMenu.setText(printerData.getCharPerLineKitchenMenu()+"");
		}
		
		editTxtCharKitchenMenuModifiable = (EditText) view.findViewById(R.id.editTxtCharKitchenMenuModifiable);
		if(printerData.getCharPerLineKitchen()>0) {
			editTxtCharKitchenMenuModifiable.setText(printerData.getCharPerLineKitchenMenuModifiableOption()+"");
		}
		
		
		// Same type-to-position mapping as in the PDF variant, applied here after the type
		// spinner's listener is attached.
		int selpos = 0;
		if(!AndroidAppUtil.isBlank(printerData.getPrinterType())) {
			if("PTA".equals(printerData.getPrinterType())) {
				selpos = 0;
			}else if("PTR".equals(printerData.getPrinterType())) {
				selpos = 1;
			}else if("PTK".equals(printerData.getPrinterType())) {
				selpos = 2;
			}
			typeSpinner.setSelection(selpos);
		}

		// A saved font size is looked up by value, not position, because sizeList may hold 1 to 4,
		// 1 to 6 or 1 to 40; for example a saved 5 with Star's 1 to 6 list sits at index 4. A
		// saved size missing from the list leaves the spinner on its default entry.
		if(printerData.getFontSizeInvoice()>0) {
			for (int i = 0; i < sizeList.size(); i++) {					
				if(printerData.getFontSizeInvoice() == AndroidAppUtil.parseInt(sizeList.get(i))) {
					sizeSpinnerInvoice.setTag(true);
					sizeSpinnerInvoice.setSelection(i);
					break;
				}
			}
		}

		if(printerData.getFontSizeKitchen()>0) {
			for (int i = 0; i < sizeList.size(); i++) {					
				if(printerData.getFontSizeKitchen() == AndroidAppUtil.parseInt(sizeList.get(i))) {
					sizeSpinnerKitchen.setTag(true);
					sizeSpinnerKitchen.setSelection(i);
					break;
				}
			}
		}

		// No tag is set here because this spinner has no listener to skip.
		if(printerData.getFontSizeIds()>0) {
			for (int i = 0; i < sizeList.size(); i++) { 				
				if(printerData.getFontSizeIds() == AndroidAppUtil.parseInt(sizeList.get(i))) {
					spinner_font_size_ids.setSelection(i);
					break;
				}
			}
		}
		
		if(printerData.getFontMenuSize()>0) {
			for (int i = 0; i < sizeList.size(); i++) {					
				if(printerData.getFontMenuSize() == AndroidAppUtil.parseInt(sizeList.get(i))) {
					spinnerFontMenu.setTag(true);
					spinnerFontMenu.setSelection(i);
					break;
				}
			}
		}
		
		if(printerData.getFontModifiableOption()>0) {
			for (int i = 0; i < sizeList.size(); i++) {					
				if(printerData.getFontModifiableOption() == AndroidAppUtil.parseInt(sizeList.get(i))) {
					spinnerModifiableOption.setTag(true);
					spinnerModifiableOption.setSelection(i);
					break;
				}
			}
		}
		
		if(printerData.getFontSize4TableNo4KitchenReceipt()>0) {
			for (int i = 0; i < sizeList.size(); i++) {					
				if(printerData.getFontSize4TableNo4KitchenReceipt() == AndroidAppUtil.parseInt(sizeList.get(i))) {
					spFontSize4TabNo4KitchenRcpt.setTag(true);	//The tag makes the listener skip this first selection, so the saved characters per line are kept.
					spFontSize4TabNo4KitchenRcpt.setSelection(i);
					break;
				}
			}
		}
		
		// A stored "Y" in any case turns the switch on; anything else leaves it off.
		switchEnableColor.setChecked("Y".equalsIgnoreCase(printerData.getColor()));
		switchHideFont.setChecked("Y".equalsIgnoreCase(printerData.getHideFontSize()));

		// The station row is only wired up when there is more than one station; otherwise
		// txtViewStationIds stays unbound.
		if(stationList.size() > 1){
			txtViewStationIds = (TextView) view.findViewById(R.id.txtViewStationIds);
			if(!AndroidAppUtil.isBlank(printerData.getStationIds())) {
				String selectedStations = printerData.getStationIds();
				// selectedItem is seeded from the stored ids so opening the picker pre-checks
				// them.
				selectedItem = selectedStations;
				showStationNames(selectedItem);
			}else {
				showStationNames("");
			}

			txtViewStationIds.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AndroidAppUtil.hideEditTextKeyboard(activity, printerNameEt);
					showStationDialog(selectedItem);
				}
			});
		}

		View btnSubmit = view.findViewById(R.id.btnSubmitPrinter);
		// Submit validates into printerData itself, so the edits land on the live record before it
		// is saved; the returned object is only checked for null.
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 
				PrinterData clonePrinterData = validatePrinterConfig(printerData);
				if(clonePrinterData != null) {
					new PrinterService(activity).updatePrinterData(printerData, true);
	
					listener.onDialogButtonClicked(true);
					dialog.dismiss();
				}
			}
		});
		
		
		// Test print validates a clone, so the live record keeps its values; the filled clone is
		// passed to PrintTestReceiptTask.
		View btnPrintTestReceipt = view.findViewById(R.id.btnPrintTestReceipt); 
		btnPrintTestReceipt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrinterData clonePrinterData = validatePrinterConfig(printerData.cloneObj(activity));
				if(clonePrinterData != null) {
					
					new PrintTestReceiptTask(activity, clonePrinterData).executeParallelly();
				}
			}
		});

		spinnerExtraTopBottomSpacing = (Spinner) view.findViewById(R.id.spinnerExtraTopBottomSpacing);
		ArrayAdapter<String> adapterExtraTopBottomSpacing  = new ArrayAdapter<String>(
				activity.getApplicationContext(), R.layout.spinner_row, activity.getResources().getStringArray(R.array.arrExtraTopBtmSpacing));
		
		spinnerExtraTopBottomSpacing.setAdapter(adapterExtraTopBottomSpacing);
		// The stored spacing is used directly as the adapter position; 0 or less selects the first
		// entry.
		if(printerData.getExtraTopBottomSpacing() > 0) {
			spinnerExtraTopBottomSpacing.setSelection(printerData.getExtraTopBottomSpacing());
		}else {			
			spinnerExtraTopBottomSpacing.setSelection(0);
		}
	}
	
	/**
	 * Checks the form and, only if every check passes, copies all values into the given object and
	 * returns it; the first failed check shows a toast and returns null before anything is
	 * written. Rules: the name must be non-blank, the invoice count non-zero for PTA and PTR, and
	 * all three kitchen counts non-zero for PTA and PTK. Example: PTR with empty kitchen fields
	 * passes, since the kitchen checks only apply to positions 0 and 2.
	 */
	private PrinterData validatePrinterConfig(PrinterData clonePrinterData) {

		String name = printerNameEt.getText().toString();
		if(AndroidAppUtil.isBlank(name)) {
			AndroidToastUtil.showToast(activity, "Printer name cannot be blank.");
			return null;
		}
		AndroidAppUtil.hideEditTextKeyboard(activity, printerNameEt);
		
		int selpos = typeSpinner.getSelectedItemPosition();
		String type = printerTypeList.get(selpos);

		int charPerLineInvoice = AndroidAppUtil.parseInt(editTxtCharInvoice.getText().toString());
		// PTA (position 0) must pass both the invoice and the kitchen checks.
		if(charPerLineInvoice == 0 && (selpos==0 || selpos==1)) {
			AndroidToastUtil.showToast(activity, "Please set number of characters per line for invoice receipt.");
			return null;
		}
		
		int charPerLineKitchen = AndroidAppUtil.parseInt(editTxtCharKitchen.getText().toString());
		if(charPerLineKitchen == 0 && (selpos==0 || selpos==2)) {
			AndroidToastUtil.showToast(activity, "Please set number of characters per line for kitchen receipt.");
			return null;
		}

		int charPerLineKitchenMenu = AndroidAppUtil.parseInt(editTxtCharKitchenMenu.getText().toString().trim());
		if(charPerLineKitchenMenu == 0 && (selpos==0 || selpos==2)) {
			AndroidToastUtil.showToast(activity, "Please set number of characters per line for kitchen MenuItem receipt.");
			return null;
		}
		
		int charPerLineKitchenMenuModifiable = AndroidAppUtil.parseInt(editTxtCharKitchenMenuModifiable.getText().toString().trim());
		if(charPerLineKitchenMenuModifiable == 0 && (selpos==0 || selpos==2)) {
			AndroidToastUtil.showToast(activity, "Please set number of characters per line for kitchen Menu Item Modifiable Option receipt.");
			return null;
		}
		
		// Positions become values through sizeList, which must still match the contents of the
		// spinners' adapters.
		int fontSizeInvoice = sizeSpinnerInvoice.getSelectedItemPosition();
		String fontSize = sizeList.get(fontSizeInvoice);

		int fontSizeKitchen = sizeSpinnerKitchen.getSelectedItemPosition();
		String fontSizeKit = sizeList.get(fontSizeKitchen);

		int fontSizeIds = spinner_font_size_ids.getSelectedItemPosition();
		String fontSizeIRedir = sizeList.get(fontSizeIds);
		
		// Without a command mode spinner position 0 is used, which gives "L" for brands other than
		// iMenu4u.
		int cmdMode = 0;
		if(spinnerPrintCmdMode != null) {
			cmdMode = spinnerPrintCmdMode.getSelectedItemPosition();
		}
		// iMenu4u stores the mode name, e.g. "CPCL" for position 2; other brands store "L" for
		// position 0 and "R" for any other.
		String printCommandMode = "iMenu4u".equals(printerData.getPrinterBrand())?listPrintCommandMode.get(cmdMode):(cmdMode==0?"L":"R");
		
		// 3 inch is used when there is no paper size row; otherwise index 0 gives 2, 1 gives 3 and
		// anything else 4.
		int paperSizeInInch = 3;
		if(spinnerPrintPaperSize != null) {		
			int index = spinnerPrintPaperSize.getSelectedItemPosition();
			paperSizeInInch = index==0?2:(index==1?3:4);
		}
		
		
		clonePrinterData.setStationIds(selectedItem);
		clonePrinterData.setPrinterName(name);
		clonePrinterData.setPrinterType(type);
		clonePrinterData.setFontSizeInvoice(AppUtil.parseInt(fontSize));
		clonePrinterData.setFontSizeKitchen(AppUtil.parseInt(fontSizeKit));
		clonePrinterData.setFontSizeIds(AppUtil.parseInt(fontSizeIRedir));
		clonePrinterData.setCharPerLineInvoice(charPerLineInvoice);
		clonePrinterData.setCharPerLineKitchen(charPerLineKitchen);
		clonePrinterData.setColor(switchEnableColor.isChecked()?"Y":"N");
		clonePrinterData.setHideFontSize(switchHideFont.isChecked()?"Y":"N");
		clonePrinterData.setPrintCommandMode(printCommandMode);
		clonePrinterData.setPrintPaperSizeInInch(paperSizeInInch);
		// When a spinner is missing the first size entry is used instead.
		clonePrinterData.setFontMenuSize(AppUtil.parseInt(sizeList.get(spinnerFontMenu!=null?spinnerFontMenu.getSelectedItemPosition():0)));
		clonePrinterData.setFontModifiableOption(AppUtil.parseInt(sizeList.get(spinnerModifiableOption!=null?spinnerModifiableOption.getSelectedItemPosition():0)));
		clonePrinterData.setFontSize4TableNo4KitchenReceipt(AppUtil.parseInt(sizeList.get(spFontSize4TabNo4KitchenRcpt!=null?spFontSize4TabNo4KitchenRcpt.getSelectedItemPosition():0)));
		clonePrinterData.setCharPerLineKitchenMenu(charPerLineKitchenMenu);
		clonePrinterData.setCharPerLineKitchenMenuModifiableOption(charPerLineKitchenMenuModifiable);
		// The spacing is parsed from the selected entry's text, whereas the restore step treats
		// the stored value as a position.
		clonePrinterData.setExtraTopBottomSpacing(spinnerExtraTopBottomSpacing.getSelectedItem()!=null?AppUtil.parseInt(String.valueOf(spinnerExtraTopBottomSpacing.getSelectedItem())):0);
		return clonePrinterData;
	}
	
	/**
	 * Fills the matching characters-per-line field when a font size spinner changes. A true tag
	 * marks a programmatic selection: it is cleared and that one event is skipped. Positions map
	 * through charperLine as 0→40, 1→30, 2→20, 3→12, and anything above 3→20.
	 */
	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long id) {
			
			if(arg0.getTag() != null && (Boolean)arg0.getTag()) {
				arg0.setTag(null);
				return ;
			}
			switch (arg0.getId()) {
			case R.id.spinner_font_size_invoice:
				// Example: choosing position 2 writes "20", and position 5 also writes "20"
				// through the fallback.
				editTxtCharInvoice.setText(""+(position<=3?charperLine[position]:20));
				break;
				
			case R.id.spinner_font_size_kitchen:
				editTxtCharKitchen.setText(""+(position<=3?charperLine[position]:20));
				break;
			case R.id.spinner_font_KitchenMenuFont:
				editTxtCharKitchenMenu.setText(""+(position<=3?charperLine[position]:20));
				break;
			case R.id.spinner_font_kitchen_modifiable_option:
				editTxtCharKitchenMenuModifiable.setText(""+(position<=3?charperLine[position]:20));
				break;
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};
	
	/**
	 * Shows or hides form rows for type position selpos, relying on the fields bound in
	 * initRegularPrinterDetails. visible drives the kitchen rows and is GONE only for PTR (1);
	 * invisible drives the invoice and id rows and is GONE only for PTK (2); PTA (0) shows both
	 * groups.
	 */
	public void showHideViewConfig(int selpos) {

		int visible = View.VISIBLE, invisible = View.GONE;

		visible =  selpos==1?View.GONE:View.VISIBLE;
		invisible =  selpos==2?View.GONE:View.VISIBLE;

		layoutSizeKitchen.setVisibility(visible);
		layoutCharKitchen.setVisibility(visible);

		layoutSizeIds.setVisibility(invisible);
		
		layoutInvoiceSetup.setVisibility(invisible);		
		layoutSizeInvoice.setVisibility(invisible);
		layoutCharInvoice.setVisibility(invisible);
		
		layoutKitchenSetup.setVisibility(visible);
		
		// The station row appears for PTA and PTK only when there is more than one station, and
		// the color switch only for Star; PTR hides both.
		if(selpos == 0) {
			layoutStationId.setVisibility(stationList.size()>1?View.VISIBLE:View.GONE);
			switchEnableColor.setVisibility("Star".equalsIgnoreCase(printerData.getPrinterBrand())?View.VISIBLE:View.GONE);
		}else if(selpos == 1) {
			layoutStationId.setVisibility(View.GONE);
			switchEnableColor.setVisibility(View.GONE);
		}else if(selpos == 2) {
			layoutStationId.setVisibility(stationList.size()>1?View.VISIBLE:View.GONE);
			switchEnableColor.setVisibility("Star".equalsIgnoreCase(printerData.getPrinterBrand())?View.VISIBLE:View.GONE);
		}
		view.findViewById(R.id.layoutCharKitchenMenuModifiable).setVisibility(visible);
		view.findViewById(R.id.layoutKichenModifiableOption).setVisibility(visible);
		view.findViewById(R.id.layoutCharKitchenMenu).setVisibility(visible);
		view.findViewById(R.id.layoutKitchenMenuFont).setVisibility(visible);
		
		view.findViewById(R.id.layoutFont4TableNoKitchenRcpt).setVisibility(visible);
		
	}


	/**
	 * The remaining callbacks are required by RestoCustomListener and do nothing in this dialog.
	 */
	@Override
	public void onDateTimeSelected(long timeStamp) {}

	@Override
	public void onDialogButtonClicked(boolean status) {
	}

	@Override
	public void onItemSelected(int parPos, int subParPos, int childPos) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData deliveryAddress) {
	}

	@Override
	public void onPaymentTokenCreated(String txnId, String refId) {
	}

	/**
	 * Backs the station popup list: keeps one checked flag per station id, flips it when a row is
	 * tapped, and joins the checked ids on request.
	 */
	public class StationBaseAdapter extends BaseAdapter {
		private ArrayList<String> list;
		private LayoutInflater inflater;
		Context context;
		String selectedStations;
		boolean[] mCheckedState;
		Map<Integer, StationData> stationMap;

		public StationBaseAdapter(ArrayList<String> list, Context context, String selectedStrs, Map<Integer, StationData> stationMap) {
			this.list = list;
			this.context = context;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			this.selectedStations = selectedStrs;
			this.stationMap = stationMap;

			// mCheckedState runs parallel to list; ids found in selectedStrs start checked.
			mCheckedState = new boolean[list.size()];
			for (int i = 0; i < list.size(); i++) {
				if (containsStationId(selectedStrs, list.get(i))) {
					mCheckedState[i] = true;
				}
			}
		}

		// Station ids are kept as a comma separated list; only whole ids match.
		private boolean containsStationId(String stationIds, String stationId) {
			// An empty string splits into one empty entry, which matches no real id. Example:
			// "1,12" holds "12" but not "2".
			for (String id : stationIds.split(",")) {
				if (id.trim().equals(stationId)) {
					return true;
				}
			}
			return false;
		}

		public String getSelectedItems() {
			String tempStr = "";
			for (int pos = 0; pos < getCount(); pos++) {
				boolean isBoxChecked = mCheckedState[pos];
				if (isBoxChecked) {
					// The blank check decides whether a separating comma is needed.
					if(AndroidAppUtil.isBlank(tempStr)) {
						tempStr = list.get(pos);
					}else {
						tempStr += ","+list.get(pos);
					}
				}				
			}
			return tempStr;
		}

		@Override
		public int getCount() {
			// A null list shows as empty.
			return (list != null) ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (list != null) ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView rowTextView;
			ImageView imgViewDrawerItem;
		}

		/**
		 * Rows are reused through ViewHolder. Id "0" is labelled "0-Default"; other ids use the
		 * name from stationMap looked up by numeric id, falling back to the raw id when there is
		 * no map, no entry or a blank name.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder viewHolder = null;

			String stationName = null;

			if(convertView == null)  {
				view = inflater.inflate(R.layout.spinner_row, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.rowTextView = (TextView) view.findViewById(R.id.rowTextView);
				view.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) view.getTag();
			}

			String stationId = list.get(position);
			if("0".equals(stationId)) {
				stationName = stationId+"-Default";
			}else {
				if(stationMap != null) {
					StationData stationData = stationMap.get(AndroidAppUtil.parseInt(list.get(position)));
					if(stationData != null && !AndroidAppUtil.isBlank(stationData.getStationName())) {
						stationName = stationData.getStationName();
					}else {
						stationName = stationId;
					}
				}else {
					stationName = stationId;
				}
			}
			
			// Stations held by other kitchen printers are shown gray with "(assigned)" and cannot
			// be toggled; the listener is cleared because a recycled row may still carry a toggle
			// listener from another position.
			if(!containsStationId(alreadyAssignedStations, stationId)) {
				viewHolder.rowTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Flipping the flag and redrawing makes the tick and background follow the
						// new state.
						mCheckedState[position] = !mCheckedState[position];
						notifyDataSetChanged();
					}
				});

				if (mCheckedState[position]) {
					// Checked rows get a tick mark and a light blue background, unchecked ones
					// plain text on white.
					viewHolder.rowTextView.setText(stationName + "   \u2713");
					viewHolder.rowTextView.setBackgroundColor(Color.rgb(184, 214, 248));
				}else {
					viewHolder.rowTextView.setText(stationName);
					viewHolder.rowTextView.setBackgroundColor(Color.WHITE);
				}
			}else {
				viewHolder.rowTextView.setOnClickListener(null);
				viewHolder.rowTextView.setText(stationName+" (assigned)");
				viewHolder.rowTextView.setBackgroundColor(Color.LTGRAY);
			}
			return view;
		}
	}

}
