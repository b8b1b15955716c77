package com.elvania.pos.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.elvania.common.util.HoinPrinterExt;
import com.elvania.common.util.RongtaPrinterHelper;
import com.elvania.pos.TestSupport;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.MenuStationData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.PrintReqResponse;
import com.elvania.pos.common.vo.PrinterData;
import com.elvania.pos.common.vo.StationData;
import com.elvania.pos.server.service.POSOrderService;
import com.example.hoinprinterlib.module.PrinterModule;
import com.rt.printerlibrary.ipscan.IpScanner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Receipts printed through the app's printing path reach the printer stand-ins with their lines. */
@RunWith(RobolectricTestRunner.class)
public class PrinterOutputTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		RongtaPrinterHelper.clearObj();
		PrinterModule.sentData.clear();
	}

	/** A kitchen ticket for an order with one item, printed on the only (Rongta) printer found. */
	@Test
	public void kitchenTicketReachesRongtaPrinter() throws Exception {
		Context context = TestSupport.loginAsManager();
		new PrinterService(context).addNewRongtaPrinter(new IpScanner.DeviceBean("127.0.0.1", "00:11:62:AA:BB:01"));
		OrderData order = orderWithGrilledChicken(context);

		PrintReqResponse result = POSOrderService.startPrint(kitchenPrint(order), context);

		assertEquals("Y", result.getPrintResult()[0]);
		String sent = text(RongtaPrinterHelper.getInstance(context).getRtPrinter().sentJobs);
		assertTrue(sent, sent.contains("Grilled Chicken"));
		assertTrue(sent, sent.contains("Order " + order.getDisplayOrderId()));
	}

	/** An item allocated only through its category to the do-not-print station (DNP) gets no ticket and is marked printed. */
	@Test
	public void kitchenTicketSkipsItemWhoseCategoryIsNotPrinted() throws Exception {
		Context context = TestSupport.loginAsManager();
		new PrinterService(context).addNewRongtaPrinter(new IpScanner.DeviceBean("127.0.0.1", "00:11:62:AA:BB:01"));
		// The DNP station added in station setup, Grilled Chicken's own allocation taken off, and its
		// category (Mains) allocated to DNP, as the cloud's allocation list stores a category allocation.
		StationData station = new StationData();
		station.setStationName("DNP");
		station.setStationDesc("Do not print");
		station = new MenuStationService(context).addNewStations(new ArrayList<>(Arrays.asList(station))).get(0);
		new MenuStationService(context).removeMenuStationAlloc(901, 303);
		MenuStationData categoryAlloc = new MenuStationData();
		categoryAlloc.setStationId(station.getStationId());
		categoryAlloc.setMenuCategoryId(202);
		DatabaseManager.getInstance(context).getMenuStationDBHandler().createMenuStationEntry(categoryAlloc);
		OrderData order = orderWithGrilledChicken(context);

		PrintReqResponse result = POSOrderService.startPrint(kitchenPrint(order), context);

		assertEquals("No items for kitchen receipt print", result.getPrintResult()[1]);
		assertEquals("Y", new OrderDetailService(context).getOrderDetailListMap4OrderSplit(order.getAppOrderId()).values().iterator().next()
				.getKitchenPrintStatus());
	}

	/** Equal split receipts of a discounted order on Hoin and Rongta printers: each split is taxed on its own share. */
	@Test
	public void splitReceiptsTaxEachSplitsShare() throws Exception {
		Context context = TestSupport.loginAsManager();
		new PrinterService(context).addNewHoinPrinter_BT(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:62:AA:BB:03"));
		new PrinterService(context).addNewRongtaPrinter(new IpScanner.DeviceBean("127.0.0.1", "00:11:62:AA:BB:04"));
		RestoAppCache.getAppConfig(context).setTax(10f);
		OrderData order = orderWithGrilledChicken(context);
		new LocalOrderService(context).applyAdhocDiscount(order.getAppOrderId(), 4f, "regular");
		// The discount shared 2.00 a split.
		assertEquals("Y", TestSupport.printEqualSplitInTwo(context, order.getAppOrderId(), 2f));
		// Food 14.00 less 2.00 is 12.00 a split, taxed 1.20, on both printers (and on any printer an
		// earlier test left at the cloud).
		String sent = text(PrinterModule.sentData) + text(RongtaPrinterHelper.getInstance(context).getRtPrinter().sentJobs);
		Matcher tax = Pattern.compile("Tax\\(10\\.0%\\) +\\$?([0-9.]+)").matcher(sent);
		int taxLines = 0;
		for (; tax.find(); taxLines++) {
			assertEquals(sent, "1.20", tax.group(1));
		}
		assertTrue(sent, taxLines >= 4);
	}

	/** A carry-out order with two Grilled Chicken, as the order screen starts it (LocalOrderService.initiateNewOrderPosServer). */
	private static OrderData orderWithGrilledChicken(Context context) throws Exception {
		OrderData order = new OrderData();
		order.setOrderStatus("OIP");
		order.setDeliveryType("T");
		order.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
		order.setOrderObjId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
		order.setOrderObjType(RestoAppCache.getAppConfig(context).getUserType());
		order.setExpDeliveryTime(System.currentTimeMillis());
		order = POSOrderService.createOrder(order, context);
		MenuItemData item = new MenuItemService(context).getMenuItemData(303);
		new POSOrderService(context).addItemToCart(order.getAppOrderId(), item, 2, 14f, "", "", null, "", "", "", "N", "", "", 0f, "",
				false, false);
		return order;
	}

	private static PrintReqResponse kitchenPrint(OrderData order) {
		PrintReqResponse request = new PrintReqResponse();
		request.setAppOrderId(order.getAppOrderId());
		request.setPrinterType("PTK");
		request.setOrderFromPos(true);
		return request;
	}

	/** The test-print button's sample receipt on a Hoin Bluetooth printer stored by the printer search. */
	@Test
	public void testReceiptReachesHoinPrinter() throws Exception {
		Context context = TestSupport.loginAsManager();
		PrinterService printerService = new PrinterService(context);
		assertTrue(printerService.addNewHoinPrinter_BT(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:62:AA:BB:02")));
		// Picked by its address: a printer that an earlier test's background sync left at the cloud may be listed too.
		PrinterData printer = printerService.getPrinterList("PTR", false).stream().filter(p -> "00:11:62:AA:BB:02".equals(p.getMacAddress())).findFirst().get();

		assertEquals("Y", printerService.printTestReceipt(printer)[0]);
		String sent = text(PrinterModule.sentData);
		assertTrue(sent, sent.contains("Harbor Street Grill"));
		assertTrue(sent, sent.contains("Lamb Tikka Masala"));
	}

	/** A QR code, and an image wider than the 58 mm paper, sent to a Hoin printer; the image keeps its proportions. */
	@Test
	public void qrCodeAndWideImageReachHoinPrinter() throws Exception {
		HoinPrinterExt printer = HoinPrinterExt.getInstance(RuntimeEnvironment.getApplication(), 0, null);
		printer.switchType(true);
		printer.printQRCode("https://example.com/o/7");
		assertTrue(text(PrinterModule.sentData).contains("https://example.com/o/7"));

		File image = File.createTempFile("receipt", ".png");
		ImageIO.write(new BufferedImage(500, 100, BufferedImage.TYPE_INT_RGB), "png", image);
		PrinterModule.sentData.clear();
		printer.printImage(image.getPath(), false);
		// 500 x 100 dots scaled to the paper's 384 dots wide: a raster block 76 rows high.
		assertEquals(76, PrinterModule.sentData.get(0)[6] & 0xff);
	}

	private static String text(List<byte[]> blocks) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] block : new ArrayList<>(blocks)) {
			out.write(block, 0, block.length);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
