/*
 * Describes one configuration entry: a name, description, general value and purpose, a display
 * position, three extra values in configValCO, configValDI and configValHD, plus appId and
 * posConfigMapId. Two constructors fill the descriptive fields, and the longer one also fills the
 * three extra values. Neither sets appId or posConfigMapId, so both stay 0 until their setters
 * run.
 */
package com.elvania.pos.common.vo;

public class POSConfigMapData {

	private int appId;
	private int posConfigMapId;
	private int displaySequence;
	private String appConfigName;
	private String appConfigDesc;
	private String appConfigVal;
	private String purpose;
	private String configValCO;
	private String configValDI;
	private String configValHD;
	/**
	 * The no-argument constructor leaves every int at 0 and every String null, for callers that
	 * fill the entry through setters.
	 */
	public POSConfigMapData() {
	}

	public POSConfigMapData(int displaySequence, String appConfigName,
			String appConfigDesc, String appConfigVal, String purpose,
			String configValCO, String configValDI, String configValHD) {
		super();
		this.displaySequence = displaySequence;
		this.appConfigName = appConfigName;
		this.appConfigDesc = appConfigDesc;
		this.appConfigVal = appConfigVal;
		this.purpose = purpose;
		this.configValCO = configValCO;
		this.configValDI = configValDI;
		this.configValHD = configValHD;
	}

	/**
	 * The shorter form leaves configValCO, configValDI and configValHD null, so anything reading
	 * those values must handle null.
	 */
	public POSConfigMapData(int displaySequence, String appConfigName,
			String appConfigDesc, String appConfigVal, String purpose) {
		super();
		this.displaySequence = displaySequence;
		this.appConfigName = appConfigName;
		this.appConfigDesc = appConfigDesc;
		this.appConfigVal = appConfigVal;
		this.purpose = purpose;
	}

	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public int getPosConfigMapId() {
		return posConfigMapId;
	}
	public void setPosConfigMapId(int posConfigMapId) {
		this.posConfigMapId = posConfigMapId;
	}
	/**
	 * displaySequence is only stored here; the class itself does not sort or compare entries by
	 * it.
	 */
	public int getDisplaySequence() {
		return displaySequence;
	}
	public void setDisplaySequence(int displaySequence) {
		this.displaySequence = displaySequence;
	}
	public String getAppConfigName() {
		return appConfigName;
	}
	public void setAppConfigName(String appConfigName) {
		this.appConfigName = appConfigName;
	}
	public String getAppConfigDesc() {
		return appConfigDesc;
	}
	public void setAppConfigDesc(String appConfigDesc) {
		this.appConfigDesc = appConfigDesc;
	}
	/**
	 * All values are kept as strings; converting them to numbers or flags is left to whoever reads
	 * them.
	 */
	public String getAppConfigVal() {
		return appConfigVal;
	}
	public void setAppConfigVal(String appConfigVal) {
		this.appConfigVal = appConfigVal;
	}
	public String getPurpose() {
		return purpose;
	}
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	public String getConfigValCO() {
		return configValCO;
	}
	public void setConfigValCO(String configValCO) {
		this.configValCO = configValCO;
	}
	public String getConfigValDI() {
		return configValDI;
	}
	public void setConfigValDI(String configValDI) {
		this.configValDI = configValDI;
	}
	public String getConfigValHD() {
		return configValHD;
	}
	public void setConfigValHD(String configValHD) {
		this.configValHD = configValHD;
	}
}
