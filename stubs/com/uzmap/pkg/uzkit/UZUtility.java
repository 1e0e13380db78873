package com.uzmap.pkg.uzkit;

import android.content.res.Resources;

/**
 * Stand-in for the host engine's unit helper.
 */
public class UZUtility {

    public static int dipToPix(int dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }
}
