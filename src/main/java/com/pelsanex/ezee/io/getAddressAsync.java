package com.pelsanex.ezee.io;

import android.app.Activity;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Signed GET of the customer's addresses (Config.billingAddress + id + "/addresses"). The
 * result is the list of addresses, or null when it could not be read (for example a session
 * the server no longer accepts). Callers extend it to use the result.
 */
public class getAddressAsync extends SignedGetAsync<JSONArray> {

    public getAddressAsync(Activity activity, String url) {
        super(activity, url);
    }

    @Override
    JSONArray fromJson(Object json) {
        if (json instanceof JSONArray) {
            return (JSONArray) json;
        }
        if (json instanceof JSONObject) {
            // A list keyed by address id: its values, in order.
            JSONArray list = new JSONArray();
            JSONObject keyed = (JSONObject) json;
            Iterator<String> keys = keyed.keys();
            try {
                while (keys.hasNext()) {
                    list.put(keyed.get(keys.next()));
                }
            } catch (JSONException e) {
                Log.e("getAddressAsync", e.toString());
                return null;
            }
            return list;
        }
        return null;
    }
}
