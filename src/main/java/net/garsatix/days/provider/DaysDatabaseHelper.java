/*
 * Creates and migrates the SQLite schema for the days table in days.db at schema version 10, and
 * seeds one starting row whose memo comes from a string resource. onCreate builds the table, its
 * two indexes and the seed row. onUpgrade either drops and rebuilds the table or adds the missing
 * columns step by step and then creates the indexes; it re-adds the seed row for very old
 * versions.
 */
package net.garsatix.days.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.garsatix.days.R;
import net.garsatix.days.model.DayFormModel;

public class DaysDatabaseHelper extends SQLiteOpenHelper {

	private Context context;

	/**
	 * Deletes the file named like the helper's database, so the next open finds no file and runs
	 * onCreate again.
	 */
	public static void deleteDatabase(Context context) {
		context.deleteDatabase("days.db");
	}
	
	public DaysDatabaseHelper(Context context) {
		super(context, "days.db", null, 10);
		this.context = context;
	}
	
	private void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE days ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "day_date INTEGER NOT NULL,"
				+ "day_memo TEXT NOT NULL,"
				+ "day_style_id INTEGER NOT NULL,"
				+ "day_created_at INTEGER NOT NULL,"
				+ "day_updated_at INTEGER,"
				+ "day_sequence INTEGER NOT NULL,"
				+ "day_notifition INTEGER NOT NULL DEFAULT 0,"
				+ "day_file_id TEXT,"
				+ "day_deleted BOOL DEFAULT FALSE,"
				+ "day_start_one BOOL DEFAULT TRUE"
				+ ")"
		);

		createIndexes(db);
	}

	/**
	 * The seed row takes sequence 0; its other column values come from DayFormModel's content
	 * values.
	 */
	private void insertInitialDay(SQLiteDatabase db) {
		DayFormModel entity = new DayFormModel(null);
		entity.setMemo(context.getString(R.string.days_started));
		ContentValues cv = entity.getContentValues();
		cv.put("day_sequence", 0);
		
		db.insert("days", null, cv);
	}

	private void createIndexes(SQLiteDatabase db){
		db.execSQL(String.format(
				"CREATE INDEX day_sequence ON %s(%s)",
				"days", "day_sequence"));
		db.execSQL(String.format(
				"CREATE INDEX day_date ON %s(%s)",
				"days", "day_date"));
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
		insertInitialDay(db);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Trace: from 4 the table is dropped and rebuilt with indexes, and the seed row is added
		// below. From 6 the columns of versions 7, 8 and 9 are added before the indexes are
		// created. From 9 only the indexes are created.
		if(oldVersion < 5){
			db.execSQL("DROP TABLE days");
			createTable(db);
		}else if(oldVersion < 10){
			if(oldVersion < 9){
				if(oldVersion < 7){
					db.execSQL("ALTER TABLE days ADD COLUMN "
							+ "day_notifition"
							+ " INTEGER NOT NULL DEFAULT 0");
				}
				if(oldVersion < 8){
					db.execSQL("ALTER TABLE days ADD COLUMN "
							+ "day_file_id TEXT");
					db.execSQL("ALTER TABLE days ADD COLUMN "
							+ "day_deleted BOOL DEFAULT FALSE");
					
				}

				db.execSQL("ALTER TABLE days ADD COLUMN "
						+ "day_start_one BOOL DEFAULT TRUE");
			}
			
			createIndexes(db);
		}
		
		// Versions 5 and below get the seed row, including tables just rebuilt above.
		if(oldVersion < 6){
			insertInitialDay(db);
		}
	}

}
