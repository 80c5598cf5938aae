package com.pelsanex.ezee.io;

import android.content.Context;
import android.util.Log;

import com.pelsanex.ezee.pojo.ObjectField;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Like JSONTask, for the calls whose caller also needs the Location header of what was created
 * or must tell "not found" apart: the reply comes back as an ObjectField. Calls on the customer
 * routes are signed. Nothing is thrown.
 */
public class JSONTaskField {

    private static final String TAG = "JSONTaskField";

    private final String url;
    private final JSONObject params;
    private final Context context;

    public JSONTaskField(String url, JSONObject params, Context context) {
        this.url = url;
        this.params = params;
        this.context = context;
    }

    /**
     * POST of the parameters (an address, an order). The body is the reply object: an empty one
     * when the reply has no body, the server's error form when it was refused; null only when no
     * reply came back. The Location header names the created resource.
     */
    public ObjectField postRetailerData() {
        JSONTask.Reply reply = JSONTask.send(context, "POST", url, params, JSONTask.isCustomerRoute(url));
        if (reply == null) {
            return new ObjectField(null, null);
        }
        Object json = JSONTask.parse(reply.body);
        JSONObject body;
        if (reply.isSuccess()) {
            body = json instanceof JSONObject ? (JSONObject) json : new JSONObject();
        } else if (json instanceof JSONObject && json.toString().contains("error")) {
            body = (JSONObject) json;
        } else {
            // A refusal always reads as one: the server's error form, with its message if any.
            String message = json instanceof JSONObject ? ((JSONObject) json).optString("message") : reply.body.trim();
            body = JSONTask.errorBody(reply.code, message);
        }
        return new ObjectField(body, reply.location);
    }

    /** GET of a pincode: its object (city_name, state_name), or a null object when it is unknown. */
    public ObjectField getPinCode() {
        JSONTask.Reply reply = JSONTask.send(context, "GET", url, null, JSONTask.isCustomerRoute(url));
        Object json = JSONTask.successJson(reply);
        return new ObjectField(json instanceof JSONObject ? (JSONObject) json : null, reply == null ? null : reply.location);
    }

    /**
     * GET of orders (one order, or all of the customer's keyed by order id). A null object when
     * the request failed; a list reply is turned into an object keyed by position.
     */
    public ObjectField getOrderNoData() {
        JSONTask.Reply reply = JSONTask.send(context, "GET", url, null, JSONTask.isCustomerRoute(url));
        Object json = JSONTask.successJson(reply);
        JSONObject body = json instanceof JSONObject ? (JSONObject) json : null;
        if (json instanceof JSONArray) {
            body = new JSONObject();
            JSONArray list = (JSONArray) json;
            try {
                for (int i = 0; i < list.length(); i++) {
                    body.put(String.valueOf(i), list.get(i));
                }
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        }
        return new ObjectField(body, reply == null ? null : reply.location);
    }

    /** POST of the parameters: the reply object (or array), null when there is no JSON reply. */
    public Object postData() {
        JSONTask.Reply reply = JSONTask.send(context, "POST", url, params, JSONTask.isCustomerRoute(url));
        return reply == null ? null : JSONTask.parse(reply.body);
    }
}
