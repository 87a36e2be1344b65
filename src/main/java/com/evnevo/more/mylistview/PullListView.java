/*
 * Extends ListView with a pull-down header for refreshing and a clickable footer for loading more
 * rows. Touch moves at the top of the list resize the header by a fraction of the finger's travel.
 * A release past mRefreshHeight pins the header at that height, sets mPullRefreshing and calls
 * onRefresh, while a footer click sets mPullLoading and calls onLoadMore. Both flags block repeat
 * requests until the owner calls stopRefresh or stopLoadMore, so the listener has to call them
 * once its work ends, on failure too.
 */
package com.evnevo.more.mylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpocourse.aa.R;

/**
 * 下拉刷新、点击底部加载更多的 ListView
 */
public class PullListView extends ListView {

	/**
	 * onRefresh comes from a release past the threshold and onLoadMore from a footer click; both
	 * run on the thread that delivers touch and click events.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 拉动距离与头部高度的比例，拉得越多头部长得越慢 **/
	private static final float OFFSET_RATIO = 1.8f;
	private IXListViewListener mListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private TextView mFooterHint;
	private int mRefreshHeight;
	/**
	 * -1 means no earlier pointer position is known, so a move without a preceding down counts as
	 * zero travel.
	 */
	private float mLastY = -1;
	private boolean mPullLoading;
	private boolean mPullRefreshing;
	private boolean mEnablePullLoad;

	public PullListView(Context context) {
		super(context);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View header = LayoutInflater.from(context).inflate(R.layout.common_listview_header, null);
		mHeaderContent = header.findViewById(R.id.listview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.listview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.listview_header_time);
		// The release threshold is 60 dp in pixels; at density 2.0 that is 120 px.
		mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		setVisibleHeight(0);
		// Added unselectable and with no data, so it takes list position 0, ahead of the adapter's
		// rows.
		addHeaderView(header, null, false);

		View footer = LayoutInflater.from(context).inflate(R.layout.common_listview_footer, null);
		mFooterHint = (TextView) footer.findViewById(R.id.listview_footer_hint_textview);
		footer.findViewById(R.id.listview_footer_content).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Load-more stays off and the footer text hidden until the owner enables it.
		setPullLoadEnable(false);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		// Only the header collapses; the hint text stays as it was until the next pull rewrites
		// it.
		setVisibleHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterHint.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights, from pulling back up past zero, are clamped to 0.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void startLoadMore() {
		// Clicks are ignored while loading is disabled or a load is still open.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHint.setText("正在加载...");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Travel since the previous event in raw screen pixels; a positive value means
			// downward.
			float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only a list at its top grows the header; pulling back up shrinks it again.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				// The header grows by the travel divided by 1.8, truncated: a 400 px pull adds 222
				// px, which is past a 120 px threshold.
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RATIO));
				mHeaderHint.setText(getVisibleHeight() > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
				// Consuming the move keeps the list from scrolling while the header resizes.
				return true;
			}
			break;
		// UP, CANCEL and any other action end the gesture and reset mLastY.
		default:
			mLastY = -1;
			if (!mPullRefreshing && getVisibleHeight() > mRefreshHeight) {
				mPullRefreshing = true;
				mHeaderHint.setText("正在加载...");
				// The header stays at the threshold height while refreshing, and only stopRefresh
				// collapses it.
				setVisibleHeight(mRefreshHeight);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				setVisibleHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
