/*
 * Collects fixes through the platform LocationManager, which reports into the same current and
 * best pair used by the fused source. Start registers this listener for the network provider when
 * any location permission is granted, and for the passive and GPS providers only when fine
 * permission is granted. Fixes from every provider compete for best accuracy, so a GPS fix can
 * displace a network one. Stop unregisters the listener from all providers at once.
 */
package com.elririx.gpstest;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class LocationLM implements 
		locationProvider,
		LocationListener {

    private Context m_context;
    private boolean m_running;
	/**
	 * Fetched in the constructor and fetched again in Start.
	 */
	private LocationManager m_locationManager;
    private Location m_lastLocation;
    private Location m_bestLocation;
    
	public LocationLM(Context c) {
		m_context = c;
        m_locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
    }
	
	/**
	 * Check if location service and gps are enabled at all.
	 * 
	 * @return True: enabled, False: otherwise
	 */
	public boolean HasGpsEnabled() {
        boolean _isGpsProviderEnabled = false;
        
		// With no location service available, the check reports false.
		if(m_locationManager != null) {
	        // Passing true returns only enabled providers, so a disabled GPS provider is absent
	        // from the list.
	        List<String> providers = m_locationManager.getProviders(true);
	        Iterator<String> i = providers.iterator();

	        while (i.hasNext()) {
	        	if(i.next().equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
	        		_isGpsProviderEnabled = true;
	        		break;
	        	}
	        }
		}
		
		return _isGpsProviderEnabled;
	}

	@Override
	public void Stop() {
        m_running = false;
        // One listener serves every provider, so this single call unregisters all of them.
        m_locationManager.removeUpdates(this);
	}
	
	@Override
	public void Start() {
        // The flag is set even when permissions are missing. In that case nothing is registered
        // and both getters keep returning null.
        m_running = true;

        // Only request location updates when FINE or COARSE location permission is granted.
        if (ActivityCompat.checkSelfPermission(m_context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(m_context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            m_locationManager = (LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE);

            // Requests updates at least 500 ms apart, with a minimum distance of 0 m, so fixes are
            // not filtered by movement.
            m_locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 0, this);

            // The passive and GPS providers need FINE location permission.
            if (ActivityCompat.checkSelfPermission(m_context,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // The passive provider delivers fixes that other apps request, at no extra cost.
                m_locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 500, 0, this);

                m_locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
            }
        }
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
	 * @see android.location.LocationListener#onLocationChanged(android.location.Location)
	 */
	@Override
	public void onLocationChanged(Location location) {
		// Fixes delivered after Stop are ignored.
		if(m_running) {
			m_lastLocation = location;
			// Fixes from different providers are compared directly. For example, a 30 m network
			// fix is replaced by a 5 m GPS fix, but it stays in place if the next fix is also 30
			// m.
			if(m_bestLocation == null || location.getAccuracy() < m_bestLocation.getAccuracy()) {
				m_bestLocation = location;
				Log.v("GPS", "LM location changed");
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
	 */
	@Override
	public void onProviderDisabled(String provider) { }

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
	 */
	@Override
	public void onProviderEnabled(String provider) { }

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) { }	
}
