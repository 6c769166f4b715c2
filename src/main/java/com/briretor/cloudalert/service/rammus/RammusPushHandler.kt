/*
 * Holds a shared, nullable Flutter MethodChannel for push events; it stays null until assigned.
 */
package com.briretor.cloudalert.service.rammus

import io.flutter.plugin.common.MethodChannel

/**
 * 马厩客户端推送事件处理者
 */
object RammusPushHandler
{
    public var methodChannel:MethodChannel? = null;
}
