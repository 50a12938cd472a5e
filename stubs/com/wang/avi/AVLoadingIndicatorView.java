/*
 * Stand-in for the AVLoadingIndicatorView library's loading spinner (not the library): a plain View
 * that the layouts place where a loading indicator shows.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A loading indicator; shown and hidden through its visibility. */
public class AVLoadingIndicatorView extends View {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
