/*
 * Runs a settings-style screen. Its rows open the feedback, other-apps and store-rating pages,
 * clear the cache, check for a new version or go back to TPOActivity, and onClick dispatches all
 * of them. The cache size label is refreshed from onCreate and from every onResume. getPackageSize
 * calls PackageManager's getPackageSizeInfo by reflection with a MyObserver, whose callback sums
 * the cache sizes, stores the formatted text in fileSize and posts message 0 or 1 to handler,
 * which writes the label. The tracker sends analytics events for rating, clearing and version
 * checks, and EasyTracker is told of each start and stop.
 */
package com.evnevo.more.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.renrazo.activities.TPOActivity;
import com.jalrodex.tpocourse.aa.R;
import com.evnevo.more.util.CheckVersion;
import com.evnevo.more.util.ClearCache;
import com.evnevo.more.util.GetUri;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class MoreActivity extends Activity implements View.OnClickListener {
	private RelativeLayout xm_rl_common_feedback;//意见反馈
	private RelativeLayout xm_rl_common_score;//给我们评分
	private ImageView xm_z_common_xlyy_back;//点击切换back
	private RelativeLayout xm_rl_common_remove;//清除缓存
	private TextView xm_tv_common_cache;//缓存内存
	private RelativeLayout xm_rl_common_update;//检测新版本
	private RelativeLayout xm_rl_common_xlyy;//其他应用
	private Intent intent;
	private PackageManager pm;
	private String versionNum;
	private int vnum;
	/**
	 * Total cache bytes from the latest size callback (internal, plus external from API 12); it
	 * stays 0 until a callback arrives.
	 */
	long cache = 0;
	/**
	 * Formatted cache size that MyObserver writes before it sends message 0; the handler reads
	 * this field, so the write must come first.
	 */
	String fileSize = "0KB";
	/**
	 * Data size from the latest callback; it is only printed, never shown.
	 */
	long dataCache = 0;
	private Uri uri;
	private Tracker tracker;
	protected static final String TAG="MoreActivity";
	 /**
	  * Created with no Looper argument, so it binds to the thread that builds the activity (the
	  * main thread), and label updates posted from the size callback run there. Message 0 shows
	  * fileSize, message 1 shows 0KB.
	  */
	 private Handler handler = new Handler(){
	        public void handleMessage(Message msg) {
	            switch(msg.what){
	            case 0:
	                xm_tv_common_cache.setText(fileSize);
	                break;
	            case 1:
	            	xm_tv_common_cache.setText("0KB");
	            	 break;
	            }
	        };
	    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_activity_more);
		init();
	}
	//初始化控件
	private void init() {
		pm = this.getPackageManager();
		// Tracker that onClick uses for the rating, cache-clearing and version-check events.
		tracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
		xm_rl_common_feedback = (RelativeLayout) this.findViewById(R.id.xm_rl_common_feedback);
		xm_rl_common_score = (RelativeLayout) this.findViewById(R.id.xm_rl_common_score);
		xm_rl_common_remove = (RelativeLayout) this.findViewById(R.id.xm_rl_common_remove);
		xm_rl_common_update = (RelativeLayout) this.findViewById(R.id.xm_rl_common_update);
		xm_rl_common_xlyy = (RelativeLayout) this.findViewById(R.id.xm_rl_common_xlyy);
		xm_tv_common_cache = (TextView) this.findViewById(R.id.xm_tv_common_cache);
		xm_z_common_xlyy_back = (ImageView) this.findViewById(R.id.xm_z_common_xlyy_back);
		xm_rl_common_feedback.setOnClickListener(this);
		xm_rl_common_score.setOnClickListener(this);
		xm_z_common_xlyy_back.setOnClickListener(this);
		xm_rl_common_remove.setOnClickListener(this);
		xm_rl_common_update.setOnClickListener(this);
		xm_rl_common_xlyy.setOnClickListener(this);
		// First size query; a normal launch also runs onResume right after, so the size is
		// requested twice at start.
		getPackageSize(getPackageName());
	
	}
	
	//获取内存占用
	 @Override
	protected void onResume() {
		super.onResume();
		// Asks again on every return to this screen, so the label follows cache changes made
		// elsewhere.
		getPackageSize(getPackageName());
	}
	@Override
	public void onClick(View v) {
		// Category string shared by every analytics event sent from this screen.
		final String xm_common_title = "更多页面";
		final String xm_common_rm_title = "清除缓存";
		switch (v.getId()) {
		//点击切换返回首页
		case R.id.xm_z_common_xlyy_back:
				intent = new Intent(MoreActivity.this, TPOActivity.class);
				startActivity(intent);
				// Finishing keeps this screen from staying under TPOActivity on the back stack.
				finish();
				break;
		//去意见反馈页面
		case R.id.xm_rl_common_feedback:
				intent = new Intent(MoreActivity.this, FeedBackActivity.class);
				startActivity(intent);
				break;
		//跳转360应用市场给应用评分
		case R.id.xm_rl_common_score:
			// The rating page opens only when the store package is installed; otherwise a toast
			// asks the user to install it.
			if (GetUri.isAvilible(MoreActivity.this, "com.qihoo.appstore")) {
				//点击跳转360市场请求评分
				tracker.send(MapBuilder.createEvent(xm_common_title, "点击跳转360市场进行评分", "对"+getApplicationName()+"评分", null).build());
				Intent it = new Intent(Intent.ACTION_VIEW);
				ComponentName cn = new ComponentName("com.qihoo.appstore",
						"com.qihoo.appstore.activities.SearchDistributionActivity");
				it.setComponent(cn);
				it.setData(Uri.parse("market://details?id=" + getPackageName()));
				startActivity(it);
			} else {
				Toast.makeText(getApplicationContext(), "请下载360手机助手", Toast.LENGTH_SHORT).show();
			}
			break;
			//跳转其他应用页面
		case R.id.xm_rl_common_xlyy:
				intent = new Intent(MoreActivity.this, AppsActivity.class);
				startActivity(intent);
				break;
			//清除缓存	
		case R.id.xm_rl_common_remove:
				//清除缓存
				tracker.send(MapBuilder.createEvent(xm_common_title, xm_common_rm_title, "清除成功", null).build());
				// Deletes the internal and the external cache, the two parts of the size shown. The
				// label is then set to "0KB" directly, without asking for the size again.
				boolean b=ClearCache.deleteDir(getCacheDir());
				boolean b1=ClearCache.deleteDir( getExternalCacheDir());
				System.out.println("-----------" + b + b1);
				xm_tv_common_cache.setText("0KB");
				break;
			//检测版本并更新	
		case R.id.xm_rl_common_update:
				tracker.send(MapBuilder.createEvent(xm_common_title, "检测新版本", "", null).build());
				// The int overload shows a spinner and reports both a network failure and an
				// up-to-date result; the no-argument overload stays silent.
				new CheckVersion(MoreActivity.this).updateVersion(0);
				break;
		}
	}
	//获取当前的应用名称
	public String getApplicationName() {
		// Looks up this app's label through the package manager; onClick uses it as the label of
		// the rating event.
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}
	protected void getPackageSize(String packname) {
		// getPackageSizeInfo is not in the public SDK, so it is found by name among the declared
		// methods. Every method with that name is invoked, and one whose parameters don't fit
		// (String, observer) throws IllegalArgumentException, which is printed before the loop
		// goes on.
		Method[] methods = PackageManager.class.getDeclaredMethods();
		for (Method method : methods) {
			if ("getPackageSizeInfo".equals(method.getName())) {
				try {
					// No result comes back here: it arrives later in
					// MyObserver.onGetStatsCompleted, so this method returns before the size is
					// known.
					method.invoke(pm, packname, new MyObserver());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private class MyObserver extends IPackageStatsObserver.Stub {
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
			// The SDK level is parsed from the string field. Below 12 only the internal cache
			// counts; from 12 the external cache is added, e.g. cacheSize 1024 plus
			// externalCacheSize 2048 gives cache 3072 bytes.
			versionNum = Build.VERSION.SDK;
			vnum = Integer.parseInt(versionNum);
			if (vnum < 12) {
				cache = pStats.cacheSize;
			} else {
				long externalCacheSize = pStats.externalCacheSize;
				cache = externalCacheSize + pStats.cacheSize;
			}
			dataCache = pStats.dataSize;
			// A positive total sends message 0 to show fileSize; zero sends message 1, which shows
			// 0KB and leaves the previous fileSize as it was.
			if (cache > 0) {
				try {
					// Replaces the package name in the stats object with the app's label, which
					// only the log line below uses.
					pStats.packageName = pm.getApplicationInfo(pStats.packageName, 0)
							.loadLabel(pm).toString();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				fileSize = Formatter.formatFileSize(getApplicationContext(), cache);
				String size = Formatter.formatFileSize(getApplicationContext(), dataCache);
				System.out.println(fileSize);
				System.out.println(size);
				System.out.println("======================pStats.packageName" + pStats.packageName
						+ "======================" + cache);
				// 接着获取dataCache
				System.out.println("===========dataCache===========pStats.packageName" + dataCache);
	            handler.sendEmptyMessage(0);
				
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}
	@Override
    public void onStart() {
        super.onStart();
        // EasyTracker is told of the activity's start here and of its stop in onStop, so each
        // visit reaches the library as a begin and an end.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
