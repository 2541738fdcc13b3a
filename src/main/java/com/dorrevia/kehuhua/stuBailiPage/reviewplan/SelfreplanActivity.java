/*
 * Shows one self-study review plan: header fields come from a JSON map passed in the launching
 * Intent, and the plan's stages are fetched from the server page by page into a RecyclerView.
 * onCreate parses the extra into setMap, fills the header, then calls requestData, whose response
 * goes through check into showData. The shared state field tells showData whether to build the
 * adapter, replace the rows after a pull-to-refresh, or append rows after a load-more. start holds
 * the offset sent with each request. Tapping a row opens ReviewplanActivity with that row as JSON
 * and the plan month.
 */
package com.dorrevia.kehuhua.stuBailiPage.reviewplan;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.pgyersdk.crash.PgyCrashManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 *  自主复习计划
 */

public class SelfreplanActivity extends BaseActivity {

    @BindView(R.id.common_toolbar)
    CommonToolbar mCommonToolbar;
    @BindView(R.id.chanpin_name)
    TextView mChanpinName;
    @BindView(R.id.kecheng_name)
    TextView mKechengName;
    @BindView(R.id.icon_jihua_2)
    ImageView mIconJihua2;
    @BindView(R.id.stu_name)
    TextView mStuName;
    @BindView(R.id.icon_jihua_3)
    ImageView mIconJihua3;
    @BindView(R.id.tch_name)
    TextView mTchName;
    @BindView(R.id.has_hour)
    TextView mHasHour;
    @BindView(R.id.target_section)
    TextView mTargetSection;
    @BindView(R.id.lv)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.tv_release_time)
    TextView tvReleaseTime;
    @BindView(R.id.tv_plan_month)
    TextView tvPlanMonth;
    /**
     * Holds the plan row from the Intent; its LMF_ID is sent as mainId with every page request.
     */
    Map<String,Object> setMap = new HashMap<>();
    private HomeAdapter homeAdapter;
    /**
     * The server's dataCount, the full number of rows; the load-more listener compares it with the
     * rows shown to decide when paging ends.
     */
    private int totalNum = 0;
    /**
     * Row offset of the next request, moved in steps of limit and stepped back by backStart after
     * a failure.
     */
    private int start = 0;
    private final int limit = 20;
    /**
     * Records which kind of request is in flight, so showData and backStart can act on it when the
     * response or error arrives.
     */
    private int state = STATE_NORMAL;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_REFRESH = 1;
    private static final int STATE_MORE = 2;
    private static final String TAG = "SelfreplanActivity";
    /**
     * Replaced by each page that check parses, so after the first request it holds only the latest
     * page, not every row shown.
     */
    private List<Map<String, Object>> datas = new ArrayList<>();
    private String jihuayuefen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_replan);
        ButterKnife.bind(this);
        getDataIntent();
        initData();
        // The first request runs with state STATE_NORMAL, so its response goes through
        // normalRequest, which creates homeAdapter. The load-more path uses that adapter; a
        // refresh that comes before it builds it.
        requestData();
    }

    @Override
    public void initView() {

    }

    private void getDataIntent() {
        // String.valueOf turns a missing extra into the text "null" rather than a null reference.
        String allItemData=String.valueOf(getIntent().getStringExtra("allItemData"));
        Log.e(TAG, "getDataIntent: "+allItemData );
        // If parsing throws, the stack trace is printed and setMap keeps its empty initial map.
        try {
            setMap= JSON.parseObject(allItemData,new TypeReference<Map<String,Object>>(){});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        mCommonToolbar.setTitle("自主复习计划");
        mCommonToolbar.setTitleColor(ContextCompat.getColor(this, com.maxi.chatdemo.R.color.white));
        mCommonToolbar.setLeftButtonIcon(ContextCompat.getDrawable(this, R.mipmap.back));
        mCommonToolbar.setLeftButtonOnClickListener(view -> finish());

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.prim_topBarColor));
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.white);
        // Pull-to-refresh reloads the list from offset 0 through refreshData.
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Each header field reads one key from setMap and passes an empty-string default to
        // Utils.stringNotNull.
        mStuName.setText(Utils.stringNotNull(setMap.get("XUEYUAN"), ""));
        mTchName.setText(Utils.stringNotNull(setMap.get("JIAOSHI"), ""));
        mKechengName.setText(Utils.stringNotNull(setMap.get("KECHENG"), ""));
        mChanpinName.setText(Utils.stringNotNull(setMap.get("CHANPIN"), ""));
        mTargetSection.setText(Utils.stringNotNull(setMap.get("MUBIAOFENSHUDUAN"), ""));
        mHasHour.setText(Utils.stringNotNull(setMap.get("YIGOU"), ""));
        tvReleaseTime.setText(Utils.stringNotNull(setMap.get("FABUSHIJIAN"), ""));
        tvPlanMonth.setText(Utils.stringNotNull(setMap.get("JIHUAYUEFEN"), ""));
        // The plan month is stored apart from the view because toItem passes it on to the next
        // screen.
        jihuayuefen = Utils.stringNotNull(setMap.get("JIHUAYUEFEN"), "");

    }


    private void refreshData() {
        // Load-more is turned off while the refresh is in flight, so a scroll cannot change start
        // and state before the first page comes back.
        if (homeAdapter != null) homeAdapter.setEnableLoadMore(false);
        start = 0;
        state = STATE_REFRESH;
        requestData();
    }


    private void loadMoreData() {
        // For example, start 20 becomes 40, so the next request asks for the rows after the first
        // 40.
        start += limit;
        state = STATE_MORE;
        requestData();
    }

    private void showData() {
        Log.e(TAG, "showData: "+state );
        // state is set by the caller before the request. NORMAL builds the adapter, REFREH
        // replaces the rows (building the adapter first if none was built yet) and scrolls to the
        // top, and MORE appends the page.
        switch (state) {
            case STATE_NORMAL:
                normalRequest();
                break;
            case STATE_REFRESH:
                if (homeAdapter == null) normalRequest();
                if (mRecyclerView != null && homeAdapter != null) {
                    homeAdapter.setNewData(datas);
                    mRecyclerView.scrollToPosition(0);
                    // The total count is shown only when the refreshed page has rows.
                    if (datas.size() > 0) {
                        Snackbar.make(mRecyclerView, "共" + totalNum + "条", Snackbar.LENGTH_SHORT).show();
                    }
                    // Stops the spinner and turns load-more back on after refreshData turned it
                    // off.
                    mSwipeRefreshLayout.setRefreshing(false);
                    homeAdapter.setEnableLoadMore(true);
                }
                break;
            case STATE_MORE:
                if (mRecyclerView != null && homeAdapter != null) {
                    homeAdapter.addData(datas);
                    // Marks this load as finished so that the adapter can start the next load-more
                    // when the user scrolls to the end.
                    homeAdapter.loadMoreComplete();
                }
                break;
        }
    }

    @Override
    public void requestData() {
        if (hasInternetConnected()) {
            final String volleyUrl = LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do";
            Log.e("TAG", "请求会话列表数据 " + LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do");

            Map<String, String> map = new HashMap<>();
            // The table and page ids are fixed values sent as given; mainId selects the plan whose
            // stages are listed.
            map.put("tableId", "17858");
            map.put("pageId", "10348");
            map.put("mainTableId", "17655");
            map.put("mainPageId", "9687");
            map.put("mainId", Utils.stringNotNull(setMap.get("LMF_ID"), ""));
            map.put("start", "" + start);
            // Sent as the literal 20, which must equal the limit field so that start steps in line
            // with the page size.
            map.put("limit", "20");
            map.put("sessionId", Constant.sessionId);
            // keep the session id out of the log
            Map<String, String> logMap = new HashMap<>(map);
            logMap.remove("sessionId");
            Log.e("TAG", "学员端登陆map " + logMap.toString());
            OkHttpUtils.post().params(map).url(volleyUrl).build().execute(new EdusStringCallback1(mContext) {
                @Override
                public void onError1(Call call, Exception e, int id) {
                    // The layout may already be unbound when the callback arrives, so the view is
                    // checked before use.
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    dialog.dismiss();
                    backStart();
                }

                @Override
                public void onResponse1(String response, int id) {
                    Log.e("", "onResponse:   id  " + response);
                    // An empty body shows a toast and stops the spinner, but leaves start and
                    // state as they were.
                    if (!response.equals("")) {
                        check(response);
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(mContext, "无会话数据", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            // Without a connection no request is sent, and the same cleanup as on a network error
            // runs.
            dialog.dismiss();
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(mContext, "请连接网络", Toast.LENGTH_SHORT).show();
            backStart();
        }
    }

    /**
     * After a failed load-more, start steps back one page, for example 40 to 20 or 20 to 0, and
     * the adapter is told the load failed, so the next scroll asks again. After a failed refresh
     * paging goes on after the rows still shown.
     */
    public void backStart() {
        if (state == STATE_MORE) {
            if (start >= limit) {
                start = start - limit;
                homeAdapter.loadMoreFail();
            }
        } else if (state == STATE_REFRESH && homeAdapter != null) {
            start = homeAdapter.getData().size() - limit;
            homeAdapter.setEnableLoadMore(true);
        }
    }

    public void check(String menuData) {
        List<Map<String, Object>> menuListMap2;
        try {
            // Expects a JSON object with dataList, a list of row maps, and dataCount, the total
            // row count.
            Map<String,Object> menuMap= JSON.parseObject(menuData, new TypeReference<Map<String,Object>>() {});
            menuListMap2 = null;
            if(menuMap.containsKey("dataList")) {
                menuListMap2 = (List<Map<String, Object>>) menuMap.get("dataList");
                Log.e("menuListMap2", JSON.toJSONString(menuListMap2));
            }
                // A missing dataCount becomes the text "null", so parseInt throws
                // NumberFormatException; it is reported to PgyCrashManager and showData is not
                // called.
                totalNum = Integer.parseInt(menuMap.get("dataCount")+"");
                Log.e("menuListMap2num", menuMap.get("dataCount")+"");
                // A missing dataList counts as an empty page.
                datas = menuListMap2 != null ? menuListMap2 : new ArrayList<>();
                showData();
        } catch (NumberFormatException | com.alibaba.fastjson.JSONException e1) {
            PgyCrashManager.reportCaughtException(mContext, e1);
            e1.printStackTrace();
        }
    }

    public void normalRequest() {
        // The adapter is built over the current datas list, which holds the first page of rows.
        homeAdapter = new HomeAdapter(R.layout.activity_self_replan_listitem, datas);
        homeAdapter.openLoadAnimation();
        // The clicked row's map is serialized back to JSON to pass as an Intent extra.
        homeAdapter.setOnItemClickListener((adapter, view, position) ->  toItem(JSON.toJSONString(homeAdapter.getItem(position))));
        homeAdapter.setOnLoadMoreListener(() -> {
            // For example, with totalNum 45 and 40 rows shown, loadMoreData requests offset 40;
            // once 45 rows are shown, loadMoreEnd stops further requests.
            if (homeAdapter.getData().size() >= totalNum) {
                homeAdapter.loadMoreEnd();
            } else {
                loadMoreData();
            }
        }, mRecyclerView);
        //检查列表的数据是不是不满一页，如果不满一页则不开启上拉加载功能
        homeAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        //设置自己的Adapter
        mRecyclerView.setAdapter(homeAdapter);
    }

    public class HomeAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
        /**
         * Keeps the list passed in at construction; later setNewData and addData calls go through
         * the base adapter.
         */
        List<Map<String, Object>> data;
        HomeAdapter(int layoutResId, List<Map<String, Object>> data) {
            super(layoutResId, data);
            this.data = data;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Map<String, Object> stringStringMap) {
            // Each row shows the JIEDUANMINGCHENG value from its map beside a fixed label.
            baseViewHolder.setText(R.id.tv_name, Utils.stringNotNull(stringStringMap.get("JIEDUANMINGCHENG"), ""));
            baseViewHolder.setText(R.id.tv_state, "开始学习");
        }
    }

    private void toItem(String data) {
        // Opens the stage screen with the row JSON under intentData and the plan month under
        // jihuayuefen.
        Intent in = new Intent(mContext, ReviewplanActivity.class);
        in.putExtra("intentData",data);
        in.putExtra("jihuayuefen", jihuayuefen);
        startActivity(in);
    }
}
