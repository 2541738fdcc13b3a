/*
 * Displays one student's stage assessment report. It reads a JSON object from a bundle in the
 * launching intent and writes its values into bound TextViews. onCreate binds the views and sets
 * up the toolbar before getIntentDatas parses the data into a string-to-object map and setData
 * fills the views. Each value passes through String.valueOf, so a missing key or a JSON null
 * becomes the text "null". That text is then replaced with a per-field placeholder such as an
 * empty string, a space, "0" or "无". When the teacher phone matches a mobile pattern, tapping it
 * opens a confirmation dialog that starts the dialer with that number.
 */
package com.dorrevia.kehuhua.stuBailiPage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.widget.CommonToolbar;

import java.util.HashMap;
import java.util.Map;

public class StageReportBailiActivity extends BaseActivity {
    /**
     * Log tag used for the error-level logging of the raw and parsed report data.
     */
    private static final String TAG = "WeekReportBailiActivity";
    @BindView(R.id.common_toolbar)
    CommonToolbar mToolbar;
    @BindView(R.id.tv_stage_test_tag)
    TextView tvStageTestTag;       //阶段安排
    @BindView(R.id.tv_jiedian_name)
    TextView tvJiedianName;      //阶段节点名称
    @BindView(R.id.tv_username)
    TextView tvUsername;        //学生姓名
    @BindView(R.id.tv_sex)
    TextView tvSex;          //学生性别
    @BindView(R.id.tv_phone1)
    TextView tvPhone1;       //电话1
    @BindView(R.id.tv_phone2)
    TextView tvPhone2;       //电话2
    @BindView(R.id.tv_cpkm)
    TextView tvCpkm;     //测评科目
    @BindView(R.id.tv_cpls)
    TextView tvCpls;         //测评老师
    @BindView(R.id.tv_test_question)
    TextView tvTestQuestion;    //测评问题
    @BindView(R.id.tv_stage_now)
    TextView tvStageNow;          //目前所处阶段
    @BindView(R.id.tv_shangjiao_time)
    TextView tvShangjiaoTime;         //要求上交时间
    @BindView(R.id.tv_shangjiao_shiji_time)
    TextView tvShangjiaoShijiTime;          //实际上交
    @BindView(R.id.cepingfenshu)
    TextView cepingfenshu;      //测评分数
    @BindView(R.id.gxdf)
    TextView gxdf;         //单项分数
    @BindView(R.id.shifoudadao)
    TextView shifoudadao;       //是否达到阶段
    @BindView(R.id.youshi_fenxi)
    TextView youshiFenxi;       //优势分析
    @BindView(R.id.wentii_fenxi)
    TextView wentiiFenxi;       //问题分析
    @BindView(R.id.tv_jiejuefangan)
    TextView tvJiejuefangan;         //解决方案

