/*
 * Records one alarm report: who raised it, when, at which shop, any attached media, and the id of
 * its job.
 */
package com.briretor.cloudalert.model

/**
 * 代表谁报警了，在哪里报的。
 */

class Alerter {

    var id: String? = null
    var alerter: IdName? = null
    var alertTime: String? = null
    var shop: Shop? = null
    var imageList: List<String>? = null
    var audioList: List<String>? = null
    var videoList: List<String>? = null
    var jobId: String? = null

}
