/*
 * Generates the human-facing order number for catering ("C") and normal ("N") orders, preferring
 * the last value cached in app state. When nothing is cached, it falls back to the highest number
 * stored in the database within the configured reset window, and then to the configured daily
 * start id. Non-pending orders save the new value as the last id; pending orders leave the counter
 * alone and get the number multiplied by 10. Access goes through a lazily built singleton whose
 * synchronized generator prevents two callers in this process from reading the same cached value
 * at the same time.
 */
package com.elvania.pos.server.service;

import android.content.Context;

import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;

import java.util.Calendar;
import java.util.Date;

public class DisplayOrderIdGenerator {

    private static DisplayOrderIdGenerator displayOrderIdGenerator;

    public static synchronized DisplayOrderIdGenerator getInstance() {
        if (displayOrderIdGenerator == null) {
            displayOrderIdGenerator = new DisplayOrderIdGenerator();
        }
        return displayOrderIdGenerator;
    }

    /**
     * Example: a non-pending normal order dated today with a cached last id of 41 gets 42, and 42
     * is saved; the same order marked pending returns 420 and the counter stays at 41.
     */
    public synchronized int generateDisplayOrderId(Context context, boolean cateringOrder, boolean pendingOrder, long orderTimeInMillis) {
        int displayOrderId = 0;
        // Catering orders skip the date check, so every catering order, whatever its date, draws
        // from the running counter.
        if(cateringOrder){
            displayOrderId = RestoAppCache.getAppState(context).getLastCateringDisplayOrderId();
            if(displayOrderId <= 0){
                displayOrderId = getMaxDisplayOrderId(context, orderTimeInMillis, "C");
                // The configured start id is used as-is, not incremented; a stored maximum of 17
                // gives 18.
                if(displayOrderId <= 0){
                    displayOrderId = RestoAppCache.getAppConfig(context).getDailyPosCatOrderStartId();
                }else{
                    displayOrderId++;
                }
            }else{
                displayOrderId++;
            }
            if(!pendingOrder){
                new AppService(context).updateLastCateringDispOrderId(displayOrderId);
            }

        }else{
            int todayMaxDispOrderId = RestoAppCache.getAppState(context).getLastNormalDisplayOrderId();
            Date today = new Date();
            Date orderDate = new Date(orderTimeInMillis);
            int res = DateUtil.compareOnlyDates(orderDate,today);
            // Any compare result below 1 uses the cached counter, including orders dated earlier
            // than today; only results of 1 or more take the branch below.
            if(res < 1){
                displayOrderId = todayMaxDispOrderId;
                if(displayOrderId <= 0){
                    displayOrderId = getMaxDisplayOrderId(context, orderTimeInMillis, "N");
                    if(displayOrderId <= 0){
                        displayOrderId = RestoAppCache.getAppConfig(context).getDailyPosOrderStartId();
                    }else{
                        displayOrderId++;
                    }
                }else{
                    displayOrderId++;
                }
                if(!pendingOrder){
                    new AppService(context).updateLastNormalDispOrderId(displayOrderId);
                }
            }else{
                // Future-dated order: derive from stored orders without touching the cached counter
                int maxNormalOrderId = getMaxDisplayOrderId(context, orderTimeInMillis, "N");
                // Nothing is saved here, so repeated calls for the same later date keep returning
                // the stored maximum plus one until such an order is in the database.
                if(maxNormalOrderId <= 0){
                    displayOrderId = RestoAppCache.getAppConfig(context).getDailyPosOrderStartId();
                }else{
                    displayOrderId = maxNormalOrderId + 1;
                }
            }
        }

        // Example: 42 becomes 420; pending numbers never update the counter.
        if(pendingOrder){
            displayOrderId = displayOrderId * 10;
        }
        return displayOrderId;
    }

    /**
     * Chooses the date window for the database lookup from the reset setting of the given type:
     * day (DL), month (ML), year (YL), or no bounds (NF, both null). Any other setting, null
     * included, keeps both bounds as returned by DateUtil.getCalendar.
     */
    public  int getMaxDisplayOrderId(Context context, long orderTimeInMillis, String orderType){
        Calendar fromDate = DateUtil.getCalendar(context);
        Calendar toDate = DateUtil.getCalendar(context);

        String appReset = null;
        if("C".equalsIgnoreCase(orderType)){
            appReset = RestoAppCache.getAppConfig(context).getDailyDispPosCateringOrderIdReset();
        }else{
            appReset = RestoAppCache.getAppConfig(context).getDailyDispPosOrderIdReset();
        }
        // Putting the literal first means a null setting falls through without a
        // NullPointerException.
        if("DL".equals(appReset)){
            fromDate = DateUtil.getStartTimeCal(context, orderTimeInMillis);
            toDate = DateUtil.getEndTimeCal(context, orderTimeInMillis);
        }else if("ML".equals(appReset)){
            fromDate = DateUtil.getStartTimeCal(context, orderTimeInMillis);
            // Example: an order on the 14th of a 30-day month is searched from the 1st at start of
            // day to the 30th at end of day; getActualMaximum gives 28 or 29 for February.
            fromDate.set(Calendar.DAY_OF_MONTH, 1);
            toDate = DateUtil.getEndTimeCal(context, orderTimeInMillis);
            toDate.set(Calendar.DAY_OF_MONTH, toDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        }else if("YL".equals(appReset)){
            fromDate = DateUtil.getStartTimeCal(context, orderTimeInMillis);
            fromDate.set(Calendar.DAY_OF_YEAR, 1);
            toDate = DateUtil.getEndTimeCal(context, orderTimeInMillis);
            toDate.set(Calendar.DAY_OF_YEAR, toDate.getActualMaximum(Calendar.DAY_OF_YEAR));
        }else if("NF".equals(appReset)){
            fromDate = null;
            toDate = null;
        }

        return DatabaseManager.getInstance(context).getOrderDBHandler().getMaxDisplayOrderId(fromDate, toDate, orderType);
    }
}
