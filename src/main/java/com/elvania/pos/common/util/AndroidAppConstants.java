/*
 * Collects the app's shared constants in one interface: broadcast action strings and extra keys,
 * notification, dialog and request codes, socket command codes, status, filter and source codes,
 * configuration keys and receipt labels. Every field is implicitly public, static and final, so
 * any class can read a constant as AndroidAppConstants.NAME, or by its bare name if it implements
 * the interface. The String, int and boolean values are compile-time constants, so the compiler
 * copies them into each class that reads them; after a value changes, every such class must be
 * rebuilt or it keeps the old value. Many groups reuse the same small numbers or letters, so a
 * code only has meaning inside the group it was taken from.
 */
package com.elvania.pos.common.util;

public interface AndroidAppConstants {
	
	/**
	 * Both exception codes end in two spaces, and those spaces are part of the value, so an exact
	 * equals check against the same text without them fails.
	 */
	public static final String APPLICATION_EXCEPTIONT_InvalidWaiter = "APP_EXCEP_IVU01  ";
	public static final String APPLICATION_EXCEPTIONT_Validation = "APP_EXCEP_VAL01  ";
	
	/**
	 * Broadcast action strings: an IntentFilter matches an action only when it equals the string
	 * exactly, case included, so sender and receiver must both use the constant. Every value here
	 * and in the INTENT_ACTION group below is distinct, so one receiver can branch on getAction()
	 * across both groups.
	 */
	public static final String INTENT_FILTER_ACTION_Refresh="RefreshList";
	
	public static final String INTENT_FILTER_ACTION_CategoryUpdates="catUpdates";
	public static final String INTENT_FILTER_ACTION_MenuUpdates="menuUpdates";
	public static final String INTENT_FILTER_ACTION_CategoryGroupUpdates="catGroupUpdates";
	public static final String INTENT_FILTER_ACTION_RemoveAppliedCoupon="rmvCpn";
	public static final String INTENT_FILTER_ACTION_ApplyCoupon="applyCpn";
	public static final String INTENT_FILTER_ACTION_ApplyLP="applyLP";
	public static final String INTENT_FILTER_ACTION_RemoveLP4CustPage="rmvLP";
	public static final String INTENT_FILTER_ACTION_PaidOnlineFrmCustPage="paidOnCustPg";
	
	public static final String INTENT_FILTER_ACTION_CustomerWrongNum="wrongNum";
	public static final String INTENT_FILTER_ACTION_CustomerNumValidation="numberValidated";
	public static final String INTENT_FILTER_ACTION_OrderMobNoAssociation="ordMobAssn";
	public static final String INTENT_FILTER_ACTION_WaiterLogin="wtlgn";
	public static final String INTENT_FILTER_ACTION_Waiterlogout="wtlgt";
	public static final String INTENT_FILTER_ACTION_PrintSuccessful="prntSuccess";
	public static final String INTENT_FILTER_ACTION_PrintUnsuccessful="prntError";
	
	/**
	 * These two actions are sent for push-style order notifications; the polling variant below has
	 * its own action, so a screen that wants both sources must register both strings.
	 */
	public static final String INTENT_FILTER_ACTION_NewOrderGCMNotification="newOrderGCMNotification";
	public static final String INTENT_FILTER_ACTION_WaiterOrderUPDGCMNotification = "waiterOrderUpdate";

	public static final String INTENT_FILTER_ACTION_DataSyncStopped="dtsyncstopped";
	public static final String INTENT_FILTER_ACTION_NewOrderPollingNotification="newOrderServiceNotification";
	
	public static final String INTENT_FILTER_ACTION_OrderDetailStatus = "odStatusChanged";
	
	/**
	 * Action strings are matched whole, not by prefix, so "getcode" and "getcode2login" below
	 * never match each other even though one starts with the other.
	 */
	public static final String INTENT_ACTION_RefreshOrders = "refsords";
	
	public static final String INTENT_ACTION_RefreshOnlineClosedTabs = "refonclosed";

	public static final String INTENT_ACTION_RefreshAllTabsDashboard = "refdashtabs";

	public static final String INTENT_ACTION_GetGCCode = "getcode";

	public static final String INTENT_ACTION_ActivateGiftCard = "actgc";
	
	public static final String INTENT_ACTION_RefreshCloseOrderScreen = "rfClOrdScreen";
	
	public static final String INTENT_ACTION_InventoryUpdated = "invupdated";

	public static final String INTENT_ACTION_GetOtp = "gtOtp";
	
	public static final String INTENT_ACTION_PhNoEntered = "phNoEntered";
	
	public static final String INTENT_ACTION_CheckWebSocketConnection = "chkWSCon";
	
	public static final String INTENT_ACTION_WebSocketIpChanged = "chkWSIpChnged";
	
	public static final String INTENT_ACTION_POSIpChanged = "psServerIpChnged";

	public static final String INTENT_ACTION_SocketIoUrlChanged = "sockUrlChnged";
	
	public static final String INTENT_ACTION_GetCode2Login = "getcode2login";

	public static final String INTENT_ACTION_HoinPrinterState = "hnPrntsts";
	
	public static final String INTENT_ACTION_HoinPrinterEvent = "hnPrntEvt";
	
	public static final String INTENT_ACTION_HoinPrinterError = "hnPrntErr";

	public static final String INTENT_ACTION_ReaderConnectionFailed = "rd_con_failed";
	
	public static final String INTENT_ACTION_TerminalStateChanged = "term_st_chgd";
	
	public static final String INTENT_ACTION_RestartSocket = "rstSocketService";
	
	public static final String INTENT_ACTION_SocketMsgReceived = "socMsgReceived";
	
	public static final String INTENT_ACTION_SendMessage2Socket = "sendSockMsg";
	
	public static final String INTENT_ACTION_ShowPmtAck = "shPmtAck";

	public static final String INTENT_ACTION_InProgressPmtErr = "InPrgPmtErr";
	
	public static final String INTENT_ACTION_OnRequestReaderInput ="onReqRedInput";
	
	public static final String INTENT_ACTION_OnRequestReaderDisplayMessage = "onReqRedDispMsg";
	
	/**
	 * Extra keys for the printer broadcasts above. A receiver must read each extra with the same
	 * key and the same type the sender put, because Intent getters return the default value when
	 * the key is missing or the type does not match.
	 */
	public static final String PARAM_PrinterEventObj = "hnPtEvtObj";

	public static final String PARAM_PrinterBTDevice = "hnPtBTDvc";

	public static final String PARAM_PrinterErrorCode = "hnPtErrCode";
	
	public static final String PARAM_PrinterErrorMsg = "hnPtErrMsg";

	public static final String PARAM_PrinterState = "hnPtState";

	public static final String PARAM_PrinterEvent = "hnPtEvt";

	public static final String PARAM_PrinterStateMsg = "hnPtStateMsg";
	
	/**
	 * Alert titles shown to the user; the exclamation marks are part of the text.
	 */
	public static final String STR_ERROR_ALERT = "Error!!";
	
	public static final String STR_CONFIRMATION_ALERT = "Confirmation!!";
	
	public static final String WAITERAPP_Currency = "$";

