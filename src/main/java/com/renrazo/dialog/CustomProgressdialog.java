/*
 * Shows a progress dialog with no title, a rotating image and an optional message, built on
 * CustomDialog with the TANCStyle theme.
 */
package com.renrazo.dialog;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tpocourse.aa.R;

public class CustomProgressdialog extends CustomDialog {
	private String message = null;
	private boolean cancelable = false;
	private AnimationDrawable anim = new AnimationDrawable();
	private Activity activity;


	/**
	 * The fields are set before show() because Dialog.show() runs onCreate on first display, and
	 * onCreate reads message and cancelable.
	 */
	public CustomProgressdialog(Activity activity, String message,
			boolean cancelable, boolean isShow) {
		super(activity, R.style.TANCStyle);
		this.message = message;
		this.cancelable = cancelable;
		this.activity = activity;
		if (isShow) {
			show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touching outside never dismisses the dialog. Only back can cancel it, and only when
		// cancelable is true.
		setCanceledOnTouchOutside(false);
		setCancelable(cancelable);
		setContentView(R.layout.dialog_progress_layout);
		ImageView imageView = (ImageView) findViewById(R.id.dialog_progress_layout_iv_rotate);
		Animation logo_anim = AnimationUtils
				.loadAnimation(activity, R.anim.rotate_more);
		imageView.startAnimation(logo_anim);
		TextView textView = (TextView) findViewById(R.id.dialog_progress_layout_tv_message);
		// A null or empty message leaves the layout's own text in place.
		if(message != null && !"".equals(message)){
			textView.setText(message);
		}

	}
}
