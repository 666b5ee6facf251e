// Stand-in for com.alibaba.android.volley.toolbox.Volley of the Volley copy bundled with the OpenIM
// (Alibaba Baichuan IM) kit, which can't be had here.
package com.alibaba.android.volley.toolbox;

import android.content.Context;

import com.alibaba.android.volley.RequestQueue;

public class Volley {
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
