/*
 * Shows one full-screen detail dialog listing TPO items and opens AudioAndVideoActivity for the
 * item tapped. The dialog is kept in a static field so only one can be open; a call while it shows
 * does nothing. The back key, the close image and an item click each cancel it and set the field
 * to null, so the next call builds a new dialog.
 */
package com.renrazo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrazo.activities.AudioAndVideoActivity;
import com.renrazo.adapters.TPODetailListViewAdapter;
import com.renrazo.model.TpoItemInfo;
import com.jalrodex.tpocourse.aa.R;

import java.util.List;

public class ToolsLogic {
	/**
	 * Shared by every call; null or not showing means a new dialog may be built.
	 */
	private static Dialog detailDialog = null;
	private ListView listView = null;
	/**
	 * 弹出详情对话框
	 */
	public static void showDetailDialog(final Activity activity,final List<TpoItemInfo> tpoItemList,String title){

		// Inflated on each call, but only attached to a dialog when a new one is built below.
		final View view = View.inflate(activity, R.layout.dialog_detail_layout, null); 

		if (detailDialog == null || !detailDialog.isShowing())  
		{  
			detailDialog = new Dialog(activity, R.style.dialog_full_notitle);

			detailDialog.getWindow().setWindowAnimations(R.style.PopuAnimationDown);	
			detailDialog.setContentView(view);

			detailDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  

				@Override  
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  

					if(keyCode==KeyEvent.KEYCODE_BACK)  
					{   
						// Clearing the field after cancel lets the next showDetailDialog build a
						// fresh dialog.
						if(detailDialog!=null&&detailDialog.isShowing()) {
							detailDialog.cancel(); 
							detailDialog = null;
						}
					}  
					// Returns false so the back key event is not consumed here and default dialog
					// handling still runs.
					return false;  
				}  
			});

			/**
			 * 弹出框头部的title
			 */
			TextView tv_title = (TextView)view.findViewById(R.id.dialog_title);
			tv_title.setText(title);
			
			/**
			 * 关闭弹出框的Image
			 */
			ImageView closeDialog = (ImageView)view.findViewById(R.id.dialog_close);
			closeDialog.setOnClickListener(new View.OnClickListener() {  
				@Override  
				public void onClick(View v) {  
					if(detailDialog!=null && detailDialog.isShowing()) {
						detailDialog.cancel();  
						detailDialog = null;
					}
				}  
			});

			/**
			 * 对弹出框里面的listView进行填充
			 */
			final ListView listView = (ListView)view.findViewById(R.id.dialog_detail_listview);
			// The adapter reads tpoItemList; the same list is read by position on click, so both
			// must stay in the same order.
			final TPODetailListViewAdapter detailListAdapter = new TPODetailListViewAdapter(activity,tpoItemList);
			listView.setAdapter(detailListAdapter);
			
			/**
			 * 当用户点击listView上item的时候，发生页面的跳转
			 */
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
					// The adapter is told which row was picked and redrawn before the new screen
					// starts.
					detailListAdapter.modifyStates(position);
					detailListAdapter.getView(position, itemView, listView);
					detailListAdapter.notifyDataSetChanged();

					Intent intent = new Intent(activity,AudioAndVideoActivity.class);
					Log.d("mine","tpoItemList.get(position).getId()="+tpoItemList.get(position).getId());
					// Passes the clicked item's id under StaticData.tpoItemId and records the
					// position in StaticData for the next screen.
					intent.putExtra(StaticData.tpoItemId, tpoItemList.get(position).getId());
					StaticData.position = position;
					activity.startActivity(intent);
					
					// The dialog closes after the activity is started, so the activity opens even
					// if the dialog was already gone.
					if(detailDialog!=null && detailDialog.isShowing()){         
						detailDialog.cancel(); 
						detailDialog = null;
					}
				}
			});


			if(detailDialog != null && !detailDialog.isShowing()){
				detailDialog.show();
			}  
		}  
	}

}
