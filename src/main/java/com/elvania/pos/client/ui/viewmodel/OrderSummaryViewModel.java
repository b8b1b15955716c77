/*
 * Backs an order summary report. GetOrderListTask loads all orders from LocalOrderService into
 * listOrders, gathers their order sources, then signals completion through
 * liveData4GetOrderListTask. applyFilter copies listOrders and narrows the copy category by
 * category on a task, returning a new LiveData per call that receives the filtered list together
 * with the filters used. Waiter-name and table maps are loaded lazily on the caller's thread and
 * cached. Filtering reads listOrders, so a refreshOrderList load must have completed first.
 */
package com.elvania.pos.client.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.CommonAsynkTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.service.OnlineOrderSourceFilterCriteria;
import com.elvania.pos.common.service.OrderStatusCriteria;
import com.elvania.pos.common.service.OrderTypeCriteria;
import com.elvania.pos.common.service.OtherFilterCriteria;
import com.elvania.pos.common.service.PaymentTypeCriteria;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.vo.FilterCategory;
import com.elvania.pos.common.vo.FilterResult4Orders;
import com.elvania.pos.common.vo.OrderData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class OrderSummaryViewModel extends AndroidViewModel {

    /**
     * Carries the load outcome: null after a successful load, otherwise the exception message.
     */
    MutableLiveData<String> liveData4GetOrderListTask = new MutableLiveData<>();
    /* Data structure for internal processing */
    ArrayList<OrderData> listOrders = null;
    ArrayList<FilterCategory> listAppliedFilters;
    HashMap<Integer, String> tableMap;
    HashMap<String, String> mapOmWaiterNames;
    long startTimeFilter;
    long endTimeFilter;
    /**
     * Distinct non-blank order sources from loaded orders; stays null until an order with a source
     * is loaded, and this class never clears it, so sources accumulate across refreshes.
     */
    Set<String> orderSourceSet;

    public OrderSummaryViewModel(@NonNull Application application) {
        super(application);
    }

    public void setListAppliedFilters(ArrayList<FilterCategory> listAppliedFilters) {
        this.listAppliedFilters = listAppliedFilters;
    }

    public ArrayList<FilterCategory> getListAppliedFilters() {
        return listAppliedFilters;
    }

    public MutableLiveData<String> getLiveData4GetOrderListTask() {
        return liveData4GetOrderListTask;
    }

    public ArrayList<OrderData> getListOrders() {
        return listOrders;
    }

    public long getStartTimeFilter() {
        return startTimeFilter;
    }

    public void setStartTimeFilter(long startTimeFilter) {
        this.startTimeFilter = startTimeFilter;
    }

    public long getEndTimeFilter() {
        return endTimeFilter;
    }

    public void setEndTimeFilter(long endTime) {
        this.endTimeFilter = endTime;
    }

    public Set<String> getOrderSourceSet() {
        return orderSourceSet;
    }

    /**
     * Built once from UserService and cached. The added "_0" key maps to a dash, so that key
     * resolves to a placeholder instead of null.
     */
    public HashMap<String, String> getMapOmWaiterNames() {
        if (mapOmWaiterNames == null) {
            UserService userService = new UserService(getApplication());
            mapOmWaiterNames = userService.getOMWaiterNameMap();
            mapOmWaiterNames.put("_0", "-");
        }
        return mapOmWaiterNames;
    }

    /**
     * Same lazy cache as the waiter map; key 0 is added with a dash placeholder.
     */
    public HashMap<Integer, String> getTableMap() {
        if (tableMap == null) {
            RestaurantTableService tableService = new RestaurantTableService(getApplication());
            tableMap = tableService.getTableMap();
            tableMap.put(0, "-");
        }
        return tableMap;
    }

    /**
     * Each call starts a new load; the outcome arrives on liveData4GetOrderListTask, not as a
     * return value.
     */
    public void refreshOrderList() {
        new GetOrderListTask(getApplication()).executeParallelly();
    }

    private class GetOrderListTask extends CommonAsynkTask {

        String errorMsg;

        public GetOrderListTask(Context appContext) {
            super(appContext);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                LocalOrderService localOrderService = new LocalOrderService(appContext);
                // Assigns the shared field directly, so an applyFilter that starts during a
                // refresh copies whichever list is current when it runs.
                listOrders = localOrderService.getOrderList4SummaryReport();
                // If the service returns null, this loop throws; the exception is caught below and
                // reported as errorMsg.
                for (OrderData orderData : listOrders) {
                    if (!AppUtil.isBlankCheckNullStr(orderData.getOrderSource())) {
                        if (orderSourceSet == null) {
                            orderSourceSet = new HashSet<>();
                        }
                        orderSourceSet.add(orderData.getOrderSource());
                    }
                }

            } catch (Throwable e) {
                // The failure is logged and its message kept; listOrders keeps whatever was
                // assigned before the throw.
                AppLoggingUtility.logError(appContext, e, "OrderSummaryViewModel:GetOrderListTask: ");
                errorMsg = e.getMessage();
            }
            return super.doInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
            // Posting null on success lets observers treat a null value as a finished load without
            // errors.
            liveData4GetOrderListTask.postValue(errorMsg);
        }
    }

    /**
     * Each call gets its own LiveData, so a result cannot be confused with that of another filter
     * request.
     */
    public MutableLiveData<FilterResult4Orders> applyFilter(ArrayList<FilterCategory> listFilters) {
        MutableLiveData<FilterResult4Orders> liveDataFilterResult = new MutableLiveData<>();
        new ApplyFilterTask(getApplication(), listFilters, liveDataFilterResult).executeParallelly();
        return liveDataFilterResult;
    }

    private class ApplyFilterTask extends CommonAsynkTask {

        String errorMsg;
        ArrayList<OrderData> listFilteredOrders;
        ArrayList<FilterCategory> listFilters;
        MutableLiveData<FilterResult4Orders> liveDataFilterResult;

        public ApplyFilterTask(Context appContext, ArrayList<FilterCategory> listFilters, MutableLiveData<FilterResult4Orders> liveDataFilterResult) {
            super(appContext);
            this.listFilters = listFilters;
            this.liveDataFilterResult = liveDataFilterResult;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Filters run on a copy. If listOrders is still null because no load has finished,
                // this constructor throws and the result carries null listOrders.
                listFilteredOrders = new ArrayList<>(listOrders);

                // A null filter list leaves the full copy as the result.
                if (listFilters != null) {
                    // Categories apply in list order, each narrowing the previous output, so
                    // orders must pass every category; e.g. an FCOT entry followed by an FCPT
                    // entry keeps only orders passing both. Keys match case-insensitively, and
                    // unknown keys are ignored.
                    for (FilterCategory fc : listFilters) {
                        if ("FCOT".equalsIgnoreCase(fc.getCategoryKey())) {
                            listFilteredOrders = new OrderTypeCriteria().meetCriteria(listFilteredOrders, fc.getListFilterItems());
                        } else if ("FCOS".equalsIgnoreCase(fc.getCategoryKey())) {
                            listFilteredOrders = new OrderStatusCriteria().meetCriteria(listFilteredOrders, fc.getListFilterItems());
                        } else if ("FCPT".equalsIgnoreCase(fc.getCategoryKey())) {
                            listFilteredOrders = new PaymentTypeCriteria().meetCriteria(listFilteredOrders, fc.getListFilterItems());
                        } else if ("FCOTH".equalsIgnoreCase(fc.getCategoryKey())) {
                            listFilteredOrders = new OtherFilterCriteria().meetCriteria(listFilteredOrders, fc.getListFilterItems());
                        } else if ("FCOOS".equalsIgnoreCase(fc.getCategoryKey())) {
                            listFilteredOrders = new OnlineOrderSourceFilterCriteria().meetCriteria(listFilteredOrders, fc.getListFilterItems());
                        }
                    }
                }
            } catch (Throwable e) {
                AppLoggingUtility.logError(appContext, e, "OrderSummaryViewModel:ApplyFilterTask: ");
                errorMsg = e.getMessage();
                // Cleared so that a partly filtered list is never posted as a result.
                listFilteredOrders = null;
            }
            return super.doInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
            // A result is posted even after a failure. errorMsg is not passed on, so errors show
            // up only as null listOrders.
            FilterResult4Orders result = new FilterResult4Orders();
            result.listOrders = listFilteredOrders;
            // The filters are returned with the result so the observer knows which set produced
            // it.
            result.listAppliedFilters = listFilters;
            liveDataFilterResult.postValue(result);
        }
    }
}
