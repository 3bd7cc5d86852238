/*
 * The reply reads as code, msg and data, and data.recordList holds the rows; a row carries a name,
 * a phone and a webview URL. Any level is null when the reply omits it, so reaching a row needs
 * checks on both data and recordList. WjstudentData extends this class unchanged, so its
 * RecordListBean is the same type, which is why CustomertAdapterWJLXdata can hand its rows to the
 * parent adapter.
 */
package com.android.xianfengvaavioce.net;

import java.util.List;

/**
 * A page of student leads. WjstudentData has the same shape.
 */
public class WJstudentClue {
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
        private List<RecordListBean> recordList;

        public List<RecordListBean> getRecordList() {
            return recordList;
        }

        public static class RecordListBean {
            private String name;
            private String phone;
            /** The URL of the record's detail page. */
            private String webview;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getWebview() {
                return webview;
            }
        }
    }
}
