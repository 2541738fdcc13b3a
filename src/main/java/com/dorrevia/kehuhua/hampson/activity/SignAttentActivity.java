/*
 * Shows one attendance record passed in the "childData" extra as JSON, lets the user draw a
 * signature, and uploads it in two steps. onCreate binds the views, then getIntentData copies the
 * record's fields into static fields and fills the text views, and initView sets up the toolbar.
 * The static uploadMethod first posts the signature file to the upload servlet and takes the
 * stored path from the reply. It then posts an update that marks the record with status 47,
 * together with the period, minute and time values read earlier. Because those values are static,
 * uploadMethod sees only what the last getIntentData call set, and its context must be a
 * SignAttentActivity, since it is cast to reach dialog and finish.
 */
package com.dorrevia.kehuhua.hampson.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.hampson.MemoEdusStringCallback;
import com.dorrevia.kehuhua.hampson.view.LinePathView;
import com.dorrevia.kehuhua.urlCnn.ErrorToast;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SignAttentActivity extends BaseActivity {


    /**
     * Static so the static uploadMethod and its nested callbacks can read it; it is set from key
     * "T_126_0" and sent as the record id.
     */
    private static String mainId;
    private static final String TAG = "SignAttentActivity";
    /**
     * Fixed to "1384" in getIntentData, matching the "t0_au_126_1384" prefix of the field names
     * built in uploadMethod.
     */
    private static String pageId;
    private static String tableId;
    @BindView(R.id.common_toolbar)
    CommonToolbar commonToolbar;
    @BindView(R.id.tv_teacher)
    TextView tvTeacher;
    @BindView(R.id.tv_course)
    TextView tvCourse;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_hour)
    TextView tvHour;
    @BindView(R.id.img1)
    ImageView img1;
    @BindView(R.id.linepathview)
    LinePathView linepathview;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.iv_clear)
    ImageView ivClear;

    private Map<String, String> infoDataMap = new HashMap<>();
    /**
     * Static for the same reason as mainId: the upload callbacks send these strings unchanged.
     */
    private static String KAISHISHIJIAN, JIESHUSHIJIAN, CLASSPERIOD, FENZHONGSHU, state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_attent);
        ButterKnife.bind(this);
        // ButterKnife.bind must run first, because getIntentData writes into tvTeacher, tvCourse,
        // tvDate and tvHour.
        getIntentData();
        initView();
    }

    /**
     * Any exception while parsing is only printed. The static fields are then left empty, not
     * holding an earlier record's values, and the text views stay unset.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        pageId = "1384";
        tableId = "126";
        mainId = state = CLASSPERIOD = KAISHISHIJIAN = JIESHUSHIJIAN = FENZHONGSHU = null;
        // A missing or unparsable childData makes the parse or the first get call throw, so the
        // catch skips every step after it.
        try {
            String childData = intent.getStringExtra("childData");
            Log.e(TAG, "getIntentData: " + childData);
            infoDataMap = JSON.parseObject(childData, new TypeReference<Map<String, String>>() {
            });
            // String.valueOf turns a key absent from the record into the four-letter text "null",
            // which is then shown or sent as is.
            mainId = String.valueOf(infoDataMap.get("T_126_0"));
            state = String.valueOf(infoDataMap.get("KQ_STATE"));
            tvTeacher.setText(String.valueOf(infoDataMap.get("TEA_NAME")));
            tvCourse.setText(String.valueOf(infoDataMap.get("LESSON")));
            CLASSPERIOD = String.valueOf(infoDataMap.get("CLASSPERIOD")); //几节课
            KAISHISHIJIAN = String.valueOf(infoDataMap.get("KAISHISHIJIAN")); //开始时间
            JIESHUSHIJIAN = String.valueOf(infoDataMap.get("JIESHUSHIJIAN")); //结束时间
            FENZHONGSHU = String.valueOf(infoDataMap.get("FENZHONGSHU"));  //分钟数
            String DATE = String.valueOf(infoDataMap.get("DATE"));  //时间

            // Example: DATE "D", start "08:00" and end "08:45" give "D 08:00-08:45".
            tvDate.setText(DATE + " " + KAISHISHIJIAN + "-" + JIESHUSHIJIAN);
            tvHour.setText(CLASSPERIOD);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void initView() {
        commonToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commonToolbar.setTitle("Attendance");

    }


    /**
     * One handler serves both the clear icon and the submit button, told apart by view id.
     */
    @OnClick({R.id.tv_submit, R.id.iv_clear})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_clear:
                linepathview.clear();
                break;
            case R.id.tv_submit:
                // A save is attempted only when the pad reports a drawing; otherwise a toast asks
                // for a signature and nothing is written. An IOException from save is only
                // printed, with no message to the user.
                if (linepathview.getTouched()) {
                    try {
                        linepathview.save(getFilesDir() + "" + "/", true, 10);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "You have no signature", Toast.LENGTH_SHORT).show();
                }
                break;

        }

    }


    /**
     * The context is cast to SignAttentActivity to show and dismiss its dialog and to finish it.
     * Every outcome dismisses the dialog: an upload error, an update error, either update reply,
     * or an exception while building the update.
     */
    public static void uploadMethod(File file, final Context context) {
        ((SignAttentActivity) context).dialog.show();

        // The file is sent as the multipart part "myFile" under its own file name.
        String url = LoginUtils.getRootUrl(context) + "servlet/OmFileUploadServlet?";
        Log.e("SignAttentActivity", "uploadMethod:file " + file.getPath() + " " + file.getName());
        OkHttpUtils
                .post()
                .addFile("myFile", file.getName(), file)
                .url(url)
                .build()
                .execute(new MemoEdusStringCallback(context) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ErrorToast.errorToast(mContext, e);
                        ((SignAttentActivity) context).dialog.dismiss();
                    }

                    @Override
                    public void edusOnResponse(String response, int id) {

                        try {
                            // The upload reply is split on ':' and the second piece is taken as
                            // the image path, e.g. "x:y" and "x:y:z" both give "y". A reply with
                            // no ':' throws here, and the catch below dismisses the dialog.
                            String imgUrl = response.split(":")[1];
                            Log.e("SignAttentActivity", "教师头像上传返回码" + response);

                            String infoUrl = LoginUtils.getRootUrl(mContext)
                                    + "update_interfaceUpdate.do";

                            Map<String, String> paramsMap = new HashMap<>();
                            paramsMap.put("t0_au_126_1384", mainId); //主表ID
                            paramsMap.put("t0_au_126_1384_1496", "47"); //考勤状态  47正常到课
                            paramsMap.put("t0_au_126_1384_5512", imgUrl); //考勤签名
                            paramsMap.put("pageId", pageId);
                            paramsMap.put("tableId", tableId);
                            // The period count is sent under two field names, and so is the minute
                            // count; start and end times are each sent twice too, all from the
                            // same static values.
                            paramsMap.put("t0_au_126_1384_3283", CLASSPERIOD);
                            paramsMap.put("t0_au_126_1384_3282", CLASSPERIOD);
                            paramsMap.put("t0_au_126_1384_4407", FENZHONGSHU);
                            paramsMap.put("t0_au_126_1384_4408", FENZHONGSHU);
                            paramsMap.put("t0_au_126_1384_1504", KAISHISHIJIAN); //开始时间
                            paramsMap.put("t0_au_126_1384_1505", JIESHUSHIJIAN); //结束时间
                            paramsMap.put("t0_au_126_1384_1506", KAISHISHIJIAN); //开始时间
                            paramsMap.put("t0_au_126_1384_1507", JIESHUSHIJIAN); //结束时间
                            paramsMap.put("sessionId", Constant.sessionId);

                            Log.e("SignAttentActivity", "edusOnResponse:paramsMap " + paramsMap.toString());

                            OkHttpUtils
                                    .post().
                                    params(paramsMap).
                                    url(infoUrl)
                                    .build()
                                    .execute(new MemoEdusStringCallback(context) {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            ErrorToast.errorToast(context, e);
                                            Log.e("SignAttentActivity", "onError: Call  " + call + "  id  " + id);
                                            ((SignAttentActivity) context).dialog.dismiss();
                                        }

                                        @Override
                                        public void edusOnResponse(String response, int id) {
                                            Log.e("SignAttentActivity", "onResponse: " + response);
                                            // Any reply other than "0", after trimming whitespace,
                                            // counts as success.
                                            if (!"0".equals(response.trim())) {
                                                Log.e("SignAttentActivity", "onResponse: sccg");
                                                ((SignAttentActivity) context).dialog.dismiss();
                                                Toast.makeText(context, "Success in attendance", Toast.LENGTH_SHORT).show();
                                                // The broadcast goes out before the activity
                                                // finishes, so receivers registered for this action
                                                // can react to the saved record.
                                                Intent intent = new Intent("com.dorrevia.kehuhua.fragments.CRUD");
                                                context.sendBroadcast(intent);
                                                ((SignAttentActivity) context).finish();
                                            } else {
                                                //保存失败
                                                Toast.makeText(context, "Failure in attendance", Toast.LENGTH_SHORT).show();
                                                ((SignAttentActivity) context).dialog.dismiss();
                                            }
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                            ((SignAttentActivity) context).dialog.dismiss();
                        }
                    }

                    // Upload progress is ignored.
                    @Override
                    public void inProgress(float progress, long total, int id) {

                    }
                });




    }

}
