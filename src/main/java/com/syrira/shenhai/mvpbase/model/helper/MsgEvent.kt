package com.syrira.shenhai.mvpbase.model.helper

/**
 * RxBus 事件，type 见 RxBusCenter
 */
class MsgEvent(val msg: String, val type: Int)
