/*
 * Drives MainActivity end to end and holds the static helpers that the other tests share. Each
 * test launches a fresh activity. A measurement runs as: grant permission, tap Start, wait on the
 * ProgressDialog, feed fixes through the shadow LocationManager, see the dialog count down and
 * close, then read one stored reading per spinner entry. Timed steps are awaited by polling: await
 * sleeps in real time and runs the main looper between checks.
 */
package com.elririx.gpstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launchShowsVersionAndFourEntries() {
        assertEquals("App Version: 1.0", text(activity, R.id.appVersion));
        Spinner spinner = activity.findViewById(R.id.spinnerProvider);
        String entries = "";
        for (int i = 0; i < spinner.getCount(); i++)
            entries += spinner.getItemAtPosition(i) + ";";
        // Spinner positions 0 to 3 are the order the measurement loop below relies on.
        assertEquals("Fused best;Fused latest;LocationManager best;LocationManager latest;", entries);
    }

    @Test
    public void measureCountsThenShowsEachReading() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tapStart(activity);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Waiting for GPS...", shadowOf(dialog).getMessage());

        // Worked case: fused best keeps longitude 1 (10 beats 20) and fused latest is 2.
        // LocationManager best is gps at 3 (5 beats 30) and its latest is network at 4.
        fix("fused", 50, 1.123456789, 10);
        fix("fused", 50, 2.123456789, 20);
        fix("gps", 50, 3.123456789, 5);
        fix("network", 50, 4.123456789, 30);
        // The countdown shows "Please wait... 30" once fixes have come in; this allows up to 5 s
        // of real time.
        await(() -> "Please wait... 30".equals(shadowOf(dialog).getMessage()), 5000);
        assertEquals("Please wait... 30", shadowOf(dialog).getMessage());
        // The countdown can take a long time in real time, hence the 45 s limit.
        await(() -> !dialog.isShowing(), 45000);
        assertFalse(dialog.isShowing());

        // Both sources are stopped: these change nothing.
        fix("fused", 50, 9, 1);
        fix("gps", 50, 9, 1);
        // One row per spinner position: provider, integer part of the longitude, accuracy.
        String[][] shown = {{"fused", "1", "10.0"}, {"fused", "2", "20.0"}, {"gps", "3", "5.0"},
                {"network", "4", "30.0"}};
        Spinner spinner = activity.findViewById(R.id.spinnerProvider);
        for (int i = 0; i < 4; i++) {
            spinner.setSelection(i);
            // Runs pending main-looper work so the labels reflect the new selection before they
            // are read.
            idle();
            assertEquals("Provider: " + shown[i][0], text(activity, R.id.provider));
            // Longitude is shown to eight decimals, so 1.123456789 rounds to 1.12345679 and
            // latitude 50 shows as 50.00000000.
            assertEquals("Longitude: " + shown[i][1] + ".12345679", text(activity, R.id.longitude));
            assertEquals("Latitude: 50.00000000", text(activity, R.id.latitude));
            assertEquals("Accuracy: " + shown[i][2], text(activity, R.id.accuracy));
        }
    }

    @Test
    public void backEndsAWaitThatNeverCountsAndStopsBothSources() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tapStart(activity);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        fix("gps", 50, 3, 5);
        // Back on the dialog ends the wait after one fix and before any countdown; the listeners
        // emptying shows both sources stopped.
        dialog.onBackPressed();
        ShadowLocationManager manager = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        await(() -> manager.getLocationUpdateListeners().isEmpty(), 5000);
        assertFalse(dialog.isShowing());
        assertTrue(manager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void startWithGpsOffShowsMessageBoxOnly() {
        // With GPS off, Start shows a plain AlertDialog carrying the message instead of a
        // ProgressDialog.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tapStart(activity);
        AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(box instanceof ProgressDialog);
        assertEquals("GPS Test", shadowOf(box).getTitle());
        assertEquals("Please ensure location services and GPS are enabled", shadowOf(box).getMessage());
    }

    /** Taps the layout's Start button as a user would. */
    static void tapStart(MainActivity activity) {
        ArrayList<View> buttons = new ArrayList<>();
        // Finds views by their visible text and clicks the first match, so only one view should
        // read "Start".
        activity.getWindow().getDecorView().findViewsWithText(buttons, "Start", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        idle();
    }

    /** Delivers a fix through the platform's LocationManager, as the device would. */
    static void fix(String provider, double latitude, double longitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        // Both clocks stamp the fix; since each call below advances the looper clock one second,
        // every fix's elapsed-realtime stamp is later than the last.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Reaches only listeners registered with the shadow manager, so a stopped source receives
        // nothing.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // A source takes a fix at most every 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        // Checks first, then sleeps 100 ms and runs the looper, e.g. about 50 rounds for 5000 ms;
        // on timeout it returns silently and the caller's assertion reports it.
        for (long end = System.currentTimeMillis() + millis;
             !condition.getAsBoolean() && System.currentTimeMillis() < end; idle())
            Thread.sleep(100);
    }

    static void idle() {
        // Runs the main looper's pending work; unlike fix, it does not ask for time to pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        // The id must name a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
