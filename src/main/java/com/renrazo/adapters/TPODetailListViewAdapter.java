/*
 * Backs a list of course items where each row shows the teacher name and a rounded title image
 * loaded through AsyncImageLoader. Alongside the items it keeps listselected, a list of booleans
 * parallel to the item list, set up in the constructor with one false per item. modifyStates flips
 * one entry and calls notifyDataSetChanged so the list redraws. Rows are inflated once and reused
 * through a ViewHolder stored as the view's tag.
 */
package com.renrazo.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrazo.icon.AsyncImageLoader;
import com.renrazo.icon.ImageCallback;
import com.renrazo.model.TpoItemInfo;
import com.renrazo.utils.Tools;
import com.jalrodex.tpocourse.aa.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class TPODetailListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<TpoItemInfo> list;
	private LayoutInflater layoutInflater;
	private ViewHolder viewHolder;
	private AsyncImageLoader imageLoader;
	/** 加载本地资源的图片的异步加载器 **/
	private FinalBitmap fbitmap = null;

	/**
	 * The selection list gets one entry per item present at construction; it is replaced only
	 * through setListselected, so positions passed to modifyStates must stay below its size.
	 */
	public TPODetailListViewAdapter(Context context, List<TpoItemInfo> list) {
		this.mContext = context;
		this.list = list;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new AsyncImageLoader();

		// 默认全部未选中
		setListselected(new ArrayList<Boolean>(getCount()));
		for (int i = 0; i < getCount(); i++) {
			getListselected().add(false);
		}
	}

	/**
	 * 记录单选框的选中状态
	 */
	private List<Boolean> listselected;

	public List<Boolean> getListselected() {
		return listselected;
	}

	public void setListselected(List<Boolean> listselected) {
		this.listselected = listselected;
	}

	/**
	 * 切换指定位置的选中状态并刷新列表
	 * 
	 * @param position
	 */
	public void modifyStates(int position) {
		// Both branches write the flipped value and then call notifyDataSetChanged so the list
		// redraws; an index past the end of the list throws IndexOutOfBoundsException.
		if (!getListselected().get(position)) {
			getListselected().set(position, true);
			notifyDataSetChanged();
		} else {
			getListselected().set(position, false);
			notifyDataSetChanged();
		}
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

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.dialog_detail_list_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.teacher = (TextView) convertView.findViewById(R.id.detail_list_tv_teacher);
			viewHolder.goodNum = (TextView) convertView.findViewById(R.id.detail_list_tv_number);
			viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.detail_fl);
			viewHolder.iv_title = (ImageView) convertView.findViewById(R.id.detail_list_iv_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TextView textView = viewHolder.teacher;
		TextView tv_good = viewHolder.goodNum;
		RelativeLayout relativeLayout = viewHolder.relativeLayout;
		viewHolder.teacher.setText(list.get(position).getTeacherName());
		final ImageView iv_title = viewHolder.iv_title;

		// Items with no picture get the placeholder right away instead of a load request.
		if (list.get(position).getPicture() != null) {
			imageLoader.loadDrawable(list.get(position).getPicture(), iv_title, new ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
					// A null drawable from the loader falls back to the same placeholder used for
					// items without a picture.
					if (imageDrawable != null) {
						// 取回平的bitmap
						Bitmap bitmaps = Tools.convertDrawable2BitmapSimple(imageDrawable);
						// 利用bitmap形成圆角
						Bitmap roundBitmaps = Tools.toRoundBitmap(bitmaps);
						// 转换成Drawable的类型。
						Drawable roundDrawable = Tools.convertBitmap2Drawable(roundBitmaps);
						// 将Drawable设置给ImageView
						iv_title.setImageDrawable(roundDrawable);
					} else {
						iv_title.setImageResource(R.drawable.bg_detail_iv);
					}
				}
			});
		} else {
			iv_title.setImageResource(R.drawable.bg_detail_iv);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView teacher;
		private TextView goodNum;
		private RelativeLayout relativeLayout;
		private ImageView iv_title;
	}
}
