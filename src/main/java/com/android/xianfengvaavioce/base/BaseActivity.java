/*
 * Each screen also gets one ProDialog, created after the layout and before initView, so initView
 * and initData may already call showSimpleDialog. showSimpleDialog and dismissSimDialog share that
 * dialog: showing it while it is up does nothing. onDestroy dismisses it so it does not stay
 * attached to a finished window.
 */
package com.android.xianfengvaavioce.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.android.xianfengvaavioce.util.ProDialog;

/**
 * Screens set the layout of getLayoutId(), then initView() finds the views and initData() loads
 * the data. Views found with findViewClick send their clicks to onHDClick.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    public ProDialog proDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    public abstract void onHDClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because findViewById finds nothing earlier and
        // returns null.
        setContentView(getLayoutId());
        proDialog = new ProDialog(this);
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        onHDClick(v);
    }

    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /**
     * A missing id makes view null, and this line then throws a NullPointerException.
     */
    protected <T extends View> T findViewClick(int id) {
        T view = findView(id);
        view.setOnClickListener(this);
        return view;
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the dialog at most once, and it closes itself after 5000 ms.
     */
    public void showSimpleDialog() {
        if (!proDialog.isShowing()) {
            proDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissSimDialog();
                }
            }, 5000);
        }
    }

    public void dismissSimDialog() {
        if (proDialog.isShowing()) {
            // A failing dismiss is only printed, so closing the dialog never throws to the caller.
            try {
                proDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        dismissSimDialog();
        super.onDestroy();
    }
}
