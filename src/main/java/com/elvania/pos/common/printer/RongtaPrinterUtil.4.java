package com.elvania.pos.common.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.KitchenMenuListAdapter;
import com.elvania.pos.client.ui.RecMenuListAdapter;
import com.elvania.pos.common.service.KeyValueRefService;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.CustomerReceiptData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderSplitPrintData;
import com.elvania.pos.common.vo.PrinterData;
import com.google.gson.Gson;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.printer.RTPrinter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Printing helpers for the RTPrinter SDK. Receipts are drawn as Android views, rasterised to a
 * bitmap and sent as an image.
 */
public class RongtaPrinterUtil extends CommonReceiptPrintDataImpl {

    /**
     * Builds the kitchen ticket by filling the kitchen_receipt layout from the order and the JSON
     * receipt style, then prints it as one image through rtPrinter.
     */
    public static void createReceipt_Kitchen_Image(RTPrinter rtPrinter, Context context, OrderData orderData,
                                                   String paperType,
                                                   ArrayList<OrderDetailData> orderDetailDataList,
                                                   int noOfRows, int largeFontForMenu, int printerOption,
                                                   boolean isLogoIncluded, boolean isStoreDetailsIncluded, int paperSize,
                                                   PrinterData printerData, StringBuilder sb,boolean isKitchenPrint, String customerReceiptData) {
        CustomerReceiptData customerReceiptObj = null;
        // This sets an inherited static flag, so its value stays visible to later code until the
        // next call resets it.
        isBuffetCateringOrder = "Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag()) ;
        Gson gson = new Gson();

        if(!AppUtil.isBlank(customerReceiptData)) {
            customerReceiptObj = gson.fromJson(customerReceiptData,CustomerReceiptData.class);
        }

        // Everything below needs the receipt style settings. When customerReceiptData is blank,
        // nothing is rendered or printed and only the log line runs.
        if(customerReceiptObj != null) {

            // paperSize 2 selects the 2-inch image width. Every other value, not only 3, selects
            // the 3-inch width.
            int imgWidth =  2 == paperSize ? customerReceiptObj.getImgWidthFor2inch() :
                    customerReceiptObj.getImgWidthFor3inch();

            LayoutInflater inflater = LayoutInflater.from(context);
            //Inflate the layout into a view and configure its components
            View view = inflater.inflate(R.layout.kitchen_receipt, null, false);
            LinearLayout rootParent = (LinearLayout)view.findViewById(R.id.parentLayout);

            //----Set font type
            Typeface tf = Typeface.createFromAsset(context.getAssets(), customerReceiptObj.getFontName());

            //----Scheduled order - Format heading Components configured under customer receipt receipt data
            TextView tvLblFutureOrder = (TextView)rootParent.findViewById(R.id.tvLblFutureOrder);
            // Alignment, size and weight arrive as strings in the receipt settings and are parsed
            // here. setTextSize(float) interprets the size in scaled pixels.
            tvLblFutureOrder.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getHeaderAlignment()));
            tvLblFutureOrder.setTextSize(AppUtil.parseFloat(customerReceiptObj.getHeaderFontSize()));
            tvLblFutureOrder.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getHeaderFontWeight()));
            tvLblFutureOrder.setLines(customerReceiptObj.getHeaderNoOfLines());


            long currTimeUpcomingTimeDiffMin = DateUtil.getCurrentUpcomingExpDelTime(context, orderData.getDeliveryType());
            // An order whose expected time is later than the threshold from DateUtil gets the
            // future-order label. Otherwise it gets the scheduled label, so one of the two texts
            // is always set.
            if(orderData.getExpDeliveryTime() > currTimeUpcomingTimeDiffMin)
                tvLblFutureOrder.setText(AndroidAppUtil.getString(context, R.string.printLblFutureOrder));
            else
                tvLblFutureOrder.setText(AndroidAppUtil.getString(context, R.string.printLblScheduled));

            // An order without a positive object id is labelled as an online order. The
            // order-source label is shown only for orders with an id and a non-blank source.
            if(orderData.getOrderObjId() <= 0){
                //----Online order
                TextView tvLblOnlineOrder = (TextView)rootParent.findViewById(R.id.tvLblOnlineOrder);
                tvLblOnlineOrder.setVisibility(View.VISIBLE);
                tvLblOnlineOrder.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getHeaderAlignment()));
                tvLblOnlineOrder.setTextSize(AppUtil.parseFloat(customerReceiptObj.getHeaderFontSize()));
                tvLblOnlineOrder.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getHeaderFontWeight()));
                tvLblOnlineOrder.setLines(customerReceiptObj.getHeaderNoOfLines());
                tvLblOnlineOrder.setText("Foodly Online Order");
            }else if(!AppUtil.isBlankCheckNullStr(orderData.getOrderSource())){
                //----Display order source
                TextView tvLblOrderSource = (TextView)rootParent.findViewById(R.id.tvLblOrderSource);
                tvLblOrderSource.setVisibility(View.VISIBLE);

                tvLblOrderSource.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getCustInfoAlignment()));
                tvLblOrderSource.setTextSize(AppUtil.parseFloat(customerReceiptObj.getCustInfoFontSize()));
                tvLblOrderSource.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getCustInfoFontWeight()));

                KeyValueRefService keyValueRefService = new KeyValueRefService(context);
                tvLblOrderSource.setText(keyValueRefService.getOnlineOrderSourceLabel(orderData.getOrderSource()));
            }


            ////Re-print kitchen prepare labels
            if(!orderDetailDataList.isEmpty() && "Y".equals(orderDetailDataList.get(0).getKitchenPrintStatus())){

                // Only the first item's kitchen print status decides the reprint label. The
                // isEmpty check keeps get(0) from failing on an empty list.
                TextView tvLblReprint = (TextView)rootParent.findViewById(R.id.tvLblReprint);
                tvLblReprint.setVisibility(View.VISIBLE);

                tvLblReprint.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getCustInfoAlignment()));
                tvLblReprint.setTextSize(AppUtil.parseFloat(customerReceiptObj.getCustInfoFontSize()));
                tvLblReprint.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getCustInfoFontWeight()));
                tvLblReprint.setLines(customerReceiptObj.getCustInfoNoOfLines());
                tvLblReprint.setText("REPRINT");
            }

            String deliveryType = "";
            // Type "D" reads "To Go" on kitchen prints and "Dine In" otherwise. Every type other
            // than "D" or "T", including null, becomes "Delivery", so deliveryType is never blank
            // here.
            if("D".equalsIgnoreCase(orderData.getDeliveryType())){
                deliveryType = "To Go";

                if(!isKitchenPrint) {
                    deliveryType = "Dine In";
                }
            }else if("T".equalsIgnoreCase(orderData.getDeliveryType())){
                deliveryType = "To Go";
            }else{
                deliveryType = "Delivery";
            }

            TextView tvLblDelType = (TextView)rootParent.findViewById(R.id.tvLblDelType);
            if(AppUtil.isNotBlank(deliveryType)){
                tvLblDelType.setVisibility(View.VISIBLE);

                tvLblDelType.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getCustInfoAlignment()));
                tvLblDelType.setTextSize(AppUtil.parseFloat(customerReceiptObj.getCustInfoFontSize()));
                tvLblDelType.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getCustInfoFontWeight()));
                tvLblDelType.setLines(customerReceiptObj.getCustInfoNoOfLines());

                tvLblDelType.setText(deliveryType);
            }

            // Print customer name if enabled
            if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderData.getDeliveryType())) {
                TextView tvCustName = (TextView) rootParent.findViewById(R.id.tvCustName);
                tvCustName.setVisibility(View.VISIBLE);

                tvCustName.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getCustInfoAlignment()));
                tvCustName.setTextSize(AppUtil.parseFloat(customerReceiptObj.getCustInfoFontSize()));
                tvCustName.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getCustInfoFontWeight()));
                tvCustName.setLines(customerReceiptObj.getCustInfoNoOfLines());

                tvCustName.setText(AppUtil.getStringValue(orderData.getCustomerName().toUpperCase()));
            }

            //----Print order id
            TextView tvLblOrderId = (TextView)rootParent.findViewById(R.id.tvLblOrderId);

            tvLblOrderId.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getCustInfoAlignment()));
            tvLblOrderId.setTextSize(AppUtil.parseFloat(customerReceiptObj.getCustInfoFontSize()));
            tvLblOrderId.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getCustInfoFontWeight()));
            tvLblOrderId.setLines(customerReceiptObj.getCustInfoNoOfLines());

            if("D".equalsIgnoreCase(orderData.getDeliveryType())) {
                RestaurantTableService restaurantTableService = new RestaurantTableService(context);
                HashMap<Integer, String> tableNoMap = restaurantTableService.getTableMap();

                // When the table id has no entry in the map, the header falls back to "Order
                // <id>", the same as for non-"D" orders.
                if(tableNoMap.get(orderData.getRestaurantTableId()) != null) {
                    tvLblOrderId.setVisibility(View.VISIBLE);
                    tvLblOrderId.setText(tableNoMap.get(orderData.getRestaurantTableId()) + " - " + orderData.getDisplayOrderId());
                }else{
                    tvLblOrderId.setVisibility(View.VISIBLE);
                    tvLblOrderId.setText("Order "+orderData.getDisplayOrderId());
                }
            }else{
                tvLblOrderId.setVisibility(View.VISIBLE);
                tvLblOrderId.setText("Order "+orderData.getDisplayOrderId());
            }

            //-----Print customer mobile no
            TextView tvCustMobNo = (TextView)rootParent.findViewById(R.id.tvCustMobNo);

            if(!AndroidAppUtil.isBlank(orderData.getPhoneNumber())){
                tvCustMobNo.setVisibility(View.VISIBLE);

                tvCustMobNo.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getCustInfoAlignment()));
                tvCustMobNo.setTextSize(AppUtil.parseFloat(customerReceiptObj.getCustInfoFontSize()));
                tvCustMobNo.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getCustInfoFontWeight()));
                tvCustMobNo.setLines(customerReceiptObj.getCustInfoNoOfLines());

                // Formats the number using US conventions, whatever the device locale.
                tvCustMobNo.setText(PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "US"));
            }

            //Display restaurant name
            TextView tvRestoName = (TextView)rootParent.findViewById(R.id.tvRestoName);
            tvRestoName.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getCustInfoAlignment()));
            tvRestoName.setTextSize(AppUtil.parseFloat(customerReceiptObj.getCustInfoFontSize()));
            tvRestoName.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getCustInfoFontWeight()));
            tvRestoName.setLines(customerReceiptObj.getCustInfoNoOfLines());
            tvRestoName.setText(RestoAppCache.getAppConfig(context).getFacilityName());


            //----Set the No of People
            if(isBuffetCateringOrder) {
                //Display Number of guests for whom the order is being placed
                TextView tvNoOfPeople = (TextView) rootParent.findViewById(R.id.tvNoOfPeople);
                tvNoOfPeople.setVisibility(View.VISIBLE);

                tvNoOfPeople.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getCustInfoAlignment()));
                tvNoOfPeople.setTextSize(AppUtil.parseFloat(customerReceiptObj.getCustInfoFontSize()));
                tvNoOfPeople.setTypeface(tf, AppUtil.parseInt(customerReceiptObj.getCustInfoFontWeight()));
                tvNoOfPeople.setLines(customerReceiptObj.getCustInfoNoOfLines());

                tvNoOfPeople.setText("Number of People: " + orderData.getDineInNumberofGuest());
            }

            //----Prepare-by date time and expected pick up date/time

            if(orderData.getOrderObjId() > 0 && !"T".equalsIgnoreCase(orderData.getDeliveryType())){
                //--No need to display any date for future order
            }else {
                //----Schedule order/To Go Order - Future order time
                if("D".equalsIgnoreCase(orderData.getDeliveryType())){
                    //----Order created date time
                } else if("T".equalsIgnoreCase(orderData.getDeliveryType())){
                    //-----Take out date time
                }

                // Reached only for orders without a positive object id, or for "T" orders. The
                // time prints as "Prepare by " plus the pattern shown.
                SimpleDateFormat simpleDateFormat = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a");
                String orderTimeStr = simpleDateFormat.format(new Date(orderData.getExpDeliveryTime()));
                String lblPrepareBy = "Prepare by ";

                orderTimeStr = lblPrepareBy+orderTimeStr;

                TextView tvOrdDate = (TextView)rootParent.findViewById(R.id.tvOrdDate);
                tvOrdDate.setVisibility(View.VISIBLE);

                tvOrdDate.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getHeaderAlignment()));
                tvOrdDate.setTextSize(AppUtil.parseFloat(customerReceiptObj.getHeaderFontSize()));
                tvOrdDate.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getHeaderFontWeight()));
                tvOrdDate.setLines(customerReceiptObj.getHeaderNoOfLines());

                tvOrdDate.setText(orderTimeStr);

                // The pickup line needs delivery type "H" and a positive configured delivery time.
                if("H".equalsIgnoreCase(orderData.getDeliveryType()) && RestoAppCache.getAppConfig(context).getDeliveryTimeInMin() > 0){
                    // Pickup is the expected time minus the delivery minutes. With a 45-minute
                    // setting, a 6:00 PM delivery shows pickup 5:15 PM.
                    Date pickupDateTime = DateUtil.minusMins(context,orderData.getExpDeliveryTime(), RestoAppCache.getAppConfig(context).getDeliveryTimeInMin());

                    TextView tvExpPickupTime = (TextView)rootParent.findViewById(R.id.tvExpPickupTime);
                    tvExpPickupTime.setVisibility(View.VISIBLE);
                    tvExpPickupTime.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getCustInfoAlignment()));
                    tvExpPickupTime.setTextSize(AppUtil.parseFloat(customerReceiptObj.getCustInfoFontSize()));
                    tvExpPickupTime.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getCustInfoFontWeight()));
                    tvExpPickupTime.setLines(customerReceiptObj.getCustInfoNoOfLines());
                    tvExpPickupTime.setText("Expected Pickup Time"+" :"+simpleDateFormat.format(pickupDateTime));
                }

            }

            //-----Print Delivery address for location based Home Delivery
            //----Set delivery address instructions if available
            if("H".equalsIgnoreCase(orderData.getDeliveryType()) && "Y".equalsIgnoreCase(orderData.getLocationBasedDelivery())){
                TextView tvDelAddr = (TextView)rootParent.findViewById(R.id.tvDelAddr);
                tvDelAddr.setVisibility(View.VISIBLE);

                tvDelAddr.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getCustInfoAlignment()));
                // The address and instruction lines take their size from the menu-details setting
                // but their alignment and weight from the customer-info settings.
                tvDelAddr.setTextSize(AppUtil.parseFloat(customerReceiptObj.getMenuDetailsFontSize()));
                tvDelAddr.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getCustInfoFontWeight()));
                tvDelAddr.setText("Delivery Address: " + orderData.getDeliveryAddressDesc());

                if(!AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())){
                    TextView tvDelInstr = (TextView)rootParent.findViewById(R.id.tvDelInstr);
                    tvDelInstr.setVisibility(View.VISIBLE);

                    tvDelInstr.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getCustInfoAlignment()));
                    tvDelInstr.setTextSize(AppUtil.parseFloat(customerReceiptObj.getMenuDetailsFontSize()));
                    tvDelInstr.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getCustInfoFontWeight()));
                    tvDelInstr.setText("Delivery Instructions: " + orderData.getDelAddressInstructions());
                }
            }


            SimpleDateFormat simpleDateFormat = DateUtil.getSimpleDateFormat(context,"MM/dd/yyyy");
            String printDate = simpleDateFormat.format(new Date());
            simpleDateFormat = DateUtil.getSimpleDateFormat(context,"hh:mm a");
            String printTime = simpleDateFormat.format(new Date());


            boolean isNoMenuItem = false;
            if(orderDetailDataList.size() == 0) {
                isNoMenuItem = true;
            }
            //-----Menu Details
            //----Add menu list
            LinearLayout layoutItems = (LinearLayout)rootParent.findViewById(R.id.layoutItems);

            //----Collect order items for the kitchen menu list
            ArrayList<OrderDetailData> filteredOrderDetailsList = new ArrayList<OrderDetailData>();
            String giftCardItem = "";
            for(OrderDetailData  orderDetails :orderDetailDataList) {
                filteredOrderDetailsList.add(orderDetails);

                if(AppUtil.isBlankCheckNullStr(orderDetails.getGiftCardNo())) {
                    giftCardItem = AndroidAppUtil.isBlank(giftCardItem) ? orderDetails.getItemName4Print() : (giftCardItem+"\n"+orderDetails.getItemName4Print());
                }
            }

            setKitchenRecMenuList(context, layoutItems, orderData, customerReceiptObj,
                    filteredOrderDetailsList, printerOption);

            // An empty item list still builds an empty menu section, then returns before printing.
            // An order with no items therefore prints nothing.
            if(isNoMenuItem){
                return;
            }

            //----Set order received date
            TextView tvOrdCreatedTime = (TextView)rootParent.findViewById(R.id.tvOrdCreatedTime);
            tvOrdCreatedTime.setTextSize(AppUtil.parseFloat(customerReceiptObj.getFooterFontSize()));
            tvOrdCreatedTime.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getFooterFontWeight()));

            tvOrdCreatedTime.setText("Received : "+DateUtil.getSimpleDateFormat(context,"MM/dd/yyyy hh:mm a").format(new Date(orderData.getExpDeliveryTime())));

            // Printing happens only after every optional label and the menu rows are added,
            // because the bitmap captures the layout as it stands at this point.
            printReceiptImage(rootParent, context, rtPrinter, paperType, imgWidth);
        }
        Log.e("Receipt",sb.toString());
    }

    /**
     * Renders the inflated layout into a bitmap and sends it to the printer. The layout is
     * measured at an exact 3-inch width with unbounded height, so the height follows the content;
     * imgWidth is handed on separately as the print width.
     */
    public static void printReceiptImage(LinearLayout rootParent, Context context, RTPrinter rtPrinter, String paperType, int imgWidth){
        //Convert custom layout to bitmap image and print it
        int pxPrintImgWidth = imgWidth;
        // Inches convert to pixels with the display's horizontal density. At 160 dpi the layout is
        // 480 px wide whatever the paper size, so a 2-inch receipt is still laid out at 3 inches.
        rootParent.measure(View.MeasureSpec.makeMeasureSpec(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, 3.0f, context.getResources().getDisplayMetrics()),
                View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int imgWidthLayoutStr = rootParent.getMeasuredWidth();
        int imgHeightLayoutStr = rootParent.getMeasuredHeight();
        rootParent.measure(imgWidthLayoutStr, imgHeightLayoutStr);

        //Create a bitmap with the width and height determined above
        Bitmap bitmap = Bitmap.createBitmap(imgWidthLayoutStr, imgHeightLayoutStr, Bitmap.Config.ARGB_8888);
        //Create a canvas backed by the bitmap
        Canvas canvas = new Canvas(bitmap);
        rootParent.layout(0, 0, imgWidthLayoutStr, imgHeightLayoutStr);
        rootParent.draw(canvas);

        //Store the image and read it back as a Bitmap
        Bitmap bmpRecImg = BitmapFactory.decodeFile(AndroidAppUtil.storeImage(context,bitmap,"receipt.jpg"));

        // A printer SDK failure is only logged here. The caller returns normally and gets no
        // signal that nothing printed.
        try {
            print(context, rtPrinter, bmpRecImg, paperType, pxPrintImgWidth);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }


    /**
     * paperType picks the printer command set. Any unrecognised value falls back to the same image
     * path as "ECS". A null paperType throws NullPointerException from the String switch.
     */
    private static void print(Context context, RTPrinter rtPrinter, Bitmap mBitmap, String paperType, int pxPrintImgWidth) throws SdkException {

        switch (paperType) {
            case "ECS":
                escPrintImage(context, rtPrinter, mBitmap, pxPrintImgWidth);
                break;
            case "TSC":
                tscPrint(rtPrinter, mBitmap, pxPrintImgWidth);
                break;
            case "CPCL":
                cpclPrint(rtPrinter, mBitmap, pxPrintImgWidth);
                break;
            case "PIN":
                pinPrint(rtPrinter, mBitmap, pxPrintImgWidth);
                break;
            case "ZPL":
                zplPrint(rtPrinter, mBitmap, pxPrintImgWidth);
                break;
            default:
                escPrintImage(context, rtPrinter, mBitmap, pxPrintImgWidth);
                break;
        }
    }

    /*
     * Receipt Menu List
     */

    public static void setMenuList(Context context, LinearLayout layoutItems,
                                   OrderData orderData, CustomerReceiptData customerReceiptObj,
                                    ArrayList<OrderDetailData> orderDetailDataList,
                                   OrderSplitPrintData orderSplitPrintData,
                                   int menuListViewOption, float menuDetailsFontSize,
                                   boolean offsetForSeatMode, float rowSpacing){

        // A null container is skipped without error. Rows are appended after any existing
        // children, so calling this twice on one layout lists the items twice.
        if(layoutItems != null){
            RecMenuListAdapter  recMenuListAdapter = new RecMenuListAdapter(context, orderData, customerReceiptObj,
                    orderDetailDataList, orderSplitPrintData, menuListViewOption, menuDetailsFontSize, offsetForSeatMode,rowSpacing);
            for (int i = 0; i < orderDetailDataList.size(); i++) {
                // Passing null as convertView makes the adapter build a fresh row view for every
                // item.
                layoutItems.addView(recMenuListAdapter.getView(i, null,
                        layoutItems));
            }
        }
    }

    /**
     * Kitchen variant of setMenuList. It adds one KitchenMenuListAdapter row per item to
     * layoutItems, in list order.
     */
    public static void setKitchenRecMenuList(Context context, LinearLayout layoutItems,
                                   OrderData orderData, CustomerReceiptData customerReceiptObj,
                                   ArrayList<OrderDetailData> orderDetailDataList,
                                   int menuListViewOption){

        // Same null-container and append rules as setMenuList.
        if(layoutItems != null){
            KitchenMenuListAdapter recMenuListAdapter = new KitchenMenuListAdapter(context, orderData, customerReceiptObj,
                    orderDetailDataList, menuListViewOption);
            for (int i = 0; i < orderDetailDataList.size(); i++) {
                layoutItems.addView(recMenuListAdapter.getView(i, null,
                        layoutItems));
            }
        }
    }

    /**
     * The view must already be laid out. A zero width or height makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    private static Bitmap getBitmapFromView(View view){
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        }   else{
            // A new ARGB bitmap starts transparent, so a view without a background gets a white
            // fill first.
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }


}
