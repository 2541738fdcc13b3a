/*
 * Shows a student's review plan as a swipeable month calendar and loads the plan's day records
 * from the server. onCreate reads the plan JSON and a year-month from the intent, builds one
 * MonthFragment page per month from startYear to endYear, and opens the page for that month.
 * Selecting a page, or picking a month in the dialog, calls requestCourseInfo, and check turns its
 * response into the static courseDays and courseHourDays lists. Pages read those static lists
 * directly, so a page shows new data either through changeFragmentDate after a response or when
 * its view is created. Tapping a day that has a record opens PlanDelActivity with that record, and
 * a finish-homework broadcast reloads the data.
 */
package com.dorrevia.kehuhua.stuBailiPage.reviewplan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.datetimeselect.SelectMonthDialog;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.tubb.calendarselector.library.MonthViewStuBelly;
import com.tubb.calendarselector.library.SCDateUtils;
import com.tubb.calendarselector.library.SCMonth;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 复习计划日历的主界面类
 */

public class ReviewplanActivity extends BaseActivity implements Protocol {
    private static final String TAG = "ReviewplanActivity";
    private CommonToolbar mToolbar;
    private TextView tvMonthTitle;// 第几月标题
    private TextView tvYearTitle;// 指明是哪年
    private ViewPager vpMonth;

    /**
     * LMF_ID from the intent's plan JSON, or "" when that key is absent; stays null if parsing
     * throws. It is sent as mainId in every request and handed to each page.
     */
    public String mainId;
    /**
     * One page per entry in months, in the same order; static so the static
     * MonthFragment.changeFragmentDate can reach a page by its index.
     */
    static List<Fragment> fragments;

