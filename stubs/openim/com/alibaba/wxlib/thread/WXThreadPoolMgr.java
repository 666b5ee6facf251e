// Stand-in for com.alibaba.wxlib.thread.WXThreadPoolMgr of the OpenIM kit's wxlib, which can't be
// had here: runs work off the main thread.
package com.alibaba.wxlib.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WXThreadPoolMgr {
    private static final WXThreadPoolMgr instance = new WXThreadPoolMgr();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static WXThreadPoolMgr getInstance() {
        return instance;
    }

    public void doAsyncRun(Runnable task) {
        pool.execute(task);
    }
}
