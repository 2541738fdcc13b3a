/*
 * Shows a paged list fetched from the server's model_interfaceToList.do endpoint and returns the
 * tapped row to the caller as an activity result. The caller passes a JSON object of query
 * parameters in the selectParameter extra and a request code in intentParameter. requestData
 * copies those parameters and adds start, limit and sessionId. Each response goes through check,
 * which parses dataList and dataCount into datas and totalNum, and then through showData, which
 * builds the adapter on the first load, replaces rows on a pull-to-refresh, or appends them on a
 * load-more. The fields start and state are shared by these steps and must be set before each
 * requestData call.
 */
package com.dorrevia.kehuhua.mainApps.stuJingCai;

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

public class SelectClassActivity extends BaseActivity {
    private static final String TAG = "ComlainSelUserActivity";
    @BindView(R.id.lv)
    RecyclerView mRecyclerView;
    @BindView(R.id.common_toolbar)
    CommonToolbar mCommonToolbar;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private HomeAdapter homeAdapter;
    /**
     * Row count the server reports as dataCount; load-more stops once the adapter holds at least
     * this many rows.
     */
    private int totalNum = 0;
    /**
     * Offset of the page being requested, moving in steps of limit (0, 20, 40); backStart steps it
     * back when a load-more fails.
     */
    private int start = 0;
    private final int limit = 20;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_REFRESH = 1;
    private static final int STATE_MORE = 2;
    /**
     * Kind of request in flight; showData reads it when the response arrives to decide how the
     * rows reach the adapter.
     */
    private int state = STATE_NORMAL;
    /**
     * Request code from the caller; toItem maps 1112 to result code 1113 and 1114 to 1115.
     */
    private int intentParameter;

