/*
 * An Application subclass with multidex support that hooks the Stripe Terminal lifecycle observer
 * into activity callbacks and memory trimming, and holds one Socket.IO client for the app.
 * initSocketIo builds that client from the cached app configuration. getSocket returns it, or null
 * before initSocketIo or after resetSocketIo. resetSocketIo only drops the reference and does not
 * disconnect the socket.
 */
package com.elvania.pos.client.ui;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.stripe.stripeterminal.TerminalLifecycleObserver;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

public class iMenu4uPosApplication extends MultiDexApplication {

    Socket mSocket;
    private TerminalLifecycleObserver observer;


    @Override
    public void onCreate() {
        super.onCreate();

        // Register the Terminal lifecycle observer for activity lifecycle callbacks
        this.observer = TerminalLifecycleObserver.getInstance();
        this.registerActivityLifecycleCallbacks(observer);
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // observer is set in onCreate, which runs before any trim callback.
        this.observer.onTrimMemory(level, this);
    }

    public void initSocketIo() {
        try
        {
            IO.Options options = new IO.Options();
            // The client uses only the websocket transport, with no polling fallback.
            options.transports = new String[]{"websocket"};
            options.rememberUpgrade = true;
            // For example, organizationId 5, facilityId 7, restaurantId 9, user type U and login
            // person 42 give
            // "organizationId=5&facilityId=7&restaurantId=9&userIdRoomKey=U~42&restRoomKey=5~7~9";
            // the values are joined without URL encoding.
            options.query= ("organizationId=" + RestoAppCache.getAppConfig(getAppContext()).getOrganizationId())+
                    ("&facilityId=" + RestoAppCache.getAppConfig(getAppContext()).getFacilityId())+
                    ("&restaurantId=" + RestoAppCache.getAppConfig(getAppContext()).getRestaurantId())+
                    ("&userIdRoomKey=" + RestoAppCache.getAppConfig(getAppContext()).getUserType()+"~"+ RestoAppCache.getAppConfig(getAppContext()).getCurrentLoginPersonId())+
                    ("&restRoomKey=" + RestoAppCache.getAppConfig(getAppContext()).getOrganizationId()+"~"+ RestoAppCache.getAppConfig(getAppContext()).getFacilityId()+"~"+ RestoAppCache.getAppConfig(getAppContext()).getRestaurantId()) ;

            // IO.socket only creates the client; connecting is left to whoever gets it through
            // getSocket.
            mSocket = IO.socket(POSAppConfigsUtil.getSocketIoServerUrl(getAppContext()), options);

        }
        catch (URISyntaxException e)
        {
            // A malformed server URL becomes an unchecked exception for the caller.
            throw new RuntimeException(e);
        }
    }

    public void resetSocketIo() {
        mSocket = null;
    }

    public Socket getSocket() {
        return mSocket;
    }
}
