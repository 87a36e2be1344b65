/*
 * Shows the numbered questions for one TPO topic and section in reading or listening mode, and
 * opens the details of a tapped question. onCreate reads the mode and labels from the launching
 * Intent, sets the title, then fetches the question count on a worker thread. Worker threads never
 * touch views; they post a numeric code to mHandler, which cancels the loading dialog and either
 * builds the grid or shows the retry icon and text. Tapping a cell fetches that question's data
 * the same way and, on success, opens a detail dialog.
 */
package com.renrazo.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrazo.adapters.TPODetailGridViewAdapter;
import com.renrazo.dialog.CustomProgressdialog;
import com.renrazo.model.TopicNumber;
import com.renrazo.model.TpoItemData;
import com.renrazo.model.TpoItemInfo;
import com.renrazo.model.TpoNumber;
import com.renrazo.net.RequestJsonParser;
import com.renrazo.utils.Network;
import com.renrazo.utils.StaticData;
import com.renrazo.utils.ToolsLogic;
import com.jalrodex.tpocourse.aa.R;

import java.util.ArrayList;
import java.util.List;

public class TPODetailActivity extends Activity {
	private GridView gridView;
	private TPODetailGridViewAdapter detailGridAdapter;
	private ImageButton read_detail_back;
	private TpoNumber tpoNum;
	private String tpoPosition;
	private List<TopicNumber> list;

	private List<TpoItemInfo> itemInfoList;
	private TpoItemData tpoItemData;
	private CustomProgressdialog pd;
	private String dialogTitle;

