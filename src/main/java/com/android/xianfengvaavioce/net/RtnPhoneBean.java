/*
 * code and msg sit beside data, which holds the three counts as Strings. data stays null if the
 * reply has none, so a reader checks it before reading the counts.
 */
package com.android.xianfengvaavioce.net;

/**
 * The call counts of one number: incoming, outgoing and missed.
 */
public class RtnPhoneBean {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String comeing;
        private String outgoing;
        private String missed;

        public String getComeing() {
            return comeing;
        }

        public String getOutgoing() {
            return outgoing;
        }

        public String getMissed() {
            return missed;
        }
    }
}
