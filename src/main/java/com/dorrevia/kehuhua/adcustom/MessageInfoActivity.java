/*
 * Shows one message passed as JSON in the itemData extra, and marks it read on the server when its
 * if_seeCn value is 否. initView must fill mainId before changeReadState runs, because the POST
 * sends it. When the server answers, the locally stored badge count drops by one and the launcher
 * icon shows the same number. The app's notifications are then cleared and a broadcast with the
 * action constant goes out.
 */
package com.dorrevia.kehuhua.adcustom;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.application.MyApplication;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.Call;

/**
 * 消息详情
 * adcustom的详情界面
 */

public class MessageInfoActivity extends BaseActivity {


    private static final String TAG = "MessageInfoActivity";
    private String mainId;
    /**
     * The broadcast action notifyListRefresh sends, carrying an isOk extra of "1".
     */
    public static final String action = "com.dorrevia.message_has_read";

    /**
     * Assigned only inside the response callback of changeReadState.
     */
    private SharedPreferences sPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info2);
        MyApplication.getInstance().addActivity(this);
        initView();
    }


    @SuppressLint("SimpleDateFormat")
    @Override
    public void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_content = findViewById(R.id.tv_content);
        TextView tv_date = findViewById(R.id.tv_date);
        TextView tv_persion = findViewById(R.id.tv_persion);
        //返回
        ImageView IV_back_list_item_tadd = findViewById(R.id.IV_back_list_item_tadd);
        IV_back_list_item_tadd.setOnClickListener(v -> finish());
        String itemData = getIntent().getStringExtra("itemData");
        // Skips everything when Utils.stringIsNull judges itemData empty, so the views keep their
        // layout defaults.
        if (!Utils.stringIsNull(itemData)) {
            Map<String, String> itemMap = JSON.parseObject(itemData, new TypeReference<Map<String, String>>() {
            });
            if (itemMap != null && itemMap.size() > 0) {
                // String.valueOf turns a missing key into the text "null" before
                // Utils.stringNotNull is applied.
                String mainIdStr = String.valueOf(itemMap.get("mainId"));
                String create_date = String.valueOf(itemMap.get("create_date"));

                // Only an all-digit create_date is read as epoch milliseconds; e.g. "86400000" is
                // one day after 1970-01-01 00:00 UTC, shown in the device's default time zone. Any
                // other value leaves the date view untouched.
                if (create_date.matches("[0-9]+")) {
                    long create_date_long = Long.valueOf(create_date);
                    Date date = new Date(create_date_long);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateStr = sdf.format(date);
                    tv_date.setText(Utils.stringNotNull(dateStr, ""));
                }

                String notice_name = String.valueOf(itemMap.get("notice_name"));
                String titleName = String.valueOf(itemMap.get("title"));
                String content = String.valueOf(itemMap.get("content"));
                mainId = Utils.stringNotNull(mainIdStr, "");

                tv_persion.setText(Utils.stringNotNull(notice_name, ""));
                tv_title.setText(Utils.stringNotNull(titleName, ""));
                tv_content.setText(Utils.stringNotNull(content, ""));
                String if_seeCn = Utils.stringNotNull(String.valueOf(itemMap.get("if_seeCn")), "");
                // Only a value of exactly 否 triggers the server update; any other value just shows
                // the message.
                if (if_seeCn.equals("否")) {
                    // The URL is the home_page string resource with the endpoint path appended.
                    changeReadState(getResources().getString(R.string.home_page)
                                            + "msgSet_toUpdateMsgIfSeeInterface.do?");

                }
            }
        }

    }

    private void changeReadState(String volleyUrl) {
        // When offline there is only a toast, and both the read state and the badge stay
        // unchanged.
        if (!hasInternetConnected()) {
            Toast.makeText(this, "当前网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("msgMainId", mainId);
            paramsMap.put("msgTabName", "SYSTEM_MESSAGE");
            paramsMap.put("sessionId", Constant.sessionId);
            Log.e(TAG, "changeReadState:msgMainId " + mainId);
            // Results come back through onError1 and onResponse1 of EdusStringCallback1; the error
            // branch does nothing.
            OkHttpUtils.post().params(paramsMap).url(volleyUrl).build().execute(new EdusStringCallback1(this) {
                @Override
                public void onError1(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse1(String response, int id) {
                    Log.e(TAG, "onResponse:阅读完成消息 " + response);
                    //阅读完成后，需查看本地
                    sPreferences = getSharedPreferences(Constant.proId, Context.MODE_PRIVATE);
                    String nameValue = sPreferences.getString("name", "");

                    int nowNum = sPreferences.getInt("badgeCount_" + Constant.proId + "_" + nameValue, 0);
                    Log.e(TAG, "onResponse1: 消息详情消息key" + "badgeCount_" + Constant.proId + "_" + nameValue);
                    Log.e(TAG, "onResponse1: 消息详情消息value" + nowNum);

                    //将保存的数据减一
                    if (nowNum > 0) {
                        sPreferences.edit().putInt("badgeCount_" + Constant.proId + "_" + nameValue, nowNum - 1).apply();
                        ShortcutBadger.applyCount(MessageInfoActivity.this, nowNum - 1);
                        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        // cancelAll clears every notification this app has posted, not only the
                        // one for this message.
                        Objects.requireNonNull(nm).cancelAll();
                        notifyListRefresh();
                    }


                }
            });
        }
    }

    private void notifyListRefresh() {


        //通知list控件进行刷新
        Intent intent = new Intent(action);
        intent.putExtra("isOk", "1");
        sendBroadcast(intent);

    }

}
