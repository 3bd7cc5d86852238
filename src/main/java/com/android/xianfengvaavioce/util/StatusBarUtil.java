package com.android.xianfengvaavioce.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Colours the status bar. alpha (0 to 255) darkens the colour, 0 keeps it as it is.
     */
    public static void setColor(Activity activity, int color, int alpha) {
        // With alpha 51, keep is 0.8, so a red of 200 becomes 160.
        float keep = 1 - alpha / 255f;
        int darkened = Color.rgb((int) (Color.red(color) * keep + 0.5), (int) (Color.green(color) * keep + 0.5),
                (int) (Color.blue(color) * keep + 0.5));
        // Needed for setStatusBarColor to take effect. Both need API 21.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(darkened);
    }
}
