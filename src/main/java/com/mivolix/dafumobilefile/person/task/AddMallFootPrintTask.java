/*
 * Sends a product-view record off the UI thread: doInBackground maps the static DaFuApp account
 * and identifier plus a product id, then passes the map to WebService.getWebServiceToString with
 * an operation name.
 */
package com.mivolix.dafumobilefile.person.task;

import android.os.AsyncTask;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;
import java.util.Map;

// 记录商品浏览足迹，params[0] 为商品 id
public class AddMallFootPrintTask extends AsyncTask<String, Void, Void> {
    @Override
    protected Void doInBackground(String... params) {
        Map<String, String> paramsMap = new HashMap();
        paramsMap.put("userName", DaFuApp.account);
        paramsMap.put("idfilters", DaFuApp.identifier);
        // Execute must be given the id; with no arguments params[0] throws before any request is
        // made.
        paramsMap.put("goodsId", params[0]);
        try {
            WebService.getWebServiceToString("http://shop.example/", "https://api.shop.example:448/MallWebService.asmx", paramsMap, "AddMallFootPrint2018");
        } catch (Exception e) {
        }
        return null;
    }
}
