/*
 * Carries one event for a job identified by jobId, with its report time, text, action, handler and
 * image list. All of these fields are nullable.
 */
package com.briretor.cloudalert.model

class KafkaOtherEventParams {

    var jobId: String? = null
    var reportTime: String? = null
    var content: String? = null
    var description: String? = null
    var action: String? = null
    var handler: User? = null
    var imageList: List<String>? = null

}
