package com.pelsanex.ezee.io;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.Session;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.Constants;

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

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.exception.OAuthException;

/**
 * One call to the server with a JSON body, run on the calling thread (postDataInBackground on a
 * worker thread). Calls on the customer
 * routes (customers, addresses, orders) are OAuth-signed with the session's token when there is
 * one. Failures are logged and reported through the return value, never thrown.
 */
public class JSONTask {

    private static final String TAG = "JSONTask";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final String url;
    private final JSONObject params;
    private final Context context;

    public JSONTask(String url, JSONObject params, Context context) {
        this.url = url;
        this.params = params;
        this.context = context;
    }

    /**
     * POST of the parameters. The reply as a JSONObject or JSONArray; a form-encoded reply
     * (such as "oauth_token=a&oauth_token_secret=b") as a JSONArray of its "&"-separated parts;
     * null when there is no reply.
     */
    public Object postData() {
        Reply reply = send(context, "POST", url, params, isCustomerRoute(url));
        if (reply == null) {
            return null;
        }
        Object json = parse(reply.body);
        if (json != null || reply.body.trim().length() == 0) {
            return json;
        }
        JSONArray parts = new JSONArray();
        for (String part : reply.body.trim().split("&")) {
            parts.put(part);
        }
        return parts;
    }

    /** postData on a worker thread, for a call whose reply no one reads (a line saved to the server cart). */
    public void postDataInBackground() {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return postData();
            }
        }.execute();
    }

    /**
     * Signed POST (an order). The created object: the reply body, or, when the body is empty,
     * the resource named by the Location header. Null when the server refused it or did not
     * answer.
     */
    public Object postRetailerData() {
        Reply reply = send(context, "POST", url, params, true);
        if (reply == null || !reply.isSuccess()) {
            return null;
        }
        Object json = parse(reply.body);
        if (json instanceof JSONObject && ((JSONObject) json).length() > 0) {
            return json;
        }
        if (reply.location != null) {
            Object created = successJson(send(context, "GET", resolve(url, reply.location), null, true));
            if (created instanceof JSONObject) {
                return created;
            }
        }
        return json instanceof JSONObject ? json : new JSONObject();
    }

    /** Signed PUT of the parameters: "200" when it was accepted, else the HTTP status ("" when no reply). */
    public String updateRetailerData() {
        Reply reply = send(context, "PUT", url, params, true);
        if (reply == null) {
            return "";
        }
        return reply.isSuccess() ? "200" : String.valueOf(reply.code);
    }

    /** Signed DELETE: the reply object (empty when the body is empty) on success, else null. */
    public Object DELETERetailerData() {
        Reply reply = send(context, "DELETE", url, null, true);
        if (reply == null || !reply.isSuccess()) {
            return null;
        }
        Object json = parse(reply.body);
        return json instanceof JSONObject ? json : new JSONObject();
    }

    // ---- the HTTP core of the app: the io tasks, JSONTaskField and util.HttpURLUtility use it ----

    /** Whether the URL is one of the customer routes, which are signed. */
    static boolean isCustomerRoute(String url) {
        return url.startsWith(Config.getRetailerDetails) || url.startsWith(Config.billingAddress)
                || url.startsWith(Config.updateAddresses) || url.startsWith(Config.orderApI)
                || url.startsWith(Config.orderApI2);
    }

    /**
     * A connection to the URL with the app's timeouts. Spaces (a pincode cut from an address
     * keeps its leading space) are not valid in a URL.
     */
    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url.trim().replace(" ", "%20")).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        return connection;
    }

    /**
     * Sends one request; POST and PUT carry the body's JSON text (a JSONObject or a String, ""
     * when null), GET and DELETE none. Signs it with the session's OAuth token when asked and the
     * session has one. Null when no HTTP reply came back.
     */
    public static Reply send(Context context, String method, String url, Object body, boolean sign) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            byte[] bytes = null;
            if (method.equals("POST") || method.equals("PUT")) {
                bytes = (body == null ? "" : body.toString()).getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(bytes.length);
            }
            if (sign) {
                signRequest(context, connection);
            }
            if (bytes != null) {
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            Reply reply = new Reply();
            reply.code = connection.getResponseCode();
            reply.location = connection.getHeaderField("Location");
            InputStream in = reply.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            reply.body = read(in);
            Log.d(TAG, method + " " + url + " -> " + reply.code);
            return reply;
        } catch (IOException | OAuthException | RuntimeException e) {
            Log.e(TAG, method + " " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The OAuth 1.0a header, from the app's consumer key and the session's token and secret. */
    private static void signRequest(Context context, HttpURLConnection connection) throws OAuthException {
        if (context == null || !(context.getApplicationContext() instanceof EzeeApp)) {
            return;
        }
        Session session = ((EzeeApp) context.getApplicationContext()).session;
        if (session.getOauth_token() == null || session.getOauth_token().length() == 0) {
            return;
        }
        OAuthConsumer consumer = new DefaultOAuthConsumer(Constants.MAGENTO_API_KEY, Constants.MAGENTO_API_SECRET);
        consumer.setTokenWithSecret(session.getOauth_token(), session.getOauth_token_secret());
        consumer.sign(connection);
    }

    /** A Location header made absolute against the request URL. */
    private static String resolve(String base, String location) {
        try {
            return new URL(new URL(base), location).toString();
        } catch (IOException e) {
            return location;
        }
    }

    /** The JSON of a reply (see parse); null when there was no reply or it was not a success. */
    public static Object successJson(Reply reply) {
        return reply != null && reply.isSuccess() ? parse(reply.body) : null;
    }

    /**
     * The server's error form: {"messages":{"error":[{"code":..,"message":..}]}}; an empty
     * message reads "HTTP " and the code.
     */
    public static JSONObject errorBody(int code, String message) {
        JSONObject result = new JSONObject();
        try {
            JSONObject error = new JSONObject();
            error.put("code", code);
            error.put("message", message.length() > 0 ? message : "HTTP " + code);
            result.put("messages", new JSONObject().put("error", new JSONArray().put(error)));
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    /** JSONObject, JSONArray, or null when the text is empty or not JSON. */
    public static Object parse(String body) {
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

    private static String read(InputStream in) throws IOException {
        return in == null ? "" : new String(readBytes(in), "UTF-8");
    }

    /** All the bytes of the stream, which is closed after. */
    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        } finally {
            in.close();
        }
    }

    /** One HTTP reply: status, body ("" when none) and Location header. */
    public static class Reply {
        public int code;
        public String body = "";
        String location;

        public boolean isSuccess() {
            return code / 100 == 2;
        }
    }
}
