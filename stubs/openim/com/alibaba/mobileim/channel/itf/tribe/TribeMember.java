// Stand-in for com.alibaba.mobileim.channel.itf.tribe.TribeMember of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here.
package com.alibaba.mobileim.channel.itf.tribe;

public interface TribeMember {
    String getUid();
}
