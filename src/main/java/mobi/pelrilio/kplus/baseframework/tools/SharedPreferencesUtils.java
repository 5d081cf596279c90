/*
 * Wraps one private SharedPreferences file, opened by name or by a string resource. It reads,
 * writes and removes String and boolean values under keys given either directly or as string
 * resource ids.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private Context mContext = null;

    private SharedPreferences mPreferences = null;

    /**
     * 获取配置文件内容
     *
     * @param context
     * @param resId
     */
    public SharedPreferencesUtils(Context context, final int resId) {
        // Resolves resId to the file name, so both constructors open the same file when the names
        // are equal.
        this(context, context.getString(resId));
    }

    /**
     * 获取配置文件内容
     *
     * @param name
     */
    public SharedPreferencesUtils(Context context, final String name) {
        this.mContext = context;
        this.mPreferences = mContext.getSharedPreferences(name,
                Context.MODE_PRIVATE);
    }

    /**
     * 保存数据
     *
     * @param resId 保存字段唯一标识
     * @param data  待保存的数据
     */
    public void saveData(final int resId, final String data) {
        saveData(mContext.getString(resId), data);
    }

    /**
     * 保存数据
     *
     * @param key
     * @param data
     */
    public void saveData(final String key, final String data) {
        // commit writes synchronously on the calling thread, and its boolean result is discarded.
        SharedPreferences.Editor editor = this.mPreferences.edit();
        editor.putString(key, data);
        editor.commit();
    }

    /**
     * 保存数据
     *
     * @param resId
     * @param data
     */
    public void saveData(final int resId, final boolean data) {
        saveData(mContext.getString(resId), data);
    }

    /**
     * 保存数据
     *
     * @param key
     * @param data
     */
    public void saveData(final String key, final boolean data) {
        SharedPreferences.Editor editor = this.mPreferences.edit();
        editor.putBoolean(key, data);
        editor.commit();
    }

    /**
     * 读取数据
     *
     * @param resId
     * @return 数据
     */
    public String getData(final int resId, final String defValue)
            throws ClassCastException {
        return getData(mContext.getString(resId), defValue);
    }

    /**
     * 读取数据
     *
     * @param key
     * @return 数据
     */
    public String getData(final String key, final String defValue)
            throws ClassCastException {
        // getString throws ClassCastException when the key holds a non-String value, for example
        // one stored by the boolean saveData.
        return this.mPreferences.getString(key, defValue);
    }

    /**
     * 读取数据
     *
     * @param resId
     * @return 数据
     */
    public boolean getData(final int resId, final boolean defValue)
            throws ClassCastException {
        return getData(mContext.getString(resId), defValue);
    }

    /**
     * 读取数据
     *
     * @param key
     * @return 数据
     */
    public boolean getData(final String key, final boolean defValue)
            throws ClassCastException {
        // Likewise throws ClassCastException when the key holds a String rather than a boolean.
        return this.mPreferences.getBoolean(key, defValue);
    }

    /**
     * Gives direct access for value types and features this class does not wrap.
     */
    public SharedPreferences getmPreferences() {
        return this.mPreferences;
    }

    /**
     * 移除SharedPreference当中的某个值
     *
     * @param resId
     */
    public void remove(final int resId) {
        this.remove(mContext.getString(resId));
    }

    /**
     * 移除SharedPreference当中的某个值
     *
     * @param key
     */
    public void remove(final String key) {
        // An absent key skips opening an editor and committing.
        if (this.mPreferences.contains(key)) {
            SharedPreferences.Editor editor = this.mPreferences.edit();
            editor.remove(key);
            editor.commit();
        }
    }

}
