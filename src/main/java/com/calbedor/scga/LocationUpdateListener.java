/*
 * Captures a location fix for the detail screen and then stops listening; the provider callbacks
 * do nothing.
 */
package com.calbedor.scga;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * 用于更新地图定位信息的监听器
 */
final class LocationUpdateListener implements LocationListener {

    LocationUpdateListener(DocumentDetailActivityBack documentDetailActivity) {
        activity = documentDetailActivity;
    }

    final DocumentDetailActivityBack activity;

    // Required
    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) { }

    // Required
    @Override
    public final void onProviderEnabled(String provider) {
    }

    // Required
    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Stores the fix in the activity, then removes activity.locationListener from the location
        // manager; when that field refers to this listener, later fixes no longer arrive.
        activity.lastLocation = location;
        activity.locationManager.removeUpdates(activity.locationListener);
    }
}
