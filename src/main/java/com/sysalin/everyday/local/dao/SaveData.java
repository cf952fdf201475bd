/*
 * SQLite helper for ttyl.db at schema version 2. On first open it creates the talk table, which
 * holds one row per talk item with counts and flags stored as integers.
 */
package com.sysalin.everyday.local.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SaveData extends SQLiteOpenHelper {

	public static String DATABASE_NAME="ttyl.db";
	
	public SaveData(Context context, String name) {
		// The name argument is ignored: every instance opens DATABASE_NAME, with the default
		// cursor factory.
		super(context, DATABASE_NAME, null, 2);

	}

	/**
	 * 2按顺序字段依次是 2.1数据库自增长的id，2.2用户名，2.3id用户名，2.4用户头像，
	 * 2.5时间，2.6内容，2.7转发数，2.8评论数，2.9收藏数，2.10点赞数，2.11第三方id，
	 * 2.12 isNice标记,2.13收藏标记
	 */
	@Override
	public void onCreate(SQLiteDatabase sdb)
	{
		// SQLite column types are only affinities, so the BLOB column still stores whatever value
		// is inserted, text included.
		sdb.execSQL("Create table talk(talk_item_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_name TEXT,user_name_id TEXT,talk_image_url BLOB,talk_time TEXT,"
				+ "talk_content TEXT,talk_zf_num INTEGER,talk_pl_num INTEGER,talk_sc_num "
				+ "INTEGER,talk_dz_num INTEGER,third_user_id TEXT,isNice INTEGER,isCollect INTEGER);");
		
		System.out.println("--------------------------------------创建表成功-----------");
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

	}

}
