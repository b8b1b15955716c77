package com.elvania.pos.common.starprintsdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import com.elvania.pos.common.printer.CommonReceiptPrintDataImpl;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import java.util.ArrayList;
import java.util.Date;

public class TestPrinterUtil extends CommonReceiptPrintDataImpl {
	private static final String CLASS_ID = "PrinterUtil:";

	/**
	 * Null until setTextAlignment4RasterPrintCmd is called. These fields are static, so a value
	 * set for one print carries over to all later raster text.
	 */
	static Paint.Align textAlignment4RasterPrintCmd;

	static int textColor4RasterPrintCmd = Color.rgb(0x00, 0x00, 0x00);

	public static void setTextAlignment4RasterPrintCmd(Paint.Align val){
		textAlignment4RasterPrintCmd = val;
	}

	/**
	 * Switches raster text to red; call setEndColor4RasterPrint afterwards or later text stays
	 * red.
	 */
	public static void setStartColor4RasterPrint(){
		textColor4RasterPrintCmd = Color.rgb(0xff, 0x00, 0x00);
	}

	public static void setEndColor4RasterPrint(){
		textColor4RasterPrintCmd = Color.rgb(0x00, 0x00, 0x00);
	}

	public static ArrayList<byte[]>  setFontSize(boolean isTextStarFontSizeSupported, int fontSize){
		ArrayList<byte[]> msgBytes = new ArrayList<byte[]>();
		if(!isTextStarFontSizeSupported){
			msgBytes.add(addFontSize(fontSize));
		}else{
			// With star sizing, a fontSize of 0 or below matches no branch and the returned list
			// is empty, so no size command is produced.
			if(fontSize == 1){//Default
				msgBytes.add(setCharHeight(false));
				msgBytes.add(setCharWidth(false));
			}else if(fontSize == 2){//2x Default Font
				msgBytes.add(setCharHeight(false));
				msgBytes.add(setCharWidth(true));
			}else if(fontSize >= 3){//3x or more (3x is the max size used for star printer)
				msgBytes.add(setCharHeight(true));
				msgBytes.add(setCharWidth(true));
			}
		}
		return msgBytes;
	}

	/**
	 * Sample order for a test print. The restaurant id, login person and user type come from
	 * RestoAppCache for this context; the three timestamps are read separately and may differ
	 * slightly.
	 */
	public static OrderData populateDummyOrderObj(Context context){
    	OrderData orderData  = new OrderData();

		int displayOrderId = 1001;
		orderData.setDisplayOrderId(displayOrderId);
		orderData.setAsapFlag("N");
		orderData.setOrderStatus("OIP");
		orderData.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
		orderData.setOrderType("N");
		orderData.setDeliveryType("D");
		orderData.setExpDeliveryTime(new Date().getTime());
		orderData.setOrderTime(new Date().getTime());
		orderData.setCustomerId(0);
		orderData.setCreatedTime(new Date().getTime());
		orderData.setOrderObjId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
		orderData.setOrderObjType(RestoAppCache.getAppConfig(context).getUserType());
		
		orderData.setDineInNumberofGuest(2);
		orderData.setCustomerName("Test User");
		orderData.setPhoneNumber("5555550100");
		orderData.setDeliveryTypeDesc("Dine In");
		
		return orderData;
	}
    
    public static ArrayList<OrderDetailData> populateDummyOrdDetailList(){
    	ArrayList<OrderDetailData> ordDetails = new ArrayList<OrderDetailData>();
    	
    	ordDetails.add(populateDummyOrderDetailData("Veg Korma", 8.99f));
    	ordDetails.add(populateDummyOrderDetailData("Lamb Tikka Masala", 12.99f));
    	
    	return ordDetails;
    }
    
    private static OrderDetailData populateDummyOrderDetailData(String name, float price){
    	OrderDetailData ordDetail = new OrderDetailData();
    	ordDetail.setItemName(name);
    	ordDetail.setPrice(price);
    	ordDetail.setMenuQuantity(1);
    	
    	return ordDetail;
    }
    
    /**
     * Option ids 1 to 4 are distinct; these options are not linked to any item from
     * populateDummyOrdDetailList.
     */
    public static ArrayList<OrderDetailOptionData> populateDummyMenuOptionList(){
    	ArrayList<OrderDetailOptionData> odOptions = new ArrayList<OrderDetailOptionData>();
    	
    	odOptions.add(populateDummyODOptionData("Garlic Naan", "Choice of Naan", 1.0f,1));
    	odOptions.add(populateDummyODOptionData("Plain rice", "Replace Rice with Extra Naan", 12.99f,2));
    	odOptions.add(populateDummyODOptionData("Tomato Soup", "Soup", 3.0f,3));
    	odOptions.add(populateDummyODOptionData("Medium", "Spice Level", 0.0f,4));
    	
    	return odOptions;
    }
    
    private static OrderDetailOptionData populateDummyODOptionData(String menuOption, String optionDesc, float price, int menuOptionId ){
    	OrderDetailOptionData ordDetail = new OrderDetailOptionData();
    	ordDetail.setMenuOption(menuOption);
    	ordDetail.setPrice(price);
    	ordDetail.setOptionDesc(optionDesc);
    	ordDetail.setMenuOptionId(menuOptionId);
    	
    	return ordDetail;
    } 
}
