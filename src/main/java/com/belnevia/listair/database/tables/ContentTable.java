/*
 * Stores the notes of one list item in a table named for its group and item, with each row holding
 * note text, level, a checked flag and a childIDs column. Instances are cached in a two-level map
 * from group id to a map of item id to table object, and getInstance creates the SQL table on
 * first request through an open, create, close cycle. Callers open the database before each query
 * or write and close it after. moveTo renames the table and re-keys the cache, copyFrom appends
 * another table's rows, and closeGroup and closeAll drop tables and clear the cache.
 */
package com.belnevia.listair.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.belnevia.listair.model.Base;
import com.belnevia.listair.model.MediaNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContentTable extends BaseTable {
	
	private String tableName;
	/**
	 * tablesByGroup maps group id to an inner HashMap of item id to ContentTable; tablesOfGroup is
	 * shared scratch space holding whichever inner map getInstance or moveTo looked up last.
	 */
	private static HashMap tablesByGroup;
	private static HashMap tablesOfGroup;
	
	//ContentTable生成のときにデータベース及び各テーブルのオープンを行う
	public ContentTable(Context context, int group, int item) {
		super(context);
		groupId = group;
		itemId = item;
		//テーブル名は、group, itemのIDをセットし決める
		tableName = buildTableName(group, item);
		//テーブルの生成を行う
		openDatabase();
		createTable();
		closeDatabase();	
	}
	
	// 既存のものを取れるようにしておく。
	public static ContentTable getInstance(Context context, int group, int item) {
		if (tablesByGroup == null && tablesOfGroup == null) {
			tablesByGroup = new HashMap();
			tablesOfGroup = new HashMap();
		}
		if (tablesByGroup.get(group) == null) {
			tablesByGroup.put(group, new HashMap());
		}
		tablesOfGroup = (HashMap) tablesByGroup.get(group);
		
		if (tablesOfGroup.get(item) == null) {
			tablesOfGroup.put(item, new ContentTable(context, group, item));
		}
		
		return (ContentTable) tablesOfGroup.get(item);
	}
	
	/**
	 * 指定したグループのコンテントテーブルをすべて削除する
	 */
	public static void closeGroup(int group) {
		// Drops every table of the group, then empties its inner map, while the group key stays in
		// tablesByGroup pointing at the empty map.
		if (tablesByGroup != null && tablesByGroup.get(group) != null) {
			for (Map.Entry<Integer, ContentTable> entry : (Set<Map.Entry<Integer, ContentTable>>) ((HashMap) tablesByGroup.get(group)).entrySet()) {
				entry.getValue().openDatabase();
				entry.getValue().dropTable();
				entry.getValue().closeDatabase();
			}
			clearGroup(group);
		}
	}
	
	private void renameTable(String name, String oldName) {
		// Needs an open database, and the new name must not already be a table, or SQLite rejects
		// the ALTER and tableName keeps its old value.
		database.execSQL("ALTER TABLE " + oldName + " RENAME TO " + name + ";");
		tableName = name;
	}
	
	private static void clearGroup(int group) {
		if (tablesByGroup.get(group) != null) {
			((HashMap) tablesByGroup.get(group)).clear();
		}
	}
	
	public static void removeInstance(int group, int item){
		if (tablesByGroup == null) return;
		HashMap tables = (HashMap) tablesByGroup.get(group);
		if (tables == null) return;
		if (tables.get(item) != null) {
			tables.remove(item);
		}
	}
	
	private String buildTableName(int group, int item) {
		// Group 2 and item 7 give content_2_7.
		return "content" + "_" + String.valueOf(group) + "_" + String.valueOf(item);
	}
	
	public static void closeAll() {
		if (tablesByGroup != null) {
			for (Iterator ite = tablesByGroup.entrySet().iterator(); ite.hasNext();) {
				for (Map.Entry<Integer, ContentTable> entry : (Set<Map.Entry<Integer, ContentTable>>) ((HashMap) ((Map.Entry) ite.next()).getValue()).entrySet()) {
					entry.getValue().openDatabase();
					entry.getValue().dropTable();
					entry.getValue().closeDatabase();
				}
			}
			clearInstances();
		}
	}
	
	private static void clearInstances() {
		for (Map.Entry<Integer, HashMap> entry : (Set<Map.Entry<Integer, HashMap>>) tablesByGroup.entrySet()) {
			entry.getValue().clear();
		}
		tablesByGroup.clear();
	}
	
	// ContentTableにクエリを投げる
	public Cursor queryByIds(List ids, int level) {
		// ids must hold at least one entry, since ids.get(0) is read before the loop. For ids [5,
		// 2, 9] the query gets IN (5,2,9) and ORDER BY case _id when 5 then 0 when 2 then 1 when 9
		// then 2 end, so rows return in list order. Levels 0 to 3 pass the depth check; level 4
		// throws, since level + 1 is then 5.
		int length = ids.size();
		StringBuilder in = new StringBuilder();
		StringBuilder order = new StringBuilder();
		in.append(String.valueOf(ids.get(0)));
		order.append("case _id");
		for (int i = 0; i < length; ++i) {
			if (i != 0) in.append("," + ids.get(i));
			order.append(" when " + ids.get(i) + " then " + i);
		}
		order.append(" end");
		
		// 4階層を超えていたら、エラーを出す
		if ((level + 1) > 4) throw new Error("階層が深すぎます。");
        return database.rawQuery("SELECT * FROM " + tableName + " WHERE _id IN (" + in.toString() + ") ORDER BY " + order.toString(), null);
	}
	
	/**
	 * The old cache key is removed first, then the table is renamed and registered under the new
	 * key only if that key is free; if another object already holds it, that object is returned
	 * instead of this one.
	 */
	public ContentTable moveTo(int group, int item) {
		// 古いhashのkeyを削除する。
		removeInstance(groupId, itemId);
		
		// テーブル名とインスタンス変数の値を変更
		renameTable(buildTableName(group, item), tableName);
		groupId = group;
		itemId = item;

		// hashのkeyを入れ替える。
		if (tablesByGroup.get(group) == null) {
			tablesByGroup.put(group, new HashMap());
		}
		tablesOfGroup = (HashMap) tablesByGroup.get(group);
		
		if (tablesOfGroup.get(item) == null) {
			tablesOfGroup.put(item, this);
		}
		
		return (ContentTable) tablesOfGroup.get(item);
	}
	
	// ContentTableが持つ関数
	// テーブル生成
	public void createTable() {
		database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "note TEXT,"
				+ "lastupdate INTEGER,"
				+ "level INTEGER,"
				+ "importance INTEGER,"
				+ "checked INTEGER,"
				+ "deletelock INTEGER,"
				+ "tag TEXT,"
				+ "childIDs TEXT"
				+ ");");
	}
	
	public void copyFrom(Base group) {
		String name = buildTableName(group.groupId, group.itemId);
		// Copies every row of the source table with its _id values, so both tables need the column
		// layout from createTable, and the INSERT fails on the primary key if the target already
		// holds one of those ids.
		database.execSQL("INSERT INTO " + tableName + " SELECT * FROM " + name + ";");
	}
	
	public boolean deleteNote(MediaNode node) {
		return database.delete(tableName, "_id=" + node.index, null) > 0;
	}

	public Cursor queryNote(MediaNode node) {
		return database.query(tableName, null, "_id = ?", new String [] {""+node.index}, null, null, null);	    
	}
	
	public void dropTable() {
		database.execSQL("DROP TABLE IF EXISTS " + tableName + ";");
	}
	
	public long insertNote(MediaNode node) {
		ContentValues cv = new ContentValues();
		cv.put("note", node.getSource());
		cv.put("lastupdate", node.getLastUpdate());
		cv.put("level", node.depth);
		cv.put("childIDs", node.joinIndices());
		cv.put("checked", node.flagged);
		return database.insertOrThrow(tableName, null, cv);
	}
	
	// 階層が深すぎる場合はエラーを出す
	public long insertNoteStrict(MediaNode node) {
		ContentValues cv = new ContentValues();
		cv.put("note", node.getSource());
		cv.put("lastupdate", node.getLastUpdate());
		cv.put("level", node.depth);
		cv.put("checked", node.flagged);
		cv.put("childIDs", node.joinIndices());
		
		// Depth 4 still inserts; depth 5 or more throws the Error before the database is touched.
		if ((node.depth) > 4) throw new Error("階層が深すぎます。");
		return database.insertOrThrow(tableName, null, cv);
	}
	
	public boolean deleteAllExceptRoot() {
		// Row _id 1 is the root, the row queryRoot reads, so everything else is removed; returns
		// true even when nothing was deleted.
		database.delete(tableName, "_id!=1", null);
		return true;
	}
	
	public int updateNote(MediaNode node) {
		ContentValues values = new ContentValues();
		values.put("note", node.getSource());
        values.put("lastupdate", node.getLastUpdate());
        values.put("level", node.depth);
        values.put("childIDs", node.joinIndices());
        values.put("checked", node.flagged);
        return database.update(tableName, values, "_id = " + String.valueOf(node.index), null);
	}
	
	public int updateLevelAndChecked(MediaNode node) {
		ContentValues values = new ContentValues();
        values.put("level", node.depth);
        values.put("checked", node.flagged);
        return database.update(tableName, values, "_id = " + String.valueOf(node.index), null);
	}
	
	/**
	 * ルートの行を取得する
	 *
	 * @return ルートのcursor
	 */
	public Cursor queryRoot() {
		return database.query(tableName, null, "_id = ?", new String [] {""+1}, null, null, null);	    
	}
	
	/**
	 * テーブルの行数を取得する
	 *
	 * @return すべての件数
	 */
	public long countRows() {
		return DatabaseUtils.queryNumEntries(database, tableName);
	}
	
	/**
	 * No _id is put, so the row gets a fresh AUTOINCREMENT id and no existing row is replaced.
	 */
	public long replaceNote(MediaNode node) {
		ContentValues cv = new ContentValues();
		cv.put("note", node.getSource());
		cv.put("lastupdate", node.getLastUpdate());
		cv.put("level", node.depth);
		cv.put("childIDs", node.joinIndices());
		cv.put("checked", node.flagged);
		return database.replaceOrThrow(tableName, null, cv);
	}
	
	/**
	 * 子IDのみを更新する
	 */
	public int updateChildIds(MediaNode node) {
		ContentValues values = new ContentValues();
        values.put("childIDs", node.joinIndices());
        // Only childIDs changes, taken from joinIndices; note, level and checked keep their stored
        // values.
        return database.update(tableName, values, "_id = " + String.valueOf(node.index), null);
	}
}
