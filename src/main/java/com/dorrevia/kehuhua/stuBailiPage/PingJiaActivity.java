/*
 * Lets a student rate a lesson and post the rating to the server. On create it reads a main id
 * from the intent, sets up the toolbar, an overall star bar whose value picks a label, and a grid
 * of six tag buttons backed by fieldSet. Tapping a tag flips its "isCheck" string in the shared
 * maps. Pressing commit with a nonzero overall rating shows a confirmation dialog; commitApply
 * then maps each star bar to a dictionary id, joins the checked tag ids and posts the form. check
 * reads the reply, broadcasts on success and closes the activity.
 */
package com.dorrevia.kehuhua.stuBailiPage;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.hampson.activity.ClickableGridView;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.Call;

public class PingJiaActivity extends BaseActivity {

    private static final String TAG = "PingJiaActivity";

    @BindView(R.id.common_toolbar)
    CommonToolbar mCommonToolbar;
    @BindView(R.id.stu_star_sel)
    MaterialRatingBar mMaterialRatingBar;
    @BindView(R.id.fenshushuoming)
    TextView mFenshushuoming;
    @BindView(R.id.grid)
    ClickableGridView mGridView;
    @BindView(R.id.ping_jia_text)
    EditText mEditText;
    @BindView(R.id.bar_01)
    MaterialRatingBar    mBar01;
    @BindView(R.id.bar_02)
    MaterialRatingBar    mBar02;
    @BindView(R.id.bar_03)
    MaterialRatingBar    mBar03;
    @BindView(R.id.bar_04)
    MaterialRatingBar    mBar04;
    @BindView(R.id.commit_btn)
    Button               mCommitBtn;


    /**
     * Tag entries shown in the grid, each holding "dicId", "dicName" and "isCheck" as strings. The
     * adapter keeps this same list, so its "isCheck" changes are what commitApply reads.
     */
    private List<Map<String, String>> fieldSet = new ArrayList<>();


