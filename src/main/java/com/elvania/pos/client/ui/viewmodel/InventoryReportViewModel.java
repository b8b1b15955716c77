/*
 * Fetches the inventory report on demand and exposes it with a separate error channel.
 * GetInventoryReportTask calls InventoryService, keeps either the list or the ApplicationException
 * message, and publishes them through the two LiveData fields. refreshReport reruns the task into
 * the current data field.
 */
package com.elvania.pos.client.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.CommonAsynkTask;
import com.elvania.pos.common.service.InventoryService;
import com.elvania.pos.common.vo.MenuItemData;

import java.util.ArrayList;

public class InventoryReportViewModel extends AndroidViewModel {

    MutableLiveData<ArrayList<MenuItemData>> data = new MutableLiveData<>();
    MutableLiveData<String> errorMessageLiveData = new MutableLiveData<>();

    public InventoryReportViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Starts a load only while data holds no value, creating a fresh LiveData first; once a report
     * has arrived, the cached LiveData is returned unchanged.
     */
    public MutableLiveData<ArrayList<MenuItemData>> getInventoryReportList() {
        if (data.getValue() == null) {
            data = new MutableLiveData<>();
            new GetInventoryReportTask(getApplication()).executeParallelly();
        }
        return data;
    }

    public void refreshReport() {
        new GetInventoryReportTask(getApplication()).executeParallelly();
    }

    private class GetInventoryReportTask extends CommonAsynkTask {

        String errorMessage;
        ArrayList<MenuItemData> listMenus;

        public GetInventoryReportTask(Context appContext) {
            super(appContext);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                InventoryService inventoryService = new InventoryService(getApplication());
                // Only ApplicationException is caught; listMenus then stays null.
                listMenus = inventoryService.getInventoryReportList();
            } catch (ApplicationException e) {
                errorMessage = e.getMessage();
            }
            return super.doInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
            // The list is posted even after a failure, so observers receive null alongside the
            // error message; a blank message posts no error.
            data.postValue(listMenus);
            if(AppUtil.isNotBlank(errorMessage)) {
                errorMessageLiveData.postValue(errorMessage);
            }
        }
    }

    public MutableLiveData<String> getErrorMessageLiveData() {
        return errorMessageLiveData;
    }
}
