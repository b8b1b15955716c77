package com.elvania.pos.common.starprintsdk;

import android.content.Context;
import android.util.Log;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.printer.CommonReceiptPrintDataImpl;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.starprintsdk.domiposprinter.DomiPosPrinterCommand;
import com.elvania.pos.common.util.AliaseUtil;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.PrinterData;
import com.elvania.pos.common.vo.PrinterReturnData;
import com.print.printerlib.util.ByteArrayUtils;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Builds a sample kitchen receipt from dummy order data for a DomiPos printer, keeping a readable
 * text copy in receiptBuilder alongside the byte stream.
 */
public class TestPrinterUtil extends CommonReceiptPrintDataImpl{
	
	

	/*****************************************KITCHEN RECEIPT******************************************************/
	public static PrinterReturnData createKitchenReceipt_DomiPosPrinter(Context context, int paperSize,  int charPerLine, 
			PrinterData printerData, StringBuilder receiptBuilder, int noOfEmptyLinesInBtwRcpt) throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {
		PrinterReturnData printerReturnData = new PrinterReturnData();
		StringBuilder printBuffer = new StringBuilder();
		OrderData orderData = populateDummyOrderObj(context);
		ArrayList<OrderDetailData> orderDetailList = populateDummyOrdDetailList();
		// With no caller builder, the text copy goes to a local builder the caller never sees.
		if(receiptBuilder == null)
			receiptBuilder = new StringBuilder();
		
		try {
			byte[] byteData = null;
			byteData = ByteArrayUtils.twoToOne(byteData, DomiPosPrinterCommand.initialize);
			byte[] fontSizeCommond = setFontSize(paperSize);
			byteData = ByteArrayUtils.twoToOne(byteData, fontSizeCommond);
			// Header lines are centered; the body later switches to left alignment on top of the
			// same byte stream.
			byte[] byteData2CenterAlign = ByteArrayUtils.twoToOne(byteData, alignCenter());
			
			String itemName = "";
			if(noOfEmptyLinesInBtwRcpt > 0){
				printBuffer.append(addNewLine(noOfEmptyLinesInBtwRcpt));
				receiptBuilder.append(addNewLine(noOfEmptyLinesInBtwRcpt));
			}
			// An order id of zero or less marks an online order and gets a banner; in the text
			// copy it is padded to charPerLine.
			if(orderData.getOrderObjId() <= 0){
				itemName = "Acme Online Order";
				printBuffer.append(itemName);
				printBuffer.append("\n");
				printBuffer.append("\n");
				receiptBuilder.append(getLineWithStartAndEndSpaces(itemName,  charPerLine));
				receiptBuilder.append("\n");
				receiptBuilder.append("\n");
			}
			
			// Only the first detail's kitchen print status decides whether the REPRINT banner
			// appears.
			if("Y".equals(orderDetailList.get(0).getKitchenPrintStatus())){
				itemName = "REPRINT";
				printBuffer.append(itemName);
				printBuffer.append("\n");
				printBuffer.append("\n");
				receiptBuilder.append(itemName);
				receiptBuilder.append("\n");
				receiptBuilder.append("\n");
			}
			
			// Pending text is flushed to bytes before every font change, because a size command
			// affects only the text that follows it.
			byte[] byteDataOrd = ByteArrayUtils.stringToByte(printBuffer.toString());
			byteData2CenterAlign= ByteArrayUtils.twoToOne(byteData2CenterAlign, byteDataOrd);
			
			printBuffer.delete( 0, printBuffer.length());
			fontSizeCommond = setFontSize(printerData.getFontMenuSize());
			byteData2CenterAlign= ByteArrayUtils.twoToOne(byteData2CenterAlign, fontSizeCommond);
			
			String orderNoStr = null;
			// Type "D" is dine-in, "T" is to-go, and any other value, including null, prints as
			// Delivery.
			if("D".equalsIgnoreCase(orderData.getDeliveryType())){
				orderNoStr = "Dine In";
				printBuffer.append(orderNoStr);
				receiptBuilder.append(orderNoStr);
			}else{
				orderNoStr = "Delivery";
				if("T".equalsIgnoreCase(orderData.getDeliveryType()))
					orderNoStr = "To Go";
				printBuffer.append(orderNoStr);
				receiptBuilder.append(orderNoStr);
			}
			printBuffer.append("\n");
			receiptBuilder.append("\n");
			
			byteDataOrd = ByteArrayUtils.stringToByte(printBuffer.toString());
			byteData2CenterAlign= ByteArrayUtils.twoToOne(byteData2CenterAlign, byteDataOrd);
			
			printBuffer.delete( 0, printBuffer.length());
			fontSizeCommond = setFontSize(printerData.getFontSize4TableNo4KitchenReceipt());
			byteData2CenterAlign= ByteArrayUtils.twoToOne(byteData2CenterAlign, fontSizeCommond);
			
			
			if("D".equalsIgnoreCase(orderData.getDeliveryType())){
				HashMap<Integer, String> tableNameDataMap = new RestaurantTableService(context).getTableMap();
				// A table id missing from the map falls back to "Order <id>" instead of a table
				// name.
				if(tableNameDataMap.get(orderData.getRestaurantTableId()) != null){
					orderNoStr = tableNameDataMap.get(orderData.getRestaurantTableId()) + " - " + orderData.getDisplayOrderId();
					printBuffer.append(orderNoStr);
					receiptBuilder.append(orderNoStr);
				}else{
					orderNoStr = "Order "+ orderData.getDisplayOrderId();
					printBuffer.append(orderNoStr);
					receiptBuilder.append(orderNoStr);
				}
			}else{
				orderNoStr = String.valueOf(orderData.getDisplayOrderId());
				printBuffer.append(orderNoStr);
				receiptBuilder.append(orderNoStr); 
			}
			
			printBuffer.append("\n");
			receiptBuilder.append("\n");
			
			byteDataOrd = ByteArrayUtils.stringToByte(printBuffer.toString());
			byteData2CenterAlign= ByteArrayUtils.twoToOne(byteData2CenterAlign, byteDataOrd);
			
			printBuffer.delete( 0, printBuffer.length());
			
			// The body starts at the size derived from paperSize, then is left-aligned.
			byte[] byteData2LeftAlign = ByteArrayUtils.twoToOne(byteData2CenterAlign, setFontSize(paperSize));
			byteData2LeftAlign = ByteArrayUtils.twoToOne(byteData2LeftAlign, alignLeft());
			
			String tempStr;
			
			if("T".equalsIgnoreCase(orderData.getDeliveryType()) && !AppUtil.isBlank(orderData.getCustomerName())){
				tempStr = "Name : "+ orderData.getCustomerName().toUpperCase();
				printBuffer.append(tempStr);
				printBuffer.append("\n");
				
				receiptBuilder.append(tempStr);
				receiptBuilder.append("\n");
			}
			
			SimpleDateFormat sdf = DateUtil.getDateTimeFormatter(context);
			// Online orders also show the expected time, printed at the menu font size and then
			// reset to the base size.
			if(orderData.getOrderObjId() <= 0){
				byteDataOrd = ByteArrayUtils.stringToByte(printBuffer.toString());
				byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, byteDataOrd);
				printBuffer.delete( 0, printBuffer.length());
				
				
				tempStr = "Delivery Time : ";
				if("D".equalsIgnoreCase(orderData.getDeliveryType())){
					tempStr= "Dine In Time : ";
				}else if("T".equalsIgnoreCase(orderData.getDeliveryType())){
					tempStr= "Carry Out Time : ";
				}
				
				fontSizeCommond = setFontSize(printerData.getFontMenuSize());
				byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, fontSizeCommond);
				
				printBuffer.append(tempStr +  sdf.format(new Date(orderData.getExpDeliveryTime())) + "\n");
				byteDataOrd = ByteArrayUtils.stringToByte(printBuffer.toString());
				byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, byteDataOrd);
				printBuffer.delete( 0, printBuffer.length());
				