	/**
	 * Declared without modifiers, yet like every interface field it is public, static and final.
	 * The value is a bare int with no unit in its name, so each caller must read it in the unit it
	 * expects.
	 */
	final int ORDER_LIST_REFRESH_INTERVAL = 40000;
	
	public static final String TAB_LABEL_DineOrder = "Dine In";
	public static final String TAB_LABEL_CarryoutOrder = "Carry Out";
	public static final String TAB_LABEL_OnlineOrder = "Online";
	public static final String TAB_LABEL_ClosedOrder = "Closed";
	public static final String TAB_LABEL_CateringOrder	 = "Catering";
	public static final String TAB_LABEL_OrderSummary	 = "Order Summary";
	/**
	 * A negative sentinel; it stays apart from stored area IDs only as long as those are never
	 * negative.
	 */
	public static final int OCUPIED_TABLES_AREA_ID = -12;
	
	/**
	 * Negative sentinel meaning no category group exists; it must not be used where a real group
	 * ID is looked up.
	 */
	public static final int NO_CATGROUP_SETUP = -111;
	
	/**
	 * Only two row kinds are defined, 1 and 2; a new kind of row needs a third, distinct value.
	 */
	public static final int VIEW_TYPE_Normal = 1;
	public static final int VIEW_TYPE_Header = 2;
	
	/**
	 * The ten foreground-service notification IDs run from 0x186A1 to 0x186AA, that is 100001 to
	 * 100010, each used once. Android replaces a posted notification that has the same ID, so a
	 * new service needs an ID outside this run or two services would overwrite each other's
	 * notification.
	 */
	public static final int MANAGE_CARD_READER_SERVICE_NOTIF_ID = 0x186AA; //100010
	public static final int MONITOR_UNSYNC_DATA_SERVICE_NOTIF_ID = 0x186A5;
	public static final int DATA_SYNC_FOREGROUND_SERVICE_NOTIF_ID = 0x186A2;
	public static final int ORDER_SYNC_FOREGROUND_SERVICE_NOTIF_ID = 0x186A1;
	public static final int ORDER_NOTIF_RINGER_FOREGROUND_SERVICE_NOTIF_ID = 	0x186A3; //100003
	public static final int CALL_4_SERVICE_RINGER_FOREGROUND_SERVICE_NOTIF_ID = 	0x186A4; //100004
	public static final int WAITER_SYNC_FOREGROUND_SERVICE_NOTIF_ID = 	0x186A7; //100007
	public static final int SOCKET_SERVICE_NOTIF_ID = 	0x186A6; //100006
	public static final int SOCKET_IO_SERVICE_NOTIF_ID = 	0x186A9; //100009
	public static final int AUTO_KITCHEN_PRINT_FOREGROUND_SERVICE_NOTIF_ID = 	0x186A8; //100008
	
	/**
	 * Each string names a separate notification channel, so sound and importance are set per
	 * channel; reusing an ID would merge two services into one channel's settings.
	 */
	public static final String NOTIFICATION_CHANNEL_ID = "pos212";
	public static final String NOTIFICATION_CHANNEL_ID_OrderSyncService = "pos213";
	public static final String NOTIFICATION_CHANNEL_ID_Socket = "pos214";
	public static final String NOTIFICATION_CHANNEL_ID_PrintReceipts = "pos215";
	public static final String NOTIFICATION_CHANNEL_ID_CardReaderTerminal = "pos216";
	public static final int REQCODE_Ringtone = 1; //Any constant value for requesting ringtone.
	
	public static final int GCM_KEY_SYNC_Frequency = 1;
	/**
	 * A bare int like ORDER_LIST_REFRESH_INTERVAL; at 180000 it is 4.5 times that value, read in
	 * whatever unit its caller uses.
	 */
	public static final int CHECK_APP_STATUS_INTERVAL = 180000;
	
	/**
	 * Declared out of numeric order: running is 1, app error is 2, no internet is 3.
	 */
	public static final int APP_STATUS_RUNNING = 1;
	public static final int APP_STATUS_NoInternet = 3;
	public static final int APP_STATUS_AppError = 2;
	
	/**
	 * ERROR_CODE and INTERNET_NOT_AVAILABLE are both 2, so a caller that receives 2 cannot tell
	 * from the value alone which one was meant; INTERNET_NOT_AVAILABLE also differs from
	 * APP_STATUS_NoInternet, which is 3.
	 */
	public static final int SUCCESS_CODE = 1;
	public static final int ERROR_CODE = 2;
	public static final int INTERNET_NOT_AVAILABLE = 2;
	public static final String APP_HASH_CODE = "YOUR_APP_HASH";
	
	/**
	 * APP_ID is a key name, while APP_ID_PosApp is the value stored under it for this app.
	 */
	public static final String APP_ID = "_appId";
	public static final String APP_ID_PosApp = "PSA";
	public static final int APP_BUILD_CODE_1043 = 1043;
	
	/**
	 * Single-letter flags compared with equals, so they are case-sensitive: "y" is neither on nor
	 * off.
	 */
	public static final String SYNC_FLAG_On = "Y";
	public static final String SYNC_FLAG_Off = "N";
	/**
	 * A separate constant from DATA_UPDATES_SYNC_SERVICE_DEFAULT_IntervalInMin, although both are
	 * 5, so one can change without the other.
	 */
	public static final int SYNC_SERVICE_DELAY_IN_MIN = 5;
	
	/**
	 * Pattern letters follow java.text.SimpleDateFormat: MM is month and mm is minute, hh is the
	 * 12-hour clock and a the AM/PM marker. The two spaces between date and time are literal and
	 * appear in formatted output.
	 */
	public static final String DEFAULT_DATE_FORMAT = "MM/dd/yyyy  hh:mm a"; //04/05/2021  03:23 PM
	
	/**
	 * The key string equals the constant's own name.
	 */
	public static final String POS_CONFIG_SOCKETO_SERVER_URL = "POS_CONFIG_SOCKETO_SERVER_URL";
	
	public static final String MENU_TYPE_NORMAL = "NORMAL";
	public static final String MENU_TYPE_SPECIAL = "SPECIAL";
	
	/**
	 * Socket commands are four-character, zero-padded strings compared as text, so "0001" and "1"
	 * are different commands. Codes "0001" to "0014" are each used once; a new command should keep
	 * the four-digit form, and "0015" is the first free one.
	 */
	public static final  String SOCKET_CMD_OpenDashboard = "0001";
	public static final  String SOCKET_CMD_OpenOrder = "0002";
	public static final  String SOCKET_CMD_RefreshOrder = "0003";
	public static final  String SOCKET_CMD_ShowPaymentScreen = "0004";
	public static final  String SOCKET_CMD_ShowPaymentScreenAck = "0005";
	public static final  String SOCKET_CMD_RestartConnection = "0006";
	public static final  String SOCKET_CMD_PmtStarted = "0007";
	public static final  String SOCKET_CMD_ShowPaymentScreenShown = "0008";
	public static final  String SOCKET_CMD_ExitedPmtScreeen = "0009";
	public static final  String SOCKET_CMD_PmtAlreadyDone = "0010";
	public static final  String SOCKET_CMD_PmtEvents = "0011";
	public static final  String SOCKET_CMD_RefreshCloseOrderScreen = "0012";
	public static final  String SOCKET_CMD_LoggedOut = "0013";
	public static final String SOCKET_CMD_InProgressPmtErr = "0014";
	/**
	 * Keep-alive pair; the two codes differ only in their last character, so dispatch must compare
	 * the full string.
	 */
	public static final String SOCKET_CMD_AlivePacket = "-111";
	public static final String SOCKET_CMD_AlivePacketAck = "-112";
	
