package com.biz.crm.changchengdryred.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

/**
 * Keeps the device's current location. No map SDK is served, so this locates with the
 * framework's LocationManager (GPS and network providers).
 * One instance lives until destroy(); getInstance() then makes a new one.
 */
public class AMapLocationUtils {

    /**
     * Milliseconds between updates. Minimum distance 0 means updates are not filtered by distance.
     */
    private static final long INTERVAL = 2000;

    private static AMapLocationUtils instance;

    private LocationManager mLocationManager;
    private Location mLocation;

    private LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLocation = location;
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

    private AMapLocationUtils(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized AMapLocationUtils getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton holds no activity.
            instance = new AMapLocationUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Asks every enabled provider for updates; the newest last-known fix stands in until the
     * first update arrives. Without the location permission nothing is located.
     */
    public void startLocation() {
        try {
            for (String provider : mLocationManager.getProviders(true)) {
                // The passive provider only relays fixes from the others.
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                Location last = mLocationManager.getLastKnownLocation(provider);
                // The newest fix by timestamp wins across providers.
                if (last != null && (mLocation == null || last.getTime() > mLocation.getTime())) {
                    mLocation = last;
                }
                // Callbacks arrive on the main looper, so this may be called from any thread.
                // Registering the same listener again replaces its earlier request for that
                // provider.
                mLocationManager.requestLocationUpdates(provider, INTERVAL, 0, mListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Without permission the loop stops here; last-known fixes read before the exception
            // are kept.
            e.printStackTrace();
        }
    }

    public void stopLocation() {
        mLocationManager.removeUpdates(mListener);
    }

    public void destroy() {
        stopLocation();
        mLocation = null;
        // This takes the same lock as the static synchronized getInstance(). The identity check
        // keeps an old, destroyed instance from clearing a newer one.
        synchronized (AMapLocationUtils.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * The last fix, or null when none has been had.
     */
    public Location showLocation() {
        // Not refreshed on read; it may be old once updates stop.
        return mLocation;
    }

    /**
     * Whether GPS or network location is switched on.
     */
    public boolean isOpen() {
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Opens the system's location settings.
     */
    public void openGPS(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
