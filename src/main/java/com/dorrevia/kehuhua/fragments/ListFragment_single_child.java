/*
 * Shows one table's rows in a swipe-to-refresh RecyclerView, loaded 20 at a time from the server's
 * model_interfaceToList.do endpoint. The fragment arguments supply tableId and pageId. getData
 * posts them with start, limit and sessionId, and each response goes through setStore, which reads
 * the page settings, filters buttons against Constant.buttons and builds rows with DataProcess.
 * showData then uses the state field to decide whether to create the adapter, replace its rows or
 * append a page. A swipe, a CRUD broadcast and scrolling to the bottom reach getData again through
 * refreshData or loadMoreData. The host must be a BaseActivity, and setButtonSet also needs it to
 * be a ListActivity_SingChild.
 */
package com.dorrevia.kehuhua.fragments;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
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
import com.dorrevia.kehuhua.hampson.adapter.ListAdapter2Hps;
import com.dorrevia.kehuhua.adcustom.ListActivity_SingChild;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.SearchActivity;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.DataProcess;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.view.RecycleViewDivider;
import com.dorrevia.kehuhua.view.WrapContentLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 单表列表
 */

public class ListFragment_single_child extends Fragment {

    private static final String TAG = "ListFragment";
    private RecyclerView mRecyclerView;
    private Context mContext;
    private ListAdapter2Hps mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Fragment arguments, read in getDataIntent; the listFragmentData entry must hold a JSON
     * object of string values.
     */
    public Bundle listDataBundle;
    /**
     * Request parameters parsed from the arguments. getData writes start, limit and sessionId into
     * this same map on every request, and onClick forwards it to search with those values still in
     * it.
     */
    private Map<String, String> paramsMap;
    private String pageId;
    private String tableId;
    /**
     * Row count from the server's dataCount; the scroll listener compares positions against it to
     * decide whether another page exists.
     */
    private int totalNum = 0;
    /**
     * Offset of the page being requested: refreshData resets it to 0, loadMoreData adds 20, and
     * backStart subtracts limit after a failed load-more.
     */
    private int start = 0;
    /**
     * Page size used by backStart; getData and loadMoreData write 20 directly, so all three must
     * stay equal.
     */
    private final int limit = 20;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_REFRESH = 1;
    private static final int STATE_MORE = 2;
    /**
     * Kind of the request in flight, read by showData when its response arrives; only refreshData
     * and loadMoreData set it.
     */
    private int state = STATE_NORMAL;
    /**
     * Rows of the latest response only, built by DataProcess.combineSetData; the adapter holds the
     * accumulated rows.
     */
    private List<List<Map<String, String>>> datas;
    /**
     * Child tab settings from the latest response that had childTabs; a later response without
     * them leaves the earlier value in place.
     */
    private List<Map<String, Object>> childTab;
    private List<Map<String, Object>> childList = new ArrayList<Map<String, Object>>();
    /**
     * Filtered toolbar buttons; starts empty, so setButtonSet hides the toolbar button before the
     * first response.
     */
    private List<Map<String, Object>> buttonSet = new ArrayList<Map<String, Object>>();
    /**
     * Row operation buttons, stamped with tableIdList and pageIdList and then filtered; passed to
     * the adapter together with the rows.
     */
    private List<Map<String, Object>> operaButtonSetList;
    /**
     * JSON of the response's serachSet list, handed to SearchActivity by onClick.
     */
    String searchSet;
    /**
     * alterTime of the last response that carried one; setStoreTimeStamp reloads only when the
     * server reports a later time.
     */
    long dataTimeStart;
    @BindView(R.id.searchButton)
    ImageView searchButton;
    private String operaButtonSet;

