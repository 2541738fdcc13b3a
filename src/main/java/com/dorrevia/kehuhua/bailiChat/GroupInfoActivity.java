/*
 * Shows a group's members in a grid and lets the user rename the group, call a member or add
 * members. onCreate shows the loading dialog and calls requestGroup, whose response setStore
 * parses into mlist, the same list object GroupInfoBaseAdapter draws from. Grid taps either open
 * ChoosePsnActivity for a result or confirm and place a call through toCommit and toCall.
 * onActivityResult inserts the picked people into mlist and sends them to the server through
 * requestData, using the counters num, counts, commitTeachNum and commitStuNum to decide when to
 * update the member count. Config.currentChannel identifies the group in every request.
 */
package com.dorrevia.kehuhua.bailiChat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.bailiChat.view.MyGridView;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.urlCnn.ErrorToast;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 群组界面
 */
public class GroupInfoActivity extends BaseActivity {

    private static final String TAG = "GroupInfoActivity";
    /**
     * Created in setStore after the member list loads; onActivityResult calls notifyDataSetChanged
     * on it, so it must already exist when a picker result arrives.
     */
    public GroupInfoBaseAdapter adapter1;
    private MyGridView showGroup1;
    public CommonToolbar mToolbar;
    /**
     * Backs the grid by reference: teacher entries first, then student entries, then the optional
     * trailing add tile. The adapter reads this list directly, so every change here needs
     * adapter1.notifyDataSetChanged() to show.
     */
    private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();

    private TextView partener_num, current_channel_name;
    private ImageView iv_img;
    /**
     * Member count reported by the server in dataCount; used as the base when the count label is
     * updated after members are added.
     */
    private int pNumInt;

    /**
     * The loading dialog is shown before the member request starts. Every path through
     * requestGroup (no network, error, response) dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        dialog.show();
        initViews();
        requestGroup();
    }

    /**
     * Left empty; view lookup happens in initViews, which onCreate calls after setContentView.
     */
    @Override
    public void initView() {
    }

