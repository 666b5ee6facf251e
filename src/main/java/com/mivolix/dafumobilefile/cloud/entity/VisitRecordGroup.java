/*
 * Pairs a date String with a list of visit records, storing and returning the list reference
 * itself, so edits made through either side are shared.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.util.List;

/**
 * 同一月份的回访记录
 */
public class VisitRecordGroup {

	private String date;
	private List<VisitRecord> list;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<VisitRecord> getList() {
		return list;
	}

	public void setList(List<VisitRecord> list) {
		this.list = list;
	}
}
