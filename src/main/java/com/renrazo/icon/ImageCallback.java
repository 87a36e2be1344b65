/*
 * Receives a loaded drawable together with its target view and source URL.
 */
package com.renrazo.icon;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageCallback {
	void imageLoaded(Drawable imageDrawable, ImageView imageView,
					 String imageUrl);
}
