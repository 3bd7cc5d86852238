package com.android.xianfengvaavioce.net;

public class FdUris {
    /**
     * The server's address, a setting. It defaults to the stand-in server (stubs/standin) on this
     * machine.
     */
    public static String BASE_URL = "http://127.0.0.1:8765/";
    /**
     * The device's number, loaded at start from the "phoneInfo" preference (AppVioceFIle.getPhone).
     */
    public static String LOCALPHONENUM = "";
    /**
     * Static and mutable: set at run time and back to these values when the process restarts.
     */
    public static boolean AUTOUPRECORD = false;
    /**
     * Epoch milliseconds, 0 until getLimitTimeNumber loads it.
     */
    public static long LIMITTIME = 0;

    public static String getBASE_Url() {
        return BASE_URL;
    }
}
