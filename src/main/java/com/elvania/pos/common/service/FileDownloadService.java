/*
 * Downloads a URL's content into a given file over HttpURLConnection and returns that same File.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadService extends ServerCommunicationService {

	private static final String CLASS_ID = "FileDownloadService: ";

	public FileDownloadService(Context context) {
		super(context);
	}
	
	/**
	 * Follows redirects and allows 30 seconds each for connect and read. The output stream is
	 * closed and the connection disconnected in finally blocks even when copying fails; any
	 * Throwable is logged and posted through logErrorAndDndPost, then rethrown as an
	 * ApplicationException carrying its message.
	 */
	public File downloadFile(File imgFile, String imgUrl) throws ApplicationException{
		try{
			URL url = new URL(imgUrl);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			try {
			InputStream imgStream = conn.getInputStream();
			// Read bytes to OutputStream
			OutputStream output = new FileOutputStream(imgFile);
			
			try {
				AndroidAppUtil.copyStream(imgStream, output);
			} finally {
				output.close();
			}
			} finally {
				conn.disconnect();
			}
			
		}catch (Throwable th) {
			AppLoggingUtility.logErrorAndDndPost(context, th, CLASS_ID);
			throw new ApplicationException(th.getMessage());
		}
		return imgFile;
	}

}
