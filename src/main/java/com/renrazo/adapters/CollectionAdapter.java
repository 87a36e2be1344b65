/*
 * Feeds a ListView of course items: each row shows an image, a teacher label, an upload time and a
 * duration taken from one TpoItemInfo in the supplied list. getView inflates a row once, keeps its
 * child views in a Holder stored as the row's tag, then fills them from the item at that position.
 * Row images are requested from an AsyncImageLoader whose callback turns the loaded drawable into
 * a round bitmap before showing it.
 */
package com.renrazo.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrazo.icon.AsyncImageLoader;
import com.renrazo.icon.ImageCallback;
import com.renrazo.model.TpoItemInfo;
import com.renrazo.utils.Tools;
import com.jalrodex.tpocourse.aa.R;

import java.util.List;

/**
 * 我的课程收藏适配器
 */
public class CollectionAdapter extends BaseAdapter {
	private TpoItemInfo info;
	private Context context;
	/**
	 * Reassigned on every getView call, so it only refers to the row currently being filled.
	 */
	private Holder holder;
	public LayoutInflater inflater;
	/** 调用异步线程去加载网络图片 **/
	private AsyncImageLoader imageLoader;
	private List<TpoItemInfo> datas;

	/**
	 * The list is kept by reference, so getCount follows later changes to it once the adapter is
	 * notified.
	 */
	public CollectionAdapter(Context context, List<TpoItemInfo> datas, ListView listview) {
		this.datas = datas;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		imageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("tttt", "getView " + position + "   " + convertView);
		// A null convertView means no recycled row is available; findViewById runs only here, and
		// reused rows get their views back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.read_item, null);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.itemimage);
			holder.teacher = (TextView) convertView.findViewById(R.id.teacher);
			holder.duration = (TextView) convertView
					.findViewById(R.id.duration);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		info = datas.get(position);

		if (info != null) {
			if (info.getPicture() != null) {
				Drawable cachedImage = imageLoader.loadDrawable(
						info.getPicture(), holder.icon,
						new ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									ImageView imageView, String imageUrl) {
								// The raw image is shown first and then replaced by the rounded
								// version built from the same drawable.
								imageView.setImageDrawable(imageDrawable);

								// 将图片转换成圆形后再显示
								Bitmap bitmaps = Tools.convertDrawable2BitmapSimple(imageDrawable);
								Bitmap roundBitmaps = Tools.toRoundBitmap(bitmaps);
								Drawable roundDrawable = Tools.convertBitmap2Drawable(roundBitmaps);
								imageView.setImageDrawable(roundDrawable);
							}
						});
				// A null return from the loader shows the placeholder background instead.
				if (null == cachedImage) {
					holder.icon
							.setBackgroundResource(R.drawable.bg_detail_iv);
				}
			} else {
				holder.icon
						.setBackgroundResource(R.drawable.bg_detail_iv);
			}
			holder.teacher.setText("讲师：" + info.getTeacherName());
			holder.time.setText(info.getUpload());
			// A recycled row would otherwise keep the previous item's duration, so a missing value
			// is written as empty text.
			if (info.getDuration() == null) {
				holder.duration.setText("");
			} else {
				holder.duration.setText(info.getDuration());
			}

		}
		return convertView;
	}

	class Holder {
		ImageView icon;
		TextView teacher;
		TextView duration;
		TextView time;
	}

}
