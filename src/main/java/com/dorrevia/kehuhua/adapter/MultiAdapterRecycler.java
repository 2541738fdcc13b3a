/*
 * Feeds a RecyclerView with checkbox rows, each drawn from the first map of a row list, followed
 * by one load-more footer, or shows a single empty placeholder when there are no rows. Checked
 * state lives in a static position-to-Boolean map. That map is seeded from each row's "isCheck"
 * value and written back to it when a checkbox is clicked, in multi-select or single-select mode
 * as chosen by the string passed at construction. Callers set the footer text through
 * changeMoreStatus and grow the list through addData.
 */
package com.dorrevia.kehuhua.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrevia.kehuhua.adcustom.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiAdapterRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder>
					implements View.OnClickListener{
	private static final String TAG = "ListAdapter2";
	/**
	 * Each outer element is one row, and only its first map is read, for "isCheck" and
	 * "fieldCnName2".
	 */
	private List<List<Map<String, Object>>> mDatas ;
	private Context mContext;
	/*
	 * FooterView
	 */
	//底部显示正在加载更多数据
	public static final int LOADING_MORE = 1;
	//底部显示 上拉加载更多
	public static final int PULLUP_LOAD_MORE = 0;
	//底部显示加载完成
	public static final int LOADING_FINISH = 2;
	/**
	 * NO_LOADING hides the footer, and these four values are the only statuses onBindViewHolder
	 * handles.
	 */
	public static final int NO_LOADING = 3;
	private int load_more_status=PULLUP_LOAD_MORE;
	private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int VIEW_TYPE = 1;  //空View
	private static final int TYPE_FOOTER = 2;  //底部FooterView
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;
	/**
	 * This map is static, so every instance shares it, and each constructor call replaces it with
	 * an empty map. Its keys are row positions.
	 */
	private static HashMap<Integer,Boolean> isSelected;
	/**
	 * Only "true" (multi-select) and "false" (single-select) let a checkbox click change state;
	 * with any other non-null value a click does nothing.
	 */
	private String  mIsMulti;

	public MultiAdapterRecycler(Context context, List<List<Map<String, Object>>> datas, String isMulti) {
		mContext = context;
		mDatas = datas;
		this.mIsMulti = isMulti;
		isSelected = new HashMap<Integer,Boolean>();
		// Seeding must come after mDatas is set, because it reads every row.
		initDate();

	}

	@Override
	public int getItemViewType(int position) {
		if (mDatas.size()<=0){
			// With no rows the one reported item is the placeholder, so no footer is shown.
			return VIEW_TYPE;
		}

		// 最后一个item设置为FooterView
		if (position + 1 == getItemCount()) {
			return TYPE_FOOTER;
		} else {
			return TYPE_ITEM;
		}
	}
	//更改加载更多
	public void changeMoreStatus(int status){
		load_more_status=status;
		// Rebinds everything so the footer picks up the new status.
		notifyDataSetChanged();
	}

	//初始化
	private void initDate() {
		for (int i = 0; i < mDatas.size(); i++) {
			// String.valueOf and then Boolean.valueOf give true only for text equal to "true",
			// ignoring case; a missing key becomes "null" and so false. Every row must hold at
			// least one map.
			getIsSelected().put(i, Boolean.valueOf(String.valueOf(mDatas.get(i).get(0).get("isCheck"))));
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		MultiAdapterRecycler.isSelected = isSelected;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		mContext = parent.getContext();
		LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
		RecyclerView.ViewHolder holder = null;
		Log.e("TAG","viewType:"+viewType);
		if (VIEW_TYPE == viewType){
			final View emptyView = mInflater.inflate(R.layout.empty_view, parent, false);
			holder = new EmptyViewHolder(emptyView);

		}else if (viewType == TYPE_ITEM) {
			final View view = mInflater.inflate(R.layout.activity_multi_value_item,parent,false);
			// A click on the whole row goes to onClick below, separately from the checkbox
			// listener.
			view.setOnClickListener(this);
			holder = new MultiViewHolder(view);

		} else if (viewType == TYPE_FOOTER) {
			final View view = mInflater.inflate(R.layout.list_foot_loading, parent,false);
			holder = new FootViewHolder(view);
		}


		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder thisHolder, final int position) {

		if(thisHolder instanceof MultiViewHolder){
			MultiViewHolder holder  = (MultiViewHolder) thisHolder;
			final Map<String, Object> mapName = mDatas.get(position).get(0);
			/**
			 * 为checkbox设置监听事件进行选择
			 */
			holder.multi_item_cb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					/**
					 * 多选
					 */
					if(MultiAdapterRecycler.this.mIsMulti.equals("true")){
						// Unboxing needs an entry for this position, and initDate supplies one for
						// every row.
						if (isSelected.get(position)) {// 如果已经选中了这个选择框
							isSelected.put(position, false);// 则更改Map里面存储的值为false，说明已经取消了对它的选择。
							setIsSelected(isSelected);


							// Writes the new state back into the row so that getDatas callers see
							// the selection.
							mDatas.get(position).get(0).put("isCheck",isSelected.get(position));
						} else {
							// 如果没有选中，则更改map中的存储状态为true，并且记得存一下。
							isSelected.put(position, true);
							setIsSelected(isSelected);

							mDatas.get(position).get(0).put("isCheck",isSelected.get(position));
						}
					/**
					 * 单选
					 */
					}else if(MultiAdapterRecycler.this.mIsMulti.equals("false")){
					// For example, with row 0 checked, clicking row 2 reads false, clears every
					// key, sets 2 true and marks only row 2 as "isCheck". Clicking row 2 again
					// reads true and leaves every row false.
					boolean flag = isSelected.get(position);
					//清空所有为false
					for (Integer keyItem : isSelected.keySet()) {
						isSelected.put(keyItem, false);
					}
					//将点击的单选框状态取反
					isSelected.put(position, !flag);
					//刷新界面
					MultiAdapterRecycler.this.notifyDataSetChanged();



					//集合中数据lable状态
					for(int i=0;i<mDatas.size();i++){
						mDatas.get(i).get(0).put("isCheck",false);
					}
					//集合中对应点击位置item状态为true
					if(!flag){
						mDatas.get(position).get(0).put("isCheck",isSelected.get(position));
					}
					Log.e("TAG","适配器单选"+mDatas.get(position).get(0).get("isCheck"));
				}
				}
			});

			holder.multi_item_text.setText(String.valueOf(mapName.get("fieldCnName2")));
			// The checkbox shows the map's state, not the row's "isCheck" value.
			holder.multi_item_cb.setChecked(isSelected.get(position));

		}else if(thisHolder instanceof FootViewHolder){
			FootViewHolder footViewHolder=(FootViewHolder) thisHolder;
			// A status outside the four constants leaves the footer as it was last bound.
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
					// Only this case changes the progress bar's visibility.
					footViewHolder.pb.setVisibility(View.GONE);
					break;
				case NO_LOADING:
					footViewHolder.ll_footer.setVisibility(View.GONE);
					break;
			}
		}
	}
	private LayoutInflater getLayoutInflaterFromAdapter(Context context) {
		LayoutInflater inflater =
				(LayoutInflater) context.getSystemService(Context
						.LAYOUT_INFLATER_SERVICE);
		if (inflater == null) {
			// Throws if the context offers no inflater service.
			throw new AssertionError("LayoutInflater not found.");
		}
		return inflater;
	}
	private List<Map<String, Object>> getData(int position) {
		return  mDatas.get(position);
	}

	/**
	 * 获取所有数据源
	 */
	public List<List<Map<String, Object>>> getDatas() {
		return mDatas;
	}
	@Override
	public int getItemCount() {
		// A non-empty list gets one extra slot for the footer, and an empty list reports one slot
		// for the placeholder.
		return mDatas.size()> 0 ? mDatas.size() + 1 : 1;
	}
	/**
	 * 清空数据
	 */
	public void clearData() {
		int removedCount = mDatas.size();
		// Empties the caller's list in place, because mDatas is the same object that was passed
		// in.
		mDatas.removeAll(mDatas);
		notifyItemRangeRemoved(0, removedCount);
	}

	/**
	 * 添加新的数据源
	 */
	public void addData(List<List<Map<String, Object>>> datas) {
		// New rows still go to the end; the 0 is only where the notified range starts.
		addData(0, datas);


	}
	/**
	 * 添加新的数据源
	 */
	public void addData(int position, List<List<Map<String, Object>>> datas) {
		if (datas != null && datas.size() > 0) {
			// Appends at the end whatever position is, and initDate then reseeds every key from
			// "isCheck". Clicks that were already written back therefore keep their state.
			mDatas.addAll(datas);
			initDate();
			// The notified range starts at position and spans the whole new size.
			this.notifyItemRangeChanged(position, mDatas.size());
		}
	}

	@Override
	public void onClick(View view) {
		if (mOnItemClickListener != null) {
			// Turns the row view's tag into JSON text with fastjson and passes it on, only when a
			// listener has been set.
			mOnItemClickListener.onItemClick(view, JSON.toJSONString(view.getTag())); //注意这里使用getTag方法获取数据
		}
	}

	private class FootViewHolder extends RecyclerView.ViewHolder {
		private  ProgressBar pb;
		private TextView tv_foot;
		private LinearLayout ll_footer;


		FootViewHolder(View footView) {
			super(footView);
			pb= (ProgressBar) footView.findViewById(R.id.pb);
			tv_foot= (TextView) footView.findViewById(R.id.tv_foot);
			ll_footer= (LinearLayout) footView.findViewById(R.id.ll_footer);
		}
	}
	public  class MultiViewHolder extends RecyclerView.ViewHolder{
		final View mView;
		CheckBox multi_item_cb;
		TextView multi_item_text;
		MultiViewHolder(View view){
			super(view);
			mView = view;
			multi_item_text = (TextView) view.findViewById(R.id.multi_item_text);
			multi_item_cb = (CheckBox) view.findViewById(R.id.multi_item_cb);
		}
	}
	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, String data);
	}

}
