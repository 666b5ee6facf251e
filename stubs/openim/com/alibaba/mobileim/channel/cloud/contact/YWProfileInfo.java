// Stand-in for com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: a contact's profile, of which the code reads extra.
package com.alibaba.mobileim.channel.cloud.contact;

public class YWProfileInfo {
    public String userId;
    public String extra;
}
