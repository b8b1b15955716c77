/*
 * Translates between four-character message codes and local broadcasts. processRequest takes a
 * line received from a connected tablet, matches its prefix and raises a broadcast named for it,
 * reading "~"-separated fields where the code carries data. In the other direction,
 * sendMsgToServerSocketService sends an outgoing code either through the app's socket.io
 * connection or as a local "sendSockMsg" broadcast, depending on two remote-connection settings.
 * sendPaymentEvent builds the "0011" payment message for it.
 */
package com.elvania.pos.server.service;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.pos.client.ui.iMenu4uPosApplication;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.WaiterService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.JSONResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.socket.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerSocketMsgProcessor {

    Context context;

    private static final String CLASS_ID = "ClientSocketMsgProcessor:";

    public ServerSocketMsgProcessor(Context context) {
        this.context = context;
    }

    /**
     * Each code is four distinct characters, so no prefix test matches another code's message and
     * the order of the checks does not matter. An unrecognised prefix is ignored. Fields follow
     * the code after "~", so "0012~87" carries order id 87 at index 1.
     */
    public void processRequest(String message4Processing){
        if(message4Processing.startsWith("0005")){
            Intent inten = new Intent();
            inten.setAction("shPmtAck");
            LocalBroadcastManager.getInstance(context).sendBroadcast(inten);
        }else if(message4Processing.startsWith("0007")){
            Intent inten = new Intent();
            inten.setAction("0007");
            LocalBroadcastManager.getInstance(context).sendBroadcast(inten);
        }else if(message4Processing.startsWith("0008")){
            Intent inten = new Intent();
            inten.setAction("0008");
            LocalBroadcastManager.getInstance(context).sendBroadcast(inten);
        }else if(message4Processing.startsWith("0009")){
            Intent intent = new Intent();
            intent.setAction("0009");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }else if(message4Processing.startsWith("0010")){
            String[] msgParts = message4Processing.split("~");
            // The number at index 1 goes to the payment log together with the message text.
            new DeviceAuditService(context).createPaymentLogs(AppUtil.getIntValAtIndex(msgParts, 1), "Payment already done error messsage received", "P");
            Intent inten = new Intent();
            inten.setAction("0010");
            LocalBroadcastManager.getInstance(context).sendBroadcast(inten);
        }else if(message4Processing.startsWith("0011")){
            String[] msgParts = message4Processing.split("~");
            Intent inten = new Intent();
            inten.setAction("0011");
            // The whole split array goes to listeners, so index 0 is "0011" itself and the payment
            // fields start at index 1, in the order sendPaymentEvent writes them.
            inten.putExtra("eventData", msgParts);
            LocalBroadcastManager.getInstance(context).sendBroadcast(inten);
        }else if(message4Processing.startsWith("0012")){
            // Acted on only when a waiter is logged in on this device.
            if(AndroidAppUtil.isWaiterLoggedIn(context)){
                String[] msgParts = message4Processing.split("~");
                Intent intent = new Intent("rfClOrdScreen");
                intent.putExtra("appOrderId", AppUtil.getIntValAtIndex(msgParts, 1));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }else if(message4Processing.startsWith("0013")){
            if(AndroidAppUtil.isWaiterLoggedIn(context)){
                String msgParts[] = message4Processing.split("~");
                int waiterIdN = AppUtil.getIntValAtIndex(msgParts, 1);
                // Marks the waiter given at index 1 as logged out before telling "wtlgt"
                // listeners.
                new WaiterService(context).updateWaiterLoginStatus(waiterIdN, "N");
                Intent actIntent = new Intent();
                actIntent.setAction("wtlgt");
                actIntent.putExtra("waiterId", waiterIdN);
                LocalBroadcastManager.getInstance(context).sendBroadcast(actIntent);
            }
        }else if(message4Processing.startsWith("0014")){
            String msgParts[] = message4Processing.split("~");
            Intent intent = new Intent("InPrgPmtErr");
            intent.putExtra("appOrderId", AppUtil.getIntValAtIndex(msgParts, 1));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Does nothing unless a waiter is logged in. When both remote-connection settings allow it,
     * the message is wrapped with the organisation, facility, restaurant and room keys from the
     * cached config and emitted as "receiveCustFacEvents". Otherwise it is broadcast locally as
     * "sendSockMsg", with the text under "msg".
     */
    public static void sendMsgToServerSocketService(Context context, String message){
        if(AndroidAppUtil.isWaiterLoggedIn(context)){
            if(POSAppConfigsUtil.isAllowRemoteConnection4CustFacingTab(context) &&
                    POSAppConfigsUtil.isAllowRemoteConnection4Waiter(context)){
                Socket socket = ((iMenu4uPosApplication)context.getApplicationContext()).getSocket();
                JSONResponse req = new JSONResponse();
                req.setMessage(message);
                req.setOrganizationId(RestoAppCache.getAppConfig(context).getOrganizationId());
                req.setFacilityId(RestoAppCache.getAppConfig(context).getFacilityId());
                req.setRestaurantId(RestoAppCache.getAppConfig(context).getRestaurantId());
                // Room keys are joined with "~": user type and current person id for the user key;
                // organisation, facility and restaurant ids for the restaurant key.
                req.setUserIdRoomKey(RestoAppCache.getAppConfig(context).getUserType()+"~"+RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
                req.setRestRoomKey(RestoAppCache.getAppConfig(context).getOrganizationId()+"~"+RestoAppCache.getAppConfig(context).getFacilityId()+"~"+RestoAppCache.getAppConfig(context).getRestaurantId());
                // The Gson output is reparsed and rebuilt as an org.json JSONObject, because that
                // is the type passed to emit. A JSONException there is only printed, and the event
                // is not sent.
                Gson gson = new Gson();
                String jsonStr = gson.toJson(req);
                JsonParser jsonParser = new JsonParser();
                JsonObject jo = jsonParser.parse(jsonStr).getAsJsonObject();
                try {
                    socket.emit("receiveCustFacEvents", new JSONObject(jo.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                Intent intent = new Intent("sendSockMsg");
                intent.putExtra("msg", message);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    /**
     * Example: order "55", mode "CASH", success true and partial false give "0011~55~CASH~Y~N".
     */
    public static void sendPaymentEvent(Context context, String appOrderId, String paymentMode, boolean pmtSuccess, boolean isPartialPayment){
        sendMsgToServerSocketService(context, "0011"
                + "~" + appOrderId
                + "~" + paymentMode
                + "~" + (pmtSuccess ? "Y" : "N")
                + "~" + (isPartialPayment ? "Y" : "N"));
    }

}
