/*
 * Stand-in for the scanner screen of the zxing Android module (com.zxing.activity.CaptureActivity),
 * which no Maven registry serves; decoding is handed on to the served ZXing core. Written from the
 * app's calls: shows the camera preview, decodes preview frames until a code is found and hands it
 * to handleDecode (subclasses route it; handler.restartPreviewAndDecode() scans on). goback(value)
 * answers RESULT_OK with the extra "value"; leaving with back answers "cancelScan". The extra
 * "source" says who opened the scanner (IDSCAN for the identification screen).
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    public static final String IDSCAN = "idscan";

    protected String source;
    protected ScanHandler handler;
    private Camera camera;
    private SurfaceHolder holder;
    private HandlerThread decodeThread;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getStringExtra("source");
        // The screen is a bare preview with a hint line and no viewfinder frame drawn over it,
        // unlike the zxing module's scanner, which lays a ViewfinderView with a framing rectangle
        // over the preview.
        FrameLayout root = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView hint = new TextView(this);
        hint.setText("将二维码/条码放入框内，即可自动扫描");
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(0x80000000);
        hint.setGravity(Gravity.CENTER);
        root.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        holder = preview.getHolder();
        holder.addCallback(this);
        handler = new ScanHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.setDisplayOrientation(90);
            // The preview runs without autofocus requests, unlike the zxing module's scanner,
            // which keeps asking the camera to focus while it scans.
            camera.startPreview();
            handler.restartPreviewAndDecode();
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /** A code was read; the scanner waits until handler.restartPreviewAndDecode() is called. */
    public void handleDecode(Result rawResult, Bitmap barcode) {
    }

    /** Answers the screen that opened the scanner with the value read. */
    protected void goback(String value) {
        Intent data = new Intent();
        data.putExtra("value", value);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        goback("cancelScan");
    }

    /**
     * Each whole preview frame is decoded as it comes, unlike the zxing module's scanner, which
     * first crops the frame to the viewfinder's framing rectangle.
     */
    private Result decode(byte[] yuv, int width, int height) {
        PlanarYUVLuminanceSource luminance = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0,
                width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(luminance)));
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /** Takes one preview frame after another and decodes it off the main thread. */
    public final class ScanHandler extends Handler {

        ScanHandler() {
            super(Looper.getMainLooper());
        }

        public void restartPreviewAndDecode() {
            final Camera c = camera;
            final HandlerThread t = decodeThread;
            if (c == null || t == null) {
                return;
            }
            c.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(final byte[] data, Camera cam) {
                    final Camera.Size size = cam.getParameters().getPreviewSize();
                    new Handler(t.getLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            final Result result = decode(data, size.width, size.height);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (result != null) {
                                        handleDecode(result, null);
                                    } else {
                                        restartPreviewAndDecode();
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }
}
