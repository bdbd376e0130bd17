/*
 * Keeps the newest position from the GPS and network providers in two static fields that other
 * code can read while the service runs. onCreate registers this service as the listener for both
 * providers, each fix overwrites latitude and longitude, and onDestroy unregisters it so no
 * callback reaches a destroyed service.
 */
package com.JallaTia.background_services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Listens to the GPS and network providers while it runs and keeps the latest fix in latitude and
 * longitude.
 */
public class LocationUpdatesService extends Service implements LocationListener {

    /**
     * Written by whichever provider reported last; both stay 0 until the first fix arrives.
     */
    public static double latitude;
    public static double longitude;

    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        requestUpdates(LocationManager.GPS_PROVIDER);
        requestUpdates(LocationManager.NETWORK_PROVIDER);
    }

    private void requestUpdates(String provider) {
        try {
            // At most one update every 5000 ms with no minimum distance; a missing permission or
            // an unknown provider is caught and logged, so the other provider can still register.
            locationManager.requestLocationUpdates(provider, 5000, 0, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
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
}
