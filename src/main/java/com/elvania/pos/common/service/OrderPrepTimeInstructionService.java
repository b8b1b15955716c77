/*
 * Sets temporary order preparation times per delivery type and later restores them.
 * createOrderPrepInstruction stores one "ORD" instruction per delivery type, holding the temporary
 * time, the original time and an end time, and writes a device audit entry.
 * executeOrderPrepTimeInstructions_sync is the other half: once an instruction's end time has
 * passed, it sends the original time to the server through RestaurantService and then deletes the
 * instruction. The forever choice only clears any pending instruction, so nothing later reverts
 * that change.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.service.ServerCommunicationService;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.GenericInstructionsDBHandler;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.GenericIntructionData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OrderPrepTimeInstructionService extends ServerCommunicationService{

	public OrderPrepTimeInstructionService(Context context) {
		super(context);
	}

	/**
	 * runTilHrs is used only for the next-hours type. Any type other than forever and next-hours
	 * is treated as lasting until the end of the current day.
	 */
	public void createOrderPrepInstruction(int instructionType, float runTilHrs, String deliveryType, int actualOrderPrepTime, int tempOrderPrepTime) {
		GenericInstructionsDBHandler instructionsDBHandler= DatabaseManager.getInstance(context).getGenericInstructionsDBHandler();
		
		// 13: forever
		if(instructionType == CHANGE_PREP_TIME_Forever) {
			// Removing the pending instruction stops a scheduled reset from undoing the permanent
			// change.
			GenericIntructionData existingData = instructionsDBHandler.getInstructionData(deliveryType);			
			if(existingData != null)
				instructionsDBHandler.deleteRecord(existingData.getAppId());
			
			DeviceAuditService devAuditService= new DeviceAuditService(context);
			devAuditService.createDeviceAuditEntry("Order preparation time updated forever. Delivery Type: "+
					deliveryType+ ", New Wait Time: "+tempOrderPrepTime+" Min,  Old Wait time: "+actualOrderPrepTime+" Min." , "M", "J");
			return;
		} 

		Calendar calendar= DateUtil.getCalendar(context);
		// 11: run for the given number of hours
		if(instructionType == CHANGE_PREP_TIME_NextHours) {
			// Hours are turned into whole minutes: 1.5 hours adds round(90.0) = 90 minutes, and
			// 0.3 hours adds 18.
			calendar.add(Calendar.MINUTE, Math.round(runTilHrs*60));
		} else {
			//till end of today
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			// The end time becomes 23:59:00 of the day given by DateUtil's calendar.
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 0);
		}

		GenericIntructionData data = new GenericIntructionData();
		data.setDeliveryType(deliveryType);
		data.setTempOrderPrepTime(tempOrderPrepTime);
		data.setActualOrderPrepTime(actualOrderPrepTime);
		data.setCreatedTime(new Date().getTime());
		data.setEndTime(calendar.getTime().getTime());
		data.setObjectType("ORD");
		
		// Replacing the earlier record keeps one pending instruction per delivery type, and the
		// new end time takes over from the old one.
		GenericIntructionData existingData = instructionsDBHandler.getInstructionData(deliveryType);
		if(existingData != null)
			instructionsDBHandler.deleteRecord(existingData.getAppId());
			
		instructionsDBHandler.createRecord(data);
		
		Date endTime= new Date(data.getEndTime());
		String endTimeText= DateUtil.getSimpleDateFormat(context, "dd MMM yyyy hh:mm a").format(endTime);
		DeviceAuditService devAuditService= new DeviceAuditService(context);
		devAuditService.createDeviceAuditEntry("Order preparation time updated for next "+runTilHrs+" hours, i.e till "+
				endTimeText+". Delivery Type: "+deliveryType+ ", New Wait Time: "+tempOrderPrepTime+" Min,  Existing Wait time: "+actualOrderPrepTime+" Min." , "M", "J");
	}
	
	
	public void executeOrderPrepTimeInstructions_sync() {
		GenericInstructionsDBHandler instructionsDBHandler= DatabaseManager.getInstance(context).getGenericInstructionsDBHandler();
		// Records of type "ORD" are the ones written by createOrderPrepInstruction.
		ArrayList<GenericIntructionData> instructions = instructionsDBHandler.getInstructionList4Excecution("ORD");
		if(instructions.size() <= 0)
			return;
		
		boolean status;
		// One timestamp is taken for the whole pass, so every instruction is judged against the
		// same moment.
		long now = new Date().getTime();

		RestaurantService restoService = new RestaurantService(context);
		for (GenericIntructionData instruction : instructions) {

			status = false;
			// Instructions whose end time is still ahead are left for a later call.
			if(now < instruction.getEndTime())
				continue;

			try {
				// The stored original prep time is sent as the new value. Exceptions are only
				// printed, which leaves status false.
				status = restoService.updateOrderWaitTimes_sync(0, 0.0f, instruction.getDeliveryType(), 0, instruction.getActualOrderPrepTime(), true);
			} catch (Throwable th) {
				th.printStackTrace();
			}
			
			// If the update fails or throws, the record stays stored, so a later call sees it
			// again.
			if(status) {
				instructionsDBHandler.deleteRecord(instruction.getAppId());
				DeviceAuditService devAuditService= new DeviceAuditService(context);
				devAuditService.createDeviceAuditEntry("Order preparation time has been reset to "+
						instruction.getActualOrderPrepTime()+" Min. Delivery Type: "+instruction.getDeliveryType()+
						", Existing Wait time: "+instruction.getTempOrderPrepTime()+" Min.", "M", "J");
			}
		}
	}	
	
	public GenericIntructionData getInstructionData(String deliveryType) {
		GenericInstructionsDBHandler instructionsDBHandler= DatabaseManager.getInstance(context).getGenericInstructionsDBHandler();
		return instructionsDBHandler.getInstructionData(deliveryType);
	}		
}
