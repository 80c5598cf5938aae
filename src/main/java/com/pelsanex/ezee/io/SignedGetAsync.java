package com.pelsanex.ezee.io;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Signed GET of one URL with the session of the activity's app (CountryAsync, getAddressAsync).
 * The subclass turns the JSON of a successful reply into the result. Package-private, and its
 * fields private, so the callers' anonymous subclasses see none of its names.
 */
abstract class SignedGetAsync<Result> extends AsyncTask<Void, Void, Result> {

    private final Context mContext;
    private final String mUrl;

    SignedGetAsync(Activity activity, String url) {
        this.mContext = activity.getApplicationContext();
        this.mUrl = url;
    }

    @Override
    protected Result doInBackground(Void... params) {
        return fromJson(JSONTask.successJson(JSONTask.send(mContext, "GET", mUrl, null, true)));
    }

    /** The result for the JSON of the reply; json is null when it could not be read. */
    abstract Result fromJson(Object json);
}
