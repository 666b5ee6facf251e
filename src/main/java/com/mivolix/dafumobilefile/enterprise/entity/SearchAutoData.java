/*
 * Wraps one search text; setContent returns this, so new SearchAutoData().setContent("abc") yields
 * an entry whose getContent() is "abc".
 */
package com.mivolix.dafumobilefile.enterprise.entity;

/**
 * A search history entry.
 */
public class SearchAutoData {

	private String content;

	public String getContent() {
		return content;
	}

	public SearchAutoData setContent(String content) {
		this.content = content;
		return this;
	}
}