	/**
	 * A port number must lie between 1 and 65535; 9999 fits.
	 */
	public static final int SERVER_SOCKET_PORT = 9999;
	public static final String SOCKET_IO_SERVER_URL = "http://203.0.113.10:9092/";
	/**
	 * Name of the request header that carries the waiter id on the socket connection.
	 */
	public static final String WS_HEADER_WaiterId = "wid";
	
	/**
	 * Host values carry no scheme, port or slash, so whoever builds a URL must add the scheme, the
	 * "/" separators, the context and a URLPART piece.
	 */
	public static final String Report_SERVER_URL = "posvendor.example";
	public static final String Report_SERVER_CONTEXT = "merchant";
	
	public static final String SERVER_URL_VictorsKafe = "www.client2.example";
	public static final String SERVER_URL_LovingHut = "client1.posvendor.example";
	public static final String SERVER_URL = "us.posvendor.example";
	public static final String SERVER_CONTEXT = "pwp";
	/**
	 * Each piece ends in a query separator so parameters can be appended directly:
	 * "AppRequestProcessor?" plus "a=1" gives "AppRequestProcessor?a=1", and "pages/web/Web.jsp?&"
	 * plus "a=1" gives "pages/web/Web.jsp?&a=1". A caller must not add its own "?" or leading "&".
	 */
	public static final String URLPART_RequestProcessor = "AppRequestProcessor?";
	public static final String URLPART_WebRequests = "pages/web/Web.jsp?&";
	
	
	/**
	 * DEFAULT_PRINTER is a lookup name, while REPRINT_LABEL is text printed on a receipt; both are
	 * matched or printed exactly as written.
	 */
	public static final String DEFAULT_PRINTER = "default";
	public static final String REPRINT_LABEL = "REPRINT";

	public static final String PAYMENT_STATUS_TYPE_VoidPayment = "V";
	
	/**
	 * Settlement states are single letters: none, authorized, captured and capture failed.
	 * Captured and capture failed are told apart only by "C" versus "F".
	 */
	public static final String PMT_SETTLEMENT_STATUS_None = "N";
	public static final String PMT_SETTLEMENT_STATUS_Authorized = "A";
	public static final String PMT_SETTLEMENT_STATUS_Captured = "C";
	public static final String PMT_SETTLEMENT_STATUS_CaptureFailed = "F";
	
	/**
	 * Number of reviews fetched per page; changing it changes how many requests it takes to walk
	 * the same list.
	 */
	public static final int USER_REVIEWS_PAGE_SIZE = 20;
	
    /**
     * Source codes are one letter except "DD". All thirteen are distinct, and since equals
     * compares whole strings, "D" never matches "DD". A new source needs a code not in this list.
     */
    public static final String ORDER_SOURCE_Online = "D";
    public static final String ORDER_SOURCE_iMenu4u = "I";
    public static final String ORDER_SOURCE_UberEats = "U";
    public static final String ORDER_SOURCE_DoorDash = "DD";
    public static final String ORDER_SOURCE_GrubHub = "G";
	public static final String ORDER_SOURCE_Seamless = "S";
	public static final String ORDER_SOURCE_Eat24 = "E";
	public static final String ORDER_SOURCE_Foodpanda = "F";
	public static final String ORDER_SOURCE_Swiggy = "W";
	public static final String ORDER_SOURCE_TBD1 = "X";
	public static final String ORDER_SOURCE_TBD2 = "Y";
	public static final String ORDER_SOURCE_Zomato = "Z";
	public static final String ORDER_SOURCE_Other = "O";

	
	/**
	 * Three login states, 1 to 3; the guest state is separate from not logged in.
	 */
	public static final int USER_LOGIN_STATUS_LoggedIn = 1;
	public static final int USER_LOGIN_STATUS_NotLoggedIn = 2;
	public static final int USER_LOGIN_STATUS_Guest = 3;
	
	public static final String POS_APP_TYPE = "PNF";
	public static final String CONFIG_PURPOSE_PosConfigs = "D";
	/**
	 * Configuration keys: the string value, not the field name, is what gets matched, and for
	 * several they differ; for example POS_APP_CONFIG_WaiterConnectionType holds
	 * "APP_CONFIG_WAITER_CONNECTION_TYPE" without the POS_ prefix.
	 */
	public static final String POS_APP_CONFIG_RingerVolume = "POS_APP_CONFIG_RINGER_VOLUME";
	public static final String POS_APP_CONFIG_CustFacingTablet = "POS_APP_CONFIG_CUST_FAC_TABLET";
	public static final String POS_APP_CONFIG_CustFacingWaiterConnectionType = "APP_CONFIG_CUST_FACING_WAITER_CONNECTION_TYPE";
	public static final String POS_APP_CONFIG_UseCardSwipePmtOnOrderManager = "POS_APP_CONFIG_CARD_SWIPE4_ORD_MANAGER";
	public static final String POS_APP_CONFIG_EnableTLS4Email = "POS_APP_CONFIG_ENABLE_TLS_EMAIL";
	public static final String POS_APP_CONFIG_WaiterConnectionType = "APP_CONFIG_WAITER_CONNECTION_TYPE";
	public static final String POS_ORD_CONFIG_PrintModfOptQueInCustRcpt = "ORD_CONFIG_PRINT_MODF_QUE_CUST_RCPT";
	public static final String POS_APP_CONFIG_SERVICE_CALL_RINGER_REPEAT_COUNT = "APP_CONFIG_SERVICE_CALL_RINGER_REPEAT_COUNT";
	public static final String POS_APP_CONFIG_ALLOW_TO_EDIT_GRATUITY = "POS_APP_CONFIG_ALLOW_TO_EDIT_GRATUITY";

	/**
	 * Gratuity applies either to all orders ("A") or only to dining orders ("D").
	 */
	public static final String GRATUITY_APPLICABILTY_All = "A";
	public static final String GRATUITY_APPLICABILTY_Dinning = "D";
	
	public static final String POS_CONFIG_ShowPostOrderActionButton = "POS_CONFIG_SHOW_POST_ORDER_ACT_BTN";
	public static final String POS_CONFIG_ShowCategoryAfterAdd2Order = "POS_CONFIG_SHOW_CATEGORY_AFTER_ADD_TO_ORDER";
	public static final String POS_CONFIG_SimulatedCardSwipeEnabled = "POS_CONFIG_SIMULATED_CARDSWIPE_ENABLED";
	
