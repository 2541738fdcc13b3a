/*
 * Shows a paged, pull-to-refresh list of server records for one table and page, with per-row
 * operation buttons. getIntentData reads the table and page ids from the "itemData" extra. getData
 * posts them with an offset and page size to model_interfaceToList.do. setStore parses the reply,
 * filters both button lists against Constant.buttons, builds rows through
 * DataProcess.combineSetData and hands them to showData, which acts according to state. The fields
 * start and state are shared by refreshData, loadMoreData, backStart and showData, and must be set
 * before getData is called. HomeAdapter renders each row's label/value pairs and up to three
 * inline buttons plus an overflow popup, and routes a tapped button to delete, direct-trigger or
 * another activity.
 */
package com.dorrevia.kehuhua.adcustom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrevia.kehuhua.adapter.SpacesItemDecoration;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.DataProcess;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.view.AlignTextView;
import com.dorrevia.kehuhua.webView.TeachLogActivity;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Relies on BaseActivity for dialog, mContext and hasInternetConnected. toPage is an empty hook
 * that subclasses fill in to act on a toolbar button choice.
 */
public class ListActivity5 extends BaseActivity {
    private static final String TAG="ListActivity5";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Any broadcast sent with this action makes the open list reload from its first page.
     */
    public  static final String CRUD_action = "com.dorrevia.kehuhua.fragments.CRUD";
    public CommonToolbar mToolbar;
    private HomeAdapter homeAdapter;
    /**
     * dataCount from the last parsed reply. The load-more listener compares the adapter's row
     * count with it to decide whether another page exists.
     */
    private int totalNum = 0;
    /**
     * Offset sent as "start". refreshData sets it to 0, loadMoreData adds limit to it, and
     * backStart takes limit back off after a failed load-more.
     */
    private int start =  0;
    /**
     * Page size used for the offset arithmetic. getData sends the literal "20", so the two must
     * stay equal for pages to line up.
     */
    private final int limit = 20;
    /**
     * Rows of the latest reply only, each a list of field maps. It is replaced on every reply, and
     * the adapter accumulates pages itself.
     */
    private List<List<Map<String, String>>> datas;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_REFRESH = 1;
    private static final int STATE_MORE = 2;
    /**
     * Chooses how showData applies a response. NORMAL builds the adapter, REFREH replaces the data
     * and MORE appends it. Nothing sets it back to NORMAL, so only the first response that arrives
     * builds the adapter.
     */
    private int state = STATE_NORMAL;
    /**
     * Read once from the intent and sent with every list request. It is also written into each
     * button map as tableIdList.
     */
    private String tableId;
    private String pageId;
    /**
     * Popup for the toolbar button list, kept so that a second tap on the toolbar closes it
     * instead of opening another.
     */
    private PopupWindow toolListPop;

    /**
     * Rebuilt from scratch on each getData call, so extras from an earlier call never linger.
     */
    private Map<String,String> paramsMap;

    /**
     * Toolbar-level buttons after the permission filter. setButtonSet shows or hides the toolbar's
     * right text from its size.
     */
    private List<Map<String, Object>> buttonSet = new ArrayList<>();

