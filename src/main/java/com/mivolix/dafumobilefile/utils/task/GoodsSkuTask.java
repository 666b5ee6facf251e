/*
 * Looks up a goods item's SKU options by its id, passed as params[0], through the mall service.
 * The reply is parsed into Sku objects on the background thread. Null stands for any failure.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.os.AsyncTask;

import com.mivolix.dafumobilefile.mall.entity.Sku;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品类型AsynsTask
 */
public class GoodsSkuTask extends AsyncTask<String,Void,List<Object>> {
    @Override
    protected List<Object> doInBackground(String... params) {
        /* <param name="id">商品Id</param>*/
        Map<String, String> pro_map = new HashMap<>();
        pro_map.put("id", params[0]);

        try {
            String nameSpace = "http://ns.example/Mall/";
            String mEndPoint = "https://api.example:448/MallWebService.asmx";
            final String methodName = "GetGoodSku2018";//根据商品Id查询商品类型
            String jsonString = WebService.getWebServiceToString(nameSpace,mEndPoint,pro_map,methodName);
            // The extra "sku" argument is handed to JsonParseControl along with the reply before
            // the list is parsed.
            JsonParseControl jsonParseControl = new JsonParseControl(jsonString,"sku");
            return jsonParseControl.parseArray(Sku.class);
        } catch (Exception e) {
            return null;
        }
    }
}
