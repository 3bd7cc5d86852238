package com.android.xianfengvaavioce.list;

import android.content.Context;

import com.android.xianfengvaavioce.net.WjstudentData;

import java.util.List;

/**
 * The student data rows, shown as CustomertAdapterWJLX shows the leads.
 */
public class CustomertAdapterWJLXdata extends CustomertAdapterWJLX {

    /**
     * WjstudentData inherits DataBean, so its records are the same type the parent adapter takes.
     */
    public CustomertAdapterWJLXdata(Context context, List<WjstudentData.DataBean.RecordListBean> entities) {
        super(context, entities);
    }
}
