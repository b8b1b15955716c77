/*
 * Builds one receipt row per order detail for a list view: the item line, a formatted price, an
 * optional price label, an optional discount note and the item's modifier options. getView
 * inflates a fresh row on each call, works out the price from quantity, unit price, the menuTotal
 * handed in and whether split-print data is present, then styles each text view from the customer
 * receipt settings. addMenuOptions reads the detail's options from the local database and joins
 * them into one text view. It returns null when there are no options or they are not shown for the
 * order's delivery type. The adapter's fields are set once in the constructor and never
 * reassigned.
 */
package com.elvania.pos.client.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.OrderDetailOptionDBHandler;
import com.elvania.pos.common.printer.CommonReceiptPrintDataImpl;
import com.elvania.pos.common.util.AliaseUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.CustomerReceiptData;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.OrderSplitPrintData;

import java.util.ArrayList;

public class RecMenuListAdapter extends BaseAdapter {

	OrderData oData;
	/**
	 * When non-null, rows switch to split-print pricing: the unit price is shown instead of a
	 * quantity-based amount, and option prices are zeroed in addMenuOptions.
	 */
	OrderSplitPrintData splitPrintData;
	ArrayList<OrderDetailData> listOrderDetails;
	private Context context;
	/**
	 * Line width passed to every getMenuLine call, both for the item line and for each option
	 * line.
	 */
	int charPerLine;
	/**
	 * Added to the price of every non-special row, not only one row; see the example at the price
	 * calculation below.
	 */
	float menuTotal;
	boolean isBuffetCateringOrder;
	/**
	 * Passed to MenuItemData.getMenuPrice when building the "on <price>" part of a discount note.
	 */
	float menuOptionTotal;
	CustomerReceiptData customerReceiptData;

