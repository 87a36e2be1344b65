/*
 * Shows a list of recommended apps downloaded as JSON and opens a tapped entry in an external
 * store app. Each load runs on a plain background thread. That thread stores the parsed list in
 * the shared data field and posts message 1 on success or 0 on failure. The main-thread handler
 * then drops this app's own entry, installs a new adapter, and resets the spinner, the retry
 * button and the pull-list headers. Pull-to-refresh and pull-to-load-more both rerun the same full
 * download rather than appending.
 */
package com.evnevo.more.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jalrodex.tpocourse.aa.R;
import com.evnevo.more.domain.More;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.GetUri;
import com.evnevo.more.util.JsonUtil;
import com.renrazo.utils.Network;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 各种应用的列表
 */
public class AppsActivity extends Activity implements PullListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
	protected static final String TAG = "Apps";
	/**
	 * Starts as an empty list so the handler's size checks work before any download finishes; each
	 * successful download replaces it with a newly parsed list.
	 */
	private List<More> data;
	private PullListView xm_common_lv;
	private ImageView xm_common_rotatemore;
	private ImageView xm_common_addrefresh;
	private ImageView xm_iv_common_xlyy_back;
	/**
	 * Endpoint for the recommendation list; the parser below reads the entries from the response's
	 * "data" key.
	 */
	private String path = "http://appbg.sample-vendor.example/more_apps/category.json?label=android";
	private MoreAdapter adapter;
	private Animation animation;
	private Intent intent;
	private ImageView xm_z_common_xlyy_back;
	private Uri uri;
	private Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_activity_apps);
		init();
		showCommonRef();
	}

	/**
	 * Must run after setContentView, since every findViewById here reads that layout.
	 */
	private void init() {
		tracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
		data = new ArrayList<More>();
		xm_common_lv = (PullListView) findViewById(R.id.xm_common_lv);
		xm_common_rotatemore = (ImageView) findViewById(R.id.xm_common_rotatemore);
		xm_common_addrefresh = (ImageView) findViewById(R.id.xm_common_addrefresh);
		xm_iv_common_xlyy_back = (ImageView) findViewById(R.id.xm_iv_common_xlyy_back);

		xm_common_addrefresh.setOnClickListener(this);
		xm_iv_common_xlyy_back.setOnClickListener(this);
		xm_common_lv.setOnItemClickListener(this);

		// Enables the pull-up footer; its callback, onLoadMore, reloads the whole list.
		xm_common_lv.setPullLoadEnable(true);
		xm_common_lv.setXListViewListener(this);
		xm_common_lv.setXListViewListener(this);

	}

	/**
	 * 网络加载
	 */
	private void showCommonRef() {
		// The retry button stays hidden while a load is running.
		xm_common_addrefresh.setVisibility(View.GONE);
		xm_common_rotatemore.setVisibility(View.VISIBLE);
		// The spinner started here is cleared by the handler on both outcomes, message 0 or 1.
		animation = AnimationUtils.loadAnimation(this,R.anim.rotate_more);
		LinearInterpolator lir = new LinearInterpolator();
		animation.setInterpolator(lir);
		xm_common_rotatemore.startAnimation(animation);
		// Without a network the failure path runs at once and no thread is started.
		if (!Network.netIsAvailable(this)) {
			handler.sendEmptyMessage(0);
		} else {
			new Thread() {
				@Override
				public void run() {
					// Runs off the main thread, so results reach the views only through the
					// handler.
					String json = Network.getContentFromUrl(path);
					if (json != null) {
						data = JsonUtil.parserArray(json, "data", More.class);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}.start();
		}

	}

	/**
	 * listivew的item的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Tapping only shows a toast unless one specific store package is installed, because the
		// intent below targets an activity inside that package by explicit component name.
		if (GetUri.isAvilible(this, "com.qihoo.appstore")) {
			More t = (More) xm_common_lv.getItemAtPosition(position);
			if (t != null) {
				tracker.send(MapBuilder
						.createEvent("系列应用推荐页面", // Event category
																// (required)
								"点击跳转360市场下载推荐的应用", // Event action
																// (required)
								"下载的应用名称是：" + t.getName(), // Event label
								null) 
						.build());

				String download = t.getDownload();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				ComponentName cn = new ComponentName("com.qihoo.appstore", "com.qihoo.appstore.activities.SearchDistributionActivity");
				intent.setComponent(cn);
				intent.setData(Uri.parse("market://details?id=" + download));
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "操作频繁,请重试", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "请下载360手机助手", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRefresh() {
		// Unlike showCommonRef, this path does not start the rotating indicator; onLoad later ends
		// the list's refresh and load-more states.
		xm_common_addrefresh.setVisibility(View.GONE);
		if (!Network.netIsAvailable(this)) {
			handler.sendEmptyMessage(0);
		} else {
			new Thread() {
				@Override
				public void run() {
					String json = Network.getContentFromUrl(path);
					if (json != null) {
						data = JsonUtil.parserArray(json, "data", More.class);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}.start();
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more reruns the full download, so the list is rebuilt from the server's whole list
		// rather than extended.
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_iv_common_xlyy_back:
			finish();
			break;
		case R.id.xm_common_addrefresh:
			showCommonRef();
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the main thread with the no-argument constructor, so its messages are handled on
	 * that thread and it may touch views, even when the download threads send them.
	 */
	private Handler handler = new Handler() {


		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 没有网络或加载失败
				Toast.makeText(getApplicationContext(), "请检查您的网络", Toast.LENGTH_SHORT).show();
				// The retry button appears only while the data field is empty; after a failed
				// refresh of a filled list the old entries stay and only the toast shows.
				if (data.size() == 0) {
					xm_common_addrefresh.setVisibility(View.VISIBLE);
				}
				xm_common_rotatemore.clearAnimation();
				xm_common_rotatemore.setVisibility(View.GONE);
				onLoad();
				break;

			case 1:
				// The list of this message; a download thread may swap the field meanwhile.
				List<More> data = AppsActivity.this.data;
				// An empty result is treated as a failure by posting message 0, which then shows
				// the retry button because the field normally holds this same empty list.
				if (data.size() == 0) {
					handler.sendEmptyMessage(0);
				} else {
					Log.i("Apps", "应用的名称为：" + getApplicationName() );
					Log.i("Apps", "应用的包名为：" + getPackageName());
					// Drops entries whose name equals this app's label. The i-- after each removal
					// makes the loop recheck the slot the next item shifted into: for [A, Self,
					// Self, B] it removes index 1 and steps back to 0, then finds the second Self
					// at index 1, leaving [A, B].
					for (int i = 0; i < data.size(); i++) {
						if (getApplicationName().equals(data.get(i).getName())) {
							Log.i("Apps", "应用的名称为：" + getApplicationName());
							data.remove(i--);
						}
					}
					// A fresh adapter is built on every successful load, replacing the previous
					// one with the filtered list.
					adapter = new MoreAdapter(data);
					xm_common_lv.setAdapter(adapter);
					xm_common_addrefresh.setVisibility(View.GONE);
					xm_common_rotatemore.clearAnimation();
					xm_common_rotatemore.setVisibility(View.GONE);
					onLoad();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Binds each More entry to a row with icon, name, introduction and upload text; icons load
	 * through FinalBitmap, which shows a loading image first and the launcher icon if loading
	 * fails.
	 */
	private class MoreAdapter extends BaseAdapter {
		/**
		 * Scratch slot for the row being bound; each getView call reassigns it before use.
		 */
		private ViewHolder holder;
		private List<More> list;
		private FinalBitmap fb;

		public MoreAdapter(List<More> list) {
			this.list = list;
			fb = FinalBitmap.create(AppsActivity.this);
			fb.configLoadfailImage(R.drawable.ic_launcher);
			fb.configLoadingImage(R.drawable.loading150);
		}

		@Override
		public int getCount() {
			return list.size() == 0 ? 0 : list.size();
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
			// Rows are inflated once and then recycled; the holder stored as the view's tag avoids
			// repeated findViewById calls on reuse.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),R.layout.common_list_item_more, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.xm_common_more_list_item_iv);
				holder.appName = (TextView) convertView.findViewById(R.id.xm_common_more_list_item_name);
				holder.description = (TextView) convertView.findViewById(R.id.xm_common_more_list_item_des);
				holder.time = (TextView) convertView.findViewById(R.id.xm_common_more_list_item_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			fb.display(holder.icon, list.get(position).getPicture());
			holder.appName.setText(list.get(position).getName());
			holder.description.setText(list.get(position).getIntroduction());
			holder.time.setText(list.get(position).getUpload());
			return convertView;
		}

	}

	private class ViewHolder {
		ImageView icon;
		TextView appName;
		TextView description;
		TextView time;

	}

	/**
	 * Called after every load outcome to end both the refresh and the load-more states and to
	 * stamp the refresh time.
	 */
	private void onLoad() {
		xm_common_lv.stopRefresh();
		xm_common_lv.stopLoadMore();
		xm_common_lv.setRefreshTime(getCurrentDate());
	}

	/**
	 * 获取当前的 时间
	 * 
	 * @return
	 */
	private String getCurrentDate() {
		// Formats the current moment as year-month-day and 24-hour time with seconds, in the
		// default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = sdf.format(new Date());
		return currentDate;
	}

	/**
	 * Returns the label of this app's own package, which the handler compares with entry names to
	 * hide this app from its own list.
	 */
	public String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Pairs with activityStop in onStop so the analytics library records this screen while it
		// is started.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
