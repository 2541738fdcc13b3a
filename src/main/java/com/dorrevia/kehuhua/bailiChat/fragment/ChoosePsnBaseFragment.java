/*
 * Checkable person list filled from a server list endpoint. onCreateView sets up the list and
 * starts loading at offset 0, unless an earlier load already finished. requestPsnList posts one
 * page, and setStore appends rows that have an id and asks for the next page until the server
 * total is reached or a short page arrives. A tap flips a flag stored in the row map itself,
 * refreshes the adapter and calls onPsnChecked; jump2Activity then collects the flagged rows.
 */
package com.dorrevia.kehuhua.bailiChat.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 选择老师/学员的列表(带复选框). 数据从服务器的列表接口分页取完, jump2Activity返回勾选的行.
 * 子类给出表、页面和id/名称字段.
 */
public abstract class ChoosePsnBaseFragment extends Fragment {

    private static final String TAG = "ChoosePsnBaseFragment";

    /** 教师列表: 行里有 TEACHERID、TEACHERNAME */
    public static final String TEACHER_TABLE_ID = "17798";
    public static final String TEACHER_PAGE_ID = "8010";
    /** 学员列表: 行里有 STUDENTID、STUDENTNAME */
    public static final String STUDENT_TABLE_ID = "17799";
    public static final String STUDENT_PAGE_ID = "8011";

    /** 行是否勾选, 只在本列表内使用 */
    private static final String CHECKED_KEY = "psnChecked";
    /**
     * Page size sent as the limit. A page with fewer rows than this ends the loading.
     */
    private static final int LIMIT = 50;

    protected Context mContext;
    private ListView psnListView;
    private TextView emptyView;
    private PsnAdapter adapter;
    /**
     * Holds the rows from every page in server order, each carrying its own check flag. It lives
     * on the fragment, not the view, so a rebuilt view shows the rows already loaded.
     */
    private final List<Map<String, Object>> psnList = new ArrayList<>();
    /**
     * Set only once paging stops. After that, a new view refreshes the empty text instead of
     * requesting again.
     */
    private boolean loaded = false;

    protected abstract String getTableId();

    protected abstract String getPageId();

    /** 行的id字段, 如 TEACHERID */
    protected abstract String getIdKey();

    /** 行的名称字段, 如 TEACHERNAME */
    protected abstract String getNameKey();

