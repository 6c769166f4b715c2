/*
 * Shows a patrol route on an AMap map. Checkpoints arrive as JSON in the points intent extra, and
 * each becomes a marker colored by its status. Walking routes between consecutive checkpoints are
 * searched and drawn as overlays. onCreate parses the data, adds the markers and sends the
 * queries, and onWalkRouteSearched draws each result as it arrives; the pendingSearches counter
 * they share decides when the progress dialog closes. Tapping a marker shows a custom info window
 * built by getInfoWindow and render, listing executors from the marker's snippet, and its go
 * button opens a bottom sheet that starts AMap navigation to that checkpoint by walking, riding or
 * driving.
 */
package com.briretor.cloudalert.patrolMap

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.TypeReference
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.INaviInfoCallback
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.briretor.cloudalert.R
import com.briretor.cloudalert.model.CheckPoint
import com.briretor.cloudalert.model.ExecutorDetail

import util.ScreenSizeUtils

/**
 * The activity is its own route search listener, navigation callback and info window adapter, so
 * the SDK calls back into this instance for search results, navigation events and marker popups.
 */
class ShowMap : Activity(), RouteSearch.OnRouteSearchListener, INaviInfoCallback, AMap.InfoWindowAdapter
{
    // The navigation page opened from the info window reports back through these callbacks; every
    // one here is empty, and the getCustom methods return null.
    override fun getCustomMiddleView(): View? {
        return null
    }

    override fun onInitNaviFailure() {

    }

    override fun onArriveDestination(arrived: Boolean) {
    }

    override fun onCalculateRouteFailure(errorCode: Int) {
    }

    override fun onCalculateRouteSuccess(routeIds: IntArray?) {
    }

    override fun onDayAndNightModeChanged(mode: Int) {
    }

    override fun onExitPage(pageType: Int) {
    }

    override fun onReCalculateRoute(type: Int) {
    }

    override fun getCustomNaviBottomView(): View? {
        return null
    }

    override fun onMapTypeChanged(mapType: Int) {
    }

    override fun onBroadcastModeChanged(mode: Int) {
    }

    override fun onArrivedWayPoint(index: Int) {
    }

    override fun getCustomNaviView(): View? {
        return null
    }

    override fun onStartNavi(type: Int) {
    }

    override fun onScaleAutoChanged(isScaleAuto: Boolean) {
    }

    override fun onNaviDirectionChanged(direction: Int) {
    }

    override fun onGetNavigationText(text: String?) {
    }

    override fun onStopSpeaking() {
    }

    override fun onStrategyChanged(strategy: Int) {
    }

    override fun onLocationChange(location: AMapNaviLocation?) {
    }

    // One inflated view is kept in infoWindow and reused for every marker; render overwrites its
    // texts and its go listener on each call, so the previously tapped marker's content is
    // replaced.
    override fun getInfoWindow(marker: Marker?): View? {

        if (infoWindow == null) {
            infoWindow = LayoutInflater.from(this).inflate(R.layout.custom_info_window, null)
        }
        render(marker, infoWindow)


        return infoWindow
    }

    // Returns null because getInfoWindow already supplies the whole window.
    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    private var infoWindow: View? = null

