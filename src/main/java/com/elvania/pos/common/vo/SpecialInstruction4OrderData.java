/*
 * Holds one special instruction: a local appId, an instruction id, its text and a display sequence
 * number. These are plain fields behind simple accessors.
 */
package com.elvania.pos.common.vo;

public class SpecialInstruction4OrderData {
	private int appId;
	private int spInstructionId;
	private String instructionTxt;
	/**
	 * Stored only; nothing here sorts or checks it for duplicates.
	 */
	private int displaySeq;
	
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public int getSpInstructionId() {
		return spInstructionId;
	}
	public void setSpInstructionId(int instructionId) {
		this.spInstructionId = instructionId;
	}
	public String getInstructionTxt() {
		return instructionTxt;
	}
	public void setInstructionTxt(String instructionTxt) {
		this.instructionTxt = instructionTxt;
	}
	public int getDisplaySeq() {
		return displaySeq;
	}
	public void setDisplaySeq(int displaySeq) {
		this.displaySeq = displaySeq;
	}

}
