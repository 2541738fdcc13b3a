/*
 * Main student screen that hosts HomeFragment in R.id.main_content and starts an update check when
 * it is created.
 */
package com.dorrevia.version;

import android.os.Bundle;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.mainApps.fragments.HomeFragment;
import com.dorrevia.kehuhua.update.UpdateUtils;

/**
 * 学生端主界面: 标题栏(消息数) + 首页; 启动时检查更新
 */
public class StuMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_main);
        initView();
        UpdateUtils.update2(this, getString(R.string.stu_provider), false);
    }

    @Override
    public void initView() {
        // On recreation the fragment manager restores the fragment itself, so adding only into an
        // empty slot prevents a second HomeFragment.
        if (getSupportFragmentManager().findFragmentById(R.id.main_content) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, new HomeFragment()).commit();
        }
    }
}
