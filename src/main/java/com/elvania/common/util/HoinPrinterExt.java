/*
 * Wraps one printer connection module, picked by an integer mode, in a single shared instance and
 * turns text, QR, image and font requests into raw byte commands sent through that module.
 * getInstance builds the instance once; every later call reuses it but passes through swichMode,
 * which destroys the previous module before creating the new one. The paper size flag set by
 * switchType decides image width and which PrinterWriter formats image data. Most methods skip
 * sending when no module exists, so an unknown mode silently prints nothing.
 */
package com.elvania.common.util;

import am.util.printer.PrinterWriter;
import am.util.printer.PrinterWriter58mm;
import am.util.printer.PrinterWriter80mm;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.example.hoinprinterlib.module.PrinterCallback;
import com.example.hoinprinterlib.module.PrinterModule;
import com.example.hoinprinterlib.module.BleUnit.BleUnit;
import com.example.hoinprinterlib.module.UsbUnit.UsbUnit;
import com.example.hoinprinterlib.module.WifiUnit.WifiUnit;
import com.example.hoinprinterlib.utils.DebugLog;
import com.example.hoinprinterlib.utils.LibUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Set;

public class HoinPrinterExt {
    private PrinterModule mPrinterModule;// 打印类
    private int mMode;// 链接模式如网络打印或蓝牙打印
    private boolean mType58 = true;// 票据尺寸，true为58mm
    private Context mContext;
    private PrinterCallback mCallback;

    private HoinPrinterExt(Context context, int mode, PrinterCallback cb) {
        swichMode(context, mode, cb);
    }

    private static HoinPrinterExt instance = null;

    /**
     * Later calls ignore nothing: the context, mode and callback given here replace the old ones
     * and rebuild the module.
     */
    public static HoinPrinterExt getInstance(Context context, int mode, PrinterCallback cb) {
        if (instance == null) {
            instance = new HoinPrinterExt(context, mode, cb);
        } else {
            instance.swichMode(context, mode, cb);
        }
        return instance;
    }

    /**
     * The Bluetooth methods cast the module to BleUnit, so they are only usable after a mode 1
     * switch; in another mode the cast throws ClassCastException.
     */
    public void openBt() {
        if (mPrinterModule != null) {
            ((BleUnit) mPrinterModule).openBt();
        }
    }

    public void startBtDiscovery() {
        if (mPrinterModule != null) {
            ((BleUnit) mPrinterModule).startDiscovery();
        }
    }

    public void stopBtDiscovery() {
        if (mPrinterModule != null) {
            ((BleUnit) mPrinterModule).cancleDiscovery();
        }
    }

    /**
     * Returns null when no module exists, so callers must check before iterating.
     */
    public Set<BluetoothDevice> getPairedDevice() {
        if (mPrinterModule != null) {
            return ((BleUnit) mPrinterModule).getPairedDevice();
        }
        return null;
    }

    /**
     * 根据传入的对象连接打印机
     *
     * @param obj
     */
    public void connect(Object obj) {
        if (mPrinterModule != null) {
            mPrinterModule.connect(obj);
        }
    }

    /**
     * 切换打印模式
     *
     * @param context
     * @param mode    链接方式
     */
    public void swichMode(Context context, int mode, PrinterCallback cb) {
        this.mCallback = cb;
        this.mMode = mode;
        this.mContext = context;
        // Destroying before replacing keeps only one open connection per instance.
        if (mPrinterModule != null) {
            mPrinterModule.destroy();
            mPrinterModule = null;
        }
        // Mode 1 is Bluetooth, 0 is network, 2 is USB; any other value leaves the module null.
        if (mode == 1) {
            mPrinterModule = new BleUnit(context, mCallback);
        } else if (mode == 0) {
            mPrinterModule = new WifiUnit(mCallback);
        } else if (mode == 2) {
            mPrinterModule = new UsbUnit(context, mCallback);
        }
    }

    /**
     * 切换纸张尺寸
     *
     * @param type58 true 58mm, false为80mm
     */
    public void switchType(boolean type58) {
        mType58 = type58;
    }

    /**
     * 销毁打印连接类
     */
    public void destroy() {
        // The module is rebuilt from the stored context, mode and callback, so the instance stays
        // usable after destroy; when the module is already null nothing happens and nothing is
        // rebuilt.
        if (mPrinterModule != null) {
            mPrinterModule.destroy();
            mPrinterModule = null;

            // 销毁后重新初始化打印模块，以便下次使用
            swichMode(mContext, mMode, mCallback);
        }
    }

