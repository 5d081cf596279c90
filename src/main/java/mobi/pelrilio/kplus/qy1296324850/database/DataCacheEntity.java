/*
 * Value object for one datacache row, carrying gid, apicode, pid and the cached value that
 * DataCacheUtils.insert reads.
 */
package mobi.pelrilio.kplus.qy1296324850.database;

public class DataCacheEntity {
    private String Gid = null;
    private String Apicode = null;
    private String Pid = null;
    private String Value = null;
    /**
     * Lastid and Previd are never assigned here, since the constructor skips them and they have no
     * setters, so their getters return null; DataCacheUtils.insert computes both columns itself.
     */
    private String Lastid = null;
    private String Previd = null;

    /**
     * @param gid gid
     * @param inneruri apicode
     * @param pid pid
     * @param value 数据
     */
    public DataCacheEntity(String gid, String inneruri, String pid, String value) {
        Gid = gid;
        // The inneruri argument is stored as the apicode.
        Apicode = inneruri;
        Pid = pid;
        Value = value;
    }

    public String getApicode() {
        return Apicode;
    }

    public String getGid() {
        return Gid;
    }

    public String getLastid() {
        return Lastid;
    }

    public String getPid() {
        return Pid;
    }

    public String getPrevid() {
        return Previd;
    }

    public String getValue() {
        return Value;
    }

    public void setApicode(String apicode) {
        Apicode = apicode;
    }

    public void setGid(String mGid) {
        Gid = mGid;
    }

    public void setPid(String mPid) {
        Pid = mPid;
    }

    public void setValue(String mValue) {
        Value = mValue;
    }

}
