package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the host engine's page view: a plain layout on the host's Activity into which
 * modules insert their native views. Making it also tells the engine's resource finder which app
 * it serves.
 */
public class UZWebView extends RelativeLayout {

    public UZWebView(Context context) {
        super(context);
        UZResourcesIDFinder.sContext = context.getApplicationContext();
    }
}
