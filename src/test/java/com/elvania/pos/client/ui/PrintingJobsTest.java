package com.elvania.pos.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.RongtaPrinterHelper;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.TestSupport;
import com.elvania.pos.client.and.service.AutoKitchenPrintService;
import com.elvania.pos.client.and.service.PrinterQueueService;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.printer.PrinterUtil;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.GenericInstructionService;
import com.elvania.pos.common.service.MenuItemService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.POSConfigMapService;
import com.elvania.pos.common.service.PrinterService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.AppConfigData;
import com.elvania.pos.common.vo.CustomerReceiptData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.PrintReqResponse;
import com.elvania.pos.common.vo.PrinterData;
import com.elvania.pos.server.service.POSOrderService;
import com.epson.epos2.discovery.DeviceInfo;
import com.epson.epos2.printer.Printer;
import com.example.hoinprinterlib.module.PrinterModule;
import com.google.gson.Gson;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.print.printerlib.RemotePrinter;
import com.rt.printerlibrary.ipscan.IpScanner;
import com.starmicronics.stario.PortInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jakarta.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Printing jobs from the screens that start them, on the Epson, Hoin, DomiPos, Star and Rongta paths that PrinterOutputTest leaves. */
@RunWith(RobolectricTestRunner.class)
public class PrintingJobsTest {

