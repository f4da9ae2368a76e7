package com.dalvetra.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Gets location fixes from the GPS and network providers and hands each one to the listener.
 * When both providers are off it opens the location settings for a result.
 */
public class LocationUtil implements LocationListener {

    /**
     * Request code of the location settings screen; the activity's onActivityResult answers it.
     */
    public static final int REQUEST_CHECK_SETTINGS = 1123;

    /**
     * Least time between two fixes of one provider, in milliseconds.
     */
    private static final long UPDATE_INTERVAL = 10000;

    private Activity activity;
    private GetLocationListener listener;
    private LocationManager locationManager;

    /**
     * Receives the fixes and any failure.
     */
    public interface GetLocationListener {
        void updateLocation(Location location);

        void location_Error(String error);
    }

    public LocationUtil(Activity activity, GetLocationListener listener) {
        this.activity = activity;
        this.listener = listener;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Constructing the object already checks the providers, so it may start updates or open
        // the settings screen at once.
        checkLocationSettings();
    }

    /**
     * Starts the updates when a provider is on, otherwise asks the user to switch location on.
     */
    public void checkLocationSettings() {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            startLocationUpdates();
        } else {
            // Nothing here resumes after the settings screen; onActivityResult for
            // REQUEST_CHECK_SETTINGS has to call checkLocationSettings or startLocationUpdates
            // again.
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CHECK_SETTINGS);
        }
    }

    /**
     * Requests updates from every provider that is on; a missing permission goes to
     * location_Error.
     */
    public void startLocationUpdates() {
        try {
            // GPS and network both register this one listener, so fixes from either arrive mixed
            // in updateLocation. A minimum distance of 0 leaves the 10 second interval as the only
            // limit.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider))
                    locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, 0, this);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // The exception message may be null, and it is passed on as it is.
            listener.location_Error(e.getMessage());
        }
    }

    public void stop_Location_Update() {
        // Removes this listener from every provider at once; until then fixes keep coming, even
        // after the activity is gone.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        listener.updateLocation(location);
    }

    /**
     * Provider changes are not acted on, so a provider switched on later is only used after
     * startLocationUpdates runs again.
     */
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
