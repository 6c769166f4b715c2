/*
 * Owner of a Footprint, where id is the user's uid and type is "user".
 */
package com.briretor.cloudalert.model

class Owner {

    var id: String? = null
    var name: String? = null
    var type: String? = null

}
