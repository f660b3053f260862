/*
 * SQLiteOpenHelper for schema version 1; the three tables are created in onCreate the first time
 * the file is opened, and callers bracket their work with openDatabase and closeDatabase.
 */
package chongqing.com.cn.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库 wuerba.db：职位类别、行业、聊天联系人，首次打开时建表
 */
public class DBManager extends SQLiteOpenHelper {
	public static final String TABLE_JOB_SORT = "job_sort";
	public static final String TABLE_CALLING = "calling";
	public static final String TABLE_CONTACT = "contact";

	public DBManager(Context context) {
		super(context, "wuerba.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// job_sort and calling have no key, so DatabaseService clears them before refilling them.
		db.execSQL("CREATE TABLE " + TABLE_JOB_SORT + " (sort_id TEXT, sort_name TEXT, super_code TEXT, grade INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_CALLING + " (id TEXT, eng_name TEXT, p_name TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_CONTACT + " (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase openDatabase() {
		return getWritableDatabase();
	}

	public void closeDatabase() {
		close();
	}
}
