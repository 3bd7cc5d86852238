/*
 * Collects the static helpers of a call-recording client. It picks the folder where the device
 * keeps call recordings, chosen by manufacturer string, filters audio files, and turns epoch times
 * into the file-name date styles used on different devices, and back again. It also checks phone
 * numbers and IPv4 text, reads network time, grades licence expiry, shows simple dialogs, and
 * drives the phone: it wakes and unlocks it, ends, places and messages calls, and starts or stops
 * TelListenerService. Licence state lives in the "deviceinfo" preferences and is copied into
 * FdUris.LIMITTIME by LimitTimeNumber, getLimitTimeNumber and setLimitTimeNumber, with DateGp
 * measuring the time left. The two-button dialog reports taps through one static callback, which
 * must be set before any tap.
 */
package com.android.xianfengvaavioce;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.incallui.Log;
import com.android.internal.telephony.ITelephony;
import com.android.xianfengvaavioce.net.FdUris;
import com.android.xianfengvaavioce.record.TelListenerService;
import com.android.xianfengvaavioce.util.SystemClock;
import com.android.xianfengvaavioce.widget.NetworkUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AppVioceFIle {
  /**
   * Log tag used by the licence and first-run helpers below. It is a mutable static, so
   * reassigning it changes every later log line from this class.
   */
  static String TAG = "AppVioceFIle";

    // 获取录音目录
    public static File parentFile(String phone) {

        // Picks a folder by the manufacturer string. Within a branch each candidate is tried only
        // when the one before it does not exist, and the last candidate is returned even if it is
        // missing too. Branches with a single path never check it. Unknown manufacturers fall to
        // the default and get null, so callers must test for both null and a folder that does not
        // exist. The phone argument matters in just one branch, which builds a per-number
        // subfolder.
        File parentFile = null;
        String brand = Build.MANUFACTURER;
        // Matching on Build.MANUFACTURER is exact and case-sensitive.
        switch (brand) {
            case "HONOR":
            case "HUAWEI":
                parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sounds/CallRecord");

                // Fallback chain: the first existing path wins, and if none exists, the last path
                // tried is what the method returns.
                if (!parentFile.exists()) {
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhoneRecord");
                }
                if (!parentFile.exists()) {
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sounds");
                }
                if (!parentFile.exists()){
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/record");
                }
                break;
            case "samsung":
                parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Call");
                if (!parentFile.exists()) {
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sounds");
                }
                break;
            case "Meizu":
                parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Recorder/call");
                if (!parentFile.exists()) {
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/record");
                }
                if (!parentFile.exists()) {
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Record/call");
                }
                break;
            case "Xiaomi":
                parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MIUI/sound_recorder/call_rec");
                if (!parentFile.exists()) {
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MIUI/sound_recorder/call");

                }
                if (!parentFile.exists()) {
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MIU/sound_recorder/call-rec");
                }
                if (!parentFile.exists()) {
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sound_recorder/call_rec");
                }
                break;
            case "OnePlus":
                //1+
                parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Record/PhoneRecord");
                break;
            case "realme":
                parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music/Recordings/Call Recordings");
                if(!parentFile.exists()){
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Recordings/Call Recordings");
                }
                if(!parentFile.exists()){
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Recordings/CallRecordings");
                }
                if(!parentFile.exists()){
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Recordings");
                }
                if(!parentFile.exists()){
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music/Recording/StandardRecordings");
                }
                break;
            case "OPPO":
                parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music/Recordings/Call Recordings");
                if(!parentFile.exists()){
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Recordings/Call Recordings");
                }
                if(!parentFile.exists()){
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Recordings/CallRecordings");
                }
                if(!parentFile.exists()){
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Recordings");
                }
                if(!parentFile.exists()){
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music/Recording/StandardRecordings");
                }
                break;
            case "Lenovo":
                //联想
                // On Lenovo the folder name depends on the number. An 11-digit phone becomes "3 4
                // 4" space-separated, for example 13812345678 becomes "138 1234 5678". A null
                // phone throws here.
                parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sound_recorder/Phone_recorder/" + phoneCall(phone));
                break;
            case "smartisan":
                //坚果 用  smartisan
                parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Phone Storage/smartisan/Recorder");
                if (!parentFile.exists()){
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/smartisan/Recorder");
                }
                break;
            case "360":
                //360手机
                parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/360OS/MyRecrods/Call Records");
                if (!parentFile.exists()){
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/360OS/My Recrods/Call Records");
                }
                break;
            case "CMDC":
                //中国移动
                parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CallRecord");
                if (!parentFile.exists()) {
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CallRecord");
                }
                break;
            case "Hisense":
                //海信
                parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/通话录音");
                if (!parentFile.exists()) {
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/话机U盘/通话录音");
                    if(!parentFile.exists()){
                        // This final candidate is an absolute path at the filesystem root rather
                        // than one under external storage, and it is returned without an existence
                        // check.
                        parentFile = new File("/话机U盘/通话录音");
                    }
                }
                break;
            case "blackshark":
                // 黑鲨
                parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/My Records/Call Records");
                break;
            case "vivo":

                //VIVO
                parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Record/Call");
                if (!parentFile.exists()){
                    parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/录音/通话录音/");
                }
                break;
            default:
                // Any manufacturer string without an exact, case-matching case lands here, so the
                // result is null rather than a guessed path.
                parentFile = null;
                break;
        }

        return parentFile;
    }

    // 获取工卡存储目录
    public static File WorkCardFile(){
        // Only builds the path. The directory is not created here, so callers must create it
        // before writing into it.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/xianfeng/workcard/");
    }

    /**
     * Pattern shared by dateToStamp and getFileLastModifiedTime, so a string from
     * getFileLastModifiedTime parses back through dateToStamp to the whole second.
     */
    private static final String mformatType = "yyyy-MM-dd HH:mm:ss";
    // 联想
    private static String phoneCall( String phoneNumber) {
      // Input of any length other than 11 is returned unchanged, so the folder name is the raw
      // number. Only the length is checked, not whether the characters are digits.
      String strFinalNum = "";
      if ( phoneNumber.length()==11 ) {
          String strPre = phoneNumber.substring(0, 3);
          String strMid = phoneNumber.substring(3, 7);
          String strLast = phoneNumber.substring(7, 11);
          strFinalNum = strPre + " " + strMid + " " + strLast;
          }
       else strFinalNum = phoneNumber;
      return strFinalNum;


       }

    // 判断文件是否为音频格式
    public static boolean isAudio(String fileName) {
        // The extension is everything after the last dot. With no dot, lastIndexOf gives -1 and
        // the whole name is compared, so a bare "mp3" counts as audio. The check is
        // case-sensitive: "call.MP3" returns false, and "call.3gp" is not in the list.
        if (!TextUtils.isEmpty(fileName)) {
            String format = fileName.substring(fileName.lastIndexOf(".") + 1);
            if ("m4a".equals(format)
                    || "amr".equals(format)
                    || "mp3".equals(format)
                    || "wav".equals(format)
                    || "awb".equals(format)
                    || "aac".equals(format)
                    || "3gpp".equals(format)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's default time zone and returns epoch
     * milliseconds as a decimal string. Text that does not match throws ParseException to the
     * caller. SimpleDateFormat is lenient by default, so an out-of-range field such as minute 75
     * rolls over into the next hour instead of failing.
     */
    public static String dateToStamp(String s) throws ParseException {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mformatType);
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        res = String.valueOf(ts);
        return res;
    }

    /**
     * Same as dateToStamp, but for dash-separated time fields. This is the pattern getMonthDayWORK
     * produces, so the two round-trip to the second.
     */
    public static String dateToStampWord(String s) throws ParseException {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        res = String.valueOf(ts);
        return res;
    }

    // 格式化时间
    public static String getMonthDaylenovo(Long time, int timelong) {
        // Formats time plus timelong milliseconds in the default zone. The pattern puts literal
        // Chinese characters between the fields and gives month, day, underscore, hour and minute,
        // with no year or seconds. A null time fails on unboxing inside the try, and the catch
        // turns that into a null return; the same holds for every formatter below.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日_HH点mm分");
        Date curDate;
        String dateString = "";
        try {
            curDate = new Date(time + timelong);
            dateString = dateFormat.format(curDate);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dateString;
    }

    public static String getMonthDay(Long time) {
        // Date only, with no time of day, and unlike most of its siblings it takes no offset
        // argument.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate;
        String dateString = "";
        try {
            curDate = new Date(time);
            dateString = dateFormat.format(curDate);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dateString;
    }

    // 格式化时间
    public static String getMonthDayOPPO(Long time, int timelong) {
        // Ten digits, two each of year, month, day, hour and minute, so two moments within the
        // same minute produce the same string.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmm");
        Date curDate;
        String dateString = "";
        try {
            curDate = new Date(time + timelong);
            dateString = dateFormat.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dateString;
    }
    // 格式化时间
    public static String getMonthDayVIVO(Long time, int timelong) {
        // Uses dashes instead of colons in the time, so the result can sit inside a file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        Date curDate;
        String dateString = "";
        try {
            curDate = new Date(time + timelong);
            dateString = dateFormat.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dateString;
    }
    // 格式化时间
    public static String getMonthDaysHWXM(Long time, int timelong) {
        // Fourteen digits, from full year through seconds, with no separators. getMonthDay_s uses
        // the same pattern but subtracts the offset.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate;
        String dateString = "";
        try {
            curDate = new Date(time + timelong);
            dateString = dateFormat.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dateString;
    }
    // 格式化时间
    public static String getMonthCMDC(Long time, int timelong) {
        // Eight-digit date, an underscore, then a six-digit time. getMonthDayThrees gives the same
        // shape without an offset.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date curDate;
        String dateString = "";
        try {
            curDate = new Date(time + timelong);
            dateString = dateFormat.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dateString;
    }
    // 格式化时间
    public static String getMonthDayMEIZU(Long time, int timelong) {
        // Month and day, a dash, then hour, minute and second. There is no year, so identical
        // strings recur every year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMdd-HHmmss");
        Date curDate;
        String dateString = "";
        try {
            curDate = new Date(time + timelong);
            dateString = dateFormat.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dateString;
    }
    // 格式化时间
    public static String getMonthDayNEW(Long time, int timelong) {
        // Same pattern as mformatType, so this output parses back with dateToStamp. datetime1 uses
        // it with a zero offset for its log lines.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate;
        String dateString = "";
        try {
            curDate = new Date(time + timelong);
            dateString = dateFormat.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dateString;
    }

    public static String getMonthDayWORK(Long time, int timelong) {
        // Output parses back with dateToStampWord, to the second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date curDate;
        String dateString = "";
        try {
            curDate = new Date(time + timelong);
            dateString = dateFormat.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dateString;
    }

    // 格式化时间
    public static String getMonthDaySANXING(Long time, int timelong) {
        // Two-digit year, giving six digits, an underscore and six more digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd_HHmmss");
        Date curDate;
        String dateString = "";
        try {
            curDate = new Date(time + timelong);
            dateString = dateFormat.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dateString;
    }

    // 格式化时间
    public static String getMonthDay360(Long time, int timelong) {
        // Only the time of day, with a leading underscore. The date is dropped, so two moments a
        // whole number of days apart give the same string.
        SimpleDateFormat dateFormat = new SimpleDateFormat("_HHmmss");
        Date curDate;
        String dateString = "";
        try {
            curDate = new Date(time + timelong);
            dateString = dateFormat.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dateString;
    }

    // 格式化时间
    public static String getMonthDaysmartisan(Long time, int timelong) {
        // Time first and then a two-digit-year date, the reverse of the other formatters.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmss_yyMMdd");
        Date curDate;
        String dateString = "";
        try {
            curDate = new Date(time + timelong);
            dateString = dateFormat.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dateString;
    }
    // 格式化时间
    public static String getMonthDay_s(Long time, int timelong) {
        // The only formatter here that subtracts timelong instead of adding it: a timelong of 3000
        // gives the moment three seconds earlier.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate;
        String dateString = "";
        try {
            curDate = new Date(time - timelong);
            dateString = dateFormat.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dateString;
    }


    public static String getMonthDayTwos(Long time) {
        // Same output as getMonthDayVIVO with a zero offset.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        Date curDate;
        String dateString = "";
        try {
            curDate = new Date(time);
            dateString = dateFormat.format(curDate);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dateString;
    }

    /**
     * Returns the full "yyyyMMdd_HHmmss" string.
     */
    public static String getMonthDayThrees(Long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date curDate;
        String dateString = "";
        try {
            curDate = new Date(time);
            dateString = dateFormat.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dateString;
    }
    // 检查手机号是否正确
    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else {
            // Anything not exactly 11 characters long skips the regex and reaches the final false.
            if (phoneNumber.length() == 11) {
                // Each character must be an ISO digit 0 to 9, so full-width digits or digits from
                // other scripts are rejected before the regex runs.
                for (int i = 0; i < 11; i++) {
                    char c = phoneNumber.charAt(i);
                    if (!PhoneNumberUtils.isISODigit(c)) {
                        return false;
                    }
                }
              // Inside the brackets the commas are literal characters, so [5,7] means 5, comma or
              // 7. The comma alternatives are ruled out by the digit-only loop above. Each prefix
              // takes three digits, so 134 only looks ahead at its fourth, which may not be 9.
              Pattern p = Pattern.compile("^((13[^4,\\D])|(134(?=[^9,\\D]))|(14[5,7])|(15[^4,\\D])|(17[3,6-8])|" +
                        "(19[8-9])"
                        + "|(18[8-9])|(18[0-9]))\\d{8}$");
                Matcher m = p.matcher(phoneNumber);
                return m.matches();

            }
        }
        return false;
    }

    // 检查IP地址是否正确
    public static boolean ipCheck(String text) {
        if (text != null && !text.isEmpty()) {
            // 定义正则表达式
            String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
                    + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                    + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                    + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
            // 判断ip地址是否与正则表达式匹配
            if (text.matches(regex)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        // The anchored pattern needs exactly eleven characters that begin with 1 and continue with
        // an allowed two-digit operator prefix. For example 13912345678 matches through 3[0-9].
        // Unlike isPhoneNumber, there is no separate length or digit check before matching.
        String regExp = "^1(3[0-9]|4[5,7,9]|5[0,1,2,3,5,6,7,8,9]|6[2,5,6,7]|7[0,5,2,6,1,7,8,3]|8[0-9]|9[1,5,3,8,9])\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    // 从授时中心网站的响应头获取网络时间，失败返回0
    public static Long getNetTime() {
        // Returns the Date response header of one request to a public time service, as epoch
        // milliseconds. URLConnection.getDate gives 0 when the header is absent. Any exception is
        // swallowed, including a 5-second connect or read timeout and the rejection Android raises
        // for network calls on the main thread, so 0 means no usable network time.
        long netTime = 0L;
        try {
            URLConnection connection = new URL("http://www.ntsc.ac.cn").openConnection();
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.connect();
            netTime = connection.getDate();
        } catch (Exception e) {
        }
        return netTime;
    }

    // 判断手机是否root
    public static boolean isRoot() {
        // Looks for an su binary in two system locations and requires its listing to show an owner
        // execute or setuid bit. A match at the first location skips the second.
        if (new File("/system/bin/su").exists() && isCanExecute("/system/bin/su")) {
            return true;
        }
        return new File("/system/xbin/su").exists() && isCanExecute("/system/xbin/su");
    }

    // 通过 ls -l 的权限位判断文件是否可执行
    private static boolean isCanExecute(String filePath) {
        Process process = null;
        try {
            // Reads only the first line of ls -l. In a mode string such as -rwsr-xr-x, index 0 is
            // the file type and indexes 1 to 3 are the owner bits, so index 3 is 's' for setuid or
            // 'x' for executable. Output shorter than four characters, or no output at all, counts
            // as not executable.
            process = Runtime.getRuntime().exec("ls -l " + filePath);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = in.readLine();
            if (line != null && line.length() >= 4) {
                char flag = line.charAt(3);
                if (flag == 's' || flag == 'x') {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The child process is destroyed on every path, including after the early true return.
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    /**
     * Receives the two buttons of showAlterDialog_test_cancle; the single-button dialogs never
     * call it.
     */
    public static interface  ShowAlterDialogCallback {
        void sure();
        void cancle();
    }

    /**
     * One shared static slot. The callback is read when a button is tapped, not when the dialog is
     * shown, so whichever value was set last before the tap is called, and a value must be set
     * before any tap.
     */
    public static ShowAlterDialogCallback showAlterDialogCallback;
    public static void setShowAlterDialogcs(ShowAlterDialogCallback showAlterDialogcs){
        showAlterDialogCallback = showAlterDialogcs;
    }

    /**
     * Licence-expiry notice with one visible button. str is placed inside the message, for example
     * the remaining-time text from DateGp. The inflater uses the application context, but the
     * dialog itself is built on the passed context, which must be able to show a window, such as
     * an Activity.
     */
    public static void showAlterDialogEngage(Context context, String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //获取View
        Context ctx = context.getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View dialogView = inflater.inflate(R.layout.dialog_set_ip2, null);
        TextView content_title = dialogView
                .findViewById(R.id.dialog_title);
        TextView message = dialogView
                .findViewById(R.id.et_ip);
        content_title.setText("授权即将到期");
        message.setText("您的授权即将到期！剩余时间为" +str+"。请及时联系技术人员,避免录音到期无法上传。");
        TextView cancle = dialogView
                .findViewById(R.id.tv_cancle);
        TextView sure = dialogView
                .findViewById(R.id.tv_sure);

        cancle.setText("下次提醒");
        // The cancel button is hidden, so the user can only leave through the confirm button or
        // the dialog's own back and outside-touch handling.
        cancle.setVisibility(View.GONE);
        sure.setText("我知道了");

        final Dialog alertDialog = builder.create();
        // show() runs first so the dialog builds its own content, then the window content is
        // replaced with the inflated view, and the layout parameters are applied after that.
        alertDialog.show();
        alertDialog.getWindow().setContentView(dialogView);
        Window window = alertDialog.getWindow();
        //设置属性
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        // Assigning flags replaces every existing window flag with dim-behind alone rather than
        // adding to them.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });


    }

    /**
     * Same layout and behaviour as showAlterDialogEngage, but the caller supplies both the title
     * and the whole message.
     */
    public static void showAlterDialog_test(Context context, String  str,String str2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //获取View
        Context ctx = context.getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View dialogView = inflater.inflate(R.layout.dialog_set_ip2, null);
        TextView content_title = dialogView
                .findViewById(R.id.dialog_title);
        TextView message = dialogView
                .findViewById(R.id.et_ip);
        content_title.setText(str);
        message.setText(str2);
        TextView cancle = dialogView
                .findViewById(R.id.tv_cancle);
        TextView sure = dialogView
                .findViewById(R.id.tv_sure);

        cancle.setText("下次提醒");
        cancle.setVisibility(View.GONE);
        sure.setText("我知道了");

        final Dialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(dialogView);
        Window window = alertDialog.getWindow();
        //设置属性
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);


        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });

    }
    /**
     * Two-button variant: both buttons stay visible, and each tap dismisses the dialog before
     * calling the matching method on the static showAlterDialogCallback.
     */
    public static void showAlterDialog_test_cancle(Context context, String str,String str2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //获取View
        Context ctx = context.getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View dialogView = inflater.inflate(R.layout.dialog_set_ip2, null);
        TextView content_title = dialogView
                .findViewById(R.id.dialog_title);
        TextView message = dialogView
                .findViewById(R.id.et_ip);
        content_title.setText(str);
        message.setText(str2);
        TextView cancle = dialogView
                .findViewById(R.id.tv_cancle);
        TextView sure = dialogView
                .findViewById(R.id.tv_sure);

        cancle.setText("取消");
        sure.setText("确定");

        final Dialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(dialogView);
        Window window = alertDialog.getWindow();
        //设置属性
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);


        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                // The field is read here, at tap time, so setShowAlterDialogcs must already have
                // stored a callback.
                showAlterDialogCallback.cancle();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                showAlterDialogCallback.sure();
            }
        });

    }

    /**
     * Recursive delete. A directory whose listing is empty or null is removed as it is. Return
     * values of delete() are ignored.
     */
    public static void delete(File file) {

        // Plain files are removed directly. A path that is neither a file nor a directory, such as
        // one that does not exist, is left alone.
        if (file.isFile()) {
            file.delete();
            return;
        }

        if(file.isDirectory()){
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            // Children go first because File.delete removes only empty directories, so the parent
            // is deleted last.
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            file.delete();
        }
    }
    //获取网络状态
    public static boolean isNetworkConnected(Context context) {
        // A null context returns false. Otherwise the answer depends only on an active network
        // existing and reporting itself available, not on whether it actually reaches the
        // internet.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
    //号码脱敏
    public static String phoneCare(String numberStr) {
        // Eleven characters keep the first 3 and the last 4, so 13812345678 becomes 138****5678.
        // Any other length keeps at most the last 4 behind four stars: "12345" gives ****2345,
        // "123" gives ****123, and an empty string gives just ****.
        if (numberStr.length()==11)
         numberStr  = numberStr.substring(0, 3) + "****" + numberStr.substring(numberStr.length()-4, numberStr.length());
        else
            numberStr  = "****" + numberStr.substring(Math.max(0, numberStr.length()-4), numberStr.length());
            return numberStr;
    }

    public static String getFileLastModifiedTime(File file){
        // A missing file has lastModified 0, which formats as the start of the epoch in the local
        // zone rather than failing.
        Calendar cal = Calendar.getInstance();
        long time = file.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat(mformatType);
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());//这里是日期
    }

    public static boolean fileIsExists(String path) {
        // The catch turns constructor failures, such as a null path, into false.
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    public static long getAudioFileVoiceTime(String audioPath) {

        // Returns the length in milliseconds by preparing a MediaPlayer on the path. A null or
        // empty path returns 0 without creating a player, and an unreadable file gives 0 through
        // the IOException branch. prepare() is synchronous, so this blocks until the media has
        // been parsed.
        if (audioPath == null || audioPath.isEmpty()){
            return 0;
        }

        MediaPlayer mgp = new MediaPlayer();
        long duration;
        try {
            mgp.setDataSource(audioPath);
            mgp.prepare();
            duration = mgp.getDuration();
            mgp.stop();
        } catch (IOException e) {
            duration = 0;
        }
        // The player is stopped only once prepared, and released on both the success path and
        // the IOException path.
        mgp.reset();
        mgp.release();
        return duration;
    }


    /**
     * Static variant that works from any context: it turns the screen on if it is off, then
     * disables the keyguard.
     */
    public static void wakeUpAndUnlock(Context context){
        //获取电源管理器对象
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        boolean screenOn = pm.isScreenOn();
        Log.d("WakeScreen0", "screenOn: "+screenOn);
        //如果屏幕熄灭，则点亮屏幕
        if (!screenOn) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. The 10-second
            // timeout is only a cap, because the lock is released at once and so does not itself
            // keep the screen on.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wl.acquire(10000);
            wl.release();
        }

        //得到键盘锁管理器
        KeyguardManager km = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);

        // disableKeyguard asks for the lock screen to be hidden. The lock object is local, so this
        // method keeps no handle for re-enabling it later.
        KeyguardManager.KeyguardLock keyguardLock=km.newKeyguardLock("unLock");
        //解锁
        keyguardLock.disableKeyguard();
    }

    //仅仅唤醒锁屏
    private void unLockScreen(Activity mActivity){
        Window win = mActivity.getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }

    //点亮屏幕并解锁
    public void wakeUpAndUnlock(Activity mActivity) {
        // Instance method, so a caller needs an object of this class. The window flags make the
        // activity show over the lock screen and turn the screen on, and the full wake lock then
        // wakes the device and is released straight away.
        Window win = mActivity.getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        PowerManager pm = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |PowerManager.ACQUIRE_CAUSES_WAKEUP, "xx");
        wl.acquire();
        wl.release();
        //=================解锁屏幕===================
        KeyguardManager mKeyguardManager = (KeyguardManager) mActivity.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);

        if (mActivity == null) {
            return;
        }
        // From API 26 the system is asked to dismiss the keyguard for this activity. The callback
        // only logs the outcome, tagged 1.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mKeyguardManager.requestDismissKeyguard(mActivity,
                    new KeyguardManager.KeyguardDismissCallback() {
                        @Override
                        public void onDismissError() {
                            super.onDismissError();
                            Log.d("xxx-->", "1 onDismissError");
                        }

                        @Override
                        public void onDismissSucceeded() {
                            super.onDismissSucceeded();
                            Log.d("xxx-->", "1 onDismissSucceeded");
                        }

                        @Override
                        public void onDismissCancelled() {
                            super.onDismissCancelled();
                            Log.d("xxx-->", "1 onDismissCancelled");
                        }
                    });
        }


        if (mActivity == null) {
            return;
        }
        // A second identical request follows with its callbacks tagged 2, so the log shows which
        // request each outcome belongs to.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mKeyguardManager.requestDismissKeyguard(mActivity,
                    new KeyguardManager.KeyguardDismissCallback() {
                        @Override
                        public void onDismissError() {
                            super.onDismissError();
                            Log.d("xxx-->", "2 onDismissError");
                        }

                        @Override
                        public void onDismissSucceeded() {
                            super.onDismissSucceeded();
                            Log.d("xxx-->", "2 onDismissSucceeded");
                        }

                        @Override
                        public void onDismissCancelled() {
                            super.onDismissCancelled();
                            Log.d("xxx-->", "2 onDismissCancelled");
                        }
                    });
        }
        //=================end===================
    }

    // 取出字符串中的第一段数字
    public static String phonenum(String str){
             // Returns the first run of consecutive digits, so "+86 138-1234" gives "86", because
             // the plus, the space and the hyphen each end a run. Text with no digits gives an
             // empty string.
             Pattern p = Pattern.compile("\\d+");
             Matcher m = p.matcher(str);
             if (!m.find()) {
                 return "";
             }
             System.out.println(m.group());
        return m.group();
    }

    //0:日期有误
    //1:str_action晚于str_now
    //2:两者相等
    //3:str_action早于str_now
    public static int compare_date(String str_action, String str_now) {
        // Both strings are parsed before any comparison. If either fails to parse, the catch falls
        // through to 0, the only value that signals an error. An action one second after now gives
        // 1, and one second before gives 3.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date_action;
        Date date_now;
        try {
            date_action = dateFormat.parse(str_action);
            date_now = dateFormat.parse(str_now);
            if (date_now.getTime() < date_action.getTime()) {
                return 1;
            } else {
                if (date_now.getTime() == date_action.getTime()) {
                    return 2;
                } else {
                    if(date_now.getTime() > date_action.getTime())
                        return 3;
                }

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }



    public static int getTimeCompareSize(String startTime,String endTime){
        int i=0;
        // Same codes as compare_date with the arguments in start and end order: 1 when start is
        // after end, 2 when they are equal, 3 when start is earlier, and 0 when either string
        // fails to parse.
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //注意：SimpleDateFormat构造函数的样式与strTime的样式必须相符
        try {
            Date date1 = sdf.parse(startTime);
            //必须捕获异常
            Date date2 = sdf.parse(endTime);
            if(date2.getTime()<date1.getTime()){
                //date1在date2后
                i=1;
            }else if (date2.getTime()==date1.getTime()){
                //两者相等
                i=2;
            }else if (date2.getTime()>date1.getTime()){
                //date1在date2前
                i=3;
            }
            }
        catch (ParseException px) {
            px.printStackTrace();
            }
        return i;
    }

    public static boolean appIsExist(Context context,String PackageName){

        if (PackageName == null || PackageName.isEmpty()) {
            return false;
        }

        final PackageManager packageManager = context.getPackageManager();
        // GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data, so
        // such a package still counts as existing. The name match is exact and case-sensitive.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equals(PackageName))
                return true;
        }
        return false;

    }

    // 把本应用的任务切换到前台
    public static void setTopApp(Context context) {
        // Does nothing when a foreground process already carries this app's main process name.
        if (isRunningForeground(context)) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans at most 100 running tasks and moves to the front the first one whose top activity
        // belongs to this package. If none matches, nothing happens.
        List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                activityManager.moveTaskToFront(taskInfo.id, 0);
                break;
            }
        }
    }

    // 判断本应用是否在前台
    public static boolean isRunningForeground(Context context) {
        // True only for a process marked IMPORTANCE_FOREGROUND whose name equals this app's main
        // process name, so other processes of the same app do not count.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcessInfo.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }

    // 是否可以上传：开启自动上传，或者当前是WIFI
    public static boolean is_Update(Context context) {
        Log.v("sdas", "adsdsa" + FdUris.AUTOUPRECORD);
        // With the auto-upload flag on, the result is always true, whatever the network. With it
        // off, only an active Wi-Fi network allows upload, and no network or mobile data gives
        // false.
        boolean autoUpload = FdUris.AUTOUPRECORD;
        boolean canUpdate = true;
        if (!autoUpload) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                canUpdate = false;
            }
        }
        return canUpdate;
    }

    // 判断当前时间是否在[开始时间, 结束时间]内，支持跨天
    public static boolean isCurrentInTimeScope(int beginHour, int beginMin, int endHour, int endMin) {
        // Builds today's start and end from the current moment by overwriting only hour and
        // minute. The seconds field keeps the current second, so each boundary minute counts for
        // its full sixty seconds, and both bounds are inclusive.
        boolean result = false;
        final long aDayInMillis = 1000 * 60 * 60 * 24;
        final long currentTimeMillis = System.currentTimeMillis();

        Time now = new Time();
        now.set(currentTimeMillis);

        Time startTime = new Time();
        startTime.set(currentTimeMillis);
        startTime.hour = beginHour;
        startTime.minute = beginMin;

        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour = endHour;
        endTime.minute = endMin;

        // A start that is not before the end means the range wraps past midnight. For 22:00 to
        // 06:00 the start moves to yesterday 22:00: at 05:00 the first test is true; at 23:00 it
        // is false, but 23:00 is not before today's 22:00, so the second test makes it true; at
        // 12:00 both fail. Equal bounds also land here, and they cover the whole day.
        if (!startTime.before(endTime)) {
            // 跨天：开始时间移到前一天
            startTime.set(startTime.toMillis(true) - aDayInMillis);
            result = !now.before(startTime) && !now.after(endTime);
            Time startTimeInThisDay = new Time();
            startTimeInThisDay.set(startTime.toMillis(true) + aDayInMillis);
            if (!now.before(startTimeInThisDay)) {
                result = true;
            }
        } else {
            // Same-day range, for example 09:00 to 18:00, true from 09:00 through 18:00 inclusive.
            result = !now.before(startTime) && !now.after(endTime);
        }
        return result;
    }


    /**
     * 返回当前程序版本名
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // The catch returns null rather than the empty default, so callers can tell a failed
            // lookup apart.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            android.util.Log.e("VersionInfo", "Exception", e);
            versionName = null;
        }
        return versionName;
    }// 授权时间
    public static int LimitTimeNumber(){
        //再次获取最新的LIMITTIME
        SharedPreferences sharedPreferences = DialerApplication.getContext().getSharedPreferences("deviceinfo", Context.MODE_PRIVATE);
        FdUris.LIMITTIME = sharedPreferences.getLong("limittime", 0);
        long limitTime = FdUris.LIMITTIME;
         if (0 == limitTime){
            Log.v(TAG, "您的设备未授权  请联系管理员授权");
            return  4;
        }else if (limitTime <= System.currentTimeMillis()){
             Log.v(TAG, "您的设备已到期  请联系管理员授权");
            return 3;
        }else if (!TextUtils.isEmpty(DateGp(FdUris.LIMITTIME, System.currentTimeMillis()))){
            Log.v(TAG, "您的设备即将到期  剩余时间为："+DateGp(FdUris.LIMITTIME, System.currentTimeMillis()));
            return 2;
        }
         Log.v(TAG, "您的设备正常使用");

        return 1;
    }
    /**
     * Same read as LimitTimeNumber, updating FdUris.LIMITTIME as a side effect before returning
     * the stored value.
     */
    public static long getLimitTimeNumber(){
        //再次获取最新的LIMITTIME
        SharedPreferences sharedPreferences = DialerApplication.getContext().getSharedPreferences("deviceinfo", Context.MODE_PRIVATE);
        FdUris.LIMITTIME = sharedPreferences.getLong("limittime", 0);
        return sharedPreferences.getLong("limittime", 0);
    }
    /**
     * Resets both the stored expiry and the cached field to 0, after which LimitTimeNumber reports
     * 4. commit() writes synchronously.
     */
    public static void setLimitTimeNumber(){
        SharedPreferences sharedPreferences = DialerApplication.getContext().getSharedPreferences("deviceinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("limittime", 0);
        editor.commit();
        FdUris.LIMITTIME = 0;
    }

    public static void datetime1(Context context){
        // Records a timestamp only the first time. Once a non-zero value is stored, later calls
        // just log it. The stored value comes from the project's SystemClock, while setdatetime1
        // uses System.currentTimeMillis.
        SharedPreferences sharedPreferences = context.getSharedPreferences("datetime1", Context.MODE_PRIVATE);
        long datetime1 = sharedPreferences.getLong("datetime1", 0);
        if (0 != datetime1){
            Log.d(TAG, "开启断网上传接口时间 "+getMonthDayNEW(datetime1,0));
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("datetime1", SystemClock.currentTimeMillis());
        editor.commit();
        Log.d(TAG, "开启断网上传接口时间 first  "+getMonthDayNEW(SystemClock.currentTimeMillis(),0));
    }

    public static long getdatetime1(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("datetime1", Context.MODE_PRIVATE);
        // 0 means datetime1 has never stored a value.
        long datetime1 = sharedPreferences.getLong("datetime1", 0);
        return datetime1;
    }

    public static void setdatetime1(Context context){
        // Unlike datetime1, this overwrites the stored time every time it is called.
        SharedPreferences sharedPreferences = context.getSharedPreferences("datetime1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putLong("datetime1", System.currentTimeMillis());
        editor.commit();
        Log.d(TAG, "首次安装app时间 date "+System.currentTimeMillis());
    }

    public static String getPhone(Context context){
        // Reads through DialerApplication's context, and an absent number gives an empty string.
        SharedPreferences sharedPreferences = DialerApplication.getContext().getSharedPreferences("phoneInfo", Context.MODE_PRIVATE);
        String phone = sharedPreferences.getString("phoneNum", "");
        return phone;
    }

    /**
     * 距离到期时间  算法
     *
     * 返回 剩余: 2天1小时11分，超过6天返回空串
     */
    public static String DateGp(Long starttime, Long endtime) {
        String str="";

        // Both times are formatted to whole seconds and parsed back, which drops their
        // milliseconds before the difference is taken.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time1 = sdf.format(starttime).toString();
        String time2 = sdf.format(endtime).toString();

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long nd = 1000 * 24 * 60 * 60;
        long nh = 1000 * 60 * 60;
        long nm = 1000 * 60;
        try {
            // 获得两个时间的毫秒时间差异
            Date d1 = df.parse(time1);
            Date d2 = df.parse(time2);
            // The gap is start minus end, split into whole days, leftover hours and leftover
            // minutes. For example, a gap of 177060000 ms is 2 days (172800000), 1 hour (3600000)
            // and 11 minutes (660000).
            long diff = d1.getTime() - d2.getTime();
            // 计算差多少天
            long day = diff / nd;
            // 计算差多少小时
            long hour = diff % nd /nh;
            // 计算差多少分钟
            long min = diff % nd % nh /nm;
            Log.i("wang", "剩余: "+day+"天"+hour+"小时"+min+"分");
            // A gap of six whole days or less, including a negative one, yields text. Seven days
            // or more yields an empty string, which LimitTimeNumber reads as not close to expiry.
            if (Integer.valueOf(String.valueOf(day))<=6) {
                str = "剩余: "+day+"天"+hour+"小时"+min+"分";
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }


    public static void startServicePhone(Context context){
        // From API 26 the start must be a foreground-service start, and the service must then call
        // startForeground within a few seconds, or the system raises an error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, TelListenerService.class));
        } else {
            context.startService(new Intent(context, TelListenerService.class));
        }
    }

    public static void stopServicePhone(Context context){
        // Stopping a service that is not running does nothing.
        context.stopService(new Intent(context, TelListenerService.class));
    }

    /*
     * 判断服务是否开启
    */
    public static boolean isRunning(Context context, String ServiceName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares each running service's fully qualified class name with ServiceName, so a simple
        // class name never matches. At most 1000 services are inspected.
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(1000);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (runningServiceInfo.service.getClassName().equals(ServiceName)) {
                 return true;
                    }
            }
        return false;
        }

    /*
     * 设置Wifi休眠策略为永不休眠 WIFI_SLEEP_POLICY=2
     */
    public  static void setWifiNeverSleep(Context context){
         //获取原始的Wifi休眠策略值
        int originalSleepPolicy = Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY,0);
        // Writing Settings.System needs the write-settings permission. The values before and after
        // are printed, so the log shows whether the write took effect.
        System.out.println("---> 修改前的Wifi休眠策略值 WIFI_SLEEP_POLICY="+originalSleepPolicy);
        //修改Wifi休眠策略值为 2
        Settings.System.putInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY,Settings.System.WIFI_SLEEP_POLICY_NEVER);
        //获取修改后的Wifi休眠策略值
        int currentSleepPolicy = Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY,0);
        System.out.println("---> 修改后的Wifi休眠策略值 WIFI_SLEEP_POLICY="+currentSleepPolicy);
    }

    //判断手机是否处于通话中
    public static boolean isTelephonyCalling(Context context){
        TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing counts as calling, just as off-hook does; only the idle state returns false.
        if (TelephonyManager.CALL_STATE_OFFHOOK ==telephonyManager.getCallState()
                || TelephonyManager.CALL_STATE_RINGING==telephonyManager.getCallState()){
            return true;
        }
        return false;
    }

    //挂断电话
    public static void endCall(Context context) {
        try {

            // From API 28 the public TelecomManager call is used, which needs the
            // answer-phone-calls permission. Earlier versions reach the telephony binder through
            // reflection on ServiceManager. Every exception, including reflection and permission
            // failures, is printed and swallowed, so the caller gets no sign that the call stayed
            // up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                TelecomManager telephonyService =
                        (TelecomManager)context.getSystemService(Context.TELECOM_SERVICE);
                if (telephonyService != null) {
                    telephonyService.endCall();
                }
                return;
            }


            Method method = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            IBinder binder = (IBinder) method.invoke(null, Context.TELEPHONY_SERVICE);
            ITelephony service = ITelephony.Stub.asInterface(binder);
            service.endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拔打电话
     * @param phone
     */
    public static void callPhone(String phone, Context context) {
        // ACTION_CALL places the call without a dial screen and needs the call-phone permission.
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. The number is trimmed
        // first, so a null phone throws.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone.trim());
        intent.setData(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 发送指定短信
     * @param smsBody 短信内容
     */
    public static void doSendSMSTo(String phoneNumber,String smsBody,Context context) {
        // Opens the messaging app with the body filled in rather than sending it. A number that
        // fails isGlobalPhoneNumber makes the method do nothing, with no error.
        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
            intent.putExtra("sms_body", smsBody);
            context.startActivity(intent);
        }
    }

    /**
     * Matches the NUMBER column by exact string equality, so formatting differences such as spaces
     * or +86 cause no match. Returns the first row's name, or null. The cursor is closed on
     * every path.
     */
    public static String getContactNameByPhoneNumber(Context context,String address) {
        String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER };

        // String.valueOf turns a null address into the text "null", which is then matched
        // literally.
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection,
                ContactsContract.CommonDataKinds.Phone.NUMBER+" = ?", new String[]{String.valueOf(address)},null);
        if (cursor == null) {
            return null;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            // 取得联系人名字
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            String name = cursor.getString(nameFieldColumnIndex);
            cursor.close();
            return name;
        }
        cursor.close();
        return null;
    }

    /**
     * 将手机号码格式化成str
     * +86
     * 空格
     * 中杠
     * @return
     */
    public static String formatPhoneNum(String phoneNum){
       // Removes every "+86" and then every non-digit character, so "+86 138-1234-5678" becomes
       // 13812345678. A "+86" anywhere in the string is removed, not only one at the start.
       return Pattern.compile("(\\+86)|[^0-9]").matcher(phoneNum).replaceAll("");
    }


    /**
     * 获取设备当前语言：
     */
    public static String getSystemLanguage() {
        // Language code only, such as zh or en, with no region.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取所有支持的语言类型：
     */
    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    /**
     * 获取设备的系统版本号：
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取设备型号
     */
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }


    /**
     * 获取设备品牌：
     */
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 获取当前网络类型：
     */
    public static String getNetworkUtil(Context context) {
        // Maps the codes 0 to 5 from NetworkUtil.getNetworkState to labels. Any other code gives
        // an empty string.
        int netType = NetworkUtil.getNetworkState(context);
        String type="";
        switch (netType) {
            case 0:
                type="没有网络";
                break;
            case 1:
                type="WIFI";
                break;
            case 2:
                type="2G";
                break;
            case 3:
                type="3G";
                break;
            case 4:
                type="4G";
                break;
            case 5:
                type="5G";
                break;
        }
        return type;
    }
}