	public RecMenuListAdapter(Context context, OrderData oData, CustomerReceiptData customerReceiptData, ArrayList<OrderDetailData> listOrderDetails, OrderSplitPrintData splitPrintData, int charPerLine, float menuTotal, boolean isBuffetCateringOrder, float menuOptionTotal) {
		this.context = context;
		this.listOrderDetails = listOrderDetails;
		this.splitPrintData = splitPrintData;
		this.charPerLine = charPerLine;
		this.oData = oData;
		this.menuTotal = menuTotal;
		this.isBuffetCateringOrder = isBuffetCateringOrder;
		this.menuOptionTotal = menuOptionTotal;
		this.customerReceiptData = customerReceiptData;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, but getItem and getView index the list directly and assume
		// it is non-null.
		return listOrderDetails != null ? listOrderDetails.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listOrderDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// A new row is inflated on every call and the recycled view argument is ignored. Each row
		// therefore starts with all children visible and an empty options layout, which the later
		// setVisibility(GONE) and addView calls rely on.
		View rowView = inflater.inflate(R.layout.listview_receipt_menu, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.tvMenuName = rowView.findViewById(R.id.tvMenuName);
		holder.tvPrice  = rowView.findViewById(R.id.tvPrice);
		holder.layoutModifOptions  = rowView.findViewById(R.id.layoutModifOptions);
		holder.tvPriceLbl = rowView.findViewById(R.id.tvPriceLbl);
		holder.tvDiscLbl = rowView.findViewById(R.id.tvDiscLbl);
		OrderDetailData odData = listOrderDetails.get(position);
		String mName, price;
		if("SPECIAL".equals(odData.getOrderDetailType())){
			// Special items show quantity times unit price. For example, quantity 3 at 2.50 shows
			// 7.50; under split printing the 2.50 unit price is shown instead.
			float pricePerItem = odData.getMenuQuantity() * odData.getPrice();
			if(splitPrintData != null){
				pricePerItem = odData.getPrice();
			}
			price = String.valueOf(AppUtil.formatWithCurrency(pricePerItem, RestoAppCache.getAppConfig(context).getCurrencyType()));
			// The quantity is cast to int, so a fractional quantity such as 1.5 is printed as 1.
			mName = CommonReceiptPrintDataImpl.getMenuLine(context, (int) odData.getMenuQuantity(), "Special Menu - " + odData.getItemName4Print(), "", charPerLine, odData.getOdSplitCount());
		}else{
			// Zero-priced items outside catering/buffet orders are marked as complementary
			String menuName = odData.getItemName4Print();
			// Any price at or below zero counts, and the flag check is case-insensitive.
			if(odData.getPrice() <=0 && !"Y".equalsIgnoreCase(oData.getCateringBuffetOrderFlag())){
				menuName = menuName + " (Complementary)";
			}
			
			mName = CommonReceiptPrintDataImpl.getMenuLine(context, (int) odData.getMenuQuantity(),  menuName,"", charPerLine, odData.getOdSplitCount());
			// Example: menuTotal 1.00, quantity 2, price 4.00 gives 9.00. With split-print data
			// present the row shows just 4.00.
			float totalAmount = menuTotal + odData.getMenuQuantity() * odData.getPrice();
			if(splitPrintData != null){
				totalAmount = odData.getPrice();
			}
			price = String.valueOf(AppUtil.formatWithCurrency(totalAmount, RestoAppCache.getAppConfig(context).getCurrencyType()));
		}
		// Alignment, size and weight come from receipt settings stored as strings and are parsed
		// on every row. A null family in setTypeface keeps the default font and applies only the
		// style value.
		holder.tvMenuName.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
		holder.tvMenuName.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
		holder.tvMenuName.setTypeface(null, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
		holder.tvMenuName.setText(mName);
		
		holder.tvPrice.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
		holder.tvPrice.setTypeface(null, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
		holder.tvPrice.setText(price);
		
		// Price Label
		holder.tvPriceLbl.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
		holder.tvPriceLbl.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
		holder.tvPriceLbl.setTypeface(null, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
		holder.tvPriceLbl.setLines(customerReceiptData.getMenuDetailsNoOfLines());
		// A blank label hides the view, so no empty parentheses are shown.
		if(!AndroidAppUtil.isBlank(odData.getPriceLabel())){
			holder.tvPriceLbl.setText(" ("+odData.getPriceLabel()+")");
		}else{
			holder.tvPriceLbl.setVisibility(View.GONE);
		}
		
		// Discount
		holder.tvDiscLbl.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
		holder.tvDiscLbl.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
		holder.tvDiscLbl.setTypeface(null, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
		holder.tvDiscLbl.setLines(customerReceiptData.getMenuDetailsNoOfLines());
		if(odData.getDiscountValue() > 0){
			String discountLine = "";
			// Type "A" means a fixed amount, and any other type is read as a percentage. A value
			// of 10 gives "<currency>10 OFF" with type "A" and "10% OFF" otherwise.
			if("A".equalsIgnoreCase(odData.getDiscountType())){
				discountLine = AppUtil.formatWithCurrency(odData.getDiscountValue(), RestoAppCache.getAppConfig(context).getCurrencyType()) + " OFF";
			}else{
				discountLine = AppUtil.formatNumber(odData.getDiscountValue()) + "% OFF";
			}
			// The menu item is looked up by id and price label. When found, its price is appended,
			// giving for example "(10% OFF on $12.00)"; when not found, only "(10% OFF)" is shown.
			MenuItemData midData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(odData.getMenuId(), odData.getPriceLabel());
			if(midData != null){
				// Uses the adapter-wide menuOptionTotal together with this row's label and
				// quantity.
				float price2Print = midData.getMenuPrice(odData.getPriceLabel(), menuOptionTotal, odData.getMenuQuantity());
				discountLine = discountLine + " on " + AppUtil.formatWithCurrency(price2Print, RestoAppCache.getAppConfig(context).getCurrencyType());
			}
			discountLine = "(" + discountLine + ")";
			holder.tvDiscLbl.setText(discountLine);
		}else{
			holder.tvDiscLbl.setVisibility(View.GONE);
		}
		
		TextView tvMenuOptions = (TextView)addMenuOptions(odData);
		if(tvMenuOptions != null){
			// This fixed size replaces the option font size that addMenuOptions applied from the
			// receipt settings.
			tvMenuOptions.setTextSize(24);
			holder.layoutModifOptions.addView(tvMenuOptions);
		}else{
			holder.layoutModifOptions.setVisibility(View.GONE);
		}
		
		return rowView;
	}

	/**
	 * Created fresh for each row and never stored on the view, so it only groups the lookups
	 * inside getView.
	 */
	static class ViewHolder {
		TextView tvMenuName;
		TextView tvPrice;
		TextView tvPriceLbl;
		TextView tvDiscLbl;
		LinearLayout layoutModifOptions;
	}

	/**
	 * Returns a TextView with one line per non-default option, or null when the option list is
	 * null or options are hidden for the order's delivery type. getView hides the options layout
	 * on null.
	 */
	public View addMenuOptions(OrderDetailData odData) {
		OrderDetailOptionDBHandler odoHandler = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler();
		ArrayList<OrderDetailOptionData> odoList = odoHandler.getOrderDetailOptionList(odData.getAppOrderDetailId(), true, "N");
		boolean isSplitPrint = splitPrintData != null;
		TextView tvOptions = null;
		// An empty but non-null list still yields a TextView, just with empty text.
		if(odoList != null && POSOrderConfigUtil.isShowModifOptionAndPrice(context, oData.getDeliveryType())){
			boolean isPrintOptQuestionInCustReceipt = CommonReceiptPrintDataImpl.isPrintOptQuestionInCustReceipt(oData.getDeliveryType(), context);
			StringBuilder sb = new StringBuilder();
			tvOptions = new TextView(context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tvOptions.setLayoutParams(param);
			tvOptions.setTextColor(context.getResources().getColor(R.color.black));
			tvOptions.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
			tvOptions.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuOptionFontSize()));
			tvOptions.setTypeface(null, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));

			int optionId = 0;
			for(int k=0; k < odoList.size(); k++){
				OrderDetailOptionData odo = odoList.get(k);
				// An option is skipped when its chosen value equals a non-blank default, so only
				// changes from the default are printed.
				if(AppUtil.isBlank(odo.getDefaultValue()) || !odo.getMenuOption().equals(odo.getDefaultValue())) {
					String MOptionName = "";
					String _localeTitle ="";
					if(isPrintOptQuestionInCustReceipt){
						_localeTitle =  AliaseUtil.getKitchenReceiptAlias(context, odo.getOptionDesc());
						// An alias of "blank" (any case) suppresses the question title entirely.
						if( _localeTitle.equalsIgnoreCase("blank")){
							_localeTitle = "";
						}else{
							_localeTitle = _localeTitle + "- ";
						}
					}else{
						_localeTitle = "- ";
					}

					MOptionName = AliaseUtil.getKitchenReceiptAlias(context,odo.getMenuOption());
					if(MOptionName.equalsIgnoreCase("blank")){
						MOptionName = "";
					}
					// Only the first of consecutive options sharing a menuOptionId gets the
					// question title. With option id 5 chosen twice, this gives "Sauce- Mild" then
					// "- Extra". When question printing is off, every line starts with "- ".
					MOptionName = (optionId != odo.getMenuOptionId()) ? _localeTitle + MOptionName : "- "+MOptionName;
					optionId = odo.getMenuOptionId();

					if(isSplitPrint){
						// Zeroes the price on the option object itself, so no price is printed and
						// the object stays changed for any later reader of it.
						odo.setPrice(0);
					}
					String itemLine = "";
					if(odo.getPrice() > 0){
						// The price shown is quantity times option price. For example, quantity 2
						// at 0.75 prints "(<currency>1.50)" after the option name.
						itemLine = CommonReceiptPrintDataImpl.getMenuLine(context, 0, MOptionName + "(" + RestoAppCache.getAppConfig(context).getCurrencyType()
								+ AppUtil.formatNumber((odData.getMenuQuantity() * odo.getPrice()))+")", "", charPerLine, 0);
					}else{
						itemLine = CommonReceiptPrintDataImpl.getMenuLine(context, 0, MOptionName, "", charPerLine, 0);
					}

					// Blank formatted lines are dropped so they do not leave empty rows.
					if(AppUtil.isNotBlank(itemLine)){
						sb.append(itemLine);
						sb.append("\n");
					}
				}
			}
			tvOptions.setText(sb.toString());
		}
		return tvOptions;
	}
}
