/*
 * Resets the display order ID through OrderService once when created, only for a logged-in user,
 * then stops itself; the finally block stops it on the early return too.
 */
package com.elvania.pos.client.and.service;

import com.elvania.common.service.AndroidCommonService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.pos.common.service.OrderService;

public class ResetDispOrderIdService extends AndroidCommonService {

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			if(!AndroidAppUtil.isUserLoggedIn(getApplicationContext()))
				return;
			
			OrderService orderService = new OrderService(getApplicationContext());
			orderService.resetDisplayOrderId();
		} finally {
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
