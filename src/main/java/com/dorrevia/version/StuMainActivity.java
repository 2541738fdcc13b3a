package com.dorrevia.version;

import android.os.Bundle;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.application.MyApplication;

/**
 * 学生端主界面: 标题栏(消息数) + 首页
 */
public class StuMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_main);
        MyApplication.getInstance().addActivity(this);
        initView();
    }

    @Override
    public void initView() {
    }
}
