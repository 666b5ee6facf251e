/*
 * Fetches the signed-in user's default receiving address from the mall service. The reply is
 * parsed into ReceivingInformation objects and delivered to onPostExecute as a list. No execute
 * arguments are read; the account and identifier come from DaFuApp.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.os.AsyncTask;

import com.mivolix.dafumobilefile.mall.entity.ReceivingInformation;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认收货地址AsyncTask
 */
public class DefaultReceivingAddrTask extends AsyncTask<Void,Void,List<Object>> {

    protected boolean netError = true;

    @Override
    protected List<Object> doInBackground(Void... params) {
        Map<String,String> pro_map = new HashMap<String,String>();
        pro_map.put("userName", DaFuApp.account);
        pro_map.put("identifiers", DaFuApp.identifier);
        try {
            String nameSpace = "http://ns.example/Mall/";
            String mEndPoint = "https://api.example:448/MallWebService.asmx";
            final String methodName = "GetDefaultAddr2018";//获取默认收货地址信息
            String jsonString = WebService.getWebServiceToString(nameSpace,mEndPoint,pro_map,methodName);
            JsonParseControl jsonParseControl = new JsonParseControl(jsonString);
            // Any exception, whether from the call or from parsing, yields null rather than a
            // list, so callers must treat null as failure.
            return jsonParseControl.parseArray(ReceivingInformation.class);
        } catch (Exception e) {
            return null;
        }
    }
}
