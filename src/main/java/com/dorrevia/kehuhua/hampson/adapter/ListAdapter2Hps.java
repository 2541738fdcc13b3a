/*
 * Shows a paged list of records as cards in a RecyclerView. Each record is a list of field maps,
 * with the label in fieldCnName and the value in fieldCnName2, and the first map also carries
 * mainId and allItemData. onBindViewHolder fills up to six label/value rows, a child-tab link, up
 * to three operation buttons with a popup for the rest, and a detail arrow. The last position is a
 * footer whose text follows changeMoreStatus, and an empty view replaces everything when there are
 * no records. Button taps go through to123Button, which uses buttonType, onclickType and the
 * stu_provider string resource to start another activity or to confirm and post a request through
 * OkHttpUtils. mContext is only set in onCreateViewHolder, so every click handler and callback
 * relies on a holder having been created first.
 */
package com.dorrevia.kehuhua.hampson.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adapter.EmptyViewHolder;
import com.dorrevia.kehuhua.adcustom.InfoActivity;
import com.dorrevia.kehuhua.adcustom.ListActivity4;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.RowsReadActivity;
import com.dorrevia.kehuhua.adcustom.TabActivity;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.course.DmCourseActivity;
import com.dorrevia.kehuhua.adcustom.OperateDataActivity2;
import com.dorrevia.kehuhua.hampson.activity.SignAttentActivity;
import com.dorrevia.kehuhua.hampson.activity.StarRatingBarActivity;
import com.dorrevia.kehuhua.hampson.activity.StuClassAttendActivity;
import com.dorrevia.kehuhua.stuBailiPage.PingJiaActivity;
import com.dorrevia.kehuhua.stuBailiPage.StageReportActivity;
import com.dorrevia.kehuhua.stuBailiPage.WeekReportActivity;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.webView.TeachLogActivity;
import com.dorrevia.kehuhua.zxing.YogiGenerateCodeActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * @title <RecyclerView横向返回数据基本列表>
 */
