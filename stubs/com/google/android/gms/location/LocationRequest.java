// Stand-in for Google Play services, which this host lacks: what a client asks of the fused
// provider.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long m_interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        m_interval = millis;
        return this;
    }

    // The platform's fused provider takes only the interval; these two are accepted and unused.
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