	private Context context;
	private OrderData order;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		Printer.allSent.clear();
		PrinterModule.sentData.clear();
		RemotePrinter.sentData.clear();
		context = TestSupport.loginAsManager();
	}

	/** The cart's kitchen button prints the new line on the Epson printer its station is allocated to, mails a copy, and the cloud holds the line as printed. */
	@Test
	public void kitchenTicketFromCartReachesEpsonPrinter() throws Exception {
		PrinterData printer = new PrinterService(context).addNewStarPrinter(null, new DeviceInfo("TM-T88V", "127.0.0.2", "00:26:AB:00:00:01"));
		new PrinterService(context).updateAllocatedStationIds(printer.getAppPrinterId(), "901");
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		try {
			// The restaurant's mail settings, as the log-in's emailConfigs (host~port~emailId~password) store them.
			AppConfigData config = RestoAppCache.getAppConfig(context);
			config.setSmtpEmailHost("127.0.0.1");
			config.setSmtpEmailPort(String.valueOf(smtp.getSmtp().getPort()));
			config.setSmtpEmailId("pos@harbor.example");
			config.setEmailId("kitchen@harbor.example");
			OrderCartActivity cart = cartWithItem();

			cart.findViewById(R.id.btnPrintKitchenRcpt).performClick();

			assertTrue(TestSupport.waitFor(() -> !Printer.allSent.isEmpty(), 30));
			String sent = Printer.allSent.get(0).toString();
			assertTrue(sent, sent.contains("Grilled Chicken"));
			assertTrue(sent, sent.contains("Order " + order.getDisplayOrderId()));
			assertTrue(smtp.waitForIncomingEmail(10000, 1));
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertTrue(mail.getSubject(), mail.getSubject().endsWith(" : Kitchen Print"));
			assertEquals("kitchen@harbor.example", mail.getAllRecipients()[0].toString());
			assertTrue(GreenMailUtil.getBody(mail).contains("Grilled Chicken"));
		} finally {
			smtp.stop();
		}
		// The next order sync hands the printed mark to the cloud, which holds the line as printed.
		new OrderService(context).syncOrders(false);
		int serverOrderId = new OrderService(context).getOrderData4AppOrderId(order.getAppOrderId()).getOrderId();
		assertEquals("Y", TestSupport.cloudPost(context, "_action=a1034&_subAction=s2113&orderId=" + serverOrderId, "printStatus"));
	}

	/** The cart's print buttons answer with the code's message when there is no printer, or nothing new for the kitchen. */
	@Test
	public void printRefusalsAreShownInCart() throws Exception {
		OrderCartActivity cart = cartWithItem();
		cart.findViewById(R.id.btnPrintReceipt).performClick();
		assertTrue(TestSupport.waitFor(() -> "Could not print. Please complete the printer setup.".equals(ShadowToast.getTextOfLatestToast()), 20));

		PrinterData printer = new PrinterService(context).addNewStarPrinter(null, new DeviceInfo("TM-T88V", "127.0.0.2", "00:26:AB:00:00:09"));
		new PrinterService(context).updateAllocatedStationIds(printer.getAppPrinterId(), "901");
		cart.findViewById(R.id.btnPrintKitchenRcpt).performClick();
		assertTrue(TestSupport.waitFor(() -> Printer.allSent.size() == 1 && !((Button) cart.findViewById(R.id.btnPrintKitchenRcpt)).getText().toString().startsWith("Printing"), 20));
		cart.findViewById(R.id.btnPrintKitchenRcpt).performClick();
		assertTrue(TestSupport.waitFor(() -> "No items for kitchen receipt print".equals(ShadowToast.getTextOfLatestToast()), 20));
		assertEquals(1, Printer.allSent.size());
		// A Star kitchen ticket with no lines is no ticket.
		assertNull(PrinterUtil.createKitchenReceipt_star(context, order, new ArrayList<>(), 1, 1, 42, false, true, printer, null, false, 0));
	}

	/** The cart's receipt button prints the customer receipt on the Hoin printer; split amounts print one receipt each on every receipt printer. */
	@Test
	public void customerAndSplitReceiptsReachReceiptPrinters() throws Exception {
		assertTrue(new PrinterService(context).addNewHoinPrinter_BT(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:62:AA:BB:03")));
		OrderCartActivity cart = cartWithItem();

		cart.findViewById(R.id.btnPrintReceipt).performClick();

		assertTrue(TestSupport.waitFor(() -> text(PrinterModule.sentData).contains("Grilled Chicken"), 30));
		assertTrue(text(PrinterModule.sentData), text(PrinterModule.sentData).contains("28.00"));
		// A bill split in two amounts, as a waiter's device sends it to this order manager (POS s1056),
		// printed on every receipt printer: the Hoin one and a DomiPos one found since.
		new PrinterService(context).addNewDomiPosPrinter(new com.print.printerlib.DeviceInfo("DP-80", "127.0.0.6", "00:AA:00:00:00:04"));
		new POSConfigMapService(context).updateAppConfigs("APP_CONFIG_PRINTER_TIMEOUT_IN_SEC", "1");
		PrinterModule.sentData.clear();
		PrintReqResponse request = new PrintReqResponse();
		request.setAppOrderId(order.getAppOrderId());
		request.setPrinterType("PTR");
		request.setSplitBill(true);
		request.setSplitList(new ArrayList<>(Arrays.asList(10f, 18f)));
		assertEquals("Y", POSOrderService.startPrint(request, context).getPrintResult()[0]);
		for (String sent : new String[]{text(PrinterModule.sentData), text(RemotePrinter.sentData)}) {
			assertTrue(sent, sent.contains("Split 1 of 2") && sent.contains("Split 2 of 2"));
		}
	}

	/** A bill split equally in two, printed as a waiter's device asks: each split lists every item under its share and taxes its own food less its own discount. */
	@Test
	public void equalSplitReceiptsListEachItemAndTaxTheirShare() throws Exception {
		new PrinterService(context).addNewDomiPosPrinter(new com.print.printerlib.DeviceInfo("DP-80", "127.0.0.6", "00:AA:00:00:00:05"));
		new PrinterService(context).addNewStarPrinter(null, new DeviceInfo("TM-T88V", "127.0.0.2", "00:26:AB:00:00:05"));
		RestoAppCache.getAppConfig(context).setTax(10f);
		newOrder();
		new LocalOrderService(context).quickAddOrderDetail(new MenuItemService(context).getMenuItemData(301), order.getAppOrderId());
		new LocalOrderService(context).applyAdhocDiscount(order.getAppOrderId(), 2.5f, "regular");
		// The discount shared 1.25 a split.
		assertEquals("Y", TestSupport.printEqualSplitInTwo(context, order.getAppOrderId(), 1.25f));
		String sent = text(RemotePrinter.sentData);
		assertTrue(sent, sent.contains("Chicken($14.0/2)        2") && sent.contains("Garlic Bread($4.5/2)    1"));
		// Food 7 + 7 + 2.25 less 1.25 is 15.00 a split, taxed 1.50.
		assertEquals(sent, 2, sent.split("Tax\\(10\\.0%\\) +1\\.50", -1).length - 1);
		String epson = Printer.allSent.toString();
		assertEquals(epson, 2, epson.split("10\\.0%\\) +\\S*1\\.50", -1).length - 1);
	}

	/** With a PDF printer as the only receipt printer, the cart's receipt button fetches the cloud's PDF receipt and prints it. */
	@Test
	public void pdfReceiptFromCloudIsPrinted() throws Exception {
		PrinterService printerService = new PrinterService(context);
		printerService.addNewHoinPrinter_BT(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:62:AA:BB:07"));
		// A PDF printer, as the printer list from the cloud marks it (set up in the web admin).
		PrinterData printer = printerService.getPrinterList("PTR", false).get(0);
		printer.setPdfPrinter("Y");
		printerService.updatePrinterData(printer, false);
		newOrder();
		new OrderService(context).syncOrders(false);
		OrderCartActivity cart = openCart();

		cart.findViewById(R.id.btnPrintReceipt).performClick();

		int serverOrderId = new OrderService(context).getOrderData4AppOrderId(order.getAppOrderId()).getOrderId();
		File pdf = AndroidAppUtil.getReceiptFile(context, AppUtil.getInvoiceFileName(RestoAppCache.getAppState(context).getFacilityId(), serverOrderId));
		assertTrue(TestSupport.waitFor(() -> pdf.exists() && new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).contains("%%EOF"), 60));
		String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(content, content.startsWith("%PDF") && content.contains("Grilled Chicken"));
		assertTrue(PrinterModule.sentData.isEmpty());
	}

	/** A future carry-out order left to print later gets an alarm, and the auto-print service prints it once due. */
	@Test
	public void futureOrderIsAutoPrintedWhenDue() throws Exception {
		new POSConfigMapService(context).updateAppConfigs("POS_CONFIG_ONLINE_ORD_AUTO_KITCHEN_PRINT", "C");
		PrinterData printer = new PrinterService(context).addNewStarPrinter(null, new DeviceInfo("TM-T88V", "127.0.0.2", "00:26:AB:00:00:08"));
		printer.setPrinterName("Kitchen");
		printer.setStationIds("901");
		new PrinterService(context).updatePrinterData(printer, true);
		newOrder(DateUtil.getCurrentUpcomingExpDelTime(context, "T") + 10000);
		OrderCartActivity cart = openCart();

		cart.findViewById(R.id.btnPrintKitchenRcpt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();

		GenericInstructionService instructions = new GenericInstructionService(context);
		assertTrue(TestSupport.waitFor(() -> instructions.getInstructionDataByObjectId(order.getAppOrderId(), "KPT") != null, 20));
		assertTrue(Printer.allSent.isEmpty());
		assertTrue(alarmSet("iAutoPrint"));
		assertTrue(TestSupport.waitFor(instructions::isOrdersAvailable4AutoKitchenPrint, 15));
		// The order sync the alarm starts hands over to the auto-print service.
		Robolectric.buildService(AutoKitchenPrintService.class).create();
		assertTrue(TestSupport.waitFor(() -> !Printer.allSent.isEmpty(), 20));
		assertTrue(Printer.allSent.get(0).toString().contains("Grilled Chicken"));
		assertEquals(null, instructions.getInstructionDataByObjectId(order.getAppOrderId(), "KPT"));
	}

	/** A receipt the printer could not take waits in the queue; the queue service prints it once a printer answers there. */
	@Test
	public void queuedReceiptIsRetriedByQueueService() throws Exception {
		PrinterService printerService = new PrinterService(context);
		// A Star printer that does not answer: Star's SDK finds nothing listening at its address.
		printerService.addNewStarPrinter(new PortInfo("TCP:127.0.0.5", "00:11:62:00:00:04", "TSP143", ""), null);
		new POSConfigMapService(context).updateAppConfigs("APP_CONFIG_PRINTER_TIMEOUT_IN_SEC", "1");
		newOrder();
		PrintReqResponse request = new PrintReqResponse();
		request.setAppOrderId(order.getAppOrderId());
		request.setPrinterType("PTR");
		assertEquals("N", POSOrderService.startPrint(request, context).getPrintResult()[0]);
		assertEquals(1, printerService.getPrinterQueueList(null).size());
		assertTrue(alarmSet(PrinterQueueService.class.getName()));

		// Still unreachable: the job stays queued and the alarm keeps running.
		Robolectric.buildService(PrinterQueueService.class).create();
		TestSupport.waitFor(() -> false, 2);
		assertEquals(1, printerService.getPrinterQueueList(null).size());
		// An Epson printer now answers at that address: the retry prints and empties the queue.
		printerService.disablePrintersByBrand("Star");
		printerService.addNewStarPrinter(null, new DeviceInfo("TM-T88V", "127.0.0.5", "00:26:AB:00:00:05"));
		Robolectric.buildService(PrinterQueueService.class).create();
		assertTrue(TestSupport.waitFor(() -> printerService.getPrinterQueueList(null).isEmpty(), 30));
		assertTrue(Printer.allSent.get(0).toString().contains("Grilled Chicken"));
		assertTrue(TestSupport.waitFor(() -> !alarmSet(PrinterQueueService.class.getName()), 10));
	}

	/** The wizard's printer setup finds a Rongta printer, allocates it a station, test-prints, and the setup reaches the cloud. */
	@Test
	public void printerSetupAllocatesStationAndTestPrints() throws Exception {
		IpScanner.devices.add(new IpScanner.DeviceBean("127.0.0.4", "00:11:62:AA:BB:04"));
		try {
			ActivityController<SetupWizardActivity> screen = Robolectric.buildActivity(SetupWizardActivity.class).setup();
			SetupWizardActivity wizard = screen.get();
			wizard.onWizardOptionSelected(R.integer.wizardPrinterSetup);
			TestSupport.waitFor(() -> wizard.findViewById(R.id.btnSearchPrinters) != null, 5);
			wizard.findViewById(R.id.btnSearchPrinters).performClick();
			assertEquals("Please selet one of the printer type from Star/Epson/Hoin to search",
					((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtViewDialogContent)).getText().toString());
			((CheckBox) wizard.findViewById(R.id.cbRongtaPrinter)).setChecked(true);
			wizard.findViewById(R.id.btnSearchPrinters).performClick();
			RecyclerView printers = wizard.findViewById(R.id.rvPrinters);
			assertTrue(TestSupport.waitFor(() -> printers.getChildCount() == 1, 10));

			printers.getChildAt(0).findViewById(R.id.btnSetStation).performClick();
			AlertDialog stations = (AlertDialog) ShadowDialog.getLatestDialog();
			ListView stationList = stations.findViewById(R.id.listViewStaions);
			shadowOf(stationList).populateItems();
			stationList.getChildAt(0).findViewById(R.id.rowTextView).performClick();
			stations.findViewById(R.id.btnContinue).performClick();
			PrinterService printerService = new PrinterService(context);
			assertEquals("901", printerService.getPrinterList("PTK", true).get(0).getStationIds());

			RongtaPrinterHelper.clearObj();
			printers.getChildAt(0).findViewById(R.id.btnPrintTestReceipt).performClick();
			assertTrue(TestSupport.waitFor(() -> text(RongtaPrinterHelper.getInstance(context).getRtPrinter().sentJobs).contains("Harbor Street Grill"), 20));

			printerService.syncPrinterConfig2Server(false);
			assertTrue(printerService.getPrinterList(null, false).get(0).getServerPrinterId() > 0);

			// A search the user leaves the screen during: its answers come after the screen is gone.
			wizard.findViewById(R.id.btnSearchPrinters).performClick();
			screen.pause().stop().destroy();
			TestSupport.settle();
		} finally {
			IpScanner.devices.clear();
		}
	}

	/** The test receipt prints the restaurant's bottom text centred, on Epson and on DomiPos printers. */
	@Test
	public void testReceiptBottomTextIsCentred() throws Exception {
		RestoAppCache.getAppConfig(context).setReceiptBottomText("Thank you J52");
		PrinterService printerService = new PrinterService(context);
		printerService.addNewDomiPosPrinter(new com.print.printerlib.DeviceInfo("DP-80", "127.0.0.6", "00:AA:00:00:00:07"));
		printerService.printTestReceipt(printerService.getPrinterList(null, false).get(0));
		assertTrue(text(RemotePrinter.sentData).contains("\u001ba\u0001Thank you J52\n"));
		printerService.printTestReceipt(printerService.addNewStarPrinter(null, new DeviceInfo("TM-T88V", "127.0.0.2", "00:26:AB:00:00:07")));
		List<String> sent = Printer.allSent.get(0);
		assertEquals(sent.toString(), "align:1", sent.get(sent.indexOf("text:Thank you J52\n") - 1));
	}

	/** The developer options screen saves the customer-receipt layout onto the receipt printers, marked for the cloud. */
	@Test
	public void customerReceiptLayoutIsSavedOnReceiptPrinters() throws Exception {
		PrinterService printerService = new PrinterService(context);
		printerService.addNewHoinPrinter_BT(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:62:AA:BB:06"));
		printerService.syncPrinterConfig2Server(false);
		PrinterData printer = printerService.getPrinterList("PTR", false).get(0);
		Intent intent = new Intent(context, DevOptionActivity.class).putExtra("serverPrinterId", printer.getServerPrinterId())
				.putExtra("printConfigJson", "{\"headerFontSize\":\"25\",\"headerNoOfLines\":1,\"headerAlignment\":\"2\"}");
		DevOptionActivity devOptions = Robolectric.buildActivity(DevOptionActivity.class, intent).setup().get();

		((EditText) devOptions.findViewById(R.id.etHeaderFontSize)).setText("28");
		((EditText) devOptions.findViewById(R.id.etHeaderNoOfLines)).setText("2");
		((Spinner) devOptions.findViewById(R.id.spinnerHeaderAlignment)).setSelection(2);
		devOptions.findViewById(R.id.btnSaveConfig).performClick();

		printer = printerService.getPrinterList("PTR", false).get(0);
		CustomerReceiptData layout = new Gson().fromJson(printer.getPrintConfigJson(), CustomerReceiptData.class);
		assertEquals("28", layout.getHeaderFontSize());
		assertEquals(2, layout.getHeaderNoOfLines());
		assertEquals("4", layout.getHeaderAlignment());
		assertEquals("Y", printer.getCloudSyncFlag());
	}

	/** Whether an alarm is set that starts this component or sends this action. */
	private boolean alarmSet(String componentOrAction) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (componentOrAction.equals(intent.getAction())
					|| intent.getComponent() != null && componentOrAction.equals(intent.getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	/** A carry-out order with two Grilled Chicken, made current and shown in the cart as the menu's cart button does. */
	private OrderCartActivity cartWithItem() throws Exception {
		newOrder();
		return openCart();
	}

	private void newOrder() throws Exception {
		newOrder(System.currentTimeMillis());
	}

	private void newOrder(long dueTime) throws Exception {
		order = new LocalOrderService(context).initiateNewOrderPosServer(0, "T", 0, "N", dueTime, "", "N", "N");
		new AppService(context).changeCurrentOIPId(order.getAppOrderId(), order);
		new POSOrderService(context).addItemToCart(order.getAppOrderId(), new MenuItemService(context).getMenuItemData(303), 2, 14f, "", "", null,
				"", "", "", "N", "", "", 0f, "", false, false);
	}

	private OrderCartActivity openCart() throws Exception {
		OrderCartActivity cart = Robolectric.buildActivity(OrderCartActivity.class).setup().get();
		TestSupport.waitFor(() -> false, 2);
		return cart;
	}

	private static String text(List<byte[]> blocks) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] block : new ArrayList<>(blocks)) {
			out.write(block, 0, block.length);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
