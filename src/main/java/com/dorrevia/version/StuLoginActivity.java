/*
 * Login screen that prefills the last account name and runs the blocking login on a worker thread
 * behind the shared progress dialog. On success it opens StuMainActivity and closes itself; on
 * failure the user stays on this screen.
 */
package com.dorrevia.version;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.application.MyApplication;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.ErrorToast;
import com.dorrevia.kehuhua.utils.LoginUtils;

import java.io.IOException;

/**
 * 学生端登录
 */
public class StuLoginActivity extends BaseActivity {

    private EditText loginName;
    private EditText loginPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_login);
        initView();
    }

    @Override
    public void initView() {
        loginName = findViewById(R.id.login_name);
        loginPwd = findViewById(R.id.login_pwd);
        // 上次登录的账号
        loginName.setText(MyApplication.edusPreferences.getString("name", ""));
        Button loginButton = findViewById(R.id.login_btn);
        // The name is trimmed but the password is passed as typed.
        loginButton.setOnClickListener(v -> toLogin(loginName.getText().toString().trim(), loginPwd.getText().toString()));
    }

    private void toLogin(String name, String pwd) {
        // The global server root is refreshed from LoginUtils before the request thread starts.
        Constant.sysUrl = LoginUtils.getRootUrl(this);
        dialog.show();
        // 登录是同步请求, 在子线程里执行; 子线程的Looper用来显示登录结果的提示
        new Thread(() -> {
            // prepare must come before the Handler below is created, since that Handler binds to
            // this thread's Looper.
            Looper.prepare();
            boolean success = false;
            try {
                success = LoginUtils.toLogin(name, pwd, StuLoginActivity.this);
            } catch (IOException e) {
                ErrorToast.errorToast(StuLoginActivity.this, e);
            }
            final boolean loggedIn = success;
            runOnUiThread(() -> {
                dialog.dismiss();
                if (loggedIn) {
                    startActivity(new Intent(StuLoginActivity.this, StuMainActivity.class));
                    finish();
                }
            });
            // 提示显示完后结束子线程
            new Handler().postDelayed(() -> Looper.myLooper().quitSafely(), 3000);
            // loop blocks here, keeping the thread alive to process its queue until the delayed
            // quit runs about 3 seconds later.
            Looper.loop();
        }).start();
    }
}
