/*
 * Static helpers that set rendering and window-chrome flags on the call window and that cut a list
 * into chunks of a fixed size.
 */
package com.uzmap.uzmodules.agora.openvcall;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class Utils {
    public static void fixLayerType(Window window) {
        // The hardware-acceleration flag is only set from HONEYCOMB on; older devices return
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    public static void fixStatusAndNavigationBar(Window window) {
        // transparent window background with a translucent status bar
        window.setDimAmount(0f);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // The current flags are read and ORed with the new ones before addFlags, so flags already
        // set are kept.
        int flags = window.getAttributes().flags;
        flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        window.addFlags(flags);
    }

    public static <T> List<List<T>> splitList(List<T> list, int limit) {
        int size = list.size();
        // Ceiling division: 7 items with a limit of 3 gives 3 chunks.
        int listSize = (size + limit - 1) / limit;

        List<List<T>> splitList = new ArrayList<>();
        for (int i = 0; i < listSize; i++) {
            List<T> users = new ArrayList<>();
            for (int j = 0; j < size; j++) {
                // chunk number (1-based) of the element at position j
                if ((j + 1 + limit - 1) / limit == i + 1) {
                    users.add(list.get(j));
                }
                // Ends the scan at the last index of chunk i; for 7 items and a limit of 3, the
                // chunks come out as indices 0–2, 3–5 and 6.
                if (j + 1 == limit * (i + 1)) {
                    break;
                }
            }
            splitList.add(users);
        }
        return splitList;
    }
}
