/*
 * Supplies fixes from the fused location API through a Google Play services client. Start connects
 * the client. Once connected, onConnected asks for high-accuracy updates every 500 ms if a
 * location permission is granted. Each fix then becomes the current location, and it replaces the
 * tracked location only if its accuracy radius is smaller. Stop clears the running flag, removes
 * updates while connected and disconnects.
 */
package com.elririx.gpstest;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationGPS implements
        locationProvider,
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient mGoogleApiClient;

    private Context m_context;
    private boolean m_running;
    private Location m_lastLocation;
    /**
     * Holds the fix with the smallest accuracy radius seen so far. It is never reset, so it
     * carries over between Stop and Start.
     */
    private Location m_bestLocation;

    public LocationGPS(Context c) {
        m_context = c;
        mGoogleApiClient = new GoogleApiClient.Builder(m_context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void Start() {
        m_running = true;
        // Connecting is asynchronous, so no updates are requested here; that happens in
        // onConnected.
        mGoogleApiClient.connect();
    }

    @Override
    public void Stop() {
        m_running = false;
        // Updates can only be removed on a connected client, so this step is skipped if the
        // connection never completed.
        if (mGoogleApiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
    }

    @Override
    public Location getTrackedLocation() {
        return m_bestLocation;
    }

    @Override
    public Location getCurrentLocation() {
        return m_lastLocation;
    }


    /*
     * (non-Javadoc)
     *
     * @see com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks#onConnected(android.os.Bundle)
     */
    @Override
    public void onConnected(Bundle bundle) {
        // Any exception is swallowed here. A failed request simply leaves both getters returning
        // null.
        try {
            // Only request location updates when FINE or COARSE location permission is granted.
            if (ActivityCompat.checkSelfPermission(m_context,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(m_context,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Asks for a fix every 500 ms and no faster, at the highest accuracy.
                LocationRequest _locreq = LocationRequest.create()
                        .setInterval(500)
                        .setFastestInterval(500)
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, _locreq, this);
            }
        } catch (Exception ex) {
            // Do nothing
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks#onConnectionSuspended(int)
     */
    @Override
    public void onConnectionSuspended(int cause) {
    }

    /*
     * (non-Javadoc)
     *
     * @see com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener#onConnectionFailed(com.google.android.gms.common.ConnectionResult)
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes that arrive after Stop, or while disconnected, are dropped, so neither stored
        // location changes.
        if (mGoogleApiClient.isConnected() && m_running) {
            m_lastLocation = location;
            // A smaller accuracy value means a tighter fix. For example, a best fix of 12.0 m is
            // replaced by one of 8.5 m, while a later 15.0 m fix only updates the current
            // location. An equal value never replaces the best fix.
            if (m_bestLocation == null || location.getAccuracy() <
                    m_bestLocation.getAccuracy()) {
                m_bestLocation = location;
                Log.v("GPS", "GPS location changed");
            }
        }
    }

}
