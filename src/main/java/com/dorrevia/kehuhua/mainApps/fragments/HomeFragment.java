/*
 * Shows a home screen with a menu grid and a dashboard grid, both built from the login data
 * returned by LoginUtils.getLoginData. initView creates the handler and the lists, wires
 * pull-to-refresh, then fills each list before binding its adapter; each set*List must follow its
 * get*Data, because the adapter takes the list reference it is given. A pull runs a fresh login on
 * a worker thread with the stored name and password and, on success, posts runnableUi to rebuild
 * both grids. A menu tap opens either a child-menu dialog or a target screen through toSingleList,
 * and a dashboard tap writes two Constant statics and opens ListActivity4. onResume redraws the
 * toolbar message badge from shared preferences.
 */
package com.dorrevia.kehuhua.mainApps.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dorrevia.kehuhua.adcustom.ListActivity4;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.bean.LoginError1;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.hampson.activity.ZuoYeImageGridView;
import com.dorrevia.kehuhua.mainApps.teachLangge.ChaChongActivity;
import com.dorrevia.kehuhua.mainApps.views.CnToolbarShangYuanStu;
import com.dorrevia.kehuhua.mainApps.views.KanBanGridView;
import com.dorrevia.kehuhua.utils.DataProcess;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.webView.WebViewActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";

    @BindView(R.id.gridView)
    ZuoYeImageGridView gridView;
    @BindView(R.id.home_grid)
    KanBanGridView kanBanGridView;
    @BindView(R.id.pull_refresh_scrollview)
    PullToRefreshScrollView pullRefreshScrollview;

    private SimpleAdapter menuAdapter = null; //菜单适配器
    private KanBanAdapter mKanBanAdapter = null;
    private List<Map<String, Object>> menuListMap = null;   //资源菜单数据集
    private List<Map<String, Object>> kanBanListMap = null;  //看板数据集

    private Handler handler = null;    //数据加载时  UI操作 消息创建
    public String menuStr;
    public String arrStr;

    public String stuUrl;
    private int[] kanBanImgs = { R.mipmap.k1, R.mipmap.k2, R.mipmap.k3, R.mipmap.k4, R.mipmap.k5, R.mipmap.k6, R.mipmap.k7, R.mipmap.k8,
            R.mipmap.k9, R.mipmap.k10, R.mipmap.k11, R.mipmap.k12, R.mipmap.k13, R.mipmap.k14, R.mipmap.k15, R.mipmap.k16, R.mipmap.k17, R.mipmap.k18,
            R.mipmap.k19, R.mipmap.k20 };

    /***
     * 全局加载完成
     */
    Runnable runnableUi = () -> {
        // Runs only after toLogin in postLogin returned true, and reads the data back through
        // LoginUtils.getLoginData rather than from the login call itself.
        getMenuData();
        getKanBanData();
        // Both adapters are rebuilt on the reloaded lists, on the main thread through handler.
        setMenuList();
        setKanBanList();
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_study_main, container, false);//关联布局文件
        // Binding must come before initView, which uses the bound gridView, kanBanGridView and
        // pullRefreshScrollview.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /***
     * 加载完成数据  绑定布局
     */
    public void initView() {

        // A Handler built without arguments uses the current thread's Looper, which is the main
        // thread here in onCreateView; postLogin relies on this to return to the UI thread.
        handler = new Handler();
        // Starts empty, so setMenuList always gets a non-null list even when getMenuData keeps the
        // old value.
        menuListMap = new ArrayList<>();
        kanBanListMap = new ArrayList<>();
        pullRefreshScrollview.setOnRefreshListener(refreshView -> postLogin());
        getMenuData();
        setMenuList();
        getKanBanData();
        setKanBanList();
    }


    /***
     * 菜单数据集合填充
     */
    public void getMenuData() {
        LoginError1 loginError = LoginUtils.getLoginData(Objects.requireNonNull(getActivity()));
        List<Map<String, Object>> menuListMapLocal = DataProcess.toStuParentList(loginError.getMenuList());
        // A null or empty result keeps the previous list, so a refresh that returns no menus
        // leaves the old grid as it was.
        if (menuListMapLocal != null && menuListMapLocal.size() > 0) {
            menuListMap = menuListMapLocal;
        }
    }

    /***
     * 菜单GridView 集合装入
     */
    public void setMenuList() {
        // Each map must hold an "image" value for itemImage and a "menuName" value for itemName.
        menuAdapter = new SimpleAdapter(getActivity(), menuListMap, R.layout.fragment_study_gridview_item,
                new String[]{"image", "menuName"}, new int[]{R.id.itemImage, R.id.itemName});
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setAdapter(menuAdapter);
        // The position indexes menuListMap as it is when the tap happens.
        gridView.setOnItemClickListener((adapterView, view, i, l) -> toShowSecondMenuOrOneList(menuListMap.get(i)));
    }

    /***
     * 获取看板数据 逻辑
     *
     */
    public void getKanBanData() {
        // A new list is built on every call, so an empty role-follow list gives an empty
        // dashboard.
        List<Map<String, Object>> parentLists = new ArrayList<>();
        LoginError1 loginError = LoginUtils.getLoginData(Objects.requireNonNull(getActivity()));
        List<Map<String, String>> listMap = loginError.getRoleFollowList();
        for (int i = 0; i < listMap.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            // A missing "cnName" becomes the text "null" through String.valueOf.
            String cnName = String.valueOf(listMap.get(i).get("cnName"));
            // Every dashboard entry gets type "3", which the click handler copies into
            // Constant.stu_index.
            map.put("ctType", "3");
            map.put("cnName",cnName);
            // Only the first four icons are ever used, cycling by position: the fifth entry (i =
            // 4) gets kanBanImgs[0] again.
            int j = i % 4;
            map.put("image", kanBanImgs[j]);
            // Joins two fields, for example homeSetId "12" and index "0" give "12_0".
            map.put("SourceDataId", listMap.get(i).get("homeSetId") +
                    "_" + listMap.get(i).get("index"));
            map.put("penetratePageId", listMap.get(i).get("phonePageId"));
            map.put("tableId", listMap.get(i).get("tableId"));
            // "valueMap" holds JSON text for an array of objects, and the count is the "name" of
            // the first one. For example, [{"name":"5"}] gives "5", while [] or [{}] leaves "0".
            List<Map<String, String>> valueMaps = JSON.parseObject(listMap.get(i).get("valueMap"), new TypeReference<List<Map<String, String>>>() {
            });
            String count = "0";
            if(valueMaps.size() > 0) {
                if(valueMaps.get(0) != null && valueMaps.get(0).size() > 0) {
                    count = String.valueOf(valueMaps.get(0).get("name"));
                }
            }
            map.put("name", count);
            parentLists.add(map);

        }
        // The new list only shows after setKanBanList builds a new adapter, because the old
        // adapter still holds the old list.
        kanBanListMap = parentLists;
    }

    public void setKanBanList() {

        mKanBanAdapter = new KanBanAdapter(getActivity(), kanBanListMap);
        kanBanGridView.setAdapter(mKanBanAdapter);
        kanBanGridView.setOnItemClickListener((parent, view1, position, id) -> {
            Map<String,String> itemData = new HashMap<>();
            // The same "itemData" extra name as toSingleList is used, but here menu fields are
            // mapped from dashboard keys: penetratePageId goes to pageId and cnName goes to
            // menuName.
            itemData.put("tableId", String.valueOf(mKanBanAdapter.getItem(position).get("tableId")));
            itemData.put("pageId", String.valueOf(mKanBanAdapter.getItem(position).get("penetratePageId")));
            itemData.put("menuName", String.valueOf((mKanBanAdapter.getItem(position).get("cnName"))));
            // These static fields stay set after the activity opens, until the next dashboard tap
            // overwrites them.
            Constant.stu_index = String.valueOf(mKanBanAdapter.getItem(position).get("ctType"));
            Constant.stu_homeSetId = String.valueOf(mKanBanAdapter.getItem(position).get("SourceDataId"));
            try {
                Log.e(TAG, "setKanBanList: 看板数据 itemData "+itemData.toString() );
                Intent intent = new Intent();
                intent.setClass(Objects.requireNonNull(getActivity()), ListActivity4.class);
                intent.putExtra("itemData",JSON.toJSONString(itemData));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    //重新加载登入
    private void postLogin() {
        // toLogin runs off the main thread and declares IOException.
        new Thread(() -> {
            // A Looper is prepared here so that Toast.makeText (here and in toLogin) can be called
            // from this worker thread, and Looper.loop below runs its queue so the toast is shown.
            // The loop quits once a short toast (2 s) has been shown and hidden, and the thread ends.
            Looper.prepare();
            try {
                LoginError1 loginError = LoginUtils.getLoginData(Objects.requireNonNull(getActivity()));
                // Logs in again with the name and password saved in the stored login info.
                if (LoginUtils.toLogin(loginError.getLoginInfo().getLoginName(),
                        loginError.getLoginInfo().getPwd(), getActivity())) {
                    // On success the grids are rebuilt on the main thread. On failure the toast is
                    // shown on this worker's own Looper.
                    handler.post(runnableUi);
                } else {
                    Toast.makeText(getActivity(), "数据获取失败", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                // An IOException is only printed, so no toast appears and both grids stay
                // unchanged.
                e.printStackTrace();
            }
            new Handler().postDelayed(() -> Looper.myLooper().quitSafely(), 3500);
            Looper.loop();
        }).start();
        // This runs on the main thread right after the thread starts, so the refresh indicator
        // closes without waiting for the login to finish.
        pullRefreshScrollview.onRefreshComplete();
    }

    // 在onresume中设置右上角样式
    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so the badge reflects counts stored while the fragment was
        // hidden.
        setRightMsgView(getActivity());
    }

    /** 展示消息数量 显示在首页  */
    public void setRightMsgView(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(Constant.proId, Context.MODE_PRIVATE);
        // The key is built from the root project id and the user name: root "p1" and user "amy"
        // give "badgeCount_p1_amy". A missing key reads as 0.
        int count = sPreferences.getInt("badgeCount_" + LoginUtils.getRootProid(Objects.requireNonNull(getActivity())) + "_" + Constant.USERNAME_ALL, 0);
        CnToolbarShangYuanStu.setRightMsgView(count, context);
    }

    //点击菜单
    private void toShowSecondMenuOrOneList(Map<String, Object> itemData) {
        // "meunColl" is the data's own key for the child-menu JSON array. When Utils.stringIsNull
        // reports it empty, the item opens directly.
        if (!Utils.stringIsNull(itemData.get("meunColl"))) {
            List<Map<String, Object>> childList = JSON.parseObject(String.valueOf(itemData.get("meunColl")),
                    new TypeReference<List<Map<String, Object>>>() {
                    });
            // The dialog title falls back to "请选择" when the item has no menuName.
            showSecondMenuDialog(Utils.stringNotNull(itemData.get("menuName"), "请选择"), childList);
        } else {
            toSingleList(itemData);
        }
    }

    /**
     * 显示二级菜单dialog
     *
     */
    public void showSecondMenuDialog(String menuName, List<Map<String, Object>> childList) {
        // A null root is passed because the dialog, not a parent view, hosts this layout.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_sel_erji_caidan, null);
        ZuoYeImageGridView childMenuGrid = view.findViewById(R.id.pop_sel_erji_caidan);
        TextView popTitleName = view.findViewById(R.id.pop_title_name);
        popTitleName.setText(menuName);
        childMenuGrid.setCacheColorHint(0);
        SimpleAdapter childMenuAdapter = new SimpleAdapter(getActivity(), childList, R.layout.fragment_home_sel_erji_caidan_item,
                new String[]{"image", "menuName"},
                new int[]{R.id.stu_head_sel_item, R.id.stu_sel_list_item_tv});
        childMenuGrid.setAdapter(childMenuAdapter);
        final Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        dialog.setContentView(view);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        childMenuGrid.setOnItemClickListener((parent, view1, position, id) -> {
            // A child tap goes straight to toSingleList, and a child's own "meunColl" is not
            // checked.
            toSingleList(childList.get(position));
         });
        // The width is changed after show(). On a 1080-pixel-wide screen, 1080 * 0.75 gives an
        // 810-pixel dialog.
        dialog.show();
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        int displayWidth = dm.widthPixels;

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (displayWidth * 0.75);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(p);    //设置生效
    }

    private void toSingleList(Map<String, Object> itemData) {
        // The static toJSONString serializes the map as a JSON object string.
        String itemDataString = JSONArray.toJSONString(itemData);
        Log.e(TAG, "toSingleList: 跳转到列表的数据 " + itemDataString);
        Intent intent = new Intent();
        String menuName = Utils.stringNotNull(itemData.get("menuName"), "");
        // With no "menuPageUrl" the item opens a list screen, and with one it opens
        // WebViewActivity on that URL.
        if (itemData.get("menuPageUrl") == null) {
            // The duplicate-check screen opens only when the build's stu_provider string equals
            // this fixed authority and the menu name is exactly "学员查重".
            if (getString(R.string.stu_provider).equals("com.dorrevia.version.langge.fileProvider")&&menuName.equals("学员查重")){
                Intent intent1 = new Intent();
                intent1.setClass(Objects.requireNonNull(getActivity()), ChaChongActivity.class);
                intent1.putExtra("itemData",JSON.toJSONString(itemData));
                startActivity(intent1);
            } else {
                intent.setClass(Objects.requireNonNull(getActivity()), ListActivity4.class);
                intent.putExtra("itemData", itemDataString);
                getActivity().startActivity(intent);
            }
        } else {
            intent.setClass(Objects.requireNonNull(getActivity()), WebViewActivity.class);
            intent.putExtra("url", String.valueOf(itemData.get("menuPageUrl")));
            getActivity().startActivity(intent);
        }
    }

    /**
     * Keeps the list reference it is given, and getItem returns the stored map itself so the click
     * handler can read its keys.
     */
    public class KanBanAdapter extends BaseAdapter {
        private Context mContext;
        private List<Map<String, Object>> mList;

        KanBanAdapter(Context mContext, List<Map<String, Object>> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Map<String, Object> getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, which is why the
            // lint warnings are suppressed.
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_stu_study_item_main, null);
            TextView kan_ban_name =  view.findViewById(R.id.kan_ban_name);
            TextView kan_ban_num =  view.findViewById(R.id.kan_ban_num);
            Map<String, Object> dataItemMap = mList.get(position);
            kan_ban_name.setText(Utils.stringNotNull(dataItemMap.get("cnName"),""));
            // The count badge shows only for a positive number. For example, "5" shows as 5, while
            // "0" hides the badge.
            int num = Utils.string2Number(String.valueOf(dataItemMap.get("name")));
            if (num > 0){
                kan_ban_num.setVisibility(View.VISIBLE);
                String numStr = "" + num;
                kan_ban_num.setText(numStr);
            } else {
                kan_ban_num.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
