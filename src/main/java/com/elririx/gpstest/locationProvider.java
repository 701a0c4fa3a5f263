/*
 * Common contract for location sources that are started, stopped and polled for fixes.
 */
package com.elririx.gpstest;

import android.location.Location;

public interface locationProvider {

	public Location getCurrentLocation();
	public Location getTrackedLocation();

	public void Start();
	public void Stop();
}
