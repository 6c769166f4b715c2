/*
 * The user that Dart sends at configuration; its uid becomes the footprint owner id.
 */
package com.briretor.cloudalert.model

class User {

    var uid: String? = null
    var user: String? = null
    var name: String? = null

}
