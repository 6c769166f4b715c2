/*
 * A nullable id paired with a nullable name, with no behaviour.
 */
package com.briretor.cloudalert.model

class IdName {

    var id: String? = null
    var name: String? = null

}
