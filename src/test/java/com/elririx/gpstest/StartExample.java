/*
 * Runs one session and prints what a user would see, driven by system properties: gps=off disables
 * the GPS provider, and fixes lists fixes as provider,latitude,longitude,accuracy separated by
 * semicolons. It reuses the MainActivityTest helpers and asserts nothing. Output is the version,
 * then either the message box's title and message, or the waiting message, the message after the
 * fixes and one line per spinner entry.
 */
package com.elririx.gpstest;

import static com.elririx.gpstest.MainActivityTest.await;
import static com.elririx.gpstest.MainActivityTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.LocationManager;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Does the host's part in starting the app: run by the README's start command, not by mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only the exact value "off" disables GPS; any other value, or none, leaves it on.
        if ("off".equals(System.getProperty("gps")))
            shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                    .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        System.out.println(text(activity, R.id.appVersion));

        MainActivityTest.tapStart(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Anything other than a ProgressDialog is the message box shown in place of a measurement.
        if (!(dialog instanceof ProgressDialog)) {
            System.out.println(shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
            return;
        }
        String waiting = shadowOf(dialog).getMessage().toString();
        System.out.println(waiting);
        // For example, fixes="gps,50,3,5;network,50,4,30" delivers two fixes, one second apart.
        for (String fix : System.getProperty("fixes", "").split(";")) {
            String[] parts = fix.split(",");
            MainActivityTest.fix(parts[0], Double.parseDouble(parts[1]), Double.parseDouble(parts[2]),
                    Float.parseFloat(parts[3]));
        }
        // Waits up to 5 s for the text to change from the waiting message, then prints whatever it
        // shows, changed or not.
        await(() -> !waiting.equals(shadowOf(dialog).getMessage().toString()), 5000);
        System.out.println(shadowOf(dialog).getMessage());
        // Continues after 60 s even if the dialog is still open, so the readings printed may be
        // incomplete.
        await(() -> !dialog.isShowing(), 60000);

        Spinner spinner = activity.findViewById(R.id.spinnerProvider);
        for (int i = 0; i < spinner.getCount(); i++) {
            spinner.setSelection(i);
            MainActivityTest.idle();
            // Each line gives the entry's label, then the provider, longitude, latitude and
            // accuracy labels.
            System.out.println(spinner.getSelectedItem() + ": " + text(activity, R.id.provider) + ", "
                    + text(activity, R.id.longitude) + ", " + text(activity, R.id.latitude) + ", "
                    + text(activity, R.id.accuracy));
        }
    }
}
