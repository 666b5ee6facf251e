package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

/**
 * A notice or work report opened in full (GetCircleNoticesById2018, GetCircleJournalsById), with
 * the path of its attachment; errorInfo is set only on a failed answer.
 */
public class MsgContent implements Serializable {
	private String errorInfo;
	private String msgTitle;
	private String msgDate;
	private String sender;
	private String msgContent;
	private String filePath;

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgDate() {
		return msgDate;
	}

	public void setMsgDate(String msgDate) {
		this.msgDate = msgDate;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
