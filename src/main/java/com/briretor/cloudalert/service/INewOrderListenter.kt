package com.briretor.cloudalert.service

/**
 * @function 新工单推送事件监听
 */
interface INewOrderListenter {
    /**
     * 接收新的工单
     */
    fun receiveNewOrder(msg:ByteArray?)

    /**
     * 接收马厩推送的其他事件
     */
    fun receiveOtherOrderEvent(msg:ByteArray?)


    /**
     * 接受从私云平台过来通知的Kafka告警信息
     */
    fun receiveKafkaAlertJob(alertJob:String?)
}
