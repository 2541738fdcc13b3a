/*
 * Saves and loads single strings, and a JSON-encoded list of ProjectAddressBean, in one private
 * SharedPreferences file. Every method first writes the same fixed value into Constant.proId and
 * opens the file by that name, so all keys share one file whatever proId held before. The static
 * preference and editor fields are simply overwritten on each call and carry no state between
 * calls.
 */
package com.dorrevia.kehuhua.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrevia.kehuhua.bean.ProjectAddressBean;

import java.util.ArrayList;
import java.util.List;

public class MySharedPreferences {

    private static SharedPreferences sPreferences = null;

    private static SharedPreferences.Editor mEditor = null;

    private static final String TAG = "MySharedPreferences";

    /**
     * apply() writes to disk in the background, while the list methods below block on commit()
     * until the write finishes.
     */
    public static void commitString(Context context, String key, String value) {
        Constant.proId = "57159822f07e75084cb8a1fe";
        sPreferences = context.getSharedPreferences(Constant.proId,
                Context.MODE_PRIVATE);
        mEditor = sPreferences.edit();
        mEditor.putString(key, value);
        mEditor.apply();
    }

    public static String getStr(Context context, String key, String defValue) {
        Constant.proId = "57159822f07e75084cb8a1fe";
        sPreferences = context.getSharedPreferences(Constant.proId,
                Context.MODE_PRIVATE);
        // Returns defValue when the key is absent.
        return sPreferences.getString(key, defValue);
    }


    public static void setAddressList(Context mContext, String key, List<ProjectAddressBean> datalist) {

        Constant.proId = "57159822f07e75084cb8a1fe";
        sPreferences = mContext.getSharedPreferences(Constant.proId, Context.MODE_PRIVATE);
        mEditor = sPreferences.edit();
        // A null or empty list deletes the key instead of storing "[]". A later getAddressList for
        // that key then finds no value and returns a new empty list.
        if (null == datalist || datalist.size() <= 0) {
            mEditor.remove(key);
            mEditor.commit();
            return;

        }
        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(datalist);
        Log.e(TAG, "setAddressList:strjson " + strJson);
        // Only this key is replaced; strings saved by commitString in the same file stay.
        mEditor.putString(key, strJson);
        mEditor.commit();
    }

    /**
     * Only a missing key yields the empty list made above; otherwise the result is whatever Gson
     * builds from the stored JSON.
     */
    public static List<ProjectAddressBean> getAddressList(Context mContext, String key) {

        List<ProjectAddressBean> datalist = new ArrayList<ProjectAddressBean>();

        Constant.proId = "57159822f07e75084cb8a1fe";
        sPreferences = mContext.getSharedPreferences(Constant.proId, Context.MODE_PRIVATE);
        String strJson = sPreferences.getString(key, null);
        Log.e(TAG, "getAddressList:strjson " + strJson);
        if (null == strJson) {
            return datalist;
        }
        Gson gson = new Gson();
        datalist = gson.fromJson(strJson, new TypeToken<List<ProjectAddressBean>>() {
        }.getType());
        return datalist;

    }


}
