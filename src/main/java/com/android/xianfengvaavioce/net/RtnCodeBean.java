/*
 * A plain reply of code, msg and a success flag, read only through getters; success is false when
 * the reply leaves it out.
 */
package com.android.xianfengvaavioce.net;

public class RtnCodeBean {
    private String code;
    private String msg;
    private boolean success;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }
}
