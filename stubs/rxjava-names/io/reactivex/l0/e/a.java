/* Stand-in for RxAndroid's shrunk names: AndroidSchedulers under "l0.e.a"; b() is mainThread(). */
package io.reactivex.l0.e;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class a {
    public static Scheduler b() {
        return AndroidSchedulers.mainThread();
    }
}