    // Fills the info window for one marker: the title goes to markerTitle, the executor text to
    // snippet, and go gets a listener that captures this marker's position and title.
    fun render(marker: Marker?, view: View?) {
        val snippet = marker?.snippet
        var executor: String? = null
        val tvName = view?.findViewById(R.id.markerTitle) as TextView
        val infoView = view?.findViewById(R.id.snippet) as TextView
        val goTo = view?.findViewById(R.id.go) as TextView
        try {
            // The snippet is expected to be a JSON array of ExecutorDetail. It becomes one
            // "name:status" line per entry, so two entries give "A:x\nB:y". No snippet gives none.
            val obj:List<ExecutorDetail> = JSON.parseArray(snippet, ExecutorDetail::class.java) ?: listOf()
            for (executorDetail in obj
            ) {
                executor = when (executor) {
                    null -> executorDetail.executorName + ":" + executorDetail.status
                    else -> executor + "\n" + executorDetail.executorName + ":" + executorDetail.status
                }
            }
        } catch (e: JSONException) {
            // A snippet that does not parse as an ExecutorDetail array is shown as its raw text
            // instead.
            executor = marker?.snippet
        }

        // With a null marker the views keep their old texts and go keeps its previous listener.
        if (marker != null) {
            tvName.text = marker.title
            infoView.text = executor

            // Position and title are captured when the window is rendered, and the dialog's
            // buttons navigate to those values.
            val point = LatLng(marker.position.latitude, marker.position.longitude)
            val name = marker.title
            goTo.setOnClickListener {
                // 实例化Dialog
                val context = this
                val dialog = Dialog(context, R.style.NormalDialogStyle)
                var lp: WindowManager.LayoutParams? = null


                val mDialogView = View.inflate(context, R.layout.dialog_bottom, null)
                val walk: Button = mDialogView.findViewById(R.id.walk)
                val ride: Button = mDialogView.findViewById(R.id.ride)
                val drive: Button = mDialogView.findViewById(R.id.drive)
                val cancel: Button = mDialogView.findViewById(R.id.cancel)

                // 自定义Dialog布局
                dialog.setContentView(mDialogView)
                // 点击Dialog外部消失
                dialog.setCanceledOnTouchOutside(true)

                // 设置Dialog最小高度
                val mHeight = ScreenSizeUtils.getInstance(context).screenHeight
                // The minimum height is 23 percent of the screen height, so a 2000-pixel-high
                // screen gives 460 pixels.
                mDialogView.minimumHeight = (mHeight * 0.23f).toInt()

                // 获取Dialog窗口
                val dialogWindow = dialog.window

                // 设置Dialog宽高，或者Dialog位置
                if (dialogWindow != null)
                    // Full screen width, wrapped height and bottom gravity place the dialog as a
                    // sheet along the bottom edge; when the window is null, lp stays null and none
                    // of these settings apply.
                    lp = dialogWindow.attributes
                if (lp != null)
                    lp.width = (ScreenSizeUtils.getInstance(context).screenWidth * 1.0f).toInt()
                if (lp != null)
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                if (lp != null) {
                    lp.gravity = Gravity.BOTTOM
                }
                // The attributes are assigned back to the window so the new width, height and
                // gravity take effect.
                dialogWindow?.attributes = lp
                // 显示Dialog
                dialog.show()

                // One listener serves all four buttons and branches on the clicked id. The three
                // travel modes open AMap's route page with no start, no waypoints and this
                // checkpoint as the destination, and they leave the sheet open.
                val clickListener = View.OnClickListener { view ->
                    when (view.id) {
                        R.id.walk -> AmapNaviPage.getInstance().showRouteActivity(applicationContext, AmapNaviParams(null, null, Poi(name, point, ""), AmapNaviType.WALK), this)
                        R.id.ride -> AmapNaviPage.getInstance().showRouteActivity(applicationContext, AmapNaviParams(null, null, Poi(name, point, ""), AmapNaviType.RIDE), this)
                        R.id.drive -> AmapNaviPage.getInstance().showRouteActivity(applicationContext, AmapNaviParams(null, null, Poi(name, point, ""), AmapNaviType.DRIVER), this)
                        R.id.cancel -> {
                            // Another click on go builds a new dialog.
                            dialog.dismiss()
                        }
                    }
                }
                walk.setOnClickListener(clickListener)
                ride.setOnClickListener(clickListener)
                drive.setOnClickListener(clickListener)
                cancel.setOnClickListener(clickListener)
            }
        }
    }


    private var mapView: MapView? = null
    // Raw JSON from the points extra; onCreate replaces it only when the extra is present.
    var points = ""
    var executorDetails: List<ExecutorDetail>? = null
    private val TAG = "GaodeMapController"
    var aMap: AMap? = null
    private var mRouteSearch: RouteSearch? = null
    private var mWalkRouteResult: WalkRouteResult? = null
    // Checkpoints in route order. Consecutive pairs become walk queries, and the first
    // checkpoint's pathType chooses how every route overlay is added.
    private var pointsList: List<CheckPoint>? = null

