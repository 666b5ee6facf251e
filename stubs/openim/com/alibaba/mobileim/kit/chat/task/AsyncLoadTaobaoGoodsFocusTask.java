// Stand-in for com.alibaba.mobileim.kit.chat.task.AsyncLoadTaobaoGoodsFocusTask of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: would fetch a Taobao item's details from Taobao's
// servers, which the stand-in has no way to; it finds none.
package com.alibaba.mobileim.kit.chat.task;

import android.os.AsyncTask;

import com.alibaba.mobileim.gingko.model.goods.GoodsDetailInfo;
import com.alibaba.mobileim.utility.UserContext;

import java.util.Map;

public class AsyncLoadTaobaoGoodsFocusTask extends AsyncTask<String, Void, GoodsDetailInfo> {
    /** Told when an item's details have come. */
    public interface OnGoodsRefreshListener {
        void refresh(GoodsDetailInfo goodsDetailInfo);
    }

    private final Map<String, GoodsDetailInfo> goods;
    private final OnGoodsRefreshListener listener;
    private String itemId;

    public AsyncLoadTaobaoGoodsFocusTask(UserContext userContext, Map<String, GoodsDetailInfo> goods,
                                         OnGoodsRefreshListener listener) {
        this.goods = goods;
        this.listener = listener;
    }

    @Override
    protected GoodsDetailInfo doInBackground(String... itemIds) {
        itemId = itemIds[0];
        return null;
    }

    @Override
    protected void onPostExecute(GoodsDetailInfo info) {
        if (info != null) {
            goods.put(itemId, info);
            listener.refresh(info);
        }
    }
}
