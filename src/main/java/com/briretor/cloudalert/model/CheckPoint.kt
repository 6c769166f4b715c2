package com.briretor.cloudalert.model

class CheckPoint {

    var name: String? = null
    /**
     * lat and lon are kept as text (numbers in the JSON become their text) and read with toDouble().
     */
    var lat: String? = null
    var lon: String? = null
    var status: String? = null
    /**
     * The JSON array of ExecutorDetail, as a string; it becomes the marker's snippet.
     */
    var executorDetails: String? = null
    /**
     * "line" draws straight lines between the checkpoints instead of the walking path.
     */
    var pathType: String? = null

}
