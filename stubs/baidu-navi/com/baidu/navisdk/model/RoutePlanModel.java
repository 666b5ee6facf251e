/*
 * Stand-in for the Baidu navigation SDK (com.baidu.navisdk.model.RoutePlanModel): a planned route's
 * ends.
 */
package com.baidu.navisdk.model;

import android.content.Context;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

public class RoutePlanModel {
    private final RoutePlanNode startNode;
    private final RoutePlanNode endNode;

    public RoutePlanModel(RoutePlanNode startNode, RoutePlanNode endNode) {
        this.startNode = startNode;
        this.endNode = endNode;
    }

    public RoutePlanNode getStartNode() {
        return startNode;
    }

    public RoutePlanNode getEndNode() {
        return endNode;
    }

    public String getStartName(Context context, boolean withDescription) {
        return startNode.name;
    }

    public String getEndName(Context context, boolean withDescription) {
        return endNode.name;
    }
}
