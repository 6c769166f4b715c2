/*
 * A non-generic envelope whose params field is typed Any?, and which has no receiver or validMs
 * field, unlike KafkaMessage.
 */
package com.briretor.cloudalert.model

class SendBaseMessage {

    var msgId: String? = null
    var cmd: String? = null
    var ts: String? = null
    var params: Any? = null
    var sender: Obj? = null
}
