/*
 * Utility helpers that cut values out of JSON-like response text at fixed character offsets,
 * format numbers as decimal strings, and fold a list of product SKUs into one GoodsStockColorSize.
 * The SKU folding reads each SKU's comma-separated "id:value" property list, gathers the distinct
 * values for each property position, sums the stock, and keys each SKU's stock record by its color
 * and size. All methods are static and keep no shared state.
 */
package com.mivolix.dafumobilefile.utils;

import android.text.TextUtils;

import com.mivolix.dafumobilefile.mall.entity.GoodsStockColorSize;
import com.mivolix.dafumobilefile.mall.entity.Sku;
import com.mivolix.dafumobilefile.mall.entity.StockInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringTool {

	/**
	 * Takes the text from three characters after the first colon up to, but not including, the
	 * character just before the first comma. It therefore expects a space and a quote after the
	 * colon: for {"c": "00","d":1} this gives 00. If the colon or the comma is missing, substring
	 * throws.
	 */
	public static String getResultCode(String resultString) {
		return resultString.substring(resultString.indexOf(":") + 3,
				resultString.indexOf(",") - 1);
	}

	/**
	 * Takes the text from two characters after the last colon up to, but not including, the
	 * character just before the last closing brace. For {"x":"ok"} this gives ok. If either mark
	 * is missing, substring throws.
	 */
	public static String getResultContent(String resultString) {
		return resultString.substring(resultString.lastIndexOf(":") + 2,
				resultString.lastIndexOf("}") - 1);
	}

	/**
	 * 引用广播Action
	 *
	 * @return
	 */
	public static String getActionName() {
		return "MyCommonBroadcastReceiver";
	}

	/**
	 * The 0.00 pattern always prints two decimals and at least one integer digit, rounding
	 * half-even by DecimalFormat default, so 3.5f gives 3.50.
	 */
	public static String getDecimalTwo(float number) {
		DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
		return df.format(number);
	}

	public static String getDecimalOne(float number) {
		String returnString = String.valueOf(number);
		// Float.toString writes a dot for every finite value (3f gives "3.0"), so this early
		// return is taken only for NaN and infinities. Every other value gets exactly one decimal,
		// so 2f gives 2.0.
		if (!returnString.contains(".")) {
			return returnString;
		}
		DecimalFormat df = new DecimalFormat("0.0");// 格式化小数，不足的补0
		return df.format(number);
	}

	/**
	 * Returns null for a null or empty list. Otherwise it returns a filled object, even if every
	 * element fails. Each element is expected to be a Sku whose sale property list looks like
	 * "1:Red,2:M".
	 */
	public static GoodsStockColorSize getGoodsStockColorSize(List<Object> skus) {
		GoodsStockColorSize GoodsStockColorSize = null;
		if (skus != null && skus.size() > 0) {
			GoodsStockColorSize = new GoodsStockColorSize();
			// These values carry across SKUs, and only size is cleared for each new SKU. A SKU
			// with fewer entries than an earlier one therefore reuses the earlier color and
			// property3 to property6 values.
			String color = "";
			String size = "";
			String property3 = "";
			String property4 = "";
			String property5 = "";
			String property6 = "";

			// Distinct values for each position, in first-seen order.
			List<String> listColor = new ArrayList<String>();
			List<String> listSize = new ArrayList<String>();
			List<String> listProperty3 = new ArrayList<String>();
			List<String> listProperty4 = new ArrayList<String>();
			List<String> listProperty5 = new ArrayList<String>();
			List<String> listProperty6 = new ArrayList<String>();

			// Keyed by color plus size, or by whichever of the two is set, so a later SKU with the
			// same key replaces the earlier StockInfo.
			Map<String, StockInfo> map = new HashMap<String, StockInfo>();
			for (int i = 0; i < skus.size(); i++) {
				// Any exception on one SKU (wrong element type, null property list, non-numeric
				// stock) silently abandons the rest of that SKU. Values already added to the lists
				// stay.
				try {
					Sku temp = (Sku) skus.get(i);
					String[] propertysString = temp.getSalePropertyIDList()
							.split(",");

					if (propertysString != null) {
						size = "";
						// 每项格式为 属性ID:属性值
						for (int j = 0; j < propertysString.length; j++) {
							if (propertysString[j] != null
									&& propertysString[j].length() > 0) {
								String[] ids = propertysString[j].split(":");
								// An entry with nothing after the colon, such as "1:", splits into
								// one part and is skipped.
								if (ids != null && ids.length > 1) {
									// get color
									if (j == 0) {
										color = ids[1];
										GoodsStockColorSize.setProperty_top(ids[0]);
										// get size
									} else if (j == 1) {
										size = ids[1];
										GoodsStockColorSize.setProperty_bottom(ids[0]);
									} else if (j == 2) {
										property3 = ids[1];
										GoodsStockColorSize.setProperty3(ids[0]);
									} else if (j == 3) {
										property4 = ids[1];
										GoodsStockColorSize.setProperty4(ids[0]);
									} else if (j == 4) {
										property5 = ids[1];
										GoodsStockColorSize.setProperty5(ids[0]);
									} else if (j == 5) {
										property6 = ids[1];
										GoodsStockColorSize.setProperty6(ids[0]);
									}

								}
							}
						}

						// Empty values are never added, and contains keeps each list free of
						// duplicates.
						if (!"".equals(color) && !listColor.contains(color)) {
							listColor.add(color);
						}
						if (!"".equals(size) && !listSize.contains(size)) {
							listSize.add(size);
						}
						if (!"".equals(property3)
								&& !listProperty3.contains(property3)) {
							listProperty3.add(property3);
						}
						if (!"".equals(property4)
								&& !listProperty4.contains(property4)) {
							listProperty4.add(property4);
						}

						if (!"".equals(property5)
								&& !listProperty5.contains(property5)) {
							listProperty5.add(property5);
						}

						if (!"".equals(property6)
								&& !listProperty6.contains(property6)) {
							listProperty6.add(property6);
						}

						StockInfo stockInfo = new StockInfo();
						stockInfo.setSkuId(temp.getSkuid());
						// parseInt throws on non-numeric stock, and the catch then drops this
						// SKU's stock record and its share of the total.
						stockInfo.setStock(Integer.parseInt(temp.getStock()));
						stockInfo.setPrice(temp.getPrice());
						stockInfo.setProperty(temp.getSalePropertyIDList());
						stockInfo.setKorean(temp.isHasIdentifier());
						GoodsStockColorSize
								.setTotalStack(GoodsStockColorSize
										.getTotalStack()
										+ Integer.parseInt(temp.getStock()));

						// A SKU with neither color nor size gets no map entry. For color Red and
						// size M the key is RedM.
						if (!TextUtils.isEmpty(color)
								|| !TextUtils.isEmpty(size)) {
							if (TextUtils.isEmpty(color)) {
								map.put(size, stockInfo);
							} else if (TextUtils.isEmpty(size)) {
								map.put(color, stockInfo);
							} else {
								map.put(color + size, stockInfo);
							}
						}
					}

				} catch (Exception e) {
				}
			}
			GoodsStockColorSize.setColors(listColor);
			GoodsStockColorSize.setSizes(listSize);
			GoodsStockColorSize.setPropertys3(listProperty3);
			GoodsStockColorSize.setPropertys4(listProperty4);
			GoodsStockColorSize.setPropertys5(listProperty5);
			GoodsStockColorSize.setPropertys6(listProperty6);
			GoodsStockColorSize.setSkuMap(map);

		}

		return GoodsStockColorSize;
	}

	/**
	 * Double.valueOf throws on null or non-numeric text. %.2f rounds half-up in the default
	 * locale, so "3.456" gives 3.46, and some locales print a comma instead of a dot.
	 */
	public static String formatNumber(String money) {
		Formatter formatter = new Formatter();
		return formatter.format("%.2f", Double.valueOf(money)).toString();
	}
}
