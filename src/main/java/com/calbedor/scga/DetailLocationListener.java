/*
 * Records a single location fix for the detail activity. The first update is stored in
 * lastLocation, and then whichever listener the activity holds in locationListener is
 * unregistered.
 */
package com.calbedor.scga;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class DetailLocationListener implements LocationListener {

    /**
     * activity.
     */
    final DocumentDetailActivity activity;

    /**
     * Constructor of DetailLocationListener.
     * 
     * @param act activity
     */
    DetailLocationListener(final DocumentDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void onLocationChanged(final Location location) {
        activity.lastLocation = location;
        // Unregistering right after the first fix stops later fixes from overwriting lastLocation.
        activity.locationManager.removeUpdates(activity.locationListener);
    }

    /**
     * Provider and status events are ignored.
     */
    @Override
    public final void onProviderDisabled(final String provider) {
    }

    @Override
    public final void onProviderEnabled(final String provider) {
    }

    @Override
    public final void onStatusChanged(final String provider, final int status,
                                      final Bundle extras) {
    }
}
