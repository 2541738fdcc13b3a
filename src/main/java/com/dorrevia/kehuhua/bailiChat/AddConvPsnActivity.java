/*
 * Hosts a teacher page and a student page in a pager switched by the toolbar's radio group. The
 * right text button pulls the current picks from both fragments and submits them in one HTTP GET.
 * The picks become repeated key=value& pairs plus a count, held in fields that the click handler
 * writes and toCommit reads. Both response callbacks and the no-network branch finish the screen,
 * so each attempt ends it. The grid's list and adapter are public static fields, reachable from
 * other classes.
 */
package com.dorrevia.kehuhua.bailiChat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.application.MyApplication;
import com.dorrevia.kehuhua.bailiChat.fragment.AddChooseStuFragment;
import com.dorrevia.kehuhua.bailiChat.fragment.AddChooseteacherFragment;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.urlCnn.ErrorToast;
import com.dorrevia.kehuhua.view.DepthPageTransformer;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AddConvPsnActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "AddConvPsnActivity";
    private GridView psn_list;
    /**
     * Static, so it outlives any single instance; toTAdapter replaces it each time the screen is
     * created.
     */
    public static SimpleAdapter mSimpleAdapter = null;
    /**
     * Shared list behind psn_list; toTAdapter clears it on creation, so entries never carry over
     * from an earlier instance of this screen.
     */
    public static List<Map<String, Object>> dataMap = new ArrayList<Map<String, Object>>();
    private EdusViewPager viewPager;
    FragAdapter adapter;
    private Fragment addchooseteacherFragment;
    private Fragment addChoosestuFragment;
    private CommonToolbar common_toolbar;
    private List<Fragment> newsList = new ArrayList<>();
    private String commitTeachStr = "";
    private String commitStuStr = "";
    private int commitTeachNum = 0;
    private int commitStuNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_choose_psn);
        MyApplication.getInstance().addActivity(this);
        initView();
        initCourseFragment();//初始化fragment
        // Must follow initView so psn_list exists; it empties the static list and binds a new
        // adapter to it.
        toTAdapter(dataMap);
        try {
            // Any exception here is only printed, which leaves the pager on page 0 with no radio
            // switching.
            common_toolbar.getRadio().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // The first radio child maps to page 0 (teachers) and the second to page 1
                    // (students), so the radio order must match the fragment order in
                    // initCourseFragment.
                    if (i == radioGroup.getChildAt(0).getId()) {
                        viewPager.setCurrentItem(0);
                    } else if (i == radioGroup.getChildAt(1).getId()) {
                        viewPager.setCurrentItem(1);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        viewPager = (EdusViewPager) findViewById(R.id.one_course);
        psn_list = (GridView) findViewById(R.id.psn_list);
        common_toolbar = (CommonToolbar) findViewById(R.id.common_toolbar);
        common_toolbar.showClassTypeSelect();
        common_toolbar.showRightTextView();
        common_toolbar.hideLeftImageButton();
        common_toolbar.showLeftTextView();
        common_toolbar.setLeftTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        common_toolbar.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分别获取修改老师和学生布局中的数据，然后进行网络请求，对数据添加处理
                List<Map<String, Object>> teachResult = ((AddChooseteacherFragment) addchooseteacherFragment).jump2Activity();
                List<Map<String, Object>> stuResult = ((AddChooseStuFragment) addChoosestuFragment).jump2Activity();

                // A null or empty side keeps its earlier fragment and count, which on a new screen
                // means empty and 0.
                if (teachResult != null && teachResult.size() > 0) {
                    commitTeachStr = "";
                    commitTeachNum = 0;
                    for (int i = 0; i < teachResult.size(); i++) {
                        // Same pair format as in AddConvActivity, one pair per pick ending in &;
                        // e.g. 2 teachers and 1 student give three pairs and a count of 3.
                        commitTeachStr = commitTeachStr + "t1_au_17797_7987_36725=" + teachResult.get(i).get("TEACHERID") + "&";
                    }
                    commitTeachNum = teachResult.size();
                }
                if(stuResult != null && stuResult.size() > 0) {
                    commitStuStr = "";
                    commitStuNum = 0;
                    for (int i = 0; i < stuResult.size(); i++) {
                        commitStuStr = commitStuStr + "t1_au_17797_7987_36723=" + stuResult.get(i).get("STUDENTID") + "&";
                    }
                    commitStuNum = stuResult.size();
                }

                // Sent even when nothing is picked; the request then carries only the fixed
                // parameters and a count of 0.
                toCommit();

                }

        });


    }

    /**
     * list的适配器
     */
    public void toTAdapter(List<Map<String, Object>> dataMap) {
        // Clears the list passed in, here the static dataMap, before wrapping it, so the grid
        // starts empty.
        dataMap.clear();
        mSimpleAdapter = new SimpleAdapter(
                mContext,
                dataMap,
                R.layout.chat_partener_list_item,
                new String[]{"PSNNAME"},
                new int[]{R.id.partener_name}
        );
        psn_list.setAdapter(mSimpleAdapter);
        Log.e(TAG, "toTeachAdapter: 适配器设置完成");
    }


    /**
     * 初始化Fragment的方法
     */
    public void initCourseFragment() {
        addchooseteacherFragment = new AddChooseteacherFragment();
        addChoosestuFragment = new AddChooseStuFragment();
        newsList.add(addchooseteacherFragment);
        newsList.add(addChoosestuFragment);
        // Page order follows newsList: teachers at 0, students at 1.
        adapter = new FragAdapter(getSupportFragmentManager(), newsList);
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so the right button can
        // read both selections whichever page is showing.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.setScanScroll(false);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        // All three callbacks are empty; page changes come only from the radio listener in
        // onCreate.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    private void toCommit(){
        if(hasInternetConnected()){
            dialog.show();
            Log.e(TAG, "toCommit: commitTeachStr "+commitTeachStr );
            Log.e(TAG, "toCommit: commitStuStr "+commitStuStr );
            // Fixed parameters, then both fragments, then the combined count, as in
            // AddConvActivity.
            String volleyUrl1 = Constant.sysUrl+"add_interfaceAdd.do?tableId=17796&pageId=7687&"+commitTeachStr+commitStuStr+
                    "t0_au_17797_7987_36717_dz="+(commitTeachNum + commitStuNum)+"&t0_au_17796_7687_36755=1707"+"&t0_au_17796_7687_36750=1703";

            // Spaces become %20 and a doubled & becomes one; sessionId is added after, untouched
            // by the replacements.
            String volleyUrl = volleyUrl1.replaceAll(" ", "%20").replaceAll("&&","&");
            volleyUrl = volleyUrl+"&sessionId="+Constant.sessionId;
            Log.e(TAG, "toCommit: volleyUrl1 "+volleyUrl1 );
            OkHttpUtils.get().url(volleyUrl).build().execute(new EdusStringCallback1(mContext){
                @Override
                public void onError1(Call call, Exception e, int id) {
                    ErrorToast.errorToast(mContext,e);
                    dialog.dismiss();
                    Toast.makeText(mContext,"操作失败",Toast.LENGTH_SHORT).show();
                    // Unlike AddConvActivity, an error also finishes the screen, so the picks are
                    // not kept for another try.
                    AddConvPsnActivity.this.finish();
                }

                @Override
                public void onResponse1(String response, int id) {
                    Log.e(TAG, "onResponse: "+response );
                    if(response==null|| response.equals("0")){
                        //result为0，添加失败
                        Toast.makeText(mContext,"操作失败",Toast.LENGTH_SHORT).show();
                    }else{
                        //添加成功
                        Toast.makeText(mContext,"操作成功",Toast.LENGTH_SHORT).show();
                    }
                    // The dialog is dismissed and the screen finished after the toast on both
                    // outcomes.
                    dialog.dismiss();
                    AddConvPsnActivity.this.finish();
                }
            });

        }else{
            Toast.makeText(AddConvPsnActivity.this,"无网络", Toast.LENGTH_SHORT).show();
            // With no network the screen closes right after the toast.
            finish();
        }
    }

    /**
     * Serves the fragments from the list given at construction, in list order; the list is held by
     * reference, not copied.
     */
    public class FragAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments;

        public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
