/*
 * Drives a screen where a menu item is added to the current order, or an existing order line is
 * edited. The user sets quantity, price label, option answers, notes, tags, gift card number,
 * discount and a make-it-free choice. onCreate loads the item and its category, then
 * onActivityCreated runs renderUI, setupOptionQuesList and showGiftCardOptions and restores the
 * discount state. User actions update shared quantity, price, option-map and discount fields and
 * call showTotalPrice. addToOrder sends those fields to POSOrderService or a background task, and
 * handleAddToCardResponse closes the screen or shows errors, including a gift card reset that
 * retries the add.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.exception.ValidationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.FeatureUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.InventoryService;
import com.elvania.pos.common.service.MenuCategoryService;
import com.elvania.pos.common.service.MenuItemOptionService;
import com.elvania.pos.common.service.MenuItemService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.Add2OrderResponse;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.MenuCategoryData;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.MenuItemOptionData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.server.service.POSOrderService;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Implements the dialog and custom listener interfaces so the confirmation, special-instructions,
 * custom-quantity and discount dialogs can report their results back into this fragment's shared
 * state.
 */
public class Add2OrderNewFragment extends Fragment implements RestoCustomListener,
                                                              View.OnClickListener,
                                                              TakeSpecialInstructionsDialog.OnNotoOptionSelected,
                                                              EnterMenuQuantityDialog.OnEditMenuQuantityListener {
    
    /**
     * Prefix put in front of the messages that the background tasks at the end of the class write
     * to the error log.
     */
    private static final String CLASS_ID = "Add2OrderNewFragment: ";
    
    /**
     * Item id taken from the fragment arguments. It selects both the menu item record and its
     * option questions.
     */
    private int menuId = 0;
    MenuItemData menuItemData;
    MenuCategoryData categoryData;
    /**
     * Order line passed in the arguments. When it is non-null the screen edits that line, so the
     * button text, quantity, notes, tags, to-go flag, gift card number, discount and saved option
     * answers are all prefilled from it.
     */
    OrderDetailData orderDetailData;
    /**
     * Unit price for a quantity of one. renderUI sets it from the chosen price label or from the
     * edited line's label, and addToOrder replaces it with the typed amount for gift cards that
     * have no fixed price.
     */
    float price;
    String priceLabel;
    boolean isCateringBuffetOrder;
    View rootView;
    String currencyType;
    ArrayList<String> listMenuQty;
    /**
     * Maps an option question id to its answers in insertion order, keyed by answer text. Both
     * normal and spice-level questions go here. setupOptionQuesList treats a "-1" key as the
     * spice-level answer when it restores a saved line.
     */
    HashMap<Integer, LinkedHashMap<String, OrderDetailOptionData>> mapOptAnsers;
    /**
     * Maps an option question id to its answers for questions whose maximum selection number is
     * above zero. Each answer carries a list of per-dish booleans telling which dish slots it
     * fills.
     */
    HashMap<Integer, ArrayList<OrderDetailOptionData>> mapOptDishSelections;
    /**
     * Host activity cast to the add-to-order listener in onAttach. It is used only on 18-inch
     * tablets with a back stack, to hand the saved line back before popping.
     */
    NewMenuListFragment.OnAdd2OrderListener callBack;
    Drawable drawable;
    ArrayAdapter<String> adapter;
    CheckBox cbMakeItFree;
    boolean isOrderCommentFeatureEnabled = false;
    /**
     * Gift card number returned by the server when it asks for a reset. ResetGiftCardTask sends it
     * and clears it after a successful reset.
     */
    String giftCardNo4Reset;
    Spinner spinnerQty;
    /**
     * Current quantity. It starts from the edited line's quantity, or 1 for a new item, and is
     * multiplied by both the unit price and the option prices in every total.
     */
    int qtyCounter;
    /**
     * Discount as entered: a percentage when discountValueType is "P", a money amount when it is
     * "A". appliedDiscountAmt below is the money value actually subtracted from the line total.
     */
    float discountValue;
    String discountValueType;
    float appliedDiscountAmt;
    /**
     * When true the displayed total is 0, the unit price sent is 0 and the selected option answers
     * get their price set to 0 in getFinalSeletedOptions.
     */
    boolean makeItFreeItem;
    String appliedDiscountNote;
    /**
     * Parallel lists with one entry per positive price of the item. A price radio button's tag is
     * the index into both lists.
     */
    ArrayList<Float> pricesList;
    ArrayList<String> priceLbls;
    /**
     * Records which confirmation dialog is open so onDialogButtonClicked knows what a positive
     * answer means. It is reset to 0 after every answer.
     */
    protected int currentDialogAction = 0;
    /**
     * View type ids returned by OptionAnsListAdapter.getItemViewType, one per answer row layout.
     */
    protected int VIEW_TYPE_OptionQueNormal = 0;
    protected int VIEW_TYPE_OptionMaxNoSelection = 1;
    protected int VIEW_TYPE_OptionQueSpiceLevel = 2;
    
    /**
     * Above zero when an existing line is edited. renderUI then takes the price from the line's
     * own label and hides the label choice.
     */
    public int appOrderDetailId = 0;
    
    //Progress colors of the spice level seekbar
    static HashMap colorMap = new HashMap();
    static{
        // Keys are seekbar progress values 0 to 10. OptSpiceLevelHolder uses the colour for key 10
        // for any progress above 10.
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
     * Runs before any view exists, so it only loads data. getArguments() must be present; missing
     * int keys default to 0 and a missing order line gives null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuId = getArguments().getInt("menuId", 0);
        appOrderDetailId = getArguments().getInt("appOrderDetailId",0);
        
        // Check-mark drawable loaded from resources and kept in a field.
        drawable = getResources().getDrawable(R.drawable.chk_mark);
        orderDetailData = getArguments().getParcelable("orderDetailData");
        
        currencyType = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();
        // The menu item must exist for the id, because the category lookup on the next line and
        // most of the UI code read from it without a null check.
        menuItemData = new MenuItemService(getActivity()).getMenuItemData_app(menuId, null);
        categoryData = new MenuCategoryService(getActivity()).getMenuCategoryData_app(menuItemData.getCategoryId());
        
        isOrderCommentFeatureEnabled = FeatureUtil.isOrderCommentFeatureEnabled(getActivity());
        
        
        // When no order is cached the catering flag stays false and the screen works as a normal
        // order. The missing order is only logged.
        OrderData currentOrderData = new AppService(getActivity()).getCurrentOrderInCache();
        if (currentOrderData != null) {
            // Only a "Y" flag, compared case-insensitively, marks the order as catering buffet.
            // That hides prices and quantity and skips the option questions.
            isCateringBuffetOrder = "Y".equalsIgnoreCase(currentOrderData.getCateringBuffetOrderFlag());
        } else {
            AppLoggingUtility.logError(getActivity(), "Order data getting null in Add to Order screen.");
        }
    }
    
    /**
     * Registered on the root view's layout observer for tablets in renderUI. Its callback only
     * fetches the activity.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            getActivity();
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_add2order_new, container, false);
        
        // Hides the soft keyboard on any touch of the background. Returning false leaves the touch
        // event unconsumed. renderUI later sets the same listener again, which replaces this one.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndroidAppUtil.hideKeyboard(getActivity());
                return false;
            }
        });
        
        
        
        return rootView;
    }
    
    /**
     * Order matters here. renderUI must run first because it sets qtyCounter, price and
     * priceLabel. setupOptionQuesList reads priceLabel to load the options, and the discount and
     * total code below reads all three.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        renderUI();
        setupOptionQuesList();
        showGiftCardOptions();
        
        // A click that turns the box on is undone at once and a confirmation dialog is shown
        // instead. onDialogButtonClicked checks the box only if the user confirms. A click that
        // turns it off is left as it is.
        cbMakeItFree = (CheckBox)rootView.findViewById(R.id.cbMakeItFree);
                cbMakeItFree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cbMakeItFree.isChecked()) {
                            cbMakeItFree.setChecked(false);
                            
                            currentDialogAction = AndroidAppConstants.DIALOG_ACTION_MakeItFree;
                            new CommonAlertDialog(Add2OrderNewFragment.this).showDialog(getActivity(), "Do you want to make it free ?", getString(R.string.lblOk), getString(R.string.lblCancel));
                        }
                    }
                });
        
        
        
        // Only an order manager editing an existing line can make an item free. For everyone else
        // the box is hidden and the flag is forced false.
        if (AndroidAppUtil.isOrderManagerLoggedIn(getActivity()) && orderDetailData != null) {
            
            // Detects a line that was already saved as free. For example, menu price 10, quantity
            // 2 and a stored price of 0 give a current value of 20 and an already-paid value of 0,
            // so the box starts checked. A line with a discount is excluded, because its stored
            // price may be lowered by the discount rather than set free.
            float menuPriceFor1Qty = menuItemData.getMenuPrice(orderDetailData.getPriceLabel(), categoryData);
            float curProductValue = qtyCounter * menuPriceFor1Qty + getTotalPrice4Options(qtyCounter);
            
            float alreadyPaidAmount = (orderDetailData.getPrice() * qtyCounter) + getTotalPrice4Options(qtyCounter);
            if (alreadyPaidAmount <= 0 && curProductValue > 0 && orderDetailData.getDiscountValue() <= 0) {
                cbMakeItFree.setChecked(true);
                makeItFreeItem = true;
            }
            
            // Registered after the initial check above, so restoring the free state does not run
            // this handler. From here on, every change, including the confirmation in
            // onDialogButtonClicked and the uncheck in onDiscountApplied, keeps makeItFreeItem in
            // step with the box.
            cbMakeItFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    makeItFreeItem = isChecked;
    
                    // Fills a missing unit price from the edited line's label, so the total has a
                    // base when the item is made paid again.
                    if(price<=0) {
                        price = menuItemData.getMenuPrice(orderDetailData.getPriceLabel(), categoryData);
                    }
                    // A free item cannot also carry a discount, so checking clears all discount
                    // fields. Unchecking does not bring them back.
                    if (isChecked) {
                        discountValue = 0f;
                        discountValueType = "";
                        appliedDiscountAmt = 0f;
                    }
                    showTotalPrice();
                }
            });
        } else {
            makeItFreeItem = false;
            cbMakeItFree.setChecked(false);
            cbMakeItFree.setVisibility(View.GONE);
        }
        
        
        
        
        // Restores the saved discount of an edited line. A percentage is turned back into money
        // against the current value. For example, 10 "P" on quantity 2 at price 15 with no option
        // prices gives 30 and an applied amount of 3. Any other type uses the value as the amount.
        if (orderDetailData!=null) {
            discountValue = orderDetailData.getDiscountValue();
            discountValueType = orderDetailData.getDiscountType();
    
            float curProductValue = qtyCounter * price + getTotalPrice4Options(qtyCounter);
    
            if("P".equalsIgnoreCase(discountValueType)) {
                appliedDiscountAmt = (curProductValue *  discountValue) / 100;
            }else{
                appliedDiscountAmt = discountValue;
            }
        }
    
        showTotalPrice();
    }
    
    /**
     * Sets up everything except the option questions and gift card fields. It also decides the
     * starting qtyCounter, price and priceLabel, so it must run before the total or options are
     * computed.
     */
    private void renderUI() {
        // Catering buffet orders zero all three prices on the loaded item object and hide price,
        // quantity and label controls, so every later total for this item is 0.
        if (isCateringBuffetOrder) {
            menuItemData.setPrice1(0f);
            menuItemData.setPrice2(0f);
            menuItemData.setPrice3(0f);
            rootView.findViewById(R.id.tvTotalPrice).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutQty).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPriceLbls).setVisibility(View.GONE);
        }
        
        //18inch
        if (AndroidAppUtil.is18InchTablet(getActivity())) {
            // Large tablets show the screen inside the activity with a close button. The button
            // pops the back stack instead of finishing the activity.
            View view = rootView.findViewById(R.id.btnQuitPopup);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
        
        TextView textView;
        textView = (TextView) rootView.findViewById(R.id.tvMenuName);
        textView.setText(menuItemData.getShortDesc());
        
        //Menu Quantity dropdown
        qtyCounter = orderDetailData != null?(int) orderDetailData.getMenuQuantity():1;
        // The edited line's quantity is cast to int, so any fractional part is dropped.
        spinnerQty = (Spinner) rootView.findViewById(R.id.spinnerQty);
        listMenuQty = new ArrayList<>();
        // A minimum or maximum of zero or less means no limit was set; the defaults are 1 and 60.
        // The maximum is raised to the current quantity, so an existing line stays selectable. For
        // example, a maximum of 5 with a saved quantity of 8 lists 1 to 8.
        int minQty = menuItemData.getMinOrderQty() <=0 ? 1 : menuItemData.getMinOrderQty();
        int maxQty = menuItemData.getMaxOrderQty() <=0 ? 60 : menuItemData.getMaxOrderQty();
        if (qtyCounter>maxQty) {
            maxQty = qtyCounter;
        }
        for (int i=minQty; i<=maxQty; i++) {
            listMenuQty.add(String.valueOf(i));
        }
        // "Custom" is always the last entry. OnEditMenuQuantity inserts new quantities just before
        // it.
        listMenuQty.add("Custom");
        
        // With only one possible quantity there is nothing to choose, so the row is hidden.
        if (minQty==maxQty)
            rootView.findViewById(R.id.layoutQty).setVisibility(View.GONE);
        
        setSpinnerAdapter(listMenuQty);
        
        // getPosition returns -1 for a missing value and 0 is the spinner's default selection, so
        // selection is only changed for later positions.
        if (adapter!=null) {
            int pos = adapter.getPosition(String.valueOf(qtyCounter));
            if (pos > 0) {
                spinnerQty.setSelection(pos);
                showTotalPrice();
            }
        }
        
        
        // Choosing "Custom" leaves qtyCounter unchanged and opens the quantity dialog;
        // OnEditMenuQuantity applies the result. Any other entry is parsed as the new quantity.
        // Both paths re-check the discount before the total is redrawn.
        spinnerQty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getSelectedItem().toString();
                if (item.equalsIgnoreCase("Custom")) {
                    new EnterMenuQuantityDialog(getActivity(), Add2OrderNewFragment.this).showDialog();
                } else {
                    qtyCounter = AppUtil.parseInt(String.valueOf(parent.getSelectedItem()));
                }
                recalculateDiscountOnMenuOptionChanged();
                showTotalPrice();
            }
    
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
    
            }
        });
        
        //Setup radiobtns for price-labels
        if (appOrderDetailId>0) {
            // Editing a saved line keeps its original label and price. This branch relies on
            // orderDetailData being non-null whenever appOrderDetailId is above zero.
            price = menuItemData.getMenuPrice(orderDetailData.getPriceLabel(), categoryData);
            rootView.findViewById(R.id.layoutPriceLbls).setVisibility(View.GONE);
        } else {
            // The layout has exactly three label buttons. Only as many as there are positive
            // prices stay visible.
            ArrayList<RadioButton> priceBtns = new ArrayList<>();
    
            priceBtns.add((RadioButton) rootView.findViewById(R.id.radioBtnPriceLbl1));
            priceBtns.add((RadioButton) rootView.findViewById(R.id.radioBtnPriceLbl2));
            priceBtns.add((RadioButton) rootView.findViewById(R.id.radioBtnPriceLbl3));
            priceLbls = new ArrayList<>();
            pricesList = new ArrayList<>();
    
            // Price 1 is always listed for gift card categories, even at zero, so a gift card with
            // no fixed price still has one entry. The amount is then typed in and applied in
            // addToOrder.
            if (menuItemData.getPrice1() > 0 || "GC".equalsIgnoreCase(categoryData.getCategoryUsageType())) {
                priceLbls.add(categoryData.getPriceLbl1Name());
                pricesList.add(menuItemData.getPrice1());
            }
            if (menuItemData.getPrice2() > 0) {
                priceLbls.add(categoryData.getPriceLbl2Name());
                pricesList.add(menuItemData.getPrice2());
            }
            if (menuItemData.getPrice3() > 0) {
                priceLbls.add(categoryData.getPriceLbl3Name());
                pricesList.add(menuItemData.getPrice3());
            }
            
            RadioGroup rg = rootView.findViewById(R.id.layoutPriceLbls);
            // Registered before the buttons are checked below, so the first setChecked(true)
            // already sets price and priceLabel to entry 0.
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The tag holds the list index set in the loop below. It is assigned before
                    // setChecked, so it is ready when this listener fires.
                    int idx = (int) rootView.findViewById(checkedId).getTag();
                    price = pricesList.get(idx);
                    priceLabel = priceLbls.get(idx);
                    showTotalPrice();
                }
            });
            
            // One price needs no choice: the group is hidden and the label is sent as an empty
            // string. With no positive price the loop below adds nothing, all three buttons are
            // hidden and price stays 0.
            if (pricesList.size() == 1) {
                price = pricesList.get(0);
                priceLabel = "";
                rootView.findViewById(R.id.layoutPriceLbls).setVisibility(View.GONE);
            } else {
                int noOfPrices = pricesList.size();
                int i;
                for (i = 0; i < pricesList.size(); i++) {
                    // Each button shows the label, then a new line with the currency prefix and
                    // the formatted price.
                    StringBuilder priceValue = new StringBuilder(noOfPrices > 1 ? priceLbls.get(i) : "Price");
                    priceValue.append("\n");
                    priceValue.append(currencyType);
                    priceValue.append(AppUtil.formatNumber(pricesList.get(i)));
                    priceBtns.get(i).setText(priceValue.toString());
                    priceBtns.get(i).setTag(i);
                    if (i == 0) {
                        priceBtns.get(i).setChecked(true);
                    }
                }
                // Hides the buttons past the last price. For example, with two prices only the
                // third button is hidden.
                if (i < priceBtns.size()) {
                    for (int j = i; j < priceBtns.size(); j++) {
                        priceBtns.get(j).setVisibility(View.GONE);
                    }
                }
            }
        }
        
        //Set Type Indicator
        String menuType = RestoAppCache.getAppConfig(getActivity()).getDefaultVegNonveg();
        // The indicator appears only when the item has a veg/non-veg type and either no default
        // type is configured or the item's type differs from it. For example, a default of "V"
        // hides it for "V" items and shows it for "N" items.
        TextView txtViewTypeIndicator = (TextView) rootView.findViewById(R.id.txtViewTypeIndicator);
        if (((AndroidAppUtil.isBlank(menuType) && !AndroidAppUtil.isBlank(menuItemData.getVntype()))) || (!AndroidAppUtil.isBlank(menuItemData.getVntype()) && !AndroidAppUtil.isBlank(menuType) && !menuType.equals(menuItemData.getVntype()))) {
            
            // A "T" setting shows a coloured text label; any other value shows a veg or non-veg
            // icon. Only "V" counts as veg; any other type is shown as non-veg.
            if("T".equals(RestoAppCache.getAppConfig(getActivity()).getVegNonvegIndicator())){
                txtViewTypeIndicator.setText("V".equals(menuItemData.getVntype())?getActivity().getString(R.string.lblMenuTypeVeg):getResources().getString(R.string.lblMenuTypeNonVeg));
                txtViewTypeIndicator.setTextColor("V".equals(menuItemData.getVntype())?Color.GREEN:getResources().getColor(R.color.brown));
            }
            else {
                // Start-relative compound drawables exist only from API 17, so older devices use
                // the left drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    txtViewTypeIndicator.setCompoundDrawablesRelativeWithIntrinsicBounds(!"V".equals(menuItemData.getVntype()) ? R.drawable.nonveg : R.drawable.veg, 0, 0, 0);
                } else {
                    txtViewTypeIndicator.setCompoundDrawablesWithIntrinsicBounds(!"V".equals(menuItemData.getVntype()) ? R.drawable.nonveg : R.drawable.veg, 0, 0, 0);
                }
            }
        } else {
            txtViewTypeIndicator.setVisibility(View.GONE);
        }
        
        //Show comments
        if (isOrderCommentFeatureEnabled) {
            // While the notes field is touched, the parent is told not to intercept, so the field
            // can scroll its own text inside the scrolling screen. The block is released on
            // ACTION_UP. Returning false lets the EditText handle the touch normally.
            EditText editTextOrderNotes = (EditText) rootView.findViewById(R.id.editTextPrice1OrderNote);
            editTextOrderNotes.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    return false;
                }
            });
            editTextOrderNotes.setVisibility(View.VISIBLE);
            if (orderDetailData != null && !AndroidAppUtil.isBlank(orderDetailData.getOrderNotes()))
                editTextOrderNotes.setText(orderDetailData.getOrderNotes());
        } else {
            rootView.findViewById(R.id.layoutOrderNotes).setVisibility(View.GONE);
        }
        
        // Saved tags are copied only when they are not blank by AppUtil's check.
        if (orderDetailData != null && !AppUtil.isBlankCheckNullStr(orderDetailData.getOrderTags())) {
            ((EditText) rootView.findViewById(R.id.editTextOrderTag)).setText(orderDetailData.getOrderTags());
        }
        
        //Handle add btn
        Button btnAdd2Order = (Button) rootView.findViewById(R.id.btnAddToOrder);
        // Edit mode switches the button to "update" and restores the to-go flag. Only "Y" counts
        // as to-go.
        if (orderDetailData != null) {
            btnAdd2Order.setText(getResources().getString(R.string.lblUpdateOrder));
            boolean isToGoOrder = "Y".equalsIgnoreCase(orderDetailData.getToGoOrderFlag());
            
            CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.cbToGoOrder);
            checkBox.setChecked(isToGoOrder);
        } else {
            btnAdd2Order.setText(getResources().getString(R.string.lblAdd2Order));
        }
        
        
        
        // The fragment's own onClick handles this button and the quantity row by view id.
        btnAdd2Order.setOnClickListener(this);
        
        View view = rootView.findViewById(R.id.layoutAdd2OrderBtn);
        if (AndroidAppUtil.is18InchTablet(getActivity())) {
            Animation slideInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_in);
            view.startAnimation(slideInAnim);
        }
        
        view = rootView.findViewById(R.id.layoutQty);
        view.setOnClickListener(this);
        
        view = rootView.findViewById(R.id.btnAddSpecialInstructions);
        // Passes the current notes text to the instructions dialog. The dialog returns its result
        // through onNotoOptionSelected, which replaces the field text.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                EditText editText = (EditText) rootView.findViewById(R.id.editTextPrice1OrderNote);
                String existingNotes = editText.getText().toString();
                TakeSpecialInstructionsDialog takeSpecialInstrDialog = new TakeSpecialInstructionsDialog(activity, Add2OrderNewFragment.this, existingNotes);
                takeSpecialInstrDialog.showDialog();
            }
        });
        
        // On tablets each hide-keyboard button closes the keyboard and then hides itself.
        if (AndroidAppUtil.isTablet(getActivity())) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
            
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidAppUtil.hideKeyboard(getActivity());
                    v.setVisibility(View.GONE);
                }
            };
            rootView.findViewById(R.id.btnHideKeyboard4Tag).setOnClickListener(onClickListener);
            rootView.findViewById(R.id.btnHideKeyboard4Notes).setOnClickListener(onClickListener);
        }
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndroidAppUtil.hideKeyboard(getActivity());
                return false;
            }
        });
        
        OrderData currentOrderData = new AppService(getActivity()).getCurrentOrderInCache();
        // The to-go box is kept only for delivery type "D" orders, or when no order is cached.
        if (currentOrderData != null && !"D".equalsIgnoreCase(currentOrderData.getDeliveryType())) {
            rootView.findViewById(R.id.cbToGoOrder).setVisibility(View.GONE);
        }
        
        //For barcode no
        if (AndroidAppUtil.isOrderManagerLoggedIn(getActivity()) && POSAppConfigsUtil.isBarcodeScanner4Inventory(getActivity())) {
            rootView.findViewById(R.id.layoutBarcodeNo).setVisibility(View.VISIBLE);
        }
        
        
        // The discount note starts from the order's ad hoc discount note, and onDiscountApplied
        // may replace it.
        appliedDiscountNote = currentOrderData != null ? currentOrderData.getAdhocDiscountNote() : null;
        View btnAddDiscount = rootView.findViewById(R.id.btnAddDiscount);
        // Catering buffet orders get no item discount. Otherwise the dialog receives the current
        // line value before discount, the current value and type, and the note; its result comes
        // back through onDiscountApplied.
        if (currentOrderData != null && "Y".equalsIgnoreCase(currentOrderData.getCateringBuffetOrderFlag())) {
            btnAddDiscount.setVisibility(View.GONE);
        } else {
            btnAddDiscount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float totalPrice = qtyCounter * price + getTotalPrice4Options(qtyCounter);
                    new AdhocDiscountDialog(getActivity(), Add2OrderNewFragment.this, totalPrice, discountValue, appliedDiscountNote, true, discountValueType).showDialog();
                }
            });
        }
    }
    
    /**
     * Gift card items need a card number and, when price 1 is zero or less, an amount typed by the
     * user. The quantity row is hidden for them. Other categories hide the card input.
     */
    private void showGiftCardOptions() {
        if ("GC".equalsIgnoreCase(categoryData.getCategoryUsageType())) {
            showTotalPrice();
            rootView.findViewById(R.id.layoutGCNoInput).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layoutQty).setVisibility(View.GONE);
            if (menuItemData.getPrice1() <= 0) {
                View view = rootView.findViewById(R.id.editTextTotalPrice);
                view.setVisibility(View.VISIBLE);
                // Focus goes to the amount field because it must be filled before addToOrder
                // accepts the item.
                view.requestFocus();
                
                TextView textView = ((TextView) rootView.findViewById(R.id.txtViewTotalPrice));
                textView.setText("Amount");
                textView.setVisibility(View.VISIBLE);
            }
            
            if (orderDetailData != null && !AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo())) {
                ((EditText) rootView.findViewById(R.id.editTextGCNo)).setText(orderDetailData.getGiftCardNo());
            }
            rootView.findViewById(R.id.btnScanCreditCard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the scanner with the "getcode" action. The scanned value arrives in
                    // onActivityResult under the gift card request code.
                    Intent intent = new Intent(getActivity(), QRCodeScannerActivity.class);
                    intent.setAction("getcode");
                    startActivityForResult(intent, AndroidAppConstants.ACTIVITY_RequestCode4GiftCard);
                }
            });
        } else {
            rootView.findViewById(R.id.layoutGCNoInput).setVisibility(View.GONE);
        }
    }
    
    
    
    /**
     * Builds the option maps and the question list. It also restores the answers saved on an
     * edited line, so reopening a line shows the same choices.
     */
    private void setupOptionQuesList(){
        //Code for menu options
        ArrayList<MenuItemOptionData> listMenuItemOptions = new MenuItemOptionService(getActivity()).getMenuItemOptionList_app(menuId, priceLabel);
        // Catering buffet orders and items without options leave both maps null.
        // getTotalPrice4Options and getFinalSeletedOptions rely on that null, and the list is
        // hidden.
        if(listMenuItemOptions!=null && listMenuItemOptions.size()>0 && !isCateringBuffetOrder){
            mapOptAnsers = new HashMap();
            mapOptDishSelections = new HashMap<>();
            
            for(MenuItemOptionData menuItemOptionData : listMenuItemOptions){
                // A question is treated as a spice level when every non-blank answer is made only
                // of digits, and the largest number becomes the seekbar maximum. For example, "0",
                // "5" and "10" give a spice question with maximum 10, while "Mild" and "Hot" do
                // not. A question whose answers are all blank also counts as spice, with maximum
                // 0.
                boolean isSpiceOptionType = true;
                int maxSpiceLevel = 0;
                for(String optionDesc: menuItemOptionData.getOptionDescList()){
                    if(AppUtil.isBlank(optionDesc)){
                        continue;
                    }
                    if(!TextUtils.isDigitsOnly(optionDesc)){
                        isSpiceOptionType = false;
                        break;
                    }
                    
                    int num = AppUtil.parseInt(optionDesc);
                    if(num > maxSpiceLevel){
                        maxSpiceLevel = num;
                    }
                }
                
                if(isSpiceOptionType){
                    LinkedHashMap<String, OrderDetailOptionData> listOptionAns = menuItemOptionData.getOption4SpiceLevel(false, maxSpiceLevel);
                    mapOptAnsers.put(menuItemOptionData.getMenuOptionId(), listOptionAns);
                }else{
                    // Questions with a maximum selection number above zero become per-dish
                    // selections. The flag passed is true unless the edited line carries saved
                    // options.
                    if(menuItemOptionData.getMaxSelectionNumber() > 0){
                        mapOptDishSelections.put(menuItemOptionData.getMenuOptionId(), menuItemOptionData.getOptionAnswerList( !(orderDetailData != null && orderDetailData.getListOptions() != null), menuItemOptionData.getMaxSelectionNumber()));
                    }else{
                        LinkedHashMap<String, OrderDetailOptionData> listOptionAns = menuItemOptionData.getOptionAnswerList(!(orderDetailData != null && orderDetailData.getListOptions() != null));
                        mapOptAnsers.put(menuItemOptionData.getMenuOptionId(), listOptionAns);
                    }
                }
            }
            
            
            
            SparseArray<ArrayList<Boolean>> sparseArrayDishSelection = new SparseArray<>();
            // Restores saved answers. Saved rows for questions in mapOptAnsers replace the
            // generated answer objects and are marked selected unless they were cancelled.
            // Remaining saved rows that are not cancelled are counted per question id and answer
            // text. For example, two "Rice" rows under question 7 give a count of 2.
            if(orderDetailData != null && orderDetailData.getListOptions() != null){
                HashMap<Integer, HashMap<String, Integer>> mapOptionSelectedCount = new HashMap<>();
                for(OrderDetailOptionData orderOption : orderDetailData.getListOptions()){
                    if(mapOptAnsers.containsKey(orderOption.getMenuOptionId())){
                        orderOption.setSelected("Y".equalsIgnoreCase(orderOption.getCancelledStatus()) ? false : true);
                        // The cancelled status is cleared because cancellation is now carried by
                        // the selected flag instead.
                        orderOption.setCancelledStatus("N");
                        
                        // The spice answer is stored under "-1". The saved row takes that key,
                        // inherits the generated maximum level and is switched to seekbar display,
                        // so its answer text becomes the seekbar position.
                        if(mapOptAnsers.get(orderOption.getMenuOptionId()).containsKey("-1")){
                            //Replace -1 with original data
                            OrderDetailOptionData optAnsOld = mapOptAnsers.get(orderOption.getMenuOptionId()).get("-1");
                            orderOption.setShowSeekbar4SpiceLevel(true);
                            orderOption.setMaxSpiceLevel(optAnsOld.getMaxSpiceLevel());
                            mapOptAnsers.get(orderOption.getMenuOptionId()).put("-1", orderOption);
                        }else{
                            mapOptAnsers.get(orderOption.getMenuOptionId()).put(orderOption.getMenuOption(), orderOption);
                        }
                    }else if( !"Y".equalsIgnoreCase(orderOption.getCancelledStatus()) ){
                        if(!mapOptionSelectedCount.containsKey(orderOption.getMenuOptionId())){
                            HashMap<String, Integer> mapOptionSelectedCnt_tmp = new HashMap<>();
                            mapOptionSelectedCnt_tmp.put(orderOption.getMenuOption(), 1);
                            mapOptionSelectedCount.put(orderOption.getMenuOptionId(), mapOptionSelectedCnt_tmp);
                        }else{
                            HashMap<String, Integer> mapOptionSelectedCnt_tmp = mapOptionSelectedCount.get(orderOption.getMenuOptionId());
                            mapOptionSelectedCnt_tmp.put(orderOption.getMenuOption(), mapOptionSelectedCnt_tmp.get(orderOption.getMenuOption()) != null ? mapOptionSelectedCnt_tmp.get(orderOption.getMenuOption()) + 1: 1);
                        }
                    }
                }
                
                
                
                // Hands the counted answers out to dish slots. For each answer, the first slots
                // not yet taken by any answer of the same question are filled until its count is
                // used up. For example, three dishes with Rice counted 2 and Naan counted 1 give
                // Rice slots 0 and 1 and Naan slot 2. Counts that find no free slot are dropped.
                for(int optId : mapOptDishSelections.keySet()){
                    ArrayList<OrderDetailOptionData> listOptions = mapOptDishSelections.get(optId);
                    HashMap<String, Integer> mapOptionSelectedCnt_tmp = mapOptionSelectedCount.get(optId);
                    // Sized from the first answer's per-dish list, so every dish question needs at
                    // least one answer.
                    ArrayList<Boolean> listDishSelection = new ArrayList<>(Collections.nCopies( listOptions.get(0).getListDishOptionSelection().size(), false));
                    
                    // A question with no saved rows keeps its generated flags and gets no entry in
                    // the sparse array. The answer adapter then starts it with all slots free.
                    if(mapOptionSelectedCnt_tmp == null){
                        continue;
                    }
                    
                    for(OrderDetailOptionData optionDetail : listOptions){
                        
                        if( !mapOptionSelectedCnt_tmp.containsKey(optionDetail.getMenuOption())){
                            continue;
                        }
                        
                        int count = mapOptionSelectedCnt_tmp.get(optionDetail.getMenuOption());
                        
                        if(count <=0){
                            continue;
                        }
                        
                        for(int dishOptionIndx=0; dishOptionIndx < optionDetail.getListDishOptionSelection().size(); dishOptionIndx++){
                            if(!listDishSelection.get(dishOptionIndx)){
                                optionDetail.getListDishOptionSelection().set(dishOptionIndx,true);
                                listDishSelection.set(dishOptionIndx, true);
                                count--;
                            }
                            
                            if(count == 0){
                                break;
                            }
                        }
                    }
                    // Records which slots are taken, keyed by question id, for the answer
                    // adapter's checkbox styling.
                    sparseArrayDishSelection.put(optId, listDishSelection);
                }
            }
    
    
            RecyclerView rvOptionList =  rootView.findViewById(R.id.rvOptionQue);
            rvOptionList.setHasFixedSize(true);
            // Nested scrolling is turned off so the list scrolls together with the rest of the
            // screen instead of by itself.
            rvOptionList.setNestedScrollingEnabled(false);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            
            OptionQueListAdapter optionQueListAdapter = new OptionQueListAdapter(listMenuItemOptions, sparseArrayDishSelection);
            rvOptionList.setAdapter(optionQueListAdapter);
            rvOptionList.setLayoutManager(llm);
    
        }else{
            rootView.findViewById(R.id.rvOptionQue).setVisibility(View.GONE);
        }
        
    }
    
    /**
     * One row per option question. Each row hosts its own nested list of answers built from the
     * shared maps, so a choice made in a row changes the same answer objects that totals and
     * addToOrder read.
     */
    public class OptionQueListAdapter extends RecyclerView.Adapter<OptionQueListAdapter.OptionQueHolder> {
        SparseArray<ArrayList<Boolean>> sparseArrayDishSelection;
        private ArrayList<MenuItemOptionData> listMenuOptions;
        public OptionQueListAdapter( ArrayList<MenuItemOptionData> listMenuOptions, SparseArray<ArrayList<Boolean>> sparseArrayDishSelection) {
            this.listMenuOptions = listMenuOptions;
            this.sparseArrayDishSelection = sparseArrayDishSelection;
        }
        
        @Override
        public OptionQueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_menuopt_que, parent, false);
            return new OptionQueHolder(view);
            
        }
        
        @Override
        public void onBindViewHolder(OptionQueHolder holder, int position) {
            // Each bind creates a new answer adapter. For dish questions the flexbox manager set
            // in the holder is replaced by a vertical list.
            MenuItemOptionData menuItemOptionData = listMenuOptions.get(holder.getAdapterPosition());
            holder.ctvOptionQue.setText(menuItemOptionData.getOptionDesc());
            holder.rvOptionAns.setHasFixedSize(true);
    
            if(menuItemOptionData.getMaxSelectionNumber() > 0){
                ArrayList<OrderDetailOptionData> listOptions = mapOptDishSelections.get(menuItemOptionData.getMenuOptionId());
                
                OptionAnsListAdapter odptionans = new OptionAnsListAdapter(listOptions, "Y".equalsIgnoreCase(menuItemOptionData.getSingleSelect()), menuItemOptionData.getMaxSelectionNumber(), sparseArrayDishSelection.get(menuItemOptionData.getMenuOptionId()));
                LinearLayoutManager llm2 = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);

                holder.rvOptionAns.setLayoutManager(llm2);
                holder.rvOptionAns.setAdapter(odptionans);
                holder.rvOptionAns.setHasFixedSize(true);
                holder.rvOptionAns.setNestedScrollingEnabled(false);
            }else{
                //List of Options for that question
                ArrayList<OrderDetailOptionData> optList = new ArrayList<>(mapOptAnsers.get(menuItemOptionData.getMenuOptionId()).values());
                //Adapter for Answer list
                OptionAnsListAdapter odptionans = new OptionAnsListAdapter(optList, "Y".equalsIgnoreCase(menuItemOptionData.getSingleSelect()), menuItemOptionData.getMaxSelectionNumber(), sparseArrayDishSelection.get(menuItemOptionData.getMenuOptionId()));
                holder.rvOptionAns.setAdapter(odptionans);
                holder.rvOptionAns.setHasFixedSize(true);
                holder.rvOptionAns.setNestedScrollingEnabled(false);
            }
            
            if (menuItemOptionData.getMaxSelectionNumber() > 0) {
                
                holder.linearLayout.setVisibility(View.VISIBLE);
                // The header row is cleared and rebuilt on each bind, with one equally weighted
                // "Dish n" label per slot.
                holder.layoutDishCount.removeAllViews();
                holder.layoutDishCount.setWeightSum(menuItemOptionData.getMaxSelectionNumber());
                int w = 1 / menuItemOptionData.getMaxSelectionNumber();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                Typeface quicksand_font = ResourcesCompat.getFont(getActivity(), R.font.quicksand_fontfamily);

                for (int i2 = 0; i2 < menuItemOptionData.getMaxSelectionNumber(); i2++) {
                    TextView textView = new TextView(getActivity());
                    textView.setTypeface(quicksand_font);
                    textView.setText("Dish " + (i2 + 1));
                    textView.setTextColor(Color.BLACK);
                    textView.setLayoutParams(params);
                    holder.layoutDishCount.addView(textView, params);
                }
            } else {
                holder.linearLayout.setVisibility(View.GONE);
            }

        }
        
        @Override
        public long getItemId(int position) {
            // The question id serves as the row id.
            return listMenuOptions.get(position).getMenuOptionId();
        }
        
        @Override
        public int getItemCount() {
            return listMenuOptions.size();
        }
        
        public class OptionQueHolder extends  RecyclerView.ViewHolder{
            CheckedTextView ctvOptionQue;
            RecyclerView rvOptionAns;
            LinearLayout layoutDishCount,linearLayout;
            
            public OptionQueHolder(View itemView) {
                super(itemView);
                ctvOptionQue = (CheckedTextView) itemView.findViewById(R.id.ctvOptionQue);
                rvOptionAns = (RecyclerView) itemView.findViewById(R.id.rvOptionAns);
                layoutDishCount = (LinearLayout) itemView.findViewById(R.id.layoutDishCount);
                linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout) ;
                
                // Answers of ordinary questions flow left to right and wrap onto new lines.
                FlexboxLayoutManager flexboxLayoutManager1 = new FlexboxLayoutManager(itemView.getContext());
                flexboxLayoutManager1.setFlexDirection(FlexDirection.ROW);
                flexboxLayoutManager1.setFlexWrap(FlexWrap.WRAP);
                rvOptionAns.setLayoutManager(flexboxLayoutManager1);
            }
            
            
        }
        
    }
    
    /**
     * Shows the answers of one question in one of three row forms: a plain tappable answer, a
     * spice seekbar, or a row of per-dish checkboxes. Row clicks write directly into the shared
     * answer objects, then re-check the discount and redraw the total.
     */
    public class OptionAnsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<OrderDetailOptionData> listOptionsAns;
        boolean isSingleSelect, isDishSelectionView;
        int maxSelectionNumber;
        /**
         * Index of the answer selected at construction for single-select questions. It stays 0
         * when none is selected.
         */
        int lastItemSelectedPos;
        ArrayList<Boolean> listDishSelection = null;
        public  OptionAnsListAdapter( ArrayList<OrderDetailOptionData> listOptionsAns, boolean isSingleSelect, int maxSelectionNumber, ArrayList<Boolean> dishSel) {
            this.listOptionsAns = listOptionsAns;
            this.isSingleSelect = isSingleSelect;
            this.isDishSelectionView = maxSelectionNumber > 0;
            this.maxSelectionNumber = maxSelectionNumber;
            
            if(isSingleSelect) {
                for (int i = 0, len = listOptionsAns.size(); i < len; i++) {
                    if (listOptionsAns.get(i).isSelected()) {
                        lastItemSelectedPos = i;
                        break;
                    }
                }
            }
            
            // Tracks which dish slots are taken by any answer of this question. When nothing was
            // restored, it starts with all slots free.
            this.listDishSelection = dishSel == null ? new ArrayList<Boolean>(Collections.nCopies(maxSelectionNumber, false)): dishSel;
        }
        
        @Override
        public int getItemViewType(int position) {
            // Every row of a dish question uses the dish layout. Otherwise each answer's seekbar
            // flag picks the spice row or the plain row.
            return isDishSelectionView ? VIEW_TYPE_OptionMaxNoSelection: listOptionsAns.get(position).isShowSeekbar4SpiceLevel() ? VIEW_TYPE_OptionQueSpiceLevel: VIEW_TYPE_OptionQueNormal;
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if(viewType == VIEW_TYPE_OptionQueNormal){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_option_ans, parent, false);
                viewHolder = new OptionAnsHolder(view);
            }else if(viewType == VIEW_TYPE_OptionQueSpiceLevel){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_option_spicelevel_seekbar, parent, false);
                viewHolder = new OptSpiceLevelHolder(view);
            }else if(viewType == VIEW_TYPE_OptionMaxNoSelection){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_dish_selection, parent, false);
                viewHolder = new DishOptionsHolder(view);
            }
            
            return viewHolder;
        }
        
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Bound by the holder's current position.
            OrderDetailOptionData orderDetailOptionData = listOptionsAns.get(holder.getAdapterPosition());
            if(holder.getItemViewType()==VIEW_TYPE_OptionQueNormal){
                OptionAnsHolder optionAnsHolder = (OptionAnsHolder) holder;
                optionAnsHolder.ctvOptionAns.setText(orderDetailOptionData.getMenuOption());
                
                //Set price if available
                if (orderDetailOptionData.getPrice()>0) {
                    // The price and its divider appear only for answers that cost extra.
                    optionAnsHolder.vDivider.setVisibility(View.VISIBLE);
                    optionAnsHolder.ctvOptionAnsPrice.setVisibility(View.VISIBLE);
                    optionAnsHolder.ctvOptionAnsPrice.setText(AppUtil.formatWithCurrency(orderDetailOptionData.getPrice(), currencyType));
                } else {
                    optionAnsHolder.vDivider.setVisibility(View.GONE);
                    optionAnsHolder.ctvOptionAnsPrice.setVisibility(View.GONE);
                }
                
                // Selection is shown only through the background drawable and the text and divider
                // colours, which are reapplied on every bind.
                optionAnsHolder.row.setBackgroundResource(orderDetailOptionData.isSelected() ? R.drawable.vertical_divider_right_selected : R.drawable.vertical_divider_right);
                optionAnsHolder.vDivider.setBackgroundColor(orderDetailOptionData.isSelected()? getResources().getColor(R.color.black) : getResources().getColor(R.color.lightGray));
                int textColor = orderDetailOptionData.isSelected()? getResources().getColor(R.color.black) : getResources().getColor(R.color.appBodyTextColor);
                
                optionAnsHolder.ctvOptionAns.setTextColor(textColor);
                optionAnsHolder.ctvOptionAnsPrice.setTextColor(textColor);
            }else if(holder.getItemViewType()==VIEW_TYPE_OptionQueSpiceLevel){
                OptSpiceLevelHolder spiceLevelHolder =  (OptSpiceLevelHolder) holder;
                // Max and progress are set from the answer. setProgress fires the change listener
                // with fromUser false, so only the colour and the label update and the answer is
                // not changed.
                spiceLevelHolder.seekbar.setTag(spiceLevelHolder);
                spiceLevelHolder.seekbar.setMax(orderDetailOptionData.getMaxSpiceLevel());
                spiceLevelHolder.txtSeekMax.setText(""+orderDetailOptionData.getMaxSpiceLevel());
                spiceLevelHolder.txtCurrentProgress.setText(""+orderDetailOptionData.getMenuOption());
                spiceLevelHolder.seekbar.setProgress(AppUtil.parseInt(orderDetailOptionData.getMenuOption()));
            }else{
                final DishOptionsHolder dishOptionsHolder = (DishOptionsHolder) holder;
                // One equally weighted checkbox column per dish slot.
                dishOptionsHolder.layoutDishSelections.setWeightSum(maxSelectionNumber);
                dishOptionsHolder.tvOptionMenu.setText(orderDetailOptionData.getMenuOption());
                if(orderDetailOptionData.getPrice() > 0){
                    dishOptionsHolder.tvOptionMenu.append(" (+"+ AppUtil.formatWithCurrency(orderDetailOptionData.getPrice(), currencyType)+")");
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.f);
                // Checkboxes are created only the first time a row view is bound and are reused
                // when it is recycled. A reused view must therefore already hold
                // maxSelectionNumber children.
                boolean isSelectionObjCreated = dishOptionsHolder.layoutDishSelections.getChildCount() > 0 ? true : false ;
                for(int indx=0; indx < maxSelectionNumber; indx++){
                    CheckBox checkBox = isSelectionObjCreated ? (CheckBox) dishOptionsHolder.layoutDishSelections.getChildAt(indx) : new CheckBox(getActivity());
                    
                    if(!isSelectionObjCreated) {
                        checkBox.setPadding(20, 0, 20, 0);
                        dishOptionsHolder.layoutDishSelections.addView(checkBox, params);
                    }
                    
                    checkBox.setChecked(orderDetailOptionData.getListDishOptionSelection().get(indx));
                    // The tag holds the row position and the slot index, separated by "~". The
                    // click handler splits it to know which answer and slot changed.
                    checkBox.setTag(dishOptionsHolder.getAdapterPosition()+"~"+indx);
                    // Slots already taken by some answer of this question use a different button
                    // drawable from free slots.
                    if (listDishSelection.get(indx)) {
                        checkBox.setButtonDrawable(R.drawable.custom_checkbox_uncheck);
                        
                    }
                    else
                        checkBox.setButtonDrawable(R.drawable.custom_checkbox);
                        
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each dish slot can hold at most one answer. The clicked answer's
                            // slot takes the new checked state and the same slot is cleared on
                            // every other answer. The taken flags are then rebuilt as an OR over
                            // all answers. For example, with two slots where A holds slot 0,
                            // clicking B's slot 0 moves it to B and leaves the taken flags true
                            // and false.
                            String tag [] = v.getTag().toString().split("~");
                            AndroidAppUtil.hideKeyboard(getActivity());
                            
                            boolean isChecked = ((CheckBox) v).isChecked();
                            ArrayList<Boolean> listDishSelectionNew = new ArrayList<Boolean>(Collections.nCopies(maxSelectionNumber, false));
                            for(int i = 0; i < listOptionsAns.size(); i++){
                                ArrayList<Boolean> listDishOptionSelection = listOptionsAns.get(i).getListDishOptionSelection();
                                if(AppUtil.getIntValAtIndex(tag,0) == i){
                                    listDishOptionSelection.set(AppUtil.getIntValAtIndex(tag,1), isChecked);
                                }else{
                                    listDishOptionSelection.set(AppUtil.getIntValAtIndex(tag,1), false);
                                }
                                
                                for(int j = 0; j < listDishOptionSelection.size(); j++){
                                    if(!listDishSelectionNew.get(j)){
                                        listDishSelectionNew.set(j, listDishOptionSelection.get(j));
                                    }
                                }
                                
                            }
                            listDishSelection = listDishSelectionNew;
                            // Rebinds every row so other answers show their cleared boxes.
                            notifyDataSetChanged();
                            recalculateDiscountOnMenuOptionChanged();
                            showTotalPrice();
                        }
                    });
                }
            }
            

        }
        
               
        @Override
        public int getItemCount() {
            return listOptionsAns.size();
        }
        
        /**
         * Spice-level row. The label under the bar follows the progress.
         */
        public class OptSpiceLevelHolder extends RecyclerView.ViewHolder{
            TextView txtCurrentProgress,txtSeekMin,txtSeekMax;
            SeekBar seekbar;
            
            public OptSpiceLevelHolder(View itemView) {
                super(itemView);
                
                txtCurrentProgress = (TextView) itemView.findViewById(R.id.txtCurrentProgress);
                txtSeekMin = (TextView) itemView.findViewById(R.id.txtSeekMin);
                txtSeekMax = (TextView) itemView.findViewById(R.id.txtSeekMax);
                seekbar = (SeekBar) itemView.findViewById(R.id.seekbar);
                
                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        //set color code of the progress
                        int color = colorMap.containsKey(progress)?(Integer) colorMap.get(progress):(Integer) colorMap.get(10);
                        // Tints only the progress layer of the bar's layer drawable. The colour
                        // depends on the level.
                        ClipDrawable bar = (ClipDrawable)((LayerDrawable) seekBar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
                        bar.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        
                        //set menuoption if user is manually changing the progress
                        if(fromUser){
                            // Only a drag by the user writes the level into the answer text and
                            // marks it selected. Binding sets progress without changing the data.
                            listOptionsAns.get(getAdapterPosition()).setMenuOption("" + progress);
                            listOptionsAns.get(getAdapterPosition()).setSelected(true);
                        }
                        
                        txtCurrentProgress.setText(""+progress);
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
        
        public class DishOptionsHolder extends  RecyclerView.ViewHolder{
            LinearLayout layoutDishSelections;
            TextView tvOptionMenu;
            View row;
            
            public DishOptionsHolder(View itemView) {
                super(itemView);
                layoutDishSelections = (LinearLayout) itemView.findViewById(R.id.layoutDishSelections);
                this.tvOptionMenu = (TextView) itemView.findViewById(R.id.tvOptionMenu);
            }
        }
        
        public class OptionAnsHolder extends  RecyclerView.ViewHolder{
            View row,vDivider;
            TextView ctvOptionAns,ctvOptionAnsPrice;
            
            /**
             * Plain answer row. A tap selects or toggles the answer.
             */
            public OptionAnsHolder(View itemView) {
                super(itemView);
                row = itemView;
                ctvOptionAns = (TextView) row.findViewById(R.id.ctvOptionAns);
                ctvOptionAnsPrice = (TextView) row.findViewById(R.id.ctvOptionAnsPrice);
                vDivider = row.findViewById(R.id.vDivider);
                this.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidAppUtil.hideKeyboard(getActivity());
                        // Ignores taps that arrive while the row has no position, such as during
                        // removal.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION)
                            return;
                        // Single select moves the selection from the remembered index to the
                        // tapped answer, and tapping the selected answer again keeps it. Multi
                        // select toggles the tapped answer.
                        if(isSingleSelect){
                            if(lastItemSelectedPos != getAdapterPosition()){
                                listOptionsAns.get(lastItemSelectedPos).setSelected(false);
                                listOptionsAns.get(getAdapterPosition()).setSelected(true);
                                lastItemSelectedPos = getAdapterPosition();
                                notifyDataSetChanged();
                            }
                        }else{
                            listOptionsAns.get(getAdapterPosition()).setSelected(!listOptionsAns.get(getAdapterPosition()).isSelected());
                            notifyDataSetChanged();
                        }
                        recalculateDiscountOnMenuOptionChanged();
                        showTotalPrice();
                    }
                });
            }
        }
    }
    

    /**
     * Redraws the total from the shared fields each time something changes. A gift card with no
     * fixed price shows no total, because its amount is typed.
     */
    private void showTotalPrice() {
        if ("GC".equalsIgnoreCase(categoryData.getCategoryUsageType()) && menuItemData.getPrice1() <= 0) {
            TextView textView = (TextView) rootView.findViewById(R.id.tvTotalPrice);
            textView.setText("");
            return;
        }
        // For example, quantity 2 at price 5 with one selected option at 1 gives 12. A free item
        // gives 0. The applied discount is subtracted only in the displayed text.
        float optionPrice = makeItFreeItem ? 0 : qtyCounter * price + getTotalPrice4Options(qtyCounter);
        TextView textView = (TextView) rootView.findViewById(R.id.tvTotalPrice);
        textView.setText("Total: "+RestoAppCache.getAppConfig(getActivity()).getCurrencyType()+ AppUtil.formatNumber(optionPrice-appliedDiscountAmt));

        // A second, smaller blue line explains the discount. For example, 10 percent on 12 reads
        // "10% discount on" and then 12 with currency. Type "A" shows the amount with currency
        // instead. Any type other than "A" uses the percent wording.
        if(appliedDiscountAmt > 0) {
            StringBuilder msgDiscountDetails = new StringBuilder("on ");
            msgDiscountDetails.append(AppUtil.formatWithCurrency(optionPrice, currencyType));
            if ("A".equalsIgnoreCase(discountValueType)) {
                msgDiscountDetails.insert(0, " discount ");
                msgDiscountDetails.insert(0, AppUtil.formatWithCurrency(discountValue, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
            } else {
                msgDiscountDetails.insert(0, "% discount ");
                msgDiscountDetails.insert(0, AppUtil.formatNumber(discountValue));
            }
    
    
            SpannableString disCountDetailsPrice = new SpannableString(msgDiscountDetails.toString());
            disCountDetailsPrice.setSpan(new ForegroundColorSpan(Color.BLUE), 0, disCountDetailsPrice.length(), 0);
            disCountDetailsPrice.setSpan(new RelativeSizeSpan(0.7f), 0, disCountDetailsPrice.length(), 0);
    
    
            textView.append(TextUtils.concat("\n", disCountDetailsPrice));
        }
    }
    
    @Override
    public void onClick(View v) {
        // Handles the add/update button and the quantity row; tapping the row opens the spinner's
        // dropdown.
        switch (v.getId()) {
            case R.id.btnAddToOrder:
                AndroidAppUtil.hideKeyboard(getActivity());
                addToOrder(false);
                break;
            
            case R.id.layoutQty:
                AndroidAppUtil.hideKeyboard(getActivity());
                spinnerQty.performClick();
                
                break;
        }
    }
    
    /**
     * Receives answers from both the make-free confirmation and the gift card reset alert.
     * currentDialogAction tells them apart, and it is reset whatever the answer.
     */
    @Override
    public void onDialogButtonClicked(boolean isPositiveButton) {
        if (isPositiveButton && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_ResetGiftCard) {
            new ResetGiftCardTask(getActivity()).execute();
        }

        if(isPositiveButton && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_MakeItFree) {
            // Checking the box also runs its change listener for order managers, which clears any
            // discount.
            cbMakeItFree.setChecked(true);
            makeItFreeItem = true;
        }
        currentDialogAction = 0;   //Default
    }
    
    /**
     * Validates the input, works out the unit price to send and posts the line.
     * isGiftCardResetDone is true only when ResetGiftCardTask retries after a successful reset.
     */
    private void addToOrder(boolean isGiftCardResetDone) {
    
        String inputGCNo = ((EditText) rootView.findViewById(R.id.editTextGCNo)).getText().toString().trim();
        
        // Gift cards need a card number, and an amount when price 1 is zero or less. A fixed-price
        // card keeps the selected price and ignores the amount field.
        if ("GC".equalsIgnoreCase(categoryData.getCategoryUsageType())) {
            if (AppUtil.isBlankCheckNullStr(inputGCNo)) {
                new POSAlertDialog().showOkDialog(getActivity(), "Please enter Gift Card Number");
                return;
            }
            
            float tempPrice = AppUtil.parseFloat(((EditText) rootView.findViewById(R.id.editTextTotalPrice)).getText().toString());
            if (menuItemData.getPrice1() <= 0 && tempPrice <= 0) {
                new POSAlertDialog().showOkDialog(getActivity(), "Please enter amount for Gift Card");
                return;
            } else {
                price = menuItemData.getPrice1() > 0 ? price : tempPrice;
            }
        }
        
        
        String barcodeNo = ((EditText) rootView.findViewById(R.id.etBarcodeNo)).getText().toString().trim();
        // A non-blank barcode is checked against inventory only when barcode scanning for
        // inventory is configured. A validation failure shows its message and stops the add.
        if(POSAppConfigsUtil.isBarcodeScanner4Inventory(getActivity()) && AppUtil.isNotBlank(barcodeNo)){
            try{
                 new InventoryService(getActivity()).checkInventory4Item(barcodeNo);
            }catch(ValidationException err){
                new POSAlertDialog().showOkDialog(getActivity(), err.getMessage());
                return;
            }
        }
        
        
        // The line discount is spread over the quantity and taken off the unit price. For example,
        // price 10, quantity 2 and a discount of 4 give 8 per unit. A free item sends 0, and
        // quantity 0 skips the division.
        float finalPrice = makeItFreeItem? 0 : price - (qtyCounter>0?appliedDiscountAmt/qtyCounter: 0);
        String comment = ((EditText) rootView.findViewById(R.id.editTextPrice1OrderNote)).getText().toString();
        
        // An edited line keeps its saved price label; a new item uses the one chosen on screen.
        String finalPriceLbl = orderDetailData == null ? priceLabel : orderDetailData.getPriceLabel();
        finalPriceLbl = AppUtil.getStringValue(finalPriceLbl);
        
        String orderTags = ((EditText) rootView.findViewById(R.id.editTextOrderTag)).getText().toString();
        
        String toGoOrderFlag = ((CheckBox)rootView.findViewById(R.id.cbToGoOrder)).isChecked() ? "Y": "N";
        
        // An order manager adding a new line without a gift card number calls the order service
        // directly on the calling thread. Every other case, including all edits, goes through
        // PostOrderDetail2POSServerTask. Both paths end in handleAddToCardResponse.
        if (AndroidAppUtil.isOrderManagerLoggedIn(getContext()) && AppUtil.isBlankCheckNullStr(inputGCNo) && orderDetailData == null) {
            try {
                Add2OrderResponse response = new POSOrderService(getActivity().getApplicationContext()).addItemToCart(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), menuItemData, qtyCounter, finalPrice, finalPriceLbl, categoryData.getCategoryType(), getFinalSeletedOptions(), comment, orderTags, inputGCNo, toGoOrderFlag, barcodeNo, appliedDiscountNote, discountValue, discountValueType, false, isGiftCardResetDone);
                
                handleAddToCardResponse(response, null, false);
            } catch (ApplicationException err) {
                new POSAlertDialog().showOkDialog(getActivity(), err.getMessage());
            }
        } else {
            new PostOrderDetail2POSServerTask(getActivity(), true, RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), menuItemData, qtyCounter, finalPrice, finalPriceLbl, categoryData.getCategoryType(), getFinalSeletedOptions(), comment, orderTags, inputGCNo, toGoOrderFlag, barcodeNo, appliedDiscountNote, discountValue, discountValueType, false, isGiftCardResetDone).executeParallelly();
        }
    }
    
    
    
    /**
     * Collects the answers to send, keyed by question id. Returns null when the screen has no
     * option questions; both maps are created together, so the dish map is also set whenever the
     * answer map is.
     */
    private HashMap<Integer, ArrayList<OrderDetailOptionData>> getFinalSeletedOptions(){
        if(mapOptAnsers == null){
            return null;
        }
        
        HashMap<Integer, ArrayList<OrderDetailOptionData>> mapOptionSelected = new HashMap<>();
        
        //Selected answers of the normal and spice level options
        Set<Integer> listOptionId = mapOptAnsers.keySet();
        // Every normal or spice question gets an entry, even an empty list when nothing is
        // selected. For a free item, the price of each selected answer object is set to 0 in
        // place, so later totals also count them as 0.
        for(Integer optionId : listOptionId){
            Collection<OrderDetailOptionData> listAns = mapOptAnsers.get(optionId).values();
            ArrayList<OrderDetailOptionData> listTemp = new ArrayList<>();
            for(OrderDetailOptionData menuOption : listAns){
                if(menuOption.isSelected()){
                    listTemp.add(menuOption);
                    if (makeItFreeItem)
                        menuOption.setPrice(0f);
                }
            }
            mapOptionSelected.put(optionId, listTemp);
        }
        
        
        //Dish selections: one copy of the option for every dish it is selected for
        Set<Integer> listOptionId2 = mapOptDishSelections.keySet();
        // One clone of a dish answer is added per slot it fills. For example, Rice in slots 0 and
        // 2 gives two Rice entries.
        for(Integer optionId : listOptionId2){
            Collection<OrderDetailOptionData> listAns = mapOptDishSelections.get(optionId);
            ArrayList<OrderDetailOptionData> listTemp = new ArrayList<>();
            for(OrderDetailOptionData menuOption : listAns){
                Collection<Boolean> listDishOptionSel = menuOption.getListDishOptionSelection();
                for(Boolean isSelected : listDishOptionSel){
                    if(isSelected){
                        listTemp.add(menuOption.cloneObj(getActivity()));
                    }
                }
            }
            
            mapOptionSelected.put(optionId, listTemp);
        }
        
        
        return mapOptionSelected;
    }
    
    
    /**
     * Sums quantity times price over the selected answers. For example, quantity 3 with answers at
     * 1.5 and 0.5 gives 6. Only answers in mapOptAnsers are counted; dish-selection answers are
     * not part of this sum. Returns 0 when there are no options.
     */
    private float getTotalPrice4Options(int menuQty) {
        if (mapOptAnsers == null) {
            return 0;
        }
        float totalPrice = 0;
        Set<Integer> listOptionId = mapOptAnsers.keySet();
        for (Integer optionId : listOptionId) {
            Collection<OrderDetailOptionData> listAns = mapOptAnsers.get(optionId).values();
            for (OrderDetailOptionData menuOption : listAns) {
                if (menuOption.isSelected()) {
                    totalPrice += menuQty*menuOption.getPrice();
                }
            }
        }
        
        return totalPrice ;
    }
    
    @Override
    public void onApplyAdhocDiscount(float discountAmt, String discountNote) {
    
    }
    
    /**
     * Called by the discount dialog with the money amount and the value and type it was based on.
     * Applying a discount unchecks make-free. An edited line is saved at once through addToOrder,
     * while a new item keeps the discount until it is added.
     */
    public void onDiscountApplied(float discountAmt, String discountNote, float discountValue, String discountType) {
        appliedDiscountAmt = discountAmt;
        appliedDiscountNote = discountNote;
        discountValueType = discountType;
        this.discountValue = discountValue;
        
        showTotalPrice();
        CheckBox cb = rootView.findViewById(R.id.cbMakeItFree);
        cb.setChecked(false);
        
        //Update item on server also
        if (orderDetailData!=null)
            addToOrder(false);
    }
    
    @Override
    public void onDateTimeSelected(long timeInMilli) {
    
    }
    
    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {
    
    }
    
    @Override
    public void onItemSelected(int requestCode, int resultCode, int position) {
    
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }
    
    @Override
    public void onPaymentTokenCreated(String stripeToken, String cardLastFourDigits) {
    
    }
    
    /**
     * Keeps the discount in line with a new quantity or new option choices. It does nothing for
     * free items or when no discount is set. A percentage is recomputed on the new value. A money
     * amount stays unless it now exceeds the value; for example, 5 off a line that drops to 4 is
     * removed and the user is told to add it again.
     */
    private void recalculateDiscountOnMenuOptionChanged(){
        if(makeItFreeItem || discountValue<=0) {
            return;
        }
        
        float curProductValue = qtyCounter * price + getTotalPrice4Options(qtyCounter);
        
        if("P".equalsIgnoreCase(discountValueType)) {
            appliedDiscountAmt = (curProductValue * discountValue) / 100;
        }else{
            if(AndroidAppUtil.compareFloat(appliedDiscountAmt, curProductValue)>0){
                appliedDiscountAmt = 0f;
                discountValue = 0f;
    
                AndroidToastUtil.showToast(getActivity(), "Menu discount removed. Please add discount again.");
            }
        }
    }
    
    @Override
    public void onNotoOptionSelected(String strValue) {
        // The dialog's text replaces the notes, trimmed, with the cursor placed at the end.
        EditText editText = (EditText) rootView.findViewById(R.id.editTextPrice1OrderNote);
        editText.setText(strValue.trim());
        editText.setSelection(editText.getText().length());
    }
    
    /**
     * Result of the custom quantity dialog. A positive quantity that is not a reset becomes the
     * new quantity and, if new, is inserted just before "Custom"; for example, 75 in a list of 1
     * to 60 lands at index 60. Otherwise the quantity is kept, except that 0 becomes 1.
     */
    @Override
    public void OnEditMenuQuantity(int quantity, boolean isReset){
     
        if(quantity>0 && !isReset){
            qtyCounter = quantity;
            if (!listMenuQty.contains(String.valueOf(quantity))) {
                listMenuQty.add(listMenuQty.size()-1, String.valueOf(qtyCounter));
            }
        }else if(qtyCounter == 0){
            qtyCounter = 1;
        }
        recalculateDiscountOnMenuOptionChanged();
        showTotalPrice();
        
        // The adapter is rebuilt on the changed list. A new adapter starts at position 0, so the
        // quantity is selected again below.
        setSpinnerAdapter(listMenuQty);
        
        if (adapter!=null) {
            int pos = adapter.getPosition(String.valueOf(qtyCounter));
            if (pos > 0) {
                spinnerQty.setSelection(pos);
            }
        }
    }
    
    /**
     * Handles the result of either save path. Success is an add or an update. Otherwise the gift
     * card message, if any, takes priority over errMsg, and a reset request opens a confirmation
     * that leads to ResetGiftCardTask.
     */
    private void handleAddToCardResponse(Add2OrderResponse add2OrderResponse, String errMsg, boolean isNetworkError){
        
        if (add2OrderResponse!=null && (add2OrderResponse.isAddToCartDone() || add2OrderResponse.isUpdateOrderDetail())) {
            //For multiple qty and one object, we include menu name there to show
            add2OrderResponse.getOrderDetailData().setItemName(menuItemData.getShortDesc());
            // The quantity is reset to 1 after a successful save, ready for the next add.
            qtyCounter = 1 ;
            spinnerQty.setSelection(0);

            // After an update, large tablets with a back stack hand the line to the host and pop
            // this screen. Other devices open order review and finish the activity.
            if (orderDetailData!=null) { //for update order
                if (AndroidAppUtil.is18InchTablet(getActivity()) && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    callBack.onAddItem2Order(add2OrderResponse);
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    NavigationUtil.navigateToReviewOrder(RestoAppCache.getAppState(getActivity().getApplicationContext()).getCurrentAppOrderIdInProgess(), getActivity());
                    getActivity().finish();
                }
            } else {
                // After an add, large tablets hand the line to the host and pop this screen. Other
                // devices finish with RESULT_OK so the caller can refresh.
                AndroidToastUtil.showToast(getActivity(), menuItemData.getShortDesc()+" has been added to cart.");
                if (AndroidAppUtil.is18InchTablet(getActivity()) && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    callBack.onAddItem2Order(add2OrderResponse);
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        } else {
            
            if (add2OrderResponse!=null && !AndroidAppUtil.isBlank(add2OrderResponse.getGiftCardValMsg()))
                errMsg = add2OrderResponse.getGiftCardValMsg();

            // The card number and dialog action are stored before the alert opens, because the
            // positive answer arrives later through onDialogButtonClicked.
            if (add2OrderResponse!=null && add2OrderResponse.isShowGiftCardResetAlert()) {
                giftCardNo4Reset = add2OrderResponse.getGiftcardNo();
                currentDialogAction = AndroidAppConstants.DIALOG_ACTION_ResetGiftCard;
                POSAlertDialog alertDialog = new POSAlertDialog(this);
                alertDialog.showDialog(getActivity(), add2OrderResponse.getGiftCardValMsg(), getResources().getString(R.string.lblOk), getResources().getString(R.string.lblCancel));
            } else {
                currentDialogAction = 0;
                // Falls back to a generic retry message when no error text came back.
                if (AppUtil.isBlank(errMsg)) {
                    new POSAlertDialog().showOkDialog(getActivity(), "Error occured while adding item. Please try again...", isNetworkError);
                } else {
                    new POSAlertDialog().showOkDialog(getActivity(), errMsg, isNetworkError);
                }
            }
        }
    }
    
    /**
     * Saves the line through the local order service off the main thread. The constructor copies
     * every value, so changes made on screen while it runs are not sent.
     */
    public class PostOrderDetail2POSServerTask extends LocServiceCommonTask {
        int appOrderId,qty;
        float price;
        String priceLbl,orderType;
        MenuItemData menuItemData;
        Add2OrderResponse add2OrderResponse;
        HashMap<Integer, ArrayList<OrderDetailOptionData>> optionMap;
        boolean isNetworkError = false;
        
        String orderNotes, orderTags, giftCardNo, toGoOrderFlag, barcode, appliedDiscountNote, discountType;
        float discountValue;
        boolean quickAdd, isGiftCardResetDone;
        
        public PostOrderDetail2POSServerTask(Activity actContext, boolean showProgressBar, int appOrderId, MenuItemData menuItemData, int qty, float price, String priceLbl, String orderType, HashMap<Integer, ArrayList<OrderDetailOptionData>> optionMap, String orderNotes, String orderTags, String giftCardNo, String toGoOrderFlag, String barcode, String appliedDiscountNote, float discountValue, String discountType, boolean quickAdd, boolean isGiftCardResetDone) {
            super(actContext, showProgressBar);
            this.appOrderId = appOrderId;
            this.menuItemData = menuItemData;
            this.qty = qty;
            this.price = price;
            this.priceLbl = priceLbl;
            this.orderType = orderType;
            this.optionMap = optionMap;
            
            this.orderNotes = orderNotes;
            this.orderTags = orderTags;
            this.giftCardNo = giftCardNo;
            this.toGoOrderFlag = toGoOrderFlag;
            this.barcode = barcode;
            this.appliedDiscountNote = appliedDiscountNote;
            this.discountValue = discountValue;
            this.discountType = discountType;
            this.quickAdd = quickAdd;
            this.isGiftCardResetDone = isGiftCardResetDone;
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            try {
                if(orderDetailData != null){
                    // When editing, a quantity equal to or below the saved one updates the
                    // existing line. A higher quantity creates a new line for the extra units
                    // only; for example, saved 2 and new 5 create a line of 3.
                    if(orderDetailData.getMenuQuantity() >= qty){
                        //Update
                        add2OrderResponse = new LocalOrderService(appContext).updateOrderDetail(orderDetailData, qty, price, optionMap, orderNotes, orderTags, toGoOrderFlag, appliedDiscountNote, discountValue, discountType);
                    }else{
                        //Create
                        qty = (int) (qty - orderDetailData.getMenuQuantity());
                        add2OrderResponse = new LocalOrderService(appContext).createOrderDetail(appOrderId, menuItemData, qty, price, priceLbl, orderType, optionMap, orderNotes, orderTags, giftCardNo, toGoOrderFlag, barcode, appliedDiscountNote, discountValue, discountType, quickAdd, isGiftCardResetDone);
                    }
                }else{
                    //Create
                    add2OrderResponse = new LocalOrderService(appContext).createOrderDetail(appOrderId, menuItemData, qty, price, priceLbl, orderType, optionMap, orderNotes, orderTags, giftCardNo, toGoOrderFlag, barcode, appliedDiscountNote, discountValue, discountType, quickAdd, isGiftCardResetDone);
                }
            } catch (ApplicationException err) {
                // Service errors keep their message and network flag for the error dialog. Any
                // other failure keeps only its message.
                AppLoggingUtility.logError(appContext, err, CLASS_ID + "PostOrderDetail2POSServerTask : doInBackground : ");
                errorMsg = err.getMessage();
                isNetworkError = err.isNetworkError();
            } catch (Throwable e) {
                AppLoggingUtility.logError(appContext, e, CLASS_ID + "PostOrderDetail2POSServerTask : doInBackground : ");
                errorMsg = e.getMessage();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            // Skips the result when the activity is gone or finishing, or the fragment is no
            // longer added, because handleAddToCardResponse uses views and the activity.
            if (actContext == null || actContext.isFinishing() || !isAdded()) {
                return;
            }
            try {
                super.onPostExecute(result);
    
                handleAddToCardResponse(add2OrderResponse, errorMsg, isNetworkError);
                
            } catch (Throwable e) {
                AppLoggingUtility.logError(appContext, e, CLASS_ID + "PostOrderDetail2POSServerTask : onPostExecute : ");
            }
        }
    }
    
    /**
     * Resets the gift card number stored from the server's alert for the current order, then
     * retries the add with the reset flag set.
     */
    public class ResetGiftCardTask extends LocServiceCommonTask {
        
        boolean result;
        
        public ResetGiftCardTask(Activity actContext) {
            super(actContext, true);
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any failure counts as not reset, and its message is kept for the alert.
                result = new LocalOrderService(appContext).resetGiftCard(giftCardNo4Reset, RestoAppCache.getAppState(appContext).getCurrentAppOrderIdInProgess());
            } catch (Throwable e) {
                errorMsg = e.getMessage();
                AppLoggingUtility.logError(appContext, e, CLASS_ID + "ResetGiftCardTask");
                result = false;
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);
                // The stored number is cleared before the retry, which passes true so the save
                // knows the reset was done.
                if (result) {
                    giftCardNo4Reset = "";
                    addToOrder(true);
                } else {
                    new POSAlertDialog().showOkDialog(getActivity(), AppUtil.isBlank(errorMsg) ? "Something went wrong. Please try again." : errorMsg);
                }
            } catch (Throwable e) {
                AppLoggingUtility.logError(appContext, e, CLASS_ID + "ResetGiftCardTask");
            }
        }
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        try {
            // A host that does not implement the listener makes the cast fail. The failure is
            // ignored and callBack stays null.
            callBack = (NewMenuListFragment.OnAdd2OrderListener) context;
        } catch (Throwable e) {
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only the gift card scanner's result is handled. A successful scan fills the card number
        // field from the "gcCode" extra.
        switch (requestCode) {
            case AndroidAppConstants.ACTIVITY_RequestCode4GiftCard:
                if (Activity.RESULT_OK == resultCode) {
                    ((EditText) rootView.findViewById(R.id.editTextGCNo)).setText(data.getStringExtra("gcCode"));
                }
        }
    }
    
    /**
     * Builds a new adapter over the given list each time it is called. Callers reselect the
     * quantity afterwards, because a new adapter starts at the first entry.
     */
    public void setSpinnerAdapter(ArrayList<String> listin) {
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, listin);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerQty.setAdapter(adapter);
    }
    
}
