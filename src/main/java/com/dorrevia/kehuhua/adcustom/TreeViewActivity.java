/*
 * Tree picker. It loads every node from model_interfaceToList.do in pages of LIMIT, links the
 * nodes into roots by id and pId, and flattens the expanded branches into visibleNodes for
 * TreeAdapter. Control runs from getIntentData to initView to requestData, which loops through
 * setStore until all pages are in, and then to buildTree and refreshVisible. rawNodes and start
 * are shared across the paged calls. The selection lives in each node's checked flag, and
 * backWithValue returns it with result code RESULT_VALUE.
 */
package com.dorrevia.kehuhua.adcustom;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

/**
 * 下拉树选择页: 按 treePraStr 里的 tableId + pageDialog 请求全部节点(model_interfaceToList.do, 每条记录
 * id / pId / name), 以缩进列表显示, 有子节点的可展开收起, 可单选或多选(isMulti)。
 * 确定后以 1122 返回: bundle/myValue = {ids, names, position}(表单), intentData = {ids, names, num}(AddStuActivity)。
 */
public class TreeViewActivity extends BaseActivity {
    private static final String TAG = "TreeViewActivity";
    /**
     * The result is sent with this code rather than RESULT_OK, so callers must check for 1122.
     */
    public static final int RESULT_VALUE = 1122;
    /** 每次请求的条数, 直到取完 dataCount 条 */
    private static final int LIMIT = 200;

    private CommonToolbar mToolbar;
    private ListView mListView;
    private TextView mEmptyView;

    private String viewName;
    private boolean isMulti;
    /**
     * This is passed back unchanged inside myValue so the caller can tell which form field asked.
     */
    private String position;
    private String tableId;
    private String pageId;
    /**
     * These ids only seed node.checked in buildTree; after that, the nodes themselves hold the
     * selection.
     */
    private final Set<String> checkedIds = new HashSet<>();
    /**
     * These are the filter values sent with every page request, filled from the needFilterListStr
     * extra.
     */
    private final Map<String, String> filterParams = new LinkedHashMap<>();

