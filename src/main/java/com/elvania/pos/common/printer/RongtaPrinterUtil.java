/*
 * Turns restaurant orders into printouts for RTPrinter devices, either as ESC text command streams
 * or as bitmaps drawn from inflated Android layouts. The image methods fill a receipt layout from
 * the order, database lookups and a JSON style description. printReceiptImage then draws the
 * layout into a bitmap, and print routes it by command-set name to one of five senders: the ESC
 * path writes on the calling thread, the other four on a new thread. The text methods append ESC
 * text commands line by line, mirror the same text into a caller-supplied StringBuilder that they
 * only log, and finish through escPrint, which adds feeds and a cut before writing. Font size is
 * shared through the static doubleHeight and doubleWidth fields, so setRTFontSize must run before
 * setTextSetting reads them; the real invoice methods also recompute totals, taxes and gratuity
 * onto the order and, for non-split prints, into the database.
 */
package com.elvania.pos.common.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import com.rt.printerlibrary.bean.LableSizeBean;
import com.rt.printerlibrary.bean.Position;
import com.rt.printerlibrary.cmd.Cmd;
import com.rt.printerlibrary.cmd.CpclFactory;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.cmd.PinFactory;
import com.rt.printerlibrary.cmd.TscFactory;
import com.rt.printerlibrary.cmd.ZplFactory;
import com.rt.printerlibrary.enumerate.BmpPrintMode;
import com.rt.printerlibrary.enumerate.PrintDirection;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.printer.RTPrinter;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.CommonSetting;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.OrderUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.service.KeyValueRefService;
import com.elvania.pos.common.service.OrderDetailService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.PartialPaymentService;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.starprintsdk.TestPrinterUtil;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.CategoryGroupData;
import com.elvania.pos.common.vo.CustomerReceiptData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.OrderSplitPrintData;
import com.elvania.pos.common.vo.PartialPaymentData;
import com.google.gson.Gson;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import android.util.TypedValue;
import androidx.core.widget.TextViewCompat;
import java.text.SimpleDateFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import com.elvania.pos.client.ui.KitchenMenuListAdapter;
import com.elvania.pos.client.ui.RecMenuListAdapter;
import com.elvania.pos.common.vo.PrinterData;
import com.elvania.pos.common.util.AliaseUtil;
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.setting.TextSetting;
import java.io.UnsupportedEncodingException;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.PrinterReturnData;

/**
 * Utility class that builds and sends receipt, label and bitmap print commands
 * to Rongta printers, covering font size selection, text command construction
 * and bitmap printing for the ESC, PIN, TSC, CPCL and ZPL command sets.
 */
public class RongtaPrinterUtil extends CommonReceiptPrintDataImpl {

	private static final String CLASS_ID = "RongtaPrinterUtil:";

	/**
	 * Double-height flag shared by the whole class. setRTFontSize writes it, and each TextSetting
	 * built from it afterwards stores the value it holds at that moment. Because the field is
	 * static, the size chosen by one receipt method stays in effect for the next method that reads
	 * it without calling setRTFontSize first.
	 */
	static SettingEnum doubleHeight = SettingEnum.Disable;
	/**
	 * Double-width counterpart of doubleHeight, always written together with it by setRTFontSize
	 * and stored into each TextSetting when that setting is built.
	 */
	static SettingEnum doubleWidth = SettingEnum.Disable;

	/**
	 * Maps a configured font size onto the two static flags. A value of 1 gives normal text, 2
	 * double width only, 3 double height only, and any other value, including 0 or a negative
	 * number, doubles both. For example, setRTFontSize(3) followed by setTextSetting(...,
	 * doubleHeight, doubleWidth, ...) gives tall text of normal width. A TextSetting built before
	 * the call keeps its old values.
	 */
	public static void setRTFontSize(int fontSize) {
	if (fontSize==1) {
		doubleHeight = SettingEnum.Disable;
		doubleWidth = SettingEnum.Disable;
	}else if (fontSize==2) {
		doubleHeight = SettingEnum.Disable;
		doubleWidth = SettingEnum.Enable;
	}else if (fontSize==3) {
		doubleHeight = SettingEnum.Enable;
		doubleWidth = SettingEnum.Disable;
	}else {
		doubleHeight = SettingEnum.Enable;
		doubleWidth = SettingEnum.Enable;
	}
}

	/**
	 * Builds one text command line of the form TEXT a1,a2,"a3",a4,a5,a6,"a7" followed by CR LF. a3
	 * and a7 are wrapped in double quotes, and every space in a7 is replaced by the backspace
	 * character. For example, printText("10","20","A","0","1","1","Hi there") returns TEXT
	 * 10,20,"A",0,1,1,"Hi\bthere" plus CR LF. a7 must not be null because replaceAll is called on
	 * it. A null in any other argument is appended as the text null.
	 */
	public static String printText(String a1, String a2, String a3, String a4, String a5, String a6, String a7)
	  {
	    StringBuffer str = new StringBuffer();
	    String[] cmd = new String[1024];
	    cmd[0] = "TEXT";
	    cmd[1] = " ";
	    cmd[2] = a1;
	    cmd[3] = ",";
	    cmd[4] = a2;
	    // The condition would allow 255 passes (1024 / 4 - 1), but the break at the end stops
	    // after the first. i is therefore always 0, and the index expressions reduce to the fixed
	    // slots 5 through 18.
	    for (int i = 0; i < cmd.length / 4 - 1; i++)
	    {
	      cmd[(5 + 4 * i)] = ",";
	      cmd[(6 + 4 * i)] = "\"";
	      cmd[(7 + 4 * i)] = a3;
	      cmd[(8 + 4 * i)] = "\"";
	      
	      cmd[(9 + 4 * i)] = ",";
	      cmd[(10 + 4 * i)] = a4;
	      cmd[(11 + 4 * i)] = ",";
	      cmd[(12 + 4 * i)] = a5;
	      cmd[(13 + 4 * i)] = ",";
	      cmd[(14 + 4 * i)] = a6;
	      cmd[(15 + 4 * i)] = ",";
	      cmd[(16 + 4 * i)] = "\"";
	      // Spaces in the text field become the backspace character U+0008, so a value such as "Hi
	      // there" reaches the output as one unbroken token between the quotes.
	      cmd[(17 + 4 * i)] = a7.replaceAll(" ", "\b");
	      cmd[(18 + 4 * i)] = "\"";
	      break;
	    }
	    // Slot 19 ends the command with CR LF. It sits right after the closing quote in slot 18,
	    // so the joined string has no gap.
	    cmd[19] = "\r\n";
	    // only the first 20 entries are filled
	    for (int i = 0; i < 20; i++) {
	      str.append(cmd[i]);
	    }
	    return str.toString();
	  }
	  
	   //--------------------Rongta Specific Methods--------------------------------
	
	public static void escPrint(RTPrinter rtPrinter, Cmd cmd) {
		// Adds the feed, header and cut tail to a command the caller has already filled, then
		// sends the whole buffer in one write. With a null printer nothing is appended and nothing
		// is sent. All three text receipt methods finish through here, so changing this tail
		// changes every text receipt.
		if (rtPrinter != null) {

			// Five LF/CR feeds put blank paper after the last printed line, before the header and
			// the cut.
			cmd.append(cmd.getLFCRCmd());
			cmd.append(cmd.getLFCRCmd());
			cmd.append(cmd.getLFCRCmd());
			cmd.append(cmd.getLFCRCmd());
			cmd.append(cmd.getLFCRCmd());
			// After the feeds the header command is appended again, followed by one more feed and
			// the cut command. The kitchen method's own comment calls the header printer
			// initialisation.
			cmd.append(cmd.getHeaderCmd());
			cmd.append(cmd.getLFCRCmd());
			cmd.append(cmd.getCmdCutNew());
			// getAppendCmds returns every command appended so far, including the header and text
			// added by the caller, so this single write carries the entire receipt.
			rtPrinter.writeMsg(cmd.getAppendCmds());

		}
    }
    
    /**
     * Prints one bitmap through a fresh ESC command on the calling thread, in this order: header,
     * centre alignment, the image, one feed, then a cut. The SdkException named in the signature
     * is not thrown by this body, because a conversion failure is caught and printed. In that case
     * the feed and cut are still sent, giving a blank cut. A null printer skips the write.
     */
    public static void escPrintImage(Context context, RTPrinter rtPrinter, Bitmap bitmap, int w) throws SdkException {

		Cmd cmd_text = new EscFactory().create();
		cmd_text.append(cmd_text.getHeaderCmd());
		
		CommonSetting commonSetting = new CommonSetting();
		commonSetting.setAlign(1);
		cmd_text.append(cmd_text.getCommonSettingCmd(commonSetting)); //This aligns image to center
			
		int bmpPrintWidth = w; 
		BitmapSetting bitmapSetting = new BitmapSetting();
		bitmapSetting.setBmpPrintMode(BmpPrintMode.MODE_MULTI_COLOR);
		// The SDK width limit is w times 8, so w = 72 limits the bitmap to 576 and w = 48 limits
		// it to 384. w is the style data's image width for 2-inch or 3-inch paper, passed down
		// through printReceiptImage and print.
		bitmapSetting.setBimtapLimitWidth(bmpPrintWidth * 8);
		
		try {
			cmd_text.append(cmd_text.getBitmapCmd(bitmapSetting, bitmap));
		} catch (SdkException e) {
			e.printStackTrace();
		}
		cmd_text.append(cmd_text.getLFCRCmd());
		cmd_text.append(cmd_text.getCmdCutNew());
		if (rtPrinter != null) {
			rtPrinter.writeMsg(cmd_text.getAppendCmds());
		}
		
		// Logs the SDK's printing flag right after the write, at the error log level. It only
		// reads the flag and does not wait for printing to end.
		if (rtPrinter != null) {
			Log.e("rtPrinter: ", "isPrinting  " +rtPrinter.getIsPrinting());
		}
}
    
