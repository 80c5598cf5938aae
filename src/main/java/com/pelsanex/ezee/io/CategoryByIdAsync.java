package com.pelsanex.ezee.io;

import android.os.AsyncTask;

import com.pelsanex.ezee.main.HomeActivity;

import org.json.JSONObject;

/**
 * GET of one JSON object (a category with its sub categories, or a page with its "content"),
 * stored in the activity's SESSION_CURRENT_PRIMARY_CATEGORY, where the caller reads it in
 * onPostExecute. An empty object is stored when it could not be read.
 */
public class CategoryByIdAsync extends AsyncTask<Void, Void, Void> {

    private final String mUrl;
    private final HomeActivity mActivity;
    private JSONObject mResult;

    public CategoryByIdAsync(String url, HomeActivity activity) {
        this.mUrl = url;
        this.mActivity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Object json = JSONTask.successJson(JSONTask.send(mActivity, "GET", mUrl, null, false));
        mResult = json instanceof JSONObject ? (JSONObject) json : new JSONObject();
        return null;
    }

    /** Stores the result on the UI thread, so a second task cannot replace it before the caller reads it. */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        mActivity.SESSION_CURRENT_PRIMARY_CATEGORY = mResult;
    }
}
