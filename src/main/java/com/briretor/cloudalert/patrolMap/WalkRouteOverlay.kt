package com.briretor.cloudalert.patrolMap

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.WalkPath

/**
 * Draws one walking route on the map, from start to target.
 */
class WalkRouteOverlay(context: Context, private val aMap: AMap?, private val walkPath: WalkPath,
                       private val start: LatLonPoint, private val target: LatLonPoint) {

    // The points drawn by addToMap, which zoomToSpan frames.
    var points: List<LatLng>? = null

    /**
     * Draws the path's step points as one polyline from start to target, or, when line is true,
     * a straight start–target line.
     */
    fun addToMap(line: Boolean) {
        val drawn = ArrayList<LatLng>()
        drawn.add(LatLng(start.latitude, start.longitude))
        if (!line) {
            for (step in walkPath.steps) {
                for (point in step.polyline) {
                    drawn.add(LatLng(point.latitude, point.longitude))
                }
            }
        }
        drawn.add(LatLng(target.latitude, target.longitude))
        points = drawn
        aMap?.addPolyline(PolylineOptions().addAll(drawn))
    }

    /**
     * Moves the camera to the bounds of what addToMap drew. Nothing happens before addToMap.
     */
    fun zoomToSpan() {
        val drawn = points ?: return
        val builder = LatLngBounds.Builder()
        for (point in drawn) {
            builder.include(point)
        }
        aMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50))
    }
}
