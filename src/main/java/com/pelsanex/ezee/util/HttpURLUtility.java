package com.pelsanex.ezee.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain (unsigned) calls to the server. Every call blocks the calling thread; failures are
 * logged, never thrown.
 */
public class HttpURLUtility {

    private static final String TAG = "HttpURLUtility";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    public HttpURLUtility() {
    }

    /** GET of a JSON object; null when the request fails or the reply is not a success. */
    public static JSONObject getRequestObject(String url) {
        Reply reply = send("GET", url, null);
        if (reply == null || !reply.isSuccess()) {
            return null;
        }
        Object json = parse(reply.body);
        return json instanceof JSONObject ? (JSONObject) json : null;
    }

    /** GET of a JSON array; null when the request fails or the reply is not a success. */
    public static JSONArray getRequestArray(String url) {
        Reply reply = send("GET", url, null);
        if (reply == null || !reply.isSuccess()) {
            return null;
        }
        Object json = parse(reply.body);
        return json instanceof JSONArray ? (JSONArray) json : null;
    }

    /**
     * GET of a JSON object that also returns the server's error body (the pincode lookup): the
     * caller tells the two apart by the word "error" and shows the error messages.
     */
    public static JSONObject getRequestAddAddress(String url) {
        return objectOrError(send("GET", url, null));
    }

    /** POST of a JSON body; the reply object, or the error body when the server refused it. */
    public static JSONObject postData(String url, String jsonBody) {
        return objectOrError(send("POST", url, jsonBody));
    }

    /** POST of a JSON body; the reply object, or the error body when the server refused it. */
    public static JSONObject postDataObject(String url, String jsonBody) {
        return objectOrError(send("POST", url, jsonBody));
    }

    /** POST of a registration: "200" when it was accepted, otherwise the error body as text. */
    public static String register(String url, String jsonBody) {
        Reply reply = send("POST", url, jsonBody);
        if (reply == null) {
            return errorBody(0, "Problem Connecting.Please try again").toString();
        }
        if (reply.isSuccess()) {
            return "200";
        }
        if (parse(reply.body) instanceof JSONObject) {
            return reply.body;
        }
        return errorBody(reply.code, reply.body.trim().length() > 0 ? reply.body.trim() : "HTTP " + reply.code).toString();
    }

    /**
     * The image at the URL as a BitmapDrawable; a blank one-pixel image when it cannot be
     * loaded, so callers can always take its bitmap.
     */
    public Drawable getBitmapImg(String url) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(clean(url)).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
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

    private static JSONObject objectOrError(Reply reply) {
        if (reply == null) {
            return null;
        }
        Object json = parse(reply.body);
        if (json instanceof JSONObject) {
            return (JSONObject) json;
        }
        if (reply.isSuccess()) {
            return new JSONObject();
        }
        return errorBody(reply.code, reply.body.trim().length() > 0 ? reply.body.trim() : "HTTP " + reply.code);
    }

    /** The server's error form: {"messages":{"error":[{"code":..,"message":..}]}}. */
    private static JSONObject errorBody(int code, String message) {
        JSONObject result = new JSONObject();
        try {
            JSONObject error = new JSONObject();
            error.put("code", code);
            error.put("message", message);
            result.put("messages", new JSONObject().put("error", new JSONArray().put(error)));
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    /** JSONObject, JSONArray, or null when the text is empty or not JSON. */
    private static Object parse(String body) {
        if (body == null || body.trim().length() == 0) {
            return null;
        }
        try {
            Object value = new JSONTokener(body.trim()).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray ? value : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Spaces (a pincode cut from an address keeps its leading space) are not valid in a URL. */
    private static String clean(String url) {
        return url.trim().replace(" ", "%20");
    }

    private static Reply send(String method, String url, String jsonBody) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(clean(url)).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            if (jsonBody != null && !method.equals("GET")) {
                byte[] bytes = jsonBody.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            Reply reply = new Reply();
            reply.code = connection.getResponseCode();
            InputStream in = reply.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            reply.body = read(in);
            Log.d(TAG, method + " " + url + " -> " + reply.code);
            return reply;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, method + " " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static class Reply {
        int code;
        String body = "";

        boolean isSuccess() {
            return code / 100 == 2;
        }
    }
}
