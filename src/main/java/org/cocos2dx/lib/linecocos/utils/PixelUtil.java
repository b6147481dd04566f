/*
 * Static conversion from dip to screen pixels using the display density.
 */
package org.cocos2dx.lib.linecocos.utils;

import android.content.Context;

public class PixelUtil {

    private PixelUtil() {
    }

    /**
     * Converts density-independent pixels to screen pixels, rounded: 37.33 dip at density 2.0
     * gives 75.
     */
    public static int dipToPixel(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dip at density 1.5 gives
        // 15.5, which the cast cuts to 15.
        return (int) (dip * density + 0.5f);
    }
}
