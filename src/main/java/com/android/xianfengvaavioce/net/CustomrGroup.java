/*
 * A reply holding code, msg and a list of groups, each with an id and a name, all read-only
 * through getters.
 */
package com.android.xianfengvaavioce.net;

import java.util.List;

/**
 * The device's customer groups.
 */
public class CustomrGroup {
    private String code;
    private String msg;
    /**
     * Nothing here gives data a default, so it is null when the reply has no data field.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
