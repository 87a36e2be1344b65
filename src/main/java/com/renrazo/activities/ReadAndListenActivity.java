/*
 * Lists one TPO set's three reading passages and six listening items, and opens
 * `TPODetailActivity` for whichever one is tapped. The set index arrives in the launching intent
 * and is saved under the `"tpo_index"` preference. `onResume` and `executeJump` read it back from
 * there rather than from the intent. Each tap rewrites the shared `StaticData.title` suffix before
 * the jump, and the jump finishes this screen. Both the back button and the hardware back key
 * start `TPOActivity` and finish.
 */
package com.renrazo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrazo.utils.StaticData;
import com.renrazo.utils.ToolsPreferences;
import com.jalrodex.tpocourse.aa.R;

/**
 * 阅读和听力二级页面
 */
public class ReadAndListenActivity extends Activity {

	/**
	 * One text view per entry, all assigned in `initView` and given listeners in `onClick`.
	 */
	private TextView read_item1, read_item2, read_item3, listen_item1,
			listen_item2, listen_item3, listen_item4, listen_item5,
			listen_item6;
	/**
	 * READ marks a reading passage, and its item is sent under StaticData.readItem. LISTEN is used
	 * for every listening item, and its item is sent under StaticData.listenItem.
	 */
	private static final int READ = 1;
	private static final int LISTEN = 2;
	private ImageButton btnBack;
	private TextView tv_title;
	/**
	 * Stays null when the intent carries no index, and is passed as the second argument of the
	 * preference lookup in `onResume`.
	 */
	private String tpoNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.readlisten_layout);
		initView();
		// Must run after `initView` because it writes to `tv_title`.
		exectuMessage();
		onClick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the heading from the stored index each time the screen returns to the front.
		if (ToolsPreferences.getPreferences("tpo_index", tpoNumber) != null) {
			tv_title.setText(ToolsPreferences.getPreferences("tpo_index",
					tpoNumber));
		}
	}

	private void initView() {
		read_item1 = (TextView) findViewById(R.id.read_item_first);
		read_item2 = (TextView) findViewById(R.id.read_item_second);
		read_item3 = (TextView) findViewById(R.id.read_item_third);
		// ---------------------------------------------------------->听力
		listen_item1 = (TextView) findViewById(R.id.listen_item_first);
		listen_item2 = (TextView) findViewById(R.id.listen_item_second);
		listen_item3 = (TextView) findViewById(R.id.listen_item_third);
		listen_item4 = (TextView) findViewById(R.id.listen_item_fourth);
		listen_item5 = (TextView) findViewById(R.id.listen_item_fifth);
		listen_item6 = (TextView) findViewById(R.id.listen_item_six);

		btnBack = (ImageButton) findViewById(R.id.read_back);
		tv_title = (TextView) findViewById(R.id.read_listen_title);
	}

	private void exectuMessage() {
		Intent intent = this.getIntent();
		if (intent != null) {
			tpoNumber = intent.getStringExtra(StaticData.tpoicIndex);
			// On a missing or empty index nothing is stored, so the preference keeps an earlier
			// set's value and the heading keeps its layout text.
			if (tpoNumber == null || tpoNumber.length() == 0)
				return;
			ToolsPreferences.setPreferences("tpo_index", tpoNumber);
			tv_title.setText(tpoNumber);
		}
	}

	private void onClick() {
		read_item1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = "";
				// Keeps the title up to and including its first '-' and appends the chosen item.
				// For example, "TPO3-Passage2-" gives `indexOf` 4, then the prefix "TPO3-", then
				// "TPO3-Passage1-". A title with no '-' gives -1 and an empty prefix, so it
				// becomes just "Passage1-". The other eight handlers repeat this pattern with
				// their own item name.
				int read = StaticData.title.indexOf("-");
				title = StaticData.title.substring(0, read + 1);
				StaticData.title = title + "Passage1-";
				executeJump(READ, "Passage1");
			}
		});

		read_item2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = "";
				int read = StaticData.title.indexOf("-");
				title = StaticData.title.substring(0, read + 1);
				StaticData.title = title + "Passage2-";
				executeJump(READ, "Passage2");
			}
		});
		read_item3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = "";
				int read = StaticData.title.indexOf("-");
				title = StaticData.title.substring(0, read + 1);
				StaticData.title = title + "Passage3-";
				executeJump(READ, "Passage3");
			}
		});
		// The six listening views map in order to Conversation1, Lecture1, Lecture2,
		// Conversation2, Lecture3 and Lecture4, and all of them use the LISTEN type.
		listen_item1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = "";
				int listen = StaticData.title.indexOf("-");
				title = StaticData.title.substring(0, listen + 1);
				StaticData.title = title + "Conversation1-";
				executeJump(LISTEN, "Conversation1");
			}
		});
		listen_item2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = "";
				int listen = StaticData.title.indexOf("-");
				title = StaticData.title.substring(0, listen + 1);
				StaticData.title = title + "Lecture1-";
				executeJump(LISTEN, "Lecture1");
			}
		});
		listen_item3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = "";
				int listen = StaticData.title.indexOf("-");
				title = StaticData.title.substring(0, listen + 1);
				StaticData.title = title + "Lecture2-";
				executeJump(LISTEN, "Lecture2");
			}
		});
		listen_item4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = "";
				int listen = StaticData.title.indexOf("-");
				title = StaticData.title.substring(0, listen + 1);
				StaticData.title = title + "Conversation2-";
				executeJump(LISTEN, "Conversation2");
			}
		});
		listen_item5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = "";
				int listen = StaticData.title.indexOf("-");
				title = StaticData.title.substring(0, listen + 1);
				StaticData.title = title + "Lecture3-";
				executeJump(LISTEN, "Lecture3");
			}
		});
		listen_item6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = "";
				int listen = StaticData.title.indexOf("-");
				title = StaticData.title.substring(0, listen + 1);
				StaticData.title = title + "Lecture4-";
				executeJump(LISTEN, "Lecture4");
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReadAndListenActivity.this,
						TPOActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private void executeJump(int type, String item) {
		Intent intent = new Intent(this, TPODetailActivity.class);
		// Uses the stored preference rather than `tpoNumber`, so the detail screen gets the last
		// index `exectuMessage` saved, even if this launch carried none.
		intent.putExtra(StaticData.tpoicIndex,
				ToolsPreferences.getPreferences("tpo_index"));
		// The type tells the receiver which of the two item keys below holds the item name.
		intent.putExtra(StaticData.readOrListen, type);
		if (type == READ) {
			intent.putExtra(StaticData.readItem, item);
		} else {
			intent.putExtra(StaticData.listenItem, item);
		}
		this.startActivity(intent);
		// Finishing removes this screen from the back stack once the detail screen opens.
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Replaces the default back navigation with an explicit jump to `TPOActivity`. The event
		// is still passed to super afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ReadAndListenActivity.this,
					TPOActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
