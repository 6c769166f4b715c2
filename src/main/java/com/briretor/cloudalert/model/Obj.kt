/*
 * Holds one nullable service name; KafkaMessage uses it for the receiver and SendBaseMessage for
 * the sender.
 */
package com.briretor.cloudalert.model

class Obj {

    var serviceName:String ?= null

}
