/*
 * Renders each map of the activity's member list as one grid cell showing a name and a portrait,
 * reusing inflated cells through ViewHolder. The list is held by reference, so inserts made by the
 * activity show after notifyDataSetChanged.
 */
package com.dorrevia.kehuhua.bailiChat;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupInfoBaseAdapter extends BaseAdapter {

    private static final String TAG = "GroupInfoBaseAdapter";
    Context context;
    private LayoutInflater mInflater;

    List<Map<String, Object>> mlist = new ArrayList<Map<String,Object>>();

    public GroupInfoBaseAdapter(Context context,List<Map<String,Object>> lists) {
        this.context = context;
        // Stores the caller's list itself; getCount and getView always read its current contents.
        mlist = lists;
        mInflater = LayoutInflater.from(context);
    }

    // 获取Item的总数
    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift when entries are inserted before the last
        // tile.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
         Map<String, Object> map =mlist.get(position);
        Log.e(TAG, "getView: list "+map.toString());
        // Inflates only when no recycled view is passed in; the holder is cached in the view's tag
        // so findViewById runs once per cell.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_group_info_item, null);
            holder = new ViewHolder();
            holder.next_menu_name = (TextView) convertView.findViewById(R.id.next_menu_name);
            holder.next_menu_image = (ImageView) convertView.findViewById(R.id.next_menu_image);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // teachname takes precedence over stuname. A map with neither key, such as the add tile,
        // gets empty text, and setting the text on every call clears whatever a recycled cell
        // showed before.
        if(map.containsKey("teachname")){
            holder.next_menu_name.setText(String.valueOf(map.get("teachname")));
        }else if(map.containsKey("stuname")){
            holder.next_menu_name.setText(String.valueOf(map.get("stuname")));
        }else{
            holder.next_menu_name.setText("");
        }
       // Under the same role check, the last position gets the add icon and every other cell gets
       // the default portrait. The icon is set on every call because a recycled cell may still
       // carry the other one.
       if(   "stu".contains("user")){
           if((mlist.size()-1)==position){
               holder.next_menu_image.setBackgroundResource(R.mipmap.my_default_portrait_add);
           }else{
               holder.next_menu_image.setBackgroundResource(R.mipmap.my_default_portrait_max_b);
           }
       }else{
           holder.next_menu_image.setBackgroundResource(R.mipmap.my_default_portrait_max_b);
       }

        return convertView;

    }

    class ViewHolder {
        public TextView next_menu_name;
        public ImageView next_menu_image;

    }

}
