/*
 * Shows a paged, searchable list fetched by POST from model_interfaceToList.do, and hands the
 * tapped row back to the caller as JSON. The base query arrives as JSON in the "paramsMap" extra,
 * and each request copies it and adds start, limit and sessionId. A response goes through check,
 * which reads dataList and dataCount, and then through showData, which uses state to build the
 * adapter, replace its rows or append to them. start and state are shared by refresh, load-more
 * and the network callbacks, and backStart rewinds start when a load-more fails.
 */
package com.dorrevia.kehuhua.mainApps.teachLangge;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.loadDialog.LoadingDialog;
import com.dorrevia.kehuhua.stuBailiPage.StuTeachingPlanActivity2;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.pgyersdk.crash.PgyCrashManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

public class SingleSelActivity extends BaseActivity {

    private static final String TAG = "ComlainSelUserActivity";
    /**
     * Base query from the intent; a search writes its keys into it in place, and requestData only
     * ever sends a copy.
     */
    private Map<String, String> paramsMap;
    /**
     * Rows of the last parsed page; check replaces the list on each response.
     */
    private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
    private HomeAdapter homeAdapter;
    /**
     * dataCount of the last response; the load-more listener stops once the adapter holds this
     * many rows.
     */
    private int totalNum = 0;
    /**
     * Offset of the page being requested: refresh resets it to 0, and each load-more raises it by
     * limit.
     */
    private int start = 0;
    /**
     * Step for start; requestData sends the literal "20" as limit, which matches this value.
     */
    private final int limit = 20;

