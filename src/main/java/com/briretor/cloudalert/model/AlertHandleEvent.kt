/*
 * A mutable record of one step taken on an alert job: who acted and with what action, when it was
 * reported, its text, its media lists, AI notes, a landmark and a footprint. Every field is
 * nullable and starts as null.
 */
package com.briretor.cloudalert.model

import com.briretor.cloudalert.location.Footprint

class AlertHandleEvent {

    var reportTime: String ?= null

    var content: String ?= null
    var description: String ?= null
    var action: String ?= null
    var handler: User ?= null
    var audioList: List<String> ?= null
    var videoList: List<String> ?= null
    var imageList: List<String> ?= null
    var aiMessage: String? = null
    var aiReview: String? = null
    var landmark: Landmark ?= null
    var footprint: Footprint ?= null
    var objectList: List<IdName> ?= null

}