    private void initViews() {
        mToolbar = (CommonToolbar) findViewById(R.id.common_toolbar);
        mToolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        mToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.setTitle("群组设置");
        showGroup1 = (MyGridView)findViewById(R.id.group_members1);
        partener_num = (TextView) findViewById(R.id.partener_num);
        current_channel_name = (TextView) findViewById(R.id.current_channel_name);
        iv_img = (ImageView) findViewById(com.example.weixindemo.R.id.iv_img);

        // Role check: when it holds, the group name becomes tappable for renaming and the edit
        // image is shown; otherwise the image is hidden and the name is read-only.
        if("stu".contains("user")){
            current_channel_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EditText et = new EditText(GroupInfoActivity.this);
                    new AlertDialog.Builder(GroupInfoActivity.this, R.style.EduAlertDialogStyle)
                            .setTitle("修改群名称")
                            .setView(et)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String input = et.getText().toString();
                                    // Empty input only shows a toast and keeps the old name; the
                                    // dialog still closes because it is a standard positive
                                    // button.
                                    if (input.equals("")) {
                                        Toast.makeText(getApplicationContext(), "输入内容不能为空！" + input, Toast.LENGTH_LONG).show();
                                    } else {
                                        commitGroupName(input);
                                    }
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            });
            iv_img.setVisibility(View.VISIBLE);
        }else{
            iv_img.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the new name together with the group id. A reply of exactly "0" counts as failure; any
     * other reply counts as success and updates the name label locally without reloading.
     */
    private void commitGroupName(final String input) {
        String volleyUrl= Constant.sysUrl+"update_interfaceUpdate.do";
        Map<String, String> param = new HashMap<>();
        param.put("t0_au_17796_7919", Config.currentChannel);
        param.put("t0_au_17796_7919_36709", input);
        param.put("tableId", "17796");
        param.put("pageId", "7919");
        param.put("sessionId", Constant.sessionId);
        // 日志中不输出sessionId
        Map<String, String> logParam = new HashMap<>(param);
        logParam.remove("sessionId");
        Log.e(TAG, "commitGroupName: param "+logParam.toString());
        OkHttpUtils.post().params(param)
                .url(volleyUrl)
                .build()
                .execute(new EdusStringCallback1(mContext) {
                    @Override
                    public void onError1(Call call, Exception e, int id) {
                        ErrorToast.errorToast(mContext,e);
                        Log.e(TAG, "onError: Call  "+call+"  id  "+id );
                    }
                    @Override
                    public void onResponse1(String response, int id) {
                        Log.e(TAG, "onResponse:   id  "+response );
                        if(!response.equals("0")){
                            Toast.makeText(GroupInfoActivity.this,"修改成功！",Toast.LENGTH_LONG).show();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    current_channel_name.setText(input);
                                }
                            });
                        }else{
                            Toast.makeText(GroupInfoActivity.this,"修改失败！",Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }

    private void requestGroup() {
        if(hasInternetConnected()){
            String volleyUrl = Constant.sysUrl+"model_interfaceToList.do";
            Log.e(TAG, "请求群成员数据 "+Constant.sysUrl+"model_interfaceToList.do");

            // mainId ties the member query to the current group; the other table and page ids are
            // fixed values the server expects.
            Map<String,String > map=new HashMap<>();
            map.put("mainTableId","17796");
            map.put("mainPageId","7991");
            map.put("tableId","17797");
            map.put("pageId","8003");
            map.put("mainId", Config.currentChannel);
            map.put("sessionId",Constant.sessionId);

            // 日志中不输出sessionId
            Map<String, String> logMap = new HashMap<>(map);
            logMap.remove("sessionId");
            Log.e(TAG, "请求群成员参数"+ logMap.toString());
            OkHttpUtils.post()
                    .params(map).url(volleyUrl).build()
                    .execute(new EdusStringCallback1(mContext) {
                        @Override
                        public void onError1(Call call, Exception e, int id) {
                            ErrorToast.errorToast(mContext,e);
                            dialog.dismiss();
                        }
                        @Override
                        public void onResponse1(String response, int id) {
                            Log.e("", "请求群成员结果onResponse: "+response );
                            setStore(response);
                            dialog.dismiss();
                        }

                    });
        }else{
            Toast.makeText(mContext,"请连接网络",Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Parses the reply as a JSON object whose "dataList" holds member rows and whose "dataCount"
     * holds the member count as a number, then rebuilds mlist and attaches the adapter and the
     * click handler.
     */
    public void setStore(String response) {
        Map<String, Object> mapTemp = JSON.parseObject(response, new TypeReference<Map<String, Object>>() {
        });
        Log.e(TAG, "setStore: mapTemp "+mapTemp.toString());
        List<Map<String, Object>> partenerlist = (List<Map<String, Object>>) mapTemp.get("dataList");
        String pNum = String.valueOf(mapTemp.get("dataCount"));
        // Kept for the count update after adds; the label itself shows the raw dataCount text.
        pNumInt=Integer.parseInt(pNum);
        partener_num.setText(pNum); //群成员人数
        current_channel_name.setText(Config.currentChannelName); //群名称
        Log.e(TAG, "setStore: partenerlist "+partenerlist.toString());
        List<Map<String, Object>> mStuList = new ArrayList<>();
        if (partenerlist.size() > 0) {
            for (int i = 0; i < partenerlist.size(); i++) {
                Map<String, Object> map = partenerlist.get(i);
                String USERNAME = String.valueOf(map.get("USERNAME"));
                String STUNAME = String.valueOf(map.get("STUNAME"));
                // String.valueOf turns a missing or null field into the text "null", so that text
                // stands for "absent". A row with both names, such as USERNAME "A" and STUNAME
                // "B", appears twice: the row itself as teacher "A" and a new map with stuname "B"
                // and STUPHONE in the student list.
                if (!USERNAME.equals("null") && !STUNAME.equals("null")) {
                    map.put("teachname", USERNAME); // 教师名
                    mlist.add(map);
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("stuname", STUNAME);  //学生名
                    map1.put("STUPHONE",String.valueOf(map.get("STUPHONE")));
                    mStuList.add(map1);
                } else if (!USERNAME.equals("null") && STUNAME.equals("null")) {
                    map.put("teachname", USERNAME); // 教师名
                    mlist.add(map);
                } else if (USERNAME.equals("null") && !STUNAME.equals("null")) {
                    map.put("stuname", STUNAME); //学生名
                    mStuList.add(map);
                }
            }
            // Students are appended after all teachers, which gives the grid its
            // teachers-then-students order.
            if (mStuList != null && mStuList.size() > 0) {
                for (int i = 0; i < mStuList.size(); i++) {
                    mlist.add(mStuList.get(i));
                }
            }
            //加好友
            if(  "stu".contains("user")){
                Map<String, Object> mapend = new HashMap<>();
                mapend.put("gusername", " ");
                mlist.add(mapend);
            }
            Log.e(TAG, "setStore: mlist "+mlist.toString());
            // The adapter receives mlist itself, not a copy, so later inserts into mlist reach the
            // grid.
            adapter1 = new GroupInfoBaseAdapter(this, mlist);
            showGroup1.setAdapter(adapter1);
            //点击拨号
            showGroup1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if(!"57159822f07e75084cb8a1fe".equals("56df76b60cf2beac602aaed3")){
                        // The last position is the add-member tile when setStore appended one (same
                        // role switch). The result returns to onActivityResult under request code 221.
                        if("stu".contains("user") && mlist.size()==i+1){
                            //点击添加群成员
                            Intent intent=new Intent();
                            intent.setClass(mContext,ChoosePsnActivity.class);
                            startActivityForResult(intent,221);
                        }else{
                            // Only entries whose map still carries TEACHERPHONE open the call
                            // prompt. The student maps built in setStore hold only stuname and
                            // STUPHONE, so tapping them does nothing.
                            if(mlist.get(i).get("TEACHERPHONE")!=null){
                                String phoneNum=String.valueOf(mlist.get(i).get("TEACHERPHONE"));
                                toCommit(phoneNum);
                            }

                        }
                    }else{
                        if(mlist.get(i).get("TEACHERPHONE")!=null){
                            String phoneNum=String.valueOf(mlist.get(i).get("TEACHERPHONE"));
                            toCommit(phoneNum);
                        }else{
                            Toast.makeText(GroupInfoActivity.this,"没有联系方式",Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });

        }

    }

    private void dialog() {
        String[] items = new String[]{"选择老师", "选择学员"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if( which == 0){
                    Intent intent = new Intent();
                    intent.setClass(mContext,ChoosePsnActivity.class);
                    intent.putExtra("isTeacher", true);
                    startActivityForResult(intent,221);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(mContext,ChoosePsnActivity.class);
                    intent.putExtra("isTeacher",false);
                    startActivityForResult(intent,222);
                }
                Log.e(TAG, "onClick:which " + which);
            }
        });
        builder.create().show();
    }

    /**
     * Asks for confirmation first; only the positive button goes on to toCall, and cancelling just
     * closes the prompt.
     */
    private void toCommit(final String phoneNum) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.EduAlertDialogStyle);
        builder.setMessage("点击确认开始拨打");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener () {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                toCall(phoneNum);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener () {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Trims the number and starts an ACTION_CALL intent for a tel: URI, but only if CALL_PHONE is
     * already granted; without the permission nothing happens and no prompt is shown.
     */
    private void toCall(String phoneNum) {
        if (!(		phoneNum.trim() == null || phoneNum.trim().equals("")	)) {
            if (!(	 phoneNum.trim() == null || phoneNum.trim().equals("")	)) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNum.trim()));
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            }
        }
        else{
            // Reached when the number is empty or only whitespace.
            Toast.makeText(this, "对不起，电话不能为空",Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Query fragments of the form "field=id", one per picked person; cleared and rebuilt for each
     * picker result, then walked by index in requestData.
     */
    public List<String> teachcommitStr = new ArrayList<>();
    public List<String> stucommitStr = new ArrayList<>();

    /**
     * Total number of people picked, as reported by the picker; requestData compares it with num
     * to recognise the last response.
     */
    public int counts;
    /**
     * Handles only request code 221 returning result code 204. Teachers and students each arrive
     * as a JSON array string and are processed separately.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 221 && resultCode == 204) {

            counts=data.getIntExtra("counts",0);
            // Resets the request counter so that num == counts can only hold after this batch's
            // requests have all been sent.
            num=0;
            String teachstrFromAct2 = data.getStringExtra("teachValue");
            String stustrFromAct2 = data.getStringExtra("stuValue");
            teachcommitStr.clear();
            Log.e(TAG, "onActivityResult: dataMa1p "+teachstrFromAct2);
            if(teachstrFromAct2!=null&&teachstrFromAct2.length()>0){
                List<Map<String, Object>> teachdataMap = JSON.parseObject(teachstrFromAct2, new TypeReference<List<Map<String, Object>>>(){});
                Log.e(TAG, "onActivityResult: dataMap教师 "+teachdataMap.toString());
                for(int i=0;i<teachdataMap.size();i++){
                    Log.e(TAG, "onActivityResult:dataMapt " +teachdataMap.get(i).toString());
                    String commitTeachStr = "t0_au_17797_7962_36725=" + teachdataMap.get(i).get("TEACHERID");
                    teachcommitStr.add(commitTeachStr);
                    Map<String, Object> map = new HashMap<>();
                    map.put("teachname",  String.valueOf(teachdataMap.get(i).get("TEACHERNAME")));
                    // Inserting at size - 1 keeps the last element last. For example, with two
                    // members plus the add tile (size 3), the new teacher goes to index 2 and the
                    // tile moves to index 3.
                    mlist.add(mlist.size() - 1, map);
                    Log.e(TAG, "onActivityResult: mlist "+mlist.toString() );
                }
                // Remembered for the count label; it is shown only after the last request of both
                // batches.
                commitTeachNum=teachdataMap.size();
                adapter1.notifyDataSetChanged();
                // Starts the teacher chain at index 0 under code "0".
                requestAddPerson("0",teachcommitStr,commitTeachNum,0);
            }



            stucommitStr.clear();

            if(stustrFromAct2!=null&&stustrFromAct2.length()>0){
                 Log.e(TAG, "onActivityResult: dataMa1p "+stustrFromAct2);
                List<Map<String, Object>> studataMap = JSON.parseObject(stustrFromAct2, new TypeReference<List<Map<String, Object>>>(){});
                Log.e(TAG, "onActivityResult: dataMap学生 "+studataMap.toString());
                for(int i=0;i<studataMap.size();i++){
                    Log.e(TAG, "onActivityResult:dataMap " +studataMap.get(i).toString());
                    String commitStuStr="t0_au_17797_7962_36723="+studataMap.get(i).get("STUDENTID");
                    stucommitStr.add(commitStuStr);
                    Map<String, Object> map = new HashMap<>();
                    map.put("stuname",  String.valueOf(studataMap.get(i).get("STUDENTNAME")));
                    Log.e(TAG, "onActivityResult: map22 "+map.toString() );
                    mlist.add(mlist.size() - 1, map);
                }
                commitStuNum=studataMap.size();
                adapter1.notifyDataSetChanged();
               // The student chain starts right away, without waiting for the teacher chain, so
               // the two chains run side by side. Each chain is still strictly sequential, and num
               // counts the requests sent by both.
               requestAddPerson("1",stucommitStr,commitStuNum,0);
            }

        }

    }

    /**
     * Requests sent since the last picker result, incremented before each send, not on success.
     */
    int num=0;
    int commitTeachNum=0;
    int commitStuNum=0;
    /**
     * Forwards to requestData; code "0" marks teacher fragments, and any other code marks student
     * fragments.
     */
    private void requestAddPerson(String code,List<String> commitStr,int commitNum,int index) {
        if(code.equals("0")){
            requestData(commitStr,commitNum,code,index);
        }else{
            requestData(commitStr,commitNum,code,index);
        }

    }

    /**
     * Sends one add request for commitStr.get(index). The next index is sent only after this one
     * succeeds, so requests within a chain run strictly one at a time and in order.
     */
    private void requestData(final List<String> commitStr,final int commitNum,final String code,final int index) {
        if(hasInternetConnected()){
            dialog.show();
            Log.e(TAG, "toCommit: commitStr "+commitStr );

            num++;
            Log.e(TAG, "requestData: num" +num );
            String volleyUrl ;
            if(code.equals("0")){
                // Teacher request: sends the teacher id field and leaves the student field empty.
                // The else branch does the reverse. Both carry the group id.
                volleyUrl= Constant.sysUrl+"add_interfaceAdd.do?tableId=17797&pageId=7962&"+commitStr.get(index)+"&t0_au_17797_7962_36723=&t0_au_17797_7962_36716="+Config.currentChannel;
            }else{
                volleyUrl= Constant.sysUrl+"add_interfaceAdd.do?tableId=17797&pageId=7962&"+commitStr.get(index)+"&t0_au_17797_7962_36725=&t0_au_17797_7962_36716="+Config.currentChannel;
            }
            // Appended after building the URL so that the logged copy can strip it out again with
            // replace.
            String sessionParam = "&sessionId="+Constant.sessionId;
            volleyUrl+=sessionParam;
            // 日志中不输出sessionId
            Log.e(TAG, "toCommit: volleyUrl1 "+volleyUrl.replace(sessionParam, "") );
            // Spaces are encoded as %20 and doubled ampersands are collapsed before sending.
            volleyUrl=volleyUrl.replaceAll(" ","%20").replaceAll("&&","&");
            OkHttpUtils.get()
                    .url(volleyUrl)
                    .build()
                    .execute(new EdusStringCallback1(mContext) {
                        @Override
                        public void onError1(Call call, Exception e, int id) {
                            ErrorToast.errorToast(mContext,e);
                            dialog.dismiss();
                            Toast.makeText(mContext,"操作失败",Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onResponse1(String response, int id) {
                            Log.e(TAG, "onResponse: "+response );
                            // Any failure, whether a reply of "0" or an error, stops that chain;
                            // the requests already sent are not undone.
                            if(response != null && (!response.equals("0"))){
                                int i=index+1;
                                 if(i<commitNum){
                                     requestData(commitStr,commitNum,code,i);
                                 }else{
                                     // Trace with 2 teachers, 1 student and counts 3: teacher0 is
                                     // sent (num 1), then student0 (num 2). The student reply ends
                                     // its chain, but num is 2, so nothing happens. The teacher0
                                     // reply sends teacher1 (num 3), and the teacher1 reply ends
                                     // that chain with num 3, which updates the count and
                                     // dismisses the dialog.
                                     if(num==counts){
                                         Toast.makeText(mContext,"加入到数据库",Toast.LENGTH_SHORT).show();
                                         runOnUiThread(new Runnable() {
                                             @Override
                                             public void run() {
                                                 // New count is the server count plus both batch
                                                 // sizes, for example 5 + 1 + 2 = 8.
                                                 partener_num.setText(pNumInt+commitStuNum+commitTeachNum+"");
                                             }
                                         });
                                         dialog.dismiss();
                                     }
                                 }
                            }else{
                                Toast.makeText(mContext,"操作失败",Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        }

                    });
        }else{
            // Without a network only the toast appears; the chain stops here and the loading
            // dialog is not shown.
            Toast.makeText(this,"无网络",Toast.LENGTH_SHORT).show();
        }
    }
}
