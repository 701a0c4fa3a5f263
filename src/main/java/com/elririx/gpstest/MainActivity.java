package com.elririx.gpstest;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Compares the fused source with the LocationManager source. It collects readings for 30 counted
 * seconds, then shows the one chosen in the spinner.
 */
public class MainActivity extends BaseActivity {

    locationProvider mGPS;
    locationProvider mLS;
    ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mGPS = new LocationGPS(this);
        mLS = new LocationLM(this);

        // Get and display our app version
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.appVersion)).setText("App Version: " + pInfo.versionName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Wire up our spinner selection
        Spinner _spin = findViewById(R.id.spinnerProvider);
        // Changing the selection redisplays the stored readings without waiting for new ones.
        _spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
                updateSelectedReadings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * The cast requires mLS to stay a LocationLM, since only that class offers the GPS check.
     */
    public void onStart(View v) {

        // Check if location services are available
        if (!((LocationLM) mLS).HasGpsEnabled()) {
            showMessageBox("Please ensure location services and GPS are enabled");
        } else {
            mDialog = new ProgressDialog(this);
            mDialog.setMessage("Waiting for GPS...");
            // Back ends the wait early: the timer then stops both sources and closes the dialog.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            final TheTimer _timer = new TheTimer();
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    _timer.interrupt();
                }
            });
            mDialog.show();

            // Start up our location providers
            mGPS.Start();
            mLS.Start();

            _timer.start();
        }
    }

    private void updateSelectedReadings() {

        Spinner _spin = findViewById(R.id.spinnerProvider);
        int _pos = _spin.getSelectedItemPosition();
        Location _loc = null;

        // Positions 0 to 3 are fused best, fused latest, LocationManager best and LocationManager
        // latest. Any other position leaves _loc null, so the fields show only their labels.
        switch (_pos) {
            case 0:
                _loc = mGPS.getTrackedLocation();
                break;
            case 1:
                _loc = mGPS.getCurrentLocation();
                break;
            case 2:
                _loc = mLS.getTrackedLocation();
                break;
            case 3:
                _loc = mLS.getCurrentLocation();
                break;
        }

        ((TextView) findViewById(R.id.provider)).setText("Provider: " + (_loc != null ? _loc.getProvider() : ""));
        ((TextView) findViewById(R.id.longitude)).setText("Longitude: " + (_loc != null ? String.format("%.8f", _loc.getLongitude()) : ""));
        ((TextView) findViewById(R.id.latitude)).setText("Latitude: " + (_loc != null ? String.format("%.8f", _loc.getLatitude()) : ""));
        ((TextView) findViewById(R.id.accuracy)).setText("Accuracy: " + (_loc != null ? String.format("%.1f", _loc.getAccuracy()) : ""));
    }

    /**
     * Runs the countdown off the UI thread so the sleeps don't block it. Dialog and view changes
     * go through runOnUiThread.
     */
    private class TheTimer extends Thread {
        int timer = 30;

        public TheTimer() {
        }

        @Override
        public void run() {
            try {
                // The count drops only in seconds when both sources already hold a location. The
                // wait is therefore 30 s after both first report, with no upper bound if one never
                // does, until Back cancels the dialog.
                while (timer > 0) {
                    // Count down only once both providers have delivered a location
                    if (mGPS.getCurrentLocation() != null && mLS.getCurrentLocation() != null) {
                        // Read now: the UI thread may run this after timer-- below.
                        final int _left = timer;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.setMessage(String.format("Please wait... %d", _left));
                            }
                        });

                        timer--;
                    }

                    Thread.sleep(1000);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Placed in finally so the sources stop and the dialog closes even if the loop
                // ends by an exception, as when a cancel interrupts the sleep.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shut down our location providers
                        mLS.Stop();
                        mGPS.Stop();

                        // And shut down our dialog box
                        mDialog.dismiss();

                        updateSelectedReadings();
                    }
                });
            }
        }
    }
}
