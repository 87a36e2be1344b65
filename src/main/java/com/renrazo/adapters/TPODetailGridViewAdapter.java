/*
 * Backs a grid of topic numbers: each cell shows the number of one TopicNumber from the list and
 * gets a selector background. Cells are inflated once and reused through a ViewHolder kept in the
 * view's tag. Every fourth cell gets a separate selector, and each cell is sized to a square a
 * quarter of the screen width.
 */
package com.renrazo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrazo.model.TopicNumber;
import com.renrazo.utils.Tools;
import com.jalrodex.tpocourse.aa.R;

import java.util.List;

public class TPODetailGridViewAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context context;
	private List<TopicNumber> list;
	private ViewHolder viewHolder;

	public TPODetailGridViewAdapter(Context mContext, List<TopicNumber> list) {
		this.context = mContext;
		this.list = list;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.tpo_detail_grid_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.tpo = (TextView) convertView.findViewById(R.id.tpo_detail_grid_layout_tv);
			viewHolder.tpoDetailLayout = (LinearLayout) convertView.findViewById(R.id.tpo_detail_grid_layout_ll);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Appending an empty string gives the text form of the topic number; a null value shows as
		// the text null.
		viewHolder.tpo.setText(list.get(position).getTopic_number() + "");

		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.selector_tpo_grid_detail);
		}
		/** 第四个 **/
		if ((position + 1) % 4 == 0) { // 如果是第四个 设置特定背景
			// Positions 3, 7, 11 and so on, whatever the order of getView calls.
			convertView.setBackgroundResource(R.drawable.selector_tpo_grid_detail_four);
		}

		else {
			// Every cell that is not a fourth cell, position 0 included, takes the plain selector
			// here.
			convertView.setBackgroundResource(R.drawable.selector_tpo_grid_detail);
		}
		// 设置item的布局摆放
		convertView.setLayoutParams(new AbsListView.LayoutParams(Tools.getScreenWidth(context) / 4, Tools.getScreenWidth(context) / 4));
		return convertView;
	}

	private class ViewHolder {
		LinearLayout tpoDetailLayout;
		TextView tpo;
	}
}
