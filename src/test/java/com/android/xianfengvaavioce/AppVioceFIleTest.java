/*
 * Drives AppVioceFIle's static helpers under Robolectric. Inputs go in through shadows,
 * preferences and a test content provider, and the tests check the returned values, the intents
 * that were started and the dialogs that were shown. setUp fixes the default time zone so
 * time-based results do not depend on the machine. It also resets the static FdUris.AUTOUPRECORD,
 * which one test switches on. Contacts answers a single phone lookup, and EndingTelecom replaces
 * TelecomManager.endCall with a counter.
 */
package com.android.xianfengvaavioce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.xianfengvaavioce.net.FdUris;
import com.android.xianfengvaavioce.record.TelListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AppVioceFIleTest {
    /**
     * One day in milliseconds, 86,400,000. The long suffix makes the product a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private Application app;

    @Before
    public void setUp() {
        // Calendar hours and formatted times depend on the default zone, so it is fixed before
        // each test.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        app = RuntimeEnvironment.getApplication();
        // networkAndUploadRules sets this static to true. Resetting it here keeps the outcome of
        // each test independent of the order they run in.
        FdUris.AUTOUPRECORD = false;
    }

    /** A contacts provider that holds one number. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, so the row's two values land in its first
            // two columns, name first and then number.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only an exact query on the phone-number column for the one known number returns a
            // row. Every other query gets an empty cursor.
            if ((ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?").equals(selection) && "13812345678".equals(args[0])) {
                cursor.addRow(new Object[]{"王五", "13812345678"});
            }
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Counts the calls that TelecomManager is asked to end. */
    @Implements(TelecomManager.class)
    public static class EndingTelecom extends ShadowTelecomManager {
        /**
         * Static, so it carries over between calls and must be zeroed before each check, as
         * callsAndMessages does.
         */
        static int ended;

        @Implementation
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    @Test
    public void phoneNumbersAreCheckedMaskedAndLookedUp() {
        assertTrue(AppVioceFIle.isPhoneNumber("13812345678"));
        assertTrue(AppVioceFIle.isPhoneNumber("13412345678"));
        // The expectations reject numbers that start with 1349 but accept other 134 numbers. A
        // letter, ten digits or null all fail.
        assertFalse(AppVioceFIle.isPhoneNumber("13491234567"));
        assertFalse(AppVioceFIle.isPhoneNumber("1381234567a"));
        assertFalse(AppVioceFIle.isPhoneNumber("1381234567"));
        assertFalse(AppVioceFIle.isPhoneNumber(null));
        // isChinaPhoneLegal accepts a 166 prefix and refuses 161.
        assertTrue(AppVioceFIle.isChinaPhoneLegal("16612345678"));
        assertFalse(AppVioceFIle.isChinaPhoneLegal("16112345678"));
        // ipCheck wants four dotted octets in range. A first octet of 0, any octet of 256, or null
        // fails.
        assertTrue(AppVioceFIle.ipCheck("192.168.1.1"));
        assertFalse(AppVioceFIle.ipCheck("0.1.2.3"));
        assertFalse(AppVioceFIle.ipCheck("1.2.3.256"));
        assertFalse(AppVioceFIle.ipCheck(null));
        // An 11-digit number keeps its first three and last four digits around four stars. A
        // shorter number becomes four stars plus its last four digits, or plus the whole number
        // when it has fewer than four, as "110" does.
        assertEquals("138****5678", AppVioceFIle.phoneCare("13812345678"));
        assertEquals("****6123", AppVioceFIle.phoneCare("10086123"));
        assertEquals("****110", AppVioceFIle.phoneCare("110"));
        // The country code, spaces and dashes are all expected to go, leaving the 11 digits.
        assertEquals("13812345678", AppVioceFIle.formatPhoneNum("+86 138-1234-5678"));
        // phonenum keeps only the first run of digits: "ext 123 or 45" gives "123". Text with no
        // digit at all gives an empty string, not null.
        assertEquals("123", AppVioceFIle.phonenum("ext 123 or 45"));
        assertEquals("", AppVioceFIle.phonenum("无号码"));

        // Registers Contacts under the contacts authority so that the lookup's query reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        assertEquals("王五", AppVioceFIle.getContactNameByPhoneNumber(app, "13812345678"));
        // A number the provider does not hold gives null rather than an empty name.
        assertNull(AppVioceFIle.getContactNameByPhoneNumber(app, "10086"));
    }

    @Test
    public void theLicenceIsNoneExpiredNearOrFine() {
        SharedPreferences prefs = app.getSharedPreferences("deviceinfo", Context.MODE_PRIVATE);
        // With no "limittime" stored in "deviceinfo", the state is 4.
        assertEquals(4, AppVioceFIle.LimitTimeNumber());
        // One second in the past gives 3, two days ahead gives 2 and ten days ahead gives 1. The
        // near-expiry state therefore lies somewhere below ten days.
        prefs.edit().putLong("limittime", System.currentTimeMillis() - 1000).commit();
        assertEquals(3, AppVioceFIle.LimitTimeNumber());
        prefs.edit().putLong("limittime", System.currentTimeMillis() + 2 * DAY).commit();
        assertEquals(2, AppVioceFIle.LimitTimeNumber());
        long fine = System.currentTimeMillis() + 10 * DAY;
        prefs.edit().putLong("limittime", fine).commit();
        assertEquals(1, AppVioceFIle.LimitTimeNumber());
        // The static is cleared first to show that getLimitTimeNumber reads the preference and
        // writes FdUris.LIMITTIME itself.
        FdUris.LIMITTIME = 0;
        assertEquals(fine, AppVioceFIle.getLimitTimeNumber());
        assertEquals(fine, FdUris.LIMITTIME);
        // After setLimitTimeNumber the state is 4 again, the same as when nothing is stored.
        AppVioceFIle.setLimitTimeNumber();
        assertEquals(4, AppVioceFIle.LimitTimeNumber());

        // The end minus the start is 177,060,000 ms. That splits into 172,800,000 for two days,
        // 3,600,000 for one hour and 660,000 for eleven minutes, which gives 2, 1 and 11 in the
        // text.
        assertEquals("剩余: 2天1小时11分", AppVioceFIle.DateGp(1000 + 177060000L, 1000L));
        // Seven days less one minute gives 6 days 23 hours 59 minutes. Exactly seven days gives an
        // empty string, so text appears only below seven days.
        assertEquals("剩余: 6天23小时59分", AppVioceFIle.DateGp(7 * DAY - 60000, 0L));
        assertEquals("", AppVioceFIle.DateGp(7 * DAY, 0L));

        // The reminder fills the shared dialog layout. The title is fixed, the message wraps the
        // given text, the cancel button is hidden and the confirm button closes the dialog.
        AppVioceFIle.showAlterDialogEngage(Robolectric.setupActivity(Activity.class), "剩余: 2天1小时11分");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("授权即将到期", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("您的授权即将到期！剩余时间为剩余: 2天1小时11分。请及时联系技术人员,避免录音到期无法上传。",
                ((TextView) dialog.findViewById(R.id.et_ip)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancle).getVisibility());
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theNoticeDialogHasOneButton() {
        // Same layout, but the title and message are shown exactly as passed, and the single
        // button carries its own fixed label.
        AppVioceFIle.showAlterDialog_test(Robolectric.setupActivity(Activity.class), "提示", "录音已上传");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("录音已上传", ((TextView) dialog.findViewById(R.id.et_ip)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancle).getVisibility());
        assertEquals("我知道了", ((TextView) dialog.findViewById(R.id.tv_sure)).getText().toString());
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(shadows = EndingTelecom.class)
    public void callsAndMessages() {
        // The number is passed with spaces around it, while the expected tel: URI has none, so
        // callPhone trims it. NEW_TASK is needed because the context is the Application, not an
        // activity.
        AppVioceFIle.callPhone(" 13812345678 ", app);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13812345678", call.getDataString());
        assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Activity activity = Robolectric.setupActivity(Activity.class);
        AppVioceFIle.doSendSMSTo("13812345678", "您好", activity);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13812345678", sms.getDataString());
        assertEquals("您好", sms.getStringExtra("sms_body"));
        // A string that is not a phone number starts nothing, so doSendSMSTo checks the number
        // before building the intent.
        AppVioceFIle.doSendSMSTo("abc", "您好", activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        EndingTelecom.ended = 0;
        AppVioceFIle.endCall(app);
        assertEquals(1, EndingTelecom.ended);

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both count as calling; only idle does not.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(AppVioceFIle.isTelephonyCalling(app));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(AppVioceFIle.isTelephonyCalling(app));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(AppVioceFIle.isTelephonyCalling(app));
    }

    @Test
    public void theListenerServiceStartsInTheForegroundAndStops() {
        // Robolectric records a started service without running it, so the test builds
        // TelListenerService from the recorded intent and runs create and startCommand itself.
        AppVioceFIle.startServicePhone(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(TelListenerService.class.getName(), start.getComponent().getClassName());
        TelListenerService service = Robolectric.buildService(TelListenerService.class, start).create().startCommand(0, 1).get();
        // A foreground notification exists only if startForeground ran inside onStartCommand.
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, TelListenerService.class);
        // isRunning matches class names against the running-services list that is set here. A
        // class that is not in the list gives false.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertTrue(AppVioceFIle.isRunning(app, TelListenerService.class.getName()));
        assertFalse(AppVioceFIle.isRunning(app, "com.android.xianfengvaavioce.record.Other"));

        // stopServicePhone is expected to stop the same component that startServicePhone started.
        AppVioceFIle.stopServicePhone(app);
        assertEquals(TelListenerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * A negative type leaves no active network at all. Any other type gives a connected network
     * with that type and subtype.
     */
    private void network(int type, int subtype) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void networkAndUploadRules() {
        network(-1, 0);
        assertFalse(AppVioceFIle.isNetworkConnected(app));
        // A null context counts as not connected instead of throwing.
        assertFalse(AppVioceFIle.isNetworkConnected(null));
        assertEquals("没有网络", AppVioceFIle.getNetworkUtil(app));
        // The upload rule shown by these checks: never without a network, always on Wi-Fi, and on
        // a mobile network only once FdUris.AUTOUPRECORD is true.
        assertFalse(AppVioceFIle.is_Update(app));
        network(ConnectivityManager.TYPE_WIFI, 0);
        assertTrue(AppVioceFIle.isNetworkConnected(app));
        assertEquals("WIFI", AppVioceFIle.getNetworkUtil(app));
        assertTrue(AppVioceFIle.is_Update(app));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("4G", AppVioceFIle.getNetworkUtil(app));
        assertFalse(AppVioceFIle.is_Update(app));
        FdUris.AUTOUPRECORD = true;
        assertTrue(AppVioceFIle.is_Update(app));
        // The 2G, 3G and 5G labels follow the same subtype groups as NetworkUtil: EDGE is 2G, UMTS
        // is 3G and NR is 5G.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2G", AppVioceFIle.getNetworkUtil(app));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        assertEquals("3G", AppVioceFIle.getNetworkUtil(app));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR);
        assertEquals("5G", AppVioceFIle.getNetworkUtil(app));
    }

    @Test
    public void appAndDeviceState() {
        assertEquals("1.0", AppVioceFIle.getAppVersionName(app));
        assertTrue(AppVioceFIle.appIsExist(app, app.getPackageName()));
        assertFalse(AppVioceFIle.appIsExist(app, "com.example.none"));
        // An empty package name counts as not installed.
        assertFalse(AppVioceFIle.appIsExist(app, ""));
        assertFalse(AppVioceFIle.isRoot());

        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getApplicationInfo().processName;
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // isRunningForeground finds this app's process by name and checks its importance:
        // FOREGROUND passes and CACHED does not. The process object is changed after setProcesses,
        // and the second check still sees that change.
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        assertTrue(AppVioceFIle.isRunningForeground(app));
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        assertFalse(AppVioceFIle.isRunningForeground(app));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf(manager).setTasks(Collections.singletonList(task));
        // Runs with this app's activity on top of the task list. Only the absence of an exception
        // is checked.
        AppVioceFIle.setTopApp(app);

        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // With the screen off, the test expects wakeUpAndUnlock to have taken a wake lock and
        // released it again, and to leave the keyguard disabled.
        shadowOf(power).setIsScreenOn(false);
        AppVioceFIle.wakeUpAndUnlock(app);
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        assertFalse(shadowOf(keyguard.newKeyguardLock("check")).isEnabled());
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With an activity, this call adds the turn-screen-on and show-when-locked flags to the
        // activity's own window.
        new AppVioceFIle().wakeUpAndUnlock(activity);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);

        AppVioceFIle.setWifiNeverSleep(app);
        // 2 is Settings.System.WIFI_SLEEP_POLICY_NEVER.
        assertEquals(2, Settings.System.getInt(app.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, 0));

        // The default locale is set first, because the expected language code depends on it.
        Locale.setDefault(Locale.CHINA);
        assertEquals("zh", AppVioceFIle.getSystemLanguage());
        assertTrue(AppVioceFIle.getSystemLanguageList().length > 0);
        // ShadowBuild overrides the Build fields, so the three getters can be checked against
        // known values.
        ShadowBuild.setVersionRelease("15");
        ShadowBuild.setModel("X1");
        ShadowBuild.setBrand("Xbrand");
        assertEquals("15", AppVioceFIle.getSystemVersion());
        assertEquals("X1", AppVioceFIle.getSystemModel());
        assertEquals("Xbrand", AppVioceFIle.getDeviceBrand());
    }

    @Test
    public void timeRules() {
        // Both compare functions run over the same inputs and follow one convention: 1 when the
        // first time is later, 2 when the two are equal, 3 when the first is earlier, and 0 when a
        // string cannot be parsed.
        for (int rule = 0; rule < 2; rule++) {
            String a = "2024-03-05 08:09:10", later = "2024-03-05 08:09:11";
            assertEquals(1, rule == 0 ? AppVioceFIle.compare_date(later, a) : AppVioceFIle.getTimeCompareSize(later, a));
            assertEquals(2, rule == 0 ? AppVioceFIle.compare_date(a, a) : AppVioceFIle.getTimeCompareSize(a, a));
            assertEquals(3, rule == 0 ? AppVioceFIle.compare_date(a, later) : AppVioceFIle.getTimeCompareSize(a, later));
            // The 0 case passes a date with no time to compare_date and a plain word to
            // getTimeCompareSize, so both functions need the full date-and-time form.
            assertEquals(0, rule == 0 ? AppVioceFIle.compare_date("2024-03-05", a) : AppVioceFIle.getTimeCompareSize(a, "soon"));
        }

        // Scopes are built around the current hour h, so the checks hold at any time of day.
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertTrue(AppVioceFIle.isCurrentInTimeScope(h, 0, h, 59));
        assertFalse(AppVioceFIle.isCurrentInTimeScope((h + 1) % 24, 0, (h + 1) % 24, 59));
        // A start after the end wraps past midnight. With h = 10, the scope runs from 11:00 round
        // to 10:59, covering the whole day, so now is inside.
        assertTrue(AppVioceFIle.isCurrentInTimeScope((h + 1) % 24, 0, h, 59));
        // With h = 10, this scope runs from 11:00 round to 09:59, covering every hour except 10,
        // so now falls outside.
        assertFalse(AppVioceFIle.isCurrentInTimeScope((h + 1) % 24, 0, (h + 23) % 24, 59));

        // datetime1 stores the current time only when nothing is stored yet. Once 1000 has been
        // put in, a second call keeps 1000, while setdatetime1 overwrites it with the current
        // time.
        AppVioceFIle.datetime1(app);
        // The 5000 ms tolerance covers the time between storing the value and checking it.
        assertEquals(System.currentTimeMillis(), AppVioceFIle.getdatetime1(app), 5000);
        app.getSharedPreferences("datetime1", Context.MODE_PRIVATE).edit().putLong("datetime1", 1000).commit();
        AppVioceFIle.datetime1(app);
        assertEquals(1000, AppVioceFIle.getdatetime1(app));
        AppVioceFIle.setdatetime1(app);
        assertEquals(System.currentTimeMillis(), AppVioceFIle.getdatetime1(app), 5000);

        // With no "phoneNum" in "phoneInfo", getPhone returns an empty string rather than null.
        assertEquals("", AppVioceFIle.getPhone(app));
        app.getSharedPreferences("phoneInfo", Context.MODE_PRIVATE).edit().putString("phoneNum", "13800000001").commit();
        assertEquals("13800000001", AppVioceFIle.getPhone(app));
    }
}
