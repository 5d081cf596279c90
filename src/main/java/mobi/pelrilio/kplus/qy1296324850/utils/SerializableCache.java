/*
 * Serializable holder for one string map and one list of string maps. Both start as null and are
 * read and replaced only through the getters and setters.
 */
package mobi.pelrilio.kplus.qy1296324850.utils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SerializableCache implements Serializable {

    private static final long serialVersionUID = 1L;// 必须不能变， 因为反序列化要求是同一个版本号

    private Map<String, String> map = null;

    private List<Map<String, String>> dataimg = null;

    public List<Map<String, String>> getDataimg() {
        return dataimg;
    }

    public Map<String, String> getMap() {
        return map;
    }

    /**
     * Takes a raw List, so the compiler does not check that its elements are string maps.
     */
    public void setDataimg(List dataimg) {
        this.dataimg = dataimg;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

}
