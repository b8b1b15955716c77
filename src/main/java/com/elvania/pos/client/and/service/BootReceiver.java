/*
 * Receives system broadcasts about boot, shutdown, app upgrade, power, battery and Wi-Fi changes,
 * and turns each into a device audit entry. Nothing happens unless a user is logged in. Boot and
 * upgrade also start the app's background services and reset the auto kitchen print alarms. A
 * completed Wi-Fi supplicant connection updates the stored IP for an order manager or waiter and
 * kicks off the matching sync service. Every branch only sets log, severity and isJobType, and a
 * single audit write at the end uses them when log is not blank.
 */
package com.elvania.pos.client.and.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.and.AndroidServiceManager;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.GenericInstructionService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;

public class BootReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	       
	    	try {
				// Stays null for actions without a message, such as the Wi-Fi SCANNING state or
				// unmatched actions, so no audit entry is written for them.
				String log = null;
				String severity = "R";
				// Only the package-replaced branch sets this true, which switches the audit
				// category from "P" to "J".
				boolean isJobType = false;
				
	    		if(AndroidAppUtil.getUserLogInStatus(context) != AndroidAppConstants.USER_LOGIN_STATUS_LoggedIn){
	    			return;
	    		}
	    		
		        AndroidServiceManager serviceManager = new AndroidServiceManager(context);
	    		if("android.intent.action.BOOT_COMPLETED".equalsIgnoreCase(intent.getAction()) 
		        		|| "android.intent.action.REBOOT".equalsIgnoreCase(intent.getAction())){

	    			serviceManager.startAllServices();

					//Reset autoPrint Instruction Time - start
					GenericInstructionService genInstrnService = new GenericInstructionService(context);
					// AlarmManager alarms do not survive a device restart, so auto-print
					// instruction timing is rebuilt here. The string is the reason recorded by the
					// instruction service.
					genInstrnService.resetAlarms4AutoKitchenPrintAfterDeviceRestart("Device Restart");
					//Reset autoPrint Instruction Time - end

				    log = "Device Started. Battery Level: "+ AndroidAppUtil.getBatteryLevel(context)+" %";
				    
				}else if("android.intent.action.ACTION_SHUTDOWN".equalsIgnoreCase(intent.getAction())){
					severity = "R";
					isJobType = false;
				    log = "Device Shutdown. Battery Level: "+AndroidAppUtil.getBatteryLevel(context)+" %";
				    
				}else if("android.intent.action.MY_PACKAGE_REPLACED".equalsIgnoreCase(intent.getAction())){
					severity = "U";
					isJobType = true;
					
					// Services are stopped before being started so they are recreated under the
					// upgraded app code.
					serviceManager.stopAllServices();
					serviceManager.startAllServices();

					String appVerInfo[] = AndroidAppUtil.getAppVersionInfo(context);
					log = "App Upgraded to "+appVerInfo[0];
					// The last order time is reset only when the version-info entry at index 1
					// equals 295.
					if(AppUtil.getIntValAtIndex(appVerInfo, 1) == 295) {
						new AppService(context).setLastOrderTime(0);
					}

					//setup autoKitchen Timer
					GenericInstructionService genInstrService = new GenericInstructionService(context);
					genInstrService.resetAlarms4AutoKitchenPrintAfterDeviceRestart("App Upgrade");
					
				} else if(Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())){
					severity = "B";
					isJobType = false;
				    log = "Power Connected. Battery Level: "+AndroidAppUtil.getBatteryLevel(context)+" %";
					
				}else if(Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())){
					severity = "B";
					isJobType = false;
				    log = "Power Disconnected. Battery Level: "+AndroidAppUtil.getBatteryLevel(context)+" %";
					
				}else if(Intent.ACTION_BATTERY_LOW.equalsIgnoreCase(intent.getAction())){
					severity = "B";
					isJobType = false;
				    log = "Battery Low : "+AndroidAppUtil.getBatteryLevel(context)+" %";
					
				}else if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){
					severity = "I";
					isJobType = false;
		            // An intent without the extra reads as WIFI_STATE_UNKNOWN and falls through to
		            // the default "Unknown" text.
		            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE , WifiManager.WIFI_STATE_UNKNOWN);
		            switch(state){
		            	case WifiManager.WIFI_STATE_ENABLED:
		            		log = "WIFI State Change :" + " Enabled";
		            		break;
		            	case WifiManager.WIFI_STATE_ENABLING:
		            		log = "WIFI State Change :" + " Enabling";
		            		break;
		            	case WifiManager.WIFI_STATE_DISABLED:
		            		log = "WIFI State Change :" + " Disabled";
		            		break;
		            	case WifiManager.WIFI_STATE_DISABLING:
		            		log = "WIFI State Change :" + " Disabling";
		            		break;
		            	default:
		            		log = "WIFI State Change :" + " Unknown";
		            }
				
				}else if("android.net.wifi.supplicant.CONNECTION_CHANGE".equals(intent.getAction())){
					severity = "I";
					isJobType = false;
		            if(intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false) ){
		            	log = "WIFI Connection Change :" + " Connected";
		            }else{
		            	log = "" + "WIFI Connection Change :" + " Disconnected";
		            }
				}else if(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction()) ){
					severity = "I";
		            SupplicantState supl_state = ((SupplicantState)intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE));
		            isJobType = false;
		            // SCANNING transitions are frequent and are left unlogged; every other state
		            // is logged.
		            if ( SupplicantState.SCANNING != supl_state ) {
		            	log = "WIFI supplicant state change : " + supl_state;
		            }
		            
		            // Only a fully completed connection in the POS app triggers IP handling.
		            if(supl_state == SupplicantState.COMPLETED && AndroidAppUtil.isPOSApp()){
		            	String localIp = AndroidAppUtil.getDeviceIpAddress(context);
		            	if(AndroidAppUtil.isOrderManagerLoggedIn(context)){
		            		AppService appService = new AppService(context);
		            		// For an order manager, the device's own IP is the POS server IP. When
		            		// it differs from the cached config value, it is stored, flagged for
		            		// sync, audited, and order sync is restarted.
		            		if(!AppUtil.getStringValue(localIp).equalsIgnoreCase(RestoAppCache.getAppConfig(context).getPosServerIp())){
								appService.changePosServerIp(localIp);
			            		appService.markSyncFlagON4POSServerIP();
			            		(new DeviceAuditService(context)).createDeviceAuditEntry("POS Server IP changed to "+localIp, "I", "P");
			            		(new PosServiceManager(context)).startOrderSyncService("IP_ADDRESS_CHANGE");
		            		}else{
		            			(new DeviceAuditService(context)).createDebugLogs("No Change in POS Server IP -  "+localIp, "I");
		            		}
		            		
		            		// A blank local IP additionally triggers a forced device IP sync,
		            		// whether or not the comparison above found a change.
		            		if(AppUtil.isBlank(localIp)){
		            			appService.syncDeviceIpAddress(true);
		            		}
		            		
		            	}else if(AndroidAppUtil.isWaiterLoggedIn(context) && 
		    						!AppUtil.getStringValue(localIp).equalsIgnoreCase(RestoAppCache.getAppState(context).getMyCurrentIpAddress())){
		    				
		    				// For a waiter, the device's own current IP is tracked instead of the
		    				// server IP. The waiter sync service is restarted only when that IP
		    				// changes.
		    				AppService appService = new AppService(context);
		    				appService.updateMyCurrentIpAddress(localIp);
		            		appService.markSyncFlagON4POSServerIP();
		            		(new DeviceAuditService(context)).createDeviceAuditEntry("IP changed to "+localIp, "I", "P");
		            		(new PosServiceManager(context)).startWaiterSyncDataService();
		            	}
		            }
				}
				
				if(!AndroidAppUtil.isBlank(log)){
					(new DeviceAuditService(context)).createDeviceAuditEntry(log, severity, 0, isJobType?"J":"P");
				}
			} catch (Exception e) {
				// Any exception is logged rather than rethrown, so a failing step ends this
				// broadcast's handling without crashing the receiver.
				AppLoggingUtility.logError(context,e, "BootReceiver: " );
			}
	    }
	}
