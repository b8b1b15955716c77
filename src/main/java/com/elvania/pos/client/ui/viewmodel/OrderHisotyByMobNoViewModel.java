/*
 * Looks up a customer's order history by mobile number for a date, and downloads a chosen order on
 * demand. Each request starts its own task, and results and failures come back through three
 * LiveData fields. Errors from both tasks share errorMessageLiveData, and the refund flag is
 * simply stored for callers.
 */
package com.elvania.pos.client.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.CommonAsynkTask;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderListResponse4MobNo;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class OrderHisotyByMobNoViewModel extends AndroidViewModel {

    /**
     * Receives the sorted order history; failed lookups leave it untouched.
     */
    MutableLiveData<OrderListResponse4MobNo> data = new MutableLiveData<>();
    MutableLiveData<String> errorMessageLiveData = new MutableLiveData<>();
    MutableLiveData<OrderData> liveDataOrderDownloaded = new MutableLiveData<>();
    private boolean isRefundPayments;

    public OrderHisotyByMobNoViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<OrderListResponse4MobNo> getData() {
        return data;
    }

    /**
     * Each call starts a new task, so overlapping searches each post into data in whatever order
     * they finish.
     */
    public void findOrderHistoryByMobNo(String mobNo, Date currentSelectedDate) {
        new GetOrderHistoryTask(getApplication(), mobNo, currentSelectedDate).executeParallelly();
    }

    private class GetOrderHistoryTask extends CommonAsynkTask {

        String errorMessage;
        OrderListResponse4MobNo response;
        String mobileNo;
        Date currentSelectedDate;

        public GetOrderHistoryTask(Context appContext, String mobileNo, Date currentSelectedDate) {
            super(appContext);
            this.mobileNo = mobileNo;
            this.currentSelectedDate = currentSelectedDate;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                OrderService orderService = new OrderService(getApplication());
                response = orderService.getOrderHistoryByMobNo_sync(mobileNo, currentSelectedDate);
                if(response != null) {
                    // Newest orders first
                    Collections.sort(response.getListOrders(), new Comparator<Object>() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            OrderData item1 = (OrderData)o1;
                            OrderData item2 = (OrderData)o2;
                            // Sorts by order time, descending: an older first argument returns 1
                            // so it sorts after, e.g. times 200 and 100 come out as 200, 100.
                            if(item1.getOrderTime() < item2.getOrderTime()) {
                                return 1;
                            } else if(item1.getOrderTime() > item2.getOrderTime()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                errorMessage = e.getMessage();
            }
            return super.doInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
            // A failure with a null or blank message falls to the else branch and posts whatever
            // response holds, possibly null; a successful lookup that returns null also posts
            // null.
            if(AppUtil.isNotBlank(errorMessage)) {
                errorMessageLiveData.postValue(errorMessage);
            } else {
                data.postValue(response);
            }
        }
    }

    public MutableLiveData<String> getErrorMessageLiveData() {
        return errorMessageLiveData;
    }

    public MutableLiveData<OrderData> getLiveDataOrderDownloaded() {
        return liveDataOrderDownloaded;
    }

    /**
     * The outcome arrives as the same OrderData object on getLiveDataOrderDownloaded, or as a
     * message on the shared error LiveData.
     */
    public void downloadOrder(OrderData orderdata) {
        new DownloadOrderTask(getApplication(), orderdata).executeParallelly();
    }

    private class DownloadOrderTask extends CommonAsynkTask {

        String errorMessage;
        boolean result = false;
        OrderData orderData;

        public DownloadOrderTask(Context appContext, OrderData orderData) {
            super(appContext);
            this.orderData = orderData;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                OrderService orderService = new OrderService(appContext);
                orderService.downloadOrderOnDemand_sync(orderData);
                // Set only after downloadOrderOnDemand_sync returns without throwing.
                result = true;
            } catch (Throwable e) {
                errorMessage = e.getMessage();
            }
            return super.doInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
            if(result) {
                // setValue, unlike postValue, must run on the main thread, so this depends on
                // onPostExecute running there; observers get the order object that was passed to
                // downloadOrder.
                liveDataOrderDownloaded.setValue(orderData);
            } else {
                // The posted message may be null when the exception carried none.
                errorMessageLiveData.postValue(errorMessage);
            }
        }
    }

    public boolean isRefundPayments() {
        return isRefundPayments;
    }

    public void setRefundPayments(boolean refundPayments) {
        isRefundPayments = refundPayments;
    }
}
