/*
 * One entry of Shop.landmarkList: a latitude and a longitude, either may be null.
 */
package com.briretor.cloudalert.model

class Landmark {

    var lat: Double? = null
    var lng: Double? = null

}
