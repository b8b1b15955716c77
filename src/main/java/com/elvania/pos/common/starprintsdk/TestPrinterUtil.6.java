package com.elvania.pos.common.starprintsdk;

import android.content.Context;
import android.util.Log;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.printer.CommonReceiptPrintDataImpl;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.util.AliaseUtil;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.PrinterData;
import com.elvania.pos.common.vo.PrinterReturnData;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TestPrinterUtil extends CommonReceiptPrintDataImpl {

	public static PrinterReturnData createKitchenReceipt_star(Context context, int fontSize, int charPerLine, boolean isColorEnable, boolean isFontSizeEnable, PrinterData printerData, StringBuilder sbLog, int extraLines)
			throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {
		if(sbLog==null){
			sbLog = new StringBuilder();
		}
		
		PrinterReturnData printerReturnData = new PrinterReturnData();
		ArrayList<byte[]> printData = new ArrayList<byte[]>();
		printerReturnData.setByteData(printData);

		printData.addAll(setFontSize(isFontSizeEnable, 1));
		printData.add(addNewLine().getBytes());
		sbLog.append(addNewLine());
		
		printData.addAll(setFontSize(isFontSizeEnable, fontSize));
		
		if(extraLines > 0){
			printData.add(addNewLine(extraLines).getBytes());
			sbLog.append(addNewLine(extraLines));
		}
		
		printData.add( new byte[]{}); 	
		printData.add( new byte[]{}); 
		
		OrderData currentOrderObj = populateDummyOrderObj(context);
		ArrayList<OrderDetailData> ordDetailList = populateDummyOrdDetailList();
			
		if (currentOrderObj.getOrderObjId()<=0) {
			printData.add(getLineWithStartAndEndSpaces("iMenu4u Online Order", charPerLine).getBytes());
			printData.add(addNewLine().getBytes());
			printData.add(addNewLine().getBytes());
			sbLog.append(getLineWithStartAndEndSpaces("iMenu4u Online Order", charPerLine));
			sbLog.append(addNewLine());
			sbLog.append(addNewLine());
		}

		OrderDetailData detailData = ordDetailList.get(0);
		// Only first item count is enough
		if ("".equals(detailData.getKitchenPrintStatus())) {
			printData.add("REPRINT".getBytes());
			printData.addAll(setFontSize(isFontSizeEnable, 1));
			printData.add(addNewLine().getBytes());
			printData.addAll(setFontSize(isFontSizeEnable, fontSize));
			sbLog.append("REPRINT");
			sbLog.append(addNewLine());
		}
		
		//Delivery Type
		if(isColorEnable){
			printData.add(addStartColor());
		}
		printData.addAll(setFontSize(isFontSizeEnable, printerData.getFontMenuSize()));
		if ("".equalsIgnoreCase(currentOrderObj.getDeliveryType())) {
			printData.add("Dine In".getBytes());
			sbLog.append("Dine In");
		} else {
			String deliveryType = ("".equalsIgnoreCase(currentOrderObj.getDeliveryType())) ? ""
					: "Delivery";
			printData.add(deliveryType.getBytes());
			sbLog.append(deliveryType);
		}
		printData.addAll(setFontSize(isFontSizeEnable, fontSize));
		printData.add(addNewLine().getBytes());
		sbLog.append(addNewLine());
		if(isColorEnable){
			printData.add(addEndColor());
		}
		
		//Table/Order No
		printData.addAll(setFontSize(isFontSizeEnable, printerData.getFontSize4TableNo4KitchenReceipt()));
		if ("".equalsIgnoreCase(currentOrderObj.getDeliveryType())) {
			RestaurantTableService tableService = new RestaurantTableService(context);
			HashMap tableMap = tableService.getTableMap();

			if (tableMap.get(currentOrderObj.getRestaurantTableId()) != null) {
				printData.add((tableMap.get(currentOrderObj.getRestaurantTableId()) + " - " + currentOrderObj.getDisplayOrderId()).getBytes());
				sbLog.append(tableMap.get(currentOrderObj.getRestaurantTableId()) + " - " + currentOrderObj.getDisplayOrderId());
			} else {
				printData.add(("Order " + currentOrderObj.getDisplayOrderId()).getBytes());
				sbLog.append("Order " + currentOrderObj.getDisplayOrderId());
			}
		} else {
			printData.add(("Order " + currentOrderObj.getDisplayOrderId()).getBytes());
			sbLog.append("Order " + currentOrderObj.getDisplayOrderId());
		}
		printData.addAll(setFontSize(isFontSizeEnable, fontSize));
		printData.add(new byte[]{});
		printData.add(addNewLine().getBytes());
		sbLog.append(addNewLine());

		printData.add(new byte[]{});
		// Customer Name
		if ("".equalsIgnoreCase(currentOrderObj.getDeliveryType()) && !AppUtil.isBlank(currentOrderObj.getCustomerName())) {
			printData.add(("Name : " + currentOrderObj.getCustomerName().toUpperCase()).getBytes());
			printData.add(addNewLine().getBytes());
			sbLog.append("Name : "+ currentOrderObj.getCustomerName().toUpperCase());
			sbLog.append(addNewLine());
		}

		String strCurrentDateTime = "";
		SimpleDateFormat sdf = DateUtil.getDateTimeFormatter(context);
		String msgLine = "";
		if (currentOrderObj.getOrderObjId()<=0) {
			if ("".equalsIgnoreCase(currentOrderObj.getDeliveryType())) {
				msgLine += "Dine In Time : ";
			} else if ("".equalsIgnoreCase(currentOrderObj.getDeliveryType())) {
				msgLine += "Carry Out Time : ";
			} else {
				msgLine += "Delivery Time : ";
			}
			strCurrentDateTime = sdf.format(new Date(currentOrderObj.getExpDeliveryTime()));
			msgLine +=  strCurrentDateTime;
			
			if(isColorEnable){
				printData.add(addStartColor());
			}
			printData.addAll(setFontSize(isFontSizeEnable, printerData.getFontMenuSize()));
			printData.add( new byte[]{});		
			printData.add(msgLine.getBytes());
			printData.add(addNewLine().getBytes());
			printData.add( new byte[]{});
			printData.addAll(setFontSize(isFontSizeEnable, fontSize));
			if(isColorEnable){
				printData.add(addEndColor());
			}
			sbLog.append(msgLine);
			sbLog.append(addNewLine());
		}

		strCurrentDateTime = sdf.format(new Date());
		msgLine = "Receipt Time : ";
		msgLine += strCurrentDateTime;
		printData.add(msgLine.getBytes());
		printData.add(addNewLine().getBytes());
		sbLog.append(msgLine);
		sbLog.append(addNewLine());
		
		printData.add(addWholeLineSepearator(charPerLine).getBytes());
		sbLog.append(addWholeLineSepearator(charPerLine));
		printData.addAll(setFontSize(isFontSizeEnable, 1));
		printData.add(addNewLine().getBytes());
		sbLog.append(addNewLine());
		
		boolean isEmptyOrderDetailList = false;
		if (ordDetailList.size() == 0) {
			isEmptyOrderDetailList = true;
		}

		ArrayList<OrderDetailOptionData> ordlstMenuOptionList = null;
		OrderDetailData orderDetailData = null;
		OrderDetailOptionData orderDetailOptionData = null;
		int qty = 0;
		String result = "";
		String keyName = "";
		String itemCategory = "";
		for (int i = 0, j = ordDetailList.size(); i < j; i++) {
			printData.addAll(setFontSize(isFontSizeEnable, printerData.getFontMenuSize()));
			orderDetailData = ordDetailList.get(i);
			if(AndroidAppUtil.isBlank(itemCategory)) {
				itemCategory = orderDetailData.getItemName4Print();
			} else {
				itemCategory = itemCategory+"\n"+orderDetailData.getItemName4Print();
			}
			
			String priceLabel = (AndroidAppUtil.isBlank(orderDetailData.getPriceLabel()) ?  "" : " (" + orderDetailData.getPriceLabel() + ")");
			
			ordlstMenuOptionList = populateDummyMenuOptionList();
			if("SPECIAL".equals(orderDetailData.getOrderDetailType())) {
				keyName = "Special Menu" + " - " + orderDetailData.getItemName4Print();
				result = getMenuLine(context, (int)orderDetailData.getMenuQuantity(),  keyName, "", printerData.getCharPerLineKitchenMenu(), 0);
				printData.add(result.getBytes());
				printData.add(addNewLine().getBytes());
				sbLog.append(result);
				sbLog.append(addNewLine());
				
			} else {
				if(AppUtil.isNotBlank(orderDetailData.getCatagoryShortCode()) && !"null".equalsIgnoreCase(orderDetailData.getCatagoryShortCode())) {
					keyName = orderDetailData.getItemName4Print()+" "+orderDetailData.getCatagoryShortCode();
					keyName = keyName.trim();
				} else {
					keyName =  orderDetailData.getItemName4Print() ;
				}
				result = getMenuLine(context, (int)orderDetailData.getMenuQuantity(),  keyName, "", printerData.getCharPerLineKitchenMenu(), 0);
				printData.add(result.getBytes());
				printData.add(addNewLine().getBytes());
				sbLog.append(result);
				sbLog.append(addNewLine());
				if (!AndroidAppUtil.isBlank(priceLabel)) {
					priceLabel = "    " +priceLabel;
					printData.add(priceLabel.getBytes());
					printData.addAll(setFontSize(isFontSizeEnable, 1));
					printData.add(addNewLine().getBytes());
					printData.addAll(setFontSize(isFontSizeEnable, printerData.getFontMenuSize()));
					sbLog.append(priceLabel);
					sbLog.append(addNewLine());
				}
				
			}
			
			if("".equalsIgnoreCase(orderDetailData.getToGoOrderFlag())) {
				if(isColorEnable){
					printData.add(addStartColor());
				}
				result = getMenuLine(context, 0, "", "", printerData.getCharPerLineKitchenMenu(), 0);
				printData.add(result.getBytes());
				printData.add(addNewLine().getBytes());
				sbLog.append(result);
				sbLog.append(addNewLine());
				if(isColorEnable){
					printData.add(addEndColor());
				}
			}
			printData.addAll(setFontSize(isFontSizeEnable, printerData.getFontModifiableOption()));
			if(!AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())){
				msgLine = "("+orderDetailData.getOrderTags()+")";
				msgLine = getLine(msgLine, "", "", charPerLine, true);
				printData.add(msgLine.getBytes());
				printData.addAll(setFontSize(isFontSizeEnable, 1));
				printData.add(addNewLine().getBytes());
				printData.addAll(setFontSize(isFontSizeEnable, printerData.getFontModifiableOption()));
				sbLog.append(msgLine);
				sbLog.append(addNewLine());
			}
			
			if(isColorEnable){
				printData.add(addStartColor());
			}
			if (ordlstMenuOptionList != null) {

				boolean isPrintOptQuestion = isPrintOptQuestion(currentOrderObj.getDeliveryType(), context);
				String optQuestion = "";
				String optionName = "";
				int lastOptionId = 0;
				for (int k = 0, m = ordlstMenuOptionList.size(); k < m; k++) {
					orderDetailOptionData = ordlstMenuOptionList.get(k);
					// Options left at their default value are not printed
					if (!AppUtil.isBlank(orderDetailOptionData.getDefaultValue()) && orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue())) {
						continue;
					}
					
					if (isPrintOptQuestion) {
						optQuestion = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getOptionDesc());
						if (optQuestion.equalsIgnoreCase("blank")) {
							optQuestion = "";
						} else {
							optQuestion = optQuestion + "-";
						}
					} else {
						optQuestion = "-";
					}
					
					optionName = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getMenuOption());
					if (optionName.equalsIgnoreCase("blank")) {
						optionName = "";
					}
					if (lastOptionId != orderDetailOptionData.getMenuOptionId()) {
						optionName = optQuestion + optionName;
					} else {
						optionName = "-" + optionName;
					}
					lastOptionId = orderDetailOptionData.getMenuOptionId();
					
					result = "";
					qty = 0;
					result = getMenuLine(context, qty,  optionName, "", printerData.getCharPerLineKitchenMenuModifiableOption(), 0);
					printData.add(result.getBytes());
					printData.addAll(setFontSize(isFontSizeEnable, 1));
					printData.add(addNewLine().getBytes());
					printData.addAll(setFontSize(isFontSizeEnable, printerData.getFontModifiableOption()));
					sbLog.append(result);
					sbLog.append(addNewLine());
					
				}
			}
		
			if (!AppUtil.isBlank(orderDetailData.getOrderNotes()) && !"null".equals(orderDetailData.getOrderNotes())) {
				String[] notesArray = ("(" + orderDetailData.getOrderNotes() + ")").split("\n");
				for (String note:notesArray) {
					msgLine = getLine(note , "", "", printerData.getCharPerLineKitchenMenuModifiableOption(), true);
					printData.add(msgLine.getBytes());
					printData.addAll(setFontSize(isFontSizeEnable, 1));
					printData.add(addNewLine().getBytes());
					printData.addAll(setFontSize(isFontSizeEnable, printerData.getFontModifiableOption()));
					sbLog.append(msgLine);
					sbLog.append(addNewLine());
				}
			}
		
			
			if(isColorEnable){
				printData.add(addEndColor());
			}
		}
		
		if(isEmptyOrderDetailList){ //If no items to print then return null
			return null;
		}
		
		printerReturnData.setItems(itemCategory) ;
		
		printData.addAll(setFontSize(isFontSizeEnable, fontSize));
		printData.add(addDashSepearator(charPerLine).getBytes());
		sbLog.append(addDashSepearator(charPerLine));
		sbLog.append(addNewLine());
		sbLog.append(addNewLine());

		if(extraLines >0){
			printData.add(addNewLine(extraLines).getBytes());
			sbLog.append(addNewLine(extraLines));
		}
		printData.addAll(setFontSize(isFontSizeEnable, 1));
		printData.add(addNewLine().getBytes());
		printData.add(addNewLine().getBytes());
		printData.add( new byte[]{});		
		Log.e("Receipt", sbLog.toString());
		return printerReturnData;
	}
}
