package com.mivolix.dafumobilefile.utils;

import android.text.Html;

/**
 * The text of an HTML snippet (the services send descriptions and keywords as HTML).
 */
public class HtmlToText {

	public static String Html2Text(String html) {
		if (html == null) {
			return "";
		}
		String noStyles = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "");
		return Html.fromHtml(noStyles).toString().replace('\u00a0', ' ').trim();
	}
}