				fontSizeCommond = setFontSize(paperSize);
				byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, fontSizeCommond);
			}
			
			String rcptTimeStr = sdf.format(new Date(System.currentTimeMillis()));
			
			printBuffer.append("Receipt Time : "+ rcptTimeStr  +"\n");
			printBuffer.append(addWholeLineSepearator(charPerLine) + "\n");
			
			// The text copy records the time without the "Receipt Time" label.
			receiptBuilder.append(rcptTimeStr +"\n");
			receiptBuilder.append(addWholeLineSepearator(charPerLine) + "\n");
			
			boolean isOrderingEmpty = true;
			if(orderDetailList.size() > 0){
				isOrderingEmpty = false;
			}
			
			byteDataOrd = ByteArrayUtils.stringToByte(printBuffer.toString());
			byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, byteDataOrd);
			printBuffer.delete( 0, printBuffer.length());
			fontSizeCommond = setFontSize(printerData.getFontMenuSize());
			byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, fontSizeCommond);
			
			OrderDetailData orderDetailData = null;
			ArrayList<OrderDetailOptionData> optionList=null;
			
			String itemNameStr4MsgTag = "";
			int orderDetailListSize = orderDetailList.size();
			for(int i=0; i< orderDetailListSize; i++){
				orderDetailData = orderDetailList.get(i);
				if(AndroidAppUtil.isBlank(itemNameStr4MsgTag)) 
					itemNameStr4MsgTag = orderDetailData.getItemName4Print();
				else
					itemNameStr4MsgTag += "\n"+ orderDetailData.getItemName4Print();
					
				String priceLabel ="";
				if(!AndroidAppUtil.isBlank(orderDetailData.getPriceLabel()))
					priceLabel = " ("+ orderDetailData.getPriceLabel() +")";

				optionList = populateDummyMenuOptionList();
				if("SPECIAL".equals(orderDetailData.getOrderDetailType())){
					String itemNameStrNew =  getMenuLine(context, (int) orderDetailData.getMenuQuantity(), "Special Menu - "+ orderDetailData.getItemName4Print(),"",  printerData.getCharPerLineKitchenMenu(), 0);
					printBuffer.append(itemNameStrNew +"\n");
					receiptBuilder.append(itemNameStrNew +"\n");
				}else{
					String menuOrdQtyStr = orderDetailData.getItemName4Print();
					// Some short codes arrive as the literal string "null" and are skipped like
					// blanks.
					if(AppUtil.isNotBlank(orderDetailData.getCatagoryShortCode()) && !"null".equalsIgnoreCase(orderDetailData.getCatagoryShortCode())){
						menuOrdQtyStr = orderDetailData.getItemName4Print() +" "+ orderDetailData.getCatagoryShortCode();
						menuOrdQtyStr = menuOrdQtyStr.trim();
					}
					String itemNameStrNew =  getMenuLine(context, (int) orderDetailData.getMenuQuantity(), menuOrdQtyStr,"",  printerData.getCharPerLineKitchenMenu(), 0);
					printBuffer.append(itemNameStrNew +"\n");
					receiptBuilder.append(itemNameStrNew +"\n");
					if(!AndroidAppUtil.isBlank(priceLabel)){
						printBuffer.append("    "+ priceLabel+"\n");
						receiptBuilder.append("    "+ priceLabel+"\n");
					}
				}
				
				
				//Print the To Go information.
				if("Y".equalsIgnoreCase(orderDetailData.getToGoOrderFlag())){
					String line = getMenuLine(context, 0, "*** To Go ***", "",  printerData.getCharPerLineKitchenMenu(), 0);
					printBuffer.append(line +"\n");
					receiptBuilder.append(line +"\n");
				}
				
				if(!AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())){
					String line = "("+ orderDetailData.getOrderTags() +")";
					line = getLine(line, "","", printerData.getCharPerLineKitchenMenu(), true);
					printBuffer.append(line +"\n");
					receiptBuilder.append(line +"\n");
				}
				
				byteDataOrd = ByteArrayUtils.stringToByte(printBuffer.toString());
				byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, byteDataOrd);
				printBuffer.delete( 0, printBuffer.length());
				// Options and notes use the option font; the menu font is restored at the end of
				// each item so the next item starts at menu size.
				fontSizeCommond = setFontSize(printerData.getFontModifiableOption());
				byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, fontSizeCommond);

				if(optionList!= null){
					OrderDetailOptionData optionData;
					String optionDesc;
					boolean isPrintOptQuestion = isPrintOptQuestion(orderData.getDeliveryType(), context);
					int previousOptionQId = 0;
					for(int j=0; j< optionList.size(); j++){
						optionData = optionList.get(j);
						// Only options whose value differs from their default are printed; a blank
						// default means the option is always printed.
						if(AppUtil.isBlank(optionData.getDefaultValue()) || !optionData.getMenuOption().equals(optionData.getDefaultValue())){
							if(isPrintOptQuestion){
								optionDesc = AliaseUtil.getKitchenReceiptAlias(context,optionData.getOptionDesc());
								// An alias of "blank" suppresses that text entirely rather than
								// printing the word.
								if(optionDesc.equalsIgnoreCase("blank")) optionDesc = "";
								else optionDesc = optionDesc +"-";
							}else{
								optionDesc ="-";
							}

							String menuOptValue = AliaseUtil.getKitchenReceiptAlias(context, optionData.getMenuOption());
							if(menuOptValue.equalsIgnoreCase("blank"))
								menuOptValue ="";

							// Consecutive options sharing a menu option id print the label once,
							// e.g. "Size-Large" then "-Extra" on the next line.
							if(previousOptionQId != optionData.getMenuOptionId()){
								optionDesc = optionDesc + menuOptValue;
							}else{
								optionDesc ="-" + menuOptValue;
							}
							previousOptionQId =optionData.getMenuOptionId();
							String line = getMenuLine(context, 0, optionDesc,"",  printerData.getCharPerLineKitchenMenuModifiableOption(), 0);
							if(AppUtil.isNotBlank(line)){
								printBuffer.append(" "+ line +"\n");
								receiptBuilder.append(" "+ line +"\n");
							}
							
						}
					}
				}
				
				if(!AppUtil.isBlank(orderDetailData.getOrderNotes()) && !"null".equals(orderDetailData.getOrderNotes())){
					// The parentheses wrap the whole note before splitting, so a two-line note "no
					// salt\nextra hot" prints as "(no salt" and "extra hot)".
					String[] temp = ("("+ orderDetailData.getOrderNotes() +")").split("\n");
					int limit = temp.length;
					for(int x=0; x< limit; x++){
						String line = getLine(temp[x],"","", printerData.getCharPerLineKitchenMenuModifiableOption(), true);
						printBuffer.append(line +"\n");
						receiptBuilder.append(line +"\n");
					}
				}
				
				byteDataOrd = ByteArrayUtils.stringToByte(printBuffer.toString());
				byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, byteDataOrd);
				printBuffer.delete( 0, printBuffer.length());
				fontSizeCommond = setFontSize(printerData.getFontMenuSize());
				byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, fontSizeCommond);
			}
			
			// An order with no detail lines reports failure and carries no item list.
			if(isOrderingEmpty){
				printerReturnData.setResult(false);
				return printerReturnData;
			}
			// Item names are joined one per line for the return data.
			printerReturnData.setItems(itemNameStr4MsgTag);
			
			printBuffer.append(addDashSepearator(charPerLine) +"\n");
			receiptBuilder.append(addDashSepearator(charPerLine) +"\n");
			byteDataOrd = ByteArrayUtils.stringToByte(printBuffer.toString());
			byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, byteDataOrd);
			printBuffer.delete( 0, printBuffer.length());
			printBuffer.append("\n").append("\n");
			receiptBuilder.append("\n").append("\n");
			
			if(noOfEmptyLinesInBtwRcpt > 0){
				printBuffer.append(addNewLine(noOfEmptyLinesInBtwRcpt));
				receiptBuilder.append(addNewLine(noOfEmptyLinesInBtwRcpt));
			}
			
			Log.e("Receipt", receiptBuilder.toString());

			byteData2LeftAlign = ByteArrayUtils.twoToOne(byteData2LeftAlign, DomiPosPrinterCommand.initialize);
			byteData2LeftAlign = ByteArrayUtils.twoToOne(byteData2LeftAlign, cutPaper());
			
		} catch (Throwable e) {
			printerReturnData.setResult(false);
			AppLoggingUtility.logError(context, e, "PrinterUtil:createKitchenRcpt_DomiPosPrinter");
			return printerReturnData;
		}
		printerReturnData.setResult(true);
		return printerReturnData;
	}




}