    /**
     * Set once in onCreate from the "MAINID" extra and sent twice in the request.
     */
    private String mainId;
    /**
     * Shown while the request runs and dismissed on error or in check. It is built cancelable, so
     * the user can close it early.
     */
    private ProgressDialog progressDialogApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_jia);
        ButterKnife.bind(this);

        getDataIntent();
        initView();


    }

    private void getDataIntent() {

        // String.valueOf turns a missing extra into the text "null", so mainId is never null.
        mainId = String.valueOf(getIntent().getStringExtra("MAINID"));
    }

    @Override
    public void initView() {

        // Created here but not shown; initView must run before onViewClicked or commitApply touch
        // it.
        progressDialogApply = new ProgressDialog(mContext, R.style.EduAlertDialogStyle);
        progressDialogApply.setMessage("Please Wait...");
        progressDialogApply.setCancelable(true);

        mCommonToolbar.setTitleColor(ContextCompat.getColor(this, com.maxi.chatdemo.R.color.white));
        mCommonToolbar.setLeftButtonIcon(ContextCompat.getDrawable(this, R.drawable.icon_back_32px));
        mCommonToolbar.setLeftButtonOnClickListener(view -> finish());
        mCommonToolbar.setTitle("课程评价");
        // Starts at zero with a placeholder label, which the listener below replaces once the
        // rating changes.
        mMaterialRatingBar.setProgress(0);
        mFenshushuoming.setText("尚未评价");

        // Picks one of six labels by bands of the form (a, b]. Exactly 0, and any value outside 0
        // to 5, share the first label; (0,1] gives the second, and so on up to (4,5]. For example,
        // 3.5 falls in (3,4] and shows the fifth label.
        mMaterialRatingBar.setOnRatingChangeListener((MaterialRatingBar materialRatingBar, float v) -> {
            if (v == 0.0) {
                mFenshushuoming.setText("很差");
            } else if (v > 0 && v <= 1) {
                mFenshushuoming.setText("较差");
            } else if (v > 1 && v <= 2) {
                mFenshushuoming.setText("差");
            } else if (v > 2 && v <= 3) {
                mFenshushuoming.setText("一般");
            } else if (v > 3 && v <= 4) {
                mFenshushuoming.setText("良好");
            } else if (v > 4 && v <= 5) {
                mFenshushuoming.setText("优秀");
            } else {
                mFenshushuoming.setText("很差");
            }
        });


        // Six fixed tags with ids 1939 to 1944, all unchecked at start; the adapter's selection
        // map is seeded from these "isCheck" values.
        Map<String, String> map = new HashMap<>();
        map.put("dicId", "1939");
        map.put("dicName", "经验丰富");
        map.put("isCheck", "false");
        fieldSet.add(map);

        map = new HashMap<>();
        map.put("dicId", "1940");
        map.put("dicName", "条理清晰");
        map.put("isCheck", "false");
        fieldSet.add(map);

        map = new HashMap<>();
        map.put("dicId", "1941");
        map.put("dicName", "通俗易懂");
        map.put("isCheck", "false");
        fieldSet.add(map);

        map = new HashMap<>();
        map.put("dicId", "1942");
        map.put("dicName", "答疑认真");
        map.put("isCheck", "false");
        fieldSet.add(map);

        map = new HashMap<>();
        map.put("dicId", "1943");
        map.put("dicName", "有吸引力");
        map.put("isCheck", "false");
        fieldSet.add(map);

        map = new HashMap<>();
        map.put("dicId", "1944");
        map.put("dicName", "有特色");
        map.put("isCheck", "false");
        fieldSet.add(map);


        // The adapter receives fieldSet itself, not a copy, so toggling a tag updates the same
        // maps that commitApply later reads.
        ListAdapter mSelStuAdapter = new ListAdapter(fieldSet, mContext);
        mGridView.setAdapter(mSelStuAdapter);
    }

    @OnClick(R.id.commit_btn)
    public void onViewClicked() {
        Log.e(TAG, "onViewClicked: mMaterialRatingBar.getRating() " + mMaterialRatingBar.getRating());
        // Any positive rating passes, including a half star; zero shows a toast instead.
        if (mMaterialRatingBar.getRating() > 0) {
            commitAlert();
        } else {

            progressDialogApply.dismiss();
            Toast.makeText(mContext, "缺少星级打分", Toast.LENGTH_SHORT).show();
        }
    }

    // 星级（1-5）对应的字典id
    public Map<String, String> getDicMap() {
        // The order runs in reverse: 1 star gives "506" and 5 stars give "502". An extra bar left
        // at 0 stars sends an empty value. Any other key returns null.
        Map<String, String> numDicMap = new HashMap<>();

        numDicMap.put("0", "");

        numDicMap.put("1", "506");
        numDicMap.put("2", "505");
        numDicMap.put("3", "504");
        numDicMap.put("4", "503");
        numDicMap.put("5", "502");
        return numDicMap;
    }

    private void commitAlert() {

        String pingJiaNeiRong1 = "温馨提示：如果打了差评（一星），会要求您的老师重新上本节课，如需修改请点击取消按钮，如果确定请单击确定按钮";
        String pingJiaNeiRong2 = "感谢您对我们的课程进行评价！";

        // The cast truncates, so any rating from 1.0 up to but not including 2.0, such as 1.5,
        // gets the warning message instead of the thanks.
        boolean isOneStar = (int) mMaterialRatingBar.getRating() == 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.EduAlertDialogStyle);

        builder.setTitle("提交评价");
        builder.setMessage(isOneStar ? pingJiaNeiRong1 : pingJiaNeiRong2);

        // Only the positive button goes on to commitApply; the negative one just closes the dialog
        // and leaves the form as it was.
        builder.setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            commitApply();
        });

        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    // 提交评价
    public void commitApply() {

        // With no connection, nothing is sent and the progress dialog is never shown.
        if (!hasInternetConnected()) {
            Toast.makeText(this, "当前网络不可用，请检查网络！", Toast.LENGTH_LONG).show();
        } else {

            progressDialogApply.show();

            String volleyUrl = LoginUtils.getRootUrl(mContext) + "add_addInfo.do";

            // Joins the ids of checked tags with commas, then drops the final comma. If the first
            // and third tags are checked, this gives "1939,1941," and then "1939,1941". With
            // nothing checked, the string stays empty and the substring step is skipped.
            StringBuilder wordDic = new StringBuilder();
            for (int i = 0; i < fieldSet.size(); i++) {
                if (fieldSet.get(i).get("isCheck").equals("true")) {
                    wordDic.append(fieldSet.get(i).get("dicId")).append(",");
                }
            }
            String wordDic0 = String.valueOf(wordDic);
            String wordDic1 = "";
            if (wordDic0.length() > 0) {
                wordDic1 = wordDic0.substring(0, wordDic0.length() - 1);
            }

            Log.e(TAG, "学员端提交课程评价地址 " + volleyUrl);

            Map<String, String> mapNumDic = getDicMap();
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("tableId", "17377");
            paramsMap.put("pageId", "8613");
            // The same mainId is sent on both sides of the "♆" separator.
            paramsMap.put("t0_au_17377_8613_32556", mainId + "♆" + mainId);
            // The rating is cast to int before the lookup, so 4.5 becomes "4" and sends "503",
            // while 0.5 becomes "0" and sends the empty value.
            paramsMap.put("t0_au_17377_8613_37678", mapNumDic.get(((int) mMaterialRatingBar.getRating()) + ""));

            paramsMap.put("t0_au_17377_8613_38369_dicMany", wordDic1);

            paramsMap.put("t0_au_17377_8613_32551", mEditText.getText().toString());
            // Submission time, taken on the device when the request is built.
            paramsMap.put("t0_au_17377_8613_32549", Utils.getToday("yyyy-MM-dd HH:mm:ss"));

            // The four extra bars go through the same cast and map as the overall rating, each
            // into its own field.
            paramsMap.put("t0_au_17377_8613_38407", mapNumDic.get(((int) mBar01.getRating()) + ""));
            paramsMap.put("t0_au_17377_8613_38408", mapNumDic.get(((int) mBar02.getRating()) + ""));
            paramsMap.put("t0_au_17377_8613_38409", mapNumDic.get(((int) mBar03.getRating()) + ""));
            paramsMap.put("t0_au_17377_8613_38410", mapNumDic.get(((int) mBar04.getRating()) + ""));

            paramsMap.put("sessionId", Constant.sessionId);


            // Repeats the overall rating's dictionary value and appends the device brand, model,
            // OS release and app version name, joined by underscores, as one text field.
            String para = "t0_au_17377_8613_37678=" + mapNumDic.get(((int) mMaterialRatingBar.getRating()) + "") + "_android_" +
                    Build.BRAND + "_" + Build.MODEL + "_" +
                    Build.VERSION.RELEASE + "_app版本号：" + Utils.getVersionName(mContext);

            paramsMap.put("t0_au_17377_8613_39049", para);

            // 日志中不输出sessionId
            Map<String, String> logParamsMap = new HashMap<>(paramsMap);
            // Removing sessionId from the copy leaves it in paramsMap, so the request still sends
            // it.
            logParamsMap.remove("sessionId");
            Log.e(TAG, "postLogin1: 学员端提交课程评价参数1 " + logParamsMap.toString());

            // Posts the fields as form parameters. onError1 only hides the progress dialog and
            // shows no message, while every response goes to check.
            OkHttpUtils.post().params(paramsMap).url(volleyUrl).build().execute(new EdusStringCallback1(mContext) {

                @Override
                public void onError1(Call call, Exception e, int id) {
                    progressDialogApply.dismiss();
                }

                @Override
                public void onResponse1(String response, int id) {
                    Log.e(TAG, "onResponse: " + response);
                    check(response);
                }
            });

        }
    }

    private void check(String response) {

        // Only a null body or the exact text "0" counts as failure; any other body, including an
        // empty one, is taken as success.
        if (response == null || response.equals("0")) {
            progressDialogApply.dismiss();
            Toast.makeText(mContext, "评价失败", Toast.LENGTH_SHORT).show();
        } else {
            progressDialogApply.dismiss();
            Toast.makeText(mContext, "评价成功", Toast.LENGTH_SHORT).show();
            // Broadcasts this action with "isPingJia" set to "1" so receivers can react, then
            // closes the activity.
            Intent intent = new Intent("com.dorrevia.kehuhua.fragments.CRUD");
            intent.putExtra("isPingJia", "1");
            sendBroadcast(intent);
            finish();
        }

    }

    /**
     * Grid adapter for the tag buttons. It tracks each position's selection in isSelected and
     * mirrors it into the item map's "isCheck" string.
     */
    public class ListAdapter extends BaseAdapter {

        public List<Map<String, String>> stuInfo;
        public Context context;
        public LayoutInflater mInflater;

        /**
         * Keyed by position. initDate fills every index, so the unboxing in the click handler
         * finds a value for any position within stuInfo.
         */
        private HashMap<Integer, Boolean> isSelected;

        @SuppressLint("UseSparseArrays")
        public ListAdapter(List<Map<String, String>> stuInfo, Context context) {

            this.stuInfo = stuInfo;
            this.context = context;
            mInflater = LayoutInflater.from(context);
            isSelected = new HashMap<>();

            initDate();
        }

        // 初始化isSelected的数据
        private void initDate() {

            Log.e(TAG, "initDate: initDate " + stuInfo.toString());
            Log.e(TAG, "initDate: initDate " + stuInfo.size());
            for (int i = 0; i < stuInfo.size(); i++) {
                // Boolean.valueOf gives true only for "true" in any letter case; any other text,
                // or a missing key, gives false.
                getIsSelected().put(i, Boolean.valueOf(stuInfo.get(i).get("isCheck")));
            }
        }

        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
            this.isSelected = isSelected;
        }

        @Override
        public int getCount() {

            return stuInfo.size();
        }

        @Override
        public Object getItem(int position) {

            return stuInfo.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Map<String, String> map = stuInfo.get(position);

            final ViewHolder viewHolder;

            // Inflates only when no view is offered for reuse; otherwise the holder stored in the
            // tag saves the findViewById call.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_list_stu_sel_pingjia, null);

                viewHolder = new ViewHolder();

                viewHolder.word = (Button) convertView.findViewById(R.id.word);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 为view设置数据
            String itemName = map.get("dicName");
            viewHolder.word.setText(itemName);


            // A new listener is set on every bind so it captures the current position, even when
            // the view was reused from another row.
            viewHolder.word.setOnClickListener(view -> {

                Log.e(TAG, "onClick: 点击事件sssss");

                // Toggles the state. A selected tag becomes unselected with the second background
                // and colour, and an unselected one becomes selected with the first.
                if (isSelected.get(position)) {

                    isSelected.put(position, false);
                    setIsSelected(isSelected);

                    viewHolder.word.setBackground(ContextCompat.getDrawable(context, R.mipmap.pingjiabtn2));
                    viewHolder.word.setTextColor(ContextCompat.getColor(context, R.color.sel2));

                    // Writes the new state back as "true" or "false" into the shared map, which is
                    // what commitApply checks.
                    stuInfo.get(position).put("isCheck", String.valueOf(isSelected.get(position)));

                } else {

                    isSelected.put(position, true);
                    setIsSelected(isSelected);

                    viewHolder.word.setBackground(ContextCompat.getDrawable(context, R.mipmap.pingjiabtn1));
                    viewHolder.word.setTextColor(ContextCompat.getColor(context, R.color.sel1));

                    stuInfo.get(position).put("isCheck", String.valueOf(isSelected.get(position)));

                }
                Log.e(TAG, "onClick: stuInfo " + stuInfo.toString());
            });

            return convertView;
        }

        /**
         * Caches the single button of a grid cell so reused views skip the lookup.
         */
        public class ViewHolder {

            public Button word;

        }
    }

}
