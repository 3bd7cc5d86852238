/*
 * Opens the page URL in the screen's WebView. With a plain WebViewClient set, links followed on
 * the page also load in this view rather than in a browser.
 */
package com.android.xianfengvaavioce.list;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.xianfengvaavioce.R;
import com.android.xianfengvaavioce.base.BaseActivity;

/**
 * Shows the web page whose URL comes as the "recordListBean" extra.
 */
public class CustomerDetialWJlxActivity extends BaseActivity {
    private WebView webview;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_detial_wjlx;
    }

    @Override
    protected void initView() {
        webview = findView(R.id.webview);
        webview.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        webview.loadUrl(getIntent().getStringExtra("recordListBean"));
    }

    /**
     * The screen registers no click views, so nothing arrives here.
     */
    @Override
    public void onHDClick(View v) {

    }
}
