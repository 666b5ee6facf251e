/*
 * Submits real-name verification data to the RealNameCheck_New2018 method of the safe-center web
 * service and returns the response's data string. Error codes from the same response are stored in
 * errorResultList for the caller to inspect after the task ends.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.os.AsyncTask;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RNameCheckTask extends AsyncTask<String, Void, String> {
    protected List<String> errorResultList;
    private static final String interfaceName = "RealNameCheck_New2018";

    @Override
    protected String doInBackground(String... params) {
        // 获取几个参数
        Map<String, String> map = new HashMap();
        map.put("userName", DaFuApp.account);
        map.put("identifier", DaFuApp.identifier);
        // The eight arguments must be passed in this order: real name, ID number, Base64 front ID
        // photo, Base64 back ID photo, bank card number, bank name, SMS code and SMS phone number.
        map.put("realName", params[0]);
        map.put("IDNumber", params[1]);
        map.put("IDPhoto64", params[2]);
        map.put("IDPhotoBack64", params[3]);
        map.put("bankCardNum", params[4]);
        map.put("bankName", params[5]);
        map.put("smsCode", params[6]);
        map.put("smsTel", params[7]);
        try{

            String data = WebService.getWebServiceToString("http://SafeCenter.shop.example/",
                    "https://api.shop.example:448/SafeCenterWebService.asmx", map, interfaceName);
            JsonParseControl jpc = new JsonParseControl(data);
            // This is set before returning, but if the call throws it keeps its previous value,
            // which is null on a fresh task.
            errorResultList = jpc.getErrorCodeList();
            return jpc.getData();

        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

}
