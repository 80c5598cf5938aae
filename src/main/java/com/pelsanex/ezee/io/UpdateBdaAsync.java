package com.pelsanex.ezee.io;

import android.content.Context;
import android.os.AsyncTask;

import com.pelsanex.ezee.util.Config;

import org.json.JSONObject;

/**
 * POST of a BDA's profile change ({"bda_name", "bda_address", "bda_id"}) to Config.updateBda.
 * The result is the reply object, or null when there was none.
 */
public class UpdateBdaAsync extends AsyncTask<Void, Void, JSONObject> {

    private final Context mContext;
    private final JSONObject mParams;

    public UpdateBdaAsync(Context context, JSONObject params) {
        this.mContext = context;
        this.mParams = params;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        JSONTask.Reply reply = JSONTask.send(mContext, "POST", Config.updateBda, mParams, false);
        Object json = reply == null ? null : JSONTask.parse(reply.body);
        return json instanceof JSONObject ? (JSONObject) json : null;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
    }
}
