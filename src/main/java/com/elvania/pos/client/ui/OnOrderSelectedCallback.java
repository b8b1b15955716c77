/*
 * Callback that receives the OrderData the user selected.
 */
package com.elvania.pos.client.ui;

import com.elvania.pos.common.vo.OrderData;

public interface OnOrderSelectedCallback {
	
	public void onOrderSelected(OrderData od);
	
}
