/*
 * The reporting client inside a Footprint: id, type and version, all nullable.
 */
package com.briretor.cloudalert.model

class Client {

    var id: String? = null
    var type: String? = null
    var version: String? = null

}
