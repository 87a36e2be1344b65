// Stand-in for the afinal library's FinalBitmap (not served by Maven Central): only the members
// the app calls. display() shows the loading image, downloads the picture off the main thread and
// then shows it, or the fail image when the download or decoding fails.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class FinalBitmap {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private int loadfailImage;

	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	public void display(final ImageView imageView, final String uri) {
		imageView.setImageResource(loadingImage);
		imageView.setTag(uri);
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try (InputStream in = new URL(uri).openStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A recycled row may show another picture by now.
						if (!uri.equals(imageView.getTag())) {
							return;
						}
						if (result != null) {
							imageView.setImageBitmap(result);
						} else {
							imageView.setImageResource(loadfailImage);
						}
					}
				});
			}
		}.start();
	}
}
