/*
 * Wraps one named SharedPreferences file, fetched from the Context on every call. Typed getters
 * read it, and a single put picks the editor method by the value's runtime type.
 */
package com.melnefen.newad.core.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
* 应用使用的偏好设置的存储器
*/
public class PrefsStore {
    private String prefsName;
    private Context context;

    /**
     * 偏好设定存储器构造器
     * @param c 应用上下文
     * @param name 偏好设定名称
     */
    public PrefsStore(final Context c, final String name) {
        this.context = c;
        this.prefsName = name;
    }

    private SharedPreferences getPrefs() {
        // MODE_PRIVATE keeps the file readable only by this app.
        return this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
    }

    public int getInt(final String key, final int def) {
     return  getPrefs().getInt(key, def);
    }
    public Long getLong(final String key, final long def) {
        return  getPrefs().getLong(key, def);
       }
    public String getString(final String key, final String def) {
        return  getPrefs().getString(key, def);
       }

    public boolean getBoolean(final String key, final boolean def) {
        return  getPrefs().getBoolean(key, def);
       }
    public void put(final String key, final Object value) {
        final SharedPreferences.Editor editor = getPrefs().edit();
        // A value of any other type, including null, matches no branch, so commit runs with
        // nothing new written.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        }
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.commit();
    }
}
