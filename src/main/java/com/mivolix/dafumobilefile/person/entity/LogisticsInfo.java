/*
 * Carries the result of one shipment-tracking lookup: a result state, waybill number, source,
 * summary text, error text and a list of LogInfoList entries. Each field is set only through its
 * setter, and nothing here checks the fields against each other.
 */
package com.mivolix.dafumobilefile.person.entity;

import java.util.List;

/**
 * 物流信息
 */
public class LogisticsInfo {

	/**
	 * A boxed Integer, so it stays null until set, and a caller that unboxes it must check for
	 * null first.
	 */
	private Integer   logResultState;
	//物流单号
	private String logWaybillNum;
	//物流来源
	private String logSource;
	//物流信息
	private String logInfos;
	private String errorInfo;

	//物流对象
	private List<LogInfoList> logInfoList;

	public Integer getLogResultState() {
		return logResultState;
	}

	public void setLogResultState(Integer logResultState) {
		this.logResultState = logResultState;
	}

	public String getLogWaybillNum() {
		return logWaybillNum;
	}

	public void setLogWaybillNum(String logWaybillNum) {
		this.logWaybillNum = logWaybillNum;
	}

	public String getLogSource() {
		return logSource;
	}

	public void setLogSource(String logSource) {
		this.logSource = logSource;
	}

	public String getLogInfos() {
		return logInfos;
	}

	public void setLogInfos(String logInfos) {
		this.logInfos = logInfos;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public List<com.mivolix.dafumobilefile.person.entity.LogInfoList> getLogInfoList() {
		return logInfoList;
	}

	public void setLogInfoList(List<com.mivolix.dafumobilefile.person.entity.LogInfoList> logInfoList) {
		this.logInfoList = logInfoList;
	}
}
