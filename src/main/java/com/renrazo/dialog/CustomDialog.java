/*
 * A Dialog subclass that only forwards a theme resource to Dialog's constructor.
 */
package com.renrazo.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义样式对话框的基类
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
}
