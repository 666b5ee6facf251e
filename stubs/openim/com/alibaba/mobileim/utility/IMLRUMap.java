// Stand-in for com.alibaba.mobileim.utility.IMLRUMap of the OpenIM (Alibaba Baichuan IM) kit, which
// can't be had here: a map that drops its least recently used entry beyond a size.
package com.alibaba.mobileim.utility;

import java.util.LinkedHashMap;
import java.util.Map;

public class IMLRUMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public IMLRUMap(int maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
