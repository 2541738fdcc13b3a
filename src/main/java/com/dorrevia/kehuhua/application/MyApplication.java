/*
 * Runs once at process start. It copies the project id and root url into Constant, then opens the
 * SharedPreferences file named by that project id. It then builds one OkHttpClient, keeps it in a
 * static field and hands it to OkHttpUtils. The client keeps cookies in memory and gives
 * ReLoginInterceptor a login request built from the stored name and password. proId must be set
 * before the preferences file is opened, because the file name comes from it.
 */
package com.dorrevia.kehuhua.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.ReLoginInterceptor;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.CookieManager;

import okhttp3.FormBody;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MyApplication extends Application {

    private static MyApplication instance;
    /** 保存登录数据的文件, 与 LoginUtils.getLoginData(Context) 读取的是同一个 */
    public static SharedPreferences edusPreferences;
    /** 全局请求客户端: 带cookie, 302时重新登录 */
    public static OkHttpClient okHttpClient;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Constant.proId = LoginUtils.getRootProid(this);
        Constant.sysUrl = LoginUtils.getRootUrl(this);
        edusPreferences = getSharedPreferences(Constant.proId, Context.MODE_PRIVATE);
        okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new JavaNetCookieJar(new CookieManager()))
                .followRedirects(false)
                .addInterceptor(new ReLoginInterceptor() {
                    @Override
                    public Request getLoginRequest() {
                        // The name and password are read from edusPreferences each time a login
                        // request is built, so later changes to the stored values are picked up.
                        // Missing values are sent as empty strings.
                        FormBody body = new FormBody.Builder()
                                .add("loginName", edusPreferences.getString("name", ""))
                                .add("password", edusPreferences.getString("pwd", ""))
                                .add("proId", LoginUtils.getRootProid(MyApplication.this))
                                .add("source", "1")
                                .build();
                        return new Request.Builder()
                                .url(LoginUtils.getRootUrl(MyApplication.this) + "login_interfaceLogin.do")
                                .post(body)
                                .build();
                    }
                })
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * 界面在 onCreate 里登记自己。没有地方读这份登记, 所以不保存(保存的列表只增不减, 关闭的界面无法回收)。
     */
    public void addActivity(Activity activity) {
    }
}
