// Stand-in for the camera scanner library com.budiyev.android:code-scanner, which no registry
// here serves. This view only holds the scanner's place in a layout; it shows no camera picture.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain view where the camera preview would be.
 */
public class CodeScannerView extends View {

    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
