/*
 * Checks that ApiResponse turns a JSON reply whose data field holds enciphered text into readable
 * data and typed models, and that data it cannot decipher reads as an empty string. The helper
 * answer builds such a reply, so each test runs plain JSON through encipherment and back through
 * ApiResponse.
 */
package com.mivolix.dafumobilelife.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivolix.dafumobilelife.module.mall.HlllGetClassifyModel;
import com.netease.nim.uikit.common.util.string.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Reading the answers' data into the models the screens show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiResponseTest {

    /**
     * Wraps plain JSON as a code-200 reply whose data is the 16-character key followed by
     * MD5.encrypt of the JSON under that key, which is the form ApiResponse must decipher.
     */
    private static ApiResponse answer(String data) {
        String key = "0123456789abcdef";
        return new ApiResponse("{\"code\":200,\"message\":\"\",\"data\":\"" + key + MD5.encrypt(data, key) + "\"}");
    }

    @Test
    public void categoriesAndTheirSubCategoriesAreReadFromTheDecipheredData() {
        ApiResponse response = answer("{\"list\":[{\"id\":3,\"name\":\"茶\",\"list\":"
                + "[{\"name\":\"绿茶\",\"typeIdList\":\"31,32\"}]}]}");

        // The nested list inside each category fills the sub-category entries, and typeIdList
        // stays one comma-joined string.
        HlllGetClassifyModel model = response.getObject(HlllGetClassifyModel.class);

        assertTrue(response.getSucceed());
        assertEquals(3, model.list.get(0).id);
        assertEquals("绿茶", model.list.get(0).list.get(0).name);
        assertEquals("31,32", model.list.get(0).list.get(0).typeIdList);
    }

    @Test
    public void dataThatCanNotBeDecipheredReadsEmpty() {
        // The 16-character key prefix is present but the rest is not valid enciphered text, so
        // getData must come back as "" without throwing.
        ApiResponse response = new ApiResponse("{\"code\":200,\"data\":\"0123456789abcdefnot-base64!\"}");

        assertEquals("", response.getData());
    }
}
