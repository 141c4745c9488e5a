package com.instacart.library.truetime;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.util.Date;

/**
 * Stand-in for the TrueTime NTP client. The NTP host cannot be reached from these machines, so
 * initialize() takes this machine's clock as the server's answer. As with an NTP client, now() is
 * that answer plus the time elapsed on SystemClock since, so it follows the host's clock.
 */
public class TrueTime {

    private static final String TAG = "TrueTime";

    private static TrueTime sInstance;
    // The cached answer: wall-clock time and SystemClock.elapsedRealtime() when it was taken.
    // Null until initialize() has run, and again after clearCachedInfo().
    private static long[] sCachedInfo;

    private String mNtpHost = "";
    private boolean mLoggingEnabled;

    public static synchronized TrueTime build() {
        if (sInstance == null) {
            sInstance = new TrueTime();
        }
        return sInstance;
    }

    public synchronized TrueTime withNtpHost(String ntpHost) {
        mNtpHost = ntpHost;
        return this;
    }

    public synchronized TrueTime withLoggingEnabled(boolean loggingEnabled) {
        mLoggingEnabled = loggingEnabled;
        return this;
    }

    // Nothing is sent over the network here, so the timeout is never reached.
    public TrueTime withConnectionTimeout(int timeoutInMillis) {
        return this;
    }

    public void initialize() throws IOException {
        long[] info = new long[]{System.currentTimeMillis(), SystemClock.elapsedRealtime()};
        synchronized (TrueTime.class) {
            sCachedInfo = info;
        }
        if (mLoggingEnabled) {
            Log.i(TAG, "time from " + mNtpHost + " taken from this machine's clock: " + new Date(info[0]));
        }
    }

    public static Date now() {
        long[] info;
        synchronized (TrueTime.class) {
            info = sCachedInfo;
        }
        if (info == null) {
            throw new IllegalStateException("TrueTime is not initialized: initialize() has not run since start or clearCachedInfo()");
        }
        return new Date(info[0] + SystemClock.elapsedRealtime() - info[1]);
    }

    public static synchronized void clearCachedInfo() {
        sCachedInfo = null;
    }
}
