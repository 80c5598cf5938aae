package com.pelsanex.ezee.io;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Signed GET of the logged-in retailer's profile (Config.getRetailerDetails). The server keys
 * the profile by customer id; the result is that profile with the id added as "id", or null
 * when it could not be read.
 */
public class CountryAsync extends SignedGetAsync<JSONObject> {

    public CountryAsync(Activity activity, String url) {
        super(activity, url);
    }

    @Override
    JSONObject fromJson(Object json) {
        if (!(json instanceof JSONObject)) {
            return null;
        }
        try {
            Iterator<String> keys = ((JSONObject) json).keys();
            if (!keys.hasNext()) {
                return null;
            }
            String key = keys.next();
            JSONObject customer = ((JSONObject) json).getJSONObject(key);
            customer.put("id", "" + key);
            return customer;
        } catch (JSONException e) {
            Log.e("CountryAsync", e.toString());
            return null;
        }
    }
}
