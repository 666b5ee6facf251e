/*
 * Stand-in for the Baidu navigation SDK (com.baidu.navisdk.model.NaviDataEngine): the engine's
 * models by name.
 */
package com.baidu.navisdk.model;

import java.util.HashMap;
import java.util.Map;

public class NaviDataEngine {
    private static final NaviDataEngine INSTANCE = new NaviDataEngine();
    private final Map<String, Object> models = new HashMap<String, Object>();

    public static NaviDataEngine getInstance() {
        return INSTANCE;
    }

    public Object getModel(String name) {
        return models.get(name);
    }

    public void putModel(String name, Object model) {
        models.put(name, model);
    }
}
