/*
 * Static helpers over the collections table. Each public method opens its own database through
 * KplusApp.mDbUtils, runs one statement or query, and closes the database again on the normal
 * path. When no database helper exists or the handle isn't open, writes do nothing and reads
 * return null or false. jsonStyle and jsonData are stored as Gson JSON text, and the paged query
 * parses them back into maps and passes their string values through decodeUnicode. Rows are
 * matched on link, userid and gid by insert and deleteCollect, on dataid by delete, and on link
 * and userid only by the boolean query.
 */
package mobi.pelrilio.kplus.qy1296324850.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.StringUtils;
import mobi.pelrilio.kplus.qy1296324850.KplusApp;

public class CollectionsUtils {

    /**
     * Apicode under which DataCacheUtils.updatePraise selects the cached rows it rewrites.
     */
    public static final String DEFAULT_API_CODE = "itemlist";

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private CollectionsUtils() {

    }

    /**
     * 清空收藏(collections)表
     */
    public synchronized static void clear() throws SQLException {
        SQLiteDatabase localSQLiteDatabase = newSQLiteDatabase();
        if ((localSQLiteDatabase == null) || (!localSQLiteDatabase.isOpen())) {
            return;
        }

        try {
            localSQLiteDatabase.execSQL("DELETE FROM collections");
        } finally {
            if (localSQLiteDatabase.isOpen()) {
                localSQLiteDatabase.close();
            }
        }
    }