    /**
     * Sends the bitmap with the PIN command set on a new thread, so the method returns before
     * anything is written and any failure stays inside that thread. The order is: header, centre
     * alignment, two feeds, the image limited to w times 8, cut, then the end command.
     */
    private static void pinPrint(RTPrinter rtPrinter, Bitmap mBitmap, int w) throws SdkException{
		// The declared SdkException never reaches the caller. The only SDK call that throws it
		// runs inside the thread and is caught there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cmd cmd = new PinFactory().create();
				cmd.append(cmd.getHeaderCmd());

				//***********************打印图片格式命令**********************
				int bmpPrintWidth = w; //打印宽度
				BitmapSetting bitmapSetting = new BitmapSetting(); //打印设置
				CommonSetting commonSetting = new CommonSetting();
				commonSetting.setAlign(1); //居中
				cmd.append(cmd.getCommonSettingCmd(commonSetting));
				cmd.append(cmd.getLFCRCmd());
				cmd.append(cmd.getLFCRCmd());

				bitmapSetting.setBimtapLimitWidth(bmpPrintWidth * 8);
				try {
					cmd.append(cmd.getBitmapCmd(bitmapSetting, mBitmap));
				} catch (SdkException e) {
					e.printStackTrace();
				}
				cmd.append(cmd.getCmdCutNew());//切刀
				cmd.append(cmd.getEndCmd());

				rtPrinter.writeMsg(cmd.getAppendCmds());
			}
		}).start();

	}

	/**
	 * Sends the bitmap as a TSC label on a new thread. It sets the label size from w and the
	 * bitmap height, a gap of 3 and normal direction, places the image at (10,10) in multi-colour
	 * mode, asks for one copy, then cuts. The caller gets control back at once and never sees SDK
	 * errors.
	 */
	private static void tscPrint(RTPrinter rtPrinter, Bitmap mBitmap, int w) throws SdkException{
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cmd cmd = new TscFactory().create();
				cmd.append(cmd.getHeaderCmd());

				CommonSetting settingCmd = new CommonSetting();
				// The label height is the bitmap height divided by 8 and rounded up: a
				// 1000-pixel-tall receipt gives (1000 + 7) / 8 = 125, and a 1001-pixel one gives
				// 126. The label width is w itself, while the bitmap limit below is w times 8.
				settingCmd.setLableSizeBean(new LableSizeBean(w, (mBitmap.getHeight() + 7) / 8));
				settingCmd.setLabelGap(3);
				settingCmd.setPrintDirection(PrintDirection.NORMAL);
				cmd.append(cmd.getHeaderCmd());
				cmd.append(cmd.getCommonSettingCmd(settingCmd));

				BitmapSetting bitmapSetting = new BitmapSetting();
				Position position = new Position(10,10);
				bitmapSetting.setPrintPostion(position);
				bitmapSetting.setBimtapLimitWidth(w * 8);
				bitmapSetting.setBmpPrintMode(BmpPrintMode.MODE_MULTI_COLOR);
				try {
					cmd.append(cmd.getBitmapCmd(bitmapSetting, mBitmap));
					// The copies command sits inside the same try as the bitmap. A failed
					// conversion therefore also drops the print-copies command, and only the
					// settings and the cut are sent.
					cmd.append(cmd.getPrintCopies(1));
				} catch (SdkException e) {
					e.printStackTrace();
				}
				cmd.append(cmd.getCmdCutNew());
				// The write is skipped for a null printer, but only after the whole command has
				// been built on the thread.
				if (rtPrinter != null) {
					rtPrinter.writeMsg(cmd.getAppendCmds());
				}
			}
		}).start();

	}

	/**
	 * Sends the bitmap with the CPCL command set on a new thread. It writes a header with fixed
	 * arguments, the image at (20,20) in single-colour mode limited to w times 8, the cut and the
	 * end command. As with the other threaded senders, the call returns before the write.
	 */
	private static void cpclPrint(RTPrinter rtPrinter, Bitmap mBitmap, int w) throws SdkException{
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cmd cmd = new CpclFactory().create();
				// The four header arguments are constants; neither w nor the bitmap height changes
				// them.
				cmd.append(cmd.getCpclHeaderCmd(80,60,1,0));

				//打印图片
				BitmapSetting bitmapSetting = new BitmapSetting();
				Position pos = new Position(20,20);
				bitmapSetting.setPrintPostion(pos);
				bitmapSetting.setBimtapLimitWidth(w* 8);
				// Uses single-colour mode here, whereas the ESC and TSC senders use multi-colour
				// mode and the ZPL sender leaves the mode at the library default.
				bitmapSetting.setBmpPrintMode(BmpPrintMode.MODE_SINGLE_COLOR);
				try {
					cmd.append(cmd.getBitmapCmd(bitmapSetting, mBitmap));
				} catch (SdkException e) {
					e.printStackTrace();
				}

				cmd.append(cmd.getCmdCutNew());
				cmd.append(cmd.getEndCmd());
				if (rtPrinter != null) {
					rtPrinter.writeMsg(cmd.getAppendCmds());
				}
			}
		}).start();
	}

	/**
	 * Sends the bitmap as a ZPL label on a new thread. It sets a label size of w by 150, a gap of
	 * 3 and reverse direction, places the image at (20,20) limited to w times 8, asks for one
	 * copy, then adds the cut and end command.
	 */
	private static void zplPrint(RTPrinter rtPrinter, Bitmap mBitmap, int w) throws SdkException{
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cmd cmd = new ZplFactory().create();
				cmd.append(cmd.getHeaderCmd());

				CommonSetting settingCmd = new CommonSetting();
				// Unlike tscPrint, the label height is the constant 150 whatever the bitmap
				// height, and the direction set below is REVERSE rather than NORMAL.
				settingCmd.setLableSizeBean(new LableSizeBean(w, 150));
				settingCmd.setLabelGap(3);
				settingCmd.setPrintDirection(PrintDirection.REVERSE);
				cmd.append(cmd.getHeaderCmd());
				cmd.append(cmd.getCommonSettingCmd(settingCmd));

				BitmapSetting bitmapSetting = new BitmapSetting();
				Position position = new Position(20,20);
				bitmapSetting.setPrintPostion(position);
				bitmapSetting.setBimtapLimitWidth(w * 8);
				// As in tscPrint, the copies command is lost together with the image when the
				// conversion throws.
				try {
					cmd.append(cmd.getBitmapCmd(bitmapSetting, mBitmap));
					cmd.append(cmd.getPrintCopies(1));
				} catch (SdkException e) {
					e.printStackTrace();
				}
				cmd.append(cmd.getCmdCutNew());
				cmd.append(cmd.getEndCmd());
				if (rtPrinter != null) {
					rtPrinter.writeMsg(cmd.getAppendCmds());
				}
			}
		}).start();
	}

	/**
	 * Renders a customer invoice as a bitmap and prints it. Nothing is drawn unless
	 * custReceiptData parses into style data. The invoice_receipt layout is filled section by
	 * section: logo, headings, customer, items, payment status, amounts and footer. The totals are
	 * recomputed from the order lines and written back to order and, for non-split prints, to the
	 * database, then printReceiptImage prints the result. receiptText only collects a table name
	 * and blank lines for the debug log. Split printing is driven either by orderSplitPrintData
	 * (its own lines and amounts) or by splitNo, splitTotalBill and totalSplit (an extra split
	 * line under the total).
	 */
	public static void createReceipt_RT_Invoice_Image(Context context, RTPrinter RT_Printer, OrderData order, String deviceId, int orderTicketNo, int noOfChars,
													  int printerType, boolean printAllergens, int paperWidth, boolean isMerchantCopy, int splitNo, float splitTotalBill, int totalSplit, OrderSplitPrintData orderSplitPrintData, StringBuilder receiptText, String custReceiptData) {


		// Catering/buffet orders add guests times price per person to the total and show those two
		// rows. Here the flag is a local variable, unlike the shared static flag the other image
		// methods set.
		boolean isCateringBuffet = "Y".equalsIgnoreCase(order.getCateringBuffetOrderFlag());
		CustomerReceiptData customerReceiptData = null;
		Gson gson = new Gson();
		// Blank style text leaves customerReceiptData null, which skips the whole receipt; only
		// the debug log at the end still runs. Malformed JSON makes Gson throw, and this method
		// does not catch it.
		if (!AppUtil.isBlank(custReceiptData)) {
			customerReceiptData = gson.fromJson(custReceiptData, CustomerReceiptData.class);
		}
		if (customerReceiptData != null) {
			int imgWidth = 0;
			// Only a paper width of exactly 2 picks the 2-inch image width. Any other value,
			// including 0, uses the 3-inch width.
			if (2 == paperWidth) {
				imgWidth = customerReceiptData.getImgWidthFor2inch();
			} else {
				imgWidth = customerReceiptData.getImgWidthFor3inch();
			}

			LayoutInflater inflator = LayoutInflater.from(context);
			// The layout is inflated without a parent and never attached to a window;
			// printReceiptImage measures and draws it off screen.
			LinearLayout parentLayout = (LinearLayout) inflator.inflate(R.layout.invoice_receipt, null, false).findViewById(R.id.parentLayout);

			// getFontName must name a font file in the app's assets. Typeface.createFromAsset
			// throws when the file is absent, and this call is not inside a try block. The same
			// typeface is applied to every styled view below.
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), customerReceiptData.getFontName());
			//set logo
			ImageView ivLogo = (ImageView) parentLayout.findViewById(R.id.ivLogo);
			String logoPath = customerReceiptData.getLogoPath();

			try {
				// Fetches the logo synchronously over the network on the calling thread. A null or
				// malformed path throws MalformedURLException and a failed download throws
				// IOException. Both are printed, and the receipt continues without a logo.
				Bitmap bitmap = BitmapFactory.decodeStream(new URL(logoPath).openConnection().getInputStream());
				ivLogo.setImageBitmap(bitmap);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			String orderTypeStr = "";

			// Only D and T are matched, ignoring case. Every other delivery type, including null,
			// is printed as Delivery.
			if ("D".equalsIgnoreCase(order.getDeliveryType())) {
				orderTypeStr = "Dine In";
			} else if ("T".equalsIgnoreCase(order.getDeliveryType())) {
				orderTypeStr = "To Go";
			} else {
				orderTypeStr = "Delivery";
			}

			TextView tvLblEstimation = (TextView) parentLayout.findViewById(R.id.tvLblEstimation);
			// The estimation banner shows only when the estimate flag is Y in any case. Otherwise
			// the view is removed from the layout with GONE.
			if ("Y".equalsIgnoreCase(order.getEstimateOrderFlag())) {
				tvLblEstimation.setText("Estimation");
			} else {
				tvLblEstimation.setVisibility(View.GONE);
			}
            TextView tvLblOnlineOrder = (TextView) parentLayout.findViewById(R.id.tvLblOnlineOrder);
			// Alignment, size, weight and line counts arrive as text in the style JSON and are
			// parsed with AppUtil. The same block of setters repeats for every styled view, using
			// the header, customer-info, menu-details, bill-details or footer group.
			tvLblOnlineOrder.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));
			tvLblOnlineOrder.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));
			tvLblOnlineOrder.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));
			tvLblOnlineOrder.setLines(customerReceiptData.getHeaderNoOfLines());
            // A non-positive order object id selects the fixed online-order heading. A positive id
            // with a source shows that source's label from KeyValueRefService. A positive id with
            // no source hides the view.
            if (order.getOrderObjId() <= 0) {
                tvLblOnlineOrder.setText("iMenu4u Online Order");
            } else if (!AndroidAppUtil.isBlank(order.getOrderSource())) {
				KeyValueRefService keyValueRefService = new KeyValueRefService(context);
                tvLblOnlineOrder.setText(keyValueRefService.getOnlineOrderSourceLabel(order.getOrderSource()));
            } else {
                tvLblOnlineOrder.setVisibility(View.GONE);
            }

			TextView tvFacilityName = (TextView) parentLayout.findViewById(R.id.tvFacilityName);
			tvFacilityName.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));
			tvFacilityName.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));
			tvFacilityName.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));
			tvFacilityName.setLines(customerReceiptData.getHeaderNoOfLines());
			tvFacilityName.setText(RestoAppCache.getAppConfig(context).getFacilityName());

			TextView tvTopText = (TextView) parentLayout.findViewById(R.id.tvTopText);
			tvTopText.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));
			tvTopText.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));
			tvTopText.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));
			String receiptTopText = RestoAppCache.getAppConfig(context).getReceiptTopText();
			if (!AppUtil.isBlank(receiptTopText)) {
				tvTopText.setText(receiptTopText);
			} else {
				tvTopText.setVisibility(View.GONE);
			}

			TextView tvOrdCreatedTime = (TextView) parentLayout.findViewById(R.id.tvOrdCreatedTime);
			tvOrdCreatedTime.setTextSize(AppUtil.parseFloat(customerReceiptData.getFooterFontSize()));
			tvOrdCreatedTime.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getFooterFontWeight()));
			// The Received line is formatted from the expected delivery time, not from a creation
			// timestamp, using the pattern MM/dd/yyyy hh:mm a.
			tvOrdCreatedTime.setText("Received : " + DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a").format(new Date(order.getExpDeliveryTime())));

			TextView tvItemsOrdered = (TextView) parentLayout.findViewById(R.id.tvItemsOrdered);
			tvItemsOrdered.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
			tvItemsOrdered.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
			TextView tvAmount = (TextView) parentLayout.findViewById(R.id.tvAmount);
			tvAmount.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));

			String orderLabel = "";
			// The split data's own label is placed in front when given; otherwise splitNo is
			// placed in front when positive. For example, split label A on a To Go order gives A
			// To Go, splitNo 2 on a dine-in order gives 2 Dine In, and neither gives the type
			// alone.
			if (orderSplitPrintData == null) {
				if (splitNo > 0) {
					orderLabel = splitNo + " ";
				}
			} else {
				orderLabel = orderSplitPrintData.getSplitLabel() + " ";
			}
			orderLabel += orderTypeStr;

			TextView tvOrderId = (TextView) parentLayout.findViewById(R.id.tvOrderId);
			tvOrderId.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
			tvOrderId.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
			tvOrderId.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
			tvOrderId.setLines(customerReceiptData.getCustInfoNoOfLines());
			// With display id 1042 and the label above, this line reads Order 1042 - 2 Dine In.
			tvOrderId.setText("Order " + order.getDisplayOrderId() + " - " + orderLabel);

			TextView tvCustomerName = (TextView) parentLayout.findViewById(R.id.tvCustomerName);
			tvCustomerName.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
			tvCustomerName.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
			tvCustomerName.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
			tvCustomerName.setLines(customerReceiptData.getCustInfoNoOfLines());

			TextView tvCustMobNo = (TextView) parentLayout.findViewById(R.id.tvCustMobNo);
			tvCustMobNo.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
			tvCustMobNo.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
			tvCustMobNo.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
			tvCustMobNo.setLines(customerReceiptData.getCustInfoNoOfLines());

			TextView tvTableNo = (TextView) parentLayout.findViewById(R.id.tvTableNo);
			tvTableNo.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
			tvTableNo.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
			tvTableNo.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
			tvTableNo.setLines(customerReceiptData.getCustInfoNoOfLines());
			RestaurantTableService restaurantTableService = new RestaurantTableService(context);
			HashMap<Integer, String> tableMap = restaurantTableService.getTableMap();
			// The table name is looked up by the order's table id in the map from
			// RestaurantTableService, and a miss hides the row. A hit is also appended,
			// upper-cased, to receiptText, which is only logged.
			if (tableMap.get(order.getRestaurantTableId()) != null) {
				tvTableNo.setText(tableMap.get(order.getRestaurantTableId()).toUpperCase());
				receiptText.append(tableMap.get(order.getRestaurantTableId()).toUpperCase());
			} else {
				tvTableNo.setVisibility(View.GONE);
			}

			TextView tvNoOfPeople = (TextView) parentLayout.findViewById(R.id.tvNoOfPeople);
			tvNoOfPeople.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
			tvNoOfPeople.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
			tvNoOfPeople.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
			tvNoOfPeople.setLines(customerReceiptData.getCustInfoNoOfLines());

			TextView tvPricePerPerson = (TextView) parentLayout.findViewById(R.id.tvPricePerPerson);
			tvPricePerPerson.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
			tvPricePerPerson.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
			tvPricePerPerson.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
			tvPricePerPerson.setLines(customerReceiptData.getCustInfoNoOfLines());

			// These two rows show only for catering orders; the guest row is changed again further
			// down.
			if (isCateringBuffet) {
				tvNoOfPeople.setText("Number of People: " + order.getDineInNumberofGuest());
				tvPricePerPerson.setText("Price Per Person: " + AppUtil.formatWithCurrency(order.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvNoOfPeople.setVisibility(View.GONE);
				tvPricePerPerson.setVisibility(View.GONE);
			}

			// When this setting is off, the name and phone views are neither filled nor hidden, so
			// they keep whatever the layout defines.
			if (POSOrderConfigUtil.isPrintCustNameInReceipt(context, order.getDeliveryType())) {
				try {
					// When both name and phone are present, the name row and a Ph: row are filled.
					// A phone of exactly 10 characters is formatted for the US region by
					// PhoneNumberUtils, falling back to the raw number if that throws. Phones of
					// other lengths print as stored.
					if (!AndroidAppUtil.isBlank(order.getCustomerName()) && !AndroidAppUtil.isBlank(order.getPhoneNumber())) {
						tvCustomerName.setText(order.getCustomerName());
						String custPhoneNo = "Ph: " + order.getPhoneNumber();
						if (order.getPhoneNumber().length() == 10) {
							try {
								custPhoneNo = "Ph: " + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US");
							} catch (Throwable e1) {
								custPhoneNo = "Ph: " + order.getPhoneNumber();
							}
						}
						tvCustMobNo.setText(custPhoneNo);
					} else if (!AndroidAppUtil.isBlank(order.getCustomerName())) {
						tvCustomerName.setText(order.getCustomerName());
						tvCustMobNo.setVisibility(View.GONE);
					} else if (!AndroidAppUtil.isBlank(order.getPhoneNumber())) {
						tvCustMobNo.setVisibility(View.VISIBLE);
						tvCustMobNo.setText("Ph:" + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US"));
					} else {
						tvCustomerName.setVisibility(View.GONE);
						tvCustMobNo.setVisibility(View.GONE);
					}
				} catch (Throwable e) {
					Log.e("Error File:", "" + e.getMessage());
				}
			}

			TextView tvDelAddr = (TextView) parentLayout.findViewById(R.id.tvDelAddr);
			tvDelAddr.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
			tvDelAddr.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
			tvDelAddr.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));

			TextView tvDelAddrInstr = (TextView) parentLayout.findViewById(R.id.tvDelAddrInstr);
			tvDelAddrInstr.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
			tvDelAddrInstr.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
			tvDelAddrInstr.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));

			TextView tvOrdExpDelTime = (TextView) parentLayout.findViewById(R.id.tvOrdExpDelTime);
			tvOrdExpDelTime.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
			tvOrdExpDelTime.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
			tvOrdExpDelTime.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));

			// Only home delivery (H) shows the due time, address and optional instructions; all
			// three rows are hidden for other types.
			if ("H".equalsIgnoreCase(order.getDeliveryType())) {
				tvOrdExpDelTime.setText("Due at : " + DateUtil.getTimeStr(context, order.getExpDeliveryTime()));
				tvDelAddr.setText("Delivery Address: " + order.getDeliveryAddressDesc());
				if (!AndroidAppUtil.isBlank(order.getDelAddressInstructions())) {
					tvDelAddrInstr.setText("Delivery Instructions: " + order.getDelAddressInstructions());
				} else {
					tvDelAddrInstr.setVisibility(View.GONE);
				}
			} else {
				tvDelAddr.setVisibility(View.GONE);
				tvDelAddrInstr.setVisibility(View.GONE);
				tvOrdExpDelTime.setVisibility(View.GONE);
			}

            // This runs after the catering branch and can only overwrite the text or hide the row,
            // never make it visible again. The guest row therefore appears only for catering
            // orders with at least one guest.
            if (order.getDineInNumberofGuest() > 0) {
                tvNoOfPeople.setText("Number of People: " + order.getDineInNumberofGuest());
            } else {
                tvNoOfPeople.setVisibility(View.GONE);
            }

			// These three newlines go only to the log text; nothing in the layout depends on
			// receiptText.
			receiptText.append(addNewLine());
			receiptText.append(addNewLine());
			receiptText.append(addNewLine());

			ArrayList<CategoryGroupData> itemsByCategory = null;
			// A normal print groups the order's lines by category through OrderDetailService. A
			// split print uses one unnamed group holding exactly the split's detail lines.
			if (orderSplitPrintData == null) {
				OrderDetailService orderDetailService = new OrderDetailService(context);
				itemsByCategory = orderDetailService.getOrderItemByCatGroups(order, false, false, true);
			} else {
				CategoryGroupData categoryGroupData = new CategoryGroupData();
				categoryGroupData.setGroupName("");
				categoryGroupData.setListOrderDetails(orderSplitPrintData.getListOrderDetail());
				itemsByCategory = new ArrayList<CategoryGroupData>();
				itemsByCategory.add(categoryGroupData);
			}

			int noOfCategories = itemsByCategory.size();

			ArrayList<OrderDetailData> itemList = new ArrayList<OrderDetailData>();
			// All groups are flattened in order into one list, so category boundaries are lost;
			// the category heading view is hidden right below.
			for (CategoryGroupData categoryGroup : itemsByCategory) {
				itemList.addAll(categoryGroup.getListOrderDetails());
			}
			LinearLayout layoutItems = (LinearLayout) parentLayout.findViewById(R.id.layoutItems);
			TextView tvCategoryName = (TextView) parentLayout.findViewById(R.id.tvCategoryName);
			tvCategoryName.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
			tvCategoryName.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
			tvCategoryName.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
			tvCategoryName.setLines(customerReceiptData.getMenuDetailsNoOfLines());
			tvCategoryName.setVisibility(View.GONE);

			int itemListSize = itemList.size();
			float subTotal = 0;
			float giftCardAmount = 0;
			OrderDetailData orderDetail;
			float itemPrice;
			float optionsPrice = 0;
			float optionUnitPrice = 0;
			String optionName;
			ArrayList<OrderDetailOptionData> orderDetailOptionList;
			// Walks every line to build subTotal and giftCardAmount. optionsPrice and
			// optionUnitPrice are reset for each line, so after the loop they hold only the last
			// line's values, and those are what setMenuList receives.
			for (int j = 0; j < itemListSize; j++) {
				orderDetail = itemList.get(j);
				optionName = "";

				itemPrice = orderDetail.getPrice();
				// For a normal print the line amount is price times quantity, while a split line's
				// price is used as is. For example, price 5 and quantity 2 add 10 to subTotal, or
				// 5 on a split.
				if (orderSplitPrintData == null) {
					itemPrice = itemPrice * orderDetail.getMenuQuantity();
				}
				subTotal += itemPrice;
				if (!AndroidAppUtil.isBlank(orderDetail.getPriceLabel())) {
					optionName = orderDetail.getPriceLabel();
				}

				// Options are read from the local database for each detail line, with the fixed
				// arguments true and "N".
				orderDetailOptionList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(orderDetail.getAppOrderDetailId(), true, "N");
				// A line counts as a gift-card sale when it carries a gift card number or its
				// usage type is GC. Its amount goes into giftCardAmount, which is later left out
				// of the taxable amount unless tax on gift purchases is enabled.
				if (!AppUtil.isBlankCheckNullStr(orderDetail.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetail.getMenuUsageType())) {
                    float giftCardMenuPrice = orderDetail.getPrice();
					if (orderSplitPrintData == null) {
                        giftCardMenuPrice = giftCardMenuPrice * orderDetail.getMenuQuantity();
                    }
                    giftCardAmount += giftCardMenuPrice;
				}
				if (orderDetailOptionList != null) {
					optionsPrice = 0f;
					optionUnitPrice = 0f;
					for (int k = 0; k < orderDetailOptionList.size(); k++) {
						OrderDetailOptionData orderDetailOptionData = orderDetailOptionList.get(k);
						// An option is counted unless it has a non-blank default and the chosen
						// option equals that default, so unchanged defaults add nothing.
						if ((AppUtil.isBlank(orderDetailOptionData.getDefaultValue())
								|| !(orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue())))) {
							// Options add money only on a normal print: price times quantity goes
							// to subTotal and optionsPrice, and the plain price goes to
							// optionUnitPrice. For example, an option price of 1 on a line of
							// quantity 2 adds 2, 2 and 1; on a split print nothing is added.
							if (orderSplitPrintData == null) {
								subTotal += (orderDetailOptionData.getPrice() * orderDetail.getMenuQuantity());
								optionsPrice += (orderDetailOptionData.getPrice() * orderDetail.getMenuQuantity());
								optionUnitPrice += orderDetailOptionData.getPrice();
								if (!AppUtil.isBlankCheckNullStr(orderDetail.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetail.getMenuUsageType())) {
									giftCardAmount += (orderDetailOptionData.getPrice() * orderDetail.getMenuQuantity());
								}
							}
						}
					}
				} else {
					optionsPrice = 0f;
					optionUnitPrice = 0f;
				}

				// The layout has a single tvOrderTag view, so each line rewrites it and the text
				// left after the loop is the last line's. Its visibility is only ever set to GONE
				// in this loop, so once one line hides it, it stays hidden.
				TextView tvOrderTag = (TextView) parentLayout.findViewById(R.id.tvOrderTag);
				tvOrderTag.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
				tvOrderTag.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
				tvOrderTag.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
				tvOrderTag.setLines(customerReceiptData.getMenuDetailsNoOfLines());
				if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context,order.getDeliveryType())) {
					if (AppUtil.isBlank(orderDetail.getOrderTags()) || "null".equals(orderDetail.getOrderTags())) {
						tvOrderTag.setVisibility(View.GONE);
					} else {

						tvOrderTag.setText("(" + orderDetail.getOrderTags() + ")");
					}
				} else {
					tvOrderTag.setVisibility(View.GONE);
				}

				// When notes are enabled, the notes replace the tag text in the same view. Blank
				// notes leave the tags, and hide the view when there are none.
				if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, order.getDeliveryType())) {
					if (!AppUtil.isBlankCheckNullStr(orderDetail.getOrderNotes())) {
						tvOrderTag.setText("(" + orderDetail.getOrderNotes() + ")");
					} else if (AppUtil.isBlank(orderDetail.getOrderTags()) || "null".equals(orderDetail.getOrderTags())) {
						tvOrderTag.setVisibility(View.GONE);
					}
				}
			}

			// setMenuList passes its arguments on by position. noOfChars arrives in
			// RecMenuListAdapter as menuListViewOption, the last line's option total as
			// menuDetailsFontSize, the catering flag as offsetForSeatMode, and the last line's
			// per-unit option sum as rowSpacing.
			RongtaPrinterUtil.setMenuList(context, layoutItems, order, customerReceiptData, itemList, orderSplitPrintData, noOfChars, optionsPrice, isCateringBuffet, optionUnitPrice);

			//set payment details
			ArrayList<PartialPaymentData> partialPaymentList = new PartialPaymentService(context).getPartialPaymentListByAppOrderId(order.getAppOrderId(), true);
			TextView tvPaymentDesc = (TextView) parentLayout.findViewById(R.id.tvPaymentDesc);
			tvPaymentDesc.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvPaymentDesc.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
			// The payment block is hidden for an in-store order (object id above zero) that has no
			// partial payments. Online orders, and orders with partial payments, always show it.
			if (order.getOrderObjId() > 0
                    && (partialPaymentList == null || (partialPaymentList != null && partialPaymentList.size() <= 0))
            ) {
				tvPaymentDesc.setVisibility(View.GONE);
			} else {
				StringBuilder paymentDesc = new StringBuilder();
				float partialPaymentTotal = 0;
				// Partial payments take precedence over the order's own status. Each is listed as
				// By <settlement type> <amount>, and their sum decides the headline.
				if (partialPaymentList != null && partialPaymentList.size() > 0) {
					PartialPaymentService partialPaymentService = new PartialPaymentService(context);
					StringBuilder paymentDetails = new StringBuilder();
					for (int i = 0; i < partialPaymentList.size(); i++) {
						PartialPaymentData partialPaymentData = partialPaymentList.get(i);
						partialPaymentTotal += partialPaymentData.getAmount();
						paymentDetails.append("By " + partialPaymentService.getPaymentSettelmentTypeInString(partialPaymentData.getPaymentSettlement(), partialPaymentData.getGiftCardNo(), partialPaymentData.getTag()) + "  " + AppUtil.formatWithCurrency(partialPaymentData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
						if (i < partialPaymentList.size() - 1) {
							paymentDetails.append(addNewLine());
						}
					}
					paymentDesc.append(addNewLine());
					paymentDesc.append("Payment Status");
					paymentDesc.append(addNewLine());
					// The sum counts as paid when AndroidAppUtil.compareFloatNearBy finds it near
					// the total bill, or when it is not below the bill. For example, payments of
					// 10 and 20 against a bill of 25.5 give PAYMENT DONE, while a single 20 gives
					// PARTIAL PAYMENT.
					paymentDesc.append((AndroidAppUtil.compareFloatNearBy(partialPaymentTotal, order.getTotalBill()) || partialPaymentTotal >= order.getTotalBill()) ? "PAYMENT DONE" : "PARTIAL PAYMENT");
					paymentDesc.append(addNewLine());
					paymentDesc.append(paymentDetails.toString());
				} else if (Math.round(order.getTotalBill()) <= 0) {
					paymentDesc.append("Payment Status");
					paymentDesc.append(addNewLine());
					paymentDesc.append("PREPAID");
					paymentDesc.append(addNewLine());
					paymentDesc.append("Payment done using Gift Card/Credit.");
				} else if (AppUtil.isBlank(order.getPaymentStatus()) && AppUtil.isBlank(order.getRefundStatus())
						|| "N".equals(order.getPaymentStatus()) || "N".equals(order.getRefundStatus())
						|| "E".equals(order.getPaymentStatus())) {
					// This branch is reached when both statuses are blank, or either status is N,
					// or the payment status is E. && binds tighter than || in the condition, so
					// the blank test needs both statuses blank.
					paymentDesc.append("Payment Status");
					paymentDesc.append(addNewLine());
					paymentDesc.append("PAYMENT PENDING");
					paymentDesc.append(addNewLine());
					paymentDesc.append("Please collect payment from customer at restaurant" + (!AppUtil.isBlank(order.getPaymentComment()) ? "\nCard Failure: " + order.getPaymentComment() : ""));
				} else {
					// Any other status combination is treated as paid. The block prints a
					// reference number, wallet or masked card text with the recomputed net total,
					// an optional refund amount, then the comment line.
					paymentDesc.append("Payment Status");
					paymentDesc.append(addNewLine());
					paymentDesc.append("PREPAID");
					paymentDesc.append(addNewLine());
					paymentDesc.append("REF " + order.getPaymentTransactionNo());
					paymentDesc.append(addNewLine());
					String paymentAutType = order.getAndroidOrIosPayDesc();
					StringBuffer paymentTypeReceiptStr = new StringBuffer();
					if (!AppUtil.isBlank(paymentAutType)) {
						paymentTypeReceiptStr.append(paymentAutType);
						paymentTypeReceiptStr.append(" ");
						paymentTypeReceiptStr.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order), RestoAppCache.getAppConfig(context).getCurrencyType()));
					} else {

						// Without a wallet description, the card type is printed upper-cased (or
						// Card when blank), followed by twelve X characters and whatever
						// getCardNumber holds.
						paymentTypeReceiptStr.append(!AppUtil.isBlank(order.getCardType()) ? order.getCardType().toUpperCase() : "Card");
						paymentTypeReceiptStr.append(" ");
						paymentTypeReceiptStr.append("XXXXXXXXXXXX ");
						paymentTypeReceiptStr.append(order.getCardNumber());
						paymentTypeReceiptStr.append(" ");
						paymentTypeReceiptStr.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order), RestoAppCache.getAppConfig(context).getCurrencyType()));
					}
					// A refund status of D adds the refund amount with the raw currency symbol,
					// and it also switches the comment line to the refund comments.
					if ("D".equals(order.getRefundStatus())) {
						paymentTypeReceiptStr.append(" Refund Amount : ");
						paymentTypeReceiptStr.append(RestoAppCache.getAppConfig(context).getCurrencyType());
						paymentTypeReceiptStr.append(" ");
						paymentTypeReceiptStr.append(AppUtil.formatNumber(order.getRefundAmt()));
					}
					paymentDesc.append(paymentTypeReceiptStr.toString());
					paymentDesc.append(addNewLine());
					String paymentComments = "D".equals(order.getRefundStatus()) ? order.getRefundComments() : AppUtil.getStringValue(order.getPaymentComment());
					// Credit applied above zero appends the gift card or credit amount to the
					// comment. For example, a comment of Approved with credit 5 reads Approved +
					// Gift Card/Credit followed by the formatted 5.
					paymentDesc.append((order.getCreditApplied() > 0) ? paymentComments + " + Gift Card/Credit " + AppUtil.formatWithCurrency(order.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType()) : paymentComments);
					paymentDesc.append(addNewLine());
				}

				paymentDesc.append(addNewLine());
				tvPaymentDesc.setText(paymentDesc.toString());
			}

			// Catering adds guests times price per person on top of the line subtotal; for
			// example, a subtotal of 40 with 10 guests at 12.5 gives 165.
			float totalAmount = subTotal;
			if (isCateringBuffet) {
				totalAmount = subTotal + (order.getDineInNumberofGuest() * order.getPricePerPerson());
			}
			// For a split print, the split's discount, loyalty discount, tip and delivery charge
			// overwrite the caller's order here, and the special discount is zeroed, before tax,
			// gratuity and the rows below read them.
			if (orderSplitPrintData != null) {
				order.setDiscountAmt(orderSplitPrintData.getDiscountAmt());
				order.setAdhocDiscount(0);
				order.setLoyaltiAmtApplied(orderSplitPrintData.getLoyaltyPointDiscount());
				order.setTipAmount(orderSplitPrintData.getTipAmt());
				order.setDeliveryCharges(orderSplitPrintData.getDeliveryCharges());
			}
			// The taxable amount is the total, minus gift-card sales unless tax on gift purchases
			// is enabled, plus delivery and small-order charges, minus special, regular and
			// loyalty discounts. For example, a total of 100 with gift sales of 20 (setting off),
			// delivery 5 and discount 10 gives 80 + 5 - 10 = 75, and a tax rate of 8 then yields
			// 6.
			float taxableAmount = ((POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context)) ? totalAmount : (totalAmount - giftCardAmount)) + order.getDeliveryCharges() + order.getUnderValueDeliveryCharge();
			taxableAmount = taxableAmount - (order.getAdhocDiscount() + order.getDiscountAmt() + order.getLoyaltiAmtApplied());
			float taxAmount = taxableAmount * (RestoAppCache.getAppConfig(context).getTax() / 100);
			float cgstAmount = taxableAmount * (RestoAppCache.getAppConfig(context).getCgst() / 100);
			float sgstAmount = taxableAmount * (RestoAppCache.getAppConfig(context).getSgst() / 100);
			// Each configured rate is applied to the same taxable amount. A rate of zero yields
			// zero, and its row is hidden further down.
			float serviceTaxAmount = taxableAmount * (RestoAppCache.getAppConfig(context).getServiceTax() / 100);

			OrderService orderService = new OrderService(context);
			// Gratuity comes from OrderService.applyGratuity with the taxable amount, after the
			// split values above have been copied onto the order.
			float gratuityAmt = orderService.applyGratuity(order, taxableAmount);

			// The computed values overwrite fields on the caller's order object, so the rows below
			// and the OrderUtil calls read them.
			order.setTotalAmount(totalAmount);
			order.setTaxAmount(taxAmount);
			order.setCgstAmount(cgstAmount);
			order.setSgstAmount(sgstAmount);
			order.setServiceTaxAmount(serviceTaxAmount);
			order.setGratuityAmt(gratuityAmt);
			// Only a normal print saves the recomputed amounts to the order table. Split prints
			// change the order object but not the database.
			if (orderSplitPrintData == null) {
				DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderAmount(order.getAppOrderId(), totalAmount, taxAmount, cgstAmount, sgstAmount, serviceTaxAmount, gratuityAmt);
			}

			TextView tvLblFoodTotal = (TextView) parentLayout.findViewById(R.id.tvLblFoodTotal);
			tvLblFoodTotal.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblFoodTotal.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblFoodTotal.setTypeface(typeface, Typeface.NORMAL);
			tvLblFoodTotal.setLines(customerReceiptData.getBillDetailsNoOfLines());
			tvLblFoodTotal.setText("Food Total");
			TextView tvFoodTotal = (TextView) parentLayout.findViewById(R.id.tvFoodTotal);
			tvFoodTotal.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvFoodTotal.setTypeface(typeface, Typeface.NORMAL);
			tvFoodTotal.setLines(customerReceiptData.getBillDetailsNoOfLines());
			// Food Total is the line subtotal plus any catering amount, read back from the value
			// just stored on the order.
			tvFoodTotal.setText(AppUtil.formatWithCurrency(order.getTotalAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));

			TextView tvLblDelFee = (TextView) parentLayout.findViewById(R.id.tvLblDelFee);
			tvLblDelFee.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblDelFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblDelFee.setTypeface(typeface, Typeface.NORMAL);
			tvLblDelFee.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvDelFee = (TextView) parentLayout.findViewById(R.id.tvDelFee);
			tvDelFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvDelFee.setTypeface(typeface, Typeface.NORMAL);
			tvDelFee.setLines(customerReceiptData.getBillDetailsNoOfLines());

			TextView tvLblSmallOrderFee = (TextView) parentLayout.findViewById(R.id.tvLblSmallOrderFee);
			tvLblSmallOrderFee.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblSmallOrderFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblSmallOrderFee.setTypeface(typeface, Typeface.NORMAL);
			tvLblSmallOrderFee.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvSmallOrderFee = (TextView) parentLayout.findViewById(R.id.tvSmallOrderFee);
			tvSmallOrderFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvSmallOrderFee.setTypeface(typeface, Typeface.NORMAL);
			tvSmallOrderFee.setLines(customerReceiptData.getBillDetailsNoOfLines());
			// Fee rows need delivery type H and permission from OrderUtil.showDeliveryFees. A zero
			// delivery charge shows a FREE DELIVERY label instead of an amount, and a zero
			// small-order charge hides that row.
			if ("H".equalsIgnoreCase(order.getDeliveryType()) && OrderUtil.showDeliveryFees(context, order)) {
				if (order.getDeliveryCharges() > 0) {
					tvLblDelFee.setText("Delivery Fee");
					tvDelFee.setText(AppUtil.formatWithCurrency(order.getDeliveryCharges(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				} else {
					tvLblDelFee.setText(getLine("FREE DELIVERY", "", "", noOfChars, false));
					tvDelFee.setVisibility(View.GONE);
				}

				if (order.getUnderValueDeliveryCharge() > 0) {
					tvLblSmallOrderFee.setText("Small Order Fee");
					tvSmallOrderFee.setText(AppUtil.formatWithCurrency(order.getUnderValueDeliveryCharge(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				} else {
					tvLblSmallOrderFee.setVisibility(View.GONE);
					tvSmallOrderFee.setVisibility(View.GONE);
				}
			} else {
				tvLblDelFee.setVisibility(View.GONE);
				tvDelFee.setVisibility(View.GONE);
				tvLblSmallOrderFee.setVisibility(View.GONE);
				tvSmallOrderFee.setVisibility(View.GONE);
			}

			TextView tvLblDiscount = (TextView) parentLayout.findViewById(R.id.tvLblDiscount);
			tvLblDiscount.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblDiscount.setTypeface(typeface, Typeface.NORMAL);
			tvLblDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvDiscount = (TextView) parentLayout.findViewById(R.id.tvDiscount);
			tvDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvDiscount.setTypeface(typeface, Typeface.NORMAL);
			tvDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());
			// Discount rows need a positive amount and OrderUtil.showDiscount, and their amounts
			// are prefixed with a minus sign.
			if (order.getDiscountAmt() > 0 && OrderUtil.showDiscount(context, order)) {
				tvLblDiscount.setText("Discount");
				tvDiscount.setText("-" + AppUtil.formatWithCurrency(order.getDiscountAmt(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblDiscount.setVisibility(View.GONE);
				tvDiscount.setVisibility(View.GONE);
			}

			TextView tvLblLPDiscount = (TextView) parentLayout.findViewById(R.id.tvLblLPDiscount);
			tvLblLPDiscount.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblLPDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblLPDiscount.setTypeface(typeface, Typeface.NORMAL);
			tvLblLPDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvLPDiscount = (TextView) parentLayout.findViewById(R.id.tvLPDiscount);
			tvLPDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLPDiscount.setTypeface(typeface, Typeface.NORMAL);
			tvLPDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());
			if (order.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(context, order)) {
				tvLblLPDiscount.setText("LoyaltyPoints Discount");
				tvLPDiscount.setText("-" + AppUtil.formatWithCurrency(order.getLoyaltiAmtApplied(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblLPDiscount.setVisibility(View.GONE);
				tvLPDiscount.setVisibility(View.GONE);
			}

			TextView tvLblSpeDiscount = (TextView) parentLayout.findViewById(R.id.tvLblSpeDiscount);
			tvLblSpeDiscount.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblSpeDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblSpeDiscount.setTypeface(typeface, Typeface.NORMAL);
			tvLblSpeDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvSpeDiscount = (TextView) parentLayout.findViewById(R.id.tvSpeDiscount);
			tvSpeDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvSpeDiscount.setTypeface(typeface, Typeface.NORMAL);
			tvSpeDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());
			// On split prints the special discount was set to 0 above, so this row is always
			// hidden there.
			if (order.getAdhocDiscount() > 0&& OrderUtil.showDiscount(context, order)) {
				tvLblSpeDiscount.setText("Special Discount");
				tvSpeDiscount.setText("-" + AppUtil.formatWithCurrency(order.getAdhocDiscount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblSpeDiscount.setVisibility(View.GONE);
				tvSpeDiscount.setVisibility(View.GONE);
			}

			TextView tvLblTax = (TextView) parentLayout.findViewById(R.id.tvLblTax);
			tvLblTax.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblTax.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblTax.setTypeface(typeface, Typeface.NORMAL);
			tvLblTax.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvTax = (TextView) parentLayout.findViewById(R.id.tvTax);
			tvTax.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvTax.setTypeface(typeface, Typeface.NORMAL);
			tvTax.setLines(customerReceiptData.getBillDetailsNoOfLines());
			// The tax, CGST, SGST and service tax rows follow the configured rate being above
			// zero, not the computed amount. A positive rate therefore shows its row even when the
			// taxable amount is zero or negative.
			if (RestoAppCache.getAppConfig(context).getTax() > 0) {
				tvLblTax.setText("Tax(" + RestoAppCache.getAppConfig(context).getTax() + "%)");
				tvTax.setText(AppUtil.formatWithCurrency(order.getTaxAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblTax.setVisibility(View.GONE);
				tvTax.setVisibility(View.GONE);
			}

			TextView tvLblGratuity = (TextView) parentLayout.findViewById(R.id.tvLblGratuity);
			tvLblGratuity.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblGratuity.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblGratuity.setTypeface(typeface, Typeface.NORMAL);
			tvLblGratuity.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvGratuity = (TextView) parentLayout.findViewById(R.id.tvGratuity);
			tvGratuity.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvGratuity.setTypeface(typeface, Typeface.NORMAL);
			tvGratuity.setLines(customerReceiptData.getBillDetailsNoOfLines());
			// Gratuity shows only when the amount returned by applyGratuity is above zero.
			if (order.getGratuityAmt() > 0) {
				tvLblGratuity.setText("Gratuity");
				tvGratuity.setText(AppUtil.formatWithCurrency(order.getGratuityAmt(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblGratuity.setVisibility(View.GONE);
				tvGratuity.setVisibility(View.GONE);
			}

			TextView tvLblCGST = (TextView) parentLayout.findViewById(R.id.tvLblCGST);
			tvLblCGST.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblCGST.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblCGST.setTypeface(typeface, Typeface.NORMAL);
			tvLblCGST.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvCGST = (TextView) parentLayout.findViewById(R.id.tvCGST);
			tvCGST.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvCGST.setTypeface(typeface, Typeface.NORMAL);
			tvCGST.setLines(customerReceiptData.getBillDetailsNoOfLines());
			if (RestoAppCache.getAppConfig(context).getCgst() > 0) {
				tvLblCGST.setText("CGST(" + RestoAppCache.getAppConfig(context).getCgst() + "%)");
				tvCGST.setText(AppUtil.formatWithCurrency(order.getCgstAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblCGST.setVisibility(View.GONE);
				tvCGST.setVisibility(View.GONE);
			}
			TextView tvLblSGST = (TextView) parentLayout.findViewById(R.id.tvLblSGST);
			tvLblSGST.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblSGST.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblSGST.setTypeface(typeface, Typeface.NORMAL);
			tvLblSGST.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvSGST = (TextView) parentLayout.findViewById(R.id.tvSGST);
			tvSGST.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvSGST.setTypeface(typeface, Typeface.NORMAL);
			tvSGST.setLines(customerReceiptData.getBillDetailsNoOfLines());
			if (RestoAppCache.getAppConfig(context).getSgst() > 0) {
				tvLblSGST.setText("SGST(" + RestoAppCache.getAppConfig(context).getSgst() + "%)");
				tvSGST.setText(AppUtil.formatWithCurrency(order.getSgstAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblSGST.setVisibility(View.GONE);
				tvSGST.setVisibility(View.GONE);
			}

			TextView tvLblServiceTax = (TextView) parentLayout.findViewById(R.id.tvLblServiceTax);
			tvLblServiceTax.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblServiceTax.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblServiceTax.setTypeface(typeface, Typeface.NORMAL);
			tvLblServiceTax.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvServiceTax = (TextView) parentLayout.findViewById(R.id.tvServiceTax);
			tvServiceTax.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvServiceTax.setTypeface(typeface, Typeface.NORMAL);
			tvServiceTax.setLines(customerReceiptData.getBillDetailsNoOfLines());
			if (RestoAppCache.getAppConfig(context).getServiceTax() > 0) {
				tvLblServiceTax.setText("Service Tax(" + RestoAppCache.getAppConfig(context).getServiceTax() + "%)");
				tvServiceTax.setText(AppUtil.formatWithCurrency(order.getServiceTaxAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblServiceTax.setVisibility(View.GONE);
				tvServiceTax.setVisibility(View.GONE);
			}

			String tipName = "Tip";
			// The configured tip label replaces Tip only in the notification app, only for online
			// orders (object id not above zero), and only when the label is not blank.
			if (AndroidAppUtil.isNotificationApp() && order.getOrderObjId() <= 0 && !AppUtil.isBlank(RestoAppCache.getAppConfig(context).getTipLabelName())) {
				tipName = RestoAppCache.getAppConfig(context).getTipLabelName();
			}
			TextView tvLblTip = (TextView) parentLayout.findViewById(R.id.tvLblTip);
			tvLblTip.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblTip.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblTip.setTypeface(typeface, Typeface.NORMAL);
			tvLblTip.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvTip = (TextView) parentLayout.findViewById(R.id.tvTip);
			tvTip.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvTip.setTypeface(typeface, Typeface.NORMAL);
			tvTip.setLines(customerReceiptData.getBillDetailsNoOfLines());
			// The tip row needs a positive tip and OrderUtil.showTip. On split prints the tip is
			// the split's tip, copied onto the order above.
			if (order.getTipAmount() > 0 && OrderUtil.showTip(context, order)) {
				tvLblTip.setText(tipName);
				tvTip.setText((order.getTipAmount() > 0) ? AppUtil.formatWithCurrency(order.getTipAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()) : "");
			} else {
				tvLblTip.setVisibility(View.GONE);
				tvTip.setVisibility(View.GONE);
			}

			TextView tvLblServiceFee = (TextView) parentLayout.findViewById(R.id.tvLblServiceFee);
			tvLblServiceFee.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblServiceFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblServiceFee.setTypeface(typeface, Typeface.NORMAL);
			tvLblServiceFee.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvServiceFee = (TextView) parentLayout.findViewById(R.id.tvServiceFee);
			tvServiceFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvServiceFee.setTypeface(typeface, Typeface.NORMAL);
			tvServiceFee.setLines(customerReceiptData.getBillDetailsNoOfLines());
			// The customer service charge is shown here but is not part of the taxable amount
			// computed above.
			if (order.getCustServiceCharge() > 0 && OrderUtil.showCustomerServiceCharge(context, order)) {
				tvLblServiceFee.setText("Service Fee");
				tvServiceFee.setText(AppUtil.formatWithCurrency(order.getCustServiceCharge(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblServiceFee.setVisibility(View.GONE);
				tvServiceFee.setVisibility(View.GONE);
			}

			TextView tvLblGiftCardUsed = (TextView) parentLayout.findViewById(R.id.tvLblGiftCardUsed);
			tvLblGiftCardUsed.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblGiftCardUsed.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblGiftCardUsed.setTypeface(typeface, Typeface.NORMAL);
			tvLblGiftCardUsed.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvGiftCardUsed = (TextView) parentLayout.findViewById(R.id.tvGiftCardUsed);
			tvGiftCardUsed.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvGiftCardUsed.setTypeface(typeface, Typeface.NORMAL);
			tvGiftCardUsed.setLines(customerReceiptData.getBillDetailsNoOfLines());
			// Gift card or credit applied shows as a negative row whenever it is above zero, with
			// no further setting checked.
			if (order.getCreditApplied() > 0) {
				tvLblGiftCardUsed.setText("Gift Card/Credit Used");
				tvGiftCardUsed.setText("-" + AppUtil.formatWithCurrency(order.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblGiftCardUsed.setVisibility(View.GONE);
				tvGiftCardUsed.setVisibility(View.GONE);
			}

			TextView tvLblConvFee = (TextView) parentLayout.findViewById(R.id.tvLblConvFee);
			tvLblConvFee.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblConvFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblConvFee.setTypeface(typeface, Typeface.NORMAL);
			tvLblConvFee.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvConvFee = (TextView) parentLayout.findViewById(R.id.tvConvFee);
			tvConvFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvConvFee.setTypeface(typeface, Typeface.NORMAL);
			tvConvFee.setLines(customerReceiptData.getBillDetailsNoOfLines());
			// The card convenience fee row depends only on the amount being above zero.
			if (order.getCardConvCharges() > 0) {
				tvLblConvFee.setText("Convenience Fee(Non Refundable)");
				tvConvFee.setText(AppUtil.formatWithCurrency(order.getCardConvCharges(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblConvFee.setVisibility(View.GONE);
				tvConvFee.setVisibility(View.GONE);
			}

			TextView tvLblTotal = (TextView) parentLayout.findViewById(R.id.tvLblTotal);
			tvLblTotal.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblTotal.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblTotal.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
			tvLblTotal.setLines(customerReceiptData.getBillDetailsNoOfLines());
			tvLblTotal.setText("Total");
			TextView tvTotal = (TextView) parentLayout.findViewById(R.id.tvTotal);
			tvTotal.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvTotal.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
			tvTotal.setLines(customerReceiptData.getBillDetailsNoOfLines());
			// A normal print shows OrderUtil.getNetTotalBillRecalculated for the updated order; a
			// split print shows the split's stored total instead.
			tvTotal.setText(AppUtil.formatWithCurrency((orderSplitPrintData == null) ? OrderUtil.getNetTotalBillRecalculated(context, order) : orderSplitPrintData.getTotalBillAmt(), RestoAppCache.getAppConfig(context).getCurrencyType()));

			TextView tvSplitBill = (TextView) parentLayout.findViewById(R.id.tvSplitBill);
			tvSplitBill.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvSplitBill.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvSplitBill.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
			tvSplitBill.setLines(customerReceiptData.getBillDetailsNoOfLines());
			// The split line needs a positive splitNo and a non-zero splitTotalBill. For example,
			// split 2 of 3 reads Split 2 of 3 Total ($<bill>/3), with splitTotalBill as the
			// amount. The dollar sign in the label is literal, while the amount uses the
			// configured currency.
			if (splitNo > 0 && splitTotalBill != 0) {
				String splitLabel = getLine("Split " + splitNo + " of " + totalSplit + " Total ($" + AppUtil.formatNumber(order.getTotalBill()) + "/" + totalSplit + ")", AppUtil.formatNumber(splitTotalBill), RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChars, false);
				tvSplitBill.setText(splitLabel);
			} else {
				tvSplitBill.setVisibility(View.GONE);
			}

				TextView tvTotalSplit = (TextView) parentLayout.findViewById(R.id.tvTotalSplit);
				tvTotalSplit.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
				tvTotalSplit.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
				TextView tvLblTotalSplit = (TextView) parentLayout.findViewById(R.id.tvLblTotalSplit);
				tvLblTotalSplit.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
				tvLblTotalSplit.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
				TextView tvTotalTip = (TextView) parentLayout.findViewById(R.id.tvTotalTip);
				tvTotalTip.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
				tvTotalTip.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
				TextView tvLblTotalTip = (TextView) parentLayout.findViewById(R.id.tvLblTotalTip);
				tvLblTotalTip.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
				tvLblTotalTip.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));

			// When no tip is recorded and tip lines are enabled for this delivery type, blank Tip
			// and Total lines are drawn for handwriting. With both splitNo and totalSplit
			// positive, the total label reads, for example, Total (Split 2 of 3).
			if (order.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(context, order.getDeliveryType())) {
				tvLblTotalTip.setText(tipName);
				tvTotalTip.setText(addLine(tipName, noOfChars));
				String orderTypeText = "Total";
				if (splitNo > 0 && totalSplit > 0) {
					orderTypeText = "Total" + " (Split " + splitNo + " of " + totalSplit + ")";
				}
				tvLblTotalSplit.setText(orderTypeText);
				tvTotalSplit.setText(addLine(orderTypeText, noOfChars));
			} else {
				tvLblTotalSplit.setVisibility(View.GONE);
				tvTotalSplit.setVisibility(View.GONE);
				tvTotalTip.setVisibility(View.GONE);
				tvLblTotalTip.setVisibility(View.GONE);
			}

			TextView tvBottomText = (TextView) parentLayout.findViewById(R.id.tvBottomText);
			tvBottomText.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvBottomText.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvBottomText.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
			tvBottomText.setLines(customerReceiptData.getBillDetailsNoOfLines());
			String receiptBottomText = RestoAppCache.getAppConfig(context).getReceiptBottomText();
			// The configured bottom text, if any, gets one extra line from addNewLine(1); blank
			// text hides the view.
			if (!AppUtil.isBlank(receiptBottomText)) {
				tvBottomText.setText(receiptBottomText + addNewLine(1));
			} else {
				tvBottomText.setVisibility(View.GONE);
			}

			TextView tvMerchantCopy = (TextView) parentLayout.findViewById(R.id.tvMerchantCopy);
			// The merchant-copy marker shows only when the caller asks for the merchant copy.
			if (isMerchantCopy) {
				tvMerchantCopy.setText("*** Merchant Copy ***" + addNewLine(1));
			} else {
				tvMerchantCopy.setVisibility(View.GONE);
			}
			// deviceId is passed on as the command-set name, so print picks a sender from it. Any
			// value other than ECS, TSC, CPCL, PIN or ZPL falls through to the ESC image path.
			printReceiptImage(parentLayout, context, RT_Printer, deviceId, imgWidth);
		}

		// Logging happens even when the style data was absent and nothing was printed.
		if (AndroidAppUtil.isDebug(context)) {
			Log.e("Receipt", receiptText.toString());
		}
	}

	/**
	 * A second image invoice builder over the same invoice_receipt layout and style JSON. Unlike
	 * createReceipt_RT_Invoice_Image, it fixes the layout width at 3 inches, closes the logo
	 * stream, shows category names, and writes the table name and the Items Ordered header into
	 * initCommands, which this method never logs. It stores the catering flag in the shared static
	 * isBuffetCateringOrder and recomputes totals onto the order, and onto the database for
	 * non-split prints. It prints through printReceiptImage with fileName as the command-set name.
	 */
	public static void createReceipt_Invoice_Image(Context context, RTPrinter rtprinter, OrderData order, final String fileName, int numberOfCopies, int chars, int partialPaidCount, boolean isParitalPayExist, int paperSizeInInch,
												   boolean isMerchantCopy, int splitIndex, float totalAmt, int totalSplitCount, OrderSplitPrintData splitPrintData, StringBuilder initCommands, String custReceiptData) {

		// isBuffetCateringOrder is a shared static field. Writing it here changes what any later
		// reader sees, and the kitchen and text methods overwrite it the same way.
		isBuffetCateringOrder = "Y".equalsIgnoreCase(order.getCateringBuffetOrderFlag());
		Gson gson = new Gson();
		CustomerReceiptData custData = null;
		if (!AppUtil.isBlank(custReceiptData)) {
			custData = gson.fromJson(custReceiptData, CustomerReceiptData.class);
		}
		if (custData != null) {
			int imgWidth;
			// A paper size of exactly 2 picks the 2-inch width from the style data; any other
			// value uses the 3-inch width.
			if (2 == paperSizeInInch) {
				imgWidth = custData.getImgWidthFor2inch();
			} else {
				imgWidth = custData.getImgWidthFor3inch();
			}
			LayoutInflater li = LayoutInflater.from(context);
			View invoiceReceiptView = li.inflate(R.layout.invoice_receipt, null, false);
			LinearLayout linearLayout = (LinearLayout) invoiceReceiptView.findViewById(R.id.parentLayout);

			// receipt layout is three inches wide
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, 3, context.getResources().getDisplayMetrics());
			// TypedValue converts inches using the display's xdpi, so on a screen reporting 320
			// xdpi the layout is 960 px wide. printReceiptImage measures with the same 3-inch
			// width.
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams((int) px, LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout layoutItems;
			TextView tvLPDiscount;
			TextView tvGiftCardUsed;
			TextView tvTip;
			TextView tvCategoryName;
			Typeface cf = Typeface.createFromAsset(context.getAssets(), custData.getFontName());
			ImageView ivLogo = (ImageView) linearLayout.findViewById(R.id.ivLogo);
			String logoPath = custData.getLogoPath();
			Bitmap bm;
			try {
				URL url = new URL(logoPath);
				InputStream logoStream = url.openConnection().getInputStream();
				// The logo stream is closed in finally whether or not decoding succeeds. A
				// download failure is printed, and the logo stays empty.
				try {
					bm = BitmapFactory.decodeStream(logoStream);
				} finally {
					logoStream.close();
				}
				ivLogo.setImageBitmap(bm);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			TextView tvLblEstimation;
			TextView tvLblOnlineOrder;
			TextView tvOrdCreatedTime;
			TextView tvAmount;
			TextView tvOrderId;
			TextView tvCustomerName;
			TextView tvDelAddr;
			TextView tvFacilityName;
			TextView tvItemsOrdered;
			TextView tvCustMobNo;
			TextView tvOrdExpDelTime;
			TextView tvTableNo;
			String orderType;
			// D and T are matched ignoring case; anything else, including null, reads Delivery.
			if ("D".equalsIgnoreCase(order.getDeliveryType())) {
				orderType = "Dine In";
			} else if ("T".equalsIgnoreCase(order.getDeliveryType())) {
				orderType = "To Go";
			} else {
				orderType = "Delivery";
			}
			tvLblEstimation = (TextView) linearLayout.findViewById(R.id.tvLblEstimation);
			if ("Y".equalsIgnoreCase(order.getEstimateOrderFlag())) {
				tvLblEstimation.setText("Estimation");
			} else {
				tvLblEstimation.setVisibility(View.GONE);
			}

			tvLblOnlineOrder = (TextView) linearLayout.findViewById(R.id.tvLblOnlineOrder);
			tvLblOnlineOrder.setTextAlignment(AppUtil.parseInt(custData.getHeaderAlignment()));
			tvLblOnlineOrder.setTextSize(AppUtil.parseFloat(custData.getHeaderFontSize()));
			tvLblOnlineOrder.setTypeface(cf, AppUtil.parseInt(custData.getHeaderFontWeight()));
			tvLblOnlineOrder.setLines(custData.getHeaderNoOfLines());
			// A non-positive object id gives the fixed online-order heading. Otherwise the heading
			// is the source label, or nothing when there is no source.
			if (order.getOrderObjId() <= 0) {
				tvLblOnlineOrder.setText("iMenu4u Online Order");
			} else {
				if (!AndroidAppUtil.isBlank(order.getOrderSource())) {
					KeyValueRefService keyValueRefService = new KeyValueRefService(context);
					String onlineOrderLbl = keyValueRefService.getOnlineOrderSourceLabel(order.getOrderSource());
					tvLblOnlineOrder.setText(onlineOrderLbl);
				} else {
					tvLblOnlineOrder.setVisibility(View.GONE);
				}
			}
			tvFacilityName = (TextView) linearLayout.findViewById(R.id.tvFacilityName);
			tvFacilityName.setTextAlignment(AppUtil.parseInt(custData.getHeaderAlignment()));
			tvFacilityName.setTextSize(AppUtil.parseFloat(custData.getHeaderFontSize()));
			tvFacilityName.setTypeface(cf, AppUtil.parseInt(custData.getHeaderFontWeight()));
			tvFacilityName.setLines(custData.getHeaderNoOfLines());
			tvFacilityName.setText(RestoAppCache.getAppConfig(context).getFacilityName());

			TextView tvTopText = (TextView) linearLayout.findViewById(R.id.tvTopText);
			tvTopText.setTextAlignment(AppUtil.parseInt(custData.getHeaderAlignment()));
			tvTopText.setTextSize(AppUtil.parseFloat(custData.getHeaderFontSize()));
			tvTopText.setTypeface(cf, AppUtil.parseInt(custData.getHeaderFontWeight()));
			String headerText = RestoAppCache.getAppConfig(context).getReceiptTopText();
			if (!AppUtil.isBlank(headerText)) {
				tvTopText.setText(headerText);
			} else {
				tvTopText.setVisibility(View.GONE);
			}

			tvOrdCreatedTime = (TextView) linearLayout.findViewById(R.id.tvOrdCreatedTime);
			tvOrdCreatedTime.setTextSize(AppUtil.parseFloat(custData.getFooterFontSize()));
			tvOrdCreatedTime.setTypeface(cf, AppUtil.parseInt(custData.getFooterFontWeight()));
			SimpleDateFormat df = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a");
			// As in the first image method, Received shows the expected delivery time.
			tvOrdCreatedTime.setText("Received : " + df.format(new Date(order.getExpDeliveryTime())));

			tvItemsOrdered = (TextView) linearLayout.findViewById(R.id.tvItemsOrdered);
			tvItemsOrdered.setTextAlignment(AppUtil.parseInt(custData.getMenuDetailsAlignment()));
			tvItemsOrdered.setTextSize(AppUtil.parseFloat(custData.getMenuDetailsFontSize()));

			tvAmount = (TextView) linearLayout.findViewById(R.id.tvAmount);
			tvAmount.setTextSize(AppUtil.parseFloat(custData.getMenuDetailsFontSize()));

			// orderType is reused as the full label. A split label, or a positive splitIndex, is
			// placed in front, giving for example B Delivery or 3 To Go.
			if (splitPrintData == null) {
				if (splitIndex > 0) {
					orderType = splitIndex + " " + orderType;
				}
			} else {
				orderType = splitPrintData.getSplitLabel() + " " + orderType;
			}

			tvOrderId = (TextView) linearLayout.findViewById(R.id.tvOrderId);
			tvOrderId.setTextAlignment(AppUtil.parseInt(custData.getCustInfoAlignment()));
			tvOrderId.setTextSize(AppUtil.parseFloat(custData.getCustInfoFontSize()));
			tvOrderId.setTypeface(cf, AppUtil.parseInt(custData.getCustInfoFontWeight()));
			tvOrderId.setLines(custData.getCustInfoNoOfLines());
			tvOrderId.setText("Order " + order.getDisplayOrderId() + " - " + orderType);

			tvCustomerName = (TextView) linearLayout.findViewById(R.id.tvCustomerName);
			tvCustomerName.setTextAlignment(AppUtil.parseInt(custData.getCustInfoAlignment()));
			tvCustomerName.setTextSize(AppUtil.parseFloat(custData.getCustInfoFontSize()));
			tvCustomerName.setTypeface(cf, AppUtil.parseInt(custData.getCustInfoFontWeight()));
			tvCustomerName.setLines(custData.getCustInfoNoOfLines());

			tvCustMobNo = (TextView) linearLayout.findViewById(R.id.tvCustMobNo);
			tvCustMobNo.setTextAlignment(AppUtil.parseInt(custData.getCustInfoAlignment()));
			tvCustMobNo.setTextSize(AppUtil.parseFloat(custData.getCustInfoFontSize()));
			tvCustMobNo.setTypeface(cf, AppUtil.parseInt(custData.getCustInfoFontWeight()));
			tvCustMobNo.setLines(custData.getCustInfoNoOfLines());

			tvTableNo = (TextView) linearLayout.findViewById(R.id.tvTableNo);
			tvTableNo.setTextAlignment(AppUtil.parseInt(custData.getCustInfoAlignment()));
			tvTableNo.setTextSize(AppUtil.parseFloat(custData.getCustInfoFontSize()));
			tvTableNo.setTypeface(cf, AppUtil.parseInt(custData.getCustInfoFontWeight()));
			tvTableNo.setLines(custData.getCustInfoNoOfLines());

			// A table found in the map is shown upper-cased and is also appended, with a newline,
			// to initCommands. A missing table hides the row.
			HashMap<Integer, String> tableNumberMap = new RestaurantTableService(context).getTableMap();
			if (tableNumberMap.get(order.getRestaurantTableId()) != null) {
				tvTableNo.setText(tableNumberMap.get(order.getRestaurantTableId()).toUpperCase());
				initCommands.append(tableNumberMap.get(order.getRestaurantTableId()).toUpperCase());
				initCommands.append(addNewLine());
			} else {
				tvTableNo.setVisibility(View.GONE);
			}

			TextView tvNoOfPeople = (TextView) linearLayout.findViewById(R.id.tvNoOfPeople);
			tvNoOfPeople.setTextAlignment(AppUtil.parseInt(custData.getCustInfoAlignment()));
			tvNoOfPeople.setTextSize(AppUtil.parseFloat(custData.getCustInfoFontSize()));
			tvNoOfPeople.setTypeface(cf, AppUtil.parseInt(custData.getCustInfoFontWeight()));
			tvNoOfPeople.setLines(custData.getCustInfoNoOfLines());
			TextView tvPricePerPerson = (TextView) linearLayout.findViewById(R.id.tvPricePerPerson);
			tvPricePerPerson.setTextAlignment(AppUtil.parseInt(custData.getCustInfoAlignment()));
			tvPricePerPerson.setTextSize(AppUtil.parseFloat(custData.getCustInfoFontSize()));
			tvPricePerPerson.setTypeface(cf, AppUtil.parseInt(custData.getCustInfoFontWeight()));
			tvPricePerPerson.setLines(custData.getCustInfoNoOfLines());
			// These rows are catering-only, and the guest-count check below can still change the
			// guest row.
			if (isBuffetCateringOrder) {
				tvNoOfPeople.setText("Number of People: " + order.getDineInNumberofGuest());
				tvPricePerPerson.setText("Price Per Person: "
						+ AppUtil.formatWithCurrency(order.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvNoOfPeople.setVisibility(View.GONE);
				tvPricePerPerson.setVisibility(View.GONE);
			}
			if (POSOrderConfigUtil.isPrintCustNameInReceipt(context, order.getDeliveryType())) {
				try {
					// Same outcomes as the first image method with the test inverted: name only,
					// phone only, neither, or both with a 10-character phone formatted for the US
					// region.
					if (AndroidAppUtil.isBlank(order.getCustomerName()) || AndroidAppUtil.isBlank(order.getPhoneNumber())) {
						if (!AndroidAppUtil.isBlank(order.getCustomerName())) {
							tvCustomerName.setText(order.getCustomerName());
							tvCustMobNo.setVisibility(View.GONE);
						} else if (!AndroidAppUtil.isBlank(order.getPhoneNumber())) {
							tvCustMobNo.setVisibility(View.VISIBLE);
							tvCustMobNo.setText("Ph:" + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US"));
						} else {
							tvCustomerName.setVisibility(View.GONE);
							tvCustMobNo.setVisibility(View.GONE);
						}
					} else {
						tvCustomerName.setText(order.getCustomerName());
						String custPhone = "Ph: " + order.getPhoneNumber();
						if (order.getPhoneNumber().length() == 10) {
							try {
								custPhone = "Ph: " + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US");
							} catch (Throwable e) {
								custPhone = "Ph: " + order.getPhoneNumber();
							}
						}
						tvCustMobNo.setText(custPhone);
					}
				} catch (Throwable e) {
					Log.e("Error File:", "" + e.getMessage());
				}
			}

			tvDelAddr = (TextView) linearLayout.findViewById(R.id.tvDelAddr);
			tvDelAddr.setTextAlignment(AppUtil.parseInt(custData.getCustInfoAlignment()));
			tvDelAddr.setTextSize(AppUtil.parseFloat(custData.getCustInfoFontSize()));
			tvDelAddr.setTypeface(cf, AppUtil.parseInt(custData.getCustInfoFontWeight()));

			// Uniform auto-sizing with default limits is turned on for the delivery address view
			// only.
			TextViewCompat.setAutoSizeTextTypeWithDefaults(tvDelAddr, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

			TextView tvDelAddrInstr = (TextView) linearLayout.findViewById(R.id.tvDelAddrInstr);
			tvDelAddrInstr.setTextAlignment(AppUtil.parseInt(custData.getCustInfoAlignment()));
			tvDelAddrInstr.setTextSize(AppUtil.parseFloat(custData.getCustInfoFontSize()));
			tvDelAddrInstr.setTypeface(cf, AppUtil.parseInt(custData.getCustInfoFontWeight()));
			tvOrdExpDelTime = (TextView) linearLayout.findViewById(R.id.tvOrdExpDelTime);
			tvOrdExpDelTime.setTextAlignment(AppUtil.parseInt(custData.getCustInfoAlignment()));
			tvOrdExpDelTime.setTextSize(AppUtil.parseFloat(custData.getCustInfoFontSize()));
			tvOrdExpDelTime.setTypeface(cf, AppUtil.parseInt(custData.getCustInfoFontWeight()));
			tvOrdExpDelTime.setLines(custData.getCustInfoNoOfLines());

			if ("H".equalsIgnoreCase(order.getDeliveryType())) {
				tvOrdExpDelTime.setText("Due at : " + DateUtil.getTimeStr(context, order.getExpDeliveryTime()));
				tvDelAddr.setText("Delivery Address: " + order.getDeliveryAddressDesc());
				String delAddrInstr = order.getDelAddressInstructions();
				if (!AndroidAppUtil.isBlank(delAddrInstr)) {
					tvDelAddrInstr.setText("Delivery Instructions: " + order.getDelAddressInstructions());
				} else {
					tvDelAddrInstr.setVisibility(View.GONE);
				}
			} else {
				tvDelAddr.setVisibility(View.GONE);
				tvDelAddrInstr.setVisibility(View.GONE);
				tvOrdExpDelTime.setVisibility(View.GONE);
			}

			// As in the first method, this can only overwrite or hide the guest row, so the row
			// shows only for catering orders with guests.
			if (order.getDineInNumberofGuest() > 0) {
				tvNoOfPeople.setText("Number of People: " + order.getDineInNumberofGuest());
			} else {
				tvNoOfPeople.setVisibility(View.GONE);
			}
			// initCommands gets two blank lines and an Items Ordered/Amount header built with
			// chars; the layout itself is not affected.
			initCommands.append(addNewLine());
			initCommands.append(addNewLine());
			initCommands.append(getLineWithStartAndEndStr("Items Ordered", "Amount", chars));
			initCommands.append(addNewLine());

			ArrayList<CategoryGroupData> listCatGroups = null;
			// Normal prints group lines by category; split prints use one unnamed group containing
			// the split's lines.
			if (splitPrintData == null) {
				OrderDetailService orderDetailService = new OrderDetailService(context);
				listCatGroups = orderDetailService.getOrderItemByCatGroups(order, false, false, true);
			} else {
				CategoryGroupData categoryGroupData = new CategoryGroupData();
				categoryGroupData.setGroupName("");
				categoryGroupData.setListOrderDetails(splitPrintData.getListOrderDetail());
				listCatGroups = new ArrayList<CategoryGroupData>();
				listCatGroups.add(categoryGroupData);
			}
			int totalGroup = listCatGroups.size();
			ArrayList<OrderDetailData> listOrderDetails = new ArrayList<OrderDetailData>();
			float menuOptionAmt = 0;
			float afterDiscountMenuPrice = 0;
			DatabaseManager dbMgr = DatabaseManager.getInstance(context);

			layoutItems = (LinearLayout) linearLayout.findViewById(R.id.layoutItems);
			tvCategoryName = (TextView) linearLayout.findViewById(R.id.tvCategoryName);
			tvCategoryName.setTextAlignment(AppUtil.parseInt(custData.getMenuDetailsAlignment()));
			tvCategoryName.setTextSize(AppUtil.parseFloat(custData.getMenuDetailsFontSize()));
			tvCategoryName.setTypeface(cf, AppUtil.parseInt(custData.getMenuDetailsFontWeight()));
			tvCategoryName.setLines(custData.getMenuDetailsNoOfLines());
			float itemSubTotal = 0;
			float giftCardSubTotal = 0;
			float gcSale_AmtPerItem = 0;
			// Walks the groups in order. The single category heading view ends up with the last
			// group's name, and a blank group name hides it for good, because nothing makes it
			// visible again.
			for (CategoryGroupData agroup : listCatGroups) {

				if (AppUtil.isNotBlank(agroup.getGroupName())) {
					tvCategoryName.setText(agroup.getGroupName());
				} else {
					tvCategoryName.setVisibility(View.GONE);
				}
				int totalSize = agroup.getListOrderDetails().size();
				for (int i = 0; i < totalSize; i++) {
					OrderDetailData orderDetailData = agroup.getListOrderDetails().get(i);

					// gcSale_AmtPerItem first holds the line amount (price times quantity, or
					// price alone on a split). It is reused below for the gift-card amount, which
					// has the same value.
					gcSale_AmtPerItem = orderDetailData.getPrice();
					if (splitPrintData == null) {
						gcSale_AmtPerItem *= orderDetailData.getMenuQuantity();
					}
					itemSubTotal += gcSale_AmtPerItem;

					String strLabelInfo = "";

					if (!AndroidAppUtil.isBlank(orderDetailData.getPriceLabel())) {
						strLabelInfo = " (" + orderDetailData.getPriceLabel() + ")";
					}

					// Options come from the local database for each line, with the same fixed
					// arguments as in the other invoice methods.
					ArrayList<OrderDetailOptionData> options = dbMgr.getWaiterOrderDetailOptionDBHandler()
							.getOrderDetailOptionList(orderDetailData.getAppOrderDetailId(), true, "N");

					// Gift-card sale lines (card number present or usage type GC) feed
					// giftCardSubTotal, which is excluded from tax unless tax on gift purchases is
					// enabled.
					if (!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo())
							|| "GC".equalsIgnoreCase(orderDetailData.getMenuUsageType())) {
						gcSale_AmtPerItem = orderDetailData.getPrice();
						if (splitPrintData == null) {
							gcSale_AmtPerItem *= orderDetailData.getMenuQuantity();
						}
						giftCardSubTotal += gcSale_AmtPerItem;
					}

					// menuOptionAmt and afterDiscountMenuPrice restart for each line, so
					// setMenuList later gets only the last line's values.
					if (options != null) {
						menuOptionAmt = 0;
						afterDiscountMenuPrice = 0;
						for (int j = 0; j < options.size(); j++) {

							OrderDetailOptionData option = options.get(j);
							// The empty then-branch keeps the option; the else skips an option
							// whose chosen value equals its non-blank default.
							if (AppUtil.isBlank(option.getDefaultValue()) || !option.getMenuOption().equals(option.getDefaultValue())) {
							} else {
								continue;
							}

							// Split prints skip every remaining option, so option prices never
							// reach the split totals.
							if (splitPrintData != null) {
								continue;
							}
							// For example, an option priced 1.5 on a line of quantity 2 adds 3 to
							// the subtotal and to menuOptionAmt, and 1.5 to
							// afterDiscountMenuPrice.
							itemSubTotal += option.getPrice() * orderDetailData.getMenuQuantity();
							menuOptionAmt += option.getPrice() * orderDetailData.getMenuQuantity();
							afterDiscountMenuPrice += option.getPrice();

							if (!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo())
									|| "GC".equalsIgnoreCase(orderDetailData.getMenuUsageType())) {
								giftCardSubTotal += option.getPrice() * orderDetailData.getMenuQuantity();
							}
						}
					} else {
						menuOptionAmt = 0;
						afterDiscountMenuPrice = 0;
					}

					listOrderDetails.add(orderDetailData);

					// The single tag view is rewritten for each line. With the setting on,
					// non-blank tags are shown and made visible again. Notes then replace the
					// tags, and a line with blank tags and no printed notes hides the view.
					TextView tvOrderTag = (TextView) linearLayout.findViewById(R.id.tvOrderTag);
					tvOrderTag.setTextAlignment(AppUtil.parseInt(custData.getMenuDetailsAlignment()));
					tvOrderTag.setTextSize(AppUtil.parseFloat(custData.getMenuDetailsFontSize()));
					tvOrderTag.setTypeface(cf, AppUtil.parseInt(custData.getMenuDetailsFontWeight()));
					tvOrderTag.setLines(custData.getMenuDetailsNoOfLines());
					if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, order.getDeliveryType())) {
						if (!AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())) {
							tvOrderTag.setText("(" + orderDetailData.getOrderTags() + ")");
							tvOrderTag.setVisibility(View.VISIBLE);
						}
					} else {
						tvOrderTag.setVisibility(View.GONE);
					}

					if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, order.getDeliveryType())
							&& !AppUtil.isBlankCheckNullStr(orderDetailData.getOrderNotes())) {
						tvOrderTag.setText("(" + orderDetailData.getOrderNotes() + ")");
					} else if (AppUtil.isBlank(orderDetailData.getOrderTags()) || "null".equals(orderDetailData.getOrderTags())) {
						tvOrderTag.setVisibility(View.GONE);
					}
				}
			}

			// Arguments are passed by position again: chars becomes menuListViewOption, the last
			// line's option total fills the font-size slot, the catering flag becomes
			// offsetForSeatMode, and the last line's per-unit option sum becomes rowSpacing.
			setMenuList(context, layoutItems, order, custData, listOrderDetails, splitPrintData, chars, menuOptionAmt, isBuffetCateringOrder, afterDiscountMenuPrice);
			ArrayList<PartialPaymentData> listPartialPayment = new PartialPaymentService(context)
					.getPartialPaymentListByAppOrderId(order.getAppOrderId(), true);
			// add partial payment if any
			TextView tvPaymentDesc = (TextView) linearLayout.findViewById(R.id.tvPaymentDesc);
			tvPaymentDesc.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvPaymentDesc.setTypeface(cf, AppUtil.parseInt(custData.getBillDetailsFontWeight()));
			String paymentDesc = "";
			// The block is shown for orders with partial payments and for online orders (object id
			// not above zero). In-store orders without partial payments hide it.
			if ((listPartialPayment != null && listPartialPayment.size() > 0) || order.getOrderObjId() <= 0) {

				if (listPartialPayment != null && listPartialPayment.size() > 0) {

					PartialPaymentService payService = new PartialPaymentService(context);
					PartialPaymentData payData;
					StringBuilder strBuff = new StringBuilder();
					float totalAmt2 = 0f;
					for (int i = 0; i < listPartialPayment.size(); i++) {

						payData = listPartialPayment.get(i);
						totalAmt2 += payData.getAmount();
						strBuff.append("By " + payService.getPaymentSettelmentTypeInString(payData.getPaymentSettlement(),
								payData.getGiftCardNo(), payData.getTag()) + "  "
								+ AppUtil.formatWithCurrency(payData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
						if (i < listPartialPayment.size() - 1) {
							strBuff.append(addNewLine());
						}
					}
					// For example, payments of 12 and 13.5 against a bill of 25.5 sum to 25.5 and
					// read PAYMENT DONE, while 20 alone reads PARTIAL PAYMENT.
					if (AndroidAppUtil.compareFloatNearBy(totalAmt2, order.getTotalBill())
							|| (totalAmt2 >= order.getTotalBill())) {
						paymentDesc = addNewLine();
						paymentDesc += "Payment Status" + addNewLine();
						paymentDesc += "PAYMENT DONE";

					} else {
						paymentDesc = addNewLine();
						paymentDesc += "Payment Status" + addNewLine();
						paymentDesc += "PARTIAL PAYMENT";

					}
					paymentDesc = paymentDesc + addNewLine() + strBuff.toString();
				} else {
					// Math.round is applied first, so any bill below 0.5 counts as fully covered
					// by gift card or credit.
					if (Math.round(order.getTotalBill()) <= 0) {
						paymentDesc = "Payment Status" + addNewLine();
						paymentDesc += "PREPAID";
						paymentDesc += addNewLine();
						paymentDesc += "Payment done using Gift Card/Credit.";
					} else if ((!AppUtil.isBlank(order.getPaymentStatus()) || !AppUtil.isBlank(order.getRefundStatus()))
							&& !"N".equals(order.getPaymentStatus()) && !"N".equals(order.getRefundStatus())
							&& !"E".equals(order.getPaymentStatus())) {

						// This prepaid test is the negation of the pending test used in the first
						// method: at least one status is present, neither status is N, and the
						// payment status is not E.
						paymentDesc = "Payment Status" + addNewLine();
						paymentDesc += "PREPAID";
						paymentDesc += addNewLine();
						paymentDesc += ("REF " + order.getPaymentTransactionNo());

						paymentDesc += addNewLine();
						String androidOrIOSPayDesc = order.getAndroidOrIosPayDesc();
						StringBuffer paymentType = new StringBuffer();
						if (!AppUtil.isBlank(androidOrIOSPayDesc)) {
							paymentType.append(androidOrIOSPayDesc);
							paymentType.append(" ");
							paymentType.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order),
									RestoAppCache.getAppConfig(context).getCurrencyType()));
						} else {
							paymentType.append(
									(!AppUtil.isBlank(order.getCardType())) ? order.getCardType().toUpperCase() : "Card");
							paymentType.append(" ");
							paymentType.append("XXXXXXXXXXXX ");
							paymentType.append(order.getCardNumber());
							paymentType.append(" ");

							paymentType.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order),
									RestoAppCache.getAppConfig(context).getCurrencyType()));
						}

						if ("D".equals(order.getRefundStatus())) {
							paymentType.append(" Refund Amount : ");
							paymentType.append((RestoAppCache.getAppConfig(context).getCurrencyType()));
							paymentType.append(" ");
							paymentType.append(AppUtil.formatNumber(order.getRefundAmt()));
						}
						paymentDesc += paymentType.toString();
						// Refund status D selects the refund comments, otherwise the payment
						// comment is used. Positive credit appends + Gift Card/Credit and its
						// amount.
						String comments = order.getCreditApplied() > 0
								? ("D".equals(order.getRefundStatus()) ? order.getRefundComments()
								: AppUtil.getStringValue(order.getPaymentComment())) + " + Gift Card/Credit "
								+ AppUtil.formatWithCurrency(order.getCreditApplied(),
								RestoAppCache.getAppConfig(context).getCurrencyType())
								: ("D".equals(order.getRefundStatus()) ? order.getRefundComments()
								: AppUtil.getStringValue(order.getPaymentComment()));
						paymentDesc += (addNewLine() + comments);
						paymentDesc += addNewLine();
					} else {

						// The pending case covers both statuses blank, a status of N, or payment
						// status E. A payment comment is added as a Card Failure line.
						paymentDesc = "Payment Status" + addNewLine();
						paymentDesc += "PAYMENT PENDING";
						paymentDesc += addNewLine();
						paymentDesc += "Please collect payment from customer at restaurant";
						if (!AppUtil.isBlank(order.getPaymentComment())) {
							paymentDesc += "\nCard Failure: " + order.getPaymentComment();
						}
					}
				}

				// Every variant ends with one newline before it is set on the view.
				paymentDesc += addNewLine();
				tvPaymentDesc.setText(paymentDesc);

			} else {
				tvPaymentDesc.setVisibility(View.GONE);
			}

			float totalBillAmt = 0f;
			// For example, a catering order with a subtotal of 40 and 8 guests at 15 gives 160;
			// other orders keep 40.
			if (isBuffetCateringOrder) {
				totalBillAmt = itemSubTotal + (order.getDineInNumberofGuest() * order.getPricePerPerson());
			} else {
				totalBillAmt = itemSubTotal;
			}

			// A split print takes the split's discounts, tip and delivery charge before tax,
			// gratuity and the rows below read them. The caller's order object keeps these values
			// afterwards.
			if (splitPrintData != null) {
				order.setDiscountAmt(splitPrintData.getDiscountAmt());
				order.setAdhocDiscount(0);
				order.setLoyaltiAmtApplied(splitPrintData.getLoyaltyPointDiscount());
				order.setTipAmount(splitPrintData.getTipAmt());
				order.setDeliveryCharges(splitPrintData.getDeliveryCharges());
			}

			// amount that taxes and gratuity are calculated on
			float taxableAmt;
			if (POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context)) {
				taxableAmt = totalBillAmt;
			} else {
				taxableAmt = totalBillAmt - giftCardSubTotal;
			}
			// For example, a total of 60 with gift sales of 10 (setting off), delivery 4, a
			// small-order fee of 2 and loyalty of 6 gives 50 + 4 + 2 - 6 = 50.
			taxableAmt = taxableAmt + order.getDeliveryCharges() + order.getUnderValueDeliveryCharge()
					- (order.getAdhocDiscount() + order.getDiscountAmt() + order.getLoyaltiAmtApplied());
			float taxAmt = taxableAmt * (RestoAppCache.getAppConfig(context).getTax() / 100);
			float cgstAmt = taxableAmt * (RestoAppCache.getAppConfig(context).getCgst() / 100);
			float sgstAmt = taxableAmt * (RestoAppCache.getAppConfig(context).getSgst() / 100);
			float serviceTaxAmt = taxableAmt * (RestoAppCache.getAppConfig(context).getServiceTax() / 100);
			OrderService orderService = new OrderService(context);
			// applyGratuity receives the order after the split overrides, together with the
			// taxable amount.
			float gratuity = orderService.applyGratuity(order, taxableAmt);
			order.setTotalAmount(totalBillAmt);
			order.setTaxAmount(taxAmt);
			order.setCgstAmount(cgstAmt);
			order.setSgstAmount(sgstAmt);
			order.setServiceTaxAmount(serviceTaxAmt);
			order.setGratuityAmt(gratuity);
			// The database update is skipped for split prints, but the order object is still
			// changed.
			if (splitPrintData == null) {
				dbMgr.getOrderDBHandler().updateOrderAmount(order.getAppOrderId(), totalBillAmt, taxAmt, cgstAmt, sgstAmt,
						serviceTaxAmt, gratuity);
			}

			TextView tvLblFoodTotal = (TextView) linearLayout.findViewById(R.id.tvLblFoodTotal);
			tvLblFoodTotal.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblFoodTotal.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblFoodTotal.setTypeface(cf, Typeface.NORMAL);
			tvLblFoodTotal.setLines(custData.getBillDetailsNoOfLines());
			tvLblFoodTotal.setText("Food Total");
			TextView tvFoodTotal = (TextView) linearLayout.findViewById(R.id.tvFoodTotal);
			tvFoodTotal.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvFoodTotal.setTypeface(cf, Typeface.NORMAL);
			tvFoodTotal.setLines(custData.getBillDetailsNoOfLines());
			tvFoodTotal.setText(AppUtil.formatWithCurrency(order.getTotalAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));

			TextView tvLblDelFee = (TextView) linearLayout.findViewById(R.id.tvLblDelFee);
			tvLblDelFee.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblDelFee.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblDelFee.setTypeface(cf, Typeface.NORMAL);
			tvLblDelFee.setLines(custData.getBillDetailsNoOfLines());
			TextView tvDelFee = (TextView) linearLayout.findViewById(R.id.tvDelFee);
			tvDelFee.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvDelFee.setTypeface(cf, Typeface.NORMAL);
			tvDelFee.setLines(custData.getBillDetailsNoOfLines());
			TextView tvLblSmallOrderFee = (TextView) linearLayout.findViewById(R.id.tvLblSmallOrderFee);
			tvLblSmallOrderFee.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblSmallOrderFee.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblSmallOrderFee.setTypeface(cf, Typeface.NORMAL);
			tvLblSmallOrderFee.setLines(custData.getBillDetailsNoOfLines());

			TextView tvSmallOrderFee = (TextView) linearLayout.findViewById(R.id.tvSmallOrderFee);
			tvSmallOrderFee.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvSmallOrderFee.setTypeface(cf, Typeface.NORMAL);
			tvSmallOrderFee.setLines(custData.getBillDetailsNoOfLines());

			// Delivery fees show only for H orders when OrderUtil.showDeliveryFees allows them. A
			// zero delivery charge shows FREE DELIVERY, and a zero small-order fee hides its row.
			if ("H".equalsIgnoreCase(order.getDeliveryType())
					&& OrderUtil.showDeliveryFees(context, order)) {
				if (order.getDeliveryCharges() > 0) {
					tvLblDelFee.setText("Delivery Fee");
					tvDelFee.setText(AppUtil.formatWithCurrency(order.getDeliveryCharges(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				} else {
					tvLblDelFee.setText(getLine("FREE DELIVERY", "", "", chars, false));
					tvDelFee.setVisibility(View.GONE);
				}

				if (order.getUnderValueDeliveryCharge() > 0) {
					tvLblSmallOrderFee.setText("Small Order Fee");
					tvSmallOrderFee.setText(AppUtil.formatWithCurrency(order.getUnderValueDeliveryCharge(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				} else {
					tvLblSmallOrderFee.setVisibility(View.GONE);
					tvSmallOrderFee.setVisibility(View.GONE);

				}
			} else {
				tvLblDelFee.setVisibility(View.GONE);
				tvDelFee.setVisibility(View.GONE);
				tvLblSmallOrderFee.setVisibility(View.GONE);
				tvSmallOrderFee.setVisibility(View.GONE);
			}

			TextView tvLblDiscount = (TextView) linearLayout.findViewById(R.id.tvLblDiscount);
			tvLblDiscount.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblDiscount.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblDiscount.setTypeface(cf, Typeface.NORMAL);
			tvLblDiscount.setLines(custData.getBillDetailsNoOfLines());
			TextView tvDiscount = (TextView) linearLayout.findViewById(R.id.tvDiscount);
			tvDiscount.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvDiscount.setTypeface(cf, Typeface.NORMAL);
			tvDiscount.setLines(custData.getBillDetailsNoOfLines());
			if (order.getDiscountAmt() > 0 && OrderUtil.showDiscount(context, order)) {
				tvLblDiscount.setText("Discount");
				tvDiscount.setText("-" + AppUtil.formatWithCurrency(order.getDiscountAmt(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblDiscount.setVisibility(View.GONE);
				tvDiscount.setVisibility(View.GONE);
			}

			TextView tvLblLPDiscount = (TextView) linearLayout.findViewById(R.id.tvLblLPDiscount);
			tvLblLPDiscount.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblLPDiscount.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblLPDiscount.setTypeface(cf, Typeface.NORMAL);
			tvLblLPDiscount.setLines(custData.getBillDetailsNoOfLines());
			tvLPDiscount = (TextView) linearLayout.findViewById(R.id.tvLPDiscount);
			tvLPDiscount.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLPDiscount.setTypeface(cf, Typeface.NORMAL);
			tvLPDiscount.setLines(custData.getBillDetailsNoOfLines());
			if (order.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(context, order)) {
				tvLblLPDiscount.setText("LoyaltyPoints Discount");
				tvLPDiscount.setText(
						"-" + AppUtil.formatWithCurrency(order.getLoyaltiAmtApplied(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblLPDiscount.setVisibility(View.GONE);
				tvLPDiscount.setVisibility(View.GONE);
			}

			TextView tvLblSpeDiscount = (TextView) linearLayout.findViewById(R.id.tvLblSpeDiscount);
			tvLblSpeDiscount.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblSpeDiscount.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblSpeDiscount.setTypeface(cf, Typeface.NORMAL);
			tvLblSpeDiscount.setLines(custData.getBillDetailsNoOfLines());
			TextView tvSpeDiscount = (TextView) linearLayout.findViewById(R.id.tvSpeDiscount);
			tvSpeDiscount.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvSpeDiscount.setTypeface(cf, Typeface.NORMAL);
			tvSpeDiscount.setLines(custData.getBillDetailsNoOfLines());
			// This row is always hidden on split prints because the special discount was zeroed
			// above.
			if (order.getAdhocDiscount() > 0 && OrderUtil.showDiscount(context, order)) {
				tvLblSpeDiscount.setText("Special Discount");
				tvSpeDiscount.setText("-" + AppUtil.formatWithCurrency(order.getAdhocDiscount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblSpeDiscount.setVisibility(View.GONE);
				tvSpeDiscount.setVisibility(View.GONE);
			}

			TextView tvLblTax = (TextView) linearLayout.findViewById(R.id.tvLblTax);
			tvLblTax.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblTax.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblTax.setTypeface(cf, Typeface.NORMAL);
			tvLblTax.setLines(custData.getBillDetailsNoOfLines());
			TextView tvTax = (TextView) linearLayout.findViewById(R.id.tvTax);
			tvTax.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvTax.setTypeface(cf, Typeface.NORMAL);
			tvTax.setLines(custData.getBillDetailsNoOfLines());
			// Tax rows follow the configured rate being above zero, as in the first method.
			if (RestoAppCache.getAppConfig(context).getTax() > 0) {
				tvLblTax.setText("Tax(" + RestoAppCache.getAppConfig(context).getTax() + "%)");
				tvTax.setText(AppUtil.formatWithCurrency(order.getTaxAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblTax.setVisibility(View.GONE);
				tvTax.setVisibility(View.GONE);
			}

			TextView tvLblGratuity = (TextView) linearLayout.findViewById(R.id.tvLblGratuity);
			tvLblGratuity.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblGratuity.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblGratuity.setTypeface(cf, Typeface.NORMAL);
			tvLblGratuity.setLines(custData.getBillDetailsNoOfLines());
			TextView tvGratuity = (TextView) linearLayout.findViewById(R.id.tvGratuity);
			tvGratuity.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvGratuity.setTypeface(cf, Typeface.NORMAL);
			tvGratuity.setLines(custData.getBillDetailsNoOfLines());
			if (order.getGratuityAmt() > 0) {
				tvLblGratuity.setText("Gratuity");
				tvGratuity.setText(AppUtil.formatWithCurrency(order.getGratuityAmt(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblGratuity.setVisibility(View.GONE);
				tvGratuity.setVisibility(View.GONE);
			}

			TextView tvLblCGST = (TextView) linearLayout.findViewById(R.id.tvLblCGST);
			tvLblCGST.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblCGST.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblCGST.setTypeface(cf, Typeface.NORMAL);
			tvLblCGST.setLines(custData.getBillDetailsNoOfLines());
			TextView tvCGST = (TextView) linearLayout.findViewById(R.id.tvCGST);
			tvCGST.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvCGST.setTypeface(cf, Typeface.NORMAL);
			tvCGST.setLines(custData.getBillDetailsNoOfLines());
			if (RestoAppCache.getAppConfig(context).getCgst() > 0) {
				tvLblCGST.setText("CGST(" + RestoAppCache.getAppConfig(context).getCgst() + "%)");
				tvCGST.setText(AppUtil.formatWithCurrency(order.getCgstAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblCGST.setVisibility(View.GONE);
				tvCGST.setVisibility(View.GONE);
			}

			TextView tvLblSGST = (TextView) linearLayout.findViewById(R.id.tvLblSGST);
			tvLblSGST.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblSGST.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblSGST.setTypeface(cf, Typeface.NORMAL);
			tvLblSGST.setLines(custData.getBillDetailsNoOfLines());

			TextView tvSGST = (TextView) linearLayout.findViewById(R.id.tvSGST);
			tvSGST.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvSGST.setTypeface(cf, Typeface.NORMAL);
			tvSGST.setLines(custData.getBillDetailsNoOfLines());
			if (RestoAppCache.getAppConfig(context).getSgst() > 0) {
				tvLblSGST.setText("SGST(" + RestoAppCache.getAppConfig(context).getSgst() + "%)");
				tvSGST.setText(AppUtil.formatWithCurrency(order.getSgstAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblSGST.setVisibility(View.GONE);
				tvSGST.setVisibility(View.GONE);
			}

			TextView tvLblServiceTax = (TextView) linearLayout.findViewById(R.id.tvLblServiceTax);
			tvLblServiceTax.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblServiceTax.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblServiceTax.setTypeface(cf, Typeface.NORMAL);
			tvLblServiceTax.setLines(custData.getBillDetailsNoOfLines());
			TextView tvServiceTax = (TextView) linearLayout.findViewById(R.id.tvServiceTax);
			tvServiceTax.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvServiceTax.setTypeface(cf, Typeface.NORMAL);
			tvServiceTax.setLines(custData.getBillDetailsNoOfLines());
			if (RestoAppCache.getAppConfig(context).getServiceTax() > 0) {
				tvLblServiceTax.setText("Service Tax(" + RestoAppCache.getAppConfig(context).getServiceTax() + "%)");
				tvServiceTax.setText(
						AppUtil.formatWithCurrency(order.getServiceTaxAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblServiceTax.setVisibility(View.GONE);
				tvServiceTax.setVisibility(View.GONE);
			}

			// The custom tip label is used only in the notification app, for online orders, and
			// when the configured label is not blank.
			String tipLabel = (AndroidAppUtil.isNotificationApp() && order.getOrderObjId() <= 0
					&& !AppUtil.isBlank(RestoAppCache.getAppConfig(context).getTipLabelName()))
					? RestoAppCache.getAppConfig(context).getTipLabelName() : "Tip";
			TextView tvLblTip = (TextView) linearLayout.findViewById(R.id.tvLblTip);
			tvLblTip.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblTip.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblTip.setTypeface(cf, Typeface.NORMAL);
			tvLblTip.setLines(custData.getBillDetailsNoOfLines());
			tvTip = (TextView) linearLayout.findViewById(R.id.tvTip);
			tvTip.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvTip.setTypeface(cf, Typeface.NORMAL);
			tvTip.setLines(custData.getBillDetailsNoOfLines());
			if (order.getTipAmount() > 0 && OrderUtil.showTip(context, order)) {
				tvLblTip.setText(tipLabel);
				String tipAmountStr = "";
				if (order.getTipAmount() > 0) {

					tipAmountStr = (AppUtil.formatWithCurrency(order.getTipAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				}
				tvTip.setText(tipAmountStr);
			} else {
				tvLblTip.setVisibility(View.GONE);
				tvTip.setVisibility(View.GONE);
			}

			TextView tvLblServiceFee = (TextView) linearLayout.findViewById(R.id.tvLblServiceFee);
			tvLblServiceFee.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblServiceFee.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblServiceFee.setTypeface(cf, Typeface.NORMAL);
			tvLblServiceFee.setLines(custData.getBillDetailsNoOfLines());
			TextView tvServiceFee = (TextView) linearLayout.findViewById(R.id.tvServiceFee);
			tvServiceFee.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvServiceFee.setTypeface(cf, Typeface.NORMAL);
			tvServiceFee.setLines(custData.getBillDetailsNoOfLines());
			if (order.getCustServiceCharge() > 0 && OrderUtil.showCustomerServiceCharge(context, order)) {
				tvLblServiceFee.setText("Service Fee");
				tvServiceFee.setText(
						(AppUtil.formatWithCurrency(order.getCustServiceCharge(), RestoAppCache.getAppConfig(context).getCurrencyType())));
			} else {
				tvLblServiceFee.setVisibility(View.GONE);
				tvServiceFee.setVisibility(View.GONE);
			}

			TextView tvLblGiftCardUsed = (TextView) linearLayout.findViewById(R.id.tvLblGiftCardUsed);
			tvLblGiftCardUsed.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblGiftCardUsed.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblGiftCardUsed.setTypeface(cf, Typeface.NORMAL);
			tvLblGiftCardUsed.setLines(custData.getBillDetailsNoOfLines());
			tvGiftCardUsed = (TextView) linearLayout.findViewById(R.id.tvGiftCardUsed);
			tvGiftCardUsed.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvGiftCardUsed.setTypeface(cf, Typeface.NORMAL);
			tvGiftCardUsed.setLines(custData.getBillDetailsNoOfLines());
			if (order.getCreditApplied() > 0) {
				tvLblGiftCardUsed.setText("Gift Card/Credit Used");
				tvGiftCardUsed
						.setText("-" + AppUtil.formatWithCurrency(order.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblGiftCardUsed.setVisibility(View.GONE);
				tvGiftCardUsed.setVisibility(View.GONE);
			}

			TextView tvLblConvFee = (TextView) linearLayout.findViewById(R.id.tvLblConvFee);
			tvLblConvFee.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblConvFee.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblConvFee.setTypeface(cf, Typeface.NORMAL);
			tvLblConvFee.setLines(custData.getBillDetailsNoOfLines());
			TextView tvConvFee = (TextView) linearLayout.findViewById(R.id.tvConvFee);
			tvConvFee.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvConvFee.setTypeface(cf, Typeface.NORMAL);
			tvConvFee.setLines(custData.getBillDetailsNoOfLines());
			if (order.getCardConvCharges() > 0) {
				tvLblConvFee.setText("Convenience Fee(Non Refundable)");
				tvConvFee.setText(
						AppUtil.formatWithCurrency(order.getCardConvCharges(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblConvFee.setVisibility(View.GONE);
				tvConvFee.setVisibility(View.GONE);
			}

			TextView tvLblTotal = (TextView) linearLayout.findViewById(R.id.tvLblTotal);
			tvLblTotal.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblTotal.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblTotal.setTypeface(cf, AppUtil.parseInt(custData.getBillDetailsFontWeight()));
			tvLblTotal.setLines(custData.getBillDetailsNoOfLines());
			tvLblTotal.setText("Total");
			TextView tvTotal = (TextView) linearLayout.findViewById(R.id.tvTotal);
			tvTotal.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvTotal.setTypeface(cf, AppUtil.parseInt(custData.getBillDetailsFontWeight()));
			tvTotal.setLines(custData.getBillDetailsNoOfLines());
			// Normal prints show the recomputed net total; split prints show the split's total.
			tvTotal.setText(AppUtil.formatWithCurrency(
					splitPrintData == null ? OrderUtil.getNetTotalBillRecalculated(context, order) : splitPrintData.getTotalBillAmt(),
					RestoAppCache.getAppConfig(context).getCurrencyType()));
			TextView tvSplitBill = (TextView) linearLayout.findViewById(R.id.tvSplitBill);
			tvSplitBill.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvSplitBill.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvSplitBill.setTypeface(cf, AppUtil.parseInt(custData.getBillDetailsFontWeight()));
			tvSplitBill.setLines(custData.getBillDetailsNoOfLines());
			// The split line needs splitIndex above zero and a non-zero totalAmt; the dollar sign
			// in the label is literal.
			if (splitIndex > 0 && totalAmt != 0) {
				tvSplitBill.setText(getLine("Split " + splitIndex + " of " + totalSplitCount + " Total ($"
								+ AppUtil.formatNumber(order.getTotalBill()) + "/" + totalSplitCount +")",
						AppUtil.formatNumber(totalAmt),
						RestoAppCache.getAppConfig(context).getCurrencyType(), chars, false));
			} else {
				tvSplitBill.setVisibility(View.GONE);
			}
			TextView tvTotalSplit = (TextView) linearLayout.findViewById(R.id.tvTotalSplit);
			tvTotalSplit.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvTotalSplit.setTypeface(cf, AppUtil.parseInt(custData.getBillDetailsFontWeight()));
			TextView tvLblTotalSplit = (TextView) linearLayout.findViewById(R.id.tvLblTotalSplit);
			tvLblTotalSplit.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblTotalSplit.setTypeface(cf, AppUtil.parseInt(custData.getBillDetailsFontWeight()));
			TextView tvTotalTip = (TextView) linearLayout.findViewById(R.id.tvTotalTip);
			tvTotalTip.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvTotalTip.setTypeface(cf, AppUtil.parseInt(custData.getBillDetailsFontWeight()));
			TextView tvLblTotalTip = (TextView) linearLayout.findViewById(R.id.tvLblTotalTip);
			tvLblTotalTip.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblTotalTip.setTypeface(cf, AppUtil.parseInt(custData.getBillDetailsFontWeight()));
			// Handwritten Tip and Total lines appear when no tip is recorded and the setting is
			// on; with a split, the label reads Total (Split n of m).
			if (order.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(context, order.getDeliveryType())) {
				tvLblTotalTip.setText(tipLabel);
				tvTotalTip.setText(addLine(tipLabel, chars));
				String totalText = totalSplitCount > 0 && splitIndex > 0
						? "Total (Split " + splitIndex + " of " + totalSplitCount + ")" : "Total";
				tvLblTotalSplit.setText(totalText);
				tvTotalSplit.setText(addLine(totalText, chars));
			} else {
				tvTotalSplit.setVisibility(View.GONE);
				tvLblTotalSplit.setVisibility(View.GONE);
				tvTotalTip.setVisibility(View.GONE);
				tvLblTotalTip.setVisibility(View.GONE);
			}
			TextView tvBottomText = (TextView) linearLayout.findViewById(R.id.tvBottomText);
			tvBottomText.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvBottomText.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvBottomText.setTypeface(cf, AppUtil.parseInt(custData.getBillDetailsFontWeight()));
			tvBottomText.setLines(custData.getBillDetailsNoOfLines());
			String bottomText = RestoAppCache.getAppConfig(context).getReceiptBottomText();
			if (!AppUtil.isBlank(bottomText)) {
				tvBottomText.setText(bottomText + addNewLine(1));
			} else {
				tvBottomText.setVisibility(View.GONE);
			}
			TextView tvMerchantCopy = (TextView) linearLayout.findViewById(R.id.tvMerchantCopy);
			if (isMerchantCopy) {
				tvMerchantCopy.setText("*** Merchant Copy ***" + addNewLine(1));
			} else {
				tvMerchantCopy.setVisibility(View.GONE);
			}
			// fileName selects the command set in print; names that match no case use the ESC
			// image path.
			printReceiptImage(linearLayout, context, rtprinter, fileName, imgWidth);
		}

	}

    /**
     * Renders a kitchen ticket bitmap from the kitchen_receipt layout and the style JSON, then
     * prints it through printReceiptImage with paperType as the command-set name. Headings cover
     * future or scheduled status, the online or source label, reprint, order type, customer, order
     * or table id, phone, restaurant name and guests. Prepare-by and pickup times appear only for
     * online and T orders. KitchenMenuListAdapter draws the items, and an empty item list ends the
     * method before anything prints. sb is only logged, never written.
     */
    public static void createReceipt_Kitchen_Image(RTPrinter rtPrinter, Context context, OrderData orderData,
                                                   String paperType,
                                                   ArrayList<OrderDetailData> orderDetailDataList,
                                                   int noOfRows, int largeFontForMenu, int printerOption,
                                                   boolean isLogoIncluded, boolean isStoreDetailsIncluded, int paperSize,
                                                   PrinterData printerData, StringBuilder sb,boolean isKitchenPrint, String customerReceiptData) {
        CustomerReceiptData customerReceiptObj = null;
        // Writes the shared static isBuffetCateringOrder, which the guest row below reads.
        isBuffetCateringOrder = "Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag()) ;
        Gson gson = new Gson();

        if(!AppUtil.isBlank(customerReceiptData)) {
            customerReceiptObj = gson.fromJson(customerReceiptData,CustomerReceiptData.class);
        }

        if(customerReceiptObj != null) {

            // Exactly 2 picks the 2-inch width; any other paperSize picks the 3-inch one.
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
            tvLblFutureOrder.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getHeaderAlignment()));
            tvLblFutureOrder.setTextSize(AppUtil.parseFloat(customerReceiptObj.getHeaderFontSize()));
            tvLblFutureOrder.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getHeaderFontWeight()));
            tvLblFutureOrder.setLines(customerReceiptObj.getHeaderNoOfLines());


            // An expected delivery time later than the DateUtil threshold for this delivery type
            // gets the future-order label. Any other time, including one equal to the threshold,
            // gets the scheduled label, so the heading always shows one of the two.
            long currTimeUpcomingTimeDiffMin = DateUtil.getCurrentUpcomingExpDelTime(context, orderData.getDeliveryType());
            if(orderData.getExpDeliveryTime() > currTimeUpcomingTimeDiffMin)
                tvLblFutureOrder.setText(AndroidAppUtil.getString(context, R.string.printLblFutureOrder));
            else
                tvLblFutureOrder.setText(AndroidAppUtil.getString(context, R.string.printLblScheduled));

            // A non-positive object id makes the fixed online heading visible. Otherwise, a source
            // that is not blank per isBlankCheckNullStr shows its label. Both views otherwise keep
            // their layout state.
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

                // Only the first line's kitchen print status is checked; if that line was already
                // printed (Y), the whole ticket is labelled REPRINT.
                TextView tvLblReprint = (TextView)rootParent.findViewById(R.id.tvLblReprint);
                tvLblReprint.setVisibility(View.VISIBLE);

                tvLblReprint.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getCustInfoAlignment()));
                tvLblReprint.setTextSize(AppUtil.parseFloat(customerReceiptObj.getCustInfoFontSize()));
                tvLblReprint.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getCustInfoFontWeight()));
                tvLblReprint.setLines(customerReceiptObj.getCustInfoNoOfLines());
                tvLblReprint.setText("REPRINT");
            }

            String deliveryType = "";
            // For a D order the label is To Go when isKitchenPrint is true and Dine In otherwise.
            // T gives To Go, and every other type gives Delivery.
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
            // deliveryType always ends up non-blank, so this row is always shown.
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
                // With the setting on, the name is printed upper-cased; AppUtil.getStringValue
                // supplies the text when the name is absent.
                TextView tvCustName = (TextView) rootParent.findViewById(R.id.tvCustName);
                tvCustName.setVisibility(View.VISIBLE);

                tvCustName.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getCustInfoAlignment()));
                tvCustName.setTextSize(AppUtil.parseFloat(customerReceiptObj.getCustInfoFontSize()));
                tvCustName.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getCustInfoFontWeight()));
                tvCustName.setLines(customerReceiptObj.getCustInfoNoOfLines());

                tvCustName.setText(AppUtil.getStringValue(orderData.getCustomerName()).toUpperCase());
            }

            //----Print order id
            TextView tvLblOrderId = (TextView)rootParent.findViewById(R.id.tvLblOrderId);

            tvLblOrderId.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getCustInfoAlignment()));
            tvLblOrderId.setTextSize(AppUtil.parseFloat(customerReceiptObj.getCustInfoFontSize()));
            tvLblOrderId.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getCustInfoFontWeight()));
            tvLblOrderId.setLines(customerReceiptObj.getCustInfoNoOfLines());

            // Dine-in orders with a known table print table name - display id, for example T5 -
            // 1042; all other cases print Order 1042.
            if("D".equalsIgnoreCase(orderData.getDeliveryType())) {
                RestaurantTableService restaurantTableService = new RestaurantTableService(context);
                HashMap<Integer, String> tableNoMap = restaurantTableService.getTableMap();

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

            // The phone row is shown whenever a phone exists, formatted for the US region,
            // regardless of the customer-name setting.
            if(!AndroidAppUtil.isBlank(orderData.getPhoneNumber())){
                tvCustMobNo.setVisibility(View.VISIBLE);

                tvCustMobNo.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getCustInfoAlignment()));
                tvCustMobNo.setTextSize(AppUtil.parseFloat(customerReceiptObj.getCustInfoFontSize()));
                tvCustMobNo.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getCustInfoFontWeight()));
                tvCustMobNo.setLines(customerReceiptObj.getCustInfoNoOfLines());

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
                // Guest count shows for catering orders even when it is zero, unlike the invoice
                // layouts.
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

                // This block is reached for online orders and for T orders; in-store orders of
                // other types skip it. The line reads Prepare by followed by the expected time in
                // MM/dd/yyyy hh:mm a.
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

                // For H orders with a positive configured delivery time, the pickup time is the
                // expected time minus that many minutes; for example, an expected 07:45 PM with 30
                // minutes gives 07:15 PM.
                if("H".equalsIgnoreCase(orderData.getDeliveryType()) && RestoAppCache.getAppConfig(context).getDeliveryTimeInMin() > 0){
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
                // Address and instructions print only for location-based home delivery (Y). They
                // use the menu-details font size but customer-info alignment and weight.
                TextView tvDelAddr = (TextView)rootParent.findViewById(R.id.tvDelAddr);
                tvDelAddr.setVisibility(View.VISIBLE);

                tvDelAddr.setTextAlignment(AppUtil.parseInt(customerReceiptObj.getCustInfoAlignment()));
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
            // The empty state is recorded before the list is built, because an empty list must
            // stop the method before printing.
            if(orderDetailDataList.size() == 0) {
                isNoMenuItem = true;
            }
            //-----Menu Details
            //----Add menu list
            LinearLayout layoutItems = (LinearLayout)rootParent.findViewById(R.id.layoutItems);

            //----Collect order items for the kitchen menu list
            ArrayList<OrderDetailData> filteredOrderDetailsList = new ArrayList<OrderDetailData>();
            String giftCardItem = "";
            // Every line is copied into the filtered list unchanged, so the adapter gets all
            // lines, gift-card sales included.
            for(OrderDetailData  orderDetails :orderDetailDataList) {
                filteredOrderDetailsList.add(orderDetails);

                if(AppUtil.isBlankCheckNullStr(orderDetails.getGiftCardNo())) {
                    giftCardItem = AndroidAppUtil.isBlank(giftCardItem) ? orderDetails.getItemName4Print() : (giftCardItem+"\n"+orderDetails.getItemName4Print());
                }
            }

            // Adds one adapter view per line to layoutItems. This runs even for an empty list,
            // which adds nothing.
            setKitchenRecMenuList(context, layoutItems, orderData, customerReceiptObj,
                    filteredOrderDetailsList, printerOption);

            // An empty list returns here: no received time is set, nothing is printed, and the
            // final log is skipped.
            if(isNoMenuItem){
                return;
            }

            //----Set order received date
            TextView tvOrdCreatedTime = (TextView)rootParent.findViewById(R.id.tvOrdCreatedTime);
            tvOrdCreatedTime.setTextSize(AppUtil.parseFloat(customerReceiptObj.getFooterFontSize()));
            tvOrdCreatedTime.setTypeface(tf,AppUtil.parseInt(customerReceiptObj.getFooterFontWeight()));

            // The footer Received time also shows the expected delivery time.
            tvOrdCreatedTime.setText("Received : "+DateUtil.getSimpleDateFormat(context,"MM/dd/yyyy hh:mm a").format(new Date(orderData.getExpDeliveryTime())));

            printReceiptImage(rootParent, context, rtPrinter, paperType, imgWidth);
        }
        // sb is only read here; nothing in this method appends to it.
        Log.e("Receipt",sb.toString());
    }

    /**
     * Draws a filled receipt layout into a bitmap and hands it to print. The layout is measured at
     * exactly 3 inches wide with unbounded height, laid out, and drawn into an ARGB_8888 bitmap of
     * that size. AndroidAppUtil.storeImage stores the bitmap as receipt.jpg, and it is decoded
     * back from the returned path. imgWidth is not the bitmap size: it is passed on as the
     * sender's width, which each sender multiplies by 8 for the SDK limit. All of this runs on the
     * calling thread.
     */
    public static void printReceiptImage(LinearLayout rootParent, Context context, RTPrinter rtPrinter, String paperType, int imgWidth){
        //Convert custom layout to bitmap image and print it
        int pxPrintImgWidth = imgWidth;
        // The width is exactly 3 inches in pixels from the display metrics, for example 960 px at
        // 320 xdpi. The height is UNSPECIFIED, so the layout grows to fit all its rows.
        rootParent.measure(View.MeasureSpec.makeMeasureSpec(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, 3.0f, context.getResources().getDisplayMetrics()),
                View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int imgWidthLayoutStr = rootParent.getMeasuredWidth();
        int imgHeightLayoutStr = rootParent.getMeasuredHeight();
        // The measured sizes are reused directly as measure specs. Values this small carry mode
        // bits of zero, which means UNSPECIFIED with that size as the hint.
        rootParent.measure(imgWidthLayoutStr, imgHeightLayoutStr);

        //Create a bitmap with the width and height determined above
        Bitmap bitmap = Bitmap.createBitmap(imgWidthLayoutStr, imgHeightLayoutStr, Bitmap.Config.ARGB_8888);
        //Create a canvas backed by the bitmap
        Canvas canvas = new Canvas(bitmap);
        // layout assigns a position to every child before draw paints them into the bitmap's
        // canvas.
        rootParent.layout(0, 0, imgWidthLayoutStr, imgHeightLayoutStr);
        rootParent.draw(canvas);

        //Store the image and read it back as a Bitmap
        Bitmap bmpRecImg = BitmapFactory.decodeFile(AndroidAppUtil.storeImage(context,bitmap,"receipt.jpg"));

        // BitmapFactory.decodeFile returns null when the stored file cannot be decoded, and that
        // null is passed on to the sender. print declares SdkException and it is caught here,
        // although the senders shown catch their own SDK errors.
        try {
            print(context, rtPrinter, bmpRecImg, paperType, pxPrintImgWidth);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }


    /**
     * Routes a bitmap to a sender by command-set name. ECS goes to the ESC image sender on this
     * thread, and TSC, CPCL, PIN and ZPL go to their threaded senders. Any other name also goes to
     * ESC. The match is case-sensitive, and a null name throws NullPointerException from the
     * String switch.
     */
    private static void print(Context context, RTPrinter rtPrinter, Bitmap mBitmap, String paperType, int pxPrintImgWidth) throws SdkException {

        switch (paperType) {
            // The case label is spelled ECS, so a name of ESC reaches the same sender through
            // default.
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

        // Adds one RecMenuListAdapter view per detail line, calling getView directly without a
        // recycled view; a null container adds nothing.
        if(layoutItems != null){
            // The adapter receives all arguments unchanged and in this order. Callers in this file
            // put other kinds of values in these slots, such as a character count in
            // menuListViewOption.
            RecMenuListAdapter  recMenuListAdapter = new RecMenuListAdapter(context, orderData, customerReceiptObj,
                    orderDetailDataList, orderSplitPrintData, menuListViewOption, menuDetailsFontSize, offsetForSeatMode,rowSpacing);
            for (int i = 0; i < orderDetailDataList.size(); i++) {
                layoutItems.addView(recMenuListAdapter.getView(i, null,
                        layoutItems));
            }
        }
    }

    public static void setKitchenRecMenuList(Context context, LinearLayout layoutItems,
                                   OrderData orderData, CustomerReceiptData customerReceiptObj,
                                   ArrayList<OrderDetailData> orderDetailDataList,
                                   int menuListViewOption){

        // Same pattern with KitchenMenuListAdapter, which takes no split data and no size or
        // spacing arguments.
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
     * Copies a view that already has a size into a new ARGB_8888 bitmap, painting its background,
     * or white if it has none, before the view itself. The view must already be laid out, because
     * Bitmap.createBitmap throws for a zero width or height.
     */
    private static Bitmap getBitmapFromView(View view){
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        }   else{
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Prints a test invoice as ESC text, using a dummy order and dummy lines from TestPrinterUtil.
     * It follows the section order of createTextReceipt_Invoice but computes simpler totals. Each
     * printed line is mirrored into builder, which is logged at the end. minLines adds blank lines
     * at the top and bottom, printAsSingleReceipt adds the merchant marker, and the split
     * arguments change labels and totals as in the real receipts.
     */
    public static void createTestReceipt_Invoice(Context context, RTPrinter rtPrinter, int printerFontSize, int paperWidthChars, int fontSize, boolean escEnabled,
			int letterSpacing, boolean printAsSingleReceipt, int splitNo,
			float splitAmount, int splitCount, OrderSplitPrintData splitData, StringBuilder builder, int minLines) 
			throws UnsupportedEncodingException {
		
		// All order data comes from TestPrinterUtil, so nothing here depends on a stored order;
		// RestoAppCache still supplies names, texts and rates.
		OrderData orderObj = TestPrinterUtil.populateDummyOrderObj(context);
		
		Cmd escCmd = new EscFactory().create();
    	escCmd.append(escCmd.getHeaderCmd());//初始化
		escCmd.setChartsetName("UTF-8");//default name is “UTF-8”

		// printerFontSize sets the double flags that the heading settings built next will store.
		setRTFontSize(printerFontSize);
		//--Top : Online Order
		TextSetting boldCentreTextSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		// boldCentreTextSetting above uses alignment 0 with bold off. minLines above zero prints
		// that many blank lines before the first heading.
		if( minLines > 0 ) {
			escCmd.append(escCmd.getTextCmd(boldCentreTextSetting, addNewLine(minLines), "UTF-8"));
			builder.append(addNewLine(minLines));
		}
		// The dummy order decides whether the online heading prints. The command and builder get
		// the same text.
		if(orderObj.getOrderObjId() <= 0) { 
			escCmd.append(escCmd.getTextCmd(boldCentreTextSetting, getLineWithStartAndEndSpaces("iMenu4u Online Order", paperWidthChars) + addNewLine(), "UTF-8"));
    		builder.append(getLineWithStartAndEndSpaces("iMenu4u Online Order", paperWidthChars));
    		builder.append(addNewLine(2));
		}
    	
    	//--Store Name
    	escCmd.append(escCmd.getTextCmd(boldCentreTextSetting, getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), paperWidthChars) + addNewLine(), "UTF-8"));
    	builder.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), paperWidthChars));
		builder.append(addNewLine(2));
    	
		//--Top Text
    	TextSetting boldCentreTextSetting2 = setTextSetting(1, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
    	// boldCentreTextSetting2 uses alignment 1, which the image sender's comment marks as
    	// centre. The top text prints only when one is configured.
    	String topTextStr = RestoAppCache.getAppConfig(context).getReceiptTopText();
    	if(!AppUtil.isBlank(topTextStr)) {
    		escCmd.append(escCmd.getTextCmd(boldCentreTextSetting2, topTextStr + addNewLine(), "UTF-8"));
    		builder.append(topTextStr);
    		builder.append(addNewLine(2));
    	}
		
    	// TextSetting stores the double flags when it is built, so this setting keeps the
    	// printerFontSize size. The later setRTFontSize(fontSize) call does not reach it, so the
    	// order and table lines also print at this size.
    	TextSetting normalLeftTextSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		Date date = new Date();
		//--Date and Time
		String printedDate = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy").format(date);
    	// The date uses MM/dd/yyyy and the time uses DateUtil's time formatter, both taken from
    	// the current moment rather than from the order.
    	String printedTime = DateUtil.getTimeFormatter(context).format(date);
    	escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, getLineWithStartAndEndStr(printedDate, printedTime, paperWidthChars) + addNewLine(), "UTF-8"));
    	escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, addDashSepearator(paperWidthChars) + addNewLine(), "UTF-8"));
    	builder.append(getLineWithStartAndEndStr(printedDate, printedTime, paperWidthChars));
    	builder.append(addNewLine());
    	builder.append(addDashSepearator(paperWidthChars));
		builder.append(addNewLine());

    	//--Order Num and Delivery Type
    	String deliveryTypeTitle;
    	
    	if("D".equalsIgnoreCase(orderObj.getDeliveryType())) {
    		deliveryTypeTitle = "Dine In";
    	} else if("T".equalsIgnoreCase(orderObj.getDeliveryType())) {
    		deliveryTypeTitle = "To Go";
    	} else {
    		deliveryTypeTitle = "Delivery";
    	}
    	
    	// Split data wins over splitNo. For example, split label A gives A Dine In; without split
    	// data, splitNo 2 gives 2 Dine In.
    	if(splitData != null) {
    		deliveryTypeTitle = splitData.getSplitLabel() + " " + deliveryTypeTitle;
    	} else if (splitNo > 0) {
    		deliveryTypeTitle = splitNo + " " + deliveryTypeTitle;
    	}
		// This call changes only the static flags. No TextSetting is built from them before
		// setRTFontSize(printerFontSize) below, so the order and table lines keep the earlier
		// size.
		setRTFontSize(fontSize);    	
    	escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, ("Order " + orderObj.getDisplayOrderId() + " - " + deliveryTypeTitle) + addNewLine(), "UTF-8"));
    	builder.append("Order " + orderObj.getDisplayOrderId() + " - " + deliveryTypeTitle);
		builder.append(addNewLine());
		
		
		//--Table
		HashMap<Integer, String> tableMap = new RestaurantTableService(context).getTableMap();
		// The table name is upper-cased for both the command and the log text.
		if(tableMap.get(orderObj.getRestaurantTableId()) != null ) {
			String tableName = tableMap.get(orderObj.getRestaurantTableId()).toUpperCase();
	    	escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, tableName + addNewLine(), "UTF-8"));
	    	builder.append(tableMap.get(orderObj.getRestaurantTableId()).toUpperCase());
			builder.append(addNewLine());
		}
		
		setRTFontSize(printerFontSize);
		//--Customer details
		
		boolean printCustNameInReceipt = POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderObj.getDeliveryType());
		// Customer name and phone print only when the setting allows. When both are present, the
		// name prints and then the phone, with a 10-character phone formatted for the US region.
		// Any throwable is swallowed, leaving whatever lines were already appended.
		if(printCustNameInReceipt) {
			try {
				if(!AndroidAppUtil.isBlank(orderObj.getCustomerName()) && !AndroidAppUtil.isBlank(orderObj.getPhoneNumber())) {
					escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, orderObj.getCustomerName() + addNewLine(), "UTF-8"));
					builder.append(orderObj.getCustomerName());
					builder.append(addNewLine());
					
					String formattedNumber = "Ph:" + orderObj.getPhoneNumber(); 
					if(orderObj.getPhoneNumber().length() == 10) {
						try {
							formattedNumber = "Ph:" + PhoneNumberUtils.formatNumber(orderObj.getPhoneNumber(), "US");
						} catch (Throwable t) {
							formattedNumber = "Ph:" + orderObj.getPhoneNumber();
						}
					}
					escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, formattedNumber + addNewLine(), "UTF-8"));
					builder.append(formattedNumber);
					builder.append(addNewLine());
				} else if(!AndroidAppUtil.isBlank(orderObj.getCustomerName())) {
					escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, orderObj.getCustomerName() + addNewLine(), "UTF-8"));
					builder.append(orderObj.getCustomerName());
					builder.append(addNewLine());
				} else if(!AndroidAppUtil.isBlank(orderObj.getPhoneNumber())) {
					escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, "Ph:" + orderObj.getPhoneNumber() + addNewLine(), "UTF-8"));
					builder.append("Ph:" + orderObj.getPhoneNumber());
					builder.append(addNewLine());
				}
			} catch (Throwable t) {
				//Consume Exception
			}
		}
		
		//--Delivery Address
		if("H".equalsIgnoreCase(orderObj.getDeliveryType())) {
			// The delivery address, and optional instructions, print only for delivery type H.
			String address = getLine("Delivery Address: " + orderObj.getDeliveryAddressDesc() , "", "", paperWidthChars, false);
			escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, address + addNewLine(), "UTF-8"));
			builder.append(address);
			
			//Instruction
			if(!AndroidAppUtil.isBlank(orderObj.getDelAddressInstructions())) {
				String instruction = getLine("Delivery Instructions: " + orderObj.getDelAddressInstructions() , "", "", paperWidthChars, false);
				escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, instruction + addNewLine(), "UTF-8"));
				builder.append(addNewLine());
				builder.append(instruction);
			}
			builder.append(addNewLine());
		}
		
		//--Number Of People
		if(orderObj.getDineInNumberofGuest() > 0) {
			// The guest line prints whenever the dummy order has more than zero guests.
			String numOfPeople = getLine("Number of People: " + orderObj.getDineInNumberofGuest() , "", "", paperWidthChars, false);
			escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, numOfPeople + addNewLine(), "UTF-8"));
			builder.append(addNewLine());
			builder.append(numOfPeople);
			builder.append(addNewLine());
		}
		
    	//--Items Ordered
    	escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, getLineWithStartAndEndStr("Items Ordered", "Amount", paperWidthChars) + addNewLine(), "UTF-8"));
    	builder.append(addNewLine());
		builder.append(getLineWithStartAndEndStr("Items Ordered", "Amount", paperWidthChars));
		builder.append(addNewLine());

		//--OrdDetails
		ArrayList<OrderDetailData> orderDetailObjList = TestPrinterUtil.populateDummyOrdDetailList();
		orderDetailObjList.size();
		
		float amountTotal = 0;
		float giftCardsTotal = 0;
		// amountTotal and giftCardsTotal accumulate as in the real invoices: price times quantity
		// unless split, plus non-default options only when not split.
		for ( int i=0; i < orderDetailObjList.size(); i++ ) {
			OrderDetailData orderDetail = orderDetailObjList.get(i);
			float totalAmt = orderDetail.getPrice(); //Use price!! not totalAmt..
			if(splitData == null) {
				totalAmt = totalAmt*orderDetail.getMenuQuantity();
			}
			
			amountTotal += totalAmt;
			
			// The label is built first and cleared when blank, so a blank or null label prints
			// nothing.
			String priceLabel = " (" + orderDetail.getPriceLabel()+ ")";
			
			if(AndroidAppUtil.isBlank(orderDetail.getPriceLabel())) {
				priceLabel = "";
			}
			
			// The same dummy option list is fetched for each line, so every test item shows the
			// same modifiers.
			ArrayList<OrderDetailOptionData> orderDetailOptionDataList = TestPrinterUtil.populateDummyMenuOptionList();
			
			if(!AppUtil.isBlankCheckNullStr(orderDetail.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetail.getMenuUsageType())) {
				totalAmt = orderDetail.getPrice(); //Use price!! not totalAmt..
				if(splitData == null) {
					totalAmt = totalAmt*orderDetail.getMenuQuantity();
				}
				
				giftCardsTotal += totalAmt;
			}
			
			
			// modifTotalAmt is per line and is added to that line's printed price.
			float modifTotalAmt = 0.0f;
			
			if(orderDetailOptionDataList != null ) {
				for(int j=0; j < orderDetailOptionDataList.size(); j++) {
					OrderDetailOptionData orderDetailOptionData = orderDetailOptionDataList.get(j);
					if(AppUtil.isBlank(orderDetailOptionData.getDefaultValue()) || !orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue())) {
						if(splitData == null) {
							amountTotal += (orderDetailOptionData.getPrice()*orderDetail.getMenuQuantity());
							modifTotalAmt += (orderDetailOptionData.getPrice()*orderDetail.getMenuQuantity());	
							
							if(!AppUtil.isBlankCheckNullStr(orderDetail.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetail.getMenuUsageType())) {
								giftCardsTotal += (orderDetailOptionData.getPrice()*orderDetail.getMenuQuantity());	
							}
						}
						
					}
				}
			}
			
			//Menu
			String menuName = "Special Menu";
			String menuLine;
			// SPECIAL lines print as Special Menu - <name> with quantity times price, or the price
			// alone on a split; options are not added to their printed price.
			if("SPECIAL".equals(orderDetail.getOrderDetailType())) {
				menuName += " - " + orderDetail.getItemName4Print();
				float specialOrdAmt = (splitData == null) ? (orderDetail.getMenuQuantity()*orderDetail.getPrice()) : orderDetail.getPrice();
				menuLine = getMenuLine(context, (int) orderDetail.getMenuQuantity(), menuName, String.valueOf(AppUtil.formatNumber(specialOrdAmt)), paperWidthChars, orderDetail.getOdSplitCount());
				
				escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, menuLine + addNewLine(), "UTF-8"));
				builder.append(menuLine);
				builder.append(addNewLine());
				
			} else {
				menuName = orderDetail.getItemName4Print();
				// Other lines print option money plus quantity times price. For example, quantity
				// 2 at 4.5 with option money of 1 prints 10. A split prints the price alone, and a
				// non-blank price label follows on an indented line.
				float totalMenuPrice = modifTotalAmt + (orderDetail.getMenuQuantity()*orderDetail.getPrice());
				float menuPrice = (splitData == null) ? totalMenuPrice : orderDetail.getPrice();
				menuLine = getMenuLine(context, (int) orderDetail.getMenuQuantity(), menuName, String.valueOf(AppUtil.formatNumber(menuPrice)), paperWidthChars, orderDetail.getOdSplitCount());
				
				escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, menuLine + addNewLine(), "UTF-8"));
				builder.append(menuLine);
				builder.append(addNewLine());
				
				if(!AndroidAppUtil.isBlank(priceLabel)) {
					escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, "    " + priceLabel + addNewLine(), "UTF-8"));
					builder.append("    " + priceLabel);
					builder.append(addNewLine());
				}
			}
			
			// Tags need the notes/tags setting on and a non-blank value other than the text null;
			// getLine's last argument marks the line as bracketed.
			if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderObj.getDeliveryType()) && !AppUtil.isBlank(orderDetail.getOrderTags()) && !"null".equals(orderDetail.getOrderTags())) {
				boolean insideBrackets = true;
				String orderTags = getLine("(" + orderDetail.getOrderTags() + ")" , "", "", paperWidthChars, insideBrackets);
				escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, orderTags + addNewLine(), "UTF-8"));
				builder.append(orderTags);
				builder.append(addNewLine());
			}
			
			// Modifier prices are printed only when the print is not a split.
			boolean printModifPrice = (splitData == null) ? true : false;
			
			//Options
			if(orderDetailOptionDataList!=null && POSOrderConfigUtil.isShowModifOptionAndPrice(context, orderObj.getDeliveryType())) {
				
				boolean printQuestWithModif = isPrintOptQuestionInCustReceipt(orderObj.getDeliveryType(), context);
				
				int prevQuestionId = 0;
				for(int j=0; j < orderDetailOptionDataList.size(); j++) {
					OrderDetailOptionData optionObj = orderDetailOptionDataList.get(j);
					if(AppUtil.isBlank(optionObj.getDefaultValue()) || !optionObj.getMenuOption().equals(optionObj.getDefaultValue())) {
						String question = "";
						if(printQuestWithModif) {
							question = AliaseUtil.getKitchenReceiptAlias(context, optionObj.getOptionDesc());
							question = question.equalsIgnoreCase("blank") ? "" : question + "-";
						} else {
							question = "-";
						}
						
						String modifName = AliaseUtil.getKitchenReceiptAlias(context, optionObj.getMenuOption());
						modifName = modifName.equalsIgnoreCase("blank") ? "" : modifName;
						
						// The question prefix is used only when the option id differs from the
						// previous option's id; for example, three options with ids 7, 7 and 9 get
						// the prefix on the first and third and a bare dash on the second.
						// prevQuestionId starts at 0 for each line, so an id of 0 never gets the
						// prefix. With questions off, the prefix is itself a dash.
						modifName = (prevQuestionId != optionObj.getMenuOptionId()) ? question + modifName : "-" + modifName;
						
						prevQuestionId = optionObj.getMenuOptionId();
						// On split prints the option object's price is set to 0, which changes the
						// dummy option objects themselves.
						if(!printModifPrice) {
							optionObj.setPrice(0);
						}
						
						String modifLine;
						// A priced option shows quantity times option price in brackets after the
						// currency; for example, quantity 2 at 0.75 shows the currency followed by
						// 1.5 as formatted by AppUtil.
						if(optionObj.getPrice() > 0) {
							modifLine = getMenuLine(context, 0, modifName + "(" + RestoAppCache.getAppConfig(context).getCurrencyType() + (AppUtil.formatNumber(orderDetail.getMenuQuantity()*optionObj.getPrice()) + ")"), "", paperWidthChars, 0);
							escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, modifLine, "UTF-8"));
							builder.append(modifLine);
							builder.append(addNewLine());
						} else {
							modifLine = getMenuLine(context, 0, modifName, "", paperWidthChars, 0);
							escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, modifLine, "UTF-8"));
							builder.append(modifLine);
							builder.append(addNewLine());
						}
						
						// The option text is sent without a newline, so this separate command ends
						// the line; builder already got its newline above.
						escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, addNewLine(), "UTF-8"));
					}
				}
			}
			
		}
		
		//--Payment Status
		if(orderObj.getOrderObjId() <= 0) {
			// The boxed payment section is used only for online dummy orders. The box is assembled
			// in boxStr and sent as one text command at the end.
			StringBuilder boxStr = new StringBuilder();
			boxStr.append(addDashSepearator4Box(paperWidthChars));
			boxStr.append(addNewLineInBox(paperWidthChars));
			builder.append(addDashSepearator4Box(paperWidthChars));
			builder.append(addNewLineInBox(paperWidthChars));
			
			// Uses the same headline rules as the real receipts, without partial payments: a bill
			// that rounds to zero or less is prepaid by gift card or credit.
			if(Math.round(orderObj.getTotalBill()) <= 0) {
				boxStr.append(getLine4PaymentBox("Payment Status", paperWidthChars));
				boxStr.append(addNewLineInBox(paperWidthChars));
				boxStr.append(getLine4PaymentBox("PREPAID", paperWidthChars));
				boxStr.append(addNewLineInBox(paperWidthChars));
				boxStr.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", paperWidthChars));
				
				builder.append(getLine4PaymentBox("Payment Status", paperWidthChars));
				builder.append(addNewLineInBox(paperWidthChars));
				builder.append(getLine4PaymentBox("PREPAID", paperWidthChars));
				builder.append(addNewLineInBox(paperWidthChars));
				builder.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", paperWidthChars));
			} else if((!AppUtil.isBlank(orderObj.getPaymentStatus()) || !AppUtil.isBlank(orderObj.getRefundStatus())) && 
					(!"N".equals(orderObj.getPaymentStatus()) && !"N".equals(orderObj.getRefundStatus()) && !"E".equals(orderObj.getPaymentStatus()))) {
				//Paid payment details are displayed in printer.
				boxStr.append(getLine4PaymentBox("Payment Status", paperWidthChars));
				boxStr.append(addNewLineInBox(paperWidthChars));
				boxStr.append(getLine4PaymentBox("PREPAID", paperWidthChars));			
				boxStr.append(addNewLineInBox(paperWidthChars));
	            boxStr.append(getLine4PaymentBox("REF " + orderObj.getPaymentTransactionNo(), paperWidthChars));
	            boxStr.append(addNewLineInBox(paperWidthChars));
	            
	            builder.append(getLine4PaymentBox("Payment Status", paperWidthChars));
				builder.append(addNewLineInBox(paperWidthChars));
				builder.append(getLine4PaymentBox("PREPAID", paperWidthChars));			
				builder.append(addNewLineInBox(paperWidthChars));
	            builder.append(getLine4PaymentBox("REF " + orderObj.getPaymentTransactionNo(), paperWidthChars));
	            builder.append(addNewLineInBox(paperWidthChars));
	            
				// Prints wallet text or masked card text followed by the bill total. The test uses
				// getTotalBill, not the recalculated net total.
				String wallet = orderObj.getAndroidOrIosPayDesc();
				
				StringBuffer paymentDetails = new StringBuffer(); 
				if(!AppUtil.isBlank(wallet)) {
					paymentDetails.append(wallet);
					paymentDetails.append(" ");
					paymentDetails.append(AppUtil.formatWithCurrency( orderObj.getTotalBill(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				} else {
					paymentDetails.append(!AppUtil.isBlank(orderObj.getCardType()) ? orderObj.getCardType().toUpperCase() : "Card");
					paymentDetails.append(" ");
		            paymentDetails.append("XXXXXXXXXXXX ");
		            paymentDetails.append(orderObj.getCardNumber());
		            paymentDetails.append(" ");
		            paymentDetails.append(AppUtil.formatWithCurrency( orderObj.getTotalBill(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				}
	            
	            // A refund status of D adds the refund amount after a bar separator.
	            if(orderObj.getRefundStatus().equals("D")) {
	            	paymentDetails.append(" | Refund Amount : ");
	            	paymentDetails.append(RestoAppCache.getAppConfig(context).getCurrencyType());
	            	paymentDetails.append(" ");
	            	paymentDetails.append(AppUtil.formatNumber(orderObj.getRefundAmt()));
	            }
	            boxStr.append(getLine4PaymentBox(paymentDetails.toString(), paperWidthChars));
	            boxStr.append(addNewLineInBox(paperWidthChars));
	            
	            builder.append(getLine4PaymentBox(paymentDetails.toString(), paperWidthChars));
	            builder.append(addNewLineInBox(paperWidthChars));
	            
	            String paymentComment;
	            if(orderObj.getRefundStatus().equals("D")) {
	            	paymentComment = orderObj.getRefundComments();
	            } else {
		            paymentComment = orderObj.getPaymentComment();
	            }
	            
	            // Positive credit appends + Gift Card/Credit and its amount to the comment.
	            if(orderObj.getCreditApplied() > 0) {
	            	paymentComment += " + Gift Card/Credit " + AppUtil.formatWithCurrency( orderObj.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType());
	            }
	            
	            boxStr.append(getLine4PaymentBox(paymentComment, paperWidthChars));
	            boxStr.append(addNewLineInBox(paperWidthChars));
	            
	            builder.append(getLine4PaymentBox(paymentComment, paperWidthChars));
	            builder.append(addNewLineInBox(paperWidthChars));
	            
			} else {
				// Prints the pending text, with a Card Failure line when there is a payment
				// comment.
				boxStr.append(getLine4PaymentBox("Payment Status", paperWidthChars));
				boxStr.append(addNewLineInBox(paperWidthChars));
				boxStr.append(getLine4PaymentBox("PAYMENT PENDING", paperWidthChars));
				boxStr.append(addNewLineInBox(paperWidthChars));
				String txt = "Please collect payment from customer at restaurant";
				txt += (AppUtil.isBlank(orderObj.getPaymentComment())) ? "" : "\nCard Failure: " + orderObj.getPaymentComment();
				boxStr.append(getLine4PaymentBox(txt, paperWidthChars));
				
				builder.append(getLine4PaymentBox("Payment Status", paperWidthChars));
				builder.append(addNewLineInBox(paperWidthChars));
				builder.append(getLine4PaymentBox("PAYMENT PENDING", paperWidthChars));
				builder.append(addNewLineInBox(paperWidthChars));
				txt = "Please collect payment from customer at restaurant";
				txt += (AppUtil.isBlank(orderObj.getPaymentComment())) ? "" : "\nCard Failure: " + orderObj.getPaymentComment();
				builder.append(getLine4PaymentBox(txt, paperWidthChars));
			}
			
            // The box closes with an inner blank line, a plain newline and the bottom separator,
            // then goes to the printer in one command.
            boxStr.append(addNewLineInBox(paperWidthChars));
            boxStr.append(addNewLine());
            boxStr.append(addDashSepearator4Box(paperWidthChars));
            escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, boxStr.toString() + addNewLine(), "UTF-8"));
            
            builder.append(addNewLineInBox(paperWidthChars));
    		builder.append(addNewLine());
    		builder.append(addDashSepearator4Box(paperWidthChars));
		}
	    
		
		
	    // The test's taxable amount covers only the items, minus gift-card sales unless tax on
	    // gift purchases is enabled. Unlike the real invoices, it adds no delivery or small-order
	    // charge and subtracts no discount. The split amounts are copied onto the order only after
	    // the tax rows.
	    float taxableAmt = 0.0f;
		
		if(POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context)) {
			taxableAmt = amountTotal;
		} else {
			taxableAmt = amountTotal - giftCardsTotal;
		}
    
        float taxAmt = (RestoAppCache.getAppConfig(context).getTax()/100) * taxableAmt;
        float cgstAmt = (RestoAppCache.getAppConfig(context).getCgst()/100) * taxableAmt;
        float sgstAmt = (RestoAppCache.getAppConfig(context).getSgst()/100) * taxableAmt;
        float serviceTaxAmt = (RestoAppCache.getAppConfig(context).getServiceTax()/100) * taxableAmt;
        
        OrderService orderService = new OrderService(context);
        
        // Gratuity uses the same taxable amount through OrderService.
        float gratuityApplied = orderService.applyGratuity(orderObj, taxableAmt);
        
        float totalBillAmt = amountTotal;
        
		// The results are written only to the dummy order, not to the database.
		orderObj.setTotalAmount(totalBillAmt);
		orderObj.setTaxAmount(taxAmt);
		orderObj.setCgstAmount(cgstAmt);
		orderObj.setSgstAmount(sgstAmt);
		orderObj.setServiceTaxAmount(serviceTaxAmt);
		orderObj.setGratuityAmt(gratuityApplied);
        
        
        //--AMOUNT DETAILS
        String amountSubTitle = "Subtotal";
        // This receipt labels the item total Subtotal, where the real text invoice says Food
        // Total.
        String line = getLine(amountSubTitle, AppUtil.formatNumber(orderObj.getTotalAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
        builder.append(addNewLine(1));
    	builder.append(line);
		builder.append(addNewLine());
		
		if(RestoAppCache.getAppConfig(context).getTax() > 0) {
			String amountTaxTitle = "Tax(" + RestoAppCache.getAppConfig(context).getTax() + "%)";
	        line = getLine(amountTaxTitle, AppUtil.formatNumber(orderObj.getTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
			builder.append(addNewLine());
		}
		
		if(orderObj.getGratuityAmt() > 0) {
			String amountGratuityTitle = "Gratuity";
	        line = getLine(amountGratuityTitle, AppUtil.formatNumber(orderObj.getGratuityAmt()), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
			builder.append(addNewLine());
		}
		
		if(RestoAppCache.getAppConfig(context).getCgst() > 0) {
			String amountCgstTitle = "CGST(" + RestoAppCache.getAppConfig(context).getCgst() + "%)";
	        line = getLine(amountCgstTitle, AppUtil.formatNumber(orderObj.getCgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
			builder.append(addNewLine());
		}
		
		if(RestoAppCache.getAppConfig(context).getSgst() > 0) {
			String amountSgstTitle = "SGST(" + RestoAppCache.getAppConfig(context).getSgst() + "%)";
	        line = getLine(amountSgstTitle, AppUtil.formatNumber(orderObj.getSgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
			builder.append(addNewLine());
		}

		if(RestoAppCache.getAppConfig(context).getServiceTax() > 0) {
			String amountServiceTaxTitle = "Service Tax(" + RestoAppCache.getAppConfig(context).getServiceTax() + "%)";
	        line = getLine(amountServiceTaxTitle, AppUtil.formatNumber(orderObj.getServiceTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));	
	        builder.append(line);
			builder.append(addNewLine());
		}

		// Split values replace the discounts, tip and delivery charge here. The tax and gratuity
		// rows have already been added by this point, so these values affect only the rows below.
		if(splitData != null) {
			orderObj.setDiscountAmt(splitData.getDiscountAmt());
			orderObj.setAdhocDiscount(0.0f);
			orderObj.setLoyaltiAmtApplied(splitData.getLoyaltyPointDiscount());
			orderObj.setTipAmount(splitData.getTipAmt());
			orderObj.setDeliveryCharges(splitData.getDeliveryCharges());
		}

		//Tip Amount
		if(orderObj.getTipAmount() > 0) {
			// The test receipt has no showTip check here; any positive tip prints.
			String tipLine = getLine("Tip", orderObj.getTipAmount() > 0 ? AppUtil.formatNumber(orderObj.getTipAmount()) : "", RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, tipLine + addNewLine(), "UTF-8"));
	        builder.append(tipLine);
			builder.append(addNewLine());
		}
		
		//--Delivery Charges
		if("H".equalsIgnoreCase(orderObj.getDeliveryType())) {
			// For H orders, a positive delivery charge prints its amount; otherwise the line reads
			// FREE DELIVERY.
			if(orderObj.getDeliveryCharges() > 0) {
				String delChargeTitle = "Delivery Charges";
		        line = getLine(delChargeTitle, AppUtil.formatNumber(orderObj.getDeliveryCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
		        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
		        builder.append(line);
				builder.append(addNewLine());
			} else {
				line = getLine("FREE DELIVERY", "", "", paperWidthChars, false);
		        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
		        builder.append(line);
				builder.append(addNewLine());
			}
		}
		
		//--Discount
		if(orderObj.getDiscountAmt() > 0) {
			// Discount, loyalty, special discount and credit rows print as negative amounts
			// whenever positive, without the OrderUtil show checks.
			String discName = "Discount";
			line = getLine(discName, AppUtil.formatNumber(orderObj.getDiscountAmt()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
			builder.append(addNewLine());
		}
		
		if(orderObj.getLoyaltiAmtApplied() > 0) {
			String lpDiscName = "LoyaltyPoints Discount";
			line = getLine(lpDiscName, AppUtil.formatNumber(orderObj.getLoyaltiAmtApplied()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
			builder.append(addNewLine());
		}
		
		if(orderObj.getAdhocDiscount() > 0) {
			String spDiscName = "Special Discount";
			line = getLine(spDiscName, AppUtil.formatNumber(orderObj.getAdhocDiscount()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
			builder.append(addNewLine());
		}
		
		if(orderObj.getCreditApplied() > 0) {
			String creditName = "Gift Card/Credit Used";
			line = getLine(creditName, AppUtil.formatNumber(orderObj.getCreditApplied()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
			builder.append(addNewLine());
		}
		
		//--Card Conv Charge
		if(orderObj.getCardConvCharges() > 0) {
			String convFeeName = "Convenience Fee(Non Refundable)";
	        line = getLine(convFeeName, AppUtil.formatNumber(orderObj.getCardConvCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
			builder.append(addNewLine());
		}
		
		//--Total
		String totalStr = "Total";
		// The total is the order's stored total bill, or the split's total on a split print; it is
		// not recomputed from the rows above.
		line = getLine(totalStr, AppUtil.formatNumber((splitData==null) ? orderObj.getTotalBill() : splitData.getTotalBillAmt()), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
        builder.append(line);
        builder.append(addNewLine());
        
        // The split line prints when splitNo is above zero and splitAmount is non-zero, using the
        // same label format as the real receipts.
        if( splitNo > 0 && splitAmount != 0) {
			String totalSplitStr = "Split " + splitNo + " of " + splitCount + " Total ($" + AppUtil.formatNumber(orderObj.getTotalBill()) + "/" + splitCount + ")";
			line = getLine(totalSplitStr, AppUtil.formatNumber(splitAmount), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
	        builder.append(addNewLine());
		}
		
        // Blank Tip and Total lines for handwriting print when no tip is recorded and the setting
        // is on.
        if(orderObj.getTipAmount() ==0 && POSOrderConfigUtil.isPrintTipInReceipt(context, orderObj.getDeliveryType())) {
			escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, addLineSepearator("Tip", paperWidthChars) + addNewLine(), "UTF-8"));
			String totalTitle = "Total";
			if(splitNo > 0 && splitCount > 0) {
				totalTitle = "Total (Split " + splitNo + " of " + splitCount + ")";
			}
			escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, addLineSepearator(totalTitle, paperWidthChars) + addNewLine(), "UTF-8"));
			
			builder.append(addNewLine());
    		builder.append(addNewLine());
			builder.append(addLineSepearator("Tip", paperWidthChars));
    		builder.append(addNewLine());
    		builder.append(addNewLine());
			builder.append(addLineSepearator("Total", paperWidthChars));
    		builder.append(addNewLine());
	    }
		
		builder.append(addNewLine(2));
        // The bottom text uses alignment 1 and the current double flags, which printerFontSize set
        // last.
        TextSetting boldCentreTextSetting3 = setTextSetting(1, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
        String bottomTextStr = RestoAppCache.getAppConfig(context).getReceiptBottomText();
    	if(!AppUtil.isBlank(bottomTextStr)) {
    		escCmd.append(escCmd.getTextCmd(boldCentreTextSetting3, bottomTextStr + addNewLine(), "UTF-8"));
    		builder.append(addNewLine(1));
    		builder.append(bottomTextStr);
    		builder.append(addNewLine(1));
    	}
    	
		//--Merchant Label
    	TextSetting normalLeftTextSetting2 = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
        // printAsSingleReceipt adds the merchant-copy marker.
        if(printAsSingleReceipt) {
    		escCmd.append(escCmd.getTextCmd(normalLeftTextSetting2, "*** Merchant Copy ***"+ addNewLine(), "UTF-8"));
            builder.append("\n\n*** Merchant Copy ***");
    	}
    	// One extra blank line always follows, then minLines more if set, before escPrint adds its
    	// own feeds and the cut.
    	escCmd.append(escCmd.getTextCmd(normalLeftTextSetting2, addNewLine(1), "UTF-8"));
        
        if( minLines > 0 ) {
        	escCmd.append(escCmd.getTextCmd(normalLeftTextSetting2, addNewLine(minLines), "UTF-8"));
			builder.append(addNewLine(minLines));
		}
    	
    	// escPrint sends the whole command. A null printer sends nothing, but the log still runs.
    	escPrint(rtPrinter, escCmd);
		Log.e("Receipt", builder.toString());	
	}

	/**
	 * Prints a customer invoice as ESC text: headings, date line, order and table, customer and
	 * delivery details, and the items with options, tags, notes and per-item discounts. After that
	 * come a boxed payment status, the amount rows and the totals, and the method ends through
	 * escPrint. Every line is also appended to sbReceipt, which is logged when
	 * AndroidAppUtil.isDebug reports true. Totals are recomputed from the lines as in the image
	 * invoices and stored on the order, and in the database for non-split prints. fontSize sets
	 * most text, fontSize2 the order and table lines, and feedLines adds blank lines at both ends.
	 */
	public static void createTextReceipt_Invoice(Context context, RTPrinter rtPrinter, OrderData order, String printerName, int fontSize, int charPerLine, int fontSize2, boolean isEstimation, int copyCount, boolean isMerchantCopy, int splitNumber, float splitTotal, int splitCount, OrderSplitPrintData orderSplitPrintData, StringBuilder sbReceipt, int feedLines) throws UnsupportedEncodingException {

		// Writes the shared static catering flag, which is read further down.
		isBuffetCateringOrder = "Y".equalsIgnoreCase(order.getCateringBuffetOrderFlag());

		Cmd cmd = new EscFactory().create();
		cmd.append(cmd.getHeaderCmd());
		cmd.setChartsetName("UTF-8");

		setRTFontSize(fontSize);

		// feedLines above zero prints that many blank lines first; the same count is repeated at
		// the end.
		if(feedLines > 0) {
			TextSetting textSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
			String addline = addNewLine(feedLines);
			cmd.append(cmd.getTextCmd(textSetting, addline, "UTF-8"));
			sbReceipt.append(addNewLine(feedLines));
		}

		//.....Order type label.....
		String orderType = "Delivery";
		// Only D and T are matched; every other type stays Delivery.
		if("D".equalsIgnoreCase(order.getDeliveryType())){
			orderType ="Dine In";
		}else if("T".equalsIgnoreCase(order.getDeliveryType())){
			orderType ="To Go";
		}
		// The order type line is bold with alignment 1 at a fixed normal size, ignoring the font
		// flags. The log copy is padded with getLineWithStartAndEndSpaces, while the printed copy
		// relies on the alignment setting.
		TextSetting textSetting = setTextSetting(1, SettingEnum.Enable, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, ESCFontTypeEnum.FONT_A_12x24);
		String textToPrint = orderType + addNewLine();
		cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

		sbReceipt.append(getLineWithStartAndEndSpaces(orderType, charPerLine));
		sbReceipt.append(addNewLine(2));

		// The estimation banner prints only when the estimate flag is Y, using the same bold
		// setting.
		if("Y".equalsIgnoreCase(order.getEstimateOrderFlag())) {
			textToPrint = getLineWithStartAndEndSpaces("Estimation", charPerLine) + addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));
			sbReceipt.append(getLineWithStartAndEndSpaces("Estimation", charPerLine));
			sbReceipt.append(addNewLine(2));
		}

		// Online orders (object id not above zero) get a fixed online heading.
		if(order.getOrderObjId() <= 0){
			textToPrint = getLineWithStartAndEndSpaces("Tablefare Online Order", charPerLine) + addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(getLineWithStartAndEndSpaces("Tablefare Online Order",  charPerLine));
			sbReceipt.append(addNewLine(2));
		}

		// The facility name prints in bold FONT_D_8x16 with the double flags set by fontSize.
		textSetting = setTextSetting(1, SettingEnum.Enable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_D_8x16);
		textToPrint = getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), charPerLine) + addNewLine();
		cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

		sbReceipt.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), charPerLine));
		sbReceipt.append(addNewLine(2));

		String receiptTopText = RestoAppCache.getAppConfig(context).getReceiptTopText();
		if(AppUtil.isBlank(receiptTopText) == false){
			textSetting = setTextSetting(1, SettingEnum.Enable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
			textToPrint = receiptTopText + addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(receiptTopText);
			sbReceipt.append(addNewLine(2));
		}

		// The date and time line uses the current moment, not an order timestamp.
		Date orderPlacedTime = new Date();

		String date = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy").format(orderPlacedTime);
		String time = DateUtil.getSimpleDateFormat(context, "hh:mm a").format(orderPlacedTime);
		textSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		textToPrint = getLineWithStartAndEndStr(date, time, charPerLine) + addNewLine();
		cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));
		textToPrint = addDashSepearator(charPerLine) + addNewLine();
		cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

		sbReceipt.append(getLineWithStartAndEndStr(date, time, charPerLine));
		sbReceipt.append(addNewLine());
		sbReceipt.append(addDashSepearator(charPerLine));
		sbReceipt.append(addNewLine());

		// The split label or split number goes in front of the order type, for example A Dine In
		// or 2 Dine In.
		if(orderSplitPrintData != null){
			orderType = orderSplitPrintData.getSplitLabel() + " " + orderType;
		}else if(splitNumber > 0){
			orderType = splitNumber + " " + orderType;
		}

		// fontSize2 applies to the order line and the table line, because the setting below is
		// built right after this call.
		setRTFontSize(fontSize2);
		textSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		textToPrint = "Order " + order.getDisplayOrderId() + " - " + orderType + addNewLine();
		cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

		sbReceipt.append("Order " + order.getDisplayOrderId() + " - " + orderType );
		sbReceipt.append(addNewLine());

		RestaurantTableService restaurantTableService = new RestaurantTableService(context);
		HashMap<Integer, String> tableMap = restaurantTableService.getTableMap();
		// Prints the upper-cased table name when the table id is in the map.
		if(tableMap.get(order.getRestaurantTableId()) != null){
			textToPrint = tableMap.get(order.getRestaurantTableId()).toUpperCase() + addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(tableMap.get(order.getRestaurantTableId()).toUpperCase());
			sbReceipt.append(addNewLine());
		}

		// Switches back to fontSize for the customer, delivery and item lines.
		setRTFontSize(fontSize);
		textSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		// Catering orders print the guest count and the price per person, both through getLine
		// with the currency.
		if(isBuffetCateringOrder){
			textToPrint = getLine("Number of People: "+order.getDineInNumberofGuest(),  "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false) + addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			textToPrint = getLine("Price Per Person: "+ AppUtil.formatWithCurrency(order.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()),  "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false) + addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(getLine("Number of People: "+order.getDineInNumberofGuest(),  "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false));
			sbReceipt.append("\n");
			sbReceipt.append(getLine("Price Per Person: "+ AppUtil.formatWithCurrency(order.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()),  "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false));
			sbReceipt.append("\n");
		}

		// The name and phone rules match the image invoices. Any throwable is logged, and later
		// sections still print.
		if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, order.getDeliveryType())) {
			try {
				if (AndroidAppUtil.isBlank(order.getCustomerName()) == false && AndroidAppUtil.isBlank(order.getPhoneNumber()) == false) {
					textToPrint = order.getCustomerName() + addNewLine();
					cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));
					sbReceipt.append(order.getCustomerName());
					sbReceipt.append(addNewLine());

					String phone = "Ph: " + order.getPhoneNumber();
					if (order.getPhoneNumber().length() == 10) {
						try {
							phone = "Ph: " + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US");
						} catch (Throwable th) {
							phone = "Ph: " + order.getPhoneNumber();
						}
					}
					textToPrint = phone + addNewLine();
					cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

					sbReceipt.append(phone);
					sbReceipt.append(addNewLine());
				} else if (AndroidAppUtil.isBlank(order.getCustomerName()) == false) {
					textToPrint = order.getCustomerName() + addNewLine();
					cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

					sbReceipt.append(order.getCustomerName());
					sbReceipt.append(addNewLine());
				} else if (AndroidAppUtil.isBlank(order.getPhoneNumber()) == false) {
					textToPrint = "Ph:" + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US") + addNewLine();
					cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

					sbReceipt.append("Ph:" + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US"));
					sbReceipt.append(addNewLine());
				}
			} catch (Throwable th) {
				Log.e("Error File:", "" + th.getMessage());
			}
		}

		// The address, and optional instructions, print only for H.
		if("H".equalsIgnoreCase(order.getDeliveryType())){
			textToPrint = getLine("Delivery Address: "+order.getDeliveryAddressDesc(),  "", "", charPerLine, false)	+addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(getLine("Delivery Address: "+order.getDeliveryAddressDesc(),  "", "", charPerLine, false));
			if(AndroidAppUtil.isBlank(order.getDelAddressInstructions()) == false) {
				textToPrint = getLine("Delivery Instructions: " + order.getDelAddressInstructions(), "", "", charPerLine, false) + addNewLine();
				cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));
				sbReceipt.append(addNewLine());
				sbReceipt.append(getLine("Delivery Instructions: " + order.getDelAddressInstructions(), "", "", charPerLine, false));
			}
			sbReceipt.append(addNewLine());

		}

		// The guest count line prints whenever there are guests, catering or not, so catering
		// orders with guests show it twice.
		if(order.getDineInNumberofGuest() > 0) {
			textToPrint = getLine("Number of People: "+ order.getDineInNumberofGuest(),  "", "", charPerLine, false) + addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(addNewLine());
			sbReceipt.append(getLine("Number of People: "+ order.getDineInNumberofGuest(),  "", "", charPerLine, false));
			sbReceipt.append(addNewLine());
		}

	   //.........Product/Menu Item details..........
		textToPrint = addNewLine();
		// Prints one blank line, then the Items Ordered/Amount header.
		cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

		textToPrint = getLineWithStartAndEndStr("Items Ordered", "Amount", charPerLine) + addNewLine();
		cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

		sbReceipt.append(addNewLine());
		sbReceipt.append(addNewLine());
		sbReceipt.append(getLineWithStartAndEndStr("Items Ordered", "Amount", charPerLine));
		sbReceipt.append(addNewLine());

		ArrayList<CategoryGroupData> catGroup ;
		// Normal prints group by category; split prints use one unnamed group containing the
		// split's lines.
		if(orderSplitPrintData == null){
			OrderDetailService orderDetailService = new OrderDetailService(context);
			catGroup = orderDetailService.getOrderItemByCatGroups(order, false, false, true);
		}else{
			CategoryGroupData catGpData = new CategoryGroupData();
			catGpData.setGroupName("");
			catGpData.setListOrderDetails(orderSplitPrintData.getListOrderDetail());
			catGroup = new ArrayList<>();
			catGroup.add(catGpData);
		}

		float giftCardOrderAmt = 0;
		float tempTotalAmt = 0;
		// Named groups print their name as a heading line before their items; the unnamed split
		// group prints none.
		for(CategoryGroupData catGp: catGroup) {
			if(AppUtil.isNotBlank(catGp.getGroupName())) {
				textToPrint = getLine(catGp.getGroupName(), "", "", charPerLine, false) + addNewLine();
				cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

				sbReceipt.append(getLine(catGp.getGroupName(),  "", "", charPerLine, false));
				sbReceipt.append("\n");
			}

			int totalItems = catGp.getListOrderDetails().size();
			for (int i = 0; i < totalItems; i++) {
				OrderDetailData orderDetail = catGp.getListOrderDetails().get(i);

				// The line amount is price times quantity, or the price alone on a split.
				float orderPrice = orderDetail.getPrice();
				if(orderSplitPrintData == null) {
					orderPrice = orderPrice * orderDetail.getMenuQuantity();
				}
				tempTotalAmt += orderPrice;

				String priceLabelStr = "";
				if(AndroidAppUtil.isBlank(orderDetail.getPriceLabel()) == false) {
					priceLabelStr = " (" + orderDetail.getPriceLabel() + ")";
				}

				// Options for each line come from the local database. The list is used twice: once
				// for the totals and once for printing.
				ArrayList<OrderDetailOptionData> orderDetailOptionList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().
						getOrderDetailOptionList(orderDetail.getAppOrderDetailId(), true, "N");

				// The whole line amount counts as a gift-card sale when the line has a card number
				// or usage type GC.
				if(AppUtil.isBlankCheckNullStr(orderDetail.getGiftCardNo()) == false || "GC".equalsIgnoreCase(orderDetail.getMenuUsageType())){
					giftCardOrderAmt += orderPrice;
				}

				// modifiersAmount (option price times quantity) feeds the printed price, and
				// totalPriceAdjOfModifiers (option price per unit) feeds the discount base below.
				float modifiersAmount = 0;
				float totalPriceAdjOfModifiers = 0;
				if (orderDetailOptionList != null) {
					for (int j = 0; j < orderDetailOptionList.size(); j++) {
						OrderDetailOptionData orderDetailOption = orderDetailOptionList.get(j);
						if (AppUtil.isBlank(orderDetailOption.getDefaultValue()) == false && orderDetailOption.getMenuOption().equals(orderDetailOption.getDefaultValue())) {//Default value is selected.
							continue;
						}

						// Split prints add no option money, so their printed price is the split
						// price alone.
						if(orderSplitPrintData != null){
							continue;
						}

						tempTotalAmt += orderDetailOption.getPrice() * orderDetail.getMenuQuantity();
						modifiersAmount += orderDetailOption.getPrice() * orderDetail.getMenuQuantity();
						totalPriceAdjOfModifiers += orderDetailOption.getPrice();

						if(AppUtil.isBlankCheckNullStr(orderDetail.getGiftCardNo()) == false || "GC".equalsIgnoreCase(orderDetail.getMenuUsageType())){
							giftCardOrderAmt += orderDetailOption.getPrice() * orderDetail.getMenuQuantity();
						}
					}
				}

				// SPECIAL lines print Special Menu - <name> with the line amount, without option
				// amounts.
				if("SPECIAL".equals(orderDetail.getOrderDetailType())) {
					float oPrice = orderPrice;
					if(orderSplitPrintData != null){
						oPrice = orderDetail.getPrice();
					}
					textToPrint = getMenuLine(context,(int)orderDetail.getMenuQuantity(), "Special Menu - " + orderDetail.getItemName4Print(),
							String.valueOf(AppUtil.formatNumber(oPrice)), charPerLine, orderDetail.getOdSplitCount()) + addNewLine();
					cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

					sbReceipt.append(getMenuLine(context,(int)orderDetail.getMenuQuantity(), "Special Menu - " + orderDetail.getItemName4Print(),
							String.valueOf(AppUtil.formatNumber(oPrice)), charPerLine, orderDetail.getOdSplitCount()));
					sbReceipt.append(addNewLine());
				}else {
					String menuName = orderDetail.getItemName4Print();
					// A zero or negative price marks the line (Complementary) unless the order is
					// catering.
					if(orderDetail.getPrice() <= 0 && "Y".equalsIgnoreCase(order.getCateringBuffetOrderFlag()) == false){
						menuName += " (Complementary)";
					}

					// The printed amount is the line amount plus option money. For example, price
					// 4, quantity 3 and one option of 0.5 give 12 + 1.5 = 13.5. Split prints show
					// the price alone.
					double oPrice = orderPrice + modifiersAmount;
					if(orderSplitPrintData != null){
						oPrice = orderDetail.getPrice();
					}

					textToPrint = getMenuLine(context,(int)orderDetail.getMenuQuantity(), menuName, String.valueOf(AppUtil.formatNumber(oPrice)), charPerLine, orderDetail.getOdSplitCount()) + addNewLine();
					cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

					sbReceipt.append(getMenuLine(context,(int)orderDetail.getMenuQuantity(), menuName, String.valueOf(AppUtil.formatNumber(oPrice)), charPerLine, orderDetail.getOdSplitCount()));
					sbReceipt.append(addNewLine());

					if(AndroidAppUtil.isBlank(priceLabelStr) == false) {
						textToPrint = "    " + priceLabelStr + addNewLine();
						cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

						sbReceipt.append("    " + priceLabelStr);
						sbReceipt.append(addNewLine());
					}

					// The per-item discount line shows an amount off for type A and a percent off
					// for any other type. For example, a value of 2 with type A reads <currency>2
					// OFF, and a value of 10 with another type reads 10% OFF.
					if (orderDetail.getDiscountValue() > 0) {
						String discountStr = "";
						if ("A".equalsIgnoreCase(orderDetail.getDiscountType())) {
							discountStr = AppUtil.formatWithCurrency(orderDetail.getDiscountValue(), RestoAppCache.getAppConfig(context).getCurrencyType()) + " OFF";
						} else {
							discountStr = AppUtil.formatNumber(orderDetail.getDiscountValue()) + "% OFF";
						}

						// When the menu item is found by id and price label, the line adds on
						// <base price>. MenuItemData.getMenuPrice computes that price from the
						// label, the per-unit option sum and the quantity.
						MenuItemData menuItemData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(orderDetail.getMenuId(), orderDetail.getPriceLabel());
						if (menuItemData != null) {
							discountStr += " on " + AppUtil.formatWithCurrency(menuItemData.getMenuPrice(orderDetail.getPriceLabel(),
									totalPriceAdjOfModifiers, orderDetail.getMenuQuantity()), RestoAppCache.getAppConfig(context).getCurrencyType());
						}

						textToPrint = getMenuLine(context,0, "(" + discountStr + ")", "", charPerLine, orderDetail.getOdSplitCount()) + addNewLine();
						cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

						sbReceipt.append(getMenuLine(context,0, "(" + discountStr + ")", "", charPerLine, orderDetail.getOdSplitCount()));
						sbReceipt.append("\n");
					}
				}

				//..........Print Order tag.........
				if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, order.getDeliveryType()) && AppUtil.isBlank(orderDetail.getOrderTags()) == false && "null".equals(orderDetail.getOrderTags()) == false){
					// Tags print in brackets when the setting is on and the value is non-blank and
					// not the text null.
					String printStr = "(" + orderDetail.getOrderTags() + ")";
					printStr = getLine(printStr, "", "", charPerLine, true)+addNewLine();
					cmd.append(cmd.getTextCmd(textSetting, printStr, "UTF-8"));
					sbReceipt.append(printStr);
				}

				// Split prints hide option prices, and the prices are zeroed on the option objects
				// below.
				boolean isPrintModifierPrice = true;
				if(orderSplitPrintData != null){
					isPrintModifierPrice = false;
				}

				//...................... Product Options .....................
				if (orderDetailOptionList != null && POSOrderConfigUtil.isShowModifOptionAndPrice(context, order.getDeliveryType())) {

					boolean isPrintOptQuestionInCustReceipt = isPrintOptQuestionInCustReceipt(order.getDeliveryType(), context);

					// lastOptId restarts at 0 for each line, so the first option of a line gets
					// the question prefix unless its id is 0.
					int lastOptId = 0;
					for (int j = 0; j < orderDetailOptionList.size(); j++) {
						OrderDetailOptionData orderDetailOption = orderDetailOptionList.get(j);

						if (AppUtil.isBlank(orderDetailOption.getDefaultValue()) == false && orderDetailOption.getMenuOption().equals(orderDetailOption.getDefaultValue())) {//Default value is selected.
							continue;
						}

						//.................If option question need to print.......
						String question = "";
						if(isPrintOptQuestionInCustReceipt){
							question = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOption.getOptionDesc());
							question = question.equalsIgnoreCase("blank") ? "" : question + "-";
						}else{
							question="-";
						}

						String optionValue = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOption.getMenuOption());
						optionValue = optionValue.equalsIgnoreCase("blank") ? "" : optionValue;

						String option = (lastOptId != orderDetailOption.getMenuOptionId() ? question+optionValue: "-"+optionValue);//The question prefix is printed only for the first option of each question
						lastOptId = orderDetailOption.getMenuOptionId();

						// Sets the option object's own price to 0; the totals above have already
						// been computed by this point.
						if(isPrintModifierPrice == false){
							orderDetailOption.setPrice(0);
						}

						// A priced option shows quantity times price in brackets; for example,
						// quantity 2 at 0.75 shows the currency followed by 1.5 as formatted by
						// AppUtil.
						if (orderDetailOption.getPrice() > 0) {
							String amtStr = "(" + (RestoAppCache.getAppConfig(context).getCurrencyType() + AppUtil.formatNumber(orderDetail.getMenuQuantity() * orderDetailOption.getPrice())) + ")";

							textToPrint = getMenuLine(context, 0, option + amtStr, "", charPerLine, 0);
							cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));
							sbReceipt.append(textToPrint);
							sbReceipt.append(addNewLine());
						} else {
							textToPrint = getMenuLine(context, 0, option, "", charPerLine, 0);
							cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));
							sbReceipt.append(textToPrint);
							sbReceipt.append(addNewLine());
						}

						// The option line is sent without a newline, so this command ends it;
						// after all options, one more blank line follows.
						textToPrint = addNewLine();
						cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));
					}

					textToPrint = addNewLine();
					cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));
				}

				//..........Print Order notes.........
				if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, order.getDeliveryType()) && AppUtil.isBlankCheckNullStr(orderDetail.getOrderNotes()) == false ) {
					// Notes print in brackets after the options, when the setting is on and the
					// notes are not blank per isBlankCheckNullStr.
					String printStr = "(" + orderDetail.getOrderNotes() + ")";
					printStr = getLine(printStr, "", "", charPerLine, true)+addNewLine();
					cmd.append(cmd.getTextCmd(textSetting, printStr, "UTF-8"));
					sbReceipt.append(printStr);
				}
			}
		}

		PartialPaymentService partialPaymentService = new PartialPaymentService(context);
		ArrayList<PartialPaymentData> partialPaymentDataList = partialPaymentService.getPartialPaymentListByAppOrderId(order.getAppOrderId(), true);
		// The boxed payment section appears for online orders and for any order with partial
		// payments.
		if(order.getOrderObjId() <= 0 ||
				(partialPaymentDataList != null && partialPaymentDataList.size() > 0)
		){
			StringBuilder sbPayment = new StringBuilder();
			sbPayment.append(addDashSepearator4Box(charPerLine));
			sbPayment.append(addNewLineInBox(charPerLine));

			sbReceipt.append(addDashSepearator4Box(charPerLine));
			sbReceipt.append(addNewLineInBox(charPerLine));

			if(partialPaymentDataList != null && partialPaymentDataList.size() > 0){
				StringBuilder sbPartialPayment = new StringBuilder();
				float paidPartialAmt = 0;
				// Each partial payment becomes one boxed By line, and the sum decides between
				// PAYMENT DONE and PARTIAL PAYMENT; for example, 10 and 15.5 against 25.5 counts
				// as done.
				for(PartialPaymentData partialPaymentData: partialPaymentDataList){
					paidPartialAmt += partialPaymentData.getAmount();
					String settlementDesc = partialPaymentService.getPaymentSettelmentTypeInString(partialPaymentData.getPaymentSettlement(), partialPaymentData.getGiftCardNo(), partialPaymentData.getTag());
					sbPartialPayment.append(getLine4PaymentBox("By "+ settlementDesc + "  " +AppUtil.formatWithCurrency(partialPaymentData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()), charPerLine));
				}

				sbPayment.append(getLine4PaymentBox("Payment Status", charPerLine));
				sbPayment.append(addNewLineInBox(charPerLine));

				String status = (AndroidAppUtil.compareFloatNearBy(paidPartialAmt, order.getTotalBill()) || (paidPartialAmt >= order.getTotalBill()))? "PAYMENT DONE" : "PARTIAL PAYMENT";
				sbPayment.append(getLine4PaymentBox(status, charPerLine));
				sbPayment.append(addNewLineInBox(charPerLine));

				sbPayment.append(sbPartialPayment.toString());

				sbReceipt.append(getLine4PaymentBox("Payment Status", charPerLine));
				sbReceipt.append(addNewLineInBox(charPerLine));

				sbReceipt.append(getLine4PaymentBox(status, charPerLine));
				sbReceipt.append(addNewLineInBox(charPerLine));

				sbReceipt.append(sbPartialPayment.toString());
			}else if(Math.round(order.getTotalBill()) <= 0) {
				// With no partial payments and a bill that rounds to zero or less, the order is
				// shown as prepaid by gift card or credit.
				sbPayment.append(getLine4PaymentBox("Payment Status", charPerLine));
				sbPayment.append(addNewLineInBox(charPerLine));
				sbPayment.append(getLine4PaymentBox("PREPAID", charPerLine));
				sbPayment.append(addNewLineInBox(charPerLine));
				sbPayment.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", charPerLine));

				sbReceipt.append(getLine4PaymentBox("Payment Status", charPerLine));
				sbReceipt.append(addNewLineInBox(charPerLine));
				sbReceipt.append(getLine4PaymentBox("PREPAID", charPerLine));
				sbReceipt.append(addNewLineInBox(charPerLine));
				sbReceipt.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", charPerLine));
			}else if((AppUtil.isBlank(order.getPaymentStatus()) && AppUtil.isBlank(order.getRefundStatus()))
						|| "N".equals(order.getPaymentStatus()) || "N".equals(order.getRefundStatus()) || "E".equals(order.getPaymentStatus())) {
					// The status is pending when both statuses are blank, either status is N, or
					// the payment status is E.
					sbPayment.append(getLine4PaymentBox("Payment Status", charPerLine));
					sbPayment.append(addNewLineInBox(charPerLine));
					sbPayment.append(getLine4PaymentBox("PAYMENT PENDING", charPerLine));
					sbPayment.append(addNewLineInBox(charPerLine));
					sbPayment.append(getLine4PaymentBox("Please collect payment from customer at restaurant"+(AppUtil.isBlank(order.getPaymentComment()) == false ? "\nCard Failure: "+order.getPaymentComment()  : ""), charPerLine));

					sbReceipt.append(getLine4PaymentBox("Payment Status", charPerLine));
					sbReceipt.append(addNewLineInBox(charPerLine));
					sbReceipt.append(getLine4PaymentBox("PAYMENT PENDING", charPerLine));
					sbReceipt.append(addNewLineInBox(charPerLine));
					sbReceipt.append(getLine4PaymentBox("Please collect payment from customer at restaurant"+(AppUtil.isBlank(order.getPaymentComment()) == false ? "\nCard Failure: "+order.getPaymentComment()  : ""), charPerLine));
				} else {
					// Otherwise the order is shown as prepaid, with the reference, wallet or
					// masked card text with the recomputed net total, a refund amount for refund
					// status D, and the comment line.
					sbPayment.append(getLine4PaymentBox("Payment Status", charPerLine));
					sbPayment.append(addNewLineInBox(charPerLine));
					sbPayment.append(getLine4PaymentBox("PREPAID", charPerLine));
					sbPayment.append(addNewLineInBox(charPerLine));
					sbPayment.append(getLine4PaymentBox("REF "+order.getPaymentTransactionNo(), charPerLine));
					sbPayment.append(addNewLineInBox(charPerLine));

					sbReceipt.append(getLine4PaymentBox("Payment Status", charPerLine));
					sbReceipt.append(addNewLineInBox(charPerLine));
					sbReceipt.append(getLine4PaymentBox("PREPAID", charPerLine));
					sbReceipt.append(addNewLineInBox(charPerLine));
					sbReceipt.append(getLine4PaymentBox("REF "+order.getPaymentTransactionNo(), charPerLine));
					sbReceipt.append(addNewLineInBox(charPerLine));

					String payDesc = order.getAndroidOrIosPayDesc();
					StringBuffer cardDesc =  new StringBuffer();
					if(AppUtil.isBlank(payDesc) == false) {
						cardDesc.append(payDesc).append(" ");
						cardDesc.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order), RestoAppCache.getAppConfig(context).getCurrencyType()));
					} else {
						cardDesc.append(AppUtil.isBlank(order.getCardType()) == false ? order.getCardType().toUpperCase() : "Card").append(" ")
								.append("XXXXXXXXXXXX ").append(order.getCardNumber()).append(" ");
						cardDesc.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order), RestoAppCache.getAppConfig(context).getCurrencyType()));
					}
					if("D".equals(order.getRefundStatus())){
						cardDesc.append(" | Refund Amount : ").append(RestoAppCache.getAppConfig(context).getCurrencyType()).append(" ").append(AppUtil.formatNumber(order.getRefundAmt()));
					}

					sbPayment.append(getLine4PaymentBox(cardDesc.toString(), charPerLine));
					sbPayment.append(addNewLineInBox(charPerLine));

					sbReceipt.append(getLine4PaymentBox(cardDesc.toString(), charPerLine));
					sbReceipt.append(addNewLineInBox(charPerLine));

					String paymentComment;
					if("D".equals(order.getRefundStatus())) {
						paymentComment = order.getRefundComments();
					} else {
						paymentComment = AppUtil.getStringValue(order.getPaymentComment());
					}

					if(order.getCreditApplied() > 0){
						paymentComment +=" + Gift Card/Credit "+AppUtil.formatWithCurrency(order.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType());
					}

					sbPayment.append(getLine4PaymentBox(paymentComment, charPerLine));
					sbPayment.append(addNewLineInBox(charPerLine));

					sbReceipt.append(getLine4PaymentBox(paymentComment, charPerLine));
					sbReceipt.append(addNewLineInBox(charPerLine));
				}


			// The whole box is sent as a single text command after its closing lines are added.
			textToPrint = sbPayment.append(addNewLineInBox(charPerLine)).append(addNewLine()).append(addDashSepearator4Box(charPerLine)).toString() + addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(addNewLineInBox(charPerLine));
			sbReceipt.append(addNewLine());
			sbReceipt.append(addDashSepearator4Box(charPerLine));
		}
		float taxAmt = 0;
		float cgstAmt = 0;
		float sgstAmt = 0;
		float serviceTaxAmt = 0;
		float gratuityAmt = 0;

		// Catering adds guests times price per person to the line total before tax; for example, 6
		// guests at 20 add 120.
		if(isBuffetCateringOrder){
			tempTotalAmt += order.getDineInNumberofGuest()*order.getPricePerPerson();
		}

		// Split values replace the order's discount, loyalty, tip and delivery fields before
		// tax, gratuity and the lines below read them, and the caller's order object keeps them
		// after this method returns.
		if(orderSplitPrintData != null){
			order.setDiscountAmt(orderSplitPrintData.getDiscountAmt());
			order.setAdhocDiscount(0);
			order.setLoyaltiAmtApplied(orderSplitPrintData.getLoyaltyPointDiscount());
			order.setTipAmount(orderSplitPrintData.getTipAmt());
			order.setDeliveryCharges(orderSplitPrintData.getDeliveryCharges());
		}

		float totalAmtOnWhichTaxCalculateOn ;
		//Gift card amounts are taxed only when tax on gift card purchases is enabled.
		if(POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context) == true){
			totalAmtOnWhichTaxCalculateOn = tempTotalAmt;
		}else{
			totalAmtOnWhichTaxCalculateOn = tempTotalAmt-giftCardOrderAmt;
		}
		// For example, a line total of 100 with no gift sales, delivery 5, small-order fee 0,
		// discount 10 and loyalty 5 gives 105 - 15 = 90, and a tax rate of 10 then gives 9.
		totalAmtOnWhichTaxCalculateOn = totalAmtOnWhichTaxCalculateOn + order.getDeliveryCharges() + order.getUnderValueDeliveryCharge();
		totalAmtOnWhichTaxCalculateOn -= order.getAdhocDiscount() + order.getDiscountAmt()  + order.getLoyaltiAmtApplied();

		taxAmt = totalAmtOnWhichTaxCalculateOn * (RestoAppCache.getAppConfig(context).getTax()/ 100) ;
		cgstAmt = totalAmtOnWhichTaxCalculateOn * (RestoAppCache.getAppConfig(context).getCgst()/ 100) ;
		sgstAmt = totalAmtOnWhichTaxCalculateOn * (RestoAppCache.getAppConfig(context).getSgst()/ 100) ;
		serviceTaxAmt = totalAmtOnWhichTaxCalculateOn * (RestoAppCache.getAppConfig(context).getServiceTax()/ 100) ;

		OrderService orderService = new OrderService(context);
		// Gratuity comes from OrderService on the same taxable amount.
		gratuityAmt = orderService.applyGratuity(order, totalAmtOnWhichTaxCalculateOn);

		order.setTotalAmount(tempTotalAmt);
		order.setTaxAmount(taxAmt);
		order.setCgstAmount(cgstAmt);
		order.setSgstAmount(sgstAmt);
		order.setServiceTaxAmount(serviceTaxAmt);
		order.setGratuityAmt(gratuityAmt);

		//..........Here update order amount- start.........
		if(orderSplitPrintData == null) {//Check for order split print
			// Only normal prints save the recomputed amounts to the database.
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderAmount(order.getAppOrderId(), tempTotalAmt, taxAmt, cgstAmt, sgstAmt, serviceTaxAmt, gratuityAmt);
		}
		//..........Here update order amount- end.........

		textToPrint = getLine("Food Total", AppUtil.formatNumber(order.getTotalAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
		// Prints a blank line, then Food Total with the stored line total.
		cmd.append(cmd.getTextCmd(textSetting, addNewLine(), "UTF-8"));
		cmd.append(cmd.getTextCmd(textSetting, textToPrint + addNewLine(), "UTF-8"));

		sbReceipt.append(addNewLine(1));
		sbReceipt.append(textToPrint);
		sbReceipt.append(addNewLine());

		// Delivery rows need type H and OrderUtil.showDeliveryFees. Zero delivery prints FREE
		// DELIVERY, and a zero small-order fee prints nothing.
		if("H".equalsIgnoreCase(order.getDeliveryType()) && OrderUtil.showDeliveryFees(context, order)) {
			if (order.getDeliveryCharges() > 0) {
				textToPrint = getLine("Delivery Fee", AppUtil.formatNumber(order.getDeliveryCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false) + addNewLine();
				cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

				sbReceipt.append(textToPrint);
			} else {
				textToPrint = getLine("FREE DELIVERY", "", "", charPerLine, false) + addNewLine();
				cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

				sbReceipt.append(textToPrint);
			}

			if (order.getUnderValueDeliveryCharge() > 0) {
				textToPrint = getLine("Small Order Fee", AppUtil.formatNumber(order.getUnderValueDeliveryCharge()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false) + addNewLine();
				cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

				sbReceipt.append(textToPrint);
			}
		}

		// Discount rows print negative amounts when positive and allowed by OrderUtil; the special
		// discount is always zero on split prints.
		if(order.getDiscountAmt() > 0 && OrderUtil.showDiscount(context, order)){
			textToPrint = getLine("Discount", AppUtil.formatNumber(order.getDiscountAmt()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		if(order.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(context, order)){
			textToPrint = getLine("LoyaltyPoints Discount", AppUtil.formatNumber(order.getLoyaltiAmtApplied()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		if (order.getAdhocDiscount() > 0 && OrderUtil.showDiscount(context, order)){
			textToPrint = getLine("Special Discount", AppUtil.formatNumber(order.getAdhocDiscount())  , "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		// Tax rows follow the configured rate being positive, as in the image invoices.
		if(RestoAppCache.getAppConfig(context).getTax() > 0){
			textToPrint = getLine("Tax("+RestoAppCache.getAppConfig(context).getTax()+"%)", AppUtil.formatNumber(order.getTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		if(order.getGratuityAmt() > 0){
			textToPrint = getLine("Gratuity", AppUtil.formatNumber(order.getGratuityAmt()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		if(RestoAppCache.getAppConfig(context).getCgst() > 0){
			textToPrint = getLine("CGST("+RestoAppCache.getAppConfig(context).getCgst()+"%)", AppUtil.formatNumber(order.getCgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}
		if(RestoAppCache.getAppConfig(context).getSgst() > 0){
			textToPrint = getLine("SGST("+RestoAppCache.getAppConfig(context).getSgst()+"%)", AppUtil.formatNumber(order.getSgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		if(RestoAppCache.getAppConfig(context).getServiceTax() > 0){
			textToPrint = getLine("Service Tax("+RestoAppCache.getAppConfig(context).getServiceTax()+"%)", AppUtil.formatNumber(order.getServiceTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		// The custom tip label is used only in the notification app, for online orders, when the
		// configured label is not blank.
		String tipLbl = "Tip";
		if(AndroidAppUtil.isNotificationApp() && order.getOrderObjId() <= 0 && AppUtil.isBlank(RestoAppCache.getAppConfig(context).getTipLabelName()) == false){
			tipLbl = RestoAppCache.getAppConfig(context).getTipLabelName();
		}

		if(order.getTipAmount() > 0 && OrderUtil.showTip(context, order)){
			textToPrint = getLine(tipLbl, (order.getTipAmount() > 0 ? AppUtil.formatNumber(order.getTipAmount()) : ""), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		if(order.getCustServiceCharge() > 0 && OrderUtil.showCustomerServiceCharge(context, order)) {
			textToPrint = getLine("Service Fee", AppUtil.formatNumber(order.getCustServiceCharge()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}
		if(order.getCreditApplied() > 0){
			textToPrint = getLine("Gift Card/Credit Used", AppUtil.formatNumber(order.getCreditApplied()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		//Card Charges
		if(order.getCardConvCharges() > 0){
			textToPrint = getLine("Convenience Fee(Non Refundable)", AppUtil.formatNumber(order.getCardConvCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		// Normal prints total with OrderUtil.getNetTotalBillRecalculated; split prints use the
		// split's total.
		float netTotal = (orderSplitPrintData == null) ? OrderUtil.getNetTotalBillRecalculated(context, order) : orderSplitPrintData.getTotalBillAmt();

		textToPrint = getLine("Total", AppUtil.formatNumber(netTotal), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false)+addNewLine();
		cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

		sbReceipt.append(textToPrint);

		// The split line has a literal dollar sign in its label and the configured currency on its
		// amount.
		if(splitNumber > 0 && splitTotal != 0){
			textToPrint = getLine("Split "+splitNumber+" of "+splitCount+" Total ($" +AppUtil.formatNumber(order.getTotalBill())+"/"+splitCount+")", AppUtil.formatNumber(splitTotal), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false)+addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		// Handwriting lines print when no tip is recorded and the setting is on; the log copy
		// always uses the plain Total label.
		if(order.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(context, order.getDeliveryType())) {
			textToPrint = addLineSepearator(tipLbl, charPerLine)+addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			String totalLbl = "Total";
			if(splitNumber >0 && splitCount > 0){
				totalLbl = "Total (Split "+splitNumber+" of "+splitCount+")";
			}
			textToPrint = addLineSepearator(totalLbl, charPerLine)+addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(addNewLine());
			sbReceipt.append(addNewLine());
			sbReceipt.append(addLineSepearator(tipLbl, charPerLine));
			sbReceipt.append(addNewLine());
			sbReceipt.append(addNewLine());
			sbReceipt.append(addLineSepearator("Total", charPerLine));
			sbReceipt.append(addNewLine());
		}

		// These two newlines go to the log text only.
		sbReceipt.append(addNewLine(2));

		//Here printing bottom text
		textSetting = setTextSetting(1, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		// The bottom text uses alignment 1 and the double flags from fontSize.
		String bottomText = RestoAppCache.getAppConfig(context).getReceiptBottomText();
		if(AppUtil.isBlank(bottomText) == false){
			textToPrint = bottomText+addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(addNewLine(1));
			sbReceipt.append(bottomText);
			sbReceipt.append(addNewLine(1));
		}

		// The merchant-copy marker prints when requested, and one extra blank line always follows.
		textSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		if(isMerchantCopy) {
			textToPrint = "*** Merchant Copy ***"+addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append("\n\n*** Merchant Copy ***");
		}
		cmd.append(cmd.getTextCmd(textSetting, addNewLine(1), "UTF-8"));//Feed one extra line

		// The trailing feedLines mirror the leading ones.
		if(feedLines > 0) {
			String addLine = addNewLine(feedLines);
			cmd.append(cmd.getTextCmd(textSetting, addLine, "UTF-8"));
			sbReceipt.append(addNewLine(feedLines));
		}

		// escPrint adds five feeds, the header, one feed and the cut, then writes everything at
		// once.
		escPrint(rtPrinter, cmd);

		// The receipt text is logged only when AndroidAppUtil.isDebug reports true.
		if (AndroidAppUtil.isDebug(context)){
			Log.e("Receipt", sbReceipt.toString());
		}
	}

    /**
     * Builds a new TextSetting from plain values. The enum arguments are stored at this moment, so
     * passing doubleHeight and doubleWidth captures whatever setRTFontSize last set. Alignment 1
     * is centre according to the image sender's comment. Each call returns a separate object.
     */
    public static TextSetting setTextSetting(int align,SettingEnum isBold,
                                             SettingEnum isUnderline,
                                             SettingEnum isAntiWhite,
                                             SettingEnum setDoubleHeight,
                                             SettingEnum setDoubleWidth,
                                             ESCFontTypeEnum escFontTypeEnum) {

        TextSetting textSetting = new TextSetting();
        // Set alignment
        textSetting.setAlign(align);
        // Set bold
        textSetting.setBold(isBold);
        // Set underline
        textSetting.setUnderline(isUnderline);
        // Set the inverse color
        textSetting.setIsAntiWhite(isAntiWhite);
        // Set double height
        textSetting.setDoubleHeight(setDoubleHeight);
        // Set double width
        textSetting.setDoubleWidth(setDoubleWidth);
        // Set the font
        textSetting.setEscFontType(escFontTypeEnum);

        return textSetting;

    }

    /**
     * Prints a kitchen ticket as ESC text. It starts with an optional top margin, the
     * future-order, online/source and reprint headings, the order type, the table or order id,
     * guests, customer name, times and delivery address, then the receipt time. Every line without
     * a gift card follows, with its price label, tags, options and notes, then a closing separator
     * and feeds. Each line builds its own TextSetting right after the relevant setRTFontSize call,
     * using sizes from PrinterData. An empty line list returns before anything is sent.
     * receiptBuff mirrors the text and is logged at the end.
     */
    public static void createTextReceipt_Kitchen(RTPrinter mRTPrinter, Context context,OrderData order, String tableName,
                        ArrayList<OrderDetailData> orderDets, int tableNoFontSize, int kitchenFontSize, int fontSize4Menu,
                        boolean showSplitLabel, boolean printACopyForChefRecord, int printFromTo, PrinterData data, StringBuilder receiptBuff, boolean dineAtCounter, int receiptTopMargin) throws UnsupportedEncodingException {
        // ESC holds a single newline from addNewLine and ends nearly every printed line below.
        String ESC = addNewLine();

        // Writes the shared static catering flag, which the guest line reads.
        isBuffetCateringOrder = "Y".equalsIgnoreCase(order.getCateringBuffetOrderFlag());
        Cmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd());// Initialization printer
        cmd.setChartsetName("UTF-8");

        // receiptTopMargin above zero prints that many blank lines at the top, and again before
        // the final send.
        if(receiptTopMargin>0){
            cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24),
                    addNewLine(receiptTopMargin), "UTF-8"));
            receiptBuff.append(addNewLine(receiptTopMargin));
        }

        // The future-order heading prints when the expected time is after DateUtil's threshold for
        // this delivery type. Unlike the image ticket, there is no scheduled alternative.
        if (order.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(context, order.getDeliveryType())) {
            cmd.append(cmd.getTextCmd(setTextSetting(1, SettingEnum.Enable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24),AndroidAppUtil.getString(context, R.string.printLblFutureOrder) + ESC, "UTF-8"));
            receiptBuff.append(getLineWithStartAndEndSpaces(AndroidAppUtil.getString(context, R.string.printLblFutureOrder), fontSize4Menu));
            receiptBuff.append(addNewLine(2));
        }

        // Online orders get a fixed heading; the newline is appended before the text goes through
        // getLineWithStartAndEndSpaces, and ESC adds another. In-store orders with a source print
        // its label instead.
        if (order.getOrderObjId() <= 0) {
            cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24),getLineWithStartAndEndSpaces("iMenu4u Online Order" + "\n", fontSize4Menu) + ESC, "UTF-8"));
            receiptBuff.append(getLineWithStartAndEndSpaces("iMenu4u Online Order", fontSize4Menu));
            receiptBuff.append(addNewLine(2));
        } else if (!AppUtil.isBlankCheckNullStr(order.getOrderSource())) {
            String orderSource = new KeyValueRefService(context).getOnlineOrderSourceLabel(order.getOrderSource());
            cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24),getLineWithStartAndEndSpaces(orderSource, fontSize4Menu) + ESC, "UTF-8"));
            receiptBuff.append(getLineWithStartAndEndSpaces(orderSource, fontSize4Menu));
            receiptBuff.append(addNewLine(2));
        }

        // Only the first line's kitchen print status decides REPRINT for the whole ticket.
        if (!orderDets.isEmpty() &&
                "Y".equals(orderDets.get(0).getKitchenPrintStatus())) {
            cmd.append(cmd.getTextCmd(setTextSetting(1, SettingEnum.Enable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24), getLineWithStartAndEndSpaces("REPRINT", fontSize4Menu) + ESC, "UTF-8"));
            receiptBuff.append("REPRINT");
            receiptBuff.append(addNewLine(1));
        }

        // For D orders, dineAtCounter true prints To Go and false prints Dine In. T prints To Go,
        // and any other type prints Delivery.
        if ("D".equalsIgnoreCase(order.getDeliveryType())) {

            String outputStr = "To Go";
            if (!dineAtCounter) {
                outputStr = "Dine In";
            }
            cmd.append(cmd.getTextCmd(setTextSetting(1, SettingEnum.Enable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24), outputStr + ESC, "UTF-8"));
            receiptBuff.append(outputStr);
            receiptBuff.append("\n");
        } else if ("T".equalsIgnoreCase(order.getDeliveryType())) {
            String outputStr = "To Go";
            cmd.append(cmd.getTextCmd(setTextSetting(1, SettingEnum.Enable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24), outputStr + ESC, "UTF-8"));
            receiptBuff.append(outputStr);
            receiptBuff.append("\n");
        } else {
            String outputStr = "Delivery";
            cmd.append(cmd.getTextCmd(setTextSetting(1, SettingEnum.Enable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24), outputStr + ESC, "UTF-8"));
            receiptBuff.append(outputStr);
            receiptBuff.append("\n");
        }

        // The table/order line uses the table-number font size from PrinterData.
        setRTFontSize(data.getFontSize4TableNo4KitchenReceipt());
        // Dine-in orders with a known table print table name - display id; otherwise Order <id>
        // prints, as it does for every other type.
        if ("D".equalsIgnoreCase(order.getDeliveryType())) {
            HashMap<Integer, String> tableMap = new RestaurantTableService(context).getTableMap();
            if(tableMap.get(order.getRestaurantTableId())!=null){
                cmd.append(cmd.getTextCmd(setTextSetting(1, SettingEnum.Enable,
                        SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                        doubleWidth, ESCFontTypeEnum.FONT_A_12x24), tableMap.get(order.getRestaurantTableId()) + " - " + order.getDisplayOrderId() + ESC, "UTF-8"));

                receiptBuff.append(tableMap.get(order.getRestaurantTableId()) + " - " + order.getDisplayOrderId());
                receiptBuff.append("\n");
            }else{
                cmd.append(cmd.getTextCmd(setTextSetting(1, SettingEnum.Enable,
                        SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                        doubleWidth, ESCFontTypeEnum.FONT_A_12x24), "Order " + order.getDisplayOrderId() + ESC, "UTF-8"));
                receiptBuff.append("Order " + order.getDisplayOrderId());
                receiptBuff.append("\n");
            }
        } else {
            cmd.append(cmd.getTextCmd(setTextSetting(1, SettingEnum.Enable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24), "Order " + order.getDisplayOrderId() + ESC, "UTF-8"));
            receiptBuff.append("Order " + order.getDisplayOrderId());
            receiptBuff.append("\n");
        }

        // Prints the catering guest count at the table-number size, which is still in effect.
        if (isBuffetCateringOrder) {
            cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24), getLine("Number of People: " +order.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), fontSize4Menu, false) + ESC, "UTF-8"));
            receiptBuff.append(getLine("Number of People: " + order.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), fontSize4Menu, false));
            receiptBuff.append("\n");
        }

        // Switches to kitchenFontSize for the customer name.
        setRTFontSize(kitchenFontSize);

        if (POSOrderConfigUtil.isPrintCustNameInReceipt(context, order.getDeliveryType())) {
            cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24), "Name : "+ AppUtil.getStringValue(
                    order.getCustomerName()).toUpperCase() + ESC, "UTF-8"));
            receiptBuff.append("Name : " + AppUtil.getStringValue(order.getCustomerName()).toUpperCase());
            receiptBuff.append(addNewLine());
        }

        // The time line prints for online orders and for T orders. The label is Dine In Time for
        // D, Carry Out Time for T, and Delivery Time otherwise, followed by the expected time.
        if (order.getOrderObjId() <= 0 || "T".equalsIgnoreCase(order.getDeliveryType())) {
            String strOtd = "Delivery Time : ";
            if ("D".equalsIgnoreCase(order.getDeliveryType())) {
                strOtd = "Dine In Time : ";
            }else if ("T".equalsIgnoreCase(order.getDeliveryType())) {
                strOtd = "Carry Out Time : ";
            }
            SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a");
            strOtd += sdf.format(new Date(order.getExpDeliveryTime()));

            // The time lines use the menu font size from PrinterData.
            setRTFontSize(data.getFontMenuSize());
            cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24), strOtd + ESC, "UTF-8"));
            receiptBuff.append(strOtd);
            receiptBuff.append(addNewLine());
            // For H orders with a positive configured delivery time, the pickup time is the
            // expected time minus those minutes; for example, 07:45 PM minus 30 gives 07:15 PM.
            if ("H".equalsIgnoreCase(order.getDeliveryType()) && RestoAppCache.getAppConfig(context).getDeliveryTimeInMin()>0) {
                Date pickupTime = DateUtil.minusMins(context, order.getExpDeliveryTime(), RestoAppCache.getAppConfig(context).getDeliveryTimeInMin());
                cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                        SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                        doubleWidth, ESCFontTypeEnum.FONT_A_12x24), "Expected Pickup Time :" + sdf.format(pickupTime) + ESC, "UTF-8"));
                receiptBuff.append("Expected Pickup Time :" + sdf.format(pickupTime));
                receiptBuff.append(addNewLine());
            }
        }

        // Switches back to kitchenFontSize for the address and the receipt time.
        setRTFontSize(kitchenFontSize);

        // The address, and optional instructions, print only for location-based home delivery.
        if("H".equalsIgnoreCase(order.getDeliveryType()) && "Y".equalsIgnoreCase(order.getLocationBasedDelivery())){
            cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24), getLine("Delivery Address: " +order.getDeliveryAddressDesc(), "", "", fontSize4Menu, false) + ESC, "UTF-8"));
            receiptBuff.append(getLine("Delivery Address: " + order.getDeliveryAddressDesc(), "", "", fontSize4Menu, false));
            if (!AndroidAppUtil.isBlank(order.getDelAddressInstructions())) {
                cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                        SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                        doubleWidth, ESCFontTypeEnum.FONT_A_12x24), getLine("Delivery Instructions: " + order.getDelAddressInstructions(), "", "", fontSize4Menu, false) + ESC, "UTF-8"));
                receiptBuff.append(addNewLine());
                receiptBuff.append(getLine("Delivery Instructions: " + order.getDelAddressInstructions(), "", "", fontSize4Menu, false));
            }

            receiptBuff.append(addNewLine());
        }

        // Receipt Time is the current date and time: Receipt Time : followed by MM/dd/yyyy, two
        // spaces, then hh:mm a.
        String orderDateTime = "Receipt Time : " + DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy").format(new Date()) + "  ";
        orderDateTime += DateUtil.getSimpleDateFormat(context, "hh:mm a").format(new Date());
        cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                doubleWidth, ESCFontTypeEnum.FONT_A_12x24), orderDateTime + ESC, "UTF-8"));

        // A full-width separator built for fontSize4Menu characters follows.
        cmd.append(cmd.getTextCmd(setTextSetting(0,
                SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24), addWholeLineSepearator(fontSize4Menu) + ESC, "UTF-8"));
        receiptBuff.append(orderDateTime);
        receiptBuff.append(addNewLine());
        receiptBuff.append(addWholeLineSepearator(fontSize4Menu));
        receiptBuff.append(addNewLine());

        String itemNamePrinted = "";
        boolean isNoItemInOrder = (orderDets.size() == 0);
        // Item lines start at the menu font size.
        setRTFontSize(data.getFontMenuSize());

        for (int i = 0, len = orderDets.size(); i < len; i++) {

            OrderDetailData detailData = orderDets.get(i);
            // Lines with a gift card number are left off the ticket entirely. The others are also
            // collected into itemNamePrinted, one name per line.
            if (AppUtil.isBlankCheckNullStr(detailData.getGiftCardNo())){
                if(AndroidAppUtil.isBlank(itemNamePrinted)){
                    itemNamePrinted = detailData.getItemName4Print();
                }else{
                    itemNamePrinted += ("\n" + detailData.getItemName4Print());
                }

                String priceLabel = AndroidAppUtil.isBlank(detailData.getPriceLabel()) ? "":" (" + detailData.getPriceLabel() + ")";
                ArrayList<OrderDetailOptionData> orderDetailOptions = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(detailData.getAppOrderDetailId(), true, "N");
                // SPECIAL lines print Special Menu - <name> with the quantity and no price label.
                if("SPECIAL".equals(detailData.getOrderDetailType())) {
                    String orderItemName = getMenuLine(context, (int)detailData.getMenuQuantity(), "Special Menu - " + detailData.getItemName4Print(), "", fontSize4Menu, 0);
                    cmd.append(cmd.getTextCmd(setTextSetting(0,
                            SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                            doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24), orderItemName + ESC, "UTF-8"));
                    receiptBuff.append(orderItemName);
                    receiptBuff.append(addNewLine());

                }else{
                    // A category short code that is non-blank and not the text null is appended
                    // after the name; for example, Burger with GR gives Burger GR.
                    String orderItemName = (AppUtil.isNotBlank(detailData.getCatagoryShortCode()) && !"null".equalsIgnoreCase(detailData.getCatagoryShortCode()))? (detailData.getItemName4Print() + " " + detailData.getCatagoryShortCode()).trim() : detailData.getItemName4Print();
                    orderItemName = getMenuLine(context, (int)detailData.getMenuQuantity(), orderItemName, "", fontSize4Menu, 0);
                    cmd.append(cmd.getTextCmd(setTextSetting(0,
                            SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                            doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24), orderItemName + ESC, "UTF-8"));
                    receiptBuff.append(orderItemName);
                    receiptBuff.append(addNewLine());
                    if(!AndroidAppUtil.isBlank(priceLabel)){
                        cmd.append(cmd.getTextCmd(setTextSetting(0,
                                SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                                doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24),"    " + priceLabel + ESC, "UTF-8"));
                        receiptBuff.append("    " + priceLabel);
                        receiptBuff.append(addNewLine());
                    }
                }

                // Switches to the option font size for tags, options and notes. Nothing switches
                // back inside the loop, so item lines after the first also print at this size.
                setRTFontSize(data.getFontModifiableOption());

                if (!AppUtil.isBlank(detailData.getOrderTags()) && !"null".equals(detailData.getOrderTags())) {
                    String orderItemName = getLine("(" + detailData.getOrderTags() + ")", "", "", fontSize4Menu, true);
                    cmd.append(cmd.getTextCmd(setTextSetting(0,
                            SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                            doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24), orderItemName + ESC, "UTF-8"));
                    receiptBuff.append(orderItemName);
                    receiptBuff.append(addNewLine());
                }

                if (orderDetailOptions != null) {
                    OrderDetailOptionData optData = null;
                    String menuOptName = "";
                    // printOptQuestion decides whether each printed option carries its question
                    // alias or only a dash.
                    boolean printOptQuestion = isPrintOptQuestion(order.getDeliveryType(), context);
                    for (int j = 0; j < orderDetailOptions.size(); j++) {
                        optData = orderDetailOptions.get(j);

                        // Do not print default option in the list for the kitchen ticket
                        if (AppUtil.isBlank(optData.getDefaultValue()) || !optData.getMenuOption().equals(optData.getDefaultValue())) {
                            String optLabel;
                            if(printOptQuestion){
                                optLabel = AliaseUtil.getKitchenReceiptAlias(context, optData.getOptionDesc());
                                optLabel = optLabel.equalsIgnoreCase("blank") ? "" : optLabel + "-";
                            }else{
                                optLabel = "-";
                            }
                            menuOptName = AliaseUtil.getKitchenReceiptAlias(context, optData.getMenuOption());
                            if(menuOptName.equalsIgnoreCase("blank"))menuOptName = "";

                            // Any non-zero option id gets the prefix, so with questions on, every
                            // option of a question repeats it, for example Size-Large and
                            // Size-Extra. An id of 0 gets a plain dash.
                            if(optData.getMenuOptionId()!=0){
                                menuOptName = optLabel + menuOptName;
                            }else{
                                menuOptName = "-" + menuOptName;
                            }

                            menuOptName = getMenuLine(context, 0, menuOptName, "", fontSize4Menu, 0);
                            cmd.append(cmd.getTextCmd(setTextSetting(0,
                                    SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                                    doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24), menuOptName + ESC, "UTF-8"));
                            receiptBuff.append(menuOptName);
                            receiptBuff.append(addNewLine());
                        }
                    }
                }

                // Notes are split at newlines, and each piece prints through getLine as a
                // bracketed line. For example, notes with two lines become two printed lines, with
                // the opening bracket on the first and the closing bracket on the last.
                if (!AppUtil.isBlank(detailData.getOrderNotes()) && !"null".equals(detailData.getOrderNotes())) {
                    String ordrNotes = "(" + detailData.getOrderNotes() + ")";
                    String[] orlines = ordrNotes.split("\n");
                    for (String orln : orlines) {
                        String orderItemName = getLine(orln, "", "", fontSize4Menu, true);
                        cmd.append(cmd.getTextCmd(setTextSetting(0,
                                SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                                doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24), orderItemName + ESC, "UTF-8"));
                        receiptBuff.append(orderItemName);
                        receiptBuff.append(addNewLine());
                    }
                }
            }

        }

        // An empty list returns here, so nothing is sent to the printer and the log is skipped.
        if (isNoItemInOrder) {
            return;
        }

        PrinterReturnData messages = new PrinterReturnData();
        messages.setItems(itemNamePrinted);

        // Prints the closing dash separator at kitchenFontSize, followed by six blank lines.
        setRTFontSize(kitchenFontSize);
        cmd.append(cmd.getTextCmd(setTextSetting(0,
                SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24), addDashSepearator(fontSize4Menu) + ESC, "UTF-8"));
        cmd.append(cmd.getTextCmd(setTextSetting(0,
                SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24), addNewLine(6), "UTF-8"));
        receiptBuff.append(addDashSepearator(fontSize4Menu));
        receiptBuff.append(addNewLine(4));

        // The top margin is repeated at the bottom.
        if(receiptTopMargin>0){
            cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24),
                    addNewLine(receiptTopMargin), "UTF-8"));
            receiptBuff.append(addNewLine(receiptTopMargin));
        }

        // escPrint adds its own feeds, header and cut, and the whole ticket goes out in one write.
        escPrint(mRTPrinter, cmd);
        Log.e("Receipt", receiptBuff.toString());
    }

}