public class ListAdapter2Hps extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final String TAG = "ListAdapter2Hps";

    /**
     * View types. TYPE_EMPTY is the empty view, used only when there are no records.
     */
    private static final int TYPE_ITEM = 0;  //普通Item View
    /**
     * The view-type values are only compared with each other in getItemViewType and
     * onCreateViewHolder. The footer is always the last position once at least one record exists.
     */
    private static final int TYPE_FOOTER = 2;  //底部FootView
    private static final int TYPE_EMPTY = 1;
    /**
     * Shared across calls to popButton. When a popup is already showing, the next call dismisses
     * it instead of opening a second one.
     */
    private PopupWindow popupWindow;

    /**
     * The load states passed to changeMoreStatus. The footer branch of onBindViewHolder switches
     * on them, and NO_LOADING hides the footer entirely.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int LOADING_FINISH = 2;
    public static final int NO_LOADING = 3;

    /**
     * One entry per record, read by index. Index 0 supplies the title (fieldCnName2), mainId and
     * allItemData. Indexes 1 to 6 supply the label/value slots, and index 7 supplies the id used
     * by the cancel buttons of button type 19.
     */
    private List<List<Map<String, String>>> mDatas;
    /**
     * Assigned from the parent view in onCreateViewHolder. It must point to an Activity, because
     * popButton casts it to Activity, the cancel requests to BaseActivity and directOper to
     * ListActivity4.
     */
    private Context mContext;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Child-tab descriptors. When the list is non-empty, each card shows click_open, which sends
     * this list to TabActivity as JSON.
     */
    private List<Map<String, Object>> childTab;
    /**
     * Button templates shared by all rows. onBindViewHolder copies each one per row before writing
     * the row's ids into it.
     */
    private List<Map<String, Object>> operaButtonIn = new ArrayList<>();
    /**
     * Only the five-argument constructor sets tableId and pageId. With the other constructors they
     * stay null and travel as null extras and button fields.
     */
    private String tableId;
    private String pageId;
    private Map<String, String> delMapParams = new HashMap<>();

    /**
     * The footer starts in the pull-up state until changeMoreStatus is called.
     */
    private int load_more_status = PULLUP_LOAD_MORE;

    /**
     * With this constructor operaButtonIn keeps its empty default list, so no operation buttons
     * are shown.
     */
    public ListAdapter2Hps(List<List<Map<String, String>>> datas, List<Map<String, Object>> childTab) {
        this.mDatas = datas;
        this.childTab = childTab;
    }

    /**
     * The caller's button list is stored by reference, so clearData later empties that same list.
     */
    public ListAdapter2Hps(List<List<Map<String, String>>> datas, List<Map<String, Object>> childTab, List<Map<String, Object>> operaButtonSet) {
        this.mDatas = datas;
        this.childTab = childTab;
        this.operaButtonIn = operaButtonSet;
    }

    public ListAdapter2Hps(List<List<Map<String, String>>> datas, List<Map<String, Object>> childTab, List<Map<String, Object>> operaButtonSet, String tableId, String pageId) {
        this.mDatas = datas;
        this.childTab = childTab;
        this.operaButtonIn = operaButtonSet;
        this.tableId = tableId;
        this.pageId = pageId;
    }

    @Override
    public int getItemViewType(int position) {
        // With no records, getItemCount returns 1, so the single position 0 becomes the empty
        // view.
        if (mDatas.size() <= 0) {
            return TYPE_EMPTY;
        }
        // 最后一个item设置为footerView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * 更新上拉加载状态
     * @param status
     */
    public void changeMoreStatus(int status) {
        // Rebinds every position, not only the footer, so that the footer text reflects the new
        // status.
        load_more_status = status;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is the only place mContext is assigned. Binding and clicks therefore need at least
        // one holder to have been created.
        mContext = parent.getContext();
        /**
         * Inflate Layout From List Item xml
         */
        RecyclerView.ViewHolder holder = null;
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        Log.e("TAG", "viewType:" + viewType);
        if (TYPE_EMPTY == viewType) {
            View view = mInflater.inflate(R.layout.empty_view, parent, false);
            holder = new EmptyViewHolder(view);

        } else {
            if (viewType == TYPE_ITEM) {
                // The provider string is only logged here. to123Button reads it again to choose
                // destinations.
                String stu_provider = mContext.getResources().getString(R.string.stu_provider);
                Log.e(TAG, "onCreateViewHolder: pro " + stu_provider);
                View view = mInflater.inflate(R.layout.activity_list_item_1_teach_hps, parent, false);
                // Record cards route taps to this adapter's onClick, which hands the card's tag,
                // serialized as JSON, to the registered listener.
                view.setOnClickListener(this);
                holder = new ListViewHolderHps(view);
            } else if (viewType == TYPE_FOOTER) {
                View view = mInflater.inflate(R.layout.list_foot_loading, parent, false);
                holder = new FootViewHolder(view);
            }
        }
        return holder;

    }

    /**
     * 定义一个方法，用于显示列表
     *
     * @param thisHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder thisHolder, final int position) {
        /**
         * Set Value
         */
        String title = null;
        // These locals hold each slot's label and value while binding. cnname5 and cnname6 are
        // reused for slots 3 to 6.
        String cnname1 = null;
        String cnname2 = null;
        String cnname3 = null;
        String cnname4 = null;
        String cnname5 = null;
        String cnname6 = null;

        // Only record cards get the field, tab, button and detail binding. Footers get the
        // load-status text, and the empty view binds nothing.
        if (thisHolder instanceof ListViewHolderHps) {
            final ListViewHolderHps holder = (ListViewHolderHps) thisHolder;

            //将一排记录值 赋予list集合
            final List<Map<String, String>> item = getData(position);

            // Rows at record positions come straight from mDatas. The footer position never
            // reaches this branch, so getData is never asked for index mDatas.size().
            Log.e(TAG, "onBindViewHolder: item " + item.toString());
            try {
                // Each slot shows its label and value, and the literal text "null" is shown blank.
                // A missing map or value throws, and the catch below then skips every later slot
                // of this card. The tab, button and detail sections still run.
                title = item.get(0).get("fieldCnName2");
                holder.studentName.setText(title.equals("null") ? "" : title);
                holder.studentName.setVisibility(View.VISIBLE);
                cnname1 = item.get(1).get("fieldCnName");
                // A field whose label contains mongodbId gets no row. It sets isContainFile
                // further down instead, which makes the detail arrow visible.
                if (!cnname1.contains("mongodbId")) {
                    holder.left1.setText(cnname1.equals("null") ? "" : cnname1);
                    holder.left1.setVisibility(View.VISIBLE);
                    // Unlike slots 2 to 6, this value is not passed through replace, so a
                    // backslash-N sequence is shown as written.
                    cnname2 = item.get(1).get("fieldCnName2");
                    holder.right1.setText(cnname2.equals("null") ? "" : cnname2);
                    holder.right1.setVisibility(View.VISIBLE);

//            手机号连接
                    callTo(holder.right1);
                }
                // Slots 1 to 3 are read without a size check, so a record with fewer than four
                // fields throws here and ends this block.
                cnname3 = item.get(2).get("fieldCnName");
                if (!cnname3.contains("mongodbId")) {
                    holder.left2.setText(cnname3.equals("null") ? "" : cnname3);
                    holder.left2.setVisibility(View.VISIBLE);
                    // replace turns the two characters backslash and N into a line break. Example:
                    // "a\\Nb" is shown as "a" and "b" on two lines.
                    cnname4 = item.get(2).get("fieldCnName2").replace("\\N", "\n");
                    holder.right2.setText(cnname4.equals("null") ? "" : cnname4);
                    holder.right2.setVisibility(View.VISIBLE);

//            手机号连接
                    callTo(holder.right2);
                }

                cnname5 = item.get(3).get("fieldCnName");
                if (!cnname5.contains("mongodbId")) {
                    holder.left3.setText(cnname5.equals("null") ? "" : cnname5);
                    holder.left3.setVisibility(View.VISIBLE);
                    cnname6 = item.get(3).get("fieldCnName2").replace("\\N", "\n");
                    holder.right3.setText(cnname6.equals("null") ? "" : cnname6);
                    holder.right3.setVisibility(View.VISIBLE);

//            手机号连接
                    callTo(holder.right3);
                }

                // Slots 4 to 6 are filled only when the record has more than 4, 5 or 6 fields.
                // Fields past index 6 get no row, but they make the detail arrow appear.
                if (item.size() > 4) {
                    cnname5 = item.get(4).get("fieldCnName");
                    if (!cnname5.contains("mongodbId")) {
                        holder.left4.setText(cnname5.equals("null") ? "" : cnname5);
                        holder.left4.setVisibility(View.VISIBLE);
                        cnname6 = item.get(4).get("fieldCnName2").replace("\\N", "\n");
                        holder.right4.setText(cnname6.equals("null") ? "" : cnname6);
                        holder.right4.setVisibility(View.VISIBLE);

//            手机号连接
                        callTo(holder.right4);
                    }
                }

                if (item.size() > 5) {
                    cnname5 = item.get(5).get("fieldCnName");
                    if (!cnname5.contains("mongodbId")) {
                        holder.left5.setText(cnname5.equals("null") ? "" : cnname5);
                        holder.left5.setVisibility(View.VISIBLE);
                        cnname6 = item.get(5).get("fieldCnName2").replace("\\N", "\n");
                        holder.right5.setText(cnname6.equals("null") ? "" : cnname6);
                        holder.right5.setVisibility(View.VISIBLE);

//            手机号连接
                        callTo(holder.right5);
                    }
                }
                if (item.size() > 6) {
                    cnname5 = item.get(6).get("fieldCnName");
                    if (!cnname5.contains("mongodbId")) {
                        holder.left6.setText(cnname5.equals("null") ? "" : cnname5);
                        holder.left6.setVisibility(View.VISIBLE);
                        cnname6 = item.get(6).get("fieldCnName2").replace("\\N", "\n");
                        holder.right6.setText(cnname6.equals("null") ? "" : cnname6);
                        holder.right6.setVisibility(View.VISIBLE);

//            手机号连接
                        callTo(holder.right6);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        /* start 点击tab查看第二表数据 */
            final String titleName = item.get(0).get("fieldCnName2");
            try {

                Log.e(TAG, "onBindViewHolder: click_open显示111 " + childTab.size());
                // childTab2 is rebuilt for each card, and the click handler captures that card's
                // copy.
                if (childTab != null && childTab.size() > 0) {
                    final List<Map<String, Object>> childTab2 = new ArrayList<>();
                    Log.e(TAG, "onBindViewHolder: click_open显示111 ");
                    // 固定教师id与测试教师id比较，结果恒为false
                    if (title != null && title.contains("托福") && "57159822f07e75084cb8a1fe".equals("56df76b60cf2beac602aaed3")) {
                        childTab2.add(childTab.get(0));
                    } else if (title != null && title.contains("日语") && "57159822f07e75084cb8a1fe".equals("56df76b60cf2beac602aaed3")) {
                        childTab2.add(childTab.get(1));
                    } else if (title != null && title.contains("雅思") && "57159822f07e75084cb8a1fe".equals("56df76b60cf2beac602aaed3")) {
                        childTab2.add(childTab.get(2));
                    } else {
                        // Since the three conditions above end in a comparison of two different
                        // literals, this branch is the one that runs, and each card gets every
                        // child tab.
                        childTab2.addAll(childTab);
                    }
                    holder.click_open.setVisibility(View.VISIBLE);
                    Log.e(TAG, "onBindViewHolder: click_open显示222 ");

                    holder.click_open.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The intent carries this card's mainId, the chosen tabs as JSON, the
                            // title, and the adapter's tableId and pageId under the keys tableIdxx
                            // and pageIdxx.
                            Intent intent = new Intent();
                            intent.setClass(mContext, TabActivity.class);
                            intent.putExtra("mainId", item.get(0).get("mainId"));
                            intent.putExtra("childTab", JSON.toJSONString(childTab2));
                            intent.putExtra("titleName", titleName);
                            intent.putExtra("tableIdxx", tableId);
                            intent.putExtra("pageIdxx", pageId);
                            mContext.startActivity(intent);
                        }
                    });
                }
                Log.e(TAG, "onBindViewHolder: click_open显示333 ");
            } catch (Exception e) {
                e.printStackTrace();

            }
        /* end */

        /* start 操作按钮 */
            final List<Map<String, Object>> operaButtonNow = new ArrayList<>();
            final List<Map<String, Object>> operaButton = new ArrayList<>();
            if (operaButtonIn != null) {
                for (int i = 0; i < operaButtonIn.size(); i++) {
                    // Copying the entries gives each card its own top-level map. The dataId,
                    // tableIdList and pageIdList written below then do not leak into operaButtonIn
                    // or into other cards.
                    Map<String, Object> mapTemp = new HashMap<>();
                    for (String k : operaButtonIn.get(i).keySet()) {
                        mapTemp.put(k, operaButtonIn.get(i).get(k));
                    }
                    Log.e(TAG, "onBindViewHolder: mapTemp " + mapTemp.toString());
                    operaButton.add(mapTemp);
                }
            }
            /**
             * 判断 按钮显示 与否
             * */
            if (operaButton.size() > 0) {
                // allItemData is the whole record as a JSON object, and the per-button show flags
                // are looked up in it.
                String itemDataStr = item.get(0).get("allItemData");

                Map<String, Object> itemDataMap = JSON.parseObject(itemDataStr, new TypeReference<Map<String, Object>>() {
                });
                Log.e(TAG, "onBindViewHolder: operaButton.size() " + operaButton.size());
                for (int i = 0; i < operaButton.size(); i++) {
                    String buttonId = String.valueOf(operaButton.get(i).get("buttonId"));
                    //buttonId=BTN_SHOW_51147  直接显示  结果为==0 不显示
                    String keyStr = "BTN_SHOW_" + buttonId;

                    // A button is kept when its BTN_SHOW_ entry is missing (String.valueOf then
                    // yields "null") or equals "1". Example: for buttonId 7, a missing BTN_SHOW_7
                    // keeps the button, "1" keeps it, and any other value drops it.
                    if (String.valueOf(itemDataMap.get(keyStr)).equals("null") || (String.valueOf(itemDataMap.get(keyStr)).equals("1"))) {

                        Log.e(TAG, "onBindViewHolder: itemDataMap position " + position + "  mainId=" + item.get(0).get("mainId"));
                        // to123Button and toDelete read these three keys to learn which record,
                        // table and page the button acts on.
                        operaButton.get(i).put("dataId", item.get(0).get("mainId"));
                        operaButton.get(i).put("tableIdList", tableId);
                        operaButton.get(i).put("pageIdList", pageId);
                        operaButtonNow.add(operaButton.get(i));
                    }
                }
                Log.e(TAG, "onBindViewHolder: operaButtonNow " + operaButtonNow.toString());
                // A final alias, so that the click listeners below can reach this card's filtered
                // list.
                final List<Map<String, Object>> operaButtonNowFinal = operaButtonNow;
                if (operaButtonNow.size() > 0) {
                    holder.view_line.setVisibility(View.VISIBLE);
                    holder.list_opera_layout.setVisibility(View.VISIBLE);
                    // A recycled holder may still show another row's slots, so slots 1 and 2 and
                    // the "all" entry start hidden.
                    holder.ll_list_opera1.setVisibility(View.GONE);
                    holder.line_view1.setVisibility(View.GONE);
                    holder.ll_list_opera2.setVisibility(View.GONE);
                    holder.line_view2.setVisibility(View.GONE);
                    holder.list_opera_all.setVisibility(View.GONE);
                    holder.line_view3.setVisibility(View.GONE);

                    // The three fixed slots are filled in order. With only one or two visible
                    // buttons, get(1) or get(2) throws IndexOutOfBoundsException, which ends this
                    // block and leaves the remaining slots hidden.
                    try {
                        String buttonName1 = String.valueOf(operaButtonNow.get(0).get("buttonName"));
                        Log.e(TAG, "onBindViewHolder: 111");
                        holder.list_opera0_tv.setText(buttonName1.equals("null") ? "" : buttonName1);
                        Log.e(TAG, "onBindViewHolder: 222");
                        holder.ll_list_opera0.setVisibility(View.VISIBLE);
                        holder.ll_list_opera0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e(TAG, "onClick: operaButtonNowFinal.get(0) " + operaButtonNowFinal.get(0).toString());
                                // The tapped button's map and this card's record go to
                                // to123Button, which picks the action.
                                to123Button(operaButtonNowFinal.get(0), item);
                            }
                        });
                        String buttonName2 = String.valueOf(operaButtonNow.get(1).get("buttonName"));
                        holder.list_opera1_tv.setText(buttonName2.equals("null") ? "" : buttonName2);
                        holder.ll_list_opera1.setVisibility(View.VISIBLE);
                        holder.line_view1.setVisibility(View.VISIBLE);
                        holder.ll_list_opera1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e(TAG, "onClick: operaButtonNowFinal.get(1) " + operaButtonNowFinal.get(1).toString());
                                to123Button(operaButtonNowFinal.get(1), item);
                            }
                        });

                        String buttonName3 = String.valueOf(operaButtonNow.get(2).get("buttonName"));
                        holder.list_opera2_tv.setText(buttonName3.equals("null") ? "" : buttonName3);
                        holder.ll_list_opera2.setVisibility(View.VISIBLE);
                        holder.line_view2.setVisibility(View.VISIBLE);
                        holder.ll_list_opera2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e(TAG, "onClick: operaButtonNowFinal.get(2) " + operaButtonNowFinal.get(2).toString());
                                to123Button(operaButtonNowFinal.get(2), item);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With four or more visible buttons, the "all" entry opens a popup listing
                    // every visible button, including the three already shown in the slots.
                    if (operaButtonNow.size() > 3) {
                        holder.list_opera_all.setVisibility(View.VISIBLE);
                        holder.line_view3.setVisibility(View.VISIBLE);
                        holder.list_opera_all.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popButton(operaButtonNowFinal, item);

                            }
                        });

                    }
                } else {
                    // No button passed its show flag for this card, so the separator and the
                    // button bar are hidden.
                    holder.view_line.setVisibility(View.GONE);
                    holder.list_opera_layout.setVisibility(View.GONE);
                }

            } else {
                // The separator and button bar are hidden when no buttons are configured at all,
                // and above when none is visible for this row.
                holder.view_line.setVisibility(View.GONE);
                holder.list_opera_layout.setVisibility(View.GONE);
            }
        /* start 查看详细信息 */
            boolean isContainFile = false;
            for (int i = 0; i < item.size(); i++) {
                String nameCn = String.valueOf(item.get(i).get("fieldCnName"));
                if (nameCn.contains("mongodbId")) {
                    isContainFile = true;//没有按钮时候下一页仍然显示
                }
            }
            Log.e(TAG, "onBindViewHolder: item " + item.toString());
            Log.e(TAG, "onBindViewHolder: item " + item.size());
            final List<Map<String, Object>> operaButtonNowFinal = operaButtonNow;
            // The arrow shows when buttons overflow the three slots, fields overflow the six rows,
            // or a mongodbId field exists. Example: a record with 8 fields and 2 buttons shows it,
            // because 8 > 7.
            if (operaButtonNow.size() > 3 || item.size() > 7 || isContainFile) {
                holder.iv_nextpage.setVisibility(View.VISIBLE);
                //下一页按钮点击时要让滚动失败获取焦点
                holder.iv_nextpage.setFocusable(true);
                holder.iv_nextpage.setFocusableInTouchMode(true);
                // Each bind requests focus for the arrow, so the card bound last holds the focus.
                holder.iv_nextpage.requestFocus();

                holder.iv_nextpage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "onBindViewHolder: try ");
                        try {
                            Log.e(TAG, "onBindViewHolder: try " + tableId);
                            Log.e(TAG, "onBindViewHolder: try " + pageId);
                            Log.e(TAG, "onBindViewHolder: try 57159822f07e75084cb8a1fe");
                            // 固定教师id与测试教师id比较，结果恒为false
                            if ("17872".equals(tableId) && pageId.equals("9792") && "57159822f07e75084cb8a1fe".equals("56df76b60cf2beac602aaed3")) {
                                //元素信息 周报
                                Log.e(TAG, "onClick: 元素信息周报 " + item.get(0).get("allItemData"));
                                Intent intent = new Intent();
                                intent.setClass(mContext, WeekReportActivity.class);
                                intent.putExtra("childData", item.get(0).get("allItemData"));
                                mContext.startActivity(intent);
                            } else if ("17872".equals(tableId) && pageId.equals("9813") && "57159822f07e75084cb8a1fe".equals("56df76b60cf2beac602aaed3")) {
                                //元素信息 月报
                                Log.e(TAG, "onClick: 元素信息月报 " + item.get(0).get("allItemData"));
                                Intent intent = new Intent();
                                intent.setClass(mContext, WeekReportActivity.class);
                                intent.putExtra("childData", item.get(0).get("allItemData"));
                                mContext.startActivity(intent);
                            } else if ("17872".equals(tableId) && pageId.equals("9814") && "57159822f07e75084cb8a1fe".equals("56df76b60cf2beac602aaed3")) {
                                //元素信息 阶段报
                                Log.e(TAG, "onClick: 元素信息阶段报 " + item.get(0).get("allItemData"));
                                Intent intent = new Intent();
                                intent.setClass(mContext, StageReportActivity.class);
                                intent.putExtra("childData", item.get(0).get("allItemData"));
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(mContext, InfoActivity.class);
                                // The tag is read when the tap happens, so this sends whatever
                                // record the holder was last bound to. That is the same record
                                // this listener captured until the holder is rebound.
                                intent.putExtra("childData", JSON.toJSONString(holder.itemView.getTag()));
                                intent.putExtra("operaButtonSet", JSON.toJSONString(operaButtonNowFinal));
                                mContext.startActivity(intent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });

            } else {
                holder.iv_nextpage.setVisibility(View.GONE);
            }

            /* end */

            /**
             * 将数据源绑定(保存)在itemView上，在后续中进行参数传递
             */
            holder.itemView.setTag(item);
        } else if (thisHolder instanceof FootViewHolder) {

            FootViewHolder footViewHolder = (FootViewHolder) thisHolder;

            // Only LOADING_FINISH touches the progress bar, and it hides it. The other states
            // change the text or hide the whole footer.
            switch (load_more_status) {

                case PULLUP_LOAD_MORE:

                    footViewHolder.ll_footer.setVisibility(View.VISIBLE);

                    footViewHolder.tv_foot.setText(R.string.pull_up_more);

                    break;

                case LOADING_MORE:

                    footViewHolder.ll_footer.setVisibility(View.VISIBLE);

                    footViewHolder.tv_foot.setText(R.string.loadind);

                    break;

                case LOADING_FINISH:

                    footViewHolder.ll_footer.setVisibility(View.VISIBLE);

                    footViewHolder.tv_foot.setText(R.string.load_finished);

                    footViewHolder.pb.setVisibility(View.GONE);

                    break;

                case NO_LOADING:

                    footViewHolder.ll_footer.setVisibility(View.GONE);

                    break;
            }
        }

    }

    /**
     * 得到一个LayoutInflater实例
     *
     * @param context
     * @return
     */

    private LayoutInflater getLayoutInflaterFromAdapter(Context context) {
        // Used by popButton to inflate the popup layout from mContext.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            throw new AssertionError("LayoutInflater not found.");
        }
        return inflater;
    }

    /**
     * Reads the ids that onBindViewHolder wrote into the button map. onclickType "null", "5" or
     * "6" dispatches on buttonType, "7" opens TeachLogActivity, and any other value does nothing.
     * tableIdNow and pageIdNow are the strings "null" when the adapter was built without tableId
     * and pageId.
     */
    private void to123Button(final Map<String, Object> operaButtonMap, final List<Map<String, String>> item) {
        String buttonType = String.valueOf(operaButtonMap.get("buttonType"));
        final String onclickType = String.valueOf(operaButtonMap.get("onclickType"));
        String tableIdNow = String.valueOf(operaButtonMap.get("tableIdList"));
        String mainIdNow = String.valueOf(operaButtonMap.get("dataId"));
        Log.e(TAG, "to123Button: mainIdNow " + mainIdNow);
        Log.e(TAG, "to123Button: buttonType " + buttonType);
        String pageIdNow1 = String.valueOf(operaButtonMap.get("pageIdList"));
        String buttonName = String.valueOf(operaButtonMap.get("buttonName"));
        String pageIdNow = String.valueOf(operaButtonMap.get("pageIdList"));
        String startTurnPage = String.valueOf(operaButtonMap.get("startTurnPage"));
        Log.e(TAG, "to123Button: onclickType " + onclickType);
        if (onclickType.equals("null") || onclickType.equals("5") || onclickType.equals("6")) {
            switch (buttonType) {
                // Types 12 and 18 share one path. The provider resource and buttonName choose
                // among the rating screen, the attendance screens and the generic edit screen
                // OperateDataActivity2.
                case "12":
                case "18":
                    String provide = mContext.getResources().getString(R.string.stu_provider);
                    if (buttonName.equals("评价") && provide.equals("com.dorrevia.version.stuBelly.fileProvider")) {
                        Intent mIntentEdit = new Intent(mContext, PingJiaActivity.class);
                        mIntentEdit.putExtra("MAINID", mainIdNow);

                        mContext.startActivity(mIntentEdit);
                    } else if (provide.equals("com.dorrevia.version.teachHampson.fileProvider")) {
                        Log.e(TAG, "to123Button:btnname " + buttonName);
                        String allItemData = item.get(0).get("allItemData");
                        Log.e(TAG, "to123Button:allItemData " + allItemData);

                        // Class-finish buttons go to one of two attendance screens, chosen by
                        // whether the record JSON contains the text T_126_0. Both receive the
                        // table id, record id and full record JSON.
                        if (buttonName.contains("Class Finish")) {
                            if (allItemData.contains("T_126_0")) {
                                Intent mCourseIntent = new Intent(mContext, SignAttentActivity.class);
                                mCourseIntent.putExtra("tableId", tableIdNow);
                                mCourseIntent.putExtra("mainId", mainIdNow);
                                mCourseIntent.putExtra("childData", allItemData);
                                mContext.startActivity(mCourseIntent);

                            } else {
                                Intent mCourseIntent = new Intent(mContext, StuClassAttendActivity.class);
                                mCourseIntent.putExtra("tableId", tableIdNow);
                                mCourseIntent.putExtra("mainId", mainIdNow);
                                mCourseIntent.putExtra("childData", allItemData);
                                mContext.startActivity(mCourseIntent);
                            }

                        } else if (buttonName.contains("下课并评价") && "57159822f07e75084cb8a1fe".equals("56df76b60cf2beac602aaed3")) {
                            Intent mIntentEdit = new Intent(mContext, StarRatingBarActivity.class);
                            mIntentEdit.putExtra("itemSet", JSON.toJSONString(operaButtonMap));

                            mContext.startActivity(mIntentEdit);
                        } else {
                            Intent mIntentEdit = new Intent(mContext, OperateDataActivity2.class);
                            mIntentEdit.putExtra("itemSet", JSON.toJSONString(operaButtonMap));
                            mContext.startActivity(mIntentEdit);
                        }
                    } else {
                        Intent mIntentEdit = new Intent(mContext, OperateDataActivity2.class);
                        mIntentEdit.putExtra("itemSet", JSON.toJSONString(operaButtonMap));
                        mContext.startActivity(mIntentEdit);
                    }
                    break;

                case "13":
                    // Type 13 asks for confirmation, then posts a delete for this record.
                    toDelete(operaButtonMap, tableIdNow);
                    break;
                case "21":
                    // Type 21 sends the button's directSetIds along with the table, page and
                    // record ids once the user confirms.
                    String directSetIds = String.valueOf(operaButtonMap.get("directSetIds"));
                    toDOperation(tableIdNow, pageIdNow, mainIdNow, directSetIds);
                    break;
                case "15"://直接查看
                    Intent mIntentOnlySee = new Intent(mContext, RowsReadActivity.class);
                    mIntentOnlySee.putExtra("itemSet", JSON.toJSONString(operaButtonMap));
                    mContext.startActivity(mIntentOnlySee);
                    break;
                // Type 19 depends on the provider resource. One provider offers the two cancel
                // dialogs, another opens a course screen, a third opens a QR code screen, and any
                // other provider shows a toast.
                case "19":
                    String stu_provider = mContext.getResources().getString(R.string.stu_provider);
                    Log.e(TAG, "to123Button: stu_provider" + stu_provider);
                    if (stu_provider.equals("com.dorrevia.version.stuXinTong.fileProvider")) {
                        Log.e(TAG, "to123Button:btnname " + buttonName);

                        String JILUSHU = "";
                        Log.e(TAG, "to123Button:jilushu " + JILUSHU);
                        if (buttonName.contains("取消报课")) {
                            // The id to cancel is the value of the eighth field (index 7). If the
                            // record has no such field or the value is empty, no dialog appears.
                            if (item.size() > 7 && item.get(7).containsKey("fieldCnName2")) {
                                JILUSHU = item.get(7).get("fieldCnName2").replace("\\N", "\n");
                            }
                            if (JILUSHU != null && JILUSHU.length() > 0) {
                                //设置dialog
                                commitAlert1("0", JILUSHU, mContext);
                            }
//                                        系统弹对话框 确定完成取消 is完成调用接口并弹出相关提示
                        } else if (buttonName.contains("取消排队")) {
                            if (item.size() > 7 && item.get(7).containsKey("fieldCnName2")) {
                                JILUSHU = item.get(7).get("fieldCnName2").replace("\\N", "\n");
                            }
                            if (JILUSHU != null && JILUSHU.length() > 0) {
                                commitAlert1("1", JILUSHU, mContext);
                            }
//                                        系统弹对话框 确定完成取消 is完成调用接口并弹出相关提示
                        }
                    } else if (stu_provider.equals("com.dorrevia.version.teachDreamMaker.fileProvider")) {
                        Intent mCourseIntent = new Intent(mContext, DmCourseActivity.class);
                        mCourseIntent.putExtra("tableId", tableIdNow);
                        mCourseIntent.putExtra("mainId", mainIdNow);
                        mContext.startActivity(mCourseIntent);
                    } else if (stu_provider.equals("com.dorrevia.version.teachYogiyoga.fileProvider")) {
                        // The QR code screen gets the root URL with the code request and this
                        // record's mainId appended, plus the title field as stuname.
                        String url = LoginUtils.getRootUrl(mContext) + "qrCode_createQrCode.do?type=3";
                        Log.e(TAG, "to123Button:cnname " + item.size() + " " + item.get(0).toString());
                        String classname = item.get(0).get("fieldCnName2").replace("\\N", "\n");
                        String cnName = tableIdNow + "_" + pageIdNow1;

                        Intent mCourseIntent = new Intent(mContext, YogiGenerateCodeActivity.class);
                        mCourseIntent.putExtra("reqcopyUrl", url + "&mainId=" + mainIdNow);
                        mCourseIntent.putExtra("stuname", classname);
                        mContext.startActivity(mCourseIntent);
                    } else {
                        Toast.makeText(mContext, "暂未开通", Toast.LENGTH_SHORT).show();

                    }

                    break;
                // Type 5 and any unlisted type do nothing when tapped.
                case "5":
                default:
                    break;
            }
        } else if (onclickType.equals("7")) {
//        7=跳转到日志页面（带输入框那种） 其他的通过按钮类型跳转
            Intent intent = new Intent(mContext, TeachLogActivity.class);
            intent.putExtra("itemSet", JSON.toJSONString(operaButtonMap));
            intent.putExtra("onclickType", "7");
            intent.putExtra("insideOut", "inSide");
            mContext.startActivity(intent);
        }

    }

    /**
     * cancelType "0" asks to cancel a booking and "1" to cancel a queue place. Any other value shows
     * a dialog without message, and its confirm button sends nothing.
     */
    private void commitAlert1(final String cancelType, final String JILUSHU, final Context mcontext) {
        // The dialog message and the confirm action are both keyed on cancelType, so each value
        // maps to one endpoint.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mcontext, R.style.EduAlertDialogStyle);
        if (cancelType.equals("0")) {
            builder.setMessage("是否确认取消报课?");
        } else if (cancelType.equals("1")) {
            builder.setMessage("是否确认取消排队?");
        }
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The dialog is dismissed first. The request then goes to the
                        // cancel-booking or cancel-queue endpoint, both built from the root URL.
                        if (cancelType.equals("0")) {
                            String url = LoginUtils.getRootUrl(mContext) + "stuAboutClass_cancelApp.do?";
                            setQuxiaoyuyue(url, JILUSHU);
                        } else if (cancelType.equals("1")) {
                            String url = LoginUtils.getRootUrl(mContext) + "stuAboutClass_cancelQueue.do?";
                            setQuxiaopaidui(url, JILUSHU);

                        }
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Sends the queue id as cssqId, with fixed tableId and domId values and Constant.USERID as
     * stuId. mContext must be a BaseActivity for the connectivity check to cast.
     */
    public void setQuxiaopaidui(final String volleyUrl, final String jilushu) {
        if (((BaseActivity) mContext).hasInternetConnected()) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("cssqId", jilushu);
            paramsMap.put("tableId", "575");
            paramsMap.put("domId", "575_11913");
            paramsMap.put("stuId", Constant.USERID);
            Log.e(TAG, "setQuxiaopaidui: " + paramsMap.toString());
            requestNet(volleyUrl, paramsMap, "1");
        } else {
            Toast.makeText(mContext, "无网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like setQuxiaopaidui, but the id is sent as cssId with the booking table's fixed values, and
     * cancel type "0" is passed on.
     */
    public void setQuxiaoyuyue(final String volleyUrl, final String jilushu) {
        if (((BaseActivity) mContext).hasInternetConnected()) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("cssId", jilushu);
            paramsMap.put("tableId", "108");
            paramsMap.put("domId", "108_11912");
            paramsMap.put("stuId", Constant.USERID);
            Log.e(TAG, "setQuxiaoyuyue: " + paramsMap.toString());
            requestNet(volleyUrl, paramsMap, "0");

        } else {
            Toast.makeText(mContext, "无网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Errors are dropped silently. A response, whatever its content, is shown as the message of a
     * follow-up dialog.
     */
    private void requestNet(String volleyUrl, Map<String, String> paramsMap, final String cancelType) {
        OkHttpUtils.post().params(paramsMap).url(volleyUrl).build().execute(new EdusStringCallback1(mContext) {
            @Override
            public void onError1(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse1(String response, int id) {
                Log.e(TAG, "onResponse: " + response);
                commitAlert2(response, cancelType, mContext);


            }
        });
    }

    /**
     * Shows the server response text as the dialog message. cancelType is not used.
     */
    private void commitAlert2(final String tishi, final String cancelType, final Context mcontext) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mcontext, R.style.EduAlertDialogStyle);
        builder.setTitle("温馨提示");
        builder.setMessage(tishi);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.create().show();
    }

    /**
     * Uses the context argument for the connectivity check and the toast, but mContext for the
     * callback. The server response is only logged.
     */
    public void setSaoMaQianDao(final String volleyUrl, Context context, final String mainId, final String tableId, final String name, final String domId) {

        if (((BaseActivity) context).hasInternetConnected()) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("mainId", mainId);
            paramsMap.put("tableId", tableId);
            paramsMap.put("codeName", name);
            paramsMap.put("domId", domId);

            Log.e(TAG, "setSaoMaQianDao: " + paramsMap.toString());

            OkHttpUtils.post().params(paramsMap).url(volleyUrl).build().execute(new EdusStringCallback1(mContext) {
                @Override
                public void onError1(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse1(String response, int id) {
                    Log.e(TAG, "onResponse: " + response);


                }
            });

        } else {
            Toast.makeText(context, "无网络", Toast.LENGTH_SHORT).show();
        }
    }

    //    弹出全部操作按钮列表
    private void popButton(final List<Map<String, Object>> operaButtonNow, final List<Map<String, String>> item) {
        // Tapping the "all" entry again while the popup is open closes it instead of stacking
        // another one.
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                final View toolLayout = getLayoutInflaterFromAdapter(mContext)
                        .inflate(R.layout.activity_list_buttonlist, null);
                ListView toolListView = (ListView) toolLayout
                        .findViewById(R.id.buttonList);
                TextView tv_dismiss = (TextView) toolLayout.findViewById(R.id.tv_dismiss);//取消按钮
                tv_dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                Log.e(TAG, "popButton: operaButtonNow " + operaButtonNow.size());
                // Each row shows the buttonName of one map in operaButtonNow, so row positions
                // match list indexes.
                SimpleAdapter adapter = new SimpleAdapter(mContext, operaButtonNow, R.layout.activity_list_buttonlist_item, new String[]{"buttonName"
                }, new int[]{R.id.listItem});


                toolListView.setAdapter(adapter);

                toolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        //listView点击事件
                        if (position >= 0) {
                            // position is the tapped row's index in operaButtonNow, which backs the
                            // SimpleAdapter.
                            to123Button(operaButtonNow.get(position), item);
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    }
                });

                // A new popup is built on each open and replaces the field, which the dismiss
                // handlers above then refer to.
                popupWindow = new PopupWindow(toolLayout,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The alpha byte is 0, so this background is fully transparent.
                ColorDrawable cd = new ColorDrawable(0x00000001);
                popupWindow.setBackgroundDrawable(cd);
                popupWindow.setAnimationStyle(com.warmtel.expandtab.R.style.PopupWindowAnimation);
                //设置popupWindow背景半透明
                WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
                // The activity window dims to 70% opacity while the popup is open, and the dismiss
                // listener below restores full opacity whichever way the popup closes.
                params.alpha = 0.7f;
                ((Activity) mContext).getWindow().setAttributes(params);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //恢复背景不透明
                        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
                        params.alpha = 1f;
                        ((Activity) mContext).getWindow().setAttributes(params);
                    }
                });
                popupWindow.update();
                //设置输入法模式
                popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                //设置可以触摸
                popupWindow.setTouchable(true);
                //设置可以触摸弹出框以外的区域
                popupWindow.setOutsideTouchable(true);
                //设置可以获得焦点
                popupWindow.setFocusable(true);
                // Width is widened to the screen after construction, so the popup spans the bottom
                // edge where it is shown.
                popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);//在窗口底部弹出

                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A touch outside the popup closes it and is consumed. All other touches
                        // pass through to the popup's own views.
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            popupWindow.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

            }
        } catch (Exception e) {
        }
    }

    /**
     * Nothing is sent until the user confirms. Cancelling only closes the dialog.
     */
    private void toDOperation(final String tableId, final String pageId, final String dataId, final String directSetIds) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.if_direct_operation);
        //tip内容换为值=是否直接操作
        builder.setTitle(R.string.direct_operation);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                directOper(tableId, pageId, dataId, directSetIds);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void directOper(String tableId, String pageId, String dataId, String directSetIds) {
        // Posts the table, page and record ids, the directSetIds and Constant.sessionId to the
        // direct-trigger endpoint.
        String volleyUrl = LoginUtils.getRootUrl(mContext) + "update_interfaceDicrectTrigger.do";
        Log.e("TAG", "获取dataUrl " + volleyUrl);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("tableId", tableId);
        paramMap.put("pageId", pageId);
        paramMap.put("dataIds", dataId);
        paramMap.put("directSetIds", directSetIds);
        paramMap.put("sessionId", Constant.sessionId);
        Log.e(TAG, "删除参数  " + paramMap.toString());

        OkHttpUtils.post().params(paramMap).url(volleyUrl).build().execute(new EdusStringCallback1(mContext) {
            @Override
            public void onError1(Call call, Exception e, int id) {
                Log.e(TAG, "onError: Call  " + call + "  id  " + id);
            }

            @Override
            public void onResponse1(String response, int id) {
                Log.e(TAG, "onResponse:   id  " + id);
                Log.e("TAG", "删除返回数据" + response);
                // Only the exact response "1" counts as success, after which the current screen is
                // closed. mContext must be a ListActivity4 for that cast to succeed.
                if ("1".equals(response)) {
                    Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
                    ((ListActivity4) mContext).finish();

                } else {
                    Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private void toDelete(Map<String, Object> operaButtonSetMap, final String tableId) {
        // The request uses the button's startTurnPage as pageId and the record id written in
        // onBindViewHolder as delIds. Each value is String.valueOf, so a missing key is sent as
        // "null".
        Map<String, String> delMapParams = new HashMap<>();
        delMapParams.put("tableId", tableId);
        delMapParams.put("pageId", String.valueOf(operaButtonSetMap.get("startTurnPage")));
        delMapParams.put("delIds", String.valueOf(operaButtonSetMap.get("dataId")));
        delMapParams.put("buttonType", String.valueOf(operaButtonSetMap.get("buttonType")));
        final Map<String, String> delMapParamsFinal = delMapParams;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.database_will_be_deleted);
        //tip内容换为值=数据库将删除
        builder.setTitle(R.string.delete);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteItems(delMapParamsFinal);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void deleteItems(Map<String, String> delMapParams) {
        String volleyUrl = LoginUtils.getRootUrl(mContext) + "delete_interfaceDelete.do";
        Log.e("TAG", "获取dataUrl " + volleyUrl);
        Log.e(TAG, "删除参数  " + delMapParams.toString());

        OkHttpUtils.post().params(delMapParams).url(volleyUrl).build().execute(new EdusStringCallback1(mContext) {
            @Override
            public void onError1(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse1(String response, int id) {
                Log.e(TAG, "onResponse:   id  " + id);
                Log.e("TAG", "删除返回数据" + response);
                // Any response beginning with "1" counts as success and starts a new
                // ListActivity4. Otherwise the response text is shown with a hint about table
                // associations.
                if (response.startsWith("1")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ListActivity4.class);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, response + mContext.getString(R.string.please_check_table_association), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    public boolean isToItem() {
        return false;
    }

    /**
     * 获得某一位置的记录
     *
     * @param position
     * @return
     */
    private List<Map<String, String>> getData(int position) {
        // position must be a record index. The footer position equals mDatas.size() and would be
        // out of range here.
        return mDatas.get(position);
    }

    public List<List<Map<String, String>>> getDatas() {
        return mDatas;
    }

    /**
     * count excludes the footer. After the removal getItemCount returns 1, and position 0 becomes
     * the empty view.
     */
    public void clearData() {
        int count = mDatas.size();
        mDatas.removeAll(mDatas);
        // The tab and button lists are cleared in place, which also empties any list the caller
        // passed to a constructor.
        if (childTab != null && childTab.size() > 0) {
            childTab.clear();
        }
        if (operaButtonIn != null && operaButtonIn.size() > 0) {
            operaButtonIn.clear();
        }
        notifyItemRangeRemoved(0, count);
    }

    /**
     * 添加数据到列表末尾
     *
     * @param
     */
    public void addData(final List<List<Map<String, String>>> datas, List<Map<String, Object>> childTab, List<Map<String, Object>> operaButtonSetList) {
        // The rows are reported as inserted from position 0, which is the end of the list once
        // clearData has emptied it.
        addData(0, datas, childTab, operaButtonSetList);
    }

    /**
     * 添加数据到列表末尾，从position开始插入
     *
     * @param position
     * @param
     */
    public void addData(int position, final List<List<Map<String, String>>> datas, List<Map<String, Object>> childTab, List<Map<String, Object>> operaButtonSetList) {
        // Unlike clearData, this swaps in the new tab and button lists instead of changing the old
        // ones. Cards bound from now on use the new lists.
        this.childTab = childTab;
        this.operaButtonIn = operaButtonSetList;
        if (datas != null && datas.size() > 0) {
            mDatas.addAll(datas);
            // mDatas.addAll always appends, and position only tells RecyclerView where the
            // insertion is reported. Example: after clearData, adding 5 records reports positions
            // 0 to 4.
            notifyItemRangeInserted(position, datas.size());
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 records give 11 positions, the last one the footer. 0 records give 1
        // position, the empty view.
        return mDatas.size() > 0 ? mDatas.size() + 1 : 1;
    }

    @Override
    public void onClick(View view) {
        // Sends the tag set in onBindViewHolder, so the listener receives the tapped record as a
        // JSON array of field maps.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, JSON.toJSONString(view.getTag()));
        }

    }

    // 定义的ItemView点击事件回调接口
    public interface OnRecyclerViewItemClickListener {

        /**
         * data is the record's field list serialized by fastjson.
         */
        void onItemClick(View view, String data);
    }

    //底部加载更多的ViewHolder
    private class FootViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_foot;

        private ProgressBar pb;

        private LinearLayout ll_footer;

        /**
         * The view ids must exist in list_foot_loading, which onCreateViewHolder inflates for the
         * footer type.
         */
        FootViewHolder(View footView) {
            super(footView);

            pb = (ProgressBar) footView.findViewById(R.id.pb);
            tv_foot = (TextView) footView.findViewById(R.id.tv_foot);
            ll_footer = (LinearLayout) footView.findViewById(R.id.ll_footer);

        }
    }

    /**
     * 点电话连接
     *
     * @param mTextView 要点击的TextView
     */
    private void callTo(final TextView mTextView) {
        // Uses the text already set on the view. isMobile accepts a 1 followed by 10 to 20 digits,
        // so "10000000000" becomes a link and "0123" does not. The tap opens the dialer with the
        // number filled in, through ACTION_DIAL, and places no call.
        if (mTextView != null) {
            final String phoneNumber = mTextView.getText().toString();
            if (isMobile(phoneNumber)) {
                mTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                mTextView.getPaint().setAntiAlias(true);
                mTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                        mContext.startActivity(dialIntent);
                    }
                });
            }
        }
    }

    /**
     * 判断是否是手机号码
     *
     * @param number
     * @return
     */
    private boolean isMobile(String number) {
        //"[1]"代表第1位为数字1，"\\d{10,20}"代表后面是10到20位0～9的数字
        String num = "[1]\\d{10,20}";
        //matches():字符串是否在给定的正则表达式匹配
        return TextUtils.isEmpty(number) ? false : number.matches(num);
    }

}
