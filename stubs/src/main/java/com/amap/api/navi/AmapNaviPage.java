// Stand-in for the AMap SDK (its jars hold no native libraries here and need OpenGL, the phone's positioning and Gaode's servers):
// the navigation page: showRouteActivity starts an intent (action com.amap.api.navi.ROUTE) whose extras
// carry the destination's name, latitude and longitude and the travel type.
package com.amap.api.navi;

import android.content.Context;
import android.content.Intent;

public class AmapNaviPage {
    public static final String ACTION_ROUTE = "com.amap.api.navi.ROUTE";

    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        Intent intent = new Intent(ACTION_ROUTE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("name", params.getEnd().getName());
        intent.putExtra("latitude", params.getEnd().getCoordinate().latitude);
        intent.putExtra("longitude", params.getEnd().getCoordinate().longitude);
        intent.putExtra("naviType", params.getNaviType().name());
        context.startActivity(intent);
    }
}
