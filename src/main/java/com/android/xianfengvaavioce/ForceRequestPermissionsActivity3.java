/*
 * Checks at startup whether the app holds a fixed set of runtime permissions and, if any is
 * missing, asks for them in one system request. initData picks the list by API level: API 26 and
 * up uses permissions2, which adds ANSWER_PHONE_CALLS, and API 23 to 25 uses permissions. When
 * nothing is missing the activity closes at once, and shows a toast only if the launching intent
 * carries "stuats" equal to 1. The system answer arrives in onRequestPermissionsResult, which
 * closes on full grant or otherwise shows a dialog that can open the app's settings page.
 * mPermissionList is shared scratch state, rebuilt on each check.
 */
package com.android.xianfengvaavioce;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.xianfengvaavioce.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ForceRequestPermissionsActivity3 extends BaseActivity {

    private static final String TAG = "ForceRequestPermissionsActivity3";
    /**
     * Request code for the bulk request; onRequestPermissionsResult reacts only to results
     * carrying this value, so changing it in one place alone stops the dialog and finish logic
     * from running.
     */
    private final int mRequestCode = 100;//权限请求码

    /**
     * Aliases for platform permission names; CONTACTS and READ_CONTACTS hold the same value, and
     * CONTACTS, PACKAGE_USAGE_STATS and MOUNT_UNMOUNT_FILESYSTEMS are not placed in either request
     * array below.
     */
    public static final String PHONE = Manifest.permission.CALL_PHONE;
    public static final String ANSWER_PHONE_CALLS = Manifest.permission.ANSWER_PHONE_CALLS;
    public static final String CONTACTS = Manifest.permission.READ_CONTACTS;
    public static final String READ_CONTACTS = Manifest.permission.READ_CONTACTS;
    public static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    public static final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    public static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String PACKAGE_USAGE_STATS = Manifest.permission.PACKAGE_USAGE_STATS;
    public static final String MOUNT_UNMOUNT_FILESYSTEMS = Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS;

    public static final String READ_CALL_LOG = Manifest.permission.READ_CALL_LOG;
    public static final String WRITE_CALL_LOG = Manifest.permission.WRITE_CALL_LOG;
    public static final String GET_ACCOUNTS = Manifest.permission.GET_ACCOUNTS;
    public static final String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String PROCESS_OUTGOING_CALLS = Manifest.permission.PROCESS_OUTGOING_CALLS;
    public static final String EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String WRITE_CONTACTS = Manifest.permission.WRITE_CONTACTS;
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String REORDER_TASKS = Manifest.permission.REORDER_TASKS;

    public static final String WAKE_LOCK = Manifest.permission.WAKE_LOCK;


    /**
     * Permissions checked on API 23 to 25; READ_CONTACTS appears twice, which only repeats the
     * same check.
     */
    String[] permissions = new String[]{
            //    重要权限, 23到25的权限流程
            PHONE,
            READ_CONTACTS,
            LOCATION,
            READ_CALL_LOG,
            WRITE_CALL_LOG,
            READ_PHONE_STATE,
            PROCESS_OUTGOING_CALLS,
            WRITE_CONTACTS,
            GET_ACCOUNTS,
            READ_CONTACTS,
            ACCESS_COARSE_LOCATION,

            EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE,
            RECORD_AUDIO,
            REORDER_TASKS,
            WAKE_LOCK,
    };

    /**
     * Same list as permissions with ANSWER_PHONE_CALLS first; that permission exists only from API
     * 26, so this array is used only on API 26 and higher.
     */
    String[] permissions2 = new String[]{
            //    重要权限, 8.0之后安装版本              26以上权限流程
            ANSWER_PHONE_CALLS,
            PHONE,
            READ_CONTACTS,
            LOCATION,
            READ_CALL_LOG,
            WRITE_CALL_LOG,
            READ_PHONE_STATE,
            PROCESS_OUTGOING_CALLS,
            WRITE_CONTACTS,
            GET_ACCOUNTS,
            READ_CONTACTS,
            ACCESS_COARSE_LOCATION,

            EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE,
            RECORD_AUDIO,
            REORDER_TASKS,
            WAKE_LOCK,
    };

    /**
     * Missing permissions found by the last check; only its size is read, to decide whether a
     * request is needed.
     */
    List<String> mPermissionList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_force_request_permissions2;
    }

    @Override
    protected void initData() {
        // Checked newest first so API 26 and up never falls into the API 23 branch; below API 23
        // neither branch runs and the activity stays open without requesting or finishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "jdk 26 ");
            initPermission2();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(TAG, "jdk 23 ");
            initPermission();
        }
    }

    @SuppressLint("WrongConstant")
    private void initPermission() {
        //有权限没有通过，需要申请
        mPermissionList.clear();//清空申请的没有通过的权限

        // Collects each entry not yet granted; for example, if only RECORD_AUDIO is missing the
        // list holds one entry and a size of 1 triggers the request.
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
                Log.w(TAG, "" + permissions[i]);
            }
        }
        Log.w(TAG, "" + mPermissionList.size());
        // The request passes the whole array rather than mPermissionList, so already granted
        // entries are included in the request along with the missing ones.
        if (mPermissionList.size() > 0) {
            //申请权限
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        }
        else {
            //说明权限都已经通过，可以做你想做的事情去
            int stuats=getIntent().getIntExtra("stuats",0);

            // stuats is 0 when the extra is absent, so the toast appears only when the caller sent
            // 1; the activity finishes either way.
            if (stuats==1){
                Toast.makeText(this,"权限全部开启",Toast.LENGTH_SHORT).show();
            }
            finish();

        }
    }

    @SuppressLint("WrongConstant")
    private void initPermission2() {
        //有权限没有通过，需要申请
        mPermissionList.clear();//清空申请的没有通过的权限
        // Same flow as initPermission but over permissions2; the two methods carry the same logic
        // and differ only in the array they read.
        for (int i = 0; i < permissions2.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions2[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions2[i]);
                Log.w(TAG, "" + permissions2[i]);
            }
        }
        Log.w(TAG, "" + mPermissionList.size());
        if (mPermissionList.size() > 0) {
            //申请权限
            ActivityCompat.requestPermissions(this, permissions2, mRequestCode);
        }
        else {
            //说明权限都已经通过，可以做你想做的事情去
            int stuats=getIntent().getIntExtra("stuats",0);
            if (stuats==1){
                Toast.makeText(this,"权限全部开启",Toast.LENGTH_SHORT).show();
            }
            finish();

        }
    }


    /**
     * 请求电话权限
     */
    private void phone_mis() {
        // Asks for ANSWER_PHONE_CALLS on API 26 and up and for CALL_PHONE on API 23 and up, one
        // permission per request, and only when the system reports no rationale is needed; when a
        // rationale is due it only logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ANSWER_PHONE_CALLS)) {
                    Log.d(TAG, "用户拒绝了接听电话权限 "+1);
                } else {
                    Log.d(TAG, "未授权直接申请  "+1);

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ANSWER_PHONE_CALLS}, 1);
                }
            } else {
                Log.d(TAG, "权限已经申请  "+1);
            }

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    Log.d(TAG, "用户拒绝了直接拨号电话权限  "+2);
                } else {
                    Log.d(TAG, "未授权直接申请 "+" 直接拨号  "+2);
                    // These requests use code 1, which does not match mRequestCode, so
                    // onRequestPermissionsResult takes no action on their results.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            } else {
                Log.d(TAG, "权限已经申请  "+2);
            }
        }

    }


    /**
     * 系统请求权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Example: grantResults of {GRANTED, DENIED} sets the flag and opens the dialog; an array
        // of only GRANTED shows the toast and finishes.
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = grantResults.length == 0;//有权限没有通过
            // Any single denial opens the settings dialog. An empty grantResults, as when the
            // request is interrupted, opens it too, since nothing was granted.
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            if (hasPermissionDismiss) {//如果有没有被允许的权限
                showDialog();
            } else {
                //全部权限通过，可以进行下一步操作。。。
                Toast.makeText(this,"权限全部开启",Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }


    /**
     * 显示弹出框
     */
    private void showDialog() {
        // setCancelable(false) stops back or an outside touch from closing the dialog, so the user
        // must pick a button, and both buttons finish the activity.
        new AlertDialog.Builder(this).setMessage("您的权限未全部开启,可能会影响您的app正常使用,是否去设置？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // finish only marks the activity to close, so goToAppSetting on the next
                        // line can still start the settings screen from it.
                        finish();
                        goToAppSetting();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();

                    }
                })
                .setCancelable(false)
                .show();
    }
    /**
     * Nothing to bind here; the work is done in initData.
     */
    @Override
    protected void initView() {

    }

    /**
     * 跳转到权限设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI names this app, so the settings screen opens on its own details page,
        // where permissions can be granted by hand.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Clicks are not handled in this activity.
     */
    @Override
    public void onHDClick(View v) {

    }


}
