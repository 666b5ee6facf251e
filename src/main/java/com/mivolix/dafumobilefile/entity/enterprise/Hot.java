/*
 * Wraps a single name String in a Serializable object; it stays null until setName is called.
 */
package com.mivolix.dafumobilefile.entity.enterprise;

import java.io.Serializable;

public class Hot implements Serializable {
	private String name;


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
