/*
 * Base activity for menu and checkout screens: it holds the fragments, search view and
 * menu-quantity map that subclasses build and swap, and declares the hooks they must implement for
 * order updates, add-to-order, split bill, menu list, search messages and loyalty points. On
 * creation it binds the card-reader service and, on devices other than 18-inch tablets that may
 * run the POS web server, sends the current order id and type to the client socket service.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;

import androidx.appcompat.widget.SearchView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.pos.client.and.service.ClientSocketMsgProcessor;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.LPResult;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;

import java.util.HashMap;

public abstract class CommonMenuCheckoutActivity extends CommonActionBarActivity {

	protected String categoryType = "N";
	protected boolean isResumeFragment;
	protected int currentOrdItemCount, selectedCategoryId = -1;
	protected NewMenuListFragment menuListFragment;
	protected OrderCartFragment orderCartFragment;
	protected Add2OrderNewFragment add2OrderNewFragment;
	protected SplitBillFragment splitBillFragment;
	protected SearchView searchView;
	protected HashMap<Integer, Float>mapMenuQty;
	protected boolean reloadFragment = false;
	protected boolean is18InchTab = false;

	protected abstract void onOrderUpdated();
	protected abstract void loadAdd2OrderFragment(int menuId, int ordLineItemId, OrderDetailData orderDetailData);
	protected abstract void loadSplitBillFragment(boolean isResumed);
	protected abstract void loadMenuListFragment(int catId);
	protected abstract void setSearchResultNotFoundMsg(String msg);
	protected abstract void remoevAdd2OrderFragmentIfItemCancelledInCart(int menuId);
	protected abstract void removeLoyaltyPoints();
	protected abstract void onApplyLoyaltyPoints(LPResult lpResult);

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		bindManageCardReaderService();
		if (!AndroidAppUtil.is18InchTablet(this)) {
			if (AndroidAppUtil.isAllowToRunPosWebServer(this)) {
				OrderData orderData = new AppService(this).getCurrentOrderInCache();
				// Tilde-separated message: the fixed code 0002, the in-progress app order id, then
				// the order type; e.g. order 57 of type D gives 0002~57~D.
				String message = "0002~" + RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess() + "~" + orderData.getOrderType();
				ClientSocketMsgProcessor.sendMsgToClientSocketService(this, message);
			}
		}
    }
}
