/*
 * Stand-in for the Baidu navigation SDK (com.baidu.navisdk.comapi.routeplan.IRouteResultObserver):
 * what BNRoutePlaner tells of a route plan.
 */
package com.baidu.navisdk.comapi.routeplan;

public interface IRouteResultObserver {
    void onRoutePlanYawingSuccess();

    void onRoutePlanYawingFail();

    void onRoutePlanSuccess();

    void onRoutePlanStart();

    void onRoutePlanFail();

    void onRoutePlanCanceled();
}
