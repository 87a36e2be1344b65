/*
 * Shows a grid of topic numbers. It reads cached entries from a local database and refreshes them
 * from a server on a background thread. At startup it queries the cache cursor. If the cache is
 * empty, it shows a waiting dialog and the no-network views; otherwise it builds the grid from the
 * sorted cached rows at once. The worker thread downloads and parses the list, sorts it, passes
 * each entry to Traverse.traverseTPO with the shared cursor and helper, and posts numeric codes
 * that the handler uses to dismiss the dialog and toggle the no-network views.
 */
package com.renrazo.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renrazo.adapters.TPOGridViewAdapter;
import com.renrazo.database.DBHelperTPO;
import com.renrazo.dialog.CustomProgressdialog;
import com.renrazo.model.TopicNumber;
import com.renrazo.net.RequestJsonParser;
import com.renrazo.utils.Network;
import com.renrazo.utils.StaticData;
import com.renrazo.utils.Tools;
import com.renrazo.utils.ToolsPreferences;
import com.renrazo.utils.Traverse;
import com.jalrodex.tpocourse.aa.R;
import com.evnevo.more.activities.MoreActivity;
import com.evnevo.more.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TPOActivity extends Activity {
	private ImageView iv_wifi; // 没有网络时显示
	private Cursor cursor;
	private TextView tv_wifi; 
	private DBHelperTPO dbHelperTPO;
	private GridView gridView;
	private CustomProgressdialog pd1;
	private List<TopicNumber> showTpoNumbers;
	private List<TopicNumber> topicNumbers;
	private TPOGridViewAdapter tpoAdapter;
	private List<TopicNumber> topicDataNumbers;
	private List<TopicNumber> showDataTpoNumbers;
	private static final int first = 0;// 弹出等待框无缓存
	private static final int second = 1;// 查询数据库，有数据（有缓存，网络没有显示无网络框）
	private ImageView iv_more;
	private PopupWindow pop;
	private LinearLayout window_collection;
	private LinearLayout window_more;
	private Map<String, String> params;
	
	/**
	 * Runs on the main thread, so worker threads change views only by posting codes. Code 11 means
	 * a first-load fetch succeeded and rebuilds the grid. Code 13 means no network or a failed
	 * download, and code 12 means the server sent an empty list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				if (pd1 != null && pd1.isShowing()) {
					pd1.cancel();
				}
				iv_wifi.setVisibility(View.GONE);
				tv_wifi.setVisibility(View.GONE);
				initGridView();
				break;
			case 13:
				Toast.makeText(getApplicationContext(), "亲，请检查你的网络", 3000).show();
				if (pd1 != null && pd1.isShowing()) {
					pd1.cancel();
				}
				// The cursor's row count tells whether cached rows exist. If they do, the grid
				// already has content, so the no-network views stay hidden.
				if (cursor.getCount() != 0) { 
					iv_wifi.setVisibility(View.GONE);
					tv_wifi.setVisibility(View.GONE);
				} else {
					iv_wifi.setVisibility(View.VISIBLE);
					tv_wifi.setVisibility(View.VISIBLE);
				}
				break;
			case 12:
				if (pd1 != null && pd1.isShowing()) {
					pd1.cancel();
				}
				if (cursor.getCount() != 0) { 
					iv_wifi.setVisibility(View.GONE);
					tv_wifi.setVisibility(View.GONE);
				} else {
					iv_wifi.setVisibility(View.VISIBLE);
					tv_wifi.setVisibility(View.VISIBLE);
				}
			case 1:
				if (pd1 != null && pd1.isShowing()) {
					pd1.cancel();
				}
				if (cursor.getCount() != 0) { 
					iv_wifi.setVisibility(View.GONE);
					tv_wifi.setVisibility(View.GONE);
				} else {
					iv_wifi.setVisibility(View.VISIBLE);
					tv_wifi.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of these calls matters: initView must run first because executeCursor, the
		// handler and the click listeners all read the cursor and the views it sets.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		this.setContentView(R.layout.top_activity_layout);
		initView();
		executeCursor();
		executePhoneMsg();
		onClick();
	}

	// 初始化控件
	private void initView() {
		iv_wifi = (ImageView) findViewById(R.id.tpo_act_wifi);
		tv_wifi = (TextView)findViewById(R.id.tpo_act_tv_wifi);
		// Visible by default until executeCursor decides from the cache whether to keep it.
		iv_wifi.setVisibility(View.VISIBLE);
		iv_more = (ImageView) findViewById(R.id.tpo_popuwindow);
		dbHelperTPO = new DBHelperTPO(getApplicationContext());
		// This cursor is shared by the handler, the grid and the worker thread. getTPOfromDB
		// replaces it, and onDestroy closes it.
		cursor = dbHelperTPO.query_tpo();
	}

	// 判断有数据还是没有数据，有数据直接显示，没有数据先显示再请求
	private void executeCursor() {
		// With an empty cache, the fetch uses flag first, so on success the thread posts 11 and
		// the grid is built from server data. With a cache, the grid is built now and the fetch
		// uses second, which posts no 11 on success.
		if (cursor.getCount() == 0) {// 没有数据
			waitFor1();
			iv_wifi.setVisibility(View.VISIBLE);
			tv_wifi.setVisibility(View.VISIBLE);
			getTopicnumber(first);
		} else {// 有缓存
			iv_wifi.setVisibility(View.GONE);
			tv_wifi.setVisibility(View.GONE);
			// Must run before initGridView, because the cached branch of the adapter reads
			// showDataTpoNumbers.
			getTPOfromDB(); // 获取数据库中的tpo数据
			getTopicnumber(second); // 获取服务器的tpo数据,并更新数据
			initGridView();
		}
	}

	public void waitFor1() {
		// Kept in pd1 so the handler and the retry click can cancel it later.
		pd1 = new CustomProgressdialog(TPOActivity.this, "正在加载...", true, true);
	}

	//获取phoneMassage --> 统计
	private void executePhoneMsg(){
		final String newVersionName = Tools.getVersionName(TPOActivity.this);
		final String olderVersionName = ToolsPreferences.getPreferences("version", "");
		// Posts only when the current version name differs from the stored "version" preference.
		// For example, a stored "" against "1.2" posts. The preference is written only after a
		// non-empty status, so a failed post is sent again on the next launch.
		if(!newVersionName.equals(olderVersionName)){
		// The map is filled before the thread starts, so the thread reads it complete.
		setStatisticsPre();
		new Thread(){
			@Override
			public void run(){
				String url = "https://appbg.course.example/api/v1/analyses/create";
				String jsonUrl = Network.Post(url,params);
				String status = RequestJsonParser.jsonString(jsonUrl);
				Log.d("mine", "newVersionName="+newVersionName);
				Log.d("mine", "staus="+status);
				if(status != null && status.length() != 0){
					Log.d("mine", "1111111111111");
					ToolsPreferences.setPreferences("version", newVersionName);
				}
			}
		}.start();
		}
	}
	
	private void setStatisticsPre(){
		params = new HashMap<String,String>();
		params.put("app_name", "courseapp");
		params.put("app_version", Tools.getVersionName(TPOActivity.this));
		params.put("imei", getPhoneId(TPOActivity.this));
		params.put("model", Tools.getPhoneModel());
		params.put("platform", "2");
		params.put("system_version", Tools.getSDK());
	}
	
	/**
	 * Tries IMEI, then IMSI, then MAC address, and takes the first one that is non-null and
	 * non-empty. If all three fail, it returns an empty string.
	 */
	private String getPhoneId(Activity activity){
		String phoneId = "";
		if(Tools.getIMEI(activity) != null && Tools.getIMEI(activity).length() != 0){
			phoneId = Tools.getIMEI(activity);
		}else if(Tools.getIMSI(activity) != null && Tools.getIMSI(activity).length() != 0){
			phoneId = Tools.getIMSI(activity);
		}else if(Tools.getMacAddress(activity) != null && Tools.getMacAddress(activity).length() != 0){
			phoneId = Tools.getMacAddress(activity);
		}
		return phoneId;
	}
	
	// GridView适配器，有缓存/没缓存的适配
	private void initGridView() {
		gridView = (GridView) findViewById(R.id.tpo_act_grid);
		// Uses the same cursor-count test as the click handler below, so the adapter list and the
		// list the click reads from are always the same one.
		if (cursor.getCount() == 0) { 
			tpoAdapter = new TPOGridViewAdapter(TPOActivity.this,showTpoNumbers);
			gridView.setAdapter(tpoAdapter);
		} else { // 有缓存
			tpoAdapter = new TPOGridViewAdapter(TPOActivity.this,showDataTpoNumbers);
			gridView.setAdapter(tpoAdapter);
		}
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StaticData.tpoItemPosition = position;
				tpoAdapter.getView(position, view, gridView);
				tpoAdapter.notifyDataSetChanged();
				// Tapping the last cell clears the "new_gridview_icon" flag, which getTopicnumber
				// sets when the server has more entries than the cache.
				if (showDataTpoNumbers != null) {
					if (position == showDataTpoNumbers.size() - 1
						&& ToolsPreferences.getPreferences("new_gridview_icon", false)) {
					ToolsPreferences.setPreferences("new_gridview_icon", false);
						}
				}
				String tpoicIndex = "";
				// position indexes whichever sorted list the adapter was built from, so the index
				// must come from that same list.
				if(cursor.getCount() == 0){
					tpoicIndex = showTpoNumbers.get(position).getTopic_number();
				}else{
					tpoicIndex = showDataTpoNumbers.get(position).getTopic_number();
				}
				Intent intent = new Intent(TPOActivity.this,ReadAndListenActivity.class);
				intent.putExtra(StaticData.tpoicIndex, tpoicIndex);
				Log.d("mine", "tpoicIndex="+ tpoicIndex);
				StaticData.title = "";
				// Title prefix is the topic number plus a dash; for example, "12" becomes "12-".
				StaticData.title = tpoicIndex + "-";
				startActivity(intent);
				finish();
			}
		});
	}


	// 事件监听
	private void onClick() {
		iv_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopuWindow();
			}
		});
		iv_wifi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the no-network image retries as a first load, with a new dialog and flag
				// first, so success rebuilds the grid.
				waitFor1();
				getTopicnumber(first);
			}
		});
	}
		
	private void getTopicnumber(final int flag){
		// Without a network, code 13 is posted at once and no thread is started.
		if (!Network.netIsAvailable(getApplicationContext())) {
			handler.sendEmptyMessage(13);
			return;
		} else {
			new Thread() {
				@Override
				public void run() {
					String url = "http://appbg.course.example/courses/topic_number.json";
					String a = Network.getContentFromUrl(url);
					if (a != null) {
						Log.d("mine","a=" + a);
						// topicNumbers and showTpoNumbers are written on this worker thread and
						// read on the main thread once message 11 arrives.
						topicNumbers = JsonUtil.parserArray(a, "data",TopicNumber.class);
						Log.d("mine", "topicNumbers="	+ String.valueOf(topicNumbers));
						for (int i = 0; i < topicNumbers.size(); i++) {
							Log.d("mine","topicNumbers.get("	+ i	+ ")="+	topicNumbers.get(i).getTopic_number());
						}
						// Sorted before the size check. An empty list posts 12 and skips both the
						// icon flag and the database pass.
						showTpoNumbers = Tools.sortDaoString(topicNumbers);
						if (topicNumbers.size() == 0) {
							handler.sendEmptyMessage(12);	// 服务器返回数据为空
							return;
						}
						if (showDataTpoNumbers != null) {
							// 判断是否显示Gridview上的图标
							if (showDataTpoNumbers.size() > 0 && showDataTpoNumbers.size() < showTpoNumbers.size()) {
								ToolsPreferences.setPreferences("new_gridview_icon",true);
							}
						}
						// 对数据进行遍历
						for (int i = 0; i < topicNumbers.size(); i++) {
							// Each server topic number is passed with the shared cursor and
							// helper, with the flag argument false.
							Traverse.traverseTPO(getApplicationContext(),false, cursor,	dbHelperTPO, topicNumbers.get(i).getTopic_number()); 
						}
						// Only the first-load path posts 11. On the cached path a successful fetch
						// posts nothing, so the grid keeps the cached list.
						if(flag == first){
							handler.sendEmptyMessage(11);
						}
					} else {
						// A null download is treated the same as no network.
						handler.sendEmptyMessage(13);
						return;
					}
				}
			}.start();
		}
	}

	// 再次从数据库中取
	private void getTPOfromDB() {
		topicDataNumbers = new ArrayList<TopicNumber>();
		showDataTpoNumbers = new ArrayList<TopicNumber>();
		// Closes the cursor from initView and queries again so the rows reflect the current table.
		// The field is replaced, so later count checks use this cursor.
		cursor.close();
		cursor = dbHelperTPO.query_tpo();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TopicNumber topicNumber = new TopicNumber();
			// Only the topic_number column is read into each TopicNumber.
			String topic_number = cursor.getString(cursor.getColumnIndex("topic_number"));
			topicNumber.setTopic_number(topic_number);
			topicDataNumbers.add(topicNumber);
			cursor.moveToNext();
		}
		// Sorted with the same Tools.sortDaoString as the server list, so both lists use one
		// ordering for grid positions.
		showDataTpoNumbers = Tools.sortDaoString(topicDataNumbers);
	}

	// 展示popuwindow
	private void showPopuWindow() {
		View v = LayoutInflater.from(this).inflate(R.layout.local_window, null);
		// A focusable popup with a background drawable set, so touches outside it can dismiss it.
		pop = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAsDropDown(iv_more);
		window_collection = (LinearLayout) v.findViewById(R.id.window_collection);
		window_more = (LinearLayout) v.findViewById(R.id.window_more);
		window_collection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each menu entry opens another screen, dismisses the popup and finishes this
				// activity.
				Intent intent = new Intent(TPOActivity.this,Collection.class);
				startActivity(intent);
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
				finish();
			}
		});
		window_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TPOActivity.this,MoreActivity.class);
				startActivity(intent);
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes whichever cursor the field holds at this point, whether the one from initView or
		// the one from getTPOfromDB.
		cursor.close();
		super.onDestroy();
	}

}
