/*
 * Static helpers used across the app: network state, null-tolerant text checks and number parsing,
 * date formatting, package version lookup, building an attachment URL, and opening a local file in
 * another app. The parsing helpers return 0 or false instead of throwing, and stringIsNull treats
 * the text "null" as empty. openFile goes through a FileProvider authority taken from resources
 * and uses getMIMEType to pick the type for the view intent.
 */
package com.dorrevia.kehuhua.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.dorrevia.kehuhua.adcustom.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具方法
 */
public class Utils {

    /** 网络是否可用 */
    public static boolean hasInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns false when there is no active network, as well as when the active network is not
        // connected.
        return info != null && info.isConnected();
    }

    /** 为null、空串或文本"null"时为true */
    public static boolean stringIsNull(Object value) {
        // Whitespace-only text and the literal text "null" count as empty, which matches values
        // that passed through String.valueOf(null).
        return value == null || String.valueOf(value).trim().isEmpty() || "null".equals(String.valueOf(value));
    }

    /** key是否作为完整的一项出现在keys中: "88_3"在"88_3,89_1"中, 不在"188_3"或"88_31"中 */
    public static boolean hasWholeKey(String keys, String key) {
        // Word boundaries fall at commas but not at digits or underscores, so "88_3" matches
        // "88_3,89_1" but not "188_3" or "88_31"; the key is quoted, so regex characters in it are
        // taken literally.
        return Pattern.compile("\\b" + Pattern.quote(key) + "\\b").matcher(keys).find();
    }

    /** 为空时返回默认值 */
    public static String stringNotNull(Object value, String defaultValue) {
        return stringIsNull(value) ? defaultValue : String.valueOf(value);
    }

    /** 转为整数, 不是整数时为0 */
    public static int string2Number(String value) {
        try {
            // null becomes "null" and parses to 0; " 12 " gives 12, while "1.5" or a value beyond
            // int range gives 0.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 转为小数, 不是数字时为0 */
    public static float string2Float(String value) {
        try {
            // Accepts Java float syntax, including "1e3" and "NaN"; anything else, including null,
            // gives 0.
            return Float.parseFloat(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static long ObjectTOLong(Object value) {
        try {
            // Same pattern as string2Number, with long range.
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** 是否全为数字 */
    public static boolean isNum(String value) {
        // Digits only: signs, decimals and the empty string give false.
        return value != null && value.matches("\\d+");
    }

    public static boolean isInteger(String value) {
        return value != null && value.matches("[-+]?\\d+");
    }

    /** 能否转为double */
    public static boolean isDouble(String value) {
        try {
            // Accepts anything Double.parseDouble does, including "1e5", "NaN" and "Infinity";
            // null gives false.
            Double.parseDouble(String.valueOf(value).trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** 整数或小数 */
    public static boolean isFloathString(String value) {
        // Stricter than isDouble: no exponent, and a dot needs digits on both sides, so "1." and
        // ".5" give false.
        return value != null && value.matches("[-+]?\\d+(\\.\\d+)?");
    }

    /** 用逗号连接 */
    public static String listToString(List<String> list) {
        return TextUtils.join(",", list);
    }

    /** 按格式取今天的日期时间 */
    public static String getToday(String format) {
        // A new formatter per call keeps SimpleDateFormat's mutable state out of shared use.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Returns null if this package cannot be found, which the version getters turn into "" and 0.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 附件编码对应的下载地址 */
    public static String getAliUrl(Context context, String fileId) {
        // Appends "files/" and the id to the root URL from LoginUtils, with no separator added in
        // between.
        return LoginUtils.getRootUrl(context) + "files/" + fileId;
    }

    /** 由文件扩展名得到MIME类型 */
    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }

    /** 用系统应用打开本地文件 */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        // The file is shared as a content Uri through the FileProvider authority named in the
        // stu_provider resource.
        Uri uri = FileProvider.getUriForFile(context, context.getString(R.string.stu_provider), file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMIMEType(file));
        // The read grant lets the receiving app open the content Uri; NEW_TASK allows a context
        // that is not an Activity to start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
