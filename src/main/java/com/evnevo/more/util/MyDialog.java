/*
 * Shows AlertDialogs with custom layouts: showDg for the update prompt that CheckVersion uses,
 * showNetDg for a network prompt. Each call stores the new dialog in the static dlg so listeners
 * elsewhere can dismiss it. A later call replaces it, so only the latest dialog can be reached
 * through the field.
 */
package com.evnevo.more.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.tpocourse.aa.R;

public class MyDialog {
	private Context context;
	/**
	 * Shared by all instances and overwritten by each showDg or showNetDg call.
	 */
	public static AlertDialog dlg;

	public MyDialog(Context context) {
		this.context = context;
	}

	public void showDg(android.view.View.OnClickListener pos) {
		dlg = new AlertDialog.Builder(context).create();
		// show comes before setContentView because the alert installs its own layout when first
		// shown; if set earlier, the inflated view would be replaced.
		dlg.show();
		View view = LayoutInflater.from(context).inflate(R.layout.common_test_dialog,null);
		dlg.setContentView(view);
		ImageView btn_dl_positive = (ImageView) view.findViewById(R.id.test_yes);
		ImageView btn_dl_nagative = (ImageView) view.findViewById(R.id.test_no);
		TextView tv_dl_message = (TextView) view.findViewById(R.id.my_dl_tv_message);
		TextView tv_dl_tittle = (TextView) view.findViewById(R.id.my_dl_tv_title);
		LinearLayout xm_common_tittle_ll = (LinearLayout) view.findViewById(R.id.xm_common_tittle_ll);
		// The caller's listener must close the dialog itself, as CheckVersion's does through dlg;
		// the negative image only dismisses.
		btn_dl_positive.setOnClickListener(pos);
		btn_dl_nagative.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	
	
	/**
	 * The new dialog is kept in the static field, as showDg does, so the listeners can dismiss it;
	 * the caller's dlg argument cannot be changed from here.
	 */
	public void showNetDg(AlertDialog dlg, android.view.View.OnClickListener pos, android.view.View.OnClickListener dismiss) {
		dlg = MyDialog.dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		View view = LayoutInflater.from(context).inflate(R.layout.common_call_net_dialog,null);
		dlg.setContentView(view);
		ImageView btn_dl_positive = (ImageView) view.findViewById(R.id.test_yes);
		ImageView btn_dl_nagative = (ImageView) view.findViewById(R.id.test_no);
		TextView tv_dl_message = (TextView) view.findViewById(R.id.my_dl_tv_message);
		TextView tv_dl_tittle = (TextView) view.findViewById(R.id.my_dl_tv_title);
		LinearLayout xm_common_tittle_ll = (LinearLayout) view.findViewById(R.id.xm_common_tittle_ll);
		// Here the test_no image gets the caller's pos listener and test_yes gets dismiss, the
		// reverse of showDg's wiring.
		btn_dl_nagative.setOnClickListener(pos);
		btn_dl_positive.setOnClickListener(dismiss);
	}

}
