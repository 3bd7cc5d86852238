/*
 * A LinearLayoutManager with only the context constructor, so it lays rows out vertically, as the
 * default does.
 */
package com.android.xianfengvaavioce.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
