/*
 * Offers static helpers over the private SharedPreferences file "cache_store", fastjson parsing
 * and three app string resources. Reads return "" or 0 when a key is missing or holds another
 * type. Writes use apply, so they are queued and not yet on disk when the call returns. Every
 * method needs App.getContext(), so none may run before App.onCreate.
 */
package com.jaltalor.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.jaltalor.game.App;

import game.res.R;

public class CacheStore {
    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("cache_store", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        try {
            return prefs().getString(key, "");
        } catch (ClassCastException e) {
            return "";
        }
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        try {
            return prefs().getInt(key, 0);
        } catch (ClassCastException e) {
            return 0;
        }
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void setFlag(String key) {
        putInt(key, 1);
    }

    /**
     * The JSON comes first and the key second, the reverse of putString's order.
     */
    public static void saveJson(String json, String key) {
        putString(key, json);
    }

    /**
     * Any parse error, caught as a RuntimeException, is logged and gives null, so callers must
     * check the result.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (RuntimeException e) {
            LogUtils.error(e);
            return null;
        }
    }

    public static String getAppId() {
        return App.getContext().getString(R.string.ad_app_id);
    }

    public static String getChannel() {
        return App.getContext().getString(R.string.ad_channel);
    }

    public static String getDescription() {
        return App.getContext().getString(R.string.splash_desc);
    }
}
