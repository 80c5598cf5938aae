package com.pelsanex.ezee.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.pelsanex.ezee.io.JSONTask;
import com.pelsanex.ezee.util.Config;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The magazine pages kept on the phone: the page list from Config.magazine and each page's
 * image, stored as Base64 text in SharedPreferences so the magazine opens without the network.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static final String PREFS = "EzeeMagazine";
    private static final String KEY_JSON = "magazine_json";
    private static final String KEY_COUNT = "page_count";
    private static final String KEY_PAGE = "page_";

    /**
     * The stored pages in page order, keyed "page_1", "page_2", ... (never null). When nothing
     * is stored yet, the magazine is fetched and stored first.
     */
    public static HashMap<String, Bitmap> retrivesharedPreferencesBitmapParent(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getInt(KEY_COUNT, 0) == 0) {
            retrivesharedPreferencesJSON(context);
        }
        HashMap<String, Bitmap> pages = new LinkedHashMap<String, Bitmap>();
        int count = prefs.getInt(KEY_COUNT, 0);
        for (int i = 1; i <= count; i++) {
            String encoded = prefs.getString(KEY_PAGE + i, null);
            if (encoded == null) {
                continue;
            }
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                pages.put(KEY_PAGE + i, bitmap);
            }
        }
        return pages;
    }

    /**
     * The magazine's page list. It is asked of the server; when it differs from the stored one,
     * the pages are downloaded and stored again. Without the server, the stored list is returned.
     */
    public static JSONArray retrivesharedPreferencesJSON(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        JSONArray stored = toArray(prefs.getString(KEY_JSON, "[]"));
        JSONArray current = pageList(download(Config.magazine));
        if (current == null) {
            return stored;
        }
        if (current.toString().equals(stored.toString()) && prefs.getInt(KEY_COUNT, 0) > 0) {
            return stored;
        }
        SharedPreferences.Editor editor = prefs.edit().clear();
        int count = 0;
        for (int i = 0; i < current.length(); i++) {
            byte[] image = download(imageUrl(current.opt(i)));
            if (image == null || BitmapFactory.decodeByteArray(image, 0, image.length) == null) {
                continue;
            }
            count++;
            editor.putString(KEY_PAGE + count, Base64.encodeToString(image, Base64.DEFAULT));
        }
        editor.putInt(KEY_COUNT, count);
        editor.putString(KEY_JSON, current.toString());
        editor.commit();
        return current;
    }

    /** The page list: the reply itself when it is a list, else its "pages" (or "images"); null if none. */
    private static JSONArray pageList(byte[] reply) {
        if (reply == null) {
            return null;
        }
        try {
            Object json = new JSONTokener(new String(reply, "UTF-8").trim()).nextValue();
            if (json instanceof JSONArray) {
                return (JSONArray) json;
            }
            if (json instanceof JSONObject) {
                JSONArray pages = ((JSONObject) json).optJSONArray("pages");
                return pages != null ? pages : ((JSONObject) json).optJSONArray("images");
            }
        } catch (Exception e) {
            Log.e(TAG, "magazine list: " + e);
        }
        return null;
    }

    /** A page is its image URL, or an object with "url", "image_url" or "image". */
    private static String imageUrl(Object page) {
        String url = null;
        if (page instanceof JSONObject) {
            JSONObject object = (JSONObject) page;
            url = object.optString("url", object.optString("image_url", object.optString("image", null)));
        } else if (page != null) {
            url = page.toString();
        }
        if (url == null || url.length() == 0) {
            return null;
        }
        return url.startsWith("http") ? url : Config.IPCONFIG_SERVER + (url.startsWith("/") ? url.substring(1) : url);
    }

    private static JSONArray toArray(String text) {
        try {
            return new JSONArray(text);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /** The bytes at the URL; null when they cannot be had. */
    private static byte[] download(String url) {
        if (url == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = JSONTask.open(url);
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            return JSONTask.readBytes(connection.getInputStream());
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "page " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
