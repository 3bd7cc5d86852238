/*
 * Registers the app's "com.android.dialer_preferences" shared preferences with Android key/value
 * backup under the key "shared_pref", so they are saved and restored.
 */
package com.android.xianfengvaavioce;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class DialerBackupAgent extends BackupAgentHelper {
    private static final String SHARED_KEY = "shared_pref";

    @Override
    public void onCreate() {
        // 备份 com.android.dialer_preferences 中的偏好设置
        addHelper(SHARED_KEY, new SharedPreferencesBackupHelper(this,
                        "com.android.dialer_preferences"));
    }

}
