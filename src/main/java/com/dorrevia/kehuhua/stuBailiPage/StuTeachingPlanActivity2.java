/*
 * Shows a paged list of teaching-content rows fetched from the server, with pull-to-refresh and
 * load-more. onCreate reads two JSON maps from the intent, sets up the toolbar, the refresh layout
 * and the list, and then requests the first page. requestData posts the intent parameters together
 * with mainId, start, limit and sessionId. A non-empty response goes to check, which fills datas
 * and totalNum and then calls showData. showData uses the state field to decide whether to build
 * the adapter, replace its rows or append to them. refreshData and loadMoreData set start and
 * state before each request, and backStart rolls start back when a request fails.
 */
package com.dorrevia.kehuhua.stuBailiPage;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
 * 授课内容列表
 */
public class StuTeachingPlanActivity2 extends BaseActivity {
    //标题栏
    @BindView(R.id.common_toolbar)
    CommonToolbar mCommonToolbar;
    //下拉刷新
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    //list列表
    @BindView(R.id.lv)
    RecyclerView mRecyclerView;

    /**
     * Stays null until normalRequest builds it on the first successful response, so every later
     * use checks it first.
     */
    private HomeAdapter homeAdapter;//列表适配器

    private static final String TAG = "StuTeachingPlanActivity";
    //分页刷新标志：
    private static final int STATE_NORMAL = 0; // 默认状态标记

    private static final int STATE_REFRESH = 1; // 下拉刷新标记

    private static final int STATE_MORE = 2; // 加载更多标记

    /**
     * Overwritten by check from dataCount on each successful response. The load-more listener
     * compares the number of shown rows with it to decide when to stop.
     */
    private int totalNum = 0;//数据总数，从后台接口带过来
    /**
     * Offset of the page being requested: 0 on the first load and on refresh, then one limit more
     * per load-more. After two load-mores it is 40, which asks for rows 40 to 59.
     */
    private int start = 0;//设置分页传送start参数：start及偏移量
    private final int limit = 20;//设置分页传送limit参数：偏移量即每页的数据量
    /**
     * Chooses the branch taken in showData and backStart. Only the first request runs with
     * STATE_NORMAL, because no code here sets it back.
     */
    private int state = STATE_NORMAL;//状态 默认状态

    /**
     * Holds only the rows of the latest response; check replaces it each time. The adapter is
     * built over the first list, and later pages are appended to the adapter with addData.
     */
    private List<Map<String, Object>> datas = new ArrayList<>();//数据源

