/*
 * Fetches report rows from the server in pages of 20 and shows them in a RecyclerView, with titles
 * alternating left and right and a footer that reports paging. It also plots the scores of the
 * page from the first load or latest refresh as an animated line chart. onCreateView reads the
 * arguments into paramsMap and the chart keys, then getData posts the request; setStore parses the
 * reply and showData acts on the shared state field. Swipe refresh and the scroll listener go
 * through refreshData and loadMoreData, which set start and state before calling getData again.
 * Tapping a row opens a detail activity chosen by name.
 */
package com.dorrevia.kehuhua.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adapter.EmptyViewHolder;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.stuBailiPage.MonthReportBailiActivity;
import com.dorrevia.kehuhua.stuBailiPage.StageReportBailiActivity;
import com.dorrevia.kehuhua.stuBailiPage.WeekReportBailiActivity;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.view.VpSwipeRefreshLayout;
import com.dorrevia.kehuhua.view.WrapContentLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import okhttp3.Call;

/**
 * Must be given arguments holding "listFragmentData" and "name" and be hosted by a BaseActivity,
 * since getDataIntent and getData depend on both.
 */
public class StudyReportFragment extends Fragment {

    private LineChartView lineChart;
    private RecyclerView mRecyclerView;
    private VpSwipeRefreshLayout mSwipeRefreshLayout;
    private StudyReportRecyclerAdapter mAdapter;
    /**
     * Holds only the rows of the latest response, not the whole list; showData hands them to the
     * adapter, which keeps the full list.
     */
    private List<Map<String, Object>> datas;

    private Context mContext;
    /**
     * Total row count reported by the server as "dataCount"; the scroll listener compares it with
     * the rows shown to decide whether another page exists.
     */
    private int totalNum = 0;
    private int start = 0;       //从第0条开始加载
    private final int limit = 20;//一次加载20条
    private static final String TAG = "StudyReportFragment";

    public Bundle listDataBundle;
    /**
     * Request parameters parsed from the arguments; the same map is reused for every request, so
     * start, limit and sessionId are overwritten in place each time.
     */
    private Map<String, String> paramsMap;
    /**
     * Keys into each row map for the chart: reportDateKey gives the x-axis labels and
     * reportScoreKey gives the plotted values.
     */
    private String reportDateKey;
    private String reportScoreKey;

    /**
     * 布局状态，默认状态为普通状态
     */
    private static final int STATE_NORMAL = 0;
    /**
     * 刷新状态
     */
    private static final int STATE_REFRESH = 1;
    /**
     * 加载更多状态
     */
    private static final int STATE_MORE = 2;
    /**
     * Tells showData whether a response should build the list, replace it or extend it;
     * refreshData and loadMoreData set it before each request.
     */
    private int state = STATE_NORMAL;

    /**
     * Report kind from the arguments; it picks the chart score key here and the detail activity in
     * the adapter.
     */
    private String name = "";