	/**
	 * The timeout is in seconds, as its name says. Interface names are matched exactly, so "All"
	 * and "LAN" keep their mixed and upper case.
	 */
	public static final int PRINTER_CONNECTION_DEFAULT_TimeoutInSeconds = 10;
	public static final String PRINTER_CONNECTION_INTERFACE_LAN = "LAN";
	public static final String PRINTER_CONNECTION_INTERFACE_Bluetooth = "Bluetooth";
	public static final String PRINTER_CONNECTION_INTERFACE_USB = "USB";
	public static final String PRINTER_CONNECTION_INTERFACE_All = "All";

	/**
	 * Brand names are compared as exact, case-sensitive strings, so a stored brand must be written
	 * exactly as one of these values.
	 */
	public static final String PRINTER_BRAND_STAR = "Star";
	 public static final String PRINTER_BRAND_DOMIPOS = "DomiPos";
	 public static final String PRINTER_BRAND_Hoin = "Hoin";
	 public static final String PRINTER_BRAND_EPSON = "Epson";
	 public static final String PRINTER_BRAND_Rongta = "iMenu4u";
	
	 /**
	  * Printer states use 1 to 3, the same numbers as the WS_CONNECTION_STATUS group below, each
	  * group read only in its own context.
	  */
	 public static final int PRINTER_STATE_NotConnected = 1;
	 public static final int PRINTER_STATE_Connecting = 2;
	 public static final int PRINTER_STATE_Connected = 3;

	 /**
	  * Declared without modifiers, these are still public static final. The paper size values
	  * equal their width in inches, and 43 is the character count of one printed line.
	  */
	 final int STAR_PRINTER_MAX_CHAR_IN_LINE = 43;
	 final int STAR_PRINT_PAPER_SIZE_2inch = 2;
	 final int STAR_PRINT_PAPER_SIZE_3inch = 3;
	 final int STAR_PRINT_PAPER_SIZE_4inch = 4;
	 
	 /**
	  * A compile-time boolean; the compiler can drop code guarded by if on this constant, so
	  * switching it needs a rebuild of every class that reads it.
	  */
	 public static final boolean TEST_MODE_FOR_PRINTER = false;

	 /**
	  * Shares the value 1 with REQCODE_Ringtone, so the two can only be told apart if their
	  * results never come back to the same activity.
	  */
	 public static final int RESTAURANT_SYNC_ACTIVITY_CODE = 1;

	 /**
	  * Three-letter type codes sent with a communication request.
	  */
	 public static final String COMMUNICATION_TYPE_AuthContacts4Refund = "ACR";
	 public static final String COMMUNICATION_TYPE_OrderUnSyncOrderNotif = "OUN";

	 
	/**
	 * Connection states 1 to 3, in the same order as the printer states above: not connected,
	 * connecting, connected.
	 */
	public static final int WS_CONNECTION_STATUS_NotConnected = 1;
	public static final int WS_CONNECTION_STATUS_Connecting = 2;
	public static final int WS_CONNECTION_STATUS_Connected = 3;
	 
	//Filter Option_Order Type Ids
	public static final String FILTER_ORDER_TYPE_DineIn = "D";
	public static final String FILTER_ORDER_TYPE_CarryOut = "T";
	public static final String FILTER_ORDER_TYPE_Online = "O";
	public static final String FILTER_ORDER_TYPE_Delivery = "H"; //H is use instead of 'T' because 'T' is already used 
	public static final String FILTER_ORDER_TYPE_Catering = "C";
	/**
	 * Status filters are two-letter codes, all distinct from each other and from the FILTER_OTHER
	 * codes, so one selection list can hold both. "OC" also equals
	 * SYNC_DATA_TYPE_OrderChangesAfterClose, which belongs to another group.
	 */
	public static final String FILTER_ORDER_STATUS_OpenOrders = "OG";
	public static final String FILTER_ORDER_STATUS_PaymentPending = "PP";
	public static final String FILTER_ORDER_STATUS_Closed = "PD";
	public static final String FILTER_ORDER_STATUS_FutureOrders = "FO";
	public static final String FILTER_ORDER_STATUS_ClosedWithoutTip = "CT";
	public static final String FILTER_ORDER_STATUS_Cancelled = "OC";
	
	public static final String FILTER_OTHER_WithTip = "WT";
	public static final String FILTER_OTHER_WithoutTip = "OT";
	public static final String FILTER_OTHER_WithLoyaltyPoint = "WL";
	public static final String FILTER_OTHER_WithDiscount = "WD";
	
	/**
	 * Category codes must be compared with equals: "FCOT" is a prefix of "FCOTH", so a startsWith
	 * check would confuse order type with other.
	 */
	public static final String FILTER_CATEGORY_OrderType = "FCOT";
	public static final String FILTER_CATEGORY_OrderStatus = "FCOS";
	public static final String FILTER_CATEGORY_OnlineOrderSource = "FCOOS";
	public static final String FILTER_CATEGORY_PaymentType = "FCPT";
	public static final String FILTER_CATEGORY_Other = "FCOTH";
	 
	/**
	 * Keys under which a filter selection is stored as JSON, one for the closed-orders list and
	 * one for the order summary.
	 */
	public static final String FILTER_KEY_ClosedOrders = "jsonFilterOrderList";
	public static final String FILTER_KEY_OrderSummary = "jsonFilterOrdSumry";
	 
	/**
	 * Device sizes 1 to 3; the large tablet is a third value rather than a flag on the tablet
	 * type.
	 */
	public static final int DEVICE_TYPE_Phone = 1;
	public static final int DEVICE_TYPE_Tab = 2;
	public static final int DEVICE_TYPE_18inTab = 3;
	 
	/**
	 * In this group "Y" means printed, while in AUTO_KITCHEN_PRINT below "Y" means all orders; the
	 * same letter must be read against its own group.
	 */
	public static final String PRINT_STATUS_NotPrinted = "N";
	public static final String PRINT_STATUS_Printed = "Y";
	public static final String PRINT_STATUS_Failed = "F";
	 
	/**
	 * Receipt text printed as written, so any change shows up directly on printed receipts.
	 */
	public static final String RECEIPT_PRINT_EstimationLbl = "Estimation";
	public static final String RECEIPT_PRINT_OnlineOrderLbl = "Online Order";
	public static final String RECEIPT_PRINT_iMenu4uTitle = "PosVendor Online Order";
	
	/**
	 * Object type codes identify what a record refers to; "IDP" here and "KPT" for kitchen prints
	 * are distinct.
	 */
	public static final String OBJECT_TYPE_IDPROOFS = "IDP";
	
	/**
	 * Printer name matched against the available printers, the watermark file name prefix, and the
	 * expected barcode length in characters.
	 */
	public static final String PDF_PRINTER_NAME = "Print to PDF";
	public static final String WATERMARK_FILENAME_Prefix = "_pos_watermark_";
	public static final int BARCODE_LENGTH = 13;
	
