package com.uzmap.pkg.uzcore;

import android.content.Context;

/**
 * Stand-in for the host engine's resource finder: looks up the app's resources by name.
 */
public class UZResourcesIDFinder {

    static Context sContext;

    /**
     * The drawable's id in the app's resources, or 0 when it has none of that name.
     */
    public static int getResDrawableID(String name) {
        return sContext.getResources().getIdentifier(name, "drawable", sContext.getPackageName());
    }
}