    public StudyReportFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_report, container, false);
        mContext = getActivity();
        ButterKnife.bind(this, view);
        initRefreshLayout(view);
        // Must run before getData, because getData writes start, limit and sessionId into
        // paramsMap, which getDataIntent creates.
        getDataIntent();
        getData();
        return view;
    }

    private void initRefreshLayout(View view) {
        lineChart = (LineChartView) view.findViewById(R.id.line_chart_stu_score);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.lv);
        mSwipeRefreshLayout = (VpSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // A pull-down always reloads from offset 0 through refreshData.
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshData);
    }


    public void getDataIntent() {
        listDataBundle = getArguments();
        // The arguments carry the base request parameters as one JSON object string, parsed into a
        // map of strings.
        String paramsStr = listDataBundle.getString("listFragmentData");
        paramsMap = JSON.parseObject(paramsStr, new TypeReference<Map<String, String>>() {
        });
        name = listDataBundle.getString("name");
        // Every case uses EXTIME for the date; only "阶段测评报告" switches the score key to
        // CEPINGFENSHU, and any other name falls back to the default key.
        switch (name) {
            case "周报":
                reportDateKey = "EXTIME";
                reportScoreKey = "BENZHOUXUEXIBIAOXIANDEFEN";
                break;
            case "月报":
                reportDateKey = "EXTIME";
                reportScoreKey = "BENZHOUXUEXIBIAOXIANDEFEN";
                break;
            case "阶段测评报告":
                reportDateKey = "EXTIME";
                reportScoreKey = "CEPINGFENSHU";
                break;
            default:
                reportDateKey = "EXTIME";
                reportScoreKey = "BENZHOUXUEXIBIAOXIANDEFEN";
                break;
        }
    }


    public void getData() {
        // Connectivity is checked through the hosting BaseActivity; offline, the else branch
        // clears the spinner and dialog and rolls back the offset without sending anything.
        if (((BaseActivity) getActivity()).hasInternetConnected()) {
            String volleyUrl = LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do";
            Log.e("TAG", "列表页面请求地址：" + volleyUrl);
            // start is the row offset set by refreshData or loadMoreData, for example 40 when
            // fetching the third page.
            paramsMap.put("start", "" + start);
            // The page size is sent as the literal "20", the same value as limit, which
            // loadMoreData and backStart step by.
            paramsMap.put("limit", "20");
            paramsMap.put("sessionId", Constant.sessionId);
            Log.e(TAG, "getData: 列表页面请求参数paramsMap " + paramsMap.toString());
            OkHttpUtils.post()
                    .params(paramsMap)
                    .url(volleyUrl)
                    .build()
                    .execute(new EdusStringCallback1(getActivity()) {
                        @Override
                        public void onError1(Call call, Exception e, int id) {
                            // A failed request only stops the spinner and rolls back a next-page
                            // offset; the list and chart keep what they already show.
                            mSwipeRefreshLayout.setRefreshing(false);
                            backStart();
                        }

                        @Override
                        public void onResponse1(String response, int id) {
                            Log.e(TAG, "onResponse: response name=" + name + "   " + response);
                            setStore(response);
                        }
                    });
        } else {
            ((BaseActivity) getActivity()).dialog.dismiss();
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
            // Same rollback as in onError1, so a later scroll retries the page that was never
            // fetched.
            backStart();
        }
    }

    /**
     * Undoes the offset advanced by loadMoreData when a next-page request cannot be sent or fails.
     * This keeps start pointing at the last page actually loaded, and the footer stops showing
     * that it is loading.
     */
    public void backStart() {
        // Only a next-page request moved start forward, so refresh and first-load failures leave
        // start alone.
        if (state == STATE_MORE) {
            // Keeps start from going negative; for example, start 20 after a failed second page
            // becomes 0 again and the footer returns to its pull-up prompt.
            if (start >= limit) {
                start = start - limit;
                mAdapter.changeMoreStatus(StudyReportRecyclerAdapter.PULLUP_LOAD_MORE);
            }
        }
    }

    /**
     * The rows the chart plots; generateInitialLineData reverses it in place, so it is kept apart
     * from datas.
     */
    List<Map<String, Object>> dataListline = new ArrayList<>();

    public void setStore(String jsonData) {
        List<Map<String, Object>> dataList = new ArrayList<>();
        try {
            Map<String, Object> setMap = JSON.parseObject(jsonData, new TypeReference<Map<String, Object>>() {
            });
            // If "dataCount" is missing, the value becomes the text "null", parsing throws, and
            // dataList stays the empty list created above.
            totalNum = Integer.valueOf(String.valueOf(setMap.get("dataCount")));
            dataList = (List<Map<String, Object>>) setMap.get("dataList");
            // dataListline is set only when parsing succeeds. If parsing fails, the chart keeps
            // drawing the previous list. It is a copy, so the chart's reversal leaves the rows alone.
            dataListline = new ArrayList<>(dataList);
            Log.e("TAG", "获取dataList" + dataList);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Each row is marked for the side its title is drawn on: rows 0, 1, 2, 3 get 2, 1, 2, 1,
        // which puts the first title on the right. Because a page has an even 20 rows, the pattern
        // carries on across appended pages.
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (i % 2 == 1) {
                    dataList.get(i).put("islog", 1);
                } else {
                    dataList.get(i).put("islog", 2);
                }
            }
        }
        // An empty result still goes to showData, which uses it to end loading or show the empty
        // view.
        datas = dataList;
        showData();
    }

    private void refreshData() {
        // Going back to offset 0 makes the reply replace the list instead of extending it.
        start = 0;
        state = STATE_REFRESH;
        getData();
    }

    private void loadMoreData() {
        // start moves before the request is sent. backStart steps it back if the device is
        // offline or the request fails.
        start = start + limit;
        state = STATE_MORE;
        getData();
    }

    private void showData() {
        Log.e(TAG, "showData: " + state);
        // state is set to STATE_NORMAL only at creation, so the adapter and scroll listener are
        // built once, on the first response that succeeds (a refresh after a failed first load
        // builds them too). Later responses reuse them.
        switch (mAdapter == null ? STATE_NORMAL : state) {
            case STATE_NORMAL:
                normalRequest();
                mSwipeRefreshLayout.setRefreshing(false);
                generateInitialLineData(dataListline, reportDateKey, reportScoreKey);
                break;
            case STATE_REFRESH:
                if (mRecyclerView != null && mAdapter != null) {
                    // The old rows are removed before the new page is added, so a refresh never
                    // mixes pages.
                    mAdapter.clearData();
                    mAdapter.addData(datas);
                    mRecyclerView.scrollToPosition(0);
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (datas.size() > 0) {
                        // The total "共N条" comes from dataCount, not from the rows shown, and is
                        // skipped when the refreshed page is empty.
                        Snackbar.make(mRecyclerView, "共" + totalNum + "条", Snackbar.LENGTH_SHORT).show();
                    }
                }
                // The chart is redrawn only here and on the first load; appended pages leave it
                // showing the refreshed page.
                generateInitialLineData(dataListline, reportDateKey, reportScoreKey);
                break;
            case STATE_MORE:
                if (mRecyclerView != null && mAdapter != null) {
                    if (mAdapter.getDatas() != null && mAdapter.getDatas().size() > 0) {
                        if (datas != null && datas.size() > 0) {
                            // New rows go after the existing ones, and the scroll lands on the
                            // first new row: with 20 rows shown and 20 added, it goes to position
                            // 20.
                            mAdapter.addData(mAdapter.getDatas().size(), datas);
                            mRecyclerView.scrollToPosition(mAdapter.getDatas().size() - datas.size());
                        } else {
                            // An empty next page means the end was reached, so the footer shows
                            // the finished text.
                            mAdapter.changeMoreStatus(StudyReportRecyclerAdapter.LOADING_FINISH);
                        }
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                break;
            default:
                break;
        }
    }

    public void normalRequest() {
        // The adapter keeps the datas list itself as its backing list, so later clearData and
        // addData calls change that list.
        mAdapter = new StudyReportRecyclerAdapter(getActivity(), datas, name);
        mRecyclerView.setAdapter(mAdapter);
        // A first page shorter than limit means there are no more rows, so the footer is hidden
        // from the start.
        if (datas.size() < limit) {
            mAdapter.changeMoreStatus(StudyReportRecyclerAdapter.NO_LOADING);
        }

        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Only lastVisibleItem drives paging; the other three positions are recorded for the
            // log line.
            int lastVisibleItem, visible, total,past;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                visible = layoutManager.getChildCount();
                total = layoutManager.getItemCount();
                past = layoutManager.findFirstCompletelyVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e(TAG, "onScrollStateChanged: visi1 " + visible + "/" + total +"/"+past+"/"+lastVisibleItem);
                // Paging starts only when scrolling stops with the footer, the last adapter item,
                // in view.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == mAdapter.getItemCount()) {
                    // The footer's position equals the number of rows shown, so with totalNum 45:
                    // after 20 or 40 rows, 20 < 45 and 40 < 45 load more, while after 45 rows the
                    // test fails and the finished path runs.
                    if (lastVisibleItem < totalNum) {
                        mAdapter.changeMoreStatus(StudyReportRecyclerAdapter.LOADING_MORE);
                        loadMoreData();
                    } else {
                        // During a pull-down refresh the finished message is not shown, so the
                        // footer is not changed while the list is being replaced.
                        if (!mSwipeRefreshLayout.isRefreshing()) {
                            mAdapter.changeMoreStatus(StudyReportRecyclerAdapter.LOADING_FINISH);
                            // The finished message stays up for 500 ms, then the footer is hidden.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.changeMoreStatus(StudyReportRecyclerAdapter.NO_LOADING);
                                }
                            }, 500);
                        }
                    }
                }
            }
        });

        // Closes the host activity's progress dialog once the first list is shown; any exception
        // from that call is printed and ignored.
        try {
            ((BaseActivity) getActivity()).dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses dataList in place before plotting, so the chart runs oldest to newest from left to
     * right. dataListline is a copy of the loaded page, so the rows the adapter shows keep the
     * server's order.
     */
    private void generateInitialLineData(List<Map<String, Object>> dataList, String KeyX, String KeyY) {
        //将数组顺序倒过来
        Collections.reverse(dataList);

        // Every row becomes one point at x = its index, with its date as that x-axis label.
        int numValues = dataList.size();
        int i;
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<PointValue> values = new ArrayList<PointValue>();
        //最大值最小值
        float maxNum = 0, minNum = 0;
        for (i = 0; i < numValues; ++i) {
            // Points start at y 0 so the animation at the end can move them to their scores.
            values.add(new PointValue(i, 0));
            String benZhouTime = String.valueOf(dataList.get(i).get(KeyX));
            axisValues.add(new AxisValue(i).setLabel(benZhouTime));
            String benZhou = String.valueOf(dataList.get(i).get(KeyY));
            String benzhouxuexidefeng;
            // Scores that Utils.isDouble rejects, including missing ones read as "null", count as
            // 0 for the axis range.
            if (!Utils.isDouble(benZhou)) {
                benzhouxuexidefeng = "0";
            } else {
                benzhouxuexidefeng = benZhou;
            }
            float floatFen = Float.parseFloat(benzhouxuexidefeng);
            if (floatFen > maxNum) {
                maxNum = floatFen;
            }
            // The minimum starts from the first score, while the maximum starts from 0, so the top
            // is never below 0.
            if (i == 0) {
                minNum = floatFen;
            }
            //比较最大值和最小值
            if (floatFen < minNum) {
                minNum = floatFen;
            }


        }
        // Leaves 30% headroom above the highest score for point labels: a maximum of 100 gives a
        // top of 130.
        float maxFloat = (float) (maxNum + maxNum * 0.3);
        // The bottom margin is a tenth of the range; for scores 60, 80 and 100, it is (130 - 60) *
        // 0.1 = 7. If the range is not positive, minNum is used as the shift.
        float shift = maxFloat - minNum > 0 ? (float) ((maxFloat - minNum) * 0.1) : minNum;
        float minOffFloat = 0 - shift;
        Log.e(TAG, "generateInitialLineData: maxFloat " + maxFloat);
        Log.e(TAG, "generateInitialLineData: minOffFloat " + minOffFloat);

        Line line = new Line(values);
        line.setColor(ChartUtils.COLOR_RED).setCubic(true);

        List<Line> lines = new ArrayList<>();
        lines.add(line);

        LineChartData lineData = new LineChartData(lines);
        lineData.setAxisXBottom(new Axis(axisValues).setHasLines(true));
        lineData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(3));
        lineData.setValueLabelBackgroundAuto(true);

        lineData.setBaseValue(Float.NEGATIVE_INFINITY);
        lineChart.setLineChartData(lineData);

        // Without this, the library would compute its own viewport from the data and replace the
        // one set below.
        lineChart.setViewportCalculationEnabled(false);

        // The viewport spans x from 0 to the last index and y from minNum to maxFloat. Shifting it
        // down by the margin leaves room under the lowest point: with the numbers above, y runs
        // from 53 to 123.
        Viewport v = new Viewport(0, maxFloat, numValues > 0 ? numValues - 1 : numValues, minNum);
        v.offset(0, minOffFloat);
        lineChart.setMaximumViewport(v);
        lineChart.setCurrentViewport(v);

        lineChart.setZoomType(ZoomType.HORIZONTAL);
        lineChart.cancelDataAnimation();


        // Points start at 0 and animate to their scores
        Line chartLine = lineData.getLines().get(0);
        line.setColor(ChartUtils.COLOR_RED);
        chartLine.setHasLabels(true);
        chartLine.setHasPoints(true);

        // Each point's target is its parsed score, and the score text becomes its label. Text that
        // Utils.isFloathString rejects is drawn as 0.
        for (i = 0; i < chartLine.getValues().size(); ++i) {
            String PointBenzhou = String.valueOf(dataList.get(i).get(KeyY));
            if (!Utils.isFloathString(PointBenzhou)) {
                PointBenzhou = "0";
            }
            float pointY = Float.parseFloat(PointBenzhou);
            chartLine.getValues().get(i).setTarget(chartLine.getValues().get(i).getX(), pointY).setLabel(PointBenzhou);
        }
        // Runs the move from y 0 to the targets over 300 ms.
        lineChart.startDataAnimation(300);

    }

    /**
     * Lists report rows in positions 0 to n-1, then one footer whose text follows
     * load_more_status. With no rows it shows a single empty view instead.
     */
    private static class StudyReportRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        /**
         * View type for the lone empty view, used whenever the list has no rows.
         */
        private static final int VIEW_TYPE = 1;
        private List<Map<String, Object>> list = new ArrayList<>();
        private Context context;
        private static final int TYPE_FOOTER = 2;  //说明是带有Footer的
        private static final int TYPE_ITEM = 0;  //说明是不带有header和footer的

        private String name;

        /**
         * 上拉加载更多
         */
        public static final int PULLUP_LOAD_MORE = 0;
        /**
         * 正在加载中
         */
        public static final int LOADING_MORE = 1;
        /**
         * 加载完成已经没有更多数据了
         */
        public static final int LOADING_FINISH = 2;

        /**
         * 没有加载数据
         */
        public static final int NO_LOADING = 3;

        /**
         * Receives a row click from onClick, with the clicked view's tag as JSON.
         */
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;


        StudyReportRecyclerAdapter(Context mContext, List<Map<String, Object>> mlist, String name) {
            this.context = mContext;
            this.list = mlist;
            this.name = name;
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // context is taken from the parent here, replacing the one given to the constructor;
            // the click handlers start activities from it.
            context = parent.getContext();
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            Log.e("TAG", "viewType:" + viewType);
            // A view type that matches none of the three branches leaves holder null.
            if (VIEW_TYPE == viewType) {
                View view = mInflater.inflate(R.layout.empty_view, parent, false);
                holder = new EmptyViewHolder(view);
            } else if (viewType == TYPE_ITEM) {
                View view = mInflater.inflate(R.layout.activity_study_log_listitem, parent, false);
                view.setOnClickListener(this);
                holder = new StudyReportHolder(view);
            } else if (viewType == TYPE_FOOTER) {
                View view = mInflater.inflate(R.layout.list_foot_loading, parent, false);
                holder = new FootViewHolder(view);
            }
            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder thisHolder, int position) {
            if (thisHolder instanceof StudyReportHolder) {
                StudyReportHolder viewHolder = (StudyReportHolder) thisHolder;
                // Only row holders reach here, and they sit below the footer position, so position
                // is a valid index into list.
                Map<String, Object> map = list.get(position);
                Object isLog = map.get("islog");
                String EXTIME = String.valueOf(map.get("EXTIME"));
                String title = String.valueOf(map.get("BAOGAOBIAOTI"));
                // islog was set in setStore as the Integer 1 or 2, so comparing its text with "1"
                // picks the left side for odd-indexed rows.
                if (isLog.toString().equals("1")) {
                    viewHolder.tv_left.setVisibility(View.VISIBLE);
                    // A missing title reaches here as the text "null" from String.valueOf and is
                    // shown as "无标题".
                    viewHolder.tv_left.setText(title.equals("null") ? "无标题" : title);
                    viewHolder.tv_right.setVisibility(View.INVISIBLE);

                    viewHolder.tv_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = null;
                            // A name other than the three cases leaves intent null.
                            switch (name) {
                                case "周报":
                                    intent = new Intent(context, WeekReportBailiActivity.class);
                                    break;
                                case "月报":
                                    intent = new Intent(context, MonthReportBailiActivity.class);
                                    break;
                                case "阶段测评报告":
                                    intent = new Intent(context, StageReportBailiActivity.class);
                                    break;
                            }
                            Bundle bundle = new Bundle();
                            // The row is sent as a JSON string twice: inside the "bundle" extra as
                            // "childData", and as a separate extra whose key "childData " ends
                            // with a space.
                            bundle.putSerializable("childData", JSON.toJSONString(map));
                            bundle.putString("BENZHOUSHOUKENEIRONG", title);
                            assert intent != null;
                            intent.putExtra("bundle", bundle);
                            intent.putExtra("childData ", JSON.toJSONString(map));
                            context.startActivity(intent);
                        }
                    });
                } else {
                    viewHolder.tv_right.setVisibility(View.VISIBLE);
                    viewHolder.tv_right.setText(title.equals("null") ? "无标题" : title);
                    viewHolder.tv_left.setVisibility(View.INVISIBLE);

                    // Same target selection as the left branch. Only the row JSON is put in the
                    // bundle here, without the "BENZHOUSHOUKENEIRONG" title.
                    viewHolder.tv_right.setOnClickListener(v -> {
                        Intent intent = null;
                        switch (name) {
                            case "周报":
                                intent = new Intent(context, WeekReportBailiActivity.class);
                                break;
                            case "月报":
                                intent = new Intent(context, MonthReportBailiActivity.class);
                                break;
                            case "阶段测评报告":
                                intent = new Intent(context, StageReportBailiActivity.class);
                                break;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("childData", JSON.toJSONString(map));
                        assert intent != null;
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("childData ", JSON.toJSONString(map));
                        context.startActivity(intent);
                    });
                }
                // The date in the middle is shown for every row, on either side.
                viewHolder.tv_center.setText(EXTIME);
            } else if (thisHolder instanceof FootViewHolder) {
                FootViewHolder footViewHolder = (FootViewHolder) thisHolder;
                // The footer is rebound through notifyDataSetChanged each time changeMoreStatus
                // runs, so its text follows the latest status.
                switch (load_more_status) {
                    case PULLUP_LOAD_MORE:
                        footViewHolder.ll_footer.setVisibility(View.VISIBLE);
                        footViewHolder.tv_foot.setText("上拉加载更多...");
                        break;
                    case LOADING_MORE:
                        footViewHolder.ll_footer.setVisibility(View.VISIBLE);
                        footViewHolder.tv_foot.setText("正在加载更多数据...");
                        break;
                    case LOADING_FINISH:
                        footViewHolder.ll_footer.setVisibility(View.VISIBLE);
                        footViewHolder.tv_foot.setText("加载完成！");
                        // The progress bar is hidden only in the finished state; the other states
                        // do not change its visibility.
                        footViewHolder.pb.setVisibility(View.GONE);
                        break;
                    case NO_LOADING:
                        footViewHolder.ll_footer.setVisibility(View.GONE);
                        break;
                }
            }
        }

        /**
         * Starts at PULLUP_LOAD_MORE (0), so the footer invites a pull-up until the fragment
         * changes it.
         */
        private int load_more_status = 0;//上拉加载

        public void changeMoreStatus(int status) {
            load_more_status = status;
            // Rebinds every item, not just the footer, so the new status appears at once.
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // With no rows there is one item, and it is always the empty view, whatever the
            // position.
            if (list.size() <= 0) {
                return VIEW_TYPE;
            }
            // The last position is the footer: with 20 rows, positions 0 to 19 are items and 20 is
            // the footer.
            return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
        }

        public List<Map<String, Object>> getDatas() {
            return list;
        }

        public void clearData() {
            int removedCount = list.size();
            // Removing the list's own contents empties it in place, so the fragment's reference to
            // this list sees the change too.
            list.removeAll(list);
            notifyItemRangeRemoved(0, removedCount);
        }

        public void addData(List<Map<String, Object>> datas) {
            // After clearData this fills the empty list and notifies from the top.
            addData(0, datas);
        }

        public void addData(int position, List<Map<String, Object>> datas) {
            if (datas != null && datas.size() > 0) {
                // Rows are always appended to the end; position only sets where the change notice
                // starts, and an empty or null page does nothing.
                list.addAll(datas);
                notifyItemRangeChanged(position, list.size());
            }
        }

        @Override
        public int getItemCount() {
            // One extra slot for the footer when there are rows; otherwise the single slot holds
            // the empty view.
            return list.size() > 0 ? (list.size() + 1) : 1;
        }

        private class FootViewHolder extends RecyclerView.ViewHolder {
            private ProgressBar pb;
            private TextView tv_foot;
            private LinearLayout ll_footer;

            FootViewHolder(View footView) {
                super(footView);
                pb = (ProgressBar) footView.findViewById(R.id.pb);
                tv_foot = (TextView) footView.findViewById(R.id.tv_foot);
                ll_footer = (LinearLayout) footView.findViewById(R.id.ll_footer);
            }
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // Forwards the clicked row view's tag, serialized as JSON, to the listener if one
                // is set.
                mOnItemClickListener.onItemClick(view, JSON.toJSONString(view.getTag()));
            }
        }

        interface OnRecyclerViewItemClickListener {
            void onItemClick(View view, String data);
        }

        /**
         * Each row has three text slots: the title goes in tv_left or tv_right by islog, and the
         * date goes in tv_center.
         */
        class StudyReportHolder extends RecyclerView.ViewHolder {
            final View mView;
            TextView tv_left;
            TextView tv_center;
            TextView tv_right;


            StudyReportHolder(View view) {
                super(view);
                mView = view;
                tv_left = (TextView) mView.findViewById(R.id.tv_left);
                tv_center = (TextView) mView.findViewById(R.id.tv_center);
                tv_right = (TextView) mView.findViewById(R.id.tv_right);
            }
        }
    }


}
