/*
 * Static helpers that scan a query cursor over the favorites or TPO table for a matching id or
 * title. traverseBook toggles a favorite, traverseTPO records a title once, and changeCollection
 * only sets the button background to match the stored state. Each method replaces the cursor it is
 * given with a fresh query and closes it at the end. Each also assigns samename from the scan
 * before reading it, since a non-zero count means the loop runs at least once, so neither incoming
 * value is used.
 */
package com.renrazo.utils;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.Toast;

import com.renrazo.database.DBHelper;
import com.renrazo.database.DBHelperTPO;
import com.jalrodex.tpocourse.aa.R;

public class Traverse {
	public static void traverseBook(ImageButton coll, Context context,
			boolean samename, Cursor cursor, DBHelper db, String title,
			int id, String teacher, String time, String duration,
			String iconpath) {
		cursor = db.query_collection();

		switch (cursor.getCount()) {
		case 0:
			// With no favorites stored, the item is added directly without scanning.
			db.insert_collection(id, title, time, teacher, iconpath, duration,
					"雅思");
			Toast.makeText(context, "收藏成功！", Toast.LENGTH_SHORT).show();
			coll.setBackgroundResource(R.drawable.soucang_queren);
			SendAction.message(context, "看音频、看范文页面", "收藏", "收藏", "收藏：id="
					+ id + "  标题：" + title);
			break;
		default:
			// The loop stops at the first row whose webid equals id; if no row matches, samename
			// ends false from the last row checked.
			cursor.moveToFirst();
			// 检查该id是否已收藏：已收藏则取消收藏，否则添加收藏
			while (!cursor.isAfterLast()) {
				int id2 = cursor.getInt((cursor.getColumnIndex("webid")));
				if (id == id2) {
					samename = true;
					break;
				} else {
					samename = false;
				}
				cursor.moveToNext();
			}
			// A match means the item is already a favorite, so this call removes it and shows the
			// default icon.
			if (samename) {
				db = new DBHelper(context);
				db.delete_collection(id);
				Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT).show();
				coll.setBackgroundResource(R.drawable.soucang_moren);
			} else {
				db.insert_collection(id, title, time, teacher, iconpath,
						duration, "雅思");

				Toast.makeText(context, "收藏成功！", Toast.LENGTH_SHORT).show();
				coll.setBackgroundResource(R.drawable.soucang_queren);
				SendAction.message(context, "看音频、看范文页面", "收藏", "收藏", "收藏：id="
						+ id + "  标题：" + title);
			}
			break;
		}
		cursor.close();

	}
	public static void traverseTPO(Context context, boolean samename, Cursor cursor, DBHelperTPO db, String title) {
		cursor = db.query_tpo();

		switch (cursor.getCount()) {
		case 0:
			db.insert_tpo(title);
			break;
		default:
			Log.i("cpm", "哇哈哈：有数据");
			// Inserts only when no row's topic_number equals the title, so repeated calls with the
			// same title store it once.
			cursor.moveToFirst();
			// 要添加的title不存在时才插入
			while (!cursor.isAfterLast()) {
				String id2 = cursor.getString((cursor.getColumnIndex("topic_number")));
				if (title.equals(id2)) {
					samename = true;
					break;
				} else {
					samename = false;
				}
				cursor.moveToNext();
			}
			Log.i("cpm", "哇哈哈：开始判断");
			if (!samename) {
				Log.i("cpm", "哇哈哈：插入"+title);
				db.insert_tpo(title);
			}
			break;
		}
		cursor.close();

	}

	/**
	 * Reads without writing: shows the selected icon when a row's webid equals id, and the default
	 * icon otherwise, including when the table is empty.
	 */
	public static void changeCollection(ImageButton coll, Context context,
			boolean samename, Cursor cursor, DBHelper db, int id) {
		cursor = db.query_collection();
		switch (cursor.getCount()) {
		case 0:
			coll.setBackgroundResource(R.drawable.soucang_moren);
			break;
		default:
			cursor.moveToFirst();
			// 根据该id是否已收藏设置收藏按钮的背景
			while (!cursor.isAfterLast()) {
				int id2 = cursor.getInt((cursor.getColumnIndex("webid")));
				if (id == id2) {
					samename = true;
					break;
				} else {
					samename = false;
				}
				cursor.moveToNext();
			}
			if (samename) {
				coll.setBackgroundResource(R.drawable.soucang_queren);
			} else {
				coll.setBackgroundResource(R.drawable.soucang_moren);
			}
			break;
		}
		cursor.close();
	}

}