    @BindView(R.id.lv)
    RecyclerView mRecyclerView;
    /**
     * state decides which path showData takes: NORMAL builds the adapter, REFRESH replaces its
     * rows and MORE appends to them.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_REFRESH = 1;
    private static final int STATE_MORE = 2;
    private int state = STATE_NORMAL;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private MaterialSearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_sel_langge);
        ButterKnife.bind(this);
        // Must come before requestData, which copies paramsMap into every request.
        getDataIntent();
        // initData() must come first because it creates the dialog that requestData() and its
        // callbacks dismiss. The first response that arrives is what creates homeAdapter.
        initData();
        requestData();
    }

    @Override
    public void initView() {

    }

    private void getDataIntent() {
        Intent mIntent = getIntent();
        paramsMap = new HashMap<>();

        // String.valueOf turns an absent extra into the text "null" instead of a null reference.
        String paramsStr = String.valueOf(mIntent.getStringExtra("paramsMap"));
        paramsMap = JSON.parseObject(paramsStr, new com.alibaba.fastjson.TypeReference<Map<String, String>>() {
        });

    }

    private void initData() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources()
                .getColor(R.color.prim_topBarColor));
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.white);
        // Pull-to-refresh reloads from the first page with the current query, search terms
        // included.
        mSwipeRefreshLayout.setOnRefreshListener(() -> refreshData());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        Toolbar toolbar = (Toolbar) findViewById(com.luck.picture.lib.R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if setSupportActionBar left no action bar.
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Shown until the first response or failure dismisses it; a search shows it again.
        dialog = new LoadingDialog(mContext, "Please wait...");
        dialog.show();

        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor_main); //custom cursor drawable
        searchView.setEllipsize(true);
        searchView.setHint("请输入渠道名称进行搜索");
        searchView.setHintTextColor(com.example.weixindemo.R.color.gray);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The three search keys stay in paramsMap, so every later refresh and load-more
                // keeps filtering by this query until another search overwrites it.
                if (paramsMap != null) {
                    paramsMap.put("TEXT_2_andOr", "0");
                    paramsMap.put("TEXT_strCond_pld", "0");
                    paramsMap.put("TEXT_strVal_pld", query);
                    dialog.show();
                    refreshData();
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Links the search view to the toolbar action, so tapping that action opens it.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes without setting a result, unlike a row tap.
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshData() {
        // Load-more is switched off while the first page reloads and switched back on in
        // showData() once it arrives. There is no adapter yet if the first load failed.
        if (homeAdapter != null) homeAdapter.setEnableLoadMore(false);
        start = 0;
        // showData reads state when the response arrives, so it must be set before the request is
        // sent.
        state = STATE_REFRESH;
        requestData();
    }

    private void loadMoreData() {
        // The offset advances before the request is sent: after the first page, 0 becomes 20.
        // backStart undoes this if the request fails.
        start = start + limit;
        state = STATE_MORE;
        requestData();
    }

    @SuppressWarnings("unchecked")
    private void showData() {
        Log.e(TAG, "showData: " + state);
        // Until an adapter exists (the first load failed) any response, a refresh or search too,
        // is shown as the first load.
        switch (homeAdapter == null ? STATE_NORMAL : state) {
            // First load: normalRequest wraps datas in a new adapter.
            case STATE_NORMAL:
                normalRequest();
                mSwipeRefreshLayout.setRefreshing(false);
                break;
            case STATE_REFRESH:
                if (mRecyclerView != null && homeAdapter != null) {
                    // setNewData replaces every row with the fresh first page; the Snackbar with
                    // the total shows only when that page has rows.
                    homeAdapter.setNewData(datas);
                    mRecyclerView.scrollToPosition(0);
                    if (datas.size() > 0) {
                        Snackbar.make(mRecyclerView, "共" + totalNum + "条", Snackbar.LENGTH_SHORT).show();
                    }

                    mSwipeRefreshLayout.setRefreshing(false);
                    homeAdapter.setEnableLoadMore(true);
                }
                break;
            case STATE_MORE:
                if (mRecyclerView != null && homeAdapter != null) {
                    // Appends the page, and loadMoreComplete lets the adapter fire load-more again
                    // when it is scrolled to the end.
                    homeAdapter.addData(datas);
                    homeAdapter.loadMoreComplete();
                }
                break;
        }
    }

    @Override
    public void requestData() {
        // Offline, no request is sent: the dialog and spinner are stopped, a toast is shown and
        // backStart rewinds start.
        if (hasInternetConnected()) {
            String volleyUrl = LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do";
            Log.e("TAG", "请求投诉人员列表数据 " + LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do");
            // A copy keeps start, limit and sessionId out of paramsMap, so paramsMap stays the
            // base query.
            Map<String, String> map = new HashMap<>(paramsMap);
            map.put("start", "" + start);
            map.put("limit", "20");
            map.put("sessionId", Constant.sessionId);

            // 日志中不输出会话标识
            Map<String, String> logMap = new HashMap<>(map);
            logMap.remove("sessionId");
            Log.e("TAG", "学员端家长投诉请求参数 " + logMap.toString());

            OkHttpUtils
                    .post()
                    .params(map)
                    .url(volleyUrl)
                    .build()
                    .execute(new EdusStringCallback1(mContext) {
                        @Override
                        public void onError1(Call call, Exception e, int id) {
                            // On error the spinner and dialog are stopped and a failed load-more
                            // is rewound by backStart.
                            if (mSwipeRefreshLayout != null) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            dialog.dismiss();
                            backStart();
                        }

                        @Override
                        public void onResponse1(String response, int id) {
                            Log.e("", "onResponse:   id  " + response);
                            dialog.dismiss();
                            // A non-empty body goes to check; an empty one only stops the spinner
                            // and shows a toast, and showData is not called.
                            if (!Utils.stringIsNull(response)) {
                                check(response); // 数据源是否有误的校验
                            } else {
                                mSwipeRefreshLayout.setRefreshing(false);
                                Toast.makeText(mContext, "无数据", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        } else {
            dialog.dismiss();
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(mContext, "请连接网络", Toast.LENGTH_SHORT).show();
            backStart();
        }
    }

    //网络请求失败   还原start
    public void backStart() {
            /*加载更多出错时start已经自增，需要减去一个limit*/
        if (state == STATE_MORE && (start >= limit)) {
            // For example, a failed load-more at start 40 sets it back to 20. The start >= limit
            // check keeps it from dropping below 0. The adapter is told the page failed, so
            // load-more can ask again.
            start = start - limit;
            homeAdapter.loadMoreFail();
        }
    }

    /**
     * 检查数据，解析
     */
    public void check(String menuData) {
        try {
            Map<String, Object> menuMap = JSON.parseObject(menuData, new com.alibaba.fastjson.TypeReference<Map<String, Object>>() {
            });
            @SuppressWarnings("rawtypes")
            List<Map<String, Object>> menuListMap2 = null;
            // dataList may be missing; check then shows an empty page instead of null.
            if (menuMap.containsKey("dataList")) {
                menuListMap2 = (List<Map<String, Object>>) menuMap.get("dataList");
                Log.e(TAG, JSON.toJSONString(menuListMap2));
            }

            // Appending "" lets a number or a string parse; a missing dataCount gives "null" and a
            // NumberFormatException.
            totalNum = Integer.parseInt(menuMap.get("dataCount") + "");
            Log.e(TAG, menuMap.get("dataCount") + "");

            // An absent dataList counts as empty: a search with no match shows no rows and an
            // empty page adds none.
            datas = menuListMap2 != null ? menuListMap2 : new ArrayList<>();
            showData();
        } catch (NumberFormatException e) {
            PgyCrashManager.reportCaughtException(mContext, e);
            e.printStackTrace();
        }
    }


    /**
     * The adapter keeps datas, the list it was built with, as its rows; later pages reach it only
     * through setNewData or addData.
     */
    public void normalRequest() {
        homeAdapter = new HomeAdapter(R.layout.activity_single_sel_langge_list_item, datas);
        homeAdapter.openLoadAnimation();
        homeAdapter.setOnItemClickListener((adapter, view, position) -> {
            toItem(JSON.toJSONString(homeAdapter.getItem(position)));
        });
        homeAdapter.setOnLoadMoreListener(() -> {
                // For example, with a total of 45, after two pages 40 < 45 asks for start 40;
                // after the third page 45 >= 45 ends paging.
                if (homeAdapter.getData().size() >= totalNum) {
                    homeAdapter.loadMoreEnd();
                } else {
                    loadMoreData();
                }

        }, mRecyclerView);

        // If the first page does not fill the screen, load-more is turned off, so a short list
        // never asks for more.
        homeAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        mRecyclerView.setAdapter(homeAdapter);
    }

    /**
     * The Intent only carries the result: setResult does not start StuTeachingPlanActivity2. The
     * caller gets code 1113, with the row's JSON under "intentData".
     */
    private void toItem(String data) {
        Intent intent = new Intent(mContext, StuTeachingPlanActivity2.class);
        intent.putExtra("intentData", data);
        setResult(1113, intent);
        finish();
    }


    public class HomeAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

        List<Map<String, Object>> data;

        HomeAdapter(int layoutResId, List<Map<String, Object>> data) {
            super(layoutResId, data);
            this.data = data;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Map<String, Object> stringStringMap) {

            // Each row shows its TEXT value, and "无" is passed to Utils.stringNotNull as the
            // fallback.
            baseViewHolder.setText(R.id.user_name, Utils.stringNotNull(stringStringMap.get("TEXT"), "无"));
        }

    }

}
