/*
 * Shows one page-by-page list of server messages, either unread or read, chosen by a flag passed
 * to newInstance. It supports pull-to-refresh, load-more, tap to open a detail screen and
 * long-press to delete. requestData posts start, limit and sessionId to the list endpoint, and
 * setStore picks the unread or read list and count from the JSON reply. showData then builds the
 * adapter or replaces or appends rows, depending on the state that refreshData or loadMoreData set
 * before the request. A broadcast receiver registered in initView and unregistered in onDestroy
 * triggers a refresh, and each shown unread page updates the stored and launcher badge counts.
 */
package com.dorrevia.kehuhua.fragments;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrevia.kehuhua.adcustom.MessageInfoActivity;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.Call;

public class UnGetFragment2 extends Fragment {

    private static final String ARG_PARAM1 = "param1";

    private static final String TAG = "UnGetFragment2";
    /**
     * Decides which response keys setStore reads, whether a tapped row is removed, which label a
     * row gets, and whether the badge is updated.
     */
    private boolean isUnGet;//是否未读信息
    private Context mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private HomeAdapter homeAdapter;
    private ProgressDialog progressDialogApply;//提示框
    /**
     * Server-reported total, compared with the adapter's row count to decide whether another page
     * exists.
     */
    private int totalNum = 0;//消息总条数
    /**
     * Row offset sent to the server: 0 after a refresh, plus limit on each load-more, and back by
     * limit when a load-more fails.
     */
    private int start = 0;//分页
    /**
     * Only used to step start; requestData sends the literal "20", so both must stay equal.
     */
    private final int limit = 20;//分页
    private static final int STATE_NORMAL = 0;
    private static final int STATE_REFRESH = 1;
    private static final int STATE_MORE = 2;
    /**
     * Set just before a request so showData knows whether the reply builds, replaces or extends
     * the list.
     */
    private int state = STATE_NORMAL;
    /**
     * Holds only the most recently received page, because setStore reassigns it; the adapter keeps
     * the accumulated rows.
     */
    private List<Map<String, Object>> datas = new ArrayList<>();
    private String volleyUrl = "";
    //readMsgCount 已读消息总条数
    //notMsgCount 未读消息总条数
    //readMsgList 已读消息
    //notMsgList 未读消息

    public static final String action = "com.dorrevia.message_has_read";//通知已读

