/*
 * Stand-in for the Baidu navigation SDK (com.baidu.navisdk.model.datastruct.RoutePlanNode): one
 * point of a route plan.
 */
package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class RoutePlanNode {
    private final GeoPoint point;
    final int from;
    public final String name;
    final String description;

    public RoutePlanNode(GeoPoint point, int from, String name, String description) {
        this.point = point;
        this.from = from;
        this.name = name;
        this.description = description;
    }

    public int getLongitudeE6() {
        return point.getLongitudeE6();
    }

    public int getLatitudeE6() {
        return point.getLatitudeE6();
    }
}
