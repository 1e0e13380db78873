/*
 * Shows the time elapsed since start in a TextView and refreshes it once a second. Each tick
 * reformats the whole text and posts itself again, and a detach removes the pending tick.
 */
package com.uzmap.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.os.SystemClock;
import android.widget.TextView;

import com.uzmap.uzmodules.agora.openvcall.ResourcesId;

/**
 * Text that, once started, shows the time since the start each second, as HH:MM:SS in its format.
 */
public class Timekeeper extends TextView {

    private String mFormat = "%s";
    /**
     * -1 marks not started; isStart only tests for a value of zero or more.
     */
    private long mStartedAt = -1;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Integer division truncates, so 2999 ms after start shows 2 seconds.
            int seconds = (int) ((SystemClock.elapsedRealtime() - mStartedAt) / 1000);
            setText(String.format(mFormat, ResourcesId.formatDuration(seconds)));
            postDelayed(this, 1000);
        }
    };

    public Timekeeper(Context context) {
        super(context);
    }

    public void setFormat(String format) {
        mFormat = format;
    }

    public void start() {
        mStartedAt = SystemClock.elapsedRealtime();
        // Clearing the pending tick before running one keeps a second start from leaving two
        // self-reposting loops.
        removeCallbacks(mTick);
        // Running inline shows 00:00:00 at once instead of one second later.
        mTick.run();
    }

    public boolean isStart() {
        return mStartedAt >= 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After a detach the text stops changing until start is called again, which also resets
        // the count to zero.
        removeCallbacks(mTick);
    }
}
