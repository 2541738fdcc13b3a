/*
 * Lists records, each a map of fields, as rows of a RecyclerView. onCreate binds the views,
 * creates the empty datas list, sets up the toolbar and adapter in initData, and then calls
 * requestData. HomeAdapter holds the same list object, so its rows follow whatever datas contains
 * when the adapter is notified.
 */
package com.dorrevia.kehuhua.adcustom;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.widget.CommonToolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectSelectMainActivity extends BaseActivity {

    private static final String TAG = "ComlainListActivity";
    @BindView(R.id.common_toolbar)
    CommonToolbar mCommonToolbar;
    @BindView(R.id.lv)
    RecyclerView mRecyclerView;
    /**
     * Shared with HomeAdapter by reference; it is created before initData so the adapter never
     * receives null.
     */
    private List<Map<String, Object>> datas;
    private HomeAdapter homeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_select_main);
        ButterKnife.bind(this);
        datas = new ArrayList<>();
        initData();
       // Runs after initData, so the adapter and RecyclerView exist before any data is requested.
       requestData();
    }

    /**
     * Left empty; the screen is set up in initData instead.
     */
    @Override
    public void initView() {
    }

    private void initData() {
        mCommonToolbar.setTitle("自定义地址");
        mCommonToolbar.setTitleColor(ContextCompat.getColor(this, R.color.white));
        mCommonToolbar.setLeftButtonIcon(ContextCompat.getDrawable(this, R.mipmap.back));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        homeAdapter = new HomeAdapter(R.layout.activity_project_select_item, datas);
        homeAdapter.openLoadAnimation();
        // Turns off load-more when the rows do not fill the screen.
        homeAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        mRecyclerView.setAdapter(homeAdapter);

    }

    public class HomeAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
        /**
         * The same list object that is passed to super and held by the activity as datas.
         */
        List<Map<String, Object>> data;

        HomeAdapter(int layoutResId, List<Map<String, Object>> data) {
            super(layoutResId, data);
            this.data = data;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Map<String, Object> item) {

            // The time and user-name fields are passed through Utils.stringNotNull with 无 as the
            // fallback.
            baseViewHolder.setText(R.id.time, Utils.stringNotNull(item.get("TOUSUSHIJIAN"), "无"));
            // Joins the tag and reason fields with a single space; e.g. "A" and "B" give "A B".
            String wenzi = Utils.stringNotNull(item.get("DIC_TOUSUBIAOQIAN"), "") + " " + Utils.stringNotNull(item.get("WENZIYUANYIN"), "");
            baseViewHolder.setText(R.id.word, wenzi);
            baseViewHolder.setText(R.id.user_name, Utils.stringNotNull(item.get("BEITOUSUMINGCHENG"), "无"));

        }
    }
}
