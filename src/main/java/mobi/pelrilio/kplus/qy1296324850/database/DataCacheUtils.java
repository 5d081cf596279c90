/*
 * Static helpers over two tables, datacache and shopcar; each method opens its own database
 * through KplusApp.mDbUtils and closes it on the normal path. Cached responses are keyed by gid,
 * apicode and pid: insert appends a new row and chains it to the newest earlier row by storing
 * that row's lastid as previd, while query picks one value by its position in dataid order.
 * updatePraise rewrites cached values through setPraise and parseActionCount. The shopcar helpers
 * look rows up by link and keep the item JSON as text.
 */
package mobi.pelrilio.kplus.qy1296324850.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.pelrilio.kplus.qy1296324850.KplusApp;
import mobi.pelrilio.kplus.qy1296324850.action.JLHttpGetResEntity;
import mobi.pelrilio.kplus.qy1296324850.bean.ResponseState;

public class DataCacheUtils {

    private DataCacheUtils() {

    }

    /**
     * 清空数据缓存（datacache）表
     */
    public synchronized static void clear() throws SQLException {
        SQLiteDatabase localSQLiteDatabase = newSQLiteDatabase();
        if ((localSQLiteDatabase == null) || (!localSQLiteDatabase.isOpen())) {
            return;
        }

        try {
            // Deletes the cached rows of every key; shopcar is left as it is.
            localSQLiteDatabase.execSQL("DELETE FROM datacache");
        } finally {
            if (localSQLiteDatabase.isOpen()) {
                localSQLiteDatabase.close();
            }
        }
    }

    public synchronized static void delete(String juid, String actionCode, String posid) throws SQLException {
        SQLiteDatabase localSQLiteDatabase = newSQLiteDatabase();
        if ((localSQLiteDatabase == null) || (!localSQLiteDatabase.isOpen())) {
            return;
        }

        try {
            // Removes every cached row for one gid, apicode and pid key, i.e. all the values query
            // could return for that key.
            localSQLiteDatabase.execSQL("DELETE FROM datacache WHERE gid=? AND apicode=? AND pid=?", new Object[] {
                    juid, actionCode, posid
            });
        } finally {
            if (localSQLiteDatabase.isOpen()) {
                localSQLiteDatabase.close();
            }
        }
    }

    public synchronized static void deleteShopCar(List<String> links) throws SQLException {
        if (links == null || links.size() <= 0) {
            return;
        }
        SQLiteDatabase localSQLiteDatabase = newSQLiteDatabase();
        if ((localSQLiteDatabase == null) || (!localSQLiteDatabase.isOpen())) {
            return;
        }
        try {
            // Each link gets its own DELETE with no transaction around the loop, so a failure
            // part-way leaves the earlier links already deleted.
            for (int i = 0; i < links.size(); i++) {
                localSQLiteDatabase.execSQL("delete from shopcar where link=?", new String[] {
                    links.get(i)
                });
            }
        } finally {
            if (localSQLiteDatabase.isOpen()) {
                localSQLiteDatabase.close();
            }
        }
    }

