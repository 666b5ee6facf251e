/* Stand-in for RxJava 2's shrunk names: Schedulers under "r0.a"; c() is Schedulers.io(). */
package io.reactivex.r0;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class a {
    public static Scheduler c() {
        return Schedulers.io();
    }
}
