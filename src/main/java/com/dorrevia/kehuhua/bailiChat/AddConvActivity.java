/*
 * Lets the user pick teachers and students for a new group through a chooser screen, shows the
 * picks in two grids, and submits them in one HTTP GET. Each chooser result replaces the query
 * fragment and count for its own side only, so teacher and student picks are kept apart until the
 * toolbar's right button calls toCommit. toCommit joins both fragments and the total count into
 * the request URL and shows the shared dialog while waiting. It finishes the screen only when the
 * reply is neither null nor "0".
 */
package com.dorrevia.kehuhua.bailiChat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.application.MyApplication;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.urlCnn.ErrorToast;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AddConvActivity extends BaseActivity {


    private final static String TAG = "AddConvActivity";
    private Button choose_teach;
    private GridView teach_list;
    private Button choose_stu;
    private GridView stu_list;
    private CommonToolbar mToolbar;

    /**
     * Query-string fragments built in onActivityResult, one key=value& pair per picked person;
     * while a side has no picks its fragment is empty and toCommit leaves it out.
     */
    String commitTeachStr = "";
    String commitStuStr = "";
    /**
     * Number of people behind each fragment; toCommit sends their sum as one count, e.g. 2
     * teachers and 3 students give 5.
     */
    int commitTeachNum = 0;
    int commitStuNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_add_conv);
        MyApplication.getInstance().addActivity(this);
        initView();

    }

    @Override
    public void initView() {
        choose_teach = (Button)findViewById(R.id.choose_teach);
        teach_list = (GridView) findViewById(R.id.teach_list);
        choose_stu = (Button) findViewById(R.id.choose_stu);
        stu_list = (GridView) findViewById(R.id.stu_list);
        // Both buttons open the same chooser; the isTeacher extra sets which list it shows, and
        // the request code (221 or 222) tells onActivityResult which side the answer belongs to.
        choose_teach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, ChooseUserActivity.class);
                intent.putExtra("isTeacher", true);
                startActivityForResult(intent, 221);
            }
        });
        choose_stu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, ChooseUserActivity.class);
                intent.putExtra("isTeacher", false);
                startActivityForResult(intent, 222);
            }
        });
        mToolbar=(CommonToolbar)findViewById(R.id.common_toolbar);
        mToolbar.setTitle("创建群");
        mToolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        mToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mToolbar.setRightButtonIcon(getResources().getDrawable(R.mipmap.edit_commit1));
        mToolbar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This right toolbar button is the only path that sends the request.
                toCommit();

            }
        });

    }

    //页面回传方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: dataMa1p1111111111111 " );
        // A result is used only when both the request code and the result code match; any other
        // pair, such as a cancelled chooser, leaves the current picks unchanged.
        if (requestCode == 221 && resultCode == 203) {
            // Reset before rebuilding so a second pick replaces the earlier teacher selection
            // instead of adding to it.
            commitTeachStr = "";
            commitTeachNum = 0;
            Bundle bundle = data.getBundleExtra("bundle");
            String strFromAct2 = bundle.getString("myValue");
            Log.e(TAG, "onActivityResult: dataMa1p "+ strFromAct2);
            // The chooser returns the picks as a JSON array of objects under the bundle key
            // myValue; each element becomes a map keyed by column name.
            List<Map<String, Object>> dataMap = JSON.parseObject(strFromAct2, new TypeReference<List<Map<String, Object>>>() {
            });
            Log.e(TAG, "onActivityResult: dataMap教师 "+dataMap.toString());
            for (int i=0;i<dataMap.size();i++){
                // Each teacher adds one pair ending in &, e.g. ids 5 and 8 give
                // t1_au_17797_7987_36725=5&t1_au_17797_7987_36725=8&, so toCommit can append the
                // next part directly.
                commitTeachStr = commitTeachStr + "t1_au_17797_7987_36725="+dataMap.get(i).get("TEACHERID")+"&";
            }
            commitTeachNum = dataMap.size();
            // The same maps back the grid, which shows each map's TEACHERNAME.
            toTAdapter(dataMap);
        }else if(requestCode == 222 && resultCode == 204){
            // Mirrors the teacher branch but reads STUDENTID and fills the student fragment and
            // count.
            Bundle bundle = data.getBundleExtra("bundle");
            String strFromAct2 = bundle.getString("myValue");
            commitStuStr = "";
            commitStuNum = 0;
            Log.e(TAG, "onActivityResult: dataMa1p "+ strFromAct2);
            List<Map<String, Object>> dataMap = JSON.parseObject(strFromAct2, new TypeReference<List<Map<String, Object>>>() {
            });
            Log.e(TAG, "onActivityResult: dataMap学生 "+dataMap.toString());
            for (int i=0;i<dataMap.size();i++){
                commitStuStr = commitStuStr + "t1_au_17797_7987_36723=" + dataMap.get(i).get("STUDENTID") + "&";
            }
            commitStuNum = dataMap.size();
            toSAdapter(dataMap);
        }
    }

    /**
     * list的适配器
     */
    public void toTAdapter(List<Map<String, Object>> dataMap) {
        // A new adapter is set on every call, so the grid shows only the latest chooser result.
        SimpleAdapter mSimpleAdapter = new SimpleAdapter(
                mContext,
                dataMap,
                R.layout.chat_partener_list_item,
                new String[]{"TEACHERNAME"},
                new int[]{R.id.partener_name}
        );
        teach_list.setAdapter(mSimpleAdapter);
        Log.e(TAG, "toTeachAdapter: 适配器设置完成");
    }

    public void toSAdapter(List<Map<String, Object>> dataMap){
        SimpleAdapter mSimpleAdapter = new SimpleAdapter(
                mContext,
                dataMap,
                R.layout.chat_partener_list_item,
                new String[]{"STUDENTNAME"},
                new int[]{R.id.partener_name}
        );
        stu_list.setAdapter(mSimpleAdapter);
        Log.e(TAG, "toStuAdapter: 适配器设置完成");
    }

    private void toCommit(){
        // Without a connection only a toast is shown and the picks are kept, so the user can try
        // again.
        if(hasInternetConnected()){
            dialog.show();
            Log.e(TAG, "toCommit: commitTeachStr "+commitTeachStr );
            Log.e(TAG, "toCommit: commitStuStr "+commitStuStr );
            // The fixed table and page parameters come first, then both pick fragments (each
            // already ending in &), then the total count; with no picks at all the count is 0.
            String volleyUrl1 = Constant.sysUrl+"add_interfaceAdd.do?tableId=17796&pageId=7687&"+commitTeachStr+commitStuStr+
            "t0_au_17797_7987_36717_dz="+(commitTeachNum + commitStuNum)+"&t0_au_17796_7687_36755=1707"+"&t0_au_17796_7687_36750=1703";

            // Spaces are percent-encoded and a doubled & becomes one; sessionId is appended
            // afterwards, so these replacements never touch it.
            String volleyUrl = volleyUrl1.replaceAll(" ", "%20").replaceAll("&&","&");
            volleyUrl = volleyUrl+"&sessionId="+Constant.sessionId;
            Log.e(TAG, "toCommit: volleyUrl1 "+volleyUrl1 );
            // Both callback paths dismiss the dialog opened above.
            OkHttpUtils.get().url(volleyUrl).build().execute(new EdusStringCallback1(mContext){
                @Override
                public void onError1(Call call, Exception e, int id) {
                    ErrorToast.errorToast(mContext,e);
                    dialog.dismiss();
                    Toast.makeText(mContext,"操作失败",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse1(String response, int id) {
                    Log.e(TAG, "onResponse: "+response );
                    dialog.dismiss();
                    // Only a null body or the literal "0" counts as failure, and it keeps the
                    // screen open with the picks intact; any other body is success and closes it.
                    if(response==null|| response.equals("0")){
                        //result为0，添加失败
                        Toast.makeText(mContext,"操作失败",Toast.LENGTH_SHORT).show();
                    }else{
                        //添加成功
                        Toast.makeText(mContext,"操作成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });

        }else{
            Toast.makeText(AddConvActivity.this,"无网络", Toast.LENGTH_SHORT).show();
        }
    }


}
