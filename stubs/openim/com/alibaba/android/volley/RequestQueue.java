// Stand-in for com.alibaba.android.volley.RequestQueue of the Volley copy bundled with the OpenIM
// (Alibaba Baichuan IM) kit, which can't be had here: the chat's picture loader takes it; the
// stand-in fetches nothing over the network.
package com.alibaba.android.volley;

public class RequestQueue {

    // Stops the queue's dispatchers; the stand-in runs none.
    public void stop() {
    }
}
