/*
 * Asks the mall web method GetOrderShopCouponNums2018 for per-shop settlement data and returns it
 * as a list of ShopSettlement objects. The caller passes the address id as params[0] and a JSON
 * parameter string as params[1], together with the app's account and identifier. Any exception is
 * printed and the result is null.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.os.AsyncTask;

import com.mivolix.dafumobilefile.mall.entity.ShopSettlement;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderShopCouponNumsTask extends AsyncTask<String, Void, List<ShopSettlement>> {

    protected List<String> errorList;

    @Override
    protected List<ShopSettlement> doInBackground(String... params) {
        // 获取几个参数
        Map<String, String> map = new HashMap();
        map.put("userName", DaFuApp.account);
        map.put("idfilters", DaFuApp.identifier);
        map.put("addressId", params[0]);
        map.put("paramsJson", params[1]);
        try{
            //WebService方法名
            String interfaceNames = "GetOrderShopCouponNums2018";
            //WebService调用地址
            String WebServiceUrl = "https://api.shop.example:448/MallWebService.asmx";
            //WebService命名空间地址
            String nameSpace = "http://Mall.shop.example/";

            String json = WebService.getWebServiceToString(nameSpace, WebServiceUrl, map, interfaceNames);
            JsonParseControl jpc = new JsonParseControl(json);
            // The response is read with the parser's oldParseArray form, which maps each array
            // entry onto a ShopSettlement.
            return jpc.oldParseArray(ShopSettlement.class);

        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

}
