/*
 * The constructor sets the revenue total, an object count and their two labels, and there are no
 * setters. Changing a value outside this package therefore takes a new instance.
 */
package com.elvania.pos.common.vo;

public class RevenueSummaryData {
	float totalRevenueAmt;
	int objectCount;
	String revenueLbl;
	String objectCountLbl;
	
	public RevenueSummaryData(float totalRevenueAmt, int objectCount, String revenueLbl, String objectCountLbl) {
		super();
		this.totalRevenueAmt = totalRevenueAmt;
		this.objectCount = objectCount;
		this.revenueLbl = revenueLbl;
		this.objectCountLbl = objectCountLbl;
	}
	public float getTotalRevenueAmt() {
		return totalRevenueAmt;
	}

	public int getObjectCount() {
		return objectCount;
	}
	public String getRevenueLbl() {
		return revenueLbl;
	}

	public String getObjectCountLbl() {
		return objectCountLbl;
	}
	
}
