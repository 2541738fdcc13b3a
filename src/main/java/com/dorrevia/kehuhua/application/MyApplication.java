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
import java.util.LinkedList;
import java.util.List;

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

    private final List<Activity> activityList = new LinkedList<>();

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

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }
}
