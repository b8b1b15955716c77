package com.elvania.pos.common.starprintsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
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
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TestPrinterUtil extends CommonReceiptPrintDataImpl{

	/**
	 * Builds a sample kitchen ticket from dummy order data, drawing every line as a bitmap for the
	 * Star command builder. The same text is appended to the caller's printData in place, so the
	 * caller sees it even when null is returned. lineFeed blank lines go both above and below the
	 * ticket.
	 */
	public static PrinterReturnData createRasterReceipt_Kitchen(Context context, int fontSize, int maxCharactersPerLine, boolean colorOn, boolean inMiddleOfOrder, int portableSize, StarIoExt.Emulation emulation, PrinterData pData, StringBuilder printData, int lineFeed) {

		int width = mapPortableSizes.get(portableSize);

		ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
		builder.beginDocument();
		OrderData ordData = populateDummyOrderObj(context);
		ArrayList<OrderDetailData> ordDtlList = populateDummyOrdDetailList();
		
		setTextAlignment4RasterPrintCmd(Paint.Align.LEFT);
		// boldTypeface holds the regular monospace weight and typeface holds the bold one; each
		// call below picks its weight by these variables as they stand.
		Typeface boldTypeface =  Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
		Typeface typeface =  Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
		
		//CHECK IF THERE ARE SOME BLANK LINES TO BE PRINTED
		if(lineFeed > 0){
			builder.appendBitmap(createBitmapFromText(addNewLine(lineFeed), fontSize, width, boldTypeface), false);
			printData.append(addNewLine(lineFeed));
		}  
		
		//CHECK FOR ONLINE ORDER
		if(ordData.getOrderObjId() <= 0 ){
			builder.appendBitmap(createBitmapFromText(getLineWithStartAndEndSpaces("\niMenu4u Online Order\n", maxCharactersPerLine), fontSize, width, boldTypeface), true, width, true);
			printData.append(getLineWithStartAndEndSpaces("iMenu4u Online Order", maxCharactersPerLine));
			printData.append(addNewLine(2));
		}		
		// Reprint, order type and table or order number are drawn while center alignment is set;
		// alignment returns to left before the customer details.
		setTextAlignment4RasterPrintCmd(Paint.Align.CENTER);
		
		//CHECK FOR REPRINT 
		if("Y".equals(ordDtlList.get(0).getKitchenPrintStatus())){
			builder.appendBitmap(createBitmapFromText(getLineWithStartAndEndSpaces("REPRINT\n", maxCharactersPerLine), fontSize, width, typeface), false);
			printData.append("REPRINT");
			printData.append(addNewLine(1));
		}
		
		//CHECK FOR COLOR FLAG
		if(colorOn ){
			setStartColor4RasterPrint();
		}

		//CHECK FOR ORDER TYPE (DINE-IN/TO GO/DELIVERy)
		if("D".equalsIgnoreCase(ordData.getDeliveryType())) {
			builder.appendBitmap(createBitmapFromText("Dine In" + "\n", pData.getFontMenuSize(), width, typeface), false);
			printData.append("Dine In");
			printData.append("\n");
		}else{
			String orderTypeStr = "To Go";
			if("T".equalsIgnoreCase(ordData.getDeliveryType())) {
				orderTypeStr = "To Go";
			}else{
				orderTypeStr = "Delivery";
			}
			builder.appendBitmap(createBitmapFromText(orderTypeStr  + "\n", pData.getFontMenuSize(), width, typeface), false);
			printData.append(orderTypeStr);
			printData.append("\n");
		}
		if(colorOn ){
			setEndColor4RasterPrint();
		}
		
		//CHECK FOR TABLE NO AND ORDER NO
		if("D".equalsIgnoreCase(ordData.getDeliveryType())) {
			RestaurantTableService tableService = new RestaurantTableService(context);
			HashMap<Integer, String> tableMap = tableService.getTableMap();
			// A table id missing from the map falls back to "Order <id>" at the regular font size
			// rather than the table-number size.
			if(tableMap.get(ordData.getRestaurantTableId()) != null) {
				builder.appendBitmap(createBitmapFromText(tableMap.get(ordData.getRestaurantTableId())+" - "+ordData.getDisplayOrderId()+ "\n", pData.getFontSize4TableNo4KitchenReceipt(), width, typeface), false);
				printData.append(tableMap.get(ordData.getRestaurantTableId())+" - "+ordData.getDisplayOrderId());
				printData.append("\n");
			}else {
				builder.appendBitmap(createBitmapFromText("Order "+ordData.getDisplayOrderId()+ "\n", fontSize, width, typeface), false);
				printData.append("Order "+ordData.getDisplayOrderId());
				printData.append("\n");
			}
			
		}else{
			builder.appendBitmap(createBitmapFromText("Order "+ordData.getDisplayOrderId()+ "\n", pData.getFontSize4TableNo4KitchenReceipt(), width, typeface), false);
			printData.append("Order "+ordData.getDisplayOrderId());
			printData.append("\n");
		}
		setTextAlignment4RasterPrintCmd(Paint.Align.LEFT);
		
		//CHECK FOR CUSOTMER DETAILS
		if("T".equalsIgnoreCase(ordData.getDeliveryType()) && !AppUtil.isBlank(ordData.getCustomerName())) {
			builder.appendBitmap(createBitmapFromText("Name : "+ ordData.getCustomerName().toUpperCase()+ "\n", fontSize, width, boldTypeface), false);
			printData.append("Name : "+ ordData.getCustomerName().toUpperCase());
			printData.append(addNewLine());
		}
		
		//CHECK FOR ONLINE ORDER
		if(ordData.getOrderObjId() <= 0 ){
			String label = "Delivery Time : ";
			if("D".equalsIgnoreCase(ordData.getDeliveryType())){
				label = "Dine In Time : ";
			}else if("T".equalsIgnoreCase(ordData.getDeliveryType())){
				label = "Carry Out Time : ";
			}
			SimpleDateFormat dtFormatter = DateUtil.getDateTimeFormatter(context);
			
			if(colorOn ){
				setStartColor4RasterPrint();
			}
			// getExpDeliveryTime is read as epoch milliseconds for Date.
			String str	= label + dtFormatter.format(new Date(ordData.getExpDeliveryTime()));
			builder.appendBitmap(createBitmapFromText(str+ "\n", pData.getFontMenuSize(), width, boldTypeface), false);
			if(colorOn ){
				setEndColor4RasterPrint();
			}
			printData.append(str);
			printData.append(addNewLine());
		}
		
		//CHECK FOR RECEIPT DATE TIME
		SimpleDateFormat dtFormatter = DateUtil.getDateFormatter(context);
		SimpleDateFormat tmFormatter = DateUtil.getTimeFormatter(context);
		String dateTimeStr = "Receipt Time : "+dtFormatter.format(new Date());
		String currentTime = tmFormatter.format(new Date());
		builder.appendBitmap(createBitmapFromText(dateTimeStr+"  "+currentTime+"\n", fontSize, width, boldTypeface), false);
		builder.appendBitmap(createBitmapFromText(addWholeLineSepearator(maxCharactersPerLine)+"\n", fontSize, width, boldTypeface), false);
		
		printData.append(dateTimeStr+"  "+currentTime);
		printData.append(addNewLine());
		printData.append(addWholeLineSepearator(maxCharactersPerLine));
		printData.append(addNewLine());

		//FORMAT MENUS
		boolean isMenuNull = (ordDtlList.size() == 0);
		String menuNameStrs = "";
		for(int i=0; i< ordDtlList.size(); i++){
			OrderDetailData menuObj = ordDtlList.get(i);
			
			// Item names are joined with newlines for PrinterReturnData.setItems, e.g. "Soup" then
			// "Salad" gives "Soup\nSalad".
			if(AndroidAppUtil.isBlank(menuNameStrs)){
				menuNameStrs =  menuObj.getItemName4Print();
			}else{
				menuNameStrs += "\n" + menuObj.getItemName4Print();
			}

			String priceUnitStr = (AndroidAppUtil.isBlank(menuObj.getPriceLabel()) ? "" : " ("+menuObj.getPriceLabel()+")");
			ArrayList<OrderDetailOptionData> menuOptList = populateDummyMenuOptionList();
			
			if("SPECIAL".equals(menuObj.getOrderDetailType())) {
				String string = getMenuLine(context, (int) menuObj.getMenuQuantity(), "Special Menu - "+menuObj.getItemName4Print(), 
						"", maxCharactersPerLine, 0);
				builder.appendBitmap(createBitmapFromText(string + "\n", pData.getFontMenuSize(), width, boldTypeface), false);
				printData.append(string);
				printData.append(addNewLine());
			}
			else{
				String itemName = menuObj.getItemName4Print();
				// A blank short code or the literal text "null" adds nothing; otherwise the code
				// is appended after a space and the result trimmed.
				if(AppUtil.isNotBlank(menuObj.getCatagoryShortCode()) && !"null".equalsIgnoreCase(menuObj.getCatagoryShortCode())) {
					itemName += (" "+menuObj.getCatagoryShortCode());
					itemName = itemName.trim();
				}
				String string = getMenuLine(context, (int) menuObj.getMenuQuantity(), itemName,
						"", maxCharactersPerLine, 0);

				builder.appendBitmap(createBitmapFromText(string+ "\n", pData.getFontMenuSize(), width, boldTypeface), false);
				printData.append(string);
				printData.append(addNewLine());
				//PRINT PRICE
				if(!AndroidAppUtil.isBlank(priceUnitStr)) {
					builder.appendBitmap(createBitmapFromText("    " + priceUnitStr + "\n", pData.getFontMenuSize(), width, boldTypeface), false);
					printData.append("    " + priceUnitStr);
					printData.append(addNewLine());
				}else {
					builder.appendBitmap(createBitmapFromText("\n", fontSize, width, boldTypeface), false);
				}
			}

			//CHECK IF TO GO ORDER
			if("Y".equalsIgnoreCase(menuObj.getToGoOrderFlag())) {
				if(colorOn ){
					setStartColor4RasterPrint();
				}
				String string = getMenuLine(context, 0, "*** To Go ***", "", maxCharactersPerLine, 0);
				builder.appendBitmap(createBitmapFromText(string + "\n", pData.getFontMenuSize(), width, boldTypeface), false);
				printData.append(string);
				printData.append(addNewLine());
				if(colorOn ){
					setEndColor4RasterPrint();
				}
			}
			
			//CHECK FOR MENU TAGS/MODIFIER NAMES
			if(!AppUtil.isBlank(menuObj.getOrderTags()) && !"null".equals(menuObj.getOrderTags()) ){
				String line = getLine("("+menuObj.getOrderTags()+")", "", "", maxCharactersPerLine, true);
				builder.appendBitmap(createBitmapFromText(line + "\n", pData.getFontModifiableOption(), width, boldTypeface), false);
				printData.append(line);
				printData.append(addNewLine());
			}
			
			if(colorOn ){
				setStartColor4RasterPrint();
			}
			//FOR MODIFIERS OR QUESTION
			if(menuOptList != null){
				boolean isPrintOptQues = isPrintOptQuestion(ordData.getDeliveryType(), context);
				for(int j=0; j<menuOptList.size(); j++){
					OrderDetailOptionData optObj = menuOptList.get(j);
					// An option prints only when it has no default or differs from its default, so
					// unchanged defaults stay off the ticket.
					if(AppUtil.isBlank(optObj.getDefaultValue()) || !optObj.getMenuOption().equals(optObj.getDefaultValue())){
						String question = "-";
						if(isPrintOptQues){
							question = AliaseUtil.getKitchenReceiptAlias(context, optObj.getOptionDesc());
							// An alias of "blank" (any case) suppresses that text; a non-blank
							// question gets a trailing "-" before the option.
							if(question.equalsIgnoreCase("blank")){
								question = "";
							}else{
								question +=  "-";
							}
						}
						String option = AliaseUtil.getKitchenReceiptAlias(context, optObj.getMenuOption());
						if(option.equalsIgnoreCase("blank")){
							option = "";
						}

						// A menu option id of 0 drops any question prefix and prints "-" plus the
						// option alone.
						if(optObj.getMenuOptionId() != 0){	//NORMAL MODIFIER
							question +=  option;
						}else{
							question = "-"+ option;
						}		
						String string = getMenuLine(context, 0, question, "", maxCharactersPerLine, 0);
						builder.appendBitmap(createBitmapFromText(string+ "\n", pData.getFontModifiableOption(), width, boldTypeface), false);
						printData.append(string);
						printData.append(addNewLine());
					}
				}
			}

			//FOR ORDER NOTES
			if(!AppUtil.isBlank(menuObj.getOrderNotes()) && !"null".equals(menuObj.getOrderNotes()) ){
				String str = "("+menuObj.getOrderNotes()+")";
				// The parentheses wrap the whole note before splitting, so only the first line
				// gets "(" and only the last gets ")", e.g. "no salt\nextra sauce" prints "(no
				// salt" and "extra sauce)".
				String[] tokens = str.split("\n");
				for(String token: tokens) {
					String line = getLine(token, "", "", maxCharactersPerLine, true);
					builder.appendBitmap(createBitmapFromText(line + "\n", pData.getFontModifiableOption(), width, boldTypeface), false);
					printData.append(line);
					printData.append(addNewLine());
				}
			}
			if(colorOn ){
				setEndColor4RasterPrint();
			}
			
			builder.appendBitmap(createBitmapFromText("\n", fontSize, width, boldTypeface), false);
		}
		// If No Menus found then return null.
		if(isMenuNull){
			return null;
		}

		PrinterReturnData prinData = new PrinterReturnData();
		prinData.setItems(menuNameStrs);
		
		builder.appendBitmap(createBitmapFromText(addDashSepearator(maxCharactersPerLine), fontSize, width, boldTypeface), false);

		// If it is to add any lines below the receipt to enable any clear scape.
		int noLines = 6;
		// Blank lines below the last separator feed the ticket clear before the cut.
		builder.appendBitmap(createBitmapFromText(addNewLine(noLines), fontSize, width, boldTypeface), false);

		printData.append(addDashSepearator(maxCharactersPerLine));
		printData.append(addNewLine(noLines-2));
		
		//CHECK IF THERE ARE SOME BLANK LINES TO BE PRINTED
		if(lineFeed > 0){
			builder.appendBitmap(createBitmapFromText(addNewLine(lineFeed), fontSize, width, boldTypeface), false);
			printData.append(addNewLine(lineFeed));
		}  

		// The cut comes after all content and the trailing feed, and before endDocument.
		builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
		
		builder.endDocument();
		ArrayList<byte[]> byteData = new ArrayList<>();
		// getCommands is read only after endDocument, and the whole ticket goes out as one byte
		// array.
		byteData.add(builder.getCommands());
		prinData.setByteData(byteData);
		
		Log.e("Receipt", printData.toString());
		return prinData;
	}	


	public static Bitmap createBitmapFromText(String printText, int textSize, int width, Typeface typeface) {
		return createBitmapFromText(printText, textSize, width, typeface, null);
	}	
	
	/**
	 * StaticLayout wraps the text at printWidth, and the bitmap is sized to the layout, so its
	 * height grows with the number of wrapped lines.
	 */
	public static Bitmap createBitmapFromText(String printText, int textSize, int printWidth, Typeface typeface, Paint.Align textAlignment) {
	    Paint paint = new Paint();
	    paint.setTextSize(textSize);
	    paint.setTypeface(typeface);    
	    if(textAlignment!=null) 
	    	paint.setTextAlign(textAlignment);
	    else
	    {
	    	paint.setTextAlign(Paint.Align.LEFT);
	    }
	    Rect rect = new Rect();
	    paint.getTextBounds(printText, 0, printText.length(), rect);
	    TextPaint textPaint = new TextPaint(paint);
	    StaticLayout staticLayout = new StaticLayout(printText, textPaint, printWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

	    Bitmap bitmap = Bitmap.createBitmap(staticLayout.getWidth(), staticLayout.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    // A new ARGB_8888 bitmap starts fully transparent, so it is filled white before the text
	    // is drawn.
	    canvas.drawColor(Color.WHITE);
	    canvas.translate(0, 0);
	    staticLayout.draw(canvas);

	    return bitmap;
	}
	
	/**
	 * Sample retail receipt drawn as one bitmap 576 wide; the rows are padded with spaces and line
	 * up only with a monospace face.
	 */
	public static ArrayList<byte[]> printReceipt_1(Context context, StarIoExt.Emulation emulation, int width) {
		String str = 
    			"        1. Star Clothing Boutique\n" +
    			"             123 Star Road\n" +
    			"           City, State 12345\n" +
    			"\n" +
    			"Date:MM/DD/YYYY          Time:HH:MM PM\n" +
    			"--------------------------------------\n" +
    			"SALE\n" +
    			"SKU            Description       Total\n" +
    			"300678566      PLAIN T-SHIRT     10.99\n" +
    			"300692003      BLACK DENIM       29.99\n" +
    			"300651148      BLUE DENIM        29.99\n" +
    			"300642980      STRIPED DRESS     49.99\n" +
    			"30063847       BLACK BOOTS       35.99\n" +
    			"\n" +
    			"Subtotal                        156.95\n" +
    			"Tax                               0.00\n" +
    			"--------------------------------------\n" +
    			"Total                          $156.95\n" +
    			"--------------------------------------\n" +
    			"\n" +
    			"Charge\n" +
    			"156.95\n" +
    			"Visa XXXX-XXXX-XXXX-0123\n" +
    			"Refunds and Exchanges\n" +
    			"Within 30 days with receipt\n" +
    			"And tags attached\n";

		Typeface typeface =  Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
		int fontSize = 25;
		
		ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
		builder.beginDocument();
		// The two-argument appendBitmap sends the image at its own size.
		builder.appendBitmap(createBitmapFromText(str, fontSize, 576, typeface), false);
		builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
		builder.endDocument();
		ArrayList<byte[]> byteData = new ArrayList<>();
		byteData.add(builder.getCommands());
		
		return byteData;
	}	


	public static ArrayList<byte[]> printReceipt_2(Context context, StarIoExt.Emulation emulation, int portableSize) {
		String str = "2. iMenu4u Online Order";
		int width = mapPortableSizes.get(portableSize);
		Typeface typeface =  Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
		int fontSize = 24;
		
		ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
		builder.beginDocument();
		builder.appendBitmap(createBitmapFromText(str, fontSize, width, typeface), false);
		builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
		builder.endDocument();
		ArrayList<byte[]> byteData = new ArrayList<>();
		byteData.add(builder.getCommands());
		
		return byteData;
	}	
	
	public static ArrayList<byte[]> printReceipt_3(Context context, StarIoExt.Emulation emulation, int portableSize) {
		String str = "3. iMenu4u Online Order";
		int width = mapPortableSizes.get(portableSize);
		Typeface typeface =  Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
		int fontSize = 24;
		
		ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
		builder.beginDocument();
		// This variant and printReceipt_4 differ only in the last appendBitmap flag: both scale
		// the image to width, and the flag sets whether the height scales with it.
		builder.appendBitmap(createBitmapFromText(str, fontSize, width, typeface), true, width, false);
		builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
		builder.endDocument();
		ArrayList<byte[]> byteData = new ArrayList<>();
		byteData.add(builder.getCommands());
		
		return byteData;
	}
	
	public static ArrayList<byte[]> printReceipt_4(Context context, StarIoExt.Emulation emulation, int portableSize) {
		String str = "4. iMenu4u Online Order";
		int width = mapPortableSizes.get(portableSize);
		Typeface typeface =  Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
		int fontSize = 24;
		
		ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
		builder.beginDocument();
		// Same as printReceipt_3 except the last flag is true, so the height scales along with the
		// width.
		builder.appendBitmap(createBitmapFromText(str, fontSize, width, typeface), true, width, true);
		builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
		builder.endDocument();
		ArrayList<byte[]> byteData = new ArrayList<>();
		byteData.add(builder.getCommands());
		
		return byteData;
	}
}
