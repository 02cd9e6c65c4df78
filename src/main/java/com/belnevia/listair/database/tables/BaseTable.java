package com.belnevia.listair.database.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belnevia.listair.storage.DatabaseHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class BaseTable {
	
	protected DatabaseHelper helper;
	protected SQLiteDatabase database;
	protected Context context;
	public int groupId;
	public int itemId;
	/**
	 * Static, so one flag is shared by every table object, and any open or close changes it for
	 * all; isOpen returns null until the first open.
	 */
	protected static Boolean open;
	/**
	 * Opens not yet matched by a close, over every table object, since all share one helper.
	 */
	private static final AtomicInteger openCount = new AtomicInteger();
	
	public BaseTable(Context context) {
		this.helper = DatabaseHelper.getInstance(context);
		this.context = context;
	}
	
	public Boolean isOpen() {
		return open;
	}
	
	//データベースをオープンする
	public BaseTable openDatabase() {
		open = true;
		openCount.incrementAndGet();
		database = helper.getWritableDatabase();
		return this;
	}
	
	//データベースをクローズする
	public void closeDatabase() {
		open = false;
		// Closes the helper from DatabaseHelper.getInstance once no other open is left unclosed;
		// openDatabase must run again before the next query.
		if (openCount.decrementAndGet() > 0) return;
		openCount.set(0);
		helper.close();
	}
	
	public void beginTransaction() {
		database.beginTransaction();
	}
	
	/**
	 * Always marks success before ending, so every transaction begun here commits; there is no
	 * rollback path.
	 */
	public void endTransaction() {
		database.setTransactionSuccessful();
		database.endTransaction();
	}
	
	/**
	 * 各ストラクチャでオーバーライトする
	 */
	public Cursor queryAll() {
		
		return null;
	}

}