    /** 服务器顺序的全部节点 */
    private final List<Map<String, Object>> rawNodes = new ArrayList<>();
    private final List<TreeNode> roots = new ArrayList<>();
    /** 当前显示(父节点都展开)的节点 */
    private final List<TreeNode> visibleNodes = new ArrayList<>();
    private TreeAdapter mAdapter;
    /**
     * Offset of the next page; setStore moves it to the number of nodes received so far.
     */
    private int start = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_view);
        getIntentData();
        initView();
        requestData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        viewName = Utils.stringNotNull(intent.getStringExtra("viewName"), "选择");
        // Only the exact string "true" turns on multiple selection.
        isMulti = "true".equals(intent.getStringExtra("isMulti"));
        position = Utils.stringNotNull(intent.getStringExtra("position"), "");
        String idArrs = intent.getStringExtra("idArrs");
        if (!Utils.stringIsNull(idArrs)) {
            // Blank ids are dropped and the rest are trimmed. For example, "a, ,b" gives {a, b}.
            for (String id : idArrs.split(",")) {
                if (!id.trim().equals("")) {
                    checkedIds.add(id.trim());
                }
            }
        }
        try {
            // The pageDialog value is used as the page id. A missing or unparsable extra leaves
            // pageId null, and requestData then stops early.
            Map<String, Object> treePra = JSON.parseObject(intent.getStringExtra("treePraStr"));
            if (treePra != null) {
                tableId = Utils.stringNotNull(treePra.get("tableId"), "");
                pageId = Utils.stringNotNull(treePra.get("pageDialog"), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MultiValueItemActivity.putFilterParams(intent.getStringExtra("needFilterListStr"), filterParams);
    }

    @Override
    public void initView() {
        mToolbar = findViewById(R.id.common_toolbar);
        mListView = findViewById(R.id.lv_tree);
        mEmptyView = findViewById(R.id.tv_tree_empty);
        mToolbar.setTitle(viewName);
        mToolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        mToolbar.hideRightImageButton();
        mToolbar.showRightTextView();
        mToolbar.setRightTextView("确定");
        mToolbar.setRightTextViewOnClickListener(v -> backWithValue());
        mToolbar.setLeftButtonOnClickListener(v -> finish());
        mAdapter = new TreeAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);
        // Tapping a parent only expands or collapses it, and tapping a leaf toggles it; parents
        // can be checked only through their checkbox.
        mListView.setOnItemClickListener((parent, view, pos, id) -> {
            TreeNode node = visibleNodes.get(pos);
            if (node.children.size() > 0) {
                node.expanded = !node.expanded;
                refreshVisible();
            } else {
                toggleCheck(node);
            }
        });
    }

    @Override
    public void requestData() {
        // With no page id nothing is loaded and the list keeps its empty view.
        if (Utils.stringIsNull(pageId)) {
            Toast.makeText(mContext, "没有可选择的数据", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!hasInternetConnected()) {
            Toast.makeText(mContext, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.show();
        // A fresh copy per page keeps start and limit out of filterParams.
        Map<String, String> params = new HashMap<>(filterParams);
        params.put("tableId", tableId);
        params.put("pageId", pageId);
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(LIMIT));
        params.put("sessionId", Constant.sessionId);
        Log.e(TAG, "requestData: tableId " + tableId + " pageId " + pageId + " start " + start);
        OkHttpUtils.post()
                .params(params)
                .url(LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do")
                .build()
                .execute(new EdusStringCallback1(mContext) {
                    @Override
                    public void onError1(Call call, Exception e, int id) {
                        // On error the tree is still built from the pages already received.
                        dialog.dismiss();
                        buildTree();
                    }

                    @Override
                    public void onResponse1(String response, int id) {
                        // The dialog stays open between pages; setStore dismisses it only after
                        // the last page.
                        setStore(response);
                    }
                });
    }

    private void setStore(String response) {
        int total = 0;
        int got = 0;
        try {
            Map<String, Object> dataMap = JSON.parseObject(response);
            total = Utils.string2Number(String.valueOf(dataMap.get("dataCount")));
            List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataMap.get("dataList");
            if (dataList != null) {
                rawNodes.addAll(dataList);
                got = dataList.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 没取完就接着取下一批
        if (got > 0 && rawNodes.size() < total) {
            start = rawNodes.size();
            requestData();
            return;
        }
        dialog.dismiss();
        buildTree();
    }

    /** 按 id / pId 组树; pId 为空、0 或找不到父节点的是根 */
    private void buildTree() {
        // Nodes are rebuilt from rawNodes on each call, so only roots needs clearing.
        roots.clear();
        Map<String, TreeNode> byId = new LinkedHashMap<>();
        for (Map<String, Object> raw : rawNodes) {
            String id = Utils.stringNotNull(raw.get("id"), "");
            // Nodes with an empty id are skipped, and for duplicate ids the first record wins.
            if (id.equals("") || byId.containsKey(id)) {
                continue;
            }
            TreeNode node = new TreeNode();
            node.id = id;
            node.pId = Utils.stringNotNull(raw.get("pId"), "");
            node.name = Utils.stringNotNull(raw.get("name"), "");
            node.checked = checkedIds.contains(id);
            byId.put(id, node);
        }
        for (TreeNode node : byId.values()) {
            // A pId that matches no id, including an empty pId, makes the node a root.
            TreeNode parent = byId.get(node.pId);
            // A node naming itself as parent is treated as a root rather than as its own child.
            if (parent != null && parent != node) {
                node.parent = parent;
                parent.children.add(node);
            } else {
                roots.add(node);
            }
        }
        // Nodes that cannot be reached from any root keep level -1 and are never listed.
        for (TreeNode root : roots) {
            setLevel(root, 0);
        }
        // 展开已选节点的上级
        for (TreeNode node : byId.values()) {
            if (node.checked) {
                TreeNode p = node.parent;
                while (p != null && !p.expanded) {
                    p.expanded = true;
                    p = p.parent;
                }
            }
        }
        refreshVisible();
    }

    private void setLevel(TreeNode node, int level) {
        node.level = level;
        for (TreeNode child : node.children) {
            // 防止数据里有环
            if (child.level < 0) {
                setLevel(child, level + 1);
            }
        }
    }

    /**
     * The flat list is rebuilt in pre-order from the roots, so its order matches the on-screen
     * order of the tree.
     */
    private void refreshVisible() {
        visibleNodes.clear();
        for (TreeNode root : roots) {
            addVisible(root);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void addVisible(TreeNode node) {
        visibleNodes.add(node);
        if (node.expanded) {
            for (TreeNode child : node.children) {
                addVisible(child);
            }
        }
    }

    private void toggleCheck(TreeNode node) {
        boolean check = !node.checked;
        // In single mode, checking clears every other node first; unchecking leaves the other
        // nodes alone.
        if (check && !isMulti) {
            // 单选: 先清掉其它节点
            for (TreeNode root : roots) {
                clearCheck(root);
            }
        }
        node.checked = check;
        // Only check states change here, so the visible list does not need rebuilding.
        mAdapter.notifyDataSetChanged();
    }

    private void clearCheck(TreeNode node) {
        node.checked = false;
        for (TreeNode child : node.children) {
            clearCheck(child);
        }
    }

    /**
     * Pre-order traversal makes the returned ids and names follow the order of the tree.
     */
    private void collectChecked(TreeNode node, List<TreeNode> result) {
        if (node.checked) {
            result.add(node);
        }
        for (TreeNode child : node.children) {
            collectChecked(child, result);
        }
    }

    /**
     * 勾选的节点按树的顺序拼成 ids / names(逗号分隔), num 为个数
     */
    private void backWithValue() {
        List<TreeNode> checked = new ArrayList<>();
        for (TreeNode root : roots) {
            collectChecked(root, checked);
        }
        // With nothing checked the screen stays open and a prompt is shown.
        if (checked.size() == 0) {
            Toast.makeText(mContext, "请选择" + viewName, Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (TreeNode node : checked) {
            ids.add(node.id);
            names.add(node.name);
        }
        String idsStr = Utils.listToString(ids);
        String namesStr = Utils.listToString(names);

        Map<String, String> myValue = new HashMap<>();
        myValue.put("ids", idsStr);
        myValue.put("names", namesStr);
        myValue.put("position", position);
        Bundle bundle = new Bundle();
        // The same selection is returned in two shapes: bundle/myValue carries the position, and
        // intentData carries the count.
        bundle.putString("myValue", JSON.toJSONString(myValue));

        Map<String, String> intentData = new HashMap<>();
        intentData.put("ids", idsStr);
        intentData.put("names", namesStr);
        intentData.put("num", String.valueOf(checked.size()));

        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        intent.putExtra("intentData", JSON.toJSONString(intentData));
        setResult(RESULT_VALUE, intent);
        finish();
    }

    private static class TreeNode {
        String id;
        String pId;
        String name;
        /**
         * -1 means "not yet leveled", which setLevel tests.
         */
        int level = -1;
        boolean expanded;
        boolean checked;
        TreeNode parent;
        final List<TreeNode> children = new ArrayList<>();
    }

    private class TreeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return visibleNodes.size();
        }

        @Override
        public Object getItem(int i) {
            return visibleNodes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // A recycled row is reused, so every field below is set again for the new node.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tree_node, parent, false);
            }
            TreeNode node = visibleNodes.get(i);
            TextView arrow = convertView.findViewById(R.id.tree_node_arrow);
            CheckBox checkBox = convertView.findViewById(R.id.tree_node_cb);
            TextView name = convertView.findViewById(R.id.tree_node_name);
            // 每层缩进20dp
            int indent = (int) ((12 + node.level * 20) * convertView.getResources().getDisplayMetrics().density);
            convertView.setPadding(indent, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
            // Only nodes with children show an arrow, and it points according to whether the node
            // is expanded.
            arrow.setText(node.children.size() > 0 ? (node.expanded ? "▼" : "▶") : "");
            name.setText(node.name);
            // The change listener is cleared so that syncing the box with setChecked triggers
            // nothing.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(node.checked);
            // A click, not a check change, drives the state. The lambda captures this row's
            // current node and is replaced on each bind.
            checkBox.setOnClickListener(v -> toggleCheck(node));
            return convertView;
        }
    }
}
