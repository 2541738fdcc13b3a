/*
 * Holds the time and content text views of one message row, found once when the holder is built.
 */
package com.dorrevia.kehuhua.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.weixindemo.R;

public class SysViewHolder extends RecyclerView.ViewHolder {
	final View mView;
	public TextView tvContent, tvTime;

	SysViewHolder(View view) {
		super(view);
		mView = view;
		tvTime = (TextView) view.findViewById(R.id.tv_time);
		// The content id comes from the adcustom R class, and the time id from the other imported
		// R class.
		tvContent = (TextView) view.findViewById(com.dorrevia.kehuhua.adcustom.R.id.tv_content);
	}
}
