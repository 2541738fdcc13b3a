/*
 * Shows one paged list screen, with an optional score curve above it, for the table and page named
 * in a JSON argument. onCreateView parses the argument, builds the views, then calls getData to
 * POST a request with OkHttp. Each response goes to setStore, which filters the buttons against
 * Constant.buttons, builds datas and passes them to showData. The fields start and state carry the
 * paging step between calls: refreshData and loadMoreData set them before getData, showData picks
 * the adapter update from state, and backStart rolls start back after a failed load-more.
 */
package com.dorrevia.kehuhua.mainApps.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.hampson.adapter.ListAdapter2Hps;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.DataProcess;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.view.RecycleViewDivider;
import com.dorrevia.kehuhua.view.WrapContentLinearLayoutManager;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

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

/**
 * Demonstrates use of both swipe-to-refresh and scroll-to-load
 */
public class Longre_ListFragment extends Fragment {

    private static final String TAG = "ListFragment_Longre";
    private static final String ARG_PARAM1 = "param1";
    /**
     * Values of state. showData switches on them to choose between building the adapter, replacing
     * its rows or appending to them.
     */
    private static final int STATE_NORMAL = 0;//加载数据初始状态
    private static final int STATE_REFRESH = 1;//下拉刷新状态
    private static final int STATE_MORE = 2;//上拉刷新状态
    /**
     * Row count reported by the server as dataCount. Set by setStore, shown in the refresh
     * Snackbar and compared with the last visible position to decide whether scrolling to the
     * bottom asks for more.
     */
    private int totalNum = 0;//数据总条数

    /**
     * Raw JSON string passed through newInstance. getDataIntent parses it into paramsMap.
     */
    private String mParam1;
    /**
     * Request parameters for every getData call. It starts as the parsed argument and gains
     * paging, session and search keys in place, so a search filter stays in it for later refreshes
     * and page loads.
     */
    private Map<String, String> paramsMap;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ListAdapter2Hps mAdapter;
    private List<Map<String, Object>> operaButtonSetList;
    private List<Map<String, Object>> childTab;
    /**
     * Offset of the first row to fetch. Always a multiple of limit: 0 after a refresh, raised by
     * 20 per load-more, lowered by 20 in backStart.
     */
    private int start = 0;
    private Context mContext;
    private final int limit = 20;
    /**
     * Rows built by DataProcess.combineSetData from the latest response only. Each response
     * replaces them, and the adapter keeps the rows it has already received.
     */
    private List<List<Map<String, String>>> datas;
    /**
     * Set by refreshData or loadMoreData before the request, and read by showData and backStart
     * when the response or failure comes back.
     */
    private int state = STATE_NORMAL;//记录加载数据状态
    private List<Map<String, Object>> buttonSet = new ArrayList<>();//列表所有按钮
    private MaterialSearchView searchView;
    private String tableId;
    private String pageId;
    private LineChartView lineChart;
    /**
     * Taken from the response's alterTime when present. This class only logs it.
     */
    long dataTimeStart;
    /**
     * Raw rows for the score curve. Replaced only for the two table/page pairs that show the
     * chart, otherwise it stays empty, and generateInitialLineData reverses it in place.
     */
    List<Map<String, Object>> dataListline = new ArrayList<>();//折现图数据


