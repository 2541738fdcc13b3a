/*
 * Shows a student's teaching plan: a header filled from item data passed in the intent, and a
 * pull-to-refresh list of plan stages fetched page by page from the server. onCreate reads the
 * intent, sets up the views and header, then sends the first request. Each request posts start and
 * limit together with the intent parameters. check parses the reply into datas and totalNum, and
 * showData applies it according to state, which refreshData and loadMoreData set before
 * requesting. On failure backStart rolls the paging back. Tapping a stage opens
 * StuTeachingPlanActivity2 with that row as JSON.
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
import com.dorrevia.kehuhua.view.StarBarView;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.pgyersdk.crash.PgyCrashManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class StuTeachingPlanActivity extends BaseActivity {

    @BindView(R.id.common_toolbar)
    CommonToolbar mCommonToolbar;
    @BindView(R.id.lv)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.stu_name)
    TextView mStuName;
    @BindView(R.id.tch_name)
    TextView mTchName;
    @BindView(R.id.kecheng_name)
    TextView mKechengName;
    @BindView(R.id.chanpin_name)
    TextView mChanpinName;
    @BindView(R.id.target_section)
    TextView mTargetSection;
    @BindView(R.id.has_hour)
    TextView mHasHour;
    @BindView(R.id.stu_star_sel)
    StarBarView mStuStarSel;
    @BindView(R.id.icon_jihua_2)
    ImageView mIconJihua2;
    @BindView(R.id.pingjia_title)
    TextView mPingjiaTitle;
    @BindView(R.id.icon_jihua_3)
    ImageView mIconJihua3;


    /**
     * Item data from the intent; it fills the header and supplies LMF_ID as mainId for every
     * request.
     */
    Map<String, Object> setMap = new HashMap<>();
    /**
     * Base request parameters from the intent, copied into each request before the paging keys are
     * added.
     */
    Map<String, String> parametersMap1 = new HashMap<String, String>();
    /**
     * Passed through unchanged to the stage screen. A missing extra becomes the text "null"
     * through String.valueOf.
     */
    private String parametersMap2;

    /**
     * Row count the server reports in dataCount. It is compared with the loaded rows to decide
     * whether more pages exist.
     */
    private int totalNum = 0;
    /**
     * Offset of the next page. It advances by 20 per load-more, e.g. 0, 20, 40.
     */
    private int start = 0;
    private final int limit = 20;
    private static final String TAG = "StuTeachingPlanActivity";
    private static final int STATE_NORMAL = 0;
    private static final int STATE_REFRESH = 1;
    private static final int STATE_MORE = 2;
    /**
     * Tells showData how to apply a response: NORMAL builds the adapter, REFREH replaces the list
     * (building the adapter first if there is none) and MORE appends to it.
     */
    private int state = STATE_NORMAL;
    private HomeAdapter homeAdapter;
    /**
     * Rows of the latest response only. check replaces this list on each reply, so it holds one
     * page, not the whole list.
     */
    private List<Map<String, Object>> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_teaching_plan);
        ButterKnife.bind(this);
        getDataIntent();
        initData();
        // Runs with state NORMAL, so the first reply builds the adapter.
        requestData();
    }

    @Override
    public void initView() {

    }

    /**
     * 获取传递过来的数据
     */
    private void getDataIntent() {
        Intent mIntent = getIntent();
        try {
            // If either parse throws, the maps parsed so far keep their values and the rest stay
            // empty.
            setMap = JSON.parseObject(String.valueOf(mIntent.getStringExtra("allItemData")), new TypeReference<Map<String, Object>>() {
            });
            parametersMap1 = JSON.parseObject(String.valueOf(mIntent.getStringExtra("parameters1")), new TypeReference<Map<String, String>>() {
            });
            parametersMap2 = String.valueOf(mIntent.getStringExtra("parameters2"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mCommonToolbar.setTitle("教学计划");
        mCommonToolbar.setTitleColor(ContextCompat.getColor(this, R.color.white));
        mCommonToolbar.setLeftButtonIcon(ContextCompat.getDrawable(this, R.mipmap.back));
        mCommonToolbar.setLeftButtonOnClickListener(view -> {
            finish();
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.prim_topBarColor));
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.white);
        // A pull resets paging to the first page through refreshData.
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshData);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        /**
         * 顶部基本信息设置
         */
        mStuName.setText(Utils.stringNotNull(setMap.get("XUEYUAN"), ""));
        mTchName.setText(Utils.stringNotNull(setMap.get("JIAOSHI"), ""));
        mKechengName.setText(Utils.stringNotNull(setMap.get("KECHENGMINGCHENG"), ""));
        mChanpinName.setText(Utils.stringNotNull(setMap.get("CHANPINLEIXING"), ""));
        mTargetSection.setText(Utils.stringNotNull(setMap.get("MUBIAOFENSHUDUAN"), ""));
        mHasHour.setText(Utils.stringNotNull(setMap.get("YIHOUYIDUIYIKESHI"), ""));


        //顶部星级
        Map<String, String> mapNumDic = getDicMap();
        // WODEPINGJIA holds a rating code. getDicMap turns it into a star count, e.g. "964" gives
        // "3".
        mStuStarSel.setStarRating(Utils.string2Float(mapNumDic.get(String.valueOf(setMap.get("WODEPINGJIA")))));

    }

    /**
     * 我的评价页面的星级代码
     */
    public Map<String, String> getDicMap() {
        // Maps each of the five rating codes to a star count from 1 to 5. An unknown code yields
        // null from get.
        Map<String, String> numDicMap = new HashMap<>();
        numDicMap.put("966", "1");
        numDicMap.put("965", "2");
        numDicMap.put("964", "3");
        numDicMap.put("963", "4");
        numDicMap.put("962", "5");

        return numDicMap;
    }

    private void refreshData() {
        // homeAdapter exists only after a response reached normalRequest; before that the refresh
        // response builds it. Load-more is turned off so a page load cannot run during the refresh.
        if (homeAdapter != null) homeAdapter.setEnableLoadMore(false);
        start = 0;
        state = STATE_REFRESH;
        requestData();
    }

    private void loadMoreData() {
        // Moves to the next page of 20 rows. backStart undoes this step if the request fails.
        start += 20;
        state = STATE_MORE;
        requestData();
    }

    private void showData() {
        Log.e(TAG, "showData: " + state);
        switch (state) {
            case STATE_NORMAL:
                normalRequest();
                break;
            case STATE_REFRESH:
                // A refresh before any list was shown builds the adapter first.
                if (homeAdapter == null) normalRequest();
                // Both must exist before the reply is applied. A missing adapter here means the
                // rows are dropped.
                if (mRecyclerView == null || homeAdapter == null)
                    return;
                // Replaces the shown rows with the first page and returns to the top.
                homeAdapter.setNewData(datas);
                mRecyclerView.scrollToPosition(0);
                // The total is announced only when the first page is not empty.
                if (datas.size() > 0)
                    Snackbar.make(mRecyclerView, "共" + totalNum + "条", Snackbar.LENGTH_SHORT).show();
                mSwipeRefreshLayout.setRefreshing(false);
                homeAdapter.setEnableLoadMore(true);
                break;
            case STATE_MORE:
                if (mRecyclerView == null || homeAdapter == null)
                    return;
                // Appends the new page below the rows already shown, then ends the loading footer
                // so scrolling can ask again.
                homeAdapter.addData(datas);
                homeAdapter.loadMoreComplete();
                break;
        }
    }

    /**
     * 请求服务端的数据
     */
    @Override
    public void requestData() {
        if (hasInternetConnected()) {
            String volleyUrl = LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do";
            Log.e("TAG", "请求教学计划阶段列表数据 " + LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do");

            Map<String, String> map = new HashMap<>();
            // Intent parameters come first, so the paging keys and sessionId put afterwards
            // override any keys of the same name. For example, after two load-mores start is "40"
            // and limit is "20".
            map.putAll(parametersMap1);
            map.put("mainId", Utils.stringNotNull(setMap.get("LMF_ID"), ""));
            map.put("start", "" + start);
            map.put("limit", "20");

            map.put("sessionId", Constant.sessionId);
            // 日志中不输出会话标识
            Map<String, String> logMap = new HashMap<>(map);
            logMap.remove("sessionId");
            Log.e("TAG", "学员端登陆map " + logMap.toString());
            OkHttpUtils.post().params(map).url(volleyUrl).build().execute(new EdusStringCallback1(mContext) {
                @Override
                public void onError1(Call call, Exception e, int id) {
                    if (mSwipeRefreshLayout != null)
                        mSwipeRefreshLayout.setRefreshing(false);
                    dialog.dismiss();
                    // A failed request restores the paging state so the same page can be requested
                    // again.
                    backStart();
                }


                @Override
                public void onResponse1(String response, int id) {
                    Log.e("", "onResponse:   id  " + response);
                    if (!response.equals("")) {
                        // An empty body only stops the spinner and shows a toast. It leaves start
                        // and state as they were.
                        check(response);
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(mContext, "无会话数据", Toast.LENGTH_SHORT).show();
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

    /**
     * 加载更多失败时回退分页起点
     */
    public void backStart() {
        // Only a load-more advanced start, and the bound keeps it from going negative, e.g. 40
        // becomes 20. The adapter is told the load failed, so the next scroll asks again.
        if (state == STATE_MORE && start >= 20) {
            start -= 20;
            homeAdapter.loadMoreFail();
        } else if (state == STATE_REFRESH && homeAdapter != null) {
            // A failed refresh keeps the rows shown, so paging goes on after them.
            start = homeAdapter.getData().size() - 20;
            homeAdapter.setEnableLoadMore(true);
        }
    }

    /**
     * 解析json
     */
    public void check(String menuData) {
        try {

            // The reply is read as a map with dataList (the rows) and dataCount (the total).
            Map<String, Object> menuMap = JSON.parseObject(menuData, new TypeReference<Map<String, Object>>() {
            });

            List<Map<String, Object>> menuListMap2 = null;
            if (menuMap.containsKey("dataList")) {
                menuListMap2 = (List<Map<String, Object>>) menuMap.get("dataList");
                Log.e("menuListMap2", JSON.toJSONString(menuListMap2));
            }
            // 数据总数
            totalNum = Integer.parseInt("" + menuMap.get("dataCount"));

            Log.e("menuListMap2num", "" + menuMap.get("dataCount"));
            // A missing dataList counts as an empty page.
            datas = menuListMap2 != null ? menuListMap2 : new ArrayList<>();
            showData();
        } catch (NumberFormatException | com.alibaba.fastjson.JSONException e1) {
            PgyCrashManager.reportCaughtException(mContext, e1);
            e1.printStackTrace();
        }
    }

    public void normalRequest() {
        // The adapter starts with the current page, and showData adds later pages to it.
        homeAdapter = new HomeAdapter(R.layout.stu_baili_jihua_item, datas);
        homeAdapter.openLoadAnimation();
        homeAdapter.setOnItemClickListener((adapter, view, position) -> toItem(JSON.toJSONString(homeAdapter.getItem(position))));
        homeAdapter.setOnLoadMoreListener(() -> {
            //数据全部加载完毕
            if (homeAdapter.getData().size() >= totalNum) {
                homeAdapter.loadMoreEnd();
            } else {
                loadMoreData();
            }
        }, mRecyclerView);
        // When the first page does not fill the screen, load-more is switched off so the footer
        // does not fire at once.
        homeAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);

        mRecyclerView.setAdapter(homeAdapter);
    }

    /**
     * 跳转阶段
     */
    private void toItem(String data) {
        // The tapped row travels as a JSON string together with parametersMap2.
        Intent intent = new Intent(mContext, StuTeachingPlanActivity2.class);
        intent.putExtra("intentData", data);
        intent.putExtra("parametersMap2", parametersMap2);
        startActivity(intent);
    }


    /**
     * Renders one plan stage per row. The status text also picks the status badge's background.
     */
    public class HomeAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

        List<Map<String, Object>> data;

        /**
         * The list is kept here as well as passed to the base adapter.
         */
        HomeAdapter(int layoutResId, List<Map<String, Object>> data) {
            super(layoutResId, data);
            this.data = data;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Map<String, Object> stringStringMap) {
            String fenshuduan = Utils.stringNotNull(String.valueOf(stringStringMap.get("FENSHUDUANMINGCHENG")), "");
            baseViewHolder.setText(R.id.fenshuduan, fenshuduan);

            String is_finish = Utils.stringNotNull(String.valueOf(stringStringMap.get("DIC_SHIFOUJIESHU")), "");
            baseViewHolder.setText(R.id.is_finish, is_finish);
            // Only these three status texts change the background. Any other text keeps the
            // badge's existing background.
            if (is_finish.equals("执行中")) {
                baseViewHolder.setBackgroundRes(R.id.is_finish, R.drawable.study_plan_03);
            } else if (is_finish.equals("已达标")) {
                baseViewHolder.setBackgroundRes(R.id.is_finish, R.drawable.study_plan_02);
            } else if (is_finish.equals("未开始")) {
                baseViewHolder.setBackgroundRes(R.id.is_finish, R.drawable.study_plan_04);
            }

            // Builds one line from four counts, each defaulting to "0". For example, 120, 2, 3 and
            // 1 give "目标120分，每周上2次课，阶测3次，外出考试1次.".
            String jihuamiaoshu = "目标" + Utils.stringNotNull(String.valueOf(stringStringMap.get("MUBIAOFENSHU")), "0") + "分，"
                    + "每周上" + Utils.stringNotNull(String.valueOf(stringStringMap.get("SHANGKEPINLV")), "0") + "次课，"
                    + "阶测" + Utils.stringNotNull(String.valueOf(stringStringMap.get("JIECECISHU")), "0") + "次，"
                    + "外出考试" + Utils.stringNotNull(String.valueOf(stringStringMap.get("WAICHUKAOSHI")), "0") + "次.";
            baseViewHolder.setText(R.id.jihuamiaoshu, jihuamiaoshu);




            String jieduanshijian = Utils.stringNotNull(String.valueOf(stringStringMap.get("QIZHIRIQI")), "");
            baseViewHolder.setText(R.id.jieduanshijian, jieduanshijian);

            String jihuagoumai = Utils.stringNotNull(String.valueOf(stringStringMap.get("JIHUAGOUMAI")), "");
            baseViewHolder.setText(R.id.jihuagoumai, jihuagoumai);
        }
    }
}
