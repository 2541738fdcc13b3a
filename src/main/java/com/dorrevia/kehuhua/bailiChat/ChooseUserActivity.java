/*
 * Hosts one person-picking fragment and returns the checked rows to the caller. The fragment lists
 * teachers or students, depending on the isTeacher extra, which defaults to teachers. On a fresh
 * start it adds the fragment. After recreation it takes the one the fragment manager restored. The
 * toolbar's right text runs backResult, which gets the checked rows from the fragment, refuses an
 * empty pick with a toast, and otherwise sets the result and finishes. The back button finishes
 * with no result.
 */
package com.dorrevia.kehuhua.bailiChat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.bailiChat.fragment.ChoosePsnBaseFragment;
import com.dorrevia.kehuhua.bailiChat.fragment.ChooseStuFragment;
import com.dorrevia.kehuhua.bailiChat.fragment.ChooseteacherFragment;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.widget.CommonToolbar;

import java.util.List;
import java.util.Map;

/**
 * 创建群时选择老师或学员(多选). 额外参数 isTeacher: true 选老师, false 选学员.
 * 回传: 老师 203, 学员 204; "bundle" 里 "myValue" 为所选行的JSON数组
 * ([{TEACHERID,TEACHERNAME}] 或 [{STUDENTID,STUDENTNAME}]).
 */
public class ChooseUserActivity extends BaseActivity {

    private boolean isTeacher;
    private ChoosePsnBaseFragment psnFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_choose_user);
        // This must be set before initView, because initView picks the toolbar title from it.
        isTeacher = getIntent().getBooleanExtra("isTeacher", true);
        initView();
        if (savedInstanceState == null) {
            psnFragment = isTeacher ? new ChooseteacherFragment() : new ChooseStuFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.choose_user_content, psnFragment)
                    .commit();
        } else {
            // After recreation the fragment manager has already put the fragment back, so adding a
            // new one would stack two in the container. The cast expects the container to hold a
            // ChoosePsnBaseFragment.
            psnFragment = (ChoosePsnBaseFragment) getSupportFragmentManager().findFragmentById(R.id.choose_user_content);
        }
    }

    @Override
    public void initView() {
        CommonToolbar mToolbar = (CommonToolbar) findViewById(R.id.common_toolbar);
        mToolbar.setTitle(isTeacher ? "选择老师" : "选择学员");
        mToolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        mToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mToolbar.showRightTextView();
        mToolbar.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backResult();
            }
        });
    }

    /**
     * 把勾选的人回传给创建群页面
     */
    private void backResult() {
        // If no fragment was found, this is handled the same way as an empty choice.
        List<Map<String, Object>> chosen = psnFragment == null ? null : psnFragment.jump2Activity();
        if (chosen == null || chosen.size() <= 0) {
            Toast.makeText(this, "请选择至少一个", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("myValue", JSON.toJSONString(chosen));
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        setResult(isTeacher ? 203 : 204, intent);
        finish();
    }
}
