/*
 * Lists the students of one class session for attendance and submits each student's status.
 * onCreate reads the session from the "childData" JSON extra into static fields, builds the
 * adapter in initView, then requests the student list; initView must come first because the list
 * callback notifies stuAdapter. Every loaded student starts with status "47", and each row's radio
 * group rewrites its own student's status in the shared dataListStu maps. The second counter shows
 * how many students have 47 or 1229. Submitting asks for confirmation, then sends one GET request
 * carrying the session id and a repeated parameter group for each student.
 */
package com.dorrevia.kehuhua.hampson.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.view.EdusListView;
import com.dorrevia.kehuhua.view.RadioGroupEx;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class StuClassAttendActivity extends BaseActivity {

  private static final String TAG = "StuClassAttendActivity";

  @BindView(R.id.stu_num1)     //学生总数
      TextView stuNum1;
  @BindView(R.id.stu_num2)  //  实到人数
      TextView stuNum2;
  @BindView(R.id.stu_listview)
  EdusListView stuListview;
  @BindView(R.id.common_toolbar)   // 标题栏
      CommonToolbar mCommonToolbar;
  @BindView(R.id.tv_submit)   //  提交按钮
      TextView tvSubmit;
  private StuBaseAdapter stuAdapter = null;


  /**
   * The adapter holds this same list, so rows added here appear after notifyDataSetChanged, and
   * status changes made in rows are what commitData sends.
   */
  List<Map<String, Object>> dataListStu = new ArrayList<>();

  private Map<String, String> infoDataMap = new HashMap<>();
  private static String mainId, DATE, KAISHISHIJIAN, JIESHUSHIJIAN, sTime, eTime;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_class_attend);
    ButterKnife.bind(this);
    getIntentData();
    initView();
    reqStuList();
  }

  private void getIntentData() {
    Intent intent = getIntent();
    try {
      String childData = intent.getStringExtra("childData");
      //主表数据
      infoDataMap = JSON.parseObject(childData, new TypeReference<Map<String, String>>() {
      });
      mainId = String.valueOf(infoDataMap.get("T_106_0"));
      DATE = String.valueOf(infoDataMap.get("DATE"));
      KAISHISHIJIAN = String.valueOf(infoDataMap.get("KAISHISHIJIAN")); //开始时间
      JIESHUSHIJIAN = String.valueOf(infoDataMap.get("JIESHUSHIJIAN")); //结束时间
      // Example: DATE "D" and start "08:00" give "D 08:00"; a missing key becomes the text "null"
      // through String.valueOf.
      sTime = DATE + " " + KAISHISHIJIAN;
      eTime = DATE + " " + JIESHUSHIJIAN;
    } catch (Exception e) {
      e.printStackTrace();
    }


  }

  private void reqStuList() {
    // The dialog is dismissed on error and at the start of any response.
    dialog.show();
    String infoUrl = LoginUtils.getRootUrl(mContext)
        + "model_interfaceToList.do";

    Map<String, String> paramsMap = new HashMap<>();
    paramsMap.put("valuePlug_72398", mainId);
    paramsMap.put("pageId", "6157");//列表的id
    paramsMap.put("tableId", "91");
    paramsMap.put("sessionId", Constant.sessionId);
    Log.e(TAG, "edusOnResponse:paramsMap " + paramsMap.toString());

    OkHttpUtils
        .post().
        params(paramsMap).
        url(infoUrl)
        .build()
        .execute(new EdusStringCallback1(this) {
          @Override
          public void onError1(Call call, Exception e, int id) {
            dialog.dismiss();
          }

          @Override
          public void onResponse1(String response, int id) {
            // 学生列表
            Log.e(TAG, "onResponse: " + response);
            try {
              dialog.dismiss();
              if (response != null && response.length() > 0) {
                Map<String, Object> menuMap = JSON.parseObject(response,
                    new TypeReference<Map<String, Object>>() {
                    });
                if (menuMap != null && menuMap.size() > 0) {
                  String dataCount = String.valueOf(menuMap.get("dataCount"));
                  // A missing dataCount becomes the text "null" and is shown as "0". Both counters
                  // start equal because every loaded student is set to "47", which counts as
                  // present.
                  stuNum1.setText(dataCount.equals("null") ? "0" : dataCount);
                  stuNum2.setText(dataCount.equals("null") ? "0" : dataCount);

                  // A non-list value, or a reply that is not a JSON object, reaches the outer
                  // catch and its toast. If dataList is absent, the size call in the inner try
                  // throws and is silently dropped, leaving the list empty.
                  List<Map<String, Object>> dataList = (List<Map<String, Object>>) menuMap.get("dataList");


                  try {
                    for (int i = 0; i < dataList.size(); i++) {
                      Map<String, Object> stuMap = dataList.get(i);
                      // This key drives the row's checked button, the present count and the
                      // submitted status.
                      stuMap.put("status", "47");
                      dataListStu.add(stuMap);
                    }
                    stuAdapter.notifyDataSetChanged();

                  } catch (Exception e) {


                  }

                }

              }

            } catch (Exception e) {
              Toast.makeText(StuClassAttendActivity.this, "Permission Access failed!", Toast.LENGTH_SHORT).show();
            }


          }
        });
  }

  @Override
  public void initView() {
    mCommonToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    mCommonToolbar.setTitle("Attendance");

    mCommonToolbar.setRightButtonIcon(ContextCompat.getDrawable(this, R.mipmap.attendence_1));
    mCommonToolbar.setRightButtonOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Marks every student "47" and sets the present count to the full list size, which equals
        // what getSelStu would return.
        if (dataListStu != null && dataListStu.size() > 0) {
          stuAdapter.setZhengChangDaoKe();
          stuNum2.setText(dataListStu.size() + "");

        }
      }
    });


    //列表
    stuAdapter = new StuBaseAdapter(this, dataListStu);
    // stuAdapter must exist before reqStuList's reply arrives, since that callback calls
    // notifyDataSetChanged on it.
    stuListview.setAdapter(stuAdapter);
  }


  private void commitAlert() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.EduAlertDialogStyle);
    builder.setMessage("Whether to confirm the submission?");
    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // commitData only starts an asynchronous request, so the dialog closes at once.
        commitData();
        dialog.dismiss();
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

  /**
   * Only opens the confirmation; nothing is sent until the positive button is pressed.
   */
  public void commitKaoQin(View view) {
    commitAlert();
  }

  public void commitData() {

    if (dataListStu.size() > 0) {
      // Layout: a count, a fixed marker value, then six parameters per student in list order,
      // repeated under the same names. With two students this gives "_1844_dz=2" and the marker,
      // then STU_NAME, STU_MAINID, status, sTime, eTime and "1230" for the first student, then the
      // same six for the second.
      String param = "&t0_au_108_6158_1844_dz=" + dataListStu.size() + "&t1_au_108_6158=♆卍";
      for (int i = 0; i < dataListStu.size(); i++) {
        Map<String, Object> stuMap = dataListStu.get(i);
        param += "&t1_au_108_6158_72397=" + stuMap.get("STU_NAME")
            + "&t1_au_108_6158_1301=" + stuMap.get("STU_MAINID")
            + "&t1_au_108_6158_1305=" + stuMap.get("status")
            + "&t1_au_108_6158_1303=" + sTime
            + "&t1_au_108_6158_1304=" + eTime
            + "&t1_au_108_6158_1895=" + "1230";
      }

      // The session record's own fields (table 106, page 6144, mainId and _1805=47) come before
      // the student groups, with sessionId last.
      String infoUrl = LoginUtils.getRootUrl(mContext)
          + "update_interfaceUpdate.do?" +
          "tableId=106&pageId=6144&t0_au_106_6144=" + mainId + "&t0_au_106_6144_1805=47"
          + param
          + "&sessionId=" + Constant.sessionId;
      Log.e(TAG, "commitData:url " + infoUrl);
      OkHttpUtils.get()
          .url(infoUrl)
          .build()
          .execute(new EdusStringCallback1(this) {
            @Override
            public void onError1(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse1(String response, int id) {
              // Success is any non-null reply other than exactly "0"; only success closes the
              // activity, so after a failure the user can submit again.
              if (response != null && !response.equals("0")) {
                ////保存成功
                Toast.makeText(StuClassAttendActivity.this, "Success in attendance",
                    Toast.LENGTH_SHORT).show();
                finish();

              } else {
                //保存失败
                Toast.makeText(StuClassAttendActivity.this, "Failure in attendance",
                    Toast.LENGTH_SHORT).show();

              }
            }
          });
    } else {
      Toast.makeText(this, "The number of attendance is greater than 0", Toast.LENGTH_SHORT).show();
    }


  }

  public class StuBaseAdapter extends BaseAdapter {
    /**
     * The empty list is replaced in the constructor by the caller's list, so both share the same
     * maps.
     */
    private List<Map<String, Object>> stulists = new ArrayList<>();
    private Context context;

    public StuBaseAdapter(Context context, List<Map<String, Object>> stulists) {

      this.context = context;
      this.stulists = stulists;
    }

    @Override
    public int getCount() {
      return stulists.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
      return stulists.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      ViewHolder viewHolder;
      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(
            R.layout.
                class_attent_listview_item_teach_hps, null);
        viewHolder = new ViewHolder();
        viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        viewHolder.tv_img_name = (TextView) convertView.findViewById(R.id.tv_img_name);
        viewHolder.rg_attend_status = (RadioGroupEx) convertView.findViewById(R.id.rg_attend_status);
        viewHolder.rb_zhengchang_daoke = (RadioButton) convertView.findViewById(R.id.rb_zhengchang_daoke);
        viewHolder.rb_qingjia = (RadioButton) convertView.findViewById(R.id.rb_qingjia);
        viewHolder.rb_queqin = (RadioButton) convertView.findViewById(R.id.rb_queqin);
        viewHolder.rb_chidao = (RadioButton) convertView.findViewById(R.id.rb_chidao);

        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }

      final Map<String, Object> map = stulists.get(position);

      String name = String.valueOf(map.get("STU_NAME_EG"));
      String namecn = String.valueOf(map.get("STU_NAME"));
      viewHolder.tv_name.setText(name.equals("null") ? "" : name);
      if (!namecn.equals("null")) {
        // Shows the last two characters, e.g. "ABCD" gives "CD"; a one-character or missing name
        // leaves tv_img_name as it was.
        if (namecn.length() > 1) {
          viewHolder.tv_img_name.setText(namecn.substring(namecn.length() - 2));
        }
      }

      String status = String.valueOf(map.get("status"));
      // The recycled view's listener still writes to the previous row's map, so it is removed
      // before the button of this row's status is checked.
      viewHolder.rg_attend_status.setOnCheckedChangeListener(null);
      // A status outside the four codes leaves the group's checked button unchanged.
      switch (status) {
        case "47"://正常到课
          viewHolder.rb_zhengchang_daoke.setChecked(true);
          break;
        case "1229"://"迟到"
          viewHolder.rb_chidao.setChecked(true);
          break;
        case "51"://缺勤
          viewHolder.rb_queqin.setChecked(true);
          break;
        case "52"://请假
          viewHolder.rb_qingjia.setChecked(true);
          break;
        default:
          break;
      }

      // The code is chosen by the checked button's position in the group, not by its id: child 0
      // gives "47", 1 "1229", 2 "51", 3 "52", so reordering the layout's buttons changes the
      // stored codes. map is this row's own student, captured as final.
      viewHolder.rg_attend_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          Log.e(TAG, "onCheckedChanged: 所选第几个 " + checkedId);
          if (checkedId == group.getChildAt(0).getId()) {
            map.put("status", "47");
            stuNum2.setText(getSelStu());
          } else if (checkedId == group.getChildAt(1).getId()) {
            map.put("status", "1229");
            stuNum2.setText(getSelStu());
          } else if (checkedId == group.getChildAt(2).getId()) {
            map.put("status", "51");
            stuNum2.setText(getSelStu());
          } else if (checkedId == group.getChildAt(3).getId()) {
            map.put("status", "52");
            stuNum2.setText(getSelStu());
          }


        }
      });
      return convertView;
    }

    /**
     * Counts students with "47" or "1229" as present, e.g. statuses 47, 51 and 1229 give "2"; the
     * count is returned as text for stuNum2.
     */
    public String getSelStu() {
      int num = 0;
      for (int i = 0; i < stulists.size(); i++) {
        String status = String.valueOf(stulists.get(i).get("status"));
        if (status.equals("47") || status.equals("1229")) {
          num++;
        }

        Log.e(TAG, "getSelStu: status " + status);
      }
      return num + "";
    }


    /**
     * Resets every student to "47"; notifyDataSetChanged then rebinds the visible rows so their
     * buttons follow.
     */
    public void setZhengChangDaoKe() {
      Log.e(TAG, "setZhengChangDaoKe: 更新学院正常到课情况");
      for (int i = 0; i < stulists.size(); i++) {
        Map<String, Object> stuMap = stulists.get(i);
        stuMap.put("status", "47"); //正常到课
      }
      notifyDataSetChanged();
    }


    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
      TextView tv_name, tv_img_name;
      RadioGroupEx rg_attend_status;
      RadioButton rb_zhengchang_daoke;
      RadioButton rb_qingjia;
      RadioButton rb_queqin;
      RadioButton rb_chidao;
    }

  }
}
