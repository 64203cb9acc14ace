/*
 * Integer codes for login and refresh events; each value must stay distinct.
 */
package com.syrira.shenhai.mvpbase.model.helper

/**
 * RxBus 事件中心，注册事件常量
 */
object RxBusCenter {
    const val LOGIN = 1001
    const val REFRESH = 1002
}
