/*
 * Loads the inventory menu list for the currently selected restaurant once and exposes it as
 * LiveData. getMenuList creates the LiveData and starts GetMenuInventoryTask on its first call.
 * The task fetches the list through MenuItemService and posts it into that same LiveData in
 * onPostExecute.
 */
package com.elvania.pos.client.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.elvania.pos.client.and.tasks.CommonAsynkTask;
import com.elvania.pos.common.service.MenuItemService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.MenuListData4Inventory;

public class InventoryMenuViewModel extends AndroidViewModel {

    MutableLiveData<MenuListData4Inventory> data;

    public InventoryMenuViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Only the first call starts a load; later calls return the same LiveData without reloading.
     */
    public MutableLiveData<MenuListData4Inventory> getMenuList() {
        if (data == null) {
            data = new MutableLiveData<>();
            new GetMenuInventoryTask(getApplication()).executeParallelly();
        }
        return data;
    }

    private class GetMenuInventoryTask extends CommonAsynkTask {

        MenuListData4Inventory data4Inventory;

        public GetMenuInventoryTask(Context appContext) {
            super(appContext);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            MenuItemService menuItemService = new MenuItemService(getApplication());
            // The restaurant id is read from the cached app state at load time.
            data4Inventory = menuItemService.getMenuList4Inventory(RestoAppCache.getAppState(getApplication()).getSelectedRestoId());
            return super.doInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
            data.postValue(data4Inventory);
        }
    }

}
