/*
 * Renders order lines as a kitchen receipt preview inside a list. For each order detail without a
 * gift card number, getView inflates a new row and fills it: the item line is formatted to
 * charPerLine through CommonReceiptPrintDataImpl, followed by an optional price label, order tags,
 * modifier options and notes. The options are read from the database and turned into a single
 * TextView by addMenuOptions. Alignment, size, weight and font come from CustomerReceiptData
 * strings, which are parsed at each use. addMenuOptions reads the font field that getView assigns
 * just before calling it.
 */
package com.elvania.pos.client.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.printer.CommonReceiptPrintDataImpl;
import com.elvania.pos.common.util.AliaseUtil;
import com.elvania.pos.common.vo.CustomerReceiptData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;

import java.util.ArrayList;

public class KitchenMenuListAdapter extends BaseAdapter {
	private Context context;
	ArrayList<OrderDetailData> listOrderDetails;
	/**
	 * Loaded again from assets on every getView call and read by addMenuOptions when styling
	 * option text.
	 */
	Typeface font;
	
	/**
	 * Character width passed to every line formatter, for item lines, option lines and note lines.
	 */
	int charPerLine;
	OrderData oData;
	CustomerReceiptData customerReceiptData;
	
	
	public KitchenMenuListAdapter(Context context, OrderData oData, CustomerReceiptData customerReceiptData, ArrayList<OrderDetailData> listOrderDetails, int charPerLine) {
		this.context = context;
		this.listOrderDetails = listOrderDetails;
		this.charPerLine = charPerLine;		
		this.oData=oData;
		this.customerReceiptData=customerReceiptData;
	}

	public int getCount() {
		// A null list counts as empty, so getItem is not reached for it.
		return listOrderDetails!=null?listOrderDetails.size():0;
	}

