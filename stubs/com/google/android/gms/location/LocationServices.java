// Stand-in for Google Play services, which this host lacks. FusedLocationApi hands requests to the
// platform's own fused provider and passes its fixes on.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {

    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {

        private final Map<LocationListener, android.location.LocationListener> m_listeners =
                new HashMap<>();

        /**
         * This stub does not check that the client is connected, unlike the real API, which needs
         * a connected client.
         */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                           final LocationListener listener) {
            LocationManager _manager = (LocationManager) client.getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            android.location.LocationListener _platform = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            m_listeners.put(listener, _platform);
            _manager.requestLocationUpdates(LocationManager.FUSED_PROVIDER, request.m_interval, 0,
                    _platform, Looper.getMainLooper());
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener _platform = m_listeners.remove(listener);
            if (_platform != null)
                ((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE))
                        .removeUpdates(_platform);
        }
    }
}
