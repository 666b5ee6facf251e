/*
 * Pins down how JsonParseTools reads service answers. getInteger returns resultContent as an
 * Integer, or 272 when that field is missing or the text is not JSON. getDataLists returns an
 * empty list unless "data" holds an array, whose items it maps to the given class.
 * getResult_ECode_EMsg returns result, errorCode and errorMsg in that order, gives null for a
 * missing key, and throws a RuntimeException for text that is not JSON.
 */
package com.mivolix.dafumobilefile.cloud.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mivolix.dafumobilefile.cloud.entity.VisitRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** How the screens read the services' answers: the defaults on bad answers and the lists. */
@RunWith(RobolectricTestRunner.class)
public class JsonParseToolsTest {

    @Test
    public void anOperationsResultCodeIsReadOr272WhenTheAnswerIsUnreadable() {
        assertEquals(Integer.valueOf(0), JsonParseTools.getInteger("{\"resultCode\":\"200\",\"resultContent\":0}"));
        // Well-formed JSON that lacks resultContent falls back to the same 272 as unreadable text,
        // so a caller cannot tell the two cases apart from the value.
        assertEquals(Integer.valueOf(272), JsonParseTools.getInteger("{\"resultCode\":\"200\"}"));
        assertEquals(Integer.valueOf(272), JsonParseTools.getInteger("<html>"));
    }

    @Test
    public void theDataListIsEmptyUnlessDataHoldsItems() {
        assertTrue(JsonParseTools.getDataLists(null, VisitRecord.class).isEmpty());
        assertTrue(JsonParseTools.getDataLists("{\"result\":\"true\"}", VisitRecord.class).isEmpty());
        // An empty string under data counts as no items rather than as a parse failure.
        assertTrue(JsonParseTools.getDataLists("{\"data\":\"\"}", VisitRecord.class).isEmpty());
        List<VisitRecord> records = JsonParseTools.getDataLists(
                "{\"data\":[{\"cId\":\"c1\",\"vName\":\"回访\"}]}", VisitRecord.class);
        assertEquals("c1", records.get(0).getcId());
        assertEquals("回访", records.get(0).getvName());
    }

    @Test
    public void theResultCodeAndMessageComeInOrderAndBadJsonThrows() {
        assertEquals(Arrays.asList("true", "-100", "登录已失效"), JsonParseTools.getResult_ECode_EMsg(
                "{\"result\":\"true\",\"errorCode\":\"-100\",\"errorMsg\":\"登录已失效\"}"));
        assertNull(JsonParseTools.getResult_ECode_EMsg("{}").get(0));
        try {
            JsonParseTools.getResult_ECode_EMsg("not json");
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
