package com.pelsanex.ezee.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.pelsanex.ezee.io.JSONTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Plain (unsigned) calls to the server, through JSONTask's HTTP core. Every call blocks the
 * calling thread; failures are logged, never thrown.
 */
public class HttpURLUtility {

    private static final String TAG = "HttpURLUtility";

    public HttpURLUtility() {
    }

    /** GET of a JSON object; null when the request fails or the reply is not a success. */
    public static JSONObject getRequestObject(String url) {
        Object json = get(url);
        return json instanceof JSONObject ? (JSONObject) json : null;
    }

    /** GET of a JSON array; null when the request fails or the reply is not a success. */
    public static JSONArray getRequestArray(String url) {
        Object json = get(url);
        return json instanceof JSONArray ? (JSONArray) json : null;
    }

    /**
     * GET of a JSON object that also returns the server's error body (the pincode lookup): the
     * caller tells the two apart by the word "error" and shows the error messages.
     */
    public static JSONObject getRequestAddAddress(String url) {
        return objectOrError(JSONTask.send(null, "GET", url, null, false));
    }

    /** POST of a JSON body; the reply object, or the error body when the server refused it. */
    public static JSONObject postData(String url, String jsonBody) {
        return objectOrError(JSONTask.send(null, "POST", url, jsonBody, false));
    }

    /** POST of a JSON body; the reply object, or the error body when the server refused it. */
    public static JSONObject postDataObject(String url, String jsonBody) {
        return objectOrError(JSONTask.send(null, "POST", url, jsonBody, false));
    }

    /** POST of a registration: "200" when it was accepted, otherwise the error body as text. */
    public static String register(String url, String jsonBody) {
        JSONTask.Reply reply = JSONTask.send(null, "POST", url, jsonBody, false);
        if (reply == null) {
            return JSONTask.errorBody(0, "Problem Connecting.Please try again").toString();
        }
        if (reply.isSuccess()) {
            return "200";
        }
        if (JSONTask.parse(reply.body) instanceof JSONObject) {
            return reply.body;
        }
        return JSONTask.errorBody(reply.code, reply.body.trim()).toString();
    }

    /**
     * The image at the URL as a BitmapDrawable; a blank one-pixel image when it cannot be
     * loaded, so callers can always take its bitmap.
     */
    public Drawable getBitmapImg(String url) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            connection = JSONTask.open(url);
            if (connection.getResponseCode() / 100 == 2) {
                InputStream in = connection.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "image " + url + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    /** The JSON of a successful GET; null when the request fails or the reply is not a success. */
    private static Object get(String url) {
        return JSONTask.successJson(JSONTask.send(null, "GET", url, null, false));
    }

    private static JSONObject objectOrError(JSONTask.Reply reply) {
        if (reply == null) {
            return null;
        }
        Object json = JSONTask.parse(reply.body);
        if (json instanceof JSONObject) {
            return (JSONObject) json;
        }
        if (reply.isSuccess()) {
            return new JSONObject();
        }
        return JSONTask.errorBody(reply.code, reply.body.trim());
    }
}
