/*
 * ListView adapter for record details, where each map gives a label under fieldCnName and a value
 * under fieldCnName2. Rows reuse convertView through a holder stored in the view's tag. A missing
 * label, or the literal "null", hides the label. In the value, each backslash-N sequence becomes a
 * line break.
 */
package com.dorrevia.kehuhua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;

import java.util.List;
import java.util.Map;

/**
 * 记录详情: 每行 名称(fieldCnName) + 值(fieldCnName2); 没有名称的行(记录标题)只显示值
 */
public class InfoAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Map<String, String>> mList;

    public InfoAdapter(Context context, List<Map<String, String>> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_info_adapter, parent, false);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.info_item_name);
            holder.tvValue = convertView.findViewById(R.id.info_item_value);
            // The tag keeps the holder, so recycled views skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = mList.get(position);
        String name = map.get("fieldCnName");
        String value = map.get("fieldCnName2");
        // The literal string "null" is handled the same as a missing label.
        if (name == null || name.equals("null")) {
            holder.tvName.setVisibility(View.GONE);
        } else {
            // Visibility is reset in both branches because a recycled view may still be GONE from
            // an earlier row.
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName.setText(name);
        }
        // 服务器用 "\N" 表示换行
        holder.tvValue.setText(value == null || value.equals("null") ? "" : value.replace("\\N", "\n"));
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvValue;
    }
}
