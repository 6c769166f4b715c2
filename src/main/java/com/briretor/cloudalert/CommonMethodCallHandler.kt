package com.briretor.cloudalert

import android.content.Context
import com.alibaba.fastjson.JSON
import com.briretor.cloudalert.model.User
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Handles the common channel's calls from Dart.
 */
class CommonMethodCallHandler(context: Context, private val callBack: ICommonHandlerCallBack) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "flutterConfigIsDone" -> {
                // The user comes as a JSON string, or as a map when Dart sends the object itself.
                val user = call.argument<Any>("user")
                MainActivity.currentUser = JSON.parseObject(user as? String ?: JSON.toJSONString(user), User::class.java)
                MainActivity.getOrderStatus()
                callBack.flutterConfigIsDone()
                result.success(null)
            }
            "showAlertJobNotification" -> {
                callBack.showAlertJobNotification(call.argument<String>("msg"))
                result.success(null)
            }
            "setCurrentVideo" -> {
                // A null idCode stops the video heartbeats.
                MainActivity.currentVideoIdCode = call.argument<String>("idCode")
                MainActivity.currentVideoPlatformDeviceId = call.argument<String>("platformDeviceId")
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }
}
