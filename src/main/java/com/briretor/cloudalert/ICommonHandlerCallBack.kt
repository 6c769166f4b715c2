package com.briretor.cloudalert

/**
 * What the common channel asks of the activity.
 */
interface ICommonHandlerCallBack {
    fun flutterConfigIsDone()

    fun showAlertJobNotification(msg: String?)
}
