/*
 * Fetches the shopping-cart count for the logged-in account from GetShoppingCartCount2018 and
 * returns the response's data string unparsed. On failure it logs the exception and returns null.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.os.AsyncTask;
import android.util.Log;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;
import java.util.Map;

public class ShoppingCartCountTask extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... params) {
        // 获取几个参数
        Map<String, String> map = new HashMap();
        map.put("userName", DaFuApp.account);
        map.put("identifiers", DaFuApp.identifier);
        // Logs only the key names of the request, not their values.
        Log.d("TAG",""+map.keySet());
        try{

            String data = WebService.getWebServiceToString("http://Mall.shop.example/",
                    "https://api.shop.example:448/MallWebService.asmx", map, "GetShoppingCartCount2018");
            JsonParseControl jpc = new JsonParseControl(data);
            return jpc.getData();

        }catch(Exception ex){
            Log.e("TAG", "GetShoppingCartCount2018 failed", ex);

        }
        return null;
    }

}
