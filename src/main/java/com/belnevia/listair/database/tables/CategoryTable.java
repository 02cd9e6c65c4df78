/*
 * Keeps one cached table object per group id, each backed by its own SQLite table of rows with
 * position, rating, name and timestamps. getInstance creates the table on first request through an
 * open, create, close cycle, so any later read or write needs openDatabase before it and
 * closeDatabase after it. closeAll drops the table behind every cached object and empties the
 * cache, while removeInstance only forgets one cached object and leaves its table in place.
 */
package com.belnevia.listair.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belnevia.listair.model.Base;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CategoryTable extends BaseTable {
	private String tableName;
	/**
	 * A raw map from Integer group id to CategoryTable, shared by all instances and created
	 * lazily; ids are autoboxed, so get, put and remove match by value.
	 */
	private static HashMap instances;

	private CategoryTable(Context context, int id) {
		super(context);
		groupId = id;
		// Id 5 gives the table name category_5, so each group id has a table of its own.
		tableName = "category_" + id;
		//create table
		openDatabase();
		createTable();
		closeDatabase();
	}

	/**
	 * The context is used only when the id is not yet cached; a later call with another context
	 * returns the earlier object.
	 */
	public static CategoryTable getInstance(Context context, int id) {
		if (instances == null) {
			instances = new HashMap();
		}
		if (instances.get(id) == null) {
			instances.put(id, new CategoryTable(context, id));
		}
		
		return (CategoryTable) instances.get(id);
	}
	
	public static void closeAll() {
		if (instances != null) {
			// Each table is opened, dropped and closed in turn, so every open is matched by its
			// own close.
			for (Map.Entry<Integer, CategoryTable> entry : (Set<Map.Entry<Integer, CategoryTable>>) instances.entrySet()) {
				entry.getValue().openDatabase();
				entry.getValue().dropTable();
				entry.getValue().closeDatabase();
			}
			clearInstances();
		}
	}

	private static void clearInstances() {
		instances.clear();
	}

	public void createTable() {
		database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "position INTEGER,"
				+ "rating INTEGER,"
				+ "name TEXT,"
				+ "lastupdate INTEGER,"
				+ "opentime INTEGER,"
				+ "deletelock INTEGER,"
				+ "passlock INTEGER"
				+ ");");
	}

	public void removeInstance(int id) {
		if (instances != null) instances.remove(id);
	}
	
	public boolean deleteItem(Base item) {
		int index = item.getIndex();
		// Returns true when at least one row with _id equal to getIndex was deleted; an unknown id
		// yields false.
		return database.delete(tableName, "_id=" + index, null) > 0;
	}

	public Cursor queryItem(Base item) {
		return database.query(tableName, null, "_id = ?", new String [] {""+item.index}, null, null, null);	    
	}

	public void dropTable() {
		database.execSQL("DROP TABLE IF EXISTS " + tableName);
	}

	public long insertItem(Base item) {
		ContentValues cv = new ContentValues();
		cv.put("position", item.start);
		cv.put("name", item.getSource());
		// lastupdate stores getLastUpdate and rating the rating; updateItem writes the same
		// mapping.
		cv.put("lastupdate", item.getLastUpdate());
		cv.put("rating", item.rating);
		cv.put("opentime", item.timestamp);
		return database.insertOrThrow(tableName, null, cv);
	}
	
	public boolean deleteAll() {
		database.delete(tableName, null, null);
		return true;
	}
	
	public int updateItem(Base item) {
		ContentValues values = new ContentValues();
		values.put("position", item.start);
		values.put("name", item.getSource());
        values.put("rating", item.rating);
        values.put("lastupdate", item.getLastUpdate());
        values.put("opentime", item.timestamp);
        return database.update(tableName, values, "_id = " + String.valueOf(item.index), null);
	}
	
	public int updateRating(Base item) {
		ContentValues values = new ContentValues();
        values.put("rating", item.rating);
        return database.update(tableName, values, "_id = " + String.valueOf(item.index), null);
	}
	
	@Override
	public Cursor queryAll() {
		// Rows come back ordered by position, lowest first; database is set only by openDatabase,
		// so open it before calling.
		return database.query(tableName, null, null, null, null, null, "position asc");
	}
}
