// Stand-in for the AMap SDK (its jars hold no native libraries here and need OpenGL, the phone's positioning and Gaode's servers):
// a reverse geocoding's result (none is made here).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
