/*
 * Holds only a nullable service name; KafkaMessage uses this type for its sender.
 */
package com.briretor.cloudalert.model

class KafkaSenderObj {

    var serviceName:String ?= null

}
