/*
 * Shows a camera preview in a SurfaceView, watches its frames for a QR code and hands the decoded
 * text to AdminLoginActivity to log a waiter in. Two flags gate the camera: initCamera records a
 * request, and the camera opens only once the surface exists, so a request made too early is
 * carried out later by surfaceCreated. Losing the surface and onPause both release the camera but
 * keep the request, so a new surface restarts it, while stopPreview clears the request.
 */
package com.elvania.pos.client.ui;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;

/**
 * Scans the waiter's login QR code with the camera on the login screen and logs the waiter in
 * with the details it holds.
 */
public class WaiterLoginScanFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String CLASS_ID = "WaiterLoginScanFragment:";

	private SurfaceHolder surfaceHolder;
	private boolean isSurfaceReady;
	private boolean isPreviewRequested;
	private Camera camera;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SurfaceView surfaceView = new SurfaceView(getActivity());
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		return surfaceView;
	}

	/**
	 * Starts the camera now, or as soon as the preview surface is ready.
	 */
	public void initCamera() {
		isPreviewRequested = true;
		// The camera != null test keeps repeated calls, direct or from surfaceCreated, from
		// opening a second camera.
		if (!isSurfaceReady || camera != null) return;
		try {
			camera = QRCodeScannerActivity.startPreview(surfaceHolder, this);
		} catch (Throwable t) {
			AppLoggingUtility.logError(getActivity(), t, CLASS_ID + "initCamera");
		}
	}

	public void stopPreview() {
		isPreviewRequested = false;
		QRCodeScannerActivity.release(camera);
		camera = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		isSurfaceReady = true;
		if (isPreviewRequested) initCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isSurfaceReady = false;
		QRCodeScannerActivity.release(camera);
		camera = null;
	}

	/**
	 * The code holds the waiter's login details encrypted.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera previewCamera) {
		String code = QRCodeScannerActivity.decode(data, previewCamera);
		if (code != null && getActivity() instanceof AdminLoginActivity) {
			// Clearing the request first means a later surfaceCreated will not reopen the camera
			// once the login has been handed off.
			stopPreview();
			((AdminLoginActivity) getActivity()).loginWaiter(AndroidAppUtil.decrypt(code));
		}
	}

	@Override
	public void onPause() {
		QRCodeScannerActivity.release(camera);
		camera = null;
		super.onPause();
	}
}
