// Stand-in for the AMap SDK (its jars hold no native libraries here and need OpenGL, the phone's positioning and Gaode's servers):
// a drive route's result (none is searched here).
package com.amap.api.services.route;

public class DriveRouteResult {
}
