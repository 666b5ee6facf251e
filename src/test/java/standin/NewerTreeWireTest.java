/*
 * Sends two calls of the WebService2020 Retrofit interface in the form the presenters post, and
 * records what each observer callback receives in seen, in order. getClassify is expected to reach
 * onSuccess with the answer's data; getFindTypes is expected to reach onError. The parameters the
 * server recorded show that the data field is read back into the plain fields.
 */
package standin;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.f598.www.lib.webservice.RetrofitManager;
import com.mivolix.dafumobilelife.mvp.BaseView3;
import com.mivolix.dafumobilelife.net.observer.BaseObserver2;
import com.mivolix.dafumobilelife.response.ApiResponse;
import com.mivolix.dafumobilelife.response.WebService2020;
import com.netease.nim.uikit.common.util.string.MD5;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The newer tree's calls, through its Retrofit services and observers, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewerTreeWireTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("server");

    /**
     * Shared by every Observer below, one string per callback, so the test compares the whole
     * sequence at once.
     */
    private final List<String> seen = new ArrayList<>();

    @Test
    public void encipheredCallGetsTheDataFileAndTheServerItsParameters() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("userName", "u1");
        fields.put("typeId", 3);

        WebService2020 service = RetrofitManager.Companion.getInstance().create(WebService2020.class);
        // The assertion follows subscribe with no waiting, so both results must already be in seen
        // by then.
        service.getClassify(postMap(fields)).subscribe(new Observer());
        service.getFindTypes(postMap(fields)).subscribe(new Observer());

        assertEquals("[success {\"list\":[{\"id\":3,\"name\":\"Tea\"}]}, error]", seen.toString());
        Map<String, String> sent = server.requests("WebService2020", "getClassify").get(0);
        assertEquals("u1", sent.get("userName"));
        // typeId was put as the Integer 3 and is recorded as the string "3".
        assertEquals("3", sent.get("typeId"));
    }

    /** The form the presenters post (BasePresenter.createPostMap). */
    private static Map<String, Object> postMap(Map<String, Object> fields) {
        // data is this key followed by the MD5.encrypt output of the fields' JSON under the same
        // key.
        String key = "k3Y+[]abcdEFGH/9";
        Map<String, Object> wire = new HashMap<>();
        // version, device and deviceVersion are fixed numbers sent next to data. The whole wrapper
        // is then posted as one JSON string under param.
        wire.put("version", 1);
        wire.put("device", 701);
        wire.put("deviceVersion", 313);
        wire.put("data", key + MD5.encrypt(JSON.toJSONString(fields), key));
        Map<String, Object> post = new HashMap<>();
        post.put("param", JSON.toJSONString(wire));
        return post;
    }

    /**
     * An inner class rather than a static one, so its callbacks write into this test's seen list.
     */
    private class Observer extends BaseObserver2<BaseView3> {
        Observer() {
            // The view gives null for its context, provider and activity, and it ignores toasts;
            // the test reads only the callbacks.
            super(new BaseView3() {
                @Override
                public android.content.Context getContext() {
                    return null;
                }

                @Override
                public com.trello.rxlifecycle2.components.support.RxAppCompatActivity getProvider() {
                    return null;
                }

                @Override
                public android.app.Activity getActivity() {
                    return null;
                }

                @Override
                public void showToast(String msg) {
                }
            });
        }

        @Override
        public void onSuccess(ApiResponse response) {
            // Records the answer's data as text, which the assertion compares as JSON.
            seen.add("success " + response.getData());
        }

        @Override
        public void onFailure(String failMsg) {
            seen.add("failure");
        }

        @Override
        public void onError(Throwable e) {
            seen.add("error");
        }
    }
}
