/*
 * Writes chat contacts into the contact table of wuerba.db through its own DBManager, opening and
 * closing the database around each save.
 */
package chongqing.com.cn.common.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import chongqing.com.cn.common.db.DBManager;

import java.util.List;

public class UserDao {
	private DBManager dbManager;

	public UserDao(Context context) {
		dbManager = new DBManager(context);
	}

	/** 存入本地联系人表（同名覆盖） */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbManager.openDatabase();
		db.beginTransaction();
		try {
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put("username", user.getUsername());
				values.put("nick", user.getNick());
				values.put("header", user.getHeader());
				// replace relies on username being the primary key: a row with an existing
				// username overwrites it, so duplicates in the list keep the last one.
				db.replace(DBManager.TABLE_CONTACT, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			dbManager.closeDatabase();
		}
	}
}
