/*
 * Calls WebService2020 methods through the app's Retrofit instance against the server rule and
 * subscribes a BaseObserver2 to each call. The observer's callbacks and the view's toast and
 * dismiss hooks all append to one list, so each test asserts the exact order of calls. The post
 * helper wraps the fields in the "param" envelope, and the first test checks that the server reads
 * the original fields back out of it. The other tests check how the observer routes a no-data
 * answer, an expired login and a transport error. Dismiss comes last in each case except the
 * transport error, where it comes before the toast.
 */
package com.mivolix.dafumobilelife.net.observer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.f598.www.lib.webservice.RetrofitManager;
import com.mivolix.dafumobilelife.mvp.BaseView3;
import com.mivolix.dafumobilelife.response.ApiResponse;
import com.mivolix.dafumobilelife.response.WebService2020;
import com.netease.nim.uikit.common.util.string.MD5;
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

/**
 * The WebService2020 methods over the wire: the request's fields go enciphered in "param", the
 * answer's data comes back enciphered, and BaseObserver2 hands the answer on by its code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseObserver2Test {

    @Rule
    public StandInServerRule server = new StandInServerRule("newer-core");

    /**
     * JUnit makes a new instance for each test method, so the service, the observer and the calls
     * list start fresh in every test.
     */
    private final WebService2020 service = RetrofitManager.Companion.getInstance().create(WebService2020.class);
    private final List<String> calls = new ArrayList<>();

    /**
     * Only the context and the two recording hooks matter to these tests, and the provider and
     * activity are null.
     */
    private final BaseView3 view = new BaseView3() {
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public RxAppCompatActivity getProvider() { return null; }
        public Activity getActivity() { return null; }
        public void showToast(String msg) { calls.add("toast " + msg); }
        public void dismissLoadingDialog() { calls.add("dismiss"); }
    };

    /**
     * Each callback records a tagged string, and onSuccess reads versionName out of the answer's
     * data.
     */
    private final BaseObserver2<BaseView3> observer = new BaseObserver2<BaseView3>(view) {
        @Override
        public void onSuccess(ApiResponse response) { calls.add("success " + response.getDataValue("versionName")); }

        @Override
        public void onFailure(String msg) { calls.add("fail " + msg); }

        @Override
        public void onLoginExpired() { calls.add("expired"); }
    };

    /** The "param" field as the presenters build it (BasePresenter.createPostMap). */
    private static Map<String, Object> post(Map<String, Object> fields) {
        // The 16-character key is put in front of MD5.encrypt's output in the data field.
        String key = "abcdefgh01234567";
        Map<String, Object> envelope = new HashMap<>();
        // The envelope carries version, device and deviceVersion as fixed numbers beside data.
        envelope.put("version", 1);
        envelope.put("device", 701);
        envelope.put("deviceVersion", 313);
        // fastjson first turns the fields into JSON text, which is then passed with the key to
        // MD5.encrypt.
        envelope.put("data", key + MD5.encrypt(JSON.toJSONString(fields), key));
        Map<String, Object> post = new HashMap<>();
        // The whole envelope becomes JSON text under the single "param" key, so the returned map
        // has exactly one entry.
        post.put("param", JSON.toJSONString(envelope));
        return post;
    }

    @Test
    public void enciphered200AnswerIsReadAndTheServerGetsTheFields() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("userName", "13800000000");
        fields.put("versionCode", "30");

        service.getAppVersion(post(fields)).subscribe(observer);

        // Success comes before dismiss: versionName 3.1.0 is read from the answer, and then the
        // dialog is closed.
        assertEquals(List.of("success 3.1.0", "dismiss"), calls);
        // The server recovers the fields from the envelope, and both must match what post wrapped.
        Map<String, String> sent = server.requests("WebService2020", "getAppVersion").get(0);
        assertEquals("13800000000", sent.get("userName"));
        assertEquals("30", sent.get("versionCode"));
    }

    @Test
    public void noDataCodeReachesOnFailureWithoutAToast() {
        service.getBankCardList(post(new HashMap<>())).subscribe(observer);

        // There is no toast entry, because the message goes only to onFailure before dismiss.
        assertEquals(List.of("fail 没有绑定银行卡", "dismiss"), calls);
    }

    @Test
    public void expiredLoginIsToldAndNotAFailure() {
        service.queryBillList(post(new HashMap<>())).subscribe(observer);

        // The toast comes before onLoginExpired, and onFailure is never reached.
        assertEquals(List.of("toast 登录已经失效，请重新登录", "expired", "dismiss"), calls);
    }

    @Test
    public void transportErrorClosesTheLoadingDialog() {
        service.getBillDetails(post(new HashMap<>())).subscribe(observer);

        // Here dismiss comes first and the network toast follows, and none of the three callbacks
        // runs.
        assertEquals(List.of("dismiss", "toast 网络状况异常"), calls);
    }
}
