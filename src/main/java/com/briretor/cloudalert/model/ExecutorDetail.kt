/*
 * Pairs an executor name with a status string, both nullable and null by default.
 */
package com.briretor.cloudalert.model

class ExecutorDetail {

    var executorName: String ?= null
    var status: String ?= null

}