    /**
     * Starts empty so that setData has a map to read when parsing throws. Values are typed Object
     * so that non-string JSON values such as numbers can be held, and String.valueOf turns them
     * into text.
     */
    private Map<String, Object> infoDataMap = new HashMap<>();
    /**
     * A fixed title, shown on the toolbar for every report opened in this screen.
     */
    private String titleName = "学生中心反馈阶段报";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stage_report_baili);
        ButterKnife.bind(this);
        initView();
        getIntentDatas();
    }

    public void getIntentDatas() {
        Intent intent = getIntent();
        // Callers must pass a Bundle extra named "bundle" that holds the report JSON as the string
        // "childData". Without it, bundle is null and the next line throws.
        Bundle bundle = intent.getBundleExtra("bundle");
        String infoData = bundle.getString("childData");
        Log.e(TAG, "getIntentDatas:   " + infoData);
        try {
            // A parse failure is caught below and leaves the empty initial map in place.
            infoDataMap = JSON.parseObject(infoData, new TypeReference<Map<String, Object>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called after the try, so the views are filled even when parsing failed.
        setData();
    }

    private void setData() {
        Log.e(TAG, "setData:stage " + infoDataMap.toString());
        // String.valueOf turns a missing key into the text "null", which is why every field below
        // compares against "null" instead of checking for null.
        String jiedianName = String.valueOf(infoDataMap.get("DIC_JIEDUANCEPINGJIEDIAN"));
        // A node of "自定义" takes its display name from ZIDINGYICEPINGJIEDIAN. For example,
        // {"DIC_JIEDUANCEPINGJIEDIAN":"自定义","ZIDINGYICEPINGJIEDIAN":"X"} shows X in both views;
        // any other node name is shown as it is.
        if (jiedianName.equals("自定义")) {
            String ZIDINGYICEPINGJIEDIAN = String.valueOf(infoDataMap.get("ZIDINGYICEPINGJIEDIAN"));
            tvJiedianName.setText(ZIDINGYICEPINGJIEDIAN.equals("null") ? "" : ZIDINGYICEPINGJIEDIAN);
            tvStageTestTag.setText(ZIDINGYICEPINGJIEDIAN.equals("null") ? "" : ZIDINGYICEPINGJIEDIAN);
        } else {
            tvJiedianName.setText(jiedianName.equals("null") ? "" : jiedianName);
            tvStageTestTag.setText(jiedianName.equals("null") ? "" : jiedianName);
        }

        String userName = String.valueOf(infoDataMap.get("XINGMING"));
        tvUsername.setText(userName.equals("null") ? "" : userName);
        // A missing sex shows a single space, unlike the empty string used for a missing name.
        tvSex.setText(String.valueOf(infoDataMap.get("DIC_XINGBIE"))
                .equals("null") ? " " : String.valueOf(infoDataMap.get("DIC_XINGBIE")));
        // A missing student phone shows "0".
        tvPhone1.setText(String.valueOf(infoDataMap.get("XUEYUANDIANHUA"))
                .equals("null") ? "0" : String.valueOf(infoDataMap.get("XUEYUANDIANHUA")));

        // The test subject also falls back to "0", while the teacher and the remaining fields fall
        // back to "无".
        tvCpkm.setText(String.valueOf(infoDataMap.get("CEPINGKEMU"))
                .equals("null") ? "0" : String.valueOf(infoDataMap.get("CEPINGKEMU")));
        tvCpls.setText(String.valueOf(infoDataMap.get("CEPINGJIAOSHI"))
                .equals("null") ? "无" : String.valueOf(infoDataMap.get("CEPINGJIAOSHI")));
        // Held in num so that the same text feeds both the view and the mobile check below.
        String num = String.valueOf(infoDataMap.get("JIAOSHIDIANHUA"))
                .equals("null") ? "无" : String.valueOf(infoDataMap.get("JIAOSHIDIANHUA"));
        tvPhone2.setText(num);
        // Only a matching number gets a click listener. A text of 1 followed by ten digits
        // matches, while the placeholder "无" does not, so that view stays without a listener.
        if (isMobile(num)) {
            // Copied into a final local so the anonymous listener can capture it.
            final String phone = num;
            tvPhone2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toCall(phone);
                }
            });
        }
        tvTestQuestion.setText(String.valueOf(infoDataMap.get("DIC_CEPINGTI")).equals("null")
                ? "无" : String.valueOf(infoDataMap.get("DIC_CEPINGTI")));
        tvStageNow.setText(String.valueOf(infoDataMap.get("SUOCHUJIEDUAN"))
                .equals("null") ? "无" : String.valueOf(infoDataMap.get("SUOCHUJIEDUAN")));
        tvShangjiaoTime.setText(String.valueOf(infoDataMap.get("YAOQIUSHANGJIAOSHIJIAN"))
                .equals("null") ? "无" : String.valueOf(infoDataMap.get("YAOQIUSHANGJIAOSHIJIAN")));
        tvShangjiaoShijiTime.setText(String.valueOf(infoDataMap.get("SHIJISHANGJIAOSHIJIAN"))
                .equals("null") ? "无" : String.valueOf(infoDataMap.get("SHIJISHANGJIAOSHIJIAN")));
        cepingfenshu.setText(String.valueOf(infoDataMap.get("CEPINGFENSHU"))
                .equals("null") ? "无" : String.valueOf(infoDataMap.get("CEPINGFENSHU")));
        gxdf.setText(String.valueOf(infoDataMap.get("DANXIANGFENSHU"))
                .equals("null") ? "无" : String.valueOf(infoDataMap.get("DANXIANGFENSHU")));
        shifoudadao.setText(String.valueOf(infoDataMap.get("DIC_SHIFOUDADAOJIEDUANMUBIAO"))
                .equals("null") ? "无" : String.valueOf(infoDataMap.get("DIC_SHIFOUDADAOJIEDUANMUBIAO")));
        youshiFenxi.setText(String.valueOf(infoDataMap.get("YOUSHIFENXI"))
                .equals("null") ? "无" : String.valueOf(infoDataMap.get("YOUSHIFENXI")));
        wentiiFenxi.setText(String.valueOf(infoDataMap.get("WENTIFENXI"))
                .equals("null") ? "无" : String.valueOf(infoDataMap.get("WENTIFENXI")));
        tvJiejuefangan.setText(String.valueOf(infoDataMap.get("JIEJUEFANGAN"))
                .equals("null") ? "无" : String.valueOf(infoDataMap.get("JIEJUEFANGAN")));


    }

    @Override
    public void initView() {
        // Applies the fixed title and the shared top bar color; the left button closes the screen.
        mToolbar.setTitle(titleName);
        mToolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        mToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StageReportBailiActivity.this.finish();
            }
        });
    }

    /**
     * @param phone
     * @return 验证手机号
     */
    private boolean isMobile(String phone) {
        // The pattern is [1]\d{10,20}: a leading 1 followed by 10 to 20 digits, so 11 to 21
        // characters in all. String.matches requires the whole string to fit, so a plus sign,
        // spaces or dashes make it fail.
        String rephone = "[1]" + "\\d{" + (10) + "," + (20) + "}";
        // Empty or null input returns false before the regex runs.
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            return phone.matches(rephone);
        }
    }

    /**
     * @param num
     * 拨打电话确认
     */
    private void toCall(final String num) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.EduAlertDialogStyle);
        // The number is shown as the message under the title, so the user confirms exactly which
        // number will be dialed.
        builder.setMessage(num);
        builder.setTitle("确定要拨打电话给：");
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call, so the user still has to press call there.
                        Intent dialIntent = new Intent(
                                Intent.ACTION_DIAL, Uri.parse("tel:"
                                + num));

                        mContext.startActivity(dialIntent);
                    }
                });
        // Cancel only closes the dialog, without dialing.
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
