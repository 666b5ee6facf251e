/*
 * Calls WebService methods with plain field maps against the server rule and subscribes a
 * WebServiceObserver to each call. The observer's callbacks and the view's toast append to one
 * list, so each test checks the order of what the observer did. An answer with data goes to
 * onSuccess. A failed answer toasts its message and then reaches onFail. A login timeout reaches
 * only onLoginTimeout and also ends the stored session. A method called without fields, which the
 * test's name says has no data file, ends in the network toast alone.
 */
package com.mivolix.dafumobilelife.net.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.f598.www.lib.webservice.RetrofitManager;
import com.mivolix.dafumobilelife.mvp.BaseView3;
import com.mivolix.dafumobilelife.response.JsonResponse2;
import com.mivolix.dafumobilelife.response.WebService;
import com.mivolix.dafumobilelife.util.session.UserSession2;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServerRule;

/** The WebService methods over the wire, and how WebServiceObserver hands their answers on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebServiceObserverTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("newer-core");

    private final WebService service = RetrofitManager.Companion.getInstance().create(WebService.class);
    private final List<String> calls = new ArrayList<>();

    /** What a screen is to the observer: only its context and its toasts count here. */
    private final BaseView3 view = new BaseView3() {
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public RxAppCompatActivity getProvider() { return null; }
        public Activity getActivity() { return null; }
        public void showToast(String msg) { calls.add("toast " + msg); }
    };

    /**
     * onSuccess records the answer's data as text, which for getCartCount is 12.
     */
    private final WebServiceObserver<BaseView3> observer = new WebServiceObserver<BaseView3>(view) {
        @Override
        public void onSuccess(JsonResponse2 json) { calls.add("success " + json.getData()); }

        @Override
        public void onFail(String msg) { calls.add("fail " + msg); }

        @Override
        public void onLoginTimeout() { calls.add("timeout"); }
    };

    /**
     * Reads the arguments as key, value, key, value. An odd count throws
     * ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps the later value.
     * For example, fields("couponId", "9") gives {couponId=9}.
     */
    private static Map<String, Object> fields(String... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    @Test
    public void answerWithDataReachesOnSuccessAndTheServerGetsTheFields() {
        service.getCartCount(fields("userName", "13800000000", "identifiers", "t1")).subscribe(observer);

        // Only onSuccess runs, with no toast and no onFail.
        assertEquals(List.of("success 12"), calls);
        Map<String, String> sent = server.requests("WebService", "getCartCount").get(0);
        assertEquals("13800000000", sent.get("userName"));
        assertEquals("t1", sent.get("identifiers"));
    }

    @Test
    public void failedAnswerShowsItsMessageAndReachesOnFail() {
        service.receiveCoupon(fields("couponId", "9")).subscribe(observer);

        // The message is toasted first, and the same text then goes to onFail.
        assertEquals(List.of("toast 优惠券已领完", "fail 优惠券已领完"), calls);
    }

    @Test
    public void loginTimeoutEndsTheSessionWithoutOnFail() {
        Context app = RuntimeEnvironment.getApplication();
        // Writes the account and the login flag straight into default shared preferences, and the
        // next line shows UserSession2 counting that as logged in before the call.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("account", "13800000000").putBoolean("isLogin", true).commit();
        assertTrue(UserSession2.Companion.isLoggedIn());

        service.getUserMess(fields("userName", "13800000000")).subscribe(observer);

        // Only onLoginTimeout is called, with neither a toast nor onFail.
        assertEquals(List.of("timeout"), calls);
        // The session is cleared too: it is logged out and its user name is emptied.
        assertFalse(UserSession2.Companion.isLoggedIn());
        assertEquals("", UserSession2.Companion.getUserName());
    }

    @Test
    public void methodWithNoDataFileIsATransportError() {
        service.getCouponTypes().subscribe(observer);

        // Only the network toast is recorded, and no callback of the observer runs.
        assertEquals(List.of("toast 网络状况异常"), calls);
    }
}