    /**
     * Holds only the rows of the latest response, not the whole list; check replaces it on every
     * response.
     */
    private List<Map<String, Object>> datas = new ArrayList<>();
    String selectParameter = "";//查询需要的参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class_jing_cai);
        ButterKnife.bind(this);
        // The extras must be read before requestData, because the request is built from
        // selectParameter.
        getDataIntent();
        initData();
        requestData();
    }

    @Override
    public void initView() {

    }

    private void getDataIntent() {
        Intent mIntent = getIntent();
        // A missing extra becomes the text "null" here, not a null reference.
        selectParameter =
                String.valueOf(mIntent.getStringExtra("selectParameter"));

        intentParameter = mIntent.getIntExtra("intentParameter",
                0);
    }

    private void initData() {
        mCommonToolbar.setTitle("请选择");
        mCommonToolbar.setTitleColor(ContextCompat.getColor(this, com.maxi.chatdemo.R.color.white));
        mCommonToolbar.setLeftButtonIcon(ContextCompat.getDrawable(this, R.mipmap.back));
        mCommonToolbar.setLeftButtonOnClickListener(view -> finish());
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.prim_topBarColor));


        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.white);
        // Pull-to-refresh goes through refreshData, which restarts from offset 0.
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshData);
        //设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void refreshData() {
        // Kept off until the refresh response arrives, so a load-more cannot change start and
        // state while the refresh is pending. There is no adapter yet if the first load failed.
        if (homeAdapter != null) homeAdapter.setEnableLoadMore(false);
        start = 0;
        state = STATE_REFRESH;
        requestData();
    }

    private void loadMoreData() {
        // The offset moves before the request is sent, for example from 20 to 40, so the response
        // is read as the next page.
        start += limit;
        state = STATE_MORE;
        requestData();
    }

    private void showData() {
        Log.e(TAG, "showData: " + state);
        // Until an adapter exists (the first load failed or has not answered yet) any response,
        // a refresh too, is shown as the first load.
        switch (homeAdapter == null ? STATE_NORMAL : state) {
            case STATE_NORMAL:
                normalRequest();
                mSwipeRefreshLayout.setRefreshing(false);
                break;
            case STATE_REFRESH:
                if (mRecyclerView != null && homeAdapter != null) {

                    // setNewData swaps the whole list, so rows from later pages are dropped and
                    // paging starts again from this first page.
                    homeAdapter.setNewData(datas);
                    mRecyclerView.scrollToPosition(0);

                    if (datas.size() > 0) {
                        Snackbar.make(mRecyclerView, "共" + totalNum + "条", Snackbar.LENGTH_SHORT).show();
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Turns load-more back on now that start and state are settled again.
                    homeAdapter.setEnableLoadMore(true);
                }
                break;
            case STATE_MORE:
                if (mRecyclerView != null && homeAdapter != null) {
                    // addData appends after the rows already shown; loadMoreComplete lets the
                    // adapter ask for the next page.
                    homeAdapter.addData(datas);
                    homeAdapter.loadMoreComplete();
                }
                break;
        }

    }

    @Override
    public void requestData() {
        if (hasInternetConnected()) {
            String volleyUrl = LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do";
            Log.e("TAG", "请求投诉人员列表数据 " + LoginUtils.getRootUrl(mContext) +
                    "model_interfaceToList.do");

            //获取参数
            Map<String, String> menuMap = JSON.parseObject(selectParameter,
                    new TypeReference<Map<String, String>>() {
                    });
            Map<String, String> map = new HashMap<>(menuMap);
            // The paging keys are put after the caller's entries, so they override any start or
            // limit the caller sent.
            map.put("start", start + "");
            map.put("limit", limit + "");
            map.put("sessionId", Constant.sessionId);
            Log.e("TAG", "学员端家长投诉请求参数 " + map.toString());
            OkHttpUtils.post().params(map).url(volleyUrl).build().execute(new EdusStringCallback1(mContext) {
                @Override
                public void onError1(Call call, Exception e, int id) {
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    dialog.dismiss();
                    // A failed load-more steps start back so the same page can be requested again;
                    // a failed first load or refresh leaves the offset alone.
                    backStart();
                }

                @Override
                public void onResponse1(String response, int id) {
                    Log.e("", "onResponse:   id  " + response);
                    // An empty body is not parsed and leaves the list unchanged.
                    if (!response.equals("")) {
                        check(response);
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(mContext, "无会话数据", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Without a connection no request is sent, and the same cleanup as a failed request
            // runs.
            dialog.dismiss();
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(mContext, "请连接网络", Toast.LENGTH_SHORT).show();
            backStart();
        }
    }

    /**
     * Undoes a load-more step. For example, a failed request at 40 returns to 20, and one at 20
     * returns to 0. The adapter is told the page failed, so load-more can ask again.
     */
    public void backStart() {
        // Only a load-more moved start forward, so only that case is undone; the start >= limit
        // guard keeps the offset from dropping below 0.
        if (state == STATE_MORE && start >= limit) {
            start -= limit;
            homeAdapter.loadMoreFail();
        }
    }


    public void check(String menuData) {
        try {
            Map<String, Object> menuMap = JSON.parseObject(menuData,
                    new TypeReference<Map<String, Object>>() {
                    });
            List<Map<String, Object>> menuListMap2 = null;
            // If dataList is missing, datas is empty: a refresh then shows no rows and a load-more
            // adds none.
            if (menuMap.containsKey("dataList")) {
                menuListMap2 = (List<Map<String, Object>>) menuMap.get("dataList");
                Log.e(TAG, JSON.toJSONString(menuListMap2));
            }
            // If dataCount is missing, the text "null" fails to parse; the NumberFormatException
            // is reported below and showData is not called.
            totalNum = Integer.parseInt(menuMap.get("dataCount") + "");
            Log.e(TAG, menuMap.get("dataCount") + "");
            datas = menuListMap2 != null ? menuListMap2 : new ArrayList<>();
            showData();
        } catch (NumberFormatException e1) {
            PgyCrashManager.reportCaughtException(mContext, e1);
            e1.printStackTrace();
        }
    }

    public void normalRequest() {

        // The adapter wraps the first page's list; later pages reach it only through setNewData or
        // addData.
        homeAdapter = new HomeAdapter(R.layout.activity_select_class_list_item, datas);
        homeAdapter.openLoadAnimation();

        // The tapped row is serialised back to JSON and handed to toItem.
        homeAdapter.setOnItemClickListener((adapter, view, position) -> {
            String item = JSON.toJSONString(homeAdapter.getItem(position));
            toItem(item);
        });

        homeAdapter.setOnLoadMoreListener(() -> {
            // When the adapter already holds totalNum rows or more, for example 40 of 40, the list
            // is marked as ended; otherwise the next page is requested.
            if (homeAdapter.getData().size() >= totalNum) {
                homeAdapter.loadMoreEnd();
            } else {
                loadMoreData();
            }
        }, mRecyclerView);
        // If the first page does not fill the screen, load-more is switched off so it does not
        // fire at once.
        homeAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        mRecyclerView.setAdapter(homeAdapter);
    }

    private void toItem(String data) {
        Intent intent = new Intent(mContext, TianJiaKeChengActivity.class);
        // The row travels as the intentData extra, which TianJiaKeChengActivity.onActivityResult
        // parses back into a map.
        intent.putExtra("intentData", data);
        // Any other request code sets no result, and the screen still closes.
        if (intentParameter == 1112) {
            setResult(1113, intent);
        } else if (intentParameter == 1114) {
            setResult(1115, intent);
        }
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
            // Each row shows its CHANPINMINGCHENG value, or 无 when that value is missing.
            baseViewHolder.setText(R.id.user_name, Utils.stringNotNull(stringStringMap.get("CHANPINMINGCHENG"), "无"));


        }
    }
}
