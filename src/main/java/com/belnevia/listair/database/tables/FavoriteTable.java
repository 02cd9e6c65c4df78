/*
 * Records opened and rated items from all groups in one favorite table, where groupID allows
 * removal by group. A single instance is made by the first getInstance call, which creates the
 * table through an open, create, close cycle; every other method needs openDatabase before and
 * closeDatabase after. deleteOld prunes unrated entries by opentime, and queryAll lists entries by
 * rating.
 */
package com.belnevia.listair.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belnevia.listair.model.Base;
import com.belnevia.listair.util.Utils;

/**
 * One shared favorite table. Rows are keyed by text groupId_itemId, not by an autoincrement id.
 */
public class FavoriteTable extends BaseTable {
	
	private static FavoriteTable instance;
	
	//FavoriteTable生成のときにデータベースのオープンを行う
	private FavoriteTable(Context context) {
		super(context);
		instance = this;
		//データベースのオープンを行う
		openDatabase();
		//テーブルの生成を行う
		createTable();
		//データベースの終了を行う
		closeDatabase();	
	}
	
	//インスタンスを呼び出すときはこのメソッドを使う
	public static FavoriteTable getInstance(Context context) {
		if (instance == null) instance = new FavoriteTable(context);
		
		return instance;
	}
	
	private String favoriteKey(Base item) {
		// groupId 3 and itemId 12 give "3_12".
		return String.valueOf(item.groupId) + "_" + String.valueOf(item.itemId);
	}
	
	// 文字列のIDをSQL用に引用符で囲む
	public String quote(String str) {
		// Keys from favoriteKey hold only digits, minus signs and one underscore, so plain single
		// quotes make a valid SQL text literal.
		return "'" + str + "'";
	}
	
	// FavoriteTableが持つ関数
	// テーブル生成
	public void createTable() {
		database.execSQL("CREATE TABLE IF NOT EXISTS favorite"
				+ " ("
				+ "_id TEXT PRIMARY KEY,"
				+ "position INTEGER DEFAULT 0,"
				+ "rating INTEGER,"
				+ "name TEXT,"
				+ "lastupdate INTEGER,"
				+ "groupID INTEGER,"
				+ "opentime INTEGER,"
				+ "deletelock INTEGER,"
				+ "passlock INTEGER"
				+ ");");
	}

	public boolean deleteByGroup(int id) {
		// groupID holds groupId, so this removes all favorites of one group.
		return database.delete("favorite", "groupID=" + id, null) > 0;
	}
	
	public boolean deleteItem(Base item) {
		String id = favoriteKey(item);
		return database.delete("favorite", "_id=" + quote(id), null) > 0;
	}
	
	public long insertItem(Base item) {
		ContentValues cv = new ContentValues();
		cv.put("_id", favoriteKey(item));
		cv.put("name", item.getSource());
		cv.put("position", item.start);
		cv.put("lastupdate", item.getLastUpdate());
		cv.put("opentime", item.timestamp);
        cv.put("rating", item.rating);
        cv.put("groupID", item.groupId);
		// Throws when a row with the same key already exists, since _id is the primary key;
		// replaceItem overwrites instead.
		return database.insertOrThrow("favorite", null, cv);
	}
	
	public boolean deleteAll() {
		database.delete("favorite", null, null);
		return true;
	}
	
	/**
	 * REPLACE removes any row with the same key and inserts anew, so deletelock and passlock,
	 * which are never put, come back null.
	 */
	public long replaceItem(Base item) {
		ContentValues cv = new ContentValues();
		cv.put("_id", favoriteKey(item));
		cv.put("name", item.getSource());
		cv.put("position", item.start);
		cv.put("lastupdate", item.getLastUpdate());
		cv.put("opentime", item.timestamp);
        cv.put("rating", item.rating);
        cv.put("groupID", item.groupId);
		return database.replaceOrThrow("favorite", null, cv);	
	}
	
	public boolean deleteOld() {
		// 開いたばかりのお気に入りがすぐに消えないように、
		// 開いてから12時間以上経ったものかつratingが0のものを対象とする
		long unixTime = Utils.currentTimeMillis() - (1000 * 60 * 60 * 12);
		return database.delete("favorite", "rating=0 AND opentime<" + unixTime, null) > 0;
	}
	
	public int updateItem(Base item) {
        ContentValues values = new ContentValues();
        String id = favoriteKey(item);
        values.put("_id", id);
		values.put("name", item.getSource());
        values.put("position", item.start);
        values.put("lastupdate", item.getLastUpdate());
        values.put("opentime", item.timestamp);
        values.put("rating", item.rating);
        values.put("groupID", item.groupId);
        // _id is rewritten with the same key it is matched by, so the key never changes; returns 0
        // when the item has no favorite row.
        return database.update("favorite", values, "_id=" + quote(id), null);
	}
	
	@Override
	public Cursor queryAll() {
		return database.query("favorite", null, null, null, null, null, "rating desc");
	}
}
