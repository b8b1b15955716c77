/*
 * Renders a list of chosen menu options as display text with a price total. Options equal to their
 * default are skipped, cancelled ones are struck through and left out of the total, and each other
 * option adds price times qty. For example, price 2.5 with qty 2 adds 5. Returns null when no text
 * was built, otherwise the SpannableString and the total as a Float.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;

import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.util.AliaseUtil;
import com.elvania.pos.common.vo.OrderDetailOptionData;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailOptionService extends ServerCommunicationService {

	public OrderDetailOptionService(Context context) {
		super(context);
	}
	
	public Object[] getOrderDetailOptionDescString(ArrayList<OrderDetailOptionData> detailOptionList, String sym, float qty) {
		float totalOptionPrice = 0;
		StringBuilder sb = new StringBuilder();
		List<Integer[]> strikeRangeList = null;
		int curMenuOption = -1;
		boolean condImeted = false;
		if(detailOptionList != null) {
			strikeRangeList = new ArrayList<Integer[]>();
			for(OrderDetailOptionData optionsData : detailOptionList) {
				
				if(!AppUtil.isBlank(optionsData.getDefaultValue()) && optionsData.getMenuOption().equals(optionsData.getDefaultValue())) {
					continue;
				}
				condImeted = false;
				if(!"Y".equalsIgnoreCase(optionsData.getCancelledStatus())) {
					condImeted = true;
					totalOptionPrice += optionsData.getPrice() * qty;
				} 
				// The strike range starts before any heading written below and ends just before
				// the last appended character (a space or comma), which setSpan treats as
				// exclusive.
				Integer[] cancelledRange = {sb.length(), 0};
				
				// Consecutive options with the same menuOptionId share one "desc - " heading. A
				// cancelled option resets curMenuOption to -1 after its own line break, so the
				// next option starts a new heading with no extra break.
				if(curMenuOption != optionsData.getMenuOptionId()) {
					if(curMenuOption != -1) {
						sb.append("\n");
					}
					sb.append(AliaseUtil.getWaiterAppAlias(context, optionsData.getOptionDesc()));
					sb.append(" - ");
				}
				sb.append(AliaseUtil.getWaiterAppAlias(context, optionsData.getMenuOption()));
				if(optionsData.getPrice() > 0) {
					sb.append(":  ");
					sb.append(sym);
					sb.append(AppUtil.formatNumber(optionsData.getPrice()));
					sb.append(" ");
				} else {
					sb.append(",");
				}
				cancelledRange[1] = sb.length() - 1;
				if(condImeted) {
					curMenuOption = optionsData.getMenuOptionId();
				} else {
					sb.append("\n");
					strikeRangeList.add(cancelledRange);
					curMenuOption = -1;
				}
			}
		}
		
		Object[] txt2SpanArr = null;
		if(sb.length() > 0) {
			txt2SpanArr = new Object[2];
			// The final space, comma or line break is removed, and no strike range reaches it.
			SpannableString spanString = new SpannableString(sb.deleteCharAt(sb.length() - 1).toString());
			for (int i = 0; i < strikeRangeList.size(); i++) {
				spanString.setSpan(new StrikethroughSpan(), strikeRangeList.get(i)[0], strikeRangeList.get(i)[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			txt2SpanArr[0] = spanString;
			txt2SpanArr[1] = totalOptionPrice;
		} 
		return txt2SpanArr;
	}
}
