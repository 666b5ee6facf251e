package com.f598.www.lib.webservice

import com.trello.rxlifecycle2.LifecycleProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

/**
 * Runs a request off the main thread, delivers its answer on the main thread, and drops it once
 * the screen reaches the given lifecycle event (an ActivityEvent or a FragmentEvent). The callers
 * name this one step in many ways; each name below is that step.
 */
object RequestHelper {

    fun <T, E> bind(observable: Observable<T>, provider: LifecycleProvider<E>, event: E): Observable<T> =
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(provider.bindUntilEvent(event))

    fun <T, E> bindLifecycle(observable: Observable<T>, provider: LifecycleProvider<E>, event: E) = bind(observable, provider, event)
    fun <T, E> bindToLifecycle(observable: Observable<T>, provider: LifecycleProvider<E>, event: E) = bind(observable, provider, event)
    fun <T, E> bindUntilEvent(observable: Observable<T>, provider: LifecycleProvider<E>, event: E) = bind(observable, provider, event)
    fun <T, E> bindRequest(observable: Observable<T>, provider: LifecycleProvider<E>, event: E) = bind(observable, provider, event)
    fun <T, E> rxSubscribe(observable: Observable<T>, provider: LifecycleProvider<E>, event: E) = bind(observable, provider, event)
    fun <T, E> request(observable: Observable<T>, provider: LifecycleProvider<E>, event: E) = bind(observable, provider, event)
    fun <T, E> subscribe(observable: Observable<T>, provider: LifecycleProvider<E>, event: E) = bind(observable, provider, event)
    fun <T, E> execute(observable: Observable<T>, provider: LifecycleProvider<E>, event: E) = bind(observable, provider, event)
    fun <T, E> compose(observable: Observable<T>, provider: LifecycleProvider<E>, event: E) = bind(observable, provider, event)
    fun <T, E> applyCompose(observable: Observable<T>, provider: LifecycleProvider<E>, event: E) = bind(observable, provider, event)
    fun <T, E> applyLifecycle(observable: Observable<T>, provider: LifecycleProvider<E>, event: E) = bind(observable, provider, event)
    fun <T, E> schedulers(observable: Observable<T>, provider: LifecycleProvider<E>, event: E) = bind(observable, provider, event)
    fun <T, E> io2main(observable: Observable<T>, provider: LifecycleProvider<E>, event: E) = bind(observable, provider, event)

    /** T names the answer the caller reads out of the body (its observer parses it). */
    fun <T> applySchedulers(observable: Observable<ResponseBody>, provider: LifecycleProvider<*>, event: Any): Observable<ResponseBody> {
        @Suppress("UNCHECKED_CAST")
        return bind(observable, provider as LifecycleProvider<Any>, event)
    }
}

fun <T, E> Observable<T>.bind(provider: LifecycleProvider<E>, event: E) = RequestHelper.bind(this, provider, event)
fun <T, E> Observable<T>.bindLifecycle(provider: LifecycleProvider<E>, event: E) = RequestHelper.bind(this, provider, event)
fun <T, E> Observable<T>.bindToLifecycle(provider: LifecycleProvider<E>, event: E) = RequestHelper.bind(this, provider, event)
fun <T, E> Observable<T>.bindUntilEvent(provider: LifecycleProvider<E>, event: E) = RequestHelper.bind(this, provider, event)
fun <T, E> Observable<T>.doWhenLifecycle(provider: LifecycleProvider<E>, event: E) = RequestHelper.bind(this, provider, event)
fun <T, E> Observable<T>.request(provider: LifecycleProvider<E>, event: E) = RequestHelper.bind(this, provider, event)
fun <T, E> Observable<T>.webCompose(provider: LifecycleProvider<E>, event: E) = RequestHelper.bind(this, provider, event)
