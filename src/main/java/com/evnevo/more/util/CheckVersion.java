/*
 * Checks a remote JSON file for a newer app version and, if there is one, shows a MyDialog whose
 * positive button opens this app's store page. Both updateVersion overloads read the installed
 * versionCode, then fetch the JSON on a new thread into myJsonStr. They post message 0 when a
 * response arrives, and only the int overload posts message 1 when none does. The handler closes
 * the spinner from waitFor and calls isNeedUpdate, which parses the first data entry and compares
 * the versions as doubles. DownLoadFileTask and DownLoadFileThreadTask download a file, show
 * progress in myUpdatePd and open the package installer.
 */
package com.evnevo.more.util;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalrodex.tpocourse.aa.R;
import com.renrazo.utils.Network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckVersion {
	private String versiontext;
	private Context context;
	private String path = "http://appbg.example/version_manages/version_update.json?number=and001";
	private ProgressDialog pd;
	/**
	 * Set only when the int overload gets a response; isNeedUpdate shows the up-to-date toast only
	 * while it is true.
	 */
	boolean flag = false;
	/**
	 * Remote version that isNeedUpdate compares against; it starts at 1.0 and is replaced by the
	 * JSON version on each parse.
	 */
	String version = "1.0";
	private String netVersion, netUrl, appName;
	private ProgressDialog myUpdatePd;
	private JSONObject myJson;
	private String myJsonStr;
	MyDialog dg;
	private static final String TAG = "CheckVersion";

	public CheckVersion(Context context) {
		this.context = context;
	}

	/**
	 * Cancelable spinner shown while the check runs; the handler closes it on both message 0 and
	 * message 1.
	 */
	public void waitFor() {
		pd = new ProgressDialog(context,R.style.AppDialog);
		pd.setCancelable(true);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("给力加载中，稍等片刻哦！");
		pd.show();
	}

	public void updateVersion(int code) {
		myUpdatePd = new ProgressDialog(context, R.style.AppDialog);
		myUpdatePd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		myUpdatePd.setCancelable(false);
		// Read on the calling thread before the worker starts, so the handler has it to compare
		// against.
		versiontext = getVersion();
		System.out.println(versiontext);
		waitFor();
		// The fetch runs off the calling thread, since network access on the main thread throws
		// NetworkOnMainThreadException from API 11.
		new Thread() {

			public void run() {
				myJsonStr = Network.getContentFromUrl(path);
				Log.i(TAG, "myJsonStr" + myJsonStr);
				// A null response posts message 1, which closes the spinner and shows the
				// check-network toast.
				if (myJsonStr != null) {
					flag=true;
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	/**
	 * Silent variant: no spinner, flag left false so an up-to-date result shows nothing, and a
	 * null response posts no message.
	 */
	public void updateVersion() {
		myUpdatePd = new ProgressDialog(context, R.style.AppDialog);
		myUpdatePd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		myUpdatePd.setCancelable(false);
		versiontext = getVersion();
		new Thread() {

			public void run() {
				myJsonStr = Network.getContentFromUrl(path);
				Log.i(TAG, "myJsonStr" + myJsonStr);
				if (myJsonStr != null) {
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	/**
	 * No Looper is passed, so the handler binds to the thread that constructs this object; that
	 * thread needs a looper, and the dialog and toasts then run on it.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (pd != null) {
					pd.cancel();
					pd.dismiss();
				}
				// isNeedUpdate may itself close the spinner and show a toast; the dialog appears
				// only when the remote version is higher.
				if (isNeedUpdate(versiontext)) {
					Log.i(TAG, "弹出来升级对话框");
					showUpdataDialog();
				}
				// A later silent check on this object stays silent.
				flag = false;
				break;
			case 1:
				if (pd != null) {
					pd.cancel();
					pd.dismiss();
				}
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};


	class DownLoadFileTask {
		public File getFile(String path, String filepath, ProgressDialog pd)
				throws Exception {
			// Only a 200 response yields a file, and any other status returns null. The content
			// length sets the progress maximum and is -1 when the server sends none.
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() == 200) {
				int total = conn.getContentLength();
				pd.setMax(total);
				File file = new File(filepath);
				// Try-with-resources closes both streams, and the finally block disconnects even
				// when the copy fails.
				try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
					byte[] buffer = new byte[1024];
					int len = -1;
					int process = 0;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						process += len;
						pd.setProgress(process);
						// Each read of up to 1024 bytes is followed by a 50 ms pause, so a 1 MB
						// file needs at least 1024 reads, about 51 seconds.
						Thread.sleep(50);
					}
					fos.flush();
				} finally {
					conn.disconnect();
				}
				return file;
			} else
				return null;
		}
	}

	private void install(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Returns the versionCode as a string. On lookup failure it returns non-numeric text, which
	 * makes parseDouble in isNeedUpdate throw, so no update is offered.
	 */
	private String getVersion() {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "版本号未知";
		}
	}

	/**
	 * Takes version, down_url and app_name from the first element of the data array and compares
	 * the installed versionCode with the remote version as doubles. Code 5 against 6 means update,
	 * 5 against 5 means none, and code 1 against 1.2 also means update.
	 */
	private boolean isNeedUpdate(String versiontext) {
		boolean isNeed = false;
		try {
			if (null != myJsonStr) {
				myJson = new JSONObject(myJsonStr);
				JSONArray json = myJson.getJSONArray("data");
				// opt returns null for an empty array; getString then throws, and the catch below
				// returns false.
				JSONObject json1 = (JSONObject) json.opt(0);
				netVersion = json1.getString("version");
				netUrl = json1.getString("down_url");
				appName = json1.getString("app_name");
				Log.i(TAG, netVersion + netUrl + appName);
				version = netVersion;
			}
			Double v = Double.parseDouble(version);
			Double nV = Double.parseDouble(versiontext);
			if (nV >= v) {
				if(flag){
					if (pd != null) {
						pd.cancel();
						pd.dismiss();
					}
					flag=false;
					Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
				}
				isNeed = false;
				Log.i(TAG, "版本相同,无需升级, 进入主界面");
			} else {
				Log.i(TAG, "版本不同,需要升级");
				isNeed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isNeed = false;
			Log.i(TAG, "获取更新信息异常");
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
		return isNeed;
	}

	private void showUpdataDialog() {
		dg = new MyDialog(context);
		dg.showDg(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same store lookup as the rating row. Either way the dialog is closed through
				// MyDialog's static field.
				if (GetUri.isAvilible(context, "com.qihoo.appstore")) {
					Intent it = new Intent(Intent.ACTION_VIEW);
					ComponentName cn = new ComponentName("com.qihoo.appstore",
							"com.qihoo.appstore.activities.SearchDistributionActivity");
					it.setComponent(cn);
					it.setData(Uri.parse("market://details?id=" + context.getPackageName()));
					context.startActivity(it);
				} else {
					Toast.makeText(context, "请下载360手机助手", Toast.LENGTH_SHORT).show();
				}
				MyDialog.dlg.dismiss();
			}
		});
	}

	/**
	 * Downloads on its own thread with myUpdatePd as the progress view. Success closes the
	 * progress and opens the installer; failure posts message 1, which shows the check-network
	 * toast.
	 */
	private class DownLoadFileThreadTask implements Runnable {
		private String path, filepath;

		public DownLoadFileThreadTask(String path, String filepath) {
			this.path = path;
			this.filepath = filepath;
		}

		@Override
		public void run() {
			try {
				File file = new DownLoadFileTask().getFile(path, filepath,
						myUpdatePd);
				Log.i(TAG, "下载成功");
				myUpdatePd.dismiss();
				install(file);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "下载失败");
				handler.sendEmptyMessage(1);
				myUpdatePd.dismiss();
			}
		}
	}
}
