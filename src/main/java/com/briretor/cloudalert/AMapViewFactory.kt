/*
 * Each created platform view returns the MapView passed to the constructor; viewId and args are
 * never read, so every view id gets that same object.
 */
package com.briretor.cloudalert

import android.content.Context
import android.view.View
import com.amap.api.maps.MapView
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Makes the "AMapView" platform views: every view shows the activity's one MapView.
 */
class AMapViewFactory(createArgsCodec: MessageCodec<Any>?, private val mapView: MapView) : PlatformViewFactory(createArgsCodec) {

    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        return object : PlatformView {
            override fun getView(): View = mapView

            /**
             * Left empty so that disposing one platform view leaves the shared MapView alive.
             */
            override fun dispose() {
            }
        }
    }
}
