/*
 * Shows a paged, pull-to-refresh list of records fetched from a remote service for the locally
 * stored device number, and opens a record's web address in a detail screen when a row is tapped.
 * onViewCreated wires the RecyclerView, its adapter and the refresh layout, then calls initData
 * for the first page. The refresh and load-more listeners call initData again. initData posts a
 * signed request for page pager with numPerPage rows, and its callback appends the returned
 * records to items, notifies the adapter and advances pager. When no device number is set, no
 * request is made and the no-data view is shown instead.
 */
package com.android.xianfengvaavioce.list;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.xianfengvaavioce.R;
import com.android.xianfengvaavioce.net.FdUris;
import com.android.xianfengvaavioce.net.RestClient;
import com.android.xianfengvaavioce.net.WjstudentData;
import com.android.xianfengvaavioce.util.CustomLinearLayoutManager;
import com.android.xianfengvaavioce.util.MD5Util;
import com.android.xianfengvaavioce.util.ProDialog;
import com.android.xianfengvaavioce.util.StatusBarUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CustomerDataFragmentWJLX extends Fragment implements View.OnClickListener {
    private RelativeLayout tv_nodata;
    private View mParentView;
    private RecyclerView recycler_view;
    /**
     * Rows shown by the list. This is the list handed to the adapter and the one a tap indexes
     * into, so every change to it is followed by a notifyDataSetChanged call.
     */
    private List<WjstudentData.DataBean.RecordListBean> items = new ArrayList<>();
    /**
     * Holds the records of the latest non-empty reply. It is rebuilt for each reply and cleared
     * again after a later page has been appended.
     */
    private List<WjstudentData.DataBean.RecordListBean> newitems;
    private CustomertAdapterWJLXdata madapter;
    /**
     * Created in onViewCreated. onStop, onDestroy and both dialog helpers call into it, so they
     * expect the view to have been created first.
     */
    public ProDialog proDialog;
    public static String TAG = "CustomerFragmentWJLX";
    /**
     * 刷新控件
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * 当前页
     */

    private int pager = 1;
    /**
     * Page size, sent as limit. pager is the next page to ask for: it starts at 1, goes back to 1
     * on refresh, and goes up by one only after a non-empty page has been appended. So after the
     * first reply of 20 rows, a load-more asks for p=2, limit=20.
     */
    private int numPerPage = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.visual_custor_wjlx, container, false);
        return mParentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        proDialog = new ProDialog(getActivity());
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.actionbar_background_color), 0);
        recycler_view = mParentView.findViewById(R.id.recycler_view);
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);
        // Must be found before initData runs, because initData sets its visibility straight away.
        tv_nodata = mParentView.findViewById(R.id.tv_nodata);
        madapter = new CustomertAdapterWJLXdata(getActivity(), items);
        madapter.setItemclickcallback(new CustomertAdapterWJLXdata.ItemClickCallback() {
            @Override
            public void clickItem(int position) {
                // A tap looks the record up in items by the bound position. Any exception, such as
                // an IndexOutOfBoundsException for a position past the end, is caught and dropped
                // without feedback.
                try {
                    WjstudentData.DataBean.RecordListBean recordListBean = items.get(position);
                    if (!TextUtils.isEmpty(recordListBean.getWebview())) {
                        // Only a record with a non-empty webview value opens the detail screen.
                        // That screen gets the value as recordListBean and the row position as
                        // position, under request code 100. The result comes back to
                        // onActivityResult, which only passes it to super.
                        startActivityForResult(new Intent(getActivity(), CustomerDetialWJlxActivity.class).putExtra("recordListBean", recordListBean.getWebview()).putExtra("position", position), 100);
                    } else {
                        Toast.makeText(getActivity(), "无效 url", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void clickLonghItem(int position) {
            }

            @Override
            public void childItemClick(View view, int position) {
            }
        });
        recycler_view.setAdapter(madapter);
        // Requests the first page. initData uses tv_nodata and madapter, and both are set above
        // this call.
        initData();
        refreshLayout = mParentView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header closes after a fixed 1000 ms, not when the reply arrives. Refresh
                // resets to page 1 and empties the list at once, so the list is blank until the
                // new first page comes back. Resetting pager to 1 also causes a still-pending
                // reply for a later page to be dropped.
                refreshlayout.finishRefresh(1000);
                pager = 1;
                items.clear();
                madapter.notifyDataSetChanged();
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more asks again for the current pager. If an earlier request for the same
                // page is still out, the first non-empty reply advances pager, and the handler
                // then drops the other reply.
                refreshlayout.finishLoadMore(1000);
                initData();
            }
        });
    }

    private void initData() {
        // Seconds since the epoch. The same value is sent as timestamp and is mixed into the
        // token1 hash together with the http.agent system property.
        long time = System.currentTimeMillis() / 1000;
        String useragent = System.getProperty("http.agent");
        // With no device number there is no request at all: the no-data view is shown and the list
        // is left as it is.
        if (TextUtils.isEmpty(FdUris.LOCALPHONENUM)) {
            tv_nodata.setVisibility(View.VISIBLE);
        } else {
            tv_nodata.setVisibility(View.GONE);

            Map<String, Object> params = new HashMap<>(1);
            // token1 is MD5Util.md5Decode32 of the seconds value, the user agent and a fixed
            // string, concatenated in that order.
            params.put("token1", MD5Util.md5Decode32(time + useragent + "YOUR_TOKEN_SALT"));
            params.put("timestamp", time);
            params.put("device_id", FdUris.LOCALPHONENUM);
            // Page and limit go out as strings, while timestamp stays a number.
            params.put("p", pager + "");
            params.put("limit", numPerPage + "");
            // A reply for a page that is no longer the next one, such as a second load-more of
            // the same page or a page asked for before a refresh, is dropped.
            final int page = pager;
            RestClient.getClient(FdUris.getBASE_Url()).STUDENTDATA(params).enqueue(new Callback<WjstudentData>() {
                @Override
                public void onResponse(Response<WjstudentData> response, Retrofit retrofit) {
                    if (page != pager) {
                        return;
                    }
                    // Only a successful HTTP reply whose body code equals "0000" is read. Any
                    // other code shows the body's msg as a toast, and an unsuccessful HTTP reply
                    // shows nothing.
                    if (response.isSuccess()) {
                        if ("0000".equals(response.body().getCode())) {
                            List<WjstudentData.DataBean.RecordListBean> recordList = response.body().getData().getRecordList();
                            // A non-empty page is appended after everything already in items. Both
                            // the page 1 branch and the later-page branch below notify the adapter
                            // and advance pager by one, so the next load-more asks for the
                            // following page.
                            if (recordList != null && recordList.size() > 0) {
                                newitems = new ArrayList();
                                newitems.clear();
                                for (int i = 0; i < recordList.size(); i++) {
                                    items.add(recordList.get(i));
                                    newitems.add(recordList.get(i));
                                }
                                if (pager == 1) {
                                    if (recordList.size() > 0) {
                                        madapter.notifyDataSetChanged();
                                        pager++;
                                    } else {
                                        tv_nodata.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    if (newitems.size() > 0) {
                                        newitems.clear();
                                        madapter.notifyDataSetChanged();
                                        pager++;
                                    }
                                }
                            } else {
                                // An empty page 1 clears the list and shows the no-data view. An
                                // empty later page only hides that view and leaves pager
                                // unchanged, so another load-more asks for the same page again.
                                if (pager == 1) {
                                    items.clear();
                                    madapter.notifyDataSetChanged();
                                    tv_nodata.setVisibility(View.VISIBLE);
                                } else {
                                    tv_nodata.setVisibility(View.GONE);
                                    madapter.notifyDataSetChanged();
                                }
                            }
                        } else if (getActivity() != null) {
                            Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // Only network or parse failures reach this point. Non-2xx HTTP responses go
                    // to onResponse and show nothing. After the screen is left there is no activity
                    // to show the toast in.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "服务器链接失败 请联系客服管理员", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onStop() {
        super.onStop();
        if (proDialog.isShowing()) {
            proDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (proDialog.isShowing()) {
            proDialog.dismiss();
        }
    }
    /**************************************************
     * dialog
     ************************** ***********************/

    /**
     * 显示简单的dialog
     */
    public void showSimpleDialog() {

        // Nothing happens while the dialog is already up, so a repeat call queues no second
        // auto-dismiss. The Handler is bound to the calling thread's looper and closes the dialog
        // 5000 ms later even if dismissSimDialog is never called.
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

    /**
     * 隐藏简单的dialog
     */
    public void dismissSimDialog() {

        // Any exception thrown by dismiss is printed and swallowed, including when this runs from
        // the delayed call queued in showSimpleDialog.
        if (proDialog.isShowing()) {
            try {
                proDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
