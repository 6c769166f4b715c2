package com.briretor.cloudalert.model

class AlertHandlerJobStatus {

    /**
     * One of the ORDER_STATUS_* names in Config, e.g. "assigned" or "arrived".
     */
    var name: String? = null

}
