/*
 * Stores whole objects as JSON strings in a named SharedPreferences file, using one Gson shared by
 * all instances. putObject only stages the string in the editor created at construction, so
 * nothing reaches the file until commit is called. getObject reads the string back and converts it
 * to the requested class.
 */
package com.lorrolin.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences that hold whole objects, each stored as JSON under its key.
 */
public class ComplexPreferences {
    private static final Gson GSON = new Gson();
    private final SharedPreferences.Editor editor;
    private final SharedPreferences preferences;

    private ComplexPreferences(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
        editor = preferences.edit();
    }

    public static ComplexPreferences getComplexPreferences(Context context, String name, int mode) {
        return new ComplexPreferences(context, name, mode);
    }

    public void putObject(String key, Object object) {
        editor.putString(key, GSON.toJson(object));
    }

    public void commit() {
        // Writes synchronously on the calling thread and covers every putObject made since the
        // last commit.
        editor.commit();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        return json == null ? null : GSON.fromJson(json, type);
    }
}
