/*
 * Records auto kitchen-print requests as "KPT" rows in the local generic-instructions table, keyed
 * by the app order id, and sets alarms for orders whose expected delivery time lies further ahead.
 * A row with end time 0 is due at once. A positive end time holds the expected delivery time and
 * becomes due once it is not later than the value DateUtil.getCurrentUpcomingExpDelTime gives for
 * the row's delivery type. isOrdersAvailable4AutoKitchenPrint, getInstructions4AutoKitchenPrint
 * and the restart handler all read the same list that the DB handler returns for execution. The
 * POS-web and carry-out paths look for an existing row first, so each order gets at most one; the
 * online-order path writes without that check.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.GenericIntructionData;
import com.elvania.pos.common.vo.OrderData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

public class GenericInstructionService extends ServerCommunicationService{

	public GenericInstructionService (Context context){
		super(context);
	}

	public void deleteRecord(int objectId, String objectType){
		DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().deleteRecord(objectId, objectType);
	}

	public void deleteRecord(String objectType){
		DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().deleteRecord(objectType);
	}

	public GenericIntructionData getInstructionDataByObjectId(int objectId, String objectType){
		return DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().getInstructionDataByObjectId(objectId, objectType);
	}

	public void createInstruction4KitchenPrint4POSWeb(OrderData orderData, String source){

		if(!POSAppConfigsUtil.isAutoKitchenPrintEnabled4PosWebOrder(context)){
			return;
		}

		GenericInstructionService instructionService = new GenericInstructionService(context);
		// An existing "KPT" row for this app order id means a print was already requested, so the
		// skip is logged against the server order id and nothing is written.
		GenericIntructionData genericIntructionData = instructionService.getInstructionDataByObjectId(orderData.getAppOrderId(), "KPT");
		if(genericIntructionData != null){
			DeviceAuditService deviceAuditService = new DeviceAuditService(context);
			deviceAuditService.createOrderLogs(orderData.getOrderId(), "Auto print request skipped from " +source +" because already auto print requested.", "P");
			return;	
		}

		// Only the object id, type and current device time are set here; no delivery type or end
		// time is assigned.
		GenericIntructionData GenericIntructionData = new GenericIntructionData(); 
		GenericIntructionData.setObjectId(orderData.getAppOrderId());
		GenericIntructionData.setObjectType("KPT");
		GenericIntructionData.setCreatedTime(new Date().getTime());
		DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().createRecord(GenericIntructionData);
	}

	/**
	 * Always writes a new row without looking for an existing one, and carries the delivery type
	 * so later readiness checks can compute the threshold for it.
	 */
	public void createInstruction4KitchenPrint4OnlineOrder(OrderData orderData){

		GenericIntructionData genericIntructionData = new GenericIntructionData(); 
		genericIntructionData.setObjectId(orderData.getAppOrderId());
		genericIntructionData.setObjectType("KPT");
		genericIntructionData.setCreatedTime(new Date().getTime());
		genericIntructionData.setDeliveryType(orderData.getDeliveryType());

		// When auto print is enabled for all online orders, the end time is 0 regardless of the
		// expected delivery time, so the row is due immediately and no alarm is set.
		if(POSAppConfigsUtil.isAutoKitchenPrintEnabled4AllOnlineOrder(context)){
			genericIntructionData.setEndTime(0);
		}else{
			long exptDelTime = DateUtil.getCurrentUpcomingExpDelTime(context, orderData.getDeliveryType());
			// An expected delivery time at or before the upcoming threshold counts as due now;
			// only later orders keep their delivery time as end time and get an alarm.
			if(orderData.getExpDeliveryTime() <= exptDelTime){
				genericIntructionData.setEndTime(0);
			}else{
				genericIntructionData.setEndTime(orderData.getExpDeliveryTime());
				PosServiceManager posServiceManager = new PosServiceManager(context);
				// The alarm is placed ahead of the expected delivery time by the order wait time
				// for the delivery type plus 10 minutes; a wait time of 20, for example, gives an
				// offset of 30 minutes.
				Date alarmTime = DateUtil.minusMins(context, orderData.getExpDeliveryTime(), DateUtil.getOrderWaitTime(context, orderData.getDeliveryType())+10);
				posServiceManager.setAlarm4AutoPrint4FutureOrders(orderData.getAppOrderId(), alarmTime);

				DeviceAuditService deviceAuditService = new DeviceAuditService(context);
				deviceAuditService.createOrderLogs(orderData.getOrderId(), "Order "+orderData.getDisplayOrderId()+": Alarm set at "+DateUtil.getDateTimeStr(context,alarmTime)+" for auto kitchen print. ExpDelTime: "+DateUtil.getDateTimeStr(context, orderData.getExpDeliveryTime()), "P");
			}
		}
		
		DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().createRecord(genericIntructionData);
	}

	public ArrayList<GenericIntructionData> getInstructions4AutoKitchenPrint(){
		return DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().getInstructionList4Excecution("KPT");
	}

	/**
	 * Returns true at the first row that is due, either end time 0 or end time not after its
	 * type's threshold; a null or empty list gives false.
	 */
	public boolean isOrdersAvailable4AutoKitchenPrint(){
		boolean isOrderAvailable = false;

		ArrayList<GenericIntructionData> instructionList = DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().getInstructionList4Excecution("KPT");
		if(instructionList != null && instructionList.size() > 0){
			for(GenericIntructionData instructionData : instructionList){
				if(instructionData.getEndTime() > 0){
					// The threshold is computed per row because it depends on that row's delivery
					// type.
					long currentTime = DateUtil.getCurrentUpcomingExpDelTime(context, instructionData.getDeliveryType());
					if(instructionData.getEndTime() <= currentTime){
						isOrderAvailable = true;
						break;
					}
				}else{
					isOrderAvailable = true;
					break;
				}
			}
		}

		return isOrderAvailable;
	}

	/**
	 * Re-arms alarms from stored rows, since the instruction table holds the end times needed to
	 * rebuild them; rows with end time 0 are skipped because they are already due.
	 */
	public void resetAlarms4AutoKitchenPrintAfterDeviceRestart(String source){

		ArrayList<GenericIntructionData> webInstructions = DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().getInstructionList4Excecution("KPT");
		if(webInstructions == null || webInstructions.size() <= 0){
			return;
		}

		PosServiceManager posServiceManager = new PosServiceManager(context);
		for(GenericIntructionData instructionData : webInstructions){
			if(instructionData.getEndTime() > 0){
				long exptDelTime = DateUtil.getCurrentUpcomingExpDelTime(context, instructionData.getDeliveryType());
				if(instructionData.getEndTime() > exptDelTime){
					Date alarmTime = DateUtil.minusMins(context, instructionData.getEndTime(), DateUtil.getOrderWaitTime(context, instructionData.getDeliveryType())+10);
					posServiceManager.setAlarm4AutoPrint4FutureOrders(instructionData.getObjectId(), alarmTime);

					DeviceAuditService deviceAuditService = new DeviceAuditService(context);
					// Here the log is keyed by the row's object id, which holds the app order id,
					// not the server order id used by the create methods.
					deviceAuditService.createOrderLogs(instructionData.getObjectId(), "Device restarted."+"Alarm set at "+DateUtil.getDateTimeStr(context,alarmTime)+" for auto printing. Source: "+source, "P");

				}else{
					DeviceAuditService deviceAuditService = new DeviceAuditService(context);
					deviceAuditService.createOrderLogs(instructionData.getObjectId(), "Device restarted.Alarm not set for Auto Printing. Because order time has been passed. Source: "+source, "P");
				}
			}
		}
	}
	
	public Set<Integer> getObjectIdList4Excecution(String tag){
		return DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().getObjectIdList4Excecution(tag);
	}

	/**
	 * Unlike the POS-web path there is no config check; the row takes the order's own created time
	 * instead of the current time, and the due-now or alarm choice matches the online-order path
	 * without the all-orders override.
	 */
	public void createInstruction4KitchenPrint4CarryOut(OrderData orderData){

		GenericInstructionService instructionService = new GenericInstructionService(context);
		GenericIntructionData genericIntructionData = instructionService.getInstructionDataByObjectId(orderData.getAppOrderId(), "KPT");
		if(genericIntructionData != null){
			DeviceAuditService deviceAuditService = new DeviceAuditService(context);
			deviceAuditService.createOrderLogs(orderData.getOrderId(), "Auto print request skipped from OrderCartFragment because already auto print requested.", "J");
			return;	
		}

		genericIntructionData = new GenericIntructionData(); 
		genericIntructionData.setObjectId(orderData.getAppOrderId());
		genericIntructionData.setObjectType("KPT");
		genericIntructionData.setCreatedTime(orderData.getCreatedTime());
		genericIntructionData.setDeliveryType(orderData.getDeliveryType());

		long exptDelTime = DateUtil.getCurrentUpcomingExpDelTime(context, orderData.getDeliveryType());
		if(orderData.getExpDeliveryTime() <= exptDelTime){
			genericIntructionData.setEndTime(0);
		}else{
			genericIntructionData.setEndTime(orderData.getExpDeliveryTime());
			PosServiceManager posServiceManager = new PosServiceManager(context);
			Date alarmTime = DateUtil.minusMins(context, orderData.getExpDeliveryTime(), DateUtil.getOrderWaitTime(context, orderData.getDeliveryType())+10);
			posServiceManager.setAlarm4AutoPrint4FutureOrders(orderData.getAppOrderId(), alarmTime);

			DeviceAuditService deviceAuditService = new DeviceAuditService(context);
			deviceAuditService.createOrderLogs(orderData.getOrderId(), "Order "+orderData.getDisplayOrderId()+": Alarm set at "+DateUtil.getDateTimeStr(context,alarmTime)+" for auto kitchen print. ExpDelTime: "+DateUtil.getDateTimeStr(context, orderData.getExpDeliveryTime()), "P");
		}
		
		DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().createRecord(genericIntructionData);
	}
}
