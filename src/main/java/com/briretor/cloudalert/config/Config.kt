/*
 * Holds app-wide settings in one shared singleton: broker connection values, platform channel
 * names, job action strings, order status values, permission request codes, Kafka topics, commands
 * and group, and shop distance thresholds in metres. Entries marked @JvmField var can be
 * reassigned at runtime, and every reader of the object then sees the new value.
 * generateOrderStatus wraps a user name in the status prefix and suffix to form a per-user key.
 */
package com.briretor.cloudalert.config

import kotlin.jvm.JvmStatic

object Config {

    /**
     * These are const vals, so Kotlin copies their values into each place they are used, and
     * changing one means recompiling every caller.
     */
    const val RABBITPORT = 4004
    const val RABBITADDRESS = "broker.example"
    const val RABBITUSERNAME = "sample_user"
    const val RABBITUSERPWD = "YOUR_RABBIT_PASSWORD"
    /**
     * The three channel names differ only in their last path segment.
     */
    const val CHANNEL = "com.briretor.cloudalert/amap"
    const val ORDER_CHANNEL = "com.briretor.cloudalert/order"
    const val COMMON_FLUTTER_METHOD_CHANNEL = "com.briretor.cloudalert/common_flutter_method_channel"

    // 动作
    const val ACTION_HANDLE_JOB_APP_RECEIVE_JOB = "appReceiveJob"
    const val ACTION_HANDLE_JOB_APP_ARRIVE_SHOP = "appArriveShop"
    const val ACTION_HANDLE_JOB_APP_LEAVED_SHOP = "appLeaveShop"
    const val ACTION_HANDLE_JOB_CONFIRMARRIVED = "confirmArriveShop"
    const val ACTION_HANDLE_JOB_CONFIRMLEAVED = "confirmLeaveShop"
    const val ACTION_HANDLE_JOB_SUBMITDATA = "submitData"
    const val ACTION_HANDLE_JOB_ACCEPTDATA = "acceptData"
    const val ACTION_HANDLE_JOB_REJECTDATA = "rejectData"
    const val ACTION_HANDLE_JOB_ASSIGN = "assign"
    const val ACTION_HANDLE_JOB_COMPLETE_JOB = "completeJob"
    const val ACTION_HANDLE_JOB_CLOSE_JOB = "closeJob"
    const val ACTION_HANDLE_JOB_CONFIRMJOB = "confirmJob"
    const val ACTION_HANDLE_JOB_REMOVEASSIGNMENT = "removeAssignent"

    // order状态
    const val ORDER_STATUS_PREFIX = "com.briretor.cloudalert."
    const val ORDER_STATUS_SUFFIX = ".order_status"
    const val ORDER_STATUS_UNHANDLED = "unhandled"
    const val ORDER_STATUS_ASSIGNED = "assigned"
    const val ORDER_STATUS_CONFIRMED = "confirmed"
    const val ORDER_STATUS_ARRIVED = "arrived"
    const val ORDER_STATUS_LEAVED = "leaved"
    const val ORDER_STATUS_COMPLETED = "completed"
    const val ORDER_STATUS_CLOSED = "closed"
    const val ORDER_STATUS_REVIEWING = "reviewing"

    const val ORDER_STATUS_PROCESSING = "order_status_processing" //出故障到处理待定的状态：（assigned，confirmed，arrived，leaved）
    const val ORDER_STATUS_COMPLETED_OR_NONE = "order_status_completed_or_none" //工单完工或工单与该商户无关

    /**
     * Lets Java callers use Config.generateOrderStatus directly instead of going through
     * Config.INSTANCE.
     */
    @JvmStatic
    fun generateOrderStatus(user: String): String {
        // Builds a per-user key, e.g. user "u1" gives
        // "com.briretor.cloudalert.u1.order_status"; an empty user leaves two dots in a row.
        return ORDER_STATUS_PREFIX + user + ORDER_STATUS_SUFFIX
    }


    // 权限请求
    const val REQUEST_CODE_ASK_WRITE_EXTERNAL_STORAGE = 201
    /**
     * Each request code is distinct, so a permission result can be matched to the request that
     * raised it.
     */
    const val REQUEST_CODE_ASK_BATTERY_OPTIMIZATIONS = 301

    // 位置轨迹发送频率
    @JvmField
    var LOCATION_FREQUENCE = 30 * 1000


    //kafka

    const val SHARE_PREFERENCE_NAME_KAFKA_BROKER = "kafka_broker"
    const val SHARE_PREFERENCE_KAFKA_SERVER_KEY = "com.briretor.cloudalert.kafka.broker"
    const val SHARE_PREFERENCE_ORDER = "com.briretor.cloudalert.shared_preference_order"


    @JvmField
    var KAFKA_BROKER = "203.0.113.10:49092"


    const val KAFKA_TOPIC_ALERT_BUSINESS = "ALERT_BUSINESS"
    const val KAFKA_CMD_ASSIGN_JOB = "assignAlertHandlerJob"
    const val KAFKA_CMD_ISSUE_JOB = "issueAlertHandlerJobEvent"

    /**
     * Kafka consumers that share one group id split a topic's partitions between them.
     */
    const val KAFKA_GROUP_ALERT_BUSINESS = "group_1"

    const val KAFKA_TOPIC_UPLOAD_LOCATION = "USER_OUTDOOR_FOOTPRINT"


    //距离商铺多远就算到达  单位米
    @JvmField
    var DISTANCE_ARRIVE_SHOP = 10

    //距离商铺多远就算离开  单位米
    @JvmField
    var DISTANCE_LEAVED_SHOP = 300


    //kafka消费频率
    var DURATION_ORDER_KAFKA_CONSUMER = 50

}