    private List<Map<String,Object>> childTab;
    /**
     * Per-row operation buttons, shared with HomeAdapter. convert copies each map before adding
     * row-specific keys.
     */
    List<Map<String,Object>> operaButtonSetList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_avtivity5);
        ButterKnife.bind(this);
        Log.e(TAG,"进入Tab");
        initView();
    }

    @Override
    public void initView() {
        // The spinner is dismissed by whichever path getData takes: reply, error or no network.
        dialog.show();
        mToolbar = (CommonToolbar) findViewById(R.id.common_toolbar);
        // If Constant.topBarColor does not resolve to a colour resource, the toolbar keeps its
        // layout background.
        try {
            mToolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        mToolbar.setLeftButtonOnClickListener(view1 -> finish());
        mToolbar.setRightTextView("添加");
        // Must run after mToolbar is found, because it sets the title, and before getData, because
        // it fills tableId and pageId.
        getIntentData();
        //RecylerView
        mRecyclerView = (RecyclerView) findViewById(R.id.lv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A pull gesture goes through refreshData so that the offset and state are reset first.
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshData);
        getData();
        /**
         * 注册广播，接收新增的Intent，接着刷新数据】
         */
        IntentFilter filter=new IntentFilter(CRUD_action);
        // Paired with unregisterReceiver in onDestroy. Until then, a CRUD_action broadcast
        // triggers refreshData.
        mContext.registerReceiver(broadcastReceiver, filter);
    }
    /**
     * 接收到广播，接着刷新数据
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same path as a manual pull: offset back to 0, then a fresh request.
            refreshData();
        }
    };

    /**
     *  通过上一个视图获取声明周期，表ID，页面ID等信息
     */
    private void getIntentData(){
        // Starts as an empty map so that if parsing throws, the lookups below still run and fall
        // back to their defaults.
        Map<String, Object> itemMap = new HashMap<>();
        Intent intent = getIntent();
        String itemData = intent.getStringExtra("itemData");
        try {
            itemMap = JSON.parseObject(itemData, new TypeReference<Map<String, Object>>() {
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        tableId = Utils.stringNotNull(itemMap.get("tableId"),"");
        pageId = Utils.stringNotNull(itemMap.get("pageId"),"");
        // With no menuName, String.valueOf turns the missing value into the text "null", which
        // becomes the title.
        String titleName = String.valueOf(itemMap.get("menuName"));
        mToolbar.setTitle(titleName);
        Log.e(TAG,"tab中获取完传递数据");
    }

    /**
     * 日志用的参数副本，去掉sessionId
     */
    private static String withoutSession(Map<String, String> params) {
        // Copies the map so that removing sessionId affects only the log text. For example,
        // {tableId=5, sessionId=...} logs as {tableId=5}, while the posted map keeps the session.
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("sessionId");
        return logParams.toString();
    }

    /* 选择需要执行的动作 */
    public void buttonList(List<Map<String, Object>> buttonSet) {
        // Works as a toggle: a tap while the popup shows closes it, otherwise a new popup is
        // built. Any exception, including a null list, ends in the "无按钮数据" toast.
        try {
            if (toolListPop != null && toolListPop.isShowing()) {
                toolListPop.dismiss();
            }else {
                View popInflateView = getLayoutInflater().inflate(R.layout.activity_list_buttonlist, null);
                ListView toolListPopView = (ListView) popInflateView.findViewById(R.id.buttonList);
                TextView tv_dismiss = popInflateView.findViewById(R.id.tv_dismiss);
                // toolListPop is read only when the view is clicked, by which time
                // initPopWindowDropdown has assigned it.
                tv_dismiss.setOnClickListener(v -> toolListPop.dismiss());

                // Each map's "buttonName" value is shown in R.id.listItem, one row per button.
                SimpleAdapter adapter = new SimpleAdapter(this, buttonSet, R.layout.activity_list_buttonlist_item, new String[]{"buttonName"}, new int[]{R.id.listItem});
                toolListPopView.setAdapter(adapter);
                toolListPopView.setOnItemClickListener((parent, view, position, id) -> {
                    // The adapter shows the same list in order, so position indexes buttonSet
                    // directly.
                    toPage(position,buttonSet);
                    if (toolListPop != null && toolListPop.isShowing()) {
                        toolListPop.dismiss();
                    }
                });
                initPopWindowDropdown(popInflateView);
            }
        }catch (Exception e1){
            Toast.makeText(this,"无按钮数据",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 复写该方法，进入页面或进行指定操作
     * @param position
     * @param buttonSet
     */
    public void toPage(int position ,List<Map<String, Object>> buttonSet){
    }
    /**
     * 弹窗
     */
    public void initPopWindowDropdown(View view) {
        // Focusable, with a background drawable set below, so the popup takes key and touch input
        // and can be closed by an outside tap or the back key.
        toolListPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        toolListPop.setAnimationStyle(R.style.PopupWindowAnimation);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        toolListPop.setBackgroundDrawable(dw);
        toolListPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The window is dimmed after showing. popupDismissListener restores full opacity however
        // the popup closes.
        backgroundAlpha(0.7f);
        toolListPop.setOnDismissListener(new popupDismissListener());
        // Returns false, so touches on the popup content still reach the list and the dismiss
        // text.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * 设置窗口透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, from 0.0 (clear) to 1.0 (opaque).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    public void getData() {
        // Without a connection no request is made. The else branch clears the spinners and undoes
        // a load-more offset.
        if (hasInternetConnected()) {
            String volleyUrl = LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do";
            Log.e("TAG", "列表页面请求地址：" + volleyUrl);
            paramsMap = new HashMap<>();
            paramsMap.put("tableId",tableId);
            paramsMap.put("pageId",pageId);
            // The offset as text. For example, after two load-mores from the first page it is
            // "40".
            paramsMap.put("start",""+start);
            paramsMap.put("limit","20");
            paramsMap.put("sessionId",Constant.sessionId);
            // Extra filter parameters apply only while Constant.stu_index is non-empty. onDestroy
            // resets it, so they stop once this screen is destroyed.
            if(!Constant.stu_index.equals("")){
                paramsMap.put("ctType", "-1");
                paramsMap.put("SourceDataId", Constant.stu_homeSetId);
                paramsMap.put("pageType", "1");
            }
            Log.e(TAG,"getData: 列表页面请求参数paramsMap "+withoutSession(paramsMap));
            // Posts the parameters as a form. onError1 and onResponse1 are the hooks of
            // EdusStringCallback1.
            OkHttpUtils.post()
                    .params(paramsMap)
                    .url(volleyUrl)
                    .build()
                    .execute(new EdusStringCallback1(mContext) {
                        @Override
                        public void onError1(Call call, Exception e, int id) {
                            // On error the spinner and dialog are cleared and a failed load-more
                            // is undone. showData is not called.
                            ListActivity5.this.mSwipeRefreshLayout.setRefreshing(false);
                            ListActivity5.this.dialog.dismiss();
                            backStart();
                        }
                        @Override
                        public void onResponse1(String response, int id) {
                            Log.e(TAG, "onResponse: response "+response );
                            // A successful reply goes to setStore, whose showData branches stop
                            // the pull spinner. backStart is not needed here.
                            ListActivity5.this.dialog.dismiss();
                            ListActivity5.this.setStore(response);
                        }
                    });
        } else {
            ((BaseActivity) mContext).dialog.dismiss();
            // Mirrors the error callback, so a pull or a load-more attempted offline ends cleanly.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(mContext, "请连接网络", Toast.LENGTH_SHORT).show();
            backStart();
        }
    }
    /**
     * Undoes loadMoreData's offset step when a load-more fails or finds no network. For example,
     * 40 goes back to 20 and 20 back to 0, and the adapter may ask for that page again.
     */
    public void backStart() {
        if (state == STATE_MORE && start >= limit) {
            start -= limit;
            homeAdapter.loadMoreFail();
        }
    }
    /**
     * The lists start empty so that if parsing fails partway, combineSetData and showData still
     * run with whatever was read.
     */
    public void setStore(String jsonData) {
        List<Map<String, Object>> dataList = new ArrayList<>();
        List<Map<String, Object>> fieldSet = new ArrayList<>();
        try {
            Map<String, Object> setMap = JSON.parseObject(jsonData, new TypeReference<Map<String, Object>>() {});
            Map<String, Object> pageSet = (Map<String, Object>) setMap.get("pageSet");
            // A missing dataCount becomes "null", so Integer.valueOf throws. The catch then keeps
            // the old totalNum and empty lists.
            totalNum = Integer.valueOf(String.valueOf(setMap.get("dataCount")));
            Log.e(TAG, "setStore: totalNum "+totalNum );
            if (pageSet.get("childTabs")!=null){
                // The childTabs value is turned back into JSON text and parsed again as a list of
                // maps.
                String childTabs = String.valueOf(pageSet.get("childTabs"));
                childTab = new ArrayList<>();
                childTab = JSON.parseObject(childTabs,new TypeReference<List<Map<String, Object>>>(){});
                Log.e(TAG, "setStore: childTab "+childTab.toString());
            }

            if (pageSet.get("operaButtonSet")!=null){
                try {
                    // A value that is not a list throws ClassCastException here. The inner catch
                    // keeps that from skipping fieldSet and dataList.
                    operaButtonSetList =  (List<Map<String, Object>>) pageSet.get("operaButtonSet");
                    if(operaButtonSetList.size()>0){
                        for (int i=0;i<operaButtonSetList.size();i++){
                            // Tags every button with this screen's ids. The permission key below
                            // and to123Button read pageIdList and tableIdList.
                            operaButtonSetList.get(i).put("tableIdList",tableId);
                            operaButtonSetList.get(i).put("pageIdList",pageId);
                        }
                    }

                    Log.e(TAG, "setStore: operaButtonSetList "+operaButtonSetList.toString());
                    // The permission filter runs only when Constant.buttons is non-empty. The key
                    // is pageId_buttonId, e.g. page 88 and button 3 give "88_3", and it must stand
                    // as a whole key in that one string, so "188_3" or "88_31" does not grant it.
                    // With no buttons string at all, every button is kept.
                    if(!Utils.stringIsNull(Constant.buttons)){
                        Iterator<Map<String, Object>> it =  operaButtonSetList.iterator();
                         while (it.hasNext()) {
                             Map<String, Object> x = it.next();
                             String getKey =x.get("pageIdList")+"_"+x.get("buttonId");
                             Log.e(TAG, "setStore: Constant.buttons "+Constant.buttons );
                             Log.e(TAG, "setStore: getKey "+getKey );
                             if(!Utils.hasWholeKey(Constant.buttons, getKey)){
                                 // Removal goes through the iterator, which avoids
                                 // ConcurrentModificationException while walking the list.
                                 it.remove();
                             }
                         }
                    }
                    Log.e(TAG, "setStore: operaButtonSetList1 "+operaButtonSetList );
                }catch (Exception e2){
                    e2.printStackTrace();
                }
            }
            // Without a fieldSet, the log line throws on null. The catch skips buttonSet and
            // dataList, and combineSetData then gets a null fieldSet and an empty dataList.
            fieldSet = (List<Map<String, Object>>) pageSet.get("fieldSet");
            Log.e("TAG", "获取fieldSet" + fieldSet.toString());
            // When the key is missing, but is the text "null". It is only logged.
            String but = String.valueOf(pageSet.get("buttonSet"));
            Log.e(TAG, "setStore: buttonSet1列表所有按钮  "+but);
            if (pageSet.get("buttonSet") != null) {
                Log.e(TAG, "setStore: but1 "+but);
                // When the reply has no buttonSet, the previous list and toolbar state stay as
                // they were.
                buttonSet = (List<Map<String, Object>>) pageSet.get("buttonSet");
                for (int i=0;i<buttonSet.size();i++){
                    buttonSet.get(i).put("tableIdList",tableId);
                    buttonSet.get(i).put("pageIdList",pageId);
                }
                // Same whole-key check as for operation buttons. The key is pageIdList joined to
                // buttonId with "_".
                if(!Utils.stringIsNull(Constant.buttons)){
                    Iterator<Map<String, Object>> it =  buttonSet.iterator();
                    while (it.hasNext()) {
                        Map<String, Object> x = it.next();
                        String getKey =x.get("pageIdList")+"_"+x.get("buttonId");
                        Log.e(TAG, "setStore: buttonSet2拼接好待筛选的key "+getKey );
                        Log.e(TAG, "setStore: buttonSet2登录时获取的总Key "+Constant.buttons );
                        if(!Utils.hasWholeKey(Constant.buttons, getKey)){
                            it.remove();
                        }
                    }
                }
                // Called after filtering, so the toolbar appears only if at least one granted
                // button remains.
                setButtonSet();
                Log.e("TAG", "获取buttonSet" + buttonSet);
            }
            // Missing rows leave dataList null. That value is passed on to combineSetData as is.
            dataList = (List<Map<String, Object>>) setMap.get("dataList");
            Log.e("TAG", "获取dataList" + dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a parse exception, so showData always follows a reply.
        datas = DataProcess.combineSetData(tableId, pageId, fieldSet, dataList);
        showData();
    }
    public void setButtonSet() {
        Log.e(TAG, "setButtonSet: buttonSet " + buttonSet.toString());
        // An empty list hides the right text. The click lambda reads the buttonSet field at tap
        // time, so it sees the latest reply's buttons.
        if (buttonSet.size() > 0) {
            mToolbar.showRightTextView();
            mToolbar.setRightTextViewOnClickListener(view -> {
                buttonList(buttonSet);
            });
        } else {
            mToolbar.hidetvRightTextView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared flag that makes getData add the ctType, SourceDataId and pageType
        // parameters.
        Constant.stu_index ="";
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Load-more is disabled so an append cannot land during the refresh. The REFREH branch of
     * showData enables it again. While no response has built homeAdapter yet (the first request
     * failed), state stays NORMAL and the refresh builds it.
     */
    private void refreshData() {
        // The first page is requested. On success, the REFREH branch replaces the adapter's data.
        start = 0;
        if (homeAdapter != null) {
            homeAdapter.setEnableLoadMore(false);
            state = STATE_REFRESH;
        }
        getData();
    }
    /**
     * The offset is advanced before the request. For example, 20 becomes 40, and backStart returns
     * it to 20 if the request fails.
     */
    private void loadMoreData() {
        start+=limit;
        state = STATE_MORE;
        getData();
    }

    /**
     * Called only from setStore, and it acts on datas according to state.
     */
    private void showData() {
        Log.e(TAG, "showData: "+state );
        switch (state) {
            case STATE_NORMAL:
                // Builds and attaches the adapter from the first page. The pull spinner is stopped
                // here because this branch has no adapter yet to check.
                normalRequest();
                mSwipeRefreshLayout.setRefreshing(false);
                break;
            case STATE_REFRESH:
                if (mRecyclerView != null && homeAdapter != null) {
                    homeAdapter.setNewData(datas);
                    mRecyclerView.scrollToPosition(0);
                    // The count shown is totalNum from the server, not the number of rows on this
                    // page. No snackbar is shown for an empty reply.
                    if (datas.size() > 0) {
                        Snackbar.make(mRecyclerView, "共" + totalNum + "条", Snackbar.LENGTH_SHORT)
                                .show();
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    homeAdapter.setEnableLoadMore(true);
                }
                break;

            case STATE_MORE:
                if (mRecyclerView != null && homeAdapter != null) {
                    // Appends this page. loadMoreComplete lets the adapter fire the load-more
                    // listener again near the end.
                    homeAdapter.addData(datas);
                    homeAdapter.loadMoreComplete();
                }
                break;

            default:
                break;
        }
    }
    public void normalRequest() {
        homeAdapter = new HomeAdapter(R.layout.activity_list_item_2,datas);
        homeAdapter.openLoadAnimation();
        homeAdapter.setOnLoadMoreListener(() -> {
            // With totalNum 45, pages of 20 give 20 and then 40 rows, each below 45, so loading
            // continues. At 45 rows loadMoreEnd stops further requests.
            if (homeAdapter.getData().size() >= totalNum) {
                homeAdapter.loadMoreEnd();
            } else {
                loadMoreData();
            }
        }, mRecyclerView);
        // If the first page does not fill the RecyclerView, load-more is switched off so it does
        // not fire at once.
        homeAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        int space=8;
        // Adds 8 units of spacing around items through SpacesItemDecoration.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(space));
        mRecyclerView.setAdapter(homeAdapter);
    }

    /**
     * Each row is a list of field maps. Entry 0 holds the row's metadata (allItemData, mainId),
     * and entries 1 to 6 feed the six label/value slots.
     */
    public class HomeAdapter extends BaseQuickAdapter<List<Map<String, String>>, BaseViewHolder> {
        List<List<Map<String, String>>> data;

        HomeAdapter(int layoutResId, List<List<Map<String, String>>> data) {
            super(layoutResId, data);
            this.data = data;
        }

        @Override
        protected void convert(final BaseViewHolder holder, final List<Map<String, String>> item) {
            // A row with fewer entries throws IndexOutOfBoundsException partway through. For
            // example, entries 0 to 3 fill slots 1 to 3, slot 4 throws, and slots 4 to 6 are left
            // as they were.
            try {
                setWord(holder,item, R.id.left1,R.id.right1,1);
                setWord(holder,item, R.id.left2,R.id.right2,2);
                setWord(holder,item, R.id.left3,R.id.right3,3);
                setWord(holder,item, R.id.left4,R.id.right4,4);
                setWord(holder,item, R.id.left5,R.id.right5,5);
                setWord(holder,item, R.id.left6,R.id.right6,6);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each shared button map is copied into operaButton, so the row-specific dataId put
            // below does not leak into operaButtonSetList or other rows.
            List<Map<String,Object>> operaButtonNow =  new ArrayList<>();
            List<Map<String,Object>> operaButton =  new ArrayList<>();
            if(operaButtonSetList!=null){
                for(int i = 0;i < operaButtonSetList.size();i++) {
                    Map<String,Object> mapTemp=new HashMap<>();
                    for (String k :operaButtonSetList.get(i).keySet()) {
                        mapTemp.put(k,operaButtonSetList.get(i).get(k));
                    }
                    Log.e(TAG, "onBindViewHolder: mapTemp "+mapTemp.toString());
                    operaButton.add(mapTemp);
                }
            }

            if (operaButton.size()>0){
                // allItemData is the row's JSON. A button with buttonId 7 looks up "BTN_SHOW_7": a
                // missing key ("null") or "1" shows it, and any other value hides it.
                String itemDataStr = item.get(0).get("allItemData");
                Map<String,Object> itemDataMap = JSON.parseObject(itemDataStr,new TypeReference<Map<String,Object>>(){});
                Log.e(TAG, "onBindViewHolder: operaButton.size() "+operaButton.size());
                for(int i=0;i<operaButton.size();i++){
                    String buttonId = String.valueOf(operaButton.get(i).get("buttonId"));
                    String buttonKey = "BTN_SHOW_" + buttonId;
                    String isShow = String.valueOf(itemDataMap.get(buttonKey));
                    if(isShow.equals("null")||isShow.equals("1")){
                        // Links the button to this row's primary key. toDelete and to123Button
                        // read it as dataId.
                        operaButton.get(i).put("dataId",item.get(0).get("mainId"));
                        operaButton.get(i).put("tableIdList",tableId);
                        operaButton.get(i).put("pageIdList",pageId);
                        operaButtonNow.add(operaButton.get(i));
                    }
                }
                Log.e(TAG, "onBindViewHolder: operaButtonNow "+operaButtonNow.toString());

                try {
                    // Holds the same list as operaButtonNow and is captured by the click lambdas.
                    List<Map<String,Object>> operaButtonNowFinal = operaButtonNow;
                    if (operaButtonNow.size()>0){
                        // In BaseQuickAdapter, setGone(id, true) makes the view visible and false
                        // hides it with GONE.
                        holder.setGone(R.id.list_opera_layout,true);
                        set123Button(holder, item, operaButtonNow, operaButtonNowFinal,0, R.id.view_line, R.id.list_opera0, R.id.list_opera0_tv);
                    }else {
                        holder.setGone(R.id.view_line, false);
                        holder.setGone(R.id.list_opera_layout,false);
                        holder.setGone(R.id.list_opera0, false);
                    }

                    if (operaButtonNow.size()>1){
                        set123Button(holder, item, operaButtonNow, operaButtonNowFinal,1, R.id.line_view1, R.id.list_opera1, R.id.list_opera1_tv);
                    }else {
                        holder.setGone(R.id.list_opera1, false);
                        holder.setGone(R.id.line_view1, false);
                    }
                    if (operaButtonNow.size()>2){
                        set123Button(holder, item, operaButtonNow, operaButtonNowFinal,2, R.id.line_view2, R.id.list_opera2, R.id.list_opera2_tv);
                    }else {
                        holder.setGone(R.id.list_opera2, false);
                        holder.setGone(R.id.line_view2, false);
                    }
                    // A fourth button makes the overflow view appear. It opens popButton with the
                    // full visible list, including the three inline buttons.
                    if (operaButtonNow.size()>3){
                        holder.setGone(R.id.list_opera_all,true);
                        holder.setGone(R.id.line_view3,true);
                        holder.setOnClickListener(R.id.list_opera_all,e -> {
                            popButton(operaButtonNowFinal,item);
                        });
                    }else {
                        holder.setGone(R.id.list_opera_all, false);
                        holder.setGone(R.id.line_view3, false);
                    }
                }catch (Exception e3){
                    e3.printStackTrace();
                }
            }
            boolean isContainFile = false;
            for (int i = 0; i < item.size(); i++) {
                // A field whose label text contains "mongodbId" marks a file. setWord skips such
                // fields, so they can only be reached through the detail screen.
                boolean isContainMongo = String.valueOf(item.get(i).get("fieldCnName")).contains("mongodbId");
                if (isContainMongo) {
                    isContainFile = true;
                }
            }
            // More than seven entries (metadata plus more fields than the six slots) or any file
            // field shows click_open. For example, a row of 8 entries shows it.
            if (item.size() > 7||isContainFile) {
                holder.setGone(R.id.click_open, true);
                LinearLayout click_open = holder.getView(R.id.click_open);
                click_open.setFocusable(true);
                click_open.setFocusableInTouchMode(true);
                click_open.requestFocus();
                click_open.setOnClickListener(view -> {
                    Intent intent = new Intent();
                    intent.setClass(mContext, InfoActivity.class);
                    intent.putExtra("childData", JSON.toJSONString(item));
                    // Passes the full operation button list, not the per-row list filtered by
                    // BTN_SHOW flags.
                    intent.putExtra("operaButtonSet",JSON.toJSONString(operaButtonSetList));
                    mContext.startActivity(intent);
                });
            } else {
                holder.setGone(R.id.click_open, false);
            }
        }
        /**
         * Fills inline slot index: the divider and layout become visible, the label takes
         * buttonName, and a tap sends that button's map to to123Button.
         */
        private void set123Button(BaseViewHolder holder, List<Map<String, String>> item,
                                                List<Map<String,Object>> operaButtonNow, List<Map<String,Object>> operaButtonNowFinal,
                                                int index, int viewLine, int listOperaLayout, int listOperaText) {
            holder.setGone(viewLine,true);
            holder.setGone(listOperaLayout,true);
            holder.setText(listOperaText, Utils.stringNotNull(String.valueOf(operaButtonNow.get(index).get("buttonName")),""));
            holder.setOnClickListener(listOperaLayout, view -> {
                to123Button( operaButtonNowFinal.get(index), item);
            });
        }

        private void setWord(BaseViewHolder holder, List<Map<String, String>> item, int viewLeft, int viewRight,int index) {
            // fieldCnName is the label and fieldCnName2 the value. A null label throws here, and
            // convert's catch handles it.
            String leftTitle = item.get(index).get("fieldCnName");
            if (!leftTitle.contains("mongodbId")) {
                AlignTextView view = (AlignTextView) holder.getView(viewLeft);
                // The literal text "null" is blanked so that it is not shown as a label.
                if (leftTitle.equals("null")){
                    leftTitle = "";
                }
                view.setAlingText(leftTitle);
                holder.setGone(viewLeft, true);
                String rightText = Utils.stringNotNull(item.get(index).get("fieldCnName2"),"");
                holder.setGone(viewRight, true);
                callTo(holder.getView(viewRight), rightText);
            }
        }
        private void callTo(TextView mTextView, String rightText) {
            if (mTextView != null) {
                // A recycled view may still carry another row's underline and dial listener.
                mTextView.getPaint().setUnderlineText(false);
                mTextView.setOnClickListener(null);
                // Only values that pass isMobile are changed. Constant.shouldCall chooses between
                // an underlined dial link and a masked number.
                if (isMobile(rightText)) {
                    if (Constant.shouldCall) {
                        mTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        mTextView.getPaint().setAntiAlias(true);
                        String finalRightText = rightText;
                        mTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + finalRightText));
                                mContext.startActivity(dialIntent);
                            }
                        });
                    } else {
                        // Masks characters 3 to 6. For example, "11122223333" becomes
                        // "111****3333". The regex guarantees at least 11 characters, so
                        // substring(7) stays in range.
                        rightText = rightText.substring(0, 3) + "****" + rightText.substring(7, rightText.length());
                    }
                }
                mTextView.setText(rightText);
            }
        }
        private boolean isMobile(String number) {
            // A "1" followed by 10 to 20 digits, 11 to 21 characters in all. matches needs the
            // whole string to fit, so "1234567890", with 9 digits after the 1, fails.
            String num = "[1]\\d{10,20}";
            if (TextUtils.isEmpty(number)) {
                return false;
            } else {
                return number.matches(num);
            }
        }
        private void deleteItems(Map<String, String> delMapParams) {
            String volleyUrl = LoginUtils.getRootUrl(mContext) + "delete_interfaceDelete.do";
            Log.e("TAG", "获取dataUrl " + volleyUrl);
            Log.e(TAG, "删除参数  " + withoutSession(delMapParams));
            OkHttpUtils
                    .post()
                    .params(delMapParams)
                    .url(volleyUrl)
                    .build()
                    .execute(new EdusStringCallback1(mContext) {
                        @Override
                        public void onError1(Call call, Exception e, int id) {
                            Log.e(TAG, "onError: Call  " + call + "  id  " + id);
                        }
                        @Override
                        public void onResponse1(String response, int id) {
                            Log.e(TAG, "onResponse: " + "  id  " + id);
                            Log.e("TAG", "删除返回数据" + response);
                            // A reply starting with "1" counts as deleted and opens ListActivity4.
                            // Any other reply is shown in a toast with the table-association hint.
                            if (response.substring(0, 1).equals("1")) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, ListActivity4.class);
                                mContext.startActivity(intent);
                            }else {
                                Toast.makeText(mContext, response+mContext.getString(R.string.please_check_table_association), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

        /**
         * Asks for confirmation. Only the positive button sends the direct-trigger request.
         */
        private void toDOperation(String tableId,String pageId,String dataIds,String directSetIds) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.EduAlertDialogStyle);
            builder.setMessage(R.string.if_direct_operation);
            builder.setTitle(R.string.direct_operation);
            builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                dialog.dismiss();
                directOper(tableId,pageId,dataIds,directSetIds);
            });
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();
        }
        private void directOper(String tableId, String pageId, String dataId,String directSetIds) {
            String volleyUrl = LoginUtils.getRootUrl(mContext) + "update_interfaceDicrectTrigger.do";
            Log.e("TAG", "直接操作请求地址： " + volleyUrl);
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("tableId", tableId);
            paramMap.put("pageId", pageId);
            paramMap.put("dataIds", dataId);
            paramMap.put("directSetIds", directSetIds);
            paramMap.put("sessionId", Constant.sessionId);
            Log.e(TAG, "直接操作参数  " + withoutSession(paramMap));
            OkHttpUtils.post()
                    .params(paramMap)
                    .url(volleyUrl)
                    .build()
                    .execute(new EdusStringCallback1(mContext) {
                        @Override
                        public void onError1(Call call, Exception e, int id) {
                        }
                        @Override
                        public void onResponse1(String response, int id) {
                            Log.e(TAG, "直接操作请求返回数据: " + response + "  id  " + id);
                            // Any reply that Utils.string2Number reads as non-zero is treated as
                            // success and closes the hosting activity. A zero reply leaves it open
                            // with a failure toast.
                            if (Utils.string2Number(response) != 0) {
                                Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
                                ((Activity) mContext).finish();
                            } else {
                                Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

        /**
         * Deletes only this row: delIds is the dataId set in convert, and pageId comes from the
         * button's startTurnPage. The request goes out only after confirmation.
         */
        private void toDelete(Map<String, Object> operaButtonSetMap, String tableId) {
            Map<String, String> delMapParams = new HashMap<>();
            delMapParams.put("tableId", tableId);
            delMapParams.put("pageId", String.valueOf(operaButtonSetMap.get("startTurnPage")));
            delMapParams.put("delIds", String.valueOf(operaButtonSetMap.get("dataId")));
            delMapParams.put("buttonType", String.valueOf(operaButtonSetMap.get("buttonType")));
            delMapParams.put("sessionId", Constant.sessionId);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(R.string.database_will_be_deleted);
            builder.setTitle(R.string.delete);
            builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                dialog.dismiss();
                deleteItems(delMapParams);
            });
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();
        }
        /**
         * Overflow popup for one row's buttons. A later tap on any row's overflow view first
         * closes one that is still open.
         */
        private PopupWindow popupWindow;
        private LayoutInflater getLayoutInflaterFromAdapter(Context context) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // AssertionError is an Error, so the catch(Exception) in popButton does not stop it.
            if(inflater == null)
                throw new AssertionError("LayoutInflater not found.");
            return inflater;
        }

        @SuppressLint("ClickableViewAccessibility")
        private void popButton(List<Map<String,Object>> operaButtonNow,List<Map<String, String>> item) {
            try {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }else {
                    View toolLayout = getLayoutInflaterFromAdapter(mContext).inflate(R.layout.activity_list_buttonlist, null);
                    ListView toolListView = (ListView) toolLayout.findViewById(R.id.buttonList);
                    TextView tv_dismiss = toolLayout.findViewById(R.id.tv_dismiss);
                    tv_dismiss.setOnClickListener(v -> popupWindow.dismiss());
                    Log.e(TAG, "popButton: operaButtonNow "+operaButtonNow.size() );
                    SimpleAdapter adapter = new SimpleAdapter(mContext, operaButtonNow, R.layout.activity_list_buttonlist_item, new String[]{"buttonName"}, new int[]{R.id.listItem});
                    toolListView.setAdapter(adapter);
                    // The position maps straight into operaButtonNow, which the SimpleAdapter
                    // shows in order.
                    toolListView.setOnItemClickListener((parent, view, position, id) -> {
                        if (position >= 0) {
                            to123Button(operaButtonNow.get(position), item);
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                    popupWindow = new PopupWindow(toolLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ColorDrawable cd = new ColorDrawable(1);
                    popupWindow.setBackgroundDrawable(cd);
                    popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
                    WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
                    params.alpha = 0.7f;
                    ((Activity) mContext).getWindow().setAttributes(params);
                    popupWindow.setOnDismissListener(() -> {
                        WindowManager.LayoutParams params1 = ((Activity) mContext).getWindow().getAttributes();
                        params1.alpha = 1f;
                        ((Activity) mContext).getWindow().setAttributes(params1);
                    });

                    popupWindow.update();
                    popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    // The popup is built with WRAP_CONTENT, then widened to the full screen width
                    // before it is shown.
                    popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                    popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    // An ACTION_OUTSIDE touch closes the popup and is consumed. Other events pass
                    // through.
                    popupWindow.setTouchInterceptor((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            popupWindow.dismiss();
                            return true;
                        }
                        return false;
                    });
                }
            }catch (Exception e1){
            }
        }


        /**
         * Routes a button by onclickType and then buttonType. Combinations not listed below do
         * nothing.
         */
        private void to123Button(Map<String,Object> operaButtonMap,List<Map<String, String>> item) {

            String buttonType = String.valueOf(operaButtonMap.get("buttonType"));
            String onclickType = String.valueOf(operaButtonMap.get("onclickType"));
            String tableIdNow = String.valueOf(operaButtonMap.get("tableIdList"));
            String mainIdNow = String.valueOf(operaButtonMap.get("dataId"));//主键
            String pageIdNow1 = String.valueOf(operaButtonMap.get("pageIdList"));//欲操作按钮的页面ID;
            String buttonName = String.valueOf(operaButtonMap.get("buttonName"));//欲操作按钮的名字
            String buttonId = String.valueOf(operaButtonMap.get("buttonId"));//欲操作按钮的ID
            String pageIdNow = String.valueOf(operaButtonMap.get("pageIdList"));//动作页面的pageId
            String startTurnPage = String.valueOf(operaButtonMap.get("startTurnPage"));//跳转页面的pageId
                // A missing onclickType ("null"), "5" or "6" goes to the buttonType switch. "7"
                // opens TeachLogActivity.
                if(onclickType.equals("null")||onclickType.equals("5")||onclickType.equals("6")){
                    switch (buttonType){
                        // Type 21 asks for confirmation, then calls the direct trigger with the
                        // button's directSetIds.
                        case "21":
                            String directSetIds = String.valueOf(operaButtonMap.get("directSetIds"));
                            toDOperation(tableIdNow,pageIdNow,mainIdNow,directSetIds);
                            break;
                        case "13":
                                toDelete(operaButtonMap, tableIdNow);
                            break;
                        // Types 12 and 18 both open OperateDataActivity2 with the whole button map
                        // as JSON.
                        case "12":
                        case "18":
                                Intent mIntentEdit = new Intent(mContext, OperateDataActivity2.class);
                                mIntentEdit.putExtra("itemSet", JSON.toJSONString(operaButtonMap));
                                mContext.startActivity(mIntentEdit);
                            break;
                        case "15": //只读图标
                            // Passes the whole button map, including dataId, so the read-only
                            // screen can load this row.
                            Intent mIntentOnlySee = new Intent(mContext, RowsReadActivity.class);
                            mIntentOnlySee.putExtra("itemSet", JSON.toJSONString(operaButtonMap));
                            mContext.startActivity(mIntentOnlySee);
                            break;
                    }
                }else if(onclickType.equals("7")){
                    // Marks the request with onclickType "7" and insideOut "inSide" next to the
                    // button map.
                    Intent intent = new Intent(mContext,TeachLogActivity.class);
                    intent.putExtra("itemSet",JSON.toJSONString(operaButtonMap));
                    intent.putExtra("onclickType","7");
                    intent.putExtra("insideOut","inSide");
                    mContext.startActivity(intent);
                }
        }
    }
    /**
     * Undoes the 0.7 dimming from initPopWindowDropdown when the toolbar popup closes by any
     * route.
     */
    class popupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    }

}