    /**
     * The flag goes into the arguments Bundle so onCreate can read it back after the fragment is
     * recreated.
     */
    public static UnGetFragment2 newInstance(boolean isUnGet) {
        UnGetFragment2 fragment = new UnGetFragment2();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, isUnGet);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isUnGet = getArguments().getBoolean(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unget2, null);
        initView(view);
        // First request runs with state NORMAL, so its reply creates the adapter.
        requestData();
        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in initView, on the same activity context.
        mContext.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    public void initView(View view) {
        // mContext must be set here, before requestData checks connectivity with it.
        mContext = getActivity();
        progressDialogApply = new ProgressDialog(mContext, R.style.EduAlertDialogStyle);
        progressDialogApply.setMessage("Please Wait...");
        progressDialogApply.setCancelable(true);
        // The list endpoint is built from the login root URL, while deletion uses a base URL from
        // a string resource.
        volleyUrl = LoginUtils.getRootUrl(Objects.requireNonNull(getActivity())) + "mongoModel_interfaceSysMessList.do";
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        //设置下拉圆圈的背景色和圆圈颜色
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.prim_topBarColor));
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.white);
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshData);

        IntentFilter filter = new IntentFilter("com.dorrevia.kehuhua.fragments.sessionFragment.REFRESH_LIST");
        filter.addAction(action);
        mContext.registerReceiver(broadcastReceiver, filter);

    }

    /**
     * 下拉刷新处理
     */
    private void refreshData() {
        // Load-more is turned off while start is reset to 0, and showData's refresh branch turns
        // it back on.
        if (homeAdapter != null) homeAdapter.setEnableLoadMore(false);
        start = 0;
        state = STATE_REFRESH;
        requestData();
    }

    /**
     * 上拉加载更多
     */
    private void loadMoreData() {
        // The offset is advanced before the request, and backStart undoes it if the request fails.
        start += limit;
        state = STATE_MORE;
        requestData();
    }

    private void showData() {
        Log.e(TAG, "showData: " + state);
        //首次加载失败后的刷新也要创建适配器
        switch (homeAdapter == null ? STATE_NORMAL : state) {
            case STATE_NORMAL:
                normalRequest();
                break;
            case STATE_REFRESH:
                if (mRecyclerView != null && homeAdapter != null) {
                    // Replaces every row with the first page and jumps back to the top.
                    homeAdapter.setNewData(datas);
                    mRecyclerView.scrollToPosition(0);
                    mSwipeRefreshLayout.setRefreshing(false);
                    homeAdapter.setEnableLoadMore(true);
                }
                break;
            case STATE_MORE:
                if (mRecyclerView != null && homeAdapter != null) {
                    // Appends the new page, and loadMoreComplete lets the next scroll to the
                    // bottom trigger another load.
                    homeAdapter.addData(datas);
                    homeAdapter.loadMoreComplete();
                }
                break;
        }
        // Runs after every displayed reply, so the badge follows the current row count.
        resetMessageUnRead();//更新微件角标
    }

    public void normalRequest() {
        //正常显示数据
        homeAdapter = new HomeAdapter(R.layout.fragment_un_get_item, datas);
        //打开or关闭 默认为渐显
        homeAdapter.openLoadAnimation();
        //加载更多
        homeAdapter.setOnLoadMoreListener(() -> {
            // Example: with totalNum 45 and 40 rows loaded, another page is requested; at 45 rows,
            // loadMoreEnd shows the end-of-list footer.
            if (homeAdapter.getData().size() >= totalNum) {
                homeAdapter.loadMoreEnd();
            } else {
                loadMoreData();
            }
        }, mRecyclerView);
        //如果是加载第一页不够一页就不显示加载更多布局
        homeAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        //设置适配器
        mRecyclerView.setAdapter(homeAdapter);
        //点击某一条的时候
        homeAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), MessageInfoActivity.class);
            // The whole row map is serialized to JSON and passed to the detail screen as a string
            // extra.
            String itemData = JSON.toJSONString(adapter.getData().get(position));
            intent.putExtra("itemData", itemData);
            mContext.startActivity(intent);
            if (isUnGet) {
                // In the unread list an opened row is removed at once, but the badge only changes
                // on the next showData.
                homeAdapter.remove(position);
            }
        });
        //长按删除
        homeAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // String.valueOf turns a missing mainId into the text "null".
            String mainId = String.valueOf(((Map) adapter.getData().get(position)).get("mainId"));
            deleteDialog(mainId, position);
            return true;
        });
    }

    //重置未读消息标记
    public void resetMessageUnRead() {
        if (isUnGet) {//更新小红点
            SharedPreferences sPreferences = mContext.getSharedPreferences(Constant.proId, Context.MODE_PRIVATE);
            String nameValue = sPreferences.getString("name", "");
            // The badge equals the number of rows loaded, not totalNum: with 20 of 45 unread rows
            // loaded, it is 20. The key combines proId with the stored user name.
            sPreferences.edit().putInt("badgeCount_" + Constant.proId + "_" + nameValue, homeAdapter.getData().size()).apply();
            ShortcutBadger.applyCount(mContext, homeAdapter.getData().size());// 数字
            NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears every notification this app has posted whenever the unread list is shown.
            Objects.requireNonNull(nm).cancelAll();
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast restarts paging from the first page.
            refreshData();
        }
    };

    /**
     * 长按删除消息提示框
     */
    public void deleteDialog(String id, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.EduAlertDialogStyle);
        builder.setMessage("确定删除选中消息？删除后将会无法找回！");
        builder.setPositiveButton("确认", (dialog, which) -> {
            dialog.dismiss();
            deleteMsgData(id, position);
        });
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * 删除消息
     */
    private void deleteMsgData(String id, int position) {
        if (!Utils.hasInternetConnected(mContext)) {
            Toast.makeText(mContext, "当前网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            progressDialogApply.show();
            // Unlike the list request, this URL comes from the home_page string resource.
            String delUrl = getResources().getString(R.string.home_page) + "mongoDelete_interfaceDelete.do?";
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("sessionId", Constant.sessionId);
            // Only the one mainId from the long-pressed row is sent.
            paramsMap.put("delIds", id);

            OkHttpUtils.post().params(paramsMap).url(delUrl).build().execute(new EdusStringCallback1(mContext) {
                @Override
                public void onError1(Call call, Exception e, int id) {
                    progressDialogApply.dismiss();
                }

                @Override
                public void onResponse1(String response, int id) {
                    Log.e(TAG, "onResponse:   id  " + id);
                    progressDialogApply.dismiss();
                    // The row position captured at long-press time is carried through to the
                    // removal.
                    setStoreDel(response, position);
                }
            });

        }
    }

    private void setStoreDel(String jsonData, int position) {
        Log.e(TAG, "删除信息的log " + jsonData);
        // Any non-empty response body counts as success; its content is not parsed. The row is
        // then removed at the position it had when long-pressed.
        if (!TextUtils.isEmpty(jsonData)) {
            Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
            homeAdapter.remove(position);
        } else {
            Toast.makeText(mContext, "删除失败！", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestData() {
        // When offline, the spinner stops, a toast is shown and a pending load-more offset is
        // rolled back.
        if (!Utils.hasInternetConnected(mContext)) {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
            backStart();
        } else {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("limit", "20");
            paramsMap.put("start", start + "");
            paramsMap.put("sessionId", Constant.sessionId);
            OkHttpUtils.post().params(paramsMap).url(volleyUrl).build().execute(new EdusStringCallback1(getActivity()) {
                @Override
                public void onError1(Call call, Exception e, int id) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // A failed request rolls back the offset the same way.
                    backStart();
                }

                @Override
                public void onResponse1(String response, int id) {
                    Log.e(TAG, "onResponse:   id  " + id);
                    mSwipeRefreshLayout.setRefreshing(false);
                    setStore(response);
                }
            });

        }
    }

    //加载更多失败时退回start，下次加载同一页
    private void backStart() {
        // Only a failed load-more steps back; normal and refresh failures leave start at 0.
        // Example: start 40 becomes 20, and loadMoreFail shows the retry footer so the same page
        // is fetched again.
        if (state == STATE_MORE && start >= limit) {
            start -= limit;
            homeAdapter.loadMoreFail();
        }
    }

    public void setStore(String response) {
        Log.e(TAG, "所有未读消息信息===>" + response);
        Map<String, Object> dataMap = JSON.parseObject(response, new TypeReference<Map<String, Object>>() {
        });
        if (isUnGet) {
            // The unread and read lists use different keys, and the cast is unchecked, so a reply
            // of another shape fails only later.
            datas = (List<Map<String, Object>>) dataMap.get("notMsgList");
            // String.valueOf turns a missing count into "null" before conversion.
            totalNum = Utils.string2Number(String.valueOf(dataMap.get("notMsgCount")));
        } else {
            datas = (List<Map<String, Object>>) dataMap.get("readMsgList");
            totalNum = Utils.string2Number(String.valueOf(dataMap.get("readMsgCount")));
        }
        // When the selected list key is absent, nothing is shown and state keeps its value.
        if (datas != null) {//数据不空
            showData();
        }
    }

    public class HomeAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

        /**
         * Keeps the list reference passed at construction, which is the first page's datas.
         */
        List<Map<String, Object>> data;

        HomeAdapter(int layoutResId, List<Map<String, Object>> data) {
            super(layoutResId, data);
            this.data = data;
        }

        @Override
        protected void convert(BaseViewHolder mHolder, Map<String, Object> message) {
            String title = "" + message.get("title");//标题
            String content = "" + message.get("content");//内容
            String notice_name = "" + message.get("notice_name");//公告人
            // create_date must be present as a Long; it is treated as epoch milliseconds and
            // formatted in the device's default time zone.
            long time = (long) message.get("create_date");
            Date date = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //设置要显示成为什么样的格式
            String dateStr = sdf.format(date);
            // Concatenating with "" turns a missing value into the text "null", which is blanked
            // here, as is a real title of "null".
            if (title.equals("null")) title = "";
            mHolder.setText(R.id.tv_title, title);
            if (content.equals("null")) content = "";
            mHolder.setText(R.id.tv_content, content);
            if (notice_name.equals("null")) notice_name = "";
            mHolder.setText(R.id.tv_persion, notice_name);
            if (dateStr.equals("null")) dateStr = "";
            mHolder.setText(R.id.date, dateStr);
            // The badge text and background follow the list type, not any per-message field.
            if (isUnGet) {
                mHolder.setText(R.id.iv_img, "未读");
                mHolder.setBackgroundRes(R.id.iv_img, R.drawable.no_read);
            } else {
                mHolder.setText(R.id.iv_img, "已读");
                mHolder.setBackgroundRes(R.id.iv_img, R.drawable.read);
            }
        }
    }
}
