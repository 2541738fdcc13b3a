/*
 * Shows a child-list screen built from the launching intent's itemData JSON, which gives a menu
 * title and five ids. initView calls getIntentData and then initViewPager, and that order matters
 * because the fragment's arguments are read from itemMap. The ids are turned back into JSON and
 * passed to a ListFragment_single_child, which is placed in the single_child_fragment container.
 * buttonList opens or closes a bottom popup that lists button maps by their buttonName. Picking a
 * row goes through toPage, and the window stays dimmed by backgroundAlpha until the popup's
 * dismiss listener restores it.
 */
package com.dorrevia.kehuhua.adcustom;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.application.MyApplication;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.fragments.ListFragment_single_child;
import com.dorrevia.kehuhua.widget.CommonToolbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListActivity_SingChild extends BaseActivity {


    /**
     * Found in initView; it must be set before getIntentData runs, because that method writes the
     * title into it.
     */
    public CommonToolbar mToolbar;
    /**
     * Starts as an empty map, so lookups still work if parsing the intent data fails.
     */
    private Map<String, Object> itemMap;
    /**
     * Null until buttonList first shows a popup; each reopening replaces it with a new window.
     */
    private PopupWindow toolListPop;
    private static final String TAG = "ListActivity4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_avtivity_single_child);
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        Log.e(TAG, "进入Tab");
        initView();
    }

    @Override
    public void initView() {
        mToolbar = this.findViewById(R.id.common_toolbar);
        try {
            // If the configured colour resource is missing, the exception is only printed and the
            // toolbar keeps its default background.
            mToolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        mToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mToolbar.setRightButtonIcon(getResources().getDrawable(R.mipmap.often_more));
        // Order matters: initViewPager reads itemMap, which getIntentData fills.
        getIntentData();
        initViewPager();
    }

    private void getIntentData() {
        itemMap = new HashMap<>();
//获取传递数据
        String itemData = getIntent().getStringExtra("itemData");
        try {
            // If parsing throws, itemMap keeps the empty map created above, so later get calls
            // return null instead of failing.
            itemMap = JSON.parseObject(itemData, new TypeReference<Map<String, Object>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // String.valueOf turns a missing menuName into the text "null", and that text becomes the
        // title.
        String titleName = String.valueOf(itemMap.get("menuName"));
        mToolbar.setTitle(titleName);
        Log.e(TAG, "tab中获取完传递数据");
    }

    private void initViewPager() {
        // Concatenating with "" turns each value into text; e.g. a numeric tableId 12 becomes
        // "12", and a missing key becomes "null".
        String FragmentTableId = itemMap.get("tableId") + "";
        String FragmentPageId = itemMap.get("pageId") + "";
        String FragmentMainTableId = itemMap.get("mainTableId") + "";
        String FragmentMainPageId = itemMap.get("mainPageId") + "";
        String FragmentMainId = itemMap.get("mainId") + "";


        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("tableId", FragmentTableId);
        paramsMap.put("pageId", FragmentPageId);
        paramsMap.put("mainTableId", FragmentMainTableId);
        paramsMap.put("mainPageId", FragmentMainPageId);
        paramsMap.put("mainId", FragmentMainId);
        // Adds a fixed "-1" under the key named by Constant.timeName, next to the five ids.
        paramsMap.put(Constant.timeName, "-1");
        String listFragmentData = JSON.toJSONString(paramsMap);
        Bundle listBundle = new Bundle();
        // The fragment gets all its parameters as this one JSON string under listFragmentData.
        listBundle.putString("listFragmentData", listFragmentData);

        Fragment xFragment = new ListFragment_single_child();
        xFragment.setArguments(listBundle);


        FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace, not add, so any fragment already in the container is swapped out rather than
        // stacked.
        fragmentTransaction.replace(R.id.single_child_fragment, xFragment);// R.id.single_child_fragment是要盛放fragment的父容器
        fragmentTransaction.commit();
    }


    /**
     * 点击工具按钮弹出动态列表，已显示时则关闭
     **/
    public void buttonList(final List<Map<String, Object>> buttonSet) {
        try {
            // Toggle: a fresh popup is built and shown when none exists or the last one is hidden;
            // otherwise this call dismisses the open one.
            if (toolListPop == null || !toolListPop.isShowing()) {
                View popInflateView = getLayoutInflater().inflate(R.layout.activity_list_buttonlist, null);
                ListView toolListPopView = popInflateView.findViewById(R.id.buttonList);
                TextView tv_dismiss = popInflateView.findViewById(R.id.tv_dismiss);
                tv_dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the field, which initPopWindowDropdown has set by the time this
                        // view can be clicked.
                        toolListPop.dismiss();
                    }
                });
                // Each map's buttonName value fills the listItem text view of one row.
                SimpleAdapter adapter = new SimpleAdapter(this, buttonSet,
                        R.layout.activity_list_buttonlist_item, new String[]{"buttonName"},
                        new int[]{R.id.listItem});
                toolListPopView.setAdapter(adapter);
                toolListPopView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Navigates first, then closes the popup; closing fires
                                // popupDismissListener, which resets the window alpha.
                                toPage(position, buttonSet);
                                if (toolListPop != null && toolListPop.isShowing()) {
                                    toolListPop.dismiss();
                                }
                            }
                        });
                initPopWindowDropdown(popInflateView);
            } else {
                toolListPop.dismiss();
            }
        } catch (Exception e) {
            Toast.makeText(this, "无按钮数据", Toast.LENGTH_SHORT).show();
        }
    }

    public void toPage(int position, List<Map<String, Object>> buttonSet) {
        // The cast unboxes buttonType, so the map must hold an Integer there; a value of another
        // type throws ClassCastException.
        int buttonType = (int) buttonSet.get(position).get("buttonType");
        Map<String, Object> buttonSetItem = buttonSet.get(position);
        Log.e(TAG, "toPage: buttonType " + buttonType);
        Log.e("buttonSetItem=", JSON.toJSONString(buttonSetItem));
        // Only buttonType 0 has an action: it opens OperateDataActivity2 with the whole button map
        // as JSON under itemSet and request code 5. Other values do nothing.
        switch (buttonType) {
            case 0:

                Intent intent = new Intent(ListActivity_SingChild.this, OperateDataActivity2.class);
                intent.putExtra("itemSet", JSON.toJSONString(buttonSetItem));
                startActivityForResult(intent, 5);
                break;

        }
    }

    /**
     * A focusable popup, full width and as tall as its content, shown at the bottom centre of the
     * window's decor view.
     */
    public void initPopWindowDropdown(View view) {
        toolListPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        toolListPop.setAnimationStyle(R.style.PopupWindowAnimation);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        toolListPop.setBackgroundDrawable(dw);
        toolListPop.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the activity window to 0.7 opacity while the popup is up; popupDismissListener sets
        // it back to 1.
        backgroundAlpha(0.7f);
        toolListPop.setOnDismissListener(new ListActivity_SingChild.popupDismissListener());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves each touch unconsumed, so the list rows and the dismiss
                // text still get it.
                return false;
            }
        });

    }

    /**
     * An inner, non-static class, so it can call the activity's backgroundAlpha.
     */
    class popupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);

        }
    }

    /**
     * Sets the alpha of the whole activity window: 1f is fully opaque, and 0.7f lets 30% of what
     * lies behind show through.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // The new alpha takes effect only once the changed params are set back on the window.
        getWindow().setAttributes(lp);
    }
}
