package com.pelsanex.ezee.io;

import android.content.Context;
import android.os.AsyncTask;

import com.pelsanex.ezee.util.Config;

import org.json.JSONArray;

/**
 * GET of the products of a category for a customer: execute(userId), "0" for a guest. The
 * category id may already carry the sort fragment (Config.SORT); otherwise a non-empty sortBy
 * ("brand", "name", "mrp" or "margin") adds it, prices and margins from the highest. The
 * products are left in jsonObject (empty when they could not be read); the result is the raw
 * reply text.
 */
public class ProductAsync extends AsyncTask<String, Void, String> {

    protected JSONArray jsonObject = new JSONArray();

    private final String mCategoryId;
    private final String mSortBy;
    private final Context mContext;

    public ProductAsync(String categoryId, String sortBy, Context context) {
        this.mCategoryId = categoryId;
        this.mSortBy = sortBy;
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String userId = params != null && params.length > 0 && params[0] != null ? params[0] : "0";
        String url = Config.getProducts + mCategoryId;
        if (mSortBy != null && mSortBy.length() > 0) {
            String direction = mSortBy.equals("mrp") || mSortBy.equals("margin") ? "desc" : "asc";
            url += Config.SORT.replace("#name", mSortBy).replace("#sort", direction);
        }
        url += "&customer_id=" + userId;
        JSONTask.Reply reply = JSONTask.send(mContext, "GET", url, null, false);
        if (reply == null) {
            return "";
        }
        Object json = JSONTask.successJson(reply);
        jsonObject = json instanceof JSONArray ? (JSONArray) json : new JSONArray();
        return reply.body;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }
}
