/*
 * Keeps the list of groups in one table named groupy, with each row holding a position, a name and
 * a lastupdate stored as text. Every constructor call runs an open, create, close cycle, and the
 * other methods need the database opened first. queryAll reads the groups back by position, and
 * updateName changes only name and lastupdate.
 */
package com.belnevia.listair.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belnevia.listair.model.Base;

public class GroupTable extends BaseTable {
	
	//GroupTable生成のときにデータベースのオープンを行う
	public GroupTable(Context context) {
		super(context);
		//データベースをオープンする
		openDatabase();
		//テーブルを生成する
		createTable();
		//データベースをクローズする
		closeDatabase();
	}
	
	// GroupTableが持つ関数
	// テーブル生成
	public void createTable() {
		database.execSQL("CREATE TABLE IF NOT EXISTS groupy"
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "position INTEGER,"
				+ "name TEXT,"
				+ "lastupdate TEXT"
				+ ");");
	}
	
	public boolean deleteItem(Base item) {
		int id = item.getIndex();
		// Returns true only when a row with that id existed and was removed.
		return database.delete("groupy", "_id=" + id, null) > 0;
	}

	public Cursor queryItem(Base item) {
		return database.query("groupy", null, "_id = ?", new String [] {""+item.index}, null, null, null);	    
	}
	
	public boolean deleteAll() {
		database.delete("groupy", null, null);
		return true;
	}
	
	public long insertItem(Base item) {
		ContentValues cv = new ContentValues();
		cv.put("position", item.start);
		cv.put("lastupdate", item.getLastUpdate());
		cv.put("name", item.getSource());
		// The new _id comes from AUTOINCREMENT and is returned; a failed insert throws instead of
		// returning -1.
		return database.insertOrThrow("groupy", null, cv);	
	}
	
	public long replaceItem(Base item) {
		ContentValues cv = new ContentValues();
		// _id is set, so REPLACE deletes the row with that id and inserts anew, with every column
		// put again.
		cv.put("_id", item.index);
		cv.put("position", item.start);
		cv.put("name", item.getSource());
		cv.put("lastupdate", item.getLastUpdate());
		return database.replaceOrThrow("groupy", null, cv);	
	}
	
	public int updateItem(Base item) {
		ContentValues values = new ContentValues();
        values.put("name", item.getSource());
        values.put("position", item.start);
        values.put("lastupdate", item.getLastUpdate());
        return database.update("groupy", values, "_id = " + String.valueOf(item.index), null);	
	}
	
	@Override
	public Cursor queryAll() {
        return database.query("groupy", null, null, null, null, null, "position asc");
	}
	
	public int updateName(Base item) {
		ContentValues values = new ContentValues();
        values.put("name", item.getSource());
        values.put("lastupdate", item.getLastUpdate());
        // position is left untouched, so the group keeps its place in queryAll order.
        return database.update("groupy", values, "_id = " + String.valueOf(item.index), null);	
	}

}
