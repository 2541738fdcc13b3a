/*
 * Adapter that turns each search-result map into a list row showing a start and end clock time, a
 * type label, two name lines and a coloured background. getView reads the map's SHOW_CONTENT,
 * CONFLICT_CONTENT, COURSE_CONTENT, START_TIME and END_TIME entries. cutCourseString and
 * cutCourseType split the comma-separated strings into small maps, and setCourseTypeBg picks the
 * colours before the CONFLICT_CONTENT branch fills in the texts. Rows are recycled through a
 * ViewHolder kept in each view's tag, and the adapter reads the caller's list directly, so changes
 * to it show after notifyDataSetChanged.
 */
package com.dorrevia.kehuhua.monthCalendar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseSearchResultAdapter extends BaseAdapter {
    public Context mcontext;
    /**
     * The constructor replaces this empty list with the caller's list reference, so clearData
     * empties the caller's list as well.
     */
    public List<Map<String, Object>> SearchResultList = new ArrayList<>();
    public LayoutInflater mInflater;
    private static final String TAG = "CourseSearchResultAdapt";

    public CourseSearchResultAdapter(List<Map<String, Object>> SearchResultList, Context context) {
        this.SearchResultList = SearchResultList;
        this.mcontext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return SearchResultList.size();
    }

    @Override
    public Object getItem(int i) {
        return SearchResultList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the position, not the item, when the
        // list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        Map<String, Object> map = SearchResultList.get(i);
        // A new row is inflated and its views looked up once; a recycled row reuses the ViewHolder
        // stored in its tag, so any field not set below keeps the previous item's value.
        if (view == null) {
            view = mInflater.inflate(R.layout.fragment_course_search_result_item, null);
            viewHolder = new ViewHolder();

            viewHolder.start_time = (TextView) view.findViewById(R.id.start_time);
            viewHolder.end_time = (TextView) view.findViewById(R.id.end_time);
            viewHolder.type_value = (TextView) view.findViewById(R.id.type_value);
            viewHolder.course_name = (TextView) view.findViewById(R.id.course_name1);
            viewHolder.teacher_name = (TextView) view.findViewById(R.id.teacher_name);

            viewHolder.ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
            viewHolder.rl_left = (RelativeLayout) view.findViewById(R.id.rl_left);
            viewHolder.ll_right = (LinearLayout) view.findViewById(com.example.weixindemo.R.id.ll_right);

            viewHolder.course_call = (ImageView) view.findViewById(R.id.course_call);
            viewHolder.course_message = (ImageView) view.findViewById(R.id.course_message);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Log.e(TAG, "getView: map " + map.toString());
        // String.valueOf turns a missing key into the text "null", never a null reference, which
        // is why setCourseTypeBg compares COURSE_CONTENT against "null".
        String SHOW_CONTENT = String.valueOf(map.get("SHOW_CONTENT"));
        Map<String, String> courseInfo = cutCourseString(SHOW_CONTENT);

        String CONFLICT_CONTENT = String.valueOf(map.get("CONFLICT_CONTENT"));

        String COURSE_CONTENT = String.valueOf(map.get("COURSE_CONTENT"));

        // This runs before the branches below. It sets the type label from COURSE_CONTENT along
        // with the colours, and the second and third branches overwrite that label, so only rows
        // whose CONFLICT_CONTENT contains "班号" keep it.
        setCourseTypeBg(viewHolder, COURSE_CONTENT);
        // Here the two name lines are filled the other way round from the last branch: course_name
        // gets stuName and teacher_name gets courseName. The call and message icons are hidden.
        if (CONFLICT_CONTENT.contains("班号")) {
            viewHolder.course_name.setText(courseInfo.get("stuName"));
            viewHolder.teacher_name.setText(courseInfo.get("courseName"));
            viewHolder.course_call.setVisibility(View.GONE);
            viewHolder.course_message.setVisibility(View.GONE);
        } else if (CONFLICT_CONTENT.contains("老系统")) {
            viewHolder.type_value.setText("未知");
            viewHolder.course_name.setText(SHOW_CONTENT);
            // The second underscore-separated part becomes the teacher line, so "x_Chen" shows
            // "Chen"; a value with no underscore leaves that line as it was.
            String CONFLICT_CONTENTArr[] = CONFLICT_CONTENT.split("_");
            if (CONFLICT_CONTENTArr.length > 1) {
                viewHolder.teacher_name.setText(CONFLICT_CONTENTArr[1]);
            }
        } else {
            // The type label is the first two characters of CONFLICT_CONTENT, replacing any type
            // name set by setCourseTypeBg.
            viewHolder.type_value.setText(CONFLICT_CONTENT.substring(0,2));
            viewHolder.teacher_name.setText(courseInfo.get("stuName"));
            viewHolder.course_name.setText(courseInfo.get("courseName"));
            viewHolder.course_call.setVisibility(View.VISIBLE);
            viewHolder.course_message.setVisibility(View.VISIBLE);
        }


        // START_TIME and END_TIME are parsed as millisecond timestamps and shown as 24-hour HH:mm
        // in the default time zone; in UTC, 3600000 shows "01:00". A non-numeric value, including
        // the text "null", throws NumberFormatException.
        long thisDate1 = Long.valueOf(String.valueOf(map.get("START_TIME")));
        long thisDate2 = Long.valueOf(String.valueOf(map.get("END_TIME")));

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date dt1 = new Date(thisDate1);
        Date dt2 = new Date(thisDate2);
        viewHolder.start_time.setText(sdf.format(dt1));
        viewHolder.end_time.setText(sdf.format(dt2));

        viewHolder.rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        viewHolder.ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return view;
    }

    /**
     * Without a COURSE_CONTENT entry the row gets the orange style directly. Otherwise the type
     * name, when cutCourseType found one, goes into the label and the id picks the style; a string
     * with fewer than three comma fields gives a null id, which falls back to orange.
     */
    private void setCourseTypeBg(ViewHolder viewHolder, String COURSE_CONTENT) {
        if (!COURSE_CONTENT.equals("null")) {
            Map<String, String> courseTypeInfo = cutCourseType(COURSE_CONTENT);
            String courseTypeId = courseTypeInfo.get("courseTypeId");
            String courseTypeName = courseTypeInfo.get("courseType");
            if (courseTypeName != null) {
                viewHolder.type_value.setText(courseTypeInfo.get("courseType"));
            }
            setCourseTypeStyle(viewHolder, courseTypeId);
        } else {
            viewHolder.ll_bg.setBackgroundResource(R.mipmap.ffac56_bg);
            viewHolder.type_value.setTextColor(mcontext.getResources().getColor(R.color.tv_ff8200));
            viewHolder.teacher_name.setTextColor(mcontext.getResources().getColor(R.color.tv_9c5000));
        }
    }

    /**
     * Maps a course type id to a background and two text colours. Ids other than 1294, 1, 1295 and
     * 3, and the empty or missing id, fall back to the same orange style as 1294. Every path sets
     * all three, so a recycled row never keeps the previous row's colours.
     */
    private void setCourseTypeStyle(ViewHolder viewHolder, String courseTypeId) {
        if (courseTypeId != null && courseTypeId.length() > 0) {
            switch (courseTypeId) {
                case "1294":
                    viewHolder.ll_bg.setBackgroundResource(R.mipmap.ffac56_bg);
                    viewHolder.type_value.setTextColor(mcontext.getResources().getColor(R.color.tv_ff8200));
                    viewHolder.teacher_name.setTextColor(mcontext.getResources().getColor(R.color.tv_9c5000));
                    break;
                case "1":
                    viewHolder.ll_bg.setBackgroundResource(R.mipmap.ff6e89_bg);
                    viewHolder.type_value.setTextColor(mcontext.getResources().getColor(R.color.tv_ff6e89));
                    viewHolder.teacher_name.setTextColor(mcontext.getResources().getColor(R.color.tv_ae101c));
                    break;
                case "1295":
                    viewHolder.ll_bg.setBackgroundResource(R.mipmap.a7cb0e5_bg);
                    viewHolder.type_value.setTextColor(mcontext.getResources().getColor(R.color.tv_7cb0e5));
                    viewHolder.teacher_name.setTextColor(mcontext.getResources().getColor(R.color.tv_165799));
                    break;
                case "3":
                    viewHolder.ll_bg.setBackgroundResource(R.mipmap.a5de687_bg);
                    viewHolder.type_value.setTextColor(mcontext.getResources().getColor(R.color.tv_5de687));
                    viewHolder.teacher_name.setTextColor(mcontext.getResources().getColor(R.color.tv_047326));
                    break;
                default:
                    viewHolder.ll_bg.setBackgroundResource(R.mipmap.ffac56_bg);
                    viewHolder.type_value.setTextColor(mcontext.getResources().getColor(R.color.tv_ff8200));
                    viewHolder.teacher_name.setTextColor(mcontext.getResources().getColor(R.color.tv_9c5000));
            }
        } else {
            //课程ID为空
            viewHolder.ll_bg.setBackgroundResource(R.mipmap.ffac56_bg);
            viewHolder.type_value.setTextColor(mcontext.getResources().getColor(R.color.tv_ff8200));
            viewHolder.teacher_name.setTextColor(mcontext.getResources().getColor(R.color.tv_9c5000));
        }
    }

    private void call(String str) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        // NEW_TASK is set because mcontext may be a non-Activity context, and Android requires
        // that flag to start an activity from one.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + str));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mcontext.startActivity(intent);
    }

    /**
     * Splits on commas. The text after the first "_" of field 0 is courseName. Field 1 gives
     * stuName, taken after "_" when the whole string contains "班号" and after ":" otherwise. Field
     * 2 after "_" gives teacherName. For "c_Math,s:Li,t_Wang" this yields Math, Li and Wang; a
     * field without the separator gives indexOf -1 and is kept whole.
     */
    private Map<String, String> cutCourseString(String show_content) {
        Map<String, String> courseInfoColl = new HashMap<>();
        if (show_content == null || show_content.equals("")) return courseInfoColl;
        String[] courseArr = show_content.split(",");
        if (courseArr.length > 0) {
            try {
                Log.e(TAG, "cutCourseString: courseArr[0] " + courseArr[0]);
                String courseName = courseArr[0].substring(courseArr[0].indexOf("_") + 1, courseArr[0].length());
                Log.e(TAG, "cutCourseString: courseName " + courseName);
                courseInfoColl.put("courseName", courseName);
                String stuName = "";
                if (show_content.contains("班号")) {
                    stuName = courseArr[1].substring(courseArr[1].indexOf("_") + 1, courseArr[1].length());
                } else {
                    stuName = courseArr[1].substring(courseArr[1].indexOf(":") + 1, courseArr[1].length());
                }
                courseInfoColl.put("stuName", stuName);

                String teacher = courseArr[2].substring(courseArr[2].indexOf("_") + 1, courseArr[2].length());
                courseInfoColl.put("teacherName", teacher);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return courseInfoColl;
    }

    /**
     * Reads only fields 1 and 2, each after its first "_": "x,t_Piano,i_1294" yields courseType
     * "Piano" and courseTypeId "1294". If field 2 is missing, courseType is kept and courseTypeId
     * stays absent.
     */
    private Map<String, String> cutCourseType(String show_content) {
        Map<String, String> courseInfoColl = new HashMap<>();
        if (show_content == null || show_content.equals("")) return courseInfoColl;
        String[] courseArr = show_content.split(",");
        if (courseArr.length > 0) {
            try {
                Log.e(TAG, "cutCourseString: courseArr[0] " + courseArr[0]);
                String courseType = courseArr[1].substring(courseArr[1].indexOf("_") + 1, courseArr[1].length());
                Log.e(TAG, "cutCourseString: courseName " + courseType);
                courseInfoColl.put("courseType", courseType);
                String courseTypeId = courseArr[2].substring(courseArr[2].indexOf("_") + 1, courseArr[2].length());
                courseInfoColl.put("courseTypeId", courseTypeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return courseInfoColl;
    }

    public void clearData() {
        // removeAll with the list itself removes every element; notifyDataSetChanged then redraws
        // the view with no rows.
        SearchResultList.removeAll(SearchResultList);//清空集合
        notifyDataSetChanged();
    }

    /**
     * Holds a row's looked-up views so a recycled row skips findViewById; one instance lives in
     * each inflated row's tag.
     */
    public class ViewHolder {
        TextView start_time;//上课开始时间
        TextView end_time;//上课结束时间
        TextView type_value;//上课类型
        TextView course_name;//课程名称
        TextView teacher_name;//老师名字

        LinearLayout ll_bg;//ll背景色
        RelativeLayout rl_left;//滑动布局左侧布局
        LinearLayout ll_right;//滑动布局右侧布局

        //滑动布局右侧两个图片
        ImageView course_call;//电话
        ImageView course_message;//消息
    }

}
