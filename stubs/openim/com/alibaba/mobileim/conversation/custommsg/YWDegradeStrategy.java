// Stand-in for com.alibaba.mobileim.conversation.custommsg.YWDegradeStrategy of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: what a custom message shows where its view is not
// known.
package com.alibaba.mobileim.conversation.custommsg;

public class YWDegradeStrategy {
    private final String degradeContent;
    private final boolean showUpgrade;

    public YWDegradeStrategy(String degradeContent, boolean showUpgrade) {
        this.degradeContent = degradeContent;
        this.showUpgrade = showUpgrade;
    }

    public String getDegradeContent() {
        return degradeContent;
    }

    public boolean isShowUpgrade() {
        return showUpgrade;
    }
}
