/*
 * Keeps one shared helper that owns a thermal printer object from the Rongta printer library and
 * connects printers over Wi-Fi. getInstance creates the helper lazily with the first caller's
 * Context, and clearObj discards it so that the next call builds a new printer. Connection
 * callbacks record the outcome and call releaseLock, which wakes any thread waiting on the shared
 * static lock object.
 */
package com.elvania.common.util;

import android.content.Context;

import com.rt.printerlibrary.bean.WiFiConfigBean;
import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.factory.connect.WiFiFactory;
import com.rt.printerlibrary.factory.printer.PrinterFactory;
import com.rt.printerlibrary.factory.printer.ThermalPrinterFactory;
import com.rt.printerlibrary.printer.RTPrinter;
import com.rt.printerlibrary.utils.ConnectListener;

public class RongtaPrinterHelper {

    private static RongtaPrinterHelper instance;
    Context context;
    RTPrinter rtPrinter;
    PrinterFactory printerFactory;

    private static Object lock = new Object();

    String  Alignment_TEXT_ALIGNMENT_TEXT_START = "TEXT_ALIGNMENT_TEXT_START",
            Alignment_TEXT_ALIGNMENT_TEXT_END = "TEXT_ALIGNMENT_TEXT_END",
            Alignment_TEXT_ALIGNMENT_CENTER = "TEXT_ALIGNMENT_CENTER";

    /**
     * Thirty seconds expressed in milliseconds.
     */
    public static final long CONNECT_TIMEOUT = 30 * 1000;

    public static final String  COMMAND_MODE_ECS = "ECS",
            COMMAND_MODE_CPCL = "CPCL",
            COMMAND_MODE_TSC = "TSC",
            COMMAND_MODE_ZPL = "ZPL",
            COMMAND_MODE_PIN = "PIN";


    private RongtaPrinterHelper(Context ctx) {
        this.context = ctx;
        printerFactory = new ThermalPrinterFactory();
        rtPrinter = printerFactory.create();
    }

    public static Object getLock() {
        return lock;
    }

    /**
     * notifyAll may only be called while holding the lock's monitor, hence the synchronized block;
     * without it, the call would throw IllegalMonitorStateException.
     */
    public final static void releaseLock(){
        synchronized (RongtaPrinterHelper.getLock()) {
            try {
                RongtaPrinterHelper.getLock().notifyAll();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static RongtaPrinterHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new RongtaPrinterHelper(ctx);
        }
        return instance;
    }

    public RTPrinter getRtPrinter() {
        return rtPrinter;
    }

    public static void clearObj() {
        instance = null;
    }

    public void disconnect() {
        if(rtPrinter!=null)
            rtPrinter.disConnect();
    }




    /**
     * Points the given printer, which need not be this helper's own, at a Wi-Fi interface for ip
     * and port, then connects. The listener writes "Y" on connect and "N" on disconnect into a
     * one-element array, because the anonymous class can only capture an effectively final local.
     * The method returns whatever that slot holds when connect returns, which is null if neither
     * callback has fired yet.
     */
    public String  connectToRongtaPrinter(RTPrinter rtPrinter, String ip, int port) throws Exception {

        final String[] result = new String[1];
        PrinterInterface printerInterface = new WiFiFactory().create();
        WiFiConfigBean wiFiConfigBean = new WiFiConfigBean(ip, port);
        printerInterface.setConfigObject(wiFiConfigBean);
        rtPrinter.setPrinterInterface(printerInterface);
        printerInterface.setConnectListener(new ConnectListener() {
            @Override
            public void onPrinterConnected(Object params) {
                result[0] = "Y";
                releaseLock();
            }
            @Override
            public void onPrinterDisconnect(Object params) {
                result[0] = "N";
                releaseLock();
            }
            @Override
            public void onPrinterWritecompletion(Object params) { releaseLock(); }
        });

        try {
            rtPrinter.connect(wiFiConfigBean);
        } catch (Exception e) {
            throw e;
        }
        return result[0];
    }

}
