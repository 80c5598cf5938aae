package com.pelsanex.ezee.io;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Signed GET of the logged-in retailer's profile (Config.getRetailerDetails). The server keys
 * the profile by customer id; the result is that profile with the id added as "id", or null
 * when it could not be read.
 */
public class CountryAsync extends AsyncTask<Void, Void, JSONObject> {

    private final Context mContext;
    private final String mUrl;

    public CountryAsync(Activity activity, String url) {
        this.mContext = activity.getApplicationContext();
        this.mUrl = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        JSONTask.Reply reply = JSONTask.send(mContext, "GET", mUrl, null, true);
        if (reply == null || !reply.isSuccess()) {
            return null;
        }
        Object json = JSONTask.parse(reply.body);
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

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
    }
}
