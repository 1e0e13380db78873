package com.uzmap.uzmodules.agora.openvcall.ui;

/**
 * Told the id of the option button that was tapped.
 */
public interface ClickListener {
    void onClick(int viewId);
}
