package com.uzmap.pkg.uzcore;

import android.content.res.Resources;

/**
 * Stand-in for the host engine's unit helper.
 */
public class UZCoreUtil {

    public static int pixToDip(int pix) {
        return Math.round(pix / Resources.getSystem().getDisplayMetrics().density);
    }
}
