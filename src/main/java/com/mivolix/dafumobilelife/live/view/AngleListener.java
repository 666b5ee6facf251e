/*
 * Receives a rotation angle in degrees together with an animation flag.
 */
package com.mivolix.dafumobilelife.live.view;

public interface AngleListener {
    void setAngle(int degrees,boolean anim);
}
