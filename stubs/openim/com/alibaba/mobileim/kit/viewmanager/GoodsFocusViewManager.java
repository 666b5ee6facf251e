// Stand-in for com.alibaba.mobileim.kit.viewmanager.GoodsFocusViewManager of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: draws the rows of Taobao goods cards, which only
// Taobao's servers send; the stand-in makes none, so its rows stay blank.
package com.alibaba.mobileim.kit.viewmanager;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.goods.GoodsDetailInfo;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.UserContext;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoodsFocusViewManager {
    private final Activity context;
    private boolean showGoodsBuyButton;

    public GoodsFocusViewManager(Activity context, UserContext userContext, List<YWMessage> messages,
                                 Map<String, GoodsDetailInfo> goods, Set<String> goodsIds, IMBitmapCache cache,
                                 View.OnClickListener tradeClickListener, View.OnClickListener sendUrlClickListener) {
        this.context = context;
    }

    public void setShowGoodsBuyButton(boolean show) {
        showGoodsBuyButton = show;
    }

    public View createConvertView() {
        return new LinearLayout(context);
    }

    public void handleConvertView(View view, int position) {
    }
}
