/*
 * Keeps a SQLite cache of name/tag/content rows in the "cache" table. The database is opened
 * lazily by getDatabase, which each query, insert and del method calls first. It uses a file under
 * Column.SDCardRoot when CommonUtil.sdcardIsAvaiable() is true, or else the helper's internal
 * database. The table is created by a CREATE statement issued when the database opens, rather than
 * in onCreate.
 */
package mobi.pelrilio.kplus.qy1296324850.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBCacheHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "cache.db";

	public static final int DATABASE_VERSION = 3;

	public static final String CACHE_TABLE = "cache";
	
	public static final String APPCACHE_TABLE = "appcache";


	private static final String APPCACHE_CREATE = 
			"CREATE TABLE "	+ APPCACHE_TABLE
			+ " (_id integer primary key autoincrement,"
			+ "url varchar(120),"
			+ "content varchar(4000)" + ")";
	
	private static final String DATABASE_CREATE = "CREATE TABLE " + CACHE_TABLE
			+ " (_id integer primary key autoincrement,"
			+ "name varchar(40),"
			+ "tag varchar(40)," + "content varchar(200)"
			+ ")";

	private static final String DELECT = "delete from " + CACHE_TABLE;

	private SQLiteDatabase db;

	private File cacheDir = new File(Column.SDCardRoot);

	private File dbFile = new File(Column.SDCardRoot + "/" + DATABASE_NAME);

	/**
	 * Shared instance; the Context from the first getInstance call is kept for all later callers.
	 */
	private static DBCacheHelper instance = null;

	public DBCacheHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Opens the database only while db is null, so it runs once until close() clears db. When the
	 * table already exists, the CREATE statement throws and the exception is swallowed; db is
	 * already assigned by then.
	 */
	private void getDatabase() {
		if (CommonUtil.sdcardIsAvaiable()) {
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			if (!dbFile.exists()) {
				try {
					dbFile.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			if (db == null) {
				try {
					db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
					db.execSQL(DATABASE_CREATE);
				} catch (Exception ignore) {
				}
			}
		} else {
			if (db == null) {
				// getWritableDatabase is not wrapped, so its failure propagates to the caller,
				// unlike the CREATE below.
				db = this.getWritableDatabase();
				try {
					db.execSQL(DATABASE_CREATE);
				} catch (Exception ignore) {
				}
			}
		}
	}

	public static DBCacheHelper getInstance(Context mContext) {
		if (instance == null) {
			instance = new DBCacheHelper(mContext);
		}
		return instance;
	}

	@Override
	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	public void del() {
		getDatabase();
		try {
			db.delete(CACHE_TABLE, null, null);
		} catch (Exception ignore) {
		}
	}

	public void del(int id) {
		getDatabase();
		try {
			db.delete(CACHE_TABLE, "_id=?", new String[] { String.valueOf(id) });
		} catch (Exception ignore) {
		}
	}

	public void del(String name, String tag, String op) {
		getDatabase();
		try {
			// The WHERE clause is built from a column name and an operator, and only the value is
			// bound. For example ("tag", "news", "=") deletes rows matching "tag=?" with the
			// argument "news".
			db.delete(CACHE_TABLE, name + op + "?", new String[] { tag });
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
	}

	/**
	 * Only empties the cache table; the table and the database file stay. If db is null, this
	 * opens the internal database directly and skips getDatabase, so it never opens the file under
	 * Column.SDCardRoot.
	 */
	public boolean deleteDatabase(Context context) {
		if (db == null) {
			db = this.getWritableDatabase();
		}
		try {
			db.execSQL(DELECT);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns null if the query throws; otherwise the caller owns the cursor and must close it.
	 */
	public Cursor query() {
		Cursor mCursor = null;
		getDatabase();
		try {
			mCursor = db.query(CACHE_TABLE, null, null, null, null, null, null);
		} catch (Exception ignore) {
		}
		return mCursor;
	}

	public void insert(ContentValues values) {
		getDatabase();
		try {
			db.insert(CACHE_TABLE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies every row into a Model and closes the cursor. If the query fails, it returns an empty
	 * list instead of null.
	 */
	public List<Model> getDbData() {
		List<Model> dataList = new ArrayList<Model>();
		Cursor mCursor = null;
		getDatabase();
		try {
			mCursor = db.query(CACHE_TABLE, null, null, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				int Id = mCursor.getInt(mCursor.getColumnIndex("_id"));
				String name = mCursor.getString(mCursor
						.getColumnIndex("name"));
				String tag = mCursor.getString(mCursor.getColumnIndex("tag"));
				String content = mCursor.getString(mCursor
						.getColumnIndex("content"));
				Model data = new Model();
				data.setId(Id);
				data.setName(name);
				data.setTag(tag);
				data.setContent(content);
				dataList.add(data);
			}
			mCursor.close();
		}
		return dataList;
	}

	/**
	 * Left empty because getDatabase creates the table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// onCreate is empty, so the dropped table is recreated only on the next getDatabase call.
		db.execSQL("DROP TABLE IF EXISTS " + CACHE_TABLE);
		onCreate(db);
	}

}