	public Object getItem(int position) {
		return listOrderDetails.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored: each call inflates a new row, and the holder only groups the
		// lookups for this call; it is never stored as a tag.
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.listview_kitchen_receipt_menu, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.tvMenuName  = (TextView)view.findViewById(R.id.tvMenuName);
		holder.tvPrice     = (TextView)view.findViewById(R.id.tvPrice);
		holder.layoutModifOptions = (LinearLayout)view.findViewById(R.id.layoutModifOptions);
		holder.tvPriceLbl  = (TextView)view.findViewById(R.id.tvPriceLbl);
		holder.tvOrderTag  = (TextView)view.findViewById(R.id.tvOrderTag);
		holder.tvOrderNotes  = (TextView)view.findViewById(R.id.tvOrderNotes);
		
		OrderDetailData orderDetailDta = listOrderDetails.get(position);
		font = Typeface.createFromAsset(context.getAssets(), customerReceiptData.getFontName());

		// Only lines with no gift card number get text; a gift card line returns the inflated row
		// unfilled.
		if(AppUtil.isBlankCheckNullStr(orderDetailDta.getGiftCardNo())){
			String priceLabel = "";
			// Example: label "Large" becomes " (Large)", which is shown as "     (Large)" after
			// the four spaces added below.
			if(AndroidAppUtil.isBlank(orderDetailDta.getPriceLabel())){
				priceLabel = "";
			}else{
				priceLabel = " ("+orderDetailDta.getPriceLabel()+")";
			}
			String menuName = "";
			ArrayList<OrderDetailOptionData> menuOptList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler()
					.getOrderDetailOptionList(orderDetailDta.getAppOrderDetailId(), true, "N");

			// SPECIAL lines get the "Special Menu - " prefix and no category code. The (int) cast
			// drops any fraction of the quantity, so 1.5 becomes 1.
			if ("SPECIAL".equals(orderDetailDta.getOrderDetailType())) {
				menuName = CommonReceiptPrintDataImpl.getMenuLine(context,
						(int) orderDetailDta.getMenuQuantity(),
						"Special Menu - " + orderDetailDta.getItemName4Print(), "",
						charPerLine, 0);
			} else {
				String itemName = orderDetailDta.getItemName4Print();
				// The code is appended only when it is non-blank and not the literal text "null";
				// for example, "Burger" with "BG" gives "Burger BG".
				if (AppUtil.isNotBlank(orderDetailDta.getCatagoryShortCode())
						&& !"null".equalsIgnoreCase(orderDetailDta.getCatagoryShortCode())) {
					itemName = itemName + " " + orderDetailDta.getCatagoryShortCode();
					itemName = itemName.trim();
				}

				menuName = CommonReceiptPrintDataImpl.getMenuLine(context,
						(int) orderDetailDta.getMenuQuantity(),
						itemName, "",
						charPerLine, 0);
			}

			holder.tvMenuName.setText(menuName);
			holder.tvMenuName.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
			holder.tvMenuName.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
			holder.tvMenuName.setTypeface(font, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
			
			// A blank label hides the label view; otherwise the label is styled with the menu
			// detail settings.
			if(AppUtil.isNotBlank(priceLabel)){
				holder.tvPriceLbl.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
				holder.tvPriceLbl.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
				holder.tvPriceLbl.setTypeface(font, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
				holder.tvPriceLbl.setText("    "+priceLabel);
			}else{
				holder.tvPriceLbl.setVisibility(View.GONE);
			}

			// Tags are shown in parentheses only when they are non-blank and not the literal
			// "null"; otherwise tvOrderTag keeps its layout visibility.
			if(!AppUtil.isBlank(orderDetailDta.getOrderTags()) && !"null".equals(orderDetailDta.getOrderTags())){
				holder.tvOrderTag.setVisibility(View.VISIBLE);
				holder.tvOrderTag.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
				holder.tvOrderTag.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
				holder.tvOrderTag.setTypeface(font, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
				holder.tvOrderTag.setText("("+orderDetailDta.getOrderTags()+")");
			}

			// addMenuOptions returns null only for a null option list; any non-null list yields a
			// view, possibly with empty text, which is appended to the options layout.
			TextView view1 = (TextView)addMenuOptions(menuOptList);
			if (view1 != null) {
				holder.tvOrderTag.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
				holder.tvOrderTag.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
				holder.tvOrderTag.setTypeface(font, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
				holder.layoutModifOptions.addView(view1);
			}
			
			String orderNotes;
			// The notes are wrapped in parentheses, then split on newlines, and each piece is
			// formatted to charPerLine on its own line. Example: "no onion\nextra salt" becomes
			// "(no onion" and "extra salt)".
			if(!AppUtil.isBlank(orderDetailDta.getOrderNotes()) && !"null".equals(orderDetailDta.getOrderNotes())){
				orderNotes = "("+orderDetailDta.getOrderNotes()+")";
				String[] orderNotesStr = orderNotes.split("\n");
				StringBuilder orderNotesText = new StringBuilder("");
				for(String str: orderNotesStr){
					String fullLine = CommonReceiptPrintDataImpl.getLine(str, "", "", charPerLine, true);
					orderNotesText.append(fullLine);
					orderNotesText.append("\n");
				}
				holder.tvOrderNotes.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
				holder.tvOrderNotes.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
				holder.tvOrderNotes.setTypeface(font, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
				holder.tvOrderNotes.setText(orderNotesText.toString());
			}
		}	
		return view;
	}

	static class ViewHolder{
		TextView tvMenuName;
		TextView tvPrice;
		TextView tvPriceLbl;
		TextView tvOrderTag;
		TextView tvOrderNotes;
		LinearLayout layoutModifOptions;
	}
	
	/**
	 * Builds one TextView with one formatted line per option that differs from its default, or per
	 * option with no default. Whether the option question is printed depends on the order's
	 * delivery type. An empty formatted line is dropped.
	 */
	public View addMenuOptions(ArrayList<OrderDetailOptionData> menuOptList){
		TextView modifTV=null;
		if(menuOptList!=null){
			boolean printOptQuestionAlias = CommonReceiptPrintDataImpl.isPrintOptQuestion(oData.getDeliveryType(), context);
			StringBuilder sbuf = new StringBuilder();
			for(int i=0; i<menuOptList.size(); i++){
				OrderDetailOptionData menuOpt = menuOptList.get(i);
				// Example: with default "Regular", choosing "Regular" is skipped and choosing
				// "Large" is printed; an option with a blank default is always printed.
				if(AppUtil.isBlank(menuOpt.getDefaultValue()) || !menuOpt.getMenuOption().equals(menuOpt.getDefaultValue())){
					String optionQuestion = "";
					if(printOptQuestionAlias){
						String kitchenReceiptOptionDescAlias = AliaseUtil.getKitchenReceiptAlias(context, menuOpt.getOptionDesc());
						// An alias of "blank" (in any case) suppresses the question text entirely,
						// including its dash.
						optionQuestion += (kitchenReceiptOptionDescAlias.equalsIgnoreCase("blank")?"":kitchenReceiptOptionDescAlias+"-");
					}else{
						optionQuestion = "-";
					}

					String kitchenReceiptOptionAlias = AliaseUtil.getKitchenReceiptAlias(context, menuOpt.getMenuOption());
					String optText = kitchenReceiptOptionAlias.equalsIgnoreCase("blank")?"":""+ kitchenReceiptOptionAlias + "";

					String optionText = "";
					// Example: question alias "Size", option alias "Large" and a non-zero id give
					// "Size-Large" when questions are printed, or "-Large" when they are not; an
					// id of 0 always gives "-Large".
					if(menuOpt.getMenuOptionId()!=0){
						optionText = optionQuestion+ optText;
					}else{
						optionText = "-"+optText;
					}
					
					String optionTextFullLine = CommonReceiptPrintDataImpl.getMenuLine(context, 0, optionText, "", charPerLine, 0);
					if(AppUtil.isNotBlank(optionTextFullLine)){
						sbuf.append(optionTextFullLine);
						sbuf.append("\n");
					}
				}
			}
			
			// Created even when no line was added, in which case its text is empty. It uses black
			// text, the option font size and the detail font weight.
			modifTV = new TextView(context);
			modifTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			modifTV.setTextColor(context.getResources().getColor(R.color.black));
			modifTV.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuOptionFontSize()));
			modifTV.setTypeface(font, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
			modifTV.setText(sbuf.toString());
		}
		return modifTV;
	}
}
