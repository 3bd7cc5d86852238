package com.android.xianfengvaavioce.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A small progress dialog shown while a request runs.
 */
public class ProDialog extends Dialog {

    public ProDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // Back still closes it. Only touches outside are ignored.
        setCanceledOnTouchOutside(false);
    }
}
