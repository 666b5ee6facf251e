/*
 * Stand-in for the Baidu navigation SDK (com.baidu.navisdk.comapi.mapcontrol.BNMapController): the
 * navigation map's controls. The renderer is not rebuilt: the settings are kept and nothing is
 * drawn.
 */
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {
    private static final BNMapController INSTANCE = new BNMapController();
    int level;
    int layerMode;
    int centreX;
    int centreY;

    public static BNMapController getInstance() {
        return INSTANCE;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLayerMode(int layerMode) {
        this.layerMode = layerMode;
    }

    public void locateWithAnimation(int x, int y) {
        centreX = x;
        centreY = y;
    }

    public void resetCompassPosition(int x, int y, int mode) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
