/*
 * Stores and reads settings in one private shared-preferences file, picking the typed putter or
 * getter from the runtime type of the value being saved or of the default given when reading. A
 * value must therefore be read back with a default of the same type it was saved with, and clear
 * removes a single key.
 */
package com.brirarel.university.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 软件缓存：按值的类型存取，全部放在同一个文件中
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "university";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Integer, Boolean, Float and Long keep their own type; any other object, Double included, is
     * saved as its toString text.
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply writes to disk in the background, so this returns before the file is saved, though
        // later reads already see the new value.
        editor.apply();
    }

    //按默认值的类型取值
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Any other default, null included, reads a string; a non-String default such as a Double
        // fails this cast with ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }

    //删除一项
    public static void clear(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
