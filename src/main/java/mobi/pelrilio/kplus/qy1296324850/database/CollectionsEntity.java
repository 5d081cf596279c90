/*
 * Holds one favourite (collections) record: link, user id and gid as plain strings, plus style and
 * data maps whose values are rewritten on the way in. The constructor and both map setters pass
 * through encodeUnicode, so every map this object holds has already been rewritten.
 * CollectionsUtils later serialises those maps to JSON with Gson when it inserts or updates a row.
 */
package mobi.pelrilio.kplus.qy1296324850.database;

import android.text.TextUtils;

import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.StringUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;

public class CollectionsEntity {
    private String Link = null;
    private String Userid = null;
    private String Gid = null;
    private Map<String, String> JsonStyle = null;
    private Map<String, String> JsonData = null;

    /**
     * @param link 链接
     * @param userid 用户id
     * @param gid gid
     * @param jsonStyle json样式
     * @param jsonData json数据
     */
    public CollectionsEntity(String link, String userid, String gid, Map<String, String> jsonStyle,
            Map<String, String> jsonData) {
        Link = link;
        Userid = userid;
        Gid = gid;
        JsonStyle = encodeUnicode(jsonStyle);
        JsonData = encodeUnicode(jsonData);
    }

    /**
     * Rewrites the values of the given map in place and returns that same map, so the caller's map
     * changes too; a null or empty map comes back as it is. A null or empty value becomes "", a
     * value containing Chinese characters goes through filterJsonKeywords and then
     * chineseToUnicode, and any other value is left untouched.
     */
    private Map<String, String> encodeUnicode(Map<String, String> param) {
        if (param == null || param.isEmpty()) {
            return param;
        }
        for (Map.Entry<String, String> entry : param.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                param.put(entry.getKey(), "");
                continue;
            }
            if (StringUtils.hasChineseChars(entry.getValue())) {
                param.put(entry.getKey(),
                        StringUtils.chineseToUnicode(JLCommonUtils.filterJsonKeywords(entry.getValue())));
            }
        }
        return param;
    }

    public String getGid() {
        return Gid;
    }

    public Map<String, String> getJsonData() {
        return JsonData;
    }

    public Map<String, String> getJsonStyle() {
        return JsonStyle;
    }

    public String getLink() {
        return Link;
    }

    public String getUserid() {
        return Userid;
    }

    public void setGid(String mGid) {
        Gid = mGid;
    }

    public void setJsonData(Map<String, String> mJsonData) {
        JsonData = encodeUnicode(mJsonData);
    }

    public void setJsonStyle(Map<String, String> mJsonStyle) {
        JsonStyle = encodeUnicode(mJsonStyle);
    }

    public void setLink(String mLink) {
        Link = mLink;
    }

    public void setUserid(String mUserid) {
        Userid = mUserid;
    }
}
