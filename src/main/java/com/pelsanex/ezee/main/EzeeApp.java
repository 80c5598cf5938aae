package com.pelsanex.ezee.main;

import android.app.Application;
import android.os.StrictMode;

import com.pelsanex.ezee.models.CartItem;

import org.json.JSONArray;

import java.util.ArrayList;

/** The application: the cart, the session and the top categories, shared by every screen. */
public class EzeeApp extends Application {

    /** The cart; it lives only in memory (the server copy is merged in after a retailer login). */
    public ArrayList<CartItem> arrCart = new ArrayList<CartItem>();

    public Session session = new Session();

    /** The top categories, loaded by SplashActivity1. */
    public JSONArray SESSION_CATEGORIES = new JSONArray();

    @Override
    public void onCreate() {
        super.onCreate();
        // Many screens call the server from the UI thread (clicks, text watchers, adapters), so
        // network access on the main thread is allowed for the whole app.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }
}
