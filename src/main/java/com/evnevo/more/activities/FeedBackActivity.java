/*
 * Collects a feedback text and an optional email, checks them, and posts them as a URL-encoded
 * form on a background thread. The worker reads the shared info, email and params fields set on
 * the main thread. It posts message 0 when the JSON reply's "return" field equals "1", and message
 * 1 for any other reply, a missing body or one that cannot be parsed. The main-thread handler
 * dismisses the progress dialog in both cases; on success it also finishes the activity and sends
 * an analytics event.
 */
package com.evnevo.more.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jalrodex.tpocourse.aa.R;
import com.evnevo.more.util.CheckMobileAndEmail;
import com.renrazo.utils.Network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈页面接口
 */

public class FeedBackActivity extends Activity implements View.OnClickListener {
	protected static final String TAG = "FeedBackActivity";
	private EditText etFeedContent;
	private EditText etEmail;
	private ImageView back;
	private ImageView feedBack;

	/**
	 * Set on the main thread just before the worker starts; the worker and the success handler
	 * both read them afterwards.
	 */
	private String info;
	private String email;
	private Tracker tracker;
	private ProgressDialog pd;

	/**
	 * Reused across submissions; each one overwrites the same three keys, so no stale entries
	 * remain.
	 */
	private Map<String, String> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_activity_feedback);
		tracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
		init();
		setListener();
	}

	private void init() {
		etFeedContent = (EditText) findViewById(R.id.xm_rl_et_content);
		etEmail = (EditText) findViewById(R.id.xm_rl_et_email);
		back = (ImageView) findViewById(R.id.xm_iv_feed_back);
		feedBack = (ImageView) findViewById(R.id.xm_iv_feed_feedback);

		pd = new ProgressDialog(this, R.style.AppDialog);
		pd.setMessage("正在提交反馈...稍等片刻哦！");
		// Not cancelable, so the back key cannot hide it; only the handler's dismiss on message 0
		// or 1 closes it.
		pd.setCancelable(false);

		params = new HashMap<String, String>();
	}

	private void setListener() {
		back.setOnClickListener(this);
		feedBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_iv_feed_back:
			this.finish();
			break;
		case R.id.xm_iv_feed_feedback:
			myFeed();
			break;

		default:
			break;
		}
	}

	public void myFeed() {
		// Checks run in this order: network, then non-empty content, then the email. The email is
		// optional and its format is checked only when it is non-empty.
		if (!Network.netIsAvailable(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "请监测网络", Toast.LENGTH_SHORT).show();
		} else {
			info = etFeedContent.getText().toString().trim();
			email = etEmail.getText().toString().trim();
			if (TextUtils.isEmpty(info)) {
				Spanned error = Html
						.fromHtml("<font color=#808183>输入内容为空，请补充完整</font>");
				etFeedContent.setFocusable(true);
				etFeedContent.setError(error);
			} else if (!TextUtils.isEmpty(email) && !CheckMobileAndEmail.checkEmail(email)) {
				Spanned spanned = Html
						.fromHtml("<font color=#808183>邮箱填写错误,请修改</font>");
				etEmail.setFocusable(true);
				etEmail.setError(spanned);
			} else {
				pd.show();

				new Thread() {
					@Override
					public void run() {
						// The contact value is an empty string when no email was given, and it is
						// still sent.
						params.put("content", info);
						params.put("contact", email);
						params.put("app_number", "and001");
						String post = Post("http://appbg.sample-vendor.example/feedbacks");
						try {
							Message msg = Message.obtain();
							if (post != null) {
								Log.i(TAG, post);
								JSONObject jsonObject = new JSONObject(post);
								// getString throws JSONException when the key is missing, which
								// the catch below turns into message 1.
								if (jsonObject.getString("return").equals("1")) {
									msg.what = 0;
									handler.sendMessage(msg);
								} else {
									msg.what = 1;
									handler.sendMessage(msg);
								}
							} else {
								msg.what = 1;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// 响应无法解析时按提交失败处理，关闭进度框
							handler.sendEmptyMessage(1);
						}
					}
				}.start();
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pd.dismiss();
				// The toast below uses the application context, so it does not depend on this
				// finishing activity.
				FeedBackActivity.this.finish();
				tracker.send(MapBuilder
						.createEvent("反馈界面", // Event category (required)
								"点击了反馈按钮", // Event action (required)
								"反馈信息：" + info, // Event label
								null).build());

				Toast.makeText(getApplicationContext(), "反馈成功", Toast.LENGTH_SHORT).show();
				break;

			case 1:
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "网络不好，提交失败，请重新提交", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Returns the response body only for status 200; any other status or an IOException leaves it
	 * null, which the caller treats as a failure.
	 */
	public String Post(String requestUrl) {

		String info = null;
		// The body is built before connecting so its byte count can go into Content-Length; values
		// are URL-encoded and the keys used here are plain ASCII, so getBytes gives one byte per
		// character.
		StringBuffer dataStream = getRequestData(params, "utf-8");
		byte[] data = dataStream.toString().getBytes();// 获得请求体
		HttpURLConnection httpURLConnection = null;
		try {
			Log.i("haha", "1" + requestUrl);
			URL url = new URL(requestUrl);
			Log.i("haha", "2");
			httpURLConnection = (HttpURLConnection) url
					.openConnection();
			Log.i("haha", "3");
			// Allows 20 seconds for the connection to open.
			httpURLConnection.setConnectTimeout(20000);// 设置连接超时时间
			Log.i("haha", "4");
			httpURLConnection.setDoInput(true); // 打开输入流，以便从服务器获取数据
			Log.i("haha", "5");
			httpURLConnection.setDoOutput(true); // 打开输出流，以便向服务器提交数据
			Log.i("haha", "6");
			httpURLConnection.setRequestMethod("POST");// 设置以Post方式提交数据
			Log.i("haha", "7");
			httpURLConnection.setUseCaches(false);// 使用Post方式不能使用缓存
			Log.i("haha", "8");
			// 设置请求体的类型是文本类型
			httpURLConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// 设置请求体的长度
			httpURLConnection.setRequestProperty("Content-Length",
					String.valueOf(data.length));
			Log.i("haha", "9");
			// 获得输出流，向服务器写入数据
			httpURLConnection.connect();
			OutputStream outputStream = httpURLConnection.getOutputStream();
			Log.i("haha", "10");
			outputStream.write(data);
			Log.i("haha", "11");
			int response = httpURLConnection.getResponseCode(); // 获得服务器响应的结果和状态码
			Log.i("haha", "12");
			if (response == 200) {
				Log.i("haha", "13");
				InputStream inptStream = httpURLConnection.getInputStream();
				Log.i("haha", "14");
				info = dealResponseResult(inptStream); // 处理服务器的响应结果
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the connection and its streams, whatever the answer.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return info;
	}

	/*
	 * Function : 封装请求体信息 Param : params请求体内容，encode编码格式
	 */
	public StringBuffer getRequestData(Map<String, String> params, String encode) {
		// Joins entries as key=value pairs separated by "&", encoding only the values, in the
		// HashMap's unspecified order. For content "hi there", contact "" and app_number "and001",
		// one possible result is content=hi+there&contact=&app_number=and001.
		StringBuffer stringBuffer = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), encode))
						.append("&");
			}
			// An empty map leaves no trailing "&", so deleteCharAt throws; the catch below
			// swallows that and an empty buffer is returned.
			stringBuffer.deleteCharAt(stringBuffer.length() - 1); // 删除最后的一个"&"
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("haha", "" + stringBuffer);
		return stringBuffer;
	}

	/*
	 * Function : 处理服务器的响应结果（将输入流转化成字符串） Param : inputStream服务器的响应输入流
	 */
	public String dealResponseResult(InputStream inputStream) {
		String resultData = null; // 存储处理结果
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			// Copies the stream in 1 KB chunks until read returns -1; after a read error the bytes
			// gathered so far are still returned.
			while ((len = inputStream.read(data)) != -1) {
				byteArrayOutputStream.write(data, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Decodes the bytes with the platform default charset.
		resultData = new String(byteArrayOutputStream.toByteArray());
		return resultData;
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
