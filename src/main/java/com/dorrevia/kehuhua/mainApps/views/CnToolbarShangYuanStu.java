/*
 * A title bar that inflates its own layout into itself and opens the message screen when the
 * message icon is tapped. The static method updates the unread badge in whatever activity is
 * shown, without needing a reference to the toolbar.
 */
package com.dorrevia.kehuhua.mainApps.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.MessagAlertActivity2;
import com.dorrevia.kehuhua.adcustom.R;

/**
 * 学生端主界面标题栏: 应用名 + 消息图标(未读数), 点击消息图标进入消息中心
 */
public class CnToolbarShangYuanStu extends RelativeLayout {

    public CnToolbarShangYuanStu(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.toolbar_shangyuan_stu, this, true);
        // The lambda keeps the construction context and starts the activity from it.
        findViewById(R.id.toolbar_msg).setOnClickListener(v ->
                context.startActivity(new Intent(context, MessagAlertActivity2.class)));
    }

    /** 显示未读消息数, 0时隐藏 */
    public static void setRightMsgView(int count, Context context) {
        // context must be an Activity for this cast; the whole window is searched, and a screen
        // without this toolbar returns quietly.
        TextView msgCount = ((Activity) context).findViewById(R.id.toolbar_msg_count);
        if (msgCount == null) {
            return;
        }
        msgCount.setText(String.valueOf(count));
        // The count text is set even when the badge is hidden, and a negative count hides it too.
        msgCount.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
