// Stand-in for com.alibaba.mobileim.aop.AdviceBinder of the OpenIM (Alibaba Baichuan IM) kit, which
// can't be had here: binds an app's advice class (a customisation of the kit) to its place; the kit
// makes the advice, with its Pointcut, when it first needs it.
package com.alibaba.mobileim.aop;

import java.lang.reflect.Constructor;
import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {
    private static final Map<PointCutEnum, Class<?>> classes = new EnumMap<PointCutEnum, Class<?>>(PointCutEnum.class);
    private static final Map<PointCutEnum, Object> advices = new EnumMap<PointCutEnum, Object>(PointCutEnum.class);

    public static synchronized void bindAdvice(PointCutEnum place, Class<?> adviceClass) {
        classes.put(place, adviceClass);
        advices.remove(place);
    }

    /** The advice bound to this place, made on first use, or null. */
    public static synchronized Object getAdvice(PointCutEnum place) {
        Object advice = advices.get(place);
        Class<?> adviceClass = classes.get(place);
        if (advice == null && adviceClass != null) {
            try {
                Constructor<?> constructor = adviceClass.getDeclaredConstructor(Pointcut.class);
                constructor.setAccessible(true);
                advice = constructor.newInstance(new Pointcut(place));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("advice " + adviceClass + " can't be made", e);
            }
            advices.put(place, advice);
        }
        return advice;
    }
}
