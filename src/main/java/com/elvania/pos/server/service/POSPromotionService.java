/*
 * Returns the loyalty-point setup record straight from its database handler, with no caching.
 */
package com.elvania.pos.server.service;

import android.content.Context;

import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.vo.LoyaltiPointSetupData;

public class POSPromotionService {

    private static final String         CLASS_ID = "POSConfigService: ";
    Context context;

    public POSPromotionService(Context context) {
        this.context = context;
    }

	public LoyaltiPointSetupData getLoyaltyPointSetup(){
        return DatabaseManager.getInstance(context).getLoyaltyPointSetupDBHandler().getLoyaltiPointSetupData();
    }

}
