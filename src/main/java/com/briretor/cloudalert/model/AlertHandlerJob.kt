/*
 * A mutable model of an alert-handling job, holding its shop, creator, alerters, guards, handling
 * events and status.
 */
package com.briretor.cloudalert.model

/**
 * 故障处理工单
 */


class AlertHandlerJob {

    var id: String ?= null
    /**
     * Unlike the other fields, statusNum and maxGuard default to 0 rather than null.
     */
    var statusNum: Int = 0
    var createTime: String ?= null
    var maxGuard: Int = 0
    var creater: User ?= null
    var shop: Shop ?= null
    var alerterList: List<Alerter> ?= null
    var guardList: List<User> ?= null
    var handleLine: List<AlertHandleEvent> ?= null
    var lastUpdate: String ?= null

    var status:AlertHandlerJobStatus ?= null
}
