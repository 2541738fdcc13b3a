/*
 * Reshapes server responses into the structures the screens use and builds form query strings.
 * toStuParentList turns the login menu into grid items with icons, recursing into nested menus
 * stored as JSON text. commit and toHidePageSet build URL-encoded key=value strings, and commit
 * uses isFieldShown to skip fields hidden by a condition on another field's value. combineSetData
 * turns list rows into a header map plus one label/value cell per field, using rowMainId and
 * rowFieldValue to find values under several possible key spellings.
 */
package com.dorrevia.kehuhua.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adcustom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;

/**
 * 服务器数据的整理: 菜单、列表行、表单提交
 */
public class DataProcess {

    /**
     * Icons are assigned by position and cycle: item 0 gets k1, item 19 gets k20, and item 20
     * starts again at k1.
     */
    private static final int[] MENU_ICONS = {R.mipmap.k1, R.mipmap.k2, R.mipmap.k3, R.mipmap.k4, R.mipmap.k5,
            R.mipmap.k6, R.mipmap.k7, R.mipmap.k8, R.mipmap.k9, R.mipmap.k10, R.mipmap.k11, R.mipmap.k12,
            R.mipmap.k13, R.mipmap.k14, R.mipmap.k15, R.mipmap.k16, R.mipmap.k17, R.mipmap.k18, R.mipmap.k19, R.mipmap.k20};

    /**
     * 登录返回的菜单转为首页宫格数据: 每项加图标"image"; 二级菜单"meunColl"同样处理后以JSON文本保存
     */
    public static List<Map<String, Object>> toStuParentList(List<Map<String, String>> menuList) {
        List<Map<String, Object>> parentList = new ArrayList<>();
        // A null menu yields an empty list rather than null, so callers can iterate without
        // checking.
        if (menuList == null) {
            return parentList;
        }
        for (int i = 0; i < menuList.size(); i++) {
            // Copies every original key; only "image" is added and "meunColl" replaced, and the
            // source map is left unchanged.
            Map<String, Object> item = new HashMap<>(menuList.get(i));
            item.put("image", MENU_ICONS[i % MENU_ICONS.length]);
            String children = menuList.get(i).get("meunColl");
            if (!Utils.stringIsNull(children)) {
                List<Map<String, String>> childList = JSON.parseObject(children,
                        new TypeReference<List<Map<String, String>>>() {
                        });
                // The submenu is converted the same way and stored back as JSON text, so each
                // nesting level gets its own icons starting from k1.
                item.put("meunColl", JSON.toJSONString(toStuParentList(childList)));
            }
            parentList.add(item);
        }
        return parentList;
    }

    /**
     * 表单提交的查询串: fieldSet 中每个有 montageName 的字段拼成 montageName=true_defaultShowVal(值按UTF-8编码),
     * 用 & 连接。jsWhereStr 条件不满足(表单上隐藏)的字段不提交也不校验。
     * 必填(ifMust 为1)、可修改(ifUpdate 不为0)的字段值为空时提示"请填写…"并返回"no"(中止提交)。
     */
    public static String commit(Activity activity, List<Map<String, Object>> fieldSet) {
        List<String> parts = new ArrayList<>();
        // A null field set gives an empty query string, which is different from the "no" returned
        // when validation fails.
        if (fieldSet == null) {
            return "";
        }
        for (Map<String, Object> field : fieldSet) {
            String key = Utils.stringNotNull(field.get("montageName"), "");
            // Fields without a montageName, or hidden by their jsWhereStr condition, are neither
            // submitted nor validated.
            if (key.equals("") || !isFieldShown(fieldSet, field)) {
                continue;
            }
            String value = Utils.stringNotNull(field.get("true_defaultShowVal"), "");
            // A missing ifMust becomes the text "null", which parses to 0, so the field is not
            // required.
            boolean must = Utils.string2Number(String.valueOf(field.get("ifMust"))) == 1;
            // A missing ifUpdate also parses to 0, so such a field counts as not editable and
            // skips the required check even when ifMust is 1.
            boolean canUpdate = Utils.string2Number(String.valueOf(field.get("ifUpdate"))) != 0;
            // Whitespace-only values count as empty; the first empty required field stops the
            // loop, so only one toast is shown.
            if (must && canUpdate && value.trim().equals("")) {
                Toast.makeText(activity, "请填写" + Utils.stringNotNull(field.get("fieldCnName"), ""), Toast.LENGTH_SHORT).show();
                return "no";
            }
            // Only the value is encoded; the key is used as given.
            parts.add(key + "=" + encodeValue(value));
        }
        // Fields are joined in fieldSet order; when no field qualifies the result is an empty
        // string.
        return TextUtils.join("&", parts);
    }

    /**
     * 隐藏字段(hideFieldSet)的查询串: montageName=true_defaultShowVal, 用 & 连接; 没有 montageName 的跳过
     */
    public static String toHidePageSet(List<Map<String, Object>> hideFieldSet) {
        List<String> parts = new ArrayList<>();
        if (hideFieldSet == null) {
            return "";
        }
        for (Map<String, Object> field : hideFieldSet) {
            String key = Utils.stringNotNull(field.get("montageName"), "");
            if (!key.equals("")) {
                // Unlike commit, every field with a montageName is sent, without condition checks
                // or required-value checks.
                parts.add(key + "=" + encodeValue(Utils.stringNotNull(field.get("true_defaultShowVal"), "")));
            }
        }
        return TextUtils.join("&", parts);
    }