    /** 勾选状态改变时调用, 子类需要时覆盖 */
    protected void onPsnChecked(Map<String, Object> psn, boolean isChecked) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from onAttach and used for toasts, the network check, the root url and inflation.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment_choose_psn, container, false);
        psnListView = (ListView) view.findViewById(R.id.psn_choose_list);
        emptyView = (TextView) view.findViewById(R.id.psn_choose_empty);
        adapter = new PsnAdapter();
        psnListView.setAdapter(adapter);
        psnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                Map<String, Object> psn = psnList.get(i);
                // A missing flag counts as unchecked, so the first tap checks the row.
                boolean isChecked = !Boolean.TRUE.equals(psn.get(CHECKED_KEY));
                psn.put(CHECKED_KEY, isChecked);
                adapter.notifyDataSetChanged();
                // The hook runs after the flag is stored, so an override that reads the row sees
                // the new state.
                onPsnChecked(psn, isChecked);
            }
        });
        if (loaded) {
            showEmpty();
        } else {
            requestPsnList(0);
        }
        return view;
    }

    /**
     * 勾选的行(列表顺序), 每行只带id和名称两个字段
     */
    public List<Map<String, Object>> jump2Activity() {
        // Builds new maps, so the caller gets only the id and name fields, without the check flag
        // or any other row data. Returns an empty list, never null, when nothing is checked.
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> psn : psnList) {
            if (Boolean.TRUE.equals(psn.get(CHECKED_KEY))) {
                Map<String, Object> map = new HashMap<>();
                map.put(getIdKey(), psn.get(getIdKey()));
                map.put(getNameKey(), psn.get(getNameKey()));
                result.add(map);
            }
        }
        return result;
    }

    /** 行的显示名称 */
    protected String psnName(Map<String, Object> psn) {
        Object name = psn.get(getNameKey());
        // A missing name shows as an empty string rather than the text null.
        return name == null ? "" : String.valueOf(name);
    }

    /**
     * 请求一页数据, 取完dataCount条为止
     */
    private void requestPsnList(final int start) {
        // With no network it shows a toast and stops. loaded stays false, so the next view
        // creation tries again.
        if (!Utils.hasInternetConnected(mContext)) {
            Toast.makeText(mContext, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        String volleyUrl = LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do";
        Map<String, String> map = new HashMap<>();
        map.put("tableId", getTableId());
        map.put("pageId", getPageId());
        map.put("start", String.valueOf(start));
        map.put("limit", String.valueOf(LIMIT));
        map.put("sessionId", Constant.sessionId);
        Log.e(TAG, "requestPsnList: tableId " + getTableId() + " pageId " + getPageId() + " start " + start);
        OkHttpUtils.post().params(map).url(volleyUrl).build().execute(new EdusStringCallback1(getActivity()) {
            @Override
            public void onResponse1(String response, int id) {
                // Both callbacks return early if the fragment is no longer added, so a late reply
                // does not touch a list that is off screen.
                if (!isAdded()) {
                    return;
                }
                setStore(response, start);
            }

            @Override
            public void onError1(Call call, Exception e, int id) {
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setStore(String response, int start) {
        List<Map<String, Object>> dataList = null;
        int dataCount = 0;
        try {
            // A parse failure or a reply of the wrong shape leaves dataList null and dataCount 0.
            // Paging below then stops as if the server had no more rows.
            Map<String, Object> mapTemp = JSON.parseObject(response, new TypeReference<Map<String, Object>>() {
            });
            dataList = (List<Map<String, Object>>) mapTemp.get("dataList");
            dataCount = Utils.string2Number(String.valueOf(mapTemp.get("dataCount")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dataList != null) {
            for (Map<String, Object> psn : dataList) {
                // 没有id的行不能提交, 不显示
                if (psn.get(getIdKey()) != null) {
                    psnList.add(psn);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // 已取到的服务器行数, 不够dataCount且本页是满页时取下一页
        int fetched = start + (dataList == null ? 0 : dataList.size());
        // Example with LIMIT 50 and dataCount 120: start 0 gets 50 rows, so fetched is 50. Start
        // 50 gets 50, so fetched is 100. Start 100 gets 20, a short page, so loading stops. Rows
        // skipped for having no id still count in fetched, so offsets stay in step with the
        // server.
        if (dataList != null && dataList.size() >= LIMIT && fetched < dataCount) {
            requestPsnList(fetched);
        } else {
            loaded = true;
            showEmpty();
        }
    }

    private void showEmpty() {
        // Called only once paging has stopped or when a view is rebuilt, so the empty text does
        // not flash while pages are still loading.
        emptyView.setVisibility(psnList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads psnList directly. Each row's checkbox is set from that row's stored flag every time,
     * so a recycled view never keeps another row's state.
     */
    class PsnAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return psnList.size();
        }

        @Override
        public Object getItem(int position) {
            return psnList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_choose_psn_item, parent, false);
                holder = new ViewHolder();
                holder.psn_choose_check = (CheckBox) convertView.findViewById(R.id.psn_choose_check);
                holder.psn_choose_name = (TextView) convertView.findViewById(R.id.psn_choose_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> psn = psnList.get(position);
            holder.psn_choose_name.setText(psnName(psn));
            holder.psn_choose_check.setChecked(Boolean.TRUE.equals(psn.get(CHECKED_KEY)));
            return convertView;
        }
    }

    static class ViewHolder {
        CheckBox psn_choose_check;
        TextView psn_choose_name;
    }
}
