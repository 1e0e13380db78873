package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;

/**
 * Stand-in for the host engine's module base class: the page a module belongs to, the views it
 * puts on that page and the engine's path schemes. The stand-in has a single page, so views go
 * straight into it whatever frame they name.
 */
public class UZModule {

    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
    }

    /**
     * The page's Activity.
     */
    public Context context() {
        return mWebView.getContext();
    }

    /**
     * Inserts the view with its size and left and top margins given in dip.
     */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
        RelativeLayout.LayoutParams pix = new RelativeLayout.LayoutParams(
                toPix(params.width), toPix(params.height));
        pix.setMargins(toPix(params.leftMargin), toPix(params.topMargin), 0, 0);
        mWebView.addView(view, pix);
    }

    /**
     * Both fixedOn and fixed are ignored here, whereas in the host engine fixed chooses whether
     * the view stays put or scrolls with the page.
     */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        insertViewToCurWindow(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        mWebView.removeView(view);
    }

    /**
     * fs:// is the app's files folder and cache:// its cache folder; other paths stay as they are.
     */
    public String makeRealPath(String path) {
        if (path.startsWith("fs://")) {
            return new File(context().getFilesDir(), path.substring(5)).getAbsolutePath();
        }
        if (path.startsWith("cache://")) {
            return new File(context().getCacheDir(), path.substring(8)).getAbsolutePath();
        }
        return path;
    }

    /**
     * MATCH_PARENT and WRAP_CONTENT keep their meaning.
     */
    private static int toPix(int dip) {
        return dip < 0 ? dip : UZUtility.dipToPix(dip);
    }
}
