/*
 * Collects a new student's details and posts them as one form to the add_interfaceAdd.do endpoint.
 * Each choice the user makes is written straight into commitMap under the server's field keys.
 * Picking a parent value removes the keys that depend on it, so source channel levels one to
 * three, and institution, campus and sales, must be filled in that order. Fixed-list choices come
 * from in-memory dialogs, while the others open SingleSelActivity or TreeViewActivity and are read
 * back in onActivityResult from JSON. Choosing an institution unlocks the phone field, whose text
 * is debounced and checked for duplicates within that institution; btn_commit validates the map
 * and the phone error before commitAdd sends it.
 */
package com.dorrevia.kehuhua.mainApps.teachLangge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.TreeViewActivity;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AddStuActivity extends BaseActivity {
    private static final String TAG = "AddStuActivity";
    @BindView(R.id.common_toolbar)
    CommonToolbar mCommonToolbar;

    @BindView(R.id.xueyaunxingming)
    EditText xueyaunxingmingEdit;

    @BindView(R.id.xueyaunshoujihao)
    EditText xueyaunshoujihaoEdit;

    @BindView(R.id.laiyuanqudaoyiji)
    TextView laiyuanqudaoyiji;

    @BindView(R.id.laiyuanqudaoerji)
    TextView laiyuanqudaoerji;

    @BindView(R.id.laiyuanqudaosanji)
    TextView laiyuanqudaosanji;

    @BindView(R.id.xiaoshou)
    TextView xiaoshou;

    @BindView(R.id.jihuixiaoqu)
    TextView jihuixiaoqu;

    @BindView(R.id.jihuichanpinleixing)
    TextView jihuichanpinleixing;

    @BindView(R.id.xueyaunleixing)
    TextView xueyaunleixing;

    @BindView(R.id.xueyaunjigou)
    TextView xueyaunjigou;

    /**
     * dataset1 and dataset2 are parallel lists: the label at index i in dataset1 is shown, and the
     * value at the same index in dataset2 is stored, so both lists must keep the same length and
     * order.
     */
    private List<String> dataset1;
    private List<String> dataset2;

    /**
     * Same parallel pairing as dataset1 and dataset2, for the student-type selector: dataset3
     * holds the labels and dataset4 the stored values.
     */
    private List<String> dataset3;
    private List<String> dataset4;

    private ProgressDialog progressDialogApply;//提交审核的dialog
    /**
     * Form payload sent by commitAdd. Each selector adds its keys here and removes keys that an
     * earlier choice invalidates, and btn_commit validates the form by checking which keys hold
     * non-empty values.
     */
    private Map<String, String> commitMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must run after setContentView, because it looks the @BindView ids up in
        // the inflated layout; initView uses those views, so it comes last.
        setContentView(R.layout.activity_add_stu_langge);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void initView() {
        //标题栏
        mCommonToolbar.setLeftButtonIcon(ContextCompat.getDrawable(this, R.mipmap.back));
        mCommonToolbar.setLeftButtonOnClickListener(view -> {
            finish();
        });
        mCommonToolbar.showRightTextView();
        mCommonToolbar.setRightTextView("提交");
        mCommonToolbar.setRightTextViewOnClickListener(view -> {
            btn_commit();
        });

        // The dialog is created once and reused: commitAdd shows it and both request callbacks
        // dismiss it. Being cancelable lets the back key close it while the request is still
        // running.
        progressDialogApply = new ProgressDialog(mContext, R.style.EduAlertDialogStyle);
        progressDialogApply.setMessage("Please Wait...");
        progressDialogApply.setCancelable(true);


        commitMap = new HashMap<>();

        // These entries, and the two set just below, are written once and sent unchanged on every
        // submission; no selector removes them, so btn_commit never checks them.
        commitMap.put("tableId", "26");
        commitMap.put("pageId", "23");//学员添加 页面ID
        commitMap.put("operaBtnId", "543");//按钮ID
        commitMap.put("newAddId", "0");

        commitMap.put("t0_au_26_23_1977_password", "000000");

        commitMap.put("t0_au_26_23_3696", "2");


        // 选择学员机构之前手机号不可输入
        xueyaunshoujihaoEdit.setInputType(InputType.TYPE_NULL);
        // TYPE_NULL keeps the keyboard from opening, so a tap only reaches this listener. Once
        // onActivityResult switches the type to TYPE_CLASS_TEXT after an institution is chosen,
        // the test fails and no dialog appears.
        xueyaunshoujihaoEdit.setOnClickListener(view -> {
            if (xueyaunshoujihaoEdit.getInputType() == InputType.TYPE_NULL) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.EduAlertDialogStyle);
                builder.setMessage("先选择学员机构才能填写手机号");
                builder.setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.create().show();
            }
        });

        xueyaunshoujihaoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 停止输入800毫秒后再校验手机号
                mill = System.currentTimeMillis();
                // Debounce: every keystroke cancels the pending check and posts a fresh one, so
                // three digits typed quickly produce a single check 800 ms after the last digit.
                // When the field is emptied nothing is reposted, so no check runs on empty text.
                if(delayRun != null){
                    handler.removeCallbacks(delayRun);
                }
                if(!Utils.stringIsNull(xueyaunshoujihaoEdit.getText())){
                    handler.postDelayed(delayRun, 800);
                }
            }
        });


        //来源渠道一级数据源
        dataset1 = new LinkedList<>();
        dataset1.add("网代");
        dataset1.add("网络");
        dataset1.add("中介");
        dataset1.add("校代");
        dataset1.add("校园");
        dataset1.add("品牌");

        //来源渠道一级数据源
        dataset2 = new LinkedList<>();
        dataset2.add("448");
        dataset2.add("16");
        dataset2.add("17");
        dataset2.add("18");
        dataset2.add("19");
        dataset2.add("341");

        int size = dataset1.size();

        // The array is built once from dataset1 and captured by the lambda, so the dialog always
        // lists the labels as they were at this point.
        String[] arrs = dataset1.toArray(new String[size]);
        laiyuanqudaoyiji.setOnClickListener((v) -> {
            ArrayAdapter<String> adapter = new ArrayAdapter(mContext, R.layout.activity_adapter_radio_item, R.id.text1, arrs);
            android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext)
                    .setTitle("")
                    .setAdapter(adapter, (dialog1, which) -> {
                        // which is the tapped row. For example, row 2 shows the third label and
                        // stores dataset2.get(2), which is "17". Changing level one clears the
                        // text and keys of levels two and three, because those choices were
                        // filtered by the old level-one value.
                        laiyuanqudaoyiji.setText(dataset1.get(which));

                        commitMap.put("t0_au_26_23_233", dataset2.get(which));

                        laiyuanqudaoerji.setText("");
                        commitMap.remove("t0_au_26_23_234");

                        laiyuanqudaosanji.setText("");
                        commitMap.remove("t0_au_26_23_2596");

                        dialog1.dismiss();
                    })
                    .create();
            dialog.show();
        });

        laiyuanqudaoerji.setOnClickListener((view) -> {
            // Level two is offered only once level one has a stored value. That value is passed as
            // the filter, so SingleSelActivity lists only the entries that belong under it, and
            // the result returns under request code 1112.
            if (commitMap.containsKey("t0_au_26_23_233")) {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("tableId", "25");
                paramsMap.put("pageId", "5834");

                //添加学员来源渠道二级关联表Params
                paramsMap.put("valuePlug_61045", commitMap.get("t0_au_26_23_233"));

                Intent intent = new Intent(mContext, SingleSelActivity.class);
                intent.putExtra("paramsMap", JSON.toJSONString(paramsMap));
                startActivityForResult(intent, 1112);

                // Level three is cleared as soon as the picker opens, before any result arrives,
                // so leaving the picker without a choice still leaves level three empty.
                laiyuanqudaosanji.setText("");
                commitMap.remove("t0_au_26_23_2596");
            } else {
                Toast.makeText(mContext, "请选择来源渠道一级", Toast.LENGTH_SHORT).show();
            }
        });

        laiyuanqudaosanji.setOnClickListener((view) -> {
            // Needs the level-two id in commitMap, which becomes the filter for the level-three
            // list; the result returns under request code 1111.
            if (commitMap.containsKey("t0_au_26_23_234")) {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("tableId", "178");
                paramsMap.put("pageId", "5836");

                //添加学员来源渠道三级关联表Params
                paramsMap.put("valuePlug_61049", commitMap.get("t0_au_26_23_234"));

                Intent intent = new Intent(mContext, SingleSelActivity.class);
                intent.putExtra("paramsMap", JSON.toJSONString(paramsMap));
                startActivityForResult(intent, 1111);
            } else {
                Toast.makeText(mContext, "请选择来源渠道二级", Toast.LENGTH_SHORT).show();
            }
        });

        jihuixiaoqu.setOnClickListener((view) -> {
            // The campus list is filtered by the institution id that request 1110 stores under
            // t1_au_35_75_328; until that id exists, a tap only shows a toast.
            if (commitMap.containsKey("t1_au_35_75_328")) {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("tableId", "31");
                paramsMap.put("pageId", "5840");

                //学员机构二级关联表Params
                paramsMap.put("valuePlug_61047", commitMap.get("t1_au_35_75_328"));

                Intent intent = new Intent(mContext, SingleSelActivity.class);
                intent.putExtra("paramsMap", JSON.toJSONString(paramsMap));
                startActivityForResult(intent, 1108);
            } else {
                Toast.makeText(mContext, "请选择学员机构", Toast.LENGTH_SHORT).show();
            }
        });

        xiaoshou.setOnClickListener((view) -> {
            // Sales can be chosen only after a campus, because the campus id stored by request
            // 1108 is the filter. The institution branch of onActivityResult removes that key,
            // which locks this selector again.
            if (commitMap.containsKey("t1_au_36_5841_338")) {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("tableId", "2");
                paramsMap.put("pageId", "5842");

                //添加学员销售关联表Params
                paramsMap.put("valuePlug_62085", commitMap.get("t1_au_36_5841_338"));

                Intent intent = new Intent(mContext, SingleSelActivity.class);
                intent.putExtra("paramsMap", JSON.toJSONString(paramsMap));
                startActivityForResult(intent, 1107);
            } else {
                Toast.makeText(mContext, "请选择机会校区", Toast.LENGTH_SHORT).show();
            }
        });

        //学员类型一级数据源
        dataset3 = new LinkedList<>();
        dataset3.add("未指定学员");
        dataset3.add("批量名单");
        dataset3.add("线索学员");


        //学员类型一级数据源
        dataset4 = new LinkedList<>();
        dataset4.add("482");
        dataset4.add("5");
        dataset4.add("6");

        int sizeTypeStu = dataset3.size();

        String[] arrsTypeStu = dataset3.toArray(new String[sizeTypeStu]);
        // Unlike the channel selector, choosing a student type clears nothing, and btn_commit does
        // not require it, so this key may be absent from the submission.
        xueyaunleixing.setOnClickListener((v) -> {
            ArrayAdapter<String> adapter = new ArrayAdapter(mContext, R.layout.activity_adapter_radio_item, R.id.text1, arrsTypeStu);
            android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext)
                    .setTitle("")
                    .setAdapter(adapter, (dialog1, which) -> {
                        xueyaunleixing.setText(dataset3.get(which));

                        commitMap.put("t0_au_26_23_345", dataset4.get(which));

                        dialog1.dismiss();
                    })
                    .create();
            dialog.show();
        });

        // Opens the tree picker in single-select mode with no preselected ids and no filter; its
        // result arrives with resultCode 1122 under request 1110.
        xueyaunjigou.setOnClickListener((view) -> {
            //生成treePraStr
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("tableId", "30");
            paramsMap.put("pageDialog", "74");

            Intent intent = new Intent(mContext, TreeViewActivity.class);
            intent.putExtra("treePraStr", JSON.toJSONString(paramsMap));
            intent.putExtra("idArrs", "");
            intent.putExtra("position", "");
            intent.putExtra("viewName", "学员机构选择");
            intent.putExtra("isMulti", "false");
            intent.putExtra("needFilterListStr", "");

            startActivityForResult(intent, 1110);
        });

        // Same tree picker as the institution selector but with isMulti "true", so the result can
        // carry several comma-joined ids plus a num count, handled under request 1109.
        jihuichanpinleixing.setOnClickListener((view) -> {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("tableId", "32");
            paramsMap.put("pageDialog", "5885");

            Intent intent = new Intent(mContext, TreeViewActivity.class);
            intent.putExtra("treePraStr", JSON.toJSONString(paramsMap));
            intent.putExtra("idArrs", "");
            intent.putExtra("position", "");
            intent.putExtra("viewName", "机会产品类型");
            intent.putExtra("isMulti", "true");
            intent.putExtra("needFilterListStr", "");

            startActivityForResult(intent, 1109);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with code 1113 are read as a JSON map holding LMF_ID and TEXT and are matched to
        // the four SingleSelActivity requests. Results with code 1122 carry ids, names and num
        // from the two TreeViewActivity requests. Any other result code leaves the form unchanged.
        if (resultCode == 1113) {
            if (requestCode == 1112) {
                //学员来源渠道二级
                String intentData = data.getStringExtra("intentData");
                Map<String, String> tablePageMap = JSON.parseObject(intentData, new TypeReference<Map<String, String>>() {
                });

                String id = tablePageMap.get("LMF_ID");
                // Utils.stringNotNull puts the fallback label in place when TEXT is missing, while
                // the id is stored exactly as returned; every branch below follows the same
                // pattern.
                String name = Utils.stringNotNull(tablePageMap.get("TEXT"), "无");

                laiyuanqudaoerji.setText(name);

                commitMap.put("t0_au_26_23_234", id);
            } else if (requestCode == 1111) {
                //学员来源渠道三级
                String intentData = data.getStringExtra("intentData");
                Map<String, String> tablePageMap = JSON.parseObject(intentData, new TypeReference<Map<String, String>>() {
                });

                String id = tablePageMap.get("LMF_ID");
                String name = Utils.stringNotNull(tablePageMap.get("TEXT"), "无");

                laiyuanqudaosanji.setText(name);

                commitMap.put("t0_au_26_23_2596", id);
            } else if (requestCode == 1108) {
                //学员机构二级
                String intentData = data.getStringExtra("intentData");
                Map<String, String> tablePageMap = JSON.parseObject(intentData, new TypeReference<Map<String, String>>() {
                });

                String id = tablePageMap.get("LMF_ID");
                String name = Utils.stringNotNull(tablePageMap.get("TEXT"), "无");

                jihuixiaoqu.setText(name);

                // Both campus keys are stored together. The sales text and key are cleared because
                // the sales list was filtered by the previous campus.
                commitMap.put("t0_au_36_5841_337_dz", "1");
                commitMap.put("t1_au_36_5841_338", id);

                xiaoshou.setText("");
                commitMap.remove("t0_au_26_23_3697");
            } else if (requestCode == 1107) {
                //添加销售信息
                String intentData = data.getStringExtra("intentData");
                Map<String, String> tablePageMap = JSON.parseObject(intentData, new TypeReference<Map<String, String>>() {
                });

                String id = tablePageMap.get("LMF_ID");
                String name = Utils.stringNotNull(tablePageMap.get("TEXT"), "无");

                xiaoshou.setText(name);

                commitMap.put("t0_au_26_23_3697", id);
            }
        } else if (resultCode == 1122) {
            if (requestCode == 1110) {
                String intentData = data.getStringExtra("intentData");
                Map<String, String> tablePageMap = JSON.parseObject(intentData, new TypeReference<Map<String, String>>() {
                });

                // ids is stored as the institution id that filters both the campus picker and the
                // phone duplicate check.
                String id = tablePageMap.get("ids");
                String name = Utils.stringNotNull(tablePageMap.get("names"), "无");

                xueyaunjigou.setText(name);

                // 0是学员机构关联表    1是 学员机构
                commitMap.put("t0_au_35_75_327_dz", "1");
                commitMap.put("t1_au_35_75_328", id);

                // A new institution invalidates the campus chosen under the old one, and the sales
                // choice filtered by that campus. Clearing the campus key also relocks the sales
                // selector, which requires it.
                jihuixiaoqu.setText("");
                commitMap.remove("t0_au_36_5841_337_dz");
                commitMap.remove("t1_au_36_5841_338");
                xiaoshou.setText("");
                commitMap.remove("t0_au_26_23_3697");
                // Switching to TYPE_CLASS_TEXT unlocks typing, and it also silences the click
                // dialog, since that dialog tests for TYPE_NULL.
                xueyaunshoujihaoEdit.setInputType(InputType.TYPE_CLASS_TEXT);

                // A number typed earlier was checked against the old institution, or not checked
                // at all, so it is rechecked against the new one immediately instead of waiting
                // for another keystroke.
                if(!Utils.stringIsNull(xueyaunshoujihaoEdit.getText().toString()) && commitMap.containsKey("t1_au_35_75_328")){
                    checkPhone(xueyaunshoujihaoEdit.getText().toString(), commitMap.get("t1_au_35_75_328"));
                }
            } else if (requestCode == 1109) {
                String intentData = data.getStringExtra("intentData");
                Map<String, String> tablePageMap = JSON.parseObject(intentData, new TypeReference<Map<String, String>>() {
                });

                String id = tablePageMap.get("ids");
                String name = Utils.stringNotNull(tablePageMap.get("names"), "无");
                String num = tablePageMap.get("num");

                jihuichanpinleixing.setText(name);

                commitMap.put("t0_au_245_5839_3413_dz", num);
                commitMap.put("t1_au_245_5839_3410", id.replace(",", "\u2646"));
            }
        }
    }


    public void btn_commit() {
        // Name and phone are read from the views only at submit time, with a null turned into "",
        // so the checks below test the map rather than the views.
        commitMap.put("t0_au_26_23_231", Utils.stringNotNull(xueyaunxingmingEdit.getText().toString(), ""));
        commitMap.put("t0_au_26_23_232", Utils.stringNotNull(xueyaunshoujihaoEdit.getText().toString(), ""));

        // The current user's id from Constant is stored on every submit; if it is empty, the sixth
        // check stops the submission.
        commitMap.put("t0_au_26_23_3356", Constant.USERID);

        // Checks run in order and only the first failure shows a toast, so a form missing both
        // name and institution reports only the name. A phone still flagged by checkPhoneResponse
        // is rejected before the empty-phone check runs.
        if (Utils.stringIsNull(commitMap.get("t0_au_26_23_231"))) {
            Toast.makeText(AddStuActivity.this, "请填写学员姓名", Toast.LENGTH_SHORT).show();
        } else if (Utils.stringIsNull(commitMap.get("t1_au_35_75_328"))) {
            Toast.makeText(AddStuActivity.this, "请选择学员机构", Toast.LENGTH_SHORT).show();
        } else if (Utils.stringIsNull(commitMap.get("t0_au_26_23_233"))) {
            Toast.makeText(AddStuActivity.this, "请选择来源渠道一级", Toast.LENGTH_SHORT).show();
        } else if (Utils.stringIsNull(commitMap.get("t0_au_26_23_234"))) {
            Toast.makeText(AddStuActivity.this, "请选择来源渠道二级", Toast.LENGTH_SHORT).show();
        } else if (Utils.stringIsNull(commitMap.get("t0_au_26_23_2596"))) {
            Toast.makeText(AddStuActivity.this, "请选择来源渠道三级", Toast.LENGTH_SHORT).show();
        } else if (Utils.stringIsNull(commitMap.get("t0_au_26_23_3356"))) {
            Toast.makeText(AddStuActivity.this, "请选择采单人", Toast.LENGTH_SHORT).show();
        } else if (xueyaunshoujihaoEdit.getError() != null && xueyaunshoujihaoEdit.getError().length() > 0) {
            Toast.makeText(AddStuActivity.this, "请重新填写手机号", Toast.LENGTH_SHORT).show();
        } else if (Utils.stringIsNull(commitMap.get("t0_au_26_23_232"))) {
            Toast.makeText(AddStuActivity.this, "请填写学员手机号", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.EduAlertDialogStyle);
            builder.setMessage("确定添加学员？");
            // commitAdd runs only after the user confirms here; the negative button just closes
            // the dialog and leaves the form as it is.
            builder.setPositiveButton("确定", (dialog, which) -> {
                commitAdd();
                dialog.dismiss();
            });
            builder.setNegativeButton("取消", (dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();
        }
    }

    public void commitAdd() {
        // Without a connection, only a toast appears; nothing is sent and the form stays filled.
        boolean hasInternet = hasInternetConnected();
        if (!hasInternet) {
            Toast.makeText(AddStuActivity.this, "当前网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            progressDialogApply.show();

            final String volleyUrl = LoginUtils.getRootUrl(mContext) + "add_interfaceAdd.do";
            Log.e(TAG, "添加教学日志地址  " + volleyUrl);

            Log.e(TAG, "朗阁市场人员添加学员信息参数  " + commitMap.toString());

            // sessionId is added after the log lines, so it does not appear in the logged
            // parameters. It then stays in commitMap for any later submit.
            commitMap.put("sessionId", Constant.sessionId);

            OkHttpUtils.post()
                    .params(commitMap)
                    .url(volleyUrl)
                    .build()
                    .execute(new EdusStringCallback1(mContext) {
                        @Override
                        public void onError1(Call call, Exception e, int id) {
                            progressDialogApply.dismiss();
                        }

                        @Override
                        public void onResponse1(String response, int id) {
                            Log.e(TAG, "onResponse: " + response);
                            progressDialogApply.dismiss();

                            // The progress dialog is dismissed before check runs, so it closes
                            // whether the submission succeeds or fails.
                            check(response);
                        }
                    });
        }
    }

    private void check(String response) {
        // The response body is parsed as a number, and any value above zero counts as success. For
        // example, "57" succeeds, while "0" shows the failure toast and keeps the form open for
        // another try.
        if (Utils.string2Number(response) > 0) {
            Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();

            // The broadcast, with isOk set to "1", tells any receiver registered for this action
            // that a record was added; finish then closes the form.
            Intent intent = new Intent("com.dorrevia.kehuhua.fragments.CRUD");
            intent.putExtra("isOk", "1");
            sendBroadcast(intent);

            finish();
        } else {
            Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
        }
    }

    private long mill;
    /**
     * The Handler is created on the main thread when the activity is constructed, so delayRun runs
     * on the UI thread and can read and mark the phone field directly.
     */
    private Handler handler = new Handler();
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            // The text and institution id are read when the check runs, not when it was posted, so
            // the check always uses the latest values.
            checkPhone(xueyaunshoujihaoEdit.getText().toString(), commitMap.get("t1_au_35_75_328"));
        }
    };

    /**
     * Queries the student list filtered by both phone number and institution id, and passes the
     * reply to checkPhoneResponse, which sets or clears the field's error. A failed request
     * changes nothing, so the previous error state stays.
     */
    public void checkPhone(String phoneNum, String xiaoQuId){
        boolean hasInternet = hasInternetConnected();
        if (!hasInternet) {
            Toast.makeText(AddStuActivity.this, "当前网络不可用，请检查网络！", Toast.LENGTH_LONG).show();
        } else {
            String volleyUrl = LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do";

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("tableId", "26");
            paramsMap.put("pageId", "6386");

            paramsMap.put("PHONE_2_andOr", "0");
            paramsMap.put("PHONE_strCond_pld", "2");
            paramsMap.put("PHONE_strVal_pld", phoneNum);

            paramsMap.put("JIGOU_5_dicCond_pld", "0");
            paramsMap.put("JIGOU_5_andOr", "0");
            paramsMap.put("JIGOU_searchEleId", xiaoQuId);

            Log.e(TAG, "提交学员手机号根据校区查找验证参数   " + paramsMap.toString());

            // As in commitAdd, sessionId is added after logging, so it is left out of the logged
            // parameters.
            paramsMap.put("sessionId", Constant.sessionId);

            OkHttpUtils.post()
                    .params(paramsMap)
                    .url(volleyUrl)
                    .build()
                    .execute(new EdusStringCallback1(mContext) {
                        @Override
                        public void onError1(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse1(String response, int id) {
                            Log.e(TAG, "onResponse: " + response);

                            checkPhoneResponse(response);
                        }
                    });
        }
    }

    /**
     * An empty response and a dataCount above zero both mark the field with an error, and a clean
     * answer clears it. btn_commit refuses to submit while that error is set.
     */
    private void checkPhoneResponse(String response) {
        if(Utils.stringIsNull(response)){
            xueyaunshoujihaoEdit.setError("手机号码检验出错");
        }else{
            Map<String, Object> datas = JSON.parseObject(response, new TypeReference<Map<String, Object>>() {});
            // dataCount is read as an Object and turned into text first, so a count sent as a
            // number or as a string is parsed the same way. For example, dataCount 1 marks the
            // number as already present, and 0 clears the error.
            int totalNum = Utils.string2Number(String.valueOf(datas.get("dataCount")));
            if(totalNum > 0){
                xueyaunshoujihaoEdit.setError("该手机号码系统已存在，请输入新号码");
            }else{
                xueyaunshoujihaoEdit.setError(null);
            }
        }
    }
}