    private static List<String> attentDays;
    private static List<String> noAttentDays;
    private static List<String> leaveAttentDays;
    /**
     * Records of the last response, each with SHANGKERIQI set to its compact date; shared by every
     * page and cleared at the start of each successful response.
     */
    private static List<Map<String, Object>> courseDays = new ArrayList<Map<String, Object>>();
    /**
     * Compact dates such as 20230705 taken from those records; a calendar day is clickable only if
     * its toString() is in this list, so both forms must agree.
     */
    private static List<String> courseHourDays = new ArrayList<String>();
    /**
     * One SCMonth per page, generated from January of startYear to December of endYear; the list
     * index and the page index are the same.
     */
    private static List<SCMonth> months;
    private LinearLayout course_title_sel_month;
    private  String startDate;
    private String endDate;
    /**
     * Page index = (year - startYear) * 12 + zero-based month, so changing startYear shifts every
     * page index computed in this class.
     */
    private int startYear = 2000;
    private int endYear = 2050;
    private LinearLayout rl_not_content;
    private TextView tv_no_content;
    /**
     * Page opened at start and reloaded by the broadcast; it is set only in onCreate and by the
     * month dialog, not when the user swipes.
     */
    private int currentPage;
    /**
     * Year-month extra: the first four characters are the year and everything after the fifth is
     * the month, as in 2023-07.
     */
    private String jihuayuefen;
    private int mYear;
    private int mMonth;
    MonthFragmentAdapter adapter = null;
    private ProgressDialog dialogCourse = null;
    /**
     * Raw plan JSON from the intent; each day tap forwards it unchanged to PlanDelActivity.
     */
    private static String yaoqiudata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_plan);
        getIntentStr();
        initView();
        months = SCDateUtils.generateMonths(startYear, 1, endYear, 12, 1);
        Log.e(TAG, "onCreate: months "+months.size() );
            // Needs at least 7 characters so substring(5) yields a month; otherwise the calendar
            // is swapped for the no-content text. Example: 2023-07 gives year 2023, month 7 and
            // page (2023 - 2000) * 12 + 7 - 1 = 282. If either part is not an integer, no page is
            // opened and no request is made.
            if (jihuayuefen!=null&&jihuayuefen.length()>6) {
                String year = jihuayuefen.substring(0, 4);
                String month = jihuayuefen.substring(5);
               if (Utils.isInteger(year)&&Utils.isInteger(month)) {
                   mYear = Integer.parseInt(jihuayuefen.substring(0,4));
                   mMonth = Integer.parseInt(jihuayuefen.substring(5));
                   currentPage = (mYear - startYear) * 12  + mMonth -1;
                   tvYearTitle.setText(mYear +"");
                   tvMonthTitle.setText(mMonth+"");
                   // The dialog reports a zero-based month: picking July 2023 gives month 6, title
                   // 7 and page (2023 - 2000) * 12 + 6 = 282, the same page as the intent path.
                   // Moving the pager fires onPageSelected, which loads that month. The dialog
                   // always opens at today's date, not at the month shown.
                   course_title_sel_month.setOnClickListener(v -> {
                       SelectMonthDialog mSelectMonthDialog = new SelectMonthDialog(ReviewplanActivity.this,"确认","取消");
                       mSelectMonthDialog.setOnClickListener(new SelectMonthDialog.OnClickListener() {
                           @Override
                           public boolean onSure(int year, int month, long timestamp) {
                               tvYearTitle.setText(year+"");
                               tvMonthTitle.setText((month + 1) + "");
                               currentPage =  (year - startYear) * 12 + month ;
                               vpMonth.setCurrentItem(currentPage);
                               Log.e(TAG,"onDateSet: "+year+" "+month);
                               return false;
                           }

                           @Override
                           public boolean onCancel() {
                               return false;
                           }
                       });
                       Calendar c = Calendar.getInstance();
                       c.setTimeInMillis(System.currentTimeMillis());
                       mSelectMonthDialog.show(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                   });
                   // Must run after currentPage is set, because it opens that page.
                   initAdapter();
                   int days = SCDateUtils.getDaysByYearMonth(mYear, mMonth);
                   startDate = SCDateUtils.getDateStr2(mYear, mMonth, 1);
                   endDate = SCDateUtils.getDateStr2(mYear, mMonth, days);
                   Log.e(TAG, "onCreate: starr "+startDate+" "+endDate );
                   // Loads data for the opening page; the response redraws page currentPage.
                   requestCourseInfo(currentPage);
               }
            }else{
                rl_not_content.setVisibility(View.GONE);
                tv_no_content.setVisibility(View.VISIBLE);
            }

    }
    /**
     * Must run before initAdapter so mainId is set when the pages are created; a parse failure is
     * only printed and leaves mainId unset.
     */
    private void getIntentStr() {
        yaoqiudata = getIntent().getStringExtra("intentData");
        jihuayuefen = getIntent().getStringExtra("jihuayuefen");
        Log.e(TAG, "getIntentStr: "+jihuayuefen );
        try {
            Map<String, Object> map = com.alibaba.fastjson.JSON.parseObject(yaoqiudata, new com.alibaba.fastjson.TypeReference<Map<String, Object>>() {
            });
            mainId = Utils.stringNotNull(map.get("LMF_ID"), "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    private void initAdapter() {
        // All pages are built up front; FragmentPagerAdapter creates their views only as the pager
        // needs them.
        fragments = new ArrayList<>(months.size());
        for (SCMonth month : months) {
            fragments.add(MonthFragment.newInstance(month,mainId));
        }
        // Each page selection refreshes the titles and requests data with that page's index, so
        // the response redraws the page that was selected.
        vpMonth.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                SCMonth month = months.get(position);
                tvYearTitle.setText(month.getYear() + "");
                tvMonthTitle.setText(month.getMonth() + "");
                setCourseData(month.getYear(), month.getMonth(), position);
            }
        });
        // The adapter gets the same list object as the static field, so getItem and
        // changeFragmentDate reach the same fragment instances.
        adapter = new MonthFragmentAdapter(getSupportFragmentManager(), fragments);
        vpMonth.setAdapter(adapter);
        vpMonth.setCurrentItem(currentPage);
    }

    @Override
    public void initView() {
        mToolbar = (CommonToolbar) findViewById(R.id.common_toolbar);
        mToolbar.setOnClickListener(view -> {
            finish();
        });
        mToolbar.hideRightImageButton();
        mToolbar.setTitle("复习计划");
        mToolbar.setTitleColor(getResources().getColor(com.maxi.chatdemo.R.color.white));
        IntentFilter filter = new IntentFilter("com.dorrevia.version.DoHomeWorkActivityStu.finishHomeWork");
        // Reloads the current page when the finish-homework broadcast arrives; unregistered in
        // onDestroy.
        registerReceiver(broadcastReceiver, filter);
        dialogCourse = new ProgressDialog(this, R.style.EduAlertDialogStyle);
        dialogCourse.setMessage("Loading...");
        dialogCourse.setCancelable(true);
        course_title_sel_month = ((LinearLayout) findViewById(R.id.course_title_sel_month));
        this.tvMonthTitle = ((TextView) findViewById(R.id.tvMonthTitle));
        this.tvYearTitle = ((TextView) findViewById(R.id.tvYearTitle));
        this.vpMonth = ((ViewPager) findViewById(R.id.vpMonth));
        rl_not_content = (LinearLayout) findViewById(R.id.rl_not_content);
        tv_no_content = (TextView) findViewById(R.id.tv_no_content);
    }


    /**
     * Stores the month's first and last day in startDate and endDate, then loads data for the
     * page; the request itself carries mainId but no dates.
     */
    public void setCourseData(int year, int month, int page) {
        int days = SCDateUtils.getDaysByYearMonth(year, month);
        startDate = SCDateUtils.getDateStr2(year, month, 1);
        endDate = SCDateUtils.getDateStr2(year, month, days);
        Log.e(TAG, "setCourseData: " + startDate+" "+endDate);
        Log.e(TAG, "setCourseData:  " + page);
        requestCourseInfo(page);
    }


    @Override
    public void clickNextMonthDay(SCMonth currentMonth) {
        // Finds the page with indexOf on months, so currentMonth must equal an entry there; past
        // the last page only a toast is shown.
        int currentIndex = months.indexOf(currentMonth);
        if (currentIndex + 1 < months.size()) {
            vpMonth.setCurrentItem(currentIndex + 1, true);
        } else {
            Toast.makeText(this, "the end month", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void clickPrevMonthDay(SCMonth currentMonth) {
        // Same lookup as clickNextMonthDay; before the first page only a toast is shown.
        int currentIndex = months.indexOf(currentMonth);
        if (currentIndex - 1 >= 0) {
            vpMonth.setCurrentItem(currentIndex - 1, true);
        } else {
            Toast.makeText(this, "the start month", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * index is the page to redraw once the response arrives, not a query parameter. Without a
     * connection only a toast appears and the static lists keep their earlier contents.
     */
    public void requestCourseInfo(int index) {
        if (!hasInternetConnected()) {
            Toast.makeText(this, "请检查网络...", Toast.LENGTH_SHORT).show();
        } else {
            String volleyUrl = LoginUtils.getRootUrl(this) + "model_interfaceToList.do";
            Log.e(TAG, "请求课表地址 " + LoginUtils.getRootUrl(this) + "model_interfaceToList.do");
            dialogCourse.show();
            // Fixed table and page ids plus the plan's mainId and the session; start 0 and limit
            // 300 ask for up to 300 records in one call.
            final Map<String, String> map = new HashMap<>();
            map.put("tableId", "17859");
            map.put("pageId", "10703");
            map.put("mainPageId", "10348");
            map.put("mainTableId", "17858");
            map.put("mainId", mainId);
            map.put("start", "0");
            map.put("limit", "300");
            map.put("sessionId", Constant.sessionId);
            Log.e(TAG, "请求课表参数: " + map.toString());
            OkHttpUtils.post().params(map).url(volleyUrl).build().execute(new EdusStringCallback1(this) {
                @Override
                public void onError1(Call call, Exception e, int id) {
                    // On failure the lists keep their earlier contents and no page is redrawn.
                    dialogCourse.dismiss();
                }
                @Override
                public void onResponse1(String response, int id) {
                    Log.e(TAG, "onResponse: " + response);
                    dialogCourse.dismiss();
                    // Both lists are cleared before parsing, so a response without records leaves
                    // each page empty the next time it draws.
                    courseHourDays.clear();
                    courseDays.clear();
                    check(response,index);
                }
            });
        }

    }

    /**
     * Parses the body as a JSON object and reads its dataList array; an empty body, empty object
     * or empty list only shows a toast and redraws nothing.
     */
    private void check(String response,int index) {
        List<Map<String, Object>> dataList;
        if (response != null && response.length() > 0) {
            Map<String, Object> menuMap = JSON.parseObject(response, new TypeReference<Map<String, Object>>() {
            });
            if (menuMap != null && menuMap.size() > 0) {
                dataList = (List<Map<String, Object>>) menuMap.get("dataList");
                if (dataList != null && dataList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        Map<String, Object> dataListMap = dataList.get(i);
                        // RIQI is cut by position, so it needs the yyyy-MM-dd layout with at least
                        // 8 characters: 2023-07-05 becomes 2023 + 07 + 05 = 20230705. A shorter
                        // value makes substring throw.
                        String SHANGKERIQI = String.valueOf(dataListMap.get("RIQI"));
                        String SHANGKERIQIStr = SHANGKERIQI.substring(0, 4) + SHANGKERIQI.substring(5, 7) + SHANGKERIQI.substring(8);
                        String ZUOYEWANCHENGGESHU = Utils.stringNotNull(dataListMap.get("ZUOYEWANCHENGGESHU"), "0");
                        courseHourDays.add(SHANGKERIQIStr);
                        // Writes the defaulted count and the compact date back into the record, so
                        // sendIntent can find it by SHANGKERIQI and PlanDelActivity gets the count
                        // with "0" in place of a missing value.
                        dataListMap.put("ZUOYEWANCHENGGESHU", ZUOYEWANCHENGGESHU);
                        dataListMap.put("SHANGKERIQI", SHANGKERIQIStr);
                        courseHourDays.add(SHANGKERIQIStr);
                        courseDays.add(dataListMap);
                    }
                    // Redraws the requested page; with FragmentPagerAdapter's default item
                    // positions notifyDataSetChanged keeps the existing pages, so this call is
                    // what updates a page already on screen.
                    MonthFragment.changeFragmentDate(index);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, "本月暂无课表数据！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "课程表请求失败！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "课程表请求失败！", Toast.LENGTH_SHORT).show();
        }
        Log.e(TAG, "check: " + courseDays.size());
    }


    /**
     * Reloads page currentPage when the isOk extra is "1"; the broadcast must carry extras, since
     * they are read without a null check.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "onReceive: 收到了反馈完成的广播isOk " + intent.getExtras().getString("isOk"));
            if (intent.getExtras().getString("isOk").equals("1")) {
                requestCourseInfo(currentPage);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in initView.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }


  /**
   * Static, so it keeps no reference to the activity; it reads data through the activity's static
   * fields and reaches the activity through getActivity().
   */
  static public final class MonthFragment extends Fragment {
        String mainId;
        /**
         * Month and mainId go into the arguments so they come back when the system recreates the
         * fragment.
         */
        public static Fragment newInstance(SCMonth month, String mainId) {
            Fragment fragment = new MonthFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("month", month);
            bundle.putString("mainId", mainId);
            fragment.setArguments(bundle);
            return fragment;
        }
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.activity_coursecard_month_stu_baili, container, false);
            return view;
        }
        @Override
        public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            MonthViewStuBelly monthView = (MonthViewStuBelly) view.findViewById(R.id.scMv);
            // The lists are read when the view is created, so a page that appears after a response
            // shows that response without changeFragmentDate.
            final SCMonth month = getArguments().getParcelable("month");
            mainId = getArguments().getString("mainId");
            monthView.setSCMonth(month, noAttentDays, attentDays, leaveAttentDays,courseDays,courseHourDays,"stu");
            // A tap on a leading or trailing day of a neighbouring month turns the pager one page;
            // a day of this month opens details only if courseHourDays holds it.
            monthView.setMonthDayClickListener(day -> {
                if (SCDateUtils.isPrevMonthDay(monthView.getYear(), monthView.getMonth(), day.getYear(), day.getMonth())) {
                    clickPrevMonthDay(month);
                } else if (SCDateUtils.isNextMonthDay(monthView.getYear(), monthView.getMonth(), day.getYear(), day.getMonth())) {
                    clickNextMonthDay(month);
                } else {
                    if (courseHourDays.contains(day.toString())){//判断是否是当月可点击的
                        sendIntent(day.toString());
                    }
                }
            });
        }

        /**
         * Static so check can call it without a fragment reference; position indexes both
         * fragments and months.
         */
        public static void changeFragmentDate(int position) {
            // getView() is null before the page's view is created and after the pager dropped it;
            // such a page draws the lists when its view is created again.
            Fragment fragment = fragments.get(position);
            if (fragment.getView() == null) return;
            MonthViewStuBelly monthView = (MonthViewStuBelly) fragment.getView().findViewById(R.id.scMv);
            SCMonth month = months.get(position);
            monthView.setSCMonth(month, noAttentDays, attentDays, leaveAttentDays,courseDays,courseHourDays,"stu");
        }


        /**
         * Does nothing when the host does not implement Protocol, or when the fragment is detached
         * and getActivity() returns null.
         */
        private void clickNextMonthDay(SCMonth month) {
            Activity activity = getActivity();
            if (activity instanceof Protocol) {
                Protocol protocol = (Protocol) activity;
                protocol.clickNextMonthDay(month);
            }
        }

        private void clickPrevMonthDay(SCMonth month) {
            Activity activity = getActivity();
            if (activity instanceof Protocol) {
                Protocol protocol = (Protocol) activity;
                protocol.clickPrevMonthDay(month);
            }

        }

        /**
         * Scans every record: when several share the date, the last one's JSON is sent, and with
         * no match the intent carries only yaoqiudata. mainId here is the copy from the fragment's
         * arguments.
         */
        private void sendIntent(String dateStr) {
            final Activity activity = getActivity();
            Intent intent = new Intent(activity, PlanDelActivity.class);
            for (int i = 0; (courseDays != null && i < courseDays.size()); i++) {
                Map<String, Object> map = courseDays.get(i);
                String timeStr = String.valueOf(map.get("SHANGKERIQI"));
                if (timeStr.equals(dateStr)) {
                    intent.putExtra("itemData", com.alibaba.fastjson.JSON.toJSONString(map));
                    intent.putExtra("mainId", mainId);

                }
            }
            intent.putExtra("yaoqiudata", yaoqiudata);
            startActivity(intent);//使用显式意图启动
        }
    }

    /**
     * Serves the prebuilt fragments by position; getCount is the size of months, so each month in
     * range is one page.
     */
    class MonthFragmentAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;

        public MonthFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