	/**
	 * Delivery partner statuses arrive as lowercase snake_case words, while the app's own
	 * DELIVERY_STATUS codes below are three uppercase letters; the two sets are separate
	 * vocabularies and never equal each other.
	 */
	public static final String DASHER_STATUS_unassigned = "unassigned";
	public static final String DASHER_STATUS_accepted = "accepted";
	public static final String DASHER_STATUS_arrived_at_store = "arrived_at_store";
	public static final String DASHER_STATUS_arrived_at_consumer = "arrived_at_consumer";
	public static final String DASHER_STATUS_picked_up = "picked_up";
	public static final String DASHER_STATUS_dropped_off = "dropped_off";
	/**
	 * Eleven three-letter delivery states, all distinct; a new state needs a code not used here.
	 */
	public static final String DELIVERY_STATUS_DeliveryRequested = "DRQ";
	public static final String DELIVERY_STATUS_DriverAssigned = "DAS";
	public static final String DELIVERY_STATUS_DeliveryCancelled = "DOC";
	public static final String DELIVERY_STATUS_DriverAtRestaurant = "DAR";
	public static final String DELIVERY_STATUS_FoodPickedup = "DFP";
	public static final String DELIVERY_STATUS_OnTheWayToRestaurant = "OWR";
	public static final String DELIVERY_STATUS_OnTheWayToCustomer = "OWC";
	public static final String DELIVERY_STATUS_DriverAtCustomerLoc = "DAC";
	public static final String DELIVERY_STATUS_OrderDelivered = "ODD";
	public static final String DELIVERY_STATUS_DeliveryError = "DDE";
	public static final String DELIVERY_STATUS_OrderReceived = "DOR";
	
	public static final String ASAP = "ASAP";
	/**
	 * Auto kitchen print setting: current orders "C", all orders "Y", off "N".
	 */
	public static final String AUTO_KITCHEN_PRINT_CurrentOrders = "C";
	public static final String AUTO_KITCHEN_PRINT_AllOrders = "Y";
	public static final String AUTO_KITCHEN_PRINT_Off = "N";
	
	/**
	 * Human-readable labels with spaces; if they are stored or compared, editing the display text
	 * also changes the stored value.
	 */
	public static final String KITCHEN_PRINT_REQUEST_AUTOMATIC = "Automatic Print";
	public static final String KITCHEN_PRINT_REQUEST_SKIP = "Always Skip";
	public static final String KITCHEN_PRINT_REQUEST_MANUALLY = "Manual Print";
	public static final String DEVICE_AUDIT_Payment = "PT";
	public static final String OBJECT_TYPE_KitchenPrint = "KPT";
	
	public static final String POS_CONFIG_SEND_LOGCAT_FILE = "POS_CONFIG_SEND_LOGCAT_FILE";
	/**
	 * Default interval in minutes for the data updates sync; same number as
	 * SYNC_SERVICE_DELAY_IN_MIN but kept separate.
	 */
	public  static final int DATA_UPDATES_SYNC_SERVICE_DEFAULT_IntervalInMin = 5;
	
	public static final String POS_CONFIG_StripeLocationId = "POS_CONFIG_STRIPE_LOC_ID";

	public static final String POS_CONFIG_OnlineOrdAutoKitchenPrint = "POS_CONFIG_ONLINE_ORD_AUTO_KITCHEN_PRINT";
	
	/**
	 * Seven positions numbered 1 to 7, each used once; tip is 5 and gratuity 6 even though
	 * gratuity is declared first.
	 */
	public static final int SPLIT_TABLE_LAST_POSITION_4_TotalBill = 1;
	public static final int SPLIT_TABLE_LAST_POSITION_4_Discount = 2;
	public static final int SPLIT_TABLE_LAST_POSITION_4_LPDiscount = 3;
	public static final int SPLIT_TABLE_LAST_POSITION_4_DeliveryCharges = 4;
	public static final int SPLIT_TABLE_LAST_POSITION_4_Gratuity = 6;
	public static final int SPLIT_TABLE_LAST_POSITION_4_Tip = 5;
	public static final int SPLIT_TABLE_LAST_POSITION_4_Tax = 7;
	
	/**
	 * Waiter connection is remote "R" or local "L".
	 */
	public static final String WAITER_CONNECTION_TYPE_Remote = "R";
	public static final String WAITER_CONNECTION_TYPE_Local = "L";
	
	/**
	 * Audit send levels: immediately, by a job, or on pull.
	 */
	public static final String AUDIT_SEND_LEVEL_Immediate = "I";
	public static final String AUDIT_SEND_LEVEL_Job = "J";
	public static final String AUDIT_SEND_LEVEL_Pull = "P";
	
	/**
	 * Keys equal to their own names, read as settings from the web side.
	 */
	public static final String POSWEB_AUTO_KITCHEN_PRINT = "POSWEB_AUTO_KITCHEN_PRINT";
	public static final String POSWEB_DONOT_CLOSE_ORDER_AFTER_PAYMENT = "POSWEB_DONOT_CLOSE_ORDER_AFTER_PAYMENT";
	public static final String POSWEB_ALLOW_MULTIPLE_ORDER_ON_TABLE = "POSWEB_ALLOW_MULTIPLE_ORDER_ON_TABLE";
	
	/**
	 * Nine row types numbered 1 to 9, each used once, declared out of numeric order; for example
	 * tip is 3 and total amount is 5. A new row type needs 10 or above.
	 */
	public static final int ORDER_SPLIT_ROWTYPE_Header = 1;
	public static final int ORDER_SPLIT_ROWTYPE_Data = 2;
	public static final int ORDER_SPLIT_ROWTYPE_Discount = 4;
	public static final int ORDER_SPLIT_ROWTYPE_Tip = 3;
	public static final int ORDER_SPLIT_ROWTYPE_DeliveryCharges = 8;
	public static final int ORDER_SPLIT_ROWTYPE_Gratuity = 9;
	public static final int ORDER_SPLIT_ROWTYPE_LPDiscount = 7;
	public static final int ORDER_SPLIT_ROWTYPE_Tax = 6;
	public static final int ORDER_SPLIT_ROWTYPE_TotalAmount = 5;
	
	/**
	 * Codes compared exactly; two are two-letter uppercase, the third a longer mixed-case word.
	 */
	public static final String POWERED_BY_VK = "VK";
	public static final String POWERED_BY_LH = "LH";
	public static final String POWERED_BY_iMenu4u = "iMenu4u";
	
	/**
	 * A literal word used as a marker, not an empty string, so it can be stored and matched like
	 * any other alias.
	 */
	public static final String ALIAS_Blank = "BLANK";
	
	/**
	 * TIPS_GOES_TO and REST_IMENU both use "R" and "I"; REST_IMENU adds "C". A letter means
	 * nothing until its group is known.
	 */
	public static final String TIPS_GOES_TO_Restaurant = "R";
	public static final String TIPS_GOES_TO_Imenu4U = "I";
	
	public static final String REST_IMENU_Resolve = "C";
	public static final String REST_IMENU_iMenu4U = "I";
	public static final String REST_IMENU_Restaurant = "R";

	/**
	 * Labels and negative IDs for two built-in groups; the IDs -3 and -2 differ from the other
	 * negative sentinels in this interface.
	 */
	public static final String CATEGORY_GROUP_LBL_CancelledItems = "Cancelled Items";
	public static final String CATEGORY_GROUP_LBL_Other = "Other";
	public static final int CATEGORY_GROUPID_CancelledItems = -3;
	public static final int CATEGORY_GROUPID_Other = -2;
	
