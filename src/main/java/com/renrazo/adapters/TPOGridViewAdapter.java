/*
 * Backs a quarter-width grid of topic cells, each showing a topic number with its first three
 * characters dropped. The background of each cell depends on whether it is a fourth cell and
 * whether its position equals the shared StaticData.tpoItemPosition, so the grid has to be redrawn
 * after that value changes for the highlight to move. The last cell can show a NEW icon when the
 * new_gridview_icon preference is true. Cells are reused through a Holder kept in the view's tag.
 */
package com.renrazo.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrazo.model.TopicNumber;
import com.renrazo.utils.StaticData;
import com.renrazo.utils.Tools;
import com.renrazo.utils.ToolsPreferences;
import com.jalrodex.tpocourse.aa.R;

import java.util.List;

public class TPOGridViewAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Activity mContext;
	private List<TopicNumber> list;
	private Holder holder;

	public TPOGridViewAdapter(Activity context, List<TopicNumber> list) {
		mContext = context;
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
			convertView = layoutInflater.inflate(R.layout.tpo_gridview_layout, null);
			holder = new Holder();
			holder.newIcon = (ImageView) convertView.findViewById(R.id.top_grid_layout_iv_new);
			holder.tpo = (TextView) convertView.findViewById(R.id.top_grid_layout_tpo);
			holder.number = (TextView) convertView.findViewById(R.id.top_grid_layout_tv_num);
			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.tpo_gridview_layout_ll);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 给tpo个数进行赋值

		if (position < list.size()) {
			// substring(3) drops the first three characters, so a value of ABC12 shows as 12; a
			// value shorter than three characters throws StringIndexOutOfBoundsException.
			String number = list.get(position).getTopic_number().substring(3);
			holder.number.setText(number + "");
		}

		/** 设置首个item的背景图片 是第一个的时候设置背景 **/
		if (position == 0) {
			if (position != StaticData.tpoItemPosition) {
				// 设置背景
				holder.linearLayout.setBackgroundResource(R.drawable.tpo_grid_item_high);

			} else {
				// 设置背景
				holder.linearLayout.setBackgroundResource(R.drawable.tpo_grid_item_normal);
			}
		}
		/** 第四个 **/
		if ((position + 1) % 4 == 0) { // 如果是第四个 设置特定背景
			// Positions 3, 7, 11 and so on, whatever the order of getView calls.
			if (position != StaticData.tpoItemPosition) {
				// 设置背景
				holder.linearLayout.setBackgroundResource(R.drawable.tpo_grid_item_four_normal);

			} else {
				// 设置背景
				holder.linearLayout.setBackgroundResource(R.drawable.tpo_grid_item_four_high);
			}
		} else {
			// Outside every fourth cell, the position equal to StaticData.tpoItemPosition takes
			// tpo_grid_item_high and all others take tpo_grid_item_normal.
			if (position != StaticData.tpoItemPosition) {
				// 设置背景
				holder.linearLayout.setBackgroundResource(R.drawable.tpo_grid_item_normal);

			} else {
				// 设置背景
				holder.linearLayout.setBackgroundResource(R.drawable.tpo_grid_item_high);
			}
		}

		/** 最后一个item根据配置显示NEW图标 **/
		if (position == list.size() - 1) {
			// The preference is read with a default of false, so an unset preference leaves the
			// icon's visibility as it was.
			if (ToolsPreferences.getPreferences("new_gridview_icon", false)) {
				holder.newIcon.setVisibility(View.VISIBLE);
			}
		} else {
			// Every cell other than the last hides the icon, which clears it from a recycled view
			// that last showed the final item.
			holder.newIcon.setVisibility(View.GONE);
		}
		// 设置item的布局摆放
		convertView.setLayoutParams(new AbsListView.LayoutParams(Tools.getScreenWidth(mContext) / 4, Tools.getScreenWidth(mContext) / 4));
		return convertView;
	}

	private class Holder {
		private TextView tpo;
		private TextView number;
		private LinearLayout linearLayout;
		private ImageView newIcon;
	}
}
