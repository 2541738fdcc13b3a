/*
 * Generic record list screen. It parses the itemData extra (tableId, pageId, menuName), merges in
 * any searchParams filters, and puts a ListFragmentHps in the container with those parameters as
 * JSON. initToolbar must run before getIntentData because the title is set on the toolbar.
 * buttonList shows the popup of toolbar actions, and toPage handles the chosen one. Subclasses can
 * swap the layout or call showListFragment themselves.
 */
package com.dorrevia.kehuhua.adcustom;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.hampson.activity.ListFragmentHps;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.widget.CommonToolbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用记录列表: 菜单/看板进入, 额外参数 itemData = {tableId, pageId, menuName};
 * 列表本身由 ListFragmentHps 显示, 本页提供标题栏和右上角按钮(buttonSet)弹窗.
 * 搜索页另传 searchParams(JSON对象), 其中的筛选条件随列表请求一起发送.
 */
public class ListActivity4 extends BaseActivity {

    private static final String TAG = "ListActivity4";

    public CommonToolbar mToolbar;
    /**
     * Starts empty, so after a failed parse the lookups return null instead of throwing.
     */
    protected Map<String, Object> itemMap = new HashMap<>();
    private PopupWindow toolListPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutId is called during onCreate, so a subclass override takes effect before any views
        // are looked up.
        setContentView(layoutId());
        initView();
    }

    /** 页面布局, 子类可换 */
    protected int layoutId() {
        return R.layout.activity_list_avtivity4;
    }

    @Override
    public void initView() {
        initToolbar();
        String itemData = getIntent().getStringExtra("itemData");
        if (itemData == null) {
            // 没有列表参数(如删除成功后只为回到列表而启动): 通知已打开的列表刷新, 本页不显示
            Log.e(TAG, "initView: 没有itemData, 刷新已打开的列表");
            sendBroadcast(new Intent(ListActivity5.CRUD_action));
            finish();
            // Returning here keeps showList from running with empty parameters on a screen that is
            // already finishing.
            return;
        }
        getIntentData(itemData);
        showList();
    }

    protected void initToolbar() {
        mToolbar = findViewById(R.id.common_toolbar);
        try {
            mToolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        mToolbar.setLeftButtonOnClickListener(view -> finish());
        // The icon is prepared now, although the button starts hidden.
        mToolbar.setRightButtonIcon(getResources().getDrawable(R.mipmap.often_more));
        // 列表返回 buttonSet 后由 ListFragmentHps 决定是否显示
        mToolbar.hideRightImageButton();
    }

    private void getIntentData(String itemData) {
        try {
            Map<String, Object> parsed = JSON.parseObject(itemData, new TypeReference<Map<String, Object>>() {
            });
            if (parsed != null) {
                itemMap = parsed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing menuName gives an empty title.
        mToolbar.setTitle(Utils.stringNotNull(itemMap.get("menuName"), ""));
    }

    /** 列表碎片的参数: tableId、pageId 及搜索条件 */
    private void showList() {
        Map<String, String> paramsMap = new HashMap<>();
        // Defaults to an empty string, so both keys are always sent.
        paramsMap.put("tableId", Utils.stringNotNull(itemMap.get("tableId"), ""));
        paramsMap.put("pageId", Utils.stringNotNull(itemMap.get("pageId"), ""));
        String searchParams = getIntent().getStringExtra("searchParams");
        if (!Utils.stringIsNull(searchParams)) {
            try {
                Map<String, String> searchMap = JSON.parseObject(searchParams, new TypeReference<Map<String, String>>() {
                });
                if (searchMap != null) {
                    // putAll runs last, so a search entry with the same key overrides tableId or
                    // pageId.
                    paramsMap.putAll(searchMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showListFragment(R.id.list_fragment, paramsMap);
    }

    /** 在 containerId 中显示一个 ListFragmentHps, 参数为 listFragmentData */
    protected void showListFragment(int containerId, Map<String, String> paramsMap) {
        Bundle bundle = new Bundle();
        bundle.putString("listFragmentData", JSON.toJSONString(paramsMap));
        ListFragmentHps fragment = new ListFragmentHps();
        fragment.setArguments(bundle);
        // replace swaps out any fragment already in the container instead of stacking a new one on
        // top.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    /** 右上角按钮: 弹出 buttonSet 列表, 已显示时关闭 */
    public void buttonList(final List<Map<String, Object>> buttonSet) {
        try {
            // A second tap while the popup is open acts as a toggle: it dismisses the popup and
            // stops.
            if (toolListPop != null && toolListPop.isShowing()) {
                toolListPop.dismiss();
                return;
            }
            View popInflateView = getLayoutInflater().inflate(R.layout.activity_list_buttonlist, null);
            ListView toolListPopView = popInflateView.findViewById(R.id.buttonList);
            TextView tv_dismiss = popInflateView.findViewById(R.id.tv_dismiss);
            // The lambda reads toolListPop when it is tapped, and by then the field holds the
            // popup created below.
            tv_dismiss.setOnClickListener(v -> toolListPop.dismiss());
            // Each button map's buttonName goes into the listItem text view of its row.
            SimpleAdapter adapter = new SimpleAdapter(this, buttonSet, R.layout.activity_list_buttonlist_item,
                    new String[]{"buttonName"}, new int[]{R.id.listItem});
            toolListPopView.setAdapter(adapter);
            toolListPopView.setOnItemClickListener((parent, view, position, id) -> {
                if (toolListPop != null && toolListPop.isShowing()) {
                    toolListPop.dismiss();
                }
                toPage(position, buttonSet);
            });
            toolListPop = new PopupWindow(popInflateView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            toolListPop.setAnimationStyle(R.style.PopupWindowAnimation);
            toolListPop.setBackgroundDrawable(new ColorDrawable(0xffffffff));
            // However the popup is dismissed, this restores the full window opacity that was
            // dimmed to 0.7 when it was shown.
            toolListPop.setOnDismissListener(() -> backgroundAlpha(1f));
            toolListPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            backgroundAlpha(0.7f);
        } catch (Exception e) {
            // Any exception while building or showing the popup is reported as missing button
            // data.
            e.printStackTrace();
            Toast.makeText(this, "无按钮数据", Toast.LENGTH_SHORT).show();
        }
    }

    /** 选中的右上角按钮: 类型0(新增)打开表单 */
    public void toPage(int position, List<Map<String, Object>> buttonSet) {
        Map<String, Object> buttonSetItem = buttonSet.get(position);
        // buttonType is turned into a string and then parsed. Only 0 opens the data form; every
        // other type shows a not-yet-available message.
        int buttonType = Utils.string2Number(String.valueOf(buttonSetItem.get("buttonType")));
        Log.e(TAG, "toPage: buttonSetItem " + JSON.toJSONString(buttonSetItem));
        if (buttonType == 0) {
            Intent intent = new Intent(this, OperateDataActivity2.class);
            intent.putExtra("itemSet", JSON.toJSONString(buttonSetItem));
            startActivity(intent);
        } else {
            Toast.makeText(this, "暂未开通", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the whole window's alpha, which dims the screen behind the popup.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