	/**
	 * Zoom and direction effects reuse 0 and 1, so ZOOM_IN equals LEFT_TO_RIGHT; each set must be
	 * read only where its kind of animation is chosen.
	 */
	public static final int ANIMATION_EFFECT_ZOOM_IN = 0;
	public static final int ANIMATION_EFFECT_ZOOM_OUT = 1;
	public static final int ANIMATION_EFFECT_LEFT_TO_RIGHT = 0;
	public static final int ANIMATION_EFFECT_RIGHT_TO_LEFT = 1;
	public static final int ANIMATION_EFFECT_TOP_TO_DOWN = 2;
	public static final int ANIMATION_EFFECT_DOWN_TO_TOP = 3;
	
	public static final String COUNTRY_CODE = "US";

	/**
	 * A string "-1", not an int, so it must be compared with equals against other strings.
	 */
	public static final String SALE_SUMMARY_DEFALUT = "-1";
	
	/**
	 * Written in decimal; 21 is 0x15, a value the hex list below leaves free, so all dialog action
	 * numbers stay distinct.
	 */
	public static final int DIALOG_ACTION_clearOrder = 9;
	public static final int DIALOG_ACTION_CloseOrder = 5;
	public static final int DIALOG_ACTION_ApplyGiftCard = 21;
	
	/**
	 * Dialog action numbers are distinct across the whole list. Gaps such as 0x0C, 0x10 to 0x12,
	 * 0x18, 0x19 and 0x22 are unused, and 0x46 (70) is the first free value above the highest.
	 */
	public static final int DIALOG_ACTION_login = 0x01;
	public static final int DIALOG_ACTION_logout = 0x02;
	public static final int DIALOG_ACTION_DeleteAppliedCoupon = 0x03;
	public static final int DIALOG_ACTION_DeleteLoyaltyPoint = 0x04;
	public static final int DIALOG_ACTION_PaymentError = 0x06;
	public static final int DIALOG_ACTION_RemoveCustomer = 0x07;
	public static final int DIALOG_ACTION_placeOrder = 0x08;
	public static final int DIALOG_ACTION_AddMoreItems = 0x0B;
	public static final int DIALOG_ACTION_MergeOrders = 0x0E;
	public static final int DIALOG_ACTION_UndoOrderDetail = 0x0F;
	public static final int DIALOG_ACTION_ConfirmOrderUpdate = 0x0A;
	
	public static final int DIALOG_ACTION_CloseActivity = 0x13; //19
	public static final int DIALOG_ACTION_CancelOrder = 0x14; //20
	public static final int DIALOG_ACTION_BackKeyPress = 0x16;
	public static final int DIALOG_ACTION_CloseOpenOrder = 0x17; //23
	public static final int DIALOG_ACTION_PartialPayment = 0x1A; //26
	
	public static final int DIALOG_ACTION_NoTip = 0x1E;
	public static final int DIALOG_ACTION_ResetGiftCard = 0x1F;
	public static final int DIALOG_ACTION_SplitOrder = 0x20;
	public static final int DIALOG_ACTION_DeleteWaiter = 0x21;
	public static final int DIALOG_ACTION_AddSaleSummary = 0x23; //35
	public static final int DIALOG_ACTION_RemoveFile = 0x24; //36
	public static final int DIALOG_ACTION_SelectSplitOption = 0x25; //37
	public static final int DIALOG_ACTION_PrintSingleItem = 0x26; //38
	public static final int DIALOG_ACTION_RemoveLPIfOrdDetailCancel = 0x27; //39
	
	public static final int DIALOG_ACTION_DeleteCalender = 0x28;
	public static final int DIALOG_ACTION_MarkClose4Today = 0x29;
	public static final int DIALOG_ACTION_MarkOpen4Today = 0x2A;
	public static final int DIALOG_ACTION_DeleteTable = 0x2B;
	public static final int DIALOG_ACTION_DeleteRestArea = 0x2C;
	public static final int DIALOG_ACTION_DeleteStation = 0x2D;
	public static final int DIALOG_ACTION_DeleteCatGroup = 0x2E;
	public static final int DIALOG_ACTION_StartMenuServe = 0x2F;
	public static final int DIALOG_ACTION_DeleteRecord = 0x30; //48
	public static final int DIALOG_ACTION_CopyMenuOption = 0x31;
	public static final int DIALOG_ACTION_AddPhoneNo = 0x32; //50
	public static final int DIALOG_ACTION_ConfirmCustPhNo = 0x33; //51
	public static final int DIALOG_ACTION_PrintInvoice = 0x34; //52
	public static final int DIALOG_ACTION_EstimateOrder = 0x35; //53
	public static final int DIALOG_ACTION_OpenFutureOrder = 0x36; //54
	public static final int DIALOG_ACTION_MakeItFree = 0x37; //55
	public static final int DIALOG_ACTION_ReprintPrintFailedItems = 0x38; //56
	public static final int DIALOG_ACTION_RetryProcessPayment = 0x39; //57
	public static final int DIALOG_ACTION_SelectFromDate = 0x3A; //58
	public static final int DIALOG_ACTION_SelectToDate = 0x3B; //59
	public static final int DIALOG_ACTION_SelectDeliveryOption = 0x3C; //60
	public static final int DIALOG_ACTION_PayWithTip = 0x3D; //61
	public static final int DIALOG_ACTION_StopScreenSharing = 0x3F; //63
	public static final int DIALOG_ACTION_CancelDelivery = 0x40; //64
	public static final int DIALOG_ACTION_ResendFax = 0x41; //65
	public static final int DIALOG_ACTION_PauseOrder = 0x42; //66
	public static final int DIALOG_ACTION_CancelDoordashDelivery = 0x43; //67
	public static final int DIALOG_ACTION_PrintAndSendEmail4Receipt = 0x44; //68
	public static final int DIALOG_ACTION_AutoPrintFutureOrder = 0x45; //69
	/**
	 * Declared last but numbered 0x3E, the value between PayWithTip and StopScreenSharing.
	 */
	public static final int DIALOG_ACTION_SendEmail4Receipt = 0x3E; //62
	
	/**
	 * Only two values, open 1 and close 2.
	 */
	public static final int MARK_RESTAURNAT_OPEN = 1;
	public static final int MARK_RESTAURNAT_CLOSE = 2;
	
	/**
	 * MENU_SERVE and CHANGE_PREP_TIME both use 11 to 13, so the same number means different
	 * durations in each group.
	 */
	public static final int MENU_SERVE_Stop4Today = 11;
	public static final int MENU_SERVE_Stop4NoOfDays = 12;
	public static final int MENU_SERVE_Stop4Forever = 13;
	
	public static final int CHANGE_PREP_TIME_NextHours = 11;
	public static final int CHANGE_PREP_TIME_Today = 12;
	public static final int CHANGE_PREP_TIME_Forever = 13;
	
	/**
	 * Delivery charge modes: by distance "DD" or by zip code "ZC".
	 */
	public static final String DelChargeByDistance = "DD";
	public static final String DelChargeByZipCode = "ZC";
	
