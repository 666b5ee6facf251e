/* Stand-in for EventBus (org.greenrobot.eventbus): the thread a subscriber is called on. */
package org.greenrobot.eventbus;

public enum ThreadMode {
    POSTING, MAIN, MAIN_ORDERED, BACKGROUND, ASYNC
}
