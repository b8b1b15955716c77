/*
 * Socket.IO event names for API requests and responses and for customer-facing device commands.
 */
package com.elvania.pos.common.util;

public interface SocketIOEventsConstants {
	
	/*Common Constants*/
	String EVENT_ApiRequest = "apiReqEvent";
	String EVENT_ApiResponse = "apiRespEvent";
	String EVENT_SendCommands4CustFacingDevice = "sendCustFacCmd";
	String EVENT_ReceiveCommands4CustFacingDevice = "receiveCustFacEvents";
}
