// Stand-in for com.alibaba.mobileim.aop.Pointcut of the OpenIM (Alibaba Baichuan IM) kit, which
// can't be had here: the place of the kit that an advice (customisation) is bound to.
package com.alibaba.mobileim.aop;

public class Pointcut {
    private final PointCutEnum place;

    public Pointcut(PointCutEnum place) {
        this.place = place;
    }
}