    /**
     * jsWhereStr 形如 "{fieldId :4689}==4690": 字段4689的值为4690时显示。与表单的 isShow 同一规则;
     * 没有条件或条件写法不对时显示。
     */
    private static boolean isFieldShown(List<Map<String, Object>> fieldSet, Map<String, Object> field) {
        if (field.get("jsWhereStr") == null) {
            return true;
        }
        // Worked example: "{fieldId :4689}==4690" loses its spaces and "==" to become
        // "{fieldId:4689}4690"; the text between ':' and '}' gives 4689 and the text after '}'
        // gives 4690.
        String jsWhereStr = String.valueOf(field.get("jsWhereStr")).replace(" ", "").replace("==", "");
        int colon = jsWhereStr.indexOf(":");
        int brace = jsWhereStr.indexOf("}");
        // With no colon, or a '}' before the colon, the condition cannot be read and the field
        // stays visible.
        if (colon < 0 || brace < colon) {
            return true;
        }
        // Non-numeric pieces parse to 0, so a broken id or value still gives a comparison rather
        // than an exception.
        int fieldIdNeed = Utils.string2Number(jsWhereStr.substring(colon + 1, brace));
        int dicNeed = Utils.string2Number(jsWhereStr.substring(brace + 1));
        for (Map<String, Object> other : fieldSet) {
            // Any field with the wanted id and matching value is enough; a field with a null value
            // never matches.
            if (Utils.string2Number(String.valueOf(other.get("fieldId"))) == fieldIdNeed
                    && other.get("true_defaultShowVal") != null
                    && Utils.string2Number(String.valueOf(other.get("true_defaultShowVal"))) == dicNeed) {
                return true;
            }
        }
        // No field matched, including when the referenced field is absent from the set, so the
        // field is hidden.
        return false;
    }

    /**
     * Encodes as application/x-www-form-urlencoded, so spaces become '+'; UTF-8 is always
     * available on Java, so the fallback returns the raw text only in theory.
     */
    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 列表接口(model_interfaceToList.do)的 fieldSet + dataList 整理为列表行:
     * 每条记录一个 List, 第0项 {allItemData: 整行JSON(含 BTN_SHOW_按钮id), mainId, tableId, pageId,
     * fieldCnName2: 标题(第一个字段的值)}; 第1..n项按 fieldSet 顺序 {fieldCnName: 字段名, fieldCnName2: 值},
     * 值缺失时为文本"null"(列表显示为空)
     */
    public static List<List<Map<String, String>>> combineSetData(String tableId, String pageId,
                                                                 List<Map<String, Object>> fieldSet,
                                                                 List<Map<String, Object>> dataList) {
        List<List<Map<String, String>>> rows = new ArrayList<>();
        if (dataList == null) {
            return rows;
        }
        for (Map<String, Object> row : dataList) {
            if (row == null) {
                continue;
            }
            List<Map<String, String>> record = new ArrayList<>();
            Map<String, String> head = new HashMap<>();
            // The whole row is kept as JSON so a detail screen can read fields that have no column
            // in fieldSet.
            head.put("allItemData", JSON.toJSONString(row));
            // When no id key is found this stores the text "null".
            head.put("mainId", String.valueOf(rowMainId(tableId, row)));
            head.put("tableId", tableId);
            head.put("pageId", pageId);
            record.add(head);
            if (fieldSet != null) {
                for (Map<String, Object> field : fieldSet) {
                    if (field == null) {
                        continue;
                    }
                    Map<String, String> cell = new HashMap<>();
                    cell.put("fieldCnName", String.valueOf(field.get("fieldCnName")));
                    // A field with no value in the row becomes the text "null" through
                    // String.valueOf.
                    cell.put("fieldCnName2", String.valueOf(rowFieldValue(tableId, field, row)));
                    record.add(cell);
                }
            }
            // The title is the first field's value; with no fields the title is "null".
            head.put("fieldCnName2", record.size() > 1 ? record.get(1).get("fieldCnName2") : "null");
            rows.add(record);
        }
        return rows;
    }

    /** 记录主键: 行里的 T_表id_0, 其次 mainId / LMF_ID / MAINID */
    private static Object rowMainId(String tableId, Map<String, Object> row) {
        // Keys are tried in this order and the first non-null value wins; for table 12 the first
        // key is "T_12_0".
        String[] keys = {"T_" + tableId + "_0", "mainId", "LMF_ID", "MAINID"};
        for (String key : keys) {
            if (row.get(key) != null) {
                return row.get(key);
            }
        }
        return null;
    }

    /** 字段在行里的值: 键为字段的 fieldName, 其次 T_表id_字段id, 再次 fieldId */
    private static Object rowFieldValue(String tableId, Map<String, Object> field, Map<String, Object> row) {
        Object fieldName = field.get("fieldName");
        // containsKey is used, so a fieldName key present with a null value still wins and returns
        // null instead of trying the id-based keys.
        if (fieldName != null && row.containsKey(String.valueOf(fieldName))) {
            return row.get(String.valueOf(fieldName));
        }
        Object fieldId = field.get("fieldId");
        if (fieldId != null) {
            if (row.containsKey("T_" + tableId + "_" + fieldId)) {
                return row.get("T_" + tableId + "_" + fieldId);
            }
            // Last fallback is the bare fieldId as key, for example row key "4689".
            return row.get(String.valueOf(fieldId));
        }
        return null;
    }

    /** 用逗号连接 */
    public static String listToString(List<String> list) {
        return Utils.listToString(list);
    }
}
