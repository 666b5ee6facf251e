// Stand-in for com.ut.mini.b_2 (obfuscated name) of the UT analytics bundled with the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: its hit builders; a is the custom event's builder, a()
// building the hit.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    public static class a {
        private final String event;

        public a(String event) {
            this.event = event;
        }

        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("event", event);
            return hit;
        }
    }
}
