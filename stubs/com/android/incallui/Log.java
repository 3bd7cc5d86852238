/*
 * Stand-in for the in-call UI's Log helper, which no registry serves: the calls that
 * AppVioceFIle makes, handed on to android.util.Log.
 */
package com.android.incallui;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