    public void setCenter(boolean left) {
        if (mPrinterModule != null) {
            mPrinterModule.sendData(new byte[]{});
        }
    }

    /**
     * 批量打印文字
     *
     * @param msg
     * @param isTitle
     */
    public void printText(String msg, boolean hl, boolean wl, boolean bold, boolean isTitle) {
        if (mPrinterModule != null) {
            mPrinterModule.sendData(new byte[]{});

            // For example bold with double width gives 0x08 | 0x20 = 0x28 as the ESC ! mode byte.
            byte functionCode = getFontCode(hl, wl, bold);
            byte[] fontCode = {0x1b, 0x21, functionCode};// 设置字体大小

            mPrinterModule.sendData(fontCode);
            // Text goes through sendMessage after the mode byte, so the size applies to this
            // message.
            mPrinterModule.sendMessage(msg, "");
        }
    }

    public boolean getType58() {
        return mType58;
    }

    public void printQRCode(String url) {
        byte[] code;
        try {
            code = url.getBytes("UTF-8");

            byte[] data = {0x1b, 0x5a, 0x00, 0x02, 0x06, 0x00, 0x00};// 打印二维码
            // The payload length is sent as two bytes, low byte first: 300 bytes gives 44 and 1.
            data[5] = (byte) (code.length % 256);
            data[6] = (byte) (code.length / 256);
            // The command header must go out before the payload it describes.
            mPrinterModule.sendData(data);// 发送二维码指令
            mPrinterModule.sendData(code);// 发送文字
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void printBarCode() {
        mPrinterModule.sendData(new byte[]{});
    }

    public void openBox() {
        mPrinterModule.sendData(new byte[]{});
    }

    public void testCutting() {
        mPrinterModule.sendData(new byte[]{});
    }


    /**
     * An empty path is only logged; nothing is printed or cut.
     */
    public void printImage(String imgpath, boolean isCenter) {
        if (TextUtils.isEmpty(imgpath)) {
            DebugLog.LogD("imgpath is empty.");
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(imgpath);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Images wider than the paper's dot width are scaled with their aspect kept: 800x600
            // on 58mm paper becomes 384 by 600*384/800 = 288.
            int MAX_IMG_WIDTH = mType58 ? 384 : 576;
            if (width > MAX_IMG_WIDTH) {
                bitmap = LibUtil.setImgSize(bitmap, MAX_IMG_WIDTH,
                        height * MAX_IMG_WIDTH / width, width, height);
            }

            ArrayList<byte[]> datas;

            try {
                PrinterWriter pw;
                // The writer width matches the same paper size as the scaling cap above.
                if (mType58) {
                    pw = new PrinterWriter58mm(384, 384);
                } else {
                    pw = new PrinterWriter80mm(576, 576);
                }

                if (isCenter) {
                    pw.setAlignCenter(); // 居中
                }

                datas = pw.getImageByte(bitmap);

                byte[] closeData = pw.getDataAndClose();
                // A null result aborts the whole print with error code 1010 sent to the callback,
                // before any image bytes go out.
                if (null == closeData) {
                    if (mCallback != null) {
                        mCallback.onError(1010);
                    }
                    return;
                }

                // 扩充打印数组
                try {
                    datas.add(closeData);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                if (datas == null) {
                    DebugLog.LogD("imgpath is empty, datas is null, maybe is TFCard");
                    return;
                }

                // Chunks are sent in the order the writer produced them, closing bytes last.
                for (byte[] data : datas) {
                    mPrinterModule.sendData(data);
                }

                // Two line breaks feed the paper past the image before cutting.
                printText("\r\n\r\n", false, false, false, false);

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Runs even when an IOException stopped the image, but not after the early returns.
            testCutting();
        }
    }

    /**
     * Each flag sets one bit of the mode byte: bold bit 3 (0x08), height bit 4 (0x10), width bit 5
     * (0x20); with all three false the byte is 0x00.
     */
    private byte getFontCode(boolean hl, boolean wl, boolean bold) {
        byte functionCode = 0x00;

        if (bold) {
            functionCode |= (1 << 3);
        }

        if (hl) {
            functionCode |= (1 << 4);
        }

        if (wl) {
            functionCode |= (1 << 5);
        }

        return functionCode;
    }
}
