package com.brinenia.doukebao.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinenia.doukebao.tools.BrineniaLog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Recent-conversation list: one row per peer user_id in the "recent" table of a per-UID database.
 */
public class HistoricalRecords {
	public static String MSG_DBNAME;

	/**
	 * Static, so the static getNewCount and clearNewCount use the connection from the last
	 * constructed instance and fail on null before any instance exists.
	 */
	private static SQLiteDatabase db;// 数据库对象
	private static final String tableName = "recent";// 最近表的表名

	private final String id;

	public HistoricalRecords(Context context) {
		SharedPreferences sPreferences = context.getSharedPreferences("checkInfo",
				Context.MODE_PRIVATE);
		id = sPreferences.getString("UID", "");

		MSG_DBNAME = "historical" + id + ".db";
		this.db = context.openOrCreateDatabase(MSG_DBNAME,
				Context.MODE_PRIVATE, null);
		db.execSQL(
				"CREATE table IF NOT EXISTS "
						+ tableName
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
		            	"mine_id TEXT," +//消息所属用户id
		            	" user_id TEXT," +
		            	"" + " name TEXT," +
		            	" token TEXT,msg TEXT,location TEXT," +
		            	"file TEXT,imgurl TEXT,group_id TEXT,sendtime TEXT," +
		            	"forme_head TEXT,isComMeg TEXT,msgNum TEXT)"); // 表不存在则创建

	}

	/**
	 * 保存聊天记录
	 */
	public void saveMsg(HistoricalRecordsBeen been) {
		// Upsert keyed on user_id: an existing peer's row is overwritten in place, keeping its
		// _id, otherwise a new row is appended.
		if(isExist(been.getUser_id())){//查看是否存在,
			// 存在，则更新
			ContentValues contentValues = new ContentValues();
			contentValues.put("name", been.getName());
			contentValues.put("mine_id", been.getMine_id());
			contentValues.put("token", been.getToken());
			contentValues.put("msg", been.getMsg());
			contentValues.put("location", been.getLocation());
			contentValues.put("file", been.getFile());
			contentValues.put("imgurl", been.getImgurl());
			contentValues.put("group_id", been.getGroup_id());
			contentValues.put("sendtime", been.getSendtime());
			contentValues.put("forme_head", been.getForme_head());
			contentValues.put("isComMeg", been.getIsComMeg());
			contentValues.put("msgNum", been.getMsgNum());
			db.update(tableName,contentValues,"user_id=?",new String[]{been.getUser_id()});

		}else{//不存在,则插入
			db.execSQL(
					"insert into "
							+ tableName
							+ " (mine_id,user_id,name,token,msg,location,file,imgurl,group_id,sendtime,forme_head,isComMeg,msgNum) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] {been.getMine_id(), been.getUser_id(),
							been.getName(), been.getToken(),
							been.getMsg(), been.getLocation(),
							been.getFile(), been.getImgurl(),
							been.getGroup_id(), been.getSendtime(),
							been.getForme_head(),been.getIsComMeg(),been.getMsgNum()}); // 插入数据
		}
	}

	/**
	 * 获取聊天信息
	 *
	 * @param tablrName
	 *            仅用于日志输出
	 * @param page
	 *            页码
	 * @return 信息集合
	 */
	public List<HistoricalRecordsBeen> getMsg(String tablrName, int page) {
		List<HistoricalRecordsBeen> list = new LinkedList<HistoricalRecordsBeen>();

		// SQLite reads "LIMIT a,b" as offset a, count b, so page 1 skips 30 and returns up to 60
		// rows.
		Cursor cursor = db.rawQuery("SELECT * from "
				+ tableName + " ORDER BY _id DESC LIMIT "
				+ (page * 30) + "," + (page + 1) * 30, null);
		while (cursor.moveToNext()) {
			String mine_id = cursor.getString(cursor.getColumnIndex("mine_id"));
			String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String token = cursor.getString(cursor.getColumnIndex("token"));
			String msg = cursor.getString(cursor.getColumnIndex("msg"));
			String location = cursor.getString(cursor
					.getColumnIndex("location"));
			String file = cursor.getString(cursor.getColumnIndex("file"));
			String imgurl = cursor.getString(cursor.getColumnIndex("imgurl"));
			String group_id = cursor.getString(cursor
					.getColumnIndex("group_id"));
			// sendtime is stored as TEXT but read as a long for sorting.
			long sendtime = cursor.getLong(cursor
					.getColumnIndex("sendtime"));
			String forme_head = cursor.getString(cursor
					.getColumnIndex("forme_head"));
			String isComMeg = cursor.getString(cursor.getColumnIndex("isComMeg"));
			String msgNum = cursor.getString(cursor.getColumnIndex("msgNum"));
			BrineniaLog.e("brinenia_historical_id",tablrName+"//"+mine_id+"//"+msgNum);
			list.add(new HistoricalRecordsBeen(mine_id, user_id, name, token, msg,location,
						file, imgurl, group_id,sendtime, forme_head,isComMeg,msgNum));
		}
		// Final order comes from the bean's compareTo, not from the _id ordering used for paging.
		Collections.sort(list);
		return list;
	}

	public void close(){
		if(db!=null)
			db.close();
	}

	/**
	 * 操作本地数据库相关
	 */
	private boolean isExist(String userId){//查看某个人是否存在于本地数据库中
		Cursor cursor = db.rawQuery("SELECT * FROM " + tableName
						+ " WHERE user_id = ?",
                new String[]{userId});

		// The cursor is not closed here.
		boolean isExist = cursor.moveToFirst();
		return isExist;
	}
	/**
	 * 获取所有的新消息
	 */
	public static int getNewCount(String tablrName) {
		// This schema has no msgNum column; on a table made by the constructor it is a no-op,
		// since IF NOT EXISTS skips it.
		db.execSQL(
				"CREATE table IF NOT EXISTS "
						+ tableName
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"mine_id TEXT," +//消息所属用户id
						" user_id TEXT," +
						"" + " name TEXT," +
						" token TEXT,msg TEXT,location TEXT," +
						"file TEXT,imgurl TEXT,group_id TEXT,sendtime TEXT," +
						"forme_head TEXT,isComMeg TEXT)"); // 表不存在则创建
		// Counts conversations with msgNum equal to 1, not a total of messages.
		Cursor cursor = db.rawQuery("SELECT * FROM " + tableName +" where msgNum=1", null);
		int i = cursor.getCount();
		cursor.close();
		return i;
	}
	/**
	 * 清空所有的新消息
	 */
	public static void clearNewCount(String tablrName) {
		db.execSQL(
				"CREATE table IF NOT EXISTS "
						+ tableName
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"mine_id TEXT," +//消息所属用户id
						" user_id TEXT," +
						"" + " name TEXT," +
						" token TEXT,msg TEXT,location TEXT," +
						"file TEXT,imgurl TEXT,group_id TEXT,sendtime TEXT," +
						"forme_head TEXT,isComMeg TEXT)"); // 表不存在则创建
		db.execSQL("update "
						+tableName
						+ " set msgNum=0"
						+ " where msgNum=1"
		);


	}
}
