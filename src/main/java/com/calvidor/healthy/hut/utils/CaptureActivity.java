/*
 * Scans a QR code from the camera. The camera opens when the preview surface is created, and each
 * preview frame goes to onPreviewFrame for decoding. The first decoded text is returned to the
 * caller and the screen closes. releaseCamera is the one release path: it runs on pause, on
 * surface destruction, on a successful decode and when opening fails. Calling it again does
 * nothing, because it sets mCamera to null.
 */
package com.calvidor.healthy.hut.utils;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.szxys.common.log.Logcat;
import com.calvidor.healthy.hut.R;
import com.easemob.applib.controller.Base_Activity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码扫描：从相机预览帧中识别二维码，识别成功后以"result"返回内容
 */
public class CaptureActivity extends Base_Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "CaptureActivity";
	private Camera mCamera;
	/**
	 * A single reader is reused for every frame and reset after each attempt.
	 */
	private final QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_preview);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview_view);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			// Rotates only the displayed preview a quarter turn for portrait. The frame bytes
			// passed to onPreviewFrame are not rotated.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			Logcat.e(TAG, "打开相机失败", e);
			// Frees a camera that opened but failed a later step, then tells the user and closes
			// the screen.
			releaseCamera();
			Tools.displayToast(this, getString(R.string.capture_camera_error));
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is also released on pause. It is only reopened when a surface is created
		// again.
		releaseCamera();
	}

	/**
	 * 识别一帧预览数据（YUV，亮度在前）；识别成功时以"result"返回内容并关闭页面
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Uses the whole frame as the crop area (offset 0,0 with full width and height) and no
		// horizontal flip. Only the leading luminance plane is read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		String result;
		try {
			result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// No code was found in this frame, so the method returns and waits for the next one.
			// The finally block still resets the reader.
			return;
		} finally {
			mReader.reset();
		}
		Logcat.i(TAG, "扫描结果:" + result);
		// Stops further preview callbacks before finishing, so a second result cannot be
		// delivered.
		releaseCamera();
		Intent intent = new Intent();
		intent.putExtra("result", result);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// The callback is cleared first so that no frame arrives while the camera is stopping.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
