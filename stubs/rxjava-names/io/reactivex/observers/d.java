/* Stand-in for RxJava 2's shrunk names: DisposableObserver under "d"; hands on to the real class. */
package io.reactivex.observers;

public abstract class d<T> extends DisposableObserver<T> {
}
