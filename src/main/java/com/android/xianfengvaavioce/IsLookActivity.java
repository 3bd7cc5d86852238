/*
 * Shows a privacy policy fetched from the server and records the user's answer. Agreeing stores
 * "islook" = "1" in the "isLook" preferences and returns result 100. Declining opens a
 * confirmation dialog through AppVioceFIle, whose sure() returns result 101 and closes. Both
 * outcomes end the activity, so the caller learns the answer from the result code. Touches on the
 * screen and back presses show a reminder toast.
 */
package com.android.xianfengvaavioce;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.xianfengvaavioce.base.BaseActivity;
import com.android.xianfengvaavioce.net.ContextBean;
import com.android.xianfengvaavioce.net.FdUris;
import com.android.xianfengvaavioce.net.RestClient;

import java.util.HashMap;

import retrofit.Response;
import retrofit.Retrofit;

public class IsLookActivity extends BaseActivity {
    private TextView tv_content;
    private RelativeLayout dasdasd;
    private LinearLayout lin_split_line;
    private TextView tv_mine_up_teacher;
    private TextView tv_mine_no;

    /**
     * Assigned only when the user agrees, and never read in this class.
     */
    private SharedPreferences preferences;//用来记录是否同意

    @Override
    protected int getLayoutId() {
        return R.layout.activity_is_look;
    }

    @Override
    protected void initView() {
        tv_content = findViewById(R.id.tv_content);
        dasdasd = findViewById(R.id.dasdasd);
        lin_split_line = findViewById(R.id.lin_split_line);

        tv_mine_up_teacher= findViewClick(R.id.tv_mine_up_teacher);
        tv_mine_no= findViewClick(R.id.tv_mine_no);
    }

    @Override
    protected void initData() {
        loadPrivacyPolicy();
    }


    @Override
    public void onHDClick(View v) {
        switch (v.getId()){
            case R.id.tv_mine_up_teacher: //同意
                preferences = getSharedPreferences("isLook", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("islook","1");
                // commit writes synchronously, so the agreement is stored before the result is
                // returned and the activity finishes.
                editor.commit();

                // Result 100 means agreed; 101 below means declined.
                setResult(100,new Intent());
                finish();

                break;
            case R.id.tv_mine_no: //不同意

                AppVioceFIle.showAlterDialog_test_cancle(IsLookActivity.this,"温馨提示","您的信息仅用于为您提供服务，VAA会保障您的隐私信息安全。如您仍不同意本隐私协议，很遗憾我们将无法为您提供服务。");
                // sure() closes with result 101; cancle() does nothing and leaves the user on the
                // policy screen.
                AppVioceFIle.setShowAlterDialogcs(new AppVioceFIle.ShowAlterDialogCallback() {
                    @Override
                    public void sure() {

                        setResult(101,new Intent());
                        finish();
                    }

                    @Override
                    public void cancle() {

                    }
                });
                break;
        }

    }

    /**
     * 获取隐私政策内容并显示
     */
    private void loadPrivacyPolicy() {
        // Sent empty; the capacity of 2 only sizes the map.
        HashMap<String, Object> map = new HashMap<>(2);

        RestClient.getClient(FdUris.getBASE_Url())
                .PrivacyPolicy(map) .enqueue(new retrofit.Callback<ContextBean>() {
            @Override
            public void onResponse(Response<ContextBean> response, Retrofit retrofit) {
                // Text is set only for an HTTP success whose body code is the string "200" and
                // whose data is non-null; any other case, including onFailure, leaves tv_content
                // as laid out.
                if (response.isSuccess()) {
                    if (response.body().getCode().equals("200")){
                        if (response.body().getData()!=null){
                            tv_content.setText(response.body().getData());

                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Shows the reminder for touch events that reach the activity, then keeps the default
        // handling.
        Toast.makeText(this,"请阅读隐私政策",Toast.LENGTH_SHORT).show();
        return super.onTouchEvent(event);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key this shows the toast and returns false without calling super, so the
        // default key handling is skipped for this event.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            //do nothing
            Toast.makeText(this,"请阅读隐私政策",Toast.LENGTH_SHORT).show();
            return false;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onBackPressed() {
        Toast.makeText(this,"请阅读隐私政策",Toast.LENGTH_SHORT).show();
        // After the toast, the superclass back handling still runs.
        super.onBackPressed();
    }


}