    /**
     * Parsed from the intent's intentData extra; its LMF_ID is sent as mainId.
     */
    Map<String, Object> setMap = new HashMap<String, Object>();//跳转的数据
    /**
     * Copied into every request before the paging keys are put, so a key of the same name here is
     * overridden by mainId, start, limit or sessionId.
     */
    Map<String, String> parametersMap2 = new HashMap<String, String>();//传送的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initData uses them, and both maps must be read before
        // requestData sends them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_teaching_plan2);
        ButterKnife.bind(this);
        getDataIntent();
        initData();
        //请求数据
        requestData();

    }

    @Override
    public void initView() {
    }

    /**
     * A parse exception is printed and leaves the map being parsed, and any after it, at its
     * previous value.
     */
    private void getDataIntent() {
        Intent mIntent = getIntent();
        try {
            setMap = JSON.parseObject(String.valueOf(mIntent.getStringExtra("intentData")),
                    new TypeReference<Map<String, Object>>() {
                    });
            //传送参数
            parametersMap2 = JSON.parseObject(String.valueOf(mIntent.getStringExtra("parametersMap2")),
                    new TypeReference<Map<String, String>>() {
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initData() {
        mCommonToolbar.setTitle("授课内容");
        //标题颜色
        mCommonToolbar.setTitleColor(ContextCompat.getColor(this, com.maxi.chatdemo.R.color.white));
        //左侧按钮
        mCommonToolbar.setLeftButtonIcon(ContextCompat.getDrawable(this, R.mipmap.back));
        //左侧按钮监听
        mCommonToolbar.setLeftButtonOnClickListener(view -> finish());
        //下拉刷新  刷新颜色
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        //Set the background color of the progress spinner disc.
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources()
                .getColor(R.color.prim_topBarColor));//SwipeRefreshLayout自带类：滑动一定距离松手，触发refresh方法
        //refreshlayout的色彩Colors used to begin the animation from the outside edge to the inside edge
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.white);
        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshData);
        // Lays the rows out in one vertical column.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void refreshData() {
        //在刷新中禁用上拉加载更多
        if (homeAdapter != null) homeAdapter.setEnableLoadMore(false);
        // A refresh restarts from the first page. Load more stays disabled until the refresh
        // branch of showData or a failed refresh turns it back on.
        start = 0;
        state = STATE_REFRESH;
        requestData();
    }

    /**
     * Called only from the adapter's load-more listener, and only while fewer rows are shown than
     * totalNum. With start 0 the next request asks for offset 20.
     */
    private void loadMoreData() {
        start += limit;//更新start
        state = STATE_MORE;//更新状态
        requestData();
    }

    private void showData() {
        // Runs once per parsed response, after check has set datas and totalNum.
        Log.e(TAG, "showData: " + state);
        // STATE_NORMAL is the first load and creates homeAdapter; a refresh before that creates it
        // too. That is why the other branches check it for null.
        switch (state) {
            case STATE_NORMAL:
                normalRequest();
                break;
            case STATE_REFRESH:
                // A refresh that finishes before any adapter exists builds one over datas;
                // setNewData then hands it the same list.
                if (homeAdapter == null) normalRequest();
                if (mRecyclerView != null && homeAdapter != null) {
                    homeAdapter.setNewData(datas);
                    mRecyclerView.scrollToPosition(0);
                    // The snackbar shows the server's total (totalNum), not the size of this page,
                    // and is skipped when the page is empty.
                    if (datas.size() > 0) {
                        Snackbar.make(mRecyclerView, "共" + totalNum + "条", Snackbar.LENGTH_SHORT).show();
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Turns back on the load-more that refreshData switched off.
                    homeAdapter.setEnableLoadMore(true);
                }
                break;
            case STATE_MORE:
                if (mRecyclerView != null && homeAdapter != null) {
                    // Appends the new page after the rows already shown; loadMoreComplete lets the
                    // adapter ask again on the next scroll to the end.
                    homeAdapter.addData(datas);
                    homeAdapter.loadMoreComplete();
                }
                break;
        }
    }

    @Override
    public void requestData() {
        //判断有没有网络  true有网络
        if (hasInternetConnected()) {
            String volleyUrl = LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do";
            Log.e("TAG", "请求会话列表数据 " + LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do");
            Map<String, String> map = new HashMap<String, String>();
            map.putAll(parametersMap2);
            // mainId comes from setMap's LMF_ID, passed through Utils.stringNotNull.
            map.put("mainId", Utils.stringNotNull(setMap.get("LMF_ID"), ""));
            //设置分页传送参数：start及偏移量
            map.put("start", start + "");
            map.put("limit", limit + "");
            map.put("sessionId", Constant.sessionId);
            Log.e("TAG", "学员端登陆map " + map.toString());
            // A failed call stops the spinner and calls backStart; a non-empty body goes to check.
            OkHttpUtils.post().params(map).url(volleyUrl).build().execute(new EdusStringCallback1(mContext) {
                @Override
                public void onError1(Call call, Exception e, int id) {
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    dialog.dismiss();
                    backStart();
                }

                @Override
                public void onResponse1(String response, int id) {
                    Log.e("", "onResponse:   id  " + response);
                    //string转换成json数据
                    if (!response.equals("")) {
                        //检查数据是否合理
                        check(response);
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(mContext, "无会话数据", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else {
            // With no connection, the spinner and dialog are cleared and start is rolled back,
            // just as after a failed request.
            dialog.dismiss();
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(mContext, "请连接网络", Toast.LENGTH_SHORT).show();
            backStart();
        }

    }

    /**
     * 加载更多失败时退回start，以便重新加载该页
     */
    public void backStart() {
        // Only a failed load-more moves start back. The start >= limit check keeps it from going
        // below 0: 20 goes back to 0, but 0 stays 0. The adapter is told the load failed, so the
        // next scroll asks again.
        if (state == STATE_MORE && start >= limit) {
            start -= limit;
            homeAdapter.loadMoreFail();
        } else if (state == STATE_REFRESH && homeAdapter != null) {
            // A failed refresh keeps the rows shown, so paging goes on after them.
            start = homeAdapter.getData().size() - limit;
            // Turns back on the load-more that refreshData switched off before the request.
            homeAdapter.setEnableLoadMore(true);
        }
    }

    /**
     * For a body such as {"dataCount":45,"dataList":[20 rows]}, totalNum becomes 45 and datas
     * holds the 20 rows. If parsing or the count fails, the error is reported through
     * PgyCrashManager and showData is not called.
     */
    public void check(String menuData) {
        try {
            //解析数据
            Map<String, Object> menuMap = JSON.parseObject(menuData,
                    new TypeReference<Map<String, Object>>() {
                    });
            List<Map<String, Object>> menuListMap2 = null;
            if (menuMap.containsKey("dataList")) {
                menuListMap2 = (List<Map<String, Object>>) menuMap.get("dataList");
                Log.e("menuListMap2", JSON.toJSONString(menuListMap2));
            }
            // A missing dataCount turns into the text "null", so parseInt throws a
            // NumberFormatException, which the catch below handles.
            totalNum = Integer.parseInt(menuMap.get("dataCount") + "");//截取返回数据中的总记录数
            Log.e("menuListMap2num", menuMap.get("dataCount") + "");
            //设置列表数据：没有dataList即为空页
            datas = menuListMap2 != null ? menuListMap2 : new ArrayList<>();
            showData();

        } catch (NumberFormatException | com.alibaba.fastjson.JSONException e1) {
            PgyCrashManager.reportCaughtException(mContext, e1);
            e1.printStackTrace();
        }
    }

    /**
     * Replaces any earlier adapter with a new one over datas, wires the load-more listener to
     * mRecyclerView, and then attaches the adapter.
     */
    public void normalRequest() {
        //设置适配器
        homeAdapter = new HomeAdapter(R.layout.stu_baili_jihua_shouke_item, datas);
        //设置动画
        homeAdapter.openLoadAnimation();
        //上拉加载更多
        homeAdapter.setOnLoadMoreListener(() -> {
            // With totalNum 45, pages of 20, 20 and 5 bring the size to 45 and end loading. At 40
            // rows, loadMoreData asks for offset 40.
            if (homeAdapter.getData().size() >= totalNum) {
                homeAdapter.loadMoreEnd();
            } else {
                loadMoreData();
            }
        }, mRecyclerView);

        //当条数不够一页时，不开启加载更多
        homeAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);

        mRecyclerView.setAdapter(homeAdapter);

    }

    //自定义内部类：适配器========
    public class HomeAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

        /**
         * Keeps the list passed to the constructor; convert does not read it.
         */
        List<Map<String, Object>> data;

        //在构造方法里将dataList数据集传进来
        HomeAdapter(int layoutResId, List<Map<String, Object>> data) {
            super(layoutResId, data);
            this.data = data;
        }

        /**
         * Fills the four text views of one row from that row's map. String.valueOf turns a missing
         * key into the text "null" before Utils.stringNotNull sees it.
         */
        @Override
        protected void convert(BaseViewHolder baseViewHolder, Map<String, Object> stringStringMap) {
            //赋值
            String shoukedanxiang = Utils.stringNotNull(String.valueOf(stringStringMap.get("SHOUKEDANXIANG")), "");
            baseViewHolder.setText(R.id.shoukedanxiang, shoukedanxiang);
            String shoukedanke = Utils.stringNotNull(String.valueOf(stringStringMap.get("SHOUKEDANKE")), "");
            baseViewHolder.setText(R.id.shoukedanke, shoukedanke);
            String shoukeneirong = Utils.stringNotNull(String.valueOf(stringStringMap.get("SHOUKENEIRONG")), "");
            baseViewHolder.setText(R.id.shoukeneirong, shoukeneirong);
            String shoukemudi = Utils.stringNotNull(String.valueOf(stringStringMap.get("SHOUKEMUDI")), "");
            baseViewHolder.setText(R.id.shoukemudi, shoukemudi);
        }
    }
}
