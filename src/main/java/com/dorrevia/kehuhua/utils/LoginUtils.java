/*
 * Groups the app's login and session helpers around shared preferences. toLogin checks the network
 * and input, then posts the credentials synchronously through getResponseLogin to the root URL
 * plus "login_interfaceLogin.do" and parses the reply with fastjson. An error value of 0 means
 * success; saveUserData then copies the name, password, user data, session id and buttons into
 * Constant and preferences. getLoginData(Response) is the re-login path, reusing the stored name
 * and password. The root URL and project id come from the "main_project" preferences, with
 * defaults.
 */
package com.dorrevia.kehuhua.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.application.MyApplication;
import com.dorrevia.kehuhua.bean.LoginError1;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.version.StuLoginActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class LoginUtils {

    private static final String TAG = "LoginUtils";

    /**
     * 得到登录请求的Resposnse
     *
     * @param url
     * @param map
     * @return
     * @throws IOException
     */
    public static Response getResponseLogin(String url, Map<String, String> map) throws IOException {
        // execute() blocks until the reply arrives, so this must run off the main thread; Android
        // rejects network calls on it.
        Response response = OkHttpUtils
                .post()
                .params(map)             // 参数
                .url(url)//我们请求的是上面的URL
                .build()//构建
                .execute();
        return response;
    }


    /**
     * 得到登录请求下来的sessionid数据
     *
     * @param response 不能为null
     * @return
     */
    public static String getLoginData(Response response) throws IOException {
        String sessionId = "";
        // Reading the body consumes it, so the caller cannot read this response again.
        String loginData = response.body().string();
        //对服务器请求下来的数据进行解析
        LoginError1 loginError = JSON.parseObject(loginData, LoginError1.class);
        // A non-zero error leaves sessionId empty and saves nothing.
        if (loginError.getError() != 0) {
            //登录错误
            LogUtils.warn("登录错误");
        } else {
            // Reuses the credentials written by the last successful login, so saveUserData
            // rewrites the same values along with the new session.
            String name = MyApplication.edusPreferences.getString("name", "");
            String pwd = MyApplication.edusPreferences.getString("pwd", "");
            saveUserData(name, pwd, loginError);
            sessionId = loginError.getLoginInfo().getSessionId();
        }
        return sessionId;
    }

    public static void sentLogin(Context mContext, String s) {
        Log.e(TAG, "sentLogin: ");
        // The background thread only posts to the main looper, so the toast and activity start
        // always run on the main thread, whichever thread calls this.
        new Thread(() -> {
            Handler handle = new Handler(Looper.getMainLooper()); // 获取主线程的Handler对象
            handle.post(() -> {
                Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(mContext, StuLoginActivity.class);
                // NEW_TASK lets startActivity work when the context is not an Activity, for
                // example the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            });
        }).start();
    }

    public static String getRootUrl(Context mContext) {// 大写，根url
        // Falls back to the home_page string resource when no "edus_ip" has been saved.
        SharedPreferences sdictatePreferences = mContext.getSharedPreferences("main_project",
                Context.MODE_PRIVATE);
        String edus_ip = sdictatePreferences.getString("edus_ip",
                mContext.getResources().getString(R.string.home_page));
        return edus_ip;
    }

    public static String getRootProid(Context mContext) {
        SharedPreferences sdictatePreferences = mContext.getSharedPreferences("main_project",
                Context.MODE_PRIVATE);
        // When "edus_proId" is unset, the literal default is returned and used as the login proId.
        String proId = sdictatePreferences.getString("edus_proId",
                "YOUR_PROJECT_ID");
        return proId;
    }

    // 提前申请权限
    @SuppressLint("CheckResult")
    public static void chekPermission(Activity mContext) {
        RxPermissions rxPermission = new RxPermissions(mContext);
        // RxPermissions emits one boolean: true only if every listed permission is granted. The
        // subscription is not kept.
        rxPermission
                .request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        //申请的权限全部允许
                    } else {
                        //只要有一个权限被拒绝，就会执行

                        Toast.makeText(mContext, "获取权限失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 执行登陆操作
     *
     * @param loginName
     * @param passWord
     * @param mContext
     * @return 用户登陆验证成功与否
     * @throws IOException
     */
    public static boolean toLogin(String loginName, String passWord,
                                  Context mContext)
            throws IOException {
        // Stays false on every failure path; only an error value of 0 sets it to true.
        boolean isSuccess = false;
        // 检查互联网连接情况
        if (!Utils.hasInternetConnected(mContext)) {
            Toast.makeText(mContext, "当前网络不可用，请检查网络！", Toast.LENGTH_SHORT)
                    .show();
        } else if (Utils.stringIsNull(loginName)
                || Utils.stringIsNull(passWord)) {
            Toast.makeText(mContext, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The root URL is joined directly, so it must end with "/" for the path to form
            // correctly.
            String volleyUrl = LoginUtils.getRootUrl(mContext)
                    + "login_interfaceLogin.do";// 中间url,登陆

            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("loginName", loginName);//账号
            paramsMap.put("password", passWord);//密码

            paramsMap.put("proId", LoginUtils.getRootProid(mContext));
            paramsMap.put("source", "1");// 登陆写入1(1是app登录)
            Log.e(TAG, "APP登陆地址: "
                    + LoginUtils.getRootUrl(mContext)
                    + "login_interfaceLogin.do");
            // 日志中不输出密码
            Map<String, String> logParams = new HashMap<String, String>(paramsMap);
            logParams.remove("password");
            Log.e(TAG, "APP登陆参数：" + logParams.toString());
            Response response = getResponseLogin(volleyUrl, paramsMap);
            // The body is read once here and reused for both logging and parsing.
            String logindata = response.body().string();
            Log.e(TAG, "APP登陆返回结果: " + logindata);
            LoginError1 loginError = JSON.parseObject(logindata, LoginError1.class);
            // fastjson returns null for empty text, which gives the no-data toast.
            if (loginError == null) {
                Toast.makeText(mContext,
                        "服务器无数据", Toast.LENGTH_SHORT).show();
                return isSuccess;
            } else if (loginError.getError() != 0) {
                Toast.makeText(mContext,
                        "用户名或密码错误", Toast.LENGTH_SHORT).show();
                return isSuccess;
            } else {
                saveUserData(loginName, passWord, loginError);
                isSuccess = true;
            }
        }
        return isSuccess;
    }


    // 保存登录用户数据
    private static void saveUserData(String loginName, String passWord,
                                     LoginError1 loginError) {
        // Each apply() updates the in-memory preferences at once, so the getString reads just
        // below already see these values.
        MyApplication.edusPreferences.edit().putString("name", loginName).apply();
        MyApplication.edusPreferences.edit().putString("pwd", passWord).apply();
        Constant.USERNAME_ALL = MyApplication.edusPreferences.getString("name", "");
        Constant.PASSWORD_ALL = MyApplication.edusPreferences.getString("pwd", "");
        Constant.loginName = loginError.getLoginInfo().getUSERNAME();
        Constant.USERID = loginError.getLoginInfo().getUSERID();
        Constant.roleNames = loginError.getLoginInfo().getRoleNames();
        Constant.sessionId = loginError.getLoginInfo().getSessionId();
        Constant.buttons = loginError.getButtons();
        // Writing the credentials into the info object means the saved "loginError" JSON carries
        // them; getLoginData(Context) parses that JSON back.
        loginError.getLoginInfo().setPwd(passWord);
        loginError.getLoginInfo().setLoginName(loginName);
        MyApplication.edusPreferences.edit().putString("loginError", JSON.toJSONString(loginError)).apply();
    }


    /**
     * Overload that restores the saved login result; fastjson returns null when no "loginError"
     * string is stored, because the default is empty.
     */
    public static LoginError1 getLoginData(Context mContext) {
        // Opens the preferences file named after the current project id.
        SharedPreferences sdictatePreferences = mContext.getSharedPreferences(getRootProid(mContext),
                Context.MODE_PRIVATE);
        String loginData = sdictatePreferences.getString("loginError", "");
        LoginError1 loginError = JSON.parseObject(loginData, LoginError1.class);
        return loginError;
    }

    /**
     * 如果是了第一次启动APP返回TRUE 不是第一次启动 返回FALSE
     *
     * @return
     */
    public static boolean isFirstRun(Context mContext) {
        boolean isFirstRun = false;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("FirstRun", Context.MODE_PRIVATE);//私有数据
        Boolean first = sharedPreferences.getBoolean("First", true);//判断是不是第一次启动app
        // The first call reads the default true and writes false, so every later call in the same
        // install returns false.
        if (first) {
            isFirstRun = true;
            sharedPreferences.edit().putBoolean("First", false).apply();
        } else {
            isFirstRun = false;
        }
        return isFirstRun;
    }
}
