package com.mivolix.dafumobilefile.safecenter.utils;

/**
 * Names of the numeric codes that the wallet's records carry: the state of a withdrawal, the
 * grade of a profit and the source of a bill line. An unknown code has an empty name.
 */
public class RecordStateUtil {

	public static String getGetMoneyState(int state) {
		switch (state) {
		case 0:
			return "审核中";
		case 1:
			return "提现成功";
		case 2:
			return "提现失败";
		default:
			return "";
		}
	}

	public static String getProfitGradeName(int grade) {
		switch (grade) {
		case 1:
			return "一级收益";
		case 2:
			return "二级收益";
		case 3:
			return "三级收益";
		default:
			return "";
		}
	}

	public static String getBillSource(int source) {
		switch (source) {
		case 1:
			return "商城";
		case 2:
			return "旅游";
		case 3:
			return "酒店";
		case 4:
			return "提现";
		default:
			return "";
		}
	}
}
