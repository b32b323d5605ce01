// Stand-in for the camera maker's SDK (com.mm.android.commonlib.scancode.ScanTwoDimensionFragment):
// the QR scan screen part. It shows the caller's frame layout (argument SCAN_FRAME_XML_FILE_ID)
// and runs the camera preview on the caller's SurfaceView (SCAN_SURFACE_VIEW_ID). The maker's
// decoder is not rebuilt: no frame is decoded, so the result callback is only held.
package com.mm.android.commonlib.scancode;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

public class ScanTwoDimensionFragment extends Fragment implements SurfaceHolder.Callback {

	private ScanResultCallBack mScanResultCallBack;
	private SurfaceHolder mHolder;
	private Camera mCamera;

	public void setScanResultCallBack(ScanResultCallBack callBack) {
		mScanResultCallBack = callBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(args.getInt("SCAN_FRAME_XML_FILE_ID"), container, false);
		View preview = view.findViewById(args.getInt("SCAN_SURFACE_VIEW_ID"));
		if (preview instanceof SurfaceView) {
			((SurfaceView) preview).getHolder().addCallback(this);
		}
		return view;
	}

	/** Starts the preview again, as after a result was handled. */
	public void restartPreviewAndDecode() {
		if (mHolder != null) {
			startPreview(mHolder);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = null;
		stopPreview();
	}

	@Override
	public void onPause() {
		stopPreview();
		super.onPause();
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			if (mCamera == null) {
				mCamera = Camera.open();
			}
			if (mCamera != null) {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			}
		} catch (IOException | RuntimeException e) {
			// no camera, or it is in use: the frame stays without a preview
			stopPreview();
		}
	}

	private void stopPreview() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