	private int index;
	private String readAction;
	private String readItem;
	private String listenAction;
	private String listenItem;
	private ImageView iv_wifi;
	private TextView tv_wifi;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tpo_detail_layout);
		// Must run before initView, which builds the title from index and the item read here, and
		// before getContentData, which builds its query from them.
		executeMessage();
		initView();
		// Creates the loading dialog before the request starts, so the handler has a dialog to
		// cancel when the result arrives.
		waitFor();
		getContentData();
		onClick();
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.tpo_detail_grid);
		read_detail_back = (ImageButton) findViewById(R.id.read_detail_back);
		iv_wifi = (ImageView) findViewById(R.id.tpo_detail_wifi);
		tv_wifi = (TextView) findViewById(R.id.tpo_detail_tv_wifi);
		tv_title = (TextView) findViewById(R.id.tpo_detail_layout_tv_title);
		// index 1 means reading; any other value means listening. Only the matching item field was
		// set in executeMessage.
		if (index == 1) {
			tv_title.setText(tpoPosition + "-" + readItem);
		} else {
			tv_title.setText(tpoPosition + "-" + listenItem);
		}
	}

	private void initGridView() {
		detailGridAdapter = new TPODetailGridViewAdapter(this, list);
		gridView.setAdapter(detailGridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				waitFor();
				// position is zero-based, so the first cell (position 0) is labelled question 1.
				dialogTitle = "第" + (position + 1) + "题";
				/**
				 * 此处请求对应题的具体数据
				 */
				int index = StaticData.title.lastIndexOf("-");
				// Keeps everything up to and including the last hyphen and appends the question
				// number, so "X-3" becomes "X-5" when position 4 is tapped. With no hyphen,
				// lastIndexOf gives -1 and the title becomes just the number.
				StaticData.title = StaticData.title.substring(0, index+1);
				StaticData.title += (position+1) +"";
				Log.d("mine", "titlesss=" + StaticData.title);
				getTPOIndexData(position + 1);
			}
		});
	}

	/**
	 * 对话框
	 */
	private void waitFor() {
		pd = new CustomProgressdialog(this, "正在加载...", true, true);
	}

	/**
	 * 获取界面需要展示的数据。用于初始化
	 */
	private void getContentData() {

		new Thread() {
			public void run() {
				String str = null;
				if (index == 1) {
					String url = "http://courses.example/api/v1/courses/case_number?"
							+ "topic=" + tpoPosition + "&" + "label="
							+ readAction + "&" + "section=" + readItem;
					str = Network.getContentFromUrl(url);
				} else {
					String url = "http://courses.example/api/v1/courses/case_number?"
							+ "topic=" + tpoPosition + "&" + "label="
							+ listenAction + "&" + "section=" + listenItem;
					str = Network.getContentFromUrl(url);
				}
				// Code 1 means no response or no count was found, code 3 means the topic has zero
				// questions, and code 2 means the count is in tpoNum for initList.
				if (str == null) {
					mHandler.sendEmptyMessage(1);
				} else {
					tpoNum = RequestJsonParser.getTpoNum(str);
					if (tpoNum.getTpoNum() == null
							|| tpoNum.getTpoNum().length() == 0) {
						mHandler.sendEmptyMessage(1);
					} else if (Integer.valueOf(tpoNum.getTpoNum()) == 0) {
						mHandler.sendEmptyMessage(3);
					} else {
						Log.d("mine", "tpoNum.getTpoNum()=" + tpoNum.getTpoNum());
						mHandler.sendEmptyMessage(2);
					}
				}
			};
		}.start();
	}

	/**
	 * 说明回调上一个页面返回的数据
	 */
	private void executeMessage() {
		Intent intent = getIntent();
		tpoPosition = intent.getStringExtra(StaticData.tpoicIndex);// 获取tpo题目
		// Defaults to 1 when the extra is absent, so the screen falls back to reading mode.
		index = intent.getIntExtra(StaticData.readOrListen, 1);
		if (index == 1) {
			readAction = "阅读";
			readItem = intent.getStringExtra(StaticData.readItem);// 获取阅读
		} else {
			listenAction = "听力";
			listenItem = intent.getStringExtra(StaticData.listenItem);
		}
	}

	private void initList() {
		list = new ArrayList<TopicNumber>();
		// Builds one entry per question, each labelled with its number plus the question suffix; a
		// count of "3" gives entries 1, 2 and 3.
		for (int i = 0; i < Integer.valueOf(tpoNum.getTpoNum()); i++) {
			TopicNumber topicNumber = new TopicNumber();
			topicNumber.setTopic_number((i + 1) + "题");
			list.add(topicNumber);
		}
	}

	/**
	 * 监听方法
	 */
	private void onClick() {
		read_detail_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to the ReadAndListenActivity screen and finishes this one, so it is not
				// kept on the back stack.
				Intent intent = new Intent(TPODetailActivity.this,
						ReadAndListenActivity.class);
				startActivity(intent);
				TPODetailActivity.this.finish();
			}
		});

		iv_wifi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The retry icon repeats the initial load with a fresh loading dialog.
				waitFor();
				getContentData();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(TPODetailActivity.this,
						"请检查你的网络，或网速太慢请求不到数据", Toast.LENGTH_SHORT).show();
				if (pd != null && pd.isShowing()) {
					pd.cancel();
				}
				// Failure and empty results show the retry icon and text; success hides them.
				iv_wifi.setVisibility(View.VISIBLE);
				tv_wifi.setVisibility(View.VISIBLE);
				break;

			case 2:
				if (pd != null && pd.isShowing()) {
					pd.cancel();
				}
				// tpoNum was set by the worker thread before it sent code 2, so the list can be
				// built from its count here.
				initList();
				initGridView();
				iv_wifi.setVisibility(View.GONE);
				tv_wifi.setVisibility(View.GONE);
				break;
			case 3:
				Toast.makeText(TPODetailActivity.this, "亲，暂无发布符合该条件的课程哦！",
						Toast.LENGTH_SHORT).show();
				if (pd != null && pd.isShowing()) {
					pd.cancel();
				}
				iv_wifi.setVisibility(View.VISIBLE);
				tv_wifi.setVisibility(View.VISIBLE);
				break;
			// Code 4 comes from a question request with no network or no response. It only clears
			// the dialog and hides the retry views, with no toast.
			case 4:
				if (pd != null && pd.isShowing()) {
					pd.cancel();
				}
				iv_wifi.setVisibility(View.GONE);
				tv_wifi.setVisibility(View.GONE);
				break;
			case 5:
				// tpoItemData was stored by the worker thread before it sent code 5.
				itemInfoList = tpoItemData.getList();
				if (pd != null && pd.isShowing()) {
					pd.cancel();
				}
				iv_wifi.setVisibility(View.GONE);
				tv_wifi.setVisibility(View.GONE);
				if(itemInfoList != null && itemInfoList.size() != 0){
					ToolsLogic.showDetailDialog(TPODetailActivity.this,
							itemInfoList, dialogTitle);
				}
				break;
			case 6:
				Toast.makeText(TPODetailActivity.this, "亲，暂无发布符合该条件的课程哦！",
						Toast.LENGTH_SHORT).show();
				if (pd != null && pd.isShowing()) {
					pd.cancel();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 根据TPO对应的目录来获取对应的数据
	 */
	private void getTPOIndexData(int indexs) {
		// Checks connectivity before starting a thread, so with no network nothing is requested
		// and only code 4 is sent.
		if (!Network.netIsAvailable(getApplicationContext())) {
			mHandler.sendEmptyMessage(4);
		} else {
			new Thread() {
				public void run() {
					String str = null;
					if (index == 1) {
						/**
						 * 阅读
						 */
						String url = "http://courses.example/api/v1/courses/select_result?"
								+ "topic=" + tpoPosition + "&" + "label="
								+ readAction + "&" + "section=" + readItem
								+ "&" + "case=第" + indexs + "题";
						str = Network.getContentFromUrl(url);
					} else {
						/**
						 * 听力
						 */
						String url = "http://courses.example/api/v1/courses/select_result?"
								+ "topic=" + tpoPosition + "&" + "label="
								+ listenAction + "&" + "section=" + listenItem
								+ "&" + "case=第" + indexs + "题";
						str = Network.getContentFromUrl(url);
					}
					if (str == null) {
						mHandler.sendEmptyMessage(4);
					} else {
						tpoItemData = RequestJsonParser.getTPOItemData(str);
						// A count of zero, or a count with an empty or missing list, both end as
						// code 6. Only a non-empty list reaches code 5 and the dialog.
						if (Integer.valueOf(tpoItemData.getCount()) == 0) {
							mHandler.sendEmptyMessage(6);
						} else if (tpoItemData.getList() != null
								&& tpoItemData.getList().size() != 0) {
							mHandler.sendEmptyMessage(5);
						} else {
							mHandler.sendEmptyMessage(6);
						}
					}
				};
			}.start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to ReadAndListenActivity and finishes this screen, then still passes the event
		// on to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, ReadAndListenActivity.class);
			startActivity(intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
