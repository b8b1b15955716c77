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

/**
 * Utility class that builds and sends receipt, label and bitmap print commands
 * to Rongta printers, covering font size selection, text command construction
 * and bitmap printing for the ESC, PIN, TSC, CPCL and ZPL command sets.
 */
public class RongtaPrinterUtil extends CommonReceiptPrintDataImpl {

	private static final String CLASS_ID = "RongtaPrinterUtil:";

	static SettingEnum doubleHeight = SettingEnum.Disable;
	static SettingEnum doubleWidth = SettingEnum.Disable;

	/**
	 * 1 gives normal size, 2 double width, 3 double height, and any other value both. These are
	 * static fields shared by every caller, so the last call wins.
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

	public static String printText(String a1, String a2, String a3, String a4, String a5, String a6, String a7)
	  {
	    StringBuffer str = new StringBuffer();
	    String[] cmd = new String[1024];
	    cmd[0] = "TEXT";
	    cmd[1] = " ";
	    cmd[2] = a1;
	    cmd[3] = ",";
	    cmd[4] = a2;
	    // The break ends this loop after its first pass, so only i = 0 runs and indices 5 to 18
	    // are filled. For example, ("10","20","3","0","0","1","A B") gives TEXT
	    // 10,20,"3",0,0,1,"A\bB" followed by CRLF.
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
	      // Each space in a7 becomes a backspace character. A null a7 throws here, while other
	      // null arguments are appended as the text "null".
	      cmd[(17 + 4 * i)] = a7.replaceAll(" ", "\b");
	      cmd[(18 + 4 * i)] = "\"";
	      break;
	    }
	    cmd[19] = "\r\n";
	    // only the first 20 entries are filled
	    for (int i = 0; i < 20; i++) {
	      str.append(cmd[i]);
	    }
	    return str.toString();
	  }
	  
	   //--------------------Rongta Specific Methods--------------------------------
	
	public static void escPrint(RTPrinter rtPrinter, Cmd cmd) {
		// With a null printer, nothing is appended to cmd and nothing is sent.
		if (rtPrinter != null) {

			// Five line feeds come before the trailing header, line feed and cut. Changing the
			// count changes how much paper passes before the cut.
			cmd.append(cmd.getLFCRCmd());
			cmd.append(cmd.getLFCRCmd());
			cmd.append(cmd.getLFCRCmd());
			cmd.append(cmd.getLFCRCmd());
			cmd.append(cmd.getLFCRCmd());
			cmd.append(cmd.getHeaderCmd());
			cmd.append(cmd.getLFCRCmd());
			cmd.append(cmd.getCmdCutNew());
			rtPrinter.writeMsg(cmd.getAppendCmds());

		}
    }
    
    public static void escPrintImage(Context context, RTPrinter rtPrinter, Bitmap bitmap, int w) throws SdkException {

		Cmd cmd_text = new EscFactory().create();
		cmd_text.append(cmd_text.getHeaderCmd());
		
		CommonSetting commonSetting = new CommonSetting();
		commonSetting.setAlign(1);
		cmd_text.append(cmd_text.getCommonSettingCmd(commonSetting)); //This aligns image to center
			
		int bmpPrintWidth = w; 
		BitmapSetting bitmapSetting = new BitmapSetting();
		bitmapSetting.setBmpPrintMode(BmpPrintMode.MODE_MULTI_COLOR);
		// The limit is w * 8, so w = 72 gives a 576-dot width.
		bitmapSetting.setBimtapLimitWidth(bmpPrintWidth * 8);
		
		// If the bitmap command fails, the header, alignment, line feed and cut are still sent.
		try {
			cmd_text.append(cmd_text.getBitmapCmd(bitmapSetting, bitmap));
		} catch (SdkException e) {
			e.printStackTrace();
		}
		cmd_text.append(cmd_text.getLFCRCmd());
		cmd_text.append(cmd_text.getCmdCutNew());
		// A null printer still has the command built, but nothing is written and no status is
		// logged.
		if (rtPrinter != null) {
			rtPrinter.writeMsg(cmd_text.getAppendCmds());
		}
		
		if (rtPrinter != null) {
			Log.e("rtPrinter: ", "isPrinting  " +rtPrinter.getIsPrinting());
		}
}
    
    private static void pinPrint(RTPrinter rtPrinter, Bitmap mBitmap, int w) throws SdkException{
		// The job runs on its own thread, so this method returns before anything is written.
		// Bitmap errors are only printed and never reach the caller, and jobs started close
		// together have no guaranteed order.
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

	private static void tscPrint(RTPrinter rtPrinter, Bitmap mBitmap, int w) throws SdkException{
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cmd cmd = new TscFactory().create();
				cmd.append(cmd.getHeaderCmd());

				CommonSetting settingCmd = new CommonSetting();
				// Label height is the bitmap height divided by 8, rounded up. For example, 200
				// rows gives 25 and 201 rows gives 26.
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
					cmd.append(cmd.getPrintCopies(1));
				} catch (SdkException e) {
					e.printStackTrace();
				}
				cmd.append(cmd.getCmdCutNew());
				if (rtPrinter != null) {
					rtPrinter.writeMsg(cmd.getAppendCmds());
				}
			}
		}).start();

	}

	private static void cpclPrint(RTPrinter rtPrinter, Bitmap mBitmap, int w) throws SdkException{
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cmd cmd = new CpclFactory().create();
				cmd.append(cmd.getCpclHeaderCmd(80,60,1,0));

				//打印图片
				BitmapSetting bitmapSetting = new BitmapSetting();
				Position pos = new Position(20,20);
				bitmapSetting.setPrintPostion(pos);
				bitmapSetting.setBimtapLimitWidth(w* 8);
				// Only this path uses single-colour bitmap mode. The other image paths use
				// multi-colour mode or the library default.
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

	private static void zplPrint(RTPrinter rtPrinter, Bitmap mBitmap, int w) throws SdkException{
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cmd cmd = new ZplFactory().create();
				cmd.append(cmd.getHeaderCmd());

				CommonSetting settingCmd = new CommonSetting();
				// The label height is fixed at 150 whatever the bitmap height, and the print
				// direction is reversed.
				settingCmd.setLableSizeBean(new LableSizeBean(w, 150));
				settingCmd.setLabelGap(3);
				settingCmd.setPrintDirection(PrintDirection.REVERSE);
				cmd.append(cmd.getHeaderCmd());
				cmd.append(cmd.getCommonSettingCmd(settingCmd));

				BitmapSetting bitmapSetting = new BitmapSetting();
				Position position = new Position(20,20);
				bitmapSetting.setPrintPostion(position);
				bitmapSetting.setBimtapLimitWidth(w * 8);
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


  
}
