/*
 * Shows a paged list loaded by POST from the "model_interfaceToList.do" endpoint, with
 * pull-to-refresh, loading the next page on scroll, a search button, toolbar buttons and a line
 * chart. onCreateView parses the fragment arguments into paramsMap, sets up the views and calls
 * getData, which posts the current offset; the response goes to setStore, which reads the page
 * settings, filters the buttons, turns the rows into datas and calls showData. The fields state
 * and start are shared: refreshData and loadMoreData set them before each request, and backStart
 * rolls start back when a load-more fails. A broadcast registered in onCreateView and unregistered
 * in onDestroy triggers a reload.
 */
package com.dorrevia.kehuhua.hampson.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adcustom.ListActivity4;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.SearchActivity;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.hampson.adapter.ListAdapter2Hps;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.DataProcess;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.view.RecycleViewDivider;
import com.dorrevia.kehuhua.view.WrapContentLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import okhttp3.Call;

public class ListFragmentHps extends Fragment {


    /**
     * The three values of state: STATE_NORMAL is the first load, which builds the adapter;
     * STATE_REFRESH reloads from offset 0; STATE_MORE appends the next page. After the first
     * refresh or load-more, state keeps that value and is never set back to STATE_NORMAL.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_REFRESH = 1;
    private static final int STATE_MORE = 2;
    private static final String TAG = "ListFragmentHps";
    @BindView(R.id.searchButton)
    ImageView searchButton;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListAdapter2Hps mAdapter;
    /**
     * Holds the dataCount of the last response, and is compared with the last visible position to
     * decide whether another page exists.
     */
    private int totalNum = 0;
    /**
     * Offset posted as "start"; it moves in steps of limit, so pages begin at 0, 20, 40 and so on.
     */
    private int start = 0;
    private final int limit = 20;
    private int state = STATE_NORMAL;
    /**
     * Holds the rows of the latest response only, as built by DataProcess.combineSetData; the
     * adapter keeps the rows it has already shown.
     */
    private List<List<Map<String, String>>> datas;
    private String operaButtonSet;
    /**
     * Per-row operation buttons, tagged with tableId and pageId and then filtered, which are
     * handed to the adapter with every batch of rows.
     */
    private List<Map<String, Object>> operaButtonSetList;
    private List<Map<String, Object>> childList = new ArrayList<>();
    /**
     * Starts empty, so a setButtonSet call from onResume before any response hides the toolbar
     * button instead of failing.
     */
    private List<Map<String, Object>> buttonSet = new ArrayList<>();
    /**
     * Stays null until a response carries childTabs, and is passed to the adapter as it is.
     */
    private List<Map<String, Object>> childTab;
    public Bundle listDataBundle;
    private Map<String, String> paramsMap;
    String searchSet;


    private String pageId;
    private String tableId;

    /**
     * Every broadcast that matches the filter reloads the list from offset 0, the same as a pull
     * gesture.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mContext = getActivity();
        ButterKnife.bind(this, view);
        ((BaseActivity) getActivity()).dialog.show();

        // getDataIntent has to run before getData, which writes into paramsMap. initRefreshLayout
        // has to run before it as well, because the offline branch of getData uses
        // mSwipeRefreshLayout.
        getDataIntent();
        initRefreshLayout(view);

        getData();

        //注册广播接收器
        IntentFilter filter = new IntentFilter("com.dorrevia.kehuhua.fragments.CRUD");
        // The receiver is registered on the activity, so onDestroy unregisters it from that same
        // activity.
        getActivity().registerReceiver(broadcastReceiver, filter);

        return view;
    }




    private LineChartView lineChart;
    private LineChartData lineData;

    /**
     * 布局操作
     *
     * @param view
     */
    private void initRefreshLayout(View view) {

        //设置曲线图
        lineChart = (LineChartView) view.findViewById(R.id.line_chart_stu_score);
        if ("57159822f07e75084cb8a1fe".equals("56df76b60cf2beac602aaed3") && tableId.equals("17634") && pageId.equals("8620")) {
            lineChart.setVisibility(View.VISIBLE);
        }


        mRecyclerView = (RecyclerView) view.findViewById(R.id.lv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);


        //设置刷新进度条颜色
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);


