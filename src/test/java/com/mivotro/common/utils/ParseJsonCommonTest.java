/*
 * Checks the three ParseJsonCommon readers of answers shaped like {resultCode, resultMsg,
 * resultContent}: the content as text, as a list of a given class, and as one object. Item is the
 * bean handed to the list and object readers.
 */
package com.mivotro.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

/** How the screens read the services' {resultCode, resultMsg, resultContent} answers. */
public class ParseJsonCommonTest {

	/**
	 * Public and static, with a no-argument constructor and setters, so the readers can create and
	 * fill it from outside this test.
	 */
	public static class Item {
		private String name;
		private int number;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getNumber() {
			return number;
		}

		public void setNumber(int number) {
			this.number = number;
		}
	}

	@Test
	public void contentAsTextGivesTheCodeThatScreensCompare() {
		assertEquals("0", ParseJsonCommon.parseJsonToString("{\"resultCode\":\"200\",\"resultContent\":\"0\"}"));
		// Without any resultCode, the content still comes back whole, @ signs included.
		assertEquals("ab@u1@42", ParseJsonCommon.parseJsonToString("{\"resultContent\":\"ab@u1@42\"}"));
		// With resultCode 500 and no resultContent, the text reader gives null.
		assertNull(ParseJsonCommon.parseJsonToString("{\"resultCode\":\"500\"}"));
	}

	@Test
	public void listsComeFromAnArrayOrFromAStringHoldingOne() {
		List<Object> list = ParseJsonCommon.parseJson("{\"resultContent\":[{\"name\":\"a\",\"number\":1},{\"name\":\"b\"}]}", Item.class);
		assertEquals(2, list.size());
		assertEquals("a", ((Item) list.get(0)).getName());
		assertEquals(1, ((Item) list.get(0)).getNumber());
		// Content that is a string holding a JSON array is parsed a second time into items.
		list = ParseJsonCommon.parseJson("{\"resultContent\":\"[{\\\"name\\\":\\\"c\\\"}]\"}", Item.class);
		assertEquals("c", ((Item) list.get(0)).getName());
		// Without resultContent, the list reader gives null rather than an empty list.
		assertNull(ParseJsonCommon.parseJson("{\"resultMsg\":\"-100\"}", Item.class));
	}

	@Test
	public void oneEntityFromTheContent() {
		// An object-valued resultContent becomes one Item, number 7 included.
		Item item = (Item) ParseJsonCommon.parseJsonDataToObject("{\"resultContent\":{\"name\":\"d\",\"number\":7}}", Item.class);
		assertEquals(7, item.getNumber());
	}
}
