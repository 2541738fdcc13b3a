/*
 * Shows a teacher page and a student page in a pager switched by the toolbar's radio group. The
 * right text button collects the picks from both fragments and hands them back to the calling
 * screen as a result. At least one side must have a pick, otherwise only a toast is shown and the
 * screen stays open. Each non-empty side is serialized to a JSON string and returned with the
 * combined count under result code 204. initCourseFragment fills the fragment fields that the
 * button handler later casts and reads, so it must run before any click.
 */
package com.dorrevia.kehuhua.bailiChat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.application.MyApplication;
import com.dorrevia.kehuhua.bailiChat.fragment.ChooseStuFragment;
import com.dorrevia.kehuhua.bailiChat.fragment.ChooseteacherFragment;
import com.dorrevia.kehuhua.view.DepthPageTransformer;
import com.dorrevia.kehuhua.widget.CommonToolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChoosePsnActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "ChoosePsnActivity";
    private EdusViewPager viewPager;
    FragAdapter adapter;
    private Fragment chooseteacherFragment;
    private Fragment chooseStuFragment;
    private CommonToolbar common_toolbar;
    private List<Fragment> newsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_choose_psn);
        MyApplication.getInstance().addActivity(this);
        initView();
        initCourseFragment();//初始化fragment
        try {
            common_toolbar.getRadio().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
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
                //分别获取老师和学生布局中选中的数据
                List<Map<String, Object>> teachResult = ((ChooseteacherFragment) chooseteacherFragment).jump2Activity();
                List<Map<String, Object>> stuResult = ((ChooseStuFragment) chooseStuFragment).jump2Activity();

                //若两个都没选中数据，提示让选择老师或学生中的至少一个
                if((teachResult == null || teachResult.size() <= 0) && (stuResult == null || stuResult.size() <= 0)){
                    Toast.makeText(ChoosePsnActivity.this,"请选择至少一个", Toast.LENGTH_SHORT).show();
                }else{
                    // A side with no picks stays null in the result extras and adds 0 to the
                    // count.
                    String teachValue = null;
                    String stuValue = null;
                    int teachsize = 0;
                    int stuSize = 0;
                    if(teachResult != null && teachResult.size() > 0){
                        // fastjson turns the list of maps into one JSON array string, e.g. two
                        // teachers give a two-element array and teachsize 2.
                        teachValue = JSON.toJSONString(teachResult);
                        teachsize = teachResult.size();
                    }
                    if(stuResult != null && stuResult.size() > 0){
                        stuValue = JSON.toJSONString(stuResult);
                        stuSize = stuResult.size();
                    }
                    // e.g. 2 teachers and no students give counts 2, with stuValue left null.
                    int counts = teachsize + stuSize;

                    Intent intent = new Intent();
                    //将选中的老师和学生数据回传
                    intent.setClass(ChoosePsnActivity.this, AddConvActivity.class);
                    intent.putExtra("teachValue",teachValue);
                    intent.putExtra("stuValue",stuValue);
                    intent.putExtra("counts", counts);
                    Log.e(TAG, "onClick: " + counts);
                    // The result code is 204 and the extras are teachValue, stuValue and counts; a
                    // caller reads them only if it checks for this code.
                    setResult(204, intent);
                    finish();
                }

            }

        });
    }


    /**
     * 初始化Fragment的方法
     */
    public void initCourseFragment() {
        // After a restore the pager shows the fragments the manager kept (FragmentPagerAdapter's
        // tags), so the fields must hold those, not new unattached ones.
        chooseteacherFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.one_course + ":0");
        chooseStuFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.one_course + ":1");
        // On a first launch no tagged fragment exists, so new ones are made; the pager adds them
        // under those tags when it first shows each page.
        if (chooseteacherFragment == null) chooseteacherFragment = new ChooseteacherFragment();
        if (chooseStuFragment == null) chooseStuFragment = new ChooseStuFragment();
        // List order fixes the pages: teachers at 0 and students at 1, matching the radio
        // children.
        newsList.add(chooseteacherFragment);
        newsList.add(chooseStuFragment);
        adapter = new FragAdapter(getSupportFragmentManager(), newsList);
        viewPager.setAdapter(adapter);
        // With two pages, a limit of 2 keeps both fragments alive, so both selections can be read
        // from either page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.setScanScroll(false);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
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
