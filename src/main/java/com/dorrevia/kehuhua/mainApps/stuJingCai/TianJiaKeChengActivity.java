/*
 * Collects the choices of a form titled 添加课程 and posts them to the server's add_interfaceAdd.do
 * endpoint. initView puts fixed form keys into commitMap and wires each row. Two rows pick from
 * local lists in a dialog, two open SelectClassActivity for a server list and receive the chosen
 * row in onActivityResult, and one row picks a date. Every choice is written straight into
 * commitMap, the state shared by all the handlers. onViewClicked checks that each required key is
 * filled and asks for confirmation; commit then sends the map, and a positive numeric reply leads
 * to check, which broadcasts success and closes the screen.
 */
package com.dorrevia.kehuhua.mainApps.stuJingCai;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.dorrevia.kehuhua.datetimeselect.SelectDateDialog;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class TianJiaKeChengActivity extends BaseActivity {
    private static final String TAG = "TianJiaKeChengActivity";
    @BindView(R.id.common_toolbar)
    CommonToolbar commonToolbar;
    @BindView(R.id.kechengleixingxuanze)
    RelativeLayout kechengleixingxuanze;
    @BindView(R.id.kechengxuanze)
    RelativeLayout kechengxuanze;
    @BindView(R.id.kechengxuanzetext)
    TextView kechengxuanzetext;
    @BindView(R.id.riqixuanze)
    RelativeLayout riqixuanze;
    @BindView(R.id.shijianxuanze)
    RelativeLayout shijianxuanze;
    @BindView(R.id.xuanzekemu)
    RelativeLayout xuanzekemu;
    @BindView(R.id.kechengleixingxuanzetext)
    TextView kechengleixingxuanzetext;
    @BindView(R.id.riqixuanzetext)
    TextView riqixuanzetext;
    @BindView(R.id.shijianxuanzetext)
    TextView shijianxuanzetext;
    @BindView(R.id.xuanzekemutext)
    TextView xuanzekemutext;
    @BindView(R.id.jiakebeizhu)
    EditText jiakebeizhu;

    /**
     * The POST form under construction: keys are server field ids and values are the user's
     * choices, so onViewClicked validates by looking keys up here.
     */
    private Map<String, String> commitMap;
    private ProgressDialog progressDialogApply;
    /**
     * Value taken from dataset2, "365" or "366"; while it is empty the course picker refuses to
     * open.
     */
    private String selectType = "";
    /**
     * Labels shown in the type dialog; dataset2 holds the value sent for the label at the same
     * index, so the two lists must keep the same length and order.
     */
    private List<String> dataset1;
    private List<String> dataset2;

    /**
     * Time-slot labels; dataset4 and dataset5 hold the start and end times for the label at the
     * same index, for example index 2 gives 17:30 to 20:30.
     */
    private List<String> dataset3;
    private List<String> dataset4;
    private List<String> dataset5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tian_jia_ke_cheng);
        ButterKnife.bind(this);
        initView();

    }

    @Override
    public void initView() {
        commonToolbar.setTitle("添加课程");

        commonToolbar.setLeftButtonOnClickListener(view -> finish());
        progressDialogApply = new ProgressDialog(mContext, R.style.EduAlertDialogStyle);
        progressDialogApply.setMessage("Please Wait...");
        progressDialogApply.setCancelable(true);

        // These entries are sent unchanged with every submission; only the keys set later by the
        // pickers, the note and sessionId vary.
        commitMap = new HashMap<>();
        commitMap.put("tableId", "99");//数据表ID
        commitMap.put("pageId", "2058");//表单ID
        commitMap.put("operaBtnId", "348");
        commitMap.put("newAddId", "0");
        commitMap.put("t0_au_99_2058_1227", Constant.USERID);
        commitMap.put("t0_au_99_2058_1234",
                "3");
        commitMap.put("t0_au_99_2058_3527",
                "3");
        commitMap.put("t0_au_99_2058_3508",
                "2");
        commitMap.put("t0_au_99_2058_2886",
                "397");
        commitMap.put("t0_au_212_2319_2951_dz",
                "1");
        commitMap.put("t0_au_99_2058_3044",
                "428");
        commitMap.put("t0_au_99_2058_3530",
                "463");
        commitMap.put("t0_au_99_2058_3532",
                "-1");
        dataset1 = new LinkedList<>();
        dataset1.add("专属课");
        dataset1.add("刷题课");

        dataset2 = new LinkedList<>();
        dataset2.add("365");
        dataset2.add("366");

        // The labels are copied into an array once, and every opening of the type dialog shows
        // this array.
        int size = dataset1.size();
        final String[] arrs = dataset1.toArray(new String[size]);
        kechengleixingxuanze.setOnClickListener(v -> {
            ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.activity_adapter_radio_item,
                    R.id.text1, arrs);
            AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("")
                    .setAdapter(adapter, (dialog1, which) -> {

                        kechengleixingxuanzetext.setText(dataset1.get(which));
                        // The tapped index picks the label and its value together; for example,
                        // which 1 shows 刷题课 and stores 366 both in selectType and in the form.
                        selectType = dataset2.get(which);
                        commitMap.put("t0_au_99_2058_2884", dataset2.get(which));
                        dialog1.dismiss();
                    }).create();
            dialog.show();
        });

        kechengxuanze.setOnClickListener(view -> {
            // The course list depends on the chosen type, so it only opens once selectType holds
            // one of the two values.
            if (selectType.equals("365") || selectType.equals("366")) {
                Map<String, String> map = new HashMap<>();
                map.put("tableId", "78");
                map.put("pageId", "2061");
                map.put("valuePlug_6585", Constant.USERID);
                // Filter values for the list screen, the current user and the chosen type, which
                // become part of that screen's request.
                map.put("valuePlug_8161", selectType);
                Intent intent1 = new Intent(mContext, SelectClassActivity.class);
                intent1.putExtra("selectParameter", JSON.toJSONString(map));
                intent1.putExtra("intentParameter", 1112);
                // 1112 goes both in the extra and as the request code; SelectClassActivity answers
                // it with result code 1113.
                startActivityForResult(intent1, 1112);
            } else {
                Toast.makeText(mContext, "请重新选择课程类型！", Toast.LENGTH_SHORT).show();
            }

        });

        // Opens the same list screen on another table with request code 1114, which is answered
        // with 1115.
        xuanzekemu.setOnClickListener(view -> {
            Map<String, String> map = new HashMap<>();
            map.put("tableId", "56");
            map.put("pageId", "2318");
            Intent intent1 = new Intent(mContext, SelectClassActivity.class);
            intent1.putExtra("selectParameter", JSON.toJSONString(map));
            intent1.putExtra("intentParameter", 1114);
            startActivityForResult(intent1, 1114);
        });

        riqixuanze.setOnClickListener(view -> {
            SelectDateDialog mSelectDateDialog = new SelectDateDialog(mContext);
            mSelectDateDialog.setOnClickListener(new SelectDateDialog.OnClickListener() {
                @Override
                public boolean onSure(int mYear, int mMonth, int mDay, long time) {
                    // The chosen day is stored as yyyy-MM-dd under both 1228 and 1229, so the
                    // entry starts and ends on the same day.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String date = dateFormat.format(time);

                    riqixuanzetext.setText(date);

                    commitMap.put("t0_au_99_2058_1228",
                            date);

                    commitMap.put("t0_au_99_2058_1229",
                            date);
                    return false;
                }

                @Override
                public boolean onCancel() {
                    return false;
                }
            });
            // The date dialog opens on today's date.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            mSelectDateDialog.show(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        });

        dataset3 = new LinkedList<>();
        dataset3.add("上午 9点至12点");
        dataset3.add("下午 13点至16点");
        dataset3.add("晚上 5点30至8点30");
        dataset3.add("晚上 6点到9点");
        dataset3.add("晚上 6点30到9点30");

        dataset4 = new LinkedList<>();
        dataset4.add("9:00");
        dataset4.add("13:00");
        dataset4.add("17:30");
        dataset4.add("18:00");
        dataset4.add("18:30");

        dataset5 = new LinkedList<>();
        dataset5.add("12:00");
        dataset5.add("16:00");
        dataset5.add("20:30");
        dataset5.add("21:00");
        dataset5.add("21:30");
        int size2 = dataset3.size();
        final String[] arrs2 = dataset3.toArray(new String[size2]);
        shijianxuanze.setOnClickListener(v -> {
            ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.activity_adapter_radio_item,
                    R.id.text1, arrs2);
            AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("")
                    .setAdapter(adapter, (dialog1, which) -> {

                        // One tap fills both ends of the slot; for example, index 0 stores 9:00 as
                        // the start and 12:00 as the end.
                        shijianxuanzetext.setText(dataset3.get(which));

                        commitMap.put("t0_au_99_2058_1232",
                                dataset4.get(which));
                        commitMap.put("t0_au_99_2058_1233",
                                dataset5.get(which));
                        dialog1.dismiss();
                    }).create();
            dialog.show();
        });

    }


    @OnClick(R.id.bt_add_to_sure)
    public void onViewClicked() {
        // Checks run in form order and stop at the first missing key, so one tap shows at most one
        // toast. Key 2883 is filled by the 1112 result and 2952 by the 1114 result.
        if (Utils.stringIsNull(commitMap.get("t0_au_99_2058_2884"))) {
            Toast.makeText(mContext, "课程类型！", Toast.LENGTH_SHORT).show();

        } else if (Utils.stringIsNull(commitMap.get("t0_au_99_2058_2883"))) {
            Toast.makeText(mContext, "请祖选择课程！", Toast.LENGTH_SHORT).show();
        } else if (Utils.stringIsNull(commitMap.get("t0_au_99_2058_1228")) || Utils.stringIsNull(commitMap.get("t0_au_99_2058_1229"))) {
            Toast.makeText(mContext, "请选择日期！", Toast.LENGTH_SHORT).show();
        } else if (Utils.stringIsNull(commitMap.get("t0_au_99_2058_1232"))) {
            Toast.makeText(mContext, "请选择开始时间！", Toast.LENGTH_SHORT).show();
        } else if (Utils.stringIsNull(commitMap.get("t0_au_99_2058_1233"))) {
            Toast.makeText(mContext, "请选择结束时间！", Toast.LENGTH_SHORT).show();
        } else if (Utils.stringIsNull(commitMap.get("t1_au_212_2319_2952"))) {
            Toast.makeText(mContext, "请选择科目！", Toast.LENGTH_SHORT).show();
        } else {
            // Sending waits for the user to confirm in this dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.EduAlertDialogStyle);
            builder.setMessage("确定添加课程？");
            builder.setPositiveButton("确定", (dialog, which) -> {
                commit();
                dialog.dismiss();
            });

            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());

            builder.create().show();
        }

    }

    /**
     * 提交添加课程信息
     */
    private void commit() {

        // Without a connection nothing is sent and the form keeps its values.
        if (!hasInternetConnected()) {
            Toast.makeText(this, "当前网络不可用，请检查网络！",
                    Toast.LENGTH_SHORT).show();
        } else {
            progressDialogApply.show();

            String volleyUrl = LoginUtils.getRootUrl(mContext) + "add_interfaceAdd.do";

            Log.e(TAG, "添加教学日志地址  " + volleyUrl);
            // The note is read here at submit time, not on each edit.
            commitMap.put("t0_au_99_2058_3292", Utils.stringNotNull(jiakebeizhu.getText().toString(),""));
            // sessionId is added here rather than in initView, so the value current at submit time
            // is sent.
            commitMap.put("sessionId", Constant.sessionId);
            OkHttpUtils.post().params(commitMap).url(volleyUrl).build().execute(new EdusStringCallback1(mContext) {
                @Override
                public void onError1(Call call, Exception e, int id) {

                    progressDialogApply.dismiss();
                }

                @Override
                public void onResponse1(String response, int id) {
                    Log.e(TAG, "onResponse: " + response);
                    progressDialogApply.dismiss();
                    // Only a reply that Utils.string2Number turns into a value above 0 counts as
                    // success; any other reply shows the failure toast and keeps the form open.
                    if (Utils.string2Number(response) > 0) {
                        check();
                    } else {
                        Toast.makeText(mContext, "操作失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    public void check() {
        Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();

        // Success is announced by a broadcast on this action carrying isSuccess set to 1, so any
        // receiver registered for it can react.
        Intent intent = new Intent("com.dorrevia.kehuhua.fragments.CRUD");
        intent.putExtra("isSuccess", "1");
        sendBroadcast(intent);

        dialog.dismiss();

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match before data is read; a back press from the list screen returns
        // RESULT_CANCELED, which matches neither result code.
        if (requestCode == 1112 && resultCode == 1113) {
            String intentData = data.getStringExtra("intentData");
            // The row arrives as JSON. Its LMF_ID becomes the value sent and CHANPINMINGCHENG the
            // label shown, with 无 as the fallback.
            Map<String, String> tablePageMap =
                    JSON.parseObject(intentData,
                            new TypeReference<Map<String,
                                    String>>() {
                            });
            String name = Utils.stringNotNull(tablePageMap.get("CHANPINMINGCHENG"),
                    "无");
            kechengxuanzetext.setText(name);
            // Filling this key is what lets onViewClicked pass its course check.
            commitMap.put("t0_au_99_2058_2883", tablePageMap.get("LMF_ID"));

        }


        // Same steps for the second list; this fills the key that the last check in onViewClicked
        // needs.
        if (requestCode == 1114 && resultCode == 1115) {
            String intentData = data.getStringExtra("intentData");
            Map<String, String> tablePageMap =
                    JSON.parseObject(intentData,
                            new TypeReference<Map<String,
                                    String>>() {
                            });
            String name = Utils.stringNotNull(tablePageMap.get("CHANPINMINGCHENG"),
                    "无");
            xuanzekemutext.setText(name);
            commitMap.put("t1_au_212_2319_2952", tablePageMap.get("LMF_ID"));

        }
    }
}