    /**
     * 数据缓存（datacache）表数据插入操作
     * 
     * @param pJlDataCache
     *            实体对象
     */
    public synchronized static void insert(DataCacheEntity pJlDataCache) throws SQLException {
        SQLiteDatabase localSQLiteDatabase = newSQLiteDatabase();
        if ((localSQLiteDatabase == null) || (!localSQLiteDatabase.isOpen())) {
            return;
        }

        try {
            // Rows share the key, so ordering by dataid ascending and moving to the last row picks
            // the most recently inserted one.
            Cursor localCursor = localSQLiteDatabase
                    .rawQuery(
                            "SELECT lastid FROM datacache WHERE gid=? AND apicode=? AND pid=? ORDER BY dataid ASC",
                            new String[] {
                                    pJlDataCache.getGid(), pJlDataCache.getApicode(),
                                    pJlDataCache.getPid()
                            });
            // Stays "" when no earlier row exists or its lastid is null, so the first row stored
            // for a key gets an empty previd.
            String lastid = "";
            if (localCursor != null) {
                if (localCursor.moveToLast()) {
                    lastid = localCursor.isNull(0) ? "" : localCursor.getString(0);
                }
                if ((localCursor != null) && (!localCursor.isClosed())) {
                    localCursor.close();
                }
                // The new row's lastid comes from JLHttpGetResEntity.getLastLink on the cached
                // value, and the previous row's lastid becomes previd; if the newest row has
                // lastid 40, the inserted row gets previd 40. Nothing is inserted when rawQuery
                // returned null.
                localSQLiteDatabase
                        .execSQL(
                                "INSERT INTO datacache(gid,pid,value,lastid,previd,apicode) VALUES(?,?,?,?,?,?)",
                                new Object[] {
                                        pJlDataCache.getGid(), pJlDataCache.getPid(),
                                        pJlDataCache.getValue(),
                                        new JLHttpGetResEntity(pJlDataCache.getValue()).getLastLink(),
                                        lastid, pJlDataCache.getApicode()
                                });
            }

        } finally {
            if (localSQLiteDatabase.isOpen()) {
                localSQLiteDatabase.close();
            }
        }
    }

    /**
     * 购物车数据插入
     * 
     * @param id
     * @param json
     */
    public synchronized static void insertShopCar(String id, String json) throws SQLException {
        SQLiteDatabase localSQLiteDatabase = newSQLiteDatabase();
        if ((localSQLiteDatabase == null) || (!localSQLiteDatabase.isOpen())) {
            return;
        }
        try {
            // Inserts without checking for an existing row and writes only the id and json
            // columns.
            localSQLiteDatabase.execSQL("INSERT INTO shopcar(id,json) VALUES(?,?)", new Object[] {
                    id, json
            });
        } finally {
            if (localSQLiteDatabase.isOpen()) {
                localSQLiteDatabase.close();
            }
        }
    }

    /**
     * 批量写入购物车数据，id已存在则更新json
     */
    public synchronized static void insertShopCarList(List<Map<String, String>> cinsects) throws SQLException {
        if (cinsects == null || cinsects.size() <= 0) {
            return;
        }
        SQLiteDatabase localSQLiteDatabase = newSQLiteDatabase();
        Cursor localCursor = null;
        if ((localSQLiteDatabase == null) || (!localSQLiteDatabase.isOpen())) {
            return;
        }
        try {
            for (int i = 0; i < cinsects.size(); i++) {
                // Each entry is read through its link, id and json keys, and the link alone
                // decides whether the row already exists.
                localCursor = localSQLiteDatabase.rawQuery("SELECT id FROM shopcar WHERE link=?", new String[] {
                    cinsects.get(i).get("link")
                });
                if (localCursor != null) {
                    if (localCursor.getCount() > 0) {// 修改
                        // An existing link gets only its json replaced; the stored id is kept.
                        localSQLiteDatabase.execSQL("UPDATE shopcar set json=? where link=?",
                                new Object[] {
                                        cinsects.get(i).get("json"), cinsects.get(i).get("link")
                                });
                    } else {
                        // A new entry is inserted with its id and json only.
                        localSQLiteDatabase.execSQL("INSERT INTO shopcar(id,json) VALUES(?,?)", new Object[] {
                                cinsects.get(i).get("id"), cinsects.get(i).get("json")
                        });
                    }
                }
            }
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
            if (localSQLiteDatabase.isOpen()) {
                localSQLiteDatabase.close();
            }
        }
    }

    private synchronized static SQLiteDatabase newSQLiteDatabase() {
        return KplusApp.mDbUtils != null ? KplusApp.mDbUtils.openDatabase() : null;
    }

