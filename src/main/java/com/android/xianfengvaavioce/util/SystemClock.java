/*
 * Returns System.currentTimeMillis, the wall-clock time in milliseconds since the epoch.
 */
package com.android.xianfengvaavioce.util;

/**
 * The app's clock.
 */
public class SystemClock {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
