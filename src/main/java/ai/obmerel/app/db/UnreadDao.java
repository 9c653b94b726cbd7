/*
 * Keeps push event ids in one SQLite table through an open helper made per instance. Each method
 * opens the database, runs one query, insert or delete, and closes it again, so no open handle is
 * kept between calls. A push service adds ids, and a reader can take them all at once and then
 * clear them.
 */
package ai.obmerel.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** Event ids of pushes that came while the main screen was not shown. */
public class UnreadDao {

	private static final String TABLE = "unread";
	private final SQLiteOpenHelper helper;

	public UnreadDao(Context context) {
		helper = new SQLiteOpenHelper(context, "unread.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The autoincrement _id records insertion order, which getAll sorts by; eid has no
				// unique constraint, so the same id pushed twice is stored twice.
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, eid TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** The kept ids, oldest first. */
	public List<String> getAll() {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Ordering by _id returns ids in the order add stored them.
		Cursor cursor = db.query(TABLE, new String[] { "eid" }, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		// The database is closed only after the cursor, since the cursor reads from it.
		db.close();
		return list;
	}

	public void add(String eid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("eid", eid);
		db.insert(TABLE, null, values);
		db.close();
	}

	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(TABLE, null, null);
		db.close();
	}
}
