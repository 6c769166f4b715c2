package com.briretor.cloudalert.location

/**
 * Params of a reportLocation message: distance in metres from the previous fix, speed as the fix gives it.
 */
class KafkaUploadLoc {

    var footprint: Footprint? = null
    var distance: Float? = null
    var speed: Float? = null

}
