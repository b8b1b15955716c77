/*
 * Sends a request to the POS server by one of three routes: handled in-process through
 * POSWebServer when an order manager or owner is logged in, sent as a Socket.io event when remote
 * waiter connections are allowed, or posted as an HTTP form to port 8080 of the configured POS
 * server IP. Socket.io replies are matched to callers through the two static maps, keyed by a
 * random request id. The caller registers a lock, emits the event, waits, then takes its reply.
 * The socket and HTTP routes log a start and an end row in the API request history table. Errors
 * become ApplicationException, with the "APP_EXCEP_VAL01  " marker stripped from the message.
 */
package com.elvania.common.service;

import android.content.Context;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.pos.client.and.service.ApiRequestData;
import com.elvania.pos.client.ui.iMenu4uPosApplication;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.JSONResponse;
import com.elvania.pos.server.listner.POSWebServer;
import com.google.gson.Gson;

import io.socket.client.Socket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalPosServerCommunicationService extends CommonCommunicationService{

	private static final String CLASS_ID = "LocalPosServerCommunicationService:";
	/**
	 * Created once by getOkHttpClient and shared by every instance, so all HTTP posts reuse one
	 * client with 30-second timeouts.
	 */
	private static OkHttpClient okHttpClient;

	/**
	 * Holds one lock per pending Socket.io request. The waiting thread adds the entry before
	 * emitting and removes it after its wait ends.
	 */
	public static final HashMap<Integer, Object> mapLocks = new HashMap<Integer, Object>();
	/**
	 * Replies keyed by the same request id. The waiting thread removes its own entry, so a missing
	 * entry after the wait is treated as a timeout.
	 */
	public static final HashMap<Integer, JSONObject> mapResp = new HashMap<Integer, JSONObject>();

	public LocalPosServerCommunicationService(Context context) {
		super(context);
	}

	/**
	 * userIdKey is built as user type, "~", person id. An order manager or owner is served locally
	 * with _action and _subAction in the map. Anyone else goes through Socket.io or HTTP,
	 * depending on the remote-connection setting.
	 */
	public JSONResponse processServerRequestWithPOSServer(Map<String, String> params, String action, String subAction) throws ApplicationException {
		params.put("userIdKey", RestoAppCache.getAppConfig(context).getUserType() + "~" + RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
		if(AndroidAppUtil.isOrderManagerOrRestOwnerLoggedIn(context)){
			params.put("_action", action);
			params.put("_subAction", subAction);
			JSONResponse response = POSWebServer.processPOSWebServerRequest(params, context, false);
			if(response.hasErrors()) {
				String err = response.getError();
				// Only the VAL01 marker is removed here; any other error text is passed on
				// unchanged, unlike the rewriting done on the socket and HTTP routes.
				if(AppUtil.isNotBlank(err) && err.contains("APP_EXCEP_VAL01  ")){
					err = err.replaceAll("APP_EXCEP_VAL01  ", "");
				}
				throw new ApplicationException(err);
			}
			return response;
		}else{
			boolean allowRemoteConn = POSAppConfigsUtil.isAllowRemoteConnection4Waiter(context);
			if(allowRemoteConn) {
				return processServerRequestWithSocketIO(params, action, subAction);
			}else {
				return processServerRequest(params, action, subAction, false, "http://"+RestoAppCache.getAppConfig(context).getPosServerIp()+":8080/?", true);
			}
		}
	}

	/**
	 * Skips the login check and the socket route and always posts over HTTP to the given IP.
	 * Unlike the other overload, it does not add userIdKey to the map.
	 */
	public JSONResponse processServerRequestWithPOSServer(Map<String, String> params, String action, String subAction, String posServerIp) throws ApplicationException {
		return processServerRequest(params, action, subAction, false, "http://"+posServerIp+":8080/?", true);
	}

	public JSONResponse processServerRequestWithSocketIO(Map<String, String> params, String action, String subAction) throws ApplicationException {
		int dbRequestId = 0;
		JSONResponse response = null;

		params.put("userIdKey", RestoAppCache.getAppConfig(context).getUserType() + "~" + RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
		boolean isOm = AndroidAppUtil.isOrderManagerOrRestOwnerLoggedIn(context);

		if(isOm){
			params.put("_action", action);
			params.put("_subAction", subAction);

			response = POSWebServer.processPOSWebServerRequest(params, context, false);
			if(response.hasErrors()) {
				String err = response.getError();
				if(AppUtil.isNotBlank(err) && err.contains("APP_EXCEP_VAL01  ")){
					err = err.replaceAll("APP_EXCEP_VAL01  ", "");
				}
				throw new ApplicationException(err);
			}
		}else{
			params.put("_action", action);
			params.put("_subAction", subAction);

			response = new JSONResponse();
			// The random id pairs this request with its reply in mapLocks and mapResp, and it
			// travels to the server inside requestData.
			int keyInt = new Random().nextInt();
			ApiRequestData requestData = new ApiRequestData();
			requestData.setReqParam(params);
			requestData.setRequestId(keyInt);

			requestData.setOrganizationId(RestoAppCache.getAppConfig(context).getOrganizationId());
			requestData.setFacilityId(RestoAppCache.getAppConfig(context).getFacilityId());
			requestData.setRestaurantId(RestoAppCache.getAppConfig(context).getRestaurantId());
			requestData.setUserIdKey(RestoAppCache.getAppConfig(context).getUserType() + "~" + RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
			requestData.setRestRoomKey(RestoAppCache.getAppConfig(context).getOrganizationId()+"~"+RestoAppCache.getAppConfig(context).getFacilityId()+"~"+RestoAppCache.getAppConfig(context).getRestaurantId());

			// The socket is kept by the application object; null means no live connection, and the
			// method fails before any history row is written.
			Socket socket = ((iMenu4uPosApplication) context.getApplicationContext()).getSocket();
			if(socket == null){
				throw new ApplicationException("No connected to order manager. Please try again");
			}

			try {
				Object objLock = new Object();
			  	// The lock must be registered before the emit so that the reply handler can find
			  	// it and notify it.
			  	mapLocks.put(keyInt, objLock);

			  	Gson g = new Gson();
				// wait and notify both require this monitor. Because it is held from before the
				// emit, a notify can only happen once wait has released the monitor.
				synchronized (objLock) {
					String url = "Socket.io: "+action+"/"+subAction;
					String param = "_action="+action+"&_subAction="+subAction;
					dbRequestId = DatabaseManager.getInstance(context).getApiRequestHistoryDBHandler().createRequestStartEntry(url, param);

					// the socket response handler puts the reply into mapResp and notifies the lock
					socket.emit("apiReqEvent", new JSONObject(g.toJson(requestData)));
					// Waits at most 30000 ms (30 s) and returns early when notified. It gives up
					// the monitor while waiting.
					objLock.wait(30000);
					// Both map entries are removed whether or not a reply came, so nothing is left
					// behind for this id.
					JSONObject jObj = mapResp.remove(keyInt);
					mapLocks.remove(keyInt);
					if(jObj == null){
						// The error is set before the throw so that the finally block records this
						// request as failed.
						response.setError("Request timeout. Please try again.");
						throw new ApplicationException("Request timeout. Please try again.");
					}else{
						String jsonResp = jObj.toString();
						response = g.fromJson(jsonResp, JSONResponse.class);
						// Error handling: VAL01 loses its marker and is not a network error. IVU01
						// keeps its text and is not a network error. Any other error is replaced
						// by the generic waiter message and flagged as a network error.
						if(response != null && response.hasErrors()){
							String err = response.getError();
							boolean isNetworkError = true;
							if(AppUtil.isNotBlank(err) && err.contains("APP_EXCEP_VAL01  ")){
								isNetworkError = false;
								err = err.replaceAll("APP_EXCEP_VAL01  ", "");
							}else if(AppUtil.isNotBlank(err) && err.contains("APP_EXCEP_IVU01  ")){
								isNetworkError = false;
							}else{
								err = "Waiter App is not able to connect to POS Server. Please use Order Manager App to place order.";
							}
							throw new ApplicationException(err, isNetworkError);
						}
					}
				}
			} catch (JSONException e) {
				AppLoggingUtility.logError(context, e, CLASS_ID + " processServerRequestWithSocketIO "+e.getMessage());
				throw new ApplicationException(e.getMessage());
			} catch (InterruptedException e) {
				AppLoggingUtility.logError(context, e, CLASS_ID + " processServerRequestWithSocketIO "+e.getMessage());
				throw new ApplicationException(e.getMessage());
			} finally {
				// dbRequestId stays 0 if a failure happens before createRequestStartEntry. A
				// JSONException thrown after it still leaves response without an error.
				DatabaseManager.getInstance(context).getApiRequestHistoryDBHandler().updateRequestEndEntry(dbRequestId, response != null && response.hasErrors());
			}
		}
		return response;
	}

	/**
	 * With validateErrors false the server's error text is thrown raw. With true it follows the
	 * same VAL01/IVU01/other rules as the Socket.io route.
	 */
	private JSONResponse processServerRequest(Map<String, String> params, String action, String subAction, boolean isFromOTPingOrder, String serverUrl, boolean validateErrors) throws ApplicationException{
		JSONResponse response = postData2WebServer(params, action, subAction, serverUrl);
		if(response.hasErrors()) {
			if(!validateErrors){
				throw new ApplicationException(response.getError());
			}else{
				String err = response.getError();
				boolean isNetworkError = true;
				if(AppUtil.isNotBlank(err) && err.contains("APP_EXCEP_VAL01  ")){
					isNetworkError = false;
					err = err.replaceAll("APP_EXCEP_VAL01  ", "");
				}else if(AppUtil.isNotBlank(err) && err.contains("APP_EXCEP_IVU01  ")){
					isNetworkError = false;
				}else{
					err = "Waiter App is not able to connect to POS Server. Please use Order Manager App to place order.";
				}
				throw new ApplicationException(err, isNetworkError);
			}
		}
		return response;
	}

	/**
	 * Built lazily on first use and then returned for every later call.
	 */
	private static OkHttpClient getOkHttpClient() {
		if(okHttpClient == null) {
			okHttpClient = new OkHttpClient.Builder()
					.connectTimeout(30, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.writeTimeout(30, TimeUnit.SECONDS).build();
		}
		return okHttpClient;
	}

	/**
	 * Turns every caught failure into error text on the returned response instead of throwing.
	 * Action and subAction go in the query string along with _reqSrc=A. Each map entry becomes a
	 * form field, with its key and value trimmed.
	 */
	protected JSONResponse postData2WebServer(Map<String, String> params, String action, String subAction, String serverUrl) {
		JSONResponse response = new JSONResponse();
		int dbRequestId = 0;
		try {
			if(AndroidAppUtil.isBlank(serverUrl)) {
				// A blank URL falls back to the app's default request processor URL.
				serverUrl = AndroidAppUtil.getAppRequestProcessorURL(context);
			}
			HttpUrl.Builder urlBuilder = HttpUrl.parse(serverUrl).newBuilder();
			urlBuilder.addQueryParameter("_action", action);
			urlBuilder.addQueryParameter("_subAction", subAction);
			urlBuilder.addQueryParameter("_reqSrc", "A");

			FormBody.Builder bodyBuilder = new FormBody.Builder();
			if(params != null){
				String key, val;
				Iterator<String> itr = params.keySet().iterator();
				while(itr.hasNext()){
					key = itr.next();
					key = AndroidAppUtil.trim(key);
					val = params.get(key);
					val = AndroidAppUtil.trim(val);
					bodyBuilder.add(key, val);
				}
			}
			FormBody requestBody = bodyBuilder.build();
			Request request = new Request.Builder().url(urlBuilder.build().toString()).post(requestBody).build();

			String param = "_action="+action+"&_subAction="+subAction;

			// The history row is only opened once the request is built, so failures before this
			// point end with dbRequestId 0.
			dbRequestId = DatabaseManager.getInstance(context).getApiRequestHistoryDBHandler().createRequestStartEntry(serverUrl, param);

			Response requestResponse = getOkHttpClient().newCall(request).execute();
			// The body is read as text whatever the HTTP status, and only its parsed error field
			// decides success.
			String strResponse = requestResponse.body().string();

			response = parseJsonResponse(strResponse);
			// Gson returns null for empty input, so an empty body becomes a generic processing
			// error.
			if(response == null) {
				response = new JSONResponse();
				response.setError("Error While Processing Request With Backend Service.");
			}

			return response;
		} catch (UnsupportedEncodingException e) {
			response.setError("Error While Processing Request With Backend Service.");
			AppLoggingUtility.logErrorAndDndPost(context, e, CLASS_ID+"UnsupportedEncodingException");
		} catch (ClientProtocolException e) {
			response.setError("Unable to connect backend service. Internet may not be available");
			AppLoggingUtility.logErrorAndDndPost(context, e, CLASS_ID+"ClientProtocolException");
		} catch (ConnectTimeoutException e){
			response.setError("Unable to connect backend service. Internet may not be available");
			AppLoggingUtility.logErrorAndDndPost(context, e, CLASS_ID+"ConnectTimeoutException");
		} catch (HttpHostConnectException e){
			response.setError("Unable to connect backend service. Internet may not be available");
			AppLoggingUtility.logErrorAndDndPost(context, e, CLASS_ID+"HttpHostConnectException");
		} catch (IOException e) {
			response.setError("Unable to connect backend service. Internet may not be available");
			AppLoggingUtility.logErrorAndDndPost(context, e, CLASS_ID+"IOException");
		} finally {
			// Runs on both success and failure and marks the history row as failed whenever the
			// response carries an error.
			DatabaseManager.getInstance(context).getApiRequestHistoryDBHandler().updateRequestEndEntry(dbRequestId, response != null && response.hasErrors());
		}
		return response;
	}
	/**
	 * Uses the Gson instance supplied by getGson.
	 */
	private JSONResponse parseJsonResponse(String jsonResponse) {
		return getGson().fromJson(jsonResponse, JSONResponse.class);
	}
}
