package com.briretor.cloudalert.model

class Shop {

    /**
     * Mutable, since getShopInfo appends to it. It stays null when the JSON carries no landmarkList.
     */
    var landmarkList: MutableList<Landmark>? = null

}
