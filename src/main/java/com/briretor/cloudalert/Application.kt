/*
 * Flutter application subclass whose onCreate only calls the parent.
 */
package com.briretor.cloudalert

import io.flutter.app.FlutterApplication

class Application :FlutterApplication(){

    override fun onCreate() {
        super.onCreate()
    }
}
