/*
 * Shows a list of maps as message rows, with the time taken from "CREATTIME" and the text from
 * "MESSAGECONTENT". When the list is empty it shows one placeholder instead. The adapter keeps the
 * list it was given rather than a copy, so clearData empties the caller's list.
 */
package com.dorrevia.kehuhua.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrevia.kehuhua.adcustom.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SysViewBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<Map<String, Object>> mList = new ArrayList<>();
	private static final String TAG = "SysViewBaseAdapter";
	private Context mContext;
	private static final int VIEW_TYPE = 1;  //空View

	public SysViewBaseAdapter(List<Map<String, Object>> list, Context mContext) {
		this.mList = list;
		this.mContext = mContext;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates with the constructor's context, not the parent's.
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		RecyclerView.ViewHolder holder = null;
		Log.e(TAG,viewType+"  viewType ");
		if (VIEW_TYPE == viewType){
			View emptyView = mInflater.inflate(R.layout.empty_view, parent, false);
			holder = new EmptyViewHolder(emptyView);
		}
		else {
			View view = mInflater.inflate(R.layout.chat_sys_mess_list_item,parent,false);
			holder = new SysViewHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder thisHolder, int position) {
		if(thisHolder instanceof SysViewHolder){
			SysViewHolder holder = (SysViewHolder) thisHolder;
			Map<String, Object> item =mList.get(position);
			Log.e(TAG, "onBindViewHolder:item "+item.toString());
			try {

				holder.tvTime.setText(String.valueOf(item.get("CREATTIME")));
				holder.tvContent.setText(String.valueOf(item.get("MESSAGECONTENT")));
			}catch (Exception e){
				e.printStackTrace();
			}
			// The tag holds the whole map for this row.
			holder.itemView.setTag(item);
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (mList.size()<=0){
			return VIEW_TYPE;
		}
		// A non-empty list uses the default type 0, which onCreateViewHolder turns into a message
		// row.
		return super.getItemViewType(position);
	}
	@Override
	public int getItemCount() {
		// An empty list reports one slot so that the placeholder can be shown.
		return mList.size() > 0 ? mList.size() : 1;
	}

	public void addData(int position, List<Map<String, Object>> datas, List<Map<String, Object>> child) {
		if (child != null && child.size() > 0) {
			// Appends child to the list passed as datas, which need not be mList, then notifies
			// datas.size() items starting at position.
			datas.addAll(child);
			this.notifyItemRangeChanged(position, datas.size());
		}
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		int removedCount = mList.size();
		mList.clear();
		// The removed range counts every former row.
		notifyItemRangeRemoved(0, removedCount);
	}
}