    /**
     * Extracts the number from the first "action_count":"N" pair, which must have no whitespace
     * around the colon. For text containing "action_count":"12" the first pattern matches that
     * pair, the second finds "12" with its quotes, and the result is 12. Returns 0 when the pair
     * is missing or the digits overflow int, since parseInt then throws.
     */
    private static int parseActionCount(String content) {
        int count = 0;
        Pattern ptn = Pattern.compile("\"action_count\":\"[0-9]+\"");
        Matcher mr = ptn.matcher(content);
        if (mr.find()) {
            ptn = Pattern.compile("\"[0-9]+\"");
            mr = ptn.matcher(mr.group());
            if (mr.find()) {
                try {
                    // 去掉数字两侧的引号后再解析
                    count = Integer.parseInt(mr.group().replace("\"", ""));
                } catch (NumberFormatException e) {
                    count = 0;
                }
            }
        }
        return count;
    }

    /**
     * 获取指定栏目(gid)的指定来源apicode的所有缓存(datacache)数据的指定pid对应的缓存数据
     * 
     * @param gid
     * @param apicode
     * @param pid
     * @param num 第几条缓存数据
     */
    public static String query(String gid, String apicode, String pid, int num) {
        SQLiteDatabase localSQLiteDatabase = newSQLiteDatabase();
        // Answer when the database is unavailable or rawQuery returns null: a failure JSON built
        // from ResponseState.FAIL.
        String result = String.format("{\"root\":{\"state\":\"%s\",\"message\":\"%s\"}}",
                ResponseState.FAIL.getValue(), "request_error");

        if ((localSQLiteDatabase == null) || (!localSQLiteDatabase.isOpen())) {
            return result;
        }
        Cursor localCursor = localSQLiteDatabase
                .rawQuery(
                        "SELECT value FROM datacache WHERE gid=? AND apicode=? AND pid=? ORDER BY dataid ASC",
                        new String[] {
                                gid, apicode, pid
                        });
        if (localCursor != null) {
            if (localCursor.getCount() > 0) {
                List<String> list = new ArrayList<String>();
                // Values are collected oldest first, so num counts from the first insert: with
                // three rows, num 0 is the oldest, num 2 the newest and num 3 yields "".
                while (localCursor.moveToNext()) {
                    list.add(localCursor.getString(0));
                }
                result = (num < list.size()) ? list.get(num) : "";
                if (!list.isEmpty()) {
                    list.clear();
                }
            } else {
                // A key with no cached rows yields "", which differs from the failure JSON above.
                result = "";
            }
            if ((localCursor != null) && (!localCursor.isClosed())) {
                localCursor.close();
            }
        }
        if (localSQLiteDatabase.isOpen()) {
            localSQLiteDatabase.close();
        }
        return result;
    }

    /**
     * 根据条件查询出缓存最后一条数据的lastid
     * 
     * @param pGid
     *            栏目id
     * @param pApicode
     *            调用API Code
     * @param pPid
     *            次级目录id
     */
    public static String queryLastId(String pGid, String pApicode, String pPid) {
        String lastid = "";
        SQLiteDatabase localSQLiteDatabase = newSQLiteDatabase();
        if ((localSQLiteDatabase == null) || (!localSQLiteDatabase.isOpen())) {
            return lastid;
        }

        // Uses the same ordering as insert, so it returns the lastid that insert would store as
        // previd for the next row of this key; "" when there is none or it is null.
        Cursor localCursor = localSQLiteDatabase
                .rawQuery(
                        "SELECT lastid FROM datacache WHERE gid=? AND apicode=? AND pid=? ORDER BY dataid ASC",
                        new String[] {
                                pGid, pApicode, pPid
                        });
        if (localCursor != null) {
            if (localCursor.moveToLast()) {
                lastid = localCursor.isNull(0) ? "" : localCursor.getString(0);
            }
            if ((localCursor != null) && (!localCursor.isClosed())) {
                localCursor.close();
            }
        }
        if (localSQLiteDatabase.isOpen()) {
            localSQLiteDatabase.close();
        }
        return lastid;
    }

