// Stand-in for the AMap SDK (its jars hold no native libraries here and need OpenGL, the phone's positioning and Gaode's servers):
// a location during navigation (none is made here).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
