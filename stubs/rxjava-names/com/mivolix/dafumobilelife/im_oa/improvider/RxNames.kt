/* Stand-in for RxJava 2's shrunk names on Observable, called in this package: i5 = subscribeOn, A3 = observeOn. */
package com.mivolix.dafumobilelife.im_oa.improvider

import io.reactivex.Observable
import io.reactivex.Scheduler

fun <T> Observable<T>.i5(scheduler: Scheduler): Observable<T> = subscribeOn(scheduler)

fun <T> Observable<T>.A3(scheduler: Scheduler): Observable<T> = observeOn(scheduler)
