/*
 * Sends form-encoded POST requests to the backend server and turns each reply into a ResponseVO.
 * The reply is parsed as XML by CloudRespSAXParser or as JSON, depending on a flag. The public
 * entry points all go through processServerRequest. It either calls postData2WebServer on the
 * calling thread, or hands an AndroidRequest to an AsyncTask and blocks on its result, and then
 * turns any collected errors into an ApplicationException. postData2WebServer builds the query
 * string, uses one lazily built static HttpClient, and records a start and an end entry for every
 * request in the API request history table.
 */
package com.elvania.common.service;

import android.content.Context;
import android.os.AsyncTask;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.vo.ResponseVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class ServerCommunicationService extends CommonCommunicationService {
	/**
	 * Prefix put in front of every log message written by this class.
	 */
	private static final String CLASS_ID = "ServerCommunicationService:";
	
	/**
	 * One client shared by every instance and thread; built on first use by getHttpClient and
	 * never replaced.
	 */
	private static HttpClient httpClient = null;
	/**
	 * Set once by initializeCookies and then registered as the process-wide default CookieHandler.
	 */
	private static CookieManager cookieManager = null;
   
    public ServerCommunicationService(Context context){
    	super(context);
    }
    
    /**
     * Runs the post on an AsyncTask but waits for its result, so the call still returns only after
     * the request has finished; asks for an XML reply ("N").
     */
    public ResponseVO processServerRequestInAsyncMode(Map<String,String> postData, String action, String subAction) throws ApplicationException {
    	return processServerRequest(postData, action,subAction, true,null,false,"N");
    }

    public ResponseVO processServerRequestInSyncMode(Map<String,String> postData, String action, String subAction) throws ApplicationException {
    	return processServerRequest(postData, action,subAction, false,null,false,"N");
    }
   
    /**
     * Same as the sync call, but sends "Y" so the server replies in JSON and the parsed JSONObject
     * is stored in the returned ResponseVO.
     */
    public ResponseVO processServerRequestInSyncMode_Json(Map<String,String> postData, String action, String subAction) throws ApplicationException {
    	return processServerRequest(postData, action,subAction, false,null,false,"Y");
    }

    /**
     * Returns only responses without errors; any error on the ResponseVO becomes an
     * ApplicationException carrying its message.
     */
    private ResponseVO processServerRequest(Map<String,String> postData, String action, String subAction, boolean isAsync, String serverUrl, boolean useAppFriendlyMsgs, String jsonResponseFlag) throws ApplicationException {
    
        ResponseVO respVO = new ResponseVO();
        
        // For action "order" and subAction "save" this gives "_action=order&_subAction=save",
        // appended directly to the base URL without URL encoding.
        String urlPart =  "_action=" + action + "&" + "_subAction=" + subAction;
        
        if (isAsync) {
	        //Run the request on an AsyncTask and wait for its result
	        AndroidRequest req = new AndroidRequest();
	        req.postData = postData;
	        req.urlPart = urlPart;
	        req.jsonResponse = jsonResponseFlag;
	        try{
	        	// get() blocks until doInBackground returns; any failure while running or waiting
	        	// is logged and becomes the generic error "Error".
	        	respVO = new WebServerCommAsyncTask().execute(req).get();
	        }catch(ExecutionException ee){
			    AppLoggingUtility.logError(context, CLASS_ID+ ee.getMessage());
			    respVO.addError("Error");
			} catch (InterruptedException e) {
				AppLoggingUtility.logError(context, CLASS_ID+ e.getMessage());
				respVO.addError("Error");
			} catch (Exception e) {
				AppLoggingUtility.logError(context, CLASS_ID+ e.getMessage());
				respVO.addError("Error");
			}
	    } else {
	        respVO =  postData2WebServer(postData, urlPart,serverUrl,jsonResponseFlag);
	    }
        if (respVO.hasErrors()) {
        	if (useAppFriendlyMsgs) {
        		String errorMsg = respVO.getErrorMessage();
        		if(AppUtil.isNotBlank(errorMsg) && errorMsg.contains("APP_EXCEP_VAL01  ")){
        			errorMsg=errorMsg.replaceAll("APP_EXCEP_VAL01  ", "");
        		} else if(AppUtil.isNotBlank(errorMsg) && errorMsg.contains("APP_EXCEP_IVU01  ")) {
        			//Leave message as it is
        		}else {
        			errorMsg = "Waiter App is not able to connect to POS Server. Please use Order Manager App to place order.";
        		}
            	throw new ApplicationException(errorMsg);
        	} else
        		throw new ApplicationException(respVO.getErrorMessage());
        }
        return respVO;
    }
    
    /**
     * Synchronized so that two threads calling at the same time cannot each build a client; later
     * calls just return the stored one.
     */
    private static synchronized HttpClient getHttpClient(){
    	if(httpClient==null){
    		HttpParams httpParams = new BasicHttpParams();

            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = 60000;  // 1 min.
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 65000;   // 65 sec.
            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

            // Set schemes for http and https connections for the client
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
            schemeRegistry.register(new Scheme("https", sslFactory, 443));
 
   			// Set the maximum number of connections
   			// to be supported by this client manager.
   			ConnManagerParams.setMaxTotalConnections(httpParams, 100);

            //Use a thread safe HttpClient. If multiple threads use ths then other client is not able to handle it.
            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            // Built on a ThreadSafeClientConnManager, so the one static client can be used by the
            // async task threads and the calling threads at once.
            httpClient = new DefaultHttpClient(cm, httpParams);
    	}
    	return httpClient;
    }

    /**
     * Never throws checked exceptions: each failure is logged and recorded as an error message on
     * the returned ResponseVO, which callers check with hasErrors.
     */
    protected ResponseVO postData2WebServer(Map<String,String> postData, String pathPart, String serverUrl, String jsonResponseFlag){
        String serverURL = "";
        ResponseVO respVO = new ResponseVO();
        InputStream inStream = null;
        int traceHistoryId = 0;
        try {
            // A non-blank explicit URL wins; null or blank falls back to the configured request
            // processor URL.
            if (!AndroidAppUtil.isBlank(serverUrl)) {
                serverURL = serverUrl;
            } else
                serverURL = AndroidAppUtil.getAppRequestProcessorURL(context);
            if (pathPart != null)
                serverURL += pathPart;
			
            // Fixed identification parameters follow the action part; the version is sent as the
            // two values from getAppVersionInfo joined by "/".
            serverURL += "&_reqSrc=A";
            
            String[] appVerInfo = AndroidAppUtil.getAppVersionInfo(context);
            serverURL = serverURL + "&_appVersion=" + appVerInfo[0] + "/" + appVerInfo[1];
            serverURL +=  "&_masterApp=" + "N";
            serverURL +=  "&_appBldCode=" + "1043";
			serverURL +=  "&_adminApp=" + "Y";
            serverURL +=  "&_posApp=" + "Y";
            serverURL +=  "&_posAppType=" + "PNF"; 
            
            // The JSON flag tells the server which reply format to send, and the same flag picks
            // the parser below.
            serverURL = serverURL + "&"+"JSON"+"=" + jsonResponseFlag;
            serverURL = serverURL + "&_appId=" + "PSA";
            
            HttpPost httppost = new HttpPost(serverURL);

            HttpClient httpClient = getHttpClient();
            
            if (postData != null) {

                // Each entry becomes one form field with its key and value trimmed; the list size
                // of 2 is only an initial capacity.
                Iterator<String> keyIterator = postData.keySet().iterator();
                String key;
                String value;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                while (keyIterator.hasNext()) {
                    key = AndroidAppUtil.trim(keyIterator.next());
                    value = AndroidAppUtil.trim(postData.get(key));
                    nameValuePairs.add(new BasicNameValuePair(key, value));
                }
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            }
            
            // The start entry is written before the request runs, so a history row exists even
            // when the call fails; its id is closed in the finally block.
            traceHistoryId = DatabaseManager.getInstance(context).getApiRequestHistoryDBHandler().createRequestStartEntry(serverURL, pathPart);
            
            HttpResponse response = httpClient.execute(httppost);
            HttpEntity entity = response.getEntity();
            inStream = entity.getContent();
            // "Y" in any case selects JSON parsing, which builds a new ResponseVO; any other
            // value, including null, uses the SAX parser, which fills the existing respVO.
            if("Y".equalsIgnoreCase(jsonResponseFlag)) {
            	respVO = parseJsonResponse(inStream);
            }
            else {
	            CloudRespSAXParser respParserHandler = new CloudRespSAXParser(inStream, respVO);
	            respParserHandler.parseDocument();
            }
            
        } catch (UnsupportedEncodingException uee) {
            respVO.addError("Error While Processing Request With Backend Service.");
            AppLoggingUtility.logErrorAndDndPost(context, uee, CLASS_ID+ "UnsupportedEncodingException");
        } catch (ClientProtocolException cpe) {
            respVO.addError("Unable to connect backend service. Internet may not be available");
            AppLoggingUtility.logErrorAndDndPost(context, cpe, CLASS_ID+ "ClientProtocolException");
        } catch (ConnectTimeoutException cte) {
        	// ConnectTimeoutException and HttpHostConnectException are subclasses of IOException,
        	// so they must be caught before the general IOException handler below.
        	respVO.addError("Unable to connect backend service. Internet may not be available");
        	AppLoggingUtility.logErrorAndDndPost(context, cte, CLASS_ID+ "ConnectTimeoutException");
        }catch (HttpHostConnectException hhce){
        	respVO.addError("Unable to connect backend service. Internet may not be available");
        	AppLoggingUtility.logErrorAndDndPost(context, hhce, CLASS_ID+ "HttpHostConnectException");
        } catch (IOException ioe) {
            respVO.addError("Unable to connect backend service. Internet may not be available");
            AppLoggingUtility.logErrorAndDndPost(context, ioe, CLASS_ID+ "IOException");
        }catch (ParserConfigurationException pce ){
		    // Parser failures get a different message from connection failures, so callers can
		    // tell a bad reply apart from no reply.
		    respVO.addError("Error while parsing response from server.");
		    AppLoggingUtility.logErrorAndDndPost(context, pce, CLASS_ID+ "ParserConfigurationException");
		} catch (SAXException se) {
	    	respVO.addError("Error while parsing response from server.");
	    	AppLoggingUtility.logErrorAndDndPost(context, se, CLASS_ID+ "SAXException");
		} catch (JSONException jsonex) {
	    	respVO.addError("Error while parsing response from server.");
	    	AppLoggingUtility.logErrorAndDndPost(context, jsonex, CLASS_ID+ "JSONException");
		} finally {
            if (inStream != null) {
                try {
                	// A failure while closing is only logged, so it does not replace the result
                	// already built.
                	inStream.close();
                } catch (IOException e) {
                    AppLoggingUtility.logError(context, CLASS_ID+ e.getMessage());
                }
            }
            // Runs on success and on failure, marking the history entry as failed exactly when
            // respVO carries errors.
            DatabaseManager.getInstance(context).getApiRequestHistoryDBHandler().updateRequestEndEntry(traceHistoryId, respVO.hasErrors());
        }
        return respVO;
    }
    
    /**
     * Creates and installs the CookieManager only on the first call; later calls keep the existing
     * one.
     */
    public static void initializeCookies(){
    	if(cookieManager==null){
    		cookieManager = new CookieManager();
    		CookieHandler.setDefault(cookieManager);
    	}
    }
    
    /**
     * Carries the request arguments from processServerRequest to the background task.
     */
    private class AndroidRequest {
        Map<String, String> postData = null;
        String urlPart = null;
        String jsonResponse=null;
    }

    /**
     * Only doInBackground does any work; the pre and post hooks are empty because the caller
     * collects the result through get().
     */
    private class WebServerCommAsyncTask extends AsyncTask<AndroidRequest, Void, ResponseVO> {
    	@Override
    	protected void onPreExecute(){
    		//Do nothing
    	}
    	@Override
    	protected void onPostExecute(ResponseVO respVO){
    		//Do nothing
    	}    	
        @Override
        protected ResponseVO doInBackground(AndroidRequest... params) {
        	// Uses a new service with the same context, so the background call does not touch this
        	// instance's state; a null URL selects the configured server.
        	ServerCommunicationService hubComm = new ServerCommunicationService(context);
            return hubComm.postData2WebServer(params[0].postData, params[0].urlPart,null,params[0].jsonResponse);
        }
    }
    
	@Override
	protected String getCurrnencyType(String currencyType) {
		if("EUROS".equalsIgnoreCase(currencyType)){
			return context.getResources().getString(R.string.Currency_Euro);
		} else if("RUPEES".equalsIgnoreCase(currencyType)){
			return context.getResources().getString(R.string.Currency_Rs);
		} else{
			return context.getResources().getString(R.string.Currency_Dollar);
		}
	}
	
	private ResponseVO parseJsonResponse(InputStream inStream) throws IOException,JSONException{
		// The whole body is read with the platform default charset and the lines are joined
		// without separators, which does not matter for JSON.
		BufferedReader in = new BufferedReader(new InputStreamReader(inStream));
		StringBuilder sb = new StringBuilder();
		try {
			String line = "";
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				//Do nothing
			}
		}
		ResponseVO response = new ResponseVO();
		JSONObject jsonObj = new JSONObject(sb.toString());
		// A reply such as {"error":"Table closed"} becomes an error with that text; any reply
		// without a non-blank "error" field is stored whole as the JSON response.
		if(AppUtil.isNotBlank(jsonObj.optString("error"))){
			response.addError(jsonObj.optString("error"));
		} else{
			response.setJsonResponse(jsonObj);
		}
		return response;
	}
}
