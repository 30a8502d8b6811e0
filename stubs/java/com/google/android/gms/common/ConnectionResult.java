package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection result (not part of this build).
 */
public class ConnectionResult {
}
