/*
 * Stores and reads the cached job categories and industries in wuerba.db. Each save wipes its
 * table and inserts the new list inside one transaction, and every method closes the database
 * before returning normally.
 */
package chongqing.com.cn.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import chongqing.com.cn.user.entity.CallingEntity;
import chongqing.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.List;

public class DatabaseService {
	private DBManager dbManager;

	public DatabaseService(Context context) {
		dbManager = new DBManager(context);
	}

	/** 替换保存的职位类别 */
	public void savePos(List<PostEntity> list) {
		SQLiteDatabase db = dbManager.openDatabase();
		db.beginTransaction();
		try {
			// The delete and the inserts share the transaction, so an exception before
			// setTransactionSuccessful restores the old rows as well.
			db.delete(DBManager.TABLE_JOB_SORT, null, null);
			for (PostEntity entity : list) {
				ContentValues values = new ContentValues();
				values.put("sort_id", entity.getSortId());
				values.put("sort_name", entity.getSortName());
				values.put("super_code", entity.getSuperCode());
				// Grade is stored as an INTEGER and read back with getInt in getPosList.
				values.put("grade", entity.getiGrade());
				db.insert(DBManager.TABLE_JOB_SORT, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			dbManager.closeDatabase();
		}
	}

	/** 替换保存的行业 */
	public void saveCalling(List<CallingEntity> list) {
		SQLiteDatabase db = dbManager.openDatabase();
		db.beginTransaction();
		try {
			// Same replace-all pattern as savePos, applied to the industry table.
			db.delete(DBManager.TABLE_CALLING, null, null);
			for (CallingEntity entity : list) {
				ContentValues values = new ContentValues();
				values.put("id", entity.getId());
				values.put("eng_name", entity.getEngName());
				values.put("p_name", entity.getPName());
				db.insert(DBManager.TABLE_CALLING, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			dbManager.closeDatabase();
		}
	}

	/** 父类别为 superCode 的职位类别（"" 为顶级），按保存顺序 */
	public List<PostEntity> getPosList(String superCode) {
		List<PostEntity> list = new ArrayList<PostEntity>();
		SQLiteDatabase db = dbManager.openDatabase();
		// Columns are read back by index, so the projection order here must match the getString
		// and getInt calls below.
		Cursor cursor = db.query(DBManager.TABLE_JOB_SORT, new String[] { "sort_id", "sort_name", "super_code", "grade" },
				"super_code = ?", new String[] { superCode }, null, null, null);
		while (cursor.moveToNext()) {
			PostEntity entity = new PostEntity();
			entity.setSortId(cursor.getString(0));
			entity.setSortName(cursor.getString(1));
			entity.setSuperCode(cursor.getString(2));
			entity.setiGrade(cursor.getInt(3));
			list.add(entity);
		}
		// The cursor is closed before the helper; a superCode with no rows returns an empty list.
		cursor.close();
		dbManager.closeDatabase();
		return list;
	}
}
