/*
 * Callback contract for receiving AMap location updates, where the location may be null.
 */
package com.briretor.cloudalert.service

import com.amap.api.location.AMapLocation

/**
 *@description: 高德地图定位监听
 **/
interface IAmapLocationChangedListener {

    fun onLocationChanged(aMapLocation: AMapLocation?);
}
