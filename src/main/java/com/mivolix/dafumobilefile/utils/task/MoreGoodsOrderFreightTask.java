/*
 * Fetches the postage and tax for cart items of one shop when an order is confirmed. Callers pass
 * the shop id, cart id and receiver city in that order, with account and identifier taken from
 * DaFuApp. The reply is parsed into Postage objects.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.os.AsyncTask;
import android.util.Log;

import com.mivolix.dafumobilefile.mall.entity.Postage;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获得购物车中商品提交订单时的运费
 */
public class MoreGoodsOrderFreightTask extends AsyncTask<String,Void,List<Object>> {
    @Override
    protected List<Object> doInBackground(String... params) {
        /**
         * <param name="userName">用户名</param>
         * <param name="identifiers">身份识别标识</param>
         * <param name="shopid">商家Id</param>
         * <param name="cartId">购物车的Id</param>
         * <param name="city">收货人的城市</param>
         */
        Map<String,String> pro_map = new HashMap<String,String>();
        pro_map.put("userName", DaFuApp.account);
        pro_map.put("identifiers", DaFuApp.identifier);
        // Fewer than three params throw ArrayIndexOutOfBoundsException here, outside the try
        // block, so the exception is not logged.
        pro_map.put("shopid", params[0]);
        pro_map.put("cartId", params[1]);
        pro_map.put("city", params[2]);
        try {
            String nameSpace = "http://ns.example/Mall/";
            String mEndPoint = "https://api.example:448/MallWebService.asmx";
            final String methodName = "GetOrderPostage2018";//确认订单时 的运费及税费
            String jsonString = WebService.getWebServiceToString(nameSpace,mEndPoint,pro_map,methodName);
            JsonParseControl jsonParseControl = new JsonParseControl(jsonString);
            // The parser is prepared with makeArrayString before parseArray reads it, and both
            // calls work on the same JsonParseControl instance. Keep that order when changing the
            // parsing.
            jsonParseControl.makeArrayString();
            return jsonParseControl.parseArray(Postage.class);
        } catch (Exception e) {
            // The exception is logged at error level with its stack trace.
            Log.e("MoreGoodsOrderFreight", "Failed to get order freight", e);
        }
        // Reached only after an exception, which is logged. The result is null.
        return null;
    }
}
