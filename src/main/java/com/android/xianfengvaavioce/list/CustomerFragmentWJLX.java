/*
 * Shows a paged list of clue records for the local device in a RecyclerView, fetched from the
 * server one page at a time. onViewCreated wires the adapter and pull-to-refresh, then calls
 * initData for the first page. Refresh resets pager to 1 and empties items before fetching again,
 * while load-more fetches the current pager. initData appends each returned page to items, the
 * list given to the adapter, and advances pager only after a non-empty page arrives. Tapping a row
 * opens a detail screen for its webview value, and a progress dialog shown by showSimpleDialog
 * closes itself after five seconds or when the fragment stops or is destroyed.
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
import com.android.xianfengvaavioce.net.WJstudentClue;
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

public class CustomerFragmentWJLX extends Fragment implements View.OnClickListener {
    public static String TAG="CustomerFragmentWJLX";
    /**
     * 1-based number of the next page to request. It grows only when a page comes back with
     * records, so an empty, failed or rejected reply leaves it unchanged and the next load-more
     * asks for the same page again.
     */
    private int pager = 1;
    /**
     * Sent as limit, so each page holds up to 20 records.
     */
    private int numPerPage = 20;
    private CustomertAdapterWJLX madapter;
    private RecyclerView recycler_view;
    /**
     * Given to the adapter at construction; each change made here is followed by
     * notifyDataSetChanged so the rows match.
     */
    private List<WJstudentClue.DataBean.RecordListBean> items = new ArrayList<WJstudentClue.DataBean.RecordListBean>();
    private RelativeLayout tv_nodata;
    private View mParentView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds the records of the most recent page while they are appended to items.
     */
    private List<WJstudentClue.DataBean.RecordListBean> newitems;
    /**
     * Created in onViewCreated, then read by showSimpleDialog and closed again in onStop and
     * onDestroy.
     */
    public ProDialog proDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that onViewCreated can look up the list, the empty view and the refresh layout
        // from it.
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
        tv_nodata = mParentView.findViewById(R.id.tv_nodata);
        madapter = new CustomertAdapterWJLX(getActivity(), items);
        madapter.setItemclickcallback(new CustomertAdapterWJLX.ItemClickCallback() {

            @Override
            public void clickLonghItem(int position) {

            }

            @Override
            public void clickItem(int position) {
                try {
                    // position indexes items, the list the adapter was built on. Any exception
                    // here, such as an out-of-range index, is swallowed, so the tap then does
                    // nothing.
                    WJstudentClue.DataBean.RecordListBean recordListBean = items.get(position);
                    if (!TextUtils.isEmpty(recordListBean.getWebview())) {
                        // Sends the webview string and the row position under request code 100;
                        // onActivityResult only calls super, so no result is used here.
                        startActivityForResult(new Intent(getActivity(), CustomerDetialWJlxActivity.class).putExtra("recordListBean", recordListBean.getWebview()).putExtra("position", position), 100);
                    } else {
                        Toast.makeText(getActivity(), "无效 url", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void childItemClick(View v, int position) {

            }
        });
        recycler_view.setAdapter(madapter);
        // initData reads tv_nodata, so it has to run after tv_nodata is found above.
        initData();
        refreshLayout = mParentView.findViewById( R.id.refreshLayout );
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener( new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Ends the header animation after one second, whether or not the reply has arrived
                // by then.
                refreshLayout.finishRefresh( 1000 );
                // Going back to page 1 and emptying items makes the reply replace the old rows
                // instead of being appended after them. Changing pager also makes any reply still
                // in flight for another page fail the page check in initData.
                pager = 1;
                items.clear();
                madapter.notifyDataSetChanged();
                initData();
            }
        } );
        refreshLayout.setOnLoadMoreListener( new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for pager, which is the page after the last non-empty page received.
                refreshLayout.finishLoadMore( 1000 );
                initData();
            }
        } );
    }


    private void initData() {
        // Seconds since the epoch, sent as timestamp and also mixed into token1.
        long lt = System.currentTimeMillis() / 1000;
        String agent = System.getProperty("http.agent");
        // Without a local number no request is sent and the empty view is shown; pager and items
        // are left as they are.
        if(TextUtils.isEmpty(FdUris.LOCALPHONENUM)){
            tv_nodata.setVisibility(View.VISIBLE);
            return;
        }
        tv_nodata.setVisibility(View.GONE);
        Map<String, Object> map = new HashMap<>(1);
        // token1 is MD5Util.md5Decode32 of the seconds timestamp, the http.agent property and a
        // fixed suffix, joined in that order.
        map.put("token1", MD5Util.md5Decode32(lt + agent + "TOKEN_SALT_PLACEHOLDER"));
        map.put("timestamp", lt);
        map.put("device_id", FdUris.LOCALPHONENUM);
        // Page number and page size both go out as strings.
        map.put("p", pager + "");
        map.put("limit", numPerPage + "");
        // A reply for a page that is no longer the next one, such as a second load-more of the
        // same page or a page asked for before a refresh, is dropped.
        final int page = pager;
        RestClient.getClient(FdUris.getBASE_Url()).STUDENTCLUE(map).enqueue(new Callback<WJstudentClue>() {
            @Override
            public void onResponse(Response<WJstudentClue> response, Retrofit retrofit) {
                if (page != pager) {
                    return;
                }
                // A non-success HTTP reply is ignored silently, leaving pager and the list
                // unchanged.
                if(response.isSuccess()){
                  // Only code "0000" counts as success; any other code shows the server's msg as a
                  // toast while the fragment still has an activity.
                  if("0000".equals(response.body().getCode())){
                      List<WJstudentClue.DataBean.RecordListBean> recordList = response.body().getData().getRecordList();
                      if(recordList!=null&&recordList.size()>0) {
                          newitems = new ArrayList<>();
                          newitems.clear();
                          for (int i = 0; i < recordList.size(); i++) {
                              // Records are appended in reply order after the earlier pages. For
                              // example, with limit 20, two full pages give 40 rows and leave
                              // pager at 3.
                              items.add(recordList.get(i));
                              newitems.add(recordList.get(i));
                          }
                          if (pager == 1) {
                              //当前页是1
                              if (recordList.size() > 0) {
                                  madapter.notifyDataSetChanged();
                                  pager += 1;//之后页码加1
                              } else {
                                  tv_nodata.setVisibility(View.VISIBLE);
                              }
                          } else {
                              //当前页不是1
                              if (newitems.size() > 0) {
                                  newitems.clear();
                                  madapter.notifyDataSetChanged();//刷新
                                  pager += 1;//之后页码加1
                              }
                          }
                       }else {
                          // An empty page on page 1 clears the list and shows the empty view. On a
                          // later page the rows already shown are kept and pager does not advance.
                          if (pager == 1) {
                              items.clear();//第一次加载所有的数据  第一次需要把原有的数据都清空
                              madapter.notifyDataSetChanged();//刷新
                              tv_nodata.setVisibility(View.VISIBLE);
                          }else{
                              //除了第一页没有下拉线刷新数据
                              tv_nodata.setVisibility(View.GONE);
                              madapter.notifyDataSetChanged();//刷新
                          }
                      }
                  }

                    else if (getActivity() != null) {
                      Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();}
                }
          }
            @Override
            public void onFailure(Throwable t) {
                // After the screen is left there is no activity to show the toast in.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "服务器链接失败 请联系客服管理员", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the default case exists, so a click on any view does nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the dialog if it is showing, so it does not outlive a screen that is no longer
        // visible.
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

    /**
     * Shows the dialog only when it is not already showing, so repeated calls schedule no extra
     * timers. new Handler() binds to the calling thread's Looper, so this must be called from a
     * thread that has one, such as the main thread.
     */
    public void showSimpleDialog() {
        if (!proDialog.isShowing()) {
            proDialog.show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Closes the dialog after 5000 ms even if the work is still running; if it was
                    // already closed, dismissSimDialog finds it not showing and does nothing.
                    dismissSimDialog();
                }
            }, 5000);
        }
    }

    public void dismissSimDialog() {
        if (proDialog.isShowing()) {
            try {
                // Any exception thrown by dismiss is printed and then ignored.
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
