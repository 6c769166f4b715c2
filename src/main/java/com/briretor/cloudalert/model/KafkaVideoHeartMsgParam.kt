/*
 * The params of a video heartbeat post, where the test reads idCode.
 */
package com.briretor.cloudalert.model

class KafkaVideoHeartMsgParam {

    var idCode: String? = null

}
