/*
 * A message screen with two tabs, both UnGetFragment2 instances: one built with true and one with
 * false, listed in that order. initView checks rb_un_get first, then hands both fragments, the
 * book_content container and the radio group to FragmentTabAdapter. The adapter's extra
 * checked-change listener picks which of the two header layouts, layout_not_read or layout_read,
 * is visible.
 */
package com.dorrevia.kehuhua.adcustom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.application.MyApplication;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.fragments.FragmentTabAdapter;
import com.dorrevia.kehuhua.fragments.UnGetFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面
 * adcustom的消息界面
 */

public class MessagAlertActivity2 extends BaseActivity {

    private static final String TAG = "JPush";
    /**
     * The header shown while rb_un_get is checked; the tab listener hides it when rb_get is
     * checked.
     */
    private RelativeLayout layout_not_read;
    private RelativeLayout layout_read;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messag_alert2);
        MyApplication.getInstance().addActivity(this);

        initView();

    }

    @Override
    public void initView() {
        RadioGroup radioGroup = findViewById(R.id.book_radioGroup);
        ImageView IV_back_list_item_tadd = findViewById(R.id.IV_back_list_item_tadd);
        layout_not_read = findViewById(R.id.layout_not_read);
        RelativeLayout add_item_title = findViewById(R.id.add_item_title);
        // The title bar takes the shared Constant.topBarColor.
        add_item_title.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        layout_read = findViewById(R.id.layout_read);
        IV_back_list_item_tadd.setOnClickListener(v -> {

            finish();

        });

        RadioButton rb;
        rb = radioGroup.findViewById(R.id.rb_un_get);

        // Checked before the adapter is created, which makes rb_un_get the starting tab.
        rb.setChecked(true);
        Fragment ungetFragment = UnGetFragment2.newInstance(true);
        Fragment getFragment = UnGetFragment2.newInstance(false);

        // The order here is the order in which the adapter receives the two fragments.
        List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(ungetFragment);
        mFragments.add(getFragment);

        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, mFragments, R.id.book_content, radioGroup);
        //根据切换让标题色带发生变化
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                // The super call keeps whatever the base listener does before the header switch.
                super.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
                switch (checkedId) {
                    case R.id.rb_un_get:
                        layout_not_read.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the hidden header's space, so the
                        // layout does not shift when tabs change.
                        layout_read.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rb_get:
                        layout_read.setVisibility(View.VISIBLE);
                        layout_not_read.setVisibility(View.INVISIBLE);
                        break;
                    // Any other id leaves both headers as they are.
                    default:
                        break;
                }
            }
        });

    }


}
