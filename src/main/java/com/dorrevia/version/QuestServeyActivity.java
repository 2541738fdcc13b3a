/*
 * Shows the graduation survey layout under a toolbar titled "学员结业调查", whose left button closes the
 * activity.
 */
package com.dorrevia.version;

import android.os.Bundle;
import android.view.View;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.widget.CommonToolbar;

/**
 * 描述： 学员结业调查
 */

public class QuestServeyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quest_servey);
        initView();
    }

    @Override
    public void initView() {
        CommonToolbar mToolbar = (CommonToolbar) findViewById(R.id.common_toolbar);
        mToolbar.setTitle("学员结业调查");
        // The back button only finishes this activity and passes no result to the caller.
        mToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
