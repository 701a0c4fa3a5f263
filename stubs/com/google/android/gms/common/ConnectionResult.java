// Stand-in for Google Play services, which this host lacks: the outcome of a failed connection.
package com.google.android.gms.common;

public class ConnectionResult {
}
