/* Stand-in for Google Play services' LocationCallback: the handle of one location-updates request. */
package com.google.android.gms.location;

public class LocationCallback {
}
