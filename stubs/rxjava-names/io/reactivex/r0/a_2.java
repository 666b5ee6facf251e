/* Stand-in for RxJava 2's shrunk names: a second name of Schedulers (see r0.a). */
package io.reactivex.r0;

public class a_2 extends a {
}
