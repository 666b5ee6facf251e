// Stand-in for UTHitBuilders of the UT analytics bundled with the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: its hit builders; UTCustomHitBuilder is the custom event's builder,
// build() building the hit.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {
    public static class UTCustomHitBuilder {
        private final String event;

        public UTCustomHitBuilder(String event) {
            this.event = event;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("event", event);
            return hit;
        }
    }
}
