package com.elvania.pos.common.vo;

/*
  Whenever any server side master table being migrated to device like menu item, menu category, the change
  will be reflected under this table denoing the flag on which type of data is changed and when it changes
  
 */

public class ChangeMasterData {
	
	/**
	 * Plain holder with no checks; fields stay 0 or null until set.
	 */
	private int appChangeId;	
	private String changeFlag;
	private String changeDesc;	
	/**
	 * This class gives no unit or time base, so compare it only with values from the same source.
	 */
	private long changeTime;

	public int getAppChangeId() {
		return appChangeId;
	}
	public void setAppChangeId(int appChangeId) {
		this.appChangeId = appChangeId;
	}

	public String getChangeDesc() {
		return changeDesc;
	}
	public void setChangeDesc(String changeDesc) {
		this.changeDesc = changeDesc;
	}
	
	public String getChangeFlag() {
		return changeFlag;
	}
	public void setChangeFlag(String changeFlag) {
		this.changeFlag = changeFlag;
	}

	public long getChangeTime() {
		return changeTime;
	}
	public void setChangeTime(long changeTime) {
		this.changeTime = changeTime;
	}

}
