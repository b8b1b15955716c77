/*
 * Keeps boolean change flags in a private shared-preferences file; updateChangeFlag writes them
 * one key at a time, and getChangeFlag reads them to decide whether data needs refreshing. Two
 * flags, hasNewRestaurant and hasChangesForTechProp, count as a change for any query.
 * resetAllChangeFlag clears every key that getChangeFlag reads.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvania.common.service.ServerCommunicationService;

public class SyncService extends ServerCommunicationService{

	public SyncService(Context context) {
		super(context);
	}

	public void updateChangeFlag(String changeType, boolean status){
		SharedPreferences pref = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(changeType, status);
		// commit blocks until the value is written to storage.
		editor.commit();
	}
	
	/**
	 * Returns true whenever the new-restaurant or tech-property flag is set, whatever changeType
	 * is. Otherwise, "hasChangesForMenuItem" is true if any of five flags is set: menu item,
	 * category, option, calendar association or table. "hasChangesForRestCal" checks only its own
	 * flag, and any other key returns false. In that branch a null changeType throws
	 * NullPointerException.
	 */
	public boolean getChangeFlag(String changeType) {
		boolean hasChange = false;
		SharedPreferences pref = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		boolean hasNewRest = pref.getBoolean("hasNewRestaurant", false);
		boolean hasChangesForTechProp = pref.getBoolean("hasChangesForTechProp", false);
		if (hasNewRest || hasChangesForTechProp) {
			hasChange = true;
		} else {
			if (changeType.equals("hasChangesForMenuItem")) { 
				boolean hasChangesForMenuItem = pref.getBoolean("hasChangesForMenuItem", false);
				boolean hasChangesForMenuCategory = pref.getBoolean("hasChangesForMenuCategory", false);
				boolean hasChangesForMenuOption = pref.getBoolean("hasChangesForMenuOption", false);
				boolean hasChangesForCalCatAssn = pref.getBoolean("hasChangesForCalCatAssociation", false);
				boolean hasChangesForRestTable = pref.getBoolean("hasChangesForRestTables", false);
				if(hasChangesForMenuItem || hasChangesForMenuCategory || hasChangesForMenuOption || hasChangesForCalCatAssn || hasChangesForRestTable){
					hasChange = true;
				}
			} else if (changeType.equals("hasChangesForRestCal")) {
				boolean hasChangesForRestCal = pref.getBoolean("hasChangesForRestCal", false);
				if(hasChangesForRestCal){
					hasChange = true;
				}
			}
		}
		return hasChange;
	}
	
	/**
	 * Clears these twelve keys only, hasChangesForRestTables among them, so no table change keeps
	 * the menu-item query true after a reset.
	 */
	public void resetAllChangeFlag(){
		updateChangeFlag("hasChangesForMenuItem", false);
		updateChangeFlag("hasChangesForRestTables", false);
		updateChangeFlag("hasChangesForMenuCategory", false);
		updateChangeFlag("hasChangesForMenuOption", false);
		updateChangeFlag("hasChangesForCalCatAssociation", false);
		updateChangeFlag("hasChangesForRestCal", false);
		updateChangeFlag("hasChangesForTechProp", false);
		updateChangeFlag("hasChangesForRestaurant", false);
		updateChangeFlag("hasNewRestaurant", false);
		updateChangeFlag("hasChangesForBanner", false);
		updateChangeFlag("hasChangesForAppConfig", false);
		updateChangeFlag("hasChangesForDelAddrConfig", false);
	}
	
	

}
