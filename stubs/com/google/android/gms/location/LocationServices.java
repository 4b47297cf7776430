/* Stand-in for Google Play services' LocationServices: the fused-location API name. */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api("LocationServices.API");
}
