/*
 * Stand-in for EventBus (org.greenrobot.eventbus): the app's one bus, with the sticky events it
 * keeps, one per event class, until they are taken off. Shrunk names: t = postSticky,
 * y = removeStickyEvent.
 */
package org.greenrobot.eventbus;

import java.util.concurrent.ConcurrentHashMap;

public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final ConcurrentHashMap<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void postSticky(Object event) {
        stickyEvents.put(event.getClass(), event);
    }

    public void t(Object event) {
        postSticky(event);
    }

    public boolean removeStickyEvent(Object event) {
        return stickyEvents.remove(event.getClass(), event);
    }

    public boolean y(Object event) {
        return removeStickyEvent(event);
    }
}
