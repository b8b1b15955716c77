package com.elvania.pos.common.vo;

/**
 * One loyalty point redemption choice: the points to redeem, the discount they give and the text
 * that offers it.
 */
public class LPResult {

	String message;
	int loyaltyPoint;
	float redeemableAmoout;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public float getRedeemableAmount() {
		return redeemableAmoout;
	}

	public void setRedeemableAmount(float redeemableAmoout) {
		this.redeemableAmoout = redeemableAmoout;
	}

	public int getLoyaltyPoint() {
		return loyaltyPoint;
	}

	public void setLoyaltyPoint(int loyaltyPoint) {
		this.loyaltyPoint = loyaltyPoint;
	}
}
