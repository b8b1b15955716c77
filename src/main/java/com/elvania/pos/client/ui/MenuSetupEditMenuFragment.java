/*
 * Edits an existing menu item, or creates a new one, in a right-hand drawer of the setup wizard.
 * onCreate loads the item and its category from local services using the ids passed in the
 * arguments; when no item is found, the fragment works in add mode. onActivityCreated fills the
 * form and builds a drag-sortable list of option questions. The answers for those questions live
 * in mapOptAnswers, keyed by app option id, and are shared by both adapters, the dialog results
 * and the save step. Saving and start/stop serving each run in a background task. Each
 * confirmation dialog is routed through currentDialogAction, which is set before the dialog opens
 * and reset after any click.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.extlib.expandablelayout.ExpandableLayout;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.client.ui.recyclerviewhelper.ItemTouchHelperAdapter;
import com.elvania.pos.client.ui.recyclerviewhelper.ItemTouchHelperViewHolder;
import com.elvania.pos.client.ui.recyclerviewhelper.SimpleItemTouchHelperCallback;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.MenuCategoryService;
import com.elvania.pos.common.service.MenuItemOptionService;
import com.elvania.pos.common.service.MenuItemService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.MenuCategoryData;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.MenuItemOptionData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class MenuSetupEditMenuFragment extends CommonFragment {

	// Seek bar colour for each spice level
	static HashMap<Integer, Integer> colorMap = new HashMap<>();
	static {
		colorMap.put(0, Color.rgb(204, 255, 204));
		colorMap.put(1, Color.rgb(204, 255, 204));
		colorMap.put(2, Color.rgb(204, 255, 204));
		colorMap.put(3, Color.rgb(179, 255, 179));
		colorMap.put(4, Color.rgb(128, 255, 128));
		colorMap.put(5, Color.rgb(102, 255, 102));

		colorMap.put(6, Color.rgb(255, 102, 102));
		colorMap.put(7, Color.rgb(255, 77, 77));
		colorMap.put(8, Color.rgb(255, 51, 51));
		colorMap.put(9, Color.rgb(230, 0, 0));
		colorMap.put(10, Color.rgb(204, 0, 0));
	}

	/**
	 * Inflated form layout, created in onCreateView. Every view lookup in this class goes through
	 * it, so nothing may touch it before onCreateView has run.
	 */
	View rootView;
	/**
	 * Tells onDialogButtonClicked which action a positive click should run. Each dialog sets it
	 * just before it opens, and it is reset to 0 after every click, so a later dialog cannot
	 * replay an earlier action.
	 */
	protected int currentDialogAction = 0;
	/**
	 * Options the user removed that already had a server id (menuOptionId > 0). The list is handed
	 * to the sync on save so those options can be deleted there. It stays null until the first
	 * such removal.
	 */
	ArrayList<MenuItemOptionData> listMenuOption4Delete;

	private int menuId = 0;
	private int categoryId = 0;
	
	/**
	 * Adapter position captured when a row's delete button is tapped. It is read back only once
	 * the removal is confirmed.
	 */
	private int selectedOptionQuePosToRemove = 0;

	String categoryType;
	String priceLabel;
	String currencyType;
	/**
	 * Highest app option id in use for this menu. New or copied options take the next value, and
	 * the field is raised after every add so later copies keep getting fresh ids.
	 */
	int maxAppMenuOptionId;
	int currentSelectedOption = 0;
	/**
	 * True when onCreate found no stored item. It is not changed when saveMenuDetails later
	 * creates the data object, so the broadcast sent after a first save still reports a new item.
	 */
	boolean isNewMenuItemAdded = false;
	
	MenuCategoryData categoryData;
	MenuItemData menuItemData;
	Drawable drawable;
	NewMenuListFragment.OnAdd2OrderListener callBack;

	OptionQueListAdapter adapter4OptQuestions;
	/**
	 * App option id mapped to that option's answer list. The answer adapters edit these same list
	 * objects in place, and saveMenuDetails reads them back from here.
	 */
	HashMap<Integer, ArrayList<OrderDetailOptionData>> mapOptAnswers;

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them;
	 * arguments travel through getInstance instead.
	 */
	public MenuSetupEditMenuFragment() {
	}

	/**
	 * Packs the three values into the fragment's arguments, where onCreate reads them back under
	 * the same keys.
	 */
	public static MenuSetupEditMenuFragment getInstance(int menuId, int categoryId, String categoryType){
		MenuSetupEditMenuFragment fragment = new MenuSetupEditMenuFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("menuId", menuId);
		bundle.putInt("categoryId", categoryId);
		bundle.putString("categoryType", categoryType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing ids fall back to 0 and a missing category type falls back to "N".
		menuId = getArguments().getInt("menuId", 0);
		categoryId = getArguments().getInt("categoryId", 0);
		categoryType = getArguments().getString("categoryType", "N");
		drawable = getResources().getDrawable( R.drawable.chk_mark);
		currencyType = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();
		// A null result puts the fragment in add mode. Many methods below branch on whether
		// menuItemData is null.
		menuItemData = new MenuItemService(getActivity()).getMenuItemData_app(menuId, null);
		categoryData = new MenuCategoryService(getActivity()).getMenuCategoryData_app(categoryId);
		isNewMenuItemAdded = menuItemData == null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the fragment framework.
		rootView = inflater.inflate(R.layout.fragment_menusetup_editmenu, container, false);
		// Tapping empty form space dismisses the soft keyboard.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideKeyboard(getActivity());
			}
		});
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// renderUI runs before setupOptionQuesList, and both need rootView. The option adapter
		// built by setupOptionQuesList is what the save button reads later.
		renderUI();
		setupOptionQuesList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((CommonActivity4SetupWizard) getActivity()).setToolbarTitle4TabPhoneFromFragment(getString(menuItemData != null? R.string.lblEditMenu:R.string.lblAddNewMenu));
	}
	
	private void renderUI(){

		// Each price row shows only when the category names that price. prefillAllData runs after
		// this, so a stored price above zero can make a hidden row visible again.
		if(!AppUtil.isBlankCheckNullStr(categoryData.getPriceLbl1Name())){
			((TextView)rootView.findViewById(R.id.tvPriceLbl1)).setText(categoryData.getPriceLbl1Name());
		}else{
			rootView.findViewById(R.id.layoutPrice1).setVisibility(View.GONE);
		}
		
		if(!AppUtil.isBlankCheckNullStr(categoryData.getPriceLbl2Name())){
			((TextView)rootView.findViewById(R.id.tvPriceLbl2)).setText(categoryData.getPriceLbl2Name());
		}else{
			rootView.findViewById(R.id.layoutPrice2).setVisibility(View.GONE);
		}

		if(!AppUtil.isBlankCheckNullStr(categoryData.getPriceLbl3Name())){
			((TextView)rootView.findViewById(R.id.tvPriceLbl3)).setText(categoryData.getPriceLbl3Name());
		}else{
			rootView.findViewById(R.id.layoutPrice3).setVisibility(View.GONE);
		}

		// In add mode this returns at once and leaves the fields empty.
		prefillAllData();
		
		View.OnClickListener onCloseClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AndroidAppUtil.hideKeyboard(getActivity());
				((SetupWizardActivity) getActivity()).closeRightDrawer(MenuSetupEditMenuFragment.this);
			}
		};

		// Only on the large tablet layout does the form show its own header and a close button.
		// Cancel closes the drawer on every layout.
		if(AndroidAppUtil.is18InchTablet(getActivity())){
			((TextView)rootView.findViewById(R.id.tvHeaderEditMenu)).setText(getString(menuItemData != null? R.string.lblEditMenu:R.string.lblAddNewMenu));
			rootView.findViewById(R.id.btnCloseForm).setOnClickListener(onCloseClickListener);
		}
		rootView.findViewById(R.id.btnCancel).setOnClickListener(onCloseClickListener);
		// Any touch on the form hides the keyboard and moves focus to the bottom divider, so the
		// focused answer field loses focus and saves its text. Returning false lets the touch keep
		// being handled.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideKeyboard(getActivity());
				rootView.findViewById(R.id.dividerBottom).requestFocus();
				return false;
			}
		});
		rootView.findViewById(R.id.btnSaveMenuDetails).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taking focus first fires the focus-loss listeners of any answer field being
				// edited. That writes the pending text into the answer data before saveMenuDetails
				// reads it.
				rootView.findViewById(R.id.dividerBottom).requestFocus();
				saveMenuDetails();
			}
		});
		
		Spinner spinnerVegNonVegType = (Spinner) rootView.findViewById(R.id.spinnerVegNonVegType);
		// Spinner positions map to stored codes as 0 = none, 1 = "V", 2 = "N". saveMenuDetails
		// maps them back the same way.
		int selectedIndex = 0;
		if(menuItemData != null) {
			if ("V".equals(menuItemData.getVntype())) {
				selectedIndex = 1;
			} else if ("N".equals(menuItemData.getVntype())) {
				selectedIndex = 2;
			}
		}

		spinnerVegNonVegType.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_dropdown_item_settings, getResources().getStringArray(R.array.VegNonVegTypes)));
		spinnerVegNonVegType.setSelection(selectedIndex);
		rootView.findViewById(R.id.layoutVgNgType).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rootView.findViewById(R.id.spinnerVegNonVegType).performClick();
			}
		});
		// Serve control only exists for a stored item; in add mode the button and status text are
		// hidden.
		if(menuItemData != null){
			renderStartStopServeBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					long currentTime = DateUtil.getCurrentTime(getActivity());
					// An item is serving when it has no expiry (zero or less) or its expiry has
					// already passed. For example, an expiry of 0 counts as serving, so a tap
					// opens the stop dialog.
					boolean isMenuStartServing = menuItemData.getExpirationUntilDate() <= 0 || currentTime > menuItemData.getExpirationUntilDate();
					if(isMenuStartServing){
						// The stop dialog returns its choice through onActivityResult with
						// REQUEST_CODE_StopServeMenu.
						MenuServeStartStopDialogFragment.showDialog(getActivity(), MenuSetupEditMenuFragment.this, AndroidAppConstants.REQUEST_CODE_StopServeMenu);
					}else{
						// Set before the dialog opens so that a "Yes" starts serving through
						// onDialogButtonClicked.
						currentDialogAction = AndroidAppConstants.DIALOG_ACTION_StartMenuServe;
						new POSAlertDialog(MenuSetupEditMenuFragment.this).showDialog(getActivity(), "Do you want to start to serve this menu?", getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
					}
				}
			});
		}else{
			rootView.findViewById(R.id.btnStartStopMenu).setVisibility(View.GONE);
			rootView.findViewById(R.id.tvMenuStatusDesc).setVisibility(View.GONE);
		}
		rootView.findViewById(R.id.btnMenuAdditionalProp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ExpandableLayout) rootView.findViewById(R.id.expLayoutMenuAddProp)).toggle();
			}
		});
		rootView.findViewById(R.id.btnCopyMenuOption).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CopyMenuOptionDialogFragment.showDialog(getActivity(), MenuSetupEditMenuFragment.this, AndroidAppConstants.REQUEST_CODE_CopyMenuOption);
			}
		});
	}

	/**
	 * Styles the button and the status text from the item's current expiry, using the same serving
	 * test as the click handler. It is called again after each expiry update, and it returns the
	 * button so renderUI can attach the click listener.
	 */
	private View renderStartStopServeBtn() {
		Button btnStartStopMenu = (Button) rootView.findViewById(R.id.btnStartStopMenu);
		long currentTime = DateUtil.getCurrentTime(getActivity());
		long menuExpiryDate = menuItemData.getExpirationUntilDate();
		boolean isMenuStartServing = menuItemData.getExpirationUntilDate() <= 0 || currentTime > menuItemData.getExpirationUntilDate();
		btnStartStopMenu.setText(getString(isMenuStartServing?R.string.lblStopMenu:R.string.lblStartMenu));
		btnStartStopMenu.setBackgroundResource(isMenuStartServing?R.drawable.button_bg_outline_red:R.drawable.button_bg_outline_green);
		btnStartStopMenu.setTextColor(isMenuStartServing?getResources().getColor(R.color.red):getResources().getColor(R.color.green));
		btnStartStopMenu.setCompoundDrawablesWithIntrinsicBounds(0,0, isMenuStartServing?R.drawable.ic_stop_red:R.drawable.ic_start_green,0);
		// setBackgroundResource can replace a view's padding with the drawable's own, so the
		// padding is set again afterwards.
		int padding = getResources().getDimensionPixelSize(R.dimen.StartStopMenuServeButton_Padding);
		btnStartStopMenu.setPadding(padding, padding, padding, padding);
		
		TextView tvMenuStatusDesc = (TextView) rootView.findViewById(R.id.tvMenuStatusDesc);
		if(isMenuStartServing){
			tvMenuStatusDesc.setText("Menu is serving");
			tvMenuStatusDesc.setTextColor(getResources().getColor(R.color.green));
		}else{
			tvMenuStatusDesc.setTextColor(getResources().getColor(R.color.red));
			// A result of 0 means the expiry falls on the current calendar day. That case gets the
			// "for Today" text; any other stop date is printed in full.
			if(DateUtil.compareOnlyDates(new Date(menuExpiryDate),new Date()) == 0){
				tvMenuStatusDesc.setText("Menu serving is stopped for Today.");
			}else {
				tvMenuStatusDesc.setText("Menu serving is stopped till "+ DateUtil.getSimpleDateFormat(getActivity(), "MMM dd yyyy").format(new Date(menuExpiryDate)));
			}
		}
		return btnStartStopMenu;
	}

	private void prefillAllData(){
		if(menuItemData == null){
			return;
		}
		((EditText) rootView.findViewById(R.id.etMenuName)).setText(menuItemData.getShortDesc());
		((EditText) rootView.findViewById(R.id.etMenuDesc)).setText(menuItemData.getLongDesc());
		((EditText) rootView.findViewById(R.id.etReceiptTxt)).setText(AppUtil.isBlankCheckNullStr(menuItemData.getReceiptText()) || menuItemData.getReceiptText().equalsIgnoreCase("undefined")? "":menuItemData.getReceiptText());
		((EditText) rootView.findViewById(R.id.etPrice1)).setText(AppUtil.formatNumber(menuItemData.getPrice1()));
		((EditText) rootView.findViewById(R.id.etPrice2)).setText(AppUtil.formatNumber(menuItemData.getPrice2()));
		((EditText) rootView.findViewById(R.id.etPrice3)).setText(AppUtil.formatNumber(menuItemData.getPrice3()));
		// A stored price above zero keeps its row visible even when the category has no label for
		// it, so the price can still be edited.
		if(menuItemData.getPrice1() > 0){
			rootView.findViewById(R.id.layoutPrice1).setVisibility(View.VISIBLE);
		}
		if(menuItemData.getPrice2() > 0){
			rootView.findViewById(R.id.layoutPrice2).setVisibility(View.VISIBLE);
		}
		if(menuItemData.getPrice3() > 0){
			rootView.findViewById(R.id.layoutPrice3).setVisibility(View.VISIBLE);
		}
		// True when each of the three price rows is visible, that is, its label is set or its
		// price is above zero. In that case the large tablet stacks the serve button and status
		// vertically and gives the status a 5-pixel bottom margin.
		boolean isAllPriceFilled = (AppUtil.isNotBlank(categoryData.getPriceLbl1Name()) || menuItemData.getPrice1() > 0) && (AppUtil.isNotBlank(categoryData.getPriceLbl2Name()) || menuItemData.getPrice2() > 0) && (AppUtil.isNotBlank(categoryData.getPriceLbl3Name()) || menuItemData.getPrice3() > 0);
		if(AndroidAppUtil.is18InchTablet(getActivity()) && isAllPriceFilled){
			LinearLayout linearLayout =  (LinearLayout) rootView.findViewById(R.id.layoutStartStopServe);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			View v = rootView.findViewById(R.id.tvMenuStatusDesc);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)v.getLayoutParams();
			layoutParams.bottomMargin = 5;
			v.setLayoutParams(layoutParams);
		}
		((EditText) rootView.findViewById(R.id.etMinOrderQty)).setText(menuItemData.getMinOrderQty() > 0 ? String.valueOf(menuItemData.getMinOrderQty()):"");
		((EditText) rootView.findViewById(R.id.etMaxOrderQty)).setText(menuItemData.getMaxOrderQty() > 0? String.valueOf(menuItemData.getMaxOrderQty()):"");
		((EditText) rootView.findViewById(R.id.etMaxQtyPerDay)).setText(menuItemData.getMaxQtyPerDay() > 0? String.valueOf(menuItemData.getMaxQtyPerDay()):"");
		((EditText) rootView.findViewById(R.id.etPrepTimeInMin)).setText(menuItemData.getPrepTimeInMin() > 0? String.valueOf(menuItemData.getPrepTimeInMin()):"");
		((EditText) rootView.findViewById(R.id.etPrepTimeInDays)).setText(menuItemData.getPrepTimeInDays() > 0? String.valueOf(menuItemData.getPrepTimeInDays()):"");
	}

	private void setupOptionQuesList(){

		rootView.findViewById(R.id.btnAddMenuOption).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passing null for both the option and its answers opens the setup dialog for a
				// new option. The current max id is passed so the dialog can number the new
				// option.
				MenuOptionsSetupDialogFragment.showDialog(getActivity(), MenuSetupEditMenuFragment.this, AndroidAppConstants.REQUEST_CODE_MenuOptionsSetup, null,null, maxAppMenuOptionId, menuItemData);
			}
		});

		maxAppMenuOptionId = new MenuItemOptionService(getActivity()).getMaxAppOptionId(menuId);
		ArrayList<MenuItemOptionData> listMenuOptions = new MenuItemOptionService(getActivity()).getMenuItemOptionList_app(menuId, priceLabel);
		mapOptAnswers = new HashMap<>();
		// A null result becomes an empty list, so the adapter and the save loop always have a list
		// to work with. Each loaded option's answers are stored in the map under its app option
		// id.
		if(listMenuOptions == null){
			listMenuOptions = new ArrayList<>();
		}else{
			for(MenuItemOptionData itemOptionData:listMenuOptions){
				mapOptAnswers.put(itemOptionData.getAppOptionId(), itemOptionData.getOptionAnswerList());
			}
		}

		rvOptionQue = (RecyclerView) rootView.findViewById(R.id.rvOptionQue);
		rvOptionQue.setHasFixedSize(false);
		// Nested scrolling is turned off so the question list scrolls together with its parent.
		rvOptionQue.setNestedScrollingEnabled(false);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		// The adapter constructor also attaches the drag-to-reorder touch helper to this
		// RecyclerView.
		adapter4OptQuestions = new OptionQueListAdapter(listMenuOptions, rvOptionQue);
		rvOptionQue.setAdapter(adapter4OptQuestions);
		rvOptionQue.setLayoutManager(linearLayoutManager);
		// Touching the list moves focus away from any answer field so pending edits are written
		// back. Returning false leaves the touch to the list.
		rvOptionQue.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rootView.findViewById(R.id.dividerBottom).requestFocus();
				return false;
			}
		});
	}
	
	/**
	 * Reads every field before the only check, which is that the name is not blank. A blank name
	 * shows an alert and nothing is changed or saved.
	 */
	private void saveMenuDetails(){
		String name = ((EditText) rootView.findViewById(R.id.etMenuName)).getText().toString().trim();
		String receiptText = ((EditText) rootView.findViewById(R.id.etReceiptTxt)).getText().toString().trim();
		String desc = ((EditText) rootView.findViewById(R.id.etMenuDesc)).getText().toString().trim();
		float price1 = AppUtil.parseFloat(((EditText) rootView.findViewById(R.id.etPrice1)).getText().toString().trim());
		float price2 = AppUtil.parseFloat(((EditText) rootView.findViewById(R.id.etPrice2)).getText().toString().trim());
		float price3 = AppUtil.parseFloat(((EditText) rootView.findViewById(R.id.etPrice3)).getText().toString().trim());
		int minOrdQty = AppUtil.parseInt(((EditText) rootView.findViewById(R.id.etMinOrderQty)).getText().toString());
		int maxOrdQty = AppUtil.parseInt(((EditText) rootView.findViewById(R.id.etMaxOrderQty)).getText().toString());
		int maxQtyPerDay = AppUtil.parseInt(((EditText) rootView.findViewById(R.id.etMaxQtyPerDay)).getText().toString());
		int prepTimeInMin = AppUtil.parseInt(((EditText) rootView.findViewById(R.id.etPrepTimeInMin)).getText().toString());
		int prepTimeInDays = AppUtil.parseInt(((EditText) rootView.findViewById(R.id.etPrepTimeInDays)).getText().toString());

		if(AppUtil.isBlankCheckNullStr(name)){
			new POSAlertDialog().showOkDialog(getActivity(), "Please enter the menu name.");
			return;
		}

		// A new item is given its category and a sequence one past the current maximum, for
		// example 8 when the highest sequence is 7.
		if(menuItemData == null) {
			menuItemData = new MenuItemData();
			menuItemData.setRestaurantId(RestoAppCache.getAppConfig(getActivity()).getRestaurantId());
			menuItemData.setVntype("");
			menuItemData.setCategoryId(categoryId);
			int maxSequence = new MenuItemService(getActivity()).getMaxSequence();
			menuItemData.setSequence(maxSequence+1);
		}
		menuItemData.setRestaurantId(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
		menuItemData.setShortDesc(name);
		menuItemData.setLongDesc(desc);
		menuItemData.setReceiptText(receiptText);
		menuItemData.setPrice1(price1);
		menuItemData.setPrice2(price2);
		menuItemData.setPrice3(price3);
		menuItemData.setMinOrderQty(minOrdQty);
		menuItemData.setMaxOrderQty(maxOrdQty);
		menuItemData.setMaxQtyPerDay(maxQtyPerDay);
		menuItemData.setPrepTimeInMin(prepTimeInMin);
		menuItemData.setPrepTimeInDays(prepTimeInDays);

		// Reverse of the mapping used when the spinner was filled; position 0 stores an empty
		// code.
		int selectedIndex = ((Spinner) rootView.findViewById(R.id.spinnerVegNonVegType)).getSelectedItemPosition();
		String vnType = "";
		if(selectedIndex == 1){
			vnType = "V";
		} else if(selectedIndex == 2){
			vnType = "N";
		}
		menuItemData.setVntype(vnType);
		// This is the adapter's own list, so the order left by dragging is the order saved.
		// Display sequences are 1-based, so three options get 1, 2 and 3.
		ArrayList<MenuItemOptionData> listMenuOption = adapter4OptQuestions.getList();
		int i = 1;
		for(MenuItemOptionData menuOption:listMenuOption){
			menuOption.setDisplaySequence(i++);
			ArrayList<OrderDetailOptionData> listOptAnsSet = mapOptAnswers.get(menuOption.getAppOptionId());
			// The answer count is 1-based and picks the slot to fill. Slots past the current
			// answer count are cleared, so an option cut from five answers to three no longer
			// keeps what slots 4 and 5 held.
			int count = 0;
			for(OrderDetailOptionData optAnsSet:listOptAnsSet){
				count++;
				setValuesForMenuOptions(count, menuOption, optAnsSet);
			}
			// One blank answer object is reused for every leftover slot, up to slot 25. For
			// example, an option with 3 answers fills slots 1 to 3 and blanks slots 4 to 25.
			// Answers beyond the 25th reach setValuesForMenuOptions with a number that matches no
			// case.
			OrderDetailOptionData blankAnswer = new OrderDetailOptionData();
			blankAnswer.setMenuOption("");
			while(count < 25){
				count++;
				setValuesForMenuOptions(count, menuOption, blankAnswer);
			}
		}

		AndroidAppUtil.hideKeyboard(getActivity());
		// The keyboard is hidden before the background sync starts. The task gets the ordered
		// option list, and listMenuOption4Delete is read from the fragment.
		new SaveMenuDetailsTask(getActivity(), listMenuOption).execute();
	}

	/**
	 * Copies one answer's text and price into the numbered option slot, where option is 1-based.
	 * Numbers outside 1 to 25 match no case and change nothing.
	 */
	private void setValuesForMenuOptions(int option, MenuItemOptionData menuOption, OrderDetailOptionData optAnsSet) {
		switch (option){
			case 1: {
				menuOption.setOption1(optAnsSet.getMenuOption());
				menuOption.setOptionPrice1(optAnsSet.getPrice());
				break;
			} case 2: {
				menuOption.setOption2(optAnsSet.getMenuOption());
				menuOption.setOptionPrice2(optAnsSet.getPrice());
				break;
			} case 3: {
				menuOption.setOption3(optAnsSet.getMenuOption());
				menuOption.setOptionPrice3(optAnsSet.getPrice());
				break;
			} case 4: {
				menuOption.setOption4(optAnsSet.getMenuOption());
				menuOption.setOptionPrice4(optAnsSet.getPrice());
				break;
			} case 5: {
				menuOption.setOption5(optAnsSet.getMenuOption());
				menuOption.setOptionPrice5(optAnsSet.getPrice());
				break;
			} case 6: {
				menuOption.setOption6(optAnsSet.getMenuOption());
				menuOption.setOptionPrice6(optAnsSet.getPrice());
				break;
			} case 7: {
				menuOption.setOption7(optAnsSet.getMenuOption());
				menuOption.setOptionPrice7(optAnsSet.getPrice());
				break;
			} case 8: {
				menuOption.setOption8(optAnsSet.getMenuOption());
				menuOption.setOptionPrice8(optAnsSet.getPrice());
				break;
			} case 9: {
				menuOption.setOption9(optAnsSet.getMenuOption());
				menuOption.setOptionPrice9(optAnsSet.getPrice());
				break;
			} case 10: {
				menuOption.setOption10(optAnsSet.getMenuOption());
				menuOption.setOptionPrice10(optAnsSet.getPrice());
				break;
			} case 11: {
				menuOption.setOption11(optAnsSet.getMenuOption());
				menuOption.setOptionPrice11(optAnsSet.getPrice());
				break;
			} case 12: {
				menuOption.setOption12(optAnsSet.getMenuOption());
				menuOption.setOptionPrice12(optAnsSet.getPrice());
				break;
			} case 13: {
				menuOption.setOption13(optAnsSet.getMenuOption());
				menuOption.setOptionPrice13(optAnsSet.getPrice());
				break;
			} case 14: {
				menuOption.setOption14(optAnsSet.getMenuOption());
				menuOption.setOptionPrice14(optAnsSet.getPrice());
				break;
			} case 15: {
				menuOption.setOption15(optAnsSet.getMenuOption());
				menuOption.setOptionPrice15(optAnsSet.getPrice());
				break;
			} case 16: {
				menuOption.setOption16(optAnsSet.getMenuOption());
				menuOption.setOptionPrice16(optAnsSet.getPrice());
				break;
			} case 17: {
				menuOption.setOption17(optAnsSet.getMenuOption());
				menuOption.setOptionPrice17(optAnsSet.getPrice());
				break;
			} case 18: {
				menuOption.setOption18(optAnsSet.getMenuOption());
				menuOption.setOptionPrice18(optAnsSet.getPrice());
				break;
			} case 19: {
				menuOption.setOption19(optAnsSet.getMenuOption());
				menuOption.setOptionPrice19(optAnsSet.getPrice());
				break;
			} case 20: {
				menuOption.setOption20(optAnsSet.getMenuOption());
				menuOption.setOptionPrice20(optAnsSet.getPrice());
				break;
			} case 21: {
				menuOption.setOption21(optAnsSet.getMenuOption());
				menuOption.setOptionPrice21(optAnsSet.getPrice());
				break;
			} case 22: {
				menuOption.setOption22(optAnsSet.getMenuOption());
				menuOption.setOptionPrice22(optAnsSet.getPrice());
				break;
			} case 23: {
				menuOption.setOption23(optAnsSet.getMenuOption());
				menuOption.setOptionPrice23(optAnsSet.getPrice());
				break;
			} case 24: {
				menuOption.setOption24(optAnsSet.getMenuOption());
				menuOption.setOptionPrice24(optAnsSet.getPrice());
				break;
			} case 25: {
				menuOption.setOption25(optAnsSet.getMenuOption());
				menuOption.setOptionPrice25(optAnsSet.getPrice());
				break;
			}
		}
	}

	/**
	 * Sends a local, in-process broadcast with the action "menuUpdates", carrying the current item
	 * and the new-item flag.
	 */
	private void sendMenuUpdateBroadcast() {
		Intent intent = new Intent("menuUpdates");
		intent.putExtra("menuItemData", menuItemData);
		intent.putExtra("isNewMenuItemAdded", isNewMenuItemAdded);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	@Override
	public void onDialogButtonClicked(boolean isPositiveButton) {
		if (isPositiveButton) {
			switch(currentDialogAction){
				case AndroidAppConstants.DIALOG_ACTION_DeleteRecord : {
					MenuItemOptionData menuItemOptionData = adapter4OptQuestions.getItemAtPosition(selectedOptionQuePosToRemove);
					// An option already known to the server is queued for deletion on the next
					// sync and logged in the device audit. An option not yet saved is just dropped
					// from the list.
					if(menuItemOptionData.getMenuOptionId() > 0){
						if(listMenuOption4Delete == null){
							listMenuOption4Delete = new ArrayList<>();
						}
						listMenuOption4Delete.add(menuItemOptionData);
						adapter4OptQuestions.removeItemAtPosition(selectedOptionQuePosToRemove);
						new DeviceAuditService(getActivity()).createDeviceAuditEntry("Menu Option removed from POS for Menu. Option Desc= "+menuItemOptionData.getOptionDesc()+", Menu Name= "+(menuItemData != null? menuItemData.getShortDesc():""), "M", "J");
					}else{
						adapter4OptQuestions.removeItemAtPosition(selectedOptionQuePosToRemove);
					}
					break;
				} case AndroidAppConstants.DIALOG_ACTION_CloseActivity : {
					sendMenuUpdateBroadcast();
					((SetupWizardActivity) getActivity()).closeRightDrawer(this);
					break;
				} case AndroidAppConstants.DIALOG_ACTION_StartMenuServe : {
					// An expiry of 0 meets the serving test, so this marks the menu as serving
					// again.
					new UpdateMenuExpiryDataTask(getActivity(), 0, "N", null).execute();
					break;
				}
			}
		}
		// Reset after every click, positive or not.
		currentDialogAction = 0;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			this.callBack = (NewMenuListFragment.OnAdd2OrderListener) context;
		} catch (Throwable e) {
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with RESULT_OK are handled; cancelled dialogs leave the form unchanged.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == AndroidAppConstants.ACTIVITY_RequestCode4GiftCard){
				((EditText)rootView.findViewById(R.id.editTextGCNo)).setText(data.getStringExtra("gcCode"));
			}else if(requestCode == AndroidAppConstants.REQUEST_CODE_MenuOptionsSetup){
				MenuItemOptionData menuItemOptionData = data.getParcelableExtra("optionData");
				ArrayList<OrderDetailOptionData> listOptionsAns = data.getParcelableArrayListExtra("listOptionAnswers");
				boolean isNewRecord = data.getBooleanExtra("isNewRecord", false);
				// A new option is appended and its app id becomes the new maximum. An edited
				// option replaces its row, matched by server id or by temporary id.
				if(isNewRecord){
					adapter4OptQuestions.addNewOption(menuItemOptionData, listOptionsAns);
					maxAppMenuOptionId = menuItemOptionData.getAppOptionId();
				}else{
					adapter4OptQuestions.updateMenuOption(menuItemOptionData, listOptionsAns);
				}
			} else if(requestCode == AndroidAppConstants.REQUEST_CODE_StopServeMenu){
				String isMenuDisableFromPos = data.getStringExtra("isMenuDisableFromPos");
				int noOfDays = data.getIntExtra("noOfDays", 0);
				currentSelectedOption = data.getIntExtra("currentSelectedOption", 0);
				long expiryDate = 0;

				// Stopping "forever" is stored as an expiry ten years after the current time.
				if(AndroidAppConstants.MENU_SERVE_Stop4Forever == currentSelectedOption){
					Date date = DateUtil.addYear(new Date(DateUtil.getCurrentTime(getContext())), 10);
					expiryDate = date.getTime();
				}else if(AndroidAppConstants.MENU_SERVE_Stop4Today == currentSelectedOption){
					expiryDate = DateUtil.getTodaysEndTime(getActivity());
				}else{
					// Stop until the end of the chosen day
					Calendar cal = DateUtil.getCalendar(getActivity());
					// Moves the date forward by noOfDays, then sets the time to 23:58:00 of that
					// day. For example, 3 gives three days from today; 0 keeps today's date.
					if(noOfDays > 0) {
						cal.add(Calendar.DAY_OF_YEAR, noOfDays);
					}
					cal.set(Calendar.HOUR_OF_DAY, 23);
					cal.set(Calendar.MINUTE, 58);
					cal.set(Calendar.SECOND, 0);
					expiryDate = cal.getTime().getTime();
				}
				// The dialog's extras are passed along unchanged to the expiry update.
				new UpdateMenuExpiryDataTask(getActivity(), expiryDate, isMenuDisableFromPos, data.getExtras()).execute();
			}else if(requestCode == AndroidAppConstants.REQUEST_CODE_CopyMenuOption){
				MenuItemOptionData menuItemOptionData = data.getParcelableExtra("selectedOption");
				ArrayList<OrderDetailOptionData> listOptionsAns = data.getParcelableArrayListExtra("listOptionAnswer");
				// A copied option has no server id yet. It gets a clock-based temporary id, which
				// updateMenuOption can match on, and the next app id, for example 5 when the
				// maximum was 4.
				menuItemOptionData.setTempAssignedOptionId(System.currentTimeMillis());
				menuItemOptionData.setAppOptionId(maxAppMenuOptionId+1);
				adapter4OptQuestions.addNewOption(menuItemOptionData, listOptionsAns);
				maxAppMenuOptionId = menuItemOptionData.getAppOptionId();
			}
		}
	}
	
	/**
	 * Reports every options-menu item as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
	
	/**
	 * Runs the cloud sync of the item, its ordered options and the queued deletions off the UI
	 * thread, then reports the outcome in a dialog.
	 */
	private class SaveMenuDetailsTask extends RestoCommonTask {
		boolean success;
		String errorMsg;
		ArrayList<MenuItemOptionData> listMenuOptions;
		Bundle bundle;

		public SaveMenuDetailsTask(Activity activity,  ArrayList<MenuItemOptionData> listMenuOptions){
			super(activity,true);
			this.listMenuOptions = listMenuOptions;
		}
	
		@Override
		protected Void doInBackground(Void... params) {
			try{
				success = new MenuItemService(appContext).syncMenuChanges2Cloud(menuItemData, listMenuOptions, listMenuOption4Delete);
			}catch(Throwable ex){
				errorMsg = ex.getMessage();
				AppLoggingUtility.logError(appContext, ex);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void resp) {
			super.onPostExecute(resp);
			// The result is dropped if the fragment has been detached or its activity is
			// finishing.
			if (getActivity() == null || getActivity().isFinishing()) return;
			if (success) {
				// Set before the dialog opens, so that its OK button broadcasts the change and
				// closes the drawer.
				currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseActivity;
				new POSAlertDialog(MenuSetupEditMenuFragment.this).showDialog(getActivity(), "Menu details saved successfully.", getString(R.string.lblOk), null);
			}else {
				// Shows the exception message when there is one, otherwise a generic retry
				// message.
				new POSAlertDialog().showOkDialog(getActivity(), AppUtil.isNotBlank(errorMsg)? errorMsg:"Something went wrong. Please try again.");
			}
		}
	}

	/**
	 * Sends a new expiry date and POS-disable flag for the item to the cloud, then updates the
	 * local copy and the serve button.
	 */
	private class UpdateMenuExpiryDataTask extends RestoCommonTask {
		boolean success;
		String errorMsg;
		long menuExpiryDate;
		String menuDisabledFromPos;
		Bundle bundle;

		public UpdateMenuExpiryDataTask(Activity activity, long menuExpiryDate, String menuDisabledFromPos, Bundle bundle){
			super(activity,true);
			this.menuExpiryDate = menuExpiryDate;
			this.bundle = bundle;
			this.menuDisabledFromPos = menuDisabledFromPos;
		}
	
		@Override
		protected Void doInBackground(Void... params) {
			try{
				success = new MenuItemService(appContext).updateMenuExpiryDateToCloud(menuItemData.getMenuId(), menuExpiryDate, menuDisabledFromPos, bundle);
			}catch(Throwable ex){
				errorMsg = ex.getMessage();
				AppLoggingUtility.logError(appContext, ex);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void resp) {
			super.onPostExecute(resp);
			if (getActivity() == null || getActivity().isFinishing()) return;
			if (success) {
				// The local expiry is updated only on success, so the button re-rendered below
				// shows the new state. The message depends on whether the expiry was cleared.
				menuItemData.setExpirationUntilDate(menuExpiryDate);
				new POSAlertDialog(MenuSetupEditMenuFragment.this).showOkDialog(getActivity(), menuExpiryDate <= 0? "Menu Serving started successfully.":"Menu Serving stopped successfully.");
				sendMenuUpdateBroadcast();
			}else {
				new POSAlertDialog().showOkDialog(getActivity(), AppUtil.isNotBlank(errorMsg)? errorMsg:"Something went wrong. Please try again.");
			}
			// Runs on failure too, which redraws the button from the unchanged local expiry.
			renderStartStopServeBtn();
		}
	}

	RecyclerView rvOptionQue;
	/**
	 * Adapter for the option questions. Each row holds its own answer list, which is fetched from
	 * mapOptAnswers by the option's app id.
	 */
	public class OptionQueListAdapter extends RecyclerView.Adapter<OptionQueListAdapter.OptionQueHolder> implements ItemTouchHelperAdapter {

		private ArrayList<MenuItemOptionData> listMenuOptions;
		ItemTouchHelper itemTouchHelper;

		public OptionQueListAdapter(ArrayList<MenuItemOptionData> listMenuOptions, RecyclerView rvOptionQue) {
			this.listMenuOptions = listMenuOptions;
			ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(this);
			itemTouchHelper = new ItemTouchHelper(callback);
			itemTouchHelper.attachToRecyclerView(rvOptionQue);
		}

		public void removeItemAtPosition(int position){
			// Removes the entry from the same list that saveMenuDetails reads, then animates the
			// removal.
			listMenuOptions.remove(position);
			notifyItemRemoved(position);
		}

		public MenuItemOptionData getItemAtPosition(int position){
			return  listMenuOptions.get(position);
		}

		public ArrayList<MenuItemOptionData> getList(){
			return listMenuOptions;
		}

		public void addNewOption(MenuItemOptionData menuItemOptionData, ArrayList<OrderDetailOptionData> listOptionsAns){
			// The answers go into the shared map under the option's app id, so both the answer
			// adapter and the save step can find them.
			listMenuOptions.add(menuItemOptionData);
			mapOptAnswers.put(menuItemOptionData.getAppOptionId(), listOptionsAns);
			notifyItemInserted(listMenuOptions.size()-1);
		}

		/**
		 * Matches by server id when the incoming option has one (above zero), otherwise by
		 * temporary id, and replaces the first match only. The answer map is updated even when no
		 * row matched.
		 */
		public void updateMenuOption(MenuItemOptionData newMenuItemOptionData, ArrayList<OrderDetailOptionData> listOptionsAns4Update){
			int len = listMenuOptions.size();
			for(int i=0; i < len; i++){
				if(newMenuItemOptionData.getMenuOptionId() > 0 && newMenuItemOptionData.getMenuOptionId() == listMenuOptions.get(i).getMenuOptionId()){
					listMenuOptions.set(i, newMenuItemOptionData);
					notifyItemChanged(i);
					break;
				}else if(newMenuItemOptionData.getMenuOptionId() <= 0 && newMenuItemOptionData.getTempAssignedOptionId() == listMenuOptions.get(i).getTempAssignedOptionId()){
					listMenuOptions.set(i, newMenuItemOptionData);
					notifyItemChanged(i);
					break;
				}
			}
			mapOptAnswers.put(newMenuItemOptionData.getAppOptionId(), listOptionsAns4Update);
		}

		@Override
		public OptionQueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_menusetup_menuopt_que, parent, false);
			return new OptionQueHolder(itemView);
		}

		@Override
		public void onBindViewHolder(OptionQueHolder holder, int position) {
			// Reads the data at the holder's current adapter position instead of the position
			// parameter.
			MenuItemOptionData menuItemOption = listMenuOptions.get(holder.getAdapterPosition());
			holder.ctvOptionQue.setText(menuItemOption.getOptionDesc());
			holder.rvOptionAns.setHasFixedSize(false);
			// A recycled row still carries the previous answer adapter's touch helper. Detaching
			// it first keeps the row's RecyclerView from ending up with two helpers when the new
			// adapter attaches its own.
			if(holder.rvOptionAns.getAdapter() instanceof OptionAnsListAdapter){
				((OptionAnsListAdapter) holder.rvOptionAns.getAdapter()).itemTouchHelper.attachToRecyclerView(null);
			}
			// The answer list passed in is the map's own object, so edits made in the row change
			// the data that is saved. Single-select is on only when the option's flag is "Y", in
			// any letter case.
			OptionAnsListAdapter adapter = new OptionAnsListAdapter(mapOptAnswers.get(menuItemOption.getAppOptionId()), "Y".equalsIgnoreCase(menuItemOption.getSingleSelect()), holder.rvOptionAns);
			holder.rvOptionAns.setAdapter(adapter);
		}

		@Override
		public long getItemId(int position) {
			// Returns the server option id, which is zero or less for an option that has not been
			// saved yet.
			return listMenuOptions.get(position).getMenuOptionId();
		}

		@Override
		public int getItemCount() {
			return listMenuOptions.size();
		}

		@Override
		public boolean onItemMove(int fromPosition, int toPosition) {
			// Each drag step swaps two neighbouring entries. The resulting order becomes the
			// display sequence on save.
			Collections.swap(listMenuOptions, fromPosition, toPosition);
			notifyItemMoved(fromPosition, toPosition);
			return true;
		}

		@Override
		public void onItemDismiss(int position) {
		}

		/**
		 * Row for one question. Its answers are laid out in wrapping rows by a flexbox layout
		 * manager.
		 */
		public class OptionQueHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
			CheckedTextView ctvOptionQue;
			RecyclerView rvOptionAns;
			Button btnDeleteMenuOption;

			public OptionQueHolder(View itemView) {
				super(itemView);
				ctvOptionQue = (CheckedTextView) itemView.findViewById(R.id.ctvOptionQue);
				rvOptionAns = (RecyclerView) itemView.findViewById(R.id.rvOptionAns);
				btnDeleteMenuOption = (Button) itemView.findViewById(R.id.btnDeleteMenuOption);

				FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(itemView.getContext());
				layoutManager.setFlexDirection(FlexDirection.ROW);
				layoutManager.setFlexWrap(FlexWrap.WRAP);
				rvOptionAns.setLayoutManager(layoutManager);
				ctvOptionQue.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Taps that arrive while the row is being removed or rebound have no
						// position and are ignored.
						if(getAdapterPosition() == RecyclerView.NO_POSITION){
							return;
						}
						rootView.findViewById(R.id.dividerBottom).requestFocus();
						MenuItemOptionData menuItemOptionData = listMenuOptions.get(getAdapterPosition());
						// Opens the setup dialog with this option and its current answers. The
						// result comes back through onActivityResult.
						MenuOptionsSetupDialogFragment.showDialog(getActivity(), MenuSetupEditMenuFragment.this, AndroidAppConstants.REQUEST_CODE_MenuOptionsSetup, listMenuOptions.get(getAdapterPosition()), mapOptAnswers.get(menuItemOptionData.getAppOptionId()), menuItemOptionData.getAppOptionId(), menuItemData);
					}
				});
				btnDeleteMenuOption.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if(getAdapterPosition() == RecyclerView.NO_POSITION){
							return;
						}
						// Position and action are stored now, and the removal happens only when
						// the user confirms.
						selectedOptionQuePosToRemove = getAdapterPosition();
						currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteRecord;
						new POSAlertDialog(MenuSetupEditMenuFragment.this).showDialog(getActivity(), "Do you want to remove this option?", getString(R.string.lblRemove), getString(R.string.lblCancel));
					}
				});
			}
			
			@Override
			public void onItemSelected() {
			}

			@Override
			public void onItemClear() {
			}
		}
	}

	/**
	 * Adapter for one option's answers. It reads and writes the answer objects in place, so
	 * changes reach saveMenuDetails through mapOptAnswers.
	 */
	public class OptionAnsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

		private ArrayList<OrderDetailOptionData> listOptionsAns;
		boolean isSingleSelect;
		int lastItemSelectedPos;
		ItemTouchHelper itemTouchHelper;

		public OptionAnsListAdapter(ArrayList<OrderDetailOptionData> listOptionsAns, boolean isSingleSelect, RecyclerView rvOptionAns) {
			this.listOptionsAns = listOptionsAns;
			this.isSingleSelect = isSingleSelect;
			// For single-select options, this records the index of the first selected answer; if
			// none is selected, it stays 0.
			if(isSingleSelect){
				int size = listOptionsAns.size();
				for(int i = 0; i < size; i++){
					if(listOptionsAns.get(i).isSelected()){
						lastItemSelectedPos = i;
						break;
					}
				}
			}
			ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(this);
			itemTouchHelper = new ItemTouchHelper(callback);
			itemTouchHelper.attachToRecyclerView(rvOptionAns);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder = null;
			if(viewType != 0) {
				View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_option_spicelevel_seekbar, parent, false);
				holder = new OptSpiceLevelHolder(itemView);
			}else{
				View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_menusetup_option_ans, parent, false);
				holder = new OptionAnsHolder(itemView);
			}
			return holder;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// A price is shown with the currency only when it is above zero, otherwise the field
			// is empty. Selected answers are drawn in black, the rest in the body text colour.
			OrderDetailOptionData optAnsSet = listOptionsAns.get(holder.getAdapterPosition());
			int viewType = holder.getItemViewType();
			if(viewType == 0) {
				OptionAnsHolder ansHolder = (OptionAnsHolder) holder;
				ansHolder.ctvOptionAns.setText(optAnsSet.getMenuOption());
				ansHolder.ctvOptionAnsPrice.setText(optAnsSet.getPrice() > 0 ? AppUtil.formatWithCurrency(optAnsSet.getPrice(), currencyType) : "");
				ansHolder.row.setBackgroundResource(R.drawable.vertical_divider_right);
				ansHolder.vDivider.setBackgroundColor(getResources().getColor(R.color.lightGray));
				int color = optAnsSet.isSelected() ? getResources().getColor(R.color.black) : getResources().getColor(R.color.appBodyTextColor);
				ansHolder.ctvOptionAns.setTextColor(color);
				ansHolder.ctvOptionAnsPrice.setTextColor(color);
			}else{
				OptSpiceLevelHolder optPriceLevelHolder = (OptSpiceLevelHolder) holder;
				optPriceLevelHolder.seekbar.setTag(optPriceLevelHolder);

				optPriceLevelHolder.seekbar.setMax(optAnsSet.getMaxSpiceLevel());
				optPriceLevelHolder.txtSeekMax.setText("" + optAnsSet.getMaxSpiceLevel());
				optPriceLevelHolder.txtCurrentProgress.setText("" + optAnsSet.getMenuOption());
				optPriceLevelHolder.seekbar.setProgress(AppUtil.parseInt(optAnsSet.getMenuOption()));
			}
		}

		@Override
		public int getItemCount() {
			return listOptionsAns.size();
		}

		@Override
		public boolean onItemMove(int fromPosition, int toPosition) {
			// Reorders answers in the shared list, which sets the slot order used when saving.
			Collections.swap(listOptionsAns, fromPosition, toPosition);
			notifyItemMoved(fromPosition, toPosition);
			return true;
		}

		@Override
		public void onItemDismiss(int position) {
		}

		public class OptSpiceLevelHolder extends RecyclerView.ViewHolder {
			TextView txtCurrentProgress;
			TextView txtSeekMin;
			TextView txtSeekMax;
			SeekBar seekbar;

			public OptSpiceLevelHolder(View itemView) {
				super(itemView);
				txtCurrentProgress = itemView.findViewById(R.id.txtCurrentProgress);
				txtSeekMin = itemView.findViewById(R.id.txtSeekMin);
				txtSeekMax = itemView.findViewById(R.id.txtSeekMax);
				seekbar = itemView.findViewById(R.id.seekbar);

				seekbar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						int color;
						if(colorMap.containsKey(progress)){
							color = colorMap.get(progress);
						}else{
							color = colorMap.get(10);
						}
						ClipDrawable d = (ClipDrawable)((LayerDrawable)seekBar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
						d.setColorFilter(color, PorterDuff.Mode.SRC_IN);

						if(fromUser) {
							listOptionsAns.get(getAdapterPosition()).setMenuOption(""+progress);
							listOptionsAns.get(getAdapterPosition()).setSelected(true);
						}
						txtCurrentProgress.setText("" + progress);
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
			}
		}

		/**
		 * Row for one answer. The text stays unfocusable until the row is tapped, and both fields
		 * write back into the answer when they lose focus.
		 */
		public class OptionAnsHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
			EditText ctvOptionAns;
			EditText ctvOptionAnsPrice;
			View row;
			View vDivider;

			public OptionAnsHolder(final View itemView) {
				super(itemView);
				row = itemView;
				ctvOptionAns = (EditText) itemView.findViewById(R.id.ctvOptionAns);
				ctvOptionAns.setFocusable(false);
				ctvOptionAns.setFocusableInTouchMode(false);
				ctvOptionAnsPrice = (EditText)itemView.findViewById(R.id.ctvOptionAnsPrice);
				vDivider = itemView.findViewById(R.id.vDivider);
				ctvOptionAns.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// On focus loss, the trimmed text is stored on the answer at the row's
						// current position; rows without a position are skipped.
						if(getAdapterPosition() != RecyclerView.NO_POSITION && !hasFocus) {
							listOptionsAns.get(getAdapterPosition()).setMenuOption(((EditText) v).getText().toString().trim());
						}
					}
				});
				ctvOptionAnsPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(getAdapterPosition() != RecyclerView.NO_POSITION && !hasFocus) {
							// The configured currency symbol is stripped before parsing. For
							// example, with "$", the text "$2.50" becomes "2.50" and is stored as
							// 2.5.
							listOptionsAns.get(getAdapterPosition()).setPrice(AppUtil.parseFloat(((EditText)v).getText().toString().trim().replace(RestoAppCache.getAppConfig(getActivity()).getCurrencyType(), "")));
						}
					}
				});
				ctvOptionAns.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The first tap makes the field focusable, focuses it and opens the
						// keyboard, which starts editing.
						v.setFocusable(true);
						v.setFocusableInTouchMode(true);
						v.requestFocus();
						AndroidAppUtil.showKeyboardForEditText(getActivity(), ((EditText)v));
					}
				});
			}

			@Override
			public void onItemSelected() {
				// While being dragged, the row is shown gray; onItemClear puts back its normal
				// divider background.
				row.setBackgroundColor(Color.GRAY);
			}

			@Override
			public void onItemClear() {
				row.setBackgroundResource(R.drawable.vertical_divider_right);
			}
		}
	}
}
