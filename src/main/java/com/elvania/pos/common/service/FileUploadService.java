/*
 * Sends a multipart/form-data POST to the app request processor URL with action a1011 and
 * sub-action s003, carrying each map entry as a text part and one image part named CAPTURED_IMAGE.
 * The image bytes come from the given file, or from the byteData field when file is null. The
 * response stream is parsed by CloudRespSAXParser into a ResponseVO that is returned, and any
 * exception becomes an ApplicationException with a fixed message.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.CloudRespSAXParser;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.ResponseVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class FileUploadService extends ServerCommunicationService {

	private static final String CLASS_ID = "FileUploadService: ";
	private static final String LINE_END = "\r\n";
	private static final String TWO_HYPENS = "--";
	private static final String BOUNDARY = "*****";
	/**
	 * uploadFile only reads this field, so a caller must set it before passing a null file.
	 */
	byte[] byteData;

	public FileUploadService(Context context) {
		super(context);
	}

	/**
	 * Body layout: "--*****", then for each map entry a Content-Disposition line, a blank line,
	 * the trimmed value and another boundary line; then the image part's headers, the raw bytes,
	 * CRLF and the closing "--*****--".
	 */
	public ResponseVO uploadFile(File file, Map<String, String> dataMap) throws ApplicationException{
		StringBuffer headerBuff = new StringBuffer();
		ResponseVO uploadFileResp = new ResponseVO();

		FileInputStream fileInputStream = null;
		InputStream isResp = null;
		OutputStream os = null;
		HttpURLConnection conn = null;
		try {
			String actionURL = AndroidAppUtil.getAppRequestProcessorURL(context)+"_action=a1011&_subAction=s003";
			URL url = new URL(actionURL);
	
			conn = (HttpURLConnection)url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("ENCTYPE", "multipart/form-data");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+BOUNDARY);
			// The facility id from the cached app config also travels as a request header, outside
			// the multipart body.
			conn.setRequestProperty("facilityId", String.valueOf(RestoAppCache.getAppConfig(context).getFacilityId()));

			conn.setConnectTimeout(10000);
			os = conn.getOutputStream();
			
			headerBuff.append(TWO_HYPENS).append(BOUNDARY).append(LINE_END);
			
			if(dataMap != null){
				for(String key : dataMap.keySet()){
					key = AppUtil.trim(key);
					String val = AppUtil.trim(dataMap.get(key));
					
					headerBuff.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(LINE_END);
					headerBuff.append(LINE_END);  
					headerBuff.append(val).append(LINE_END); 
					headerBuff.append(TWO_HYPENS).append(BOUNDARY).append(LINE_END);
				}
			}
			if(file != null){
				headerBuff.append("Content-Disposition: form-data; name=\"").append("CAPTURED_IMAGE").append("\"; filename=\"");
				headerBuff.append(file.getName()).append("\"").append(LINE_END);
				headerBuff.append("Content-Type: ").append("image/jpg").append(LINE_END);  
				headerBuff.append(LINE_END);
			}else{
				headerBuff.append("Content-Disposition: form-data; name=\"").append("CAPTURED_IMAGE").append("\"; filename=\"");
				headerBuff.append(dataMap != null ? dataMap.get("fileName") : null).append("\"").append(LINE_END);
				headerBuff.append("Content-Type: ").append("image/jpg").append(LINE_END);  
				headerBuff.append(LINE_END);
				
			}

			os.write(headerBuff.toString().getBytes());  

			// Copies the file in chunks of at most 1024 bytes, each chunk size taken from
			// available(); the loop ends when a read returns zero or less.
			if(file != null){
				fileInputStream = new FileInputStream(file);
				int bufferSize = Math.min(fileInputStream.available(), 1024);
				byte[] buffer = new byte[bufferSize];
				int length = fileInputStream.read(buffer, 0, bufferSize);  

				while (length > 0)       {  
					os.write(buffer, 0, bufferSize);   
					bufferSize = Math.min(fileInputStream.available(), 1024);
					length = fileInputStream.read(buffer, 0, bufferSize);  
				}

			}else{
				os.write(byteData);  
			}
			os.write(LINE_END.getBytes());  
			os.write((TWO_HYPENS + BOUNDARY + TWO_HYPENS + LINE_END).getBytes()); 

			//get response from server
			isResp = conn.getInputStream();

			// The parsed response is written into uploadFileResp, which the method returns to the
			// caller as is.
			if(isResp != null) {
				new CloudRespSAXParser(isResp, uploadFileResp).parseDocument();
			}
		}catch (Exception ex) {
			// The caller only ever sees this fixed message; the original exception text goes to
			// the log alone.
			uploadFileResp.addError("Error occured while uploading image.Please try again");
			AppLoggingUtility.logError(context, "Upload Image Error: "+ex.getMessage());
			throw new ApplicationException(uploadFileResp.getErrorMessage());
		}finally{
			// Cleanup closes the file, response and request streams, then disconnects; an
			// exception in any step skips the rest and is ignored, and a garbage collection is
			// then requested after every upload, whether it succeeded or failed.
			try { 
				if(fileInputStream != null)
					fileInputStream.close();

				if(isResp != null)
					isResp.close();

				if(os != null){
					os.flush();
					os.close();  
				}
				if(conn != null)
					conn.disconnect();
			}catch(Exception ex){}
			System.gc();
		}

		return uploadFileResp;

	}

}
