/*
 * Runs one background fetch and then hands off to HomeActivity, finishing itself so that Back does
 * not return to the splash screen.
 */
package com.pelsanex.ezee.main;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;

import org.json.JSONArray;

/** Loads the top categories for the home screen, then opens HomeActivity. */
public class SplashActivity1 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AsyncTask<Void, Void, JSONArray>() {
            @Override
            protected JSONArray doInBackground(Void... params) {
                return HttpURLUtility.getRequestArray(Config.getCategories);
            }

            @Override
            protected void onPostExecute(JSONArray categories) {
                // A failed fetch (null) leaves the earlier array in place, which starts empty;
                // HomeCategory then finds it empty and fetches again.
                if (categories != null) {
                    ((EzeeApp) getApplication()).SESSION_CATEGORIES = categories;
                }
                // Runs whether or not the fetch succeeded.
                startActivity(new Intent(SplashActivity1.this, HomeActivity.class));
                finish();
            }
        }.execute();
    }
}
