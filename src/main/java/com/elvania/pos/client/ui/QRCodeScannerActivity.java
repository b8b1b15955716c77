/*
 * Shows the camera preview full screen on a SurfaceView and tries to read a code from each preview
 * frame; the first frame that decodes ends the activity with RESULT_OK. The camera needs both a
 * live surface and the camera permission. surfaceCreated opens it only when both hold, onPause and
 * surfaceDestroyed release it, and onResume reopens it when the surface survived the pause. A
 * missing permission is requested at start. A grant recreates the activity so the surface callback
 * runs again with permission, and a refusal closes the screen.
 */
package com.elvania.pos.client.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.app.ActivityCompat;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Scans a QR code or barcode with the camera and returns its text as "gcCode".
 */
public class QRCodeScannerActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String CLASS_ID = "QRCodeScannerActivity:";
	private static final int REQUEST_CAMERA_PERMISSION = 1042;

	private Camera camera;
	private SurfaceHolder surfaceHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView surfaceView = new SurfaceView(this);
		surfaceView.getHolder().addCallback(this);
		setContentView(surfaceView);
		if (!AndroidAppUtil.isPermissionGranted(this, Manifest.permission.CAMERA)) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA_PERMISSION) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				recreate();
			} else {
				finish();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		// Without permission the holder is still kept, so onResume can try again later.
		if (!AndroidAppUtil.isPermissionGranted(this, Manifest.permission.CAMERA)) return;
		try {
			// Any failure while opening, such as a camera held by another app, is logged and
			// closes the screen, since there is nothing to scan with.
			camera = startPreview(holder, this);
		} catch (Throwable t) {
			AppLoggingUtility.logError(getApplicationContext(), t, CLASS_ID + "surfaceCreated");
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		release(camera);
		camera = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera previewCamera) {
		// Called for every preview frame; a null result just waits for the next frame.
		String code = decode(data, previewCamera);
		if (code != null) {
			// finish leads to onPause, which removes the frame callback and releases the camera.
			setResult(RESULT_OK, new Intent().putExtra("gcCode", code));
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The surface can outlive a pause, and the system then does not call surfaceCreated again;
		// calling it here reopens the camera.
		if (camera == null && surfaceHolder != null) {
			surfaceCreated(surfaceHolder);
		}
	}

	@Override
	protected void onPause() {
		// Releasing on pause frees the camera for other apps while this screen is hidden.
		release(camera);
		camera = null;
		super.onPause();
	}

	static Camera startPreview(SurfaceHolder holder, Camera.PreviewCallback callback) throws IOException {
		// Camera.open with no argument opens the first back-facing camera.
		Camera camera = Camera.open();
		camera.setPreviewDisplay(holder);
		camera.setPreviewCallback(callback);
		camera.startPreview();
		return camera;
	}

	static void release(Camera camera) {
		if (camera != null) {
			// The callback is removed before stopping, so no frame reaches onPreviewFrame from a
			// camera that is being released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
		}
	}

	/**
	 * The text of the code in a preview frame, or null when the frame holds none.
	 */
	static String decode(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The frame bytes are read as luminance over the full preview width and height, with no
		// crop and no mirroring; this matches the Y plane at the start of the default NV21 preview
		// format.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			// HybridBinarizer turns the grey levels into black and white before MultiFormatReader
			// tries the formats it supports.
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
