/*
 * Carries the result of adding an item to an order as a plain mutable bean. It holds the order and
 * line item involved, flags that tell the caller whether to update that line item or show a gift
 * card reset alert, whether the add to cart finished, and a gift card message and number. Fields
 * are package-private and have no validation. Booleans stay false and references stay null until a
 * setter runs.
 */
package com.elvania.pos.common.vo;

public class Add2OrderResponse
{
	OrderData orderData;
	OrderDetailData orderDetailData;
	boolean updateOrderDetail;
	boolean showGiftCardResetAlert;
	String giftCardValMsg;
	boolean addToCartDone;
	String giftcardNo;

	public OrderData getOrderData() {
		return orderData;
	}
	public void setOrderData(OrderData orderData) {
		this.orderData = orderData;
	}
	public OrderDetailData getOrderDetailData() {
		return orderDetailData;
	}
	public void setOrderDetailData(OrderDetailData orderDetailData) {
		this.orderDetailData = orderDetailData;
	}
	public boolean isUpdateOrderDetail() {
	    return updateOrderDetail;
    }
	public void setUpdateOrderDetail(boolean updateOrderDetail) {
		this.updateOrderDetail = updateOrderDetail;
	}
	public boolean isShowGiftCardResetAlert() {
		return showGiftCardResetAlert;
	}
	public void setShowGiftCardResetAlert(boolean showGiftCardResetAlert) {
		this.showGiftCardResetAlert = showGiftCardResetAlert;
	}
	public String getGiftCardValMsg() {
		return giftCardValMsg;
	}
	public void setGiftCardValMsg(String giftCardValMsg) {
		this.giftCardValMsg = giftCardValMsg;
	}
	public boolean isAddToCartDone() {
		return addToCartDone;
	}
	public void setAddToCartDone(boolean addToCartDone) {
		this.addToCartDone = addToCartDone;
	}
	public String getGiftcardNo() {
		return giftcardNo;
	}
	public void setGiftcardNo(String giftcardNo) {
		this.giftcardNo = giftcardNo;
	}	

}
