/*
 * Process-wide bus: post reaches only the subscribers present at that moment, and toObservable
 * passes on only instances of the requested class.
 */
package com.syrira.shenhai.mvpbase.model.helper

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * 事件总线
 */
object RxBus {
    private val bus = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) {
        bus.onNext(event)
    }

    fun <T> toObservable(eventType: Class<T>): Observable<T> {
        return bus.ofType(eventType)
    }
}
