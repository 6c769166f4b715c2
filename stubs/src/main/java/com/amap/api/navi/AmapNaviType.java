// Stand-in for the AMap SDK (its jars hold no native libraries here and need OpenGL, the phone's positioning and Gaode's servers):
// the travel types.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER, WALK, RIDE
}
