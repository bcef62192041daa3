/*
 * Stores chat messages in a per-user SQLite file, with one table per conversation. The constructor
 * opens the database named from the stored UID, and every later call uses that open handle until
 * close. Each read or write first creates the conversation's table if it is missing, so a new
 * conversation reads as empty rather than failing. Table names always pass through quoteTable.
 * Messages carry an isNew flag: getNewCount counts rows set to 1, and clearNewCount resets them to
 * 0.
 */
package com.brinenia.doukebao.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinenia.doukebao.tools.BrineniaLog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ChatMassage {
	/**
	 * Static and reassigned by every constructor call, so it holds the file name of the most
	 * recently opened instance.
	 */
	public static String MSG_DBNAME;

	private SQLiteDatabase db;// 数据库对象

	private final String id;

	public ChatMassage(Context context) {
		SharedPreferences sPreferences = context.getSharedPreferences("checkInfo",
				Context.MODE_PRIVATE);
		// A missing UID gives the empty string, so every user without a UID shares one
		// "message.db" file.
		id = sPreferences.getString("UID", "");

		// Example: a UID of 42 gives the file "message42.db".
		MSG_DBNAME = "message" + id + ".db";
		this.db = context.openOrCreateDatabase(MSG_DBNAME,
				Context.MODE_PRIVATE, null);

	}

	/**
	 * 保存聊天记录
	 *
	 * @param tablrName
	 *            表名
	 * @param chatDB
	 *            对像
	 */
	public void saveMsg(String tablrName, ChatDBBeen chatDB) {
		BrineniaLog.e("brinenia_chatMassage_saveMsg", tablrName);
		// Without this step, the insert below would fail on a conversation that has no table yet.
		db.execSQL(
				"CREATE table IF NOT EXISTS "
						+ quoteTable(tablrName)
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,fromid TEXT,fromname TEXT, user_id TEXT,name TEXT,token TEXT,msg TEXT,operation TEXT,location TEXT,orderx TEXT,sound TEXT,content_available TEXT,file TEXT,imgurl TEXT,group_id TEXT,sendtime TEXT,forme_head TEXT,mine_head TEXT,isNew TEXT,isComMeg TEXT)"); // 表不存在则创建

		// The values are bound in the same order as the column list; getOrder fills the orderx
		// column.
		db.execSQL(
				"insert into "
						+ quoteTable(tablrName)
						+ " (fromid,fromname,user_id,name,token,msg,operation,location,orderx,sound,content_available,file,imgurl,group_id,sendtime,forme_head,mine_head,isNew,isComMeg) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { chatDB.getFromid(), chatDB.getFromname(),
						chatDB.getUser_id(), chatDB.getName(),
						chatDB.getToken(), chatDB.getMsg(),
						chatDB.getOperation(), chatDB.getLocation(),
						chatDB.getOrder(), chatDB.getSound(),
						chatDB.getContent_available(), chatDB.getFile(),
						chatDB.getImgurl(), chatDB.getGroup_id(),
						chatDB.getSendtime(), chatDB.getForme_head(),
						chatDB.getMine_head(), chatDB.getIsNew(),
						chatDB.isComMeg() }); // 插入数据

	}

	/**
	 * 获取聊天信息
	 *
	 * @param tablrName
	 *            表名
	 * @param page
	 *            页码
	 * @return 信息集合
	 */
	public List<ChatDBBeen> getMsg(String tablrName, int page ) {
		List<ChatDBBeen> list = new LinkedList<ChatDBBeen>();
		// This is the same schema as in saveMsg, so a first read of an unknown conversation
		// returns an empty list.
		db.execSQL(
				"CREATE table IF NOT EXISTS "
						+ quoteTable(tablrName)
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,fromid TEXT,fromname TEXT, user_id TEXT,name TEXT,token TEXT,msg TEXT,operation TEXT,location TEXT,orderx TEXT,sound TEXT,content_available TEXT,file TEXT,imgurl TEXT,group_id TEXT,sendtime TEXT,forme_head TEXT,mine_head TEXT,isNew TEXT,isComMeg TEXT)"); // 表不存在则创建


		// Rows come back newest first, capped at (page + 1) * 10. Page 0 gives the 10 newest rows,
		// and page 2 gives the 30 newest. Each call returns all earlier pages too, not only the
		// new slice.
		Cursor cursor = db.rawQuery("SELECT * from "
				+ quoteTable(tablrName) + " ORDER BY _id DESC LIMIT "
				+ (page + 1) * 10, null);
		while (cursor.moveToNext()) {
			String fromid = cursor.getString(cursor.getColumnIndex("fromid"));
			String fromname = cursor.getString(cursor
					.getColumnIndex("fromname"));
			String user_id = cursor
					.getString(cursor.getColumnIndex("user_id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String token = cursor.getString(cursor.getColumnIndex("token"));
			String msg = cursor.getString(cursor.getColumnIndex("msg"));
			String operation = cursor.getString(cursor
					.getColumnIndex("operation"));
			String location = cursor.getString(cursor
					.getColumnIndex("location"));
			String orderx = cursor.getString(cursor.getColumnIndex("orderx"));
			String sound = cursor.getString(cursor.getColumnIndex("sound"));
			String content_available = cursor.getString(cursor
					.getColumnIndex("content_available"));
			String file = cursor.getString(cursor.getColumnIndex("file"));
			String imgurl = cursor.getString(cursor.getColumnIndex("imgurl"));
			String group_id = cursor.getString(cursor
					.getColumnIndex("group_id"));
			String sendtime = cursor.getString(cursor
					.getColumnIndex("sendtime"));
			String forme_head = cursor.getString(cursor
					.getColumnIndex("forme_head"));
			String mine_head = cursor.getString(cursor
					.getColumnIndex("mine_head"));
			// isNew is declared TEXT but is read here as an int, matching the int parameter of the
			// ChatDBBeen constructor.
			int isNew = cursor.getInt(cursor.getColumnIndex("isNew"));
			String com = cursor.getString(cursor.getColumnIndex("isComMeg"));
			list.add(new ChatDBBeen(fromid, fromname, user_id, name, token,
					msg, operation, location, orderx, sound, content_available,
					file, imgurl, group_id, sendtime, forme_head, mine_head,
					isNew, com));
		}
		cursor.close();

		// Reversing the descending query puts the messages in oldest-to-newest order. For example,
		// ids 30..21 become 21..30.
		Collections.reverse(list); // 倒序排列
		return list;
	}

	/**
	 * 获得各表的新消息条数
	 */
	public int getNewCount(String tablrName) {
		BrineniaLog.e("brinenia_chatMassage_getNewCount",tablrName);
		db.execSQL(
				"CREATE table IF NOT EXISTS "
						+quoteTable(tablrName)
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,fromid TEXT,fromname TEXT, user_id TEXT,name TEXT,token TEXT,msg TEXT,operation TEXT,location TEXT,orderx TEXT,sound TEXT,content_available TEXT,file TEXT,imgurl TEXT,group_id TEXT,sendtime TEXT,forme_head TEXT,mine_head TEXT,isNew TEXT,isComMeg TEXT)"); // 表不存在则创建
		// Only the number of matching rows matters, so only the isNew column is selected.
		Cursor cursor = db.rawQuery("SELECT isNew from "
				+ quoteTable(tablrName) + " where isNew==1",null);
		// A new or empty table gives 0.
		int i = cursor.getCount();
		cursor.close();
		return i;
	}
	/**
	 * 清空各表的新消息条数
	 */
	public void clearNewCount(String tableName){
		BrineniaLog.e("new message clear = ",tableName+"");

		db.execSQL(
				"CREATE table IF NOT EXISTS "
						+quoteTable(tableName)
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,fromid TEXT,fromname TEXT, user_id TEXT,name TEXT,token TEXT,msg TEXT,operation TEXT,location TEXT,orderx TEXT,sound TEXT,content_available TEXT,file TEXT,imgurl TEXT,group_id TEXT,sendtime TEXT,forme_head TEXT,mine_head TEXT,isNew TEXT,isComMeg TEXT)"); // 表不存在则创建
		// After this runs, getNewCount returns 0 for the table until saveMsg stores more rows with
		// isNew set to 1.
		db.execSQL("update "
						+quoteTable(tableName)
						+ " set isNew=0"
						+ " where isNew=1"
		);
	}
	private static String quoteTable(String name) {
		// The name gets an underscore prefix, and any embedded double quotes are doubled so the
		// name stays one quoted identifier. For example, ab"c becomes "_ab""c". A null name
		// becomes "_null".
		return "\"_" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Every other method uses db, so call this last.
	 */
	public void close(){
		if(db!=null)
			db.close();
	}

}