        // A pull gesture takes the same path as the broadcast: offset 0, state STATE_REFRESH, then
        // a new request.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

    }

    //解析数据,放到paramsMap里
    public void getDataIntent() {
        // The fragment must be given arguments holding "listFragmentData" as a JSON object of
        // string values; with no arguments, getArguments returns null and this line throws.
        listDataBundle = getArguments();
        String paramsStr = listDataBundle.getString("listFragmentData");
        // This map is the base of every request: all of its keys are posted, and the same map is
        // later passed to SearchActivity.
        paramsMap = JSON.parseObject(paramsStr, new TypeReference<Map<String, String>>() {
        });

        tableId = paramsMap.get("tableId");
        pageId = paramsMap.get("pageId");

        // The ids are also written to static fields of Constant, so they stay visible outside this
        // fragment.
        Constant.mainTableIdValue = tableId;
        Constant.mainPageIdValue = pageId;

    }

    /**
     * 联网获取数据
     */
    public void getData() {
        final BaseActivity baseActivity = (BaseActivity) getActivity();
        // When offline, it hides both progress indicators and calls backStart, so a failed
        // load-more does not skip a page on the next attempt.
        if (!baseActivity.hasInternetConnected()) {
            baseActivity.dialog.dismiss();
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
            backStart();
            return;
        }
        String volleyUrl = LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do";
        Log.e("TAG", "列表页面请求地址：" + volleyUrl);
        // paramsMap is reused across requests: start, limit and sessionId are overwritten each
        // time, and the ctType keys, once added, stay in the map.
        paramsMap.put("start", start + "");
        paramsMap.put("limit", limit + "");
        paramsMap.put("sessionId", Constant.sessionId);

        //按首页板块类型(stu_index)及对应的homeSetId筛选列表数据
        if(!Constant.stu_index.equals("")){
            paramsMap.put("ctType", Constant.stu_index);
            paramsMap.put("SourceDataId",Constant.stu_homeSetId);
            paramsMap.put("pageType", "1");
        }

        Log.e(TAG, "getData: 列表页面请求参数paramsMap " + paramsMap.toString());
        //okHttp获取数据
        OkHttpUtils.post().params(paramsMap).url(volleyUrl).build().execute(new
                EdusStringCallback1(getActivity()) {

                    @Override
                    public void onError1(Call call, Exception e, int id) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Rolls back the offset of a failed load-more. The dismiss call is wrapped
                        // in a try because getActivity returns null once the fragment is detached.
                        backStart();
                        try {
                            ((BaseActivity) getActivity()).dialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }

                    @Override
                    public void onResponse1(String response, int id) {
                        Log.e(TAG, "onResponse: response " + response);
                        // Every successful answer, whatever the state, goes through setStore and
                        // then showData.
                        setStore(response);
                    }
                });
    }

    /**
     * Compares the response's alterTime with the dataTimeStart saved by setStore: a newer time
     * triggers a new getData, and otherwise the user is told the data is current and both
     * indicators are closed.
     */
    private void setStoreTimeStamp(String response) {
        try {
            Map<String, Object> setMap = JSON.parseObject(response, new TypeReference<Map<String, Object>>() {
            });

            long dataTime = Utils.ObjectTOLong(setMap.get("alterTime"));

            Log.e("TAG", "获取Constant.dataTime" + dataTime);

            if (dataTimeStart < dataTime) {
                getData();
            } else {
                Toast.makeText(getActivity(), "已是最新", Toast.LENGTH_SHORT).show();
                ((BaseActivity) getActivity()).dialog.dismiss();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void backStart() {
        // Rolls the offset back by one page only after a load-more, e.g. start 40 becomes 20 and
        // start 20 becomes 0, and shows the footer's pull-up state again.
        if (state == STATE_MORE && start >= limit) {
            start -= limit;
            mAdapter.changeMoreStatus(ListAdapter2Hps.PULLUP_LOAD_MORE);
        }
    }

    long dataTimeStart;
    //列表列对应的属性表里各字段中文名,若只有一个表，各种属性表只有在dataList里才能获取Map<String, List<Map<String, String>>>不能用了
    public void setStore(String jsonData) {
        List<Map<String, Object>> dataList = new ArrayList<>();
        List<Map<String, Object>> fieldSet = new ArrayList<>();

        try {
            Map<String, Object> setMap = JSON.parseObject(jsonData, new TypeReference<Map<String, Object>>() {
            });
            Map<String, Object> pageSet = (Map<String, Object>) setMap.get("pageSet");


            // dataTimeStart changes only when alterTime is present; otherwise it keeps its earlier
            // value.
            if (setMap.get("alterTime") != null) {
                dataTimeStart = Utils.ObjectTOLong(setMap.get("alterTime"));

                Log.e("TAG", "获取Constant.dataTime" + dataTimeStart);
            }
            // A missing dataCount becomes the string "null", which Integer.valueOf rejects, and
            // control jumps to the catch.
            totalNum = Integer.valueOf(String.valueOf(setMap.get("dataCount")));
            Log.e(TAG, "setStore: totalNum " + totalNum);


            //获取搜索条件跳转
            List<Map<String, Object>> searchSetList = (List<Map<String, Object>>) pageSet.get("serachSet");
            // The serialized search settings are what onClick hands to SearchActivity.
            searchSet = JSONArray.toJSONString(searchSetList);
            //判断是否显示搜索按钮
            String appName=getString(com.cjj.R.string.app_name);
            // The search button is shown only when there are search settings and the app name
            // contains one of three fixed substrings; otherwise it is hidden.
            if (searchSetList != null && searchSetList.size()>0 && (appName.contains("百利")||appName.contains("卓美")||appName.contains("悠季瑜伽"))) {
                searchButton.setVisibility(View.VISIBLE);
                Log.e("TAG", "获取serachSet" + searchSet);
            } else {
                searchButton.setVisibility(View.GONE);
            }

            //在列表页面获取操作按钮
            if (pageSet.get("operaButtonSet") != null) {
                try {
                    operaButtonSetList = (List<Map<String, Object>>) pageSet.get("operaButtonSet");
                    // The maps from the response are tagged in place, so the filter below can
                    // build its key from pageIdList.
                    if (operaButtonSetList.size() > 0) {
                        for (int i = 0; i < operaButtonSetList.size(); i++) {
                            operaButtonSetList.get(i).put("tableIdList", tableId);
                            operaButtonSetList.get(i).put("pageIdList", pageId);
                        }
                    }
                    Log.e(TAG, "setStore: operaButtonSetList " + operaButtonSetList.toString());

                    // Keeps only buttons whose key "pageId_buttonId", e.g. "8620_5", stands whole in
                    // Constant.buttons. An empty Constant.buttons keeps them all.
                    if (!Constant.buttons.equals("")) {
                        for (Iterator<Map<String, Object>> x = operaButtonSetList.iterator(); x.hasNext(); ) {
                            Map<String, Object> map = x.next();
                            String getKey = map.get("pageIdList") + "_" + map.get("buttonId");
                            Log.e(TAG, "setStore: Constant.buttons " + Constant.buttons);
                            Log.e(TAG, "setStore: getKey " + getKey);
                            if (!Utils.hasWholeKey(Constant.buttons, getKey)) {
                                x.remove();
                            }
                        }
                    }
                    Log.e(TAG, "setStore: operaButtonSetList1 " + operaButtonSetList);

                    operaButtonSet = JSONArray.toJSONString(operaButtonSetList);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            /*
             *解析获取到的数据
             */
            //获取子表信息childTabs
            if (pageSet.get("childTabs") != null) {
                // String.valueOf of the parsed JSON array yields its JSON text, which is then
                // parsed again into plain maps.
                String childTabs = String.valueOf(pageSet.get("childTabs"));
                childTab = new ArrayList<>();
                childTab = JSON.parseObject(childTabs, new TypeReference<List<Map<String, Object>>>() {
                });
                Log.e(TAG, "setStore: childTab " + childTab.toString());
            }
            //列表对应的属性表里确定字段Id的顺序
            fieldSet = (List<Map<String, Object>>) pageSet.get("fieldSet");
            Log.e("TAG", "获取fieldSet" + fieldSet.toString());

            //列表右上方按钮的标题
            String but = String.valueOf(pageSet.get("buttonSet"));
            Log.e(TAG, "setStore: but0 " + but);
            if (pageSet.get("buttonSet") != null) {
                Log.e(TAG, "setStore: " + "but1 " + but);
                buttonSet = (List<Map<String, Object>>) pageSet.get("buttonSet");
                for (int i = 0; i < buttonSet.size(); i++) {
                    buttonSet.get(i).put("tableIdList", tableId);
                    buttonSet.get(i).put("pageIdList", pageId);
                }

                // The same whole-key filter as for the operation buttons, except that a null or
                // literal "null" Constant.buttons also keeps every button.
                if (Constant.buttons != null && !Constant.buttons.equals("null") && !Constant.buttons.equals("")) {
                    for (Iterator<Map<String, Object>> x = buttonSet.iterator(); x.hasNext(); ) {
                        Map<String, Object> map = x.next();
                        String getKey = map.get("pageIdList") + "_" + map.get("buttonId");
                        Log.e(TAG, "setStore: getKey " + getKey);
                        if (!Utils.hasWholeKey(Constant.buttons, getKey)) {
                            x.remove();
                        }
                    }
                }

                // Runs after the filter, so the toolbar button shows only when at least one
                // permitted button remains.
                setButtonSet();


                Log.e("TAG", "获取buttonSet" + buttonSet);
            }

            // A missing dataList throws here, which skips to the catch and leaves dataList as the
            // empty list.
            Log.e(TAG, "setStore: " + "setMap.get(\"dataList\") " + setMap.get("dataList").toString());
            dataList = (List<Map<String, Object>>) setMap.get("dataList");

            if (tableId.equals("17634") && pageId.equals("8620") && "57159822f07e75084cb8a1fe".equals("56df76b60cf2beac602aaed3")) {
                dataListline = dataList;
            }
            Log.e("TAG", "获取dataList" + dataList);
        } catch (Exception e2) {

            e2.printStackTrace();
        }
        // Rows are combined in the field order given by fieldSet, and the result replaces datas
        // before showData decides how to apply it.
        datas = DataProcess.combineSetData(tableId, pageId, fieldSet, dataList);
        showData();
    }

    /**
     * Requires the host to be a ListActivity4. Any remaining buttons open that activity's button
     * list, and an empty list hides the right toolbar button.
     */
    public void setButtonSet() {
        Log.e(TAG, "setButtonSet: buttonSet " + buttonSet.toString());
        if (buttonSet.size() > 0) {
            ((ListActivity4) getActivity()).mToolbar.showRightImageButton();
            ((ListActivity4) getActivity()).mToolbar.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ListActivity4) getActivity()).buttonList(buttonSet);
                }
            });
        } else {
            ((ListActivity4) getActivity()).mToolbar.hideRightImageButton();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the toolbar button state from the latest buttonSet every time the fragment
        // resumes.
        setButtonSet();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the board filter so the next list request does not send the ctType keys.
        Constant.stu_index = "";
        //注销广播接收器
        getActivity().unregisterReceiver(broadcastReceiver);
    }


    /**
     * 处理数据
     */
    private void refreshData() {
        // Starting again at offset 0 makes showData replace the rows instead of appending them.
        start = 0;
        state = STATE_REFRESH;
        getData();
    }

    /**
     * 处理数据
     */
    private void loadMoreData() {
        // For example, start 20 becomes 40; if that request fails, backStart sets it back to 20.
        start += limit;
        state = STATE_MORE;
        getData();
    }

    /**
     * 数据操作
     */
    private void showData() {
        Log.e(TAG, "showData: " + state);
        switch (state) {
            case STATE_NORMAL:
                normalRequest();
                // The chart is rebuilt from dataListline on the first load and on every refresh.
                generateInitialLineData(dataListline);
                break;
            case STATE_REFRESH:
                // Refresh replaces the rows once normalRequest has created the adapter; before that
                // (a failed or not yet answered first request) it creates it here.
                if (mRecyclerView == null || mAdapter == null) {
                    normalRequest();
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mAdapter.clearData();
                    mAdapter.addData(datas, childTab, operaButtonSetList);
                    mRecyclerView.scrollToPosition(0);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // The snackbar reports totalNum, the server count, not the number of rows on
                    // screen.
                    if (datas.size() > 0) {
                        Snackbar.make(mRecyclerView, "No." + totalNum + "item", Snackbar.LENGTH_SHORT).show();
                    }
                }
                generateInitialLineData(dataListline);
                break;
            case STATE_MORE:
                // A load-more that arrives before an adapter exists changes nothing.
                if (mRecyclerView == null || mAdapter == null) {

                } else {
                    if (mAdapter.getDatas() != null && mAdapter.getDatas().size() > 0) {
                        if (datas == null || datas.size() <= 0) {
                            // An empty page marks the footer as finished.
                            mAdapter.changeMoreStatus(ListAdapter2Hps.LOADING_FINISH);
                        } else {
                            mAdapter.addData(mAdapter.getDatas().size(), datas, childTab, operaButtonSetList);
                            // This scrolls to the first appended row: with 40 rows after adding
                            // 20, it goes to position 20.
                            mRecyclerView.scrollToPosition(mAdapter.getDatas().size() - datas.size());
                        }
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                break;
        }
    }

    public void normalRequest() {

        // Each call builds a new adapter and adds another divider and scroll listener to the same
        // RecyclerView. It runs on the first load, and on a refresh when no adapter exists yet.
        mAdapter = new ListAdapter2Hps(datas, childTab, operaButtonSetList, tableId, pageId);
        mRecyclerView.setAdapter(mAdapter);
        // Fewer rows than limit means there is no next page; for example, 12 rows put the footer
        // into NO_LOADING.
        if (datas.size() < limit)
            mAdapter.changeMoreStatus(ListAdapter2Hps.NO_LOADING);
        final LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        try {
            mRecyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;
            int visible;
            int total;
            int past;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取最后一个可见view的位置
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                //获取可见view的数量
                visible = layoutManager.getChildCount();
                //获取item总数
                total = layoutManager.getItemCount();
                //获取第一个完全可见view的位置
                past = layoutManager.findFirstCompletelyVisibleItemPosition();

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e(TAG, "onScrollStateChanged: visi1 " + visible + "/" + total + "/" + past + "/" + lastVisibleItem);
                // The check fires once scrolling stops with the last adapter item in view, that
                // is, when lastVisibleItem + 1 equals getItemCount().
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == mAdapter.getItemCount()) {
                    // For example, with 20 rows shown, a last visible position of 20 and a
                    // totalNum of 45, 20 is below 45, so the next page is requested.
                    if (lastVisibleItem < totalNum) {
                        mAdapter.changeMoreStatus(ListAdapter2Hps.LOADING_MORE);
                        loadMoreData();

                    } else {
                        if (!mSwipeRefreshLayout.isRefreshing()) {
                            mAdapter.changeMoreStatus(ListAdapter2Hps.LOADING_FINISH);

                            // Shows the finished footer, then switches to NO_LOADING 500 ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.changeMoreStatus(ListAdapter2Hps.NO_LOADING);
                                }
                            }, 500);
                        }
                    }

                }
            }

        });
        try {
            ((BaseActivity) getActivity()).dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.searchButton)
    public void onClick() {
        try {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchActivity.class);
            intent.putExtra("searchSet", searchSet);
            // The current paramsMap goes along, including the start, limit and sessionId of the
            // last request.
            intent.putExtra("paramsStr", JSON.toJSONString(paramsMap));
            Log.e(TAG, "toItem: 传递到searchSet" + searchSet);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 生成初始数据
     */
    List<Map<String, Object>> dataListline = new ArrayList<>();

    /**
     * Reverses the given list in place, so dataListline itself is changed. Each row becomes one
     * point at x = index, labelled by EXTIME on the x axis, with its value taken from STATESCORE;
     * a non-numeric score counts as 0. Points are created at y = 0 and animated to their scores.
     */
    private void generateInitialLineData(List<Map<String, Object>> dataList) {
        //临时把List降序，变成升序手动排列
        Collections.reverse(dataList);

        int numValues = dataList.size();

        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<PointValue> values = new ArrayList<PointValue>();

        float maxNum = 0;
        float minNum = 0;

        for (int i = 0; i < numValues; i++) {
            values.add(new PointValue(i, 0));
            String date = String.valueOf(dataList.get(i).get("EXTIME"));
            axisValues.add(new AxisValue(i).setLabel(date));

            String STATESCORE = String.valueOf(dataList.get(i).get("STATESCORE"));
            if (!Utils.isDouble(STATESCORE)) {
                STATESCORE = "0";
            }
            float score = Float.parseFloat(STATESCORE);
            if (score > maxNum) {
                maxNum = score;
            }

            // The first score sets minNum, so a minimum above 0 is not hidden by the starting
            // value of 0.
            if (i == 0) {
                minNum = score;
            }

            if (score < minNum) {
                minNum = score;
            }
        }

        // The top is padded by 30%. For example, with scores 50, 80 and 65, maxNum is 80, maxFloat
        // is 104, offFloat is (104 - 50) * 0.1 = 5.4, and minOffFloat is -5.4.
        float maxFloat = (float) (maxNum + maxNum * 0.3);
        // When the range is zero or negative, offFloat becomes minNum instead; for an empty list,
        // all three values are 0.
        float offFloat = (maxFloat - minNum) > 0 ? (float) ((maxFloat - minNum) * 0.1) : minNum;

        float minOffFloat = 0 - offFloat;
        Log.e(TAG, "generateInitialLineData: maxFloat " + maxFloat);
        Log.e(TAG, "generateInitialLineData: minOffFloat " + minOffFloat);

        Line line = new Line(values);
        line.setColor(ChartUtils.COLOR_RED).setCubic(true);//折线颜色（红色）
        List<Line> lines = new ArrayList<Line>();
        lines.add(line);
        lineData = new LineChartData(lines);
        lineData.setAxisXBottom(new Axis(axisValues).setHasLines(true));
        lineData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(3));
        lineData.setValueLabelBackgroundAuto(true);
        lineData.setBaseValue(Float.NEGATIVE_INFINITY);
        lineChart.setLineChartData(lineData);

        //重要，禁止视口自动计算


        lineChart.setViewportCalculationEnabled(false);


        // The viewport is built as left, top, right, bottom, and offset moves top and bottom by
        // minOffFloat. In the example above, 104 and 50 become 98.6 and 44.6, with right equal to
        // 2. For an empty list, right stays 0.
        Viewport v = new Viewport(0, maxFloat, (numValues > 0) ? numValues - 1 : numValues, minNum);
        v.offset(0, minOffFloat);
        lineChart.setMaximumViewport(v);
        lineChart.setCurrentViewport(v);
        lineChart.setZoomType(ZoomType.HORIZONTAL);

        // reveal animation
        lineChart.cancelDataAnimation();
        Line line1 = lineData.getLines().get(0);
        line1.setColor(ChartUtils.COLOR_RED);

        line1.setHasLabels(true);
        line1.setHasPoints(true);

        // Labels show the raw STATESCORE text when the float check accepts it, and "0" otherwise.
        for (int i1 = 0; i1 < line1.getValues().size(); i1++) {
            String STATESCORE = String.valueOf(dataList.get(i1).get("STATESCORE"));
            if (!Utils.isFloathString(STATESCORE)) {
                STATESCORE = "0";
            }
            // setTarget keeps the x value and sets the real score as the target, so
            // startDataAnimation moves each point from 0 to its score over 300 ms.
            line1.getValues().get(i1).setTarget(line1.getValues().get(i1).getX(), Float.parseFloat(STATESCORE)).setLabel(STATESCORE);

        }
        lineChart.startDataAnimation(300);
    }

}