	/**
	 * Equal to CategoryID_All, so -11 means "address not found" or "all categories" depending on
	 * where it is read.
	 */
	public static final int DELIVERY_ADDRESS_NOT_FOUND = -11;
	/**
	 * Who delivers: the restaurant "R", a delivery partner "D", or both "B".
	 */
	public static final String DELIVERY_DONE_BY_Restaurant = "R";
	public static final String DELIVERY_DONE_BY_Both = "B";
	public static final String DELIVERY_DONE_BY_DeliveryPartner = "D";
	
	/**
	 * Seventeen options numbered 0x01 to 0x11 (1 to 17) without gaps; the next one is 0x12.
	 */
	public static final int MORE_OPTION_AddNote = 0x01;
	public static final int MORE_OPTION_AddPhNo = 0x02;
	public static final int MORE_OPTION_AddDiscount = 0x03;
	public static final int MORE_OPTION_AddSpecialMenu = 0x04;
	public static final int MORE_OPTION_ChangeTable = 0x05;
	public static final int MORE_OPTION_CancelOrder = 0x06;
	public static final int MORE_OPTION_AddDelAddress = 0x07;
	public static final int MORE_OPTION_AddDelCharges = 0x08;
	public static final int MORE_OPTION_SendSMS = 0x09;
	public static final int MORE_OPTION_SendEmail = 0x0A;
	public static final int MORE_OPTION_ApplyLoyaltyPoint = 0x0B;
	public static final int MORE_OPTION_ApplyTip = 0x0C;
	public static final int MORE_OPTION_SplitBill = 0x0D;
	public static final int MORE_OPTION_ApplyCoupon = 0x0E;
	public static final int MORE_OPTION_ShareOrderSms = 0x0F; //15
	public static final int MORE_OPTION_ChangeOrdStatus = 0x10; //16
	public static final int MORE_OPTION_ChangeNoOfGuests = 0x11; //17
	
	/**
	 * Values 1 to 9 are each used once, with select table 5 declared late; 0x11 is 17, not 11.
	 */
	public static final int ITEM_ACTION_Delete = 0x01;
	public static final int ITEM_ACTION_Edit = 0x02;
	public static final int ITEM_ACTION_Add = 0x03;
	public static final int ITEM_ACTION_SyncAll = 0x04;
	public static final int ITEM_ACTION_StartOrdWithGuest = 0x06;
	public static final int ITEM_ACTION_FirstPositiveBtnClick = 0x07;
	public static final int ITEM_ACTION_SecondPositiveBtnClick = 0x08;
	public static final int ITEM_ACTION_NegativeBtnClick = 0x09;
	public static final int ITEM_ACTION_SelectTable = 0x05;
	public static final int ITEM_ACTION_SpecialMenu = 0x11;
	
	/**
	 * Mixes int actions with two String actions under the same prefix; ints are compared with ==,
	 * the strings with equals. 0x10 is 16, so 8 to 15 are unused.
	 */
	public static final int ACTION_ItemDelete = 0x01; //1
	public static final int ACTION_ItemEdit = 0x02; //2
	public static final int ACTION_OrderUpdated = 0x03; //3
	public static final int ACTION_CancelItem = 0x04; //4
	public static final int ACTION_ApplyGiftCard = 0x05; //5
	public static final int ACTION_PrintSingleMenuItem = 0x06; //6
	public static final int ACTION_SetDelayTime = 0x07; //7
	public static final String ACTION_RequestDelivery = "a1103";
	public static final String ACTION_LoginMaster = "a1073";
	public static final int ACTION_UndoItem = 0x10; //16
	
	/**
	 * Sync failure markers: none, failed to sync to cloud, failed while closing the order.
	 */
	public static final String ORDER_SYNC_FAILED_None = "N";
	public static final String ORDER_SYNC_FAILED_Sync2Cloud = "S";
	public static final String ORDER_SYNC_FAILED_4CloseOrder = "C";
	
	/**
	 * Negative sentinel selecting every category; it shares -11 with DELIVERY_ADDRESS_NOT_FOUND.
	 */
	public static final int CategoryID_All = -11;


	/**
	 * Keys for payment details; three contain spaces and GcCode does not, so they must be copied
	 * exactly.
	 */
	public static final String PMT_STATUS_KEY_IDPrfDesc = "ID Proof";
	public static final String PMT_STATUS_KEY_IDPrfNo = "ID No";
	public static final String PMT_STATUS_KEY_CheckNo = "Check No";
	public static final String PMT_STATUS_KEY_GcCode = "GcCode";


	public static final String ORDER_STATUS_OrderConfirmed = "OCF";
	/**
	 * A string "-1" marking the seekbar, compared with equals rather than parsed.
	 */
	public static final String SPICE_LEVEL_SEEKBAR = "-1";
	
	public static final String REQUEST_STATUS_Completed = "C";
	public static final String REQUEST_STATUS_Failed = "F";
	
	/**
	 * Human-readable SMS types; the text is the value.
	 */
	public static final String SMS_TYPE_DOWNLOAD_APP = "App SMS";
	public static final String SMS_TYPE_VALIDATION = "Number Validation SMS";
	public static final String SMS_TYPE_CLOSE_ORDER = "Thank you SMS";
	
	/**
	 * SMS sending uses Y, N and F; the validation link group uses S for synced and F for failed,
	 * so "F" means failed in both.
	 */
	public static final String SEND_SMS_STATUS_ON = "Y";
	public static final String SEND_SMS_STATUS_OFF = "N";
	public static final String SEND_SMS_STATUS_Failed = "F";
	
	public static final String SEND_VALIDATIONLINK_SYNC = "S";
	public static final String SEND_VALIDATIONLINK_FAILED = "F";
	
	/**
	 * Two-letter sync data types, each distinct in this group.
	 */
	public static final String SYNC_DATA_TYPE_OrderChangesAfterClose = "OC";
	public static final String SYNC_DATA_TYPE_PushOrder = "PO";
	public static final String SYNC_DATA_TYPE_CloseOrder = "CO";
	public static final String SYNC_DATA_TYPE_PaymentEntries = "PE";

	public static final String DASH = "-";
	
