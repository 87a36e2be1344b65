/*
 * Shows the user's saved items as a list and lets them open or delete each one. The collection
 * rows come from the `DBHelper.query_collection` cursor, which `getListview` copies into the
 * static `list` of `TpoItemInfo`, and `CollectionAdapter` then displays it. A tap publishes the
 * chosen item, its position and the whole list to `StaticData` and opens `AudioAndVideoActivity`.
 * A long press asks for confirmation, deletes the row by its web id and posts to `reloadHandler`,
 * which requeries the cursor and rebuilds the adapter. `getListview` always reads whatever cursor
 * the `cursor` field holds, so each requery must come before it.
 */
package com.renrazo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.renrazo.adapters.CollectionAdapter;
import com.renrazo.database.DBHelper;
import com.renrazo.model.TpoItemInfo;
import com.renrazo.utils.SendAction;
import com.renrazo.utils.StaticData;
import com.jalrodex.tpocourse.aa.R;

import java.util.ArrayList;
import java.util.List;

public class Collection extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,AdapterView.OnItemLongClickListener
{
	private ListView listview;
	private Intent intent;
	private ImageButton collectionback;
	/**
	 * Static and replaced with a new list on every `getListview` call, so a reference handed out
	 * earlier, such as `StaticData.allinfo`, keeps the old contents.
	 */
	public static List<TpoItemInfo>list;
	public static List<TpoItemInfo> list1;
	private DBHelper dbHelper;
	private TpoItemInfo info;
	/**
	 * Closed and reopened by the reload handler and on every long press, so it always reflects the
	 * rows as of the latest query.
	 */
	private Cursor cursor;
	private CollectionAdapter adapter;
	private ImageView rotateimage;
	private AnimationDrawable ad;
	private int total;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collection);
		init();
		doClick();
		dbHelper=new DBHelper(this);
		cursor=dbHelper.query_collection();
		// With no saved rows, no adapter is set and the static `list` keeps whatever an earlier
		// instance left in it.
		if(cursor.getCount()!=0)
		{
			getListview();
			adapter=new CollectionAdapter(this, list,listview);
			listview.setAdapter(adapter);
		}
		else
		{
			Toast.makeText(this, "没有已收藏的数据", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}
	// Reloads the list from the database after an item has been deleted
	Handler reloadHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Closes the old cursor before replacing it so it is not leaked, and gives
			// `getListview` a cursor that no longer contains the deleted row.
			cursor.close();
			cursor=dbHelper.query_collection();
			getListview();
			adapter=new CollectionAdapter(Collection.this, list,listview);
			listview.setAdapter(adapter);
			// Reached after deleting the last saved item, when the fresh query returns no rows.
			if(list.size()==0)
			{
				Toast.makeText(Collection.this, "已经清空", Toast.LENGTH_SHORT).show();
			}
		}
	}; 
	
	@SuppressWarnings("deprecation")
	public void getListview()
	{		
		// A new list rather than clearing the old one; three cursor rows produce a three-element
		// list in cursor order.
		list=new ArrayList<TpoItemInfo>();
		Log.i("zxc", "@");
		// On an empty cursor, `moveToFirst` leaves `isAfterLast` true, so the loop is skipped and
		// the list stays empty.
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{	
			Log.i("zxc", "@1");
			info=new TpoItemInfo();
			Log.i("zxc", "@2");
			String title,teacher,duration,time,iconpath;
			int id;
			title=cursor.getString(cursor.getColumnIndex("title"));
			Log.i("zxc", "@55");
			teacher=cursor.getString(cursor.getColumnIndex("teacher"));
			Log.i("zxc", "@66");
			duration=cursor.getString(cursor.getColumnIndex("duration"));
			Log.i("zxc", "@77");
			time=cursor.getString(cursor.getColumnIndex("time"));
			Log.i("zxc", "@88");
			// The `webid` column becomes the item id that deletion and the player screen use.
			id=cursor.getInt(cursor.getColumnIndex("webid"));
			Log.i("zxc", "@99");
			iconpath=cursor.getString(cursor.getColumnIndex("iconpath"));
			Log.i("zxc", "@10");
			info.setClassName(title);
			info.setId(id);
			info.setTeacherName(teacher);
			info.setDuration(duration);
			info.setUpload(time);
			info.setPicture(iconpath);
			list.add(info);
			cursor.moveToNext();
		}
	
	}
	private void init() 
	{
		 listview=(ListView) findViewById(R.id.collection1);
		 collectionback=(ImageButton) findViewById(R.id.collectionback);
	}

	private void doClick() 
	{
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
		collectionback.setOnClickListener(this);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		Intent intent=new Intent(Collection.this, AudioAndVideoActivity.class);
		// The position indexes `list` directly; this matches the row the user sees because the
		// adapter was built from the same list.
		intent.putExtra("gaga",list.get(position));
		intent.putExtra(StaticData.tpoItemId,list.get(position).getId());
		StaticData.title=list.get(position).getClassName();
		StaticData.allinfo=list;
		StaticData.position=position;
		startActivity(intent);
	}
	@Override
	public void onClick(View v) 
	{
		if(v==collectionback)
		{
			Intent intent=new Intent(Collection.this,TPOActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		AlertDialog.Builder b=new AlertDialog.Builder(this);
		// Requeries so the cursor matches the current rows before the dialog acts on this
		// position.
		cursor.close();
		cursor=dbHelper.query_collection();
		b.setTitle("删除").setIcon(android.R.drawable.ic_menu_delete).setMessage("你确定要删除该条数据吗？").
		setPositiveButton("删除", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					
					cursor.moveToPosition(position);

					dbHelper.delete_collection(list.get(position).getId());
					reloadHandler.sendEmptyMessage(0);
					Toast.makeText(Collection.this, "删除成功", Toast.LENGTH_SHORT).show();	
					SendAction.message(Collection.this, "收藏页面", "收藏", "取消收藏", "id="+list.get(position).getId()+"  "+list.get(position).getClassName());
				}
			}).
		setNegativeButton("取消", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).
			show();
		// Returning true consumes the long press so the item click handler does not also open the
		// player.
		return true;
	}



}
