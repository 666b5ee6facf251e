package com.mivolix.dafumobilefile.person.entity;

import java.util.List;

/**
 * The tracking of one waybill (GetLogisticsInfoByWaybillNumber): the company, the number and the
 * steps the parcel went through, newest first.
 */
public class LogisticsInfoEntity {
	private String companyName;
	private String waybillNumber;
	private List<Kd100ListBean> kd100List;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getWaybillNumber() {
		return waybillNumber;
	}

	public void setWaybillNumber(String waybillNumber) {
		this.waybillNumber = waybillNumber;
	}

	public List<Kd100ListBean> getKd100List() {
		return kd100List;
	}

	public void setKd100List(List<Kd100ListBean> kd100List) {
		this.kd100List = kd100List;
	}

	/** One step of the tracking: what happened, and when. */
	public static class Kd100ListBean {
		private String context;
		private String time;

		public String getContext() {
			return context;
		}

		public void setContext(String context) {
			this.context = context;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
