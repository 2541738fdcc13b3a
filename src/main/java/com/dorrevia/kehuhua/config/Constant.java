/*
 * Plain static fields shared across the app: the server root, the project id, the logged-in
 * session and user, button rights, and values passed between list screens. They last only as long
 * as the process. MyApplication fills sysUrl and proId at start.
 */
package com.dorrevia.kehuhua.config;

import com.dorrevia.kehuhua.adcustom.R;

/**
 * 全局常量与登录后的会话数据
 */
public class Constant {
    /** 服务器根地址, 与 LoginUtils.getRootUrl 相同; MyApplication 启动时和登录时写入 */
    public static String sysUrl = "";
    /** 项目id, 也是保存登录数据的 SharedPreferences 文件名 */
    public static String proId = "";
    /**
     * Sent as sessionId with each list request in ChoosePsnBaseFragment. It stays empty until
     * something assigns it.
     */
    public static String sessionId = "";
    public static String USERNAME_ALL = "";
    public static String PASSWORD_ALL = "";
    public static String loginName = "";
    public static String USERID = "";
    public static String roleNames = "";
    /** 按钮权限, 形如 "pageId_buttonId,..." */
    public static String buttons = "";
    /** 顶部栏颜色(颜色资源id) */
    public static int topBarColor = R.color.prim_topBarColor;
    /** 手机号是否可拨打(否则打码显示) */
    public static boolean shouldCall = true;
    /** 看板进入列表时的类型和来源id */
    public static String stu_index = "";
    public static String stu_homeSetId = "";
    /** 子表列表按时间筛选的参数名 */
    public static String timeName = "timeStamp";
    public static String relationFieldId = "";
    public static int relationField = 0;
    public static String tmpFieldId = "";
    public static String mainTableIdValue = "";
    public static String mainPageIdValue = "";
    public static String mainIdValue = "";
}