    /**
     * Passes every String value of the Gson-parsed map through StringUtils.unicodeToChinese and
     * writes it back into the same map; non-String values such as numbers or nested maps stay as
     * Gson produced them.
     */
    private static Map<String, Object> decodeUnicode(Map<String, Object> param) {
        if (param == null || param.isEmpty()) {
            return param;
        }
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            if (entry.getValue() instanceof String) {
                param.put(entry.getKey(), StringUtils.unicodeToChinese(entry.getValue().toString()));
            }
        }
        return param;
    }

    /**
     * 收藏表（collections）按dataid删除数据
     * 
     * @param pActionCode dataid
     */
    public synchronized static void delete(String pActionCode) throws SQLException {
        SQLiteDatabase localSQLiteDatabase = newSQLiteDatabase();
        if ((localSQLiteDatabase == null) || (!localSQLiteDatabase.isOpen())) {
            return;
        }

        try {
            // The argument is bound to dataid, so it must be a dataid string such as the one the
            // paged query puts under the "dataid" key.
            localSQLiteDatabase.execSQL("DELETE FROM collections WHERE dataid=?", new Object[] {
                pActionCode
            });
        } finally {
            if (localSQLiteDatabase.isOpen()) {
                localSQLiteDatabase.close();
            }
        }
    }

    /**
     * 删除指定用户，相关gid收藏的指定链接项
     * 
     * @param entity
     * @throws SQLException
     */
    public synchronized static void deleteCollect(CollectionsEntity entity) throws SQLException {
        SQLiteDatabase localSQLiteDatabase = newSQLiteDatabase();
        if ((localSQLiteDatabase == null) || (!localSQLiteDatabase.isOpen())) {
            return;
        }
        try {
            // All three keys must match, so the same link saved by the same user under a different
            // gid survives.
            localSQLiteDatabase.execSQL("DELETE from collections WHERE link=? AND userid=? AND gid=?", new String[] {
                entity.getLink(), entity.getUserid(), entity.getGid()
            });
        } finally {
            if (localSQLiteDatabase.isOpen()) {
                localSQLiteDatabase.close();
            }
        }
    }

    /**
     * 收藏表（collections）数据插入操作，已存在则更新
     * 
     * @param pJlCollections
     */
    public synchronized static void insert(CollectionsEntity pJlCollections) throws SQLException {
        SQLiteDatabase localSQLiteDatabase = newSQLiteDatabase();
        if ((localSQLiteDatabase == null) || (!localSQLiteDatabase.isOpen())) {
            return;
        }
        // Looks for an existing row with the same link, userid and gid to choose between INSERT
        // and UPDATE.
        Cursor localCursor = localSQLiteDatabase.rawQuery(
                "SELECT dataid FROM collections WHERE link=? AND userid=? AND gid=?",
                new String[] {
                        pJlCollections.getLink(), pJlCollections.getUserid(), pJlCollections.getGid()
                });
        // If rawQuery returns null, nothing is written and the database is just closed below.
        if (localCursor != null) {
            try {
                boolean flag = false;
                if (localCursor.getCount() > 0) {
                    flag = true;
                }
                if ((localCursor != null) && (!localCursor.isClosed())) {
                    localCursor.close();
                }
                if (flag == false) {
                    // Gson turns each map into JSON text; a null map is stored as the text null.
                    localSQLiteDatabase
                            .execSQL(
                                    "INSERT INTO collections(link,userid,jsonStyle,jsonData,gid) VALUES(?,?,?,?,?)",
                                    new Object[] {
                                            pJlCollections.getLink(), pJlCollections.getUserid(),
                                            new Gson().toJson(pJlCollections.getJsonStyle()),
                                            new Gson().toJson(pJlCollections.getJsonData()),
                                            pJlCollections.getGid()
                                    });
                } else {
                    // The key columns are set to the same values they were matched on, so in
                    // effect only jsonStyle and jsonData change.
                    localSQLiteDatabase
                            .execSQL(
                                    "UPDATE collections set link=?,userid=?,jsonStyle=?,jsonData=?,gid=? WHERE link=? AND userid=? AND gid=?",
                                    new Object[] {
                                            pJlCollections.getLink(), pJlCollections.getUserid(),
                                            new Gson().toJson(pJlCollections.getJsonStyle()),
                                            new Gson().toJson(pJlCollections.getJsonData()),
                                            pJlCollections.getGid(), pJlCollections.getLink(),
                                            pJlCollections.getUserid(), pJlCollections.getGid()
                                    });
                }
            } catch (Throwable e) {
                // On any failure the database is closed here and the error rethrown, because the
                // close below would otherwise be skipped.
                if (localSQLiteDatabase.isOpen()) {
                    localSQLiteDatabase.close();
                }
                throw e;
            }
        }
        if (localSQLiteDatabase.isOpen()) {
            localSQLiteDatabase.close();
        }
    }

    private synchronized static SQLiteDatabase newSQLiteDatabase() {
        // Returns null when KplusApp.mDbUtils is unset; every caller treats that like a closed
        // handle and returns early.
        return KplusApp.mDbUtils != null ? KplusApp.mDbUtils.openDatabase() : null;
    }

    /**
     * 查询指定用户指定范围的收藏数据
     * 
     * @param userid 用户id
     * @param index 第几页 0表第一页，1表第二页
     * @param pageSize 页的大小，即数量
     */
    public static List<Map<String, Object>> query(String userid, int index, int pageSize) {
        // Paging is by offset: index 2 with pageSize 10 gives LIMIT 20,10, i.e. the 21st to 30th
        // rows, newest first because rows are ordered by dataid descending.
        SQLiteDatabase localSQLiteDatabase = newSQLiteDatabase();
        // Stays null when the database is unavailable or the cursor is null, so callers must tell
        // null apart from an empty list.
        List<Map<String, Object>> localCollectionsList = null;

        if ((localSQLiteDatabase == null) || (!localSQLiteDatabase.isOpen())) {
            return localCollectionsList;
        }

        Cursor localCursor = localSQLiteDatabase
            .rawQuery(
                "SELECT dataid,jsonStyle,jsonData FROM collections WHERE userid=? ORDER BY dataid DESC LIMIT ?,?",
                new String[] {
                        userid, String.valueOf(index * pageSize), String.valueOf(pageSize)
                });
        if (localCursor != null) {
            localCollectionsList = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
            while (localCursor.moveToNext()) {
                // Rows whose jsonData is null or empty are skipped entirely, even when jsonStyle
                // is set.
                if (!localCursor.isNull(localCursor.getColumnIndex("jsonData"))
                        && !TextUtils.isEmpty(localCursor.getString(localCursor.getColumnIndex("jsonData")))) {
                    Map<String, Object> localMap1 = new HashMap<String, Object>();
                    // The jsonData fields become the top-level keys of the result map, so a field
                    // named jsonData, dataid or jsonStyle is overwritten by the entries put below.
                    Map<String, Object> localMap2 = decodeUnicode(new Gson().fromJson(localCursor
                            .getString(localCursor.getColumnIndex("jsonData")),
                            new TypeToken<Map<String, Object>>() {
                            }.getType()));
                    if (localMap2 != null) {
                        // jsonData is parsed a second time, so the nested copy is a separate map
                        // from the top-level one and changing one leaves the other as it was.
                        localMap2.put("jsonData",
                                decodeUnicode(new Gson().fromJson(localCursor.getString(localCursor.getColumnIndex("jsonData")),
                                        new TypeToken<Map<String, Object>>() {
                                        }.getType())));
                        localMap2.put("dataid", localCursor.getString(localCursor.getColumnIndex("dataid")));
                    }

                    // jsonStyle is attached only when present; otherwise the result map has no
                    // jsonStyle key.
                    if (!localCursor.isNull(localCursor.getColumnIndex("jsonStyle"))
                            && !TextUtils.isEmpty(localCursor.getString(localCursor.getColumnIndex("jsonStyle")))) {
                        if (localMap2 != null) {
                            localMap2.put("jsonStyle",
                                    (decodeUnicode(new Gson()
                                            .fromJson(localCursor.getString(localCursor
                                                            .getColumnIndex("jsonStyle")),
                                                    new TypeToken<Map<String, Object>>() {
                                                    }.getType()))));
                        }
                    }
                    // A row whose jsonData parses to null, such as the text null, is dropped from
                    // the list.
                    if (localMap2 != null) {
                        localCollectionsList.add(localMap2);
                    }
                }
            }
            if ((localCursor != null) && (!localCursor.isClosed())) {
                localCursor.close();
            }
        }
        if (localSQLiteDatabase.isOpen()) {
            localSQLiteDatabase.close();
        }
        return localCollectionsList;
    }

    /**
     * 查找收藏表（collections）数据表中数据，是否已存在数据（true：有，false：无）
     * 
     * @param pJlCollections
     * @throws SQLException
     */
    public synchronized static boolean query(CollectionsEntity pJlCollections) throws SQLException {
        boolean flag = false;
        SQLiteDatabase localSQLiteDatabase = newSQLiteDatabase();
        if ((localSQLiteDatabase == null) || (!localSQLiteDatabase.isOpen())) {
            return flag;
        }

        // Matches on link and userid only, so a row saved under any gid counts as present, whereas
        // insert and deleteCollect also match gid.
        Cursor localCursor = localSQLiteDatabase.rawQuery(
                "SELECT dataid FROM collections WHERE link=? AND userid=?", new String[] {
                        pJlCollections.getLink(), pJlCollections.getUserid()
                });
        if (localCursor != null) {
            if (localCursor.getCount() > 0)
                flag = true;
            if ((localCursor != null) && (!localCursor.isClosed()))
                localCursor.close();
        }
        if (localSQLiteDatabase.isOpen()) {
            localSQLiteDatabase.close();
        }
        return flag;
    }
}