    public Longre_ListFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the JSON parameter string in the arguments Bundle, so onCreateView can read it back
     * when the fragment is created.
     */
    public static Longre_ListFragment newInstance(String param1) {
        Longre_ListFragment fragment = new Longre_ListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters. getDataIntent must set tableId and pageId before
        // initRefreshLayout tests them. initRefreshLayout must assign mSwipeRefreshLayout before
        // getData, whose no-connection branch uses it at once.
        View view = inflater.inflate(R.layout.fragment_list_longre, container, false);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
        mContext = getActivity();
        ButterKnife.bind(this, view);
        ((BaseActivity) Objects.requireNonNull(getActivity())).dialog.show();//加载动画
        getDataIntent();
        initRefreshLayout(view);
        getData();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initRefreshLayout(View view) {
        lineChart = (LineChartView) view.findViewById(R.id.line_chart_stu_score);
        // The chart appears only when the provider string matches and the ids are 17634/8620 or
        // 17654/10570. setStore applies the same test before feeding dataListline.
        if (getString(R.string.stu_provider).equals("com.dorrevia.version.stuBelly.fileProvider") && ((tableId.equals("17634") && pageId.equals("8620")) || (tableId.equals("17654") && pageId.equals("10570")))) {//表单的成绩曲线
            lineChart.setVisibility(View.VISIBLE);
        }
        mRecyclerView = (RecyclerView) view.findViewById(R.id.lv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        //刷新时，指示器旋转后变化的颜色
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A pull-down resets start to 0 and sets state to STATE_REFRESH through refreshData.
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshData);
        // This id comes from another library's R class, so the layout must contain a view with
        // that id, or setSupportActionBar gets null.
        Toolbar toolbar = view.findViewById(com.luck.picture.lib.R.id.toolbar);
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);//显示导航按钮
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);//显示菜单
        Objects.requireNonNull(getActivity()).setTitle("");//隐藏标题
        searchView = (MaterialSearchView) view.findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);               //关闭语音搜索
        //设置自定义光标
        searchView.setCursorDrawable(R.drawable.custom_cursor_longre_chachong);
        searchView.setEllipsize(true);
        searchView.setHint("请输入学员联系人手机号进行搜索");
        searchView.setHintTextColor(com.example.weixindemo.R.color.gray);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Adds a phone filter to paramsMap. The keys overwrite any earlier search, and
                // this class never removes them.
                paramsMap.put("STU_PHONE_2_andOr", "0");
                paramsMap.put("STU_PHONE_strCond_pld", "6");
                paramsMap.put("STU_PHONE_strVal_pld", query);
                ((BaseActivity) getActivity()).dialog.show();//加载动画
                // A search is a refresh: it restarts from offset 0 and replaces the list, and
                // showData then reports the count or an empty result.
                refreshData();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        //监听search view显示关闭
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {


            }

            @Override
            public void onSearchViewClosed() {
            }
        });
    }

    //解析传入的参数
    public void getDataIntent() {
        // paramsMap is fastjson's parse of mParam1. If there are no arguments, mParam1 stays null,
        // and the tableId lookup below then needs a map to work on.
        paramsMap = JSON.parseObject(mParam1, new TypeReference<Map<String, String>>() {
        });
        tableId = paramsMap.get("tableId");
        pageId = paramsMap.get("pageId");
        // Publishes the ids through static fields, where any other code reading Constant sees the
        // ids of the most recently created list.
        Constant.mainTableIdValue=tableId;
        Constant.mainPageIdValue=pageId;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.e(TAG, "onCreateOptionsMenu()");
        // Clears items already in the menu first, so this fragment's menu replaces them rather
        // than adding to them.
        menu.clear();//清除菜单
        inflater.inflate(R.menu.menu_longre_chachong, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {
            // Attaches the search view to the tapped menu item each time it is selected.
            searchView.setMenuItem(item);
        } else if (id == android.R.id.home) {
            // The toolbar's up arrow closes the whole host activity.
            Objects.requireNonNull(getActivity()).finish();
        }
        return super.onOptionsItemSelected(item);
    }

    //网络请求
    public void getData() {
        if (((BaseActivity) Objects.requireNonNull(getActivity())).hasInternetConnected()) {
            // POST target built from the root URL stored for this context.
            String volleyUrl = LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do";//请求主地址
            Log.e("TAG", "列表页面请求地址：" + volleyUrl);
            // Paging is sent as start and limit, for example start 40 with limit 20 asks for rows
            // 40 to 59.
            paramsMap.put("start", "" + start);//开始
            paramsMap.put("limit", "" + limit);//数量
            paramsMap.put("sessionId", Constant.sessionId);
            //如果是从首页模块点击进入存在以下参数
            if (!Constant.stu_index.equals("")) {
                // These three keys are added only while Constant.stu_index is non-empty. They are
                // not removed afterwards, so later requests from this fragment keep them.
                paramsMap.put("ctType", "-1");
                paramsMap.put("SourceDataId", Constant.stu_homeSetId);
                paramsMap.put("pageType", "1");
            }
            Log.e(TAG, "getData: 列表页面请求参数paramsMap " + paramsMap.toString());
            OkHttpUtils.post()
                    .params(paramsMap)
                    .url(volleyUrl)
                    .build()
                    .execute(new EdusStringCallback1(getActivity()) {
                        @Override
                        public void onError1(Call call, Exception e, int id) {
                            // Stops the spinner on failure whatever the state, then backStart
                            // undoes the offset step of a failed load-more.
                            mSwipeRefreshLayout.setRefreshing(false);//下拉刷新关闭
                            // getActivity() returns null once the fragment is detached. The catch
                            // keeps the resulting exception from ending the callback before the
                            // lines after it run.
                            try {
                                ((BaseActivity) Longre_ListFragment.this.getActivity()).dialog.dismiss();//加载动画关闭
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            backStart();
                        }

                        @Override
                        public void onResponse1(String response, int id) {
                            Log.e(TAG, "onResponse: response " + response);
                            try {
                                ((BaseActivity) Longre_ListFragment.this.getActivity()).dialog.dismiss();//加载动画关闭
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            // Success and bad content both go through setStore, which catches
                            // parse errors itself, so showData runs for every response.
                            setStore(response);//解析数据
                        }
                    });
        } else {
            ((BaseActivity) getActivity()).dialog.dismiss();//加载动画关闭
            mSwipeRefreshLayout.setRefreshing(false);//下拉刷新关闭
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
            // Without a connection no request is sent, so the offset step is undone at once.
            backStart();
        }
    }

    //当数据获取不够，加载更多时，因出错没有添加数据所以后台标记退一位
    public void backStart() {
        // Only a load-more moved start forward, so only that state rolls back. A refresh keeps
        // start at 0.
        if (state == STATE_MORE) {
            // Called when there is no connection or the request fails. It steps back one page
            // after a failed load-more, so a start of 20 goes back to 0, and the footer goes back
            // to status 0 (pull up for more).
            if (start >= limit) {
                // The guard keeps start from going below 0, and resetting the footer to
                // PULLUP_LOAD_MORE lets the user try the same page again.
                start -= limit;
                mAdapter.changeMoreStatus(ListAdapter2Hps.PULLUP_LOAD_MORE);

            }
        }
    }

    //解析填充展示数据
    public void setStore(String jsonData) {
        // Both lists start empty, so if parsing throws early, combineSetData still gets two empty
        // lists and the list shows no rows.
        List<Map<String, Object>> dataList = new ArrayList<>();//存储数据
        List<Map<String, Object>> fieldSet = new ArrayList<>();//普通字段集
        try {
            Map<String, Object> setMap = JSON.parseObject(jsonData, new TypeReference<Map<String, Object>>() {
            });
            Map<String, Object> pageSet = (Map) setMap.get("pageSet");
            // The alterTime key may be missing. In that case the previous value of dataTimeStart
            // is kept.
            if (setMap.get("alterTime") != null) {
                dataTimeStart = Utils.ObjectTOLong(setMap.get("alterTime"));
                Log.e("TAG", "获取Constant.dataTime" + dataTimeStart);
            }
            // A missing dataCount gives the text "null", and Integer.valueOf throws. The outer
            // catch then leaves fieldSet and dataList empty.
            totalNum = Integer.valueOf(String.valueOf(setMap.get("dataCount")));
            Log.e(TAG, "setStore: totalNum " + totalNum);
            //操作按钮
            if (pageSet.get("operaButtonSet") != null) {
                // A failure here is caught locally, so a bad button list does not stop the field
                // set and rows from being read.
                try {
                    // The list is used as parsed, so adding keys and removing entries below
                    // changes the parsed response itself.
                    operaButtonSetList = (List<Map<String, Object>>) pageSet.get("operaButtonSet");
                    if (operaButtonSetList.size() > 0) {
                        for (int i = 0; i < operaButtonSetList.size(); i++) {
                            // Each button gets the current ids. The filter below builds its key
                            // from pageIdList, for example page 8620 and button 5 give "8620_5".
                            operaButtonSetList.get(i).put("tableIdList", tableId);
                            operaButtonSetList.get(i).put("pageIdList", pageId);
                        }
                    }
                    Log.e(TAG, "setStore: operaButtonSetList " + operaButtonSetList.toString());
                    //如果有登录时所有的按钮就对获取的按钮进行筛选，
                    if (!Utils.stringIsNull(Constant.buttons)) {//判断Constant.buttons是否为空
                        // An explicit Iterator is used because removing from the list inside a
                        // for-each loop would throw ConcurrentModificationException.
                        Iterator<Map<String, Object>> it = operaButtonSetList.iterator();
                        while (it.hasNext()) {
                            Map<String, Object> x = it.next();
                            // The key has the form pageId_buttonId. It must stand whole in
                            // Constant.buttons, so a key found inside a longer entry does not
                            // pass. Filtering is skipped when Utils.stringIsNull reports
                            // Constant.buttons empty.
                            String getKey = x.get("pageIdList") + "_" + x.get("buttonId");
                            Log.e(TAG, "setStore: Constant.buttons " + Constant.buttons);
                            Log.e(TAG, "setStore: getKey " + getKey);
                            if (!Utils.hasWholeKey(Constant.buttons, getKey)) {
                                it.remove();//这句话的意义在于能够动态删除"it"当前指向的值，即，容器中当前遍历的值
                            }
                        }
                    }
                    Log.e(TAG, "setStore: operaButtonSetList1 " + operaButtonSetList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //子表数据
            if (pageSet.get("childTabs") != null) {
                // The child tabs are turned back into JSON text and parsed again as a list of
                // maps. If the key is missing, childTab keeps its value from the previous
                // response.
                String childTabs = String.valueOf(pageSet.get("childTabs"));
                childTab = new ArrayList<>();
                childTab = JSON.parseObject(childTabs, new TypeReference<List<Map<String, Object>>>() {
                });
                Log.e(TAG, "setStore: childTab " + childTab.toString());
            }
            //普通字段集
            fieldSet = (List<Map<String, Object>>) pageSet.get("fieldSet");//获取列表展示字段
            Log.e("TAG", "获取fieldSet" + fieldSet.toString());
            // Produces "null" when the key is missing, which is only logged.
            String but = String.valueOf(pageSet.get("buttonSet"));
            Log.e(TAG, "setStore: buttonSet1列表所有按钮  " + but);
            if (pageSet.get("buttonSet") != null) {
                Log.e(TAG, "setStore: but1 " + but);
                // Filtered by the same pageId_buttonId rule as the operation buttons above.
                buttonSet= (List<Map<String, Object>>) pageSet.get("buttonSet");
                for (int i = 0; i < buttonSet.size(); i++) {
                    buttonSet.get(i).put("tableIdList", tableId);
                    buttonSet.get(i).put("pageIdList", pageId);

                }
                //核对当前所有key和buttonSet的key是否相同
                //拼接pageId_buttonId
                if (!Utils.stringIsNull(Constant.buttons)) {//判断Constant.buttons是否为空
                    Iterator<Map<String, Object>> it = buttonSet.iterator();
                    while (it.hasNext()) {
                        Map<String, Object> x = it.next();
                        String getKey = x.get("pageIdList") + "_" + x.get("buttonId");
                        Log.e(TAG, "setStore: buttonSet2拼接好待筛选的key " + getKey);
                        Log.e(TAG, "setStore: buttonSet2登录时获取的总Key " + Constant.buttons);
                        if (!Utils.hasWholeKey(Constant.buttons, getKey)) {
                            it.remove();//这句话的意义在于能够动态删除"it"当前指向的值，即，容器中当前遍历的值

                        }
                    }
                }
            }


            //数据
            Log.e(TAG, "setStore: setMap.get(\"dataList\") " + setMap.get("dataList").toString());
            // The rows for this page. If dataList is missing, the toString call in the log line
            // just above throws first, and the catch leaves both lists empty.
            dataList = (List<Map<String, Object>>) setMap.get("dataList");
            if (((tableId.equals("17634") && pageId.equals("8620")) || (tableId.equals("17654") && pageId.equals("10570"))) && getString(R.string.stu_provider).equals("com.dorrevia.version.stuBelly.fileProvider")) {
                // Shares the same list object, so the reverse in generateInitialLineData also
                // reorders dataList after datas has been built from it.
                dataListline = dataList;
            }
            Log.e("TAG", "获取dataList" + dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //将展示定义成datas
        datas = DataProcess.combineSetData(tableId, pageId, fieldSet, dataList);//普通字段集
        showData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag that getData reads, so a list opened later without the flag being set
        // again leaves out the extra keys.
        Constant.stu_index = "";//该变量作标记使用，可以判断是否是从首页进入列表页的
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Going back to offset 0 makes the response replace the whole list rather than add to it.
        start = 0;
        state = STATE_REFRESH;
        getData();
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // Advances by one page of 20. backStart undoes this step when there is no connection or
        // the request fails.
        start = start + limit;
        // If the request fails or there is no connection, backStart lowers start again. For
        // example, start 20 goes back to 0.
        state = STATE_MORE;
        getData();
    }

    /**
     * 根据数据显示不同的效果
     */
    private void showData() {
        // Calls normalRequest when no adapter exists yet. Otherwise it replaces the rows on a
        // refresh or appends them on a load-more, and both of those also stop the refresh spinner.
        Log.e(TAG, "showData: " + state);
        // A response that comes before any adapter exists (a refresh after a failed first load) is
        // shown as the first load.
        switch (mAdapter == null ? STATE_NORMAL : state) {
            // Reached on the first response, and on any response while mAdapter is still null. In
            // both cases a new adapter is built.
            case STATE_NORMAL://初始加载 加载出列表当前位置为第一条
                normalRequest();
                mSwipeRefreshLayout.setRefreshing(false);//下拉刷新关闭
                // Redraws the curve after the first load. On a load-more the chart keeps its
                // previous data.
                generateInitialLineData(dataListline);
                break;
            case STATE_REFRESH://刷新
                if (mRecyclerView != null && mAdapter != null) {
                    // Clears the adapter before adding the rows, so the result shows only page 0
                    // of the new query.
                    mAdapter.clearData();
                    mAdapter.addData(datas, childTab, operaButtonSetList);
                    //当刷新时把当前位置转到第一个
                    mRecyclerView.scrollToPosition(0);
                    mSwipeRefreshLayout.setRefreshing(false);//下拉刷新关闭
                    // An empty result, for example a phone search that matches nothing, shows a
                    // Snackbar message instead of the total.
                    if (datas.size() > 0) {
                        Snackbar.make(mRecyclerView, "共" + totalNum + "条", Snackbar.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(mRecyclerView, "没有搜索结果", Snackbar.LENGTH_SHORT).show();
                    }

                }
                generateInitialLineData(dataListline);
                break;
            case STATE_MORE://加载更多
                if (mRecyclerView != null && mAdapter != null) {
                    // Rows are appended only when the adapter already holds data.
                    if (mAdapter.getDatas() != null && mAdapter.getDatas().size() > 0) {
                        if (datas != null && datas.size() > 0) {
                            // Appends after the adapter's current last row.
                            mAdapter.addData(mAdapter.getDatas().size(), datas, childTab, operaButtonSetList);
                            // Position of the first new row. For example, 20 old rows plus 20 new
                            // rows give 40 - 20 = 20.
                            mRecyclerView.scrollToPosition(mAdapter.getDatas().size() - datas.size());//增加后再减去增加的数量直接定位到新增数据的第一个数据
                        } else {
                            // An empty page ends paging. The footer shows the finished state, and
                            // start stays on the empty page.
                            mAdapter.changeMoreStatus(ListAdapter2Hps.LOADING_FINISH);
                        }
                    }
                    // Runs whether or not any rows were appended.
                    mSwipeRefreshLayout.setRefreshing(false);////下拉刷新关闭
                }
                break;
        }

    }

    /**
     * 第一次请求数据
     */
    public void normalRequest() {
        // Runs only for the first response, or the first one after a failed first load: showData
        // takes any response as the first load while mAdapter is null. The scroll listener and
        // divider are therefore added once per view.
        mAdapter = new ListAdapter2Hps(datas, childTab, operaButtonSetList, tableId, pageId);
        // The adapter is set before the layout manager, and RecyclerView lays it out once both are
        // present.
        mRecyclerView.setAdapter(mAdapter);
        // A first page shorter than limit, for example 12 of 20 rows, means there is nothing more
        // to fetch, so no pull-up footer is shown.
        if (datas.size() < limit) {
            mAdapter.changeMoreStatus(ListAdapter2Hps.NO_LOADING);
        }
        // WrapContentLinearLayoutManager, a subclass of LinearLayoutManager, also drives the
        // bottom check in the scroll listener through the captured variable.
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);//设置布局管理器

        // A failure while adding the divider is only logged, and the list is still shown without
        // it.
        try {
            mRecyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added once per adapter creation, because normalRequest runs only while mAdapter is null.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //判断RecyclerView滚动的过程中是否滚动到底部
            int lastVisibleItem;
            int visible;
            int total;
            int past;

            // Records positions on every scroll so that onScrollStateChanged can read them when
            // scrolling stops.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //当前RecyclerView显示出来的最后一个的item的position
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                //当前RecyclerView的所有子项个数
                visible = layoutManager.getChildCount();
                // 当前RecyclerView的所有项数
                total = layoutManager.getItemCount();
                //RecyclerView的第一个view
                past = layoutManager.findFirstCompletelyVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e(TAG, "onScrollStateChanged: visi1 " + visible + "/" + total + "/" + past + "/" + lastVisibleItem);
                //SCROLL_STATE_IDLE:屏幕停止滚动  newState=0
                //滚动到底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount()) {
                    // Compares a position with the server's row count. For example, totalNum 45
                    // and last position 40 ask for another page.
                    if (lastVisibleItem < totalNum) {
                        mAdapter.changeMoreStatus(ListAdapter2Hps.LOADING_MORE);
                        //最后完成加载更多功能。
                        loadMoreData();
                    } else {
                        // Skipped while a pull-down refresh is running, so the footer does not
                        // flash during it.
                        if (!mSwipeRefreshLayout.isRefreshing()) {
                            mAdapter.changeMoreStatus(ListAdapter2Hps.LOADING_FINISH);
                            //延时操作
                            Handler handler = new Handler();
                            // The Handler is created on the thread running this callback, so the
                            // footer goes back to NO_LOADING there after 500 ms.
                            handler.postDelayed(() -> mAdapter.changeMoreStatus(ListAdapter2Hps.NO_LOADING), 500);
                        }
                    }
                }
            }
        });

        try {
            ((BaseActivity) Objects.requireNonNull(getActivity())).dialog.dismiss();//加载动画关闭
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置曲线属性
     */
    private void generateInitialLineData(List<Map<String, Object>> dataList) {
        // Points are first placed at y 0 and then given targets at their scores, so the 300 ms
        // animation raises them from 0.
        Log.e(TAG, "generateInitialLineData: 进入设置");
        //反转
        Collections.reverse(dataList);
        //设置行数据个数
        int numValues = dataList.size();
        //点条目集合 和双向对应
        List<AxisValue> axisValues = new ArrayList<>();
        // Each point i is paired with axis label i, which holds the EXTIME text of row i after the
        // reversal.
        List<PointValue> values = new ArrayList<>();
        // maxNum starts at 0, so the top of the chart is never below 0 even when all scores are
        // negative.
        float maxNum = 0;
        float minNum = 0;
        Log.e(TAG, "generateInitialLineData: numValues  " + numValues);
        //设置点的数据
        for (int i = 0; i < numValues; ++i) {
            values.add(new PointValue(i, 0));
            //使用日期和X坐标对应
            String date = String.valueOf(dataList.get(i).get("EXTIME"));
            Log.e(TAG, "generateInitialLineData: date  " + date);
            axisValues.add(new AxisValue(i).setLabel(date));
            //设置进行条数折线的值
            String STATESCORE = String.valueOf(dataList.get(i).get("FENSHU"));
            Log.e(TAG, "generateInitialLineData: STATESCORE  " + STATESCORE);
            // A missing or non-numeric FENSHU is counted as 0 for the range.
            if (!Utils.isDouble(STATESCORE)) {
                STATESCORE = "0";
            }
            float score = Float.parseFloat(STATESCORE);
            if (score > maxNum) {
                maxNum = score;
            }
            // Starts minNum at the first score, so the lowest value is tracked from real data
            // rather than from 0.
            if (i == 0) {//第一个值为初始值
                minNum = score;
            }
            if (score < minNum) {
                minNum = score;
            }

        }
        //最大值+最大值*30%作为该次最大数据
        float maxFloat = (float) (maxNum + (maxNum * 0.3));
        // Worked example with scores 60, 80 and 90: maxFloat = 90 + 27 = 117, the gap is 117 - 60
        // = 57, and the offset is -5.7, which moves the view to 111.3 at the top and 54.3 at the
        // bottom.
        float minOffFloat;//纵向偏移量
        // A gap of 0 or less, for example when all scores are 0, uses minNum itself as the offset.
        // With scores of 0 this gives 0.
        if (maxFloat - minNum > 0) {
            minOffFloat = (float) ((maxFloat - minNum) * 0.1);
        } else {
            minOffFloat = minNum;
        }
        // Made negative so that the offset moves the window down.
        minOffFloat = 0 - minOffFloat;
        Log.e(TAG, "generateInitialLineData: maxFloat " + maxFloat);
        Log.e(TAG, "generateInitialLineData: minOffFloat " + minOffFloat);
        //图表的每个点的显示
        Line line = new Line(values);
        // Cubic smoothing draws curves between the points instead of straight segments.
        line.setColor(ChartUtils.COLOR_RED).setCubic(true);

        List<Line> lines = new ArrayList<>();
        lines.add(line);

        LineChartData lineData = new LineChartData(lines);
        lineData.setAxisXBottom(new Axis(axisValues).setHasLines(true));
        lineData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(3));
        lineData.setValueLabelBackgroundAuto(true);
        // A base value of negative infinity sets no fill baseline for the line.
        lineData.setBaseValue(Float.NEGATIVE_INFINITY);

        lineChart.setLineChartData(lineData);//表格附上数据


        //设置行为属性，支持缩放、滑动以及平移
        lineChart.setViewportCalculationEnabled(false);
        // The window is built by hand because automatic viewport calculation is turned off.
        final Viewport v;
        if (numValues > 0) {
            // The arguments are left, top, right and bottom. Right is the last index, so 5 rows
            // span x from 0 to 4. With no rows, right is 0.
            v = new Viewport(0, maxFloat, (numValues - 1), minNum);
        } else {
            v = new Viewport(0, maxFloat, numValues, minNum);
        }
        v.offset(0, minOffFloat);

        // The maximum and current viewports are equal, so horizontal zoom starts fully zoomed out
        // and cannot pan past the data.
        lineChart.setMaximumViewport(v);
        lineChart.setCurrentViewport(v);
        lineChart.setZoomType(ZoomType.HORIZONTAL);
        lineChart.cancelDataAnimation();
        //设置折线属性
        Line chartLine = lineData.getLines().get(0);
        // Points and labels are turned on after the data has been attached, on the same Line
        // object the chart holds.
        chartLine.setColor(ChartUtils.COLOR_RED);//设置折线的颜色
        chartLine.setHasLabels(true);
        chartLine.setHasPoints(true);
        //设置点的label
        for (int i = 0; i < chartLine.getValues().size(); i++) {
            // Checked again with Utils.isFloathString for the label. Text that fails that check is
            // shown and plotted as "0".
            String STATESCORE = String.valueOf(dataList.get(i).get("FENSHU"));
            if (!Utils.isFloathString(STATESCORE)) {
                STATESCORE = "0";
            }
            // Sets the animation target to keep x and move y to the score, and labels the point
            // with the score text.
            chartLine.getValues().get(i).setTarget(chartLine.getValues().get(i).getX(), Float.parseFloat(STATESCORE)).setLabel(STATESCORE);
        }
        //全局数据动画

        lineChart.startDataAnimation(300);//动画时长:300毫秒
    }
}