    /**
     * Order matters here. The views and refresh layout must exist before getData, whose callbacks
     * touch mSwipeRefreshLayout, and getDataIntent must fill paramsMap before getData adds to it.
     * The dialog shown here is dismissed by whichever path ends the load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mContext = getActivity();
        ButterKnife.bind(this, view);
        ((BaseActivity) getActivity()).dialog.show();
        initRefreshLayout(view);
        getDataIntent();
        getData();

        //注册Broadcast Receiver
        IntentFilter filter = new IntentFilter("com.dorrevia.kehuhua.fragments.CRUD");
        // Any broadcast with this action triggers refreshData; onDestroy unregisters it, so the
        // two calls must stay paired.
        getActivity().registerReceiver(broadcastReceiver, filter);

        return view;
    }

    private void initRefreshLayout(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.lv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        /*设置刷新控件颜色*/
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A pull-to-refresh reloads from offset 0 in refresh state.
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshData);
    }

    public void getDataIntent() {

        // The arguments must carry a listFragmentData string, because getData later writes into
        // the map parsed from it.
        listDataBundle = getArguments();
        String paramsStr = listDataBundle.getString("listFragmentData");
        paramsMap = JSON.parseObject(paramsStr, new TypeReference<Map<String, String>>() {
        });

        tableId = paramsMap.get("tableId");
        pageId = paramsMap.get("pageId");

        // Published through static Constant fields so that other screens can read the current main
        // table and page.
        Constant.mainTableIdValue = tableId;
        Constant.mainPageIdValue = pageId;

    }


    //向服务器请求数据
    public void getData() {
        // Without a connection no request is sent, and the else branch ends the load on the spot.
        if (((BaseActivity) getActivity()).hasInternetConnected()) {
            //访问服务器获取数据
            String url = LoginUtils.getRootUrl(mContext);
            String volleyUrl = url + "model_interfaceToList.do";
            Log.e("TAG", "列表页面请求地址：" + volleyUrl);
            // These are written into the shared paramsMap, so the current offset and session
            // travel with later requests and with the search intent.
            paramsMap.put("start", start + "");
            paramsMap.put("limit", "20");
            paramsMap.put("sessionId", Constant.sessionId);


            Log.e(TAG, "getData: 列表页面请求参数paramsMap " + paramsMap.toString());
            OkHttpUtils.post().
                    params(paramsMap).
                    url(volleyUrl).build().
                    execute(new EdusStringCallback1(getActivity()) {

                        @Override
                        public void onError1(Call call, Exception e, int id) {
                            // Stops the spinner and the dialog, then undoes a load-more offset so
                            // the same page can be requested again.
                            mSwipeRefreshLayout.setRefreshing(false);
                            try {
                                ((BaseActivity) getActivity()).dialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            backStart();
                        }

                        @Override
                        public void onResponse1(String response, int id) {
                            Log.e(TAG, "onResponse: response " + response);
                            // Every successful response, whatever the state, passes through
                            // setStore and then showData.
                            setStore(response);
                        }
                    });
        } else {
            ((BaseActivity) getActivity()).dialog.dismiss();
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
            // No request was sent, so a load-more step is undone. The rollback only happens when
            // the last action was load-more.
            backStart();
        }
    }

    /**
     * Compares the server's alterTime with dataTimeStart from the last loaded response. For
     * example, 1500 against 1200 calls getData with the current offset and state, while 1200
     * against 1200 shows the already-latest toast and stops the spinner. A parse failure is only
     * printed, so the dialog and spinner stay as they were.
     */
    private void setStoreTimeStamp(String response) {
        try {
            Map<String, Object> data = JSON.parseObject(response, new TypeReference<Map<String, Object>>() {
            });
            long dataTime = Utils.ObjectTOLong(data.get("alterTime"));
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
        // A failed load-more steps start back to the last page shown, e.g. 20 back to 0, and the
        // footer goes back to "pull up for more".
        if (state == STATE_MORE && start >= limit) {
            start = start - limit;
            mAdapter.changeMoreStatus(ListAdapter2Hps.PULLUP_LOAD_MORE);
        }
    }

    /**
     * Parses the response inside one try block. An exception stops parsing at that point, but
     * combineSetData and showData still run. fieldSet and dataList stay empty unless they were
     * assigned before the failure, so the list then shows an empty page instead of the error.
     */
    public void setStore(String jsonData) {
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> fieldSet = new ArrayList<Map<String, Object>>();
        try {
            Map<String, Object> setMap = JSON.parseObject(jsonData, new TypeReference<Map<String, Object>>() {
            });
            Map<String, Object> pageSet = (Map<String, Object>) setMap.get("pageSet");

            if (setMap.get("alterTime") != null) {
                dataTimeStart = Utils.ObjectTOLong(setMap.get("alterTime"));
                Log.e("TAG", "获取Constant.dataTime" + dataTimeStart);
            }

            // dataCount must be present and numeric; otherwise the exception skips everything
            // below, rows included.
            totalNum = Integer.valueOf(String.valueOf(setMap.get("dataCount")));
            Log.e(TAG, "setStore: totalNum " + totalNum);
            List<Map<String, Object>> searchSetList = (List<Map<String, Object>>) pageSet.get("serachSet");
            searchSet = JSONArray.toJSONString(searchSetList);

            String appName = getString(com.cjj.R.string.app_name);
            // The search button appears only when search settings exist and the app name contains
            // this text.
            if (searchSetList != null && searchSetList.size() > 0 && appName.contains("百利")) {
                searchButton.setVisibility(View.VISIBLE);
                Log.e("TAG", "获取serachSet" + searchSet);
            } else {
                searchButton.setVisibility(View.GONE);
            }
            /**获取操作按钮集合**/
            if (pageSet.get("operaButtonSet") != null) {
                try {
                    operaButtonSetList = (List<Map<String, Object>>) pageSet.get("operaButtonSet");
                    if (operaButtonSetList.size() > 0) {
                        for (int i = 0; i < operaButtonSetList.size(); i++) {
                            // Each button is stamped with the table and page it belongs to; the
                            // permission key below is built from pageIdList.
                            operaButtonSetList.get(i).put("tableIdList", tableId);
                            operaButtonSetList.get(i).put("pageIdList", pageId);
                        }
                    }
                    Log.e(TAG, "setStore: operaButtonSetList " + operaButtonSetList.toString());
                    /**处理操作按钮集合**/
                    if (!Constant.buttons.equals("")) {
                        Iterator<Map<String, Object>> it = operaButtonSetList.iterator();

                        while (it.hasNext()) {
                            Map<String, Object> x = it.next();
                            // pageIdList was stamped just above, so the key is "pageId_buttonId",
                            // e.g. page "12" and button "3" give "12_3". Entries whose key does not
                            // stand whole in Constant.buttons are dropped ("112_3" grants no "12_3").
                            String getKey = x.get("pageIdList") + "_" + x.get("buttonId");
                            Log.e(TAG, "setStore: Constant.buttons " + Constant.buttons);
                            Log.e(TAG, "setStore: getKey " + getKey);
                            if (!Utils.hasWholeKey(Constant.buttons, getKey)) {
                                it.remove();
                            }
                        }
                    }

                    operaButtonSet = JSONArray.toJSONString(operaButtonSetList);
                    Log.e(TAG, "setStore: operaButtonSetList " + operaButtonSetList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (pageSet.get("childTabs") != null) {
                // childTabs is turned back into text and then parsed again into a list of maps.
                String childTabs = String.valueOf(pageSet.get("childTabs"));
                childTab = new ArrayList<Map<String, Object>>();
                childTab = JSON.parseObject(childTabs, new TypeReference<List<Map<String, Object>>>() {
                });
                Log.e(TAG, "setStore: childTab " + childTab.toString());
            }
            fieldSet = (List<Map<String, Object>>) pageSet.get("fieldSet");
            Log.e("TAG", "获取fieldSet" + fieldSet.toString());

            // When buttonSet is absent, String.valueOf gives the text null, which is only logged.
            String but = String.valueOf(pageSet.get("buttonSet"));
            Log.e(TAG, "setStore: but0 " + but);
            if (pageSet.get("buttonSet") != null) {
                Log.e(TAG, "setStore: but1 " + but);
                // The response's list replaces the field and is changed in place: first stamped,
                // then filtered by the same pageId_buttonId key as the operation buttons.
                buttonSet = (List<Map<String, Object>>) pageSet.get("buttonSet");
                for (int i = 0; i < buttonSet.size(); i++) {
                    buttonSet.get(i).put("tableIdList", tableId);
                    buttonSet.get(i).put("pageIdList", pageId);
                }
                Iterator<Map<String, Object>> it = buttonSet.iterator();

                while (it.hasNext()) {
                    Map<String, Object> x = it.next();
                    String getKey = x.get("pageIdList") + "_" + x.get("buttonId");
                    Log.e(TAG, "setStore: getKey " + getKey);
                    if (!Utils.hasWholeKey(Constant.buttons, getKey)) {
                        it.remove();
                    }

                }
                // Updates the toolbar at once; onResume repeats this with the same list.
                setButtonSet();
                Log.e("TAG", "获取buttonSet" + buttonSet);
            }

            // When dataList is missing, toString throws on this log line and dataList stays the
            // empty list created above.
            Log.e(TAG, "setStore: setMap.get(\"dataList\") " + setMap.get("dataList").toString());
            dataList = (List<Map<String, Object>>) setMap.get("dataList");
            Log.e("TAG", "获取dataList" + dataList);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // 生成adapter的data
        datas = DataProcess.combineSetData(tableId, pageId, fieldSet, dataList);
        // state still holds the kind of request that produced this response, so showData treats it
        // accordingly.
        showData();
    }

    /**
     * Casts the host to ListActivity_SingChild to reach its toolbar. The click handler reads the
     * buttonSet field at click time, so it passes the latest filtered list.
     */
    public void setButtonSet() {
        Log.e(TAG, "setButtonSet: buttonSet " + buttonSet.toString());
        if (buttonSet.size() > 0)//如果有buttonSet则显示右上角按钮
        {
            ((ListActivity_SingChild) getActivity()).mToolbar.showRightImageButton();
            ((ListActivity_SingChild) getActivity()).mToolbar.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ListActivity_SingChild) getActivity()).buttonList(buttonSet);
                }
            });
        } else {
            ((ListActivity_SingChild) getActivity()).mToolbar.hideRightImageButton();
        }
    }

    /**
     * Restores the toolbar button state each time the fragment comes back, because the toolbar is
     * reached through the activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        setButtonSet();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Unregisters the receiver from onCreateView; Android throws when a receiver that was never
     * registered is unregistered, so the two calls must stay paired.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //清空子表数据
        Constant.stu_index = "";
        getActivity().unregisterReceiver(broadcastReceiver);

    }

    //接收Broadcast
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Every matching broadcast reloads the first page, which drops the rows added by
        // load-more.
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    //刷新数据
    private void refreshData() {
        // Offset 0 and refresh state make showData replace the adapter's rows and scroll back to
        // the top.
        start = 0;
        state = STATE_REFRESH;
        getData();
    }

    //加载更多
    private void loadMoreData() {
        // Moves forward one page, for example from 20 to 40; backStart steps it back if the
        // request fails.
        start = start + 20;
        state = STATE_MORE;
        getData();
    }

    //根据请求类型转换数据
    private void showData() {
        Log.e(TAG, "showData: " + state);
        // Only STATE_NORMAL creates the adapter and the scroll listener, and a response that comes
        // before any adapter exists (a refresh after a failed first load) is taken as one. state is
        // never set back to normal, so later responses replace or append data on the existing adapter.
        switch (mAdapter == null ? STATE_NORMAL : state) {
            case STATE_NORMAL:
                normalRequest();
                mSwipeRefreshLayout.setRefreshing(false);
                break;
            case STATE_REFRESH:
                if (mRecyclerView != null && mAdapter != null) {
                    mAdapter.clearData();
                    mAdapter.addData(datas, childTab, operaButtonSetList);
                    mRecyclerView.scrollToPosition(0);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // The count Snackbar appears only for a non-empty page, and it shows the
                    // server's total rather than the page size.
                    if (datas.size() > 0)
                        Snackbar.make(mRecyclerView, "共" + totalNum + "条", Snackbar.LENGTH_SHORT)
                                .show();
                }
                break;
            case STATE_MORE:
                if (mRecyclerView != null && mAdapter != null) {
                    // Nothing is appended while the adapter holds no rows.
                    if (mAdapter.getDatas() != null && mAdapter.getDatas().size() > 0) {
                        if (datas != null && datas.size() > 0) {
                            // Appends at the current end and scrolls to the first new row: 20 rows
                            // plus 20 new ones make 40, so it scrolls to position 20.
                            mAdapter.addData(mAdapter.getDatas().size(), datas, childTab, operaButtonSetList);
                            mRecyclerView.scrollToPosition(mAdapter.getDatas().size() - datas.size());
                        } else {
                            // An empty page switches the footer to finished.
                            mAdapter.changeMoreStatus(ListAdapter2Hps.LOADING_FINISH);
                        }
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                break;
        }
    }

    /**
     * Runs only when a response finds no adapter yet. It creates the adapter, layout manager,
     * divider and scroll listener, and each call adds another divider and listener to the same
     * RecyclerView.
     */
    public void normalRequest() {
        mAdapter = new ListAdapter2Hps(datas, childTab, operaButtonSetList, tableId, pageId);
        mRecyclerView.setAdapter(mAdapter);
        // A first page shorter than 20 rows has nothing more to load; for example, 7 rows turn the
        // footer off.
        if (datas.size() < 20)
            mAdapter.changeMoreStatus(ListAdapter2Hps.NO_LOADING);
        //初始化布局管理器
        LinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        //设置item分割线
        try {
            mRecyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL));
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*当RecycleView滑动到底时切换状态（上拉加载更多）*/

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 当前显示最后一个item的position
            int lastVisibleItem;
            // 可见item数量
            int visible;
            // item总数
            int total;
            // 第一个完全可见的item
            private int past;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positions are recorded on every scroll, but only lastVisibleItem is used in the
                // decision; the others are only logged.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                visible = mLayoutManager.getChildCount();
                total = mLayoutManager.getItemCount();
                past = mLayoutManager.findFirstCompletelyVisibleItemPosition();

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e(TAG, "onScrollStateChanged: visi1 " + visible + "/" + total + "/" + past + "/" + lastVisibleItem);
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到最后一个item
                    if (lastVisibleItem + 1 == mAdapter.getItemCount()) {
                        // Worked case: with totalNum 45 and the last position 40 reached, 40 < 45
                        // loads another page. With totalNum 40 the test fails, and the footer
                        // shows finished, then clears after 500 ms.
                        if (lastVisibleItem < totalNum) {
                            mAdapter.changeMoreStatus(ListAdapter2Hps.LOADING_MORE);
                            loadMoreData();
                        } else {
                            // Skipped during a swipe refresh so the footer does not change
                            // underneath it.
                            if (!mSwipeRefreshLayout.isRefreshing()) {
                                mAdapter.changeMoreStatus(ListAdapter2Hps.LOADING_FINISH);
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
            }
        });
        // Dismisses the dialog shown in onCreateView once the first page is on screen.
        try {
            ((BaseActivity) getActivity()).dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击搜索按钮
    @OnClick(R.id.searchButton)
    public void onClick() {
        // Passes the search settings and the current request parameters, including the start
        // offset last sent, to SearchActivity; any failure is only printed.
        try {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchActivity.class);
            intent.putExtra("searchSet", searchSet);
            String paramsStr = JSON.toJSONString(paramsMap);
            intent.putExtra("paramsStr", paramsStr);
            Log.e(TAG, "toItem: 传递到searchSet" + searchSet);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
