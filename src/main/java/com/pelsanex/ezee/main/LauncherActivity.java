package com.pelsanex.ezee.main;

import android.app.Activity;
import android.os.Bundle;

import com.pelsanex.ezee.util.Utility;

/** The app's entry: the version check, which opens SplashActivity1 when this version is current. */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.googlePlayVersionCheck(this);
    }
}
