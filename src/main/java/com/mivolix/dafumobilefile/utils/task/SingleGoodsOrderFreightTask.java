/*
 * Asks the mall web method GetOrderBuyPostage2018 for the postage of buying one item. The caller
 * passes shop id, goods id, city and quantity as params[0] to params[3]. The response data is
 * prepared with makeArrayString and then parsed into Postage entries. Any exception is discarded
 * without logging, and the result is null.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.os.AsyncTask;

import com.mivolix.dafumobilefile.mall.entity.Postage;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleGoodsOrderFreightTask extends AsyncTask<String, Void, List<Object>> {

    @Override
    protected List<Object> doInBackground(String... params) {
        // 获取几个参数
        Map<String, String> map = new HashMap();
        map.put("userName", DaFuApp.account);
        map.put("identifiers", DaFuApp.identifier);
        map.put("shopid", params[0]);
        map.put("goodsid", params[1]);
        map.put("city", params[2]);
        map.put("number", params[3]);
        try{
            String data = WebService.getWebServiceToString("http://Mall.shop.example/",
                    "https://api.shop.example:448/MallWebService.asmx", map, "GetOrderBuyPostage2018");
            JsonParseControl jpc = new JsonParseControl(data);
            // Runs on the same parser instance right before parseArray reads the Postage entries.
            jpc.makeArrayString();
            return jpc.parseArray(Postage.class);

        }catch(Exception ex){

        }
        return null;
    }

}
