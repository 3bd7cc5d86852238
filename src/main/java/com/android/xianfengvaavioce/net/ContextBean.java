package com.android.xianfengvaavioce.net;

/**
 * The privacy policy reply: code "200" with the text in data.
 */
public class ContextBean {
    private String code;
    private String data;

    /**
     * The code is a string, so compare it with equals.
     */
    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
