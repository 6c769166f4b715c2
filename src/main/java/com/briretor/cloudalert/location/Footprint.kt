package com.briretor.cloudalert.location

import com.briretor.cloudalert.model.Client
import com.briretor.cloudalert.model.Owner

/**
 * One position report: where the owner was (el is the altitude in metres), when, and from which client.
 */
class Footprint {

    var lat: Double? = null
    var lng: Double? = null
    var el: Double? = null
    var addr: String? = null
    var markTime: String? = null
    var owner: Owner? = null
    var client: Client? = null

}