	/**
	 * Subaction codes are "s" followed by four digits and are all distinct. They are not declared
	 * in numeric order (s4015 comes before s4014 and s4013). The next free codes in the two main
	 * ranges are s4037 and s6005.
	 */
	public static final String SUBACTION_RemoveCustomerInfo = "s4001";
	public static final String SUBACTION_SplitBillNumberOfPerson = "s4002";
	public static final String SUBACTION_SplitBillList = "s4003";
	public static final String SUBACTION_CreatePartialEntry = "s4004";
	public static final String SUBACTION_GetCurrentSplitCount4Order = "s4005";
	public static final String SUBACTION_ApplyAdhocDiscount = "s4006";
	public static final String SUBACTION_GetOrderSplitData = "s4007";
	public static final String SUBACTION_saveOrderSplitData = "s4008";
	public static final String SUBACTION_RemoveOrderSplitData = "s4009";
	public static final String SUBACTION_UpdateNoOfSplits = "s4010";
	public static final String SUBACTION_GetTableHistory = "s4011";
	public static final String SUBACTION_AddTipAfterCloseOrder = "s4012";
	public static final String SUBACTION_ValidateDelAddressAndApplyDelCharges = "s4015";
	public static final String SUBACTION_GetDeliveryAddressData = "s4014";
	public static final String SUBACTION_GetUsedCreditMap4UnsyncCloseOrder = "s4013";
	public static final String SUBACTION_ApplyDeliveryCharges = "s4016";
	public static final String SUBACTION_UpdateExpDelTime4Order = "s4017";
	public static final String SUBACTION_AddOrderNotes = "s4018";
	public static final String SUBACTION_ConfirmOrder = "s4019";
	public static final String SUBACTION_SyncAppConfigsFromPosServer = "s4020";
	public static final String SUBACTION_GetAllOpenOrders = "s4021";
	public static final String SUBACTION_QuickAddMenu = "s4022";
	public static final String SUBACTION_GetOrderItemCount = "s4023";
	public static final String SUBACTION_GetMenuQtyCountMap4Order = "s4024";
	public static final String SUBACTION_GetOccupaiedTableIds = "s4025";
	public static final String SUBACTION_GetOnlineOrderList = "s4026";
	public static final String SUBACTION_UpdateNoOfPeople = "s4027";
	public static final String SUBACTION_GetOrderNoteList = "s4028";
	public static final String SUBACTION_AddNewOrderNote = "s4029";
	public static final String SUBACTION_UpdateOrderNote = "s4030";
	public static final String SUBACTION_DeleteOrderNote = "s4031";
	public static final String SUBACTION_GetOrdList4SummaryReport = "s4032";
	public static final String SUBACTION_MarkItemAsPrinted = "s4033";
	public static final String SUBACTION_GetOrderSms = "s4034";
	public static final String SUBACTION_SendOrderSmsManually = "s4035";
	public static final String SUBACTION_UpdateUserLoginStatus = "s4036";
	public static final String SUBACTION_ConnectByCode = "s6000";
	public static final String SUBACTION_GenerateConnectCode = "s6001";
	public static final String SUBACTION_UpdateSerialNo4CSReader = "s6002";
	public static final String SUBACTION_UpdateGratuityAmount = "s6003";
	public static final String SUBACTION_UpdateNoOfGuest = "s6004";
	public static final String SUBACTION_UpdateExternalOrderStatus = "s1299";
	public static final String SUBACTION_ResendFax = "s2197";
	public static final String SUBACTION_CapturePayment = "s2520";
	public static final String SUBACTION_updateDeliveryDoneBy = "s2524";
	public static final String SUBACTION_PauseResumeOrders = "s2525";
	public static final String SUBACTION_ProcessRefund = "s2530";
	public static final String SUBACTION_SendOtp4Refund = "s2529";
	public static final String SUBACTION_PmtDone4PosWebOrder = "s2535";
	public static final String SUBACTION_CancelDoordashDelivery = "s2561";
	public static final String SUBACTION_ValidateAddrForDoordashDelivery = "s2562";
	public static final String SUBACTION_DelStatusUpdatesByDelPartner = "s2563";
	public static final String SUBACTION_GetDeliveryDetailsOfDelPartner = "s2564";
	public static final String SUBACTION_RequestDelivery = "s2565";
	public static final String SUBACTION_PaymentAuthorized = "s2566";
	public static final String SUBACTION_RetryCapturePayment = "s2567";
	public static final String SUBACTION_WebSocketServerIpChanged = "s2569";
	public static final String SUBACTION_SendRequest4IpAddress = "s2570";
	public static final String SUBACTION_GetDeliveryRequestListForPos = "s2572";
	public static final String SUBACTION_ConnectCFByCode = "s2578";
	public static final String SUBACTION_SyncConnectedReaderSerialNo = "s2582";
	public static final String SUBACTION_GetExternalOrderList = "s2583";
	public static final String SUBACTION_CreateInstructionsForAutoPrint = "s2588";
	public static final String SUBACTION_WaiterExtOrderDetails = "s2592";
	public static final String SUBACTION_SyncOrderNotifStatus4ExtOrder = "s2593";
	public static final String SUBACTION_UpdatePrintStatus4ExtOrder = "s2594";
	/**
	 * Request codes 1012 to 1041 are each used exactly once, alongside 556, 101 and 102; 1042 is
	 * the next free one. AndroidX activities accept request codes only up to 0xFFFF, and every
	 * value here fits.
	 */
	public static final int REQUEST_CODE_OrderSummaryAuth= 1040;
	public static final int REQUEST_CODE_RefundPmt= 1039;
	public static final int REQUEST_CODE_SendOtp4Refund= 1038;
	public static final int REQUEST_CODE_TakeCardSwipePayment= 1037;
	public static final int REQUEST_CODE_ApplyFilter= 1031;
	public static final int REQUEST_CODE_RequestPhoneNo= 1032;
	public static final int REQUEST_CODE_OrderNotes= 1030;
	public static final int REQUEST_CODE_NoOfPeople= 1029;
	public static final int REQUEST_CODE_VoucherReportOtpAuth= 1028;
	public static final int REQUEST_CODE_WebAdminAuthentication= 1027;
	public static final int REQUEST_CODE_CopyMenuOption= 1026;
	public static final int REQUEST_CODE_AliasSetup= 1025;
	public static final int REQUEST_CODE_StopServeMenu= 1024;
	public static final int REQUEST_CODE_EditCategoryGroup= 1023;
	public static final int REQUEST_CODE_MenuOptionsSetup= 1022;
	public static final int REQUEST_CODE_AddOpenHours= 1020;
	public static final int REQUEST_CODE_SalesReportAuthentication= 1021;
	public static final int REQUEST_CODE_Add2Order= 1019;
	public static final int REQUEST_CODE_ScanQRCode4Login= 1018;
	public static final int REQUEST_CODE_SelectAddress= 1017;
	public static final int REQUESTCODE_LocationPermission= 1016;
	public static final int ACTIVITY_RequestCode4PickAddress= 1015;
	public static final int ACTIVITY_RequestTakePhoto= 1014;
	public static final int ACTIVITY_RequestCode4ScanCard= 1013;
	public static final int REQUESTCODE_CameraPermission= 1012;
	public static final int REQUESTCODE_StoragePermission= 1033;
	public static final int ACTIVITY_RequestCode4GiftCard= 556;
	
	
	/**
	 * Station marker meaning items routed there are not printed.
	 */
	public static final String STATION_DoNoPrint = "DNP";
	
	/**
	 * Low codes 101 and 102 lie outside the 1012 to 1041 range above, so they do not collide with
	 * it.
	 */
	public static final int REQUEST_CODE_ChangeOrderStatus= 101;
	public static final int REQUEST_CODE_ChangeDeliveryStatus= 102;
	public static final int REQUESTCODE_OTP_VALIDATION= 1034;
	public static final int REQUESTCODE_PICK_TIME_RANGE= 1035;
	public static final int REQUESTCODE_Enable_GPS= 1036;
	public static final int REQUESTCODE_RequestReqPermissions= 1041;
	
	
	  /**
	   * A compile-time boolean, so classes that read it keep the value they were compiled with
	   * until rebuilt.
	   */
	  public static final boolean isHttps = true;
	 
}
