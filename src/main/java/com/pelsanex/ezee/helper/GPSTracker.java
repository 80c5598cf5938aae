/*
 * The constructor does all the work, once: it checks the permission, picks the newest last fix
 * among the enabled providers and stores its coordinates. The getters only return those stored
 * values, which never change after construction. When no provider has a last fix, single updates
 * are requested so that a later tracker can find one. Any SecurityException or
 * IllegalArgumentException is logged and leaves both values at 0.0.
 */
package com.pelsanex.ezee.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * The phone's position when it is made: the most recent fix any enabled provider has. Latitude
 * and longitude are 0.0 when there is none (no permission, location off, no fix yet); a fresh
 * fix is then asked for, so a later tracker finds one.
 */
public class GPSTracker {

    /**
     * List order does not pick the winner, the newest fix time does; on equal times the earlier
     * provider is kept, because the comparison is strict.
     */
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a manager or either permission, it returns early, so both values stay 0.0 and no
        // fix is requested.
        if (manager == null || !allowed(context)) {
            return;
        }
        try {
            Location best = null;
            for (String provider : PROVIDERS) {
                if (!manager.isProviderEnabled(provider)) {
                    continue;
                }
                Location location = manager.getLastKnownLocation(provider);
                // Example: a GPS fix timed 1000 and a network fix timed 2000 give the network fix.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                latitude = best.getLatitude();
                longitude = best.getLongitude();
            } else {
                askForFix(manager);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // Coordinates are assigned only after the whole search, so a failure midway leaves
            // both at 0.0.
            Log.e("GPSTracker", e.toString());
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    private static boolean allowed(Context context) {
        // Either fine or coarse permission is enough to read the last fixes.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** One update from each enabled active provider; it only fills the providers' last fix. */
    private static void askForFix(LocationManager manager) {
        // The callbacks do nothing; a delivered fix matters only because the provider keeps it as
        // its last known location.
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                // Callbacks go to the main looper, so the request works even from a thread without
                // its own looper.
                manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
            }
        }
    }
}
