/*
 * Stores and reads chat-style messages in the SQLite table message, through a database that each
 * method opens from KplusApp.mDbUtils and closes again before it returns. Rows addressed to a
 * given username or to the shared username "all" are paged out through a DataHandleCallback,
 * counted when unread, or marked read. The insert methods write a received or sent row and then
 * return the highest link in the table as the new row's link. The insert and update methods are
 * synchronized on the class, so they run one at a time. getMessage and getUnreadCount are not
 * synchronized, and only their call to open the database is serialized.
 */
package mobi.pelrilio.kplus.qy1296324850.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mobi.pelrilio.kplus.baseframework.tools.DateUtils;
import mobi.pelrilio.kplus.qy1296324850.KplusApp;
import mobi.pelrilio.kplus.qy1296324850.bean.MessageStatus;
import mobi.pelrilio.kplus.qy1296324850.bean.MessageType;

public class MessageUtils {

	private MessageUtils() {

	}

	/**
	 * Fills the callback on the calling thread. The offset is page * count, so page 2 with count
	 * 10 skips 20 rows and returns rows 21 to 30, newest link first. If the database or cursor is
	 * unavailable, neither callback method is called.
	 */
	public static void getMessage(String name, int page, int count, DataHandleCallback callback) {
		SQLiteDatabase db = newSQLiteDatabase();
		if (db != null && db.isOpen()) {
			Cursor cursor = db.rawQuery("SELECT * FROM message WHERE username=? OR username=? ORDER BY "
                    + "link DESC LIMIT ?,?", new String[]{name, "all", String.valueOf(page * count), String.valueOf(count)});
			if (cursor != null) {

				List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map;
				while (cursor.moveToNext()) {
					map = new HashMap<String, String>();
					map.put("link", cursor.getString(cursor.getColumnIndex("link")));
					map.put("content", cursor.getString(cursor.getColumnIndex("content")));
					map.put("status", cursor.getString(cursor.getColumnIndex("status")));
					map.put("fromUser", cursor.getString(cursor.getColumnIndex("fromUser")));
					map.put("type", cursor.getString(cursor.getColumnIndex("type")));
                    map.put("issend", cursor.getString(cursor.getColumnIndex("issend")));
                    map.put("updatetime", cursor.getString(cursor.getColumnIndex("updatetime")));
                    map.put("img", cursor.getString(cursor.getColumnIndex("img")));
					list.add(map);
				}

				// handleEmpty is called when the page has no rows, for example when the page is
				// past the last message.
				if (list != null && !list.isEmpty()) {
					callback.handleData(list);
				} else {
					callback.handleEmpty();
				}

				if (!cursor.isClosed()) {
					cursor.close();
				}
			}

			if (db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * Counts unread received messages for the user plus those sent to "all". It returns 0 when the
	 * database cannot be opened.
	 */
	public static int getUnreadCount(String username) {
		int result = 0;
		SQLiteDatabase db = newSQLiteDatabase();
		if (db != null && db.isOpen()) {
			Cursor cursor = db.rawQuery("SELECT link FROM message WHERE (username=? or "
                    + "username=?) AND type=? AND status=?",
                    new String[] {username, "all", MessageType.RECEIVE.getValue(), MessageStatus.UNREAD.getValue()});
			if (cursor != null) {
				result = cursor.getCount();

				if (!cursor.isClosed()) {
					cursor.close();
				}
			}

			if (db.isOpen()) {
				db.close();
			}
		}

		return result;
	}

	/**
	 * Stores an incoming message as UNREAD and RECEIVE, stamped with the current local time.
	 * Returns the new link, or null if the database is unavailable or no row is found. A failing
	 * insert throws SQLException after the database is closed.
	 */
	public synchronized static String insertReceiveMsg(MessageEntity entity) throws SQLException {
		String link = null;
		String table = "message";
		SQLiteDatabase db = newSQLiteDatabase();
		if (db != null && db.isOpen()) {
			String sql = "INSERT INTO " + table + "(username,content,status,fromUser,type,"
                    + "updatetime,infoid,infoname,img) VALUES(?,?,?,?,?,?,?,?,?)";
			try {
				db.execSQL(sql, new Object[] { entity.getUserName(), entity.getContent(), MessageStatus.UNREAD.getValue(),
						entity.getFromUser(), MessageType.RECEIVE.getValue(), DateUtils.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss"),
						entity.getInfoId(), entity.getInfoName(), entity.getImg()});

				// Takes the largest link as the id of the row just inserted. The class lock keeps
				// other inserts in this class from running in between.
				Cursor cursor = db.rawQuery("SELECT link FROM " + table + " ORDER BY link DESC LIMIT 0,1", null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						link = cursor.getString(0);
					}

					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
			} finally {
				if (db.isOpen()) {
					db.close();
				}
			}
		}
		return link;
	}

	/**
	 * Stores an outgoing message as SEND. fromUser is set to the entity's own username, no status
	 * is written, and issend comes from the entity. The link is read back the same way as for
	 * received messages.
	 */
	public synchronized static String insertSendMsg(MessageEntity entity) throws SQLException {
		String link = null;
		String table = "message";
		SQLiteDatabase db = newSQLiteDatabase();
		if (db != null && db.isOpen()) {
			String sql = "INSERT INTO " + table + "(username,content,fromUser,type,issend,"
                    + "updatetime,infoid,infoname,img) VALUES(?,?,?,?,?,?,?,?,?)";
			try {
				db.execSQL(sql, new Object[] { entity.getUserName(), entity.getContent(), entity.getUserName(), MessageType.SEND.getValue(),
						entity.getIsSend(), DateUtils.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss"), entity.getInfoId(), entity.getInfoName(),
						entity.getImg()});

				Cursor cursor = db.rawQuery("SELECT link FROM " + table + " ORDER BY link DESC LIMIT 0,1", null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						link = cursor.getString(0);
					}

					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
			} finally {
				if (db.isOpen()) {
					db.close();
				}
			}
		}

		return link;
	}

	/**
	 * Returns null when KplusApp.mDbUtils is not set, and each caller then does nothing.
	 */
	private synchronized static SQLiteDatabase newSQLiteDatabase() {
		return KplusApp.mDbUtils != null ? KplusApp.mDbUtils.openDatabase() : null;
	}

	/**
	 * Marks every unread received message for the user or for "all" as READ in one statement.
	 */
	public synchronized static void setReadedStatus(String username) throws SQLException {
		SQLiteDatabase db = newSQLiteDatabase();
		if (db != null && db.isOpen()) {
			String sql = "UPDATE message SET status=? WHERE (username=? or " +
                    "username=?) AND type=? AND status=?";
			try {
				db.execSQL(sql, new Object[] {MessageStatus.READ.getValue(), username, "all", MessageType.RECEIVE.getValue(),
                        MessageStatus.UNREAD.getValue()});
			} finally {
				if (db.isOpen()) {
					db.close();
				}
			}
		}
	}

	/**
	 * Returns true once the update runs without throwing, even if no row has that link. Returns
	 * false only when the database cannot be opened.
	 */
	public synchronized static boolean setSendStatus(String link, String sendstatus) throws SQLException {
		boolean result = false;
		SQLiteDatabase db = newSQLiteDatabase();
		if (db != null && db.isOpen()) {
			String sql = "UPDATE message SET issend=? WHERE link=?";
			try {
				db.execSQL(sql, new Object[] {sendstatus, link});
				result = true;
			} finally {
				if (db.isOpen()) {
					db.close();
				}
			}
		}

		return result;
	}

	/**
	 * Runs the same issend update as setSendStatus, but gives no result.
	 */
	public synchronized static void updateMessage(String link, String sendstatus) throws SQLException{
		SQLiteDatabase db = newSQLiteDatabase();
		if(db  != null && db.isOpen()){
			String sql = "UPDATE message SET issend=? " +
                    "WHERE link = ?" ;
			try {
				db.execSQL(sql, new Object[]{sendstatus,link});
			} finally {
				if(db.isOpen()){
					db.close();
				}
			}
		}
	}

	/**
	 * handleData gets a non-empty list of rows, each a map from column name to string value.
	 * handleEmpty is called instead when the query returns nothing.
	 */
	public interface DataHandleCallback {
		public void handleData(List<HashMap<String, String>> list);
		public void handleEmpty();
	}
}
