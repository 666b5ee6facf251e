/*
 * Pairs a letter with an ArrayList of Customers; the class is not Serializable, and the list stays
 * null until setList is called.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.util.ArrayList;

/**
 * 首字母相同的客户
 */
public class CustomerGroup {

	private String letter;
	private ArrayList<Customers> list;

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public ArrayList<Customers> getList() {
		return list;
	}

	public void setList(ArrayList<Customers> list) {
		this.list = list;
	}
}
