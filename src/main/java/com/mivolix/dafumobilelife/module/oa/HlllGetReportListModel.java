package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;
import java.util.List;

/** A page of work reports. */
public class HlllGetReportListModel implements Serializable {
    public List<HlllGetReportInfoModel> list;

    /** A work report: type 1 daily, 2 weekly, 3 monthly; grouped by its day. */
    public static class HlllGetReportInfoModel implements Serializable {
        public String id = "";
        public String dateStr = "";
        public String createdTime = "";
        public String content = "";
        public int type;
        public SenderInfo senderInfo;

        /** Who sent the report. */
        public static class SenderInfo implements Serializable {
            public String name = "";
            public String avatarUrl = "";
        }
    }
}
