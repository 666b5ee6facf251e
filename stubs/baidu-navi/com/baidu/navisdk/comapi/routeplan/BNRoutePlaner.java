/*
 * Stand-in for the Baidu navigation SDK (com.baidu.navisdk.comapi.routeplan.BNRoutePlaner). The
 * route engine is not rebuilt: a plan of two or more points is the straight way from the first to
 * the last; it is put in NaviDataEngine as "RoutePlanModel" and the result observer hears of it on
 * the main thread (start, then success).
 */
package com.baidu.navisdk.comapi.routeplan;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;

import java.util.ArrayList;

public class BNRoutePlaner {
    private static final BNRoutePlaner INSTANCE = new BNRoutePlaner();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IRouteResultObserver resultObserver;
    private RoutePlanObserver observer;
    private int calcMode;

    public static BNRoutePlaner getInstance() {
        return INSTANCE;
    }

    public void setRouteResultObserver(IRouteResultObserver resultObserver) {
        this.resultObserver = resultObserver;
    }

    public void setObserver(RoutePlanObserver observer) {
        this.observer = observer;
    }

    public void setCalcMode(int calcMode) {
        this.calcMode = calcMode;
    }

    public int getCalcMode() {
        return calcMode;
    }

    public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes, int netMode) {
        if (nodes == null || nodes.size() < 2) {
            return false;
        }
        final RoutePlanModel model = new RoutePlanModel(nodes.get(0), nodes.get(nodes.size() - 1));
        handler.post(new Runnable() {
            @Override
            public void run() {
                IRouteResultObserver o = resultObserver;
                if (o != null) {
                    o.onRoutePlanStart();
                    NaviDataEngine.getInstance().putModel("RoutePlanModel", model);
                    o.onRoutePlanSuccess();
                }
            }
        });
        return true;
    }
}
