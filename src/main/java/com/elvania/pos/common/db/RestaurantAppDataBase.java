/*
 * Opens the application's SQLite database, creates and upgrades its tables through per-area
 * handler objects, and hands those handlers out to the rest of the app. Constructing an instance
 * opens a writable connection; SQLiteOpenHelper then runs onCreate on a new file, or onUpgrade
 * when the stored version is below DATABASE_VERSION, and each of these passes the same db to the
 * handlers in turn. The opened connection is kept in a static field that getDatabase returns and
 * that handlers such as PrinterQueueDBHandler query through, so an instance must exist before they
 * read or write. Each later construction replaces that static connection.
 */
package com.elvania.pos.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvania.pos.common.util.AndroidAppConstants;

/**
 * This is a main Restaurant database class
 */
public class RestaurantAppDataBase extends SQLiteOpenHelper implements
		AndroidAppConstants {

	/**
	 * File name the helper opens in the app's database directory; a different name opens a
	 * separate, empty database and runs onCreate again.
	 */
	private static final String DATABASE_NAME = "restodbiserve4upos";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file: a higher value here runs
	 * onUpgrade on the next open, while a stored version above it makes the helper's default
	 * downgrade handling throw.
	 */
	private static final int DATABASE_VERSION = 1061;
	
	/**
	 * Static and package-visible, so all handlers share this one connection; it stays null until a
	 * constructor's getWritableDatabase returns, and getDatabase returns null before that.
	 */
	static SQLiteDatabase appDatabase = null;

	/**
	 * Handed to every handler constructor that takes a Context, both in the schema callbacks and
	 * in the getters.
	 */
	private Context context;

	public RestaurantAppDataBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Must be set before getWritableDatabase below, because that call can run onCreate or
		// onUpgrade right away and both pass context to handler constructors; during those
		// callbacks appDatabase does not yet hold this connection, and the callbacks give each
		// handler the db argument.
		this.context = context;
		// Any schema creation or upgrade therefore happens inside this constructor on the calling
		// thread, and a RuntimeException rethrown by those callbacks leaves the constructor.
		appDatabase = getWritableDatabase();
		// Write-ahead logging lets queries from other threads run in parallel with a write; it is
		// switched on only after the schema callbacks have finished.
		appDatabase.enableWriteAheadLogging();
	}

	/**
	 * Runs only when the file has no schema yet; SQLiteOpenHelper wraps it in a transaction, so
	 * tables created before a failing handler are rolled back together with it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// A single try wraps every handler, so an exception from one skips all the handlers after
		// it. The exception is rethrown, so the helper does not commit DATABASE_VERSION and
		// creation is attempted again on a later open.
		try {
			// Each handler object built here serves one onCreate call on db and is then discarded.
			AppStateDBHandler appStateDBHandler = new AppStateDBHandler(context);
			appStateDBHandler.onCreate(db);
			
			AppConfigDBHandler appConfigDBHandler = new AppConfigDBHandler(context);
			appConfigDBHandler.onCreate(db);
			
			MenuCategoryDBHandler menuCategoryDBHandler = new MenuCategoryDBHandler(context);
			menuCategoryDBHandler.onCreate(db);
			
			MenuItemDBHandler menuItemDBHandler = new MenuItemDBHandler(
					context);
			menuItemDBHandler.onCreate(db);
			
			// These three come from getInstance rather than a constructor, so they take no
			// context; the matching getters return getInstance too.
			OrderDBHandler.getInstance().onCreate(db);
			OrderDetailDBHandler.getInstance().onCreate(db);
			OrderDetailOptionDBHandler.getInstance().onCreate(db);
			
			// PartialPaymentDBHandler and SettlementOrderDBHandler run at this point in onCreate
			// but later in onUpgrade, so the two methods do not call the handlers in the same
			// order.
			PartialPaymentDBHandler partialPaymentDBHandler = new PartialPaymentDBHandler(context);
			partialPaymentDBHandler.onCreate(db);
			
			SettlementOrderDBHandler waiterSettlementOrderDBHandler = new SettlementOrderDBHandler(context);
			waiterSettlementOrderDBHandler.onCreate(db);
			
			CouponDBHandler couponDBHandler = new CouponDBHandler(context);
			couponDBHandler.onCreate(db);

			MenuItemOptionDBHandler menuItemOptionDBHandler = new MenuItemOptionDBHandler(context);
			menuItemOptionDBHandler.onCreate(db);
						
			DeliveryAddressDBHandler deliveryAddressDBHandler = new DeliveryAddressDBHandler(context);
			deliveryAddressDBHandler.onCreate(db);

			DelAddressConfigDBHandler delAddressConfigDBHandler = new DelAddressConfigDBHandler(context);
			delAddressConfigDBHandler.onCreate(db);
			
			RestaurantTableDBHandler tableDBHandler = new RestaurantTableDBHandler(context);
			tableDBHandler.onCreate(db);
			
			PersonDBHandler personDBHandler = new PersonDBHandler(context);
			personDBHandler.onCreate(db);
			
			WaiterListDBHandler waiterListDBHandler = new WaiterListDBHandler(context);
			waiterListDBHandler.onCreate(db);
			
			PrinterConfigDBHandler printerDBHandler = new PrinterConfigDBHandler(context);
			printerDBHandler.onCreate(db);
			
			// Runs PrinterQueueDBHandler.TABLE_DDL on db, creating PRINTER_QUEUE_MASTER.
			PrinterQueueDBHandler printerQueueDBHandler = new PrinterQueueDBHandler(context);
			printerQueueDBHandler.onCreate(db);

			SMSLogDBHandler smsLogDBHandler = new SMSLogDBHandler(context);
			smsLogDBHandler.onCreate(db);
			
			StationDBHandler stationDBHandler = new StationDBHandler(context);
			stationDBHandler.onCreate(db);
			
			OrderManagerListDBHandler orderManagerListDBHandler = new OrderManagerListDBHandler(context);
			orderManagerListDBHandler.onCreate(db);
			
			FileMasterDBHandler fileMasterDBHandler = new FileMasterDBHandler(context);
			fileMasterDBHandler.onCreate(db);		
				
			MenuStationDBHandler menuStationDBHandler = new MenuStationDBHandler(context);
			menuStationDBHandler.onCreate(db);
			AliasDBHandler aliasDBHandler = new AliasDBHandler(context);
			aliasDBHandler.onCreate(db);
			
			TableHistoryDBHandler tableHistoryDBHandler = new TableHistoryDBHandler(context);
			tableHistoryDBHandler.onCreate(db);
			
			LoyaltyPointSetupDBHandler loyaltyPointSetupDBHandler = new LoyaltyPointSetupDBHandler(context);
			loyaltyPointSetupDBHandler.onCreate(db);
			
			ChangeMasterDBHandler changeMasterDBHandler = new ChangeMasterDBHandler(context);
			changeMasterDBHandler.onCreate(db);
			
			CategoryGroupDBHandler categoryGroupDBHandler = new CategoryGroupDBHandler(context);
			categoryGroupDBHandler.onCreate(db);
			
			RestaurantAreaDBHandler restaurantAreaDBHandler = new RestaurantAreaDBHandler(context);
			restaurantAreaDBHandler.onCreate(db);
			
			POSConfigMapDBHandler posConfigMapDBHandler = new POSConfigMapDBHandler(context);
			posConfigMapDBHandler.onCreate(db);
			
			MenuSequencesUpdatesDBHandler menuSequencesUpdateDBHandler = new MenuSequencesUpdatesDBHandler(context);
			menuSequencesUpdateDBHandler.onCreate(db);
			
			GenericInstructionsDBHandler genericInstructionsDBHandler = new GenericInstructionsDBHandler(context);
			genericInstructionsDBHandler.onCreate(db);
			
			SpecialInstructionDBHandler specialInstructionDBHandler = new SpecialInstructionDBHandler(context);
			specialInstructionDBHandler.onCreate(db);
			
			OrderCommentDBHandler orderCommentDBHandler = new OrderCommentDBHandler(context);
			orderCommentDBHandler.onCreate(db);
			
			InventoryDBHandler inventoryDBHandler = new InventoryDBHandler(context);
			inventoryDBHandler.onCreate(db);
			
			InventoryCategoryDBHandler inventoryCategoryDBHandler = new InventoryCategoryDBHandler(context);
			inventoryCategoryDBHandler.onCreate(db);
			
			InventoryItemDBHandler inventoryItemDBHandler = new InventoryItemDBHandler(context);
			inventoryItemDBHandler.onCreate(db);
			
			RestaurantOwnerDBHandler restaurantOwnerDBHandler = new RestaurantOwnerDBHandler(context);
			restaurantOwnerDBHandler.onCreate(db);
			
			KeyValueRefDBHandler keyValueRefDBHandler = new KeyValueRefDBHandler(context);
			keyValueRefDBHandler.onCreate(db);
			
			UnSyncDataLogDBHandler unSyncDataLogDBHandler = new UnSyncDataLogDBHandler(context);
			unSyncDataLogDBHandler.onCreate(db);
			
			CommunicationConfigDBHandler commConfigDBHandler = new CommunicationConfigDBHandler(context);
			commConfigDBHandler.onCreate(db);
			
			ApiRequestHistoryDBHandler apiRequestHistoryDBHandler = new ApiRequestHistoryDBHandler(context);
			apiRequestHistoryDBHandler.onCreate(db);
			
			ConnectCodeDBHandler connectCodeDBHandler = new ConnectCodeDBHandler(context);
			connectCodeDBHandler.onCreate(db);
			
			// Last handler in the creation sequence. A handler added to this sequence reaches
			// fresh installs only; existing files need a matching onUpgrade call and a raised
			// DATABASE_VERSION before onUpgrade runs.
			CustomerReceiptDBHandler customerReceiptDBHandler= new CustomerReceiptDBHandler(context);
			customerReceiptDBHandler.onCreate(db);
		} catch (Exception e) {
			// Any exception, checked or not, leaves as a RuntimeException with the original as its
			// cause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Receives the stored and new versions, e.g. (1060, 1061) after DATABASE_VERSION is raised by
	 * one; every handler gets the same pair, and PrinterQueueDBHandler's onUpgrade changes
	 * nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// As in onCreate, a throw stops the remaining handlers. The exception is rethrown, so the
		// stored version stays at oldVersion and the upgrade is attempted again on the next open.
		try  {
			AppStateDBHandler appStateDBHandler = new AppStateDBHandler(context);
			appStateDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			AppConfigDBHandler appConfigDBHandler = new AppConfigDBHandler(context);
			appConfigDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			MenuCategoryDBHandler menuCategoryDBHandler = new MenuCategoryDBHandler(context);
			menuCategoryDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			MenuItemDBHandler menuItemDBHandler = new MenuItemDBHandler(context);
			menuItemDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			// The getInstance handlers take part in upgrades just as they do in onCreate.
			OrderDBHandler.getInstance().onUpgrade(db, oldVersion, newVersion);
			OrderDetailDBHandler.getInstance().onUpgrade(db, oldVersion, newVersion);
			OrderDetailOptionDBHandler.getInstance().onUpgrade(db, oldVersion, newVersion);
			
			CouponDBHandler couponDBHandler = new CouponDBHandler(context);
			couponDBHandler.onUpgrade(db, oldVersion, newVersion);

			MenuItemOptionDBHandler menuItemOptionDBHandler = new MenuItemOptionDBHandler(context);
			menuItemOptionDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			DeliveryAddressDBHandler deliveryAddressDBHandler = new DeliveryAddressDBHandler(context);
			deliveryAddressDBHandler.onUpgrade(db, oldVersion, newVersion);

			DelAddressConfigDBHandler delAddressConfigDBHandler = new DelAddressConfigDBHandler(context);
			delAddressConfigDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			RestaurantTableDBHandler tableDBHandler = new RestaurantTableDBHandler(context);
			tableDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			PersonDBHandler personDBHandler = new PersonDBHandler(context);
			personDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			WaiterListDBHandler waiterListDBHandler = new WaiterListDBHandler(context);
			waiterListDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			PrinterConfigDBHandler printerDBHandler = new PrinterConfigDBHandler(context);
			printerDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			// In this method SettlementOrderDBHandler follows PrinterConfigDBHandler, while in
			// onCreate it follows PartialPaymentDBHandler.
			SettlementOrderDBHandler waiterSettlementOrderDBHandler = new SettlementOrderDBHandler(context);
			waiterSettlementOrderDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			PrinterQueueDBHandler printerQueueDBHandler = new PrinterQueueDBHandler(context);
			printerQueueDBHandler.onUpgrade(db, oldVersion, newVersion);

			SMSLogDBHandler smsLogDBHandler = new SMSLogDBHandler(context);
			smsLogDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			StationDBHandler stationDBHandler = new StationDBHandler(context);
			stationDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			OrderManagerListDBHandler orderManagerListDBHandler = new OrderManagerListDBHandler(context);
			orderManagerListDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			FileMasterDBHandler fileMasterDBHandler = new FileMasterDBHandler(context);
			fileMasterDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			MenuStationDBHandler menuStationDBHandler = new MenuStationDBHandler(context);
			menuStationDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			AliasDBHandler aliasDBHandler = new AliasDBHandler(context);
			aliasDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			// PartialPaymentDBHandler is upgraded here, after AliasDBHandler, much later than its
			// place in onCreate.
			PartialPaymentDBHandler partialPaymentDBHandler = new PartialPaymentDBHandler(context);
			partialPaymentDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			TableHistoryDBHandler tableHistoryDBHandler = new TableHistoryDBHandler(context);
			tableHistoryDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			LoyaltyPointSetupDBHandler loyaltyPointSetupDBHandler = new LoyaltyPointSetupDBHandler(context);
			loyaltyPointSetupDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			ChangeMasterDBHandler changeMasterDBHandler = new ChangeMasterDBHandler(context);
			changeMasterDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			CategoryGroupDBHandler categoryGroupDBHandler = new CategoryGroupDBHandler(context);
			categoryGroupDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			RestaurantAreaDBHandler restaurantAreaDBHandler = new RestaurantAreaDBHandler(context);
			restaurantAreaDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			POSConfigMapDBHandler posConfigMapDBHandler = new POSConfigMapDBHandler(context);
			posConfigMapDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			MenuSequencesUpdatesDBHandler menuSequencesUpdateDBHandler = new MenuSequencesUpdatesDBHandler(context);
			menuSequencesUpdateDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			GenericInstructionsDBHandler genericInstructionsDBHandler = new GenericInstructionsDBHandler(context);
			genericInstructionsDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			SpecialInstructionDBHandler specialInstructionDBHandler = new SpecialInstructionDBHandler(context);
			specialInstructionDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			OrderCommentDBHandler orderCommentDBHandler = new OrderCommentDBHandler(context);
			orderCommentDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			InventoryDBHandler inventoryDBHandler = new InventoryDBHandler(context);
			inventoryDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			InventoryCategoryDBHandler inventoryCategoryDBHandler = new InventoryCategoryDBHandler(context);
			inventoryCategoryDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			InventoryItemDBHandler inventoryItemDBHandler = new InventoryItemDBHandler(context);
			inventoryItemDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			RestaurantOwnerDBHandler restaurantOwnerDBHandler = new RestaurantOwnerDBHandler(context);
			restaurantOwnerDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			KeyValueRefDBHandler keyValueRefDBHandler = new KeyValueRefDBHandler(context);
			keyValueRefDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			UnSyncDataLogDBHandler unSyncDataLogDBHandler = new UnSyncDataLogDBHandler(context);
			unSyncDataLogDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			CommunicationConfigDBHandler commConfigDBHandler = new CommunicationConfigDBHandler(context);
			commConfigDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			ApiRequestHistoryDBHandler apiRequestHistoryDBHandler = new ApiRequestHistoryDBHandler(context);
			apiRequestHistoryDBHandler.onUpgrade(db, oldVersion, newVersion);

			ConnectCodeDBHandler connectCodeDBHandler = new ConnectCodeDBHandler(context);
			connectCodeDBHandler.onUpgrade(db, oldVersion, newVersion);
			
			// Last handler in the upgrade sequence. The helper's transaction covers the whole
			// sequence, so a throw here also undoes the changes the earlier handlers made.
			CustomerReceiptDBHandler customerReceiptDBHandler = new CustomerReceiptDBHandler(context);
			customerReceiptDBHandler.onUpgrade(db, oldVersion, newVersion);
			
		} catch (Exception e) {
			// Same wrapping as in onCreate, with the original exception kept as the cause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the connection opened by the most recent constructor, or null if no constructor has
	 * run; because it is static, callers need no reference to a helper instance.
	 */
	public static SQLiteDatabase getDatabase() {
		return appDatabase;
	}

	/**
	 * From here on, each getter builds a new handler with the stored context on every call, except
	 * getOrderDetailDBHandler, getOrderDBHandler and getWaiterOrderDetailOptionDBHandler, which
	 * return getInstance. RestaurantDBHandler is the one type returned here that neither onCreate
	 * nor onUpgrade calls.
	 */
	public RestaurantDBHandler getRestaurantDBHandler() {
		return new RestaurantDBHandler(this.context);
	}

	public AppConfigDBHandler getAppConfigDBHandler() {
		return new AppConfigDBHandler(this.context);
	}

	public AppStateDBHandler getAppStateDBHandler() {
		return new AppStateDBHandler(this.context);
	}

	public PersonDBHandler getPersonDBHandler() {
		return new PersonDBHandler(this.context);
	}

	public MenuCategoryDBHandler getMenuCategoryDBHandler() {
		return new MenuCategoryDBHandler(this.context);
	}

	public MenuItemDBHandler getMenuItemDBHandler() {
		return new MenuItemDBHandler(this.context);
	}
	
	public RestaurantTableDBHandler getRestaurantTableDBHandler() {
		return new RestaurantTableDBHandler(this.context);
	}
	
	public RestaurantAreaDBHandler getRestaurantAreaDBHandler() {
		return new RestaurantAreaDBHandler(this.context);
	}

	public WaiterListDBHandler getWaiterListDBHandler() {
		return new WaiterListDBHandler(this.context);
	}

	public OrderManagerListDBHandler getOrderManagerListDBHandler() {
		return new OrderManagerListDBHandler(this.context);
	}
	
	public OrderDetailDBHandler getOrderDetailDBHandler() {
		return OrderDetailDBHandler.getInstance();
	}
	
	public OrderDBHandler getOrderDBHandler() {
		return OrderDBHandler.getInstance();
	}
	
	public CouponDBHandler getCouponDBHandler() {
		return new CouponDBHandler(this.context);
	}

	public MenuItemOptionDBHandler getMenuItemOptionDBHandler() {
		return new MenuItemOptionDBHandler(this.context);
	}
	
	/**
	 * Returns OrderDetailOptionDBHandler.getInstance(), the same call the schema callbacks use.
	 */
	public OrderDetailOptionDBHandler getWaiterOrderDetailOptionDBHandler() {
		return OrderDetailOptionDBHandler.getInstance();
	}
	
	public DeliveryAddressDBHandler getDeliveryAddressDBHandler() {
		return new DeliveryAddressDBHandler(this.context);
	}
	
	public DelAddressConfigDBHandler getDelAddressConfigDBHandler() {
		return new DelAddressConfigDBHandler(this.context);
	}
	
	public SettlementOrderDBHandler getSettlementOrderDBHandler() {
		return new SettlementOrderDBHandler(this.context);
	}
	
	public FileMasterDBHandler getFileMasterDBHandler() {
		return new FileMasterDBHandler(this.context);
	}

	public PrinterConfigDBHandler getPrinterConfigDBHandler() {
		return new PrinterConfigDBHandler(this.context);
	}
	
	public MenuStationDBHandler getMenuStationDBHandler() {
		return new MenuStationDBHandler(this.context);
	}
	
	public StationDBHandler getStationDBHandler() {
		return new StationDBHandler(this.context);
	}
	
	public AliasDBHandler getAliasDBHandler() {
		return new AliasDBHandler(this.context);
	}
	
	public PartialPaymentDBHandler getPartialPaymentDBHandler() {
		return new PartialPaymentDBHandler(this.context);
	}
	
	/**
	 * Each call gives a new PrinterQueueDBHandler; its queries go through getDatabase, so they use
	 * the static connection, not this helper object.
	 */
	public PrinterQueueDBHandler getPrinterQueueDBHandler() {
		return new PrinterQueueDBHandler(this.context);
	}
	
	public SMSLogDBHandler getSMSLogDBHandler() {
		return new SMSLogDBHandler(this.context);
	}
	
	public TableHistoryDBHandler getTableHistoryDBHandler() {
		return new TableHistoryDBHandler(this.context);
	}
	
	public LoyaltyPointSetupDBHandler getLoyaltyPointSetupDBHandler() {
		return new LoyaltyPointSetupDBHandler(this.context);
	}
	
	public ChangeMasterDBHandler getChangeMasterDBHandler() {
		return new ChangeMasterDBHandler(this.context);
	}
	
	public CategoryGroupDBHandler getCategoryGroupDBHandler() {
		return new CategoryGroupDBHandler(this.context);
	}

	public POSConfigMapDBHandler getPOSConfigMapDBHandler() {
		return new POSConfigMapDBHandler(this.context);
	}
	
	/**
	 * Returns a new MenuSequencesUpdatesDBHandler, the type that both schema callbacks run.
	 */
	public MenuSequencesUpdatesDBHandler getMenuUpdatesSyncDBHandler() {
		return new MenuSequencesUpdatesDBHandler(this.context);
	}
	
	public GenericInstructionsDBHandler getGenericInstructionsDBHandler() {
		return new GenericInstructionsDBHandler(this.context);
	}
	
	public SpecialInstructionDBHandler getSpecialInstructionDBHandler() {
		return new SpecialInstructionDBHandler(this.context);
	}
	
	public OrderCommentDBHandler getOrderCommentDBHandler() {
		return new OrderCommentDBHandler(this.context);
	}
	
	public InventoryDBHandler getInventoryDBHandler() {
		return new InventoryDBHandler(this.context);
	}
	
	public RestaurantOwnerDBHandler getRestaurantOwnerDBHandler() {
		return new RestaurantOwnerDBHandler(this.context);
	}
	
	public KeyValueRefDBHandler getKeyValueRefDBHandler() {
		return new KeyValueRefDBHandler(this.context);
	}
	
	public InventoryCategoryDBHandler getInventoryCategoryDBHandler() {
		return new InventoryCategoryDBHandler(this.context);
	}
	
	public InventoryItemDBHandler getInventoryItemDBHandler() {
		return new InventoryItemDBHandler(this.context);
	}
	
	public UnSyncDataLogDBHandler getUnSyncDataLogDBHandler() {
		return new UnSyncDataLogDBHandler(this.context);
	}

	public CommunicationConfigDBHandler getCommunicationConfigDBHandler() {
		return new CommunicationConfigDBHandler(this.context);
	}
	
	public ApiRequestHistoryDBHandler getApiRequestHistoryDBHandler() {
		return new ApiRequestHistoryDBHandler(this.context);
	}

	public ConnectCodeDBHandler getConnectCodeDBHandler() {
		return new ConnectCodeDBHandler(this.context);
	}
	/**
	 * CustomerReceiptDBHandler is the last handler in both schema sequences; like most getters
	 * here, this one builds a new instance on every call.
	 */
	public CustomerReceiptDBHandler getCustomerReceiptDBHandler() {
		return new CustomerReceiptDBHandler(this.context);
	}
}
