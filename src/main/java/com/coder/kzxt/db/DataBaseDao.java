/*
 * Keeps recent contacts in the recent_contact table of chat.db through one shared helper.
 * addRecentContact deletes any row with the same identifier and inserts a fresh one, so that
 * contact gets a new, higher autoincrement _id. getRecentContacts orders by _id descending, which
 * puts the contact added last first. Example: adding A, B, then A again leaves B with _id 2 and A
 * with _id 3, which read back as A, B.
 */
package com.coder.kzxt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.coder.kzxt.im.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database: the recent contacts that search keeps, newest first.
 */
public class DataBaseDao extends SQLiteOpenHelper {
	private static DataBaseDao instance;
	private final Context context;

	private DataBaseDao(Context context) {
		super(context, "chat.db", null, 1);
		this.context = context;
	}

	public static synchronized DataBaseDao getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Builds a new helper whenever a different application context is passed; within one
		// application context the instance is kept.
		if (instance == null || instance.context != app) {
			instance = new DataBaseDao(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// identifier is UNIQUE, so a plain insert for an existing identifier would be rejected;
		// addRecentContact deletes first to avoid that.
		db.execSQL("CREATE TABLE recent_contact (_id INTEGER PRIMARY KEY AUTOINCREMENT, identifier TEXT UNIQUE, nick TEXT, is_group INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Puts the contact on top, once. */
	public void addRecentContact(UserInfo userInfo) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("recent_contact", "identifier = ?", new String[] { userInfo.getIdentifier() });
		ContentValues values = new ContentValues();
		values.put("identifier", userInfo.getIdentifier());
		values.put("nick", userInfo.getNick());
		// Stored as 1 or 0 because SQLite has no boolean type; getRecentContacts maps exactly 1
		// back to true.
		values.put("is_group", userInfo.getIsGroupMsg() ? 1 : 0);
		db.insert("recent_contact", null, values);
	}

	public List<UserInfo> getRecentContacts() {
		List<UserInfo> list = new ArrayList<UserInfo>();
		Cursor cursor = getReadableDatabase().query("recent_contact", new String[] { "identifier", "nick", "is_group" },
				null, null, null, null, "_id DESC");
		while (cursor.moveToNext()) {
			list.add(new UserInfo(cursor.getString(0), cursor.getString(1), cursor.getInt(2) == 1));
		}
		cursor.close();
		return list;
	}

	public void clearRecentContacts() {
		// A null where clause deletes every row. The AUTOINCREMENT counter is not reset, so later
		// ids keep rising.
		getWritableDatabase().delete("recent_contact", null, null);
	}
}
