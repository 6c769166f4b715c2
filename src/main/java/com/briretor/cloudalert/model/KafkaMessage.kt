/*
 * A generic message envelope whose params type is chosen by the caller; the sender and receiver
 * are typed objects that each carry a service name.
 */
package com.briretor.cloudalert.model

class KafkaMessage<T> {
    var msgId: String? = null
    var cmd: String? = null
    var params: T? = null
    var sender: KafkaSenderObj? = null
    var receiver: Obj? = null
    var ts: String? = null
    var validMs: Int? = null


}
