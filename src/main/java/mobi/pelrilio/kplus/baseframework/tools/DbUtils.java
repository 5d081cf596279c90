/*
 * Opens an existing SQLite file in read-write mode at a relative path. The FileHandleCallback
 * resolves or creates the directory part, and openDatabase joins it with the file name.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import mobi.pelrilio.kplus.baseframework.bean.FileHandleCallback;

/**
 * sqlite3数据库操作类
 */
public class DbUtils {
	private static final String TAG = DbUtils.class.getName();
	private FileHandleCallback mFileObject = null;
	private String mDbPath = null;

	/**
	 * 构造函数
	 * 
	 * @param objFileHandleCallback
	 * @param dbPath
	 */
	public DbUtils(FileHandleCallback objFileHandleCallback, String dbPath) {
		super();
		this.mFileObject = objFileHandleCallback;
		this.mDbPath = dbPath;
	}

	/**
	 * 打开数据库
	 * 
	 * @return the sQ lite database
	 */
	public SQLiteDatabase openDatabase() {
		SQLiteDatabase objSQLiteDatabase = null;
		if (null != mFileObject && null != mDbPath) {
			// The leading slash is stripped from the stored field itself, so later calls see the
			// trimmed path.
			if (mDbPath.startsWith("/")) {
				mDbPath = mDbPath.substring(1);
			}
			String strDbName = mDbPath;

			if ("".equals(strDbName)) {
				LogUtils.printLogError(TAG, "openOrCreateDatabase", "The DbName is empty!");
			} else {
				String strDirPath = "";
				// Splits at the last slash: "data/app.db" gives directory "data" and file
				// "app.db". A bare name passes an empty directory string to createDirectory.
				if (strDbName.contains("/")) {
					strDirPath = strDbName.substring(0,	strDbName.lastIndexOf("/"));
					strDbName = strDbName.substring(strDbName.lastIndexOf("/") + 1);
				}

				File objFile = mFileObject.createDirectory(strDirPath);
				if(null != objFile && objFile.exists()) {			
					objFile = new File(objFile, strDbName);
					// OPEN_READWRITE without the create flag expects the file to exist already.
					// Null is returned only when an input or the directory is missing.
					objSQLiteDatabase = SQLiteDatabase.openDatabase(objFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
				}
			}
		} else {
			LogUtils.printLogError(TAG, "openOrCreateDatabase", "The mFileObject or DbName is null!");
		}
		
		return objSQLiteDatabase;
	}
}
