// Stand-in for com.alibaba.mobileim.channel.event.IWxCallback of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: the answer of an asynchronous kit call (onSuccess, onError,
// onProgress, as wxlib's callback).
package com.alibaba.mobileim.channel.event;

public interface IWxCallback extends com.alibaba.wxlib.util.IWxCallback {
}
