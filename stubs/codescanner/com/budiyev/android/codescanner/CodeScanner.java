// Stand-in for the camera scanner library com.budiyev.android:code-scanner, which no registry
// here serves. In place of camera frames it decodes one image file, named by the system property
// codescanner.image, with zxing.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans once per startPreview: the image is decoded on a worker thread and the result goes to the
 * decode callback on that thread. With no property, an unreadable file or no code in the picture,
 * nothing is delivered.
 */
public class CodeScanner {

    /**
     * System property naming the image file that stands for the camera picture.
     */
    public static final String IMAGE_PROPERTY = "codescanner.image";

    private final Object lock = new Object();
    private DecodeCallback decodeCallback;
    private boolean previewActive = false;

    public CodeScanner(@NonNull Context context, @NonNull CodeScannerView view) {
    }

    /**
     * The callback may be set before or after startPreview; a decoded result waits for it while the
     * preview is active.
     */
    public void setDecodeCallback(DecodeCallback callback) {
        synchronized (lock) {
            decodeCallback = callback;
            lock.notifyAll();
        }
    }

    public void startPreview() {
        final String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null || path.isEmpty()) {
            return;
        }
        synchronized (lock) {
            previewActive = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Result result = decode(path);
                if (result == null) {
                    return;
                }
                DecodeCallback callback;
                synchronized (lock) {
                    while (previewActive && decodeCallback == null) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (!previewActive) {
                        return;
                    }
                    // One result per preview, as the scanner's single-scan mode does.
                    previewActive = false;
                    callback = decodeCallback;
                }
                callback.onDecoded(result);
            }
        }, "CodeScanner").start();
    }

    /**
     * Stops the preview; a result not yet delivered is dropped.
     */
    public void releaseResources() {
        synchronized (lock) {
            previewActive = false;
            lock.notifyAll();
        }
    }

    private static Result decode(String path) {
        Bitmap bitmap;
        try {
            InputStream in = new FileInputStream(path);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (ReaderException e) {
            return null;
        }
    }
}
