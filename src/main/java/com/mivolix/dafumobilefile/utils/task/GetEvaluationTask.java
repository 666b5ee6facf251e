/*
 * Loads one page of reviews for a goods item. The page index and page size are fixed when the task
 * is built, and the goods id arrives as params[0]. The reply is parsed into Evaluation objects on
 * the background thread.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.os.AsyncTask;
import android.util.Log;

import com.mivolix.dafumobilefile.mall.entity.Evaluation;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据商品id及页数获取该商品的评价
 */
public class GetEvaluationTask extends AsyncTask<String,Void,List<Evaluation>> {
    private int pageIndex;
    private int pageSize;

    /**
     * AsyncTask instances run only once, so each page needs a new task carrying its own index.
     * Both numbers are sent as decimal strings.
     */
    public GetEvaluationTask(int pageIndex,int pageSize){
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected List<Evaluation> doInBackground(String... params) {
        Map<String,String> pro_map = new HashMap<String,String>();
        pro_map.put("goodId", params[0]);
        pro_map.put("pageIndex", String.valueOf(pageIndex));
        pro_map.put("pageSize", String.valueOf(pageSize));

        // Logs the whole request map at debug level before it is sent.
        Log.d("TAG",String.valueOf(pro_map));
        try {
            final String nameSpace = "http://ns.example/Mall/";//设置namespace
            final String methodName = "GetEvaluationAndEvaltNum2018";//设置要请求的方法名
            String mEndPoint = "https://api.example:448/MallWebService.asmx";
            String jsonString = WebService.getWebServiceToString(nameSpace,mEndPoint,pro_map,methodName);
            JsonParseControl jsonParseControl = new JsonParseControl(jsonString);
            // The parsed list is returned as is. A failure in the call or in parsing returns null
            // instead.
            return jsonParseControl.oldParseArray(Evaluation.class);
        } catch (Exception e) {
            return null;
        }
    }
}
