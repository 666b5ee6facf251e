/*
 * Stand-in for the Baidu navigation SDK (com.baidu.nplatform.comapi.map.MapGLSurfaceView): the
 * navigation map's view. The map is a renderer and is not rebuilt: an empty view.
 */
package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.view.View;

public class MapGLSurfaceView extends View {
    public MapGLSurfaceView(Context context) {
        super(context);
    }
}