    /**
     * 查询出数据库中全部购物车内数据
     */
    public synchronized static List<Map<String, String>> selectShopCar() throws SQLException {
        SQLiteDatabase localSQLiteDatabase = newSQLiteDatabase();
        Cursor localCursor = null;
        List<Map<String, String>> insects = new ArrayList<Map<String, String>>();
        if ((localSQLiteDatabase == null) || (!localSQLiteDatabase.isOpen())) {
            // Returns an empty list, not null, when the database is unavailable.
            return insects;
        }

        try {
            localCursor = localSQLiteDatabase.rawQuery("SELECT link,id,json FROM shopcar", null);
            if (localCursor != null) {
                while (localCursor.moveToNext()) {
                    Map<String, String> map = new HashMap<String, String>();
                    // link is read through getInt and turned into its decimal string, while id and
                    // json are read as text.
                    map.put("link", String.valueOf(localCursor.getInt(localCursor.getColumnIndex("link"))));
                    map.put("id", localCursor.getString(localCursor.getColumnIndex("id")));
                    map.put("json", localCursor.getString(localCursor.getColumnIndex("json")));
                    insects.add(map);
                }
            }
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
            if (localSQLiteDatabase.isOpen()) {
                localSQLiteDatabase.close();
            }
        }
        return insects;
    }

    public synchronized static int selectShopCarCount() throws SQLException {
        SQLiteDatabase localSQLiteDatabase = newSQLiteDatabase();
        Cursor localCursor = null;
        int count = 0;
        if ((localSQLiteDatabase == null) || (!localSQLiteDatabase.isOpen())) {
            return count;
        }
        try {
            // Counts shopcar rows by fetching the link column and taking the cursor's row count; 0
            // when the database is unavailable.
            localCursor = localSQLiteDatabase.rawQuery("SELECT link FROM shopcar", null);
            if (localCursor != null) {
                count = localCursor.getCount();
            }
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
            if (localSQLiteDatabase.isOpen()) {
                localSQLiteDatabase.close();
            }
        }
        return count;
    }

    /**
     * 设置点赞
     * 
     * @param origin
     */
    private static String setPraise(String origin) {
        String newStr = origin;
        if (!TextUtils.isEmpty(origin)) {
            int action_count = parseActionCount(origin); // 需要在加之前首先拿到action_count的原始值
            action_count++;
            newStr = origin.replaceAll("\"praise\":\"[0-9]+\"", "\"praise\": \"1\"").replaceAll(
                    "\"action_count\":\"[0-9]+\"", String.format("\"action_count\": \"%s\"", action_count));
        }
        return newStr;
    }

    /**
     * DataBase缓存表的，点赞更新
     * 
     * @param pid
     *            筛选条件
     * @param value
     *            此条数据
     * @throws SQLiteException
     */
    public synchronized static void updatePraise(String pid, String value) throws SQLiteException {
        SQLiteDatabase localSQLiteDatabase = newSQLiteDatabase();
        if ((localSQLiteDatabase == null) || (!localSQLiteDatabase.isOpen()))
            return;
        try {
            // Updates every datacache row with this pid under the itemlist apicode, across all
            // gids, storing setPraise applied to the passed value rather than to the value already
            // stored.
            localSQLiteDatabase.execSQL("UPDATE datacache SET value=? WHERE pid=? AND apicode=?", new Object[] {
                    setPraise(value), pid, CollectionsUtils.DEFAULT_API_CODE
            });
        } finally {
            if (localSQLiteDatabase.isOpen()) {
                localSQLiteDatabase.close();
            }
        }
    }

    /**
     * 更新购物车内数据
     * 
     * @param link
     * @param id
     * @param json
     * @throws SQLException
     */
    public synchronized static void updateShopCar(String link, String id, String json) throws SQLException {
        SQLiteDatabase localSQLiteDatabase = newSQLiteDatabase();
        if ((localSQLiteDatabase == null) || (!localSQLiteDatabase.isOpen())) {
            return;
        }
        try {
            // Matches the row by link and replaces both its id and its json.
            localSQLiteDatabase.execSQL("UPDATE shopcar set id=?,json=? where link=?", new Object[] {
                    id, json, link
            });
        } finally {
            if (localSQLiteDatabase.isOpen()) {
                localSQLiteDatabase.close();
            }
        }
    }

}
