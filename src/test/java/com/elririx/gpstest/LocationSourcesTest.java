/*
 * Tests the two location sources against Robolectric's shadow LocationManager: LocationLM, fed gps
 * and network fixes, and LocationGPS, fed fused fixes through the Play services stubs. Fixes are
 * delivered by MainActivityTest.fix, so they reach a source only through listeners it registered.
 * assertReadings then checks which fix each source keeps as tracked and which as current, and that
 * Stop unregisters everything. Permissions start ungranted in each test, so every request depends
 * on what the test grants first.
 */
package com.elririx.gpstest;

import static com.elririx.gpstest.MainActivityTest.fix;
import static com.elririx.gpstest.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationSourcesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager manager =
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

    @Test
    public void hasGpsEnabledFollowsTheGpsProvider() {
        LocationLM source = new LocationLM(app);
        // The GPS provider starts enabled here, and HasGpsEnabled reads its current state on each
        // call.
        assertTrue(source.HasGpsEnabled());
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(source.HasGpsEnabled());
    }

    @Test
    public void locationManagerKeepsBestAndLatestUntilStop() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationLM source = new LocationLM(app);
        source.Start();
        assertReadings(source, "gps", "network");
    }

    @Test
    public void fusedKeepsBestAndLatestWhileConnectedUntilStop() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationGPS source = new LocationGPS(app);
        source.Start();
        // This fix arrives before the stub client has connected, so it is not kept; idle() then
        // runs the posted onConnected.
        source.onLocationChanged(new Location("fused"));
        assertNull(source.getCurrentLocation());
        idle();
        assertReadings(source, "fused", "fused");
    }

    @Test
    public void requestsFollowPermissions() {
        new LocationLM(app).Start();
        new LocationGPS(app).Start();
        // idle() lets the fused client connect, so its missing request is also checked.
        idle();
        assertTrue(manager.getRequestLocationUpdateListeners().isEmpty());

        // The GPS and passive providers need fine location; coarse alone gets the network one.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        new LocationLM(app).Start();
        assertEquals(1, manager.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        assertTrue(manager.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(manager.getLocationUpdateListeners(LocationManager.PASSIVE_PROVIDER).isEmpty());
    }

    /**
     * A tie keeps the older fix, a smaller radius replaces it, a larger one does not. Stop
     * removes the source's updates.
     */
    private void assertReadings(locationProvider source, String first, String second) {
        // Worked case: the first fixes tie at accuracy 10, so tracked keeps longitude 1 and
        // current takes 2. Then accuracy 5 beats 10 and tracked becomes 3, while 30 loses to 5 and
        // current alone becomes 4. For LocationLM the first and second fixes come from different
        // providers, so best and latest span both.
        fix(first, 50, 1, 10);
        fix(second, 50, 2, 10);
        assertEquals(1, source.getTrackedLocation().getLongitude(), 0);
        assertEquals(2, source.getCurrentLocation().getLongitude(), 0);
        fix(first, 50, 3, 5);
        fix(second, 50, 4, 30);
        assertEquals(3, source.getTrackedLocation().getLongitude(), 0);
        assertEquals(4, source.getCurrentLocation().getLongitude(), 0);
        source.Stop();
        // No listener may remain for any provider, not only the ones this source used.
        assertTrue(manager.getLocationUpdateListeners().isEmpty());
        // After Stop, even a far better fix (accuracy 1) changes neither reading.
        fix(first, 50, 5, 1);
        assertEquals(3, source.getTrackedLocation().getLongitude(), 0);
        assertEquals(4, source.getCurrentLocation().getLongitude(), 0);
    }
}