    private var progDialog: ProgressDialog? = null// 搜索时进度条
    // Number of walk queries sent and not yet answered; searchRouteResult raises it and
    // onWalkRouteSearched lowers it.
    private var pendingSearches = 0

    // pointsList must be parsed before markers and route queries use it, and mapView.onCreate must
    // run before mapView.map is read.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.patrol_map)

        val point: String? = intent.getStringExtra("points")
        if (point != null) {
            points = point
        }
        // The points extra must be a JSON object holding a lal array. The array is re-serialized
        // and parsed into CheckPoint objects. With no extra or no lal array, there are no checkpoints.
        val obj = JSON.parseObject(points)
        val array = obj?.getJSONArray("lal")
        pointsList = JSON.parseObject(array?.toJSONString() ?: "[]", object : TypeReference<List<CheckPoint>>() {

        })
        Log.d(TAG, "onCreate")
        mapView = findViewById(R.id.map) as MapView
        mapView!!.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later, the layout extends under the status bar and the status bar
            // icons are drawn dark.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // Markers are added only when the map is first obtained. The status string picks the hue:
        // "漏签" red, "异常" yellow, "未签到" azure, and green for any other status. Each marker's title
        // is the checkpoint name, and its snippet is the executorDetails JSON that render parses
        // later.
        if (aMap == null) {
            aMap = mapView!!.map

            for (point in pointsList!!) {
                if (point.status == "漏签") {
                    // marker is reassigned on every pass, so after the loop it holds the last
                    // marker added.
                    marker = aMap!!.addMarker(MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .defaultMarker(BitmapDescriptorFactory.HUE_RED))
                            .position(if (point.lon != null && point.lat != null) LatLng(point.lat!!.toDouble(), point.lon!!.toDouble()) else null).title(point.name)
                            .snippet(point.executorDetails))
                } else if (point.status == "异常") {
                    marker = aMap!!.addMarker(MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .defaultMarker(BitmapDescriptorFactory.HUE_YELLOW))
                            .position(if (point.lon != null && point.lat != null) LatLng(point.lat!!.toDouble(), point.lon!!.toDouble()) else null).title(point.name)
                            .snippet(point.executorDetails))
                } else if (point.status == "未签到") {
                    marker = aMap!!.addMarker(MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                            .position(if (point.lon != null && point.lat != null) LatLng(point.lat!!.toDouble(), point.lon!!.toDouble()) else null).title(point.name)
                            .snippet(point.executorDetails))
                } else {
                    marker = aMap!!.addMarker(MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                            .position(if (point.lon != null && point.lat != null) LatLng(point.lat!!.toDouble(), point.lon!!.toDouble()) else null).title(point.name)
                            .snippet(point.executorDetails))
                }
            }


        }
        aMap?.setInfoWindowAdapter(this)
        // Shows the device location rotating with its heading without recentering the map; the
        // transparent stroke, zero-alpha fill and zero stroke width hide the accuracy circle.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
        myLocationStyle.strokeColor(Color.TRANSPARENT)
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
        myLocationStyle.strokeWidth(0F)
        aMap?.myLocationStyle = myLocationStyle
        aMap?.isMyLocationEnabled = true
        try {
            // If RouteSearch cannot be created, mRouteSearch stays null and the walk search below
            // sends no query.
            mRouteSearch = RouteSearch(this)
            mRouteSearch!!.setRouteSearchListener(this)
        } catch (e: AMapException) {
            e.printStackTrace()
        }
        // Walk routes are requested once, after the listener is set, so their results reach
        // onWalkRouteSearched.
        searchRouteResult(ROUTE_TYPE_WALK, 0, pointsList!!)
    }


    var myLocationStyle: MyLocationStyle = MyLocationStyle()
    var marker: Marker? = null


    /**
     * 起点终点
     */
    val start = LatLonPoint(39.993308, 116.473199)
    val end = LatLonPoint(39.917834, 116.397036)

    /**
     * 开始搜索路径规划方案
     */
    private fun searchRouteResult(routeType: Int, mode: Int, list: List<CheckPoint>) {
        showProgressDialog()
        // Issues one asynchronous walk query per consecutive pair of checkpoints, so 4 points give
        // 3 queries (0→1, 1→2, 2→3). Each result is drawn separately in onWalkRouteSearched, and
        // the last one to arrive closes the progress dialog; with no query it closes here.
        for ((index) in list.withIndex()) {

            // The last checkpoint has no successor, so the loop stops there; a list of zero or one
            // points sends no query.
            if (index + 1 == list.size) {
                break
            }
            val startPoint = if (list[index].lat != null && list[index].lon != null) LatLonPoint(list[index].lat!!.toDouble(), list[index].lon!!.toDouble()) else null
            val endPoint = if (list[index + 1].lat != null && list[index + 1].lon != null) LatLonPoint(list[index + 1].lat!!.toDouble(), list[index + 1].lon!!.toDouble()) else null
            val fromAndTo = RouteSearch.FromAndTo(startPoint, endPoint)
            val query = RouteSearch.WalkRouteQuery(fromAndTo)
            // The Elvis continue skips the increment when mRouteSearch is null, so pendingSearches
            // counts only queries actually sent.
            mRouteSearch?.calculateWalkRouteAsyn(query) ?: continue// 异步路径规划步行模式查询
            pendingSearches++
        }
        if (pendingSearches == 0) dismissProgressDialog()
    }

    /**
     * 公交路线查询结果回调
     */
    override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {
        Log.d(TAG, "onBusRouteSearched:" + errorCode.toString())
    }

    /**
     * 驾车路线搜索结果回调
     */
    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        Log.d(TAG, "onDriveRouteSearched:" + errorCode.toString())
    }

    /**
     * 步行路线搜索结果回调
     */
    override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {
        Log.d(TAG, "onWalkRouteSearched:" + errorCode.toString())

        // Each failure shows a toast: a non-success error code, a null result or path list, or an
        // empty path list.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.paths != null) {
                if (result.paths.size > 0) {
                    mWalkRouteResult = result
                    // Only the first path of each result is drawn.
                    val walkPath = mWalkRouteResult!!
                            .paths[0] ?: return
                    val walkRouteOverlay = WalkRouteOverlay(
                            this, aMap, walkPath,
                            mWalkRouteResult!!.startPos,
                            mWalkRouteResult!!.targetPos)
                    // The first checkpoint's pathType decides the addToMap argument for every
                    // segment, whatever the other checkpoints hold.
                    if (pointsList?.get(0)?.pathType == "line") {
                        walkRouteOverlay.addToMap(true)
                    } else {
                        walkRouteOverlay.addToMap(false)
                    }

                    // Each result zooms to its own span, so the view ends on whichever segment's
                    // result arrived last.
                    walkRouteOverlay.zoomToSpan()
                } else {
                    Toast.makeText(this, "未搜索到相关路线", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(this, "无结果", Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(this, "查询路线失败", Toast.LENGTH_LONG).show()
        }
        // Runs once per query result; the last result to arrive dismisses the single dialog
        // opened in searchRouteResult.
        if (--pendingSearches == 0) dismissProgressDialog()
    }

    /**
     * 骑车路线搜索结果回调
     */
    override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {
        Log.d(TAG, errorCode.toString())
    }

    // MapView must receive the activity's resume, pause and destroy calls to keep its rendering in
    // step with the lifecycle.
    override fun onResume() {
        super.onResume()
        mapView!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView!!.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView!!.onDestroy()
    }

    /**
     * 显示进度框
     */
    private fun showProgressDialog() {
        // One ProgressDialog is created lazily and reused. It is cancelable, so the user can close
        // it while queries are still pending.
        if (progDialog == null)
            progDialog = ProgressDialog(this)
        progDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progDialog!!.isIndeterminate = false
        progDialog!!.setCancelable(true)
        progDialog!!.setMessage("正在搜索")
        progDialog!!.show()
    }

    /**
     * 隐藏进度框
     */
    private fun dismissProgressDialog() {
        // Does nothing if showProgressDialog never ran.
        progDialog?.dismiss()
    }

    /**
     * 路径规划的类型，步行方式
     */
    private val ROUTE_TYPE_WALK = 2

}
