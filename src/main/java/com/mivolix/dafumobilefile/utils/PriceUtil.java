/*
 * Pads a price string so it shows two decimals, and returns null for null or empty input.
 */
package com.mivolix.dafumobilefile.utils;

import android.text.TextUtils;

public class PriceUtil {

	/**
	 * 将小数点后一位补0
	 * @param source 原价格字符串
	 */
	public static String twoDecimal(String source){
		if(TextUtils.isEmpty(source)){
			return null;
		}else{
			StringBuffer sb = new StringBuffer(source);
			try {
				// With no dot, lastIndexOf gives -1 and substring throws, so "12" becomes "12.00"
				// in the catch; "12.5" gives ".5" (length 2) and becomes "12.50", while "12.50" is
				// returned unchanged.
				String target = source.substring(source.lastIndexOf('.'));
				if(target.length()<=2){
					sb.append("0");
					source = sb.toString();
				}
			} catch (Exception e) {
				sb.append(".00");
				source = sb.toString();
			}
		}
		return source;
	}
}
