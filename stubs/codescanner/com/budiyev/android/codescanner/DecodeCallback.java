// Stand-in for the camera scanner library com.budiyev.android:code-scanner, which no registry
// here serves.
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

/**
 * Receives a decoded code. It is called on the scanner's worker thread, not the main thread.
 */
public interface DecodeCallback {
    void onDecoded(@NonNull Result result);
}
